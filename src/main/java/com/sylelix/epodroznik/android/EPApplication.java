/*
 * Application subclass whose onCreate fills static fields with the data store, the settings store
 * and the notification center, registers the notification channels, starts counting started
 * activities and turns on periodic sync for a logged-in user. The static getters return these
 * fields, so they give null until onCreate has run. isAppVisible is true while at least one
 * activity is between onStart and onStop.
 */
package com.sylelix.epodroznik.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.sylelix.epodroznik.android.datastore.EPDataStore;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;
import com.sylelix.epodroznik.android.datastore.ISettingsStore;
import com.sylelix.epodroznik.android.datastore.SettingsStore;
import com.sylelix.epodroznik.android.notyfications.NotificationCenter;
import com.sylelix.epodroznik.android.synchronization.SyncUtils;

/**
 * Holds the app-wide stores and the notification center, and counts started activities so that
 * background code (the MoneyBox timer) can tell whether the app is on screen.
 */
public class EPApplication extends Application
{
	private static EPApplication instance;
	private static IEPDataStore dataStore;
	private static ISettingsStore settingsStore;
	private static NotificationCenter notificationCenter;
	/**
	 * Incremented on each activity start and decremented on each stop; volatile so reads from
	 * background threads see the latest count.
	 */
	private static volatile int startedActivities;

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		startedActivities = 0;
		dataStore = new EPDataStore(this);
		settingsStore = new SettingsStore(this);
		notificationCenter = new NotificationCenter(this);
		notificationCenter.registerNotificationChannels();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks()
		{
			public void onActivityStarted(Activity a) { startedActivities++; }
			public void onActivityStopped(Activity a) { startedActivities--; }
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		// isUserLoggedIn reads dataStore, so this check must come after the store is created
		// above.
		if (isUserLoggedIn())
		{
			SyncUtils.turnONPeriodicSync(this);
		}
	}

	public static EPApplication getApplicationInstance()
	{
		return instance;
	}

	public static IEPDataStore getDataStore()
	{
		return dataStore;
	}

	/**
	 * The context argument is ignored; the same shared store as the no-argument form is returned.
	 */
	public static IEPDataStore getDataStore(Context context)
	{
		return dataStore;
	}

	public static ISettingsStore getSettingsStoreInstance()
	{
		return settingsStore;
	}

	public static NotificationCenter getNotificationCenter()
	{
		return notificationCenter;
	}

	public static boolean isUserLoggedIn()
	{
		return dataStore.isUserLogged();
	}

	public static boolean isAppVisible()
	{
		return startedActivities > 0;
	}

	@SuppressWarnings("deprecation")
	public boolean isInternetConnected()
	{
		NetworkInfo info = ((ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, which counts as not
		// connected.
		return info != null && info.isConnected();
	}
}
