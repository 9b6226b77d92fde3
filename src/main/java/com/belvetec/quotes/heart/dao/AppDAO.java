/*
 * A ContentProvider over one SQLite table of quotes, whose database file is copied from the app's
 * assets on first use and then opened. getInstance stores the Context in a static field that every
 * cursor notification and change notification uses. It then builds the helper, which copies the
 * asset file if no database opens, and opens it read-only. The framework-style overrides accept
 * only the table URI and throw IllegalArgumentException for any other. The raw-SQL helpers return
 * null, or do nothing, on an unmatched URI, and print any exception. The Quote-building methods
 * read rows through those helpers and close both the cursor and the helper in finally.
 */
package com.belvetec.quotes.heart.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.belvetec.quotes.heart.Quote;
import com.belvetec.quotes.heart.dao.AppAuthority.AppTable;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class AppDAO extends ContentProvider {

	private static final UriMatcher sUriMatcher;
	private static final int RECORDS = 1;
	/**
	 * Maps each allowed column to itself. With this map set, SQLiteQueryBuilder accepts only these
	 * four names in a projection.
	 */
	private static HashMap<String, String> recordProjectionMap;
	/**
	 * Holds the Context from the last getInstance call. It stays null until that call, yet every
	 * query and notification dereferences it.
	 */
	private static Context ctx = null;
	/**
	 * Passed to the helper. Because onUpgrade is empty, raising this number changes no schema or
	 * data.
	 */
	private static final int DATABASE_VERSION = 1;
	DataBaseHelper mOpenHelper = null;

	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AppAuthority.AUTHORITY, AppAuthority.TABLE_NAME,
				RECORDS);
		recordProjectionMap = new HashMap<String, String>();
		recordProjectionMap.put(AppTable._ID, AppTable._ID);
		recordProjectionMap.put(AppTable.AUTHOR, AppTable.AUTHOR);
		recordProjectionMap.put(AppTable.QUOTE, AppTable.QUOTE);
		recordProjectionMap.put(AppTable.IS_FAVORITE, AppTable.IS_FAVORITE);

	}

	private static AppDAO appDaoInstance = null;

	/**
	 * Each call overwrites the static Context and builds a fresh AppDAO, so callers never share an
	 * instance; appDaoInstance keeps only the most recent one.
	 */
	public static AppDAO getInstance(Context context) {
		ctx = context;
		appDaoInstance = new AppDAO(context);
		return appDaoInstance;
	}

	/**
	 * The order matters: createDataBase must finish copying the asset file before openDataBase
	 * opens it. An IOException from creation is turned into an Error.
	 */
	private AppDAO(Context context) {
		mOpenHelper = new DataBaseHelper(context);
		try {
			mOpenHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		try {
			mOpenHelper.openDataBase();
		}catch(SQLException sqle){
			throw sqle;
		}
	}

	/**
	 * SQLiteQueryBuilder applies the projection map, so a projection naming a column outside the
	 * four mapped ones is rejected. Grouping and having are always null here.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		Cursor c = null;
		switch (sUriMatcher.match(uri)) {
		case RECORDS:
			qb.setTables(AppAuthority.TABLE_NAME);
			qb.setProjectionMap(recordProjectionMap);
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();

			c = qb.query(db, projection, selection, selectionArgs, null, // no
																			// group
					null, // no filter
					sortOrder);
			// Registers the cursor on this URI so that notifyChange from insert, update or delete
			// reaches its observers.
			c.setNotificationUri(ctx.getContentResolver(), uri);
			return c;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Returns every row and column, or null if the URI does not match or the query throws.
	 */
	public Cursor query(Uri uri) {
		Cursor c = null;
		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			switch (sUriMatcher.match(uri)) {
			case RECORDS:
				c = db.rawQuery("SELECT * FROM "+AppAuthority.TABLE_NAME+";", null);
				c.setNotificationUri(ctx.getContentResolver(), uri);
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return c;
	}
	
	/**
	 * The id is bound as text through "" + id, so 7 becomes "7" for the _id=? placeholder.
	 */
	public Cursor queryById(Uri uri, int id) {
		Cursor c = null;
		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			String[] whereargs = { "" + id };
			switch (sUriMatcher.match(uri)) {
			case RECORDS:
				c = db.rawQuery("SELECT * FROM "+AppAuthority.TABLE_NAME+" where _id=?;", whereargs);
				c.setNotificationUri(ctx.getContentResolver(), uri);
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return c;
	}
	
	/**
	 * Selects only rows whose isfavorite column equals the bound value "1".
	 */
	public Cursor queryByFavorites(Uri uri) {
		Cursor c = null;
		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			String[] whereargs = { "1" };
			switch (sUriMatcher.match(uri)) {
			case RECORDS:
				c = db.rawQuery("SELECT * FROM "+AppAuthority.TABLE_NAME+" where isfavorite=?;", whereargs);
				c.setNotificationUri(ctx.getContentResolver(), uri);
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return c;
	}

	public Cursor queryByAuthor(Uri uri, String author) {
		Cursor c = null;
		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			String[] whereargs = { author };
			switch (sUriMatcher.match(uri)) {
			case RECORDS:
				c = db.rawQuery("SELECT * FROM "+AppAuthority.TABLE_NAME+" where author=?;", whereargs);
				c.setNotificationUri(ctx.getContentResolver(), uri);
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return c;
	}
	
	/**
	 * Removes every row of the table, since there is no WHERE clause. Unlike the override below,
	 * it sends no change notification and only prints errors.
	 */
	public void delete(Uri uri) {
		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			switch (sUriMatcher.match(uri)) {
			case RECORDS:
				db.execSQL("DELETE FROM "+AppAuthority.TABLE_NAME+";");
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the count from SQLiteDatabase.delete and notifies observers of the table URI even
	 * when that count is zero.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case RECORDS:
			count = db.delete(AppAuthority.TABLE_NAME, where, whereArgs);
			ctx.getContentResolver().notifyChange(uri, null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case RECORDS:
			count = db.update(AppAuthority.TABLE_NAME, values, where, whereArgs);
			ctx.getContentResolver().notifyChange(uri, null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case RECORDS:
			return AppTable.CONTENT_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Setup happens in the private constructor reached through getInstance, not here, so
	 * mOpenHelper is non-null only for instances built that way.
	 */
	@Override
	public boolean onCreate() {
		return false;
	}

	/**
	 * Copies initialValues so the caller's object is left untouched, and turns null into an empty
	 * set. SQLiteDatabase.insert returns -1 on failure, which fails the rowId > 0 check and leaves
	 * the result null. Row 12, for example, yields CONTENT_URI/12, and the notification goes to
	 * that URI.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		Uri cmUri = null;
		if (sUriMatcher.match(uri) == RECORDS) {
			ContentValues values;

			if (initialValues != null) {
				values = new ContentValues(initialValues);
			} else {
				values = new ContentValues();
			}
			if (mOpenHelper == null)
				throw new SQLException("Failed to insert row into " + uri);
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			if (db != null) {
				switch (sUriMatcher.match(uri)) {
				case RECORDS: {
					long rowId = db.insert(AppAuthority.TABLE_NAME, AppAuthority.TABLE_NAME, values);
					if (rowId > 0) {
						cmUri = ContentUris.withAppendedId(
								AppTable.CONTENT_URI, rowId);
						ctx.getContentResolver().notifyChange(cmUri,
								null);
					}
					break;
				}
				}
			}
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return cmUri;
	}

	/**
	 * Returns true when at least one row has exactly this author. A null cursor, from an unmatched
	 * URI or a failed query, counts as false.
	 */
	public boolean isAlreadyAddedExists(String author){
		Cursor cursor = queryByAuthor(AppAuthority.AppTable.CONTENT_URI, author);
		try {
			if (cursor != null && cursor.moveToNext()) {
				return true;
			}else{
				return false;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	
	/** 
	 * Returns the quote from database based on quote id
	 * @param quoteId
	 * @return
	 */
	public Quote getQuoteById(int  quoteId) {
		// The result stays null when no row matches. If the cursor is null, the
		// NullPointerException from moveToNext is caught below and null is still returned.
		Cursor quoteResultset = null;
		Quote quote = null;
		try {
			quoteResultset = queryById(
					AppAuthority.AppTable.CONTENT_URI, quoteId);
			// If several rows share this _id, each one replaces the previous Quote and the last
			// row read wins.
			while (quoteResultset.moveToNext()) {
				quote = new Quote();
				try {
					quote.setId(quoteResultset.getInt(quoteResultset
							.getColumnIndex(AppTable._ID)));
					quote.setAuthor(quoteResultset.getString(quoteResultset
							.getColumnIndex(AppTable.AUTHOR)));
					quote.setText(quoteResultset.getString(quoteResultset
							.getColumnIndex(AppTable.QUOTE)));
					String fav = quoteResultset.getString(quoteResultset
							.getColumnIndex(AppTable.IS_FAVORITE));
					// Only the exact text "1" marks a favorite, so null, an empty string and "0"
					// all give false.
					if (fav != null && fav.length() > 0 && fav.equals("1")) {
						quote.setFavorite(true);
					} else {
						quote.setFavorite(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A column read failure stops the loop and returns the Quote with whatever
					// fields were set before the failure.
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (quoteResultset != null) {
				quoteResultset.close();
			}
			if (mOpenHelper != null) {
				// Closing the helper after each lookup does not block later calls, because
				// SQLiteOpenHelper reopens on the next getReadableDatabase or getWritableDatabase.
				mOpenHelper.close();
			}
		}
		return quote;
	}
	
	
	/** 
	 * Returns list of all Quotes added from local database
	 * @return
	 */
	public ArrayList<Quote> getAllQuotes() {
		ArrayList<Quote> quotesList = new ArrayList<Quote>();
		Cursor quoteResultset = null;
		try {
			// A null cursor throws on moveToNext and is caught, so the caller gets an empty list.
			// An error in mid-loop returns the rows already added.
			quoteResultset = query(AppAuthority.AppTable.CONTENT_URI);
			Quote quote = null;
			while (quoteResultset.moveToNext()) {
				quote = new Quote();
				quote.setId(quoteResultset.getInt(
						quoteResultset.getColumnIndex(AppTable._ID)));
				quote.setAuthor(quoteResultset.getString(quoteResultset
						.getColumnIndex(AppTable.AUTHOR)));
				quote.setText(quoteResultset.getString(quoteResultset
						.getColumnIndex(AppTable.QUOTE)));
				String fav = quoteResultset.getString(quoteResultset
						.getColumnIndex(AppTable.IS_FAVORITE));
				if (fav != null && fav.length() > 0 && fav.equals("1")) {
					quote.setFavorite(true);
				} else {
					quote.setFavorite(false);
				}
				quotesList.add(quote);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (quoteResultset != null) {
				quoteResultset.close();
			}
			if (mOpenHelper != null) {
				mOpenHelper.close();
			}
		}
		return quotesList;
	}
	
	/** 
	 * Returns quotes from listed authors
	 * @param authorName
	 * @return quotes of the listed author
	 */
	public ArrayList<Quote> getQuotesByAuthor(String authorName) {
		ArrayList<Quote> quotesList = new ArrayList<Quote>();
		Cursor quoteResultset = null;
		try {
			// Matches the author by exact equality, so case or spacing differences find no rows.
			quoteResultset = queryByAuthor(AppAuthority.AppTable.CONTENT_URI, authorName);
			Quote quote = null;
			while (quoteResultset.moveToNext()) {
				quote = new Quote();
				quote.setId(quoteResultset.getInt(
						quoteResultset.getColumnIndex(AppTable._ID)));
				quote.setAuthor(quoteResultset.getString(quoteResultset
						.getColumnIndex(AppTable.AUTHOR)));
				quote.setText(quoteResultset.getString(quoteResultset
						.getColumnIndex(AppTable.QUOTE)));
				String fav = quoteResultset.getString(quoteResultset
						.getColumnIndex(AppTable.IS_FAVORITE));
				if (fav != null && fav.length() > 0 && fav.equals("1")) {
					quote.setFavorite(true);
				} else {
					quote.setFavorite(false);
				}
				quotesList.add(quote);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (quoteResultset != null) {
				quoteResultset.close();
			}
			if (mOpenHelper != null) {
				mOpenHelper.close();
			}
		}
		return quotesList;
	}
	
	/** 
	 * Returns list of all Favorite  Quotes added from local database
	 * @return
	 */
	public ArrayList<Quote> getFavoritesQuotes() {
		ArrayList<Quote> quotesList = new ArrayList<Quote>();
		Cursor quoteResultset = null;
		try {
			quoteResultset = queryByFavorites(AppAuthority.AppTable.CONTENT_URI);
			Quote quote = null;
			while (quoteResultset.moveToNext()) {
				quote = new Quote();
				quote.setId(quoteResultset.getInt(
						quoteResultset.getColumnIndex(AppTable._ID)));
				quote.setAuthor(quoteResultset.getString(quoteResultset
						.getColumnIndex(AppTable.AUTHOR)));
				quote.setText(quoteResultset.getString(quoteResultset
						.getColumnIndex(AppTable.QUOTE)));
				String fav = quoteResultset.getString(quoteResultset
						.getColumnIndex(AppTable.IS_FAVORITE));
				if (fav != null && fav.length() > 0 && fav.equals("1")) {
					quote.setFavorite(true);
				} else {
					quote.setFavorite(false);
				}
				quotesList.add(quote);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (quoteResultset != null) {
				quoteResultset.close();
			}
			if (mOpenHelper != null) {
				mOpenHelper.close();
			}
		}
		return quotesList;
	}

	public void addToFavorites(int quoteId){
		try {
			// The id is written into the SQL text, so 5 gives "UPDATE quotes SET isfavorite=1
			// WHERE _id=5;".
			String query = "UPDATE "+AppAuthority.TABLE_NAME+" SET "+AppAuthority.AppTable.IS_FAVORITE+"=1 WHERE _id="+quoteId+";";
			
			// Goes through update(Uri, String), which notifies observers of CONTENT_URI after
			// running the statement.
			update(AppAuthority.AppTable.CONTENT_URI, query);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mOpenHelper != null) {
				mOpenHelper.close();
			}
		}
	}
	
	public void removeFromFavorites(int quoteId){
		try {
			String query = "UPDATE "+AppAuthority.TABLE_NAME+" SET "+AppAuthority.AppTable.IS_FAVORITE+"=0 WHERE _id="+quoteId+";";
			
			update(AppAuthority.AppTable.CONTENT_URI, query);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mOpenHelper != null) {
				mOpenHelper.close();
			}
		}
	}
	
	/**
	 * Runs the given statement through execSQL and returns no row count. An unmatched URI throws,
	 * but only after the writable database has been opened.
	 */
	public void update(Uri uri,  String query){
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		switch (sUriMatcher.match(uri)) {
		case RECORDS:
			db.execSQL(query);
			ctx.getContentResolver().notifyChange(uri, null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Closes both the helper's own handle and the separate one opened by openDataBase.
	 */
	public void closeDatabase() {
		if (mOpenHelper != null) {
			mOpenHelper.close();
		}
	}	
	
		

	/**
	 * An inner class, so each helper is tied to the AppDAO that built it. It copies a prebuilt
	 * database from assets instead of creating a schema.
	 */
	public class DataBaseHelper extends SQLiteOpenHelper{

		/**
		 * The same name serves as the asset file name and as the target file name in the app's
		 * database directory.
		 */
		private static final String DB_NAME = "heart_quotes.db";// name of your database file located under assets folder    
		private final String DB_PATH;
		private SQLiteDatabase myDataBase;    
		private final Context myContext;

		public DataBaseHelper(Context context) {    
			super(context, DB_NAME, null, DATABASE_VERSION);    
			this.myContext = context;    
			// The parent directory of the database path, with a trailing slash so DB_NAME can be
			// appended directly.
			DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		}  

		/** 
		 * Creates a empty database on the system and rewrites it with your own database. 
		 * */    
		public void createDataBase() throws IOException{    
			// Any file that SQLite can open read-only counts as present, so the asset copy runs
			// only when opening fails.
			boolean dbExist = checkDataBase();    
			if(!dbExist){    
				// Opening through the helper first creates the databases directory and an empty
				// file, so the FileOutputStream below has a place to write. The helper is closed
				// again before the copy replaces that file's contents.
				this.getReadableDatabase();    
				this.close();
				try {    
					copyDataBase();    
				} catch (IOException e) {   
					// The IOException from the copy becomes an Error, which the constructor's
					// catch for IOException does not intercept.
					throw new Error("Error copying database");    
				}    
			}    
		}

		/** 
		 * Check if the database already exist to avoid re-copying the file each time you open the application. 
		 * @return true if it exists, false if it doesn't 
		 */    
		private boolean checkDataBase(){    
			SQLiteDatabase checkDB = null;    
			try{    
				String myPath = DB_PATH + DB_NAME;    
				checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);    
			}catch(SQLiteException e){    
			}    
			if(checkDB != null){    
				checkDB.close();    
			}    
			return checkDB != null;    
		} 

		/** 
		 * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
		 * This is done by transferring byte stream.
		 * */    
		private void copyDataBase() throws IOException{    
			// try-with-resources closes both streams. On failure the partial file is deleted
			// before the exception is rethrown.
			String outFileName = DB_PATH + DB_NAME;    
			try (InputStream myInput = myContext.getAssets().open(DB_NAME);    
					OutputStream myOutput = new FileOutputStream(outFileName)) {    
				byte[] buffer = new byte[1024];    
				int length;    
				// InputStream.read returns -1 at end of stream, which ends the loop. Each pass
				// writes only the bytes actually read, up to 1024.
				while ((length = myInput.read(buffer))>0){    
					myOutput.write(buffer, 0, length);    
				}    
				myOutput.flush();    
			}catch (Exception e){
				// A partial copy would pass checkDataBase on the next start.
				myContext.deleteDatabase(DB_NAME);
				throw e;
			}
		}    

		public void openDataBase() throws SQLException{    
			//Open the database    
			String myPath = DB_PATH + DB_NAME;    
			// Opens a second, read-only handle stored in myDataBase, separate from the ones the
			// helper hands out. The queries use the helper's handles, not this one.
			myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);    

		}    

		@Override    
		public synchronized void close() {    
			// myDataBase is null if openDataBase was never called, so it is checked before
			// closing.
			if(myDataBase != null) {
				myDataBase.close();
			}

			// Also closes the handle the helper manages, which is reopened on the next request.
			super.close();    
		}    

		/**
		 * Left empty because the schema and rows come from the asset copy, not from SQL run here.
		 */
		@Override    
		public void onCreate(SQLiteDatabase db) {    

		}

		/**
		 * Empty, so a higher DATABASE_VERSION leaves the existing tables and data unchanged.
		 */
		@Override    
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {    

		}

	}


}
