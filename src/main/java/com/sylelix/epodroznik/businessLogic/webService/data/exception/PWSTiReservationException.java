package com.sylelix.epodroznik.businessLogic.webService.data.exception;

public class PWSTiReservationException extends Exception {
	/** The user's session expired (the app reminds the user to log in again). */
	public static final int USER_REMIND = 1;
	private final int errorCode;

	public PWSTiReservationException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() { return errorCode; }
}
