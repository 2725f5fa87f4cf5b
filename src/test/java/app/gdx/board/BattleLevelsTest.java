package app.gdx.board;

import static app.gdx.board.BattleTest.aim;
import static app.gdx.board.BattleTest.at;
import static app.gdx.board.BattleTest.battle;
import static app.gdx.board.BattleTest.get;
import static app.gdx.board.BattleTest.ship;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tutorial levels 1-5 and their win rules, the destroy-all level, the demo levels (job 8). */
@RunWith(RobolectricTestRunner.class)
public class BattleLevelsTest
{
	/** Level-6 cockpit (4x4), engines, three cannons (x 6, y 0, 2 and 4; the middle one slot 4) and laser, a level-3 shield. */
	static final String STRONG = "02026104400" + "00021602201" + "00041602202" + "06002602203" + "06022602204" + "06042602205" + "02067304406" + "06066604407";

	/** Fights until no enemy is left (or the level ends) or n frames have run: aims the middle cannon at the selected ship, closes in
	 *  or backs off when it took no damage meanwhile, and flies after an enemy when none is in reach. */
	static void fight(Screens screens, int n)
	{
		Vector2 cannon = BattleTest.<List<List<Vector2[]>>>get(screens, "slotPoints").get(0).get(4)[0];
		Vector2 bottom = at(screens, 3, 0.5f, 1 / 6f), top = at(screens, 3, 0.5f, 5 / 6f), centre = at(screens, 3, 0.5f, 0.5f);
		float last = 0;
		while (!BattleTest.<Boolean>get(screens, "victorious") && !BattleTest.<Boolean>get(screens, "defeated")
			&& BattleTest.<List<Character>>get(screens, "shipTeams").contains('b') && screens.host.framesRun < n)
		{
			List<Integer> targets = get(screens, "targetIndices");
			List<Character> teams = get(screens, "shipTeams");
			if (targets.size() > 0)
			{
				aim(screens, cannon, BattleTest.selected(screens));
				Vector2 enemy = BattleTest.selected(screens).get();
				float health = enemy == null ? 0 : BattleTest.health(screens, targets.get(BattleTest.<Integer>get(screens, "selectedTarget")));
				// No damage meanwhile: out of range, or so close that the shots collide with nothing.
				Vector2 move = enemy != null && enemy.dst(ship(screens, 0).getWorldCenter()) > 30 ? top : bottom;
				if (health == last) screens.host.touchDown(move.x, move.y).frames(20).touchUp(move.x, move.y);
				last = health;
			}
			else if (teams.lastIndexOf('b') > 0)
			{
				Body enemy = ship(screens, teams.lastIndexOf('b'));
				aim(screens, cannon, () -> enemy.getWorldCenter().cpy());
				screens.host.touchDown(top.x, top.y).frames(30).touchUp(top.x, top.y);
			}
			screens.host.touchDown(centre.x, centre.y).touchUp(centre.x, centre.y).frames(30);
		}
	}

	/** Runs frames until the condition holds, at most n. */
	static void until(Screens screens, int n, java.util.function.BooleanSupplier condition)
	{
		for (int i = 0; i < n && !condition.getAsBoolean(); i++) screens.host.frames(1);
	}

	@Test
	public void level1CollectingEveryItemWinsSavesAndReturnsToTheMenu()
	{
		Screens screens = battle(false, BattleTest.DESIGN, 1);
		List<Body> items = get(screens, "pickupBodies");
		assertEquals(3, items.size());
		Vector2 top = at(screens, 3, 0.5f, 5 / 6f), centre = at(screens, 3, 0.5f, 0.5f);
		while (items.size() > 0 && screens.host.framesRun < 5000)
		{
			Body item = items.get(0);
			int left = items.size();
			aim(screens, new Vector2(ship(screens, 0).getLocalCenter()), () -> item.getPosition().cpy());
			screens.host.touchDown(top.x, top.y);
			until(screens, 900, () -> items.size() < left);
			screens.host.touchUp(top.x, top.y).touchDown(centre.x, centre.y);
			until(screens, 300, () -> BattleTest.<List<Integer>>get(screens, "steerCommands").get(0) == 0);
			screens.host.touchUp(centre.x, centre.y);
		}
		assertEquals("VICTORY", get(screens, "statusText"));
		until(screens, 200, () -> (int) Screens.get(screens.game(), "screenState") == 0);
		// Saved through the menu's own layers; items in a tutorial pay nothing, so the credits are the 100 it began with.
		Preferences prefs = Gdx.app.getPreferences("prefs");
		assertEquals("100", screens.menuCipher("decrypt", screens.menuCipher("decrypt3", prefs.getString("%l;o|0"))));
		assertEquals("100", screens.menuCipher("decrypt3", screens.menuCipher("decrypt", screens.menuCipher("decrypt2", prefs.getString("02?/i0")))));
		assertEquals("2", screens.menuCipher("decrypt", prefs.getString("8|*+x0")));
		assertEquals('a', screens.menuState());
	}

	@Test
	public void level2IsWonByDestroyingEveryTarget()
	{
		// Three level-6 cannons (x 4, y 0, 2 and 4; the middle one slot 4), a rocket pod and a laser: pod and laser
		// probe take aim at the selected target, which here indexes the targets, not the ships.
		Screens screens = battle(true, "02020102200" + "00021102201" + "00041102202" + "04002602203" + "04022602204" + "04042602205"
			+ "0200a102206" + "06006104407", 2);
		List<Body> targets = get(screens, "targetBodies");
		assertEquals(3, targets.size());
		// The cannons shoot along the hull from their points; the selection picks the target.
		Vector2 cannon = BattleTest.<List<List<Vector2[]>>>get(screens, "slotPoints").get(0).get(4)[0];
		until(screens, 20, () -> BattleTest.<List<Integer>>get(screens, "targetIndices").size() == 3);
		while (targets.size() > 0 && screens.host.framesRun < 5000)
		{
			aim(screens, cannon, () -> targets.get(BattleTest.<List<Integer>>get(screens, "targetIndices").get(BattleTest.<Integer>get(screens, "selectedTarget"))).getPosition().cpy());
			screens.host.frames(30);
		}
		assertEquals("VICTORY", get(screens, "statusText"));
	}

	@Test
	public void level3IsWonWithMissiles()
	{
		// Cockpit, two engines and a level-6 missile launcher of three missiles, one for each target.
		Screens screens = battle(false, "02020102200" + "00021102201" + "00041102202" + "04023602203", 3);
		List<Body> targets = get(screens, "targetBodies");
		while (targets.size() > 0 && screens.host.framesRun < 3000)
		{
			if (!BattleTest.<Boolean>get(screens, "guidedMissileActive")) BattleTest.tap(screens, 5, 0.25f, 0.5f);
			screens.host.frames(10);
		}
		assertEquals("VICTORY", get(screens, "statusText"));
	}

	@Test
	public void level3IsLostFourSecondsWithoutMissilesThenRestarts()
	{
		Screens screens = battle(false, "02020102200" + "00021102201" + "00041102202", 3);
		screens.host.frames(230);
		assertTrue(!BattleTest.<Boolean>get(screens, "defeated"));
		screens.host.frames(20);
		assertTrue(BattleTest.<Boolean>get(screens, "defeated"));
		assertEquals("TRY AGAIN", get(screens, "statusText"));
		Object world = get(screens, "world");
		until(screens, 200, () -> get(screens, "world") != world);
		assertTrue(!BattleTest.<Boolean>get(screens, "defeated"));
		assertEquals(3, BattleTest.<List<Body>>get(screens, "targetBodies").size());
		assertEquals(1, (int) Screens.get(screens.game(), "screenState"));
	}

	/** An incoming enemy missile (category 256) is in flight. */
	static boolean threat(Screens screens)
	{
		for (Body shot : BattleTest.<List<Body>>get(screens, "projectiles")) if (shot.getFixtureList().first().getFilterData().categoryBits == 256) return true;
		return false;
	}

	@Test
	public void level4IsWonWhenEveryMissileIsSpentWithoutLosingAPart()
	{
		// Level-6 cockpit, engines and three rocket pods, a level-3 shield; the opponent has two launchers.
		Screens screens = battle(false, "02026104400" + "00021602201" + "00041602202" + "0600a602203" + "0602a602204" + "0604a602205" + "02067304406", 4);
		while (!BattleTest.<Boolean>get(screens, "victorious") && !BattleTest.<Boolean>get(screens, "defeated") && screens.host.framesRun < 4000)
		{
			if (threat(screens)) BattleTest.tap(screens, 5, 0.75f, 0.5f);
			screens.host.frames(10);
		}
		assertEquals(List.of(0, 0), get(screens, "missileAmmo"));
		assertEquals("VICTORY", get(screens, "statusText"));
	}

	@Test
	public void level5IsWonByDestroyingBothShipsAndOpensLevel11()
	{
		Screens screens = battle(false, STRONG, 5);
		fight(screens, 4000);
		assertTrue(BattleTest.<Boolean>get(screens, "victorious"));
		until(screens, 200, () -> (int) Screens.get(screens.game(), "screenState") == 0);
		assertEquals("11", screens.menuCipher("decrypt", Gdx.app.getPreferences("prefs").getString("8|*+x0")));
	}

	@Test
	public void level20IsWonByDestroyingEveryEnemyAndCollectingEveryPickup()
	{
		Screens screens = battle(false, STRONG, 20);
		fight(screens, 8000);
		assertEquals(java.util.Collections.singletonList('a'), get(screens, "shipTeams"));
		// the wrecks' loot still lies about: no win yet
		screens.host.frames(10);
		assertTrue(!BattleTest.<Boolean>get(screens, "victorious"));
		for (Body drop : BattleTest.<List<Body>>get(screens, "pickupBodies")) drop.setTransform(ship(screens, 0).getWorldCenter(), 0);
		until(screens, 10, () -> BattleTest.<Boolean>get(screens, "victorious"));
		assertTrue(BattleTest.<Boolean>get(screens, "victorious"));
		until(screens, 200, () -> (int) Screens.get(screens.game(), "screenState") == 0);
		Preferences prefs = Gdx.app.getPreferences("prefs");
		assertEquals("21", screens.menuCipher("decrypt", prefs.getString("8|*+x0")));
		assertEquals("12345", prefs.getString("ar8,)0"));
	}

	@Test
	public void aWreckDropsItsLootAsSuppliesAndGemsThatPayOnPickup()
	{
		Screens screens = battle(false, BattleTest.DESIGN, 20);
		// ship 1 is wrecked: the frame's removal drops its loot, 125000 + 10 a level
		BattleTest.<List<Integer>>get(screens, "destroyedShips").add(1);
		screens.host.frames(1);
		List<Body> drops = get(screens, "pickupBodies");
		List<String> names = new java.util.ArrayList<>();
		int gems = 0;
		for (Body drop : drops) names.add((String) drop.getUserData());
		assertEquals(java.util.Arrays.asList("f100000", "f20000", "f5000"), names.subList(0, 3));
		for (int i = 3; i < names.size(); i++) gems += Integer.parseInt(names.get(i).substring(1));
		assertEquals(200, gems);
		// gems collected by the player pay a tenth of their value in credits; the repair kit gives every
		// damaged slot a quarter of its max
		List<Float> health = BattleTest.<List<List<Float>>>get(screens, "moduleHealth").get(0);
		float max = BattleTest.<List<List<Float>>>get(screens, "moduleMaxHealth").get(0).get(0);
		health.set(0, max / 2);
		for (Body drop : drops.subList(2, drops.size())) drop.setTransform(ship(screens, 0).getWorldCenter(), 0);
		screens.host.frames(3);
		assertEquals("CREDIT: 120", get(screens, "creditsText"));
		assertEquals(max * 0.75f, health.get(0), 1e-3);
	}

	@Test
	public void level4IsLostWhenAPartIsLost()
	{
		Screens screens = battle(false, BattleTest.DESIGN, 4);
		until(screens, 900, () -> BattleTest.<Boolean>get(screens, "defeated"));
		assertTrue(BattleTest.<List<List<Boolean>>>get(screens, "moduleAlive").get(0).contains(false));
		assertEquals("TRY AGAIN", get(screens, "statusText"));
	}

	@Test
	public void demoMinus20RunsThirtyFiveSecondsThenTheLevel()
	{
		Screens screens = battle(false, STRONG, -20, 12);
		assertTrue(BattleTest.<Boolean>get(screens, "demoMode"));
		assertEquals("00020102200010013022010104130220202022302203", BattleTest.<List<String>>get(screens, "shipLayouts").get(1));
		// A ship lost is followed by a new formation.
		List<Body> ships = new java.util.ArrayList<>(BattleTest.<List<Body>>get(screens, "shipBodies"));
		until(screens, 35 * 60 - 5, () -> !ships.containsAll(BattleTest.<List<Body>>get(screens, "shipBodies")));
		assertTrue(!ships.containsAll(BattleTest.<List<Body>>get(screens, "shipBodies")));
		screens.host.frames(35 * 60 - 5 - screens.host.framesRun);
		assertEquals(-20, (int) BattleTest.<Integer>get(screens, "level"));
		screens.host.frames(10);
		assertEquals(12, (int) BattleTest.<Integer>get(screens, "level"));
		assertTrue(!BattleTest.<Boolean>get(screens, "demoMode"));
		assertEquals(1, (int) Screens.get(screens.game(), "screenState"));
	}

	@Test
	public void demoMinus25FliesItsOwnFormations()
	{
		Screens screens = battle(true, BattleTest.DESIGN, -25, 12);
		assertEquals("020015022000204150220102020202202000133022030003330220404012502205040325022060602b502207", BattleTest.<List<String>>get(screens, "shipLayouts").get(1));
	}
}
