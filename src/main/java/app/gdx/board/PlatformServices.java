/*
 * Requests the game makes of the platform: purchases, price and ownership queries, ads,
 * connectivity, website and storage. Results of the asynchronous ones return through the listener
 * given to setListener.
 */
package app.gdx.board;

public interface PlatformServices 
{
	public void startCreditPurchase(char c);
	public void checkUnlockOwned();
	public void refreshPrices();
	public void restoreUnlock();
	public boolean isVideoReady();
	public void showRewardedVideo();
	public void showInterstitial(int startLevel, int chosenLevel);
	public boolean isOnline();
	public void openWebsite();
	public void saveOrLoadData(String data, Boolean save);
	public void setListener(GameListener listener);
}
