package com.sylelix.epodroznik.android.datamodel;

import com.sylelix.epodroznik.android.payment.EPaymentMethodType;

/** A payment method offered on the payment screen. */
public class PaymentMethod {
	private final int iconRes;
	private final String name;
	private final String description;
	private final EPaymentMethodType type;
	private boolean enabled;

	/** internal (paid from the money box rather than through an outside operator) is not used by the app. */
	public PaymentMethod(int iconRes, String name, String description, EPaymentMethodType type, boolean internal) {
		this.iconRes = iconRes;
		this.name = name;
		this.description = description;
		this.type = type;
	}

	public int getIconRes() { return iconRes; }
	public String getName() { return name; }
	public String getDescription() { return description; }
	public EPaymentMethodType getType() { return type; }
	public boolean isEnabled() { return enabled; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
