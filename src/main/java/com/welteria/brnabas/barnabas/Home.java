/*
 * Home screen that localises its flag and labels from the saved region code, refreshes cached
 * feeds in the background and launches the other screens. onCreate reads countrycode from
 * MyPrefsFile, treating a missing or empty value as GB. It then starts a thread that pings the
 * internet and, only if that succeeds, calls getRSSFile four times. Each call starts its own
 * download thread that copies one feed URL into a named file in the app cache directory. Buttons
 * open News, Appeals, Prayer, About and Donate on top of this screen, while the flag finishes Home
 * and opens Region.
 */
package com.welteria.brnabas.barnabas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class Home extends Activity {

    /**
     * Milliseconds each download thread waits before it ends, both on the offline path and after
     * writing its file. Only that thread waits, so nothing else is delayed.
     */
    protected int _downloadPause = 50;  

    /** Thread class */
    private Thread downloadThread;
		

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
	    SharedPreferences settings = getSharedPreferences ("MyPrefsFile", MODE_PRIVATE);
	    // Same preference file, key and default that Donate reads, so one stored code localises
	    // both screens.
	    String countrycode =  settings.getString("countrycode", "GB");
	    if ( countrycode.equals("")) {
	    	 countrycode = "GB";
	     }
	    // At most one branch matches. An unmatched code leaves the layout's own flag and texts
	    // unchanged but is still used in the feed URLs.
	    if ( countrycode.equals("GB")) {
			ImageView flagimage = (ImageView) findViewById(R.id.imageView);
			flagimage.setImageResource(R.drawable.gb);
			((TextView) findViewById(R.id.textChangeRegion)).setText(R.string.selectregion);
			TextView strapLine = (TextView) findViewById(R.id.strapLine);
		    strapLine.setText(R.string.strapline);
		    Button buttonlatestnews = (Button) findViewById(R.id.buttonlatestnews);
		    buttonlatestnews.setText(R.string.latestnews);
		    Button buttonAppeals = (Button) findViewById(R.id.buttonAppeals);
		    buttonAppeals.setText(R.string.appeals);
		    Button buttonabout = (Button) findViewById(R.id.buttonabout);
		    buttonabout.setText(R.string.aboutus);
		    Button buttondonate = (Button) findViewById(R.id.buttondonate);
		    buttondonate.setText(R.string.donate);
	    }
	    if ( countrycode.equals("AU")) {
			ImageView flagimage = (ImageView) findViewById(R.id.imageView);
			flagimage.setImageResource(R.drawable.au);
			((TextView) findViewById(R.id.textChangeRegion)).setText(R.string.aus_selectregion);
			TextView strapLine = (TextView) findViewById(R.id.strapLine);
		    strapLine.setText(R.string.aus_strapline);
		    Button buttonlatestnews = (Button) findViewById(R.id.buttonlatestnews);
		    buttonlatestnews.setText(R.string.aus_latestnews);
		    Button buttonAppeals = (Button) findViewById(R.id.buttonAppeals);
		    buttonAppeals.setText(R.string.aus_appeals);
		    Button buttonabout = (Button) findViewById(R.id.buttonabout);
		    buttonabout.setText(R.string.aus_aboutus);
		    Button buttondonate = (Button) findViewById(R.id.buttondonate);
		    buttondonate.setText(R.string.aus_donate);
	    }
	    if ( countrycode.equals("NZ")) {
			ImageView flagimage = (ImageView) findViewById(R.id.imageView);
			flagimage.setImageResource(R.drawable.nz);
			((TextView) findViewById(R.id.textChangeRegion)).setText(R.string.nz_selectregion);
			TextView strapLine = (TextView) findViewById(R.id.strapLine);
		    strapLine.setText(R.string.nz_strapline);
		    Button buttonlatestnews = (Button) findViewById(R.id.buttonlatestnews);
		    buttonlatestnews.setText(R.string.nz_latestnews);
		    Button buttonAppeals = (Button) findViewById(R.id.buttonAppeals);
		    buttonAppeals.setText(R.string.nz_appeals);
		    Button buttonabout = (Button) findViewById(R.id.buttonabout);
		    buttonabout.setText(R.string.nz_aboutus);
		    Button buttondonate = (Button) findViewById(R.id.buttondonate);
		    buttondonate.setText(R.string.nz_donate);
	    }
	    if ( countrycode.equals("FR")) {
			ImageView flagimage = (ImageView) findViewById(R.id.imageView);
			flagimage.setImageResource(R.drawable.fr);
			((TextView) findViewById(R.id.textChangeRegion)).setText(R.string.fr_selectregion);
			TextView strapLine = (TextView) findViewById(R.id.strapLine);
		    strapLine.setText(R.string.fr_strapline);
		    Button buttonlatestnews = (Button) findViewById(R.id.buttonlatestnews);
		    buttonlatestnews.setText(R.string.fr_latestnews);
		    Button buttonAppeals = (Button) findViewById(R.id.buttonAppeals);
		    buttonAppeals.setText(R.string.fr_appeals);
		    // FR, DE and ES hide the daily prayer button, though the prayer feed is still
		    // downloaded for them below.
		    Button button = (Button) findViewById(R.id.buttondailyprayer);
		    button.setVisibility(View.GONE);
		    Button buttonabout = (Button) findViewById(R.id.buttonabout);
		    buttonabout.setText(R.string.fr_aboutus);
		    Button buttondonate = (Button) findViewById(R.id.buttondonate);
		    buttondonate.setText(R.string.fr_donate);
	    }
	    if ( countrycode.equals("DE")) {
			ImageView flagimage = (ImageView) findViewById(R.id.imageView);
			flagimage.setImageResource(R.drawable.de);
			((TextView) findViewById(R.id.textChangeRegion)).setText(R.string.de_selectregion);
			TextView strapLine = (TextView) findViewById(R.id.strapLine);
		    strapLine.setText(R.string.de_strapline);
		    Button buttonlatestnews = (Button) findViewById(R.id.buttonlatestnews);
		    buttonlatestnews.setText(R.string.de_latestnews);
		    Button buttonAppeals = (Button) findViewById(R.id.buttonAppeals);
		    buttonAppeals.setText(R.string.de_appeals);
		    Button button = (Button) findViewById(R.id.buttondailyprayer);
		    button.setVisibility(View.GONE);
		    Button buttonabout = (Button) findViewById(R.id.buttonabout);
		    buttonabout.setText(R.string.de_aboutus);
		    Button buttondonate = (Button) findViewById(R.id.buttondonate);
		    buttondonate.setText(R.string.de_donate);
	    }
	    if ( countrycode.equals("ES")) {
			ImageView flagimage = (ImageView) findViewById(R.id.imageView);
			flagimage.setImageResource(R.drawable.es);
			((TextView) findViewById(R.id.textChangeRegion)).setText(R.string.es_selectregion);
			TextView strapLine = (TextView) findViewById(R.id.strapLine);
		    strapLine.setText(R.string.es_strapline);
		    Button buttonlatestnews = (Button) findViewById(R.id.buttonlatestnews);
		    buttonlatestnews.setText(R.string.es_latestnews);
		    Button buttonAppeals = (Button) findViewById(R.id.buttonAppeals);
		    buttonAppeals.setText(R.string.es_appeals);
		    Button button = (Button) findViewById(R.id.buttondailyprayer);
		    button.setVisibility(View.GONE);
		    Button buttonabout = (Button) findViewById(R.id.buttonabout);
		    buttonabout.setText(R.string.es_aboutus);
		    Button buttondonate = (Button) findViewById(R.id.buttondonate);
		    buttondonate.setText(R.string.es_donate);
	    }
	    // print adds no newline, so this text runs into the next line of standard output.
	    System.out.print("checking internet");
	    // The feeds are only refreshed when ping succeeds; otherwise the existing cache files are
	    // left as they are. The check waits for ping, so it runs on its own thread.
	    final String region = countrycode;
	    // countrycode is reassigned above, so it is not effectively final. The final copy, region,
	    // is what the anonymous thread can capture.
	    new Thread() {
	    	public void run() {
	    	String countrycode = region;
	    // The ping blocks this background thread, not the UI thread, and the four downloads start
	    // only after it returns true. When offline, no cache file is touched.
	    if (  isInternetAvailable() ) { 
	    	// download flags
			getRSSFile("https://charity.example/rss.aspx?audiencelist=1", "cacheFlags.srl");
			// download news
	    	System.out.println("countrycode : '" + countrycode + "'");
	    	// Each regional feed URL carries the region code; for GB it contains
	    	// audience=GB&app=true. The flags feed is requested without a region.
	    	getRSSFile("https://charity.example/rss.aspx?category=news&image=1&allcontent=1&audience=" + countrycode +  "&app=true", "cacheFileNews.srl");
	    	// download appeals
	    	getRSSFile("https://charity.example/rss.aspx?category=appeals&image=1&allcontent=1&audience=" + countrycode +  "&donatelink=1&app=true", "cacheFileAppeal.srl");
	    	// download daily prayer feed
	    	getRSSFile("https://charity.example/rss.aspx?category=daily%20prayer&allcontent=1&audience=" + countrycode +  "&donatelink=1&app=true", "cacheFilePrayer.srl");
	    }
	    	}
	    }.start();
	    

		/** Fetch View and Add Click Listener  */
		Button btnNews = (Button) findViewById(R.id.buttonlatestnews);
		// Each button starts its screen on top of Home, so Back returns here.
		btnNews.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(Home.this, News.class));
			}
		});
		
		Button btnAppeals = (Button) findViewById(R.id.buttonAppeals);
		btnAppeals.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(Home.this, Appeals.class));
			}
		});
		
		Button btnPrayer = (Button) findViewById(R.id.buttondailyprayer);
		btnPrayer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(Home.this, Prayer.class));
			}
		});
		
		Button btnAbout = (Button) findViewById(R.id.buttonabout);
		btnAbout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(Home.this, About.class));
			}
		});
		
		Button btnDonate = (Button) findViewById(R.id.buttondonate);
		btnDonate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(Home.this, Donate.class));
			}
		});
		
		ImageView btnFlag = (ImageView) findViewById(R.id.imageView);
		btnFlag.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// finish() only schedules the close, so Region still starts, and Home is not left
				// in the back stack behind it.
				finish();
				startActivity(new Intent(Home.this, Region.class));
			}
		});
	}


	
	/**
	 * Opens the connection and returns its stream, or returns null on any IOException. getRSSFile
	 * treats null as a failed download.
	 */
	public InputStream getInputStream(URL url) {
        try {
            return url.openConnection().getInputStream();
        } catch (IOException e) {
            return null;
        }
    }	
	
	
	/**
	 * Each call starts its own thread and overwrites downloadThread, so the field only refers to the
	 * latest download. The four feeds run at the same time, each writing its own cache file.
	 * synchronized(this) locks the thread object itself: it does not serialise the downloads, it
	 * only lets wait() be called while owning the monitor.
	 */
	public void getRSSFile(final String geturl, final String cacheFilename) {
		// Inside run, this refers to the anonymous Thread, so that thread object is both the lock
		// taken below and the target of wait().
		downloadThread = new Thread() {
			@Override
			public void run() {
				try {
					synchronized(this){
	    				// checking if Internet is available 
	    				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    				// Connectivity is checked again inside the thread. With no active
	    				// connected network, the thread pauses _downloadPause ms and returns without
	    				// opening the cache file, so the previous copy stays.
	    				if ( (conMgr.getActiveNetworkInfo() == null || !conMgr.getActiveNetworkInfo().isAvailable() || !conMgr.getActiveNetworkInfo().isConnected())) {
	    					 wait(_downloadPause);
	    					 return;
	    				 }
	    				 // A malformed URL throws here and ends the thread through the
	    				 // MalformedURLException handler below.
	    				 URL url = new URL(geturl);
	    				 InputStream input = getInputStream(url);
	    		
                         try {
                             // A failed connection or an error status leaves the earlier cache file
                             if (input == null) return;
                             // Each feed uses a different cache file name, so the concurrent
                             // threads never write to the same file. FileOutputStream empties an
                             // existing file when it opens it, so an error mid-copy leaves only
                             // the bytes written so far.
                             File file = new File(getCacheDir(), cacheFilename);
                             OutputStream output = new FileOutputStream(file);
                             try {
                                 try {
                                     // Copies in chunks of up to 1024 bytes until read returns -1
                                     // at the end of the stream.
                                     byte[] buffer = new byte[1024];
                                     int read;
                                     while ((read = input.read(buffer)) != -1) {
                                         output.write(buffer, 0, read);
                                     }

                                     // The loop only exits when read is -1, so this always prints
                                     // -1.
                                     System.out.println(read);
                                     output.flush();
                                 } finally {
                                     output.close();
                                 }
                             } catch (Exception e2) {
                             	e2.printStackTrace();
                             }
                         } finally {
    				  // The finally also runs after the early return for a null stream, hence the
    				  // null check.
    				  if (input != null)
    				  {
    					  try {
								input.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
    				  }
                         }
    				  // wait needs the monitor held by the enclosing synchronized block, and an
    				  // interrupt here ends the thread through the handler below.
    				  wait(_downloadPause);
    			  	}
			      
				} catch(InterruptedException e) {     
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				finally {
					// Logged on every exit path, including the early returns.
					Log.i("--------OUTPUT - " + "Home", "----------------done");
				}
			}
		};


		// start download thread
		downloadThread.start();
	}
	
	/**
	 * This runs ping as a separate process, and waitFor blocks the calling thread (here the thread
	 * that onCreate starts) until ping exits. Only exit code 0, meaning one reply was received,
	 * counts as online. Any exception, including the command failing to start, returns false.
	 */
	public static boolean isInternetAvailable() {
		try {
			// The single-string exec splits the command on spaces, and -c 1 sends one echo
			// request, so the wait lasts one round trip or until ping gives up.
			Process process = Runtime.getRuntime().exec(
					"ping -c 1 www.google.com");
			int returnVal = process.waitFor();
			// destroy after waitFor releases the finished process.
			process.destroy();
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
		// Reached for a nonzero exit code and for any exception.
		return false;
	}
}
