/*
 * Immutable value naming a discount, fixed at construction.
 */
package com.sylelix.epodroznik.android.datamodel;

public class Discount {
	private final String name;

	public Discount(String name) { this.name = name; }
	public String getName() { return name; }
}
