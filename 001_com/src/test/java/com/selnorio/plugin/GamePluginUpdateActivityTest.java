/*
 * Tests the forced-update activity: the hint screen with target and current versions, the failure
 * screen with retry and cancel, a failure after progress has reached 99, and a successful update
 * that relaunches the game. Each test registers a NotificationManager listener whose callOn
 * increments notified, and leaving the screen by cancel or success is expected to call it once.
 * open starts the activity with the download url, the target plugin_version and the current
 * versionName; shown reads the fragment in the container to tell which screen is up.
 */
package com.selnorio.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pps.dynamicload.library.R;
import com.selnorio.example.ExampleGameActivity;
import com.selnorio.example.GameDevice;
import com.selnorio.plugin.fragment.UpdateFailFragment;
import com.selnorio.plugin.fragment.UpdatingFragment;
import com.selnorio.plugin.utils.GamePluginDownload;
import com.selnorio.plugin.utils.NotificationManager;
import com.selnorio.stubs.GameServer;

import java.io.File;
import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The forced-update screens. */
@RunWith(RobolectricTestRunner.class)
public class GamePluginUpdateActivityTest {

    /**
     * Counts callOn calls made during one test.
     */
    private int notified;

    @Before
    public void setUp() throws Exception {
        GameDevice.prepare(true);
        notified = 0;
        // The manager is a singleton that outlives each test, so earlier listeners are removed
        // before this test's counter is added.
        NotificationManager.getInstance().removeNotify();
        NotificationManager.getInstance().addNotify(new NotificationManager.Notify() {
            @Override
            public void callOn() {
                notified++;
            }

            @Override
            public void callOff() {
            }
        });
    }

    private GamePluginUpdateActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePluginUpdateActivity.class)
                .putExtra("url", url).putExtra("plugin_version", "01015000").putExtra("versionName", "v1.2.0");
        return Robolectric.buildActivity(GamePluginUpdateActivity.class, intent).setup().get();
    }

    private static Fragment shown(GamePluginUpdateActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.ppsgame_fragment_container);
    }

    @Test
    public void hintShowsTargetAndCurrentVersionAndCancelFinishes() {
        // Nothing is served at none.apk, so any download from this url fails.
        GamePluginUpdateActivity activity = open("https://gameapi.example/plugin/file/none.apk");
        assertEquals("1.50.0", ((TextView) activity.findViewById(R.id.update_version_No)).getText().toString());
        assertEquals("1.2.0", ((TextView) activity.findViewById(R.id.cur_version_No)).getText().toString());
        // Cancel finishes the screen and notifies once.
        activity.findViewById(R.id.button_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, notified);
    }

    @Test
    public void failedUpdateShowsFailScreenWithRetryAndCancel() throws Exception {
        GamePluginUpdateActivity activity = open("https://gameapi.example/plugin/file/none.apk");
        // Ensure starts the download; its failure replaces the screen with the fail fragment.
        activity.findViewById(R.id.button_ensure).performClick();
        GameDevice.until(() -> shown(activity) instanceof UpdateFailFragment);
        activity.findViewById(R.id.update_fail_retry).performClick();
        // Retry first shows the updating fragment again and then, after the second failure, the
        // fail fragment.
        GameDevice.until(() -> shown(activity) instanceof UpdatingFragment);
        GameDevice.until(() -> shown(activity) instanceof UpdateFailFragment);
        activity.findViewById(R.id.update_fail_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, notified);
    }

    @Test
    public void networkErrorAfterTheProgressReached99ShowsFailScreen() throws Exception {
        GamePluginUpdateActivity activity;
        // Holding the class lock keeps the server's answer back until the progress bar reads 99;
        // leaving the block releases it and the failure arrives.
        synchronized (GameServer.class) { // the server answers only once the progress has reached 99
            activity = open("https://gameapi.example/plugin/file/none.apk");
            activity.findViewById(R.id.button_ensure).performClick();
            GameDevice.until(() -> {
                // The bar exists only once the updating fragment is shown, hence the null check.
                ProgressBar progress = activity.findViewById(R.id.updating_progress);
                return progress != null && progress.getProgress() == 99;
            });
        }
        GameDevice.until(() -> shown(activity) instanceof UpdateFailFragment);
    }

    @Test
    @SuppressWarnings("removal")
    public void successfulUpdateRelaunchesTheGame() throws Exception {
        File update = new File(GameDevice.ASSETS, "plugin_v2.apk");
        // Version code 2 offered as a forced update ("1").
        GameServer.offer(ExampleGameActivity.GAME_ID, "6.3.0", 2, update, "1");
        checkForcedUpdate();
        GamePluginUpdateActivity activity = open("https://gameapi.example/plugin/file/plugin_v2.apk");
        // The success path exits the process; this security manager turns that exit into an
        // exception so the test JVM survives, and allows every other permission check, including
        // restoring the previous manager.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("the game exits here");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            activity.findViewById(R.id.button_ensure).performClick();
            // Completion shows up as the single notify.
            GameDevice.until(() -> notified == 1);
        } finally {
            System.setSecurityManager(previous);
        }
        // After a successful update the game's activity is started again.
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExampleGameActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    /** The forced update's answer, as the update service asked it before opening this screen. */
    private void checkForcedUpdate() throws Exception {
        // A one-element array so the anonymous listener can set it.
        final boolean[] asked = {false};
        // Asks for game 1001 with version code 1 and waits only until onUpdate runs.
        GamePluginDownload.checkPluginVersion(RuntimeEnvironment.getApplication(),
                ExampleGameActivity.GAME_ID, 1, new GamePluginDownload.PPSPluginUpdateListener() {
                    @Override
                    public void onUpdate(String downloadUrl, String version, String force_update) {
                        asked[0] = true;
                    }

                    @Override
                    public void onFail() {
                    }
                });
        GameDevice.until(() -> asked[0]);
    }
}
