/*
 * Callback interface through which an asynchronous step reports an untyped object result.
 */
package com.evvemex.wonder.callback;

public interface ObjectCallback {
    void onResult(Object obj);
}
