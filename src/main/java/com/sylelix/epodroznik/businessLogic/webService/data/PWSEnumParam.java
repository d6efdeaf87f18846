package com.sylelix.epodroznik.businessLogic.webService.data;

/** An enumerated value as the web service names it. */
public class PWSEnumParam {
	private final String value;

	public PWSEnumParam(String value) { this.value = value; }
	public String getValue() { return value; }
}
