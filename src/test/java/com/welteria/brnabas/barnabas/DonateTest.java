/*
 * Checks the Donate screen: online giving opens the browser with the project and audience, and
 * giving by text opens messaging with a text built from the project. In another region, text
 * giving is hidden.
 */
package com.welteria.brnabas.barnabas;

import static com.welteria.brnabas.barnabas.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DonateTest {

    @Test
    public void donateOpensTheDefaultProjectOnlineOrDonationByText() throws Exception {
        Activity donate = click(home(), R.id.buttondonate);
        assertEquals("Donate", text(donate, R.id.DonateText));
        assertEquals("Donate online", text(donate, R.id.buttondonateonline));
        assertTrue(click(donate, R.id.buttondonatetext) instanceof Donatetext);
        donate.findViewById(R.id.buttondonateonline).performClick();
        Intent browser = started(donate);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://charity.example/donate?project=00-000&audience=GB", browser.getDataString());
        // Opening the browser also finishes Donate.
        assertTrue(donate.isFinishing());
    }

    @Test
    public void donateByTextOpensMessagingWithTheProjectsText() throws Exception {
        // Reached through an appeal, so the project comes from that appeal.
        Activity donate = click(click(click(home(), R.id.buttonAppeals), R.id.c11), R.id.buttondonate);
        Activity text = click(donate, R.id.buttondonatetext);
        // The text drops the first five characters of the project, so "Proj 00-123" gives 00-123
        // after the slash.
        assertEquals("HarborAid/00-123", text(text, R.id.donationtext));
        text.findViewById(R.id.buttondonatetext).performClick();
        Intent sms = started(text);
        assertEquals("sms:12345", sms.getDataString());
        assertEquals("HarborAid/00-123", sms.getStringExtra("sms_body"));
    }

    @Test
    public void otherRegionsDonateOnlineOnlyWithTheirAudience() throws Exception {
        // The region is stored before Home is built, so its strings and audience apply.
        region("FR");
        Activity donate = click(home(), R.id.buttondonate);
        assertEquals("Faire un don", text(donate, R.id.DonateText));
        assertEquals(View.GONE, donate.findViewById(R.id.buttondonatetext).getVisibility());
        donate.findViewById(R.id.buttondonateonline).performClick();
        assertEquals("https://charity.example/donate?project=00-000&audience=FR", started(donate).getDataString());
    }

    @Test
    public void aProjectShorterThanFiveCharactersLeavesNoProjectInTheText() {
        // "Proj" has only four characters, so nothing remains to follow the slash.
        Intent shortProject = new Intent().putExtra("project", "Proj");
        assertEquals("HarborAid/", text(Robolectric.buildActivity(Donatetext.class, shortProject).setup().get(), R.id.donationtext));
    }
}
