/* Stand-in for Google Play Billing (not the real library): it connects and answers unpaid. */
package com.android.billingclient.api;

public class ConsumeParams
{
	final String purchaseToken;

	private ConsumeParams(String purchaseToken)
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

		/** setDeveloperPayload: this stand-in keeps none */
		public Builder b(String payload)
		{
			return this;
		}

		/** build() */
		public ConsumeParams a()
		{
			return new ConsumeParams(purchaseToken);
		}
	}
}
