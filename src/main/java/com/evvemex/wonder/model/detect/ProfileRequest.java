/*
 * Builds one face's profile from a detection JSON object: its face_token string, the gender value
 * nested under attributes, the face_rectangle box and the landmark points.
 */
package com.evvemex.wonder.model.detect;

import org.json.JSONObject;

public class ProfileRequest {
    public String faceToken;
    public String gender;
    public FaceRectangle faceRectangle;
    public FaceLandmarks landmarks;

    public ProfileRequest(JSONObject json) {
        faceToken = json.optString("face_token");
        JSONObject attr = json.optJSONObject("attributes");
        // gender stays null when attributes or attributes.gender is missing, and becomes an empty
        // string when only value is absent. For example,
        // {"attributes":{"gender":{"value":"Male"}}} gives Male.
        if (attr != null) {
            JSONObject genderNode = attr.optJSONObject("gender");
            if (genderNode != null) {
                gender = genderNode.optString("value");
            }
        }
        // The rectangle and the landmarks stay null when their objects are absent, so callers must
        // check both before use.
        JSONObject rectNode = json.optJSONObject("face_rectangle");
        if (rectNode != null) {
            faceRectangle = new FaceRectangle(rectNode);
        }
        JSONObject lmNode = json.optJSONObject("landmark");
        if (lmNode != null) {
            landmarks = new FaceLandmarks(lmNode);
        }
    }
}
