/*
 * Checks the Play Games leaderboard path through MERun.m_sGoogle: while connected, posted scores
 * keep the best one and it goes into the leaderboard screen; after stop, posts are dropped; and a
 * failed connection reconnects only when its resolution screen returns RESULT_OK.
 */
package com.norrenix.ts2k;

import static com.norrenix.ts2k.AppStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

	@Test
	public void leaderboardKeepsTheBestScoreWhileConnected() {
		ActivityController<MERun> app = Robolectric.buildActivity(MERun.class).setup();
		idle();
		// Idling after setup lets the connection complete, which the PostScore calls below rely
		// on.
		assertTrue(MERun.m_sGoogle.bIsConnected);
		MEUtils.PostScore("lb", 1200);
		idle();
		// 900 is lower than 1200, so the best score stays 1200.
		MEUtils.PostScore("lb", 900);
		idle();
		MEUtils.ShowLeaderboard("client", "lb");
		idle();
		Intent shown = shadowOf(app.get()).getNextStartedActivityForResult().intent;
		assertEquals("lb", shown.getStringExtra(Games.Leaderboards.EXTRA_LEADERBOARD_ID));
		assertEquals(1200L, shown.getLongExtra(Games.Leaderboards.EXTRA_BEST_SCORE, 0));

		// Stopped: the score is dropped and the leaderboard only connects.
		app.pause().stop();
		MEUtils.PostScore("lb", 5000);
		idle();
		MEUtils.ShowLeaderboard("client", "lb");
		idle();
		assertNull(shadowOf(app.get()).getNextStartedActivityForResult());
		assertTrue(MERun.m_sGoogle.bIsConnected);
		MEUtils.ShowLeaderboard("client", "lb");
		idle();
		// 1200 rather than 5000 shows the post made while stopped never counted.
		assertEquals(1200L, shadowOf(app.get()).getNextStartedActivityForResult().intent
				.getLongExtra(Games.Leaderboards.EXTRA_BEST_SCORE, 0));
	}

	@Test
	public void failedConnectionReconnectsOnlyAfterResolution() {
		ActivityController<MERun> app = Robolectric.buildActivity(MERun.class).setup().pause().stop();
		ShadowActivity activity = shadowOf(app.get());
		for (int resultCode : new int[] { Activity.RESULT_CANCELED, Activity.RESULT_OK }) {
			// A failure that carries a resolution intent makes MERun start it under
			// REQUEST_CODE_RESOLUTION.
			app.get().onConnectionFailed(new ConnectionResult(4, new Intent("resolve")));
			ShadowActivity.IntentForResult resolution = activity.getNextStartedActivityForResult();
			assertEquals(MEGoogle.REQUEST_CODE_RESOLUTION, resolution.requestCode);
			activity.receiveResult(resolution.intent, resultCode, null);
			idle();
			// RESULT_CANCELED leaves it disconnected; RESULT_OK reconnects.
			assertEquals(resultCode == Activity.RESULT_OK, MERun.m_sGoogle.bIsConnected);
		}
		// Without a resolution intent nothing is started.
		app.get().onConnectionFailed(new ConnectionResult(4, null));
		assertNull(activity.getNextStartedActivityForResult());
	}
}
