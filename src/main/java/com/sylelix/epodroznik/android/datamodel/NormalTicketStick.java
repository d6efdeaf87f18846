package com.sylelix.epodroznik.android.datamodel;

/** A leg of a normal (single-journey) ticket. */
public class NormalTicketStick extends TicketStick {
	public NormalTicketStick(String fromStopName, String toStopName) { super(fromStopName, toStopName); }
}
