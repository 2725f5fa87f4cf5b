/* Stand-in for Google Mobile Ads (not the real library): no ad ever loads. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
	private AdListener adListener;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void setAdListener(AdListener adListener)
	{
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request)
	{
	}

	/** Never loaded here. */
	public boolean isLoaded()
	{
		return false;
	}

	/** There is nothing to show. */
	public void show()
	{
	}
}
