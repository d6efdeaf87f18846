/*
 * Base activity that loads a ticket reservation named by intent extras and hands it to a subclass.
 * With a connection, a GUI task syncs the reservation and then reads it from the local data store.
 * Without one, it reads the stored copy directly and finishes the activity if none exists.
 * setReservation fills the shared reservation and tickets fields before onReservationAvaible is
 * called, so subclasses can read getReservation and getTicketsList from that callback. onCreate
 * must run before a load starts, because the sync task uses dialogHelper, which onCreate assigns.
 */
package com.sylelix.epodroznik.android.ui.activityBases;

import android.content.Intent;
import android.os.Bundle;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.IWebServiceActivity;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.CarrierCard;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;
import com.sylelix.epodroznik.android.synchronization.TicketSyncAdapter;
import com.sylelix.epodroznik.android.ui.components.PendingGUIHelper;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceExecutor;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import outer.ALog;

public abstract class TicketDetailsActivityBase extends MainStateActivity implements IWebServiceActivity {
	
	/**
	 * Intent extra keys read by getTicketFromIntent: the reservation and ticket ids are long
	 * extras, and the ticket login code is a String extra.
	 */
	public static final String TICKET_STRING = "TICKET_STRING";
	public static final String RESERVATION_STRING = "RESERVATION_STRING";
	public static final String TICKET_ID_STRING = "TICKET_ID_STRING";
	
	private static final int TASK_ID_GET_TICKET = 10;
	/**
	 * Null until a load succeeds, which is what isonReservationDataAvaible checks.
	 */
	private TicketDetailedReservation reservation;
    /**
     * Either every ticket of the reservation or only the one whose login code was requested.
     */
    private List<Ticket> tickets;
    private List<CarrierCard> carriersList;   
    protected WebServiceExecutor webServiceExecutor;
	protected PendingGUIHelper dialogHelper;
	
	public TicketDetailsActivityBase (boolean interuptProgressdialogOnPause, boolean showInfoScreen){
        super(interuptProgressdialogOnPause, showInfoScreen);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If super.onCreate already finished the activity, the helper fields stay null and no load
		// should be started.
		if (isFinishing()) {
			return;
		}
		webServiceExecutor = getWSTaskManager();
		dialogHelper = getInProgressComponentsManager();
	}
	
	protected void getTicketFromIntent(Intent intent) {
        // Missing extras become -1, which is passed on unchanged as the reservation or ticket id.
        Long reservationId = intent.getLongExtra(RESERVATION_STRING, -1);
        // May be null, which later selects all tickets instead of one.
        String ticketLoginCode = intent.getStringExtra(TICKET_STRING);
		Long ticketId = intent.getLongExtra(TICKET_ID_STRING,-1);
        getTicket (reservationId,ticketId,ticketLoginCode);
    }
	
    private void getTicket(Long reservationId,Long ticketId, String ticketLoginCode) {
        // Online, the reservation is synced and re-read by CheckUpdates; offline, only the stored
        // copy is used.
        if (EPApplication.getApplicationInstance().isInternetConnected()) {           
            getWSTaskManager().executeGUITask(new CheckUpdates(reservationId,ticketId,ticketLoginCode));
        }   else {
            // offline: fall back to the locally stored reservation
            TicketDetailedReservation detailedReservation =  EPApplication.getDataStore().getReservation(reservationId);
            if (detailedReservation != null) {
            	setReservation (detailedReservation, ticketLoginCode);
                onReservationAvaible(detailedReservation);
            }else {
                // With neither a connection nor a stored reservation there is nothing to show, so
                // the activity finishes.
                closeActivity();
            }
        }
    }

    /**
     * Called after setReservation, either directly on the offline path or through runOnUiThread
     * after a sync.
     */
    protected abstract void onReservationAvaible(TicketDetailedReservation detailedReservation );

    
    protected boolean isonReservationDataAvaible(){
    	return reservation!=null;
    }
    
	private void setReservation(TicketDetailedReservation detailedReservation, String ticketLoginCode) {
	    this.reservation = detailedReservation;
	    // With a login code, for example one matching the second of three tickets, tickets becomes
	    // a new one-element list holding that ticket; if no ticket matches, tickets keeps its
	    // previous value.
	    if (ticketLoginCode != null) {
	        Iterator<Ticket> iterator = detailedReservation.getTickets().iterator();
	        while (iterator.hasNext()) {
	            Ticket ticket = iterator.next();
	            if (ticket.getTicketLoginCode().equals(ticketLoginCode)) {
	                tickets = new ArrayList<Ticket>();
	                tickets.add(ticket);
	                return;
	            }
	        }
	    } else {
	        // A null login code selects every ticket of the reservation.
	        tickets = detailedReservation.getTickets();
	    }
	}

	public TicketDetailedReservation getReservation (){
		return reservation;
	}

	@Override
	public boolean executeTask(int taskId) {
		return false;
	}
	@Override
	public void onWebServiceException(Exception ex, int taskId) {
		// The progress dialog is hidden first so the exception handling is not left behind a
		// spinner.
		dialogHelper.hideInProgressDialog();
        dialogHelper.handleUncaughtException(ex);
        
	}
	
    private void closeActivity() {
        finish();           
    }
    
    @Override
    public boolean userAccountRequired() {
    	return true;
    }

    
    @Override
    protected boolean shouldCheckForCriticalUpgrade() {
        return false;
    }
    
    private class GetTicketTask implements Runnable {

        private final Long reservationId;
        private final String ticketLoginCode;

        public GetTicketTask(Long reservationId, String ticketLoginCode) {
            this.reservationId = reservationId;
            this.ticketLoginCode = ticketLoginCode;
        }

        @Override
        public void run() {
            dialogHelper.showInProgressDialog(getString(R.string.ep_str_ticket_getting_in_progress));             
            // the task is created but never executed
            new GetReservationByIdTask(reservationId, EPApplication.getDataStore().getUser());
            try {

                PWSTiReservationId id = new PWSTiReservationId(reservationId);
                final TicketDetailedReservation reservation  = DataModelConverter.convertTicketDetailedReservation(WebServiceHelper.getWebService().getDetailedReservation(id,DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo())));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	setReservation(reservation, ticketLoginCode);
                        onReservationAvaible(reservation);
                    }
                });
            }
            catch (Exception e) {
                ALog.e(this.getClass().getSimpleName(), e);
                closeActivity();
            } finally {
                dialogHelper.hideInProgressDialog();
            }
        }
    }
    
    private class CheckUpdates implements Runnable {
    	private final Long reservationId;
    	private final String ticketLoginCode;
    	private final Long ticketId;
    	
        public CheckUpdates(Long reservationId, Long ticketId ,String ticketLoginCode) {
            this.reservationId = reservationId;
            this.ticketLoginCode = ticketLoginCode;
            this.ticketId = ticketId;
        }

        @Override
        public void run() {
            // The dialog stays up for the sync and the store read, and the finally block hides it
            // on every exit.
            dialogHelper.showInProgressDialog(R.string.ep_str_ticket_veryfication_in_progress);
            final IEPDataStore store = EPApplication.getDataStore();
			// Exceptions from the sync are not caught here; they propagate after the finally block
			// hides the dialog.
			try {
	            //teraz ewentualna próba synchronizacji
	            TicketSyncAdapter.syncReservation(reservationId.longValue(), ticketId);
	        	// The reservation is read from the local store after the sync, so the activity
	        	// sees whatever the sync stored there.
	        	final TicketDetailedReservation reservation = store.getReservation(reservationId);
	            if (reservation != null) {
	            	// Field updates and the subclass callback are posted to the UI thread, so they
	            	// run after the activity receives the result.
	            	runOnUiThread(new Runnable() {
	            		@Override
	            		public void run() {
	            			setReservation(reservation, ticketLoginCode);
	            			onReservationAvaible(reservation);
	            		}
	            	});	            	
	            } else {
	            	// Unlike the offline path, a missing reservation here shows an error and
	            	// leaves the activity open.
	            	dialogHelper.showErrorDialog(getString(R.string.ep_str_ticket_verfication_error));
	            }				
			} finally {
				dialogHelper.hideInProgressDialog();
			}
        }
    }



    private class GetReservationByIdTask implements Callable<TicketDetailedReservation> {
        private PWSUserInfo       wsUser;
        private PWSTiReservationId id = new PWSTiReservationId();

        private GetReservationByIdTask(long id, User user) {
		    this.id.setId(id);
		    this.wsUser = DataModelConverter.convertUserInfo(user.getUserInfo());
        }

        @Override
        public TicketDetailedReservation call() throws Exception {
            return DataModelConverter.convertTicketDetailedReservation(WebServiceHelper.getWebService()
                    .getTicketByReservationId(id, wsUser));
        }
    }

	/**
	 * Null until a reservation has been set.
	 */
	public List<Ticket> getTicketsList() {
		return tickets;
	}
}
