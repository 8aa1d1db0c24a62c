/*
 * Walks GameAdPlatform's init through four states of the PPSGameSingleAdSDK plugin. First nothing
 * is installed or offered; then an installed file whose recorded MD5 matches cannot load; then
 * GameServer offers the plugin and it is downloaded; then a stale recorded MD5 forces one more
 * download. Each init goes through the init helper, which clears results and waits for one
 * callback. Last, it checks that the video list and each show call reach the GameAdApiImpl held in
 * the static api field.
 */
package com.selnorio.single.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.pps.gamead.activity.GameAdApiImpl;
import com.selnorio.example.ExampleGameActivity;
import com.selnorio.example.GameDevice;
import com.selnorio.plugin.utils.GamePluginDownload;
import com.selnorio.stubs.GameServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** GameAdPlatform downloads PPSGameSingleAdSDK when missing or not matching, then hands the ad calls on. */
@RunWith(RobolectricTestRunner.class)
public class GameAdPlatformTest {

    /**
     * Local to this test, unlike ExampleGameActivity.results; each init clears it so index 0 is
     * that init's outcome.
     */
    private final List<String> results = new ArrayList<>();

    private void init(Activity game) throws Exception {
        results.clear();
        GameAdPlatform.getInstance().initGameAdSDK(game, ExampleGameActivity.GAME_ID, new SDKInitListener() {
            @Override
            public void onSuccess() {
                results.add("init");
            }

            @Override
            public void onFail(String errMsg) {
                results.add("fail " + errMsg);
            }
        });
        GameDevice.until(() -> !results.isEmpty());
    }

    @Test
    public void downloadedWhenMissingOrNotMatchingThenAdsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameDevice.prepare(true);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        init(game);
        // With no file and no offer, init fails at the version check.
        assertEquals("fail checkPluginVersion fail", results.get(0));

        File broken = GameDevice.plugin("PPSGameSingleAdSDK");
        Files.write(broken.toPath(), new byte[] {1, 2, 3});
        // Recording the broken file's own MD5 makes it look current, so it is not replaced and
        // loading fails.
        GamePluginDownload.savePluginMd5(app, GamePluginDownload.getFileMD5(broken), "5.8.0");
        init(game);
        assertEquals("fail plugin load  error", results.get(0));
        // Deleting the broken file lets the next init download the offered plugin.
        assertTrue(broken.delete());

        GameServer.offer(ExampleGameActivity.GAME_ID, "5.8.0", 1, new File(GameDevice.ASSETS, "ad_plugin.apk"), "0");
        init(game);
        assertEquals("init", results.get(0));
        File plugin = GameDevice.plugin("PPSGameSingleAdSDK");
        assertEquals(GamePluginDownload.getFileMD5(plugin), GamePluginDownload.getPluginMd5(app));
        // The version now comes from the loaded plugin, not the entry class.
        assertEquals("v5.8.2", GameAdPlatform.getInstance().getSDKVersion(game));

        // A recorded MD5 of "0000" matches nothing, so the next init fetches the file again, and
        // /plugin/file/ requests grow by exactly one.
        GamePluginDownload.savePluginMd5(app, "0000", "5.8.0");
        int downloads = GameServer.requests("/plugin/file/").size();
        init(game);
        assertEquals("init", results.get(0));
        assertEquals(downloads + 1, GameServer.requests("/plugin/file/").size());

        GameAdPlatform.getInstance().getVideoAdList(game, new VideoAdCallback() {
            @Override
            public void onSuccess(String msg) {
                results.add(msg);
            }

            @Override
            public void onFail(String msg) {
                results.add("fail " + msg);
            }
        });
        // Read straight after the call with no waiting, so the plugin's callback has run before
        // getVideoAdList returns.
        assertTrue(results.get(1).contains("video_4004"));
        GameAdPlatform.getInstance().showVideoAdView(game, "g1");
        GameAdPlatform.getInstance().showPopUpAdView(game);
        GameAdPlatform.getInstance().showBannerAdView(game);
        GameAdPlatform.getInstance().showRecommondAdView(game);
        // The plugin keeps each shown view in its shown list, read back through the static api
        // field.
        GameAdApiImpl ads = ReflectionHelpers.getStaticField(GameAdPlatform.class, "api");
        assertEquals(List.of("video:g1", "popUp", "banner", "recommond"), ads.shown);
    }
}
