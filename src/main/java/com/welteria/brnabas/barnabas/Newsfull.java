/*
 * Shows one news item that arrives as intent extras: the title and date go into text views and the
 * description HTML goes into a WebView. Before loading, the description is rewritten. The item's
 * image replaces an empty paragraph, common typographic characters become ASCII, a font-size style
 * and trailing breaks are added, and any remaining non-ASCII character becomes a numeric
 * reference. The page is then URL-encoded for loadData. The back key first steps back through
 * WebView history, and links open inside the same WebView.
 */
package com.welteria.brnabas.barnabas;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Newsfull extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsfull);            
        
        // Get Country Code
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        String countrycode = settings.getString("countrycode", "GB");
        // Same GB fallback as the list screen: an empty or missing code selects the GB heading.
        if (countrycode.equals("")) countrycode = "GB";
               
        // Country Selected
        if (countrycode.equals("GB")) {
        	TextView NewsText = (TextView)findViewById(R.id.NewsText);
        	NewsText.setText(R.string.latestnews);
        }
        if (countrycode.equals("AU")) {
            TextView NewsText = (TextView)findViewById(R.id.NewsText);
            NewsText.setText(R.string.aus_latestnews);
        }  
        if (countrycode.equals("NZ")) {
            TextView NewsText = (TextView)findViewById(R.id.NewsText);
            NewsText.setText(R.string.nz_latestnews);
        }
        if (countrycode.equals("FR")) {
            TextView NewsText = (TextView)findViewById(R.id.NewsText);
            NewsText.setText(R.string.fr_latestnews);
        }
        if (countrycode.equals("DE")) {
            TextView NewsText = (TextView)findViewById(R.id.NewsText);
            NewsText.setText(R.string.de_latestnews);
        }
        if (countrycode.equals("ES")) {
            TextView NewsText = (TextView)findViewById(R.id.NewsText);
            NewsText.setText(R.string.es_latestnews);
        }

		// Initialise Buttons
		ImageView backBtn = (ImageView)findViewById(R.id.newsBackButton);         
		backBtn.setOnClickListener(this);

		//Initialise webview
		mWebView = (WebView) findViewById(R.id.webView);
	    mWebView.getSettings().setJavaScriptEnabled(true);
	    mWebView.getSettings().setSupportZoom(true);
	    mWebView.getSettings().setBuiltInZoomControls(true);
	    
		Bundle extras = getIntent().getExtras();
		
		// if no extras
		if(extras == null) {
		  // Without extras the fields stay empty and the WebView shows a fixed placeholder page.
		  titleText = "";
		  dateText = "";
		  imageURL = "";
		  summary = "<html><body>No Information Available</body></html>";
		} else {
			
		  // PASS ITEMS TO VARS
		  titleText = extras.getString("titleText");		
		  dateText = extras.getString("dateText");
		  imageURL = extras.getString("imageURL");
		  summary = extras.getString("descText");
  		              
		  // Add Image to news in place of code <p></p>
		  summary = summary.replace("<p></p>", "<p><img width='100%' src='" + imageURL + "' /></p>");
		  
		  // Fix encoding wrong display

	      summary = summary.replace("\u201c", "'");
	      summary = summary.replace("\u201d", "'");
	      summary = summary.replace("\u2019", "'");
	      summary = summary.replace("\u2026", "...");
	      summary = summary.replace("\u2013", "-"); 
	      summary = summary.replace("%", "&#37;");
	     
		  summary = "<style>*{font-size:10pt}</style>" + summary + "<br /><br /><br /><br />";
		  
		  summary = characterReferences(summary);
	    }

        // Put data into text fields
		TextView titleField = (TextView)findViewById(R.id.titleField);
        titleField.setText(titleText);
		TextView dateField = (TextView)findViewById(R.id.dateField);
        dateField.setText(dateText);

		mWebView.setBackgroundColor(Color.TRANSPARENT);
		// URLEncoder writes spaces as '+'. They are turned back into spaces so the page shows
		// spaces rather than plus signs.
		mWebView.loadData(URLEncoder.encode(summary).replaceAll("\\+", " "), "text/html", "utf-8");
		mWebView.setWebViewClient(new HelloWebViewClient()); 
	}
	
	   String titleText = null;
	   String dateText = null;
	   String summary = null;
	   String imageURL = null;
	   WebView mWebView;
	    
	   @Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
		    // While the WebView has history, Back steps through the pages opened from links. Once
		    // there is none, the default handling closes the activity.
		    if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
		        mWebView.goBack();
		        return true;
		    }
		    return super.onKeyDown(keyCode, event);
		}
		
		/** Writes each non-ASCII character as a character reference, so the page stays ASCII and keeps its letters. */
		static String characterReferences(String html) {
			// Each match is one character outside ASCII and becomes its decimal code point, so
			// "café" turns into "caf&#233;". appendReplacement copies the text between matches
			// unchanged.
			Matcher nonAscii = Pattern.compile("[^\\x00-\\x7F]").matcher(html);
			StringBuffer ascii = new StringBuffer();
			while (nonAscii.find()) nonAscii.appendReplacement(ascii, "&#" + nonAscii.group().codePointAt(0) + ";");
			return nonAscii.appendTail(ascii).toString();
		}

		////////////////////////////////////////////////////////////
		@Override
		public void onClick(View view)  {
		  finish();
		}
 // Keep link navigation inside the WebView
 private class HelloWebViewClient extends WebViewClient {
     @Override
     public boolean shouldOverrideUrlLoading(WebView view, String url) {
 
         // The link loads in this same view, and returning true tells the WebView the app has
         // handled the navigation itself.
         view.loadUrl(url);
         return true;
     }
 }
}
