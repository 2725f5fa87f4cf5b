/* Stand-in for Google Mobile Ads (not the real library): no ad ever loads. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd
{
	public RewardedAd(Context context, String adUnitId)
	{
	}

	/** Every load fails: no ad is served here. */
	public void loadAd(AdRequest request, RewardedAdLoadCallback callback)
	{
		callback.onRewardedAdFailedToLoad(new LoadAdError());
	}

	/** Never loaded here. */
	public boolean isLoaded()
	{
		return false;
	}

	public void show(Activity activity, RewardedAdCallback callback)
	{
	}
}
