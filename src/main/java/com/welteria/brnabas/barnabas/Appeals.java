/*
 * Reads a cached RSS-style appeals feed from the app cache directory, gathers each item's fields
 * into parallel lists, and builds a scrolling grid of tappable tiles from them. onCreate parses
 * the file first, then adds row views in a fixed order: one single tile, then one pair, then rows
 * of three until every item is placed. The row builders share the position field as a cursor into
 * the lists, and each advances it by the number of tiles it fills, so they must run in that order
 * and only after parsing. Tapping a tile opens Appealsfull with that item's fields as extras, and
 * the back image closes the screen.
 */
package com.welteria.brnabas.barnabas;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The activity is also its own click listener, which onCreate registers only on the back image.
 */
public class Appeals extends Activity implements View.OnClickListener {
		
	WebView mWebView;
	
	String mytitle = "";
	String mypub = "";
	String summary;
	String description = "";
	String donatelink = "";
	String project = "";
	String textFieldName ="";
	String imageFieldName ="";
	String imageurl = "";
	/**
	 * Screen width in pixels, set in onCreate before any row is built; the row builders derive
	 * tile image sizes from it.
	 */
	int width = 0;
	
	/**
	 * Index of the next item to place in the grid. Each row builder reads it, captures it for its
	 * click handlers and advances it, and the while loop in onCreate stops once it reaches the
	 * item count.
	 */
	int position = 0;
	
	
	/**
	 * Parallel lists indexed by item, so entry i of each list belongs to the ith title in the
	 * feed. Titles set the count, and the other lists are padded so their lengths match.
	 */
	ArrayList<String> arr_title = new ArrayList<String>();
	ArrayList<String> arr_desc = new ArrayList<String>();
	ArrayList<String> arr_pubdate = new ArrayList<String>();
	ArrayList<String> arr_url = new ArrayList<String>();
	ArrayList<String> arr_donatelink = new ArrayList<String>();
	ArrayList<String> arr_project = new ArrayList<String>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appeals);
        
        // Getting SharedPreference country code
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // An empty stored code counts as GB. A code other than the six handled here leaves
        // AppealsText with the text the layout gives it.
        String countrycode = settings.getString("countrycode", "GB");
        if (countrycode.equals("")) { countrycode = "GB"; }
        
        if (countrycode.equals("GB")) {
	        TextView AppealsText = (TextView) findViewById(R.id.AppealsText);
	        AppealsText.setText(R.string.appeals);
        }
        
        if (countrycode.equals("AU")) {
	        TextView AppealsText = (TextView) findViewById(R.id.AppealsText);
	        AppealsText.setText(R.string.aus_appeals);
        }
        if (countrycode.equals("NZ")) {
	        TextView AppealsText = (TextView) findViewById(R.id.AppealsText);
	        AppealsText.setText(R.string.nz_appeals);
        }
        if (countrycode.equals("FR")) {
	        TextView AppealsText = (TextView) findViewById(R.id.AppealsText);
	        AppealsText.setText(R.string.fr_appeals);
        }
        if (countrycode.equals("DE")) {
	        TextView AppealsText = (TextView) findViewById(R.id.AppealsText);
	        AppealsText.setText(R.string.de_appeals);
        }
        if (countrycode.equals("ES")) {
	        TextView AppealsText = (TextView) findViewById(R.id.AppealsText);
	        AppealsText.setText(R.string.es_appeals);
        }
        
		// Container that receives the row views in the order they are built.
		LinearLayout girdviewcustom = (LinearLayout)findViewById(R.id.girdviewcustom);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		width = displaymetrics.widthPixels;
		
	    ImageView backBtn = (ImageView) findViewById(R.id.appealsBackButton);
		backBtn.setOnClickListener(this); 
        
        try {        	
    		XmlPullParser xpp = null;
    		InputStream input = null;
    		
			// The feed is only read from this cache file; nothing here fetches it. If the file is
			// missing, length() below returns 0, so the parser, which then stays null, is never
			// used.
			File checkFile = new File(getCacheDir(), "cacheFileAppeal.srl");
			if (checkFile.exists()) {	
                    input = new BufferedInputStream(new FileInputStream(checkFile));
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(false);
                    xpp = factory.newPullParser();
                    xpp.setInput(input, "utf-8");  
			}

            // An existing but empty file also skips parsing, which leaves the lists empty and adds
            // no rows to the grid.
            if (checkFile.length() > 0) {
                int eventType = xpp.getEventType();
                int entryloop = 0;
                int displayloop = 0;
                boolean insideItem = false;
                // A value of 1 means the current item already has an image URL. It starts at 1 so
                // the first title adds no placeholder; each title resets it to 0 and each image
                // sets it back to 1.
                int imageadded = 1;

                while (eventType != XmlPullParser.END_DOCUMENT) {

                    imageurl = "";
                    if (eventType == XmlPullParser.START_TAG) {
                    Log.i("--------OUTPUT - Appeals",  displayloop + "----------------parse start:" + xpp.getName() + "(" + insideItem + ")");
                        // Fields count only between an item's start and end tags, so channel-level
                        // title and description are ignored. Tag names are matched without regard
                        // to case.
                        if (xpp.getName().equalsIgnoreCase("item")) {
                            insideItem = true;
                        }
                        else if(xpp.getName().equalsIgnoreCase("title")){
                            if (insideItem){
                                // The previous item had no image, so a "none" placeholder takes
                                // its slot in arr_url before this title is added. This keeps
                                // arr_url in line with arr_title only when each item's image tag
                                // follows its title tag.
                                if (imageadded == 0) { arr_url.add("none"); }
                                // nextText() returns the element's text and leaves the parser on
                                // its end tag, so the next() call at the bottom of the loop moves
                                // past that tag.
                                mytitle = xpp.nextText();
                                arr_title.add(mytitle);
                                Log.i("TITLE - ",mytitle);
                                displayloop++;
                                imageadded = 0;
                                }
                        }else if(xpp.getName().equalsIgnoreCase("pubdate")){
                            if (insideItem){
                                mypub = xpp.nextText();
                                arr_pubdate.add(mypub);
                            }
                        }else if(xpp.getName().equalsIgnoreCase("description")){
                            if (insideItem){
                                description = xpp.nextText();
                                arr_desc.add(description);
                            }
                        }else if(xpp.getName().equalsIgnoreCase("image")){
                            if (insideItem){ 
							    // The feed supplies a path, and a fixed host is put in front of it
							    // to give Picasso a full URL.
							    imageurl = "https://charity.example" + xpp.nextText();
								arr_url.add(imageurl);
							    imageadded = 1; 
								}
						}else if(xpp.getName().equalsIgnoreCase("donatelink")){
							if (insideItem){
								donatelink = xpp.nextText();
								arr_donatelink.add(donatelink);
							}							
						}else if(xpp.getName().equalsIgnoreCase("project")){
							if (insideItem){
								project = xpp.nextText();
								arr_project.add(project);
							}															
                        }
                    }else if(eventType == XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase("item")){
                        insideItem = false;
                        // An item without one of these gets an empty one, so the lists stay in line
                        if (arr_pubdate.size() < arr_title.size()) { arr_pubdate.add(""); }
                        if (arr_desc.size() < arr_title.size()) { arr_desc.add(""); }
                        if (arr_donatelink.size() < arr_title.size()) { arr_donatelink.add(""); }
                        if (arr_project.size() < arr_title.size()) { arr_project.add(""); }
                    }
                eventType = xpp.next(); //move to next element
                entryloop++;
                }
            input.close();
            // If the last item has no image, it gets none too
            if (imageadded == 0) { arr_url.add("none"); }

            // The row layout depends only on the item count: item 0 stands alone, items 1 and 2
            // form a pair, and the rest come in threes. For example, with 5 items getViewone
            // places item 0, getViewTwo places items 1 and 2, and the size>3 row places items 3
            // and 4. That leaves position at 5, so the later checks and the loop add nothing.
            int size = arr_title.size();
            if(size>0){girdviewcustom.addView(getViewone());}
            if(size>1){girdviewcustom.addView(getViewTwo());}
            if(size>3){girdviewcustom.addView(getViewThree());}
            if(size>6){girdviewcustom.addView(getViewThree());}
            if(size>9){girdviewcustom.addView(getViewThree());}
            if(size>12){girdviewcustom.addView(getViewThree());}
            if(size>15){girdviewcustom.addView(getViewThree());}
            // Places items beyond the fixed rows. Each getViewThree call advances position by at
            // least one, so the loop always ends.
            while(size>position){girdviewcustom.addView(getViewThree());}
               
            }
        } catch (MalformedURLException e) {
            // Parsing finishes before any row is added, so a parse or read failure leaves the grid
            // empty and only prints the trace.
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
}
    
	/**
	 * Builds the single-tile first row for the item at position and advances position by one. The
	 * image is scaled to half the screen width minus 60 pixels and fitted with centerInside; for
	 * example, a 1080 px wide screen gives 480 x 480.
	 */
	public View getViewone(){
		int resizeamount = (width/2)-60;
		View myView = getLayoutInflater().inflate(R.layout.layout_one, null);
		
		ImageView a11 = (ImageView)myView.findViewById(R.id.a11);	
		TextView b11 = (TextView)myView.findViewById(R.id.b11);
		LinearLayout c11 = (LinearLayout)myView.findViewById(R.id.c11);
		
		// Copied into a final local because the click handler runs later, after position has moved
		// on.
		final int clickpositon1 = position;
		c11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(Appeals.this, Appealsfull.class);
				myIntent.putExtra("descText", arr_desc.get(clickpositon1));
				myIntent.putExtra("titleText", arr_title.get(clickpositon1));
				myIntent.putExtra("dateText", arr_pubdate.get(clickpositon1));
				myIntent.putExtra("imageURL", arr_url.get(clickpositon1));
				myIntent.putExtra("donatelink", arr_donatelink.get(clickpositon1));
				myIntent.putExtra("project", arr_project.get(clickpositon1));
				v.getContext().startActivity(myIntent);
				}
			});
		
		// Picasso loads and scales the image into the ImageView in the background. A "none"
		// placeholder is passed to it unchanged as the URL.
		Picasso.with(this)
			    .load(arr_url.get(clickpositon1))
				.resize(resizeamount, resizeamount)
				.centerInside()
			    .into(a11);
	
		b11.setText(arr_title.get(clickpositon1));
		position = position + 1;		
			
		return myView;
	}	
	
	  /**
	   * Builds the second row, with up to two tiles at the same half-width image size as the first
	   * row. The first tile is always filled. The second is filled only if another title remains;
	   * otherwise c22 gets no listener and its views stay as inflated.
	   */
	  public View getViewTwo(){
		int resizeamount = (width/2)-60;
		View myView = getLayoutInflater().inflate(R.layout.layout_two, null);
		ImageView a21 = (ImageView)myView.findViewById(R.id.a21);	
		ImageView a22 = (ImageView)myView.findViewById(R.id.a22);
		TextView b21 = (TextView)myView.findViewById(R.id.b21);
		TextView b22 = (TextView)myView.findViewById(R.id.b22);
		LinearLayout c21 = (LinearLayout)myView.findViewById(R.id.c21);
		LinearLayout c22 = (LinearLayout)myView.findViewById(R.id.c22);
	
		  final int clickpositon2 = position;
	      c21.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(Appeals.this, Appealsfull.class);			    	
		    	myIntent.putExtra("descText", arr_desc.get(clickpositon2));
		    	myIntent.putExtra("titleText", arr_title.get(clickpositon2));
		    	myIntent.putExtra("dateText", arr_pubdate.get(clickpositon2));
		    	myIntent.putExtra("imageURL", arr_url.get(clickpositon2));
		    	// Donatelink and project are added only when those lists reach this index, so
		    	// Appealsfull receives null for any that are missing.
		    	if (clickpositon2 < arr_donatelink.size()) {
		    		myIntent.putExtra("donatelink", arr_donatelink.get(clickpositon2));
		    	}
		    	if (clickpositon2 < arr_project.size()) {
		    		myIntent.putExtra("project", arr_project.get(clickpositon2));
		    	}
	      		v.getContext().startActivity(myIntent);
				}
	      });
	      
	      Picasso.with(this)
  	        .load(arr_url.get(clickpositon2))
			.resize(resizeamount, resizeamount)
			.centerInside()
  	        .into(a21);
	      
	      b21.setText(arr_title.get(clickpositon2));
	      position = position +1;

	      final int clickpositon3 = position;
	      if(clickpositon3 < arr_title.size()) { 
	    
		      c22.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent(Appeals.this, Appealsfull.class);
			    	myIntent.putExtra("descText", arr_desc.get(clickpositon3));
			    	myIntent.putExtra("titleText", arr_title.get(clickpositon3));
			    	myIntent.putExtra("dateText", arr_pubdate.get(clickpositon3));
			    	myIntent.putExtra("imageURL", arr_url.get(clickpositon3));
			    	if (clickpositon3 < arr_donatelink.size()) {
			    		myIntent.putExtra("donatelink", arr_donatelink.get(clickpositon3));
			    	}
			    	if (clickpositon3 < arr_project.size()) {
			    		myIntent.putExtra("project", arr_project.get(clickpositon3));
			    	}
		      		v.getContext().startActivity(myIntent);
					}
		      });
		      
	          System.out.println("sizeing url : '" + arr_url.size() + "'");
	          System.out.println("sizeing title : '" + arr_title.size() + "'");	      
	          System.out.println("position : '" + clickpositon3 + "'");	      									    		      				     
		      System.out.println("value : '" + arr_url.get(clickpositon3) + "'");			    				

	          Picasso.with(this)
	  	        .load(arr_url.get(clickpositon3))
				.resize(resizeamount, resizeamount)
				.centerInside()
	  	        .into(a22);
	          
		      b22.setText(arr_title.get(clickpositon3));	
		      position = position +1;
	      }
             
		return myView;
	}		
	
	/**
	 * Builds a row of three tiles with images scaled to a third of the width minus 60 pixels; a
	 * 1080 px screen gives 300 x 300. The first tile always gets a title and advances position, so
	 * the caller must make sure an item remains. The second and third tiles fill only while
	 * arr_url has entries past position, which depends on arr_url matching arr_title in length.
	 */
	public View getViewThree() throws IOException {
		LayoutInflater inflater = getLayoutInflater();
		View myView = inflater.inflate(R.layout.layout_three, null);
	
		ImageView a31 = (ImageView)myView.findViewById(R.id.a31);	
		ImageView a32 = (ImageView)myView.findViewById(R.id.a32);
		ImageView a33 = (ImageView)myView.findViewById(R.id.a33);
		TextView b31 = (TextView)myView.findViewById(R.id.b31);
		TextView b32 = (TextView)myView.findViewById(R.id.b32);
		TextView b33 = (TextView)myView.findViewById(R.id.b33);
		
		LinearLayout c31 = (LinearLayout)myView.findViewById(R.id.c31);
		LinearLayout c32 = (LinearLayout)myView.findViewById(R.id.c32);
		LinearLayout c33 = (LinearLayout)myView.findViewById(R.id.c33);
		
        int resizeamount = (width/3)-60;
        
        if(arr_url.get(position) != "none") {
    	
	      final int clickpositon4 = position;
	      c31.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(Appeals.this, Appealsfull.class);
		    	myIntent.putExtra("descText", arr_desc.get(clickpositon4));
		    	myIntent.putExtra("titleText", arr_title.get(clickpositon4));
		    	myIntent.putExtra("dateText", arr_pubdate.get(clickpositon4));
		    	myIntent.putExtra("imageURL", arr_url.get(clickpositon4));
		    	myIntent.putExtra("donatelink", arr_donatelink.get(clickpositon4));
		    	myIntent.putExtra("project", arr_project.get(clickpositon4));
	      		v.getContext().startActivity(myIntent);
				}
	      });
	           
	      Picasso.with(this)
		      .load(arr_url.get(clickpositon4))
			  .resize(resizeamount, resizeamount)
			  .centerInside()
		      .into(a31);
		 }
	
	      // This sits outside the check above, so the first tile is titled and position moves on
	      // even when the image block is skipped.
	      b31.setText(arr_title.get(position));
	      position = position + 1;

	    if (arr_url.size() > position) {
		  final int clickpositon5 = position;
	      c32.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(Appeals.this, Appealsfull.class);
		    	myIntent.putExtra("descText", arr_desc.get(clickpositon5));
		    	myIntent.putExtra("titleText", arr_title.get(clickpositon5));
		    	myIntent.putExtra("dateText", arr_pubdate.get(clickpositon5));
		    	myIntent.putExtra("imageURL", arr_url.get(clickpositon5));
		    	myIntent.putExtra("donatelink", arr_donatelink.get(clickpositon5));
		    	myIntent.putExtra("project", arr_project.get(clickpositon5));
	      		v.getContext().startActivity(myIntent);
				}
	      });
	           
	      Picasso.with(this)
		      .load(arr_url.get(clickpositon5))
			  .resize(resizeamount, resizeamount)
			  .centerInside()
		      .into(a32);
		      b32.setText(arr_title.get(clickpositon5));
     
		      position = position + 1;
	    }
	    
 	if (arr_url.size() > position) {  
	      final int clickpositon6 = position;
	      c33.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			Intent myIntent = new Intent(Appeals.this, Appealsfull.class);
		    myIntent.putExtra("descText", arr_desc.get(clickpositon6));
		    myIntent.putExtra("titleText", arr_title.get(clickpositon6));
		    myIntent.putExtra("dateText", arr_pubdate.get(clickpositon6));
		    myIntent.putExtra("imageURL", arr_url.get(clickpositon6));
		    myIntent.putExtra("donatelink", arr_donatelink.get(clickpositon6));
		    myIntent.putExtra("project", arr_project.get(clickpositon6));
	      	v.getContext().startActivity(myIntent);
			}
	      });
	           
	      Picasso.with(this)
		      .load(arr_url.get(clickpositon6))
			  .resize(resizeamount, resizeamount)
			  .centerInside()
		      .into(a33);
		  b33.setText(arr_title.get(clickpositon6));
  
		  position = position + 1;
 	}	
	          
	return myView;
	}	    

		
		/**
		 * Closes the screen. Every view that registers this activity as its listener triggers it.
		 */
		@Override
		public void onClick(View v) {
			finish();  
		}
}
