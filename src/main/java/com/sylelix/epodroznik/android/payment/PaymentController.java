package com.sylelix.epodroznik.android.payment;

import android.content.Context;
import android.content.Intent;

import com.sylelix.epodroznik.android.datamodel.ConfirmPaymentData;
import com.sylelix.epodroznik.android.datamodel.PaymentData;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiCommitResrvationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiReservationException;

import java.util.concurrent.Callable;

/**
 * One payment method's flow: register the payment, optionally launch getIntent(..) for a result,
 * turn that result into ConfirmPaymentData, then run the payment task. T is the method's own data
 * kept in PaymentData (the raw types below are what the subclasses need).
 */
public abstract class PaymentController<T>
{
	private final PaymentData<T> paymentData;

	@SuppressWarnings("unchecked")
	public PaymentController(PaymentData paymentData)
	{
		this.paymentData = paymentData;
	}

	public PaymentData<T> getPaymentData()
	{
		return paymentData;
	}

	/** A session expiry ("user remind") is handled elsewhere, so it is not significant. */
	protected boolean isSignificantReservationException(PWSTiReservationException e)
	{
		return e.getErrorCode() != PWSTiReservationException.USER_REMIND;
	}

	protected boolean isSignificantCommitReservationException(PWSTiCommitResrvationException e)
	{
		return e.getErrorCode() != PWSTiReservationException.USER_REMIND;
	}

	public abstract Intent getIntent(Context context);

	public abstract ConfirmPaymentData<T> getPaymentResult(Intent intent);

	@SuppressWarnings("rawtypes")
	public abstract Callable<PaymentData> getRegisterPaymentTask(long orderId, String payerName, String email) throws Exception;

	public abstract Callable<EPaymentStatus> getPaymentTask(long orderId, ConfirmPaymentData<T> confirmPaymentData) throws Exception;
}
