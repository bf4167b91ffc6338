/*
 * Sends a form-encoded Volley string request to a full url and hands the reply to a JsonCallback
 * as parsed JSON. The constructor wires a success listener that logs the exchange and parses the
 * body, and an error listener that forwards the Volley error; a parse failure goes to onError
 * instead of onSuccess. Volley later calls getHeaders, getParams and getBody; for POST, PUT and
 * DELETE getBody builds the body from params followed by multiParams, so multiParams must be set
 * before sending, which the six-argument constructor does right after delegating.
 */
package com.evvemex.wonder.http.request;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvemex.wonder.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain form-encoded request, used for absolute http urls.
 */
public class FormRequest extends StringRequest {

    /**
     * Used in place of Volley's default headers whenever it is not null.
     */
    public final Map<String, String> headers;
    public final Map<String, String> params;
    /**
     * Not final because the six-argument constructor assigns it after this(...); in the body each
     * key is repeated once per non-null value.
     */
    public Map<String, String[]> multiParams;

    public FormRequest(int method, final String url, final Map<String, String> headers, final Map<String, String>
            params, final JsonCallback callback) {
        super(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.log("success, url=" + url);
                Logger.log("headers=" + (headers == null ? "null" : headers.keySet().toString()));
                Logger.log("params=" + (params == null ? "null" : params.toString()));
                Logger.log("response=" + response);
                JSONObject jsonObject;
                // A body that is not a JSON object, such as an HTML error page, ends here and is
                // reported through onError, so onSuccess only ever receives a parsed object.
                try {
                    jsonObject = new JSONObject(response);
                }catch (JSONException e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(jsonObject);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug("failed, url=" + url);
                error.printStackTrace();
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        this.headers = headers;
        this.params = params;
        // 15000 ms timeout, one retry and backoff multiplier 1.0, so the retry keeps the same
        // 15000 ms timeout and a slow call can wait about 30 s before failing.
        setRetryPolicy(new DefaultRetryPolicy(
                15000,
                1,
                1.0f));
    }

    public FormRequest(int method, final String url, final Map<String, String> headers, final Map<String, String>
            params, final Map<String, String[]> multiParams, final JsonCallback callback) {
        this(method, url, headers, params, callback);
        this.multiParams = multiParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null map falls back to Volley's default headers, which are empty.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // For other methods this defers to Volley's default, which returns null; their body is
        // built directly in getBody instead.
        if (getMethod() == Request.Method.GET) {
            // GET requests return a copy of the params
            Map<String, String> combinedParams = new HashMap<>();
            if (params != null) {
                combinedParams.putAll(params);
            }
            return combinedParams;
        } else {
            return super.getParams();
        }

    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        int method = getMethod();
        // POST, PUT and DELETE send the params as a form-encoded body
        if (method == Request.Method.POST || method == Request.Method.PUT || method == Request.Method.DELETE) {
            // Volley's default params encoding is UTF-8.
            String encoding = getParamsEncoding();
            StringBuilder sb = new StringBuilder();

            try {
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // Entries with an empty key or a null value are skipped rather than sent
                        // as "key=".
                        if (TextUtils.isEmpty(key) || value == null) {
                            continue;
                        }
                        // Example: params {a: "1 2"} gives "a=1+2&"; a trailing '&' is left after
                        // the last pair.
                        sb.append(URLEncoder.encode(key, encoding));
                        sb.append('=');
                        sb.append(URLEncoder.encode(value, encoding));
                        sb.append('&');
                    }
                }

                if (multiParams != null) {
                    for (Map.Entry<String, String[]> entry : multiParams.entrySet()) {
                        String key = entry.getKey();
                        String[] value = entry.getValue();
                        if (TextUtils.isEmpty(key) || value == null || value.length <= 0) {
                            continue;
                        }
                        // Example: multiParams {ids: ["3", null, "5"]} appends "ids=3&ids=5&".
                        for (String valueItem : value) {
                            if (valueItem == null) {
                                continue;
                            }
                            sb.append(URLEncoder.encode(key, encoding));
                            sb.append('=');
                            sb.append(URLEncoder.encode(valueItem, encoding));
                            sb.append('&');
                        }
                    }
                }

                // With both maps null or empty this returns a zero-length body, not null.
                return sb.toString().getBytes(encoding);
            } catch (UnsupportedEncodingException e) {
                // getBody may only throw AuthFailureError, so the checked encoding exception is
                // rethrown unchecked.
                throw new RuntimeException("Encoding not supported: " + encoding, e);
            }
        } else {
            // Other methods, GET included, use Volley's default body handling.
            return super.getBody();
        }

    }
}
