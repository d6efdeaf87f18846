package com.sylelix.epodroznik.android.synchronization;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;
import com.sylelix.epodroznik.android.notyfications.ENotificationType;
import com.sylelix.epodroznik.android.ui.activities.TicketsActivity;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.IWebService;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;

import org.json.JSONArray;

import outer.ALog;

/**
 * Sync adapter of the tickets authority. SYNC_TYPE (see SyncUtils) picks one reservation or all of
 * the user's reservations; a full one run as a sync adapter notifies of reservations new to the
 * store. The static methods are also called directly by screens.
 */
public class TicketSyncAdapter extends AbstractThreadedSyncAdapter
{
	private static final String TAG = "TicketSyncAdapter";

	public TicketSyncAdapter(Context context, boolean autoInitialize)
	{
		super(context, autoInitialize);
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
			SyncResult result)
	{
		if (!EPApplication.isUserLoggedIn())
		{
			return;
		}
		String syncType = extras.getString("SYNC_TYPE");
		if ("SYNC_TYPE_RESERVATION".equals(syncType))
		{
			syncReservation(extras.getLong("RESERVATION_ID"),
					extras.containsKey("TICKET_ID") ? Long.valueOf(extras.getLong("TICKET_ID")) : null);
		}
		else if ("SYNC_TYPE_FULL".equals(syncType) || "SYNC_TYPE_ERROR_REGET".equals(syncType))
		{
			int added = syncAllReservations();
			if (added > 0)
			{
				EPApplication.getNotificationCenter().notify(ENotificationType.TICKETS.ordinal(), ENotificationType.TICKETS,
						getContext().getString(R.string.ep_str_ticket_notification_channel_description),
						getContext().getResources().getQuantityString(R.plurals.notification_new_reservations, added, added),
						android.R.drawable.stat_notify_sync, null, TicketsActivity.class);
			}
		}
	}

	/**
	 * Fetches one reservation and stores it. A ticket id (null or -1 when unknown) asks for the
	 * reservation through its ticket.
	 */
	public static void syncReservation(long reservationId, Long ticketId)
	{
		try
		{
			IEPDataStore store = EPApplication.getDataStore();
			PWSTiReservationId id = new PWSTiReservationId();
			id.setId(reservationId);
			PWSUserInfo userInfo = UserDataSynchronizer.userInfo();
			IWebService ws = WebServiceHelper.getWebService();
			store.storeReservation(ticketId != null && ticketId != -1
					? ws.getTicketByReservationId(id, userInfo) : ws.getDetailedReservation(id, userInfo));
		}
		catch (Exception e)
		{
			ALog.e(TAG, e);
		}
	}

	/** Fetches and stores all of the user's reservations; returns how many the store did not hold. */
	public static int syncAllReservations()
	{
		int added = 0;
		try
		{
			IEPDataStore store = EPApplication.getDataStore();
			JSONArray reservations = WebServiceHelper.getWebService().getReservations(
					UserDataSynchronizer.userInfo());
			for (int i = 0; i < reservations.length(); i++)
			{
				if (store.getReservation(reservations.getJSONObject(i).getLong("id")) == null)
				{
					added++;
				}
				store.storeReservation(reservations.getJSONObject(i));
			}
		}
		catch (Exception e)
		{
			ALog.e(TAG, e);
		}
		return added;
	}
}
