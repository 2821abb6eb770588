/*
 * Tests EarningFragment.getTimeShow, which takes a UTC date and time as the server sends them. A
 * recent moment comes back as an age in its largest whole unit, and an older one as the local date
 * and 12-hour time. The tests that set the default time zone restore it afterwards, so later tests
 * see the machine's zone.
 */
package com.rallelin.callgirlchat.Fragment;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class EarningFragmentTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The server's UTC date and time of a moment that many minutes ago. */
    private static String timeShowOf(long minutesAgo) {
        // The "|" separator lets one format produce both strings, which are then split into
        // getTimeShow's two arguments.
        SimpleDateFormat utc = new SimpleDateFormat("dd/MM/yyyy|HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // minutesAgo is a long, so the product is computed in long arithmetic; 3 * 60 minutes
        // gives 10,800,000 ms.
        String[] moment = utc.format(new Date(System.currentTimeMillis() - minutesAgo * 60000)).split("\\|");
        return new EarningFragment().getTimeShow(moment[0], moment[1]);
    }

    @Test
    public void recentCallsShowTheirAgeInTheLargestWholeUnit() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        assertEquals("5 min ago", timeShowOf(5));
        assertEquals("3 hr ago", timeShowOf(3 * 60));
        assertEquals("2 day ago", timeShowOf(2 * 24 * 60));
    }

    @Test
    public void olderCallsShowTheLocalDateAndTwelveHourTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // 14:05 UTC plus Kolkata's +5:30 is 19:35, shown as 07:35 PM.
        assertEquals("01/12/2020 , 07:35 PM", new EarningFragment().getTimeShow("01/12/2020", "14:05:00"));
    }

    @Test
    public void unparsableDatesAreShownAsGiven() {
        // The expected value is fixed whatever the default zone, so an unparsable date is echoed
        // and the time is only put in 12-hour form, not moved to local time.
        assertEquals("someday , 02:05 PM", new EarningFragment().getTimeShow("someday", "14:05:00"));
    }
}
