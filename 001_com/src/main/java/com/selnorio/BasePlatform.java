/*
 * Loads a game plugin APK from local storage, taking it first from the app's assets and, if that
 * fails, from a network download. startPermissionsActivity opens a permission screen whose allow
 * callback calls handleDownload. handleDownload checks any existing plugin file against its stored
 * MD5, SDK version and version codes. A valid file is loaded after a one-second delay through the
 * handler; a missing or invalid one is copied from assets by copyPluginToSDCard, which falls back
 * to downloadPlugin on I/O errors. Results go to the static listener, shared by all instances, or
 * to the listener passed into downloadPlugin.
 */
package com.selnorio;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.iqiyi.sdk.platform.GamePlatformCheckPermissionListener;
import com.iqiyi.sdk.platform.GamePlatformConstans;
import com.iqiyi.sdk.listener.GamePlatformInitListener;
import com.iqiyi.sdk.platform.PermissionCheckActivity;
import com.selnorio.plugin.GamePluginUpdateService;
import com.selnorio.plugin.utils.GameConfigs;
import com.selnorio.plugin.utils.GameLog;
import com.selnorio.plugin.utils.GamePluginDownload;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BasePlatform {
    /**
     * Static, so the listener assigned last receives the results of every instance. The handler,
     * the permission callbacks, handleDownload and the copy fallback all read it, and each call on
     * it is guarded against null.
     */
    protected static GamePlatformInitListener listener;

    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Activity activity = (Activity) msg.obj;
            // Rebuilds the same path that handleDownload and copyPluginToSDCard use: the plugin
            // directory, then the plugin file name plus ".apk".
            File pluginFile = new File(GamePluginDownload.getPluginPath(activity) + "/" + GameConfigs.PLUGIN_FILE_NAME + ".apk");
            if (loadPlugin(activity, GameConfigs.GAMEID, pluginFile)) {
                // The update service starts only after a successful load, so its background
                // version check runs against the file just loaded.
                Intent intent = new Intent(activity, GamePluginUpdateService.class);
                activity.startService(intent);
                if (listener != null)
                    listener.onSuccess(); // 初始化成功
            } else if (listener != null) {
                listener.onFail("plugin load  error");
            }
        }
    };

    /**
     * Results go to the listenr parameter, not the static field. The version check and the
     * download run asynchronously, and the spinner is dismissed on each of the three exit paths.
     */
    protected void downloadPlugin(final Activity activity, String gameid, final GamePlatformInitListener listenr, File pluginFile) {
        if (!pluginFile.getParentFile().exists()) {
            pluginFile.getParentFile().mkdirs();
        }
        // Neither the back key nor an outside touch cancels it, so the user waits until one of the
        // callbacks dismisses it.
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(GameConfigs.getLoadingString());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Passes 0 as the current version code, unlike the update service, which passes the
        // version code of the installed file.
        GamePluginDownload.checkPluginVersion(activity, gameid, 0, new GamePluginDownload.PPSPluginUpdateListener() {
            @Override
            public void onUpdate(String url, String plugin_version, String force_update) {
                GamePluginDownload.downloadPlugin(activity, GameConfigs.PLUGIN_FILE_NAME, url, plugin_version, force_update, new GamePluginDownload.PPSPluginDownloadListener() {
                    @Override
                    public void onSuccess(File file) {
                        GameLog.log_i("downloadPlugin success");
                        dialog.dismiss();
                        String plugin_md5 = GamePluginDownload.getPluginMd5(activity);
                        String plugin_file_md5 = GamePluginDownload.getFileMD5(file);

                        String plugin_sdk_version = GamePluginDownload.getPluginSdkVersion(activity);


                        // The downloaded file is loaded only if its MD5 equals the stored one and
                        // the stored plugin SDK version is exactly "6.3.0". TextUtils.equals
                        // treats two nulls as equal.
                        if (TextUtils.equals(plugin_md5, plugin_file_md5)&&TextUtils.equals("6.3.0", plugin_sdk_version)) {
                            boolean ret = loadPlugin(activity, gameid, file);
                            if (ret) {
                                if (listenr != null)
                                    listenr.onSuccess();
                            } else {
                                Toast.makeText(activity, GameConfigs.getInitErrorString(), Toast.LENGTH_SHORT).show();
                                if (listenr != null)
                                    listenr.onFail("plugin load  error");
                            }
                        } else {
                            Toast.makeText(activity, GameConfigs.getInitErrorString(), Toast.LENGTH_SHORT).show();
                            if (listenr != null)
                                listenr.onFail("plugin file error");  // 下载出现异常
                        }

                    }

                    @Override
                    public void onFail(int failCode) {
                        GameLog.log_i("downloadPlugin fail");
                        dialog.dismiss();
                        if (listenr != null)
                            listenr.onFail("download plugin fail");  // 下载出现异常
                    }
                });
            }

            @Override
            public void onFail() {
                GameLog.log_i("checkPluginVersion fail");
                dialog.dismiss();
                if (listenr != null)
                    listenr.onFail("download plugin fail");  // 下载出现异常
            }
        });
    }

    /**
     * Always returns false in this class, so the handler and download paths report a load error
     * unless a subclass overrides it.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected boolean loadPlugin(Activity activity, String gameid, File pluginFile) {
        return false;
    }

    protected void startPermissionsActivity(final Activity activity) {
            GameLog.log_i("startPermissionsActivity");
            // The listener is handed over through a static setter before the activity starts. A
            // later call replaces it.
            GamePlatformCheckPermissionListener permissionListener = new GamePlatformCheckPermissionListener() {
                @Override
                public void onDeny() {
                    Toast.makeText(activity, GameConfigs.getUnPermissionString(), Toast.LENGTH_SHORT).show();
                    if (listener != null)
                        listener.onFail(GameConfigs.getUnPermissionString());
                }

                @Override
                public void onAllow() {
                    // Uses GameConfigs.GAMEID, not an id supplied by a caller.
                    handleDownload(activity, GameConfigs.GAMEID);
                }
            };
            PermissionCheckActivity.setPermissionListener(permissionListener);
            Intent intent = new Intent();
            intent.setClass(activity, PermissionCheckActivity.class);
            activity.startActivity(intent);
    }

    protected void handleDownload(final Activity activity, String gameid) {
        // An existing file is accepted only when all the checks below pass. In DEBUG mode any
        // existing file is loaded without checks.
        final File pluginFile = new File(GamePluginDownload.getPluginPath(activity) + "/" + GameConfigs.PLUGIN_FILE_NAME + ".apk");
        if (pluginFile.exists()) {
            if (!GamePlatformConstans.DEBUG) {
                String configure_plugin_md5 = GamePluginDownload.getPluginMd5(activity);
                String file_plugin_md5 = GamePluginDownload.getFileMD5(pluginFile);
                String configure_plugin_sdk_version = GamePluginDownload.getPluginSdkVersion(activity);

                String file_plugin_version = GamePluginDownload.getPluginFileVersionCode(activity);
                String configure_plugin_version = GamePluginDownload.getPluginVersionCode(activity);

                //校验文件完整性

                //校验安卓插件版本号
                if (configure_plugin_md5.equalsIgnoreCase(file_plugin_md5) && "6.3.0".equalsIgnoreCase(configure_plugin_sdk_version)
                        && !TextUtils.isEmpty(file_plugin_version) && !TextUtils.isEmpty(configure_plugin_version)
                        && configure_plugin_version.equalsIgnoreCase(file_plugin_version)) {

                    // This branch runs only when all five checks pass. The file's MD5 must match
                    // the stored MD5, ignoring case, and the stored SDK version must be "6.3.0".
                    // Both version codes must be non-empty and equal. The load is posted with a
                    // 1000 ms delay rather than run directly.
                    Message msg = new Message();
                    msg.obj = activity;
                    handler.sendMessageDelayed(msg, 1000);
                } else {
                    GameLog.log_w("check plugin info error");
                    // An invalid file is overwritten with a fresh copy from assets, but only when
                    // isAvaiableSpace reports room. Otherwise the flow ends with the space error.
                    if (GamePluginDownload.isAvaiableSpace()) {
                        copyPluginToSDCard(activity, gameid, pluginFile);
                    } else {
                        Toast.makeText(activity, GameConfigs.getSpaceErrorString(), Toast.LENGTH_SHORT).show();
                        if (listener != null)
                            listener.onFail(GameConfigs.getSpaceErrorString());
                    }
                }
            } else {
                Message msg = new Message();
                msg.obj = activity;
                handler.sendMessageDelayed(msg, 1000);
            }
        } else {
            // No file exists yet, so the same choice applies as for an invalid file: copy from
            // assets or fail.
            if (GamePluginDownload.isAvaiableSpace()) {
                copyPluginToSDCard(activity, gameid, pluginFile);
            } else {
                Toast.makeText(activity, GameConfigs.getSpaceErrorString(), Toast.LENGTH_SHORT).show();
                if (listener != null)
                    listener.onFail(GameConfigs.getSpaceErrorString());
            }
        }
    }

    /**
     * Deletes any existing target before writing, so an earlier partly written copy never
     * survives.
     */
    protected void copyPluginToSDCard(Activity activity, String gameid, File toFile) {
        GameLog.log_i("copyPluginToSDCard");
        if (!toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }
        if (toFile.exists()) {
            toFile.delete();
        }
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            myOutput = new FileOutputStream(toFile);
            myInput = activity.getAssets().open(GameConfigs.PLUGIN_FILE_NAME + ".apk");
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks. read returns -1 at the end of the stream, which ends the
            // loop.
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }

            myOutput.flush();
            // Saves the MD5 of the written file together with "6.3.0", so the next handleDownload
            // sees a matching MD5 and SDK version for this copy.
            String md5 = GamePluginDownload.getFileMD5(toFile);
            GamePluginDownload.savePluginMd5(activity, md5, "6.3.0");
            GameLog.log_i("copyPluginToSDCard success");
            Message msg = new Message();
            msg.obj = activity;
            handler.sendMessageDelayed(msg, 1000);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If the asset cannot be opened or copied, a network download takes over and reports
            // to the static listener.
            downloadPlugin(activity, gameid, listener, toFile);
            GameLog.log_i("copyPluginToSDCard FileNotFoundException");
        } catch (IOException e) {
            e.printStackTrace();
            downloadPlugin(activity, gameid, listener, toFile);
            GameLog.log_i("copyPluginToSDCard IOException");
        } finally {
            // Both streams are closed whether or not the copy succeeded. A failure while closing
            // is only printed.
            try {
                if (myInput != null)
                    myInput.close();
                if (myOutput != null)
                    myOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
