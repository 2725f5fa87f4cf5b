/* Stand-in for Google Play Billing (not the real library): it connects and answers unpaid. */
package com.android.billingclient.api;

import java.util.List;

/** A purchase as the store reports it; this stand-in's store never makes one. */
public class Purchase
{
	private final String sku, purchaseToken;
	private final int purchaseState;
	private final boolean acknowledged;

	public Purchase(String sku, String purchaseToken, int purchaseState, boolean acknowledged)
	{
		this.sku = sku;
		this.purchaseToken = purchaseToken;
		this.purchaseState = purchaseState;
		this.acknowledged = acknowledged;
	}

	/** The product id (getSku). */
	public String a()
	{
		return sku;
	}

	/** getPurchaseToken */
	public String b()
	{
		return purchaseToken;
	}

	/** getPurchaseState: 1 purchased, 2 pending. */
	public int c()
	{
		return purchaseState;
	}

	/** getDeveloperPayload: none here. */
	public String d()
	{
		return "";
	}

	/** isAcknowledged */
	public boolean e()
	{
		return acknowledged;
	}

	public static class PurchasesResult
	{
		private final List<Purchase> purchases;

		PurchasesResult(List<Purchase> purchases)
		{
			this.purchases = purchases;
		}

		/** getPurchasesList */
		public List<Purchase> a()
		{
			return purchases;
		}
	}
}
