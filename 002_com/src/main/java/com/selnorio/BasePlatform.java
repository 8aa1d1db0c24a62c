/*
 * Finds, checks or copies, and then loads a plugin APK for the game, reporting failures through
 * toasts and a static remote listener. startPermissionsActivity registers a callback on
 * PermissionCheckActivity and starts it. When permission is granted, handleDownload reuses the APK
 * already in the plugin directory if its recorded MD5 and version data still match. Otherwise it
 * copies the APK from assets when there is enough free space. Either path posts a delayed message
 * to handler, which calls loadPlugin with the activity carried in the message.
 */
package com.selnorio;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.iqiyi.game.bingo.Bingo;
import com.iqiyi.game.bingo.generic.CrashReportParams;
import com.iqiyi.sdk.platform.GamePlatformCheckPermissionListener;
import com.iqiyi.sdk.platform.GamePlatformConstans;
import com.iqiyi.sdk.platform.PermissionCheckActivity;
import com.iqiyi.sdk.service.aidl.RemoteGamePlatformInitListener;
import com.selnorio.plugin.utils.GameConfigs;
import com.selnorio.plugin.utils.GameLog;
import com.selnorio.plugin.utils.GamePluginManager;
import com.selnorio.plugin.utils.GameUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class BasePlatform {

    /**
     * Shared by every instance and may be null, so each failure path checks it before calling
     * onFail; a RemoteException from the remote callback is printed and swallowed.
     */
    protected static RemoteGamePlatformInitListener listener;

    /**
     * The base version loads nothing and returns false; handler calls it through
     * BasePlatform.this, so a subclass override is what runs.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected boolean loadPlugin(Activity act, String gid, File file) {
        return false;
    }

    protected void startPermissionsActivity(final Activity activity) {
        GameLog.log_i("startPermissionsActivity");
        // The listener is stored statically on PermissionCheckActivity before that activity
        // starts, so the callback is already in place when it reports the user's choice.
        GamePlatformCheckPermissionListener permissionListener = new GamePlatformCheckPermissionListener() {

            @Override
            public void onDeny() {
                Toast.makeText(activity, GameConfigs.getUnPermissionString(), Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    try {
                        listener.onFail(GameConfigs.getUnPermissionString());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAllow() {
                // Always uses GameConfigs.GAMEID, not a caller-supplied id.
                handleDownload(activity, GameConfigs.GAMEID);
            }
        };
        PermissionCheckActivity.setPermissionListener(permissionListener);
        Intent intent = new Intent();
        intent.setClass(activity, PermissionCheckActivity.class);
        activity.startActivity(intent);
    }

    /**
     * gid is only passed on to copyPluginToSDCard; the load step that follows reads
     * GameConfigs.GAMEID instead.
     */
    protected void handleDownload(final Activity activity, String gid) {

        File file = new File(GamePluginManager.getPluginPath(activity) + "/" + GameConfigs.PLUGIN_FILE_NAME + ".apk");
        if (file.exists()) {
            // In DEBUG builds an existing file is loaded straight away, with no MD5 or version
            // checks.
            if (!GamePlatformConstans.DEBUG) {
                String prev_md5 = GamePluginManager.getPluginMd5(activity);
                String file_md5 = GamePluginManager.getFileMD5(file);

                String sdkVersion = GamePluginManager.getPluginSdkVersion(activity);
                String fileVersionCode = GamePluginManager.getPluginFileVersionCode(activity);
                String configUpdatePluginVersionCode = GamePluginManager.getPluginVersionCode(activity);
                // Every value must be non-empty and match. For example, a stored MD5 "ab12" and a
                // file MD5 "AB12" pass because the comparison ignores case. A stored sdkVersion of
                // "6.11.0" fails against VERSION "6.12.0" and forces a recopy. getFileMD5 returns
                // null on failure, and isEmpty(null) is true, so that case also recopies.
                if (!TextUtils.isEmpty(prev_md5) && !TextUtils.isEmpty(file_md5) && !TextUtils.isEmpty(sdkVersion) &&
                        prev_md5.equalsIgnoreCase(file_md5) &&
                        GameConfigs.VERSION.equalsIgnoreCase(sdkVersion) &&
                        !TextUtils.isEmpty(fileVersionCode) && !TextUtils.isEmpty(configUpdatePluginVersionCode) &&
                        configUpdatePluginVersionCode.equalsIgnoreCase(fileVersionCode)) {
                    GameLog.log_i("check plugin info normal");
                    String original_sdk_version = GamePluginManager.getPluginFileVersionName(activity);
                    // The crash report gets the version name without a leading "v", while
                    // SDKVERSION keeps it as read from the APK.
                    CrashReportParams.getInstance().setSdk_ver(getSDKPluginVersionName(original_sdk_version));
                    GamePlatformConstans.SDKVERSION = original_sdk_version;

                    Message message = new Message();
                    message.obj = activity;
                    // The activity travels in message.obj because handleMessage has no other way
                    // to get it; loading starts 100 ms later on the handler's thread.
                    handler.sendMessageDelayed(message, 100);
                } else {
                    GameLog.log_w("check plugin info error");
                    // Free space is judged on external storage with the 20 MB threshold in
                    // GamePluginManager.isAvaiableSpace.
                    if (GamePluginManager.isAvaiableSpace()) {
                        copyPluginToSDCard(activity, gid, file);
                    } else {
                        Toast.makeText(activity, GameConfigs.getSpaceErrorString(), Toast.LENGTH_SHORT).show();
                        if (BasePlatform.listener != null) {
                            try {
                                BasePlatform.listener.onFail(GameConfigs.getSpaceErrorString());
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                Message message = new Message();
                message.obj = activity;
                handler.sendMessageDelayed(message, 100);
            }

        } else {
            if (GamePluginManager.isAvaiableSpace()) {
                copyPluginToSDCard(activity, gid, file);
            } else {
                Toast.makeText(activity, GameConfigs.getSpaceErrorString(), Toast.LENGTH_SHORT).show();
                if (BasePlatform.listener != null) {
                    try {
                        BasePlatform.listener.onFail(GameConfigs.getSpaceErrorString());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Activity activity = (Activity) msg.obj;
            // Rebuilds the same path that handleDownload checked, so both always point at the same
            // APK.
            File file = new File(GamePluginManager.getPluginPath(activity) + "/" + GameConfigs.PLUGIN_FILE_NAME + ".apk");
            BasePlatform.this.loadPlugin(activity, GameConfigs.GAMEID, file);
        }

    };

    protected void copyPluginToSDCard(Activity activity, String gid, File destination) {
        // copies the bundled plugin apk from assets, replacing any existing file
        GameLog.log_i("copyPluginToSDCard");
        if (!destination.getParentFile().exists()) {
            destination.getParentFile().mkdirs();
        }

        // An older file is deleted first so the stream writes a fresh copy.
        if (destination.exists()) {
            destination.delete();
        }

        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            myOutput = new FileOutputStream(destination);
            myInput = activity.getAssets().open(GameConfigs.PLUGIN_FILE_NAME + ".apk");
            // Copies in 1 KB chunks; the loop ends when read returns -1 at end of the asset.
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);

            }

            myOutput.flush();
            // MD5 and version code are read from the newly written file and saved, along with
            // VERSION as the sdkVersion, so the next handleDownload check can match and skip the
            // copy.
            String md5 = GamePluginManager.getFileMD5(destination);
            String fileVersionCode = GamePluginManager.getPluginFileVersionCode(activity);

            GamePluginManager.savePluginMd5(activity, md5, GameConfigs.VERSION);
            GamePluginManager.savePluginVersionCode(activity, fileVersionCode);
            GameLog.log_i("copyPluginToSDCard success");

            String original_sdk_version = GamePluginManager.getPluginFileVersionName(activity);
            CrashReportParams.getInstance().setSdk_ver(getSDKPluginVersionName(original_sdk_version));
            GamePlatformConstans.SDKVERSION = original_sdk_version;


            Message message = new Message();
            message.obj = activity;
            // Only a successful copy posts the load message; both exception branches report
            // failure instead.
            handler.sendMessageDelayed(message, 100);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            GameLog.log_e("copyPluginToSDCard FileNotFoundException");
            notifyCopyFail();
        } catch (IOException e) {
            e.printStackTrace();
            GameLog.log_e("copyPluginToSDCard IOException");
            notifyCopyFail();
        } finally {
            try {
                if (myInput != null) {
                    myInput.close();
                }

                if (myOutput != null) {
                    myOutput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the low-space path, this shows no toast and only sends a fixed message to the
     * listener.
     */
    private void notifyCopyFail() {
        if (listener != null) {
            try {
                listener.onFail("copy plugin fail");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    protected void initBingoSDK(Context cxt) {
        // Fills the shared CrashReportParams singleton with the game id, the device id, the
        // channel id, VERSION and the product type before Bingo.init. getSourceId may also rewrite
        // the stored channel preference.
        CrashReportParams.getInstance().setGame_id2(GameConfigs.GAMEID)
                .setQiyi_id(GameConfigs.getQiYiID(cxt))
                .setQd_source(GameUtils.getSourceId(cxt))
                .setSdk_mver(GameConfigs.VERSION)
                .setProduct_type(GameConfigs.GAME);
        Bingo.getInstance().init(cxt);
    }

    /**
     * Returns null when the system gives no process list or when no running process has the given
     * pid.
     */
    protected String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    private String getSDKPluginVersionName(String original_sdk_version) {
        // Drops one leading "v" or "V": "v6.12.0" becomes "6.12.0". "6.12.0", an empty string and
        // null are returned unchanged.
        if (!TextUtils.isEmpty(original_sdk_version) && (original_sdk_version.startsWith("v") || original_sdk_version.startsWith("V"))) {
            return original_sdk_version.substring(1);
        }
        return original_sdk_version;
    }

}
