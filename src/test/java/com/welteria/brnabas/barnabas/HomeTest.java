/*
 * Checks Home: its texts and buttons for the stored region, and the feed refresh that fills the
 * cache files. It also checks that the cached feeds survive when the device is offline or a
 * download fails. Each test builds Home through Screens.home, which waits for the refresh threads.
 */
package com.welteria.brnabas.barnabas;

import static com.welteria.brnabas.barnabas.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsRegionTextsAndEachButtonOpensItsScreen() throws Exception {
        Activity home = home();
        assertEquals("Select region", text(home, R.id.textChangeRegion));
        assertEquals("Helping persecuted Christians around the world", text(home, R.id.strapLine));
        assertEquals("Latest News", text(home, R.id.buttonlatestnews));
        assertEquals(View.VISIBLE, home.findViewById(R.id.buttondailyprayer).getVisibility());
        assertTrue(click(home, R.id.buttonlatestnews) instanceof News);
        assertTrue(click(home, R.id.buttonAppeals) instanceof Appeals);
        assertTrue(click(home, R.id.buttondailyprayer) instanceof Prayer);
        assertTrue(click(home, R.id.buttonabout) instanceof About);
        assertTrue(click(home, R.id.buttondonate) instanceof Donate);
        assertTrue(click(home, R.id.imageView) instanceof Region);
        // One of the clicks above finishes Home; the test does not show which.
        assertTrue(home.isFinishing());
    }

    @Test
    public void feedRefreshDownloadsTheRegionsFeedsIntoTheCache() throws Exception {
        // home() has already waited for the downloads, so the files exist when they are read.
        File cache = home().getCacheDir();
        // The flags file holds the audience list, one item per region, so FR appears among its
        // titles.
        assertTrue(read(cache, "cacheFlags.srl").contains("<title>FR</title>"));
        assertTrue(read(cache, "cacheFileNews.srl").contains("<title>Wells dug for three villages</title>"));
        assertTrue(read(cache, "cacheFileAppeal.srl").contains("<donatelink>/donate?project=00-123</donatelink>"));
        assertTrue(read(cache, "cacheFilePrayer.srl").contains("<title>Pray for families in the camps</title>"));
    }

    @Test
    public void anotherRegionTakesItsStringsFeedsAndHidesDailyPrayer() throws Exception {
        // Stored before Home is built, since the region is read when Home starts.
        region("FR");
        Activity home = home();
        assertEquals("Choisir la région", text(home, R.id.textChangeRegion));
        assertEquals("Dernières nouvelles", text(home, R.id.buttonlatestnews));
        assertEquals(View.GONE, home.findViewById(R.id.buttondailyprayer).getVisibility());
        String news = read(home.getCacheDir(), "cacheFileNews.srl");
        assertTrue(news.contains("Des puits pour trois villages"));
        // Only the FR feed is cached, not the GB one.
        assertFalse(news.contains("Wells dug"));
    }

    @Test
    public void anEmptyStoredRegionCountsAsGB() throws Exception {
        // An empty string stored as the region gives the same strings and feed as GB.
        region("");
        Activity home = home();
        assertEquals("Latest News", text(home, R.id.buttonlatestnews));
        assertTrue(read(home.getCacheDir(), "cacheFileNews.srl").contains("Wells dug"));
    }

    @Test
    public void withNoConnectedNetworkTheCacheIsKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network Home skips the refresh, so the file written before Home starts is
        // left as it was.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        cache("cacheFileNews.srl", "<rss>kept</rss>");
        assertEquals("<rss>kept</rss>", read(home().getCacheDir(), "cacheFileNews.srl"));
    }

    @Test
    public void aFailedDownloadKeepsTheCachedFeed() throws Exception {
        Home home = (Home) home();
        // Written after home() has finished its own refresh, so only the failing download below
        // could replace it.
        cache("cacheFileNews.srl", "<rss>kept</rss>");
        home.getRSSFile("https://charity.example/no-such-feed", "cacheFileNews.srl");
        // Waits for the download thread that getRSSFile started.
        downloads();
        assertEquals("<rss>kept</rss>", read(home.getCacheDir(), "cacheFileNews.srl"));
    }

    static String read(File dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
    }
}
