/*
 * Product kinds; the constants carry no data of their own.
 */
package com.sylelix.epodroznik.android.datamodel;

public enum EProductType {
	DEFAULT_PRODUCT, LONG_TIME_TICKET, PARCEL_PRODUCT
}
