/*
 * Checks the unpaid store path: the owned-products query reports nothing, and a purchase ends as
 * CANCEL although the screen returns RESULT_OK.
 */
package com.norrenix.ts2k;

import static com.norrenix.ts2k.AppStart.idle;
import static com.norrenix.ts2k.AppStart.nativeCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	@Test
	public void unpaidStoreOwnsNothingAndCancelsThePurchase() {
		MERun activity = AppStart.started();
		MEUtils.AddProductID("coins");
		MEUtils.onInit();
		MEUtils.AccessStore();
		// After one main-looper task the query has started but its answer is not yet delivered;
		// idling delivers it and clears the flag.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(MEUtils.IsAccessingStore());
		idle();
		assertFalse(MEUtils.IsAccessingStore());

		MEUtils.BuyProduct("coins");
		idle();
		assertTrue(MEUtils.IsAccessingStore());
		ShadowActivity.IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
		// 10001 is MEBilling.REQUEST_CODE_PURCHASE.
		assertEquals(10001, purchase.requestCode);
		shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_OK, null);
		idle();
		assertFalse(MEUtils.IsAccessingStore());
		assertEquals(List.of("GetIAPKey", "RunNativeCommand BuyProduct|CANCEL|coins"), nativeCalls());
	}
}
