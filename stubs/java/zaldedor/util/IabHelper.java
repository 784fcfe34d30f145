// Stand-in for the in-app billing helper over Google Play (not available here). It answers unpaid:
// a purchase flow fails unless a test's own call to pagar(sku) has paid that product; a paid
// product is owned until it is consumed. Nothing in the app calls pagar.
package zaldedor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	private static final Set<String> pagados = new HashSet<String>();
	private static final Set<String> poseidos = new HashSet<String>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	/** Only a test calls this: the store takes the payment for one purchase of sku. */
	public static synchronized void pagar(String sku) {
		pagados.add(sku);
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		synchronized (IabHelper.class) {
			if (!pagados.remove(sku)) {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Unpaid"), null);
				return;
			}
			poseidos.add(sku);
		}
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inv;
		synchronized (IabHelper.class) {
			inv = new Inventory(new HashSet<String>(poseidos));
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		boolean consumido;
		synchronized (IabHelper.class) {
			consumido = purchase != null && poseidos.remove(purchase.getSku());
		}
		listener.onConsumeFinished(purchase, consumido
				? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume")
				: new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned"));
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
