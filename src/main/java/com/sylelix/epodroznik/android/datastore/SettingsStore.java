/*
 * Stores the global notification switch and, for each notification type, its sound, vibration, LED
 * and sound choice, in the private "ep_settings" preferences file. Each type's keys are its enum
 * name plus a suffix, for example TICKETS_sound and TICKETS_sound_uri, so two types never share a
 * key.
 */
package com.sylelix.epodroznik.android.datastore;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.sylelix.epodroznik.android.notyfications.ENotificationType;
import com.sylelix.epodroznik.android.notyfications.NotifiactionSettings;

/** Notification settings in SharedPreferences, one group of keys per notification type. */
public class SettingsStore implements ISettingsStore {
	private static final String ENABLED = "notifications_enabled";
	private static final String SOUND = "_sound", VIBRATION = "_vibration", LED = "_led", SOUND_URI = "_sound_uri", SOUND_FILE = "_sound_file";

	private final SharedPreferences prefs;

	public SettingsStore(Context context) {
		prefs = context.getSharedPreferences("ep_settings", Context.MODE_PRIVATE);
	}

	@Override
	public boolean isNotyficationEnabled() {
		return prefs.getBoolean(ENABLED, true);
	}

	@Override
	public void setNotyficationEnabled(boolean enabled) {
		prefs.edit().putBoolean(ENABLED, enabled).apply();
	}

	@Override
	public NotifiactionSettings getNotyficationSettings(ENotificationType type) {
		String key = type.name();
		// The sound key is written on every save, so if it is missing, this type was never saved
		// and null is returned.
		if (!prefs.contains(key + SOUND)) {
			return null;
		}
		NotifiactionSettings settings = new NotifiactionSettings();
		settings.setSound(prefs.getBoolean(key + SOUND, false));
		settings.setVibration(prefs.getBoolean(key + VIBRATION, false));
		settings.setLed(prefs.getBoolean(key + LED, false));
		String uri = prefs.getString(key + SOUND_URI, null);
		// The URI is kept in its string form and parsed back on read; a missing one stays null.
		settings.setSoundURI(uri == null ? null : Uri.parse(uri));
		settings.setSoundUriFileName(prefs.getString(key + SOUND_FILE, null));
		return settings;
	}

	@Override
	public void setNotyficationSettings(ENotificationType type, NotifiactionSettings settings) {
		String key = type.name();
		Uri uri = settings.getSoundURI();
		// Putting a null string removes that key, so a cleared sound URI or file name reads back
		// as null.
		prefs.edit().putBoolean(key + SOUND, settings.isSound()).putBoolean(key + VIBRATION, settings.isVibration())
				.putBoolean(key + LED, settings.isLed()).putString(key + SOUND_URI, uri == null ? null : uri.toString())
				.putString(key + SOUND_FILE, settings.getSoundUriFileName()).apply();
	}
}
