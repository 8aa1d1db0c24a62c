package com.selnorio.example;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.iqiyi.sdk.service.GamePlatformService;
import com.selnorio.stubs.GameServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The device the example game runs on: storage mounted with free space, permissions as asked, the game's
 * servers up, and GamePlatformService's binder registered for bindService as Android would hand it over.
 */
public final class GameDevice {

    /**
     * granted decides whether both WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE are granted or both
     * denied.
     */
    public static void prepare(boolean granted) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 100000 available blocks make isAvaiableSpace pass for any block size of 221 bytes or
        // more: 221 × 100000 = 22100000 bytes, which is 21 MB after integer division, above
        // FREE_MB of 20.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (granted) {
            shadowOf(app).grantPermissions(permissions);
        } else {
            shadowOf(app).denyPermissions(permissions);
        }
        Intent intent = new Intent(app, GamePlatformService.class);
        GamePlatformService service = Robolectric.buildService(GamePlatformService.class, intent).create().get();
        // bindService for GamePlatformService then hands back this binder; the service was built
        // with create(), so its onCreate has run.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GamePlatformService.class), service.onBind(intent));
        GameServer.start();
        // Reset after start so requests from earlier tests cannot match, and the game is
        // registered after the reset so it survives.
        GameServer.reset();
        GameServer.game(ExampleGameActivity.GAME_ID, "Example", "q3", "1", "2");
    }

    /** Runs the main looper (and its clock) until done holds; background tasks run on their own threads. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // The 20s limit is wall-clock time; the looper clock moves 100ms per round, independently
        // of it.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives background threads time to progress between looper rounds.
            Thread.sleep(20);
        }
    }
}
