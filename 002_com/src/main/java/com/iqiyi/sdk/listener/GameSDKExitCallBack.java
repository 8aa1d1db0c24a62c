package com.iqiyi.sdk.listener;

/**
 * Receives the outcome of the SDK exit flow as an int result.
 */
public interface GameSDKExitCallBack {
	/**
	 * 
	 * @param result 退出结果
	 */
	void onExit(int result);
}
