/*
 * Callback that reports a result as an integer code and a string.
 */
package com.iqiyi.sdk.platform;

/**
 * 游戏的结果回调（登录、支付、用户中心等），交给插件
 */
public interface GamePlatformListener {
    void callback(int resultCode, String result);
}
