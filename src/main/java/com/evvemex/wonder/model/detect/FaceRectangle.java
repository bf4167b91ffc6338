/*
 * Reads a face box's top, left, width and height as ints from JSON, each 0 when its key is
 * missing.
 */
package com.evvemex.wonder.model.detect;

import org.json.JSONObject;

public class FaceRectangle {
    public FaceRectangle(JSONObject json) {
        top = json.optInt("top");
        left = json.optInt("left");
        width = json.optInt("width");
        height = json.optInt("height");
    }

    public int top;
    public int left;
    public int width;
    public int height;

    /**
     * Prints the fields in order, so top 10, left 20, width 100 and height 120 give
     * "10,20,100,120".
     */
    @Override
    public String toString() {
        return String.format("%d,%d,%d,%d", top, left, width, height);
    }
}
