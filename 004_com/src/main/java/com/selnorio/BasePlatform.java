/*
 * Gets a plugin APK into place and loads it, reporting the outcome to a shared static init
 * listener. Once permission is granted, handleDownload reuses an existing plugin file whose stored
 * MD5 and SDK version match. Otherwise it copies the bundled asset to the plugin path. Either way
 * it posts a delayed message to the handler, which loads the plugin and starts the update service
 * before notifying the listener. If the asset copy fails, downloadPlugin fetches the plugin
 * remotely, verifies it and loads it directly.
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
	 * Static, so every instance shares it; the permission, handler and copy paths all report to
	 * it, and copyPluginToSDCard hands it on to downloadPlugin.
	 */
	protected static GamePlatformInitListener listener = null;
	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Activity activity = (Activity) msg.obj;
			// Rebuilds the same path handleDownload uses: plugin directory, slash, configured file
			// name, then ".apk".
			File pluginFile = new File(GamePluginDownload.getPluginPath(activity) + "/" + GameConfigs.PLUGIN_FILE_NAME + ".apk");
			if (loadPlugin(activity, GameConfigs.GAMEID, pluginFile)) {
				// The update service is started only after a successful load, and before the
				// listener hears of success.
				Intent intent = new Intent(activity, GamePluginUpdateService.class);
				activity.startService(intent);
				if (listener != null) {
					listener.onSuccess();
				}
			} else if (listener != null) {
				listener.onFail("plugin load  error");
			}
		};
	};

	/**
	 * Failures and success here go to the listenr parameter, not the static field; the dialog is
	 * dismissed in every callback.
	 */
	protected void downloadPlugin(final Activity activity, final String gameid, final GamePlatformInitListener listenr,
			final File pluginFile) {
		// Ensures the plugin directory exists before the version check and download begin.
		if (!pluginFile.getParentFile().exists()) {
			pluginFile.getParentFile().mkdirs();
		}

		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(GameConfigs.getLoadingString());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setIndeterminate(false);
		// Both cancel options are off, so only the dismiss calls in the callbacks below close the
		// spinner.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		GamePluginDownload.checkPluginVersion(activity, gameid, 0, new GamePluginDownload.PPSPluginUpdateListener() {

			@Override
			public void onUpdate(String url, String plugin_version, String force_update) {

				GamePluginDownload.downloadPlugin(activity, GameConfigs.PLUGIN_FILE_NAME, url, plugin_version,
						force_update, new GamePluginDownload.PPSPluginDownloadListener() {

							@Override
							public void onSuccess(File file) {
								GameLog.log_i("downloadPlugin success");
								dialog.dismiss();
								// TextUtils.equals treats two nulls as equal and a single null as
								// different.
								String pluginMd5 = GamePluginDownload.getPluginMd5(activity);
								String pluginFileMd5 = GamePluginDownload.getFileMD5(file);
								String plugin_sdk_version = GamePluginDownload.getPluginSdkVersion(activity);

								// Either an MD5 mismatch or a stored SDK version other than
								// "5.8.0" rejects the file without trying to load it.
								if (!TextUtils.equals(pluginMd5, pluginFileMd5)
										|| (!TextUtils.equals("5.8.0", plugin_sdk_version))) {
									Toast.makeText(activity, GameConfigs.getInitErrorString(), Toast.LENGTH_SHORT)
											.show();
									if (listenr != null) {
										listenr.onFail("plugin file error");
									}
									return;
								}

								// Loaded directly rather than through the handler, so this path
								// does not start the update service.
								if (loadPlugin(activity, gameid, file)) {

									if (listenr != null) {
										listenr.onSuccess();
									}
								} else {
									Toast.makeText(activity, GameConfigs.getInitErrorString(), Toast.LENGTH_SHORT)
											.show();
									if (listenr != null) {
										listenr.onFail("plugin load  error");
									}
								}
							}

							@Override
							public void onFail() {
								GameLog.log_i("downloadPlugin fail");
								dialog.dismiss();
								if (listenr != null) {
									listenr.onFail("download plugin fail");
								}
							}
						});

			}

			@Override
			public void onFail() {
				GameLog.log_i("checkPluginVersion fail");
				dialog.dismiss();
				if (listenr != null) {
					listenr.onFail("download plugin fail");
				}
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected boolean loadPlugin(Activity activity, String gameid, File plugin) {
		return false;

	};

	/**
	 * The callback is registered statically on the permission activity before it is started;
	 * onAllow continues with handleDownload using the configured game id.
	 */
	protected void startPermissionsActivity(final Activity activity) {
		GameLog.log_i("startPermissionsActivity");
		GamePlatformCheckPermissionListener per_listener = new GamePlatformCheckPermissionListener() {
			@Override
			public void onDeny() {
				Toast.makeText(activity, GameConfigs.getUnPermissionString(), Toast.LENGTH_SHORT).show();
				if (listener != null) {
					listener.onFail(GameConfigs.getUnPermissionString());
				}
			}

			@Override
			public void onAllow() {
				handleDownload(activity, GameConfigs.GAMEID);
			}
		};

		PermissionCheckActivity.setPermissionListener(per_listener);
		Intent intent = new Intent();
		intent.setClass(activity, PermissionCheckActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * In debug builds an existing file is loaded with no checks. Otherwise a file whose MD5
	 * matches the stored one but whose stored SDK version differs is replaced by the bundled
	 * asset, as is a missing file.
	 */
	protected void handleDownload(final Activity activity, final String gameid) {
		final File pluginFile = new File(GamePluginDownload.getPluginPath(activity) + "/" + GameConfigs.PLUGIN_FILE_NAME
				+ ".apk");
		if (pluginFile.exists()) {

			if (!GamePlatformConstans.DEBUG) {
				String pluginMd5 = GamePluginDownload.getPluginMd5(activity);
				String pluginFileMd5 = GamePluginDownload.getFileMD5(pluginFile);
				String plugin_sdk_version = GamePluginDownload.getPluginSdkVersion(activity);

				if (pluginMd5.equalsIgnoreCase(pluginFileMd5)
						&& "5.8.0".equalsIgnoreCase(plugin_sdk_version)) {
					Message msg = new Message();
					msg.obj = activity;
					// Loading waits 3000 ms here; the copy path waits 1000 ms.
					handler.sendMessageDelayed(msg, 3000);
				} else {

					// Without free space nothing is copied and the failure goes to the static
					// listener with the space error text.
					if (GamePluginDownload.isAvaiableSpace()) {
						copyPluginToSDCard(activity, gameid, pluginFile);

					} else {
						Toast.makeText(activity, GameConfigs.getSpaceErrorString(), Toast.LENGTH_SHORT).show();

						if (listener != null) {
							listener.onFail(GameConfigs.getSpaceErrorString());
						}
					}

				}
			} else {
				Message msg = new Message();
				msg.obj = activity;
				handler.sendMessageDelayed(msg, 3000);
			}
		} else {
			if (GamePluginDownload.isAvaiableSpace()) {
				copyPluginToSDCard(activity, gameid, pluginFile);

			} else {
				Toast.makeText(activity, GameConfigs.getSpaceErrorString(), Toast.LENGTH_SHORT).show();

				if (listener != null) {
					listener.onFail(GameConfigs.getSpaceErrorString());
				}
			}
		}
	}

	/**
	 * Overwrites the plugin file with the bundled .zip asset, then stores its MD5 with the version
	 * string, so the next handleDownload finds matching values and reuses the file.
	 */
	protected void copyPluginToSDCard(final Activity activity, final String gameid, File pluginFile) {
		GameLog.log_i("copyPluginToSDCard");
		if (!pluginFile.getParentFile().exists()) {
			pluginFile.getParentFile().mkdirs();
		}

		if (pluginFile.exists()) {
			pluginFile.delete();
		}

		InputStream myInput = null;
		OutputStream myOutput = null;

		try {
			myOutput = new FileOutputStream(pluginFile);
			myInput = activity.getAssets().open(GameConfigs.PLUGIN_FILE_NAME + ".zip");

			// Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
			byte[] buffer = new byte[1024];
			int length = myInput.read(buffer);
			while (length > 0) {
				myOutput.write(buffer, 0, length);
				length = myInput.read(buffer);
			}
			myOutput.flush();

			// The hash is taken after flush so it covers every byte written.
			String pluginFileMd5 = GamePluginDownload.getFileMD5(pluginFile);
			GamePluginDownload.savePluginMd5(activity, pluginFileMd5, "5.8.0");

			GameLog.log_i("copyPluginToSDCard success");
			Message msg = new Message();
			msg.obj = activity;
			handler.sendMessageDelayed(msg, 1000);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			downloadPlugin(activity, gameid, listener, pluginFile);
			GameLog.log_i("copyPluginToSDCard FileNotFoundException");
		} catch (IOException e) {
			e.printStackTrace();
			downloadPlugin(activity, gameid, listener, pluginFile);
			GameLog.log_i("copyPluginToSDCard IOException");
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

}
