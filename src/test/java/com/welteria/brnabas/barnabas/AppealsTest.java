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
        assertEquals(2, ((ViewGroup) appeals.findViewById(R.id.girdviewcustom)).getChildCount());
        assertEquals("Winter relief", text(appeals, R.id.b11));
        assertEquals("Medical aid", text(appeals, R.id.b22));
        assertNotNull("no picture", picture(appeals, R.id.a22));
        appeals.findViewById(R.id.c21).performClick();
        Intent appeal = started(appeals);
        assertEquals("Bibles for new believers", appeal.getStringExtra("titleText"));
        assertEquals("https://charity.example/images/bibles.png", appeal.getStringExtra("imageURL"));
        assertEquals("/donate?project=00-456", appeal.getStringExtra("donatelink"));
        assertEquals("Proj 00-456", appeal.getStringExtra("project"));
    }

    @Test
    public void appealInFullDonatesToItsProject() throws Exception {
        Activity appeal = click(click(home(), R.id.buttonAppeals), R.id.c11);
        assertEquals("Winter relief", text(appeal, R.id.titleField));
        assertTrue(page(appeal, R.id.webView).contains("<p><img width='100&#37;' src='https://charity.example/images/winter.png' /></p>"));
        Activity donate = click(appeal, R.id.buttondonate);
        donate.findViewById(R.id.buttondonateonline).performClick();
        assertEquals("https://charity.example/donate?project=00-123&audience=GB", started(donate).getDataString());
    }
}
