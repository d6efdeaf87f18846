package com.sylelix.epodroznik.android.webservice;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.businessLogic.webService.IWebService;
import com.sylelix.epodroznik.businessLogic.webService.local.LocalWebService;

/** Gives the app's web-service client. */
public final class WebServiceHelper {
	private static IWebService webService;
	private static EPApplication owner;

	private WebServiceHelper() {
	}

	/** One client per application instance; here the stand-in server (stubs/) takes the network client's place. */
	public static synchronized IWebService getWebService() {
		EPApplication application = EPApplication.getApplicationInstance();
		if (webService == null || owner != application) {
			webService = new LocalWebService();
			owner = application;
		}
		return webService;
	}
}
