package com.sylelix.epodroznik.android.datamodel;

import java.util.Date;

/** A seat or space on a ticket: its price (grosze), its discount if any, and when it was cancelled if it was. */
public class Place {
	private final int price;
	private final Discount discount;
	private final Date cancelDate;

	public Place(int price, Discount discount, Date cancelDate) {
		this.price = price;
		this.discount = discount;
		this.cancelDate = cancelDate;
	}

	public int getPrice() { return price; }
	public Discount getDiscount() { return discount; }
	public Date getCancelDate() { return cancelDate; }
}
