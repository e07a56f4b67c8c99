package com.norrenix.ts2k;

import android.app.Activity;
import android.util.Log;

import ads.AdNetwork;

/**
 * Shows full-screen ads. When a shown ad is closed, its completion command goes to the native
 * side and the next ad of that network is loaded.
 */
public class MEAds {

	private static final String LOG_TAG = "MEAds";

	private AdNetwork mAdNetwork = null;

	public void Init()
	{
		mAdNetwork = new AdNetwork();
	}

	public void onCreate(Activity mainActiv)
	{
	}

	public void onStart(Activity mainActiv)
	{
	}

	public void onStop(Activity mainActiv)
	{
	}

	public void onResume(Activity mainActiv)
	{
	}

	public void onPause(Activity mainActiv)
	{
	}

	public void onDestroy(Activity mainActiv)
	{
		mAdNetwork.close();
	}

	/**
	 * Closes an ad on screen and returns true; false when none is shown.
	 */
	public boolean onBackPressed(Activity mainActiv)
	{
		return mAdNetwork.close();
	}

	/**
	 * A network with no ad loaded starts loading one, so the next call finds it ready.
	 */
	public boolean IsAdReady(String strNetwork)
	{
		if (mAdNetwork.isLoaded(strNetwork)) {
			return true;
		}
		mAdNetwork.load(strNetwork);
		return false;
	}

	public void showAds(final String strNetwork, final String strOnCompleted)
	{
		if (!IsAdReady(strNetwork)) {
			Log.i(LOG_TAG, "showAds: no ad ready for " + strNetwork);
			return;
		}
		mAdNetwork.show(MERun.m_sInstance, strNetwork, new Runnable() {
			public void run() {
				NativeLib.RunNativeCommand(strOnCompleted);
				mAdNetwork.load(strNetwork);
			}
		});
	}
}
