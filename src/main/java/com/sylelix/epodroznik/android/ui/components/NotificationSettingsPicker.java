/*
 * Compound view that edits notification preferences: sound, vibration and LED checkboxes, plus a
 * row that picks a custom sound through the system content chooser. fill loads an existing
 * settings object into the checkboxes, and getSettings writes the checkbox states back into that
 * same object. The sound choice arrives asynchronously: the host activity must forward its
 * onActivityResult here, and then the chosen URI and a resolved file path are stored and shown.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.notyfications.NotifiactionSettings;
import com.sylelix.epodroznik.android.notyfications.NotificationCenter;

public class NotificationSettingsPicker extends LinearLayout implements PreferenceManager.OnActivityResultListener {

    /**
     * Identifies this picker's result when the host forwards onActivityResult.
     */
    private static final int   PICKER_REQUEST_CODE = 710563891;

    private CheckBox           soundCheckBox;
    private CheckBox           vibrationsCheckBox;
    private CheckBox           ledCheckBox;
    private View                 soundItem;
    private TextView           soundPathTextView;
    private NotifiactionSettings settings;
    /**
     * Kept as an Activity because startActivityForResult needs one.
     */
    private Activity             context;

    public NotificationSettingsPicker(Activity context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeLayoutBasics(context);
        retrieveComponenets();
        // Defaults used until fill supplies real settings.
        settings = new NotifiactionSettings();
    }

    private void initializeLayoutBasics(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_notification_settings, this);
    }

    private void retrieveComponenets() {
        this.soundCheckBox = (CheckBox) findViewById(R.id.component_notification_settings_sound_check_box);
        this.vibrationsCheckBox = (CheckBox) findViewById(R.id.component_notification_settings_vibrations_check_box);
        this.ledCheckBox  = (CheckBox) findViewById(R.id.component_notification_settings_led_check_box);
        this.soundPathTextView = (TextView) findViewById(R.id.component_notification_settings_sound_path_textview);
        this.soundItem  = findViewById(R.id.component_notyfication_settings_sound_item);
        soundItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("audio/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The result comes back through the host activity, not to this view directly.
                context.startActivityForResult(Intent.createChooser(intent, "Select Audio"), PICKER_REQUEST_CODE);
            }
        });
    }

    /**
     * Only the three flags come from the checkboxes; the sound URI and file name are whatever fill
     * or the picker result last stored.
     */
    public NotifiactionSettings getSettings() {
        settings.setSound(soundCheckBox.isChecked());
        settings.setVibration(vibrationsCheckBox.isChecked());
        settings.setLed(ledCheckBox.isChecked());

        return settings;
    }

    public void fill(NotifiactionSettings settings, boolean isOfficial) {
        // The caller's object is kept by reference, so later picker results and getSettings calls
        // modify it.
        this.settings = settings;
        soundCheckBox.setChecked(settings.isSound());
        vibrationsCheckBox.setChecked(settings.isVibration());

        ledCheckBox.setChecked(settings.isLed());
        // The sound path label is shown only for official settings; the sound row stays clickable
        // either way.
        if (isOfficial) {
            soundPathTextView.setText(getStringFileName(settings));
            soundPathTextView.setVisibility(VISIBLE);
        } else {
            soundPathTextView.setVisibility(GONE);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for other request codes or an empty result, such as a cancelled pick, so
        // the host can try other listeners.
        if (requestCode == PICKER_REQUEST_CODE && data != null && data.getData() != null) {
            Uri selectedSoundUri = data.getData();
            settings.setSoundURI(selectedSoundUri);
            // The URI is stored first because the file name is resolved from the stored URI.
            settings.setSoundUriFileName(getRealPathFromURI(settings.getSoundURI()));
            soundPathTextView.setText(getStringFileName(settings));
            return true;
        }
        return false;
    }

    private String getStringFileName(NotifiactionSettings settings) {
        // A stored file name wins; otherwise the default-sound URI gets a localized label, and any
        // other URI gives null, which clears the label.
        if (settings.getSoundUriFileName() != null) {
            return settings.getSoundUriFileName();
        } else if (NotificationCenter.isDefaultSoundUri(settings.getSoundURI())) {
            return getContext().getString(R.string.ep_str_notification_settings_picker_default_sound);
        } else {
            return null;
        }
    }
    
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Audio.Media.DATA };
        Cursor cursor;
        // This method was deprecated in API level 11
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.CursorLoader cl = new android.content.CursorLoader(context, contentUri, proj, null, null, null);
            cursor = cl.loadInBackground();
        } else {
            cursor = context.managedQuery(contentUri, proj, null, null, null);
        }

        // Without a cursor the URI's own path is used as the file name.
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            // The media DATA column of the first row is taken as the file path.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            cursor.close();
            return path;
        }
    }

}
