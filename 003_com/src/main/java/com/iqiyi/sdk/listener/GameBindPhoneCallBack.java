package com.iqiyi.sdk.listener;

/**
 * Only the success case carries the bound phone number.
 */
public interface GameBindPhoneCallBack {
	
	/**
	 * 绑定成功了
	 * @param phoneNum
	 */
	public void onBindPhoneSuccess(String phoneNum);
	/**
	 * 绑定失败了
	 */
	public void onBindPhoneFail();
	
	/**
	 * 已经绑定
	 */
	public void onAlreadyBind();
	
}
