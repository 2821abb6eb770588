/*
 * Tests that LogUtils logs each level under a tag naming the calling file, method and line, and
 * that setting DEBUG to false silences every level. DEBUG is static, so it is set back to true
 * after each test.
 */
package com.rallelin.callgirlchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.rallelin.callgirlchat.utility.LogUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {

    @After
    public void restore() {
        LogUtils.DEBUG = true;
    }

    @Test
    public void eachLevelIsTaggedWithTheCaller() {
        // ShadowLog keeps entries from earlier tests, so it is cleared first.
        ShadowLog.clear();
        // The four calls share the next line, so this line's number plus one is the line every tag
        // must name; splitting them onto separate lines breaks the lookup.
        int line = new Throwable().getStackTrace()[0].getLineNumber() + 1;
        LogUtils.d("d"); LogUtils.w("w"); LogUtils.i("i"); LogUtils.e("e");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(
                "LogUtilsTest.java in eachLevelIsTaggedWithTheCaller at line: " + line);
        assertEquals(4, logs.size());
        int[] levels = {Log.DEBUG, Log.WARN, Log.INFO, Log.ERROR};
        for (int i = 0; i < 4; i++) {
            assertEquals(levels[i], logs.get(i).type);
            // Each expected message is one letter of "dwie", in the order the calls were made.
            assertEquals("dwie".substring(i, i + 1), logs.get(i).msg);
        }
    }

    @Test
    public void nothingIsLoggedWhenDebugIsOff() {
        LogUtils.DEBUG = false;
        ShadowLog.clear();
        LogUtils.d("d"); LogUtils.w("w"); LogUtils.i("i"); LogUtils.e("e");
        assertTrue(ShadowLog.getLogs().isEmpty());
    }
}
