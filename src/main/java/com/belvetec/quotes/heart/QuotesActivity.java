/*
 * Builds the start screen once, when the activity is created: it reads every quote through the
 * shared AppDAO instance, turns each into a two-line string and passes that list to a
 * one-text-view row adapter.
 */
package com.belvetec.quotes.heart;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.belvetec.quotes.heart.dao.AppDAO;

import java.util.ArrayList;

/**
 * The app's start: lists every quote that AppDAO holds, each row its text and its author.
 */
public class QuotesActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> rows = new ArrayList<String>();
		for (Quote quote : AppDAO.getInstance(this).getAllQuotes()) {
			// The text comes first, then a line break and a dash before the author, so each row
			// starts with the quote and ends with its author.
			rows.add(quote.getText() + "\n- " + quote.getAuthor());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
