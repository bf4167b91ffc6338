// Stand-in for the maker's native library com.evvemex.encryption.JNIUtils (a JNI .so that no
// registry serves). It keeps only the calls the app makes, and replaces the native cipher with a
// plain, documented, reversible protocol encoding that the API server stand-in
// (com.evvemex.server.ApiServer) shares:
//   request:  JSON {"seeds":[..],"token":"..","method":"GET|POST|..","path":"/v1/..",
//             "params":[k,v,..],"body":[k,v,..],"paramPairs":[..],"paramCounts":[..],"mode":0}
//             -> UTF-8 bytes XOR-ed with KEY -> Base64 (no line breaks);
//   reply:    the server encodes its reply JSON the same way; decodeServerData undoes the XOR
//             (the app has already undone the Base64).
package com.evvemex.encryption;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class JNIUtils {

    /** The fixed XOR key of the stand-in protocol (shared with the server stand-in). */
    private static final byte[] KEY = "wonder-standin-protocol".getBytes(StandardCharsets.UTF_8);

    private static final Gson GSON = new Gson();

    private static volatile boolean initialized;

    private JNIUtils() {
    }

    /** Readies the codec for this app; 0 on success, -1 without a context. */
    public static int init(Context context) {
        if (context == null) {
            return -1;
        }
        initialized = true;
        return 0;
    }

    /**
     * Encodes one request: seeds, auth token, method, path (without query), query params and body
     * params as key/value pair arrays, the multi-value groups and their sizes, and the mode flag.
     */
    public static String startEncript(Context context, int[] seeds, String token, String method, String path,
                                      String[] params, String[] body, String[] paramPairs, int[] paramCounts,
                                      int mode) {
        if (!initialized) {
            throw new IllegalStateException("JNIUtils.init was not called");
        }
        JsonObject json = new JsonObject();
        json.add("seeds", GSON.toJsonTree(seeds));
        json.addProperty("token", token);
        json.addProperty("method", method);
        json.addProperty("path", path);
        json.add("params", GSON.toJsonTree(params));
        json.add("body", GSON.toJsonTree(body));
        json.add("paramPairs", GSON.toJsonTree(paramPairs));
        json.add("paramCounts", GSON.toJsonTree(paramCounts));
        json.addProperty("mode", mode);
        return encode(json.toString());
    }

    /** Undoes the server's XOR over the first {@code length} bytes of the (Base64-decoded) reply. */
    public static byte[] decodeServerData(Context context, byte[] data, int length) {
        return xor(data, length);
    }

    // ---- the shared protocol, used by both the app side above and the server stand-in ----

    /** Text -> UTF-8 -> XOR with KEY -> Base64. */
    public static String encode(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return Base64.getEncoder().encodeToString(xor(bytes, bytes.length));
    }

    /** Base64 (line breaks allowed) -> XOR with KEY -> UTF-8 text; the inverse of encode. */
    public static String decode(String encoded) {
        byte[] bytes = Base64.getMimeDecoder().decode(encoded);
        return new String(xor(bytes, bytes.length), StandardCharsets.UTF_8);
    }

    /** XOR with the repeating KEY; applying it twice gives the input back. */
    public static byte[] xor(byte[] data, int length) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
