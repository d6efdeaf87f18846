/*
 * Binds the global notification switch directly to the settings store. For each notification type,
 * in enum order, it adds a title and a picker filled from that type's stored settings. The switch
 * is saved on each change, but picker edits are written back only in onPause. Sound choices made
 * in a picker return through this activity's onActivityResult and are routed to the last picker
 * that saw a touch.
 */
package com.sylelix.epodroznik.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datastore.ISettingsStore;
import com.sylelix.epodroznik.android.notyfications.ENotificationType;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.components.NotificationSettingsPicker;

import java.util.EnumMap;
import java.util.Map;

/**
 * Notifications on/off and one settings picker per notification type; the pickers are saved on pause.
 */
public class SettingsActivity extends MainStateActivity {

	private final Map<ENotificationType, NotificationSettingsPicker> pickers =
			new EnumMap<ENotificationType, NotificationSettingsPicker>(ENotificationType.class);
	/**
	 * Last picker that saw a touch; while it is null, incoming results are dropped.
	 */
	private NotificationSettingsPicker touchedPicker;

	public SettingsActivity() {
		super(true, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		setMainContentView(R.layout.screen_settings);
		final ISettingsStore store = EPApplication.getSettingsStoreInstance();
		CheckBox enabled = (CheckBox) findViewById(R.id.screen_settings_enabled);
		enabled.setChecked(store.isNotyficationEnabled());
		enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				store.setNotyficationEnabled(isChecked);
			}
		});
		LinearLayout list = (LinearLayout) findViewById(R.id.screen_settings_pickers);
		String[] titles = getResources().getStringArray(R.array.screen_settings_types);
		for (ENotificationType type : ENotificationType.values()) {
			TextView title = new TextView(this);
			// Titles are indexed by enum ordinal, so the array needs at least one entry per
			// ENotificationType, in the same order.
			title.setText(titles[type.ordinal()]);
			list.addView(title);
			NotificationSettingsPicker picker = new NotificationSettingsPicker(this, null) {
				@Override
				public boolean onInterceptTouchEvent(MotionEvent ev) {
					// Records this picker on every touch that passes through it; returning false
					// leaves the touch to its children.
					touchedPicker = this;
					return false;
				}
			};
			picker.fill(store.getNotyficationSettings(type), true);
			list.addView(picker);
			pickers.put(type, picker);
		}
	}

	@Override
	public boolean userAccountRequired() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// every picker uses the same request code: the sound goes to the one the user touched
		if (touchedPicker != null) {
			touchedPicker.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Every picker is written on each pause, whether it was changed or not.
		for (Map.Entry<ENotificationType, NotificationSettingsPicker> entry : pickers.entrySet()) {
			EPApplication.getSettingsStoreInstance().setNotyficationSettings(entry.getKey(), entry.getValue().getSettings());
		}
	}
}
