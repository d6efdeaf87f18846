/*
 * Builds a form section with a payer summary, an invoice type choice with its invoice summary, and
 * a choice of payment method between P24 and moneybox. The host fills it with fillPayerItem,
 * fillInvoiceItem, setInvoiceSelection and fillPaymentMethodSelector, and hears of user actions
 * through the DefinePaymentViewController given to setViewController. The checked invoice radio
 * button, together with the invoiceFilled flag, decides which of the invoice summary, its change
 * link and the fill prompt are shown. Two error popups share one counter that adds an error
 * drawable state; they are hidden on detach or focus loss and shown again on attach, focus or
 * layout.
 */
package com.sylelix.epodroznik.android.ui.components.forms.paymentView;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.common.ViewUtils;
import com.sylelix.epodroznik.android.datamodel.EObligation;
import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.datamodel.PaymentMethod;
import com.sylelix.epodroznik.android.datamodel.moneybox.MAccount;
import com.sylelix.epodroznik.android.datamodel.tickets.payment.EInvoiceCustomerTypeSelection;
import com.sylelix.epodroznik.android.payment.EPaymentMethodType;
import com.sylelix.epodroznik.android.ui.components.ErrorPopup;
import com.sylelix.epodroznik.android.ui.components.ErrorTipFactory;
import com.sylelix.epodroznik.android.ui.components.ExpandableView;
import com.sylelix.epodroznik.android.ui.components.SimpleInvoiceView;
import com.sylelix.epodroznik.android.ui.components.SimplePayerView;
import com.sylelix.epodroznik.android.ui.components.SingleToast;
import com.sylelix.epodroznik.android.utils.TextViewUtils;

public class DefinePaymentView extends LinearLayout implements View.OnClickListener {
	
	/**
	 * Custom drawable state merged in by onCreateDrawableState while errorsCount is above zero, so
	 * the background can show an error look.
	 */
	private static final int[] STATE_ERROR = { R.attr.state_error };
	
	private TextView btnChangePayer;
	private TextView btnChangeInvoice;
	private SimpleInvoiceView invoiceItem;
	private SimplePayerView payerItem;
	private RadioGroup paymentMethodGroup;
	private RadioGroup invoiceRadioGroup;

	private TextView noInvoice;
	
	
	private ExpandableView payerContainer;


	/**
	 * Set by the host after construction; the payment method listener checks it for null, but
	 * onClick calls it unchecked, so it must be set before any click.
	 */
	private DefinePaymentViewController viewController;
	
	/**
	 * Read only by updateInvoiceItemVisibility; changing it through fillInvoiceItem does not by
	 * itself refresh what is shown.
	 */
	private boolean invoiceFilled;
	
	private ErrorPopup invoiceError;
	private ErrorPopup payerError;
	private int errorsCount = 0;
	/**
	 * Set on every detach so that the next attach shows again any popup that still holds an error.
	 */
	private boolean showErrorAfterAttach;
	/**
	 * Created once here and attached to the moneybox radio button each time
	 * fillPaymentMethodSelector runs.
	 */
	private OnTouchListener moneyBoxItemTouchListener;

	public DefinePaymentView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflate(context,  R.layout.component_payment_view, this);
		retrieveComponents();
	}

	private void retrieveComponents() {
		setOrientation(VERTICAL);
		payerItem = (SimplePayerView) findViewById(R.id.component_payment_payer_item);
		payerError = ErrorTipFactory.getErrorPopup(getContext(), payerItem);
		
		btnChangePayer = new TextView(getContext());
		btnChangePayer.setText(getResources().getString(R.string.btnChangeText));
		btnChangePayer.setId(R.id.component_simple_clickable_view_change_button);
		btnChangePayer.setTextColor(getResources().getColor(R.color.ep_text_light));
		TextViewUtils.underline(btnChangePayer);
		payerContainer = ViewUtils.wrapExpandableChangeble(getContext(), payerItem, btnChangePayer, payerItem, this);

		invoiceRadioGroup = (RadioGroup) findViewById(R.id.component_payment_invoice_selection);
		invoiceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				EInvoiceCustomerTypeSelection invoiceSelection = getInvoiceSelection();
				updateInvoiceItemVisibility(invoiceSelection);
				
			}
		});
		// The invoice popup is anchored on the parent of the radio group rather than on the group
		// itself.
		invoiceError = ErrorTipFactory.getErrorPopup(getContext(), (ViewGroup) invoiceRadioGroup.getParent());
		
		
		invoiceItem = (SimpleInvoiceView) findViewById(R.id.component_payment_invoice_item);
		btnChangeInvoice = (TextView) findViewById(R.id.component_payment_invoice_item_change);
		TextViewUtils.underline(btnChangeInvoice);
		btnChangeInvoice.setOnClickListener(this);
		
		noInvoice = (TextView) findViewById(R.id.noInvoice);
		noInvoice.setTextColor(getResources().getColor(R.color.ep_text_light));
		noInvoice.setVisibility(GONE);
		noInvoice.setOnClickListener(this);
		TextViewUtils.underline(noInvoice);
		
		// Starts as a required invoice with no choice, which checks the private button; since no
		// invoice is filled yet, only the fill prompt is visible.
		setInvoiceSelection(EObligation.REQUIRED, EInvoiceCustomerTypeSelection.NONE);
		
		paymentMethodGroup = (RadioGroup) findViewById(R.id.component_payment_method_selection);
		paymentMethodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The tag read here is the PaymentMethod stored by fillPaymentMethodItem, so a
				// button must be filled before it can be checked.
				View checkedRadioButton = findViewById(checkedId);
				if (viewController != null) {
					viewController.setPaymentMethod(((PaymentMethod)checkedRadioButton.getTag()));
				}
				
			}
		});
		
		moneyBoxItemTouchListener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the release is consumed; returning true for a disabled method keeps the
				// radio button from handling the touch, so it is not checked and a toast explains
				// why instead.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					PaymentMethod method = (PaymentMethod) v.getTag(); 
					if (!method.isEnabled()) {
						SingleToast toast = new SingleToast(getContext());
						toast.show(getContext().getString(R.string.ep_str_monebox_disabled_info), Toast.LENGTH_LONG);
						return true;
					}
				}
				return false;
			}
		};
		
		TextView companyFakturInfo = (TextView) findViewById(R.id.component_payment_company_invoice_info);
		companyFakturInfo.setText(Html.fromHtml(getResources().getString(R.string.ep_str_component_payment_company_infoice_info)));
	}
	
	public PaymentMethod getPaymentMethod() {
		int checkedRadioButtonId = paymentMethodGroup.getCheckedRadioButtonId();
		// -1 is the id RadioGroup reports when no button is checked, and then null is returned.
		if (checkedRadioButtonId != -1) {
			View checkedRadioButton = findViewById(checkedRadioButtonId);
			return ((PaymentMethod)checkedRadioButton.getTag());
		}
		return null;
	}

	public void setPaymentMethodGroupVisibility(boolean visible) {
		paymentMethodGroup.setVisibility(visible ? VISIBLE : GONE);
		// The label is hidden and shown together with the group.
		findViewById(R.id.component_payment_method_selection_label).setVisibility(!visible ? GONE : VISIBLE);
	}
	
	public void setViewController(DefinePaymentViewController viewController) {
		this.viewController = viewController;
	}
	
	public EInvoiceCustomerTypeSelection getInvoiceSelection() {
		// Throws when no button is checked or the id is unknown; setInvoiceSelection always checks
		// one of the three buttons, so after construction a known id is present.
		switch (invoiceRadioGroup.getCheckedRadioButtonId()) {
		case R.id.component_payment_invoice_selection_no_invoice:
			return EInvoiceCustomerTypeSelection.NONE;
		case R.id.component_payment_invoice_selection_company:
			return EInvoiceCustomerTypeSelection.COMPANY;
		case R.id.component_payment_invoice_selection_private:
			return EInvoiceCustomerTypeSelection.PRIVATE;
		default:
			throw new IllegalStateException("Not known Invoice selection group button id");
		}
	}

	public void setInvoiceSelection(EObligation obligation, EInvoiceCustomerTypeSelection selection) {
		// Both start as the no invoice button id; checkedButtonId is overwritten in every case
		// below.
		int checkedButtonId = getRadioButtonIdBySelection(EInvoiceCustomerTypeSelection.NONE); 
		int noInvoiceButtonId = getRadioButtonIdBySelection(EInvoiceCustomerTypeSelection.NONE);

		View companyInvoicePanel = findViewById(R.id.component_payment_company_invoice_panel);
		switch (obligation) {
		// A required invoice hides the no invoice button and, when NONE is asked for, falls back
		// to PRIVATE, so for example (REQUIRED, NONE) checks the private button.
		case REQUIRED:
			companyInvoicePanel.setVisibility(VISIBLE);
			invoiceRadioGroup.setVisibility(VISIBLE);
			invoiceRadioGroup.findViewById(noInvoiceButtonId).setVisibility(GONE);
			if (EInvoiceCustomerTypeSelection.NONE != selection) {
				checkedButtonId = getRadioButtonIdBySelection(selection);
			} else {
				checkedButtonId = getRadioButtonIdBySelection(EInvoiceCustomerTypeSelection.PRIVATE);
			}
			break;
		case OPTIONAL:
			companyInvoicePanel.setVisibility(VISIBLE);
			invoiceRadioGroup.setVisibility(VISIBLE);
			invoiceRadioGroup.findViewById(noInvoiceButtonId).setVisibility(VISIBLE);
			checkedButtonId = getRadioButtonIdBySelection(selection);
			break;
		// The panel and the whole group are hidden and NONE is checked, which also clears any
		// invoice error.
		case NOT_APPLY:
			companyInvoicePanel.setVisibility(GONE);
			invoiceRadioGroup.setVisibility(GONE);
			invoiceRadioGroup.findViewById(noInvoiceButtonId).setVisibility(VISIBLE);
			checkedButtonId = getRadioButtonIdBySelection(EInvoiceCustomerTypeSelection.NONE);
			break;
		}
		
		// RadioGroup does not report checking the button that is already checked, so the
		// visibility update is also called directly to run in every case.
		invoiceRadioGroup.check(checkedButtonId);
		updateInvoiceItemVisibility(getInvoiceSelection());
	}
	
	
	private int getRadioButtonIdBySelection(EInvoiceCustomerTypeSelection selection) {
		switch (selection) {
		case NONE:
			return R.id.component_payment_invoice_selection_no_invoice;
		case PRIVATE:
			return R.id.component_payment_invoice_selection_private;
		case COMPANY:
			return R.id.component_payment_invoice_selection_company;
		default:
			throw new IllegalStateException("Not known Invoice selection type: " + selection);
		}
	}
	
	/**
	 * NONE hides the summary, change link and prompt and clears the invoice error; PRIVATE and
	 * COMPANY show the summary with its change link when an invoice is filled, or only the prompt
	 * when not, and pass the customer type to the summary.
	 */
	private void updateInvoiceItemVisibility(EInvoiceCustomerTypeSelection selection) {
		switch (selection) {
		case NONE:
			btnChangeInvoice.setVisibility(GONE);
			invoiceItem.setVisibility(GONE);
			noInvoice.setVisibility(GONE);
			setError(invoiceError, null);
			break;
		case PRIVATE:
		case COMPANY:
			if (invoiceFilled) {
				btnChangeInvoice.setVisibility(VISIBLE);
				invoiceItem.setVisibility(VISIBLE);
				noInvoice.setVisibility(GONE);
			} else {
				btnChangeInvoice.setVisibility(GONE);
				invoiceItem.setVisibility(GONE);
				noInvoice.setVisibility(VISIBLE);
			}
			EInvoiceCustomerType type = convertInvoiceSelection(selection);
			invoiceItem.setCustomerType(type);
			break;
		}
	}
	
	/**
	 * A null invoice only clears the flag; the summary keeps its last content until the selection
	 * is updated again.
	 */
	public void fillInvoiceItem(Invoice invoice) {
		if (invoice != null) {
			invoiceItem.fill(invoice);
			invoiceFilled = true;
			setInvoiceItemError(ValidationError.VALID);
		} else {
			invoiceFilled = false;
		}
	}

	public void fillPayerItem(Payer payer) {
		// The payer is passed on even when null, before the checks below.
		payerItem.fill(payer);
		if (payer != null && !payer.isMissingRequiredData()) {
			payerItem.setVisibility(View.VISIBLE);
			setPayerItemError(ValidationError.VALID);
			btnChangePayer.setText(getResources().getString(R.string.btnChangeText));
			payerContainer.setEnabled(true);
		} else {
			payerItem.setVisibility(payer != null ? View.VISIBLE : View.GONE);
			btnChangePayer.setText(getResources().getString(R.string.fillMissingData));
			payerContainer.collapse();
			payerContainer.setEnabled(false);
		}
	}


	public void fillPaymentMethodSelectorWithDisabledMoneyBox() {
		fillPaymentMethodSelector(null);
	}
	
	/**
	 * A null account disables the moneybox entry and checks P24; with an account nothing is
	 * checked here and the moneybox description carries the formatted balance.
	 */
	public void fillPaymentMethodSelector(MAccount account) {
		PaymentMethod p24Method = new PaymentMethod(R.drawable.icon_p24, 
				getContext().getString(R.string.ep_str_payment_form_p24_name), null, EPaymentMethodType.P24_v3, false);
		p24Method.setEnabled(true);
		RadioButton p24RadioButton = (RadioButton) findViewById(R.id.component_payment_method_przelewy24);
		// The P24 button is filled before it may be checked below, so the checked change listener
		// finds its PaymentMethod tag.
		fillPaymentMethodItem(p24Method, p24RadioButton, true);

		RadioButton moneyBoxRadioButton = (RadioButton) findViewById(R.id.component_payment_method_moneybox);
		boolean moneyBoxOn = account != null;
		String moneyBoxBalance = "";
		if (moneyBoxOn) {
			moneyBoxBalance = PriceUtils.formatPrizeWithoutCurrency(account.getBalance());
			moneyBoxBalance = getContext().getString(R.string.ep_str_payment_form_moneybox_description, moneyBoxBalance);
		} else {
			// Checking P24 fires the payment method listener, which passes the P24 method to the
			// controller if one is set.
			p24RadioButton.setChecked(true);
		}
		moneyBoxRadioButton.setOnTouchListener(moneyBoxItemTouchListener );
		PaymentMethod moneyBoxMethod = new PaymentMethod(R.drawable.icon_moneybox, 
				getContext().getString(R.string.ep_str_payment_form_moneybox_name), moneyBoxBalance, EPaymentMethodType.MONEYBOX, true);
		moneyBoxMethod.setEnabled(moneyBoxOn);
		fillPaymentMethodItem(moneyBoxMethod, moneyBoxRadioButton, moneyBoxOn);
	}

	/**
	 * The text starts with a character that the ImageSpan over its first position draws as the
	 * method icon; a disabled name is wrapped in a grey font and a description, when not null,
	 * follows on its own line in green.
	 */
	private void fillPaymentMethodItem(PaymentMethod method, RadioButton button, boolean enabled) {
		StringBuilder sb = new StringBuilder("I <br/><br/>");
		if (!enabled) {
			sb.append("<font color=\"grey\">");
			sb.append(method.getName());
			sb.append("</font>");
		} else {
			sb.append(method.getName());
		}
		
		if (method.getDescription() != null) {
			sb.append("<br/>");
			sb.append("<font color=\"#0f8f27\">");
			sb.append(method.getDescription());
			sb.append("</font>");
		}
				
		SpannableString htmlText = new SpannableString(Html.fromHtml(sb.toString()));
		htmlText.setSpan(new ImageSpan(getContext(), method.getIconRes()), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		button.setText(htmlText);
		// The tag is what getPaymentMethod, the payment method listener and the moneybox touch
		// listener read back.
		button.setTag(method);
	}
	
	
	/**
	 * Both enum values are handled: VALID clears the popup, EMPTY sets the required field message.
	 */
	public void setInvoiceItemError(ValidationError errorName) {
		switch (errorName) {
		case VALID:
			setError(invoiceError, null);
			break;
		case EMPTY:
			setError(invoiceError, getContext().getString(R.string.ep_val_field_requied));
			break;
		}
	}
	
	public void setPayerItemError(ValidationError errorName) {
		switch (errorName) {
		case VALID:
			setError(payerError, null);
			break;
		case EMPTY:
			setError(payerError, getContext().getString(R.string.ep_val_field_requied));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity to tell the payer change button from the invoice change
		// link and the fill prompt.
		if (v == btnChangePayer) {
			viewController.onPayerItemSelected();
		} else if (v == btnChangeInvoice || v == noInvoice) {
			// Both invoice views are gone while NONE is checked, so a click here comes with
			// PRIVATE or COMPANY, which convertInvoiceSelection accepts.
			EInvoiceCustomerType type = convertInvoiceSelection(getInvoiceSelection());
			viewController.onInvoiceItemSelected(type);
		}
	}

	
	/**
	 * NONE reaches the default branch and throws, so callers must pass PRIVATE or COMPANY only.
	 */
	private EInvoiceCustomerType convertInvoiceSelection(EInvoiceCustomerTypeSelection selection) {
		switch (selection) {
		case PRIVATE:
			return EInvoiceCustomerType.PRIVATE;
		case COMPANY:
			return EInvoiceCustomerType.COMPANY;
		default:
			throw new IllegalStateException("Illegal customer type selection: " + selection);
		}
	}
	
	/**
	 * errorsCount counts the popups that hold an error, so setting one twice or clearing a clear
	 * one leaves it unchanged. The drawable error state is set only while the count is above zero.
	 */
	public void setError(ErrorPopup popup, CharSequence error) {
		boolean hadError = popup.getError() != null;
		popup.setError(error, null);
		if (error != null) {
			if (!hadError) {
				++errorsCount;
			}
			popup.showError();
		} else {
			if (hadError) {
				--errorsCount;
			}
			popup.hideError();
		}
		// Makes Android rebuild the drawable state through onCreateDrawableState, which reads the
		// updated count.
		refreshDrawableState();
	}
	
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Generate the new state
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        
        if (errorsCount > 0) {
        	mergeDrawableStates(drawableState, STATE_ERROR);
        }
         
        
        return drawableState;
    }
    
    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Any popup that still holds an error is shown again after each layout pass.
		showErrors();
	}
    
    /**
     * Only popups holding an error are shown; a cleared popup stays hidden.
     */
    private void showErrors() {
		if (invoiceError.getError() != null) {
			invoiceError.showError();
		}
		if (payerError.getError() != null) {
			payerError.showError();
		}
    }
    
    private void hideErrors() {
		invoiceError.hideError();
		payerError.hideError();
    }
    
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		// Popups are shown while the view has focus and hidden when it loses focus.
		if (gainFocus) {
			showErrors();
		} else {
			hideErrors();
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
    
    
    @Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (showErrorAfterAttach) {
			showErrors();
			showErrorAfterAttach = false;
		}
	}
    
    
    @Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Popups are hidden while detached; the flag restores them on the next attach.
		showErrorAfterAttach = true;
		hideErrors();
	}
    

	/**
	 * Hiding the moneybox entry also switches the label text and moves the group from centre to
	 * left alignment.
	 */
	public void setMoneyBoxSelectorVisibility(boolean visible) {
		findViewById(R.id.component_payment_method_moneybox).setVisibility(visible ? VISIBLE : GONE);
		TextView paymentLabel = (TextView) findViewById(R.id.component_payment_method_selection_label);
		if (visible) {
			paymentLabel.setText(R.string.ep_str_component_payment_method);
		} else {
			paymentLabel.setText(R.string.ep_str_component_payment_method_single);
		}
		View selection = findViewById(R.id.component_payment_method_selection);
		// The cast expects the group's parent to use LinearLayout params.
		LinearLayout.LayoutParams layoutParams = (LayoutParams) selection.getLayoutParams();
		if (visible) {
			layoutParams.gravity = Gravity.CENTER;
		} else {
			layoutParams.gravity = Gravity.LEFT;
		}
		// The params are set again so the changed gravity is applied to the layout.
		selection.setLayoutParams(layoutParams);
	}
	
	
	/**
	 * Results passed to setInvoiceItemError and setPayerItemError.
	 */
	public static enum ValidationError {
		VALID,
		EMPTY
	}
}
