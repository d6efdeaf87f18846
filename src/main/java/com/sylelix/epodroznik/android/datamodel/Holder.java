/*
 * Immutable holder data, set once in the constructor. docType says which document
 * identifyingDocValue comes from; with NAME the forename and surname alone identify the holder.
 */
package com.sylelix.epodroznik.android.datamodel;

/** A person the user buys tickets for. */
public class Holder {
	private final String forename;
	private final String surname;
	private final String contactPhone;
	private final EPTiDocType docType;
	private final String identifyingDocValue;

	public Holder(String forename, String surname, String contactPhone, EPTiDocType docType, String identifyingDocValue) {
		this.forename = forename;
		this.surname = surname;
		this.contactPhone = contactPhone;
		this.docType = docType;
		this.identifyingDocValue = identifyingDocValue;
	}

	public String getForename() { return forename; }
	public String getSurname() { return surname; }
	public String getContactPhone() { return contactPhone; }
	public EPTiDocType getDocType() { return docType; }
	public String getIdentifyingDocValue() { return identifyingDocValue; }
}
