/*
 * Callbacks through which the platform layer hands the game its results: encoded purchase and
 * reward values, price texts, interstitial completion with levels, and saved data.
 */
package app.gdx.board;

public interface GameListener
{
	public void onRewardCredits(String s);
	public void onCreditPriceText(String text);
	public void onInterstitialClosed(int startLevel, int chosenLevel);
	public void onPriceUpdated(String price);
	public void onUnlockStatus(String s);
	public void onPurchase(String s, char c);
	public void onRewardVideoShown();
	public void onLoadedData(String data);
	public void onUnlockPriceUpdated(String price);
}
