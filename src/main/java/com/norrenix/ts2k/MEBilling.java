/*
 * Turns native billing calls into BillingService requests and sends the service's answers back as
 * native commands. Init must run before AccessStore, BuyProduct or onActivityResult, since each
 * uses mService; it builds the service with the key from NativeLib.GetIAPKey and a listener for
 * both kinds of answer. AddProductID fills the id list that AccessStore queries, and the purchase
 * screen BuyProduct opens reports back only when its result is forwarded to onActivityResult.
 */
package com.norrenix.ts2k;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import billing.BillingService;

/**
 * Wraps the store's billing service. Owned and bought products are reported to the native side
 * as "BuyProduct|OK|<id>", a purchase that does not go through as "BuyProduct|CANCEL|<id>".
 */
public class MEBilling {

    private static final String LOG_TAG = "MEBilling";
    public static final int REQUEST_CODE_PURCHASE = 10001;

    BillingService mService = null;
    /**
     * Kept in insertion order with duplicates allowed; the whole list goes to each owned-products
     * query.
     */
    List<String> mProductIDs = new ArrayList<String>();

    /**
     * True from AccessStore or BuyProduct until the service has answered.
     */
    boolean bIsAccessingStore = false;

    public void Init()
    {
        Log.i(LOG_TAG, "Init");
        mService = new BillingService(MERun.m_sInstance, NativeLib.GetIAPKey(), new BillingService.Listener() {
            public void onOwnedProducts(List<String> owned) {
                // Every owned id is reported as its own command; an empty list sends nothing and
                // only clears the flag.
                for (String productID : owned) {
                    NativeLib.RunNativeCommand("BuyProduct|OK|" + productID);
                }
                bIsAccessingStore = false;
            }

            public void onPurchaseFinished(String productID, boolean bought) {
                Log.i(LOG_TAG, "onPurchaseFinished " + productID + " " + bought);
                NativeLib.RunNativeCommand((bought ? "BuyProduct|OK|" : "BuyProduct|CANCEL|") + productID);
                bIsAccessingStore = false;
            }
        });
    }

    public void AddProductID(String strProductID)
    {
        mProductIDs.add(strProductID);
    }

    public void AccessStore()
    {
        Log.i(LOG_TAG, "AccessStore");
        bIsAccessingStore = true;
        mService.queryOwnedProducts(mProductIDs);
    }

    public boolean IsAccessingStore()
    {
        return bIsAccessingStore;
    }

    public void BuyProduct(String strProductID)
    {
        Log.i(LOG_TAG, "BuyProduct " + strProductID);
        bIsAccessingStore = true;
        mService.launchPurchase(MERun.m_sInstance, strProductID, REQUEST_CODE_PURCHASE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(LOG_TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
        // requestCode and data are only logged; resultCode alone goes to the service.
        mService.handlePurchaseResult(resultCode);
    }

    public void OnDestroy()
    {
        if (mService != null) {
            mService.dispose();
            mService = null;
        }
    }
}
