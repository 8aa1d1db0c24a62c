package com.iqiyi.sdk.listener;

import com.iqiyi.sdk.platform.GameUser;

/**
 * 授权的回调接口，统一返回用户信息 以及状态码
 * 
 */
public interface LoginListener {
	/**
	 * 授权回调
	 * 
	 * @param resultCode 授权登录的信息
	 * @param gameUser 授权后获取用户信息
	 */
	void loginResult(int resultCode, GameUser gameUser);
	
	/**
	 * 注销接口
	 */
	void logout();
	
	/**
	 * 退出游戏
	 */
	void exitGame();
}
