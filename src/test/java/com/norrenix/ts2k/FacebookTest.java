/*
 * Checks the Facebook calls MEUtils offers: a login result reaches the native side as the callback
 * with OK or CANCEL appended, both share calls start the share screen with subject, body and link,
 * and the fan page opens in the Facebook app only when its package is installed, otherwise as a
 * web page.
 */
package com.norrenix.ts2k;

import static com.norrenix.ts2k.AppStart.idle;
import static com.norrenix.ts2k.AppStart.nativeCalls;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import facebook.FacebookService;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	@Test
	public void loginReportsOkThenCancel() {
		ShadowActivity activity = shadowOf(AppStart.started());
		// One login per result code; each receiveResult goes through MERun to
		// MEFacebook.onActivityResult, which appends the suffix to the stored callback.
		for (int resultCode : new int[] { Activity.RESULT_OK, Activity.RESULT_CANCELED }) {
			MEUtils.LoginToFacebook("fbLogin");
			idle();
			ShadowActivity.IntentForResult login = activity.getNextStartedActivityForResult();
			// 64206 is MEFacebook.REQUEST_CODE_LOGIN.
			assertEquals(64206, login.requestCode);
			activity.receiveResult(login.intent, resultCode, null);
		}
		assertEquals(List.of("RunNativeCommand fbLogin|OK", "RunNativeCommand fbLogin|CANCEL"), nativeCalls());
	}

	@Test
	public void shareOnFacebookAndFacebookShareOpenTheShareScreen() {
		ShadowActivity activity = shadowOf(AppStart.started());
		MEUtils.ShareOnFacebook("Subject", "Body", "http://example.com/game", false);
		idle();
		MEUtils.FacebookShare();
		idle();
		// ShareOnFacebook and FacebookShare each start one share intent, read here in start order;
		// FacebookShare, taking no arguments, still carries the same subject, body and link.
		for (int shown = 0; shown < 2; shown++) {
			Intent share = activity.getNextStartedActivity();
			assertEquals(FacebookService.ACTION_SHARE, share.getAction());
			assertEquals("Subject", share.getStringExtra(Intent.EXTRA_SUBJECT));
			assertEquals("Body", share.getStringExtra(Intent.EXTRA_TEXT));
			assertEquals("http://example.com/game", share.getStringExtra(FacebookService.EXTRA_LINK));
		}
	}

	@Test
	public void fanPageOpensInTheAppOnlyWhenItIsInstalled() {
		MERun activity = AppStart.started();
		MEUtils.FacebookFanPage();
		assertEquals("https://www.facebook.com/examplegamepage", shadowOf(activity).getNextStartedActivity().getDataString());
		PackageInfo facebookApp = new PackageInfo();
		facebookApp.packageName = "com.facebook.katana";
		// Once this package is installed, the fan page link switches from the web page to the
		// app's own link.
		shadowOf(activity.getPackageManager()).installPackage(facebookApp);
		MEUtils.FacebookFanPage();
		assertEquals("fb://page/000000000000000", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
