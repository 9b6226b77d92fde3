/*
 * Holds one quote's id, author, text and favorite flag as plain mutable fields, each with a getter
 * and setter, and none of them checks or converts the value it is given.
 */
package com.belvetec.quotes.heart;

/**
 * One row of the quotes table, as AppDAO reads it back.
 */
public class Quote {

	private int id;
	private String author;
	private String text;
	private boolean favorite;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
}
