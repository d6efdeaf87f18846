/*
 * Mutable result holder: a fresh instance reports failure, with amount 0 and a null description,
 * until the setters are called. T is the payment method's own result type.
 */
package com.sylelix.epodroznik.android.datamodel;

/**
 * What the payment screen (or the external payment activity) reported.
 */
public class ConfirmPaymentData<T>
{
	private int amount;
	private String errorDescritpion;
	private boolean success;
	private T paymentTypeSpecificData;

	public void setAmount(int amount)
	{
		this.amount = amount;
	}

	public void setErrorDescritpion(String errorDescritpion)
	{
		this.errorDescritpion = errorDescritpion;
	}

	public boolean isSuccess()
	{
		return success;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public T getPaymentTypeSpecificData()
	{
		return paymentTypeSpecificData;
	}

	public void setPaymentTypeSpecificData(T paymentTypeSpecificData)
	{
		this.paymentTypeSpecificData = paymentTypeSpecificData;
	}
}
