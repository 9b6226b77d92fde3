/*
 * Starts the activity under Robolectric and checks its list: five rows, with the first row
 * beginning with the Pascal quote and ending with his name, matching the row format the activity
 * builds.
 */
package com.belvetec.quotes.heart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuotesActivityTest {

	@Test
	public void startListsEveryBundledQuoteWithItsAuthor() {
		// setup() takes the activity through creation to resume, so onCreate has already filled
		// the adapter by the time the list is read.
		ListView list = Robolectric.buildActivity(QuotesActivity.class).setup().get().getListView();
		assertEquals(5, list.getAdapter().getCount());
		// Passing no view to reuse makes the adapter inflate a fresh row, and the one-text-view
		// layout makes that row a TextView, hence the cast.
		String first = ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
		assertTrue(first.startsWith("The heart has its reasons which reason knows nothing of."));
		assertTrue(first.endsWith("Blaise Pascal"));
	}
}
