/*
 * Android host for the libGDX game. onCreate builds the billing client, two ByteLoader instances
 * loaded from decoded buffers, and the rewarded and interstitial ads with their callbacks, then
 * starts GameApplication with this object as its PlatformServices. The game calls in through
 * PlatformServices and gets answers back asynchronously through the GameListener stored by
 * setListener. Every billing and ad callback that reports to the game goes through that field, so
 * it must be set before any of them fire. Purchases flow from onPurchasesUpdated into
 * handlePurchase, and rewarded-ad state is shared between loadRewardedAd, isVideoReady and the
 * load callback through three boolean flags.
 */
package app.gdx.board;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.cipher.text.lib.errors.CipherException;
import com.cipher.text.lib.errors.CipherStateException;
import com.cipher.text.lib.core.ByteLoader;
import com.cipher.text.lib.core.StringDecoder;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AndroidLauncher extends AndroidApplication implements PlatformServices 
{
	private BillingClient billingClient;
	private Activity activity;
	/**
	 * videoLoading is true while a rewarded load request is outstanding, and videoReady is true
	 * from a successful load until the next loadRewardedAd. showVideoWhenReady tells the load
	 * callback to show the ad as soon as it arrives.
	 */
	private boolean videoReady, videoLoading, showVideoWhenReady;
	/**
	 * Set by startCreditPurchase and read only when the purchase comes back through
	 * handlePurchase, so a second startCreditPurchase before then overwrites it.
	 */
	private char purchaseType;
	private List<String> productIds;
	private ConsumeResponseListener consumeListener;
	private AcknowledgePurchaseResponseListener acknowledgeListener;
	private Random random;
	/**
	 * encryptor is loaded from buffer2 and decryptor from buffer in onCreate; the four helper
	 * methods below are the only users.
	 */
	private ByteLoader encryptor, decryptor;
	
	
	/**
	 * Stored by showInterstitial so that the interstitial's onAdClosed can report the same levels
	 * back to the game.
	 */
	private int pendingStartLevel;
	private int pendingChosenLevel;
	private GameListener gameListener;
	private InterstitialAd interstitialAd;
	private RewardedAd rewardedAd;
	private RewardedAdCallback rewardedShowCallback;
	private RewardedAdLoadCallback rewardedLoadCallback;	

	
	private void showToast(String message)
	{
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Clears videoReady and sets videoLoading before the request, so isVideoReady does not start a
	 * second load while this one runs; rewardedLoadCallback updates the flags when the request
	 * ends. A new RewardedAd replaces the old one on each call.
	 */
	private void loadRewardedAd()
	{
		videoLoading = true;
		videoReady = false;
		
		// The toast appears only when the game is waiting for a video, as set by isVideoReady.
		if (showVideoWhenReady) Toast.makeText(this, "Loading videoAd...", Toast.LENGTH_SHORT).show();
		
		rewardedAd = new RewardedAd(this, "ca-app-pub-0000000000000000/0000000000");
		rewardedAd.loadAd(new AdRequest.Builder().build(), rewardedLoadCallback);
	}
	
	/**
	 * Called from onAdClosed so that another interstitial is loading before the next
	 * showInterstitial.
	 */
	private void loadInterstitial()
	{
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}
	
	/**
	 * Queries details for both product ids, but launches the billing flow only for
	 * "purchase500credit". Nothing happens when a() on the result is not 0 or the list is null.
	 * The outcome arrives later through the PurchasesUpdatedListener set in onCreate.
	 */
	@Override
	public void startCreditPurchase(char c) 
	{
		purchaseType = c;
		SkuDetailsParams.Builder params = SkuDetailsParams.c();
		params.setSkusList(productIds).setType(BillingClient.SkuType.INAPP);
		billingClient.querySkuDetailsAsync(params.a(), new SkuDetailsResponseListener()		
		{
			@Override
			public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> detailsList) 
			{
				if (result.a() == 0 && detailsList != null)
				{
					for (SkuDetails sku : detailsList)
					{
						if (sku.a().equals("purchase500credit")) 
						{
							BillingFlowParams flowParams = BillingFlowParams.j().setSkuDetails(sku).a();
							billingClient.launchBillingFlow(activity, flowParams);
						}
					}
				}
			}
		});
	}
	
	@Override
	public void showInterstitial(final int startLevel, final int chosenLevel) 
	{
		// The levels are stored before posting to the UI thread, because onAdClosed reads these
		// fields rather than the parameters.
		pendingStartLevel = startLevel;
		pendingChosenLevel = chosenLevel;
		
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				// With no ad loaded, the game is told at once with the same levels, so its flow
				// continues whether or not an ad is shown.
				if (interstitialAd.isLoaded()) interstitialAd.show();
				else gameListener.onInterstitialClosed(startLevel, chosenLevel);
			}
		});
	}
	
	/**
	 * Branches on c() being 1 or 2 and on the product id from a(). Credit purchases are consumed
	 * and unlocks acknowledged, in each case only when e() is false; other ids are ignored.
	 */
	void handlePurchase(Purchase purchase)
	{
		// Values handed to the game are scaled by a random factor and encrypted
		if (purchase.c() == 1)
		{
			if (purchase.a().equals("purchase500credit"))
			{
				if (!purchase.e())
				{
					ConsumeParams consumeParams = ConsumeParams.c().a(purchase.b()).b(purchase.d()).a();
					billingClient.consumeAsync(consumeParams, consumeListener);
					// nextInt(1000)+1000 gives a factor from 1000 to 1999 (for example 234 gives
					// 1234), which multiplies the int parsed from encodeWithSecondary's output.
					// The product passes through decodeWithPrimary before reaching the game.
					// consumeListener ignores its result, so onPurchase runs whatever the consume
					// outcome. If the helper returns its input unchanged and that input is not
					// numeric, parseInt throws NumberFormatException.
					gameListener.onPurchase(decodeWithPrimary(String.valueOf((random.nextInt(1000)+1000)*Integer.parseInt(encodeWithSecondary("418f0210ecde58c1")))), purchaseType);
				}
			}
			else if (purchase.a().equals("unlock0"))
			{
				if (!purchase.e()) 						
				{
					AcknowledgePurchaseParams ackParams = AcknowledgePurchaseParams.c().a(purchase.b()).a();
					billingClient.acknowledgePurchase(ackParams, acknowledgeListener);
					// This is the same expression that checkUnlockOwned sends for an owned unlock:
					// the random factor times the sum of two parsed values, passed through
					// decodeWithSecondary.
					gameListener.onUnlockStatus(decodeWithSecondary(String.valueOf((random.nextInt(1000)+1000)*(Integer.parseInt(encodeWithPrimary("7769639f0a5cbf08")) + Integer.parseInt(encodeWithSecondary("551bb908274e737c"))))));
				}
			}
		}
		else if (purchase.c() == 2) Toast.makeText(this, "Purchase pending", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * decodeWithPrimary and encodeWithPrimary use decryptor, while the two Secondary helpers use
	 * encryptor. The decode helpers call encrypt and the encode helpers call decrypt. On any of
	 * the three caught exceptions, each helper prints the stack trace and returns its input
	 * unchanged.
	 */
	private String decodeWithPrimary(String input)
	{
		try {
			return decryptor.encrypt(input);
		} catch (CipherException ex) {
			ex.printStackTrace();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		} catch (CipherStateException ex) {
			ex.printStackTrace();
		}
		return input;
	}
	
	private String decodeWithSecondary(String input)
	{
		try {
			return encryptor.encrypt(input);
		} catch (CipherException ex) {
			ex.printStackTrace();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		} catch (CipherStateException ex) {
			ex.printStackTrace();
		}
		return input;
	}
	
	private String encodeWithPrimary(String input)
	{
		try {
			return decryptor.decrypt(input);
		} catch (CipherException ex) {
			ex.printStackTrace();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		} catch (CipherStateException ex) {
			ex.printStackTrace();
		}
		
		return input;
	}
	
	private String encodeWithSecondary(String input)
	{
		try {
			return encryptor.decrypt(input);
		} catch (CipherException ex) {
			ex.printStackTrace();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		} catch (CipherStateException ex) {
			ex.printStackTrace();
		}
		
		return input;
	}
	
	/**
	 * Uses a single private file, "bubla". A save overwrites it with the bytes of data in the
	 * platform default charset. A load rebuilds the string one byte per char, so multi-byte
	 * characters are not reassembled.
	 */
	@Override
	public void saveOrLoadData(String data, Boolean save)
	{
		String inputString="";
		try
		{
			if (save)
			{
				FileOutputStream out=openFileOutput("bubla",MODE_PRIVATE);
				out.write(data.getBytes());
				out.close();
			}
			else
				{
					FileInputStream in=openFileInput("bubla");
					int c;
					// read() returns -1 only at end of file. Any exception, such as a missing file
					// on the first load, is swallowed and leaves inputString empty.
					while( (c = in.read()) != -1){
						inputString=inputString+(char)c;
					}
					in.close();
				}
			
		}
		catch (Exception e){}
		
		// A save never fills inputString, so only a load of a non-empty file reaches onLoadedData.
		if (!inputString.equals("")) gameListener.onLoadedData(inputString);
	}

	@Override
	public void setListener(GameListener listener)
	{
		gameListener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the activity is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		activity = this;
		encryptor = new ByteLoader();
		
		PurchasesUpdatedListener listener = new PurchasesUpdatedListener()
		{
			@Override
			public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) 
			{	
				// Each purchase in the batch goes through handlePurchase; a cancelled flow leads
				// to no action.
				if (result.a() == BillingClient.BillingResponseCode.OK && purchases != null)
				{
					for (Purchase purchase : purchases) handlePurchase(purchase);
				}
				else if (result.a() == BillingClient.BillingResponseCode.USER_CANCELED) result.a();
			}
		};
		
		decryptor = new ByteLoader();
		StringDecoder decoder = new StringDecoder();
		
		// The listener set here receives the results of every launchBillingFlow call made by
		// startCreditPurchase and restoreUnlock.
		billingClient = BillingClient.newBuilder(this).setListener(listener).a().b();
		
		// The setup result is not acted on; later queries go ahead without checking the
		// connection.
		billingClient.startConnection(new BillingClientStateListener() 
		{
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) 
			{
				if (billingResult.a() ==  BillingClient.BillingResponseCode.OK) {}
			}
			
			@Override
			public void a() 
			{
				
			}
		});
		
		// Both response listeners ignore their results, because the game is already told in
		// handlePurchase when the request is sent.
		acknowledgeListener = new AcknowledgePurchaseResponseListener()													
		{
			@Override
			public void onAcknowledgePurchaseResponse(BillingResult billingResult) {}
		};
		
		consumeListener = new ConsumeResponseListener()														
		{
			@Override
			public void onConsumeResponse(BillingResult billingResult, String outToken) {}
		};
		
		// Decoded bytes that key decryptor; it must be loaded before any helper that uses it runs.
		byte[] buffer = decoder.decode("6d2w8h1xvf5w687gh2vc0sqf4s5fw8ec1zx1p654a30r1y7l");
		decryptor.load(buffer);
		
		random = new Random();
		
		// Every SkuDetails query requests both ids, and the callbacks tell the responses apart by
		// id, not by list order.
		productIds = new ArrayList<>();
		productIds.add("purchase500credit");
		productIds.add("unlock0");
		
		videoReady = false;
		videoLoading = false;
		showVideoWhenReady = false;
		
		byte[] buffer2 = decoder.decode("5fq6er81vbls53bp80xcvg56ds8g4ba3h6k8s2wf");
		
		MobileAds.initialize(this);
		
		rewardedShowCallback = new RewardedAdCallback()
		{	
			@Override
			public void onRewardedAdClosed() 
			{
				// Closing an ad starts the next load, which also sets videoReady back to false.
				loadRewardedAd();
			}
			
			@Override
			public void onRewardedAdFailedToShow(AdError adError) 
			{
				showToast("VideoAd failed to display");
			}
			
			@Override
			public void onUserEarnedReward(RewardItem reward) 
			{
				showToast("REWARD: +10 CREDIT");
				
				// The reward value is built the same way as the credit purchase value but from a
				// different fixed input. The toast is shown first.
				gameListener.onRewardCredits(decodeWithPrimary(String.valueOf((random.nextInt(1000)+1000)*Integer.parseInt(encodeWithSecondary("4b630e5d23b7318c")))));
			}

			@Override
			public void onRewardedAdOpened() 
			{
			}
		};
		
		rewardedLoadCallback = new RewardedAdLoadCallback()
		{	
			@Override
			public void onRewardedAdFailedToLoad(LoadAdError error) 
			{
				// Only videoLoading is cleared, so videoReady stays false and the next
				// isVideoReady call may start a fresh load.
				videoLoading = false;
				
				if (showVideoWhenReady) showToast("VideoAd failed to load");
			}	
			
			@Override
			public void onRewardedAdLoaded() 
			{
				videoLoading = false;
				videoReady = true;
				
				// The flag is cleared after showing, so later loads, such as the one after the ad
				// closes, do not show on their own.
				if (showVideoWhenReady) 
				{
					rewardedAd.show(activity, rewardedShowCallback);
					gameListener.onRewardVideoShown();
					showVideoWhenReady = false;
				}
			}
		};
		
		loadRewardedAd();
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
		
		interstitialAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdClosed() 
			{
				// Reports the levels stored by showInterstitial, then loads the next ad.
				gameListener.onInterstitialClosed(pendingStartLevel, pendingChosenLevel);
				loadInterstitial();
			}
		});
		
		interstitialAd.loadAd(new AdRequest.Builder().build());

		// The refresh rate of the default display is passed to the game, and the accelerometer is
		// turned off.
		AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();
		
		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		
		configuration.useAccelerometer = false;
		// encryptor is loaded here, before initialize hands control to GameApplication.
		encryptor.load(buffer2);
		
		// This runs last so that the billing client, the loaders, the ads and the listeners all
		// exist before the game can call in.
		initialize(new GameApplication(display.getRefreshRate(), this),configuration);
	}


	@Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
  public void onPause() {
        super.onPause();
    }
    @Override
  public void onResume() {
        super.onResume();
    }

	@Override
	public void showRewardedVideo() 
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				// Unlike showInterstitial, no callback reaches the game when no ad is loaded.
				if (rewardedAd.isLoaded()) rewardedAd.show(activity, rewardedShowCallback);
			}
		});
	}
  
  	/**
  	 * Blocks the calling thread until the ping process exits. Returns true only for exit code 0;
  	 * an IOException or interruption gives false.
  	 */
  	@Override
	public boolean isOnline() 
	{
		Runtime runtime = Runtime.getRuntime();
		try {
			// The command can be replaced through the system property "board.ping"; by default it
			// sends a single ping.
			Process ipProcess = runtime.exec(System.getProperty("board.ping", "/system/bin/ping -c 1 8.8.8.8"));		
			int     exitValue = ipProcess.waitFor();
			
			return (exitValue == 0);                
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		
		return false;
	}

	/**
	 * Hands the address to whichever app handles ACTION_VIEW.
	 */
	@Override
	public void openWebsite() 
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://studio.example/")));
		
	}

	/**
	 * Returns videoReady as it is at call time. If no ad is ready and the ping succeeds, the ad is
	 * set to show by itself once loaded, so a first call returns false and the video then appears
	 * without another call.
	 */
	@Override
	public boolean isVideoReady() 
	{
		if (!videoReady && isOnline())
		{
			// The flag is set inside the runnable, before loadRewardedAd, so its "Loading" toast
			// shows. If a load is already running, setting the flag alone makes that load's
			// callback show the ad.
			if (!videoLoading) runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					showVideoWhenReady = true;
					loadRewardedAd();
				}		
			});
			else showVideoWhenReady = true;
		}
		return videoReady;
	}
	
	/**
	 * Uses the same query as startCreditPurchase but launches the flow for "unlock0" and leaves
	 * purchaseType unchanged; the result reaches the unlock branch of handlePurchase.
	 */
	@Override
	public void restoreUnlock()
	{
		SkuDetailsParams.Builder params = SkuDetailsParams.c();
		params.setSkusList(productIds).setType(BillingClient.SkuType.INAPP);
		billingClient.querySkuDetailsAsync(params.a(), new SkuDetailsResponseListener()		
		{
			@Override
			public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> detailsList) 
			{
				if (result.a() == 0 && detailsList != null)
				{
					for (SkuDetails sku : detailsList)
					{
						if (sku.a().equals("unlock0")) 
						{
							BillingFlowParams flowParams = BillingFlowParams.j().setSkuDetails(sku).a();
							billingClient.launchBillingFlow(activity, flowParams);
						}
					}
				}
			}
		});
	}
  
    @Override
	public void refreshPrices() 
	{
		SkuDetailsParams.Builder params = SkuDetailsParams.c();
		params.setSkusList(productIds).setType(BillingClient.SkuType.INAPP);
		billingClient.querySkuDetailsAsync(params.a(), new SkuDetailsResponseListener()		
		{
			@Override
			public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> detailsList) 
			{
				// Unlike the purchase queries, this checks only for a null list and ignores the
				// result code.
				if (detailsList != null)
				{
					for (SkuDetails sku : detailsList)
					{
						if (sku.a().equals("purchase500credit")) 
						{
							gameListener.onCreditPriceText(sku.d());
							// c() is divided by 1000000f, so 1990000 is sent as "1.99". The text
							// from d() is forwarded to the game unchanged.
							float f = sku.c()/1000000f;
							gameListener.onPriceUpdated(String.valueOf(f));
						}
						else if (sku.a().equals("unlock0"))
						{
							float f = sku.c()/1000000f;
							gameListener.onUnlockPriceUpdated(String.valueOf(f));
						}
					}
				}
			}
		});
	}
	
	@Override
	public void checkUnlockOwned() 
	{
		// This is a synchronous call, so the answer is sent to the game before this method
		// returns.
		Purchase.PurchasesResult result = billingClient.a(BillingClient.SkuType.INAPP);
		boolean unlockImageSet = false;
		
		List<Purchase> purchaseList = result.a();

		if (purchaseList != null)
		{
			for (int i = 0; i < purchaseList.size(); i ++)
			{
				// Each matching entry whose e() is true sends the unlock value, so duplicate
				// entries would send it more than once. A null or non-matching list falls through
				// to the fixed value below.
				if (purchaseList.get(i).a().equals("unlock0") && purchaseList.get(i).e()) 
				{
					gameListener.onUnlockStatus(decodeWithSecondary(String.valueOf((random.nextInt(1000)+1000)*(Integer.parseInt(encodeWithPrimary("7769639f0a5cbf08")) + Integer.parseInt(encodeWithSecondary("551bb908274e737c"))))));
					unlockImageSet = true;
				}
			}
		}
		
		// Fixed value for the game when the unlock is not owned
		if (!unlockImageSet) gameListener.onUnlockStatus("ebc424541d76e056");
	}
}
