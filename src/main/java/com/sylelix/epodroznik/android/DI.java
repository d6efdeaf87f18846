/*
 * Enum singleton that creates AppProperties on the first call, under a lock, from the application
 * instance; a call before EPApplication.onCreate passes a null context.
 */
package com.sylelix.epodroznik.android;

/**
 * Single access point to app-wide objects.
 */
public enum DI
{
	INSTANCE;

	private AppProperties appProperties;

	public synchronized AppProperties getAppProperties()
	{
		if (appProperties == null)
		{
			appProperties = new AppProperties(EPApplication.getApplicationInstance());
		}
		return appProperties;
	}
}
