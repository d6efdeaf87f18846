package com.sylelix.epodroznik.android;

/** An activity that runs web-service tasks and is told about their failures. */
public interface IWebServiceActivity {
	boolean executeTask(int taskId);

	void onWebServiceException(Exception ex, int taskId);
}
