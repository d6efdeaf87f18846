/*
 * Checks NotificationSettingsPicker on a bare Robolectric activity. The test fills it from a
 * NotifiactionSettings object, launches the sound chooser, and feeds the chosen sound back through
 * onActivityResult. It then checks that the checkbox states and the picked URI end up in that same
 * settings object.
 */
package com.sylelix.epodroznik.android.ui.components;

import static com.sylelix.epodroznik.android.ui.components.items.ItemsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.*;
import android.database.*;
import android.net.*;
import android.preference.*;
import android.widget.*;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.notyfications.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.fakes.*;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
	/**
	 * The activity hosts the picker and records the activities the picker starts for a result.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void notificationSettingsPickerFillsReadsAndPicksSound() {
		NotificationSettingsPicker picker = new NotificationSettingsPicker(activity, null);
		NotifiactionSettings settings = new NotifiactionSettings();
		settings.setSound(true);
		settings.setLed(true);
		picker.fill(settings, true);
		CheckBox vibrations = (CheckBox) picker.findViewById(R.id.component_notification_settings_vibrations_check_box);
		assertTrue(((CheckBox) picker.findViewById(R.id.component_notification_settings_sound_check_box)).isChecked());
		assertFalse(vibrations.isChecked());

		picker.findViewById(R.id.component_notyfication_settings_sound_item).performClick();
		// Clicking the sound row starts an activity for a result with this request code, and the
		// same code must come back below to be accepted.
		assertEquals(710563891, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		// through the listener interface: View has a hidden onActivityResult of its own
		PreferenceManager.OnActivityResultListener listener = picker;
		Uri sound = Uri.parse("content://dzwonki/audio/7");
		// The resolver answers a query for the sound URI with a one-row cursor whose string column
		// is the file path the picker then shows.
		shadowOf(activity.getContentResolver()).setCursor(sound, new BaseCursor() {
			public int getCount() { return 1; }
			public void registerContentObserver(ContentObserver observer) { }
			public boolean moveToFirst() { return true; }
			public int getColumnIndexOrThrow(String column) { return 0; }
			public String getString(int column) { return "/muzyka/dzwonek.mp3"; }
			public void close() { }
		});
		// A result with another request code is not handled (false); the matching code is handled
		// (true).
		assertFalse(listener.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(sound)));
		assertTrue(listener.onActivityResult(710563891, Activity.RESULT_OK, new Intent().setData(sound)));
		assertEquals("/muzyka/dzwonek.mp3", text(picker, R.id.component_notification_settings_sound_path_textview));

		vibrations.setChecked(true);
		// getSettings returns the very object passed to fill, now updated from the checkboxes and
		// the picked URI.
		assertSame(settings, picker.getSettings());
		assertTrue(settings.isVibration() && settings.isLed() && settings.isSound());
		assertEquals(sound, settings.getSoundURI());
	}
}
