package com.iqiyi.sdk.listener;

/**
 * 更新浮标图标
 */
public interface GameFloatMenuCallBack {
    
    /**
     * 更新状态
     */
    void onUpdateImage(int state);
}
