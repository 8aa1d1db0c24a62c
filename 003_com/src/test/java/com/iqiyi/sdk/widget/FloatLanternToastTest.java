/*
 * Runs the game, logs in and starts the slider bar, then pushes messages through
 * OpenController.pushNews and reads the resulting toast from FloatLanternToast's private static
 * field. Several messages are joined with "@@@"; only the first is shown, and closing or tapping
 * it marks its id as read on the controller. Showing on another Activity replaces the static
 * toast, and an empty push hides it. mShowMsgBoxToast tracks whether a toast is currently up.
 */
package com.iqiyi.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.iqiyi.sdk.platform.GamePlatform;
import com.iqiyi.sdk.service.aidl.LanternNewsModel;
import com.selnorio.example.ExampleGameActivity;
import com.selnorio.example.GameDevice;
import com.selnorio.plugin.utils.CPResourceUtil;
import com.selnorio.sdk.controller.OpenController;

import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** In-game messages from the plugin's lantern callback. */
@RunWith(RobolectricTestRunner.class)
public class FloatLanternToastTest {

    private ExampleGameActivity game;

    @Before
    public void setUp() throws Exception {
        GameDevice.prepare(true);
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        GameDevice.until(() -> ExampleGameActivity.results.contains("init: success"));
        GamePlatform.getInstance().iqiyiUserLogin(game);
        GamePlatform.getInstance().initSliderBar(game);
        // Lets the slider bar's delayed setup run so pushed messages have a place to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    /**
     * Builds one message JSON whose title and content are derived from the id, such as "title m1".
     */
    private static String news(String id, String openType, String url) {
        return "{\"msgId\":\"" + id + "\",\"title\":\"title " + id + "\",\"content\":\"content " + id
                + "\",\"openType\":\"" + openType + "\",\"openUrl\":\"" + url + "\"}";
    }

    private FloatLanternToast push(String news) throws Exception {
        OpenController.current().pushNews(news);
        shadowOf(Looper.getMainLooper()).idle();
        // The toast is held only in a private static field, so it is read by reflection after the
        // looper has run.
        return ReflectionHelpers.getStaticField(FloatLanternToast.class, "sFloatLanternToast");
    }

    @Test
    public void shownClosedTappedAndDismissed() throws Exception {
        FloatLanternToast toast = push(news("m1", "1", "") + "@@@" + news("m2", "1", ""));
        assertTrue(FloatLanternToast.mShowMsgBoxToast);
        assertEquals("title m1", toast.textInfo.getText().toString());
        // The width is 90% of the display truncated to an int: for example, 480 px gives 432.
        assertEquals((int) (game.getWindowManager().getDefaultDisplay().getWidth() * 0.9), toast.displayWidth);
        // The second child of the toast layout is the close control; clicking it hides the toast
        // and marks m1 as read.
        toast.mRlToast.getChildAt(1).performClick();
        assertFalse(FloatLanternToast.mShowMsgBoxToast);
        assertEquals("m1", OpenController.current().readNews.get(0));

        // Tapping the text opens a content dialog and marks m3 as read.
        push(news("m3", "1", "")).textInfo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LanterToastContentDialog dialog = (LanterToastContentDialog) ShadowDialog.getLatestDialog();
        assertEquals("content m3", ((TextView) dialog.findViewById(CPResourceUtil.getId(game, "lantern_news_content"))).getText().toString());

        assertEquals("m3", OpenController.current().readNews.get(1));

        push(news("m4", "1", ""));
        assertTrue(FloatLanternToast.mShowMsgBoxToast);
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // Showing on another Activity replaces the single static toast, so m5 becomes the current
        // one.
        FloatLanternToast.showLanternToast(other, Collections.singletonList(LanternNewsModel.getMessageFromJSONObject(new JSONObject(news("m5", "1", "")))));
        FloatLanternToast moved = ReflectionHelpers.getStaticField(FloatLanternToast.class, "sFloatLanternToast");
        assertEquals("title m5", moved.textInfo.getText().toString());
        assertTrue(FloatLanternToast.mShowMsgBoxToast);
        // An empty push hides the toast that is showing.
        push("");
        assertFalse(FloatLanternToast.mShowMsgBoxToast);
    }
}
