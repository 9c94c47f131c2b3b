/*
 * Shows the SMS text-donation instructions and opens the device's messaging app with a prepared
 * message. onCreate reads the project extra sent by Donate, removes its first five characters and
 * shows the rest after a fixed prefix. onClick builds the message body from the same prefix and
 * trimmed project, so the label and the message match. Two WebViews show fixed HTML notes around
 * that label.
 */
package com.welteria.brnabas.barnabas;

import android.app.Activity;
import android.content.Intent;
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

public class Donatetext extends Activity implements View.OnClickListener {

	String mytitle = null;
	String mypub = null;
	String description = null;
	String donatelink = null;
	/**
	 * Holds the trimmed project after onCreate. It stays null when the intent has no extras, and
	 * string concatenation in onClick then writes it as the word null.
	 */
	String project = null;
	String summary;
	WebView mWebView;
	WebView mWebView2;
 
	@Override
 	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donatetext);
		ImageView donatebackBtn = (ImageView) findViewById(R.id.donateBackButton);
		donatebackBtn.setOnClickListener(this);
	    
		Button buttondonatetext = (Button) findViewById(R.id.buttondonatetext); 
		buttondonatetext.setOnClickListener(this);
		Bundle extras = getIntent().getExtras();
		// Without extras the label is cleared and project is left null.
		if (extras == null) 
			{
			 ((TextView) findViewById(R.id.donationtext)).setText("");
			}
		else {
				donatelink = extras.getString("donatelink");
				project = extras.getString("project");
				// drop the first five characters of the project code
				if (project != null && project.length() >= 5) {
					// For example, a nine-character code ABCDE1234 leaves 1234, and a code of
					// exactly five characters leaves an empty string.
					project = project.substring(5);
				} else {
					// A null code or one shorter than five characters gives an empty string, so
					// the label shows only the prefix and its slash.
					project = "";
				}
				TextView mypro = (TextView) findViewById(R.id.donationtext); 
				mypro.setText("HarborAid/" + project);
		}
		 
		mWebView = (WebView) findViewById(R.id.donateWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// summary is reused for both views. Each loadData takes the string held at that moment, so
		// overwriting it for the second view does not change the first.
		summary = "<html><body><p style='font-size:11px';>Thank you for opting to use our SMS text donation service.</p><p style='font-size:11px';>Click the 'Text' button to open a new text message and paste the text below (highlighted in bold) to donate the sum of &pound;3 to your selected Harbor Aid Project:</p></body></html>";
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		// Spaces that URLEncoder turned into plus signs are restored before loading, as in Donate.
		mWebView.loadData(URLEncoder.encode(summary).replaceAll("\\+", " "), "text/html", "utf-8");
		mWebView.setWebViewClient(new HelloWebViewClient());
		
		mWebView2 = (WebView) findViewById(R.id.donateWebView2);
		mWebView2.getSettings().setJavaScriptEnabled(true);
		mWebView2.getSettings().setSupportZoom(true);
		mWebView2.getSettings().setBuiltInZoomControls(true);
		summary = "<html><body><p style='font-size:11px';>If no project is specified, the funds shall be allocated to wherever the needs is greatest.</p><p style='font-size:11px';>Please note: This facility is presently only available to UK supporters. For all our terms and conditions, please visit our website <a href='http://charity.example/Terms-conditions/' target='_blank' >http://charity.example/Terms-conditions/</a></p></body></html>";
		mWebView2.setBackgroundColor(Color.TRANSPARENT);
		mWebView2.loadData(URLEncoder.encode(summary).replaceAll("\\+", " "), "text/html", "utf-8");
		// Through this client, the terms link in the HTML opens inside this WebView rather than in
		// a separate browser.
		mWebView2.setWebViewClient(new HelloWebViewClient());
		 
    
	}
	
	public void onClick(View v) {
	    
		switch (v.getId()) {
		case R.id.buttondonatetext:
       		// Uri.fromParts builds an sms: URI for the fixed number with no fragment. The sms_body
       		// extra pre-fills the message in messaging apps that read it.
       		Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", "12345", null));
         	String smsBody = "HarborAid/" + project;
         	sendIntent.putExtra("sms_body", smsBody);
         	// This screen is not finished, so returning from the messaging app shows these
         	// instructions again.
         	startActivity(sendIntent);
			break;
		case R.id.donateBackButton:
			finish();
			break;
		}
	}
	private class HelloWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return true;
	    }
	}
}
