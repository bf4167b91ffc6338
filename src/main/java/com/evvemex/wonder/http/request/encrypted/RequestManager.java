/*
 * Process-wide entry point that queues GET and POST calls on one Volley queue, choosing per url
 * between a plain FormRequest and an EncryptedRequest. The first getInstance call builds the queue
 * on the custom HttpStack and runs the native init once with the application context that
 * EncryptedRequest later uses.
 */
package com.evvemex.wonder.http.request.encrypted;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evvemex.encryption.JNIUtils;
import com.evvemex.wonder.http.request.FormRequest;
import com.evvemex.wonder.http.request.HttpStack;
import com.evvemex.wonder.http.request.JsonCallback;
import com.evvemex.wonder.http.request.UrlParams;
import com.evvemex.wonder.logging.Logger;

import java.util.Map;

public class RequestManager {

    private Context context;
    private RequestQueue queue;
    private static volatile RequestManager instance;

    private RequestManager(Context context){

        // The application context is kept so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        queue = Volley.newRequestQueue(context, new HttpStack());

        int result =  JNIUtils.init(this.context);
        Logger.logWithTag("Encryption", "http jni init " + result);
        Logger.logWithTag("Encryption", "host=" + EncryptedRequest.apiHost());
    }

    // absolute http urls go out as plain form requests, everything else is encrypted
    private StringRequest createRequest(int method, String url, Map<String, String> headers, Map<String, String> params,
                            Map<String, String[]> multiParams, JsonCallback callback) {
        StringRequest request;
        // A url starting with "http", "https" included, goes out plain; a relative path such as
        // "/v1/user", or an empty url, is encrypted.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            request = new FormRequest(method, url, headers, params, multiParams, callback);
        }else {
            request = new EncryptedRequest(context, method, url, headers, params, multiParams, callback);
        }
        // Queued before returning, so callers receive the request only to cancel or inspect it.
        queue.add(request);

        return request;
    }

    public static RequestManager getInstance(Context context){
        // Double-checked locking; the volatile field makes the constructed instance visible to
        // other threads. Contexts passed after the first call are ignored.
        if(instance == null){
            synchronized(RequestManager.class){
                if(instance == null){
                    instance = new RequestManager(context);
                }
            }
        }
        return instance;
    }

    public StringRequest get(String url, Map<String, String> headers, Map<String, String> params, JsonCallback callback) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            String paramsString = UrlParams.encodeParams(params);
            if (!TextUtils.isEmpty(paramsString)) {
                // Plain GETs carry params in the url, since FormRequest sends no GET body.
                // Example: "/a?x=1" with {y: "2"} becomes "/a?x=1&y=2".
                url += (url.indexOf("?") > 0 ? '&' : '?') + paramsString;
            }
            // if is formRequest
            params = null;
        }
        // For encrypted urls params stay set and go into the query inside the payload.
        return createRequest(Request.Method.GET, url, headers, params, null, callback);
    }

    public StringRequest post(String url, Map<String, String> headers, Map<String, String> params, JsonCallback callback) {
        return createRequest(Request.Method.POST, url, headers, params, null, callback);
    }
}
