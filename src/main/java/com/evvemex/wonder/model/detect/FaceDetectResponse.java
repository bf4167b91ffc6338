/*
 * Parses a detect reply's JSON into an array of ProfileRequest, one for each object entry of
 * "faces", keeping the reply's order.
 */
package com.evvemex.wonder.model.detect;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The faces of a detect reply's data ({"faces":[...]}), in the reply's order. A missing "faces"
 * array gives an empty one; an entry that is not a JSON object is skipped.
 */
public class FaceDetectResponse {
    public ProfileRequest[] faces;

    public FaceDetectResponse(JSONObject json) {
        JSONArray array = json.optJSONArray("faces");
        int count = 0;
        // Sized for every entry, because skipped entries leave empty slots at the end that copyOf
        // trims; for [object, 5, object] count ends at 2.
        ProfileRequest[] found = new ProfileRequest[array == null ? 0 : array.length()];
        for (int i = 0; i < found.length; i++) {
            JSONObject node = array.optJSONObject(i);
            if (node != null) {
                found[count++] = new ProfileRequest(node);
            }
        }
        faces = Arrays.copyOf(found, count);
    }

    @Override
    public String toString() {
        return "faces=" + faces.length;
    }
}
