package com.sylelix.epodroznik.android.datamodel;

/**
 * A payment in progress: price (grosze), the session id the service gave and the payment method's
 * own data (T).
 */
public class PaymentData<T>
{
	private final int price;
	private String sessionId;
	private T paymentTypeSpecificData;

	public PaymentData(int price)
	{
		this.price = price;
	}

	public int getPrice()
	{
		return price;
	}

	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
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
