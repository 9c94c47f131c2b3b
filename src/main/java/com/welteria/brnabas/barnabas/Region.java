/*
 * Lets the user pick a country code and shows this screen's own labels in the text set tied to the
 * code already stored. onCreate reads "countrycode" from the private preferences file, falls back
 * to "GB" when it is missing or empty, and fills the heading and six country labels from the
 * string resources for that code. It then attaches a click handler to each of six flag layouts.
 * Each handler writes its code, commits it, closes this screen and starts Home. The back image
 * also closes and starts Home but writes nothing, so the stored code is left as it was.
 */
package com.welteria.brnabas.barnabas;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds no fields, so all state lives in the shared preferences file and is read again on every
 * onCreate.
 */
public class Region extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.region);

        // The file name and the "countrycode" key must match what the flag
        // handlers below write, or a chosen region is never read back.
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // The "GB" default applies only when the key has never been written; a stored empty string
        // comes back as "" and is handled next.
        final String countrycode = settings.getString("countrycode", "GB");

        // CC is the working copy used for every label choice below. For example, a stored ""
        // becomes "GB" here and picks the unprefixed string set.
        String CC = countrycode;
        if (CC.equals("")){
            CC = "GB";
        }

        // The six blocks are separate ifs, but CC holds one value, so at most one of them runs. A
        // code outside the six, such as "US", matches none, and every label keeps the text the
        // layout gives it.
        if (CC.equals("GB")) {
            // Each block sets the same seven views: the heading plus one label per flag. A new
            // country needs a view here and a matching string in every block.
            TextView textRegion = (TextView) findViewById(R.id.RegionText);
            textRegion.setText(R.string.selectregion);

            TextView textGB = (TextView) findViewById(R.id.gb);
            textGB.setText(R.string.unitedkingdom);

            TextView textAUS = (TextView) findViewById(R.id.au);
            textAUS.setText(R.string.australia);

            TextView textNZ = (TextView) findViewById(R.id.nz);
            textNZ.setText(R.string.newzealand);

            TextView textES = (TextView) findViewById(R.id.es);
            textES.setText(R.string.spain);

            TextView textDE = (TextView) findViewById(R.id.de);
            textDE.setText(R.string.germany);

            TextView textFR = (TextView) findViewById(R.id.fr);
            textFR.setText(R.string.france);
        }

        // Uses the aus_ string set, the one the Australia flag handler's "AU" selects.
        if (CC.equals("AU")) {
            TextView textRegion = (TextView) findViewById(R.id.RegionText);
            textRegion.setText(R.string.aus_selectregion);

            TextView textGB = (TextView) findViewById(R.id.gb);
            textGB.setText(R.string.aus_unitedkingdom);

            TextView textAUS = (TextView) findViewById(R.id.au);
            textAUS.setText(R.string.aus_australia);

            TextView textNZ = (TextView) findViewById(R.id.nz);
            textNZ.setText(R.string.aus_newzealand);

            TextView textES = (TextView) findViewById(R.id.es);
            textES.setText(R.string.aus_spain);

            TextView textDE = (TextView) findViewById(R.id.de);
            textDE.setText(R.string.aus_germany);

            TextView textFR = (TextView) findViewById(R.id.fr);
            textFR.setText(R.string.aus_france);
        }

        // Uses the nz_ string set, selected by the "NZ" that the New Zealand handler writes.
        if (CC.equals("NZ")) {
            TextView textRegion = (TextView) findViewById(R.id.RegionText);
            textRegion.setText(R.string.nz_selectregion);

            TextView textGB = (TextView) findViewById(R.id.gb);
            textGB.setText(R.string.nz_unitedkingdom);

            TextView textAUS = (TextView) findViewById(R.id.au);
            textAUS.setText(R.string.nz_australia);

            TextView textNZ = (TextView) findViewById(R.id.nz);
            textNZ.setText(R.string.nz_newzealand);

            TextView textES = (TextView) findViewById(R.id.es);
            textES.setText(R.string.nz_spain);

            TextView textDE = (TextView) findViewById(R.id.de);
            textDE.setText(R.string.nz_germany);

            TextView textFR = (TextView) findViewById(R.id.fr);
            textFR.setText(R.string.nz_france);
        }

        // Uses the fr_ string set, selected by the "FR" that the France handler writes.
        if (CC.equals("FR")) {
            TextView textRegion = (TextView) findViewById(R.id.RegionText);
            textRegion.setText(R.string.fr_selectregion);

            TextView textGB = (TextView) findViewById(R.id.gb);
            textGB.setText(R.string.fr_unitedkingdom);

            TextView textAUS = (TextView) findViewById(R.id.au);
            textAUS.setText(R.string.fr_australia);

            TextView textNZ = (TextView) findViewById(R.id.nz);
            textNZ.setText(R.string.fr_newzealand);

            TextView textES = (TextView) findViewById(R.id.es);
            textES.setText(R.string.fr_spain);

            TextView textDE = (TextView) findViewById(R.id.de);
            textDE.setText(R.string.fr_germany);

            TextView textFR = (TextView) findViewById(R.id.fr);
            textFR.setText(R.string.fr_france);
        }

        // Uses the de_ string set, selected by the "DE" that the Germany handler writes.
        if (CC.equals("DE")) {
            TextView textRegion = (TextView) findViewById(R.id.RegionText);
            textRegion.setText(R.string.de_selectregion);

            TextView textGB = (TextView) findViewById(R.id.gb);
            textGB.setText(R.string.de_unitedkingdom);

            TextView textAUS = (TextView) findViewById(R.id.au);
            textAUS.setText(R.string.de_australia);

            TextView textNZ = (TextView) findViewById(R.id.nz);
            textNZ.setText(R.string.de_newzealand);

            TextView textES = (TextView) findViewById(R.id.es);
            textES.setText(R.string.de_spain);

            TextView textDE = (TextView) findViewById(R.id.de);
            textDE.setText(R.string.de_germany);

            TextView textFR = (TextView) findViewById(R.id.fr);
            textFR.setText(R.string.de_france);
        }

        // Uses the es_ string set, selected by the "ES" that the Spain handler writes.
        if (CC.equals("ES")) {
            TextView textRegion = (TextView) findViewById(R.id.RegionText);
            textRegion.setText(R.string.es_selectregion);

            TextView textGB = (TextView) findViewById(R.id.gb);
            textGB.setText(R.string.es_unitedkingdom);

            TextView textAUS = (TextView) findViewById(R.id.au);
            textAUS.setText(R.string.es_australia);

            TextView textNZ = (TextView) findViewById(R.id.nz);
            textNZ.setText(R.string.es_newzealand);

            TextView textES = (TextView) findViewById(R.id.es);
            textES.setText(R.string.es_spain);

            TextView textDE = (TextView) findViewById(R.id.de);
            textDE.setText(R.string.es_germany);

            TextView textFR = (TextView) findViewById(R.id.fr);
            textFR.setText(R.string.es_france);
        }


        // event handler for each flag

        LinearLayout buttonUK = (LinearLayout) findViewById(R.id.flaguk);
        // Handlers differ only in the code they write. Each code must equal one of the strings
        // tested above, or that code shows no labels on the next visit.
        buttonUK.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
                // Reopens the same file by name rather than reusing the settings local. The file
                // name and key must match the read in onCreate.
                SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("countrycode", "GB");
                // commit writes to storage before returning, so the new code is saved by the time
                // Home starts.
                editor.commit();

                // finish only marks this activity to close once the handler returns, so the
                // startActivity call that follows still runs from this context. This screen is not
                // left behind Home on the back stack.
                finish();
                // Opens Home as a new activity rather than returning to an existing one.
                startActivity(new Intent(Region.this, Home.class));
            }
        });

        LinearLayout buttonAUS = (LinearLayout) findViewById(R.id.flagaus);
        // Writes "AU", the value the second label block tests for.
        buttonAUS.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("countrycode", "AU");
                editor.commit();

                finish();
                startActivity(new Intent(Region.this, Home.class));
            }
        });

        LinearLayout buttonNZ = (LinearLayout) findViewById(R.id.flagnz);
        // Writes "NZ", the value the third label block tests for.
        buttonNZ.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("countrycode", "NZ");
                editor.commit();

                finish();
                startActivity(new Intent(Region.this, Home.class));
            }
        });

        LinearLayout buttonFR = (LinearLayout) findViewById(R.id.flagfr);
        // Writes "FR", the value the fourth label block tests for.
        buttonFR.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("countrycode", "FR");
                editor.commit();

                finish();
                startActivity(new Intent(Region.this, Home.class));

            }
        });

        LinearLayout buttonDE = (LinearLayout) findViewById(R.id.flagde);
        // Writes "DE", the value the fifth label block tests for.
        buttonDE.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("countrycode", "DE");
                editor.commit();

                finish();
                startActivity(new Intent(Region.this, Home.class));
            }
        });

        LinearLayout buttonES = (LinearLayout) findViewById(R.id.flages);
        // Writes "ES", the value the sixth label block tests for.
        buttonES.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("countrycode", "ES");
                editor.commit();

                finish();
                startActivity(new Intent(Region.this, Home.class));
            }
        });

        ImageView buttonBack = (ImageView) findViewById(R.id.regionBackButton);
        // Leaves the preferences untouched, so the code read in onCreate stays in effect.
        // Otherwise it follows the same finish-then-start order as the flag handlers.
        buttonBack.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                finish();
                startActivity(new Intent(Region.this, Home.class));
            }
        });
    }
}
