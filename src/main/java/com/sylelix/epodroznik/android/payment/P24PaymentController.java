/*
 * Pays for a reservation through the Przelewy24 SDK in three steps that run in order over the
 * shared PaymentData. First the register task asks the web service for a P24 payment and stores
 * its external id as the session id and the full id object as type-specific data. Next getIntent
 * opens the SDK transfer screen with a token taken from that data, and getPaymentResult turns the
 * screen's result into ConfirmPaymentData carrying the same id. Last the check task polls the
 * payment status on the server and maps it to DONE, ERROR or STILL_IN_PROGRESS.
 */
package com.sylelix.epodroznik.android.payment;

import android.content.Context;
import android.content.Intent;

import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.datamodel.ConfirmPaymentData;
import com.sylelix.epodroznik.android.datamodel.PaymentData;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiCommitResrvationException;
import com.sylelix.epodroznik.businessLogic.webService.data.payments.p24.PWSP24PaymentId;
import com.sylelix.epodroznik.businessLogic.webService.data.payments.p24.PWSP24PaymentParams;
import com.sylelix.epodroznik.businessLogic.webService.data.payments.p24.PWSP24PaymentResult;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import pl.przelewy24.p24lib.transfer.TransferActivity;
import pl.przelewy24.p24lib.transfer.TransferResult;
import pl.przelewy24.p24lib.transfer.request.TrnRequestParams;
import pl.przelewy24.p24lib.util.P24SdkVersion;

public class P24PaymentController extends PaymentController<PWSP24PaymentId>
{
// 3500 * 3 = 10.5 seconds 
   private static final int MAX_CHECK_PAYMENT_ATTEMPT = 3;
   private static final int CHECK_PAYMENT_ATTEMPT_INTERVAL_IN_MS = 3500;

   public P24PaymentController(final PaymentData paymentData)
   {
      super(paymentData);
   }


   @Override
   public Intent getIntent(final Context context)
   {
      final TrnRequestParams trnRequestParams = TrnRequestParams.create(getPaymentData().getPaymentTypeSpecificData().getToken());
      // Whether the SDK runs in sandbox mode comes from the app properties, not from the payment
      // data.
      trnRequestParams.setSandbox(DI.INSTANCE.getAppProperties().getP24sandbox());
      return TransferActivity.getIntentForTrnRequest(context, trnRequestParams);
   }

   @SuppressWarnings("unchecked")
   @Override
   public ConfirmPaymentData getPaymentResult(final Intent intent)
   {
      final PaymentData<PWSP24PaymentId> paymentData = getPaymentData();
      final TransferResult transferResult = TransferActivity.parseResult(intent);
      final ConfirmPaymentData confirmPaymentData = new ConfirmPaymentData();

      confirmPaymentData.setAmount(paymentData.getPrice());
      // The SDK error code is kept only for a failed transfer; a successful one has no error
      // description.
      confirmPaymentData.setErrorDescritpion(transferResult.isSuccess() ? null : transferResult.getErrorCode());
      confirmPaymentData.setSuccess(transferResult.isSuccess());
      // Passes the P24 payment id on, since CheckPaymentStatusTask reads it from this object and
      // not from the controller.
      confirmPaymentData.setPaymentTypeSpecificData(paymentData.getPaymentTypeSpecificData());

      return confirmPaymentData;
   }

   @Override
   public Callable<PaymentData> getRegisterPaymentTask(final long orderId, final String payerName, final String email) throws Exception
   {
      return new RegisterPaymentTask(orderId, payerName, email);
   }

   @Override
   public Callable<EPaymentStatus> getPaymentTask(final long orderId, final ConfirmPaymentData<PWSP24PaymentId> confirmPaymentData) throws Exception
   {
      // The order id is not used; the status check relies only on the P24 payment id in
      // confirmPaymentData.
      return new CheckPaymentStatusTask(confirmPaymentData);
   }

   //////////////////////////////////////////////////////

   /**
    * próbuje sprawdzic status platnosi wysylając potwierdzenie przez P24 MAX_CHECK_PAYMENT_ATTEMPT razy
    * po kazdym potwierdzeniu czeka CHECK_PAYMENT_ATTEMPT_INTERVAL_IN_MS
    */
   private class CheckPaymentStatusTask implements Callable<EPaymentStatus>
   {
      private ConfirmPaymentData<PWSP24PaymentId> confirmPaymentData;

      public CheckPaymentStatusTask(final ConfirmPaymentData<PWSP24PaymentId> confirmPaymentData)
      {
         this.confirmPaymentData = confirmPaymentData;
      }

      @Override
      public EPaymentStatus call() throws Exception
      {
         PWSP24PaymentId p24PaymentId = confirmPaymentData.getPaymentTypeSpecificData();
         PWSP24PaymentResult p24PaymentResult = null;

         PWSUserInfo userInfo = DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo());

         // Example: PENDING on the first check sleeps 3.5 s, PENDING again sleeps another 3.5 s,
         // and AUTHORIZED on the third returns DONE after about 7 s of waiting.
         for (int i = 0; i < MAX_CHECK_PAYMENT_ATTEMPT; i++)
         {
            try
            {
               p24PaymentResult = WebServiceHelper.getWebService().checkP24PaymentStatus(p24PaymentId, userInfo);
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
                  //gdy jest to userRemind dialog sytuacja taka jest "skrywana" zwracajac EPaymentStatus.DONE
                  return EPaymentStatus.DONE;
               }
            }
            // The result is never null here, because the exception path either rethrows or returns
            // before this switch.
            switch (p24PaymentResult.getStatus())
            {
               case AUTHORIZED:
                  return EPaymentStatus.DONE;
               case ERROR:
                  return EPaymentStatus.ERROR;
               default://NEW, PENDING case for waiting and checking payment status
               {
                  // The sleep also follows the third check, so a payment that never settles waits
                  // through all three intervals before the final switch.
                  TimeUnit.MILLISECONDS.sleep(CHECK_PAYMENT_ATTEMPT_INTERVAL_IN_MS);
               }
            }
         }

         //przeszło swoje MAX_CHECK_PAYMENT_ATTEMPT sprawdzeń i nadal nic ;-)
         switch (p24PaymentResult.getStatus())
         {
            case AUTHORIZED:
               return EPaymentStatus.DONE;
            case ERROR:
               return EPaymentStatus.ERROR;
            default://NEW, PENDING
               return EPaymentStatus.STILL_IN_PROGRESS;
         }
      }
   }

   /////////////////////////////////////////////////////


   private class RegisterPaymentTask implements Callable<PaymentData>
   {
      private long orderId;
      private String payerName;
      private String email;

      public RegisterPaymentTask(final long orderId, final String payerName, final String email)
      {
         this.orderId = orderId;
         this.payerName = payerName;
         this.email = email;
      }

      @Override
      public PaymentData call() throws Exception
      {
         final PWSTiReservationId reservationId = new PWSTiReservationId();
         reservationId.setId(orderId);

         // The request carries the SDK version together with the payer's email and name.
         final PWSP24PaymentParams p24PaymentParams = new PWSP24PaymentParams(P24SdkVersion.value(), email, payerName);
         final PWSUserInfo userInfo = DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo());

         // Unlike the money box registration, every web service exception here propagates to the
         // caller.
         final PWSP24PaymentId p24PaymentId = WebServiceHelper.getWebService().registerP24Payment(reservationId, p24PaymentParams, userInfo);

         PaymentData<PWSP24PaymentId> paymentData = getPaymentData();
         // The external payment id becomes the session id, and the full id object is kept as
         // type-specific data so getIntent can read its token and the status check can use the id.
         paymentData.setSessionId(p24PaymentId.getExtSysPaymentId());

         paymentData.setPaymentTypeSpecificData(p24PaymentId);

         return paymentData;
      }
   }
}
