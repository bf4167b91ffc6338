/*
 * Shared base for API clients. get and post pass through to the RequestManager singleton, adding a
 * User-Agent header and wrapping the caller's ApiCallback in a JsonCallback. That wrapper records
 * an api_result analytics event for every response, carrying the server's code, or -1 when the
 * request layer reports a failure. It then routes the outcome to onSuccess, onRefused or onError
 * on the caller's callback.
 */
package com.evvemex.wonder.http;

import android.content.Context;
import android.text.TextUtils;

import com.evvemex.wonder.http.request.ApiCallback;
import com.evvemex.wonder.http.request.JsonCallback;
import com.evvemex.wonder.http.request.encrypted.RequestManager;
import com.evvemex.wonder.logging.Logger;
import com.evvemex.wonder.manager.DeviceIds;
import com.evvemex.wonder.util.EventTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseApiClient {
    /**
     * Used for device IDs, analytics and the request manager; FaceApiClient passes the application
     * context.
     */
    protected Context context;

    public BaseApiClient(Context context) {
        this.context = context;
    }

    public JsonCallback createResponseHandler(final String apiPath, final ApiCallback callback) {
        return new JsonCallback() {


            @Override
            public void onError(Exception error) {
                // Failures from the request layer are logged with result -1, kept apart from any
                // code the server returns.
                HashMap<String,String> result = new HashMap<>();
                result.put("result", "-1");
                EventTracker.trackEventWithParams(context, "api_result", result);
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                // optInt returns 0 when code is missing or not numeric, so such a response is
                // handled as a success.
                int res = response.optInt("code");
                HashMap<String,String> result = new HashMap<>();
                result.put("result", String.valueOf(res));
                EventTracker.trackEventWithParams(context, "api_result", result);
                // A non-zero code with a message goes to onRefused, otherwise to onError. For
                // example, {"code":3,"message":"x"} reaches onRefused.
                if (res == 0) {
                    callback.onSuccess(response);
                } else {
                    String msg = response.optString("message");
                    if (!TextUtils.isEmpty(msg)) {
                        callback.onRefused(response, msg);
                    } else {
                        callback.onError(new Exception("Unknown Error"));
                    }
                }
            }
        };
    }

    public Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        String userAgent = DeviceIds.getUserAgent(context);
        // The header is left out when no user agent is available.
        if (!TextUtils.isEmpty(userAgent)) {
            headers.put("User-Agent", userAgent);
            Logger.logWithTag("BaseApiClient", "User-Agent=" + userAgent);
        }
        return headers;
    }

    public void get(String path, Map<String, String> params, ApiCallback callback) {
        // Headers are rebuilt for each request, so a user agent reset elsewhere takes effect on
        // the next call.
        RequestManager.getInstance(context).get(path, buildHeaders(), params, createResponseHandler(path, callback));
    }

    public void post(String path, Map<String, String> params, ApiCallback callback) {
        RequestManager.getInstance(context).post(path, buildHeaders(), params, createResponseHandler(path, callback));
    }

}
