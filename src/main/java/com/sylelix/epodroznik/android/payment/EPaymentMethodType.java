/*
 * Kinds of payment method; each PaymentMethod carries one.
 */
package com.sylelix.epodroznik.android.payment;

public enum EPaymentMethodType
{
	P24_v3, MONEYBOX
}
