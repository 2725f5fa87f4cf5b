package app.gdx.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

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
		return get(game(), menu().planeMode ? "planeModeBattle" : "shipModeBattle");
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

	/** Writes a saved game into slot s as the menu writes one, through the menu's own encrypt helpers:
	 *  the design records, the credits (both copies) and the level progress. */
	Screens save(char s, String design, int credits, int level)
	{
		Preferences prefs = Gdx.app.getPreferences("prefs");
		prefs.putLong("cas" + s, 1L);
		prefs.putString("a%8b" + s, menuCipher("encrypt", design));
		prefs.putString("%l;o|" + s, menuCipher("encrypt3", menuCipher("encrypt", String.valueOf(credits))));
		prefs.putString("02?/i" + s, menuCipher("encrypt2", menuCipher("encrypt", menuCipher("encrypt3", String.valueOf(credits)))));
		prefs.putString("8|*+x" + s, menuCipher("encrypt", String.valueOf(level)));
		prefs.flush();
		return this;
	}

	/** One of the menu's own cipher helpers (encrypt, decrypt, encrypt2, decrypt2, encrypt3, decrypt3 ...). */
	String menuCipher(String helper, String value)
	{
		return call(menu(), helper, value);
	}

	@SuppressWarnings("unchecked")
	static <V> V call(Object owner, String name, Object... args)
	{
		for (Method method : owner.getClass().getDeclaredMethods())
		{
			if (method.getName().equals(name) && method.getParameterCount() == args.length)
			{
				try
				{
					method.setAccessible(true);
					return (V) method.invoke(owner, args);
				}
				catch (ReflectiveOperationException e)
				{
					throw new IllegalStateException(e);
				}
			}
		}
		throw new IllegalArgumentException(name);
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
