/*
 * Drives GamePlatform through the example game under Robolectric and checks return codes and the
 * lines the game appends to ExampleGameActivity.results. setUp prepares the device, launches the
 * game and waits for "init: success" before any test runs. OpenController.current() serves two
 * roles: pushing plugin-side events such as exit or force update, and reading what the SDK
 * forwarded, such as pause counts or read messages. Answers are posted to the main looper, so
 * tests call idle() before asserting on results.
 */
package com.iqiyi.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.iqiyi.sdk.listener.GameBindPhoneCallBack;
import com.iqiyi.sdk.listener.QIYIInfoCallBack;
import com.selnorio.example.ExampleGameActivity;
import com.selnorio.example.GameDevice;
import com.selnorio.sdk.controller.OpenController;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game's calls through GamePlatform, the service and the plugin, answers on the UI thread. */
@RunWith(RobolectricTestRunner.class)
public class GamePlatformCallsTest {

    private final GamePlatform platform = GamePlatform.getInstance();
    private ActivityController<ExampleGameActivity> controller;
    private ExampleGameActivity game;
    /**
     * Shared static list that is never cleared here, so assertions use contains or the list's tail
     * and don't depend on earlier entries.
     */
    private final List<String> results = ExampleGameActivity.results;

    @Before
    public void setUp() throws Exception {
        GameDevice.prepare(true);
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
        GameDevice.until(() -> results.contains("init: success"));
        // The approval switch is static, so it is reset to false before every test; that way
        // paymentUnpaidUnlessSwitched starts unpaid whatever ran earlier.
        OpenController.setPaymentApproved(false);
    }

    /**
     * Runs every task queued on the main looper, which is where the SDK delivers its callbacks.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void accountLoginChangeLogout() throws Exception {
        // Changing account before any login is cancelled and leaves the user logged out.
        platform.iqiyiChangeAccount(game);
        idle();
        assertTrue(results.contains("changeAccountCancle"));
        assertFalse(platform.isLogin());
        // Login returns its code at once; the uid line only appears once idle() has delivered the
        // callback.
        assertEquals(GameSDKResultCode.SUCCESSCODE, platform.iqiyiUserLogin(game));
        idle();
        assertTrue(results.contains("login: 1 3003_8.8.0"));
        assertTrue(platform.isLogin());
        assertFalse(platform.getQIYIType().getBoolean("thirdLoginHidden"));
        // hideThirdLoginType is reflected straight into getQIYIType without any looper turn.
        platform.hideThirdLoginType(true);
        assertTrue(platform.getQIYIType().getBoolean("thirdLoginHidden"));
        platform.iqiyiChangeAccount(game);
        idle();
        // A second account change reports a new uid, the first one with "_next" appended.
        assertTrue(results.contains("changeAccount: 1 3003_8.8.0_next"));
        platform.iqiyiUserLogout(game);
        idle();
        assertTrue(results.contains("logout"));
        assertFalse(platform.isLogin());
        // An exit pushed from the plugin side reaches the game as "exitGame".
        OpenController.current().pushExitGame();
        idle();
        assertTrue(results.contains("exitGame"));
    }

    @Test
    public void paymentUnpaidUnlessSwitched() {
        platform.iqiyiUserLogin(game);
        // Without approval the last two results must be exactly "payment: 3" and then
        // "leavePlatform", in that order.
        platform.iqiyiPayment(game, 6, "role1", "s1", "data", "order1");
        idle();
        assertEquals(List.of("payment: 3", "leavePlatform"), results.subList(results.size() - 2, results.size()));
        OpenController.setPaymentApproved(true);
        platform.iqiyiPayment(game, 6, "role1", "s1", "data", "order2");
        idle();
        assertTrue(results.contains("payment: 2"));
    }

    @Test
    public void createRoleAndEnterGameReturnThePluginsAnswer() {
        platform.iqiyiUserLogin(game);
        // These calls return the plugin's answer synchronously: an empty server id in enterGame
        // gives SERVERIDERROR.
        assertEquals(GameSDKResultCode.SUCCESSCODE, platform.createRole(game, "s1", "east", "role1"));
        assertEquals(GameSDKResultCode.SERVERIDERROR, platform.enterGame(game, "", "east", "role1"));
    }

    @Test
    public void userInfoAsJsonAndOnTheUiThread() throws Exception {
        platform.iqiyiUserLogin(game);
        assertTrue(platform.getQIYIType().getBoolean("isLogin"));
        final List<JSONObject> infos = new ArrayList<>();
        QIYIInfoCallBack callBack = new QIYIInfoCallBack() {
            @Override
            public void onResult(JSONObject qiyiUserInfo) {
                // Each answer must arrive on the main thread; the assert runs inside the callback
                // when idle() delivers it.
                assertTrue(Looper.getMainLooper().isCurrentThread());
                infos.add(qiyiUserInfo);
            }
        };
        platform.getQIYIInfoAsync(game, callBack);
        platform.getQIYIUserInfoRealTime(game, callBack);
        idle();
        // One answer per request; the second one delivered must carry the logged-in uid.
        assertEquals(2, infos.size());
        assertEquals("3003_8.8.0", infos.get(1).getString("uid"));
    }

    @Test
    public void qqAndWeChatLogin() throws Exception {
        platform.initQQLogin("qq100", "union", "");
        platform.initWeChatLogin("wx100", "union");
        JSONObject info = platform.getQIYIType();
        assertEquals("qq100", info.getString("qqAppId"));
        assertEquals("wx100", info.getString("weChatAppId"));
        // A share response is not an auth response, so it must not log anyone in.
        platform.weChatOauthResp(new SendMessageToWX.Resp());
        idle();
        assertFalse(platform.isLogin());
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "abc";
        auth.errCode = 0;
        // An auth response with errCode 0 logs in with a uid built from its code, "abc" giving
        // "wx_abc".
        platform.weChatOauthResp(auth);
        idle();
        assertTrue(results.contains("login: 1 wx_abc"));
    }

    @Test
    public void lifecycleForTheGameActivityOnly() throws Exception {
        // The launch extra is read from the game's intent and also forwarded to the plugin.
        game.setIntent(new Intent().putExtra("open_app_from", "iqiyi_game_center"));
        assertTrue(platform.isLaunchFromGameCenter(game));
        assertTrue(OpenController.current().launchFromGameCenter);
        platform.iqiyiUserLogin(game);
        platform.initSliderBar(game);
        GameDevice.until(() -> OpenController.current().sliderBar);
        // Advances three seconds so delayed slider-bar work finishes before the lifecycle calls.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        controller.pause();
        controller.resume();
        assertEquals(1, OpenController.current().paused);
        assertEquals(1, OpenController.current().resumed);
        // Pausing an unrelated Activity must not be counted, so paused stays at 1.
        Robolectric.buildActivity(Activity.class).setup().pause();
        assertEquals(1, OpenController.current().paused);
        controller.pause().stop().destroy();
        // Destroying the game unbinds the service connection.
        assertFalse(shadowOf(game.getApplication()).getUnboundServiceConnections().isEmpty());
    }

    @Test
    public void sdkExitUnbindsTheService() throws Exception {
        OpenController.current().pushExit(1);
        idle();
        assertTrue(shadowOf(game.getApplication()).getUnboundServiceConnections().size() > 0);
    }

    @Test
    @SuppressWarnings("removal")
    public void forceUpdateCancelFinishesTheGame() throws Exception {
        OpenController.current().pushForceUpdateCancel();
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("the game exits here");
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        } catch (SecurityException exited) {
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(game.isFinishing());
    }

    @Test
    public void antiIndulgeSendsTheMessageOrTheDefault() {
        // A non-empty message is forwarded as is; an empty one is replaced by a built-in rest
        // reminder.
        platform.antiIndulge("rest now");
        assertEquals("rest now", OpenController.current().antiIndulge);
        platform.antiIndulge("");
        assertEquals("账号已达防沉迷时长，请注意休息！", OpenController.current().antiIndulge);
    }

    @Test
    public void customServiceAndPhoneBinding() {
        platform.openCustomServer();
        assertEquals(1, OpenController.current().customServiceOpened);
        final List<String> bind = new ArrayList<>();
        GameBindPhoneCallBack callBack = new GameBindPhoneCallBack() {
            @Override
            public void onBindPhoneSuccess(String phoneNum) {
                bind.add("success " + phoneNum);
            }

            @Override
            public void onBindPhoneFail() {
                bind.add("fail");
            }

            @Override
            public void onAlreadyBind() {
                bind.add("already");
            }
        };
        // Before login, binding fails; after login the first bind succeeds with the uid and the
        // second reports the phone as already bound.
        platform.launchPhoneBindView(callBack);
        platform.iqiyiUserLogin(game);
        platform.launchPhoneBindView(callBack);
        platform.launchPhoneBindView(callBack);
        idle();
        assertEquals(List.of("fail", "success 3003_8.8.0", "already"), bind);
    }
}
