/*
 * Mutable reservation id. The no-argument constructor leaves it 0, and the Long constructor throws
 * NullPointerException on null when unboxing.
 */
package com.sylelix.epodroznik.businessLogic.webService.data.ticket;

public class PWSTiReservationId {
	private long id;

	public PWSTiReservationId() { }
	public PWSTiReservationId(Long id) { this.id = id; }
	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
}
