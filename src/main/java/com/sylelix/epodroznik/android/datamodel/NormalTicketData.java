/*
 * Mutable bean with a getter and setter per field, filled field by field and then read by the
 * ticket view. Equality is narrower than the data: two instances are equal when their login code,
 * commit timestamp and 2D code text match, whatever the other fields hold. hashCode uses the login
 * code alone, which equals always compares, so equal objects get equal hashes.
 */
package com.sylelix.epodroznik.android.datamodel;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/** What a single-journey ticket shows: journey, passengers, price, owner and codes for inspection. Filled by DataModelConverter. */
public class NormalTicketData {
	/**
	 * Stored as passed, not copied, so later changes to the caller's list show through.
	 */
	private List<TicketStick> ticketSticks;
	/**
	 * Part of equals, compared with Date.equals and so to the millisecond.
	 */
	private Date commitTimestamp;
	private String carrierName;
	private TicketTrainData trainData;
	private ETravellingEntityType travellingEntityType;
	private List<Passengers> passengers;
	private boolean zonalTicket;
	/**
	 * Part of equals and the only input to hashCode.
	 */
	private String ticketLoginCode;
	private String distanceInKm;
	private BigDecimal grossPrice;
	private float vatRate;
	private BigDecimal vatValue;
	private String tariffNumber;
	private String tariffName;
	private String forename;
	private String surname;
	private EPTiDocType docType;
	private boolean shouldShowTicketOwnerData;
	private String idDocValue;
	/**
	 * Compared in equals by its text only, so a null code and a code with null text count as the
	 * same.
	 */
	private Ticket2DCode ticket2DCode;
	private CarrierCustomTicketData carrierCustomTicketData;
	private boolean longTimeTicket;
	private String ticketCodeToVerify;
	private Date beginOfValidity;
	private Date endOfValidity;

	public List<TicketStick> getTicketSticks() { return ticketSticks; }
	public void setTicketSticks(List<TicketStick> ticketSticks) { this.ticketSticks = ticketSticks; }
	public Date getCommitTimestamp() { return commitTimestamp; }
	public void setCommitTimestamp(Date commitTimestamp) { this.commitTimestamp = commitTimestamp; }
	public String getCarrierName() { return carrierName; }
	public void setCarrierName(String carrierName) { this.carrierName = carrierName; }
	public TicketTrainData getTrainData() { return trainData; }
	public void setTrainData(TicketTrainData trainData) { this.trainData = trainData; }
	public ETravellingEntityType getTravellingEntityType() { return travellingEntityType; }
	public void setTravellingEntityType(ETravellingEntityType travellingEntityType) { this.travellingEntityType = travellingEntityType; }
	public List<Passengers> getPassengers() { return passengers; }
	public void setPassengers(List<Passengers> passengers) { this.passengers = passengers; }
	public boolean isZonalTicket() { return zonalTicket; }
	public void setZonalTicket(boolean zonalTicket) { this.zonalTicket = zonalTicket; }
	public String getTicketLoginCode() { return ticketLoginCode; }
	public void setTicketLoginCode(String ticketLoginCode) { this.ticketLoginCode = ticketLoginCode; }
	/** Distance in km, or null when not printed. */
	public String getDistanceInKm() { return distanceInKm; }
	public void setDistanceInKm(String distanceInKm) { this.distanceInKm = distanceInKm; }
	/** Gross price in grosze. */
	public BigDecimal getGrossPrice() { return grossPrice; }
	/**
	 * Expects grosze: 12,50 zł is passed as 1250.
	 */
	public void setGrossPrice(BigDecimal grossPrice) { this.grossPrice = grossPrice; }
	/** VAT rate as a fraction (0.08 = 8%). */
	public float getVatRate() { return vatRate; }
	/**
	 * Takes the fraction, not a percent: 8% is passed as 0.08.
	 */
	public void setVatRate(float vatRate) { this.vatRate = vatRate; }
	/** VAT in grosze. */
	public BigDecimal getVatValue() { return vatValue; }
	public void setVatValue(BigDecimal vatValue) { this.vatValue = vatValue; }
	public String getTariffNumber() { return tariffNumber; }
	public void setTariffNumber(String tariffNumber) { this.tariffNumber = tariffNumber; }
	public String getTariffName() { return tariffName; }
	public void setTariffName(String tariffName) { this.tariffName = tariffName; }
	public String getForename() { return forename; }
	public void setForename(String forename) { this.forename = forename; }
	public String getSurname() { return surname; }
	public void setSurname(String surname) { this.surname = surname; }
	public EPTiDocType getDocType() { return docType; }
	public void setDocType(EPTiDocType docType) { this.docType = docType; }
	public boolean getShouldShowTicketOwnerData() { return shouldShowTicketOwnerData; }
	public void setShouldShowTicketOwnerData(boolean shouldShowTicketOwnerData) { this.shouldShowTicketOwnerData = shouldShowTicketOwnerData; }
	public String getIdDocValue() { return idDocValue; }
	public void setIdDocValue(String idDocValue) { this.idDocValue = idDocValue; }
	public Ticket2DCode getTicket2DCode() { return ticket2DCode; }
	public void setTicket2DCode(Ticket2DCode ticket2DCode) { this.ticket2DCode = ticket2DCode; }
	public CarrierCustomTicketData getCarrierCustomTicketData() { return carrierCustomTicketData; }
	public void setCarrierCustomTicketData(CarrierCustomTicketData carrierCustomTicketData) { this.carrierCustomTicketData = carrierCustomTicketData; }
	public boolean getLongTimeTicket() { return longTimeTicket; }
	public void setLongTimeTicket(boolean longTimeTicket) { this.longTimeTicket = longTimeTicket; }
	public String getTicketCodeToVerify() { return ticketCodeToVerify; }
	public void setTicketCodeToVerify(String ticketCodeToVerify) { this.ticketCodeToVerify = ticketCodeToVerify; }
	public Date getBeginOfValidity() { return beginOfValidity; }
	public void setBeginOfValidity(Date beginOfValidity) { this.beginOfValidity = beginOfValidity; }
	public Date getEndOfValidity() { return endOfValidity; }
	public void setEndOfValidity(Date endOfValidity) { this.endOfValidity = endOfValidity; }
	/** Same ticket content: the view redraws the 2D codes only when this differs. */
	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null; a subclass instance can still equal a NormalTicketData.
		if (!(o instanceof NormalTicketData)) {
			return false;
		}
		NormalTicketData other = (NormalTicketData) o;
		// E.g. two tickets with login code "A", the same timestamp and no 2D code are equal even
		// when their prices or holders differ.
		return eq(ticketLoginCode, other.ticketLoginCode) && eq(commitTimestamp, other.commitTimestamp)
				&& eq(ticket2DCode == null ? null : ticket2DCode.getText(), other.ticket2DCode == null ? null : other.ticket2DCode.getText());
	}

	/**
	 * A null login code hashes to 0.
	 */
	@Override
	public int hashCode() { return ticketLoginCode == null ? 0 : ticketLoginCode.hashCode(); }
	/**
	 * Null-safe equality: two nulls match, a null and a value do not.
	 */
	private static boolean eq(Object a, Object b) { return a == null ? b == null : a.equals(b); }
}
