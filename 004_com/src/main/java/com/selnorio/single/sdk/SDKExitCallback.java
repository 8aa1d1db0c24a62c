/*
 * Callback reporting whether the exit passed to exitGame succeeded.
 */
package com.selnorio.single.sdk;

public interface SDKExitCallback {
    void onSuccess();

    void onFail();
}
