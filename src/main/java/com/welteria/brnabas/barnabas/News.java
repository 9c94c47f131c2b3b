/*
 * Reads a cached RSS feed from the app's cache directory and parses each item into four parallel
 * lists: title, description, publish date and image URL. It then lays the items out inside a
 * LinearLayout as rows of one, two and three tiles. onCreate parses first and then calls the row
 * builders. getViewone, getViewTwo and getViewThree all read the lists at the shared field
 * position and advance it once per tile they fill, so they must run in that order and only after
 * parsing. Clicking a tile opens Newsfull with that item's four strings as extras. The back image
 * finishes the activity.
 */
package com.welteria.brnabas.barnabas;

import android.app.Activity;
import android.content.Context;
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

public class News extends Activity implements View.OnClickListener {
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.news);            	 
     
    // Get Country Code
	   SharedPreferences settings = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
	   String countrycode = settings.getString("countrycode", "GB");
	   // An empty stored code is treated like a missing one, so GB is the default in both cases. A
	   // code outside the six checked below leaves NewsText with whatever text the layout gives
	   // it.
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
	   
       // Find the GRID
       LinearLayout girdviewcustom = (LinearLayout) findViewById(R.id.girdviewcustom);
       
       // Get device width
       DisplayMetrics displaymetrics = new DisplayMetrics();
       getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	   // Width is in pixels and sizes the tile images. For example, 1080 gives (1080/2)-60 = 480
	   // px in one- and two-tile rows and (1080/3)-60 = 300 px in three-tile rows.
	   width = displaymetrics.widthPixels;
       
       // Initialise Buttons
	   ImageView backBtn = (ImageView)findViewById(R.id.newsBackButton);         
	   backBtn.setOnClickListener(this);
	   // Get RSS entries
	   try{

            // xpp and is stay null unless the cache file exists and is non-empty. The parse block
            // below is guarded by the same length test, and File.length() returns 0 for a missing
            // file, so the block only runs after both are set.
            XmlPullParser xpp = null;
            InputStream is = null;
  
 		    // Try to get local data
            File f = new File(getCacheDir(), "cacheFileNews.srl");

            if(f.exists()){      
   	          if (f.length() > 0) {
		        is = new BufferedInputStream(new FileInputStream(f));						        					        
 		        
		        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    			factory.setNamespaceAware(false); 
    			xpp = factory.newPullParser();			   
		        xpp.setInput(is, "utf-8");        
   	        }

            }
            
            // PARSE RSS!!!   
            if(f.length() > 0){

              int eventType = xpp.getEventType();
              boolean insideItem = false;
              int entryloop = 0;
              int displayloop = 0;
              // imageadded starts at 1 so the first title does not push a "none". Each title sets
              // it to 0 and an image tag sets it back to 1. If it is still 0 when the next title
              // arrives, the previous item had no image and gets "none". This keeps arr_url
              // aligned with arr_title as long as an item's image tag follows its title. Example:
              // A with an image, B and C without gives [imageA, "none", "none"], with the last
              // "none" added after the loop.
              int imageadded = 1; // when item image is added or not (some don't have images)

        	  while (eventType != XmlPullParser.END_DOCUMENT) {   										  
        		  imageurl = "";
        		  
                  if(eventType == XmlPullParser.START_TAG) {
                	Log.i("--------OUTPUT - News", displayloop + "----------------parse start:" + xpp.getName() + "(" + insideItem + ")");
                	// <item> found, start item
                    if (xpp.getName().equalsIgnoreCase("item")) {
                        Log.i("--------OUTPUT - News","----------------parse item");
                    	insideItem = true;
                    } 
                    // <title> found within item
                    else if (xpp.getName().equalsIgnoreCase("title")) {
                        // insideItem filters out tags outside any item, such as the channel's own
                        // title, so only item fields reach the lists.
                        if (insideItem){
                          // If item has no image, add none to array    
           	              if (imageadded == 0) arr_url.add("none");
                          // nextText returns the element's text and leaves the parser on its end
                          // tag, so the next() at the bottom of the loop moves past this element.
                          mytitle = xpp.nextText();
                      	  arr_title.add(mytitle);
                      	  Log.i("TITLE - ", mytitle);
                          displayloop++;
                          imageadded = 0;  
                      	}
                    }
                    // <pubDate> found within item
                    else if (xpp.getName().equalsIgnoreCase("pubdate")) {
                        if (insideItem){
                    	  mypub = xpp.nextText();
                    	  arr_pubdate.add(mypub);
                    	}
                    }
                    // <description> item found within item
                    else if (xpp.getName().equalsIgnoreCase("description")) {
                      if (insideItem) {
                    	  description = xpp.nextText();
                    	  arr_desc.add(description);
                      }
                    }
                    // <image> item found within item
                    else if (xpp.getName().equalsIgnoreCase("image")) {
                        if (insideItem) {
                      	  // The tag's text is appended to a fixed host, so the feed is expected to
                      	  // carry a path here rather than a full URL.
                      	  imageurl = "https://charity.example" + xpp.nextText();
                          arr_url.add(imageurl);
                          imageadded = 1; // image for item added
                        }
                    }
                    
                  }
                  else if(eventType == XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase("item")) {
                      // Date and description are appended only when their tags appear. Padding at
                      // the end of each item keeps index i of every list on the same item, which
                      // the tile click handlers rely on.
                      insideItem=false;
                      // An item without a date or text gets an empty one, so the lists stay in line
                      if (arr_pubdate.size() < arr_title.size()) arr_pubdate.add("");
                      if (arr_desc.size() < arr_title.size()) arr_desc.add("");
                      Log.i("--------OUTPUT - News", "----------------parse end");
                  }
 

                  eventType = xpp.next(); //move to next element     
                  entryloop++;
                     
        	  }
        	  is.close();
        	  // If the last item has no image, it gets none too
        	  if (imageadded == 0) arr_url.add("none");
        	
        	  // Create items view area.
      	      int size = arr_title.size();
      	      
        	  // First ITEM
	      	  if (size > 0) {
	      	  // Rows take items in order: one tile for item 0, two tiles for items 1 and 2, then
	      	  // three per row. With 8 items the rows are 0 | 1,2 | 3-5 | 6,7. The size > 6 row
	      	  // fills only two tiles because position reaches 8.
	      	  View oneView = getViewone();
	      	 
	      	  girdviewcustom.addView(oneView);
	      	  }
	      	
	      	  if (size > 1) {
    	      View twoView = getViewTwo(); 
    	      girdviewcustom.addView(twoView); 
	      	  }
 
  	    	  if (size > 3) {
          	      View threeView = getViewThree();
          	      girdviewcustom.addView(threeView);
  	    	  }

  	    	  // MORE ITEMS
  	    	  if (size > 6) {
	      	      View threeView = getViewThree();
	      	      girdviewcustom.addView(threeView);
	    	  }
 
	      	  if (size > 9) {
		      	  View threeView = getViewThree();
			      girdviewcustom.addView(threeView);
	    	  }
	      	  
	      	  if (size > 12) {
		      	  View threeView = getViewThree();
			      girdviewcustom.addView(threeView);
	    	  }
	      	  
	      	  if (size > 15) {
	      		  View threeView = getViewThree();
	      		  girdviewcustom.addView(threeView);
	      	  }
	      	  
        	  // The fixed rows cover positions up to 17. This loop adds three-tile rows until
        	  // every item is placed, and each getViewThree call advances position, so the loop
        	  // ends. Example: 20 items leave position at 18 after the fixed rows, and one more
        	  // row places items 18 and 19.
        	  while (size > position) {
		      	  View threeView = getViewThree();
			      girdviewcustom.addView(threeView);
	    	  }
      	  
            } // end Parse

	   }

	   catch (MalformedURLException e) {			
			// Rows are added only after the whole feed has been read. A read or parse failure is
			// only printed and leaves the grid empty, while the heading and back button are
			// already set up.
			e.printStackTrace();
	   }
	   catch (XmlPullParserException e) {			
			e.printStackTrace();
	   }
	   catch (IOException e) {
			e.printStackTrace();
	   }

	}
 
    ////// VARS /////////////////////
	   String mytitle = "";
	   String mypub = "";
	   String description = "";
	   String summary;
	   WebView mWebView;   
	   String textFieldName = "";
	   String imageFieldName = "";
	   
	   String imageurl = "";
	   
	   int width = 0;
	   /**
	    * Index of the next item to place. The three row builders share it and the loop in onCreate
	    * reads it, and it only ever grows during onCreate.
	    */
	   int position = 0;
	   
	   // ARRAYS
	   ArrayList<String> arr_title = new ArrayList<String>();
	   /**
	    * The four lists are parallel, so index i in each refers to the same feed item. Tiles and
	    * click handlers read all four at one index.
	    */
	   ArrayList<String> arr_desc = new ArrayList<String>();
	   ArrayList<String> arr_pubdate = new ArrayList<String>();
	   ArrayList<String> arr_url = new ArrayList<String>();

	   // VIEW ONE////////////////////////
   	 public View getViewone() {
	       //Get Width Divide by how many columns
	       int resizeamount = (width / 2)-60;
		   // The view is inflated without a parent because onCreate attaches it to the grid. It
		   // fills a single tile from the item at position and advances position by one.
		   View myView = getLayoutInflater().inflate(R.layout.layout_one, null);
	   	   // Instantiate imageviews
	   	   ImageView a11 = (ImageView)myView.findViewById(R.id.a11);
		   // TextViews
	   	   TextView b11 = (TextView)myView.findViewById(R.id.b11);
	   	   // CLICK ME
	   	   LinearLayout c11 = (LinearLayout)myView.findViewById(R.id.c11);

	   	   // The index is copied into a final local because the listener runs later, when position
	   	   // has already moved on to later items.
	   	   final int clickpositon1 = position;
	   	   
	   	   c11.setOnClickListener(new View.OnClickListener() {
				   @Override
				   public void onClick(View v) {
						Intent myIntent = new Intent(News.this, Newsfull.class);
						
						myIntent.putExtra("descText", arr_desc.get(clickpositon1) );
						myIntent.putExtra("titleText", arr_title.get(clickpositon1) );
						myIntent.putExtra("dateText", arr_pubdate.get(clickpositon1) );
						myIntent.putExtra("imageURL", arr_url.get(clickpositon1) );
						v.getContext().startActivity(myIntent);						
				   }
				});	   	   
	   	   
	   	   //Images
	   	   Picasso.with(this)
   	               .load(arr_url.get(position))
   	               .resize(resizeamount, resizeamount)
	               .centerInside()
	               .into(a11);
	   	   
		   // Set HTML Text
	   	   b11.setText(arr_title.get(position));
	   	   
	   	   position++;
           
           return myView;
   	 }
   	 
   	// VIEW TWO////////////////////////
   	 public View getViewTwo() {
	   //Get Width Divide by how many columns
	   int resizeamount = (width / 2)-60;
	   View myView = getLayoutInflater().inflate(R.layout.layout_two, null);
  	   // Instantiate imageviews
  	   ImageView a21 = (ImageView)myView.findViewById(R.id.a21);
  	   ImageView a22 = (ImageView)myView.findViewById(R.id.a22);
	   // TextViews
  	   TextView b21 = (TextView)myView.findViewById(R.id.b21);
  	   TextView b22 = (TextView)myView.findViewById(R.id.b22);
	   // CLICK ME
	   LinearLayout c21 = (LinearLayout)myView.findViewById(R.id.c21);
	   LinearLayout c22 = (LinearLayout)myView.findViewById(R.id.c22);
  	   
	   final int clickpositon2 = position;
	   
	   c21.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {
					Intent myIntent = new Intent(News.this, Newsfull.class);
					myIntent.putExtra("descText", arr_desc.get(clickpositon2) );
					myIntent.putExtra("titleText", arr_title.get(clickpositon2) );
					myIntent.putExtra("dateText", arr_pubdate.get(clickpositon2) );
					myIntent.putExtra("imageURL", arr_url.get(clickpositon2) );
					v.getContext().startActivity(myIntent);					
			   }
			});
		   
  	   Picasso.with(this)
	              .load(arr_url.get(position))
	              .resize(resizeamount, resizeamount)
	              .centerInside()
		 	      .into(a21);
	  	   
	   // Set HTML Text
  	   b21.setText(arr_title.get(position));
	   
  	   position++;
  	   
	   final int clickpositon3 = position;
	   // The second tile is filled only if an item remains after the first. Otherwise it keeps the
	   // layout's defaults and position stays where it is.
	   if (clickpositon3 < arr_title.size()) {
	   
	   c22.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View v) {
				Intent myIntent = new Intent(News.this, Newsfull.class);
				myIntent.putExtra("descText", arr_desc.get(clickpositon3) );
				myIntent.putExtra("titleText", arr_title.get(clickpositon3) );
				myIntent.putExtra("dateText", arr_pubdate.get(clickpositon3) );
				myIntent.putExtra("imageURL", arr_url.get(clickpositon3) );
				v.getContext().startActivity(myIntent);				
		   }
		});   
	   
	   Picasso.with(this)
	              .load(arr_url.get(position))
	              .resize(resizeamount, resizeamount)
	              .centerInside()
		 	      .into(a22);
	  	   
	   // Set HTML Text
  	   b22.setText(arr_title.get(position));
	   
	   position++;
	   }
      
       return myView;
	 }
   	 
   	// VIEW THREE////////////////////////
   	 public View getViewThree() throws IOException {
   		
	   // Fills up to three tiles starting at position and advances position once per filled tile.
	   // The second and third tiles are filled only while arr_url still has an entry at position,
	   // so a final row may be partly empty. Title text is set for every filled tile; the click
	   // listener and image load run only inside the comparison against "none".
	   LayoutInflater inflater = this.getLayoutInflater();
	   View myView = inflater.inflate(R.layout.layout_three, null);
  	   // Instantiate imageviews
  	   ImageView a31 = (ImageView)myView.findViewById(R.id.a31);
  	   ImageView a32 = (ImageView)myView.findViewById(R.id.a32);
  	   ImageView a33 = (ImageView)myView.findViewById(R.id.a33);
	   // TextViews
  	   TextView b31 = (TextView)myView.findViewById(R.id.b31);
  	   TextView b32 = (TextView)myView.findViewById(R.id.b32);
  	   TextView b33 = (TextView)myView.findViewById(R.id.b33);
  	   // Click me
	   LinearLayout c31 = (LinearLayout)myView.findViewById(R.id.c31);
	   LinearLayout c32 = (LinearLayout)myView.findViewById(R.id.c32);
	   LinearLayout c33 = (LinearLayout)myView.findViewById(R.id.c33);
  	   
  	   //Get Width Divide by how many columns
       int resizeamount = (width / 3)-60;       
	   
       // Load URL into imageview
       if(arr_url.get(position) != "none") {
    	   
    	    final int clickpositon4 = position;
    	   
	 	    c31.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {
					Intent myIntent = new Intent(News.this, Newsfull.class);
					myIntent.putExtra("descText", arr_desc.get(clickpositon4) );
					myIntent.putExtra("titleText", arr_title.get(clickpositon4) );
					myIntent.putExtra("dateText", arr_pubdate.get(clickpositon4) );
					myIntent.putExtra("imageURL", arr_url.get(clickpositon4) );
					v.getContext().startActivity(myIntent);					
			   }
	 	    });

      	    Picasso.with(this)
           	           .load(arr_url.get(position))
           	           .resize(resizeamount, resizeamount)
           	           .centerInside()
	        	      	   .into(a31);
       }
       
       // Set HTML Text
       b31.setText(arr_title.get(position));

	   position++;
       
       // The bound is checked on arr_url. This matches arr_title as long as the "none" padding
       // during parsing kept both lists the same length.
       if(arr_url.size() > position){
	       // Load URL into imageview
	       if(arr_url.get(position) != "none") {
	    	   
	    	    final int clickpositon5 = position;
	    	   
		 	    c32.setOnClickListener(new View.OnClickListener() {
				   @Override
				   public void onClick(View v) {
						Intent myIntent = new Intent(News.this, Newsfull.class);
						myIntent.putExtra("descText", arr_desc.get(clickpositon5) );
						myIntent.putExtra("titleText", arr_title.get(clickpositon5) );
						myIntent.putExtra("dateText", arr_pubdate.get(clickpositon5) );
						myIntent.putExtra("imageURL", arr_url.get(clickpositon5) );
						v.getContext().startActivity(myIntent);						
				   }
		 	    });
		 	   
	   	        Picasso.with(this)
	               	  .load(arr_url.get(position))
	               	  .resize(resizeamount, resizeamount)
	               	  .centerInside()
		        	  .into(a32);
	       }
	        	  
	        	  // Set HTML Text
	              b32.setText(arr_title.get(position));

		   	  position++;

	       if(arr_url.size() > position){
	       if(arr_url.get(position) != "none"){
	    	    final int clickpositon6 = position;
	    	   
		 	    c33.setOnClickListener(new View.OnClickListener() {
				   @Override
				   public void onClick(View v) {
						Intent myIntent = new Intent(News.this, Newsfull.class);
						myIntent.putExtra("descText", arr_desc.get(clickpositon6) );
						myIntent.putExtra("titleText", arr_title.get(clickpositon6) );
						myIntent.putExtra("dateText", arr_pubdate.get(clickpositon6) );
						myIntent.putExtra("imageURL", arr_url.get(clickpositon6) );
						v.getContext().startActivity(myIntent);								
				   }
		 	    });

            	Picasso.with(this)
            	       .load(arr_url.get(position))
	               	   .resize(resizeamount, resizeamount)
	               	   .centerInside()
		                .into(a33);
	       }

            	   // Set HTML Text
               b33.setText(arr_title.get(position));
	   	   position++;
	       }
       }
       
       return myView;      
	 }
   	 
   		////////////////////////////////////////////////////////////
   		@Override
   		public void onClick(View view)  {
   		  // The back image is the only view registered with this listener, so any click here
   		  // closes the screen.
   		  finish();
   		}
}
