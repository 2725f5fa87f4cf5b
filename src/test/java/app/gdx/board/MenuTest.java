package app.gdx.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main menu (jobs 1, 2) and the save data kept at start (job 9). Entering the hangar stops at a hidden
 *  value (BoardScreen.applyScreen 'e'), so every path into it ends in that NumberFormatException here. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	private static final String UNOWNED = "ebc424541d76e056";	// the launcher's answer when the unlock is not owned

	private static Preferences prefs()
	{
		return Gdx.app.getPreferences("prefs");
	}

	@Test
	public void startRegistersTheMenuWithThePlatform()
	{
		Screens screens = new Screens();
		AndroidLauncher launcher = (AndroidLauncher) screens.host.activity;
		assertSame(screens.menu(), Screens.get(launcher, "gameListener"));
		// no interstitial ever loads: the request hands the levels straight back to the game
		launcher.showInterstitial(-20, 12);
		assertEquals(-20, screens.menu().startLevel);
		assertEquals(12, screens.menu().chosenLevel);
		// one that is shown and then closed by the user hands back the same two values
		launcher.showInterstitial(-25, 13);
		Screens.<com.google.android.gms.ads.AdListener>get(Screens.get(launcher, "interstitialAd"), "adListener").onAdClosed();
		assertEquals(-25, screens.menu().startLevel);
		assertEquals(13, screens.menu().chosenLevel);
	}

	@Test
	public void newGameWritesItsDefaultsThenStopsEnteringTheHangar()
	{
		Screens screens = new Screens();
		screens.tapMenu(0);
		assertEquals('c', screens.menuState());
		assertTrue(Screens.<Boolean>get(screens.menu(), "tutorialActive"));
		NumberFormatException stop = assertThrows(NumberFormatException.class, () -> screens.tapMenu(0));
		assertTrue(stop.getMessage().contains("00f2d29daa520f57c99896d4e0d8564e4909b3a902665a89"));
		assertEquals('1', screens.menu().saveSuffix);
		assertNotEquals(0L, prefs().getLong("cas1"));
		assertEquals("8f24740f6178b4ee", prefs().getString("8|*+x1"));
		assertEquals("fe19379db395fcb8", prefs().getString("mc/2#"));
		assertTrue(screens.menu().planeMode);
	}

	@Test
	public void aUsedSlotIsOverwrittenOnlyAfterConfirmingAndWhenAllAreUsed()
	{
		Screens screens = new Screens().save('2', "0000011022000", 70, 12);
		String level2 = prefs().getString("8|*+x2");
		screens.tapMenu(0);
		assertEquals('b', screens.menuState());
		screens.tapMenu(2);
		assertEquals('a', screens.menuState());
		screens.tapMenu(0).tapMenu(1);
		assertEquals('c', screens.menuState());
		screens.tapMenu(1);
		assertEquals("SLOT ALREADY USED!", Screens.get(screens.menu(), "message"));
		assertEquals(level2, prefs().getString("8|*+x2"));
		screens.tapMenu(3);
		assertEquals('a', screens.menuState());

		screens.save('1', "0000011022000", 10, 11).save('3', "0000011022000", 20, 13).tapMenu(0).tapMenu(1);
		assertThrows(NumberFormatException.class, () -> screens.tapMenu(1));
		assertEquals("8f24740f6178b4ee", prefs().getString("8|*+x2"));
	}

	@Test
	public void continueReadsTheSavedSlotThenStopsAtTheFullVersionCheck()
	{
		Screens screens = new Screens().save('2', "0000011022000", 70, 12);
		screens.tapMenu(1).tapMenu(0);
		assertEquals('d', screens.menuState());
		screens.tapMenu(3);
		assertEquals('a', screens.menuState());
		screens.tapMenu(1);
		NumberFormatException stop = assertThrows(NumberFormatException.class, () -> screens.tapMenu(1));
		assertTrue(stop.getMessage().contains(UNOWNED));
		assertEquals('2', screens.menu().saveSuffix);
		assertEquals(70, (int) Screens.get(screens.menu(), "credits"));
		assertEquals(12, (int) Screens.get(screens.menu(), "unlockedLevel"));
	}

	@Test
	public void onlineStartRecordsTheLaunchTimeAndTheUnlockStatus()
	{
		long before = System.currentTimeMillis();
		Screens screens = new Screens();
		long time = Long.parseLong(screens.menuCipher("decrypt", prefs().getString("];$ac1")));
		assertTrue(before <= time && time <= System.currentTimeMillis());
		assertEquals(UNOWNED, prefs().getString("p5[1c"));
		assertEquals(UNOWNED + "9qf", prefs().getString("al,49"));
		assertEquals("1r" + UNOWNED, prefs().getString("p9z/2"));
		assertFalse(screens.host.activity.getFileStreamPath("bubla").exists());
		// prices were asked for; the store lists none, so the labels keep their defaults
		assertTrue(Screens.<Boolean>get(screens.menu(), "pricesRequested"));
		assertEquals("-", Screens.get(screens.menu(), "creditPackPrice"));
		assertEquals("-", Screens.get(screens.menu(), "unlockPrice"));
		assertEquals("", Screens.get(screens.menu(), "priceCurrency"));
	}

	@Test
	public void offlineTheLaunchTimeGoesToTheSaveFileAndComesBackOnTheNextStart() throws Exception
	{
		String ping = System.getProperty("board.ping");
		System.setProperty("board.ping", "false");
		try
		{
			Screens screens = new Screens();
			long time = Long.parseLong(screens.menuCipher("decrypt", prefs().getString("];$ac1")));
			assertEquals(String.valueOf(time), new String(Files.readAllBytes(screens.host.activity.getFileStreamPath("bubla").toPath())));
			assertFalse(Screens.<Boolean>get(screens.menu(), "pricesRequested"));
			assertEquals("", prefs().getString("p5[1c"));

			// the recorded time no longer matches the file: onLoadedData resets the credits copy and the unlock;
			// it does not flush, so that lands with the menu's next flush (a new game's)
			String changed = screens.menuCipher("encrypt", String.valueOf(time + 1));
			prefs().putString("];$ac1", changed).flush();
			Screens next = new Screens();
			assertEquals(changed, prefs().getString("];$ac1"));
			next.tapMenu(0);
			assertThrows(NumberFormatException.class, () -> next.tapMenu(0));
			assertEquals("8aa69798fbb3ddaa13ffe7cd0733301ac74589d390c01b2fba0bffa04ee3db90b9ef3d9c344801efc65d4e13ef1f78cb7a6c0735ee3309ff", prefs().getString("02?/i0"));
		}
		finally
		{
			if (ping == null) System.clearProperty("board.ping");
			else System.setProperty("board.ping", ping);
		}
	}
}
