/*
 * A plain holder that the result strip reads: index and imageResId are fixed at construction,
 * while bitmap stays null until it is filled in later.
 */
package com.evvemex.wonder.ui.result.model;

import android.graphics.Bitmap;

/**
 * One entry of the result strip. Index -1 is the original photo, which has no drawable; 0 to 3
 * are the templates, whose index is sent to the API and whose drawable is the preview. bitmap
 * holds the original photo, or a template's made image once the API has returned it.
 */
public class ResultItem {
    public int index;
    public int imageResId;
    public Bitmap bitmap;

    public ResultItem(int index, int imageResId) {
        this.index = index;
        this.imageResId = imageResId;
    }
}
