// Stand-in for the Play Store's in-app billing service, a host service that is not here: it answers unpaid.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound by the host for "com.android.vending.billing.InAppBillingService.BIND". Nothing is ever
 * owned, and a purchase screen only opens: the host's user answers it, and without payment the
 * purchase ends unpaid.
 */
public class InAppBillingService extends IInAppBillingService.Stub {

	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

	private final Context mContext;

	public InAppBillingService(Context context) {
		mContext = context;
	}

	private static Bundle answer(int code) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", code);
		return b;
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return 0;
	}

	/**
	 * Play lists details for the SKUs requested under ITEM_ID_LIST; this stub ignores them and
	 * always returns an empty list.
	 */
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
		Bundle b = answer(0);
		b.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
		return b;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
		Intent screen = new Intent(ACTION_PURCHASE).putExtra("sku", sku).putExtra("developerPayload", payload);
		Bundle b = answer(0);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return b;
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle b = answer(0);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return b;
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return 8; // item not owned
	}

	public int stub(int apiVersion, String packageName, String type) {
		return 3;
	}

	/**
	 * Play returns a buy intent for the replacement SKU; this stub returns only response code 3,
	 * with no intent.
	 */
	public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String payload) {
		return answer(3);
	}

	public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String payload, Bundle extraParams) {
		return getBuyIntent(apiVersion, packageName, sku, type, payload);
	}

	public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
		return getPurchases(apiVersion, packageName, type, continuationToken);
	}

	public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
		return 0;
	}
}
