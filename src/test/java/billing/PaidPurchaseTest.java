/*
 * Checks that with BillingService.paid set, both a purchase and a later owned-products query
 * report the product to the native side as bought.
 */
package billing;

import static com.norrenix.ts2k.AppStart.idle;
import static com.norrenix.ts2k.AppStart.nativeCalls;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.norrenix.ts2k.AppStart;
import com.norrenix.ts2k.MERun;
import com.norrenix.ts2k.MEUtils;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The one place that sets the billing stand-in to paid. */
@RunWith(RobolectricTestRunner.class)
public class PaidPurchaseTest {

	@After
	public void unpaid() {
		// The flag is static, so it is reset after each test to keep other tests in the same JVM
		// on an unpaid store.
		BillingService.paid = false;
	}

	@Test
	public void paidPurchaseIsReportedBoughtAndOwned() {
		BillingService.paid = true;
		MERun activity = AppStart.started();
		MEUtils.AddProductID("noads");
		MEUtils.onInit();
		MEUtils.BuyProduct("noads");
		idle();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, null);
		idle();
		MEUtils.AccessStore();
		idle();
		// GetIAPKey is logged when the service is built; the first OK follows the purchase result,
		// the second comes from the store query.
		assertEquals(List.of("GetIAPKey", "RunNativeCommand BuyProduct|OK|noads", "RunNativeCommand BuyProduct|OK|noads"),
				nativeCalls());
	}
}
