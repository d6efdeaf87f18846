package com.sylelix.epodroznik.android.webservice;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Runs web-service work off the UI thread. */
public class WebServiceExecutor {
	private final ExecutorService pool = Executors.newCachedThreadPool();

	public Future<?> executeGUITask(Runnable task) {
		return pool.submit(task);
	}

	public <T> Future<T> executeCallable(Callable<T> task) {
		return pool.submit(task);
	}

	/** Cancels the task (interrupting it if running); null is allowed. */
	public void killFutue(Future<?> future) {
		if (future != null) {
			future.cancel(true);
		}
	}
}
