/*
 * Starts the example game so its onCreate initialises KIYUGamePlatform from the asset plugin. It
 * then checks the recorded MD5 and the start of the update service, and that each handed-on call
 * gives the expected return code or listener line. Last, it sends the update broadcast with "true"
 * and expects SDKService to be started with action extra 19.
 */
package com.belvifen.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.gamesdk.tw.controller.OpenController;
import com.gamesdk.tw.polling.SDKService;
import com.iqiyi.sdk.platform.GamePlatformConstans;
import com.selnorio.example.ExampleGameActivity;
import com.selnorio.example.GameDevice;
import com.selnorio.plugin.GamePluginUpdateService;
import com.selnorio.plugin.utils.GamePluginDownload;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** KIYUGamePlatform prepares PPSGameSDK_tw from the game's asset, loads it and hands the game's calls on. */
@RunWith(RobolectricTestRunner.class)
public class KIYUGamePlatformTest {

    @Test
    public void preparedLoadedCallsHandedOnAndUpdateStartsThePluginService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // prepare(true) grants the storage and phone permissions and resets GameServer with the
        // game registered, so init can copy the plugin and report.
        GameDevice.prepare(true);
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        List<String> results = ExampleGameActivity.results;
        // until pumps the main looper until the init listener's success line has been printed into
        // results.
        GameDevice.until(() -> results.contains("kiyu init: success"));
        assertEquals(GamePlatformConstans.Country.Taiwan, GamePlatformConstans.defaultCountry);
        assertEquals("v5.8.0", GamePlatformConstans.SDKVERSION);
        // The MD5 kept in preferences must equal the copied plugin file's MD5, showing the asset
        // was copied and recorded.
        assertEquals(GamePluginDownload.getFileMD5(GameDevice.plugin("PPSGameSDK_tw")), GamePluginDownload.getPluginMd5(app));
        // getNextStartedService takes this start off the queue, so the later read sees only the
        // service that the broadcast starts.
        assertEquals(GamePluginUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        KIYUGamePlatform kiyu = KIYUGamePlatform.getInstance();
        assertEquals("5.8.0", kiyu.getSDKVersion());
        kiyu.kiyuUserLogin(game, ExampleGameActivity.PRINT);
        assertTrue(kiyu.isLogin());
        assertEquals(10, kiyu.createRole(game, "s1"));
        kiyu.payment(game, "s1", "role1", 60, "dev", ExampleGameActivity.PRINT);
        // OpenController's payment approval is a static switch: payment before it reports code 3,
        // and mycardPay after it reports 2.
        OpenController.setPaymentApproved(true);
        kiyu.mycardPay(game, "s1", "role1", 90, "dev", ExampleGameActivity.PRINT);
        assertEquals(21, kiyu.googlePlay(game, "sku1", 30, "role1", "s1", "data", ExampleGameActivity.PRINT));
        // subList starts at 1 to skip the init success line that onCreate's listener put at index
        // 0.
        assertEquals(List.of("kiyu: 1 tw_4004", "kiyu: 3 role1@s1:60", "kiyu: 2 role1@s1:90", "kiyu: 21 sku1"),
                results.subList(1, results.size()));

        game.sendBroadcast(new Intent(GamePluginUpdateService.ACTION_UPDATE).putExtra("update", "true"));
        // Idling the main looper delivers the broadcast to its receiver before the started service
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SDKService.class.getName(), started.getComponent().getClassName());
        assertEquals(19, started.getIntExtra("action", 0));
    }
}
