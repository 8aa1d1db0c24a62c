/*
 * Test game activity: onCreate builds an ExamplePlatform and stores the init listener's outcome in
 * the static result that the tests poll. ExamplePlatform sets GAMEID and the listener, then either
 * prepares the plugin at once or asks for permissions first, and replaces plugin loading with a
 * check that the file parses as a package archive.
 */
package com.selnorio.example;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.iqiyi.sdk.listener.GamePlatformInitListener;
import com.iqiyi.sdk.platform.PermissionCheckActivity;
import com.selnorio.BasePlatform;
import com.selnorio.plugin.utils.GameConfigs;

import java.io.File;

/** The example game: its platform class prepares 001's plugin (from the game's assets) and prints what comes back. */
public class ExampleGameActivity extends Activity {

    public static final String GAME_ID = "1001";
    /**
     * Null means no answer yet; afterwards "success", or "fail: " followed by the listener's
     * message.
     */
    public static String result;

    /** The SDK's platform class: BasePlatform's plugin preparation, with the game's own loader. */
    public static class ExamplePlatform extends BasePlatform {
        public void initPlatform(Activity activity, String gameId, GamePlatformInitListener initListener) {
            GameConfigs.GAMEID = gameId;
            // Set before branching so both the download path and the permission path can report to
            // it.
            listener = initListener;
            if (PermissionCheckActivity.checkPermission(activity)) {
                handleDownload(activity, gameId);
            } else {
                startPermissionsActivity(activity);
            }
        }

        @Override
        protected boolean loadPlugin(Activity activity, String gameid, File pluginFile) {
            PackageInfo info = activity.getPackageManager().getPackageArchiveInfo(pluginFile.getPath(), 0);
            // A file that is not a readable package gives null and so a failed load.
            if (info == null) return false;
            System.out.println("plugin loaded: " + info.packageName + " " + info.versionName + " (" + info.versionCode + ")");
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        result = null;
        // Only an empty name is defaulted, so a test's "absent" is kept.
        if (GameConfigs.PLUGIN_FILE_NAME.isEmpty()) GameConfigs.PLUGIN_FILE_NAME = "com.ppsgame.sdk";
        new ExamplePlatform().initPlatform(this, GAME_ID, new GamePlatformInitListener() {
            @Override
            public void onSuccess() {
                result = "success";
                System.out.println("init: success");
            }

            @Override
            public void onFail(String message) {
                result = "fail: " + message;
                System.out.println("init: fail " + message);
            }
        });
    }
}
