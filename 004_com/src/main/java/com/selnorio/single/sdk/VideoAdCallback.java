/*
 * Callback carrying a message on video ad success or failure.
 */
package com.selnorio.single.sdk;

public interface VideoAdCallback {
    void onSuccess(String msg);

    void onFail(String msg);
}
