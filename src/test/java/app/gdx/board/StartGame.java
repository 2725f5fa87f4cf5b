package app.gdx.board;

import com.badlogic.gdx.Gdx;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command (not a test: surefire's default includes skip it):
 *  mvn -q test -Dtest=StartGame -Dframes=600 */
@RunWith(RobolectricTestRunner.class)
public class StartGame
{
	@Test
	public void start()
	{
		GameHost<AndroidLauncher> host = new GameHost<>(AndroidLauncher.class);
		System.out.println(host.activity.getApplicationListener().getClass().getSimpleName() + " created on a "
			+ Gdx.graphics.getWidth() + "x" + Gdx.graphics.getHeight() + " screen");
		host.frames(Integer.getInteger("frames", 600));
		System.out.println(host.framesRun + " frames ran");
	}
}
