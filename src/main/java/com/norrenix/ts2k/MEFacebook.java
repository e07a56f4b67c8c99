package com.norrenix.ts2k;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import facebook.FacebookService;

/**
 * Facebook login and sharing. The login result comes back through MERun.onActivityResult under
 * REQUEST_CODE_LOGIN and goes to the native side as "<callback>|OK" or "<callback>|CANCEL".
 */
public class MEFacebook {

	private static final String LOG_TAG = "MEFacebook";
	public static final int REQUEST_CODE_LOGIN = 64206;

	private static String strCallback;

	public void onCreate(Activity mainActiv)
	{
	}

	public void onResume(Activity mainActiv)
	{
	}

	public void onPause(Activity mainActiv)
	{
	}

	public static void Login(String callback)
	{
		Log.i(LOG_TAG, "Login " + callback);
		strCallback = callback;
		FacebookService.login(MERun.m_sInstance, REQUEST_CODE_LOGIN);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(LOG_TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
		NativeLib.RunNativeCommand(strCallback + (resultCode == Activity.RESULT_OK ? "|OK" : "|CANCEL"));
	}

	public void shareDialog(String strSubject, String strBody, String strUrl)
	{
		FacebookService.share(MERun.m_sInstance, strSubject, strBody, strUrl);
	}
}
