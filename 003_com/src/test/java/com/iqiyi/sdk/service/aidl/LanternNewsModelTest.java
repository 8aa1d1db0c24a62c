/*
 * Parses a message the way it arrives from the plugin and checks that the large times and the
 * nested map values survive.
 */
package com.iqiyi.sdk.service.aidl;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In-game messages as the plugin sends them: times in milliseconds, maps of any values. */
@RunWith(RobolectricTestRunner.class)
public class LanternNewsModelTest {

    @Test
    public void millisecondTimesAndNonTextMapValuesAreKept() throws Exception {
        // Both times exceed the int range, so they must be read as long; they differ by 86,400,000
        // ms, one day.
        JSONObject json = new JSONObject("{\"msgId\":\"m1\",\"sendTime\":1765400000000,\"expireTime\":1765486400000,"
                + "\"extra\":{\"count\":3,\"name\":\"n\"}}");
        LanternNewsModel news = LanternNewsModel.getMessageFromJSONObject(json);
        assertEquals(1765400000000L, news.sendTime);
        assertEquals(1765486400000L, news.expireTime);
        HashMap<String, String> extra = LanternNewsModel.getMap(json, "extra");
        // The integer 3 comes back as the string "3", because getMap returns text values.
        assertEquals("3", extra.get("count"));
        assertEquals("n", extra.get("name"));
    }
}
