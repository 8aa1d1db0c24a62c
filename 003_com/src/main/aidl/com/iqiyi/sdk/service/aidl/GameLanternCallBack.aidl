package com.iqiyi.sdk.service.aidl;

interface GameLanternCallBack {
    void sendNewsToView(String hostNewsModelString);
}
