package com.sylelix.epodroznik.android.common;

import android.content.Context;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.ETravellingEntityType;
import com.sylelix.epodroznik.android.datamodel.Tariff;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.datamodel.TicketReservation;

import java.util.List;

public class TicketUtils {

	public static TicketReservation.EReservationType getReservationType(TicketDetailedReservation r) {
		return r.getReservation().getType();
	}

	/** Sum of the ticket prices, in grosze. */
	public static int getReservationPrice(TicketDetailedReservation r) {
		// An empty ticket list gives 0; tickets of 1250 and 800 give 2050.
		int price = 0;
		for (Ticket ticket : r.getTickets()) {
			price += ticket.getPrice();
		}
		return price;
	}

	public static CharSequence getTravellingEntityTypeTitle(Context c, ETravellingEntityType t) {
		// Builds the mapper on every call and returns the label at the index where the enum's name
		// sits in the values array, e.g. BIKE gives the travelling_entity_type entry at the
		// position of "BIKE"; a name not in the array gives null.
		return new EnumValueObjectMapper<String>(c.getResources().getStringArray(R.array.travelling_entity_type_values),
				c.getResources().getStringArray(R.array.travelling_entity_type)).getObject(t);
	}

	public static boolean anyPlaceTariffAvailable(List<Tariff> tariffs) {
		// Any tariff at all counts as available.
		return !tariffs.isEmpty();
	}
}
