/*
 * Immutable payer contact and address, set once in the constructor; isMissingRequiredData checks
 * six of the fields.
 */
package com.sylelix.epodroznik.android.datamodel;

/** The person who pays for tickets. */
public class Payer {
	private final String forename;
	private final String surname;
	private final String email;
	private final String phone;
	private final String street;
	private final String postCode;
	private final String city;

	public Payer(String forename, String surname, String email, String phone, String street, String postCode, String city) {
		this.forename = forename;
		this.surname = surname;
		this.email = email;
		this.phone = phone;
		this.street = street;
		this.postCode = postCode;
		this.city = city;
	}

	public String getForename() { return forename; }
	public String getSurname() { return surname; }
	public String getEmail() { return email; }
	public String getPhone() { return phone; }
	public String getStreet() { return street; }
	public String getPostCode() { return postCode; }
	public String getCity() { return city; }
	/** The phone is the only optional field. */
	public boolean isMissingRequiredData() {
		// Goes through forename, surname, email, street, post code and city in that order and
		// stops at the first gap.
		for (String value : new String[] {forename, surname, email, street, postCode, city}) {
			// null and "" count as missing, but whitespace such as " " does not, unlike
			// StringUtils.isEmpty.
			if (value == null || value.isEmpty()) {
				return true;
			}
		}
		// Reached only when all six fields are non-empty.
		return false;
	}
}
