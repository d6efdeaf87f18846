/*
 * Immutable group terms, set once. number and dicountValue are boxed, so either may be null, while
 * withDiscount is always true or false.
 */
package com.sylelix.epodroznik.android.datamodel;

/** A group of passengers on a ticket travelling on the same terms. */
public class Passengers {
	private final Integer number;
	private final boolean withDiscount;
	private final String groupName;
	/**
	 * Boxed Double, so a group can carry null here rather than 0.
	 */
	private final Double dicountValue;
	private final String discountCode;

	public Passengers(Integer number, boolean withDiscount, String groupName, Double dicountValue, String discountCode) {
		this.number = number;
		this.withDiscount = withDiscount;
		this.groupName = groupName;
		this.dicountValue = dicountValue;
		this.discountCode = discountCode;
	}

	public Integer getNumber() { return number; }
	public boolean getWithDiscount() { return withDiscount; }
	public String getGroupName() { return groupName; }
	/** Discount in percent. */
	public Double getDicountValue() { return dicountValue; }
	public String getDiscountCode() { return discountCode; }
}
