/*
 * Drives the MEUtils ad calls against AdNetwork and reads the screen through views found by their
 * text. Because IsAdReady loads on a miss, the first check for a network is false and the second
 * true; closing an ad, by its button or a back press, runs its completion command once and loads
 * the next ad.
 */
package com.norrenix.ts2k;

import static com.norrenix.ts2k.AppStart.idle;
import static com.norrenix.ts2k.AppStart.nativeCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * Collects the views under the content root whose text matches, so an empty list means no ad
	 * is on screen.
	 */
	private static List<View> withText(MERun activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		activity.findViewById(android.R.id.content).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found;
	}

	@Test
	public void adClosedRunsItsCompletionCommandOnce() {
		MERun activity = AppStart.started();
		// No ad is loaded for "other", so ShowAds only starts a load; nothing is shown and no
		// command is sent.
		MEUtils.ShowAds("other", "NeverRun");
		idle();
		assertTrue(withText(activity, "Close").isEmpty());
		assertFalse(MEUtils.IsAdReady("net"));
		assertTrue(MEUtils.IsAdReady("net"));

		MEUtils.ShowAds("net", "AdFinished");
		idle();
		assertEquals(1, withText(activity, "net").size());
		withText(activity, "Close").get(0).performClick();
		assertTrue(withText(activity, "Close").isEmpty());
		// Once the ad layout is removed, only the surface view is left under the content root.
		assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
		assertEquals(List.of("RunNativeCommand AdFinished"), nativeCalls());
		assertTrue(MEUtils.IsAdReady("net"));
	}

	@Test
	public void backPressClosesAnAdOnScreenOnly() {
		MERun activity = AppStart.started();
		MEUtils.IsAdReady("net");
		MEUtils.ShowAds("net", "AdFinished");
		idle();
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertTrue(withText(activity, "Close").isEmpty());
		assertEquals(List.of("RunNativeCommand AdFinished"), nativeCalls());
		// With no ad left, the back press is not absorbed and the activity finishes.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
