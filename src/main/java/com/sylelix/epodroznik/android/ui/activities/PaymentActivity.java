/*
 * Loads the payer, invoice data and money-box account on the executor, while the view starts with
 * the money box disabled; it then fills the method selector and the payer item. pay() checks the
 * stored payer, prices the stored reservation, picks a controller and registers the payment on the
 * executor. The controller then either supplies a screen to start for a result or is confirmed at
 * once. For every outcome, onPaymentFinished re-syncs the reservation and sets the status text.
 */
package com.sylelix.epodroznik.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.ConfirmPaymentData;
import com.sylelix.epodroznik.android.datamodel.EObligation;
import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.datamodel.PaymentData;
import com.sylelix.epodroznik.android.datamodel.PaymentMethod;
import com.sylelix.epodroznik.android.datamodel.moneybox.MAccount;
import com.sylelix.epodroznik.android.datamodel.tickets.payment.EInvoiceCustomerTypeSelection;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;
import com.sylelix.epodroznik.android.payment.EPaymentMethodType;
import com.sylelix.epodroznik.android.payment.EPaymentStatus;
import com.sylelix.epodroznik.android.payment.MoneyBoxController;
import com.sylelix.epodroznik.android.payment.P24PaymentController;
import com.sylelix.epodroznik.android.payment.PaymentController;
import com.sylelix.epodroznik.android.synchronization.TicketSyncAdapter;
import com.sylelix.epodroznik.android.synchronization.UserDataSynchronizer;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.components.forms.paymentView.DefinePaymentView;
import com.sylelix.epodroznik.android.ui.components.forms.paymentView.DefinePaymentViewController;
import com.sylelix.epodroznik.android.ui.components.forms.paymentView.EInvoiceCustomerType;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;

/**
 * Pays one reservation (extra RESERVATION_ID): register the payment, run the method's own screen if it
 * has one, confirm, show the status and re-sync the reservation.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PaymentActivity extends MainStateActivity implements DefinePaymentViewController {

	public static final String RESERVATION_ID = "RESERVATION_ID";
	// Request code that marks results coming back from a controller's payment screen.
	private static final int PAYMENT_REQUEST = 1;

	private DefinePaymentView paymentView;
	private TextView status;
	private long reservationId;
	// Set again by each pay() and read by onPaymentResult, so a result can be handled only after
	// pay() has run.
	private PaymentController controller;

	public PaymentActivity() {
		super(true, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		setMainContentView(R.layout.screen_payment);
		// Falls back to -1 when the extra is absent.
		reservationId = getIntent().getLongExtra(RESERVATION_ID, -1);
		status = (TextView) findViewById(R.id.screen_payment_status);
		paymentView = (DefinePaymentView) findViewById(R.id.screen_payment_view);
		paymentView.setViewController(this);
		paymentView.setInvoiceSelection(EObligation.OPTIONAL, EInvoiceCustomerTypeSelection.NONE);
		// The money box stays disabled until fillPaymentMethodSelector receives the account loaded
		// below.
		paymentView.fillPaymentMethodSelectorWithDisabledMoneyBox();
		findViewById(R.id.screen_payment_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		getWSTaskManager().executeGUITask(new Runnable() {
			@Override
			public void run() {
				try {
					// The payer and invoice data are saved to the data store first, so the fill
					// below and onInvoiceItemSelected read the refreshed copies.
					UserDataSynchronizer.synchronizePayer();
					UserDataSynchronizer.synchronizeInvoiceData();
					final MAccount account = DataModelConverter.convertMoneyBoxAccount(WebServiceHelper.getWebService()
							.getMoneyBoxAccount(UserDataSynchronizer.userInfo()));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							paymentView.fillPaymentMethodSelector(account);
							paymentView.fillPayerItem(store().getPayer());
						}
					});
				} catch (Exception e) {
					getInProgressComponentsManager().handleUncaughtException(e);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from AccountActivity
		if (paymentView != null) {
			paymentView.fillPayerItem(store().getPayer());
		}
	}

	private static IEPDataStore store() {
		return EPApplication.getDataStore();
	}

	@Override
	public void setPaymentMethod(PaymentMethod method) {
		// the checked method is read from the view when paying
	}

	@Override
	public void onPayerItemSelected() {
		startActivity(new Intent(this, AccountActivity.class));
	}

	@Override
	public void onInvoiceItemSelected(EInvoiceCustomerType type) {
		// Any type other than COMPANY is treated as a private invoice.
		boolean company = type == EInvoiceCustomerType.COMPANY;
		paymentView.fillInvoiceItem(store().getInvoice(company));
		paymentView.setInvoiceSelection(EObligation.OPTIONAL,
				company ? EInvoiceCustomerTypeSelection.COMPANY : EInvoiceCustomerTypeSelection.PRIVATE);
	}

	private void pay() {
		Payer payer = store().getPayer();
		// A missing or incomplete payer stops payment before any controller is created.
		if (payer == null || payer.isMissingRequiredData()) {
			paymentView.setPayerItemError(DefinePaymentView.ValidationError.EMPTY);
			return;
		}
		PaymentData data = new PaymentData(TicketUtils.getReservationPrice(store().getReservation(reservationId)));
		// MONEYBOX gets a MoneyBoxController; every other method type goes through
		// P24PaymentController.
		controller = paymentView.getPaymentMethod().getType() == EPaymentMethodType.MONEYBOX
				? new MoneyBoxController(data) : new P24PaymentController(data);
		// The payer details are read on the UI thread and captured for the background task.
		final String name = payer.getForename() + " " + payer.getSurname();
		final String email = payer.getEmail();
		status.setText(R.string.screen_payment_in_progress);
		getWSTaskManager().executeGUITask(new Runnable() {
			@Override
			public void run() {
				try {
					// If registering fails, the flow ends here with a null status, which
					// onPaymentFinished shows as an error.
					controller.getRegisterPaymentTask(reservationId, name, email).call();
				} catch (Exception e) {
					onPaymentFinished(null, e);
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = controller.getIntent(PaymentActivity.this);
						// A null intent means the method has no screen of its own, so it is
						// confirmed at once with null result data.
						if (intent != null) {
							startActivityForResult(intent, PAYMENT_REQUEST);
						} else {
							onPaymentResult(null);
						}
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for PAYMENT_REQUEST continue the payment.
		if (requestCode == PAYMENT_REQUEST) {
			onPaymentResult(data);
		}
	}

	private void onPaymentResult(Intent data) {
		// The controller turns the screen's result data, or null, into the confirmation that is
		// checked on the executor.
		final ConfirmPaymentData confirm = controller.getPaymentResult(data);
		getWSTaskManager().executeGUITask(new Runnable() {
			@Override
			public void run() {
				try {
					// a transfer its payment screen reports as failed is not confirmed with the service
					onPaymentFinished(confirm.isSuccess() ? (EPaymentStatus) controller.getPaymentTask(reservationId, confirm).call()
							: EPaymentStatus.ERROR, null);
				} catch (Exception e) {
					onPaymentFinished(null, e);
				}
			}
		});
	}

	/** On the executor: a failure counts as ERROR; the reservation is re-synced either way. */
	private void onPaymentFinished(EPaymentStatus result, Exception e) {
		if (e != null) {
			getInProgressComponentsManager().handleUncaughtException(e);
		}
		// Called for every outcome, including exceptions, before the status text is posted.
		TicketSyncAdapter.syncReservation(reservationId, null);
		// DONE shows the done text and STILL_IN_PROGRESS shows the in-progress text; ERROR, or a
		// null result after a failure, shows the error text.
		final int text = result == EPaymentStatus.DONE ? R.string.screen_payment_done
				: result == EPaymentStatus.STILL_IN_PROGRESS ? R.string.screen_payment_in_progress : R.string.screen_payment_error;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				status.setText(text);
			}
		});
	}
}
