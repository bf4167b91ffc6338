/*
 * Callback interface through which an asynchronous step reports a boolean result.
 */
package com.evvemex.wonder.callback;

public interface BooleanCallback {
    void onResult(boolean res);
}
