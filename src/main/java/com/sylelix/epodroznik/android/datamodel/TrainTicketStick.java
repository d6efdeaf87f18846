/*
 * A train leg: the stop names go to the NormalTicketStick constructor, and the train type name and
 * class are kept as plain strings.
 */
package com.sylelix.epodroznik.android.datamodel;

/** A leg travelled by train. */
public class TrainTicketStick extends NormalTicketStick {
	private final String trainTypeName;
	private final String trainClass;

	public TrainTicketStick(String fromStopName, String toStopName, String trainTypeName, String trainClass) {
		super(fromStopName, toStopName);
		this.trainTypeName = trainTypeName;
		this.trainClass = trainClass;
	}

	public String getTrainTypeName() { return trainTypeName; }
	public String getTrainClass() { return trainClass; }
}
