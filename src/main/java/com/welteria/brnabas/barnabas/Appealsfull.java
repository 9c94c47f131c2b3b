/*
 * Shows one appeal in full: its title and date in text fields and its description as HTML in a
 * WebView, with the image URL inserted into the markup. The fields arrive as Intent extras from
 * the grid screen. The donate button passes the donate link and project on to Donate, and the back
 * key steps back through WebView history before it closes the activity.
 */
package com.welteria.brnabas.barnabas;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URLEncoder;

public class Appealsfull extends Activity implements View.OnClickListener {
		WebView mWebView;

		String titleText = null;
		String dateText = null;
		String summary = null;
		String imageURL = null;
		String donatelink = null;
		String project = null;
		
		
	@Override
    protected void onCreate(Bundle savedInstanceState)
    	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appealsfull);

        // Getting SharedPreference country code
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        String countrycode = settings.getString("countrycode", "GB");
        // An empty stored code counts as GB, and any other unlisted code keeps the button text
        // from the layout.
        if (countrycode.equals("")) { countrycode = "GB"; }
        if (countrycode.equals("GB")) {
            TextView Donatetxt = (TextView) findViewById(R.id.buttondonate);
            Donatetxt.setText(R.string.donate);
            }
        if (countrycode.equals("AU")) {
            TextView Donatetxt = (TextView) findViewById(R.id.buttondonate);
            Donatetxt.setText(R.string.aus_donate);
        }   

        if (countrycode.equals("NZ")) {
            TextView Donatetxt = (TextView) findViewById(R.id.buttondonate);
            Donatetxt.setText(R.string.nz_donate);
        }

        if (countrycode.equals("FR")) {
            TextView Donatetxt = (TextView) findViewById(R.id.buttondonate);
            Donatetxt.setText(R.string.fr_donate);
        }

        if (countrycode.equals("DE")) {
            TextView Donatetxt = (TextView) findViewById(R.id.buttondonate);
            Donatetxt.setText(R.string.de_donate);
        }

        if (countrycode.equals("ES")) {
            TextView Donatetxt = (TextView) findViewById(R.id.buttondonate);
            Donatetxt.setText(R.string.es_donate);
        }
        
        // Set up back button handler
        ImageView backBtn = (ImageView) findViewById(R.id.appealsBackButton);
        backBtn.setOnClickListener(this);

        // Set up donate button handler
        Button donateBtn = (Button) findViewById(R.id.buttondonate);
        donateBtn.setOnClickListener(this);
        
        // Get the webview
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);	
 		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
        
        // get the data the Intent 
	    Bundle extras = getIntent().getExtras();
	    // When the activity is started without extras, the page shows a fixed placeholder body and
	    // empty fields.
	    if (extras == null) { 
	    	titleText ="";
	    	dateText ="";
	    	imageURL ="";
	    	donatelink="";
	    	summary="<html><body>No Information Available</body></html>";
	    	project="";
	    	} 
	    	else 
	    	{
	    	titleText = extras.getString("titleText"); 
	    	dateText = extras.getString("dateText"); 
	    	imageURL = extras.getString("imageURL");
	    	summary = extras.getString("descText");
	    	donatelink = extras.getString("donatelink");
	    	project = extras.getString("project");
            
            //Add the image URL to the html. 
            summary = summary.replace("<p></p>", "<p><img width='100%' src='" + imageURL + "' /></p>");

            //Replace typographic chars with plain ASCII
            summary = summary.replace("\u201c", "'");
            summary = summary.replace("\u201d", "'");
            summary = summary.replace("\u2019", "'");
            summary = summary.replace("\u2026", "...");
            summary = summary.replace("\u2013", "-");
            // Percent signs become a numeric character reference, so the page shows a literal %
            // once the WebView reads the entity.
            summary = summary.replace("%", "&#37;");
            // The style block sets all text to 10pt, and the trailing breaks leave space below the
            // last line.
            summary ="<style>*{font-size:10pt}</style>" + summary + "<br /><br /><br /><br />";
            summary = Newsfull.characterReferences(summary);
	    }
        
	    // Fill out the page fields   
        TextView titleField = (TextView)findViewById(R.id.titleField);
        titleField.setText(titleText);
  
        TextView dateField = (TextView)findViewById(R.id.dateField);
        dateField.setText(dateText);
        
        // Now load the page
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // The body is URL-encoded for loadData, and replacing '+' with a space turns encoded
        // spaces back into spaces. Literal plus signs were already encoded as %2B, so they are not
        // affected. URLEncoder.encode without a charset argument uses the platform default
        // encoding.
        mWebView.loadData(URLEncoder.encode(summary).replaceAll("\\+", " "),"text/html","utf-8"); 
        mWebView.setWebViewClient(new HelloWebViewClient());

       }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean bRTN = false;

        // Back first moves through pages opened from links inside the WebView. Returning true
        // marks the key as handled, so the activity stays open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack())
        {
            mWebView.goBack();
            bRTN = true;
        }
        else
        {
            bRTN = super.onKeyDown(keyCode, event);
        }
        return bRTN;
    }

/**
 * Keeps followed links inside this WebView rather than handing them to another app. Returning true
 * tells the WebView that this code handled the load.
 */
private class HelloWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
	}


@Override
public void onClick(View v) {
    // Get the button
        switch( v.getId() ) {
            case R.id.appealsBackButton:
                finish();
                break;
            // Donate receives the link and project taken from the extras, either of which may be
            // null, and is started with request code 3.
            case R.id.buttondonate:
                    Intent i = new Intent(this,Donate.class);
                    i.putExtra("donatelink", donatelink);
                    i.putExtra("project", project);
                    startActivityForResult(i, 3);
                break;
            
        }
             
}	

}
