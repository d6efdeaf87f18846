/*
 * Implements the navigation output callbacks with empty bodies, so none of them produce speech.
 * isEnabled returns false in every case, so callers that check it before dispatching a prompt
 * treat this output as switched off.
 */
package com.sylelix.epodroznik.android.navigation.outputs;

import com.sylelix.epodroznik.android.datastore.ISettingsStore;
import com.sylelix.epodroznik.android.notyfications.ENotificationType;
import com.sylelix.epodroznik.navigation.INavigationOutput;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;

public class PSpeechNavigationOutput implements INavigationOutput
{
   /**
    * Settings source consulted by isEnabled; it is set only through the constructor.
    */
   private ISettingsStore settingsStore;

   public PSpeechNavigationOutput(ISettingsStore settingsStore)
   {
      this.settingsStore = settingsStore;
   }

   @Override
   public boolean isEnabled()
   {
      // The lookup result does not change the outcome; the method returns false whether or not
      // navigation notification settings exist.
      if (settingsStore.getNotyficationSettings(ENotificationType.NAVIGATION) != null)
      {
      }
      return false;
   }

   @Override
   public void showNextStickPrompt(PStickRoute nextStickRoute, String prompt)
   {

   }

   @Override
   public void showLateForStickNotification(String prompt)
   {

   }

   @Override
   public void showGotLostNotification(String prompt)
   {

   }

   @Override
   public void showNavigationPrompt(PStickRoute currentRoute, String promptTtitle, String promptText, float distanceToRoutePoint, boolean isMustSay,
                                    boolean isMustShow)
   {

   }

   @Override
   public void centerOnStop(PStickRoute followingRoute, PRoutePoint routePoint)
   {

   }

   @Override
   public void showStickLastStopNotification(String title, String text)
   {

   }

   @Override
   public void showBeforeStickLastStopNotification(String title, String text)
   {

   }

   @Override
   public void onNavigationStarting()
   {

   }

   @Override
   public void onNavigationStopped()
   {

   }
   
   @Override
   public void refreshContentView()
   {

   }

   @Override
   public void onTargetReached()
   {

   }

   @Override
   public void hideNavigationNotification()
   {

   }
}
