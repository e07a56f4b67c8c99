package com.norrenix.ts2k;

import android.app.Activity;
import android.util.Log;

/**
 * Logs an uncaught exception with its stack trace, then hands it to the handler that was the
 * default before this one.
 */
public class TopExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String LOG_TAG = "TopExceptionHandler";

	private final Thread.UncaughtExceptionHandler defaultHandler;
	private final Activity activity;

	public TopExceptionHandler(Activity activity)
	{
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.activity = activity;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e)
	{
		Log.e(LOG_TAG, "Uncaught exception in " + thread.getName() + " of " + activity.getLocalClassName(), e);
		if (defaultHandler != null)
		{
			defaultHandler.uncaughtException(thread, e);
		}
	}
}
