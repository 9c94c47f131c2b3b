/*
 * Reads the cached daily prayer feed and copies the title, pubDate and description of its first
 * item into this activity's own Intent as titleText, dateText and descText. Only after that does
 * it run Newsfull's onCreate, and then it relabels the heading.
 */
package com.welteria.brnabas.barnabas;

import android.os.Bundle;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Shows the latest daily prayer the way Newsfull shows a news item: the first item of the cached
 * daily prayer feed is handed on as Newsfull's extras. With no item there are no extras, so
 * Newsfull shows "No Information Available".
 */
public class Prayer extends Newsfull {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			File myFile = new File(getCacheDir(), "cacheFilePrayer.srl");
			// length() is 0 for a missing file as well as an empty one, so in both cases nothing
			// is parsed and no extras are set.
			if (myFile.length() > 0) {
				InputStream is = new BufferedInputStream(new FileInputStream(myFile));
				XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
				xpp.setInput(is, "utf-8");
				boolean insideItem = false;
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						if (xpp.getName().equalsIgnoreCase("item")) {
							// Fields count only once an item has opened, so the channel's own
							// title is skipped. Names are matched ignoring case, so pubDate
							// matches.
							insideItem = true;
						} else if (insideItem && xpp.getName().equalsIgnoreCase("title")) {
							getIntent().putExtra("titleText", xpp.nextText());
						} else if (insideItem && xpp.getName().equalsIgnoreCase("pubdate")) {
							getIntent().putExtra("dateText", xpp.nextText());
						} else if (insideItem && xpp.getName().equalsIgnoreCase("description")) {
							getIntent().putExtra("descText", xpp.nextText());
						}
					} else if (eventType == XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase("item")) {
						// Stopping at the first item's end keeps later items from overwriting its
						// extras.
						break; // only the first (latest) prayer
					}
					eventType = xpp.next();
				}
				is.close();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The extras must be on the Intent before this call. The heading is set after it, once the
		// layout that holds NewsText is in place.
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.NewsText)).setText(R.string.dailyprayer);
	}
}
