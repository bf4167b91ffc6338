/*
 * Wraps each API call in a Volley POST to the entry endpoint whose JSON body {"data": ...} carries
 * a payload built by native code from the token, method, path, query, body and multi-value params.
 * The constructor does all the work up front: it pulls the Authorization header out, flattens the
 * param maps into arrays, draws 32 random seeds and stores the wrapped payload in encryptedBody,
 * which getBody later returns or fails on when empty. Replies go the other way: the "data" string
 * is Base64-decoded, natively decoded and parsed as JSON before reaching the callback. Parse and
 * decode failures reach onError wrapped with the raw text as message; network failures pass the
 * VolleyError as is.
 */
package com.evvemex.wonder.http.request.encrypted;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvemex.encryption.JNIUtils;
import com.evvemex.wonder.http.request.JsonCallback;
import com.evvemex.wonder.http.request.UrlParams;
import com.evvemex.wonder.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends every call as a POST to the entry endpoint, with the natively encrypted
 * request wrapped in a JSON body.
 */
public class EncryptedRequest extends StringRequest {

    /**
     * Caller headers left after Authorization is removed; sent as the HTTP headers of the outer
     * POST.
     */
    private Map<String, String> headers;
    /**
     * Taken out of the caller's headers so it travels inside the payload rather than as a header.
     */
    private String authToken  = null;
    /**
     * Stays null when native encoding threw or returned empty, in which case getBody fails the
     * request.
     */
    private String encryptedBody = null;

    /**
     * Flattened multiParams from buildParamArrays; paramCounts gives the group sizes needed to
     * split paramPairs back into keys and values.
     */
    private String[] paramPairs;
    private int[] paramCounts;

    /**
     * The API base url: the setting "wonder.api.host" (a Java system property), by default the
     * maker's host.
     */
    public static String apiHost() {
        // The property is read on every call, so a change applies to requests built afterwards.
        return System.getProperty("wonder.api.host", "http://api.sample-service.example");
    }

    /**
     * Every call goes out as POST to the fixed entry endpoint, whatever method and url are
     * given. The real method, path and params travel only inside the encrypted payload.
     */
    public EncryptedRequest(final Context context, int method, final String url, Map<String, String> headers,
                            Map<String, String> params, Map<String, String[]> multiParams, final JsonCallback
            callback) {
        super(Request.Method.POST, apiHost() + "/v1/entry", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String data;
                // A reply that is not JSON or lacks a string "data" field is reported with the raw
                // reply as the exception message.
                try {
                    JSONObject dataJson = new JSONObject(response);
                    data = dataJson.getString("data");
                }catch (JSONException e) {
                    if (callback != null) {
                        callback.onError(new Exception(response, e));
                    }
                    return;
                }

                JSONObject jsonObject;
                // A failure in Base64 decoding, native decoding or JSON parsing lands in the catch
                // below with the still-encoded data as its message.
                try {

                    // decode data
                    response = decryptResponse(context, data);
                    jsonObject = new JSONObject(response);

                    // Logged only after decoding succeeds, so the log holds the decoded JSON.
                    Logger.log(String.format("url=%s, response=%s", url, response));
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(new Exception(data, e));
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
                if (callback != null) {
                    callback.onError(error);
                }

                Logger.logWithTag("Encryption", "onErrorResponse error");
            }
        });

        String encrypted = null;
        // headers must be non-null here; remove changes the caller's map, so it no longer holds
        // Authorization afterwards.
        this.authToken = headers.remove("Authorization");
        this.headers = headers;
        setRetryPolicy(new DefaultRetryPolicy(15000,  1,  1.0f));
        // Response caching is turned off for these requests.
        setShouldCache(false);



        this.buildParamArrays(multiParams);


        // generate seeds
        Random rand = new SecureRandom();
        // Each seed is drawn from 0 to 99 inclusive; all 32 are passed to the native encoder.
        int[] seeds = new int[32];
        for (int i = 0; i < 32; i++) {
            seeds[i] = rand.nextInt(100);
        }

        // JNIUtils
        try {
            Map<String, String> jniParams = new HashMap<String, String>();
            Map<String, String> jniBodys = new HashMap<String, String>();
            // Example: "/v1/user?id=7" splits into path "/v1/user" and query "id=7", which puts
            // {id: "7"} into jniParams.
            String[] urlSplits = url.split("\\?");
            if (urlSplits.length > 1) {
                jniParams.putAll(UrlParams.parseQuery(urlSplits[1]));
            }

            // GET and DELETE send params with the query, the rest in the body
            if (Request.Method.GET == method || Request.Method.DELETE == method) {
                // Runs after parseQuery, so a params entry replaces a query-string key of the same
                // name.
                if (params != null) {
                    jniParams.putAll(params);
                }
            } else {

                // POST, PUT and any other method put params in the body map; query-string params
                // still stay in jniParams.
                if (params != null) {
                    jniBodys.putAll(params);
                }


            }
            // the path is passed without its query string
            encrypted  = JNIUtils.startEncript(context, seeds, this.getAuthToken(), httpMethodName(method), urlSplits[0],
                    toPairArray(jniParams), toPairArray(jniBodys),
                    paramPairs, paramCounts, 0);

        }catch (Exception e) {
            // A failure here leaves encrypted null, so no body is built and getBody throws when
            // Volley sends the request.
            e.printStackTrace();
        }

        // An empty native result also leaves encryptedBody null.
        if(!TextUtils.isEmpty(encrypted)){
            JSONObject eJson = new JSONObject();
            try{
                eJson.put("data", encrypted);
                encryptedBody = eJson.toString();
                Logger.logWithTag("Encryption", "eJson = " + encryptedBody);

            }catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Flattens a map into alternating key and value entries. Example: {a: "1", b: "2"} gives ["a",
     * "1", "b", "2"] in the map's iteration order; null or empty gives an empty array.
     */
    private String[] toPairArray(Map<String, String> stringStringMap) {
        if (stringStringMap == null || stringStringMap.size() == 0) {
            return new String[0];
        }

        String[] pairs = new String[stringStringMap.size() * 2];
        int index = 0;
        for (String key : stringStringMap.keySet()) {
            pairs[index*2] = key;
            pairs[index*2 + 1] = stringStringMap.get(key);
            index++;
        }

        return pairs;
    }

    /**
     * Any method other than GET, POST or PUT maps to "DELETE".
     */
    private static String httpMethodName(int method) {
        if(method == Request.Method.GET)
        {
            return "GET";
        }
        else if( method == Request.Method.POST)
        {
            return "POST";
        }
        else if(method == Request.Method.PUT)
        {
            return "PUT";
        }
        else
        {
            return "DELETE";
        }
    }

    /**
     * An empty decoded array yields "", which then fails JSON parsing in the listener; the bytes
     * are read with the platform default charset, UTF-8 on Android.
     */
    private static String decryptResponse(Context context, String responseString){
        String result = "";
        byte[] responseData = Base64.decode(responseString, Base64.DEFAULT);
        if(responseData != null && responseData.length != 0){
            byte[] deData = JNIUtils.decodeServerData(context, responseData, responseData.length);
            result = new String(deData);
        }

        return result;
    }


    /**
     * Example: {ids: ["3", "5"], t: ["x"]} gives paramPairs ["ids", "3", "5", "t", "x"] and
     * paramCounts [3, 2], in the map's iteration order; a null or empty map gives two empty
     * arrays.
     */
    private void buildParamArrays(Map<String, String[]> multiParams) {
        if (multiParams == null || multiParams.size() == 0) {
            this.paramPairs = new String[0];
            this.paramCounts = new int[0];
            return;
        }

        // each key is followed by its values; paramCounts holds the length of each group
        List<String> paramPairs = new ArrayList<>();
        this.paramCounts = new int[multiParams.size()];
        int index = 0;
        for (String key : multiParams.keySet()) {
            String[] values = multiParams.get(key);
            paramPairs.add(key);
            paramPairs.addAll(Arrays.asList(values));
            this.paramCounts[index++] = 1 + values.length;
        }
        this.paramPairs = new String[paramPairs.size()];
        paramPairs.toArray(this.paramPairs);
    }

    private String getAuthToken()
    {
        // The native call gets "" when no token was supplied.
        return TextUtils.isEmpty(authToken) ? "" : authToken;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh copy is returned on each call, so changes to it do not reach the stored headers;
        // empty when none were given.
        HashMap<String, String> headerMap = new HashMap<>();
        if (headers != null) {
            headerMap.putAll(headers);
        }

        return headerMap;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Params are not sent separately; they travel inside encryptedBody.
        return super.getParams();
    }

    @Override
    public String getBodyContentType() {
        // Matches the JSON wrapper built in the constructor.
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Throwing AuthFailureError fails the request instead of posting an empty body.
        if (TextUtils.isEmpty(encryptedBody)) {
            throw new AuthFailureError("encrypt encode error");
        }

        // Volley's default params encoding is UTF-8.
        String encoding = this.getParamsEncoding();

        try {
            return encryptedBody.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + encoding, e);
        }
    }


}
