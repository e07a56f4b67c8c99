/*
 * Single activity that loads the native library, builds the platform helpers (billing, ads,
 * Google, Facebook, sound, device ID) as static singletons and hosts the GL view. m_sInstance is
 * the shared handle other classes use for context and window access, so onCreate sets it before
 * any helper or the surface view is constructed. Lifecycle callbacks fan out to the helpers and
 * the native engine, and activity results are routed by request code. Google API callbacks arrive
 * here because the client registers this activity, and are passed to m_sGoogle.
 */
package com.norrenix.ts2k;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class MERun extends Activity
implements GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener
{
	private static final String LOG_TAG = "MERun";
	static
	{
		// Runs when the class is first loaded, before any NativeLib call in onCreate.
		System.loadLibrary("TripleStar2k");
	}

	// surface view
	private MEGLSurfaceView surface;

	/**
	 * Null until onCreate runs, so GetActivity returns null and GetContext throws if called
	 * earlier.
	 */
	public static MERun m_sInstance = null;
	public static MEBilling m_sBilling = null;
	public static MEAds m_sAds = null;
	public static MEFacebook m_sFacebook = null;
	public static MEGoogle m_sGoogle = null;
	public static MESoundPool m_sSoundPool = null;
	public static PortingJNI m_sUDID = null;
	
	// Google
	@Override
	public void onConnected(Bundle bundle){
		// The connection callbacks assume m_sGoogle exists; it is built in onCreate, before
		// onStart starts connecting.
		m_sGoogle.onConnected(bundle);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		m_sGoogle.onConnectionFailed(connectionResult);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		m_sGoogle.onConnectionSuspended(cause);
	}
	
	// Activity
	// Handle activity events
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Results are routed by request code to billing, Google or Facebook. Other codes are
		// ignored.
		super.onActivityResult(requestCode, resultCode, data);
		
		// Billing callback
		if(requestCode == MEBilling.REQUEST_CODE_PURCHASE)
		{
			m_sBilling.onActivityResult(requestCode, resultCode, data);
			
		}
		else if( requestCode == MEGoogle.REQUEST_CODE_RESOLUTION )
        {
            m_sGoogle.onActivityResult(requestCode, resultCode, data);
        }
		else if( requestCode == MEFacebook.REQUEST_CODE_LOGIN )
		{
			m_sFacebook.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public static Activity GetActivity()
	{
		return m_sInstance;
	}
	
	public static Context GetContext()
	{
		return m_sInstance.getApplicationContext();
	}
	
	/**
	 * Billing initialisation happens on this call rather than in onCreate, and relies on
	 * m_sBilling having been created there.
	 */
	public static void onInit()
	{
		// Billing
		m_sBilling.Init();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Installed first so failures during the rest of setup reach this handler.
        Thread.setDefaultUncaughtExceptionHandler(new TopExceptionHandler(this));

		// fullscreen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Set before the helpers below, whose constructors and MEGLSurfaceView read it.
		m_sInstance = this;
		
		// screen always on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Get APK path
		SetAPKPath();

		//billing
		m_sBilling = new MEBilling();
		
		// Ads
		m_sAds = new MEAds();
		m_sAds.Init();
		m_sAds.onCreate(this);

		// google
		m_sGoogle = new MEGoogle();
		
		// FB facebook
		m_sFacebook = new MEFacebook();
		m_sFacebook.onCreate(this);
		
		// Sound
		m_sSoundPool = new MESoundPool();
		m_sSoundPool.onCreate(this);		
		
		// UDID
		m_sUDID = new PortingJNI();
		PortingJNI.Init(this);

		// Surface view to render
		NativeLib.SetActivity( this );
		// Created last, after NativeLib.SetActivity, so every helper and the native activity
		// reference are ready before GL callbacks start.
		surface = new MEGLSurfaceView(this);
		setContentView(surface);
	}

	@Override
	public void onStart(){
		super.onStart();
		m_sAds.onStart(this);
		m_sGoogle.onStart();
	}

	@Override
	public void onStop(){
		super.onStop();
		m_sAds.onStop(this);
		m_sGoogle.onStop();
	}
	
	@Override
	public void onBackPressed(){
		// Ads get the back press first; the default back handling runs only when they do not
		// consume it.
		if (!m_sAds.onBackPressed(this))
		{
			super.onBackPressed();
		}
	}


	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// The superclass result is discarded; only BACK reports handled, and it is passed to
		// native code as a command string.
		super.onKeyDown(keyCode, event);
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
				handled = true;
				NativeLib.RunNativeCommand("onBackPressed");	
		}
		break;
		}
		return handled;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume brings the GL thread back before the engine, while onPause pauses the engine
		// before stopping the GL thread, so the engine never runs without its thread.
		surface.onResume();
		NativeLib.OnResume();
		m_sAds.onResume(this);
		m_sFacebook.onResume(this);
		m_sSoundPool.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		NativeLib.OnPause();
		surface.onPause();
		m_sAds.onPause(this);
		m_sFacebook.onPause(this);
		m_sSoundPool.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The native engine is destroyed before the superclass and before billing and ads are torn
		// down.
		NativeLib.NativeDestroy();
		super.onDestroy();
		// billing
		m_sBilling.OnDestroy();
		// Ads
		m_sAds.onDestroy(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Gives native code the APK file path (sourceDir), used to read packaged data, and the app's
	 * private files directory for saves. If the package lookup fails it logs and returns with
	 * neither path set.
	 */
	protected void SetAPKPath()
	{
		PackageManager packageManager = getPackageManager();
		String stPackageName = getApplicationContext().getPackageName();
		Log.i(LOG_TAG, stPackageName);
		
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(stPackageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, e.toString());
			return;
		}
		
		Log.i(LOG_TAG, "applicationInfo.sourceDir");
		Log.i(LOG_TAG, packageInfo.applicationInfo.sourceDir);
		NativeLib.SetAPKPath(packageInfo.applicationInfo.sourceDir);
		
		String pathData = getApplicationContext().getFilesDir().getAbsolutePath();
		NativeLib.SetSaveDataPath(pathData);

	}
	
	public static void launchBrowser()
	{
	    DebugLog.LOGI("launchBrowser!");

	    // Static and started through m_sInstance; the two flags open the browser in its own
	    // separate task.
	    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
	    browserIntent.setData(Uri.parse("http://www.gamestudio.example"));
	    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    browserIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
	    MERun.m_sInstance.startActivity(browserIntent);
	}
}
