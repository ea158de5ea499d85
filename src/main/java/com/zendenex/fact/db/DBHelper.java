/*
 * Static helpers for a favourites table of quote ids kept through StatusInfoDB. Each call opens
 * its own StatusInfoDB, runs one lookup or change, and closes it again. Any exception is printed
 * and swallowed, and the caller gets a neutral result: nothing for the setters, false for isFav
 * and null for getFavParams.
 */
package com.zendenex.fact.db;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DBHelper {

	/**
	 * Inserts only when getFav finds no row with this id, so calling it twice for the same quote
	 * still leaves one row.
	 */
	public static void setFav(Context mContext, int quotesID) {
		try {
  			StatusInfoDB scoreDb = new StatusInfoDB(mContext);
			scoreDb.open();
			
			Cursor dbScoreCursor = scoreDb.getFav(quotesID);
			if (dbScoreCursor != null) {
				if (dbScoreCursor.getCount() <= 0) {
					scoreDb.createFav(quotesID);
				}
				dbScoreCursor.close();
			}
			scoreDb.close();
  		} catch (Exception e) {
	  		e.printStackTrace();
		}
	}
	
	public static void deleteFav(Context mContext, int quotesID) {
		try {
			StatusInfoDB scoreDb = new StatusInfoDB(mContext);
			scoreDb.open();
  			scoreDb.deleteFav(quotesID);
  			scoreDb.close();
  		} catch (Exception e) {
	  		e.printStackTrace();
		}
	}
	
	/**
	 * True when at least one row has this id; a null cursor or any exception gives false.
	 */
	public static boolean isFav(Context mContext, int quotesID) {
  		try {
			StatusInfoDB scoreDb = new StatusInfoDB(mContext);
			scoreDb.open();
			
			Cursor dbScoreCursor = scoreDb.getFav(quotesID);
			if (dbScoreCursor != null) {
				boolean isFav = true;
				if (dbScoreCursor.getCount() <= 0) {
					isFav = false;
				}
				dbScoreCursor.close();
				scoreDb.close();
				return isFav;
			}
			scoreDb.close();
  		} catch (Exception e) {
	  		e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Builds form parameters from the id column in cursor order, for example stored ids 7 and 12
	 * become ids[0]=7 and ids[1]=12; no favourites gives an empty list.
	 */
	public static ArrayList<NameValuePair> getFavParams(Context mContext) {
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
  		try {
			StatusInfoDB scoreDb = new StatusInfoDB(mContext);
			scoreDb.open();
			Cursor dbScoreCursor = scoreDb.getFav();
			for (int i = 0 ; i < dbScoreCursor.getCount() ; i++) {
				// getFav() has already moved the cursor to its first row, so each column is read
				// before moveToNext.
				postParameters.add(new BasicNameValuePair("ids["+i+"]", String.valueOf(dbScoreCursor.getInt(0))));
				dbScoreCursor.moveToNext();
			}
			dbScoreCursor.close();
			
  			scoreDb.close();
  		} catch (Exception e) {
	  		e.printStackTrace();
	  		return null;
		}
  		return postParameters;
	}
}
