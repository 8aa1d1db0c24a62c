/*
 * Runs once per start to update the plugin apk. It reads the version code of the installed plugin
 * archive and asks the server whether a newer one exists. When one does and there is enough free
 * space, it hands the download to GamePluginDownload, which verifies the file and swaps it in.
 * Every callback path ends in sendUpdate, which broadcasts the result and stops the service.
 */
package com.selnorio.plugin;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.selnorio.plugin.utils.GameConfigs;
import com.selnorio.plugin.utils.GameLog;
import com.selnorio.plugin.utils.GamePluginDownload;

import java.io.File;

/**
 * 后台检测插件更新：有新插件则下载、校验并替换，之后广播 action.update（update = "true" / "false"）
 */
public class GamePluginUpdateService extends Service {

    /**
     * Receivers read the "update" extra as the string "true" or "false", not as a boolean.
     */
    public static final String ACTION_UPDATE = "action.update";

    @Override
    public void onCreate() {
        super.onCreate();
        GameLog.log_i("PluginUpdateService onCreate");
        String pluginFilePath = GamePluginDownload.getPluginPath(this) + "/" + GameConfigs.PLUGIN_FILE_NAME + ".apk";
        // Returns null when the apk is missing or cannot be parsed; otherwise its versionCode is
        // the current version sent to the server.
        PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(pluginFilePath, PackageManager.GET_ACTIVITIES);
        if (packageInfo == null) {
            // In this case no broadcast is sent, so a receiver waiting for action.update hears
            // nothing.
            stopSelf();
            return;
        }

        GamePluginDownload.checkPluginVersion(this, GameConfigs.GAMEID, packageInfo.versionCode, new GamePluginDownload.PPSPluginUpdateListener() {
            @Override
            public void onUpdate(String url, String plugin_version, String force_update) {
                GameLog.log_i(GameConfigs.PLUGIN_FILE_NAME + " 发现新版本");
                // Requires more than FREE_MB megabytes free on external storage before
                // downloading.
                if (!GamePluginDownload.isAvaiableSpace()) {
                    sendUpdate(false);
                    return;
                }
                GamePluginDownload.downloadPlugin(GamePluginUpdateService.this, GameConfigs.PLUGIN_FILE_NAME, url, plugin_version, force_update, new GamePluginDownload.PPSPluginDownloadListener() {
                    @Override
                    public void onSuccess(File file) {
                        GameLog.log_i("更新完成");
                        sendUpdate(true);
                    }

                    @Override
                    public void onFail() {
                        GameLog.log_i("更新失败");
                        sendUpdate(false);
                    }
                });
            }

            @Override
            public void onFail() {
                // checkPluginVersion calls onFail for any empty result, including network, JSON
                // and non-https URL failures, not only when no newer version exists.
                GameLog.log_i(GameConfigs.PLUGIN_FILE_NAME + " 当前是最新版本");
                sendUpdate(false);
            }
        });
    }

    private void sendUpdate(boolean updated) {
        Intent intent = new Intent(ACTION_UPDATE);
        intent.putExtra("update", String.valueOf(updated));
        sendBroadcast(intent);
        // Every path that reaches sendUpdate also stops the service, so the broadcast marks the
        // end of the run.
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
