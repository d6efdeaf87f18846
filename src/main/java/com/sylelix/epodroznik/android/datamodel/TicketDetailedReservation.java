/*
 * Pairs a reservation with its tickets. getId reads the reservation's id, so the reservation must
 * not be null when EPDataStore sorts reservations by it.
 */
package com.sylelix.epodroznik.android.datamodel;

import java.util.List;

/** A reservation with its tickets. */
public class TicketDetailedReservation {
	private final TicketReservation reservation;
	private final List<Ticket> tickets;

	public TicketDetailedReservation(TicketReservation reservation, List<Ticket> tickets) {
		this.reservation = reservation;
		this.tickets = tickets;
	}

	public long getId() { return reservation.getId(); }
	public TicketReservation getReservation() { return reservation; }
	public List<Ticket> getTickets() { return tickets; }
}
