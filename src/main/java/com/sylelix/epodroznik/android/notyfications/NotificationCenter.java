/*
 * Wraps the Android notification manager and posts, replaces and cancels notifications for each
 * ENotificationType. The constructor seeds default per-type settings into the settings store, and
 * getBuilder uses them later. From Android 8.0 (API 26) sound, vibration and lights come from
 * notification channels that registerNotificationChannels creates. On older systems the builder
 * applies the stored per-type sound, vibration and LED choices itself. Every notify overload
 * returns without posting while the store's global notification switch is off.
 */
package com.sylelix.epodroznik.android.notyfications;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Builder;
import androidx.core.app.TaskStackBuilder;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datastore.ISettingsStore;

public class NotificationCenter
{
   private EPApplication application;
   private NotificationManager notificationManager;
   private ISettingsStore store;

   private static final String TICKETS_CHANNEL_ID = "TICKETS_CHANNEL_ID";
   private static final String NAVIGATION_CHANNEL_ID = "NAVIGATION_CHANNEL_ID";
   private static final String MONEYBOX_CHANNEL_ID = "MONEYBOX_CHANNEL_ID";
   /**
    * Alternating off and on durations in milliseconds, starting with a delay: wait 100, vibrate
    * 200, wait 100, vibrate 500, wait 300, vibrate 1000.
    */
   private final static long[] VIBRATION_PATTERN = new long[] { 100, 200, 100, 500, 300, 1000 };

   public NotificationCenter(final EPApplication application)
   {
      this.application = application;
      store = EPApplication.getSettingsStoreInstance();
      notificationManager = (NotificationManager)application.getSystemService(Context.NOTIFICATION_SERVICE);

      // Gives every notification type without stored settings a default of sound, vibration and
      // LED on, with the system default notification sound. getBuilderWithOwnAppSetting and the
      // sound-only notify read these settings without a null check, so this seeding must happen
      // before they run.
      for (ENotificationType notificationType : ENotificationType.values())
      {

         if (EPApplication.getSettingsStoreInstance().getNotyficationSettings(notificationType) == null)
         {
            NotifiactionSettings defaultNotificationSettings = new NotifiactionSettings();

            defaultNotificationSettings.setSound(true);
            defaultNotificationSettings.setVibration(true);
            defaultNotificationSettings.setLed(true);
            defaultNotificationSettings.setSoundURI(getDefaultSoundUri());

            EPApplication.getSettingsStoreInstance().setNotyficationSettings(notificationType, defaultNotificationSettings);
         }
      }
   }

   /**
    * Compares only the URI paths, so two URIs that differ in scheme or authority but share a path
    * count as equal; a null argument or a null system default gives false.
    */
   public static boolean isDefaultSoundUri(final Uri soundUri)
   {
      Uri defaultSoundUri = getDefaultSoundUri();
      return soundUri != null && defaultSoundUri != null && soundUri.getPath().equals(defaultSoundUri.getPath());
   }

   public static Uri getDefaultSoundUri()
   {
      // Reads the user's current default notification sound from the system; the result may be
      // null when no default is set.
      return RingtoneManager.getActualDefaultRingtoneUri(EPApplication.getApplicationInstance(), RingtoneManager.TYPE_NOTIFICATION);
   }

   /////////////////////////////////////////////////////////////
   //                   getBuilder()
   /////////////////////////////////////////////////////////////

   private Builder getBuilder(final ENotificationType notificationType)
   {
      // On API 26 and above the channel decides sound, vibration and lights, so only the per-app
      // branch below reads the stored settings.
      if (isNotificationSettingsManagedBySystem())
         return getBuilderWithSystemAppSetting(notificationType);
      else
         return getBuilderWithOwnAppSetting(notificationType);
   }

   private Builder getBuilderWithSystemAppSetting(final ENotificationType notificationType)
   {
      // system manage notification channel
      Builder builder = new NotificationCompat.Builder(application, notificationType.getChannelId());
      // Removes the notification when the user taps it; the permanent path of notify clears this
      // flag again.
      builder.setAutoCancel(true);
      return builder;

   }

   private Builder getBuilderWithOwnAppSetting(final ENotificationType notificationType)
   {
      NotifiactionSettings notifiactionSettings = EPApplication.getSettingsStoreInstance().getNotyficationSettings(notificationType);

      NotificationCompat.Builder builder = new NotificationCompat.Builder(application, notificationType.getChannelId());
      builder.setAutoCancel(true);

      int flags = 0;

      // flags only ever holds DEFAULT_LIGHTS or 0, so the default sound and default vibration are
      // never turned on here and the explicit setVibrate and setSound calls below take effect.
      if (notifiactionSettings.isLed())
         flags |= Notification.DEFAULT_LIGHTS;

      if (notifiactionSettings.isVibration())
      {
         builder.setVibrate(VIBRATION_PATTERN);
      }
      else
         builder.setVibrate(null);

      builder.setDefaults(flags);

      // Sound plays only when it is switched on and a URI is stored; a null URI, for example when
      // the system had no default sound at seeding time, gives a silent notification.
      if (notifiactionSettings.isSound() && notifiactionSettings.getSoundURI() != null)
         builder.setSound(notifiactionSettings.getSoundURI());
      else
         builder.setSound(null);

      return builder;
   }

   /////////////////////////////////////////////////////////////
   //                   notify()
   /////////////////////////////////////////////////////////////

   public void notify(final ENotificationType notificationType, final String title, final String message, final int smallIcon,
                      final Class<? extends Activity> parentClass)
   {
      // Always uses id 0 and no sound override, so each call replaces the notification previously
      // posted through this overload.
      notify(0, notificationType, title, message, smallIcon, null, parentClass);
   }

   public void notify(int notificationId, final ENotificationType notificationType, final String title, final String message, final int smallIcon, final Uri sound,
                      final Class<? extends Activity> parentClass)
   {
      if (!store.isNotyficationEnabled())
         return;

      Builder builder = getBuilder(notificationType);
      Intent parentIntent = new Intent(application, parentClass);

      // Builds a back stack from the parent activities declared for parentClass, so pressing back
      // after opening the notification returns through them instead of leaving the app.
      TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(application);
      taskStackBuilder.addParentStack(parentClass);
      taskStackBuilder.addNextIntent(parentIntent);

      // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse the same pending intent and
      // replace its extras, so an older notification from this path opens the most recent intent.
      PendingIntent parentPendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
      builder.setContentIntent(parentPendingIntent);
      builder.setSmallIcon(smallIcon);
      builder.setContentTitle(title);
      builder.setContentText(message);
      // An explicit sound replaces whatever sound getBuilder chose from the stored settings.
      if (sound != null)
      {
         builder.setSound(sound);
      }
      Notification notification = builder.build();

      notificationManager.notify(notificationId, notification);
   }

   public void notify(int notificationId, final ENotificationType notificationType, final String title, final String message, final int smallIcon)
   {
      // Delegates with no tag, an empty click intent and a non-permanent notification.
      notify(notificationId, null, notificationType, title, message, new Intent(), smallIcon,false);
   }

   public void notify(int notificationId, String tag, final ENotificationType notificationType, final String title, final String message,
                      final Intent onClickIntent, final int smallIcon,boolean permanent)
   {
      if (!store.isNotyficationEnabled())
         return;

      Builder builder = getBuilder(notificationType);

      // Request code 0 and flags 0: pending intents that match an existing one are reused as they
      // stand rather than updated.
      PendingIntent pendingIntent = PendingIntent.getActivity(application, 0, onClickIntent, 0);

      builder.setContentIntent(pendingIntent);
      builder.setSmallIcon(smallIcon);
      builder.setContentTitle(title);
      builder.setContentText(message);
      Notification notification = builder.build();
      
      // A permanent notification is marked ongoing, so the user cannot swipe it away, and the
      // auto-cancel that getBuilder set is removed again, so tapping it does not dismiss it
      // either.
      if(permanent)
      {
         notification.flags |= Notification.FLAG_ONGOING_EVENT;
         notification.flags &= ~Notification.FLAG_AUTO_CANCEL;
      }
      
      // With a tag the system keys the notification by tag and id together, so it must be
      // cancelled through cancelNotification(id, tag); a plain id does not reach it.
      if(tag!=null)
         notificationManager.notify(tag, notificationId, notification);
      else
         notificationManager.notify(notificationId, notification);
   }

   public void notify(int notificationId, final ENotificationType notificationType, Uri sound)
   {		
	   // sprawdza czy powiadomienia moga byc wysylane. Jezli nie, nie sa pokazywane
   		if (!store.isNotyficationEnabled())
   			return;

	   // Posts a bare notification whose only content is the sound, and only when the stored
	   // setting for this type has sound switched on.
	   if (EPApplication.getSettingsStoreInstance().getNotyficationSettings(notificationType).isSound())
      {
         Builder builder = new NotificationCompat.Builder(application, notificationType.getChannelId());
         builder.setSound(sound);
         notificationManager.notify(notificationId, builder.build());
      }
   }

   /////////////////////////////////////////////////////////////
   //                   cancelNotification()
   /////////////////////////////////////////////////////////////

   public void cancelNotification(int notificationId)
   {
      // Removes only the untagged notification with this id.
      notificationManager.cancel(notificationId);
   }

   public void cancelNotification(int notificationId, String tag)
   {
      notificationManager.cancel(tag, notificationId);
   }

   public void cancellAll()
   {
      // Removes every notification this app has posted, tagged or not.
      notificationManager.cancelAll();
   }

   ////////////////////////////////////////////////////////////////
   //                                                            //
   //            NOTIFICATION CHANNEL REGISTRATION               //
   //                                                            //
   ////////////////////////////////////////////////////////////////

   public void registerNotificationChannels()
   {
      // do sth only on Oreo and higher
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      {
         // Each description string becomes the user-visible channel name, since the
         // NotificationChannel constructor takes it as the name.
         String ticketsChannelDescription = application.getResources().getString(R.string.ep_str_ticket_notification_channel_description);
         registerSingleNotificationChannel(TICKETS_CHANNEL_ID, ticketsChannelDescription);

         String navigationChannelDescription = application.getResources().getString(R.string.ep_str_navigation_notification_channel_description);
         registerSingleNotificationChannel(NAVIGATION_CHANNEL_ID, navigationChannelDescription);

         String moneyboxChannelDescription = application.getResources().getString(R.string.ep_str_moneybox_notification_channel_description);
         registerSingleNotificationChannel(MONEYBOX_CHANNEL_ID, moneyboxChannelDescription);
      }
   }

   // only called on Oreo and above
   @TargetApi(Build.VERSION_CODES.O)
   private void registerSingleNotificationChannel(String channelID, String channelDescription)
   {
      // Repeats the API 26 check that registerNotificationChannels has already made.
      if (isNotificationSettingsManagedBySystem())
      {
         // only if channel is already not created
         if (notificationManager.getNotificationChannel(channelID) == null)
         {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelID, channelDescription, importance);
            channel.setLightColor(4);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
         }
      }
   }

   public static boolean isNotificationSettingsManagedBySystem()
   {
      // True on API 26 and above, where posted notifications take their sound, vibration and
      // lights from their channel.
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
   }

}
