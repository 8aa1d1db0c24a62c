/*
 * Checks that a quick down-then-up touch on a scrolling MarqueeTextView leaves the scroll moving
 * at one speed, measured through mCoordinateX on the main looper's virtual clock.
 */
package com.iqiyi.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lantern's marquee: 4px a 100ms tick, paused while touched. */
@RunWith(RobolectricTestRunner.class)
public class MarqueeTextViewTest {

    private static void touch(MarqueeTextView view, int action) {
        long now = SystemClock.uptimeMillis();
        // Calls onTouch directly with zero coordinates, so no view dispatch is involved.
        view.onTouch(view, MotionEvent.obtain(now, now, action, 0, 0, 0));
    }

    @Test
    public void quickTapKeepsOneScrollLoop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarqueeTextView marquee = new MarqueeTextView(activity, 200);
        marquee.setText("m".repeat(300)); // wider than the scroll below
        activity.setContentView(marquee);
        marquee.Start(() -> { });
        // The scroll runs for a second first, so before is sampled mid-scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        int before = marquee.mCoordinateX;
        touch(marquee, MotionEvent.ACTION_DOWN);
        touch(marquee, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Ten 100ms ticks at 4px give 40px, and the delta of 8 allows two ticks of drift. A second
        // loop running alongside would push the gain toward 80.
        assertEquals(before + 40, marquee.mCoordinateX, 8);
    }
}
