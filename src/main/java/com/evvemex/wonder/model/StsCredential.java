/*
 * Holds five string fields of a credential, filled either field by field after the empty
 * constructor or all at once from a JSON object.
 */
package com.evvemex.wonder.model;

import org.json.JSONObject;

public class StsCredential {
    public String key;
    public String secret;
    public String token;
    public String pathPrefix;
    public String expireTime;

    public StsCredential() {
    }

    /**
     * optString turns each missing key into an empty string rather than null, and expireTime stays
     * text that is never parsed.
     */
    public StsCredential(JSONObject json) {
        key = json.optString("key");
        secret = json.optString("secret");
        token = json.optString("token");
        pathPrefix = json.optString("pathPrefix");
        expireTime = json.optString("expireTime");
    }
}
