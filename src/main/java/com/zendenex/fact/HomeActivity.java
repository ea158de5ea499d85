/*
 * Acts as the app's launch screen. It applies the saved language to the resources, then does one
 * of two things: with no Wi-Fi or mobile connection it shows an error dialog whose OK button
 * closes the app; otherwise it wires the four menu buttons, schedules a daily notification through
 * ScheduleClient, registers a launch with AppRater and sends a Google Analytics screen view. The
 * language lives in the private "fact_language" preferences, while the notification hour, minute,
 * on/off flag and bound flag live in the default shared preferences. Each navigation button starts
 * another screen and finishes this one, and picking a language relaunches this activity so the new
 * locale takes effect.
 */
package com.zendenex.fact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.appbrain.AppBrain;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendenex.fact.service.ScheduleClient;

import java.util.Calendar;
import java.util.Locale;

import org.codechimp.apprater.AppRater;

public class HomeActivity extends BaseActivity{
	GridView	MyGrid;
	SubMenu		sub;
	ViewGroup viewGroup; 
	/**
	 * Lowercase language name read from "fact_language" in bindResource and forwarded to the
	 * category and favorite screens.
	 */
	private String language="english";
	/**
	 * Never reassigned, so the category screen always receives type_position 0.
	 */
	private int CATEGORY = 0;
	
	/**
	 * Filled by loadSavedPreferences, which defaults to 10 and 34 when nothing is stored.
	 */
	int mHour = 0;
	int mMinute = 0;
	/**
	 * Keys in the default shared preferences, which are separate from the "fact_language" file.
	 */
	private String hourKey="fact_notificationHour";
	private String minuteKey="fact_notificationMinute";
	private String notificationKey = "fact_notficationKey";
	private boolean notificationStatus=false;
    /**
     * Reloaded from preferences on every bindNotification call. Once true has been saved, later
     * calls skip creating a ScheduleClient.
     */
    boolean isBindService=false;
    String isBindServiceKey ="fact_notificationDefaultBindService";
	/**
	 * Assigned only on a call where the bound flag was false.
	 */
	private ScheduleClient scheduleClient;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied before setContentView so the layout is inflated with this theme.
		setTheme(R.style.Theme_Lovequotes);
		setContentView(R.layout.main);
		// Runs before the dialog or the buttons resolve string resources, so those come out in the
		// saved language.
		bindResource();		
		// Without a connection nothing else in onCreate runs, but onStart still calls
		// bindNotification afterwards.
		if (!haveNetworkConnection())
		{
	    	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		       builder.setTitle(R.string.errortitle);
		       builder.setMessage(R.string.errorbody);
		       builder.setPositiveButton("OK",
		                    new DialogInterface.OnClickListener() {
		                            public void onClick(DialogInterface dialog, int which) { 
		                            	HomeActivity.this.finish();
		                            }});
		       builder.show();		
		}
		else
		{
		bindButtonEvent();
		// Also called from onStart. With the defaults, this first call binds a client for 10:34
		// and saves the bound flag as true, so the onStart call that follows binds nothing new.
		bindNotification();
		//For Rate App
		AppRater.setLightTheme();
		// Lets AppRater record this launch and decide whether to show its rating prompt, which
		// links to the store page.
		AppRater.app_launched(this,1,3,3,5,"https://market.android.com/details?id=com.zendenex.fact");		
		getSupportActionBar().hide();
		
	    // Get tracker.
	    Tracker t = getTracker(TrackerName.APP_TRACKER);
	    // Set screen name.
	    t.setScreenName("Home Activity");
	    // Send a screen view.
	    t.send(new HitBuilders.AppViewBuilder().build());		
		}
	}

	/**
	 * Maps the saved name to a language code, for example "thai" to "th". Any other name leaves
	 * the code empty, which gives a Locale with an empty language.
	 */
	private void bindResource()
	{
		SharedPreferences prefs = getSharedPreferences("fact_language", MODE_PRIVATE);
		language = prefs.getString("language", "english");		
		
        String locale = "";
        if (language.equals("english"))
        {
        	locale = "en";
        }
        else if (language.equals("thai"))
        {
        	locale = "th";
        }
        else if (language.equals("german"))
        {
        	locale = "de";
        }
        else if (language.equals("french"))
        {
        	locale = "fr";
        }
        else if (language.equals("portugues"))
        {
        	locale = "pt";
        }        
        
        Locale appLoc = new Locale(locale);
        // Sets both the JVM default and the base context's resource configuration, so later
        // getString calls and inflation use the chosen language.
        Locale.setDefault(appLoc);        
        Configuration appConfig = new Configuration();
        appConfig.locale = appLoc;
        getBaseContext().getResources().updateConfiguration(appConfig,
                getBaseContext().getResources().getDisplayMetrics());
	}
	
	private void bindButtonEvent()
	{
		//Font
	    Typeface font = Typeface.createFromAsset(getAssets(),"keep-calm.medium.ttf");	    	    
				
		//Button Category
		TextView btnCategory = (TextView) findViewById(R.id.btnMainCategory);
		// Each listener starts its target and then finishes this activity, so this screen is not
		// left underneath it.
		btnCategory.setOnClickListener (new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,CategoryActivity.class);
    			Bundle b = new Bundle();		        
				b.putInt("type_position", CATEGORY);
				b.putString("language", language);
		        intent.putExtras(b); 
				startActivity(intent); 					
				HomeActivity.this.finish();				
		}});
		btnCategory.setTypeface(font);

		//Button Favorite
		TextView btnFavorite = (TextView) findViewById(R.id.btnMainFavorite);
		btnFavorite.setOnClickListener (new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,QuotesListActivity.class);
    			Bundle b = new Bundle();		        
				// Opens the quotes list with cat_type "fav" and the localized favorite title as
				// its name.
				b.putString("cat_type", "fav");
				b.putString("cat_name", getResources().getString(R.string.favorite));
				b.putString("language", language);
		        intent.putExtras(b); 
				startActivity(intent); 
				HomeActivity.this.finish();
		}});
		btnFavorite.setTypeface(font);		
		
		//Button More Apps
		TextView btnMoreApps = (TextView) findViewById(R.id.btnMainMoreApp);
		btnMoreApps.setOnClickListener (new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,MoreAppsActivity.class);
				startActivity(intent); 
				HomeActivity.this.finish(); 	
		}});
		btnMoreApps.setTypeface(font);
		
		//Button Setting
		TextView btnSetting = (TextView) findViewById(R.id.btnMainSetting);
        btnSetting.setOnClickListener (new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,NotificationActivity.class);
								Bundle bSetting = new Bundle();
				// The "activity" extra carries "setting" to NotificationActivity.
				bSetting.putString("activity", "setting");
				intent.putExtras(bSetting);				
				startActivity(intent);		
				HomeActivity.this.finish(); 				
		}});
		btnSetting.setTypeface(font);
	}
	
	
   //// ActionBar
    //Create Option Menu
    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
    	// Language items use style resource ids as item ids. These are non-zero, and
    	// onOptionsItemSelected relies on that to tell them apart from the submenu's own item,
    	// which is added without an id and reports 0.
    	sub = menu.addSubMenu(R.string.language);     	
    	sub.add(0,R.style.Theme_Sherlock,0,"English"); 
    	sub.add(0,R.style.Theme_Sherlock_Light,0,"Thai");
    	sub.add(0,R.style.Theme_Sherlock_Light,0,"German");
    	sub.add(0,R.style.Theme_Sherlock_Light,0,"French");
    	sub.add(0,R.style.Theme_Sherlock_Light,0,"Portugues");
    	// Keeps the language submenu in the action bar with its text shown.
    	sub.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS| MenuItem.SHOW_AS_ACTION_WITH_TEXT); 
        return true;
    }   

    
	@Override
	protected void onStart()
	{
		super.onStart();
		// Repeats the scheduling check each time the screen becomes visible. The saved bound flag
		// stops it from binding again.
		bindNotification();
		
	}
    
    
    
      
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Language items switch the app locale, save it and restart the home screen
        boolean handled = false;

        // Ignores the home button and the submenu header, so only a language pick returns true.
        if(item.getItemId() != android.R.id.home && item.getItemId() != 0) 
        {
        	
        String locale = "";
        // Matches on the exact titles added in onCreateOptionsMenu, so renaming one there means
        // changing it here too.
        if (item.getTitle().toString().equals("English"))
        {
        	locale = "en";
        }
        else if (item.getTitle().toString().equals("Thai"))
        {
        	locale = "th";
        }
        else if (item.getTitle().toString().equals("German"))
        {
        	locale = "de";
        }
        else if (item.getTitle().toString().equals("French"))
        {
        	locale = "fr";
        }
        else if (item.getTitle().toString().equals("Portugues"))
        {
        	locale = "pt";
        }
        
        Locale appLoc = new Locale(locale);
        Locale.setDefault(appLoc);        
        Configuration appConfig = new Configuration();
        appConfig.locale = appLoc;
        getBaseContext().getResources().updateConfiguration(appConfig,
                getBaseContext().getResources().getDisplayMetrics());
        SharedPreferences prefs = getSharedPreferences("fact_language",MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	// Stores the lowercased title, for example "Portugues" becomes "portugues", which is the
    	// exact string bindResource compares against.
    	editor.putString("language", item.getTitle().toString().toLowerCase());
    	editor.commit();
    	
		// Restarting this activity inflates the layout again under the new configuration.
		Intent intent = new Intent(this,HomeActivity.class);
		startActivity(intent);
		finish();
		handled =  true;
        
        }

        return handled; 
    }  

    // Schedule notification
	private void bindNotification()
	{
		// Reads the hour, minute, on/off flag and bound flag before the calendar and the bound
		// check use them.
		loadSavedPreferences();         
        Calendar c = Calendar.getInstance();
        // Builds the trigger as today at the saved hour and minute with seconds zeroed, then moves
        // it one day ahead. For example, with the defaults on day N it becomes day N+1 at
        // 10:34:00.
        c.set(Calendar.HOUR_OF_DAY,mHour);
        c.set(Calendar.MINUTE,mMinute );
        c.set(Calendar.SECOND,0);
        c.add(Calendar.DAY_OF_MONTH, 1);
        if (!isBindService)
        {
        	//Set the timer using Calendar
        	this.scheduleClient = new ScheduleClient(HomeActivity.this, c);
        	this.scheduleClient.doBindService();
        	isBindService=true;
        }
        
        // State is persisted only while notifications are on. If the flag is false, the bound flag
        // is never saved, so every call creates and binds a new client.
        if (notificationStatus)
        {
			savePreferences(notificationKey,notificationStatus);
	        savePreferences(minuteKey,mMinute);
	        savePreferences(hourKey,mHour);
	        savePreferences(isBindServiceKey,true);			        	
        }
	}	

	/**
     * Retrieve and load stored values from shared preference. 
     */
	private void loadSavedPreferences() {

	    // Defaults: hour 10, minute 34, notifications on, not yet bound.
	    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	    // Hour From
	    mHour = sharedPreferences.getInt(hourKey, 10);
	    //mMinute
	    mMinute = sharedPreferences.getInt(minuteKey, 34);
	    //notificationStatus
	    notificationStatus = sharedPreferences.getBoolean(notificationKey, true);
	    //isBindService
	    isBindService = sharedPreferences.getBoolean(isBindServiceKey, false);
	    
	}
	
    /**
     * Store an int value in the default shared preferences.
     * @param key preference key
     * @param value value to store
     */
	private void savePreferences(String key, int value) {
	  // commit writes synchronously, so a following loadSavedPreferences sees the new value.
	  SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	  SharedPreferences.Editor editor = sharedPreferences.edit();
	  editor.putInt(key, value);
	  editor.commit();

	}	
    
	
    /**
     * Store a boolean value in the default shared preferences.
     * @param key preference key
     * @param value value to store
     */
	private void savePreferences(String key,Boolean value) {
	  SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	  SharedPreferences.Editor editor = sharedPreferences.edit();
	  editor.putBoolean(key, value);
	  editor.commit();
	}
    
	/**
	 * Scans every network the ConnectivityManager reports and returns true if any WIFI or MOBILE
	 * entry is connected. Other network types are ignored.
	 */
	private boolean haveNetworkConnection() {
	    boolean haveConnectedWifi = false;
	    boolean haveConnectedMobile = false;

	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	    for (NetworkInfo ni : netInfo) {
	        if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	            if (ni.isConnected())
	                haveConnectedWifi = true;
	        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	            if (ni.isConnected())
	                haveConnectedMobile = true;
	    }
	    return haveConnectedWifi || haveConnectedMobile;	    
	}	
	
    
    public void onImageGalleryClick(View view) {
         
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
     boolean handled = false;
     // Back increments a launch counter in the "appbrain_photos" preferences, shows an AppBrain
     // interstitial and finishes. handled stays false on this path, and every other key goes to
     // the superclass.
     if (keyCode == KeyEvent.KEYCODE_BACK) {   
    	 SharedPreferences prefs = getSharedPreferences("appbrain_photos", MODE_PRIVATE);
    	 SharedPreferences.Editor editor = prefs.edit();
    	 long launch_count = prefs.getLong("appbrain_launch_count_photoscollection", 0);
    	editor.putLong("appbrain_launch_count_photoscollection", ++launch_count);
    	editor.commit();
    	AppBrain.init(this);		
    	AppBrain.getAds().showInterstitial(this);
    	this.finish();
     }else{
      handled = super.onKeyDown(keyCode, event);
     }
     return handled;
    }    
}
