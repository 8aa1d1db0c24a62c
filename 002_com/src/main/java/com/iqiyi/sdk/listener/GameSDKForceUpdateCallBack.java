/*
 * Callbacks reporting whether the user confirmed or cancelled an update.
 */
package com.iqiyi.sdk.listener;

public interface GameSDKForceUpdateCallBack {
    
    /**
     * 确定更新
     */
    void onSuccess();
    
    
    /**
     * 取消更新
     */
    void onCancel();

}
