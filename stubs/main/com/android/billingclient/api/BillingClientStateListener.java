/* Stand-in for Google Play Billing (not the real library): it connects and answers unpaid. */
package com.android.billingclient.api;

public interface BillingClientStateListener
{
	void onBillingSetupFinished(BillingResult billingResult);

	/** The service was disconnected (onBillingServiceDisconnected). */
	void a();
}
