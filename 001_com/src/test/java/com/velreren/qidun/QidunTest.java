package com.velreren.qidun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Qidun.qdc through the native library on java.library.path. A plain JVM test: Robolectric replaces
 * native methods and System.loadLibrary with no-ops, so the library is reached only outside its sandbox.
 */
public class QidunTest {

    @Test
    public void keyIsComputedFromQyidAndUrl() {
        Qidun qidun = new Qidun();
        // The same qyid and URL must give the same 16 lowercase hex digits, and changing either
        // one must change the key.
        String key = qidun.qdc(null, "qy1", "http://gameapi.example/a");
        assertTrue(key.matches("[0-9a-f]{16}"));
        assertEquals(key, qidun.qdc(null, "qy1", "http://gameapi.example/a"));
        assertNotEquals(key, qidun.qdc(null, "qy2", "http://gameapi.example/a"));
        assertNotEquals(key, qidun.qdc(null, "qy1", "http://gameapi.example/b"));
    }
}
