/*
 * Tests AppDAO against the Robolectric application context: the first open copies five bundled
 * quotes, quotes are looked up by id and by author, favorite flags survive a reopen, and the
 * provider-style insert, update, delete, query and getType calls work. Every test takes the shared
 * instance in open() and closes its database in close(). Tests that close and reopen mid-way
 * therefore reassign dao, so close() shuts the instance they last opened.
 */
package com.belvetec.quotes.heart.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.belvetec.quotes.heart.Quote;
import com.belvetec.quotes.heart.dao.AppAuthority.AppTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDAOTest {

	private AppDAO dao;

	@Before
	public void open() {
		dao = AppDAO.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() {
		dao.closeDatabase();
	}

	@Test
	public void firstUseCopiesTheBundledQuotes() {
		List<Quote> quotes = dao.getAllQuotes();
		assertEquals(5, quotes.size());
		Quote first = quotes.get(0);
		assertEquals(1, first.getId());
		assertEquals("Blaise Pascal", first.getAuthor());
		assertEquals("The heart has its reasons which reason knows nothing of.", first.getText());
		for (Quote quote : quotes) {
			assertFalse(quote.isFavorite());
		}
	}

	@Test
	public void failedCopyThrowsAndIsRetriedOnTheNextStart() {
		Context app = RuntimeEnvironment.getApplication();
		// The database is closed before its file is deleted, so the next getInstance starts from
		// no database and has to copy the quotes again.
		dao.closeDatabase();
		app.deleteDatabase("heart_quotes.db");
		Context noAsset = new ContextWrapper(app) {
			@Override
			public AssetManager getAssets() {
				// The system asset manager stands in for the app's assets, and getInstance with
				// this context is expected to throw an Error.
				return Resources.getSystem().getAssets();
			}
		};
		assertThrows(Error.class, () -> AppDAO.getInstance(noAsset));
		// A normal context after the failed start still finds all five quotes, so the failed
		// attempt leaves nothing that blocks a later copy.
		dao = AppDAO.getInstance(app);
		assertEquals(5, dao.getAllQuotes().size());
	}

	@Test
	public void getQuoteByIdFindsKnownIdsOnly() {
		assertEquals("Confucius", dao.getQuoteById(5).getAuthor());
		// 99 is past the five bundled ids, so no row matches, and the lookup returns null rather
		// than throwing.
		assertNull(dao.getQuoteById(99));
	}

	@Test
	public void quotesByAuthor() {
		List<Quote> quotes = dao.getQuotesByAuthor("Blaise Pascal");
		// Two of the five bundled quotes are by Pascal.
		assertEquals(2, quotes.size());
		for (Quote quote : quotes) {
			assertEquals("Blaise Pascal", quote.getAuthor());
		}
		assertTrue(dao.isAlreadyAddedExists("Helen Keller"));
		assertFalse(dao.isAlreadyAddedExists("Nobody"));
	}

	@Test
	public void favoritesAreMarkedUnmarkedAndKept() {
		dao.addToFavorites(1);
		dao.addToFavorites(3);
		// Removing 1 after adding it leaves only 3 flagged, so removing one quote does not clear
		// the flag on others.
		dao.removeFromFavorites(1);
		List<Quote> favorites = dao.getFavoritesQuotes();
		assertEquals(1, favorites.size());
		assertEquals(3, favorites.get(0).getId());
		assertTrue(favorites.get(0).isFavorite());

		// Reopening checks that the flag is stored in the database, and that the bundled quotes
		// are not copied again over it: there are still five quotes and 3 is still a favorite.
		dao.closeDatabase();
		dao = AppDAO.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(3, dao.getFavoritesQuotes().get(0).getId());
		assertEquals(5, dao.getAllQuotes().size());
	}

	@Test
	public void providerCalls() {
		final List<Boolean> heard = new ArrayList<Boolean>();
		RuntimeEnvironment.getApplication().getContentResolver().registerContentObserver(
				AppTable.CONTENT_URI, false, new ContentObserver(null) {
					@Override
					public void onChange(boolean selfChange) {
						heard.add(selfChange);
					}
				});
		ContentValues values = new ContentValues();
		values.put(AppTable.QUOTE, "Follow your heart.");
		values.put(AppTable.AUTHOR, "Anon");
		Uri row = dao.insert(AppTable.CONTENT_URI, values);
		// The new row gets id 6, after the five bundled ones, and the returned Uri is the table
		// Uri with that id appended.
		assertEquals(Uri.withAppendedPath(AppTable.CONTENT_URI, "6"), row);
		assertEquals("Follow your heart.", dao.getQuoteById(6).getText());

		values = new ContentValues();
		values.put(AppTable.AUTHOR, "Pascal");
		// update returns the number of rows it changed: here both Pascal rows are renamed, and the
		// observer on the table Uri is notified.
		assertEquals(2, dao.update(AppTable.CONTENT_URI, values, "author=?", new String[] { "Blaise Pascal" }));
		assertFalse(heard.isEmpty());
		assertEquals(2, dao.getQuotesByAuthor("Pascal").size());
		assertEquals(1, dao.delete(AppTable.CONTENT_URI, "author=?", new String[] { "Anon" }));
		assertEquals(5, dao.getAllQuotes().size());

		assertEquals(AppTable.CONTENT_TYPE, dao.getType(AppTable.CONTENT_URI));
		Uri foreign = Uri.parse("content://elsewhere/quotes");
		// A Uri with another authority matches neither the type lookup nor the query, so both
		// throw IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> dao.getType(foreign));
		assertThrows(IllegalArgumentException.class, () -> dao.query(foreign, null, null, null, null));
	}

	@Test
	public void queryKeepsTheSortOrder() {
		// The insert order M, Z, A is neither ascending nor descending, so getting Z, M, A back
		// shows that the sort order was applied.
		for (String author : new String[] { "Bar M", "Bar Z", "Bar A" }) {
			ContentValues values = new ContentValues();
			values.put(AppTable.AUTHOR, author);
			dao.insert(AppTable.CONTENT_URI, values);
		}
		// The like pattern selects only the three inserted rows, and only AUTHOR is projected, so
		// it is read from column 0.
		Cursor c = dao.query(AppTable.CONTENT_URI, new String[] { AppTable.AUTHOR }, "author like ?",
				new String[] { "Bar %" }, "author DESC");
		List<String> authors = new ArrayList<String>();
		while (c.moveToNext()) {
			authors.add(c.getString(0));
		}
		c.close();
		assertEquals(Arrays.asList("Bar Z", "Bar M", "Bar A"), authors);
	}

	@Test
	public void deleteAllEmptiesTheTable() {
		// delete with only the Uri removes every row, the bundled quotes included.
		dao.delete(AppTable.CONTENT_URI);
		assertTrue(dao.getAllQuotes().isEmpty());
	}
}
