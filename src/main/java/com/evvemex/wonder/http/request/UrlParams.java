/*
 * Static helpers that turn a string map into a form-encoded query string and split a query string
 * back into a map.
 */
package com.evvemex.wonder.http.request;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlParams {



    /**
     * Converts <code>params</code> into an application/x-www-form-urlencoded encoded
     * string.
     */
    public static String encodeParams(Map<String, String> params) {
        // Example: {q: "a b"} gives "q=a+b".
        return encodeParamsWithCharset(params, "UTF-8");
    }


    /**
     * Converts <code>params</code> into an application/x-www-form-urlencoded encoded
     * string.
     */
    public static String encodeParamsWithCharset(Map<String, String> params, String charset) {
        // Null and empty maps give "", so callers can test the result with TextUtils.isEmpty
        // before appending it.
        if (params == null || params.isEmpty()) {
            return "";
        }

        StringBuilder encodedParams = new StringBuilder();
        boolean first = true;
        for (String key : params.keySet()) {
            // Null keys and null values are dropped; the first flag puts '&' only between written
            // pairs, so there is no leading or trailing separator.
            if (key == null || params.get(key) == null) {
                continue;
            }
            if (!first) {
                encodedParams.append("&");
            } else {
                first = false;
            }
            try {
                encodedParams.append(URLEncoder.encode(key, charset));
                encodedParams.append("=");
                encodedParams.append(URLEncoder.encode(params.get(key), charset));
            } catch (UnsupportedEncodingException uee) {
                uee.printStackTrace();
            }
        }
        return encodedParams.toString();
    }

    /**
     * parse query string to map
     */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> result = new HashMap<String, String>();
        if (!TextUtils.isEmpty(query)) {
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                // Values are not URL-decoded and later duplicates overwrite earlier ones. Example:
                // "a=1&b&c=" gives {a: "1"}, because "b" and "c=" each split into one element;
                // "x=1=2" gives {x: "1"}.
                String[] pairValue = pair.split("=");
                if (pairValue.length > 1) {
                    result.put(pairValue[0], pairValue[1]);
                }
            }
        }

        return result;
    }
}
