/*
 * Checks the Appeals grid built from the cached appeal feed and the Intent that opening an appeal
 * starts. In these ids the letter picks the picture (a), title (b) or clickable cell (c), and the
 * digits give the row's length and the place in it. Rows hold one, two, then three items and
 * repeat.
 */
package com.welteria.brnabas.barnabas;

import static com.welteria.brnabas.barnabas.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppealsTest {

    @Test
    public void appealsShowTheCachedFeedAndOpenAnAppealWithItsDonateLink() throws Exception {
        Activity appeals = click(home(), R.id.buttonAppeals);
        assertEquals("Appeals", text(appeals, R.id.AppealsText));
        // Two rows: the first appeal alone, then a row of two, so the third appeal is at b22.
        assertEquals(2, ((ViewGroup) appeals.findViewById(R.id.girdviewcustom)).getChildCount());
        assertEquals("Winter relief", text(appeals, R.id.b11));
        assertEquals("Medical aid", text(appeals, R.id.b22));
        assertNotNull("no picture", picture(appeals, R.id.a22));
        appeals.findViewById(R.id.c21).performClick();
        Intent appeal = started(appeals);
        assertEquals("Bibles for new believers", appeal.getStringExtra("titleText"));
        assertEquals("https://charity.example/images/bibles.png", appeal.getStringExtra("imageURL"));
        // The donate link stays relative and the project keeps its label as given in the feed.
        assertEquals("/donate?project=00-456", appeal.getStringExtra("donatelink"));
        assertEquals("Proj 00-456", appeal.getStringExtra("project"));
    }

    @Test
    public void feedsOfAnyLengthShowEveryAppeal() throws Exception {
        Activity home = home();
        cache("cacheFileAppeal.srl", feed(0));
        // An empty feed gives no rows at all.
        assertEquals(0, ((ViewGroup) click(home, R.id.buttonAppeals).findViewById(R.id.girdviewcustom)).getChildCount());
        cache("cacheFileAppeal.srl", feed(1));
        assertEquals("Item 1", lastRow(click(home, R.id.buttonAppeals), R.id.b11));
        cache("cacheFileAppeal.srl", feed(4));
        // Four items fill a row of one and a row of two, so item 4 opens a row of three at b31.
        assertEquals("Item 4", lastRow(click(home, R.id.buttonAppeals), R.id.b31));
        cache("cacheFileAppeal.srl", feed(22));
        // 22 items are three full 1-2-3 cycles of 6 (18) plus 4, so item 22 again opens a row of
        // three.
        assertEquals("Item 22", lastRow(click(home, R.id.buttonAppeals), R.id.b31));
    }

    @Test
    public void anAppealWithoutPictureDonateLinkOrProjectKeepsTheOthersInLine() throws Exception {
        Activity home = home();
        // One lacks a donate link and project, and Two lacks a picture. This shows that a missing
        // field does not shift another item's fields into its place.
        cache("cacheFileAppeal.srl", "<rss><channel><title>feed</title>"
                + "<item><title>One</title><pubDate>d1</pubDate><description>a</description><image>/1.png</image></item>"
                + "<item><title>Two</title><pubDate>d2</pubDate><description>b</description>"
                + "<donatelink>/donate?project=2</donatelink><project>Proj 2</project></item></channel></rss>");
        Activity appeals = click(home, R.id.buttonAppeals);
        appeals.findViewById(R.id.c11).performClick();
        // A missing donate link becomes an empty string, while a missing picture becomes "none".
        assertEquals("", started(appeals).getStringExtra("donatelink"));
        appeals.findViewById(R.id.c21).performClick();
        Intent two = started(appeals);
        assertEquals("none", two.getStringExtra("imageURL"));
        assertEquals("/donate?project=2", two.getStringExtra("donatelink"));
        assertEquals("Proj 2", two.getStringExtra("project"));
    }

    @Test
    public void appealInFullDonatesToItsProject() throws Exception {
        Activity appeal = click(click(home(), R.id.buttonAppeals), R.id.c11);
        assertEquals("Winter relief", text(appeal, R.id.titleField));
        // The picture goes into the page as its own paragraph at full width, with the % written as
        // an entity.
        assertTrue(page(appeal, R.id.webView).contains("<p><img width='100&#37;' src='https://charity.example/images/winter.png' /></p>"));
        Activity donate = click(appeal, R.id.buttondonate);
        donate.findViewById(R.id.buttondonateonline).performClick();
        // The donation URL carries the appeal's project and the GB audience.
        assertEquals("https://charity.example/donate?project=00-123&audience=GB", started(donate).getDataString());
    }
}
