/*
 * Init result listener; initSDK stores it, platformInitListener forwards to it.
 */
package com.selnorio.single.sdk;

public interface SDKInitListener {
    void onSuccess();

    void onFail(String errMsg);
}
