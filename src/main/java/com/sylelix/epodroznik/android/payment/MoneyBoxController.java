/*
 * Pays for a reservation from the user's money box through the web service, with no external
 * payment screen. getRegisterPaymentTask gives a task that registers the payment and stores the
 * returned session id in the shared PaymentData. getPaymentTask gives a task that commits the
 * payment and maps the answer to a status. getIntent returns null, and getPaymentResult reports
 * success for the full price without reading any result.
 */
package com.sylelix.epodroznik.android.payment;

import android.content.Context;
import android.content.Intent;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.datamodel.ConfirmPaymentData;
import com.sylelix.epodroznik.android.datamodel.PaymentData;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSEnumParam;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiCommitResrvationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiReservationException;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;

import java.util.concurrent.Callable;

public class MoneyBoxController extends PaymentController
{
   public MoneyBoxController(final PaymentData paymentData)
   {
      super(paymentData);
   }


   @Override
   public ConfirmPaymentData getPaymentResult(final Intent intent)
   {
      // The intent is ignored; the result always reports success with the stored price and no
      // error text, and confirmation happens later in PayTask.
      final ConfirmPaymentData confirmPaymentData = new ConfirmPaymentData();

      confirmPaymentData.setAmount(getPaymentData().getPrice());
      confirmPaymentData.setErrorDescritpion(null);
      confirmPaymentData.setSuccess(true);

      return confirmPaymentData;
   }

   @Override
   public Intent getIntent(final Context context)
   {
      return null;
   }

   @Override
   public Callable<PaymentData> getRegisterPaymentTask(final long orderId, final String payerName, final String email) throws Exception
   {
      // Payer name and email are not used by the money box registration.
      return new RegisterPaymentTask(orderId);
   }

   @Override
   public Callable<EPaymentStatus> getPaymentTask(final long orderId, final ConfirmPaymentData confirmPaymentData) throws Exception
   {
      return new PayTask(orderId);
   }

   /////////////////////////////////////////////////

   private class RegisterPaymentTask implements Callable<PaymentData>
   {
      private long orderId;

      public RegisterPaymentTask(final long orderId)
      {
         this.orderId = orderId;
      }

      @Override
      public PaymentData call() throws Exception
      {
         PWSTiReservationId reservationId = new PWSTiReservationId();
         reservationId.setId(orderId);

         // The payment form is always the money box type, whatever the payment data holds.
         PWSEnumParam paymentFor = DataModelConverter.convertPaymentForm(EPaymentMethodType.MONEYBOX);
         PWSUserInfo userInfo = DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo());

         final PaymentData paymentData = getPaymentData();
         try
         {
            // block for exception when 'user remind' dialog
            String sessionId = WebServiceHelper.getWebService().registerPayment(reservationId, paymentFor, userInfo);
            // The session id is written into the shared PaymentData object, so later steps read it
            // from there.
            paymentData.setSessionId(sessionId);
         }
         catch(PWSTiReservationException e)
         {
            //userremind dialog is shown when session time expire. 
            if (isSignificantReservationException(e))
            {
               //gdy nie jest to userremind dialog sytuację taka sygnalizuje dalej
               throw e;
            }
            else
            {
               //gdy jest to userRemind dialog sytuacja taka jest "skrywana" aby zachowanie mbox bylo analogiczne jak p24
            }
         }
         return paymentData;
      }
   }

   /////////////////////////////////////////////////

   private class PayTask implements Callable<EPaymentStatus>
   {
      private long orderId;

      public PayTask(final long orderId)
      {
         this.orderId = orderId;
      }

      @Override
      public EPaymentStatus call() throws Exception
      {
         boolean paymentConfirmed = false;

         PWSUserInfo userInfo = DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo());

         try
         {
            // block for exception when 'user remind' dialog
            paymentConfirmed = WebServiceHelper.getWebService().useMoneyFromMB(orderId, userInfo);
         }
         catch(PWSTiCommitResrvationException e)
         {
            //userremind dialog is shown when session time expire. 
            if (isSignificantCommitReservationException(e))
            {
               //gdy nie jest to userremind dialog sytuację taka sygnalizuje dalej
               throw e;
            }
            else
            {
               //gdy jest to userRemind dialog sytuacja taka jest "skrywana" aby zachowanie mbox bylo analogiczne jak p24
               paymentConfirmed = true;
            }
         }

         return paymentConfirmed ? EPaymentStatus.DONE : EPaymentStatus.ERROR;
      }
   }
}
