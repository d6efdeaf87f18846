package com.sylelix.epodroznik.android.datamodel;

/** Selling data of one sub-stick (leg) of a connection being bought. */
public class SubStickSellingData {
}
