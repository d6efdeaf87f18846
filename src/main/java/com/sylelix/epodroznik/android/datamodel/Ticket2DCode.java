package com.sylelix.epodroznik.android.datamodel;

/** Text to encode as a 2D (QR) code, with an optional label. */
public class Ticket2DCode {
	private final String label;
	private final String text;

	public Ticket2DCode(String label, String text) {
		this.label = label;
		this.text = text;
	}

	public String getLabel() { return label; }
	public String getText() { return text; }
}
