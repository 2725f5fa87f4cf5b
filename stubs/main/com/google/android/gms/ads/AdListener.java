/* Stand-in for Google Mobile Ads (not the real library): no ad ever loads. */
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdClosed()
	{
	}
}
