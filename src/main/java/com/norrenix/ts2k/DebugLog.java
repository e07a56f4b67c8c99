/*
 * Sends info messages to the Android log under one tag.
 */
package com.norrenix.ts2k;

import android.util.Log;

public class DebugLog {

	private static final String LOG_TAG = "DebugLog";

	public static void LOGI(String message)
	{
		Log.i(LOG_TAG, message);
	}
}
