/*
 * Advances every ship of the battle by one step and puts its sprites on the batches. Steering
 * commands become engine states and turn rates, AI ships pick a state, and active modules fire
 * guns, missiles, rockets and hangar launches. Shields recharge, damaged modules are repainted or
 * destroyed, and sinking ships lose one module per interval. Nearly all state lives in parallel
 * lists indexed by ship, by module within a ship, or by a slot whose int[] entry records the
 * owning ship and module, so every add or remove must touch every list of its group together. Ship
 * 0 is handled apart: its launchers aim at other ships, its position drives the boundary warnings,
 * and losing its engines sets defeated.
 */
package app.gdx.board;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.BodyDef;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds the whole battle as fields that updateShips reads and writes in a fixed order each step.
 * Per-ship lists must all have the same length as shipBodies, and per-module lists the same length
 * as that ship's layout (shipLayouts length divided by 11). Module positions, types, levels and
 * sizes are parsed from those 11-character segments: chars 0-1 and 2-3 are the cell coordinates,
 * char 4 the type, char 5 the level digit, and chars 7 and 8 the width and height in cells.
 */
class BattleScene extends ApplicationAdapter implements InputProcessor {
    /**
     * Cleared when a hangar on ship 0 launches or when a hangar module of ship 0 is destroyed; it
     * is never set inside updateShips.
     */
    private boolean deckBusy;
    /**
     * Set when ship 0 launches a '3' missile and never cleared here. Once it is set, a '3' trigger
     * on ship 0 that finds no loaded slot resets every '3' state of ship 0.
     */
    private boolean firedThisTurn;
    /**
     * Reset to 0 each time defeated is set here.
     */
    private float elapsedTime;
    /**
     * Distance multiplier for the idle AI state: within engageRange * 50 of ship 0 a ship engages,
     * and within engageRange * 150 it starts moving.
     */
    private float engageRange;
    /**
     * Recomputed for ship 0 only, when one of its engines is destroyed. Each live '1' engine adds
     * 0.05 and each live '4' engine adds 0.15, and the total is capped at 0.6. A total of zero
     * means defeat.
     */
    private float enginePower;
    /**
     * Ship 0's hull sprite coordinates are divided by this before they are compared with the
     * 0..300, -10..310 and -100..400 bounds.
     */
    private float worldScale;
    /**
     * Both the enemy spawn timer and the idle AI's engage check do nothing until this reaches 10.
     */
    private int particleCount;
    /**
     * Main batch for hull, deck, turret, flame, flash and shield sprites. Every buffer repaint
     * stops it first and restarts it afterwards with mainCamera and viewport.
     */
    private com.badlogic.gdx.graphics.g2d.SpriteBatch batch;
    /**
     * Used only inside repaint brackets, to paint ship buffers and turret buffers.
     */
    private com.badlogic.gdx.graphics.g2d.SpriteBatch hullBatch;
    /**
     * Used only to repaint rocket launcher buffers.
     */
    private com.badlogic.gdx.graphics.g2d.SpriteBatch turretBatch;
    /**
     * Reset to 0 whenever targetIndex moves on to another ship.
     */
    private float aimTimer;
    /**
     * Gun shot sound. Its returned ids are kept in shotSoundIds so that shots close together can
     * reuse a running sound.
     */
    private com.badlogic.gdx.audio.Sound shotSound;
    /**
     * Played at 0.2 each time a station turret fires.
     */
    private com.badlogic.gdx.audio.Sound planeShotSound;
    private com.badlogic.gdx.audio.Sound missileSound;
    private com.badlogic.gdx.audio.Sound explosionSound1;
    /**
     * The three explosion sounds are picked at random, one per destroyed module.
     */
    private com.badlogic.gdx.audio.Sound explosionSound2;
    private com.badlogic.gdx.audio.Sound explosionSound3;
    /**
     * Played when a hangar launches, with a pitch that falls as the hangar's level stat rises.
     */
    private com.badlogic.gdx.audio.Sound launchSound;
    /**
     * Source texture for every new muzzle flash sprite.
     */
    private Texture flashTexture;
    /**
     * Local point that each body's b(...) maps to place the hull sprite.
     */
    private com.badlogic.gdx.math.Vector2 bowPoint;
    /**
     * Local point used to place ship 0's deck sprite.
     */
    private com.badlogic.gdx.math.Vector2 sternPoint;
    /**
     * Local point used to place the deck sprite of every ship other than the special ship 0 path.
     */
    private com.badlogic.gdx.math.Vector2 midPoint;
    /**
     * Together with cameraPosition, decides whether a station is within 3000 by 2000 of the view,
     * which is required for its turrets to update.
     */
    private com.badlogic.gdx.math.Vector2 cameraOffset;
    /**
     * Source of the hull tiles, corner pieces, missile pads and damage overlays painted into
     * buffers.
     */
    private TextureAtlas hullAtlas;
    /**
     * Source of the missile ("m" + level char), rocket ("r" + level char) and launcher base ("aa")
     * regions.
     */
    private TextureAtlas atlas;
    /**
     * Grows with time and with ship 0's movement while ship 0 is outside the play area. It is
     * reset to 0 each time spawnEnemy is called from here.
     */
    private float enemySpawnTimer;
    /**
     * When true, enemies never switch to the give-up mode after losing their weapons.
     */
    private boolean noRetreat;
    private World world;
    /**
     * Step length added to every timer and cooldown in updateShips. Aim steps of ship 0's
     * launchers and the acceleration of ship speeds are applied per call and do not use it.
     */
    private float deltaTime;
    /**
     * Index into targetList of ship 0's current target. It advances when that target gives up or
     * starts sinking, wrapping to 0 at the end.
     */
    private int targetIndex;
    /**
     * Message shown to the player; set to "TURN BACK" or "TRY AGAIN" here.
     */
    private String statusText;
    /**
     * Reset to 0 whenever statusText is set here. Outside the bounds this happens every step, so
     * the warning keeps being renewed.
     */
    private float messageTimer;
    private Texture explosionTexture;
    private com.badlogic.gdx.graphics.glutils.FrameBuffer frameBuffer;
    /**
     * Holds the last looked-up missile region while a launcher is repainted.
     */
    private TextureAtlas.AtlasRegion missileRegion;
    /**
     * Cleared before each area query around a gun muzzle and read right after it. When it is true,
     * the new bullet's filter a is set to 0.
     */
    private boolean queryHit;
    /**
     * Every sound call in updateShips is skipped when this is false.
     */
    private boolean soundEnabled;
    private boolean sceneFlag;
    /**
     * Set when ship 0 goes far out of bounds (with strictBounds) or loses all engines. It stops
     * enemy spawning and the engaged AI's updateState calls.
     */
    private boolean defeated;
    /**
     * Enables the defeat that follows when ship 0 moves more than 100 scaled units past the play
     * area.
     */
    private boolean strictBounds;
    private final float baseScale;
    /**
     * One buffer per ship, indexed like shipBodies. It is repainted whenever a launcher fires, a
     * hangar launches, or a module is damaged or destroyed.
     */
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> shipBuffers;
    /**
     * One 80x80 buffer per turret, parallel to gunTurretSlots. Its c() is called before it is
     * removed with a destroyed turret.
     */
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> gunTurretBuffers;
    /**
     * One 40x40 buffer per rocket launcher, indexed like launcherSlots.
     */
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> launcherBuffers;
    /**
     * Module index of each rocket launcher on ship 0. A module's position in this list selects its
     * sprite in launcherSprites and its buffer in launcherBuffers.
     */
    private List<Integer> launcherSlots;
    /**
     * Width of each ship buffer in cells; times 20 gives the size that bufferCamera is set to
     * before a repaint.
     */
    private List<Integer> bufferWidths;
    private List<Integer> bufferHeights;
    /**
     * Set to the size of whichever buffer is about to be painted, so every repaint must set it
     * first.
     */
    private com.badlogic.gdx.graphics.OrthographicCamera bufferCamera;
    /**
     * Drives the AI mode choice, the enemy gun spread and the explosion sound choice.
     */
    private Random random;
    /**
     * Stat tables read as levelStats[row][level - 1]. Levels start at 1, so a level of 0 would
     * index -1 and throw. Row 0 drives aim, turn and shot speeds and cooldowns; row 1 shield size
     * and engine thrust; row 2 shield recharge; row 3 shield capacity and weapon weight.
     */
    private float[][] levelStats;
    /**
     * Receives a ship's index once a sinking ship has no live module left.
     */
    private ArrayList<Integer> destroyedShips;
    /**
     * Launcher sprites, parallel to launcherSlots.
     */
    private List<Sprite> launcherSprites;
    /**
     * Ids of running shot sounds, parallel to shotSoundTimes and shotSoundVolumes. All three lists
     * are removed from together.
     */
    private List<Long> shotSoundIds;
    /**
     * Per ship, the module indices of engines that show flames on turns. A destroyed engine is
     * removed from this list and from starboardEngines.
     */
    private List<List<Integer>> portEngines;
    private List<List<Integer>> starboardEngines;
    private List<Long> shotSoundTimes;
    private List<Float> shotSoundVolumes;
    /**
     * Set to 0 when an enemy gives up.
     */
    private List<Float> armorLevels;
    /**
     * Only 'a' takes the ship 0 aiming path and gets the plain hull tiles; any other value gets
     * the "green" tiles. 'b' stations aim at ship 0.
     */
    private List<Character> shipTypes;
    /**
     * Ship indices that ship 0 aims at, used through targetIndex. Stations of other types aim at
     * element 0.
     */
    private List<Integer> targetList;
    /**
     * Per ship per module trigger state. Engines hold -1, 0 or 1; any other module fires or
     * launches while its state is nonzero.
     */
    private List<List<Integer>> moduleStates;
    /**
     * Base turn rates from the engines. When they are applied they are divided by |speed| / 20 +
     * 1, so turning weakens as the ship speeds up.
     */
    private List<Float> leftTurnRates;
    private List<Float> rightTurnRates;
    /**
     * Signed scalar speed along the heading. It is turned into body velocity at the end of each
     * active ship's step.
     */
    private List<Float> shipSpeeds;
    /**
     * Speed change per step while accelerating. It is recomputed from the live engines when an
     * engine is destroyed.
     */
    private List<Float> accelerations;
    /**
     * Stations skip the AI state machine and instead update their turrets.
     */
    private List<Boolean> isStation;
    /**
     * The turret lists from here down to nextBarrelRight are parallel and indexed by turret; a
     * destroyed turret is removed from all of them at once.
     */
    private List<Sprite> gunTurretSprites;
    private List<com.badlogic.gdx.math.Vector2> gunTurretAnchors;
    /**
     * {ship, module} of each turret.
     */
    private List<int[]> gunTurretSlots;
    /**
     * Turret angles in degrees, wrapped into [0, 360) before each update.
     */
    private List<Float> gunTurretAngles;
    private List<Integer> gunTurretLevels;
    /**
     * Barrel offset that is set to -8 on firing and returns toward 0 at 12 per second;
     * rightBarrelRecoil is the same for the second barrel of twin turrets.
     */
    private List<Float> leftBarrelRecoil;
    private List<Float> gunTurretCooldowns;
    private List<Float> rightBarrelRecoil;
    /**
     * For twin turrets of level 5 and above: false means the left barrel fires next, true the
     * right one.
     */
    private List<Boolean> nextBarrelRight;
    /**
     * {ship, module} of each shield, parallel to shieldLevels, shieldCharges, shieldBodies and
     * shieldJoints.
     */
    private List<int[]> shieldSlots;
    private List<Integer> shieldLevels;
    /**
     * Current charge. Full capacity is levelStats[3][level - 1] * 1200.
     */
    private List<Float> shieldCharges;
    private com.badlogic.gdx.physics.box2d.QueryCallback playerQuery;
    private com.badlogic.gdx.physics.box2d.QueryCallback enemyQuery;
    /**
     * Shared def that is rewritten before every gun shot, so its filter and d must be set before
     * each use.
     */
    private com.badlogic.gdx.physics.box2d.FixtureDef bulletFixtureDef;
    /**
     * Shared def that is rewritten before every turret shot.
     */
    private com.badlogic.gdx.physics.box2d.FixtureDef planeShotFixtureDef;
    private Sprite shieldSprite;
    private Sprite gunBarrelSprite;
    /**
     * Active launches: hangar slot, stage, level, timer and launch point, kept parallel. A launch
     * starts at stage 4.
     */
    private List<Integer> launchHangars;
    private List<Integer> launchStages;
    private List<Integer> launchLevels;
    private List<Float> launchTimers;
    /**
     * {ship, module} of each hangar, parallel to hangarCooldowns and hangarLaunched. A hangar
     * launches only when its cooldown is at most 0 and it has not launched yet.
     */
    private List<int[]> hangarSlots;
    private List<Float> hangarCooldowns;
    private List<Boolean> hangarLaunched;
    private List<com.badlogic.gdx.math.Vector2> launchPoints;
    /**
     * Shield bodies, parallel to shieldSlots. The shield index is kept in each body's user data
     * after a two-character prefix.
     */
    private List<Body> shieldBodies;
    private List<RevoluteJoint> shieldJoints;
    /**
     * Per ship per module, four corner flags. Corners 0 to 3 are drawn at (x, y), (x + right, y),
     * (x + right, y + bottom) and (x, y + bottom).
     */
    private List<List<boolean[]>> roundedCorners;
    /**
     * Target body of each guided projectile, or null. It grows together with guidedIndices,
     * guidedDamages and launchVelocities, one entry per missile or rocket.
     */
    private List<Body> missileTargets;
    /**
     * Index in projectiles that a guided projectile took when it was added.
     */
    private List<Integer> guidedIndices;
    private List<Float> guidedDamages;
    private List<com.badlogic.gdx.math.Vector2> launchVelocities;
    /**
     * Missiles left per launcher slot, parallel to missileSlots ({ship, module}).
     */
    private List<Integer> missileAmmo;
    private List<int[]> missileSlots;
    /**
     * Per ship per module points. [0] is the muzzle or anchor and [1] to [3] are further points
     * used for flames. For 'a' modules of ship 0, [1] instead holds the aim angle in d and the
     * rockets left in e.
     */
    private List<List<com.badlogic.gdx.math.Vector2[]>> modulePoints;
    private List<List<Integer>> moduleLevels;
    private List<List<Character>> moduleTypes;
    /**
     * AI state per ship: 0 waits, 1 goes to updateChase, 2 to updateFlee, and 3 is engaged and
     * goes to updateState.
     */
    private List<Integer> aiStates;
    /**
     * AI mode per ship. 3 means the ship gave up; 0 or 1 is chosen on engaging.
     */
    private List<Integer> aiModes;
    /**
     * Current steering command 0 to 5; lastSteerCommands holds the last one applied, so each
     * change is applied only once.
     */
    private List<Integer> steerCommands;
    private List<Integer> lastSteerCommands;
    /**
     * Sinking flag, time since the last lost module, and the current interval between losses.
     */
    private List<Boolean> sinking;
    private List<Float> sinkTimers;
    private List<Float> missileCooldowns;
    private List<Float> sinkIntervals;
    /**
     * One string per ship made of 11-character module segments; module n starts at n * 11.
     */
    private List<String> shipLayouts;
    /**
     * Live projectiles, parallel to projectileOrigins, projectileTravel and projectileSpent. Each
     * new one gets user data "daa", "dab", "db", "dc" or "dd", the last three followed by a level.
     */
    private List<Body> projectiles;
    private List<com.badlogic.gdx.math.Vector2> projectileOrigins;
    private List<Float> projectileTravel;
    private List<Boolean> projectileSpent;
    /**
     * Explosion sprites, parallel to their timers, frames, alphas (starting at 64), bodies and
     * offsets from the body.
     */
    private List<Sprite> explosionSprites;
    private List<Float> explosionTimers;
    private List<Integer> explosionFrames;
    private List<Integer> explosionAlphas;
    private List<Body> explosionBodies;
    private List<com.badlogic.gdx.math.Vector2> explosionOffsets;
    /**
     * Hull sprite per ship. Its b() angle in degrees is read back as the heading for flames, shots
     * and the launcher rest angle.
     */
    private List<Sprite> hullSprites;
    /**
     * Deck sprite per ship; entries may be null for ships other than ship 0.
     */
    private List<Sprite> deckSprites;
    /**
     * Single flame sprite reused for every engine flame in a step.
     */
    private Sprite flameSprite;
    /**
     * Muzzle flashes, parallel to flashFromTurret, flashOwners, flashPoints, flashTimers,
     * flashFrames and flashBarrels. The owner is a turret index when flashFromTurret is true and a
     * ship index otherwise.
     */
    private List<Sprite> flashSprites;
    private List<Boolean> flashFromTurret;
    private List<Integer> flashOwners;
    private List<com.badlogic.gdx.math.Vector2> flashPoints;
    private List<Float> flashTimers;
    private List<Integer> flashFrames;
    /**
     * Barrel of each flash: 0 is the centre barrel at +90 degrees, 1 the barrel at +101 and 2 the
     * barrel at +79.6.
     */
    private List<Integer> flashBarrels;
    /**
     * Per ship, the module index of each gun, parallel to gunCooldowns.
     */
    private List<List<Integer>> gunSlots;
    private List<List<Float>> gunCooldowns;
    /**
     * Per ship per module health. moduleShownHealth lags behind it and is updated only when a
     * damage stage or destruction is painted; moduleAlive turns false once, on destruction.
     */
    private List<List<Float>> moduleHealth;
    private List<List<Boolean>> moduleAlive;
    private List<List<Float>> moduleMaxHealth;
    private List<List<Float>> moduleShownHealth;
    /**
     * Its size caps the spawning from the boundary check at 15 or 18.
     */
    private List<Body> spawnedShips;
    /**
     * Bodies ready for reuse. New projectiles take index 0, and stripped shield bodies are
     * appended.
     */
    private List<Body> bodyPool;
    private BodyDef projectileBodyDef;
    private com.badlogic.gdx.graphics.OrthographicCamera mainCamera;
    private com.badlogic.gdx.math.Vector2 cameraPosition;
    /**
     * After every repaint it is passed g.b.b() and g.b.c() again, to restore the main view.
     */
    com.badlogic.gdx.utils.viewport.Viewport viewport;
    /**
     * Physics body per ship; index 0 is the ship that the AI, missiles and boundary checks refer
     * to.
     */
    private List<Body> shipBodies;

    /**
     * Runs one step for all ships, from the last index down to ship 0. Each ship goes through five
     * stages in order: apply a changed steering command; draw it and run its aiming or AI; for
     * ship 0 and engaged ships, apply speed changes, fire active modules, handle shields and set
     * velocity; for ship 0 and ships within 150 of it, paint damage or destroy modules; and
     * advance sinking. Every buffer repaint is bracketed the same way: batch.d(), buffer f() and
     * hullBatch.b() before, and hullBatch.d(), buffer h(), batch.b(), batch.a(mainCamera.f) and
     * the viewport call after. New repaints must copy the whole bracket.
     */
    private void updateShips() {
        // Runs backwards, so ship 0 is handled last in each step.
        for (int ship = shipBodies.size() - 1; ship >= 0; ship--) {
            // Apply a changed steering command to the engine states and the turn rate
            if (!steerCommands.get(ship).equals(lastSteerCommands.get(ship))) {
                // Recording the command first makes the switch run only on the step it changes;
                // holding a command does not reapply it.
                lastSteerCommands.set(ship, steerCommands.get(ship));
                // Commands 0, 1 and 2 switch all engines ('1' and '4') off and set the turn value:
                // 0 none, 1 the left rate, 2 the right rate. Commands 3 and 4 set the engines to 1
                // or -1 with no turn. Command 5 pushes against the current speed.
                switch (steerCommands.get(ship).intValue()) {
                    case 0:
                        for (int module = 0; module < moduleStates.get(ship).size(); module++) {
                            if (moduleTypes.get(ship).get(module) == '1' || moduleTypes.get(ship).get(module) == '4') {
                                moduleStates.get(ship).set(module, 0);
                            }
                        }
                        shipBodies.get(ship).setAngularVelocity(0.0F);
                        break;
                    case 1:
                        for (int module = 0; module < moduleStates.get(ship).size(); module++) {
                            if (moduleTypes.get(ship).get(module) == '1' || moduleTypes.get(ship).get(module) == '4') {
                                moduleStates.get(ship).set(module, 0);
                            }
                        }
                        // The turn rate falls with speed: a left rate of -0.6 at a speed of 20
                        // gives -0.6 / 2 = -0.3.
                        shipBodies.get(ship).setAngularVelocity(leftTurnRates.get(ship) / (Math.abs(shipSpeeds.get(ship)) / 20.0F + 1.0F));
                        break;
                    case 2:
                        for (int module = 0; module < moduleStates.get(ship).size(); module++) {
                            if (moduleTypes.get(ship).get(module) == '1' || moduleTypes.get(ship).get(module) == '4') {
                                moduleStates.get(ship).set(module, 0);
                            }
                        }
                        shipBodies.get(ship).setAngularVelocity(rightTurnRates.get(ship) / (Math.abs(shipSpeeds.get(ship)) / 20.0F + 1.0F));
                        break;
                    case 3:
                        for (int module = 0; module < moduleStates.get(ship).size(); module++) {
                            if (moduleTypes.get(ship).get(module) == '1' || moduleTypes.get(ship).get(module) == '4') {
                                moduleStates.get(ship).set(module, 1);
                            }
                        }
                        shipBodies.get(ship).setAngularVelocity(0.0F);
                        break;
                    case 4:
                        for (int module = 0; module < moduleStates.get(ship).size(); module++) {
                            if (moduleTypes.get(ship).get(module) == '1' || moduleTypes.get(ship).get(module) == '4') {
                                moduleStates.get(ship).set(module, -1);
                            }
                        }
                        shipBodies.get(ship).setAngularVelocity(0.0F);
                        break;
                    case 5: {
                        // Braking fires the engines at -1 while moving forward and at 1 when
                        // moving backward or stopped. The body's turn value is not touched here.
                        final int state = (shipSpeeds.get(ship) > 0.0F) ? -1 : 1;
                        for (int module = 0; module < moduleStates.get(ship).size(); module++) {
                            if (moduleTypes.get(ship).get(module) == '1' || moduleTypes.get(ship).get(module) == '4') {
                                moduleStates.get(ship).set(module, state);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            // Only ship 0 of type 'a' that is not a station takes this aiming path; any other ship
            // 0 goes through the else branch like the others.
            if (ship == 0 && shipTypes.get(0) == 'a' && !isStation.get(0)) {
                hullSprites.get(0).setPosition(shipBodies.get(0).getWorldPoint(bowPoint).x * 30.0F, shipBodies.get(0).getWorldPoint(bowPoint).y * 30.0F);
                // b() is converted with Math.toDegrees, so it is taken as radians. The same angle
                // is given to both hull and deck sprites.
                float hullAngle = (float) Math.toDegrees(shipBodies.get(0).getAngle());
                hullSprites.get(0).setRotation(hullAngle);
                deckSprites.get(0).setPosition(shipBodies.get(0).getWorldPoint(sternPoint).x * 30.0F, shipBodies.get(0).getWorldPoint(sternPoint).y * 30.0F);
                deckSprites.get(0).setRotation(hullAngle);
                deckSprites.get(0).draw(batch);
                hullSprites.get(0).draw(batch);
                // An incoming heavy missile is aimed at before the current target ship
                int threatIndex = -1;
                for (int proj = 0; proj < projectiles.size(); proj++) {
                    if (((Fixture) projectiles.get(proj).getFixtureList().first()).getFilterData().categoryBits == 256) {
                        threatIndex = proj;
                        break;
                    }
                }
                int targetShip;
                // A threat wins over the chosen target ship; targetShip stays -1 when there is a
                // threat or an empty targetList.
                if (threatIndex != -1 || targetList.size() <= 0) {
                    targetShip = -1;
                } else {
                    targetShip = targetList.get(targetIndex);
                }
                for (int module = 0; module < moduleTypes.get(0).size(); module++) {
                    // Only live launcher modules ('a') of ship 0 are aimed and drawn.
                    if (moduleTypes.get(0).get(module) == 'a' && moduleAlive.get(0).get(module)) {
                        final com.badlogic.gdx.math.Vector2 aim = modulePoints.get(0).get(module)[1];
                        // Tracks something only while rockets remain ((int) aim.e != 0). With
                        // aim.d nonzero but nothing to track, the inner check fails and the
                        // launcher holds its angle; without rockets it swings back to the hull.
                        if ((threatIndex != -1 || aim.x != 0.0F || targetShip != -1) && (int) aim.y != 0) {
                            if (threatIndex != -1 || targetShip != -1) {
                                // targetAim is compared with aim.d in degrees. It comes from the
                                // vector between the launcher's world point and the threat or
                                // target. modulePoints.get(ship) is ship 0's list here because
                                // ship is 0.
                                float targetAim = (threatIndex == -1
                                        ? shipBodies.get(targetShip).getWorldCenter().sub(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[0]))
                                        : projectiles.get(threatIndex).getWorldCenter().sub(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[0]))).angle();
                                // Wraps the difference into -180..180 so the launcher takes the
                                // shorter way: target 350 with aim 10 gives 340, which becomes
                                // -20, so it turns down.
                                float angleDiff = (targetAim - aim.x) % 360.0F;
                                if (Math.abs(angleDiff) > 180.0F) {
                                    if (angleDiff > 0.0F) {
                                        angleDiff -= 360.0F;
                                    } else {
                                        angleDiff += 360.0F;
                                    }
                                }
                                // Steps a fixed (stat + 2) / 3 degrees per call, not scaled by
                                // deltaTime, and snaps once within 1 degree. A stat of 1 gives 1
                                // degree per step.
                                if (angleDiff > 1.0F) {
                                    aim.x += (levelStats[0][moduleLevels.get(0).get(module) - 1] + 2.0F) / 3.0F;
                                } else if (angleDiff < -1.0F) {
                                    aim.x -= (levelStats[0][moduleLevels.get(0).get(module) - 1] + 2.0F) / 3.0F;
                                } else {
                                    aim.x = targetAim;
                                }
                            }
                        } else {
                            // Turn back towards the hull heading
                            float angleDiff = (hullSprites.get(0).getRotation() - aim.x) % 360.0F;
                            // Same wrap into -180..180 as above, against the hull angle.
                            if (Math.abs(angleDiff) > 180.0F) {
                                if (angleDiff > 0.0F) {
                                    angleDiff -= 360.0F;
                                } else {
                                    angleDiff += 360.0F;
                                }
                            }
                            // The swing back moves a full step even when the remaining difference
                            // is smaller.
                            if (angleDiff > 0.0F) {
                                aim.x += (levelStats[0][moduleLevels.get(0).get(module) - 1] + 2.0F) / 3.0F;
                            } else {
                                aim.x -= (levelStats[0][moduleLevels.get(0).get(module) - 1] + 2.0F) / 3.0F;
                            }
                            // Within 5 degrees of the hull, aim.d is set to 0, which marks the
                            // launcher as resting. The draw below then uses hullAngle and writes
                            // it back into aim.d.
                            if (Math.abs(angleDiff) < 5.0F) {
                                aim.x = 0.0F;
                            }
                        }
                        // Uses the last matching entry of launcherSlots, and index 0 when none
                        // matches.
                        int aimIdx = 0;
                        for (int n = 0; n < launcherSlots.size(); n++) {
                            if (launcherSlots.get(n) == module) {
                                aimIdx = n;
                            }
                        }
                        // Shifted by 20 on both axes, half of the 40-wide launcher buffer.
                        launcherSprites.get(aimIdx).setPosition(shipBodies.get(0).getWorldPoint(modulePoints.get(0).get(module)[0]).x * 30.0F - 20.0F,
                                shipBodies.get(0).getWorldPoint(modulePoints.get(0).get(module)[0]).y * 30.0F - 20.0F);
                        // An angle of exactly 0 is read as resting, so a launcher is never drawn
                        // pointing at 0 degrees while tracking.
                        if (aim.x != 0.0F) {
                            launcherSprites.get(aimIdx).setRotation(aim.x);
                        } else {
                            launcherSprites.get(aimIdx).setRotation(hullAngle);
                            aim.x = hullAngle;
                        }
                        launcherSprites.get(aimIdx).draw(batch);
                    }
                }
                // Ship 0's gun cooldowns advance here; other ships' cooldowns advance in the
                // on-screen branch and station turrets' only while they have a target.
                for (int n = 0; n < gunCooldowns.get(0).size(); n++) {
                    gunCooldowns.get(0).set(n, gunCooldowns.get(0).get(n) + deltaTime);
                }
                // Only ship 0 keeps a missile cooldown, and it is reset when ship 0 launches a '3'
                // missile.
                missileCooldowns.set(0, missileCooldowns.get(0) + deltaTime);
                if (particleCount >= 10 && !defeated) {
                    // The timer grows by (dt + (|vx| + |vy|) * dt / 5) * 10, using the components
                    // of body 0's d(). With dt 0.016 and d() of (5, 0): (0.016 + 0.016) * 10 =
                    // 0.32 per step.
                    enemySpawnTimer += (deltaTime + (Math.abs(shipBodies.get(0).getLinearVelocity().x) + Math.abs(shipBodies.get(0).getLinearVelocity().y)) * deltaTime / 5.0F) * 10.0F;
                }
                // Leaving the 0..300 square, in hull sprite coordinates divided by worldScale,
                // shows the warning and renews it on every step.
                if (hullSprites.get(0).getX() < 0.0F || hullSprites.get(0).getX() / worldScale > 300.0F || hullSprites.get(0).getY() < 0.0F
                        || hullSprites.get(0).getY() / worldScale > 300.0F) {
                    statusText = "TURN BACK";
                    messageTimer = 0.0F;
                    // Spawns an enemy when the timer passes 2.5, while fewer than 15 ships have
                    // been spawned.
                    if (enemySpawnTimer > 2.5F && spawnedShips.size() < 15) {
                        enemySpawnTimer = 0.0F;
                        spawnEnemy();
                    }
                    // More than 10 units outside the area, spawning also happens at 1.5, up to 18
                    // ships. Both checks can pass in one step, and the first one resets the timer.
                    if ((hullSprites.get(0).getX() / worldScale < -10.0F || hullSprites.get(0).getX() / worldScale > 310.0F
                            || hullSprites.get(0).getY() / worldScale < -10.0F || hullSprites.get(0).getY() / worldScale > 310.0F)
                            && enemySpawnTimer > 1.5F && spawnedShips.size() < 18) {
                        enemySpawnTimer = 0.0F;
                        spawnEnemy();
                    }
                    // Defeat for straying applies only with strictBounds, beyond 100 units outside
                    // the area.
                    if (strictBounds && (hullSprites.get(0).getX() / worldScale < -100.0F || hullSprites.get(0).getX() / worldScale > 400.0F
                            || hullSprites.get(0).getY() / worldScale < -100.0F || hullSprites.get(0).getY() / worldScale > 400.0F)) {
                        defeated = true;
                        elapsedTime = 0.0F;
                        statusText = "TRY AGAIN";
                        messageTimer = 0.0F;
                    }
                }
            } else {
                // Ships that isWithinBounds accepts (positions times 30, margin 500) are drawn and
                // may engage; the others skip drawing.
                if (isWithinBounds(shipBodies.get(ship).getWorldCenter().x * 30.0F, shipBodies.get(ship).getWorldCenter().y * 30.0F, 500.0F, true)) {
                    // The first time a mobile ship qualifies, it engages: state 3, speed 0,
                    // steering 0.
                    if (aiStates.get(ship) != 3 && !isStation.get(ship)) {
                        aiStates.set(ship, 3);
                        shipSpeeds.set(ship, 0.0F);
                        if (aiModes.get(ship) != 3) {
                            // Unequal turn rates force mode 0. Otherwise mode 1 is picked with
                            // (acceleration difference * 100 + 50) percent: a ship at 0.3 against
                            // ship 0 at 0.2 gives round(10) + 50 = 60, so 60%. Mode 3 is never
                            // changed here.
                            if (Math.abs(leftTurnRates.get(ship)) != Math.abs(rightTurnRates.get(ship))) {
                                aiModes.set(ship, 0);
                            } else if (random.nextInt(100) >= Math.round((accelerations.get(ship) - accelerations.get(0)) * 100.0F) + 50) {
                                aiModes.set(ship, 0);
                            } else {
                                aiModes.set(ship, 1);
                            }
                        }
                        steerCommands.set(ship, 0);
                        // The body's second value is set from the direction between ship 0 and
                        // this ship, in radians, so an engaging ship starts off lined up with ship
                        // 0.
                        shipBodies.get(ship).setTransform(shipBodies.get(ship).getPosition(),
                                (float) Math.toRadians(shipBodies.get(0).getWorldCenter().sub(shipBodies.get(ship).getWorldCenter()).angle()));
                    }
                    hullSprites.get(ship).setPosition(shipBodies.get(ship).getWorldPoint(bowPoint).x * 30.0F, shipBodies.get(ship).getWorldPoint(bowPoint).y * 30.0F);
                    hullSprites.get(ship).setRotation((float) Math.toDegrees(shipBodies.get(ship).getAngle()));
                    // Ships without a deck sprite have null here.
                    if (deckSprites.get(ship) != null) {
                        deckSprites.get(ship).setPosition(shipBodies.get(ship).getWorldPoint(midPoint).x * 30.0F, shipBodies.get(ship).getWorldPoint(midPoint).y * 30.0F);
                        deckSprites.get(ship).setRotation((float) Math.toDegrees(shipBodies.get(ship).getAngle()));
                        deckSprites.get(ship).draw(batch);
                    }
                    hullSprites.get(ship).draw(batch);
                    // Other ships' gun cooldowns advance only while they are in range; out of
                    // range they stay frozen.
                    for (int n = 0; n < gunCooldowns.get(ship).size(); n++) {
                        gunCooldowns.get(ship).set(n, gunCooldowns.get(ship).get(n) + deltaTime);
                    }
                    if (isStation.get(ship)) {
                        for (int turret = 0; turret < gunTurretSprites.size(); turret++) {
                            // A turret updates only when it belongs to this station and the
                            // station lies within 3000 by 2000 of cameraPosition corrected by
                            // cameraOffset.
                            if (gunTurretSlots.get(turret)[0] == ship
                                    && Math.abs(shipBodies.get(ship).getWorldCenter().x * 30.0F - cameraPosition.x + cameraOffset.x) < 3000.0F
                                    && Math.abs(shipBodies.get(ship).getWorldCenter().y * 30.0F - cameraPosition.y - cameraOffset.y) < 2000.0F) {
                                int selectedWeaponId;
                                // Type 'b' stations aim at ship 0; others aim at the first entry
                                // of targetList, or at nothing when it is empty.
                                if (shipTypes.get(ship) == 'b') {
                                    selectedWeaponId = 0;
                                } else if (targetList.size() > 0) {
                                    selectedWeaponId = targetList.get(0);
                                } else {
                                    selectedWeaponId = -1;
                                }
                                // Targets outside the turret's reach are ignored
                                if (selectedWeaponId != -1 && (Math.abs(shipBodies.get(ship).getWorldCenter().sub(shipBodies.get(selectedWeaponId).getWorldCenter()).x) > 60.0F
                                        || Math.abs(shipBodies.get(ship).getWorldCenter().sub(shipBodies.get(selectedWeaponId).getWorldCenter()).y) > 35.0F)) {
                                    // A target more than 60 away on d or 35 on e counts as no
                                    // target, so the turret does not turn or count down its
                                    // cooldown.
                                    selectedWeaponId = -1;
                                }
                                // Wraps the angle into [0, 360): -30 % 360 is -30, and adding 360
                                // gives 330.
                                gunTurretAngles.set(turret, gunTurretAngles.get(turret) % 360.0F);
                                if (gunTurretAngles.get(turret) < 0.0F) {
                                    gunTurretAngles.set(turret, gunTurretAngles.get(turret) + 360.0F);
                                }
                                float distToTarget = 0.0F;
                                boolean aligned = false;
                                if (selectedWeaponId != -1) {
                                    // Leads the target: travel time = dist / (stat * 12), and the
                                    // aim point is the target's position plus its d() times that
                                    // time. With stat 1 and dist 24 the lead is 2 times d().
                                    float dist = shipBodies.get(selectedWeaponId).getWorldCenter().sub(shipBodies.get(ship).getWorldPoint(gunTurretAnchors.get(turret))).len();
                                    float timeToTarget = dist / (levelStats[0][gunTurretLevels.get(turret) - 1] * 12.0F);
                                    float anglePos = new com.badlogic.gdx.math.Vector2(
                                            shipBodies.get(selectedWeaponId).getWorldCenter().x + shipBodies.get(selectedWeaponId).getLinearVelocity().x * timeToTarget,
                                            shipBodies.get(selectedWeaponId).getWorldCenter().y + shipBodies.get(selectedWeaponId).getLinearVelocity().y * timeToTarget)
                                            .sub(shipBodies.get(ship).getWorldPoint(gunTurretAnchors.get(turret))).nor().angle() - 90.0F;
                                    if (anglePos < 0.0F) {
                                        anglePos += 360.0F;
                                    }
                                    // Turns the shorter way round at deltaTime * 30 * (stat + 2) /
                                    // 3 degrees: with stat 1 and dt 0.016 that is 0.48 degrees per
                                    // step. There is no snap, so aligned needs the gap to fall
                                    // under 1 degree.
                                    if (anglePos > gunTurretAngles.get(turret) && anglePos - gunTurretAngles.get(turret) < 180.0F) {
                                        gunTurretAngles.set(turret, gunTurretAngles.get(turret) + deltaTime * 30.0F * ((levelStats[0][gunTurretLevels.get(turret) - 1] + 2.0F) / 3.0F));
                                    } else if (anglePos > gunTurretAngles.get(turret) && anglePos - gunTurretAngles.get(turret) > 180.0F) {
                                        gunTurretAngles.set(turret, gunTurretAngles.get(turret) - deltaTime * 30.0F * ((levelStats[0][gunTurretLevels.get(turret) - 1] + 2.0F) / 3.0F));
                                    } else if (anglePos < gunTurretAngles.get(turret) && gunTurretAngles.get(turret) - anglePos < 180.0F) {
                                        gunTurretAngles.set(turret, gunTurretAngles.get(turret) - deltaTime * 30.0F * ((levelStats[0][gunTurretLevels.get(turret) - 1] + 2.0F) / 3.0F));
                                    } else {
                                        gunTurretAngles.set(turret, gunTurretAngles.get(turret) + deltaTime * 30.0F * ((levelStats[0][gunTurretLevels.get(turret) - 1] + 2.0F) / 3.0F));
                                    }
                                    if (Math.abs(anglePos - gunTurretAngles.get(turret)) < 1.0F) {
                                        aligned = true;
                                    }
                                    // Cooldown only runs while a target is selected, so a turret
                                    // with nothing in reach never builds up a ready shot.
                                    gunTurretCooldowns.set(turret, gunTurretCooldowns.get(turret) + deltaTime);
                                    distToTarget = dist;
                                }
                                boolean fired = false;
                                // Levels below 5 have one centred barrel; level 5 and above have
                                // two barrels that fire in turn.
                                if (gunTurretLevels.get(turret) < 5) {
                                    // The barrel sits 28.4 (plus recoil) from the turret sprite's
                                    // corner + 40, along angle + 90, and is centred by half its
                                    // own size.
                                    final float barrelY = (leftBarrelRecoil.get(turret) + 28.4F) * (float) Math.sin(Math.toRadians(gunTurretAngles.get(turret) + 90.0F));
                                    final float barrelX = (leftBarrelRecoil.get(turret) + 28.4F) * (float) Math.cos(Math.toRadians(gunTurretAngles.get(turret) + 90.0F));
                                    gunBarrelSprite.setPosition(gunTurretSprites.get(turret).getX() + 40.0F + barrelX - gunBarrelSprite.getWidth() / 2.0F,
                                            gunTurretSprites.get(turret).getY() + 40.0F + barrelY - gunBarrelSprite.getHeight() / 2.0F);
                                    gunBarrelSprite.setRotation(gunTurretAngles.get(turret));
                                    gunBarrelSprite.draw(batch);
                                    // Recoil returns at 12 per second, so a -8 kick takes about
                                    // 0.67 s to settle.
                                    if (leftBarrelRecoil.get(turret) < 0.0F) {
                                        leftBarrelRecoil.set(turret, leftBarrelRecoil.get(turret) + deltaTime * 12.0F);
                                        if (leftBarrelRecoil.get(turret) > 0.0F) {
                                            leftBarrelRecoil.set(turret, 0.0F);
                                        }
                                    }
                                    // Fires when the cooldown passes 1 / (stat * 0.55) (1.82 s for
                                    // stat 1), the turret is aligned and the target is under 55
                                    // away.
                                    if (gunTurretCooldowns.get(turret) > 1.0F / (levelStats[0][gunTurretLevels.get(turret) - 1] * 0.55F) && aligned && distToTarget < 55.0F) {
                                        leftBarrelRecoil.set(turret, -8.0F);
                                        gunTurretCooldowns.set(turret, 0.0F);
                                        // flashBarrels gets its entry here, before the other flash
                                        // lists. The fired flag always leads to the matching
                                        // entries below, so the flash lists stay parallel.
                                        flashBarrels.add(0);
                                        fired = true;
                                    }
                                } else {
                                    // Twin barrels fire in turn
                                    final float barrelY = (leftBarrelRecoil.get(turret) + 28.87F) * (float) Math.sin(Math.toRadians(gunTurretAngles.get(turret) + 79.6F));
                                    // The twin barrels sit 28.87 out at +79.6 and +101 degrees, on
                                    // either side of the axis.
                                    final float barrelX = (leftBarrelRecoil.get(turret) + 28.87F) * (float) Math.cos(Math.toRadians(gunTurretAngles.get(turret) + 79.6F));
                                    gunBarrelSprite.setPosition(gunTurretSprites.get(turret).getX() + 40.0F + barrelX - gunBarrelSprite.getWidth() / 2.0F,
                                            gunTurretSprites.get(turret).getY() + 40.0F + barrelY - gunBarrelSprite.getHeight() / 2.0F);
                                    gunBarrelSprite.setRotation(gunTurretAngles.get(turret));
                                    gunBarrelSprite.draw(batch);
                                    final float barrelY2 = (rightBarrelRecoil.get(turret) + 28.87F) * (float) Math.sin(Math.toRadians(gunTurretAngles.get(turret) + 101.0F));
                                    final float barrelX2 = (rightBarrelRecoil.get(turret) + 28.87F) * (float) Math.cos(Math.toRadians(gunTurretAngles.get(turret) + 101.0F));
                                    gunBarrelSprite.setPosition(gunTurretSprites.get(turret).getX() + 40.0F + barrelX2 - gunBarrelSprite.getWidth() / 2.0F,
                                            gunTurretSprites.get(turret).getY() + 40.0F + barrelY2 - gunBarrelSprite.getHeight() / 2.0F);
                                    gunBarrelSprite.setRotation(gunTurretAngles.get(turret));
                                    gunBarrelSprite.draw(batch);
                                    if (leftBarrelRecoil.get(turret) < 0.0F) {
                                        leftBarrelRecoil.set(turret, leftBarrelRecoil.get(turret) + deltaTime * 12.0F);
                                        if (leftBarrelRecoil.get(turret) > 0.0F) {
                                            leftBarrelRecoil.set(turret, 0.0F);
                                        }
                                    }
                                    if (rightBarrelRecoil.get(turret) < 0.0F) {
                                        rightBarrelRecoil.set(turret, rightBarrelRecoil.get(turret) + deltaTime * 12.0F);
                                        if (rightBarrelRecoil.get(turret) > 0.0F) {
                                            rightBarrelRecoil.set(turret, 0.0F);
                                        }
                                    }
                                    // Left and right alternate. The left shot records barrel 2 and
                                    // the right shot barrel 1, and both allow range up to 70.
                                    if (!nextBarrelRight.get(turret)) {
                                        if (gunTurretCooldowns.get(turret) > 1.0F / (levelStats[0][gunTurretLevels.get(turret) - 1] * 0.55F) && aligned && distToTarget < 70.0F) {
                                            leftBarrelRecoil.set(turret, -8.0F);
                                            nextBarrelRight.set(turret, true);
                                            gunTurretCooldowns.set(turret, 0.0F);
                                            flashBarrels.add(2);
                                            fired = true;
                                        }
                                    } else if (gunTurretCooldowns.get(turret) > 1.0F / (levelStats[0][gunTurretLevels.get(turret) - 1] * 0.55F) && aligned && distToTarget < 70.0F) {
                                        rightBarrelRecoil.set(turret, -8.0F);
                                        nextBarrelRight.set(turret, false);
                                        gunTurretCooldowns.set(turret, 0.0F);
                                        flashBarrels.add(1);
                                        fired = true;
                                    }
                                }
                                // The turret sprite is centred on its anchor's world point scaled
                                // by 30.
                                gunTurretSprites.get(turret).setPosition(shipBodies.get(ship).getWorldPoint(gunTurretAnchors.get(turret)).x * 30.0F - gunTurretSprites.get(turret).getWidth() / 2.0F,
                                        shipBodies.get(ship).getWorldPoint(gunTurretAnchors.get(turret)).y * 30.0F - gunTurretSprites.get(turret).getHeight() / 2.0F);
                                gunTurretSprites.get(turret).setRotation(gunTurretAngles.get(turret));
                                gunTurretSprites.get(turret).draw(batch);
                                if (fired) {
                                    // Turret flashes store the turret index as owner and a null
                                    // point; their position is taken from the turret.
                                    flashSprites.add(new Sprite(flashTexture));
                                    flashFromTurret.add(true);
                                    flashSprites.get(flashSprites.size() - 1).setSize(50.0F, 25.0F);
                                    flashSprites.get(flashSprites.size() - 1).setOrigin(0.0F, 12.5F);
                                    flashSprites.get(flashSprites.size() - 1).setRegion(0.0F, 0.0F, 0.25F, 0.25F);
                                    flashOwners.add(turret);
                                    flashPoints.add(null);
                                    flashTimers.add(0.0F);
                                    flashFrames.add(0);
                                    if (soundEnabled) {
                                        planeShotSound.play(0.2F);
                                    }
                                    // Reuses the first pooled body and b(true)s it; otherwise it
                                    // gets one from world.a(projectileBodyDef).
                                    if (bodyPool.size() <= 0) {
                                        projectiles.add(world.createBody(projectileBodyDef));
                                    } else {
                                        projectiles.add(bodyPool.get(0));
                                        bodyPool.remove(0);
                                        projectiles.get(projectiles.size() - 1).setActive(true);
                                    }
                                    projectiles.get(projectiles.size() - 1).setUserData("dab");
                                    projectiles.get(projectiles.size() - 1).setBullet(true);
                                    projectiles.get(projectiles.size() - 1).setFixedRotation(true);
                                    // A shot aimed at ship 0 (selectedWeaponId 0) takes the same
                                    // filter pair as enemy gun shots; any other target takes ship
                                    // 0's gun pair.
                                    if (selectedWeaponId != 0) {
                                        planeShotFixtureDef.filter.categoryBits = 8;
                                        planeShotFixtureDef.filter.maskBits = 69;
                                    } else {
                                        planeShotFixtureDef.filter.categoryBits = 16;
                                        planeShotFixtureDef.filter.maskBits = 35;
                                    }
                                    projectiles.get(projectiles.size() - 1).createFixture(planeShotFixtureDef);
                                    float bulletY;
                                    float barrelAngle;
                                    // The bullet starts 42 out along the angle of the barrel that
                                    // fired: barrel 0 at +90, 1 at +101, 2 at +79.6.
                                    if (flashBarrels.get(flashBarrels.size() - 1) != 0) {
                                        if (flashBarrels.get(flashBarrels.size() - 1) != 1) {
                                            bulletY = (float) Math.sin(Math.toRadians(gunTurretAngles.get(turret) + 79.6F)) * 42.0F;
                                            barrelAngle = 79.6F;
                                        } else {
                                            bulletY = (float) Math.sin(Math.toRadians(gunTurretAngles.get(turret) + 101.0F)) * 42.0F;
                                            barrelAngle = 101.0F;
                                        }
                                    } else {
                                        bulletY = (float) Math.sin(Math.toRadians(gunTurretAngles.get(turret) + 90.0F)) * 42.0F;
                                        barrelAngle = 90.0F;
                                    }
                                    float bulletX = (float) Math.cos(Math.toRadians(gunTurretAngles.get(turret) + barrelAngle)) * 42.0F;
                                    // Spawn and origin points are the sprite coordinates divided
                                    // by 30, back to body units.
                                    projectiles.get(projectiles.size() - 1).setTransform((gunTurretSprites.get(turret).getX() + 40.0F + bulletX) / 30.0F,
                                            (gunTurretSprites.get(turret).getY() + 40.0F + bulletY) / 30.0F, 0.0F);
                                    projectileOrigins.add(new com.badlogic.gdx.math.Vector2((gunTurretSprites.get(turret).getX() + 40.0F + bulletX) / 30.0F,
                                            (gunTurretSprites.get(turret).getY() + 40.0F + bulletY) / 30.0F));
                                    projectileTravel.add(0.0F);
                                    projectileSpent.add(false);
                                    // The length is 1, so the speed is (stat + 2) / 3 * 30; stat 1
                                    // gives 30 along angle + 90.
                                    final float dirX = (float) Math.cos(Math.toRadians(gunTurretAngles.get(turret) + 90.0F));
                                    final float dirY = (float) Math.sin(Math.toRadians(gunTurretAngles.get(turret) + 90.0F));
                                    final float dirLength = (float) Math.sqrt(dirX * dirX + dirY * dirY);
                                    final float velX = dirX / dirLength * ((levelStats[0][gunTurretLevels.get(turret) - 1] + 2.0F) / 3.0F * 30.0F);
                                    final float velY = dirY / dirLength * ((levelStats[0][gunTurretLevels.get(turret) - 1] + 2.0F) / 3.0F * 30.0F);
                                    projectiles.get(projectiles.size() - 1).setLinearVelocity(velX, velY);
                                }
                            }
                        }
                    }
                } else if (aiStates.get(ship) == 3 && shipBodies.get(ship).getWorldCenter().sub(shipBodies.get(0).getWorldCenter()).len() > 100.0F) {
                    // An engaged ship that drifts more than 100 from ship 0, while not in the
                    // drawn range, falls back to state 2.
                    aiStates.set(ship, 2);
                }
                if (!isStation.get(ship)) {
                    switch (aiStates.get(ship).intValue()) {
                        case 0:
                            // Idle ships wait until particleCount reaches 10.
                            if (particleCount < 10) {
                                break;
                            }
                            // With engageRange 1, a ship engages within 50 and starts moving
                            // within 150. The mode choice repeats the rule used on entering view.
                            if (shipBodies.get(ship).getWorldCenter().sub(shipBodies.get(0).getWorldCenter()).len() < engageRange * 50.0F) {
                                aiStates.set(ship, 3);
                                steerCommands.set(ship, 0);
                                shipSpeeds.set(ship, 0.0F);
                                if (aiModes.get(ship) == 3) {
                                    break;
                                }
                                if (Math.abs(leftTurnRates.get(ship)) == Math.abs(rightTurnRates.get(ship))
                                        && random.nextInt(100) < Math.round((accelerations.get(ship) - accelerations.get(0)) * 100.0F) + 50) {
                                    aiModes.set(ship, 1);
                                    break;
                                }
                                aiModes.set(ship, 0);
                                break;
                            }
                            // Between the two ranges, ships that gave up (mode 3) go to state 1
                            // and all others to state 2.
                            if (shipBodies.get(ship).getWorldCenter().sub(shipBodies.get(0).getWorldCenter()).len() < engageRange * 150.0F) {
                                if (aiModes.get(ship) != 3) {
                                    aiStates.set(ship, 2);
                                } else {
                                    aiStates.set(ship, 1);
                                }
                            }
                            break;
                        case 1:
                            updateChase(ship);
                            break;
                        case 2:
                            updateFlee(ship);
                            break;
                        case 3:
                            // Engaged ships run updateState unless they are sinking or the battle
                            // is lost.
                            if (!sinking.get(ship) && !defeated) {
                                updateState(ship);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            // Only ship 0 and engaged ships apply speed, fire modules and move; other ships keep
            // the velocity their bodies already have.
            if (ship == 0 || aiStates.get(ship) == 3) {
                // Engine flames for turning and speed changes
                switch (steerCommands.get(ship).intValue()) {
                    case 1:
                        for (int n = 0; n < portEngines.get(ship).size(); n++) {
                            int module = portEngines.get(ship).get(n);
                            if (moduleTypes.get(ship).get(module) != '1') {
                                // Flame size for '4' engines: width level * 10 + 43, height (level
                                // - 1) * 5 + 22, so level 1 gives 53 by 22. '1' engines use level
                                // * 6 + 29 by (level - 1) * 3 + 15, which is 35 by 15.
                                flameSprite.setSize(moduleLevels.get(ship).get(module) * 10 - 1 + 44, (moduleLevels.get(ship).get(module) - 1) * 5 + 22);
                                flameSprite.setOrigin(flameSprite.getWidth(), flameSprite.getHeight() / 2.0F);
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[0]).x * 30.0F - flameSprite.getWidth(),
                                        shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[0]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                flameSprite.setRotation(hullSprites.get(ship).getRotation());
                                flameSprite.draw(batch);
                                // The second position is set here and passed to the batch by the
                                // shared call after the if, which in the '1' branch passes the
                                // only flame.
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[1]).x * 30.0F - flameSprite.getWidth(),
                                        shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[1]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                            } else {
                                flameSprite.setSize(moduleLevels.get(ship).get(module) * 6 - 1 + 30, (moduleLevels.get(ship).get(module) - 1) * 3 + 15);
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[0]).x * 30.0F - flameSprite.getWidth(),
                                        shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[0]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                flameSprite.setOrigin(flameSprite.getWidth(), flameSprite.getHeight() / 2.0F);
                                flameSprite.setRotation(hullSprites.get(ship).getRotation());
                            }
                            flameSprite.draw(batch);
                        }
                        for (int n = 0; n < starboardEngines.get(ship).size(); n++) {
                            int module = starboardEngines.get(ship).get(n);
                            if (moduleTypes.get(ship).get(module) != '1') {
                                flameSprite.setSize(moduleLevels.get(ship).get(module) * 10 - 1 + 44, (moduleLevels.get(ship).get(module) - 1) * 5 + 22);
                                flameSprite.setOrigin(0.0F, flameSprite.getHeight() / 2.0F);
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[2]).x * 30.0F,
                                        shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[2]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                flameSprite.setRotation(hullSprites.get(ship).getRotation());
                                flameSprite.draw(batch);
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[3]).x * 30.0F,
                                        shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[3]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                            } else {
                                flameSprite.setSize(moduleLevels.get(ship).get(module) * 6 - 1 + 30, (moduleLevels.get(ship).get(module) - 1) * 3 + 15);
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[1]).x * 30.0F,
                                        shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[1]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                flameSprite.setOrigin(0.0F, flameSprite.getHeight() / 2.0F);
                                flameSprite.setRotation(hullSprites.get(ship).getRotation());
                            }
                            flameSprite.draw(batch);
                        }
                        break;
                    case 2:
                        for (int n = 0; n < starboardEngines.get(ship).size(); n++) {
                            int module = starboardEngines.get(ship).get(n);
                            if (moduleTypes.get(ship).get(module) != '1') {
                                flameSprite.setSize(moduleLevels.get(ship).get(module) * 10 - 1 + 44, (moduleLevels.get(ship).get(module) - 1) * 5 + 22);
                                flameSprite.setOrigin(flameSprite.getWidth(), flameSprite.getHeight() / 2.0F);
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[0]).x * 30.0F - flameSprite.getWidth(),
                                        shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[0]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                flameSprite.setRotation(hullSprites.get(ship).getRotation());
                                flameSprite.draw(batch);
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[1]).x * 30.0F - flameSprite.getWidth(),
                                        shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[1]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                            } else {
                                flameSprite.setSize(moduleLevels.get(ship).get(module) * 6 - 1 + 30, (moduleLevels.get(ship).get(module) - 1) * 3 + 15);
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[0]).x * 30.0F - flameSprite.getWidth(),
                                        shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[0]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                flameSprite.setOrigin(flameSprite.getWidth(), flameSprite.getHeight() / 2.0F);
                                flameSprite.setRotation(hullSprites.get(ship).getRotation());
                            }
                            flameSprite.draw(batch);
                        }
                        for (int n = 0; n < portEngines.get(ship).size(); n++) {
                            int module = portEngines.get(ship).get(n);
                            if (moduleTypes.get(ship).get(module) != '1') {
                                flameSprite.setSize(moduleLevels.get(ship).get(module) * 10 - 1 + 44, (moduleLevels.get(ship).get(module) - 1) * 5 + 22);
                                flameSprite.setOrigin(0.0F, flameSprite.getHeight() / 2.0F);
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[2]).x * 30.0F,
                                        shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[2]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                flameSprite.setRotation(hullSprites.get(ship).getRotation());
                                flameSprite.draw(batch);
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[3]).x * 30.0F,
                                        shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[3]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                            } else {
                                flameSprite.setSize(moduleLevels.get(ship).get(module) * 6 - 1 + 30, (moduleLevels.get(ship).get(module) - 1) * 3 + 15);
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[1]).x * 30.0F,
                                        shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[1]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                flameSprite.setOrigin(0.0F, flameSprite.getHeight() / 2.0F);
                                flameSprite.setRotation(hullSprites.get(ship).getRotation());
                            }
                            flameSprite.draw(batch);
                        }
                        break;
                    // Accelerating from reverse brakes four times harder: speed -1 with
                    // acceleration 0.1 becomes -0.6.
                    case 3:
                        if (shipSpeeds.get(ship) < 0.0F) {
                            shipSpeeds.set(ship, shipSpeeds.get(ship) + accelerations.get(ship) * 4.0F);
                        } else {
                            shipSpeeds.set(ship, shipSpeeds.get(ship) + accelerations.get(ship));
                        }
                        break;
                    case 4:
                        // Reversing while moving forward brakes at four times the rate, and builds
                        // reverse speed at half the rate.
                        if (shipSpeeds.get(ship) > 0.0F) {
                            shipSpeeds.set(ship, shipSpeeds.get(ship) - accelerations.get(ship) * 4.0F);
                        } else {
                            shipSpeeds.set(ship, shipSpeeds.get(ship) - accelerations.get(ship) / 2.0F);
                        }
                        break;
                    // Braking stops at exactly 0 and sets the command to 0. That change clears the
                    // engine states on the next step through the lastSteerCommands check.
                    case 5:
                        if (shipSpeeds.get(ship) > 0.0F) {
                            shipSpeeds.set(ship, shipSpeeds.get(ship) - accelerations.get(ship) * 4.0F);
                            if (shipSpeeds.get(ship) <= 0.0F) {
                                shipSpeeds.set(ship, 0.0F);
                                steerCommands.set(ship, 0);
                            }
                        } else {
                            shipSpeeds.set(ship, shipSpeeds.get(ship) + accelerations.get(ship) * 4.0F);
                            if (shipSpeeds.get(ship) >= 0.0F) {
                                shipSpeeds.set(ship, 0.0F);
                                steerCommands.set(ship, 0);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Dead modules and modules with state 0 are skipped; any nonzero state is the
                // trigger.
                for (int module = 0; module < moduleStates.get(ship).size(); module++) {
                    if (moduleStates.get(ship).get(module) == 0 || !moduleAlive.get(ship).get(module)) {
                        continue;
                    }
                    char type = moduleTypes.get(ship).get(module);
                    // 'a' modules go to the else branch, which always reads ship 0's modulePoints
                    // whatever ship is.
                    if (type != 'a') {
                        switch (type) {
                            case '1': {
                                int state = moduleStates.get(ship).get(module);
                                // State -1 places the flame at point [1] with its origin at the
                                // near end; state 1 places it at point [0] with its origin at the
                                // far end. Other states draw nothing.
                                if (state == -1) {
                                    flameSprite.setSize((moduleLevels.get(ship).get(module) - 1) * 6 + 30, (moduleLevels.get(ship).get(module) - 1) * 3 + 15);
                                    flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[1]).x * 30.0F,
                                            shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[1]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                    flameSprite.setOrigin(0.0F, flameSprite.getHeight() / 2.0F);
                                } else if (state == 1) {
                                    flameSprite.setSize(moduleLevels.get(ship).get(module) * 6 - 1 + 30, (moduleLevels.get(ship).get(module) - 1) * 3 + 15);
                                    flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[0]).x * 30.0F - flameSprite.getWidth(),
                                            shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[0]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                    flameSprite.setOrigin(flameSprite.getWidth(), flameSprite.getHeight() / 2.0F);
                                } else {
                                    break;
                                }
                                flameSprite.setRotation(hullSprites.get(ship).getRotation());
                                flameSprite.draw(batch);
                                break;
                            }
                            case '2': {
                                // Only the first gun slot that matches the module is checked; the
                                // break after it runs whether or not a shot was fired.
                                for (int slot = 0; slot < gunSlots.get(ship).size(); slot++) {
                                    if (gunSlots.get(ship).get(slot) != module) {
                                        continue;
                                    }
                                    // Ship 0 fires when the cooldown reaches 1 / ((stat + 0.75) *
                                    // 0.8), other ships at 1 / (stat * 0.6): for stat 1, 0.71 s
                                    // against 1.67 s. The state is not cleared, so a gun keeps
                                    // firing while triggered.
                                    if ((ship != 0 || gunCooldowns.get(ship).get(slot) >= 1.0F / ((levelStats[0][moduleLevels.get(ship).get(module) - 1] + 0.75F) * 0.8F))
                                            && (ship <= 0 || gunCooldowns.get(ship).get(slot) >= 1.0F / (levelStats[0][moduleLevels.get(ship).get(module) - 1] * 0.6F))) {
                                        gunCooldowns.get(ship).set(slot, 0.0F);
                                        flashSprites.add(new Sprite(flashTexture));
                                        flashFromTurret.add(false);
                                        flashBarrels.add(0);
                                        flashSprites.get(flashSprites.size() - 1).setSize(30.0F, 15.0F);
                                        flashSprites.get(flashSprites.size() - 1).setOrigin(0.0F, 7.5F);
                                        flashSprites.get(flashSprites.size() - 1).setRegion(0.0F, 0.0F, 0.25F, 0.25F);
                                        flashOwners.add(ship);
                                        flashPoints.add(modulePoints.get(ship).get(module)[0]);
                                        flashTimers.add(0.0F);
                                        flashFrames.add(0);
                                        if (soundEnabled) {
                                            // Shots fired close together raise the volume of the running sound instead of starting a new one
                                            boolean playNewSound = true;
                                            // A sound started less than 200 ms ago is reused at
                                            // 0.1 more volume instead of starting a new one;
                                            // entries older than 1300 ms are dropped.
                                            for (int soundIndex = 0; soundIndex < shotSoundIds.size(); soundIndex++) {
                                                if (System.currentTimeMillis() - shotSoundTimes.get(soundIndex) >= 200L) {
                                                    if (System.currentTimeMillis() - shotSoundTimes.get(soundIndex) > 1300L) {
                                                        shotSoundIds.remove(soundIndex);
                                                        shotSoundVolumes.remove(soundIndex);
                                                        shotSoundTimes.remove(soundIndex);
                                                    }
                                                } else {
                                                    shotSoundVolumes.set(soundIndex, shotSoundVolumes.get(soundIndex) + 0.1F);
                                                    shotSound.setVolume(shotSoundIds.get(soundIndex), shotSoundVolumes.get(soundIndex));
                                                    playNewSound = false;
                                                }
                                            }
                                            if (playNewSound) {
                                                shotSoundIds.add(shotSound.play(0.1F));
                                                shotSoundTimes.add(System.currentTimeMillis());
                                                shotSoundVolumes.add(0.1F);
                                            }
                                        }
                                        if (bodyPool.size() <= 0) {
                                            projectiles.add(world.createBody(projectileBodyDef));
                                            projectiles.get(projectiles.size() - 1).setUserData("daa");
                                        } else {
                                            projectiles.add(bodyPool.get(0));
                                            bodyPool.remove(0);
                                            projectiles.get(projectiles.size() - 1).setActive(true);
                                            projectiles.get(projectiles.size() - 1).setUserData("daa");
                                        }
                                        projectiles.get(projectiles.size() - 1).setBullet(true);
                                        projectiles.get(projectiles.size() - 1).setFixedRotation(true);
                                        // The query box is centred 0.67 behind the muzzle on d,
                                        // with a half size of 0.94.
                                        com.badlogic.gdx.math.Vector2 adjustedMissilePos = new com.badlogic.gdx.math.Vector2(
                                                modulePoints.get(ship).get(module)[0].x - 0.67F, modulePoints.get(ship).get(module)[0].y);
                                        // A shot that starts inside a friendly body collides with nothing
                                        if (ship != 0) {
                                            // Enemy shots that start clear get the enemy pair
                                            // 16/35 and ship 0's get 8/69. A hit in the query sets
                                            // filter a to 0.
                                            queryHit = false;
                                            world.QueryAABB(enemyQuery,
                                                    shipBodies.get(ship).getWorldPoint(adjustedMissilePos).x - 0.94F,
                                                    shipBodies.get(ship).getWorldPoint(adjustedMissilePos).y - 0.94F,
                                                    shipBodies.get(ship).getWorldPoint(adjustedMissilePos).x + 0.94F,
                                                    shipBodies.get(ship).getWorldPoint(adjustedMissilePos).y + 0.94F);
                                            if (!queryHit) {
                                                bulletFixtureDef.filter.categoryBits = 16;
                                                bulletFixtureDef.filter.maskBits = 35;
                                            } else {
                                                bulletFixtureDef.filter.categoryBits = 0;
                                            }
                                        } else {
                                            queryHit = false;
                                            world.QueryAABB(playerQuery,
                                                    shipBodies.get(ship).getWorldPoint(adjustedMissilePos).x - 0.94F,
                                                    shipBodies.get(ship).getWorldPoint(adjustedMissilePos).y - 0.94F,
                                                    shipBodies.get(ship).getWorldPoint(adjustedMissilePos).x + 0.94F,
                                                    shipBodies.get(ship).getWorldPoint(adjustedMissilePos).y + 0.94F);
                                            if (!queryHit) {
                                                bulletFixtureDef.filter.categoryBits = 8;
                                                bulletFixtureDef.filter.maskBits = 69;
                                            } else {
                                                bulletFixtureDef.filter.categoryBits = 0;
                                            }
                                        }
                                        // The shared def's d grows with the gun's level, stat *
                                        // 0.15, and must be set before the def is used.
                                        bulletFixtureDef.density = levelStats[0][moduleLevels.get(ship).get(module) - 1] * 0.15F;
                                        projectiles.get(projectiles.size() - 1).createFixture(bulletFixtureDef);
                                        projectiles.get(projectiles.size() - 1).setTransform(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[0]), 0.0F);
                                        // The origin is where the shot starts, kept so the travel
                                        // can be measured later.
                                        projectileOrigins.add(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[0]));
                                        projectileTravel.add(0.0F);
                                        projectileSpent.add(false);
                                        // The shot follows the hull sprite's heading at stat * 20
                                        // plus the ship's own d(). Enemies add one random value in
                                        // [-2, 2) to both components, so the spread lies along a
                                        // diagonal.
                                        final float cosA = (float) Math.cos(Math.toRadians(hullSprites.get(ship).getRotation()));
                                        final float sinA = (float) Math.sin(Math.toRadians(hullSprites.get(ship).getRotation()));
                                        final float magnitude = (float) Math.sqrt(cosA * cosA + sinA * sinA);
                                        float unitX = cosA / magnitude * (levelStats[0][moduleLevels.get(ship).get(module) - 1] * 20.0F);
                                        float unitY = sinA / magnitude * (levelStats[0][moduleLevels.get(ship).get(module) - 1] * 20.0F);
                                        if (ship > 0) {
                                            float aimSpread = random.nextFloat() * 4.0F - 2.0F;
                                            unitX += aimSpread;
                                            unitY += aimSpread;
                                        }
                                        projectiles.get(projectiles.size() - 1).setLinearVelocity(unitX + shipBodies.get(ship).getLinearVelocity().x, unitY + shipBodies.get(ship).getLinearVelocity().y);
                                    }
                                    break;
                                }
                                break;
                            }
                            case '3': {
                                boolean launched = false;
                                // Fires from the first slot of this module that still has
                                // missiles, then stops with the break below.
                                for (int slot = 0; slot < missileAmmo.size(); slot++) {
                                    if (missileSlots.get(slot)[0] != ship || missileSlots.get(slot)[1] != module || missileAmmo.get(slot) <= 0) {
                                        continue;
                                    }
                                    // The camera is sized to the ship buffer, cells times 20,
                                    // before the buffer is opened.
                                    bufferCamera.setToOrtho(true, bufferWidths.get(ship) * 20, bufferHeights.get(ship) * 20);
                                    batch.end();
                                    shipBuffers.get(ship).begin();
                                    hullBatch.begin();
                                    hullBatch.setProjectionMatrix(bufferCamera.combined);
                                    // hullBatch.a(1, 0) comes before the base hull tile and
                                    // corners, and a(770, 771) before the pad, missiles and damage
                                    // overlay; keep that order when adding layers.
                                    hullBatch.setBlendFunction(1, 0);
                                    if (soundEnabled) {
                                        missileSound.play(0.2F);
                                    }
                                    if (ship == 0) {
                                        firedThisTurn = true;
                                    }
                                    // Records the index the missile is about to take, so it must
                                    // come before projectiles.add.
                                    guidedIndices.add(projectiles.size());
                                    guidedDamages.add(moduleLevels.get(ship).get(module) * 10.0F);
                                    // Moving forward, the launch velocity is (speed, 0) in the
                                    // ship's frame; otherwise the body's d() is copied.
                                    if (shipSpeeds.get(ship) > 0.0F) {
                                        launchVelocities.add(new com.badlogic.gdx.math.Vector2(shipSpeeds.get(ship), 0.0F));
                                    } else {
                                        launchVelocities.add(new com.badlogic.gdx.math.Vector2(shipBodies.get(ship).getLinearVelocity()));
                                    }
                                    if (bodyPool.size() <= 0) {
                                        projectiles.add(world.createBody(projectileBodyDef));
                                    } else {
                                        projectiles.add(bodyPool.get(0));
                                        bodyPool.remove(0);
                                        projectiles.get(projectiles.size() - 1).setActive(true);
                                    }
                                    projectiles.get(projectiles.size() - 1).setBullet(true);
                                    projectiles.get(projectiles.size() - 1).setUserData("db" + String.valueOf(moduleLevels.get(ship).get(module)));
                                    // Enemy missiles track ship 0 and take the 256/547 pair that
                                    // the threat search keys on. Ship 0's missiles have no target
                                    // and take 8/69.
                                    if (ship != 0) {
                                        missileTargets.add(shipBodies.get(0));
                                        missileFixtureDef.filter.categoryBits = 256;
                                        missileFixtureDef.filter.maskBits = 547;
                                    } else {
                                        missileFixtureDef.filter.categoryBits = 8;
                                        missileFixtureDef.filter.maskBits = 69;
                                        missileTargets.add(null);
                                    }
                                    projectiles.get(projectiles.size() - 1).createFixture(missileFixtureDef);
                                    projectiles.get(projectiles.size() - 1).setTransform(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[0]), shipBodies.get(ship).getAngle());
                                    projectileOrigins.add(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[0]));
                                    projectileTravel.add(0.0F);
                                    projectileSpent.add(false);
                                    // Clears every '3' state on the ship, so one trigger launches
                                    // one missile even when several launchers were set.
                                    for (int n = 0; n < moduleTypes.get(ship).size(); n++) {
                                        if (moduleTypes.get(ship).get(n) == '3') {
                                            moduleStates.get(ship).set(n, 0);
                                        }
                                    }
                                    if (ship == 0) {
                                        missileCooldowns.set(0, 0.0F);
                                    }
                                    missileAmmo.set(slot, missileAmmo.get(slot) - 1);
                                    // Redraw the launcher with the remaining missiles
                                    String labelSegment = shipLayouts.get(ship).substring(module * 11, module * 11 + 11);
                                    int x = Integer.parseInt(labelSegment.substring(0, 2)) * 20;
                                    int y = Integer.parseInt(labelSegment.substring(2, 4)) * 20;
                                    if (ship != 0) {
                                        hullBatch.draw(hullAtlas.findRegion("greenhull"), x, y, 40.0F, 40.0F);
                                    } else {
                                        hullBatch.draw(hullAtlas.findRegion("hull"), x, y, 40.0F, 40.0F);
                                    }
                                    for (int corner = 0; corner < 4; corner++) {
                                        if (roundedCorners.get(ship).get(module)[corner]) {
                                            // Corner pieces are drawn at offsets 0 and 20, inside
                                            // the 2 by 2 cell launcher.
                                            boolean green = shipTypes.get(ship) != 'a';
                                            switch (corner) {
                                                case 0:
                                                    hullBatch.draw(hullAtlas.findRegion(green ? "greenobluk0" : "obluk0"), x, y, 20.0F, 20.0F);
                                                    break;
                                                case 1:
                                                    hullBatch.draw(hullAtlas.findRegion(green ? "greenobluk1" : "obluk1"), x + 20, y, 20.0F, 20.0F);
                                                    break;
                                                case 2:
                                                    hullBatch.draw(hullAtlas.findRegion(green ? "greenobluk2" : "obluk2"), x + 20, y + 20, 20.0F, 20.0F);
                                                    break;
                                                case 3:
                                                    hullBatch.draw(hullAtlas.findRegion(green ? "greenobluk3" : "obluk3"), x, y + 20, 20.0F, 20.0F);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                    hullBatch.setBlendFunction(770, 771);
                                    hullBatch.draw(hullAtlas.findRegion("missilepad"), x, y, 40.0F, 40.0F);
                                    // Shows the missiles left after this launch: two draw both
                                    // halves, one draws only the lower half, none draws the empty
                                    // pad.
                                    if (missileAmmo.get(slot) > 0) {
                                        missileRegion = atlas.findRegion("m" + labelSegment.charAt(5));
                                        hullBatch.draw(missileRegion, x, y, 40.0F, 19.0F);
                                        if (missileAmmo.get(slot) > 1) {
                                            hullBatch.draw(missileRegion, x, y + 21, 40.0F, 19.0F);
                                        }
                                    }
                                    float health = moduleHealth.get(ship).get(module);
                                    float maxHealth = moduleMaxHealth.get(ship).get(module);
                                    // Picks the worst overlay that applies: health 40 of 100 is
                                    // under 50% and gets damage2.
                                    if (health < maxHealth * 0.3F) {
                                        hullBatch.draw(hullAtlas.findRegion("damage3"), x, y, 40.0F, 40.0F);
                                    } else if (health < maxHealth * 0.5F) {
                                        hullBatch.draw(hullAtlas.findRegion("damage2"), x, y, 40.0F, 40.0F);
                                    } else if (health < maxHealth * 0.8F) {
                                        hullBatch.draw(hullAtlas.findRegion("damage1"), x, y, 40.0F, 40.0F);
                                    }
                                    hullBatch.end();
                                    shipBuffers.get(ship).end();
                                    batch.begin();
                                    batch.setProjectionMatrix(mainCamera.combined);
                                    viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                                    launched = true;
                                    break;
                                }
                                // An empty '3' trigger on ship 0 after a first launch clears all
                                // '3' states, so the empty launcher stops retrying.
                                if (!launched && ship == 0 && firedThisTurn) {
                                    for (int n = 0; n < moduleTypes.get(ship).size(); n++) {
                                        if (moduleTypes.get(ship).get(n) == '3') {
                                            moduleStates.get(ship).set(n, 0);
                                        }
                                    }
                                }
                                break;
                            }
                            case '4': {
                                int state = moduleStates.get(ship).get(module);
                                // State -1 places flames at points [2] and [3] and state 1 at [0]
                                // and [1]. Both use the larger '4' flame size.
                                if (state == -1) {
                                    flameSprite.setSize(moduleLevels.get(ship).get(module) * 10 - 1 + 44, (moduleLevels.get(ship).get(module) - 1) * 5 + 22);
                                    flameSprite.setOrigin(0.0F, flameSprite.getHeight() / 2.0F);
                                    flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[2]).x * 30.0F,
                                            shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[2]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                    flameSprite.setRotation(hullSprites.get(ship).getRotation());
                                    flameSprite.draw(batch);
                                    flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[3]).x * 30.0F,
                                            shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[3]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                } else if (state == 1) {
                                    flameSprite.setSize(moduleLevels.get(ship).get(module) * 10 - 1 + 44, (moduleLevels.get(ship).get(module) - 1) * 5 + 22);
                                    flameSprite.setOrigin(flameSprite.getWidth(), flameSprite.getHeight() / 2.0F);
                                    flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[0]).x * 30.0F - flameSprite.getWidth(),
                                            shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[0]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                    flameSprite.setRotation(hullSprites.get(ship).getRotation());
                                    flameSprite.draw(batch);
                                    flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[1]).x * 30.0F - flameSprite.getWidth(),
                                            shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[1]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                } else {
                                    break;
                                }
                                flameSprite.draw(batch);
                                break;
                            }
                            case '5':
                                // Every loaded slot of this module fires in the same pass, since
                                // the loop does not stop at the first launch.
                                for (int slot = 0; slot < missileAmmo.size(); slot++) {
                                    if (missileSlots.get(slot)[0] == ship && missileSlots.get(slot)[1] == module && missileAmmo.get(slot) > 0) {
                                        batch.end();
                                        bufferCamera.setToOrtho(true, bufferWidths.get(ship) * 20, bufferHeights.get(ship) * 20);
                                        shipBuffers.get(ship).begin();
                                        hullBatch.begin();
                                        hullBatch.setProjectionMatrix(bufferCamera.combined);
                                        hullBatch.setBlendFunction(1, 0);
                                        if (soundEnabled) {
                                            missileSound.play(0.3F);
                                        }
                                        missileTargets.add(shipBodies.get(0));
                                        guidedIndices.add(projectiles.size());
                                        // Heavy missiles always track ship 0 and carry twice the
                                        // damage per level of '3' missiles.
                                        guidedDamages.add(moduleLevels.get(ship).get(module) * 20.0F);
                                        if (shipSpeeds.get(ship) > 0.0F) {
                                            launchVelocities.add(new com.badlogic.gdx.math.Vector2(shipSpeeds.get(ship), 0.0F));
                                        } else {
                                            launchVelocities.add(new com.badlogic.gdx.math.Vector2(shipBodies.get(ship).getLinearVelocity()));
                                        }
                                        if (bodyPool.size() <= 0) {
                                            projectiles.add(world.createBody(projectileBodyDef));
                                        } else {
                                            projectiles.add(bodyPool.get(0));
                                            bodyPool.remove(0);
                                            projectiles.get(projectiles.size() - 1).setActive(true);
                                        }
                                        projectiles.get(projectiles.size() - 1).setUserData("dc" + moduleLevels.get(ship).get(module));
                                        heavyMissileFixtureDef.filter.categoryBits = 256;
                                        heavyMissileFixtureDef.filter.maskBits = 547;
                                        projectiles.get(projectiles.size() - 1).createFixture(heavyMissileFixtureDef);
                                        projectiles.get(projectiles.size() - 1).setTransform(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[0]), shipBodies.get(ship).getAngle());
                                        projectileOrigins.add(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[0]));
                                        projectileTravel.add(0.0F);
                                        projectileSpent.add(false);
                                        for (int n = 0; n < moduleTypes.get(ship).size(); n++) {
                                            if (moduleTypes.get(ship).get(n) == '5') {
                                                moduleStates.get(ship).set(n, 0);
                                            }
                                        }
                                        missileAmmo.set(slot, missileAmmo.get(slot) - 1);
                                        String labelSegment = shipLayouts.get(ship).substring(module * 11, module * 11 + 11);
                                        int x = Integer.parseInt(labelSegment.substring(0, 2)) * 20;
                                        int y = Integer.parseInt(labelSegment.substring(2, 4)) * 20;
                                        // The pad covers 80 by 40, two 40 by 40 tiles, and always
                                        // uses the green tiles; its corners sit at offsets 0 and
                                        // 60 on d and 0 and 20 on e.
                                        hullBatch.draw(hullAtlas.findRegion("greenhull"), x, y, 40.0F, 40.0F);
                                        hullBatch.draw(hullAtlas.findRegion("greenhull"), x + 40, y, 40.0F, 40.0F);
                                        if (roundedCorners.get(ship).get(module)[0]) {
                                            hullBatch.draw(hullAtlas.findRegion("greenobluk0"), x, y, 20.0F, 20.0F);
                                        }
                                        if (roundedCorners.get(ship).get(module)[1]) {
                                            hullBatch.draw(hullAtlas.findRegion("greenobluk1"), x + 60, y, 20.0F, 20.0F);
                                        }
                                        if (roundedCorners.get(ship).get(module)[2]) {
                                            hullBatch.draw(hullAtlas.findRegion("greenobluk2"), x + 60, y + 20, 20.0F, 20.0F);
                                        }
                                        if (roundedCorners.get(ship).get(module)[3]) {
                                            hullBatch.draw(hullAtlas.findRegion("greenobluk3"), x, y + 20, 20.0F, 20.0F);
                                        }
                                        hullBatch.setBlendFunction(770, 771);
                                        hullBatch.draw(hullAtlas.findRegion("heavymissilepad"), x, y, 80.0F, 40.0F);
                                        float health = moduleHealth.get(ship).get(module);
                                        float maxHealth = moduleMaxHealth.get(ship).get(module);
                                        if (health < maxHealth * 0.3F) {
                                            hullBatch.draw(hullAtlas.findRegion("damage3"), x, y, 80.0F, 40.0F);
                                        } else if (health < maxHealth * 0.5F) {
                                            hullBatch.draw(hullAtlas.findRegion("damage2"), x, y, 80.0F, 40.0F);
                                        } else if (health < maxHealth * 0.8F) {
                                            hullBatch.draw(hullAtlas.findRegion("damage1"), x, y, 80.0F, 40.0F);
                                        }
                                        hullBatch.end();
                                        shipBuffers.get(ship).end();
                                        batch.begin();
                                        batch.setProjectionMatrix(mainCamera.combined);
                                        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                                    }
                                }
                                break;
                            case '6':
                                // The state is cleared at once, so a hangar trigger is a single
                                // request.
                                moduleStates.get(ship).set(module, 0);
                                for (int slot = 0; slot < hangarSlots.size(); slot++) {
                                    if (hangarSlots.get(slot)[0] == ship && hangarSlots.get(slot)[1] == module
                                            && hangarCooldowns.get(slot) <= 0.0F && !hangarLaunched.get(slot)) {
                                        // When the hangar belongs to ship 0, deckBusy is cleared
                                        // as it launches.
                                        if (hangarSlots.get(slot)[0] == 0) {
                                            deckBusy = false;
                                        }
                                        batch.end();
                                        bufferCamera.setToOrtho(true, bufferWidths.get(ship) * 20, bufferHeights.get(ship) * 20);
                                        shipBuffers.get(ship).begin();
                                        hullBatch.begin();
                                        hullBatch.setProjectionMatrix(bufferCamera.combined);
                                        hullBatch.setBlendFunction(770, 771);
                                        String labelSegment = shipLayouts.get(ship).substring(module * 11, module * 11 + 11);
                                        int x = Integer.parseInt(labelSegment.substring(0, 2)) * 20;
                                        int y = Integer.parseInt(labelSegment.substring(2, 4)) * 20;
                                        // The hangar image name is chars 4 to 5 of the segment
                                        // plus "f", painted over 80 by 80.
                                        hullBatch.draw(hullAtlas.findRegion(labelSegment.substring(4, 6) + "f"), x, y, 80.0F, 80.0F);
                                        float health = moduleHealth.get(ship).get(module);
                                        float maxHealth = moduleMaxHealth.get(ship).get(module);
                                        if (health < maxHealth * 0.3F) {
                                            hullBatch.draw(hullAtlas.findRegion("damage3"), x, y, 80.0F, 80.0F);
                                        } else if (health < maxHealth * 0.5F) {
                                            hullBatch.draw(hullAtlas.findRegion("damage2"), x, y, 80.0F, 80.0F);
                                        } else if (health < maxHealth * 0.8F) {
                                            hullBatch.draw(hullAtlas.findRegion("damage1"), x, y, 80.0F, 80.0F);
                                        }
                                        // hangarLaunched blocks a second launch from the same
                                        // slot; the new launch starts at stage 4 from the module's
                                        // [0] point.
                                        hangarLaunched.set(slot, true);
                                        launchHangars.add(slot);
                                        launchStages.add(4);
                                        launchLevels.add(moduleLevels.get(ship).get(module));
                                        launchTimers.add(0.0F);
                                        launchPoints.add(modulePoints.get(ship).get(module)[0]);
                                        if (soundEnabled) {
                                            // Pitch = 6 / (stat * factor): with stat 2, enemies
                                            // get 2.5 and ship 0 gets 1.875.
                                            float pitchFactor;
                                            if (ship != 0) {
                                                pitchFactor = 1.2F;
                                            } else {
                                                pitchFactor = 1.6F;
                                            }
                                            float pitch = 6.0F / (levelStats[0][moduleLevels.get(ship).get(module) - 1] * pitchFactor);
                                            launchSound.play(1.0F, pitch, 0.0F);
                                        }
                                        hullBatch.end();
                                        shipBuffers.get(ship).end();
                                        batch.begin();
                                        batch.setProjectionMatrix(mainCamera.combined);
                                        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } else if (modulePoints.get(0).get(module)[1].y > 0.0F) {
                        // Rocket launcher: the point's e holds the rockets left
                        if (soundEnabled) {
                            missileSound.play(0.12F);
                        }
                        // Rockets carry 11 damage per level; their target entry is null.
                        guidedIndices.add(projectiles.size());
                        guidedDamages.add(moduleLevels.get(ship).get(module) * 11.0F);
                        // difference is in radians and diff2 in degrees, wrapped into -180..180.
                        // Moving forward with the launcher within 45 degrees of the hull, the
                        // rocket gets (speed * cos + 8, 0): speed 10 at 30 degrees gives about
                        // 16.66. Otherwise it gets the body's d() plus 8 along the launcher's
                        // angle.
                        float difference = shipBodies.get(0).getAngle() - (float) Math.toRadians(modulePoints.get(0).get(module)[1].x);
                        float diff2 = hullSprites.get(0).getRotation() - modulePoints.get(0).get(module)[1].x;
                        if (diff2 > 180.0F) {
                            diff2 -= 360.0F;
                        } else if (diff2 < -180.0F) {
                            diff2 += 360.0F;
                        }
                        if (shipSpeeds.get(ship) * (float) Math.cos(difference) > 0.0F && Math.abs(diff2) < 45.0F) {
                            launchVelocities.add(new com.badlogic.gdx.math.Vector2(shipSpeeds.get(ship) * (float) Math.cos(difference) + 8.0F, 0.0F));
                        } else {
                            launchVelocities.add(new com.badlogic.gdx.math.Vector2(
                                    shipBodies.get(ship).getLinearVelocity().x + (float) Math.cos(Math.toRadians(modulePoints.get(0).get(module)[1].x)) * 8.0F,
                                    shipBodies.get(ship).getLinearVelocity().y + (float) Math.sin(Math.toRadians(modulePoints.get(0).get(module)[1].x)) * 8.0F));
                        }
                        if (bodyPool.size() <= 0) {
                            projectiles.add(world.createBody(projectileBodyDef));
                        } else {
                            projectiles.add(bodyPool.get(0));
                            bodyPool.remove(0);
                            projectiles.get(projectiles.size() - 1).setActive(true);
                        }
                        projectiles.get(projectiles.size() - 1).setUserData("dd" + moduleLevels.get(ship).get(module));
                        missileTargets.add(null);
                        projectiles.get(projectiles.size() - 1).createFixture(rocketFixtureDef);
                        // The rocket starts at the launcher's muzzle, turned to the launcher's
                        // angle.
                        projectiles.get(projectiles.size() - 1).setTransform(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[0]),
                                (float) Math.toRadians(modulePoints.get(0).get(module)[1].x));
                        projectileOrigins.add(shipBodies.get(ship).getWorldPoint(modulePoints.get(ship).get(module)[0]));
                        projectileTravel.add(0.0F);
                        projectileSpent.add(false);
                        // Clears every 'a' state on the ship, so one trigger fires one rocket.
                        for (int n = 0; n < moduleTypes.get(ship).size(); n++) {
                            if (moduleTypes.get(ship).get(n) == 'a') {
                                moduleStates.get(ship).set(n, 0);
                            }
                        }
                        modulePoints.get(0).get(module)[1].y -= 1.0F;
                        batch.end();
                        // Uses the first matching launcher, and index 0 when none matches.
                        int drumIndex = 0;
                        for (int n = 0; n < launcherSlots.size(); n++) {
                            if (launcherSlots.get(n) == module) {
                                drumIndex = n;
                                break;
                            }
                        }
                        // Redraw the launcher with the rockets left
                        launcherBuffers.get(drumIndex).begin();
                        // Launcher buffers are 40 by 40; g.g.b(16384) is called before the base
                        // region is painted.
                        bufferCamera.setToOrtho(true, 40.0F, 40.0F);
                        turretBatch.begin();
                        turretBatch.setProjectionMatrix(bufferCamera.combined);
                        String labelSegment = shipLayouts.get(ship).substring(module * 11, module * 11 + 11);
                        Gdx.gl.glClear(16384);
                        turretBatch.draw(atlas.findRegion("aa"), 0.0F, 0.0F, 40.0F, 40.0F);
                        // Shows up to five rockets, one region per rocket left, at fixed spots
                        // inside the launcher.
                        if ((int) modulePoints.get(0).get(module)[1].y > 0) {
                            turretBatch.draw(atlas.findRegion("r" + labelSegment.charAt(5)), 0.0F, 23.0F, 40.0F, 11.0F);
                            if ((int) modulePoints.get(0).get(module)[1].y > 1) {
                                turretBatch.draw(atlas.findRegion("r" + labelSegment.charAt(5)), 0.0F, 6.0F, 40.0F, 11.0F);
                            }
                            if ((int) modulePoints.get(0).get(module)[1].y > 2) {
                                turretBatch.draw(atlas.findRegion("r" + labelSegment.charAt(5)), 0.0F, 29.0F, 40.0F, 11.0F);
                            }
                            if ((int) modulePoints.get(0).get(module)[1].y > 3) {
                                turretBatch.draw(atlas.findRegion("r" + labelSegment.charAt(5)), 0.0F, 0.0F, 40.0F, 11.0F);
                            }
                            if ((int) modulePoints.get(0).get(module)[1].y > 4) {
                                turretBatch.draw(atlas.findRegion("r" + labelSegment.charAt(5)), -1.5F, 26.0F, 40.0F, 11.0F);
                            }
                        }
                        turretBatch.end();
                        launcherBuffers.get(drumIndex).end();
                        batch.begin();
                        batch.setProjectionMatrix(mainCamera.combined);
                        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                    } else {
                        // A trigger on a launcher with no rockets left just clears ship 0's state.
                        moduleStates.get(0).set(module, 0);
                    }
                }
                // Shields: draw and recharge
                for (int slot = 0; slot < shieldSlots.size(); slot++) {
                    if (shieldSlots.get(slot)[0] == ship) {
                        // Sized to stat * 260 square and centred on the shield body. The value
                        // passed to shieldSprite.a runs from 0.1 when empty to 0.6 when full: half
                        // charge gives 0.35.
                        if (shieldCharges.get(slot) > 0.0F) {
                            shieldSprite.setSize(levelStats[1][shieldLevels.get(slot) - 1] * 260.0F, levelStats[1][shieldLevels.get(slot) - 1] * 260.0F);
                            shieldSprite.setOriginCenter();
                            shieldSprite.setPosition(shieldBodies.get(slot).getWorldCenter().x * 30.0F - shieldSprite.getWidth() / 2.0F,
                                    shieldBodies.get(slot).getWorldCenter().y * 30.0F - shieldSprite.getHeight() / 2.0F);
                            shieldSprite.setAlpha(shieldCharges.get(slot) / (levelStats[3][shieldLevels.get(slot) - 1] * 1200.0F) / 2.0F + 0.1F);
                            shieldSprite.draw(batch);
                        }
                        // Recharges at deltaTime * 30 * stat. A shield that rises above 0 from 0
                        // or below in this step jumps straight to a sixth of its capacity (stat *
                        // 200 out of stat * 1200).
                        if (shieldCharges.get(slot) < levelStats[3][shieldLevels.get(slot) - 1] * 1200.0F) {
                            boolean charging = !(shieldCharges.get(slot) <= 0.0F);
                            shieldCharges.set(slot, shieldCharges.get(slot) + deltaTime * 30.0F * levelStats[2][shieldLevels.get(slot) - 1]);
                            if (!charging && shieldCharges.get(slot) > 0.0F) {
                                shieldCharges.set(slot, levelStats[3][shieldLevels.get(slot) - 1] * 200.0F);
                            }
                        }
                    }
                }
                // A zero cos or sin is replaced by 0.01 before the velocity is built.
                float cos = (float) Math.cos(shipBodies.get(ship).getAngle());
                float sin = (float) Math.sin(shipBodies.get(ship).getAngle());
                if (cos == 0.0F) {
                    cos = 0.01F;
                }
                if (sin == 0.0F) {
                    sin = 0.01F;
                }
                // Divides by |cos| + |sin|, so the components' absolute sum equals |speed|. At 45
                // degrees, a speed of 10 gives (5, 5).
                final float norm = shipSpeeds.get(ship) / (Math.abs(cos) + Math.abs(sin));
                shipBodies.get(ship).setLinearVelocity(cos * norm, sin * norm);
            }
            // Damage is painted only for ship 0 and ships within 150 of it; farther ships keep
            // their pending damage until they come close.
            if (ship == 0 || shipBodies.get(0).getWorldCenter().sub(shipBodies.get(ship).getWorldCenter()).len() < 150.0F) {
                for (int module = 0; module < moduleHealth.get(ship).size(); module++) {
                    // Only live modules whose health fell below the shown health are handled.
                    if (!moduleAlive.get(ship).get(module) || !(moduleHealth.get(ship).get(module) < moduleShownHealth.get(ship).get(module))) {
                        continue;
                    }
                    if (moduleHealth.get(ship).get(module) <= 0.0F) {
                        // The module is destroyed
                        if (soundEnabled) {
                            switch (random.nextInt(3)) {
                                case 0:
                                    explosionSound1.play(0.2F);
                                    break;
                                case 1:
                                    explosionSound2.play(0.2F);
                                    break;
                                case 2:
                                    explosionSound3.play(0.2F);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Matching the shown health and setting moduleAlive false keep this module
                        // from being destroyed twice.
                        moduleShownHealth.get(ship).set(module, moduleHealth.get(ship).get(module));
                        String labelSegment = shipLayouts.get(ship).substring(module * 11, module * 11 + 11);
                        // Takes fixture number module of the body's h() list, so fixtures must be
                        // in module order; filter b is set to 0.
                        final com.badlogic.gdx.physics.box2d.Filter filter = ((Fixture) shipBodies.get(ship).getFixtureList().get(module)).getFilterData();
                        filter.maskBits = 0;
                        ((Fixture) shipBodies.get(ship).getFixtureList().get(module)).setFilterData(filter);
                        moduleAlive.get(ship).set(module, false);
                        // Losing a gun, missile, heavy missile or hangar module makes an enemy
                        // check whether any weapons are left.
                        if (ship > 0 && !noRetreat && aiModes.get(ship) != 3 && (labelSegment.charAt(4) == '2'
                                || labelSegment.charAt(4) == '3' || labelSegment.charAt(4) == '5' || labelSegment.charAt(4) == '6')) {
                            // An enemy without usable weapons gives up
                            float weaponCount = 0.0F;
                            // Other live guns always count. '3' and '5' modules count only with a
                            // loaded slot, and '6' modules count without any check. Each adds
                            // levelStats[3] for its level.
                            for (int n = 0; n < shipLayouts.get(ship).length() / 11; n++) {
                                char otherType = shipLayouts.get(ship).charAt(n * 11 + 4);
                                boolean otherGun = n != module && moduleAlive.get(ship).get(n) && otherType == '2';
                                if (!otherGun && otherType != '3' && otherType != '5' && otherType != '6') {
                                    continue;
                                }
                                if (otherType == '3' || otherType == '5') {
                                    boolean hasAmmo = false;
                                    for (int slot = 0; slot < missileSlots.size(); slot++) {
                                        if (missileSlots.get(slot)[0] == ship && missileSlots.get(slot)[1] == n && missileAmmo.get(slot) > 0) {
                                            hasAmmo = true;
                                            break;
                                        }
                                    }
                                    if (!hasAmmo) {
                                        continue;
                                    }
                                }
                                weaponCount += levelStats[3][moduleLevels.get(ship).get(n) - 1];
                            }
                            // With nothing left the enemy gives up: mode 3, no steering, armor 0.
                            // Ship 0 moves on to the next target, wrapping: with 3 targets, index
                            // 2 goes to 0.
                            if (weaponCount == 0.0F) {
                                aiModes.set(ship, 3);
                                steerCommands.set(ship, 0);
                                armorLevels.set(ship, 0.0F);
                                if (targetList.size() > 0 && targetList.get(targetIndex) == ship) {
                                    if (targetList.size() <= targetIndex + 1) {
                                        targetIndex = 0;
                                        if (targetList.size() > 1) {
                                            aimTimer = 0.0F;
                                        }
                                    } else {
                                        targetIndex++;
                                        aimTimer = 0.0F;
                                    }
                                }
                            }
                        }
                        // Type-specific results of the loss, before the explosion and the hull
                        // repaint that every type gets.
                        switch (labelSegment.charAt(4)) {
                            case '0':
                                // Losing a '0' module starts sinking at a 1.5 s interval and moves
                                // ship 0's target on. aimTimer is not reset when the wrap leaves a
                                // single target.
                                sinking.set(ship, true);
                                sinkTimers.set(ship, 0.0F);
                                sinkIntervals.set(ship, 1.5F);
                                if (targetList.isEmpty() || targetList.get(targetIndex) != ship) {
                                    break;
                                }
                                if (targetList.size() <= targetIndex + 1) {
                                    targetIndex = 0;
                                    if (targetList.size() <= 1) {
                                        break;
                                    }
                                } else {
                                    targetIndex++;
                                }
                                aimTimer = 0.0F;
                                break;
                            case '1':
                            case '4': {
                                // Recompute turn rates and acceleration from the remaining engines
                                float pivot = 0.0F;
                                for (int n = 0; n < shipLayouts.get(ship).length() / 11; n++) {
                                    if (Integer.parseInt(shipLayouts.get(ship).substring(n * 11 + 2, n * 11 + 4))
                                            + Integer.parseInt(shipLayouts.get(ship).substring(n * 11 + 8, n * 11 + 9)) > pivot) {
                                        pivot = Integer.parseInt(shipLayouts.get(ship).substring(n * 11 + 2, n * 11 + 4))
                                                + Integer.parseInt(shipLayouts.get(ship).substring(n * 11 + 8, n * 11 + 9));
                                    }
                                }
                                pivot /= 2.0F;
                                steerCommands.set(ship, 0);
                                for (int n = 0; n < portEngines.get(ship).size(); n++) {
                                    if (portEngines.get(ship).get(n) == module) {
                                        portEngines.get(ship).remove(n);
                                    }
                                }
                                for (int n = 0; n < starboardEngines.get(ship).size(); n++) {
                                    if (starboardEngines.get(ship).get(n) == module) {
                                        starboardEngines.get(ship).remove(n);
                                    }
                                }
                                float vx = 0.0F;
                                float vy = 0.0F;
                                float influence = 0.0F;
                                // A '1' engine whose y + 1 lies above the pivot adds stat * lever
                                // * 0.1 to vx and removes half that from vy, with lever = (y + 1 -
                                // pivot) / 2 + 1. With pivot 7, y 10 and stat 1, lever is 3, vx
                                // gains 0.3 and vy loses 0.15. Engines exactly at the pivot add
                                // only thrust.
                                for (int n = 0; n < shipLayouts.get(ship).length() / 11; n++) {
                                    String layout = shipLayouts.get(ship);
                                    int base = n * 11;
                                    if (layout.charAt(base + 4) == '1' && moduleAlive.get(ship).get(n)) {
                                        if (Integer.parseInt(layout.substring(base + 2, base + 4)) + 1 > pivot) {
                                            float lever = (Integer.parseInt(layout.substring(base + 2, base + 4)) + 1 - pivot) / 2.0F + 1.0F;
                                            vx += levelStats[0][Integer.parseInt(layout.substring(base + 5, base + 6)) - 1] * lever * 0.1F;
                                            vy -= lever * levelStats[0][Integer.parseInt(layout.substring(base + 5, base + 6)) - 1] * 0.05F;
                                        } else if (Integer.parseInt(layout.substring(base + 2, base + 4)) + 1 < pivot) {
                                            float lever = (Integer.parseInt(layout.substring(base + 2, base + 4)) + 1 - pivot) / 2.0F - 1.0F;
                                            vy += levelStats[0][Integer.parseInt(layout.substring(base + 5, base + 6)) - 1] * lever * 0.1F;
                                            vx -= lever * levelStats[0][Integer.parseInt(layout.substring(base + 5, base + 6)) - 1] * 0.05F;
                                        }
                                        // Each live '1' engine adds stat * 0.15 of thrust and each
                                        // '4' engine stat * 0.75.
                                        influence += levelStats[1][Integer.parseInt(layout.substring(base + 5, base + 6)) - 1] * 0.15F;
                                    } else if (layout.charAt(base + 4) == '4' && moduleAlive.get(ship).get(n)) {
                                        if (Integer.parseInt(layout.substring(base + 2, base + 4)) + 2 > pivot) {
                                            // '4' engines use y + 2 and truncate the offset before
                                            // halving: pivot 7.5 and y 10 give 4.5, truncated to
                                            // 4, so the lever is 3 times the stat.
                                            float lever = ((int) (Integer.parseInt(layout.substring(base + 2, base + 4)) + 2 - pivot) / 2.0F + 1.0F)
                                                    * levelStats[0][Integer.parseInt(layout.substring(base + 5, base + 6)) - 1];
                                            vx += 0.5F * lever;
                                            vy -= lever * 0.25F;
                                        } else if (Integer.parseInt(layout.substring(base + 2, base + 4)) + 2 < pivot) {
                                            float lever = ((int) (Integer.parseInt(layout.substring(base + 2, base + 4)) + 2 - pivot) / 2.0F - 1.0F)
                                                    * levelStats[0][Integer.parseInt(layout.substring(base + 5, base + 6)) - 1];
                                            vy += 0.5F * lever;
                                            vx -= lever * 0.25F;
                                        }
                                        influence += levelStats[1][Integer.parseInt(layout.substring(base + 5, base + 6)) - 1] * 0.75F;
                                    }
                                }
                                // Both turn rates and the acceleration are divided by the body's
                                // f(), so the same engines turn and push a ship with a larger f()
                                // less.
                                leftTurnRates.set(ship, -vx / shipBodies.get(ship).getMass() * 12.0F);
                                rightTurnRates.set(ship, -vy / shipBodies.get(ship).getMass() * 12.0F);
                                accelerations.set(ship, influence / shipBodies.get(ship).getMass());
                                if (ship != 0) {
                                    break;
                                }
                                // enginePower is only tracked for ship 0.
                                enginePower = 0.0F;
                                for (int n = 0; n < shipLayouts.get(ship).length() / 11; n++) {
                                    if (shipLayouts.get(ship).charAt(n * 11 + 4) == '1' && moduleAlive.get(ship).get(n)) {
                                        enginePower = enginePower + 0.05F;
                                    } else if (shipLayouts.get(ship).charAt(n * 11 + 4) == '4' && moduleAlive.get(ship).get(n)) {
                                        enginePower = enginePower + 0.15F;
                                    }
                                }
                                if (enginePower == 0.0F) {
                                    defeated = true;
                                    elapsedTime = 0.0F;
                                    statusText = "TRY AGAIN";
                                    messageTimer = 0.0F;
                                }
                                enginePower = Math.min(0.6F, enginePower);
                                break;
                            }
                            case '3':
                            case '5':
                                // Drops the ammo slots of the lost launcher together with their
                                // counts.
                                for (int n = 0; n < missileSlots.size(); n++) {
                                    if (missileSlots.get(n)[0] == ship && missileSlots.get(n)[1] == module) {
                                        missileSlots.remove(n);
                                        missileAmmo.remove(n);
                                    }
                                }
                                break;
                            case '6':
                                if (ship == 0) {
                                    deckBusy = false;
                                }
                                // Removes the hangar's slot, its running launches (n-- revisits
                                // the shifted entry), and moves later launch slot numbers down by
                                // one.
                                for (int slot = 0; slot < hangarSlots.size(); slot++) {
                                    if (hangarSlots.get(slot)[0] == ship && hangarSlots.get(slot)[1] == module) {
                                        for (int n = 0; n < launchHangars.size(); n++) {
                                            if (launchHangars.get(n) != slot) {
                                                if (launchHangars.get(n) > slot) {
                                                    launchHangars.set(n, launchHangars.get(n) - 1);
                                                }
                                            } else {
                                                launchHangars.remove(n);
                                                launchLevels.remove(n);
                                                launchStages.remove(n);
                                                launchTimers.remove(n);
                                                launchPoints.remove(n);
                                                n--;
                                            }
                                        }
                                        hangarSlots.remove(slot);
                                        hangarCooldowns.remove(slot);
                                        hangarLaunched.remove(slot);
                                    }
                                }
                                break;
                            case '7':
                                // The shield's joint is passed to world.a and its body goes to the
                                // pool. Its fixtures are removed one at a time until h().b is 0,
                                // then it is reset and its user data set to null.
                                for (int slot = 0; slot < shieldSlots.size(); slot++) {
                                    if (shieldSlots.get(slot)[0] == ship && shieldSlots.get(slot)[1] == module) {
                                        shieldSlots.remove(slot);
                                        shieldLevels.remove(slot);
                                        shieldCharges.remove(slot);
                                        world.destroyJoint(shieldJoints.get(slot));
                                        shieldJoints.remove(slot);
                                        bodyPool.add(shieldBodies.get(slot));
                                        // Strip the shield body of its fixtures before it goes back to the pool
                                        while (bodyPool.get(bodyPool.size() - 1).getFixtureList().size > 0) {
                                            Body pooled = bodyPool.get(bodyPool.size() - 1);
                                            pooled.destroyFixture((Fixture) bodyPool.get(bodyPool.size() - 1).getFixtureList().first());
                                        }
                                        shieldBodies.remove(slot);
                                        bodyPool.get(bodyPool.size() - 1).setLinearVelocity(0.0F, 0.0F);
                                        bodyPool.get(bodyPool.size() - 1).setAngularVelocity(0.0F);
                                        bodyPool.get(bodyPool.size() - 1).setActive(false);
                                        bodyPool.get(bodyPool.size() - 1).setUserData((Object) null);
                                        // Shift the shield index kept in the user data of the later shields
                                        for (int n = 0; n < shieldBodies.size(); n++) {
                                            String userData = String.valueOf(shieldBodies.get(n).getUserData());
                                            if (Integer.parseInt(userData.substring(2)) > slot) {
                                                String index = Integer.parseInt(userData.substring(2)) - 1 >= 10
                                                        ? String.valueOf(Integer.parseInt(userData.substring(2)) - 1)
                                                        : "0" + String.valueOf(Integer.parseInt(userData.substring(2)) - 1);
                                                shieldBodies.get(n).setUserData(userData.substring(0, 2) + index);
                                            }
                                        }
                                    }
                                }
                                break;
                            case '8': {
                                // Sinking starts only when no other '8' module is alive; this one
                                // is already marked dead above.
                                boolean noReactorLeft = true;
                                for (int n = 0; n < moduleAlive.get(ship).size(); n++) {
                                    if (shipLayouts.get(ship).charAt(n * 11 + 4) == '8' && moduleAlive.get(ship).get(n)) {
                                        noReactorLeft = false;
                                        break;
                                    }
                                }
                                if (!noReactorLeft) {
                                    break;
                                }
                                sinking.set(ship, true);
                                sinkTimers.set(ship, 0.0F);
                                sinkIntervals.set(ship, 1.5F);
                                break;
                            }
                            case '9':
                                // Removes the turret from every turret list and drops its flashes.
                                // Turret flashes of later turrets get their owner index moved down
                                // by one.
                                for (int turret = 0; turret < gunTurretSlots.size(); turret++) {
                                    if (gunTurretSlots.get(turret)[0] == ship && gunTurretSlots.get(turret)[1] == module) {
                                        gunTurretBuffers.get(turret).dispose();
                                        gunTurretBuffers.remove(turret);
                                        gunTurretSlots.remove(turret);
                                        gunTurretSprites.remove(turret);
                                        gunTurretAngles.remove(turret);
                                        gunTurretLevels.remove(turret);
                                        gunTurretCooldowns.remove(turret);
                                        nextBarrelRight.remove(turret);
                                        rightBarrelRecoil.remove(turret);
                                        leftBarrelRecoil.remove(turret);
                                        gunTurretAnchors.remove(turret);
                                        for (int n = 0; n < flashSprites.size(); n++) {
                                            if (!flashFromTurret.get(n) || flashOwners.get(n) != turret) {
                                                if (flashFromTurret.get(n) && flashOwners.get(n) > turret) {
                                                    flashOwners.set(n, flashOwners.get(n) - 1);
                                                }
                                            } else {
                                                flashOwners.remove(n);
                                                flashSprites.remove(n);
                                                flashFromTurret.remove(n);
                                                flashFrames.remove(n);
                                                flashBarrels.remove(n);
                                                flashTimers.remove(n);
                                                flashPoints.remove(n);
                                                n--;
                                            }
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        // The explosion is width * 100 square and sits at the module's centre
                        // relative to the body: x 4, y 6, width 2, height 2 give (5 * 20 / 30, 7 *
                        // 20 / 30), about (3.33, 4.67).
                        int width = Integer.parseInt(labelSegment.substring(7, 8));
                        int height = Integer.parseInt(labelSegment.substring(8, 9));
                        int x = Integer.parseInt(labelSegment.substring(0, 2)) * 20;
                        int y = Integer.parseInt(labelSegment.substring(2, 4)) * 20;
                        explosionSprites.add(new Sprite(explosionTexture));
                        explosionSprites.get(explosionSprites.size() - 1).setSize(width * 100, width * 100);
                        explosionSprites.get(explosionSprites.size() - 1).setRegion(0.0F, 0.0F, 0.125F, 0.125F);
                        explosionTimers.add(0.0F);
                        explosionFrames.add(0);
                        explosionAlphas.add(64);
                        explosionBodies.add(shipBodies.get(ship));
                        explosionOffsets.add(new com.badlogic.gdx.math.Vector2(
                                (Integer.parseInt(labelSegment.substring(0, 2)) + width / 2) * 20 / 30.0F,
                                (Integer.parseInt(labelSegment.substring(2, 4)) + height / 2) * 20 / 30.0F));
                        // Health becomes 10 after destruction; moduleAlive false keeps the module
                        // out of all later checks.
                        moduleHealth.get(ship).set(module, 10.0F);
                        // Paint bare hull over the destroyed module
                        batch.end();
                        // Paints bare hull over the module: one 40 tile for width 2, two for other
                        // widths, and four when the height is 4.
                        bufferCamera.setToOrtho(true, bufferWidths.get(ship) * 20, bufferHeights.get(ship) * 20);
                        shipBuffers.get(ship).begin();
                        hullBatch.begin();
                        hullBatch.setProjectionMatrix(bufferCamera.combined);
                        hullBatch.setBlendFunction(1, 0);
                        String hullRegion = shipTypes.get(ship) != 'a' ? "greenhull" : "hull";
                        if (width != 2) {
                            hullBatch.draw(hullAtlas.findRegion(hullRegion), x, y, 40.0F, 40.0F);
                            hullBatch.draw(hullAtlas.findRegion(hullRegion), x + 40, y, 40.0F, 40.0F);
                            if (height == 4) {
                                hullBatch.draw(hullAtlas.findRegion(hullRegion), x, y + 40, 40.0F, 40.0F);
                                hullBatch.draw(hullAtlas.findRegion(hullRegion), x + 40, y + 40, 40.0F, 40.0F);
                            }
                        } else {
                            hullBatch.draw(hullAtlas.findRegion(hullRegion), x, y, 40.0F, 40.0F);
                        }
                        for (int corner = 0; corner < 4; corner++) {
                            // Corner offsets for the 2x2, 4x4 and 4x2 module shapes; others get no corners
                            int right;
                            int bottom;
                            // Corner offsets: 2x2 modules use 20 and 20, 4x4 use 60 and 60, 4x2
                            // use 60 and 20; other shapes get no corners.
                            if (width == 2 && height == 2) {
                                right = 20;
                                bottom = 20;
                            } else if (width == 4 && height == 4) {
                                right = 60;
                                bottom = 60;
                            } else if (width == 4 && height == 2) {
                                right = 60;
                                bottom = 20;
                            } else {
                                continue;
                            }
                            if (!roundedCorners.get(ship).get(module)[corner]) {
                                continue;
                            }
                            boolean green = shipTypes.get(ship) != 'a';
                            switch (corner) {
                                case 0:
                                    hullBatch.draw(hullAtlas.findRegion(green ? "greenobluk0" : "obluk0"), x, y, 20.0F, 20.0F);
                                    break;
                                case 1:
                                    hullBatch.draw(hullAtlas.findRegion(green ? "greenobluk1" : "obluk1"), x + right, y, 20.0F, 20.0F);
                                    break;
                                case 2:
                                    hullBatch.draw(hullAtlas.findRegion(green ? "greenobluk2" : "obluk2"), x + right, y + bottom, 20.0F, 20.0F);
                                    break;
                                case 3:
                                    hullBatch.draw(hullAtlas.findRegion(green ? "greenobluk3" : "obluk3"), x, y + bottom, 20.0F, 20.0F);
                                    break;
                                default:
                                    break;
                            }
                        }
                        hullBatch.end();
                        shipBuffers.get(ship).end();
                        batch.begin();
                        batch.setProjectionMatrix(mainCamera.combined);
                        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                    } else {
                        // Draw the next damage stage once the health falls below a threshold
                        float health = moduleHealth.get(ship).get(module);
                        // Paints one overlay only when health crosses a threshold since the last
                        // paint, checking the worst first: shown 90 and health 45 of 100 gives
                        // damage2 and skips damage1.
                        float maxHealth = moduleMaxHealth.get(ship).get(module);
                        float shownHealth = moduleShownHealth.get(ship).get(module);
                        String damageRegion;
                        if (health <= maxHealth * 0.3F && shownHealth > maxHealth * 0.3F) {
                            damageRegion = "damage3";
                        } else if (health <= maxHealth * 0.5F && shownHealth > maxHealth * 0.5F) {
                            damageRegion = "damage2";
                        } else if (health <= maxHealth * 0.8F && shownHealth > maxHealth * 0.8F) {
                            damageRegion = "damage1";
                        } else {
                            // With no crossing, the shown health is left unchanged, so a later
                            // crossing is still judged against the last painted value.
                            continue;
                        }
                        String layout = shipLayouts.get(ship);
                        int base = module * 11;
                        // Ordinary modules get the overlay on the ship buffer, at cell coordinates
                        // times 20 and sized width * 20 by height * 20; '9' turrets get it on
                        // their own 80 by 80 buffer.
                        if (layout.charAt(base + 4) != '9') {
                            moduleShownHealth.get(ship).set(module, moduleHealth.get(ship).get(module));
                            bufferCamera.setToOrtho(true, bufferWidths.get(ship) * 20, bufferHeights.get(ship) * 20);
                            batch.end();
                            shipBuffers.get(ship).begin();
                            hullBatch.begin();
                            hullBatch.setProjectionMatrix(bufferCamera.combined);
                            hullBatch.setBlendFunction(770, 771);
                            hullBatch.draw(hullAtlas.findRegion(damageRegion),
                                    Integer.parseInt(layout.substring(base, base + 2)) * 20,
                                    Integer.parseInt(layout.substring(base + 2, base + 4)) * 20,
                                    Integer.parseInt(layout.substring(base + 7, base + 8)) * 20,
                                    Integer.parseInt(layout.substring(base + 8, base + 9)) * 20);
                            hullBatch.end();
                            shipBuffers.get(ship).end();
                            batch.begin();
                            batch.setProjectionMatrix(mainCamera.combined);
                            viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                        } else {
                            int turret = -1;
                            for (int n = 0; n < gunTurretSlots.size(); n++) {
                                if (gunTurretSlots.get(n)[0] == ship && gunTurretSlots.get(n)[1] == module) {
                                    turret = n;
                                    break;
                                }
                            }
                            if (turret != -1) {
                                batch.end();
                                bufferCamera.setToOrtho(true, 80.0F, 80.0F);
                                gunTurretBuffers.get(turret).begin();
                                hullBatch.begin();
                                hullBatch.setProjectionMatrix(bufferCamera.combined);
                                hullBatch.setBlendFunction(770, 771);
                                hullBatch.draw(hullAtlas.findRegion(damageRegion), 0.0F, 0.0F, 80.0F, 80.0F);
                                hullBatch.end();
                                gunTurretBuffers.get(turret).end();
                                batch.begin();
                                batch.setProjectionMatrix(mainCamera.combined);
                                viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                            }
                            // The shown health is updated even when no matching turret is found.
                            moduleShownHealth.get(ship).set(module, moduleHealth.get(ship).get(module));
                        }
                    }
                }
            }
            // A sinking ship loses one more module each interval, faster over time
            if (sinking.get(ship)) {
                // The timer advances every step, even for ships whose damage is not being painted.
                sinkTimers.set(ship, sinkTimers.get(ship) + deltaTime);
                if (sinkTimers.get(ship) > sinkIntervals.get(ship)) {
                    sinkTimers.set(ship, 0.0F);
                    // The interval shortens by 0.2 down to 0.25: 1.5, 1.3 and so on to 0.3, then
                    // 0.25.
                    sinkIntervals.set(ship, Math.max(sinkIntervals.get(ship) - 0.2F, 0.25F));
                    boolean foundAlive = false;
                    for (int module = 0; module < moduleAlive.get(ship).size(); module++) {
                        if (moduleAlive.get(ship).get(module)) {
                            // Sets the first live module's health to -1, so the damage stage
                            // destroys it on a later step, once the ship is ship 0 or within 150
                            // of it.
                            moduleHealth.get(ship).set(module, -1.0F);
                            foundAlive = true;
                            break;
                        }
                    }
                    if (!foundAlive) {
                        // With no live module left, the ship's index is added on every interval
                        // that passes.
                        destroyedShips.add(ship);
                    }
                }
            }
        }
    }
}
