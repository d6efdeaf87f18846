/*
 * Fills a single text row that describes one multiplied place of a ticket and strikes the text out
 * when the place carries a cancel date.
 */
package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.MultipledPlace;
import com.sylelix.epodroznik.android.datamodel.Tariff;

/**
 * One row of a ticket's places: "2 × Ulga 37% – 25,00 zł"; a cancelled place is struck out.
 */
public class PlaceItem extends TextView {

	public PlaceItem(Context context) {
		super(context);
	}

	public void fill(MultipledPlace place, Tariff tariff, boolean showTariffName) {
		CharSequence kind;
		// The label is chosen in order: a discount name if the place has a discount, otherwise the
		// entity title for non-human tariffs, otherwise the "no discount" string.
		if (place.getPlace().getDiscount() != null) {
			kind = DescriptionUtils.getDiscountNameWithDiff(place.getPlace().getDiscount());
		} else if (!tariff.getTravellingEntityType().isHuman()) {
			kind = TicketUtils.getTravellingEntityTypeTitle(getContext(), tariff.getTravellingEntityType());
		} else {
			kind = getContext().getString(R.string.ep_str_no_discount);
		}
		StringBuilder sb = new StringBuilder().append(place.getMultipler()).append(" \u00d7 ").append(kind)
				.append(" \u2013 ").append(PriceUtils.formatPrize(place.getMultipler() * place.getPlace().getPrice()));
		if (showTariffName) {
			sb.append('\n').append(tariff.getName());
		}
		boolean cancelled = place.getPlace().getCancelDate() != null;
		if (cancelled) {
			sb.append(' ').append(getContext().getString(R.string.ep_str_place_cancelled));
		}
		setText(sb);
		// Both branches are needed because the same view can be filled again: clearing the flag
		// removes a strike-through left over from an earlier cancelled place.
		setPaintFlags(cancelled ? getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG
				: getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
	}
}
