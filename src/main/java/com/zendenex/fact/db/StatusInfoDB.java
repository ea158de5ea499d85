package com.zendenex.fact.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * This class gives access to the favourites table of the database.
 */
public class StatusInfoDB {

	/**
	 * Local Constants
	 */
	// Name of the Table in the database
	private static final String DATABASE_TABLE = "FAVOURITE";

	/**
	 * Constants for Database columns - Id, Type
	 */
	public static final String ID = "id";
	public static final String TYPE = "type";
	

	/**
	 * Local Members
	 */
	// Reference to the SQL Database object
	private SQLiteDatabase mDb;
	// Class to Create, or Upgrade the Database
	private DatabaseHandler mDbHandler;
	// Context
	private final Context mCtx;

	/**
	 * Constructor - Instantiates the context
	 */
	public StatusInfoDB(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * This method will open the Database
	 */
	public StatusInfoDB open() throws SQLException {
		// Instantiate the Database helper
		mDbHandler = new DatabaseHandler(mCtx);
		// Have a link to the writable database
		mDb = mDbHandler.getWritableDatabase();
		// Returning this allows chaining onto the constructor. open() must run before any query,
		// because mDb is assigned only here.
		return this;
	}

	/**
	 * This method will close the database
	 */
	public void close() {
		// Closing the handler also closes the database taken in open(), so close cursors from this
		// object first.
		mDbHandler.close();
	}

	/**
	 * Create a new favourite. If it is successfully created return the new
	 * rowId, otherwise return a -1 to indicate failure.
	 */
	public long createFav(int fileIndex) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(ID, fileIndex);
		
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Delete the favourite whose id is passed in
	 * 
	 * @return true/false boolean indicating Success/Failure
	 */
	public boolean deleteFav(int fileIndex) {
		return mDb.delete(DATABASE_TABLE, ID + "=" + fileIndex, null) > 0;
	}

	
	/**
	 * Returns a Cursor over all the favourites
	 */
	public Cursor getAllFavs() {
		return mDb.query(DATABASE_TABLE, new String[] { ID, TYPE }, null, null,
				null, null, null);
	}

	/**
	 * Returns a cursor over the favourite rows with the given id.
	 */
	public Cursor getFav(int rowId) throws SQLException {
		// Only the _ID column is selected, which is enough for callers to count matches. The id is
		// an int, so only a number is concatenated into the SQL.
		String mySql = "SELECT "+BaseColumns._ID+" FROM "+DATABASE_TABLE+" WHERE "+ID+" = "+rowId;
		Cursor mCursor = mDb.rawQuery(mySql, null);
		if (mCursor != null) {
			// Returned cursors already sit on the first row, so callers read them without moving
			// first.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getFav() throws SQLException {
		// WHERE 1 is always true, so this returns the id of every favourite.
		String mySql = "SELECT "+ID+" FROM "+DATABASE_TABLE+" WHERE 1";
		Cursor mCursor = mDb.rawQuery(mySql, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * Writes score into the type column of the rows whose id equals index. Returns true if at
	 * least one row changed.
	 */
	public boolean updateScore(int index, String score, int errorTrack, int score1)  {

		ContentValues args = new ContentValues();
		args.put(ID, index);
		args.put(TYPE, score);

		return mDb.update(DATABASE_TABLE, args, ID + "=" + index, null) > 0;
	}

	private static class DatabaseHandler extends SQLiteOpenHelper {
		DatabaseHandler(Context context) {
			
			super(context, "lovequote.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + DATABASE_TABLE + " (" + BaseColumns._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + ID + " INTEGER, " + TYPE + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
		
		
	}

	

}
