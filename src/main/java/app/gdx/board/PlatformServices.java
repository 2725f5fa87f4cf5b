package app.gdx.board;

public interface PlatformServices 
{
	public void startCreditPurchase(char c);
	public void checkUnlockOwned();
	public void refreshPrices();
	public void restoreUnlock();
	public boolean isVideoReady();
	public void showRewardedVideo();
	public void showInterstitial(int value1, int value2);
	public boolean isOnline();
	public void openWebsite();
	public void saveOrLoadData(String data, Boolean b);
	public void setListener(GameListener gl);
}
