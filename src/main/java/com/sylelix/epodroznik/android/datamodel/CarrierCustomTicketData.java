package com.sylelix.epodroznik.android.datamodel;

import java.util.List;

/** A carrier's own additions to a ticket: its 2D codes and text lines. */
public class CarrierCustomTicketData {
	private final List<Ticket2DCode> ticket2DCodes;
	private final List<String> textInfosList;

	public CarrierCustomTicketData(List<Ticket2DCode> ticket2DCodes, List<String> textInfosList) {
		this.ticket2DCodes = ticket2DCodes;
		this.textInfosList = textInfosList;
	}

	public List<Ticket2DCode> getTicket2DCodes() { return ticket2DCodes; }
	public List<String> getTextInfosList() { return textInfosList; }
}
