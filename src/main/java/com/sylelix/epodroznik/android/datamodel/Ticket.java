/*
 * One ticket of a reservation: its id, its login code, its price in grosze, the normal-ticket
 * data, the places it covers and the tariff it was sold under. Every reference is kept as passed,
 * and the places list is not copied.
 */
package com.sylelix.epodroznik.android.datamodel;

import java.util.List;

public class Ticket {
	private final long id;
	private final String ticketLoginCode;
	private final int price;
	private final NormalTicketData normalTicketData;
	private final List<MultipledPlace> places;
	private final Tariff tariff;

	public Ticket(long id, String ticketLoginCode, int price, NormalTicketData normalTicketData, List<MultipledPlace> places, Tariff tariff) {
		this.id = id;
		this.ticketLoginCode = ticketLoginCode;
		this.price = price;
		this.normalTicketData = normalTicketData;
		this.places = places;
		this.tariff = tariff;
	}

	public long getId() { return id; }
	public String getTicketLoginCode() { return ticketLoginCode; }
	/** Price in grosze. */
	public int getPrice() { return price; }
	public NormalTicketData getNormalTicketData() { return normalTicketData; }
	public List<MultipledPlace> getPlaces() { return places; }
	public Tariff getTariff() { return tariff; }
}
