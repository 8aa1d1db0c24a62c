package com.iqiyi.sdk.service.aidl;

import com.iqiyi.sdk.platform.GameUser;

interface RemoteLoginListener {
    void loginResult(int actionResult, in GameUser user);
    void changeAccountCancle();
    void changeAccountSuccess(int actionResult, in GameUser user);
    void logout();
    void exitGame();
}
