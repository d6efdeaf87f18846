/*
 * Checked exception of useMoneyFromMB and checkP24PaymentStatus, carrying an integer error code
 * besides its message.
 */
package com.sylelix.epodroznik.businessLogic.webService.data.exception;

public class PWSTiCommitResrvationException extends Exception {
	private final int errorCode;

	public PWSTiCommitResrvationException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() { return errorCode; }
}
