/*
 * Shows an about screen whose labels and HTML summary depend on a saved country code, and lets the
 * user send a name, email and request to a remote mail web service. onCreate reads the code from
 * private preferences, fills the labels and a WebView, and wires the back image to finish() and
 * the submit button to sendMessage(). sendMessage builds a confirmation dialog on the UI thread,
 * then starts a background thread. That thread checks connectivity with isInternetAvailable(),
 * validates the fields, posts a form-encoded body and reports the result back through
 * runOnUiThread.
 */
package com.welteria.brnabas.barnabas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class About extends Activity implements View.OnClickListener {
	
	WebView mWebView; 
	/**
	 * HTML shown in the WebView; it starts out English and is replaced only for FR, DE and ES.
	 */
	String summary;
	String mytitle = null;
	String mypub = null;
	String description = null;
	 /**
	  * Holds the most recent send worker; every submit creates and starts a new thread, so nothing
	  * stops two sends from running at once.
	  */
	 private Thread sendThread;

	// Our views
    EditText mText;
    EditText mEmail;
    EditText mRequest;
    Button mButton;
    
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		summary = "<html><body><p style='font-size:11px';>Northwind Relief is an aid agency that helps Christians around the world where they suffer discrimination or persecution because of their faith. It channels financial support to hundreds of projects designed and run by local Christians in over 80 countries, and also raises awareness, encourages prayer, and engages in advocacy on their behalf.</p><p style='font-size:11px';>For more information visit <b>northwindrelief.example</b> or contact us by completing the form below:</p></body></html>";
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		// A missing key falls back to "GB" through the default, and a stored empty value is mapped
		// to "GB" on the next line, so both cases get the English labels.
		String countrycode = settings.getString("countrycode", "GB");
		if(countrycode.equals(""))countrycode="GB";
		
		// The country checks are separate, case-sensitive exact matches; a code matching none of
		// them, such as "US", keeps the layout's own label text and the English summary.
		if (countrycode.equals("GB"))
		{((TextView)findViewById(R.id.AboutText)).setText(R.string.aboutus);
		((TextView)findViewById(R.id.textViewName)).setText(R.string.name);
		((TextView)findViewById(R.id.textViewEmail)).setText(R.string.email);
		((TextView)findViewById(R.id.textViewRequest)).setText(R.string.request);
		((Button)findViewById(R.id.btnSubmit)).setText(R.string.submit);
		}
		// AU and NZ change only the labels; the summary stays English.
		if (countrycode.equals("AU"))
		{	((TextView)findViewById(R.id.AboutText)).setText(R.string.aus_aboutus);
			((TextView)findViewById(R.id.textViewName)).setText(R.string.aus_name);
			((TextView)findViewById(R.id.textViewEmail)).setText(R.string.aus_email);
			((TextView)findViewById(R.id.textViewRequest)).setText(R.string.aus_request);
			((Button)findViewById(R.id.btnSubmit)).setText(R.string.aus_submit);
		}
		if (countrycode.equals("NZ"))
		{	((TextView)findViewById(R.id.AboutText)).setText(R.string.nz_aboutus);
			((TextView)findViewById(R.id.textViewName)).setText(R.string.nz_name);
			((TextView)findViewById(R.id.textViewEmail)).setText(R.string.nz_email);
			((TextView)findViewById(R.id.textViewRequest)).setText(R.string.nz_request);
			((Button)findViewById(R.id.btnSubmit)).setText(R.string.nz_submit);
		}
		if (countrycode.equals("FR"))
		{((TextView)findViewById(R.id.AboutText)).setText(R.string.fr_aboutus);
		// FR, DE and ES also replace the summary, with accented letters written as HTML entities.
		summary = "<html><body><p style='font-size:11px';>Northwind Relief est un organisme d&apos;aide qui aide les chr&eacute;tiens &agrave; travers le monde o&ugrave; ils sont victimes de discrimination ou de pers&eacute;cution &agrave; cause de leur foi. Il canalise l&apos;aide financi&egrave;re &agrave; des centaines de projets con&ccedil;us et g&eacute;r&eacute;s par des chr&eacute;tiens locaux dans plus de 80 pays et aussi sensibilise, encourage la pri&egrave;re, et engage dans le plaidoyer en leur nom.</p><p style='font-size:11px';>Pour plus d&apos;informations, visitez www.northwindrelief.example ou contactez-nous en remplissant le formulaire ci-dessous:</p></body></html>";
		((TextView)findViewById(R.id.textViewName)).setText(R.string.fr_name);
		((TextView)findViewById(R.id.textViewEmail)).setText(R.string.fr_email);
		((TextView)findViewById(R.id.textViewRequest)).setText(R.string.fr_request);
		((Button)findViewById(R.id.btnSubmit)).setText(R.string.fr_submit);
		}
		if (countrycode.equals("DE"))
		{((TextView)findViewById(R.id.AboutText)).setText(R.string.de_aboutus);
		summary = "<html><body><p style='font-size:11px';>Northwind Relief ist eine Hilfsorganisation, die Christen in aller Welt, wo sie Diskriminierung oder Verfolgung leiden wegen ihres Glaubens hilft. Es Kan&auml;le finanzielle Unterst&uuml;tzung, um Hunderte von Projekten und von den lokalen Christen in mehr als 80 L&auml;ndern laufen und auch sensibilisiert, f&ouml;rdert das Gebet, und greift in Interessenvertretung in ihrem Namen.</p><p style='font-size:11px';>F&uuml;r weitere Informationen besuchen www.northwindrelief.example oder kontaktieren Sie uns, indem Sie das unten stehende Formular:</p></body></html>";
		((TextView)findViewById(R.id.textViewName)).setText(R.string.de_name);
		((TextView)findViewById(R.id.textViewEmail)).setText(R.string.de_email);
		((TextView)findViewById(R.id.textViewRequest)).setText(R.string.de_request);
		((Button)findViewById(R.id.btnSubmit)).setText(R.string.de_submit);
		}
		if (countrycode.equals("ES"))
		{((TextView)findViewById(R.id.AboutText)).setText(R.string.es_aboutus);
		summary = "<html><body><p style='font-size:11px';>Northwind Relief es una agencia de ayuda que ayuda a los cristianos de todo el mundo en los que sufren discriminaci&oacute;n o persecuci&oacute;n a causa de su fe.  Canaliza apoyo financiero a cientos de proyectos dise&ntilde;ados y gestionados por los cristianos locales en m&aacute;s de 80 pa&iacute;ses y tambi&eacute;n crea conciencia, anima la oraci&oacute;n, y se dedica a la defensa en su nombre.</p><p style='font-size:11px';>Para obtener m&aacute;s informaci&oacute;n, visite www.northwindrelief.example o p&oacute;ngase en contacto con nosotros rellenando el siguiente formulario:</p></body></html>";
		((TextView)findViewById(R.id.textViewName)).setText(R.string.es_name);
		((TextView)findViewById(R.id.textViewEmail)).setText(R.string.es_email);
		((TextView)findViewById(R.id.textViewRequest)).setText(R.string.es_request);
		((Button)findViewById(R.id.btnSubmit)).setText(R.string.es_submit);
		}
		 
		// The activity itself is the listener here, so its onClick below, which closes the screen,
		// handles the back image.
		ImageView backBtn = (ImageView) findViewById(R.id.aboutBackButton);
		backBtn.setOnClickListener(this);
		 
       	 System.out.println("Started");
		mWebView = (WebView) findViewById(R.id.aboutWebView);
		mWebView.getSettings().setJavaScriptEnabled(true); 
		mWebView.getSettings().setSupportZoom(true);   
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		// Every '+' in the summary becomes a space before loading, and the page is passed in as a
		// data string rather than fetched.
		mWebView.loadData(summary.replaceAll("\\+", " "), "text/html", "utf-8");
		// Installed after loadData, the client governs later navigations such as links tapped
		// inside the summary.
		mWebView.setWebViewClient(new HelloWebViewClient());
		
		 System.out.println("Form");
        mButton = (Button)findViewById(R.id.btnSubmit);
        mText = (EditText)findViewById(R.id.editName);
        mEmail = (EditText)findViewById(R.id.editEmail);
        mRequest = (EditText)findViewById(R.id.editRequest);
        // Submit gets its own listener so that the activity's onClick stays reserved for closing
        // the screen.
        mButton.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
                sendMessage();
            }

        });
		
	}

	/**
	 * Reached only from the back image, since the submit button has a separate listener.
	 */
	public void onClick(View v) {
		finish();
	}
	 public void sendMessage() {
		 // The dialog is built here on the UI thread; the worker only shows it later via
		 // runOnUiThread, after a successful send.
		 AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Request Confirmation");
			alertDialog.setMessage("Your request has been sent successfully. We will endeavour to respond to your request promptly.");
			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		    dialog.dismiss();
			  
		    }
		});
		 
		 
        // Set up a new thread to do some background work
		 sendThread = new Thread() {
			
            public void run() {
            	// The online check waits for ping, so it runs here and not on the UI thread
            	if (!About.isInternetAvailable()) return;
        // Without a connection the worker has already returned above, quietly, with no toast or
        // dialog.
        try {
        String message = "Name : "+mText.getText().toString()+"\n\nEmail : "+mEmail.getText().toString()+"\n\nRequest : "+mRequest.getText().toString();
        try {
        	// Form encoding turns spaces into '+' and escapes ':' , '@' and newlines, e.g. "Name :
        	// Ann" becomes "Name+%3A+Ann"; if the charset were refused, the raw text would be
        	// sent.
        	message = URLEncoder.encode(message, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        	e1.printStackTrace();
        }
        // The encoded message is spliced between fixed fields; the subject's words are already
        // joined with '+', which the form encoding reads as spaces.
        String getValues = "rSub=Northwind+Relief+Contact+Request&rMsg="+message+"&rTo=info@northwindrelief.example&rFrom=android@appmaker.example&pPhrase=YOUR_PASS_PHRASE";

			// All three fields must be non-empty; a field holding only spaces still counts as
			// filled. This check runs after the connectivity test, so an offline user with empty
			// fields sees nothing.
			if (!(mEmail.getText().toString().equals(""))&&!(mText.getText().toString().equals(""))&&!(mRequest.getText().toString().equals(""))){
		HttpClient httpclient = new DefaultHttpClient(); 
		HttpPost method = new HttpPost("https://gmaps.appmaker.example/bfwebservice/bfwebservice.asmx/SendEmail");
		StringEntity form = new StringEntity(getValues);
		form.setContentType("application/x-www-form-urlencoded");
		method.setEntity(form);
					
		// execute blocks this worker thread; the body is read in full before the connection
		// manager is shut down.
		HttpResponse response = httpclient.execute(method);      
		String responseContent = EntityUtils.toString(response.getEntity());  
		httpclient.getConnectionManager().shutdown();
		// A non-200 status throws with the response body as its message, sending control to the
		// catch below and its failure toast, just as a network error would.
		if (response.getStatusLine().getStatusCode() != 200) throw new Exception(responseContent);
	
		System.out.println("done : "+responseContent);
		// Showing Alert Message once the request is delivered, unless the screen was left meanwhile
		runOnUiThread(new Runnable() {
			public void run() {
				// Skipping the dialog when the activity is closing avoids showing a window on a
				// screen that is going away.
				if (!isFinishing()) alertDialog.show();
			}
		});
			}
			else
            {
				// Toasts must be shown from the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "Please ensure all fields are complete before submitting.",
		                    Toast.LENGTH_LONG).show(); 
					}
				});
            }
		}
		catch(Exception e)
		{System.out.println("Network problem");
			// Any failure in building, sending or reading the request lands here, and the toast is
			// posted to the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), "Your request could not be sent. Please try again later.",
	                    Toast.LENGTH_LONG).show();
				}
			});
		}
                }
	 };

        // Start the thread
        sendThread.start();

	 }

	/**
	 * Keeps every tapped link inside the WebView: it loads the URL into the same view itself and
	 * returns true so the platform does not hand the link elsewhere.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
	 /**
	  * Runs one ping to a public host as a shell process and blocks until it exits, so it must not
	  * be called on the UI thread; exit code 0 gives true, while any other code or an exception,
	  * such as a missing ping binary or an interrupted wait, gives false.
	  */
	 public static boolean isInternetAvailable() {
	        try {
	        	Process process = Runtime.getRuntime().exec("ping -c 1 www.google.com");
	            int returnVal = process.waitFor();
	            process.destroy();

	            // Exit code 0 means the host answered the ping
	            boolean reachable = (returnVal == 0);
	            if (reachable) {
	                System.out.println("Internet access");
	                return reachable;
	            } else {
	                System.out.println("No Internet access");
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        // Reached on a non-zero exit code and after any exception.
	        return false;
	    }
	
}
