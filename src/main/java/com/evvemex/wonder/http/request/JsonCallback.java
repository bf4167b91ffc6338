/*
 * Receives a request's result as a parsed JSON object, or the exception that stopped it.
 */
package com.evvemex.wonder.http.request;

import org.json.JSONObject;

public interface JsonCallback {

    void onSuccess(JSONObject object);

    void onError(Exception exception);

}
