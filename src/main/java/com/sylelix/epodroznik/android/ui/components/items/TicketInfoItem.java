/*
 * Shows one ticket as a text row: the route from the first stick's origin to the last stick's
 * destination, and its login code on a second line.
 */
package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.TrainTicketStick;

import java.util.List;

/**
 * One ticket of a reservation: its relation and login code.
 */
public class TicketInfoItem extends TextView {

	public TicketInfoItem(Context context) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// These paddings are raw pixels, not density-scaled values.
		setPadding(0, 8, 0, 8);
	}

	public void fill(Ticket ticket) {
		// The list must not be empty, since get(0) throws on an empty list; with a single stick,
		// both ends of the route come from that stick.
		List<TrainTicketStick> sticks = ticket.getNormalTicketData().getTrainData().getSticks();
		setText(sticks.get(0).getFromStopName() + " \u00bb " + sticks.get(sticks.size() - 1).getToStopName() + "\n"
				+ getContext().getString(R.string.ep_str_ticket_code, ticket.getTicketLoginCode()));
	}
}
