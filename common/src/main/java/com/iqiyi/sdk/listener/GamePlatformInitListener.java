/*
 * Reports the initialisation outcome: onSuccess, or onFail with a message.
 */
package com.iqiyi.sdk.listener;

public interface GamePlatformInitListener {
	public void onSuccess();

	public void onFail(String message);
}
