package com.iqiyi.sdk.service.aidl;

interface RemotePayListener {
    void leavePlatform();
    void paymentResult(int code);
}
