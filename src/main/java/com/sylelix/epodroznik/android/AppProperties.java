/*
 * Reads four settings from resources once, in the constructor, into final fields: two integer
 * frequencies, a sandbox flag and a hotline text. The getters only return these stored values, so
 * a changed configuration shows only in a new instance.
 */
package com.sylelix.epodroznik.android;

import android.content.Context;
import android.content.res.Resources;

/**
 * App settings read from res/values/app.xml. Frequencies are in seconds.
 */
public class AppProperties
{
	private final int syncFrequency;
	private final int moneyBoxBackgroundSyncFreq;
	private final boolean p24sandbox;
	private final String hotLineInfo;

	public AppProperties(Context context)
	{
		Resources res = context.getResources();
		// The integer is stored as read, with no conversion from seconds to another unit.
		syncFrequency = res.getInteger(R.integer.app_sync_frequency);
		moneyBoxBackgroundSyncFreq = res.getInteger(R.integer.app_moneybox_background_sync_freq);
		p24sandbox = res.getBoolean(R.bool.app_p24_sandbox);
		hotLineInfo = res.getString(R.string.app_hotline_info);
	}

	public int getSyncFrequency()
	{
		return syncFrequency;
	}

	public int getMoneyBoxBackgroundSyncFreq()
	{
		return moneyBoxBackgroundSyncFreq;
	}

	public boolean getP24sandbox()
	{
		return p24sandbox;
	}

	public String getHotLineInfo()
	{
		return hotLineInfo;
	}
}
