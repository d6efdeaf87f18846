/*
 * Base of ticket legs: subclasses pass the start and end stop names through the protected
 * constructor and add their own data.
 */
package com.sylelix.epodroznik.android.datamodel;

/** One leg of a ticket's journey. */
public abstract class TicketStick {
	private final String fromStopName;
	private final String toStopName;

	protected TicketStick(String fromStopName, String toStopName) {
		this.fromStopName = fromStopName;
		this.toStopName = toStopName;
	}

	public String getFromStopName() { return fromStopName; }
	public String getToStopName() { return toStopName; }
}
