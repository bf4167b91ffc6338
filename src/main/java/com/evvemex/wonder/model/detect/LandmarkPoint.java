/*
 * Holds one point's x and y, each read with optInt, so a missing coordinate becomes 0.
 */
package com.evvemex.wonder.model.detect;

import org.json.JSONObject;

public class LandmarkPoint {
    public LandmarkPoint(JSONObject jsonObject) {
        x = jsonObject.optInt("x");
        y = jsonObject.optInt("y");
    }
    public int x;
    public int y;
}
