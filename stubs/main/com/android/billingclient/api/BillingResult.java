/* Stand-in for Google Play Billing (not the real library): it connects and answers unpaid. */
package com.android.billingclient.api;

public class BillingResult
{
	private final int responseCode;

	BillingResult(int responseCode)
	{
		this.responseCode = responseCode;
	}

	/** The response code (getResponseCode). */
	public int a()
	{
		return responseCode;
	}
}
