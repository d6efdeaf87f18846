/*
 * Shows one reservation as a card with its ticket rows, ticket count, total price, and links for
 * sending an invoice and for paying. initializeLayoutBasics looks the views up once. fill then
 * sets texts and visibility from the reservation and rebuilds the ticket rows. Clicks on both
 * links and on every ticket row go to this object's onClick. onClick forwards each click, with the
 * current reservation, to whichever of three optional listeners matches.
 */
package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.common.SmartDateFormat;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.EInvoiceAction;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.datamodel.TicketReservation;
import com.sylelix.epodroznik.android.utils.TextViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReservationInfoItem extends LinearLayout implements View.OnClickListener {

	/**
	 * Static, so all instances share it; each instance's initialization replaces it with a
	 * formatter built from that instance's context.
	 */
	private static SimpleDateFormat dateFormatter;
	
	private LinearLayout ticketsList;
	private TextView ticketsCount;
	/**
	 * Set by fill; onClick hands it to whichever listener receives the click.
	 */
	private TicketDetailedReservation reservation;
	private TextView price;
	private TextView reservationDate;
	private TextView pay;
	private TextView sendInvoice;
	
	private OnTicketClickListener onTicketClick;
	private OnSendInvoiceClickListener onSendInvoiceClick;
	private OnPayClickListener onPayListener;
	
	
	public ReservationInfoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeLayoutBasics(context);
	}

	public ReservationInfoItem(Context context) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		initializeLayoutBasics(context);
	}

	private void initializeLayoutBasics(Context context) {
		setOrientation(VERTICAL);
		inflate(context, R.layout.item_reservation_info, this);
		
		
		dateFormatter = new SmartDateFormat(getContext(), getContext().getString(R.string.ep_format_date));
		
		ticketsList = (LinearLayout) findViewById(R.id.reservationTickets);
		ticketsCount = (TextView) findViewById(R.id.ticketsCount);
		price = (TextView) findViewById(R.id.price);
		sendInvoice = (TextView) findViewById(R.id.sendInvoice);
		// The invoice link gets its listener once here, while the pay link gets its listener in
		// fill, and only when payment is due.
		sendInvoice.setOnClickListener(this);
		pay = (TextView) findViewById(R.id.pay);
		reservationDate = (TextView) findViewById(R.id.reservationDate);
		
		TextViewUtils.underline(sendInvoice);
		TextViewUtils.underline(pay);
	}

	public void fill(TicketDetailedReservation reservation) {
		this.reservation = reservation;

		List<EInvoiceAction> invoiceActions = reservation.getReservation().getInvoiceActions();
		// ISSUE takes precedence over SEND_DUPLICATE when both are present. If the list is
		// non-empty but holds neither value, the link keeps the text and visibility it already
		// had.
		if (invoiceActions.isEmpty()) {
			sendInvoice.setVisibility(GONE);
		} else if (invoiceActions.contains(EInvoiceAction.ISSUE)) {
			sendInvoice.setText(R.string.btnSendInvoiceText);
			sendInvoice.setVisibility(VISIBLE);
		} else if (invoiceActions.contains(EInvoiceAction.SEND_DUPLICATE)) {
			sendInvoice.setText("Wy\u015blij faktur\u0119 ponownie");
			sendInvoice.setVisibility(VISIBLE);
		}
		
		// Only unpaid reservations show the pay link and the payment deadline; every other type
		// hides both.
		if (TicketReservation.EReservationType.UNPAYED.equals(TicketUtils.getReservationType(reservation))) {
			pay.setVisibility(VISIBLE);
			pay.setOnClickListener(this);
			Date paymentDate = reservation.getReservation().getPaymentTimeout(); 
			String string = getContext().getString(R.string.btnReservationDate) + ": " + dateFormatter.format(paymentDate);
			reservationDate.setText(string);
			reservationDate.setVisibility(VISIBLE);
		} else {
			pay.setVisibility(GONE);
			reservationDate.setVisibility(GONE);
		}
		
		
		// Clearing the old rows lets fill be called again on the same view without duplicating
		// tickets.
		ticketsList.removeAllViews();
		for (Ticket ticket : reservation.getTickets()) {
			addTicket(ticket);
		}
		// The size is passed twice, first to choose the plural form and then as the format
		// argument.
		ticketsCount.setText(getResources().getQuantityString(R.plurals.ticketsCount, reservation.getTickets().size(), reservation.getTickets().size()));
		price.setText(PriceUtils.formatPrize(TicketUtils.getReservationPrice(reservation)));
	}

	/**
	 * Each row carries its ticket as its tag, so onClick can hand that exact ticket to the
	 * listener.
	 */
	private void addTicket(Ticket ticket) {
		TicketInfoItem ticketInfoItem = new TicketInfoItem(getContext());
		// Wraps the row's existing params in list-style params, keeping its width and height.
		ticketInfoItem.setLayoutParams(new AbsListView.LayoutParams(ticketInfoItem.getLayoutParams()));
		ticketInfoItem.fill(ticket);
		ticketInfoItem.setTag(ticket);
		ticketInfoItem.setOnClickListener(this);
		ticketsList.addView(ticketInfoItem);
	}	
	
	public void setOnTicketClick(OnTicketClickListener onTicketClick) {
		this.onTicketClick = onTicketClick;
	}
	
	@Override
	public void onClick(View view) {
		// Ticket rows are recognised by type and the two links by identity. When the matching
		// listener is unset, the click does nothing.
		if (view instanceof TicketInfoItem) {
			if (onTicketClick != null) {
				onTicketClick.onTicketClick(view, reservation, (Ticket) view.getTag());
			}
		} else if (view == sendInvoice) {
			if (onSendInvoiceClick != null) {
				onSendInvoiceClick.onSendInvoiceClick(view, reservation);
			}
		} else if (view == pay) {
			if (onPayListener != null) {
				onPayListener.onPay(view, reservation);
			}
		}
	}

	public void setOnSendInvoiceClick(OnSendInvoiceClickListener onSendInvoiceClick) {
		this.onSendInvoiceClick = onSendInvoiceClick;
	}

	public void setOnPayListener(OnPayClickListener onPayListener) {
		this.onPayListener = onPayListener;
	}

	public static interface OnPayClickListener {
		public void onPay(View v, TicketDetailedReservation reservation);
	}
	
	public static interface OnTicketClickListener {
		public void onTicketClick(View v, TicketDetailedReservation reservation, Ticket ticket);
	}

	public static interface OnSendInvoiceClickListener {
		public void onSendInvoiceClick(View v, TicketDetailedReservation reservation);
	}
	
}
