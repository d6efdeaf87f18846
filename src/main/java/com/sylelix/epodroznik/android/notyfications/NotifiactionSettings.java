/*
 * A mutable holder of how one notification type is signalled; a new instance has every flag false
 * and no sound. SettingsStore fills it on read and saves all five fields together. The sound URI
 * and its file name are set independently.
 */
package com.sylelix.epodroznik.android.notyfications;

import android.net.Uri;

/** How notifications of one type are signalled. */
public class NotifiactionSettings {
	private boolean sound;
	private boolean vibration;
	private boolean led;
	private Uri soundURI;
	private String soundUriFileName;

	public boolean isSound() { return sound; }
	public void setSound(boolean sound) { this.sound = sound; }
	public boolean isVibration() { return vibration; }
	public void setVibration(boolean vibration) { this.vibration = vibration; }
	public boolean isLed() { return led; }
	public void setLed(boolean led) { this.led = led; }
	public Uri getSoundURI() { return soundURI; }
	public void setSoundURI(Uri soundURI) { this.soundURI = soundURI; }
	public String getSoundUriFileName() { return soundUriFileName; }
	public void setSoundUriFileName(String soundUriFileName) { this.soundUriFileName = soundUriFileName; }
}
