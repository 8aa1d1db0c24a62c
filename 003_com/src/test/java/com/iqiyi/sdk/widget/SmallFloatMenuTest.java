/*
 * Drives the floating menu end to end on a logged-in example game. It reaches private fields of
 * SmallFloatMenu through reflection and feeds raw touches to its view. It checks the resource id
 * of the icon drawable after each state change and idle period. Two drags onto the bottom button
 * then open the hide warning dialog: cancelling keeps the menu shown, and confirming sets isNoShow
 * and detaches it. The test finally polls the stub server for the expected report requests.
 */
package com.iqiyi.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iqiyi.sdk.platform.GamePlatform;
import com.selnorio.example.ExampleGameActivity;
import com.selnorio.example.GameDevice;
import com.selnorio.plugin.utils.CPResourceUtil;
import com.selnorio.plugin.utils.UICommonUtil;
import com.selnorio.sdk.controller.OpenController;
import com.selnorio.stubs.GameServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The floating menu: shown after initSliderBarWithPos, icon by state, tap, idle hiding, drag onto the bottom button. */
@RunWith(RobolectricTestRunner.class)
public class SmallFloatMenuTest {

    private ExampleGameActivity game;

    @Before
    public void setUp() throws Exception {
        // Grants permissions, registers the service binder and restarts the stub game server
        // before the activity is built.
        GameDevice.prepare(true);
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // Login has to wait for init success, because the activity registers its listeners only
        // inside onSuccess.
        GameDevice.until(() -> ExampleGameActivity.results.contains("init: success"));
        GamePlatform.getInstance().iqiyiUserLogin(game);
        GamePlatform.getInstance().initSliderBarWithPos(game, -1, 50);
        // Advancing the virtual clock by 2.1s runs every task posted with a delay up to that
        // point, so the menu is attached before the test starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    private FloatMenuView menuView() {
        // Reads the private sFloatMenuView field by name, so renaming that field breaks these
        // tests at run time rather than at compile time.
        return ReflectionHelpers.getField(SmallFloatMenu.getInstance(game), "sFloatMenuView");
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Uses dispatchTouchEvent so the view's own touch handling runs. The idle afterwards runs
        // anything the handler posted.
        menuView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int icon() {
        ImageView icon = menuView().findViewById(CPResourceUtil.getId(game, "iv_float_menu_icon"));
        // getCreatedFromResId gives the id the drawable was loaded from, which can be compared
        // with CPResourceUtil.getDrawableId.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void shownFollowsStatesOpensSideBarHidesAndDropsOntoBottomButton() throws Exception {
        assertTrue(menuView().isAttachedToWindow());
        WindowManager.LayoutParams at = ReflectionHelpers.getStaticField(SmallFloatMenu.class, "sliderImageButtonWmParams");
        assertEquals(235, at.y);
        // Pushing state 4 is expected to switch the icon to the red-dot menu drawable.
        OpenController.current().pushFloatMenuState(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CPResourceUtil.getDrawableId(game, "icon_side_bar_menu_red_dot"), icon());
        // A down and an up at the same point count as a tap, and the tap is expected to set
        // sideBarPage to 101.
        touch(MotionEvent.ACTION_DOWN, 0, 300);
        touch(MotionEvent.ACTION_UP, 0, 300);
        assertEquals(101, OpenController.current().sideBarPage);
        // Each further 2.1s idle steps the icon on, first to the hide-left drawable and then to
        // the light hide-left drawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(CPResourceUtil.getDrawableId(game, "icon_side_bar_hide_left_red_dot"), icon());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(CPResourceUtil.getDrawableId(game, "icon_side_bar_light_hide_left_red_dot"), icon());

        GameHideFloatMenuWarningDialog dialog = dragOntoBottomButton();
        assertTrue(dialog.isShowing());
        // The negative button must leave isNoShow false and the view still attached.
        dialog.findViewById(CPResourceUtil.getId(game, "game_hide_float_warning_negative_btn")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse((boolean) ReflectionHelpers.getStaticField(SmallFloatMenu.class, "isNoShow"));
        assertTrue(menuView().isAttachedToWindow());

        dialog = dragOntoBottomButton();
        dialog.findViewById(CPResourceUtil.getId(game, "game_hide_float_warning_positive_btn")).performClick();
        // The 600ms idle lets the hide finish before the detach is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue((boolean) ReflectionHelpers.getStaticField(SmallFloatMenu.class, "isNoShow"));
        assertFalse(menuView().isAttachedToWindow());
        // Waits until the stub server has seen a request to this path for each of the three
        // yx_func values.
        GameDevice.until(() -> pingedBack("182") && pingedBack("183") && pingedBack("184"));
    }

    private GameHideFloatMenuWarningDialog dragOntoBottomButton() {
        touch(MotionEvent.ACTION_DOWN, 0, 300);
        // An intermediate move starts the drag before mBottomFloatButton is read and its position
        // is used.
        touch(MotionEvent.ACTION_MOVE, 100, 600);
        BottomFloatButton bottom = ReflectionHelpers.getField(SmallFloatMenu.getInstance(game), "mBottomFloatButton");
        float x = bottom.x_1 + UICommonUtil.dip2px(game, 100); // inside the 250x100dp button
        // The y target is half of the 100dp button height below y_1, plus the status bar height.
        float y = bottom.y_1 + UICommonUtil.dip2px(game, 50) + UICommonUtil.getStatusBarHeight(game);
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // The cast fails if the latest dialog shown is not the warning dialog.
        return (GameHideFloatMenuWarningDialog) ShadowDialog.getLatestDialog();
    }

    private boolean pingedBack(String yxFunc) {
        return GameServer.requests("/v5/yx/yxfc").stream().anyMatch(p -> yxFunc.equals(p.get("yx_func")));
    }
}
