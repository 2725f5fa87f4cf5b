/* Stand-in for Google Play Billing (not the real library): it connects and answers unpaid. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/** Connects at once; the store lists no products, owns no purchases and completes no purchase. */
public class BillingClient
{
	public static class SkuType
	{
		public static final String INAPP = "inapp";
	}

	public static class BillingResponseCode
	{
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_UNAVAILABLE = 4;
	}

	private final PurchasesUpdatedListener listener;

	private BillingClient(PurchasesUpdatedListener listener)
	{
		this.listener = listener;
	}

	public static Builder newBuilder(Context context)
	{
		return new Builder();
	}

	public static class Builder
	{
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener)
		{
			this.listener = listener;
			return this;
		}

		/** enablePendingPurchases */
		public Builder a()
		{
			return this;
		}

		/** build() */
		public BillingClient b()
		{
			return new BillingClient(listener);
		}
	}

	public void startConnection(BillingClientStateListener stateListener)
	{
		stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener)
	{
		responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<SkuDetails>());
	}

	/** No product can be offered here: the flow ends unpaid. */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
	{
		BillingResult result = new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
		listener.onPurchasesUpdated(result, null);
		return result;
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener)
	{
		responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.purchaseToken);
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener)
	{
		responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
	}

	/** queryPurchases: nothing is owned. */
	public Purchase.PurchasesResult a(String skuType)
	{
		return new Purchase.PurchasesResult(new ArrayList<Purchase>());
	}
}
