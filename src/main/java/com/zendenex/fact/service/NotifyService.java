/*
 * Service that turns an alarm start into a notification. A start intent whose INTENT_NOTIFY extra
 * is true launches InsertDataTask, which downloads an XML list for the saved language on a
 * background thread and parses the id and body of each item. On the main thread the first item's
 * body becomes the notification text. Tapping the notification opens NotificationActivity with
 * that text and id. Binding returns a ServiceBinder, which hands back the running service
 * instance.
 */
package com.zendenex.fact.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.example.androidhive.XMLParser;
import com.zendenex.fact.NotificationActivity;
import com.zendenex.fact.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NotifyService extends Service {
    
	/**
     * Class for clients to access.  
     */
    public class ServiceBinder extends Binder {
    	/**
    	 * Package-private, so only classes in this package can reach the service through the
    	 * binder.
    	 */
    	NotifyService getService() {
            return NotifyService.this;
        }
    }

    @Override
    public void onCreate() {
        Log.i("NotifyService", "onCreate()");
        mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// Read on every start before the task is launched, so the task's request uses the latest
    	// saved language; the default is "english".
    	SharedPreferences settings = getSharedPreferences("fact_language", MODE_PRIVATE);
    	language = settings.getString("language", "english");
    	
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        // Starts without the extra set to true only refresh the language field.
        if (intent.getBooleanExtra(INTENT_NOTIFY, false)) {
        	new InsertDataTask().execute();
        }

        // If the process is killed, the system does not recreate the service unless new start
        // intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    // This is the object that receives interactions from clients.
    private final IBinder mBinder = new ServiceBinder();

    private NotificationManager mNM;

    /**
     * Shared notification id: a later notify with the same id replaces the shown notification
     * instead of adding another.
     */
    private static final int NOTIFICATION = 103;
    
    /** 
     * Show a notification while this service is running. 
     */
    private void showNotification() {

        int icon = R.drawable.ic_launcher;        
        CharSequence tickerText = "Your notification time is upon us.";
        long when = System.currentTimeMillis();

        Notification notification = new Notification(icon, tickerText, when);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        mNM.notify(NOTIFICATION, notification);
        stopSelf();
    }

    public static final String INTENT_NOTIFY = "com.zendenex.fact.service.INTENT_NOTIFY";

    String language = "";
    
 	/**
	 * Fetches a random fact from the server and shows it as a notification.
	 */
	private class InsertDataTask extends AsyncTask<String, Void, ArrayList<HashMap<String,String>>> {
	
		@Override
		protected void onPreExecute() {
		}
	
		/**
		 * Fetch the data from the server.
		 * Function is run in a different thread
		 */
		@Override
		protected ArrayList<HashMap<String,String>> doInBackground(String... params) {
			ArrayList<HashMap<String,String>> catListTemp = new ArrayList<HashMap<String,String>>();
			
	        try {
	        
	        	// The saved language name is appended as the last path segment.
	        	String url = "http://content.example/wpfactrandom/1/"+language;
	    		
	    		XMLParser parser = new XMLParser();
	            String xml = parser.getXmlFromUrl(url); 
	            Document doc = parser.getDomElement(xml);
	            // Each "item" element becomes one map holding its "id" and "body" text.
	            NodeList nl = doc.getElementsByTagName("item");
	            
	            for (int i = 0; i < nl.getLength(); i++) {
	                HashMap<String, String> map = new HashMap<String, String>();
	                Element e = (Element) nl.item(i);

	                map.put("id", parser.getValue(e, "id"));
	                map.put("body", parser.getValue(e, "body"));
	                

	                catListTemp.add(map);
	            }
	            
	            
	         } catch (Exception e) {
	        	 // A null result makes addNotification throw on list.size(). onPostExecute
	        	 // logs that, and no notification appears.
	        	 Log.e("NotifyService", "Fetching the daily fact failed", e);
	        	 catListTemp = null;
	         }
	        
	        return catListTemp;
		}
		
		@Override
		protected void onPostExecute(ArrayList<HashMap<String,String>> catlist) {
			try {
				addNotification(catlist);
			} catch (Exception e) {
				Log.e("NotifyService", "The daily fact was not shown", e);
			}
		}
	}

	private void addNotification(ArrayList<HashMap<String,String>> list) {
		String quotesText = "Love poem notification...";
		
		int quotesID = 0;
		// An empty list keeps the placeholder text and id 0. Otherwise only the first item is
		// used, and a non-numeric id makes parseInt throw, which onPostExecute logs.
		if (list.size() > 0) {
			HashMap<String, String> map = list.get(0);
			quotesText = map.get("body");
			quotesID = Integer.parseInt(map.get("id"));
		}
		//Put up the notification.

		NotificationCompat.Builder builder = new NotificationCompat.Builder( this )
		.setSmallIcon( R.drawable.ic_launcher )
		.setContentTitle( getResources().getString( R.string.app_name ) )
		.setContentText( quotesText );

		Intent notificationIntent = new Intent(this, NotificationActivity.class);
		Bundle b = new Bundle();
		b.putString("quotesVal", quotesText);
		b.putInt("quotesID", quotesID);
		b.putString("activity", "notification");
		notificationIntent.putExtras(b);
		// With request code 0 and FLAG_CANCEL_CURRENT, an earlier pending intent for the same
		// activity is cancelled, so a tap delivers this fact's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(contentIntent);

		NotificationManager manager = ( NotificationManager ) getSystemService( Context.NOTIFICATION_SERVICE );
		manager.notify( NOTIFICATION, builder.build() );
	}

}
