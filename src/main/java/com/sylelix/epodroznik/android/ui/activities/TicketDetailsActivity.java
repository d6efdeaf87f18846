/*
 * Shows the tickets of one reservation, or the one ticket named by the launching intent. onCreate
 * builds the header layout and passes the intent to the base class's getTicketFromIntent. The base
 * class then calls onReservationAvaible, which rebuilds one vertical list: each ticket is shown as
 * a TrainTicketView followed by a PlacesComponent.
 */
package com.sylelix.epodroznik.android.ui.activities;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.ui.activityBases.TicketDetailsActivityBase;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdetails.PlacesComponent;
import com.sylelix.epodroznik.android.ui.components.ticketInspectorView.TrainTicketView;

/**
 * The tickets of one reservation (or the one ticket named by the intent): the train ticket and its places.
 */
public class TicketDetailsActivity extends TicketDetailsActivityBase {

	private LinearLayout list;

	public TicketDetailsActivity() {
		super(true, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base onCreate may already have finished the activity to redirect to login; the list
		// view would then never be set.
		if (isFinishing()) {
			return;
		}
		setMainContentView(R.layout.screen_ticket_details);
		list = (LinearLayout) findViewById(R.id.screen_ticket_details_list);
		getTicketFromIntent(getIntent());
	}

	@Override
	protected void onReservationAvaible(TicketDetailedReservation detailedReservation) {
		// Cleared first so a repeated callback replaces the rows instead of adding a second copy.
		list.removeAllViews();
		// null when the login code of the intent matched no ticket
		if (getTicketsList() == null) {
			return;
		}
		for (Ticket ticket : getTicketsList()) {
			TrainTicketView ticketView = new TrainTicketView(this);
			ticketView.fill(ticket.getNormalTicketData(), false);
			list.addView(ticketView);
			PlacesComponent places = new PlacesComponent(this);
			places.fill(ticket.getPlaces(), ticket.getTariff());
			list.addView(places);
		}
	}
}
