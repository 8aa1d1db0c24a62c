/*
 * Checks and requests two runtime permissions, external-storage write and phone-state read, and
 * reports the result to a static GamePlatformCheckPermissionListener. Callers can test the current
 * status with the static checkPermission. The activity itself collects the missing permissions on
 * resume, requests them, then calls onAllow or onDeny and finishes. The listener must be set
 * beforehand, because a null listener is silently skipped.
 */
package com.iqiyi.sdk.platform;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.iqiyi.iflex.iFlex;
import com.selnorio.plugin.utils.GameLog;

import java.util.ArrayList;
import java.util.List;

public class PermissionCheckActivity extends FragmentActivity {
    /**
     * Request code checked in onRequestPermissionsResult, so results for other requests are
     * ignored.
     */
    private final static int requestPermission = 110;
    private static GamePlatformCheckPermissionListener permissionListener;
    //  添加Android6.0特性，添加动态权限获取
    private static String[] permissionGroup = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    private List<String> unauthorionGroup = new ArrayList<>();

    public static void setPermissionListener(GamePlatformCheckPermissionListener listener){
        permissionListener = listener;
    }

    /**
     * 通过此方法检查sdk依赖的系统权限是否都已经授权
     * @param activity 当前Activity
     * @return true：所有权限都已经授权； false：有权限没有授权
     */
    public static boolean checkPermission(Activity activity) {
        boolean isAuthoriation = true;
        for(String per : permissionGroup) {
            // Stops at the first missing permission, so any single denial makes the result false.
            if(PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(activity,per)){
                isAuthoriation = false;
                break;
            }
        }
        return isAuthoriation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a non-negative value from iFlex.getOrientation is applied; a negative value leaves
        // the orientation untouched.
        if (iFlex.getOrientation() >= 0)
            setRequestedOrientation(iFlex.getOrientation());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When nothing is missing, no prompt is shown: the listener gets onAllow and the activity
        // closes at once.
        getUnAuthorizePermission(this);
        if(unauthorionGroup.size() > 0){
            ActivityCompat.requestPermissions(this,unauthorionGroup.toArray(new String[0]), requestPermission);
        }else {
            if (permissionListener != null){
                permissionListener.onAllow();
            }
            finish();
        }
    }

    /**
     * 获取还没有授权的权限
     */
    private void getUnAuthorizePermission(Activity activity) {
        // Cleared first, so permissions granted since the last check are not requested again.
        unauthorionGroup.clear();
        for(String per : permissionGroup) {
            if(PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(activity,per)){
                unauthorionGroup.add(per);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestPermission == requestCode) {
            boolean authon = false;
            // Example: both permissions are missing and the results are GRANTED, DENIED. The first
            // permission sets authon true, the second sets it false, and the outer loop breaks, so
            // onDeny fires. An empty result array leaves authon false, which also leads to onDeny.
            for (String par : unauthorionGroup){
                for(int i = 0;i < permissions.length;i++){
                    GameLog.log_d("permission : " + permissions[i]);
                    if (TextUtils.equals(par,permissions[i])){
                        int code = grantResults[i];
                        if(PackageManager.PERMISSION_GRANTED != code){
                            authon = false;
                            break;
                        }else {
                            authon = true;
                        }
                    }
                }
                if (!authon){
                    break;
                }
            }
            if (authon){
                if (permissionListener != null){
                    permissionListener.onAllow();
                }
            }else {
                if (permissionListener != null){
                    permissionListener.onDeny();
                }
            }
            // Finishes on both outcomes, after the listener has been notified.
            finish();
        }
    }
}
