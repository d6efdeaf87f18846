package com.sylelix.epodroznik.android.ui.components.items;

import com.sylelix.epodroznik.android.datamodel.Discount;

public class DescriptionUtils {

	/** The discount's name, which carries its size (e.g. "Ulga 37%"). */
	public static CharSequence getDiscountNameWithDiff(Discount discount) {
		return discount.getName();
	}
}
