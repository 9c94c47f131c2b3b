/*
 * Checks the News grid built from the cached news feed and the full item page. That page shows the
 * title, the date and the description after it has been cleaned, with the picture inserted into
 * it. The grid fills rows of one, two and three items in turn, and the ids encode the row's length
 * and the place in it.
 */
package com.welteria.brnabas.barnabas;

import static com.welteria.brnabas.barnabas.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void newsShowsTheCachedFeedInRowsOfOneTwoAndThree() throws Exception {
        Activity news = click(home(), R.id.buttonlatestnews);
        assertEquals("Latest News", text(news, R.id.NewsText));
        ViewGroup grid = news.findViewById(R.id.girdviewcustom);
        assertEquals(3, grid.getChildCount());
        assertEquals("Wells dug for three villages", text(news, R.id.b11));
        assertEquals("Pastors trained in the north", text(news, R.id.b22));
        assertEquals("Advent prayer guide", text(news, R.id.b33));
        // Waits until the picture has loaded, since loading finishes off the main thread.
        assertNotNull("no picture", picture(news, R.id.a11));
        Activity full = click(news, R.id.c22);
        assertTrue(full instanceof Newsfull);
        assertEquals("Pastors trained in the north", text(full, R.id.titleField));
    }

    @Test
    public void newsItemShowsTitleDateAndArticleWithItsPicture() throws Exception {
        Activity full = click(click(home(), R.id.buttonlatestnews), R.id.c11);
        assertEquals("Wells dug for three villages", text(full, R.id.titleField));
        // The date is shown as the feed's pubDate text, unchanged.
        assertEquals("Fri, 11 Dec 2026 09:00:00 GMT", text(full, R.id.dateField));
        // The page is a font style, the description with the picture as a full-width paragraph,
        // then four line breaks.
        assertEquals("<style>*{font-size:10pt}</style><p>Three villages now have clean water.</p>"
                + "<p><img width='100&#37;' src='https://charity.example/images/wells.png' /></p>"
                + "<p>Thank you for your gifts.</p><br /><br /><br /><br />", page(full, R.id.webView));
    }

    @Test
    public void anItemWithoutAnImageKeepsTitlesAndPicturesInLine() throws Exception {
        Activity home = home();
        cache("cacheFileNews.srl", "<rss><channel><title>feed</title>"
                + "<item><title>One</title><pubDate>d1</pubDate><description>a</description><image>/1.jpg</image></item>"
                + "<item><title>Two</title><pubDate>d2</pubDate><description>b</description></item>"
                + "<item><title>Three</title><pubDate>d3</pubDate><description>c</description><image>/3.jpg</image></item>"
                + "<item><title>Four</title><pubDate>d4</pubDate><description>d</description><image>/4.jpg</image></item>"
                + "<item><title>Five</title><pubDate>d5</pubDate><description>e</description></item>"
                + "<item><title>Six</title><pubDate>d6</pubDate><description>f</description><image>/6.jpg</image></item>"
                + "</channel></rss>");
        Activity news = click(home, R.id.buttonlatestnews);
        news.findViewById(R.id.c21).performClick();
        // A missing image becomes "none" for that item only.
        assertEquals("none", started(news).getStringExtra("imageURL"));
        news.findViewById(R.id.c22).performClick();
        Intent third = started(news);
        assertEquals("Three", third.getStringExtra("titleText"));
        // The feed's relative image path is prefixed with the site's address.
        assertEquals("https://charity.example/3.jpg", third.getStringExtra("imageURL"));
        assertEquals("Five", text(news, R.id.b32));
        assertEquals("Six", text(news, R.id.b33));
    }

    @Test
    public void feedsOfAnyLengthShowEveryItem() throws Exception {
        Activity home = home();
        cache("cacheFileNews.srl", feed(0));
        assertEquals(0, ((ViewGroup) click(home, R.id.buttonlatestnews).findViewById(R.id.girdviewcustom)).getChildCount());
        cache("cacheFileNews.srl", feed(2));
        // Two items give a row of one and a row of two, so item 2 is at b21.
        assertEquals("Item 2", lastRow(click(home, R.id.buttonlatestnews), R.id.b21));
        cache("cacheFileNews.srl", feed(4));
        assertEquals("Item 4", lastRow(click(home, R.id.buttonlatestnews), R.id.b31));
        cache("cacheFileNews.srl", feed(22));
        // 22 = 3 × 6 + 4, so item 22 is the first of a final row of three.
        assertEquals("Item 22", lastRow(click(home, R.id.buttonlatestnews), R.id.b31));
    }

    @Test
    public void fullPagesCleanTheArticleOrSayThereIsNoItem() {
        // The description mixes typographic quotes, an apostrophe, an ellipsis, an en dash, %, é,
        // £ and an empty paragraph.
        Intent item = new Intent().putExtra("titleText", "T").putExtra("dateText", "D").putExtra("imageURL", "u")
                .putExtra("descText", "\u201cA\u201d \u2019 \u2026 \u2013 50% persécution £3<p></p>");
        // Quotes and the apostrophe become ', the ellipsis becomes ..., and the dash becomes -. %,
        // é and £ become &#37;, &#233; and &#163;, and the empty <p></p> is where the picture
        // goes.
        String cleaned = "<style>*{font-size:10pt}</style>'A' ' ... - 50&#37; pers&#233;cution &#163;3<p><img width='100&#37;' src='u' /></p><br /><br /><br /><br />";
        assertEquals(cleaned, page(Robolectric.buildActivity(Newsfull.class, item).setup().get(), R.id.webView));
        // Appealsfull cleans the article the same way as Newsfull.
        assertEquals(cleaned, page(Robolectric.buildActivity(Appealsfull.class, item).setup().get(), R.id.webView));
        String none = "<html><body>No Information Available</body></html>";
        // With no extras at all, the page is the no-information page and the title is empty.
        Activity news = Robolectric.buildActivity(Newsfull.class).setup().get();
        assertEquals(none, page(news, R.id.webView));
        assertEquals("", text(news, R.id.titleField));
        assertEquals(none, page(Robolectric.buildActivity(Appealsfull.class).setup().get(), R.id.webView));
    }
}
