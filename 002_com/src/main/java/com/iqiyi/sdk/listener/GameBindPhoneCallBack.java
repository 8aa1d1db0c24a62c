/*
 * Callbacks reporting the phone-binding outcome: success, failure, or number already bound.
 */
package com.iqiyi.sdk.listener;

public interface GameBindPhoneCallBack {
    /**
     * 绑定手机成功
     */
    void onBindPhoneSuccess();

    /**
     * 绑定手机失败
     */
    void onBindPhoneFail();

    /**
     * 手机号已经绑定
     */
    void onAlreadyBind();
}
