/*
 * Shows the donation options screen and sends the user either to an online donation page in the
 * browser or to the SMS text donation screen. onCreate reads the optional donatelink and project
 * extras, then the saved countrycode from the MyPrefsFile preferences. It uses that code to pick
 * the heading, the online-button label and the HTML blurb, and hides the text button for AU, NZ,
 * FR, DE and ES. onClick reads the same preference again at click time to build the browser link,
 * or passes both extras unchanged to Donatetext.
 */
package com.welteria.brnabas.barnabas;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URLEncoder;

public class Donate extends Activity implements View.OnClickListener {

	String mytitle = null;
	String mypub = null;
	String description = null;
	/**
	 * Path and query added after the site base in onClick. It is set to "0" when the intent has no
	 * extras and is null when the extra is absent; on the online click either value is replaced by
	 * the default path.
	 */
	String donatelink = null;
	/**
	 * Only passed on to Donatetext, which trims it before showing it.
	 */
	String project = null;
	/**
	 * HTML shown in the WebView. It starts as the default text, and the matching region branch, if
	 * any, overwrites it before loading.
	 */
	String summary;
	WebView mWebView;
 
	@Override
 	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donate);
		ImageView donatebackBtn = (ImageView) findViewById(R.id.donateBackButton);
		donatebackBtn.setOnClickListener(this);
	    
		Button buttondonatetext = (Button) findViewById(R.id.buttondonatetext); 
		buttondonatetext.setOnClickListener(this);
		Button buttondonateonline = (Button) findViewById(R.id.buttondonateonline); 
		buttondonateonline.setOnClickListener(this);
		Bundle extras = getIntent().getExtras();
		// Without extras both fields get "0", which onClick treats the same as a missing link.
		if (extras == null) 
			{
			 donatelink = "0";
			project = "0";
			}
		else {
				donatelink = extras.getString("donatelink");
				project = extras.getString("project");
		}
		// Default blurb for GB and for any code not matched below. For example, a stored "US"
		// keeps this text, the layout's own heading and both buttons visible.
		summary = "<html><body><p style='font-size:11px';>To support the work of Harbor Aid you can make a donation by text or donate online.</p><p style='font-size:11px';>Click our 'Donate by text' button to use our SMS text donation service.</p><p style='font-size:11px';>Or click our 'Donate online' button to donate online via our website's donation form.</p></body></html>";
		 SharedPreferences settings = getSharedPreferences ("MyPrefsFile", MODE_PRIVATE);
		   	
		    // A missing key gives GB, and the next line maps an empty stored value to GB, so both
		    // cases show the same screen.
		    String countrycode =  settings.getString("countrycode", "GB");
		    if ( countrycode.equals("")) {
		    	 countrycode = "GB";
		     } 
		    // The branches are separate ifs, but each tests a different exact code, so at most one
		    // runs. Matching is case-sensitive, so "gb" falls through to the defaults.
		    if ( countrycode.equals("GB")) {
		    	((TextView) findViewById(R.id.DonateText)).setText(R.string.donate);
				Button donateBtn = (Button) findViewById(R.id.buttondonateonline); 
				donateBtn.setText(R.string.donateonline);
		    }
		    // Every non-GB branch hides the text button, so the Donatetext screen can only be
		    // reached for GB or an unmatched code.
		    if ( countrycode.equals("AU")) {
		    	((TextView) findViewById(R.id.DonateText)).setText(R.string.aus_donate);
				Button donateBtn = (Button) findViewById(R.id.buttondonateonline); 
				donateBtn.setText(R.string.aus_donateonline);
				Button donateTexttBtn = (Button) findViewById(R.id.buttondonatetext); 
				donateTexttBtn.setVisibility(View.GONE);
				summary = "<html><body><p style='font-size:11px';>To support the work of Harbor Aid you can make a donation online.</p><p style='font-size:11px';>Or click our 'Donate online' button to donate online via our website's donation form.</p></body></html>";
		    }
		    if ( countrycode.equals("NZ")) {
		    	((TextView) findViewById(R.id.DonateText)).setText(R.string.nz_donate);
				Button donateBtn = (Button) findViewById(R.id.buttondonateonline); 
				donateBtn.setText(R.string.nz_donateonline);
				Button donateTexttBtn = (Button) findViewById(R.id.buttondonatetext); 
				donateTexttBtn.setVisibility(View.GONE);
				summary = "<html><body><p style='font-size:11px';>To support the work of Harbor Aid you can make a donation online.</p><p style='font-size:11px';>Or click our 'Donate online' button to donate online via our website's donation form.</p></body></html>";
		    }
		    if ( countrycode.equals("FR")) {
		    	((TextView) findViewById(R.id.DonateText)).setText(R.string.fr_donate);
		    	summary = "<html><body><p style='font-size:11px';>Pour soutenir le travail de Harbor Aid, vous pouvez faire un don en ligne.</p><p style='font-size:11px';>Ou cliquez sur notre bouton pour faire un don en ligne via le formulaire de don de notre site web &lsquo;en ligne Faire un don&rsquo;.</p></body></html>";
				Button donateBtn = (Button) findViewById(R.id.buttondonateonline); 
				donateBtn.setText(R.string.fr_donateonline);
				Button donateTexttBtn = (Button) findViewById(R.id.buttondonatetext); 
				donateTexttBtn.setVisibility(View.GONE);
		    }
		    if ( countrycode.equals("DE")) {
		    	((TextView) findViewById(R.id.DonateText)).setText(R.string.de_donate);
		    	summary = "<html><body><p style='font-size:11px';>Um die Arbeit des Harbor Aid unterst&uuml;tzt Sie online spenden.</p><p style='font-size:11px';>Oder klicken Sie auf unsere \" Spenden Sie online \", um Online- donate via Spendenformular unserer Website</p></body></html>";
				Button donateBtn = (Button) findViewById(R.id.buttondonateonline); 
				donateBtn.setText(R.string.de_donateonline);
				Button donateTexttBtn = (Button) findViewById(R.id.buttondonatetext); 
				donateTexttBtn.setVisibility(View.GONE);
		    }
		    if ( countrycode.equals("ES")) {
		    	((TextView) findViewById(R.id.DonateText)).setText(R.string.es_donate);
		    	summary = "<html><body><p style='font-size:11px';>Para apoyar la labor del Harbor Aid usted puede hacer una donaci&oacute;n en l&iacute;nea.</p><p style='font-size:11px';>O haga clic en nuestro bot&oacute;n de donar en l&iacute;nea a trav&eacute;s del formulario de donaci&oacute;n de nuestra p&aacute;gina web &apos;Donar en l&iacute;nea&apos;.</p></body></html>";
				Button donateBtn = (Button) findViewById(R.id.buttondonateonline); 
				donateBtn.setText(R.string.es_donateonline);
				Button donateTexttBtn = (Button) findViewById(R.id.buttondonatetext); 
				donateTexttBtn.setVisibility(View.GONE);
		    }
		mWebView = (WebView) findViewById(R.id.donateWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		// URLEncoder turns spaces into plus signs and escapes everything else. Replacing the plus
		// signs restores the spaces, and a literal plus was already escaped as %2B so it is left
		// alone: "a b+c" becomes "a+b%2Bc", then "a b%2Bc".
		mWebView.loadData(URLEncoder.encode(summary).replaceAll("\\+", " "), "text/html", "utf-8");
		// The client only affects later navigation from links in the loaded page, so setting it
		// after loadData still applies to them.
		mWebView.setWebViewClient(new HelloWebViewClient());
		 
	}
	public void onClick(View v) {
	
		SharedPreferences settings = getSharedPreferences ("MyPrefsFile", MODE_PRIVATE);	   			
	    // Read again at click time, without the empty-to-GB mapping from onCreate, so an empty
	    // stored value gives an empty audience parameter.
	    String countrycode =  settings.getString("countrycode", "GB");
	    
		switch (v.getId()) {
		case R.id.buttondonateonline:
			// null, empty and "0" all fall back to the same default path. For a screen opened
			// without extras and region GB, the link ends in /donate?project=00-000&audience=GB.
			if (donatelink == null || donatelink.isEmpty())
			{
				donatelink = "/donate?project=00-000";
			}
			else if ( donatelink.equals("0"))
			{
				donatelink = "/donate?project=00-000";										
			}
			// open browser with this website's link
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://charity.example" + donatelink + "&audience=" + countrycode));
			startActivity(browserIntent); 
			// Finishing removes this screen from the back stack, so leaving the browser returns to
			// the screen that opened Donate.
			finish();
			break;
		case R.id.buttondonatetext:
       		Intent donateTextIntent = new Intent(this,Donatetext.class);
    		donateTextIntent.putExtra("donatelink",donatelink);
    		donateTextIntent.putExtra("project",project);
       		// Request code 3 identifies this launch. Donate stays open underneath while Donatetext
       		// runs.
       		startActivityForResult(donateTextIntent, 3);
			break;
		case R.id.donateBackButton:
			finish();
			break;
		}
	}
	/**
	 * Loads every clicked URL in the same WebView and returns true, so links inside the blurb do
	 * not hand off to a browser.
	 */
	private class HelloWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return true;
	    }
	}
}
