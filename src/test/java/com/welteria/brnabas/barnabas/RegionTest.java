/*
 * Checks the Region screen: choosing a flag stores that country code and starts Home again in that
 * region's language, while back leaves the stored code as it was.
 */
package com.welteria.brnabas.barnabas;

import static com.welteria.brnabas.barnabas.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegionTest {

    @Test
    public void aFlagStoresItsCodeAndRestartsHomeInThatRegion() throws Exception {
        Activity region = click(home(), R.id.imageView);
        assertEquals("Select region", text(region, R.id.RegionText));
        assertEquals("France", text(region, R.id.fr));
        // The flag click stores FR and starts Home, which this builds.
        Activity home = click(region, R.id.flagfr);
        assertTrue(region.isFinishing());
        // The code is read back from the same preferences file and key that Screens.region writes.
        assertEquals("FR", region.getSharedPreferences("MyPrefsFile", Activity.MODE_PRIVATE).getString("countrycode", null));
        assertEquals("Choisir la région", text(home, R.id.textChangeRegion));
        assertEquals(View.GONE, home.findViewById(R.id.buttondailyprayer).getVisibility());
        // After the switch, the region screen's own labels are in French too.
        assertEquals("Royaume-Uni", text(click(home, R.id.imageView), R.id.gb));
    }

    @Test
    public void backKeepsTheStoredRegion() throws Exception {
        region("DE");
        Activity region = click(home(), R.id.imageView);
        assertEquals("Region wählen", text(region, R.id.RegionText));
        // Back still starts Home, but nothing new is stored, so the strings stay German.
        Activity home = click(region, R.id.regionBackButton);
        assertEquals("DE", region.getSharedPreferences("MyPrefsFile", Activity.MODE_PRIVATE).getString("countrycode", null));
        assertEquals("Region wählen", text(home, R.id.textChangeRegion));
    }
}
