package com.iqiyi.sdk.listener;

import com.iqiyi.sdk.platform.GameUser;

/**
 * The loginResult codes are GameSDKResultCode values, so a guest login (19) must be checked apart
 * from success (1).
 */
public interface LoginListener {


    //退出登录
    public void logout();

    /**
     * 退出游戏
     */
    public void exitGame();

    /**
     * 切换账号成功
     *
     * @param resultCode
     * @param gameUser
     */
    public void changeAccountSuccess(int resultCode, GameUser gameUser);

    /**
     * 切换账号 （关闭悬浮菜单）
     */
    public void changeAccountCancle();

    /**
     * 登录结果
     *
     * @param resultCode 1、登录成功
     *                   -1、网络异常
     *                   19、游客登录
     * @param gameUser
     */
    public void loginResult(int resultCode, GameUser gameUser);

}
