package com.iqiyi.sdk.service.aidl;

interface RemoteGameBindPhoneCallBack {
    void onAlreadyBind();
    void onBindPhoneSuccess(String uid);
    void onBindPhoneFail();
}
