package com.sylelix.epodroznik.android.datamodel;

/** Invoice data of a private person or a company (only a company has a tax id). */
public class Invoice {
	private final String name;
	private final String taxId;
	private final String street;
	private final String postCode;
	private final String city;

	public Invoice(String name, String taxId, String street, String postCode, String city) {
		this.name = name;
		this.taxId = taxId;
		this.street = street;
		this.postCode = postCode;
		this.city = city;
	}

	public String getName() { return name; }
	public String getTaxId() { return taxId; }
	public String getStreet() { return street; }
	public String getPostCode() { return postCode; }
	public String getCity() { return city; }
}
