/*
 * Shows a payer on six lines: name, email, phone, street, and postcode with city. A null payer
 * clears the text.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sylelix.epodroznik.android.datamodel.Payer;

/**
 * The payer's name, contact and address as lines of text.
 */
public class SimplePayerView extends TextView {

	public SimplePayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void fill(Payer payer) {
		if (payer == null) {
			setText(null);
			return;
		}
		setText(payer.getForename() + " " + payer.getSurname() + "\n" + payer.getEmail() + "\n" + payer.getPhone()
				+ "\n" + payer.getStreet() + "\n" + payer.getPostCode() + " " + payer.getCity());
	}
}
