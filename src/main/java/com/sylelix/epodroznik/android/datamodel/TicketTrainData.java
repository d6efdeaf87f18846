/*
 * Train details of a ticket: the train legs as a list, and as single strings the stations passed
 * through, the tariff offer description and the train numbers. Values are kept as given, so a
 * missing through-stations value stays null.
 */
package com.sylelix.epodroznik.android.datamodel;

import java.util.List;

public class TicketTrainData {
	private final List<TrainTicketStick> sticks;
	private final String troughStations;
	private final String tariffOfferDescription;
	private final String trainNumbers;

	public TicketTrainData(List<TrainTicketStick> sticks, String troughStations, String tariffOfferDescription, String trainNumbers) {
		this.sticks = sticks;
		this.troughStations = troughStations;
		this.tariffOfferDescription = tariffOfferDescription;
		this.trainNumbers = trainNumbers;
	}

	public List<TrainTicketStick> getSticks() { return sticks; }
	/** Stations the journey goes through, or null. */
	public String getTroughStations() { return troughStations; }
	public String getTariffOfferDescription() { return tariffOfferDescription; }
	public String getTrainNumbers() { return trainNumbers; }
}
