/*
 * Ticket kinds; the train ticket is the only constant.
 */
package com.sylelix.epodroznik.android.datamodel;

public enum ETicketType {
	TRAIN_TICKET
}
