/*
 * Holds one index entry as a title, a number, an abstract text and an int icon, read and changed
 * only through plain getters and setters. @Keep stops the shrinker from removing or renaming the
 * class and its members.
 */
package com.evvemex.wonder.model;

import android.support.annotation.Keep;

@Keep
public class HandAnswerIndex {
    private int icon;
    private int indexNum;
    private String abstractx;
    private String title;

    public HandAnswerIndex() {
    }

    /**
     * Arguments come in the order title, indexNum, abstractx, icon, which differs from the field
     * order, so callers must match them by position.
     */
    public HandAnswerIndex(String title, int indexNum, String abstractx, int icon) {
        this.icon = icon;
        this.title = title;
        this.indexNum = indexNum;
        this.abstractx = abstractx;
    }

    public String getAbstractx() {
        return abstractx;
    }

    public int getIcon() {
        return icon;
    }

    public int getIndexNum() {
        return indexNum;
    }

    public String getTitle() {
        return title;
    }

    public void setAbstractx(String abstractx) {
        this.abstractx = abstractx;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIndexNum(int indexNum) {
        this.indexNum = indexNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
