/*
 * Checks DefinePaymentView inside a bare activity, with the test acting as the view's controller.
 * Each controller callback appends a marker to calls, so assertions on that list show which
 * actions reached the controller and in what order. The tests cover invoice choices driven by the
 * obligation, a disabled and then funded money box, an incomplete payer, and the error state
 * across the payer and invoice items.
 */
package com.sylelix.epodroznik.android.ui.components.forms.paymentView;

import static com.sylelix.epodroznik.android.ui.components.items.ItemsTest.text;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.sylelix.epodroznik.android.datamodel.tickets.payment.EInvoiceCustomerTypeSelection.NONE;
import static com.sylelix.epodroznik.android.payment.EPaymentMethodType.*;
import static com.sylelix.epodroznik.android.ui.components.forms.paymentView.DefinePaymentView.ValidationError.*;
import static com.sylelix.epodroznik.android.datamodel.EObligation.*;
import static org.junit.Assert.*;
import android.app.*;
import android.view.*;
import android.widget.*;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.*;
import com.sylelix.epodroznik.android.datamodel.moneybox.*;
import com.sylelix.epodroznik.android.datamodel.tickets.payment.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class DefinePaymentViewTest implements DefinePaymentViewController {
	/**
	 * Recorded in order: payment method types, the string "payer", and invoice customer types.
	 */
	private final List<Object> calls = new ArrayList<Object>();
	private DefinePaymentView view;

	public void setPaymentMethod(PaymentMethod method) { calls.add(method.getType()); }
	public void onPayerItemSelected() { calls.add("payer"); }
	public void onInvoiceItemSelected(EInvoiceCustomerType type) { calls.add(type); }

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new DefinePaymentView(activity, null);
		// Set as content so the view is attached to a window and receives clicks and touches as on
		// a screen.
		activity.setContentView(view);
		view.setViewController(this);
	}

	private int visibility(int id) { return view.findViewById(id).getVisibility(); }

	/**
	 * Reads the merged drawable state, so the custom state_error shows up there whenever the view
	 * is in error.
	 */
	private boolean hasErrorState() {
		for (int state : view.getDrawableState()) {
			if (state == R.attr.state_error) return true;
		}
		return false;
	}

	@Test
	public void invoiceSelectionFollowsObligation() {
		// With the invoice REQUIRED, a NONE request becomes PRIVATE and the no-invoice choice is
		// hidden.
		view.setInvoiceSelection(REQUIRED, NONE);
		assertEquals(EInvoiceCustomerTypeSelection.PRIVATE, view.getInvoiceSelection());
		assertEquals(GONE, visibility(R.id.component_payment_invoice_selection_no_invoice));
		assertEquals(VISIBLE, visibility(R.id.noInvoice));
		view.findViewById(R.id.noInvoice).performClick();

		view.fillInvoiceItem(new Invoice("Firma sp. z o.o.", "6762512345", "ul. Polna 5", "30-701", "Kraków"));
		// OPTIONAL keeps the COMPANY choice and shows the filled invoice item with its tax number.
		view.setInvoiceSelection(OPTIONAL, EInvoiceCustomerTypeSelection.COMPANY);
		assertEquals(EInvoiceCustomerTypeSelection.COMPANY, view.getInvoiceSelection());
		assertEquals(VISIBLE, visibility(R.id.component_payment_invoice_selection_no_invoice));
		assertEquals(VISIBLE, visibility(R.id.component_payment_invoice_item));
		assertTrue(text(view, R.id.component_payment_invoice_item).contains("NIP: 6762512345"));
		view.findViewById(R.id.component_payment_invoice_item_change).performClick();

		// NOT_APPLY forces NONE whatever was asked and hides both the selection and the item.
		view.setInvoiceSelection(NOT_APPLY, EInvoiceCustomerTypeSelection.PRIVATE);
		assertEquals(NONE, view.getInvoiceSelection());
		assertEquals(GONE, visibility(R.id.component_payment_invoice_selection));
		assertEquals(GONE, visibility(R.id.component_payment_invoice_item));
		// The whole sequence records exactly PRIVATE and then COMPANY.
		assertEquals(Arrays.<Object>asList(EInvoiceCustomerType.PRIVATE, EInvoiceCustomerType.COMPANY), calls);
	}

	@Test
	public void disabledMoneyBoxShowsToastAndKeepsP24() {
		view.fillPaymentMethodSelectorWithDisabledMoneyBox();
		RadioButton p24 = view.findViewById(R.id.component_payment_method_przelewy24);
		RadioButton moneyBox = view.findViewById(R.id.component_payment_method_moneybox);
		assertTrue(p24.isChecked());
		// The disabled money box consumes ACTION_UP and shows a toast instead of becoming checked,
		// so P24 stays selected.
		assertTrue(moneyBox.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0)));
		assertEquals("Skarbonka jest niedostępna: doładuj ją, aby nią płacić.",
				text(ShadowToast.getLatestToast().getView(), R.id.toast_text));
		assertTrue(p24.isChecked());
		assertEquals(P24_v3, view.getPaymentMethod().getType());

		// MAccount(1250) shows as 12,50 zł, so the balance is in hundredths of a złoty.
		view.fillPaymentMethodSelector(new MAccount(1250));
		assertTrue(moneyBox.getText().toString().contains("Saldo: 12,50 zł"));
		moneyBox.performClick();
		assertEquals(MONEYBOX, view.getPaymentMethod().getType());
		// The toast touch adds no callback: only P24_v3 and then MONEYBOX are recorded.
		assertEquals(Arrays.<Object>asList(P24_v3, MONEYBOX), calls);
	}

	@Test
	public void payerWithMissingDataDisablesChangeContainer() {
		View payer = view.findViewById(R.id.component_payment_payer_item);
		TextView change = view.findViewById(R.id.component_simple_clickable_view_change_button);
		// An empty address field makes the payer incomplete: the parent container is disabled and
		// the change button asks for completion, yet its click still reaches the controller.
		view.fillPayerItem(new Payer("Jan", "Kowalski", "jan@example.com", "600", "", "31-147", "Kraków"));
		assertFalse(((View) payer.getParent()).isEnabled());
		assertEquals("Uzupełnij dane", change.getText().toString());
		change.performClick();
		assertEquals(Arrays.<Object>asList("payer"), calls);
		// a complete payer after none shows the hidden item again
		view.fillPayerItem(null);
		// A null payer hides the item.
		assertEquals(GONE, payer.getVisibility());
		view.fillPayerItem(new Payer("Jan", "Kowalski", "jan@example.com", "600", "ul. Polna 5", "31-147", "Kraków"));
		assertEquals(VISIBLE, payer.getVisibility());
		assertTrue(((View) payer.getParent()).isEnabled());
	}

	@Test
	public void errorsCountUpAndDown() {
		// Each item's error counts separately: the state stays while either item is in error and
		// clears only when both are VALID.
		view.setPayerItemError(EMPTY);
		view.setInvoiceItemError(EMPTY);
		assertTrue(hasErrorState());
		view.setPayerItemError(VALID);
		assertTrue(hasErrorState());
		view.setInvoiceItemError(VALID);
		assertFalse(hasErrorState());
	}
}
