package com.evvemex.wonder.http.request;

import org.json.JSONObject;

public interface ApiCallback {

    void onSuccess(JSONObject rsp);

    /**
     * Receives a reply whose code is not 0, together with the message the server gave.
     */
    void onRefused(JSONObject rsp, String message);

    void onError(Exception exception);

}
