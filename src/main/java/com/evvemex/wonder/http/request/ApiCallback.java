package com.evvemex.wonder.http.request;

import org.json.JSONObject;

public interface ApiCallback {

    void onSuccess(JSONObject rsp);

    /**
     * Receives the parsed object together with the unparsed response text.
     */
    void onRawSuccess(JSONObject rsp, String response);

    void onError(Exception exception);

}
