/* Stand-in for Google Play Billing (not the real library): it connects and answers unpaid. */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams
{
	final String purchaseToken;

	private AcknowledgePurchaseParams(String purchaseToken)
	{
		this.purchaseToken = purchaseToken;
	}

	/** newBuilder() */
	public static Builder c()
	{
		return new Builder();
	}

	public static class Builder
	{
		private String purchaseToken;

		/** setPurchaseToken */
		public Builder a(String purchaseToken)
		{
			this.purchaseToken = purchaseToken;
			return this;
		}

		/** build() */
		public AcknowledgePurchaseParams a()
		{
			return new AcknowledgePurchaseParams(purchaseToken);
		}
	}
}
