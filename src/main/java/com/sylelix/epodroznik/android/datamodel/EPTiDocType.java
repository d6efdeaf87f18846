package com.sylelix.epodroznik.android.datamodel;

/** Document identifying a ticket holder; NAME means the name alone. Keys of R.array.id_card_array_values. */
public enum EPTiDocType {
	NAME, ID_CARD, PASSPORT
}
