/* Stand-in for Google Mobile Ads (not the real library): no ad ever loads. */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback
{
	public void onRewardedAdLoaded()
	{
	}

	public void onRewardedAdFailedToLoad(LoadAdError error)
	{
	}
}
