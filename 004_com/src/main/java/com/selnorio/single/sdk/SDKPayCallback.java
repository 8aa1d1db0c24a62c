/*
 * Payment result; success gives an int order id, failure a String.
 */
package com.selnorio.single.sdk;

public interface SDKPayCallback {
    void onSuccess(String msg, int orderId, String payType);

    void onFail(String orderId, String msg);
}
