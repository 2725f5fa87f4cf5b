package app.gdx.board;

public interface GameListener
{
	public void onRewardCredits(String s);
	public void onCreditPriceText(String s);
	public void onInterstitialClosed(int value1, int value2);
	public void onPriceUpdated(String s);
	public void onUnlockStatus(String s);
	public void onPurchase(String s, char c);
	public void onRewardVideoShown();
	public void onLoadedData(String s);
	public void onUnlockPriceUpdated(String s);
}
