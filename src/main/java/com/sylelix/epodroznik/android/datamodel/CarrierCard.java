package com.sylelix.epodroznik.android.datamodel;

/** A carrier's customer card. */
public class CarrierCard {
}
