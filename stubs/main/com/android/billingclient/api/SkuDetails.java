/* Stand-in for Google Play Billing (not the real library): it connects and answers unpaid. */
package com.android.billingclient.api;

/** One product's store details; this stand-in's store lists none. */
public class SkuDetails
{
	private final String sku, currencyCode;
	private final long priceMicros;

	SkuDetails(String sku, long priceMicros, String currencyCode)
	{
		this.sku = sku;
		this.priceMicros = priceMicros;
		this.currencyCode = currencyCode;
	}

	/** The product id (getSku). */
	public String a()
	{
		return sku;
	}

	/** The price in millionths (getPriceAmountMicros). */
	public long c()
	{
		return priceMicros;
	}

	/** The currency code (getPriceCurrencyCode). */
	public String d()
	{
		return currencyCode;
	}
}
