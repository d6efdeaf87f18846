package com.sylelix.epodroznik.android.datastore;

import com.sylelix.epodroznik.android.notyfications.ENotificationType;
import com.sylelix.epodroznik.android.notyfications.NotifiactionSettings;

public interface ISettingsStore {
	/** The global switch; on by default. */
	boolean isNotyficationEnabled();

	void setNotyficationEnabled(boolean enabled);

	/** Null until settings of that type were saved. */
	NotifiactionSettings getNotyficationSettings(ENotificationType type);

	void setNotyficationSettings(ENotificationType type, NotifiactionSettings settings);
}
