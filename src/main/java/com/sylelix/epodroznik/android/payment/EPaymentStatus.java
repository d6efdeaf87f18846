/*
 * Outcome returned by a PaymentController payment task.
 */
package com.sylelix.epodroznik.android.payment;

public enum EPaymentStatus
{
	DONE, ERROR, STILL_IN_PROGRESS
}
