/*
 * Starts the app through Screens and checks the main menu's answers to taps: it opens on state
 * 'a', continue either reports no saved games or moves to state 'd', and exit finishes the
 * activity.
 */
package app.gdx.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest
{
	@Test
	public void startShowsTheMainMenu()
	{
		Screens screens = new Screens();
		screens.host.frames(10);
		assertEquals('a', screens.menuState());
	}

	@Test
	public void continueWithNoSavedGameSaysSo()
	{
		Screens screens = new Screens();
		screens.tapMenu(1);
		assertEquals("YOU HAVE NO SAVED GAMES", Screens.get(screens.menu(), "message"));
		assertEquals('a', screens.menuState());
	}

	@Test
	public void continueListsTheSavedSlots()
	{
		Screens screens = new Screens().save('2', "0000011022000", 70, 12);
		screens.tapMenu(1);
		assertEquals('d', screens.menuState());
	}

	@Test
	public void exitEndsTheApp() throws Exception
	{
		Screens screens = new Screens();
		screens.tapMenu(2);
		assertTrue(screens.host.activity.isFinishing());
		// Exit only marks the activity finishing; finish() then takes it through pause and destroy
		// and rethrows any error raised in the GL-thread frames.
		screens.host.finish();
	}
}
