/*
 * Lists the user's reservations from the local data store, one ReservationInfoItem each. On every
 * start it draws the stored list at once, then syncs all reservations through the web-service
 * executor and redraws. The item callbacks open ticket details or payment, or send an invoice;
 * sending an invoice goes through the same sync-then-redraw path for one reservation.
 */
package com.sylelix.epodroznik.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.synchronization.TicketSyncAdapter;
import com.sylelix.epodroznik.android.synchronization.UserDataSynchronizer;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.activityBases.TicketDetailsActivityBase;
import com.sylelix.epodroznik.android.ui.components.items.ReservationInfoItem;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;

/**
 * The user's reservations, one ReservationInfoItem each; refreshed from the service on every start.
 */
public class TicketsActivity extends MainStateActivity implements ReservationInfoItem.OnTicketClickListener,
		ReservationInfoItem.OnPayClickListener, ReservationInfoItem.OnSendInvoiceClickListener {

	private LinearLayout list;

	public TicketsActivity() {
		// As defined in MainStateActivity, the first flag makes onPause hide the progress dialog.
		super(true, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		setMainContentView(R.layout.screen_tickets);
		list = (LinearLayout) findViewById(R.id.screen_tickets_list);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onCreate finishes early for the login redirect, so list is null here and nothing may be
		// drawn.
		if (isFinishing()) {
			return;
		}
		// Cached data appears immediately, before the network sync below finishes.
		showReservations();
		syncAndShow(new Runnable() {
			@Override
			public void run() {
				TicketSyncAdapter.syncAllReservations();
			}
		});
	}

	/** Runs the sync on the executor, then re-reads the store on the UI thread. */
	private void syncAndShow(final Runnable sync) {
		// The sync runs through the executor, and only the redraw is posted back with
		// runOnUiThread, because showReservations touches views.
		getWSTaskManager().executeGUITask(new Runnable() {
			@Override
			public void run() {
				sync.run();
				// The redraw also runs after a failed invoice call, so the list always shows the
				// store's current content.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showReservations();
					}
				});
			}
		});
	}

	private void showReservations() {
		// Cleared on every call, since this runs on start and again after each sync.
		list.removeAllViews();
		for (TicketDetailedReservation reservation : EPApplication.getDataStore().getReservations()) {
			ReservationInfoItem item = new ReservationInfoItem(this);
			item.fill(reservation);
			item.setOnTicketClick(this);
			item.setOnPayListener(this);
			item.setOnSendInvoiceClick(this);
			list.addView(item);
		}
		// The empty-state view is visible only when the store has no reservations, which means
		// zero child views were added.
		findViewById(R.id.screen_tickets_empty).setVisibility(list.getChildCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onTicketClick(View v, TicketDetailedReservation reservation, Ticket ticket) {
		Intent intent = new Intent(this, TicketDetailsActivity.class);
		// These three extras identify the reservation and ticket for TicketDetailsActivityBase.
		intent.putExtra(TicketDetailsActivityBase.RESERVATION_STRING, reservation.getId());
		intent.putExtra(TicketDetailsActivityBase.TICKET_STRING, ticket.getTicketLoginCode());
		intent.putExtra(TicketDetailsActivityBase.TICKET_ID_STRING, ticket.getId());
		startActivity(intent);
	}

	@Override
	public void onPay(View v, TicketDetailedReservation reservation) {
		startActivity(new Intent(this, PaymentActivity.class).putExtra(PaymentActivity.RESERVATION_ID, reservation.getId()));
	}

	@Override
	public void onSendInvoiceClick(View v, TicketDetailedReservation reservation) {
		// The id is copied into a final local so the anonymous Runnable can use it on the executor
		// thread.
		final long id = reservation.getId();
		syncAndShow(new Runnable() {
			@Override
			public void run() {
				PWSTiReservationId wsId = new PWSTiReservationId();
				wsId.setId(id);
				try {
					WebServiceHelper.getWebService().sendInvoice(wsId,
							UserDataSynchronizer.userInfo());
				} catch (Exception e) {
					// On failure the error is logged and shown in a dialog, and the reservation
					// resync is skipped.
					getInProgressComponentsManager().handleUncaughtException(e);
					return;
				}
				// Fetches just this reservation again before the list is redrawn.
				TicketSyncAdapter.syncReservation(id, null);
			}
		});
	}
}
