package com.sylelix.epodroznik.android.webservice;

/** Told when a background web-service task fails. */
public interface IWebServiceListener {
	void onWebServiceException(Exception e, int taskId);
}
