/*
 * Checks in the background for a newer plugin and is started after a successful load. It reads the
 * version code of the local plugin APK and asks the server through checkPluginVersion. It then
 * stops itself on every outcome: after opening the update activity for a forced update, after a
 * silent download for an optional one, when space is short, or when no update is reported.
 */
package com.selnorio.plugin;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.widget.Toast;

import com.selnorio.plugin.utils.GameConfigs;
import com.selnorio.plugin.utils.GameLog;
import com.selnorio.plugin.utils.GamePluginDownload;
import com.selnorio.plugin.utils.KPILog;
import com.selnorio.plugin.utils.NotificationManager;

import java.io.File;

public class GamePluginUpdateService extends Service{
	
	public static final String ACTION_UPDATE = "action.update";
	
	@Override
	public void onCreate() {
		super.onCreate();
		GameLog.log_i("PluginUpdateService onCreate");
		String pluginFilePath = GamePluginDownload.getPluginPath(this) + "/" + GameConfigs.PLUGIN_FILE_NAME + ".apk";
		PackageManager packageManager = getPackageManager();
		// Reads the APK's manifest without installing it. A null result means the file is absent
		// or unreadable, and the service ends at once.
		PackageInfo packageInfo = packageManager.getPackageArchiveInfo(pluginFilePath, PackageManager.GET_ACTIVITIES);
		if (packageInfo == null){
			stopSelf();
			return;
		}
		
		final int versionCode = packageInfo.versionCode;
		final String versionName = packageInfo.versionName;
		
		//检测插件更新
		KPILog.beginLog(KPILog.CHECK_PLUGIN_TIME);
		// The CHECK_PLUGIN_TIME log started above is ended in both callbacks.
		GamePluginDownload.checkPluginVersion(this, GameConfigs.GAMEID, versionCode, new GamePluginDownload.PPSPluginUpdateListener() {
			@Override
			public void onUpdate(final String url,final String plugin_version, final String force_update) {
				KPILog.endLog(KPILog.CHECK_PLUGIN_TIME);
				GameLog.log_i("com.ppsgame.sdk 发现新版本");
				// If there is too little space, the update is dropped and the notification
				// removed.
				if (!GamePluginDownload.isAvaiableSpace()){
					Toast.makeText(GamePluginUpdateService.this, GameConfigs.getSpaceErrorString(), Toast.LENGTH_SHORT).show();
					NotificationManager.getInstance().removeNotify();
					stopSelf();
				} else {
					// Only the exact string "1" forces an update. Any other value takes the silent
					// download path.
					if (force_update.equals("1")){
						Intent intent = new Intent(getBaseContext(),GamePluginUpdateActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("plugin_version", plugin_version);
						intent.putExtra("versionName", versionName);
						// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
						// a non-activity context.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getApplication().startActivity(intent);
						stopSelf();
					} else {
						NotificationManager.getInstance().removeNotify();
						KPILog.beginLog(KPILog.PLUGIN_DOWNLOAD_TIME);
						// Downloads without showing anything to the user. Both outcomes only log
						// and stop the service.
						GamePluginDownload.downloadPlugin(GamePluginUpdateService.this, GameConfigs.PLUGIN_FILE_NAME, url, plugin_version, force_update, new GamePluginDownload.PPSPluginDownloadListener() {
							@Override
							public void onSuccess(File file) {
								KPILog.endLog(KPILog.PLUGIN_DOWNLOAD_TIME);
								GameLog.log_i("更新完成");
								stopSelf();
							}
							
							@Override
							public void onFail(int failCode) {
								GameLog.log_i("更新失败");
								stopSelf();
							}
						});
					}
				}
			}

			@Override
			public void onFail() {
				// Any failure of the check is logged as already up to date and ends both the
				// timing and the service.
				KPILog.endLog(KPILog.CHECK_PLUGIN_TIME);
				GameLog.log_i("com.ppsgame.sdk 当前是最新版本");
				//移除通知
				NotificationManager.getInstance().removeNotify();
				stopSelf();
			}
		});
	}
	
	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
}
