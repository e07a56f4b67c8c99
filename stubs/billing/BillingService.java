/*
 * Stand-in for the store's in-app billing service, which is not rebuilt. It answers unpaid: no
 * purchase goes through and nothing is owned. Queries and purchase results are answered on the
 * main looper; the purchase screen is an Intent started for result.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingService {

	public static final String ACTION_PURCHASE = "billing.PURCHASE";
	public static final String EXTRA_PRODUCT_ID = "productId";

	public interface Listener {
		void onOwnedProducts(List<String> owned);

		void onPurchaseFinished(String productId, boolean bought);
	}

	/** Only a test sets this; then a purchase answered RESULT_OK goes through. */
	static boolean paid = false;

	private static final Set<String> owned = new HashSet<String>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Listener listener;
	private String pendingProductId;

	public BillingService(Context context, String publicKey, Listener listener) {
		this.listener = listener;
	}

	public void queryOwnedProducts(List<String> productIds) {
		final List<String> found = new ArrayList<String>();
		for (String productId : productIds) {
			if (owned.contains(productId)) {
				found.add(productId);
			}
		}
		mainHandler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onOwnedProducts(found);
				}
			}
		});
	}

	public void launchPurchase(Activity activity, String productId, int requestCode) {
		pendingProductId = productId;
		activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra(EXTRA_PRODUCT_ID, productId), requestCode);
	}

	public void handlePurchaseResult(int resultCode) {
		final String productId = pendingProductId;
		final boolean bought = paid && resultCode == Activity.RESULT_OK;
		if (bought) {
			owned.add(productId);
		}
		pendingProductId = null;
		mainHandler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onPurchaseFinished(productId, bought);
				}
			}
		});
	}

	public void dispose() {
		listener = null;
	}
}
