/*
 * Receives PermissionCheckActivity's result: onAllow when permissions are granted, otherwise
 * onDeny.
 */
package com.iqiyi.sdk.platform;

public interface GamePlatformCheckPermissionListener {
    public void onAllow();
    public void onDeny();
}
