/*
 * Describes a tariff as text lines, each added only when asked for or present: the name, the
 * travelling entity type, the discount with its difference, and the struck-out regular price. The
 * result is trimmed, so no trailing line break remains.
 */
package com.sylelix.epodroznik.android.ui.components.forms;

import android.content.Context;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.Discount;
import com.sylelix.epodroznik.android.datamodel.Tariff;
import com.sylelix.epodroznik.android.ui.components.items.DescriptionUtils;

/**
 * Describes a tariff: the parts asked for, one per line.
 */
public class TariffView extends TextView {

	public TariffView(Context context) {
		super(context);
	}

	public void fill(Tariff tariff, Discount discount, boolean showStrikedPrice, boolean showName,
			boolean showEntityType) {
		StringBuilder sb = new StringBuilder();
		if (showName) {
			// Each part ends with a newline, and trim below removes the last one.
			sb.append(tariff.getName()).append('\n');
		}
		if (showEntityType) {
			sb.append(TicketUtils.getTravellingEntityTypeTitle(getContext(), tariff.getTravellingEntityType())).append('\n');
		}
		if (discount != null) {
			sb.append(DescriptionUtils.getDiscountNameWithDiff(discount)).append('\n');
		}
		// The regular price line needs the flag, the purchasing process data, and a struck-out
		// price, so missing data skips it.
		if (showStrikedPrice && tariff.getPurchasingProcessData() != null
				&& tariff.getPurchasingProcessData().getStrikedOutPrice() != null) {
			sb.append(getContext().getString(R.string.ep_str_regular_price,
					PriceUtils.formatPrize(tariff.getPurchasingProcessData().getStrikedOutPrice())));
		}
		// For example, with only the name requested the text is the name alone, without the
		// newline after it.
		setText(sb.toString().trim());
	}
}
