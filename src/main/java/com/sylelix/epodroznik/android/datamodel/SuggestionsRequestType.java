package com.sylelix.epodroznik.android.datamodel;

/** Variant of a suggestions request. */
public class SuggestionsRequestType {
}
