package com.selnorio.plugin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.pps.dynamicload.library.R;
import com.selnorio.example.GameDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GamePluginUpdateActivityTest {

    @Before
    public void setUp() throws Exception {
        GameDevice.prepare(true);
    }

    @Test
    public void hintShowsTargetAndCurrentVersion() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePluginUpdateActivity.class)
                .putExtra("url", "http://gameapi.example/plugin/file/none.apk")
                .putExtra("plugin_version", "01015000").putExtra("versionName", "v1.2.0");
        GamePluginUpdateActivity activity = Robolectric.buildActivity(GamePluginUpdateActivity.class, intent).setup().get();
        assertEquals("1.50.0", ((TextView) activity.findViewById(R.id.update_version_No)).getText().toString());
        assertEquals("1.2.0", ((TextView) activity.findViewById(R.id.cur_version_No)).getText().toString());
    }
}
