package app.gdx.board;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import java.lang.reflect.Field;

/** Reads the running game's screens as the user sees them, and taps their sprites through the host. */
class Screens
{
	final GameHost<AndroidLauncher> host;

	Screens()
	{
		host = new GameHost<>(AndroidLauncher.class);
		host.frames(2);
	}

	GameApplication game()
	{
		return (GameApplication) host.activity.getApplicationListener();
	}

	BoardScreen menu()
	{
		return get(game(), "menuScreen");
	}

	BattleScene battle()
	{
		return get(game(), menu().controlsFlipped ? "gameScreen" : "loadingScreen");
	}

	char menuState()
	{
		return this.<Character>get(menu(), "state");
	}

	/** Taps the centre of the menu's button i, then lets the next frame act on it. */
	Screens tapMenu(int i)
	{
		Sprite[] buttons = get(menu(), "buttons");
		return tap(menu().viewport, buttons[i]);
	}

	Screens tap(com.badlogic.gdx.utils.viewport.Viewport viewport, Sprite sprite)
	{
		Vector2 p = viewport.project(new Vector2(sprite.getX() + sprite.getWidth() / 2, sprite.getY() + sprite.getHeight() / 2));
		host.tap(p.x, GameHost.HEIGHT - p.y);
		host.frames(1);
		return this;
	}

	@SuppressWarnings("unchecked")
	static <V> V get(Object owner, String name)
	{
		try
		{
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (V) field.get(owner);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	static void set(Object owner, String name, Object value)
	{
		try
		{
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(owner, value);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
