/* Stand-in for Google Mobile Ads (not the real library): no ad ever loads. */
package com.google.android.gms.ads;

public class AdRequest
{
	public static class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
