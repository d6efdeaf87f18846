package com.sylelix.epodroznik.android.notyfications;

public enum ENotificationType {
	TICKETS("TICKETS_CHANNEL_ID"), NAVIGATION("NAVIGATION_CHANNEL_ID"), MONEYBOX("MONEYBOX_CHANNEL_ID");

	private final String channelId;

	ENotificationType(String channelId) {
		this.channelId = channelId;
	}

	/** The notification channel NotificationCenter registers for this type. */
	public String getChannelId() { return channelId; }
}
