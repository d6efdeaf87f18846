package com.sylelix.epodroznik.android.datamodel;

/** The area a location search is limited to. */
public class Scope {
}
