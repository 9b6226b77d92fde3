package com.belvetec.quotes.heart.dao;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AppAuthority {
	
	public static final String TABLE_NAME = "quotes";
	
	/**
	 * AUTHORITY and TABLE_NAME together form the only path AppDAO's UriMatcher accepts, so
	 * changing either changes every URI the provider will serve.
	 */
	public static final String AUTHORITY = "com.belvetec.quotes.heart.dao.AppAuthority";

	// This class cannot be instantiated
	private AppAuthority() {
	}
	
	public static final class AppTable implements BaseColumns {
		// This class cannot be instantiated
		private AppTable() {
		}

		/*
		 * URI definitions
		 */

		/**
		 * The scheme part for this provider's URI
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AppAuthority.AUTHORITY + "/" +AppAuthority.TABLE_NAME);

		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of
		 * quotes.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + "heart_quotes";

		/**
		 * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
		 * quote.
		 */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + "heart_quotes_records";
		
		public static final String QUOTE = "quote";

	    public static final String AUTHOR = "author";
	    
	    /**
	     * Only the value "1" counts as a favorite when rows are read back. Null, empty or any
	     * other value reads as false.
	     */
	    public static final String IS_FAVORITE = "isfavorite";
	}

}
