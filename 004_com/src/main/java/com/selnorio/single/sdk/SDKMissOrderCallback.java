/*
 * Result of dealMissOrder: recovered order id, or error text.
 */
package com.selnorio.single.sdk;

public interface SDKMissOrderCallback {
    void onSuccess(String orderId);

    void onFail(String error);
}
