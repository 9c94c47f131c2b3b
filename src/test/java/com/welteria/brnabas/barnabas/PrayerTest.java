/*
 * Checks that Daily Prayer shows the newest cached prayer under its own heading and that its back
 * button closes it. With no cached item it shows the no-information page.
 */
package com.welteria.brnabas.barnabas;

import static com.welteria.brnabas.barnabas.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrayerTest {

    @Test
    public void dailyPrayerShowsTheLatestPrayer() throws Exception {
        Activity prayer = click(home(), R.id.buttondailyprayer);
        // Newsfull's heading view carries the daily prayer label here.
        assertEquals("Daily Prayer", text(prayer, R.id.NewsText));
        assertEquals("Pray for families in the camps", text(prayer, R.id.titleField));
        assertEquals("Mon, 14 Dec 2026 06:00:00 GMT", text(prayer, R.id.dateField));
        assertTrue(page(prayer, R.id.webView).contains("<p>Pray that families in the camps will be kept warm this winter.</p>"));
        prayer.findViewById(R.id.newsBackButton).performClick();
        assertTrue(prayer.isFinishing());
    }

    @Test
    public void withNoPrayerCachedItSaysThereIsNoInformation() throws Exception {
        Activity home = home();
        // A deleted file has length 0, so no extras are set.
        new File(home.getCacheDir(), "cacheFilePrayer.srl").delete();
        Activity prayer = click(home, R.id.buttondailyprayer);
        assertEquals("<html><body>No Information Available</body></html>", page(prayer, R.id.webView));
        // A channel without items sets no extras either: its title comes before any item, so it is
        // never taken.
        cache("cacheFilePrayer.srl", "<rss><channel><title>Daily prayer</title></channel></rss>");
        prayer = click(home, R.id.buttondailyprayer);
        assertEquals("", text(prayer, R.id.titleField));
        assertEquals("<html><body>No Information Available</body></html>", page(prayer, R.id.webView));
    }
}
