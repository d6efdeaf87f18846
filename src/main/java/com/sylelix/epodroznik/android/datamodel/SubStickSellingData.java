package com.sylelix.epodroznik.android.datamodel;

/** Selling data of one sub-stick (leg) of a connection being bought. */
public class SubStickSellingData {
	private final String carrier;
	private final String from;
	private final String to;

	public SubStickSellingData(String carrier, String from, String to) {
		this.carrier = carrier;
		this.from = from;
		this.to = to;
	}

	public String getCarrier() { return carrier; }
	public String getFrom() { return from; }
	public String getTo() { return to; }
}
