/*
 * Checks that GameResourcesUtil resolves layout, view and string resources by name to the
 * generated ids and values, and that an unknown drawable name gives 0 and logs an error under the
 * tag "GAMELOG" that names it.
 */
package com.selnorio.plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.pps.dynamicload.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Resource ids by name and type from the game's resources. */
@RunWith(RobolectricTestRunner.class)
public class GameResourcesUtilTest {

    @Test
    public void idsByNameAndZeroWithErrorForMissingName() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(R.layout.update_hint, GameResourcesUtil.getLayoutId(app, "update_hint"));
        assertEquals(R.id.button_cancel, GameResourcesUtil.getViewID(app, "button_cancel"));
        // The expected text ends in a full-width percent sign, as stored in the string resource.
        assertEquals("100％", GameResourcesUtil.getStringFormResouse(app, "finish_percent"));
        assertEquals(0, GameResourcesUtil.getDrawableId(app, "no_such_drawable"));
        assertTrue(ShadowLog.getLogsForTag("GAMELOG").stream()
                .anyMatch(log -> log.type == Log.ERROR && log.msg.contains("no_such_drawable")));
    }
}
