package app.gdx.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The battle (job 7), entered as the platform enters it: the menu's interstitial closes with the level. */
@RunWith(RobolectricTestRunner.class)
public class BattleTest
{
	/** Saved out of order: cannon 03, cockpit 00, engines 01 and 02, missiles 04, rocket pod 05. */
	static final String DESIGN = "04022102203" + "02020102200" + "00021102201" + "00041102202" + "02043102204" + "0200a102205";

	/** Saves the design into slot '0' (the launch slot), picks ship or plane mode as the options store it,
	 *  and lets the platform close an interstitial with the level (no ad loads): the menu starts the battle. */
	static Screens battle(boolean planeMode, String design, int level)
	{
		return battle(planeMode, design, level, level);
	}

	/** As above; {@code next} is the interstitial's second value, the level a restart or the demo's end begins. */
	static Screens battle(boolean planeMode, String design, int level, int next)
	{
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean("$4kp0", planeMode).commit();
		Screens screens = new Screens().save('0', design, 100, next);
		// The battle's AI draws from its Random: a fixed seed makes every run the same.
		Screens.set(screens.battle(), "random", new Random(Long.getLong("seed", 1)));
		((AndroidLauncher) screens.host.activity).showInterstitial(level, next);
		screens.host.frames(2);
		return screens;
	}

	/** Screen pixel of the point (fx, fy) of button i, as fractions of its width and height. */
	static Vector2 at(Screens screens, int i, float fx, float fy)
	{
		Sprite sprite = Screens.<Sprite[]>get(screens.battle(), "buttons")[i];
		Vector2 p = screens.battle().viewport.project(new Vector2(sprite.getX() + sprite.getWidth() * fx, sprite.getY() + sprite.getHeight() * fy));
		return new Vector2(p.x, GameHost.HEIGHT - p.y);
	}

	static void tap(Screens screens, int i, float fx, float fy)
	{
		Vector2 p = at(screens, i, fx, fy);
		screens.host.tap(p.x, p.y);
	}

	static <V> V get(Screens screens, String name)
	{
		return Screens.get(screens.battle(), name);
	}

	static Body ship(Screens screens, int i)
	{
		return BattleTest.<List<Body>>get(screens, "shipBodies").get(i);
	}

	@Test
	public void shipModeBuildsTheSavedDesign()
	{
		Screens screens = battle(false, DESIGN, 20);
		assertEquals(1, (int) Screens.get(screens.game(), "screenState"));
		assertSame(Screens.get(screens.game(), "shipModeBattle"), Gdx.input.getInputProcessor());
		assertEquals("CREDIT: 100", get(screens, "creditsText"));
		Body player = ship(screens, 0);
		assertEquals("ba00", player.getUserData());
		assertEquals(DESIGN.length() / 11, player.getFixtureList().size);
		// Fixture n is the record whose order field is n, and covers its cells at 20/30 body units a cell.
		for (int r = 0; r < DESIGN.length() / 11; r++)
		{
			String record = DESIGN.substring(r * 11, r * 11 + 11);
			PolygonShape box = (PolygonShape) player.getFixtureList().get(Integer.parseInt(record.substring(9))).getShape();
			Vector2 low = new Vector2(), high = new Vector2();
			box.getVertex(0, low);
			box.getVertex(2, high);
			assertEquals(Integer.parseInt(record.substring(0, 2)) * 2 / 3f, low.x, 1e-4);
			assertEquals(Integer.parseInt(record.substring(2, 4)) * 2 / 3f, low.y, 1e-4);
			assertEquals((Integer.parseInt(record.substring(0, 2)) + record.charAt(7) - '0') * 2 / 3f, high.x, 1e-4);
			assertEquals((Integer.parseInt(record.substring(2, 4)) + record.charAt(8) - '0') * 2 / 3f, high.y, 1e-4);
			assertEquals(record.charAt(4), (char) BattleTest.<List<List<Character>>>get(screens, "slotTypes").get(0).get(Integer.parseInt(record.substring(9))));
		}
	}

	@Test
	public void planeModeSteersWithThePad()
	{
		Screens screens = battle(true, DESIGN, 1);
		assertSame(Screens.get(screens.game(), "planeModeBattle"), Gdx.input.getInputProcessor());
		List<Integer> steer = get(screens, "steerCommands");
		// The left third turns one way and the right third the other; lifting off-centre stops the turn.
		Vector2 left = at(screens, 3, 1 / 6f, 0.5f);
		screens.host.touchDown(left.x, left.y).frames(1);
		assertEquals(2, (int) steer.get(0));
		float turnLeft = ship(screens, 0).getAngularVelocity();
		screens.host.touchUp(left.x, left.y);
		assertEquals(0, (int) steer.get(0));
		assertEquals(0f, ship(screens, 0).getAngularVelocity(), 0f);
		Vector2 right = at(screens, 3, 5 / 6f, 0.5f);
		screens.host.touchDown(right.x, right.y).frames(1);
		assertEquals(1, (int) steer.get(0));
		assertTrue(turnLeft * ship(screens, 0).getAngularVelocity() < 0);
		screens.host.touchUp(right.x, right.y);
		// The top third thrusts ahead (the ship faces +x), the bottom third reverses, the centre brakes.
		float x = ship(screens, 0).getPosition().x;
		Vector2 top = at(screens, 3, 0.5f, 5 / 6f);
		screens.host.touchDown(top.x, top.y).frames(30);
		assertEquals(3, (int) steer.get(0));
		assertTrue(ship(screens, 0).getPosition().x > x);
		screens.host.touchUp(top.x, top.y);
		Vector2 bottom = at(screens, 3, 0.5f, 1 / 6f);
		screens.host.touchDown(bottom.x, bottom.y);
		assertEquals(4, (int) steer.get(0));
		screens.host.touchUp(bottom.x, bottom.y);
		Vector2 centre = at(screens, 3, 0.5f, 0.5f);
		screens.host.touchDown(centre.x, centre.y);
		assertEquals(5, (int) steer.get(0));
		screens.host.touchUp(centre.x, centre.y);
		assertEquals(5, (int) steer.get(0));
	}

	/** Turns ship 0 with the pad until the line from its point {@code from} (body coordinates) passes within a
	 *  degree of the target point (or the target is gone, or the level is won), then lets go. */
	static void aim(Screens screens, Vector2 from, Supplier<Vector2> target)
	{
		Vector2 left = at(screens, 3, 1 / 6f, 0.5f), right = at(screens, 3, 5 / 6f, 0.5f), side = null;
		for (int i = 0; i < 900; i++)
		{
			if (BattleTest.<Boolean>get(screens, "victorious")) break;
			Body player = ship(screens, 0);
			Vector2 point = target.get();
			if (point == null) break;
			float off = new Vector2(1, 0).rotateRad(player.getAngle()).angleDeg(point.sub(player.getWorldPoint(from)));
			off = off > 180 ? off - 360 : off;
			if (Math.abs(off) < 1) break;
			// The left third turns the ship clockwise.
			Vector2 next = off > 0 ? right : left;
			if (next != side)
			{
				if (side != null) screens.host.touchUp(side.x, side.y);
				screens.host.touchDown(next.x, next.y);
				side = next;
			}
			else screens.host.frames(1);
		}
		if (side != null) screens.host.touchUp(side.x, side.y);
	}

	/** The selected ship's centre, null once none is selected. */
	static Supplier<Vector2> selected(Screens screens)
	{
		return () ->
		{
			List<Integer> targets = get(screens, "targetIndices");
			return targets.isEmpty() ? null : ship(screens, targets.get(BattleTest.<Integer>get(screens, "selectedTarget"))).getWorldCenter();
		};
	}

	static float health(Screens screens, int ship)
	{
		float sum = 0;
		for (float h : BattleTest.<List<List<Float>>>get(screens, "moduleHealth").get(ship)) sum += h;
		return sum;
	}

	@Test
	public void targetCyclingThenCannonsAndLaserFireByThemselves()
	{
		// Level 5: two opponents that do not move; a cannon (slot 3) and a laser (slot 4).
		Screens screens = battle(false, "02020102200" + "00021102201" + "00041102202" + "04022102203" + "04046104404", 5);
		screens.host.frames(12);
		List<Integer> targets = get(screens, "targetIndices");
		assertEquals(2, targets.size());
		tap(screens, 6, 0.5f, 0.5f);
		assertEquals(1, (int) BattleTest.<Integer>get(screens, "selectedTarget"));
		tap(screens, 6, 0.5f, 0.5f);
		assertEquals(0, (int) BattleTest.<Integer>get(screens, "selectedTarget"));
		int enemy = targets.get(0);
		float before = health(screens, enemy);
		aim(screens, BattleTest.<List<List<Vector2[]>>>get(screens, "slotPoints").get(0).get(BattleTest.<Integer>get(screens, "autoFireSlot"))[0], selected(screens));
		for (int i = 0; i < 60 && BattleTest.<List<Integer>>get(screens, "firingLasers").isEmpty(); i++) screens.host.frames(1);
		assertEquals(1, (int) BattleTest.<List<List<Integer>>>get(screens, "fireFlags").get(0).get(3));
		assertEquals(1, BattleTest.<List<Integer>>get(screens, "firingLasers").size());
		screens.host.frames(20);
		assertTrue(health(screens, enemy) < before);
	}

	static int launched(Screens screens, String tag)
	{
		int n = 0;
		for (Body body : BattleTest.<List<Body>>get(screens, "projectiles")) if (tag.equals(body.getUserData())) n++;
		return n;
	}

	@Test
	public void missilesAndRocketsFireFromTheButtonHalves()
	{
		Screens screens = battle(false, DESIGN, 20);
		List<Integer> ammo = get(screens, "missileAmmo");
		Vector2 pod = BattleTest.<List<List<Vector2[]>>>get(screens, "slotPoints").get(0).get(5)[1];
		assertEquals(3, (int) ammo.get(0));
		assertEquals(6f, pod.y, 0f);
		tap(screens, 5, 0.25f, 0.5f);
		assertEquals(1, launched(screens, "db1"));
		assertEquals(2, (int) ammo.get(0));
		// One guided missile at a time: the left half does nothing while it flies.
		tap(screens, 5, 0.25f, 0.5f);
		assertEquals(2, (int) ammo.get(0));
		tap(screens, 5, 0.75f, 0.5f);
		assertEquals(1, launched(screens, "dd1"));
		assertEquals(5f, pod.y, 0f);
	}

	@Test
	public void pauseStopsTheWorld()
	{
		Screens screens = battle(true, DESIGN, 1);
		Vector2 top = at(screens, 3, 0.5f, 5 / 6f);
		screens.host.touchDown(top.x, top.y).frames(30).touchUp(top.x, top.y);
		tap(screens, 7, 0.5f, 0.5f);
		assertTrue(BattleTest.<Boolean>get(screens, "paused"));
		Vector2 held = ship(screens, 0).getPosition().cpy();
		screens.host.frames(30);
		assertEquals(held, ship(screens, 0).getPosition());
		tap(screens, 7, 0.5f, 0.5f);
		assertTrue(!BattleTest.<Boolean>get(screens, "paused"));
		screens.host.frames(5);
		assertNotEquals(held, ship(screens, 0).getPosition());
	}

	@Test
	public void menuRestartsTheLevelThenQuitsToTheMainMenu()
	{
		Screens screens = battle(false, DESIGN, 20);
		Object world = get(screens, "world");
		tap(screens, 4, 0.5f, 0.5f);
		assertTrue(BattleTest.<Boolean>get(screens, "menuVisible"));
		tap(screens, 8, 0.5f, 0.5f);
		assertEquals(1, (int) Screens.get(screens.game(), "screenState"));
		assertNotEquals(world, get(screens, "world"));
		assertEquals(20, (int) BattleTest.<Integer>get(screens, "level"));
		assertEquals(5, BattleTest.<List<Body>>get(screens, "shipBodies").size());
		tap(screens, 4, 0.5f, 0.5f);
		tap(screens, 1, 0.5f, 0.5f);
		assertEquals(0, (int) Screens.get(screens.game(), "screenState"));
		assertEquals('a', screens.menuState());
	}

	@Test
	public void freePlayStartsDockedAtTheStationWhileEnemiesEngage()
	{
		Screens screens = battle(false, DESIGN, 11);
		assertEquals(List.of('a', 'a', 'b', 'b', 'b', 'b'), get(screens, "shipTeams"));
		assertEquals(List.of(false, true, false, false, false, false), get(screens, "isStation"));
		assertTrue(ship(screens, 0).getWorldCenter().dst(ship(screens, 1).getWorldCenter()) < 10);
		float before = health(screens, 0);
		screens.host.frames(60);
		assertEquals(List.of(0, 0, 3, 3, 3, 3), get(screens, "aiStates"));
		assertTrue(health(screens, 0) < before);
		// Docked, but enemies are left: no victory.
		assertTrue(!BattleTest.<Boolean>get(screens, "victorious"));
	}

	@Test
	public void aShieldTakesTheHitsAndRecharges()
	{
		// A level-1 shield (slot 4) on the plain hull.
		Screens screens = battle(false, "02020102200" + "00021102201" + "00041102202" + "04022102203" + "00067104404", 20);
		List<Float> charge = get(screens, "shieldCharges");
		float full = charge.get(0);
		BattleLevelsTest.until(screens, 120, () -> charge.get(0) < full);
		float hit = charge.get(0);
		assertTrue(hit < full);
		BattleLevelsTest.until(screens, 300, () -> charge.get(0) > hit);
		assertTrue(charge.get(0) > hit);
	}

	@Test
	public void enemyFireSinksThePlayerAndTheLevelRestarts()
	{
		Screens screens = battle(false, DESIGN, 20);
		List<Boolean> sinking = get(screens, "sinking");
		BattleLevelsTest.until(screens, 600, () -> sinking.get(0));
		assertTrue(sinking.get(0));
		assertTrue(health(screens, 0) < 550); // of 550 whole
		BattleLevelsTest.until(screens, 600, () -> BattleTest.<Boolean>get(screens, "defeated"));
		assertEquals("TRY AGAIN", get(screens, "statusText"));
		Object world = get(screens, "world");
		BattleLevelsTest.until(screens, 200, () -> get(screens, "world") != world);
		assertEquals(1, (int) Screens.get(screens.game(), "screenState"));
		assertTrue(!BattleTest.<Boolean>get(screens, "defeated"));
		assertEquals('a', (char) BattleTest.<List<Character>>get(screens, "shipTeams").get(0));
	}

	@Test
	public void aLoneShipThatSinksStaysAWreckUntilTheLevelRestarts()
	{
		// Level 1 has no other ship; every part of the player's is destroyed at once.
		Screens screens = battle(false, DESIGN, 1);
		List<Float> parts = BattleTest.<List<List<Float>>>get(screens, "moduleHealth").get(0);
		for (int i = 0; i < parts.size(); i++) parts.set(i, -1f);
		Object world = get(screens, "world");
		BattleLevelsTest.until(screens, 300, () -> get(screens, "world") != world);
		assertNotSame(world, get(screens, "world"));
		assertEquals(1, (int) Screens.get(screens.game(), "screenState"));
		assertEquals(1, BattleTest.<List<Body>>get(screens, "shipBodies").size());
	}

	@Test
	public void pastTheMapEdgeAsteroidsComeAndHitTheShip()
	{
		Screens screens = battle(false, DESIGN, 1);
		Vector2 top = at(screens, 3, 0.5f, 5 / 6f);
		screens.host.touchDown(top.x, top.y);
		List<Body> asteroids = get(screens, "asteroidBodies");
		BattleLevelsTest.until(screens, 1500, () -> !asteroids.isEmpty());
		assertEquals("TURN BACK", get(screens, "statusText"));
		// The map is 300 units a side at 100 sprite pixels (30 a body unit) each.
		assertTrue(ship(screens, 0).getPosition().x * 30 / 100 > 300);
		float before = health(screens, 0);
		BattleLevelsTest.until(screens, 600, () -> health(screens, 0) < before);
		assertTrue(health(screens, 0) < before);
	}
}
