/*
 * Runs one frame of a space battle. When not paused it moves the camera after the player ship,
 * fades the engine sound, and draws the backdrop, minimap, asteroids, edge arrows, ships, beams,
 * projectiles and explosions. It also steps the physics world and resolves pickups, destroyed
 * ships and wins or losses. When paused it draws only a pause screen. Every per-ship value lives
 * in parallel lists keyed by ship index, with index 0 the player, so removing a ship must hit all
 * of them at one index and shift every stored index above it. Scripted levels add tutorial hints
 * and their own win and loss rules, demo mode keeps spawning enemy formations, and a win writes
 * credits and level progress to preferences.
 */
package app.gdx.board;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Frame state is kept in fields because b() runs once per frame and continues where the last frame
 * stopped. The ray and query fields (rayFraction, hitFixture, rayHitPoint, shooterTeam,
 * queryBlocked) are reset before each world call given rayCallback, targetQuery or blockQuery, and
 * are read right after it. Every new cast must keep that reset-then-read order.
 */
class BattleScene extends ApplicationAdapter implements InputProcessor {
    /**
     * Enables the minimap frame and its markers each frame; it is ignored after a defeat.
     */
    private boolean minimapVisible;
    /**
     * While true, b() skips every update and draws only the pause screen, so timers, sound fades
     * and the world all hold still.
     */
    private boolean paused;
    /**
     * Mirrors the bottom HUD by swapping the sides on which buttons[3] and buttons[5] are drawn.
     */
    private boolean flipped;
    /**
     * Recomputed every frame before asteroids are handled. It is true inside an asteroid field
     * polygon or anywhere outside the 300-unit map square. It switches the camera into leading
     * mode and turns off the removal of asteroids that leave the view.
     */
    private boolean inAsteroidField;
    /**
     * Demo runs end after 35 seconds, keep status text on screen, skip most HUD buttons and spawn
     * a new enemy formation whenever ships are destroyed.
     */
    private boolean demoMode;
    /**
     * Rebuilt every frame; it is true only when the target marker was placed on screen during this
     * frame.
     */
    private boolean targetMarkerVisible;
    /**
     * Spent by the first player beam frame that hits nothing, which then passes a turn rate to the
     * player body.
     */
    private boolean steerCorrectionPending;
    /**
     * Gates the ray probe that fires the player's '6' slots. It is cleared when they fire and set
     * again when a player laser mount finishes cooling down.
     */
    private boolean autoFireReady;
    /**
     * Cleared when a 'b' projectile whose last fixture has a().a equal to 8 is removed.
     */
    private boolean guidedMissileActive;
    /**
     * Seconds since a win or a loss; the scene finishes 2 seconds in. Level 3 also uses it to time
     * how long every launcher has been empty.
     */
    private float resultTimer;
    /**
     * Full engine volume, applied the moment thrust starts; currentVolume holds the fading value.
     */
    private float engineVolume;
    /**
     * Divisor from sprite coordinates to the 300-unit minimap. Demo spawns multiply by it to
     * convert back.
     */
    private float mapScale;
    /**
     * Raised by a tenth of each credit pickup's value and saved on a win.
     */
    private int credits;
    /**
     * Counts 0 to 10 and wraps. This spreads the target refresh (phase 5), the fire decision
     * (phase 8) and the ray probe (phase 1) over an 11-frame cycle.
     */
    private int tickPhase;
    /**
     * Counts 0.1-second ticks. Hint pointers show only on even values, so they blink.
     */
    private int blinkTicks;
    /**
     * The last demo formation spawned, so that the next one always differs.
     */
    private int lastLevelPick;
    /**
     * The player slot whose first slotPoints entry serves as the ray probe's origin.
     */
    private int autoFireSlot;
    private com.badlogic.gdx.graphics.g2d.SpriteBatch spriteBatch;
    private com.badlogic.gdx.graphics.g2d.SpriteBatch spriteBatch2;
    private com.badlogic.gdx.graphics.g2d.SpriteBatch iconBatch;
    /**
     * Seconds since the current target was selected; the marker shows only during the first 5.
     * Level 1 reuses it as its blink clock.
     */
    private float aimTimer;
    private float hintTimer;
    private com.badlogic.gdx.audio.Music engineMusic;
    private com.badlogic.gdx.audio.Sound explosionSound1;
    private com.badlogic.gdx.audio.Sound explosionSound2;
    private com.badlogic.gdx.audio.Sound explosionSound3;
    private com.badlogic.gdx.audio.Sound pickupSound;
    private com.badlogic.gdx.audio.Sound rearmSound;
    private com.badlogic.gdx.audio.Sound repairSound;
    private com.badlogic.gdx.audio.Sound barrierBreakSound;
    private boolean finished;
    private Texture smokeTexture;
    /**
     * Extra camera shift: d is added to the view x and e is subtracted from the view y. The limits
     * are ±0.4 × screenWidth and ±370.
     */
    private com.badlogic.gdx.math.Vector2 cameraOffset;
    private Sprite backdropSprite;
    private Sprite hintPointer;
    /**
     * Read by the owner of this scene. It is set on defeat and when a demo runs out, but not after
     * a win, which sets only finished.
     */
    public boolean exitRequested;
    /**
     * Appended to every preference key, so each profile keeps its own credits and progress
     * entries.
     */
    private char profileSuffix;
    private TextureAtlas hullAtlas;
    private TextureAtlas atlas;
    private PolygonSpriteBatch asteroidBatch;
    /**
     * Random limit for the spawn timer; a spawn needs the timer to pass 1.8 times this value.
     */
    private float asteroidSpawnThreshold;
    private float asteroidSpawnTimer;
    private float currentVolume;
    /**
     * Targets for levels 2 and 3. Sprites, bodies, health, last painted health, max health, static
     * flag and patrol bounds are parallel lists, and every removal hits all of them at one index.
     */
    private List<Sprite> targetSprites;
    private List<Body> targetBodies;
    private List<Float> targetHealth;
    private List<Float> targetShownHealth;
    private List<Float> targetMaxHealth;
    private List<Boolean> targetStatic;
    private List<com.badlogic.gdx.math.Vector2> targetPatrolRanges;
    /**
     * When true, targetIndices point into targetBodies instead of shipBodies, for the camera, the
     * marker and missile homing.
     */
    private boolean targetingStations;
    /**
     * In scripted levels, applies pickup effects and grants the win once no 'b' ship and no pickup
     * is left.
     */
    private boolean destroyAllMode;
    private World world;
    /**
     * Frame time in seconds, used by every timer, fade and animation.
     */
    private float deltaTime;
    private Sprite minimapSprite;
    private TextureRegion flameSheet;
    private float animTimer;
    private int animFrame;
    /**
     * An index into targetIndices, not a ship index. It resets to 0 whenever its entry is removed.
     */
    private int selectedTarget;
    /**
     * Message drawn centred on screen; null means there is none.
     */
    private String statusText;
    private String creditsText;
    private String hudLabel;
    private float messageTimer;
    private com.badlogic.gdx.graphics.g2d.BitmapFont font;
    private com.badlogic.gdx.graphics.g2d.GlyphLayout textLayout;
    /**
     * Selects several things: the scripted rules (1 to 5), the target source (0 to 3 use
     * targetBodies), the demo formations (-25) and the progress saved on a win.
     */
    private int level;
    /**
     * Results of a world ray cast: reset before each cast and read right after it.
     */
    private float rayFraction;
    private com.badlogic.gdx.math.Vector2 rayHitPoint;
    /**
     * Team of the caster, compared with the second character of 'e' fixture tags.
     */
    private char shooterTeam;
    private Fixture hitFixture;
    private Texture explosionTexture;
    private Sprite laserSprite;
    private Sprite blastSprite;
    /**
     * One buffer per target, holding its texture with damage overlays painted in.
     */
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> targetFrameBuffers;
    private com.badlogic.gdx.graphics.glutils.FrameBuffer frameBuffer;
    private PolygonShape groundShape;
    private TextureAtlas.AtlasRegion missileRegion;
    /**
     * Set when blockQuery finds something around the muzzle point; when set, the ray hit is
     * cancelled.
     */
    private boolean queryBlocked;
    private boolean soundOn;
    private boolean wasThrusting;
    /**
     * Whether the player's '2' slots are firing. It only flips when the values pass the hysteresis
     * bounds.
     */
    private boolean nearTarget;
    private boolean hasSecondaryHud;
    private float demoTimer;
    private boolean defeated;
    private boolean victorious;
    private boolean menuVisible;
    /**
     * Turns on the level scripts and their win rules; it is also forced on when the player is
     * lost.
     */
    private boolean scriptedMode;
    /**
     * Preference store for credits and level progress, written when a win completes.
     */
    private final com.badlogic.gdx.Preferences preferences = Gdx.app.getPreferences("prefs");
    private final float baseSize;
    /**
     * Per-ship texture buffers. They are repainted when a slot changes through repair, rearm or
     * laser cooldown.
     */
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> shipFrameBuffers;
    /**
     * Rocket pod icons, matched to slots through iconSlots.
     */
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> iconFrameBuffers;
    private List<Integer> iconSlots;
    /**
     * Ship grid sizes in 20-unit cells, used to size bufferCamera before a ship buffer is painted.
     */
    private List<Integer> shipGridWidths;
    private List<Integer> shipGridHeights;
    private com.badlogic.gdx.graphics.OrthographicCamera bufferCamera;
    private Random random;
    /**
     * Weapon values by level, indexed as level - 1. Row 0 sets beam time, cooldown, and missile
     * turning and acceleration; row 1 sets beam damage.
     */
    private float[][] weaponStats;
    /**
     * Ship indices queued for removal; they are handled at the very end of a frame.
     */
    private ArrayList<Integer> destroyedShips;
    private List<List<Integer>> frontWeaponSlots;
    private List<List<Integer>> slotRowIndices;
    private List<Float> armorLevels;
    /**
     * Tutorial progress flags for the scripted levels. Step 1 is checked only after step 0 is
     * done, except in level 4.
     */
    private List<Boolean> tutorialSteps;
    private List<com.badlogic.gdx.math.Vector2> anchorPoints;
    /**
     * Team per ship. 'a' is the player's side; 'b' counts as enemy for wins and minimap markers.
     */
    private List<Character> shipTeams;
    /**
     * Selectable targets, stored as indices into shipBodies or targetBodies; kept parallel with
     * targetSeen.
     */
    private List<Integer> targetIndices;
    private List<Boolean> targetSeen;
    /**
     * Pickups: sprite, body and collected flag sit at the same index. The body name is 'f'
     * followed by the value.
     */
    private List<Sprite> pickupSprites;
    private List<Body> pickupBodies;
    private List<Boolean> pickupCollected;
    /**
     * Per ship and per slot: 1 asks the slot to fire and 0 stops it.
     */
    private List<List<Integer>> fireFlags;
    private List<Float> leftTurnRates;
    private List<Float> rightTurnRates;
    private List<Float> turnInputs;
    private List<Float> throttleInputs;
    /**
     * Marked ships show their true minimap point and stop the player's beam from snapping onto
     * them.
     */
    private List<Boolean> shipMarked;
    /**
     * The value each ship drops as pickups when it is destroyed.
     */
    private List<Integer> shipLoot;
    private List<Sprite> turretSprites;
    /**
     * Mount lists store {ship index, slot index}. The ship index is shifted down whenever an
     * earlier ship is removed.
     */
    private List<int[]> thrusterMounts;
    private List<Float> turretAngles;
    private List<int[]> gunMounts;
    /**
     * Barrier health by index; a barrier that breaks is set to -600.
     */
    private List<Float> barrierHealth;
    private com.badlogic.gdx.physics.box2d.RayCastCallback rayCallback;
    private com.badlogic.gdx.physics.box2d.QueryCallback targetQuery;
    private com.badlogic.gdx.physics.box2d.QueryCallback blockQuery;
    /**
     * HUD and menu sprites: 3 and 5 are the bottom controls, 4, 6 and 7 the top row, and 0, 1, 2
     * and 8 the menu.
     */
    private Sprite[] buttons;
    /**
     * Indices of mounts firing now. laserLevels, laserFrames, laserFrameTimers and laserOffsets
     * are per beam and kept parallel with this list.
     */
    private List<Integer> firingLasers;
    private List<Integer> laserFrames;
    private List<Integer> laserLevels;
    private List<Float> laserFrameTimers;
    private List<int[]> laserMounts;
    /**
     * Per mount: counts up as beam time while firing, then holds the cooldown as it counts down.
     */
    private List<Float> laserCooldowns;
    private List<Boolean> laserFiring;
    private List<com.badlogic.gdx.math.Vector2> laserOffsets;
    private List<List<boolean[]>> slotCorners;
    /**
     * Steering entries: target, projectile index, parameter and speed vector sit at the same
     * index. missileIndices must be shifted whenever a projectile is removed.
     */
    private List<Body> missileTargets;
    private List<Integer> missileIndices;
    private List<Float> missileParams;
    private List<com.badlogic.gdx.math.Vector2> missileSpeeds;
    /**
     * Missiles held by each launcher in missileLaunchers, at the same index; player launchers are
     * refilled up to 3.
     */
    private List<Integer> missileAmmo;
    private List<int[]> missileLaunchers;
    /**
     * Points per ship and per slot. The first is a firing origin; in rocket pods the second
     * point's e holds the rocket count.
     */
    private List<List<com.badlogic.gdx.math.Vector2[]>> slotPoints;
    private List<List<Integer>> slotValues;
    /**
     * Slot kind per ship. The player's '2' and '6' slots are fired by the near-target and ray
     * rules, and 'a' slots take rocket refills.
     */
    private List<List<Character>> slotTypes;
    private List<Integer> shipOrders;
    private List<Integer> shipCounters;
    /**
     * Per-ship state. For the player, nonzero runs the engine sound and the tutorials wait on 2
     * and 3; in levels 4 and 5 the opponents are kept out of states 3 and 4.
     */
    private List<Integer> shipStates;
    private List<Integer> shipTimers;
    private List<Boolean> shipShielded;
    private List<Float> shipMasses;
    private List<Float> shipSpeeds;
    private List<Float> shipTurnRates;
    private Sprite minimapPlayer;
    private Sprite minimapEnemyEdge;
    private Sprite minimapEnemy;
    private Sprite minimapPickup;
    private Sprite minimapAlly;
    /**
     * Per-ship layout strings with 11 characters per slot, parsed whenever a slot is repainted.
     */
    private List<String> shipLayouts;
    /**
     * Live projectiles, with origin, age and flag in parallel lists; the body name gives the kind
     * and level.
     */
    private List<Body> projectiles;
    /**
     * Projectiles to remove after the update loop; the list is emptied every frame.
     */
    private List<Body> expiredProjectiles;
    private List<com.badlogic.gdx.math.Vector2> projectileOrigins;
    private List<Float> projectileAges;
    private List<Boolean> projectileFlags;
    /**
     * Running animations: sprite, timer, frame, frame count (16 or 64), anchor body and offset all
     * sit at the same index.
     */
    private List<Sprite> explosionSprites;
    private List<Float> explosionTimers;

    /**
     * Advances and draws one frame. The not-paused path always ends in a return, so the code after
     * it runs only while paused, and nothing there advances timers or the world. Order inside a
     * frame matters. The camera comes first so every later draw uses this frame's view. Ships are
     * drawn before the world call, and pickups, beams and projectiles are read after it. Destroyed
     * ships are removed last, so no loop above meets a half-removed ship.
     */
    @Override
    public void render() {
        Gdx.gl.glClear(16384);
        if (!paused) {
            // While defeated the camera is no longer moved, so the view stays where the player was
            // lost; the rest of the frame still runs.
            if (defeated) {
                resultTimer += deltaTime;
                // Two seconds after a defeat the player's fire flags are zeroed so no slot keeps
                // firing, and then the scene reports finished and asks to exit. The size check
                // covers the case where every ship's entry has already been removed.
                if (resultTimer >= 2.0F) {
                    if (fireFlags.size() > 0) {
                        for (int slot = 0; slot < fireFlags.get(0).size(); slot++) {
                            fireFlags.get(0).set(slot, 0);
                        }
                    }
                    finished = true;
                    exitRequested = true;
                }
            } else {
                // The player's minimap point is its sprite position divided by mapScale; it is
                // clamped to the 300-unit square only when drawn further down.
                minimapPosition.x = shipSprites.get(0).getX() / mapScale;
                minimapPosition.y = shipSprites.get(0).getY() / mapScale;
                // Runs once every 11 frames. All flags are cleared first so that only targets
                // found by targetQuery in the 180 by 130 box around the player survive.
                if (tickPhase == 5) {
                    for (int n = 0; n < targetSeen.size(); n++) {
                        targetSeen.set(n, false);
                    }
                    // marks every target that is still near the player ship
                    world.QueryAABB(targetQuery, shipBodies.get(0).getWorldCenter().x - 90.0F, shipBodies.get(0).getWorldCenter().y - 65.0F,
                            shipBodies.get(0).getWorldCenter().x + 90.0F, shipBodies.get(0).getWorldCenter().y + 65.0F);
                    // Unseen entries are removed from targetIndices and targetSeen together, and
                    // n-- revisits the slot that the next entry slid into. The selection follows
                    // its target: removing an earlier entry shifts selectedTarget down, and losing
                    // the selected one resets it to 0 and restarts aimTimer.
                    for (int n = 0; n < targetSeen.size(); n++) {
                        if (!targetSeen.get(n)) {
                            targetIndices.remove(n);
                            targetSeen.remove(n);
                            if (selectedTarget == n) {
                                selectedTarget = 0;
                                aimTimer = 0.0F;
                            } else if (selectedTarget > n) {
                                selectedTarget--;
                            }
                            n--;
                        }
                    }
                }
                // Decides every 11 frames whether the player's '2' slots fire. angleDiff and
                // distance both start at 1000 to mark "no target", so neither start threshold can
                // pass without one.
                if (tickPhase == 8) {
                    float angleDiff = 1000.0F;
                    float distance;
                    if (targetIndices.size() <= 0) {
                        distance = 1000.0F;
                    } else {
                        List<Body> source;
                        // Levels 4 and up, and negative levels, pick targets from shipBodies;
                        // levels 0 to 3 pick from targetBodies.
                        if (level >= 4 || level <= -1) {
                            source = shipBodies;
                        } else {
                            source = targetBodies;
                        }
                        com.badlogic.gdx.math.Vector2 toTarget = source.get(targetIndices.get(selectedTarget)).getWorldCenter()
                                .sub(shipBodies.get(0).getWorldCenter());
                        // The difference of the two bodies' d() vectors is added to the difference
                        // of their c() vectors before measuring.
                        toTarget.x += source.get(targetIndices.get(selectedTarget)).getLinearVelocity().x - shipBodies.get(0).getLinearVelocity().x;
                        toTarget.y += source.get(targetIndices.get(selectedTarget)).getLinearVelocity().y - shipBodies.get(0).getLinearVelocity().y;
                        // Vertical distance counts 1.8 times, which narrows the range up and down.
                        // An offset of (30, 20) gives sqrt(900 + 36²) ≈ 46.9 rather than 36.1.
                        distance = (float) Math.sqrt(toTarget.x * toTarget.x + toTarget.y * 1.8F * (toTarget.y * 1.8F));
                        float targetAngle = toTarget.angle();
                        // The heading is reduced modulo 360 and shifted into 0..360, and the
                        // difference is folded into -180..180. Target 10 against heading 350 gives
                        // -340, folded to +20. A heading of -20 becomes 340, so target 350 gives
                        // 10.
                        float heading = (float) Math.toDegrees(shipBodies.get(0).getAngle()) % 360.0F;
                        angleDiff = targetAngle - (heading < 0.0F ? heading + 360.0F : heading);
                        if (angleDiff > 180.0F) {
                            angleDiff -= 360.0F;
                        } else if (angleDiff < -180.0F) {
                            angleDiff += 360.0F;
                        }
                    }
                    // Two thresholds stop the flags from flickering. Firing starts under 15
                    // degrees within 65, or at any angle within 20. It stops only past 20 degrees
                    // beyond 20, or beyond 70. A target at 68 units and 18 degrees off keeps
                    // whatever state it had.
                    if (!nearTarget) {
                        if (Math.abs(angleDiff) < 15.0F && distance < 65.0F || distance < 20.0F) {
                            nearTarget = true;
                            for (int slot = 0; slot < slotTypes.get(0).size(); slot++) {
                                if (slotTypes.get(0).get(slot) == '2') {
                                    fireFlags.get(0).set(slot, 1);
                                }
                            }
                        }
                    } else if (angleDiff != 1000.0F) {
                        if (Math.abs(angleDiff) > 20.0F && distance > 20.0F || distance > 70.0F) {
                            nearTarget = false;
                            for (int slot = 0; slot < slotTypes.get(0).size(); slot++) {
                                if (slotTypes.get(0).get(slot) == '2') {
                                    fireFlags.get(0).set(slot, 0);
                                }
                            }
                        }
                    } else {
                        // With no target left (angleDiff still 1000) the '2' slots always stop.
                        nearTarget = false;
                        for (int slot = 0; slot < slotTypes.get(0).size(); slot++) {
                            if (slotTypes.get(0).get(slot) == '2') {
                                fireFlags.get(0).set(slot, 0);
                            }
                        }
                    }
                }
                // This check runs only in phase 1, only while autoFireReady is set, and only when
                // the selected ship's sprite is on screen. The cast is 70 body units long, along
                // the angle given by the player body's b().
                if (targetIndices.size() > 0 && tickPhase == 1 && autoFireReady
                        && isOnScreen(shipSprites.get(targetIndices.get(selectedTarget)).getX(),
                        shipSprites.get(targetIndices.get(selectedTarget)).getY(), 0.0F, false)) {
                    // probes the line of fire in front of the player ship
                    com.badlogic.gdx.math.Vector2 rayStart = shipBodies.get(0).getWorldPoint(slotPoints.get(0).get(autoFireSlot)[0]);
                    com.badlogic.gdx.math.Vector2 rayEnd = new com.badlogic.gdx.math.Vector2();
                    rayEnd.x = rayStart.x + (float) Math.cos(shipBodies.get(0).getAngle()) * 70.0F;
                    rayEnd.y = rayStart.y + (float) Math.sin(shipBodies.get(0).getAngle()) * 70.0F;
                    // rayFraction starts at 1 and shooterTeam at 'a', so a cast that reports
                    // nothing leaves a full-length, empty result.
                    rayFraction = 1.0F;
                    shooterTeam = 'a';
                    world.rayCast(rayCallback, rayStart, rayEnd);
                    // A second check covers a 3-unit square around a point shifted 1.33 units
                    // along the slot's local x. If blockQuery sets queryBlocked, the ray hit is
                    // thrown away.
                    queryBlocked = false;
                    com.badlogic.gdx.math.Vector2 muzzle = new com.badlogic.gdx.math.Vector2(shipBodies.get(0)
                            .getWorldPoint(new com.badlogic.gdx.math.Vector2(slotPoints.get(0).get(autoFireSlot)[0].x - 1.33F,
                            slotPoints.get(0).get(autoFireSlot)[0].y)));
                    world.QueryAABB(blockQuery, muzzle.x - 1.5F, muzzle.y - 1.5F, muzzle.x + 1.5F, muzzle.y + 1.5F);
                    if (queryBlocked) {
                        hitFixture = null;
                        rayFraction = 1.0F;
                    }
                    // The tag is the string form of the hit fixture's b().j(). A 'b' tag, or an
                    // 'e' tag whose second character is not the shooter's team, turns on every '6'
                    // slot. It also clears autoFireReady until a player laser finishes its
                    // cooldown.
                    if (hitFixture != null) {
                        String tag = String.valueOf(hitFixture.getBody().getUserData());
                        if (tag.charAt(0) == 'b' || tag.charAt(0) == 'e' && shooterTeam != tag.charAt(1)) {
                            autoFireReady = false;
                            for (int slot = 0; slot < slotTypes.get(0).size(); slot++) {
                                if (slotTypes.get(0).get(slot) == '6') {
                                    fireFlags.get(0).set(slot, 1);
                                }
                            }
                        }
                        // hitFixture is cleared after use, so the next cast starts empty.
                        hitFixture = null;
                    }
                }
                targetMarkerVisible = false;
                // With no target the camera either recentres on the ship or leads ahead of it;
                // being in an asteroid field, or having any asteroid present, picks leading.
                if (targetIndices.size() <= 0 || defeated) {
                    if (!inAsteroidField && asteroidBodies.size() <= 0) {
                        // drifts the camera back onto the ship
                        if (cameraOffset.x != 0.0F || cameraOffset.y != 0.0F) {
                            if (Math.abs(cameraOffset.x) < 3.0F) {
                                cameraOffset.x = 0.0F;
                            } else if (cameraOffset.x > 0.0F) {
                                cameraOffset.x -= deltaTime * 250.0F;
                            } else if (cameraOffset.x < 0.0F) {
                                cameraOffset.x += deltaTime * 250.0F;
                            }
                            if (Math.abs(cameraOffset.y) < 3.0F) {
                                cameraOffset.y = 0.0F;
                            } else if (cameraOffset.y > 0.0F) {
                                cameraOffset.y -= deltaTime * 250.0F;
                            } else if (cameraOffset.y < 0.0F) {
                                cameraOffset.y += deltaTime * 250.0F;
                            }
                        }
                    } else {
                        // leads the camera in the direction of travel
                        if (Math.abs(cameraOffset.x) <= screenWidth * 0.4F) {
                            float leadX = shipBodies.get(0).getLinearVelocity().x * 40.0F;
                            if (leadX > cameraOffset.x + 6.0F) {
                                cameraOffset.x += 4.0F;
                            } else if (leadX < cameraOffset.x - 6.0F) {
                                cameraOffset.x -= 4.0F;
                            } else {
                                cameraOffset.x = leadX;
                            }
                            if (cameraOffset.x > screenWidth * 0.4F) {
                                cameraOffset.x = screenWidth * 0.4F;
                            } else if (cameraOffset.x < screenWidth * -0.4F) {
                                cameraOffset.x = screenWidth * -0.4F;
                            }
                        } else if (cameraOffset.x > 0.0F) {
                            cameraOffset.x -= deltaTime * 5.0F;
                        } else {
                            cameraOffset.x += deltaTime * 5.0F;
                        }
                        // The vertical lead is negated because the camera subtracts
                        // cameraOffset.e, and it uses a fixed ±370 limit instead of one based on
                        // screen size.
                        if (Math.abs(cameraOffset.y) <= 370.0F) {
                            float leadY = -shipBodies.get(0).getLinearVelocity().y * 40.0F;
                            if (leadY > cameraOffset.y + 6.0F) {
                                cameraOffset.y += 4.0F;
                            } else if (leadY < cameraOffset.y - 6.0F) {
                                cameraOffset.y -= 4.0F;
                            } else {
                                cameraOffset.y = leadY;
                            }
                            if (cameraOffset.y > 370.0F) {
                                cameraOffset.y = 370.0F;
                            } else if (cameraOffset.y < -370.0F) {
                                cameraOffset.y = -370.0F;
                            }
                        } else if (cameraOffset.y > 0.0F) {
                            cameraOffset.y -= deltaTime * 5.0F;
                        } else {
                            cameraOffset.y += deltaTime * 5.0F;
                        }
                    }
                } else {
                    // shifts the camera towards the selected target
                    float targetDx;
                    float targetDy;
                    // With targetingStations the selected entry indexes targetBodies, otherwise
                    // shipBodies. An empty targetBodies list leaves the camera aiming at zero
                    // offset.
                    if (targetingStations) {
                        if (targetBodies.size() <= 0) {
                            targetDx = 0.0F;
                            targetDy = 0.0F;
                        } else {
                            targetDx = (targetBodies.get(targetIndices.get(selectedTarget)).getWorldCenter().x
                                    - shipBodies.get(0).getWorldCenter().x) * 30.0F;
                            targetDy = (targetBodies.get(targetIndices.get(selectedTarget)).getWorldCenter().y
                                    - shipBodies.get(0).getWorldCenter().y) * 30.0F;
                            // The marker follows the target only during the first 5 seconds after
                            // a selection, because aimTimer resets whenever the selection changes;
                            // after that it stays hidden until the next reset.
                            if (aimTimer < 5.0F) {
                                aimTimer += deltaTime;
                                targetMarker.setPosition(targetBodies.get(targetIndices.get(selectedTarget)).getWorldCenter().x * 30.0F
                                        - targetMarker.getWidth() / 2.0F,
                                        targetBodies.get(targetIndices.get(selectedTarget)).getWorldCenter().y * 30.0F
                                        - targetMarker.getHeight() / 2.0F);
                                if (isOnScreen(targetMarker.getX(), targetMarker.getY(), 0.0F, false)) {
                                    targetMarkerVisible = true;
                                }
                            }
                        }
                    } else {
                        targetDx = (shipBodies.get(targetIndices.get(selectedTarget)).getWorldCenter().x
                                - shipBodies.get(0).getWorldCenter().x) * 30.0F;
                        targetDy = (shipBodies.get(targetIndices.get(selectedTarget)).getWorldCenter().y
                                - shipBodies.get(0).getWorldCenter().y) * 30.0F;
                        // Ship targets place the marker only while they are within 0.9 ×
                        // screenWidth across and 910 units vertically of the player.
                        if (Math.abs(targetDx) < screenWidth * 0.9F && Math.abs(targetDy) < 910.0F) {
                            if (aimTimer < 5.0F) {
                                aimTimer += deltaTime;
                                targetMarker.setPosition(shipBodies.get(targetIndices.get(selectedTarget)).getWorldCenter().x * 30.0F
                                        - targetMarker.getWidth() / 2.0F,
                                        shipBodies.get(targetIndices.get(selectedTarget)).getWorldCenter().y * 30.0F
                                        - targetMarker.getHeight() / 2.0F);
                                if (isOnScreen(targetMarker.getX(), targetMarker.getY(), 0.0F, false)) {
                                    targetMarkerVisible = true;
                                }
                            }
                        }
                    }
                    // The camera aims halfway between player and target, stepping 10 units a
                    // frame. A target 1000 units to the right gives halfX 500, reached in 50
                    // frames, subject to the 0.4 × screenWidth clamp.
                    if (Math.abs(cameraOffset.x) <= screenWidth * 0.4F) {
                        float halfX = targetDx / 2.0F;
                        if (halfX > cameraOffset.x + 10.0F) {
                            cameraOffset.x += 10.0F;
                        } else if (halfX < cameraOffset.x - 10.0F) {
                            cameraOffset.x -= 10.0F;
                        } else {
                            cameraOffset.x = halfX;
                        }
                        if (cameraOffset.x > screenWidth * 0.4F) {
                            cameraOffset.x = screenWidth * 0.4F;
                        } else if (cameraOffset.x < screenWidth * -0.4F) {
                            cameraOffset.x = screenWidth * -0.4F;
                        }
                    } else if (cameraOffset.x > 0.0F) {
                        cameraOffset.x -= deltaTime * 5.0F;
                    } else {
                        cameraOffset.x += deltaTime * 5.0F;
                    }
                    // The vertical axis uses the same halfway rule, with the sign flipped to match
                    // the subtracted cameraOffset.e, and a limit of ±370.
                    if (Math.abs(cameraOffset.y) <= 370.0F) {
                        float halfY = -targetDy / 2.0F;
                        if (halfY > cameraOffset.y + 10.0F) {
                            cameraOffset.y += 10.0F;
                        } else if (halfY < cameraOffset.y - 10.0F) {
                            cameraOffset.y -= 10.0F;
                        } else {
                            cameraOffset.y = halfY;
                        }
                        if (cameraOffset.y > 370.0F) {
                            cameraOffset.y = 370.0F;
                        } else if (cameraOffset.y < -370.0F) {
                            cameraOffset.y = -370.0F;
                        }
                    } else if (cameraOffset.y > 0.0F) {
                        cameraOffset.y -= deltaTime * 5.0F;
                    } else {
                        cameraOffset.y += deltaTime * 5.0F;
                    }
                }
                // cameraPosition is the player body's c() times 30, the factor used everywhere
                // body values meet sprite values. The offset is added only in the camera call, so
                // cameraPosition stays on the ship and the edge arrows measure from it.
                cameraPosition.x = shipBodies.get(0).getWorldCenter().x * 30.0F;
                cameraPosition.y = shipBodies.get(0).getWorldCenter().y * 30.0F;
                camera.position.set(cameraPosition.x + cameraOffset.x, cameraPosition.y - cameraOffset.y, 0.0F);
                camera.update();
            }
            // Engine sound runs only with soundOn. engineMusic is restarted at the current fade
            // volume whenever its d() reports false.
            if (soundOn) {
                if (!engineMusic.isPlaying()) {
                    engineMusic.play();
                    engineMusic.setVolume(currentVolume);
                }
                boolean thrusting;
                // Any nonzero shipStates[0] counts as thrust. When idle, and with no win or loss
                // yet, the player body gets a(0, 0) once its d().a() falls under 0.5.
                if (shipStates.get(0) != 0) {
                    thrusting = true;
                } else {
                    if (!defeated && !victorious && shipBodies.get(0).getLinearVelocity().len() < 0.5F) {
                        shipBodies.get(0).setLinearVelocity(0.0F, 0.0F);
                    }
                    thrusting = false;
                }
                // Volume jumps to engineVolume only on the frame that thrust starts, and it holds
                // while thrust continues. After thrust stops it is multiplied by 0.95 each frame
                // and cut to zero below 0.1; starting from 1.0 that takes about 45 frames.
                if (wasThrusting || !thrusting) {
                    // fades the engine out once thrust stops
                    if (!thrusting && currentVolume > 0.0F) {
                        currentVolume = currentVolume * 0.95F;
                        engineMusic.setVolume(currentVolume);
                        if (currentVolume < 0.1F) {
                            currentVolume = 0.0F;
                            engineMusic.setVolume(0.0F);
                        }
                    }
                } else {
                    engineMusic.setVolume(engineVolume);
                    currentVolume = engineVolume;
                }
                wasThrusting = thrusting;
            }
            // tickPhase wraps after 10, which gives the 11-frame cycle used by the staggered
            // checks above.
            tickPhase++;
            if (tickPhase >= 11) {
                tickPhase = 0;
            }
            // The flame sheet advances every 0.05 s through frames 0 to 14 of a 4-column grid of
            // 64-pixel cells. Frame 6 reads column 2, row 1, which is x 128 and y 64. The
            // sixteenth cell is never used.
            animTimer += deltaTime;
            if (animTimer > 0.05F) {
                animTimer = 0.0F;
                animFrame++;
                if (animFrame >= 15) {
                    animFrame = 0;
                }
                flameSprite.setRegion(flameSheet, animFrame % 4 * 64, animFrame / 4 * 64, 64, 64);
            }
            spriteBatch.begin();
            spriteBatch.setProjectionMatrix(camera.combined);
            // The backdrop scrolls by the fraction of a screen the view has moved. A view x of
            // 2500 on a 1920 width gives 580 / 1920 ≈ 0.30. Java's % keeps the sign, so -500 gives
            // about -0.26, which is lifted by 1 to 0.74.
            float scrollU = (cameraPosition.x + cameraOffset.x) % screenWidth / screenWidth;
            float scrollV = (cameraPosition.y - cameraOffset.y) % 1080.0F / 1080.0F;
            if (scrollU < 0.0F) {
                scrollU += 1.0F;
            }
            if (scrollV < 0.0F) {
                scrollV += 1.0F;
            }
            // The arguments are the view's bottom-left corner: the centre minus half the width,
            // and minus 540, which is half of the 1080 height.
            backdropSprite.setPosition(cameraPosition.x - screenWidth / 2.0F + cameraOffset.x,
                    cameraPosition.y - 540.0F - cameraOffset.y);
            float scrollTop = 1.0F - scrollV;
            backdropSprite.setRegion(scrollU, scrollTop, scrollU + 1.0F, scrollTop + 1.0F);
            backdropSprite.draw(spriteBatch);
            // The minimap x comes from passing (screenWidth / 2 - 150, 1080) through camera.a. The
            // frame is skipped while viewport.d() is 0, but its markers are still drawn.
            if (minimapVisible && !defeated) {
                if (viewport.getScreenWidth() != 0) {
                    minimapSprite.setPosition(camera.unproject(new com.badlogic.gdx.math.Vector3(screenWidth / 2 - 150, 1080.0F, 0.0F)).x,
                            cameraPosition.y - cameraOffset.y - 540.0F);
                    minimapSprite.draw(spriteBatch);
                }
                // Ships are drawn from last to 1, skipping the player. Non-'b' ships appear only
                // when marked. Marked 'b' ships use their true map point. Unmarked ones use
                // minimapEnemyEdge with the point clamped to the 0..300 square, so they stay
                // visible at the border.
                for (int ship = shipSprites.size() - 1; ship >= 1; ship--) {
                    if (shipTeams.get(ship) != 'b') {
                        if (shipMarked.get(ship)) {
                            minimapAlly.setPosition(minimapSprite.getX() + shipBodies.get(ship).getWorldCenter().x * 30.0F / mapScale
                                    - minimapAlly.getWidth() / 2.0F,
                                    minimapSprite.getY() + shipBodies.get(ship).getWorldCenter().y * 30.0F / mapScale
                                    - minimapAlly.getHeight() / 2.0F);
                            minimapAlly.draw(spriteBatch);
                        }
                    } else if (shipMarked.get(ship)) {
                        minimapEnemy.setPosition(minimapSprite.getX() + shipBodies.get(ship).getWorldCenter().x * 30.0F / mapScale
                                - minimapEnemy.getWidth() / 2.0F,
                                minimapSprite.getY() + shipBodies.get(ship).getWorldCenter().y * 30.0F / mapScale
                                - minimapEnemy.getHeight() / 2.0F);
                        minimapEnemy.draw(spriteBatch);
                    } else {
                        float mapX = shipBodies.get(ship).getWorldCenter().x * 30.0F / mapScale;
                        float mapY = shipBodies.get(ship).getWorldCenter().y * 30.0F / mapScale;
                        if (mapX < 0.0F) {
                            mapX = 0.0F;
                        } else if (mapX > 300.0F) {
                            mapX = 300.0F;
                        }
                        if (mapY < 0.0F) {
                            mapY = 0.0F;
                        } else if (mapY > 300.0F) {
                            mapY = 300.0F;
                        }
                        minimapEnemyEdge.setPosition(minimapSprite.getX() + mapX - minimapEnemyEdge.getWidth() / 2.0F,
                                minimapSprite.getY() + mapY - minimapEnemyEdge.getHeight() / 2.0F);
                        minimapEnemyEdge.draw(spriteBatch);
                    }
                }
                // Pickups use their sprite position divided by mapScale, with no clamping.
                for (int pickup = pickupSprites.size() - 1; pickup >= 0; pickup--) {
                    minimapPickup.setPosition(minimapSprite.getX() + pickupSprites.get(pickup).getX() / mapScale - minimapPickup.getWidth() / 2.0F,
                            minimapSprite.getY() + pickupSprites.get(pickup).getY() / mapScale - minimapPickup.getHeight() / 2.0F);
                    minimapPickup.draw(spriteBatch);
                }
                // The player's point is clamped to the 300-unit square before it is drawn, and it
                // stays clamped until the next frame recomputes it.
                if (minimapPosition.x < 0.0F) {
                    minimapPosition.x = 0.0F;
                } else if (minimapPosition.x > 300.0F) {
                    minimapPosition.x = 300.0F;
                }
                if (minimapPosition.y < 0.0F) {
                    minimapPosition.y = 0.0F;
                } else if (minimapPosition.y > 300.0F) {
                    minimapPosition.y = 300.0F;
                }
                minimapPlayer.setPosition(minimapSprite.getX() + minimapPosition.x - minimapPlayer.getWidth() / 2.0F,
                        minimapSprite.getY() + minimapPosition.y - minimapPlayer.getHeight() / 2.0F);
                minimapPlayer.setRotation(shipSprites.get(0).getRotation());
                minimapPlayer.draw(spriteBatch);
            }
            // Inside the map, each polygon in asteroidFields is tested with countCrossings, which
            // must return exactly 1, using a y flipped as 300 minus the map y. Outside the map the
            // flag is forced on.
            inAsteroidField = false;
            if (!(shipSprites.get(0).getX() < 0.0F) && !(shipSprites.get(0).getX() / mapScale > 300.0F)
                    && !(shipSprites.get(0).getY() < 0.0F) && !(shipSprites.get(0).getY() / mapScale > 300.0F)) {
                for (int field = asteroidFields.size() - 1; field >= 0; field--) {
                    if (countCrossings(asteroidFields.get(field).length / 2, asteroidFields.get(field),
                            minimapPosition.x, 300.0F - minimapPosition.y) == 1) {
                        inAsteroidField = true;
                        // The spawn timer grows by deltaTime plus (|d().d| + |d().e|) × deltaTime
                        // / 5, so faster travel fills it sooner. A spawn needs the timer above 1.8
                        // times the threshold and fewer than 12 asteroids. The new threshold is
                        // random in [0, density × 4), so density 1 allows up to 7.2.
                        asteroidSpawnTimer += deltaTime;
                        asteroidSpawnTimer += (Math.abs(shipBodies.get(0).getLinearVelocity().x) + Math.abs(shipBodies.get(0).getLinearVelocity().y))
                                * deltaTime / 5.0F;
                        if (asteroidSpawnTimer > asteroidSpawnThreshold * 1.8F && asteroidBodies.size() < 12) {
                            spawnAsteroid();
                            asteroidSpawnTimer = 0.0F;
                            asteroidSpawnThreshold = random.nextFloat() * asteroidDensities.get(field) * 4.0F;
                        }
                    }
                }
            } else {
                inAsteroidField = true;
            }
            if (asteroidBodies.size() > 0) {
                // spriteBatch.d() comes before asteroidBatch is used, and spriteBatch.b() with
                // camera.f comes after it. The same pairing recurs around every other batch or
                // frame buffer below.
                spriteBatch.end();
                asteroidBatch.begin();
                asteroidBatch.setProjectionMatrix(camera.combined);
                // Only one asteroid is removed per frame. removeIndex keeps the last match, and
                // any others wait for later frames.
                int removeIndex = -1;
                for (int rock = 0; rock < asteroidSprites.size(); rock++) {
                    asteroidSprites.get(rock).setPosition(asteroidBodies.get(rock).getPosition().x * 30.0F,
                            asteroidBodies.get(rock).getPosition().y * 30.0F);
                    asteroidSprites.get(rock).setRotation((float) Math.toDegrees(asteroidBodies.get(rock).getAngle()));
                    // Drawing is culled by isOnScreen using the sprite's d() as its size, but the
                    // health and range checks still run for every asteroid.
                    if (isOnScreen(asteroidBodies.get(rock).getWorldCenter().x * 30.0F, asteroidBodies.get(rock).getWorldCenter().y * 30.0F,
                            asteroidSprites.get(rock).getWidth(), true)) {
                        asteroidSprites.get(rock).draw(asteroidBatch);
                    }
                    // An asteroid below zero health plays one of three explosion sounds at random.
                    // It gets an 8×8-sheet explosion sized f() × 5 + 50, capped at 300, so f() of
                    // 20 gives 150. The null body and offset entries mean the explosion does not
                    // follow anything.
                    if (asteroidHealth.get(rock) < 0.0F) {
                        if (soundOn) {
                            switch (random.nextInt(3)) {
                                case 0:
                                    explosionSound1.play(0.35F);
                                    break;
                                case 1:
                                    explosionSound2.play(0.35F);
                                    break;
                                case 2:
                                    explosionSound3.play(0.35F);
                                    break;
                                default:
                                    break;
                            }
                        }
                        explosionSprites.add(new Sprite(explosionTexture));
                        float size = Math.min(asteroidBodies.get(rock).getMass() * 10.0F / 2.0F + 50.0F, 300.0F);
                        Sprite explosion = explosionSprites.get(explosionSprites.size() - 1);
                        explosion.setSize(size, size);
                        explosion.setOriginCenter();
                        explosion.setRotation((float) Math.toDegrees(asteroidBodies.get(rock).getAngle()));
                        explosion.setPosition(asteroidBodies.get(rock).getWorldCenter().x * 30.0F - explosion.getWidth() / 2.0F,
                                asteroidBodies.get(rock).getWorldCenter().y * 30.0F - explosion.getHeight() / 2.0F);
                        explosion.setRegion(0.0F, 0.0F, 0.125F, 0.125F);
                        explosionTimers.add(0.0F);
                        explosionFrames.add(0);
                        explosionFrameCounts.add(64);
                        explosionBodies.add(null);
                        explosionOffsets.add(null);
                        removeIndex = rock;
                    }
                    // Asteroids more than 0.65 screen widths sideways, or 840 units vertically,
                    // from the view centre are removed even inside a field.
                    if (asteroidSprites.get(rock).getX() < cameraPosition.x + cameraOffset.x - screenWidth * 0.65F
                            || asteroidSprites.get(rock).getX() > cameraPosition.x + screenWidth * 0.65F + cameraOffset.x
                            || asteroidSprites.get(rock).getY() < cameraPosition.y - 840.0F - cameraOffset.y
                            || asteroidSprites.get(rock).getY() > cameraPosition.y + 840.0F - cameraOffset.y) {
                        removeIndex = rock;
                    }
                    // Outside every field but near the map (-10 to 310), an asteroid is removed as
                    // soon as its box lies wholly outside the view. This lets what is left of a
                    // field clear away off screen.
                    if (!defeated && removeIndex == -1 && !inAsteroidField && shipSprites.get(0).getX() / mapScale > -10.0F
                            && shipSprites.get(0).getX() / mapScale < 310.0F && shipSprites.get(0).getY() / mapScale > -10.0F
                            && shipSprites.get(0).getY() / mapScale < 310.0F
                            && (asteroidBodies.get(rock).getWorldCenter().x * 30.0F + asteroidSprites.get(rock).getWidth() / 2.0F
                            < cameraPosition.x + cameraOffset.x - screenWidth / 2.0F
                            || asteroidBodies.get(rock).getWorldCenter().x * 30.0F - asteroidSprites.get(rock).getWidth() / 2.0F
                            > cameraPosition.x + cameraOffset.x + screenWidth / 2.0F
                            || asteroidBodies.get(rock).getWorldCenter().y * 30.0F + asteroidSprites.get(rock).getHeight() / 2.0F
                            < cameraPosition.y - cameraOffset.y - 540.0F
                            || asteroidBodies.get(rock).getWorldCenter().y * 30.0F - asteroidSprites.get(rock).getHeight() / 2.0F
                            > cameraPosition.y - cameraOffset.y + 540.0F)) {
                        removeIndex = rock;
                    }
                }
                // Removed bodies go to bodyPool for reuse by drops. Asteroid bodies are named 'a'
                // plus a two-digit list index, which beam hits parse, so every later body is
                // renamed down by one: 'a12' becomes 'a11' and 'a10' becomes 'a09'.
                if (removeIndex != -1) {
                    asteroidSprites.remove(removeIndex);
                    bodyPool.add(asteroidBodies.get(removeIndex));
                    // renumbers the asteroids behind the removed one
                    for (int rock = 0; rock < asteroidBodies.size(); rock++) {
                        if (rock > removeIndex) {
                            String name = String.valueOf(asteroidBodies.get(rock).getUserData());
                            String number = Integer.parseInt(name.substring(1)) - 1 >= 10
                                    ? String.valueOf(Integer.parseInt(name.substring(1)) - 1)
                                    : "0" + String.valueOf(Integer.parseInt(name.substring(1)) - 1);
                            asteroidBodies.get(rock).setUserData("a" + number);
                        }
                    }
                    // The sprite was removed before renumbering and the body after it, so the loop
                    // walks the old indices. Health is removed together with the body to keep the
                    // lists aligned.
                    asteroidBodies.remove(removeIndex);
                    asteroidHealth.remove(removeIndex);
                    // The pooled body gets a(0, 0), a(0), b(false) and a((Object) null), and then
                    // loses fixtures until h().b reaches 0. Pickups, projectiles and ships use the
                    // same sequence when pooled, and drops undo b(false) with b(true).
                    Body recycled = bodyPool.get(bodyPool.size() - 1);
                    recycled.setLinearVelocity(0.0F, 0.0F);
                    recycled.setAngularVelocity(0.0F);
                    recycled.setActive(false);
                    recycled.setUserData((Object) null);
                    while (recycled.getFixtureList().size > 0) {
                        recycled.destroyFixture((Fixture) recycled.getFixtureList().first());
                    }
                }
                asteroidBatch.end();
                spriteBatch.begin();
                spriteBatch.setProjectionMatrix(camera.combined);
            }
            // arrows at the screen edge for nearby allies and the selected target
            for (int ship = shipBodies.size() - 1; ship >= 1; ship--) {
                // Team 'a' ships count as nearby within 150 body units of the player. The arrow is
                // considered only when the ship's sprite lies outside the current view.
                if ((shipTeams.get(ship) == 'a' && shipBodies.get(ship).getWorldCenter().sub(shipBodies.get(0).getWorldCenter()).len() < 150.0F
                        || targetIndices.size() > 0 && ship == targetIndices.get(selectedTarget))
                        && (cameraPosition.x + screenWidth / 2.0F + cameraOffset.x < shipSprites.get(ship).getX()
                        || cameraPosition.x - screenWidth / 2.0F + cameraOffset.x > shipSprites.get(ship).getX()
                        || cameraPosition.y + 540.0F - cameraOffset.y < shipSprites.get(ship).getY()
                        || cameraPosition.y - 540.0F - cameraOffset.y > shipSprites.get(ship).getY())) {
                    // dx and dy are measured from cameraPosition, which sits on the player without
                    // the camera offset. asin gives an angle in -90..90 that loses left from
                    // right, which is why edgeY is negated for dx < 0 and the rotation depends on
                    // dx.
                    float dx = shipBodies.get(ship).getPosition().x * 30.0F - cameraPosition.x;
                    float dy = shipBodies.get(ship).getPosition().y * 30.0F - cameraPosition.y;
                    float angle = (float) Math.toDegrees(Math.asin(dy / (float) Math.sqrt(dx * dx + dy * dy)));
                    double slope = 90.0F - angle;
                    float edgeX;
                    boolean clipped;
                    // The point is pushed to the view edge. x is clamped to 920 either side of the
                    // offset, and y = edgeX / tan(90 - angle) follows the same line. If y passes
                    // 500 it is clamped and x recomputed. For dx 1500 and dy 300: angle ≈ 11.3°,
                    // edgeX 920, edgeY ≈ 184, rotation ≈ -168.7.
                    if (dx > cameraOffset.x + 920.0F) {
                        edgeX = 920.0F + cameraOffset.x;
                        clipped = true;
                    } else if (dx < cameraOffset.x + -920.0F) {
                        edgeX = -920.0F + cameraOffset.x;
                        clipped = true;
                    } else {
                        edgeX = dx;
                        clipped = false;
                    }
                    float edgeY = edgeX / (float) Math.tan(Math.toRadians(slope));
                    if (dx < 0.0F) {
                        edgeY = -edgeY;
                    }
                    if (edgeY > 500.0F - cameraOffset.y) {
                        edgeY = 500.0F - cameraOffset.y;
                        edgeX = edgeX >= 0.0F ? (float) Math.tan(Math.toRadians(slope)) * edgeY
                                : -edgeY * (float) Math.tan(Math.toRadians(slope));
                        clipped = true;
                    } else if (edgeY < -500.0F - cameraOffset.y) {
                        edgeY = -500.0F - cameraOffset.y;
                        edgeX = edgeX >= 0.0F ? (float) Math.tan(Math.toRadians(slope)) * edgeY
                                : -edgeY * (float) Math.tan(Math.toRadians(slope));
                        clipped = true;
                    }
                    // An arrow is drawn only when one of the clamps fired. Non-'b' ships use
                    // allyArrow and 'b' ships use enemyArrow.
                    if (clipped) {
                        Sprite arrow = shipTeams.get(ship) != 'b' ? allyArrow : enemyArrow;
                        arrow.setRotation(dx < 0.0F ? -angle : angle - 180.0F);
                        arrow.setPosition(cameraPosition.x - arrow.getWidth() / 2.0F + edgeX, cameraPosition.y - arrow.getHeight() / 2.0F + edgeY);
                        arrow.draw(spriteBatch);
                    }
                }
            }
            // Pickups get the same edge arrow, but only within 8000 sprite units (x plus y) of the
            // player, and they are measured from the player body rather than cameraPosition. They
            // all share the single pickupArrow sprite.
            for (int pickup = 0; pickup < pickupBodies.size(); pickup++) {
                if (Math.abs(pickupSprites.get(pickup).getX() - shipSprites.get(0).getX())
                        + Math.abs(pickupSprites.get(pickup).getY() - shipSprites.get(0).getY()) < 8000.0F
                        && (cameraPosition.x + cameraOffset.x + screenWidth / 2.0F < pickupSprites.get(pickup).getX()
                        || cameraPosition.x + cameraOffset.x - screenWidth / 2.0F > pickupSprites.get(pickup).getX()
                        || cameraPosition.y - cameraOffset.y + 540.0F < pickupSprites.get(pickup).getY()
                        || cameraPosition.y - cameraOffset.y - 540.0F > pickupSprites.get(pickup).getY())) {
                    float dx = pickupBodies.get(pickup).getWorldCenter().x * 30.0F - shipBodies.get(0).getWorldCenter().x * 30.0F;
                    float dy = pickupBodies.get(pickup).getWorldCenter().y * 30.0F - shipBodies.get(0).getWorldCenter().y * 30.0F;
                    float angle = (float) Math.toDegrees(Math.asin(dy / (float) Math.sqrt(dx * dx + dy * dy)));
                    double slope = 90.0F - angle;
                    float edgeX;
                    boolean clipped;
                    if (dx > cameraOffset.x + 920.0F) {
                        edgeX = 920.0F + cameraOffset.x;
                        clipped = true;
                    } else if (dx < cameraOffset.x + -920.0F) {
                        edgeX = -920.0F + cameraOffset.x;
                        clipped = true;
                    } else {
                        edgeX = dx;
                        clipped = false;
                    }
                    float edgeY = edgeX / (float) Math.tan(Math.toRadians(slope));
                    if (dx < 0.0F) {
                        edgeY = -edgeY;
                    }
                    if (edgeY > 500.0F - cameraOffset.y) {
                        edgeY = 500.0F - cameraOffset.y;
                        edgeX = edgeX >= 0.0F ? (float) Math.tan(Math.toRadians(slope)) * edgeY
                                : -edgeY * (float) Math.tan(Math.toRadians(slope));
                        clipped = true;
                    } else if (edgeY < -500.0F - cameraOffset.y) {
                        edgeY = -500.0F - cameraOffset.y;
                        edgeX = edgeX >= 0.0F ? (float) Math.tan(Math.toRadians(slope)) * edgeY
                                : -edgeY * (float) Math.tan(Math.toRadians(slope));
                        clipped = true;
                    }
                    if (clipped) {
                        pickupArrow.setRotation(dx < 0.0F ? -angle : angle - 180.0F);
                        pickupArrow.setPosition(shipBodies.get(0).getWorldCenter().x * 30.0F - pickupArrow.getWidth() / 2.0F + edgeX,
                                shipBodies.get(0).getWorldCenter().y * 30.0F - pickupArrow.getHeight() / 2.0F + edgeY);
                        pickupArrow.draw(spriteBatch);
                    }
                }
            }
            // Ships are drawn after the backdrop, minimap, asteroids and arrows, and before
            // flashes, beams and projectiles.
            drawShips();
            // Flashes either sit on a turret or follow a point on a ship body. Turret flashes are
            // placed 42 units out from the turret sprite corner plus 40. The angle is the turret
            // angle plus 90, 101 or 79.6 degrees for kind 0, kind 1 and any other kind.
            for (int flash = 0; flash < flashSprites.size(); flash++) {
                flashTimers.set(flash, flashTimers.get(flash) + deltaTime);
                if (flashOnTurret.get(flash)) {
                    float offsetY;
                    float turn;
                    if (flashKinds.get(flash) != 0) {
                        if (flashKinds.get(flash) != 1) {
                            offsetY = (float) Math.sin(Math.toRadians(turretAngles.get(flashOwners.get(flash)) + 79.6F))
                                    * 42.0F;
                            turn = 79.6F;
                        } else {
                            offsetY = (float) Math.sin(Math.toRadians(turretAngles.get(flashOwners.get(flash)) + 101.0F))
                                    * 42.0F;
                            turn = 101.0F;
                        }
                    } else {
                        offsetY = (float) Math.sin(Math.toRadians(turretAngles.get(flashOwners.get(flash)) + 90.0F))
                                * 42.0F;
                        turn = 90.0F;
                    }
                    float offsetX = (float) Math.cos(Math.toRadians(turretAngles.get(flashOwners.get(flash)) + turn))
                            * 42.0F;
                    flashSprites.get(flash).setPosition(turretSprites.get(flashOwners.get(flash)).getX() + 40.0F + offsetX,
                            turretSprites.get(flashOwners.get(flash)).getY() + 40.0F + offsetY
                            - flashSprites.get(flash).getHeight() / 2.0F);
                    flashSprites.get(flash).setRotation(turretAngles.get(flashOwners.get(flash)) + 90.0F);
                } else {
                    flashSprites.get(flash).setPosition(shipBodies.get(flashOwners.get(flash)).getWorldPoint(flashOffsets.get(flash)).x * 30.0F,
                            shipBodies.get(flashOwners.get(flash)).getWorldPoint(flashOffsets.get(flash)).y * 30.0F
                            - flashSprites.get(flash).getHeight() / 2.0F);
                    flashSprites.get(flash).setRotation((float) Math.toDegrees(shipBodies.get(flashOwners.get(flash)).getAngle()));
                }
                flashSprites.get(flash).draw(spriteBatch);
                // Frames advance every 0.015 s on a 4×4 sheet read down the columns, so frame 5 is
                // column 1, row 1. At frame 15 the flash and its six parallel entries are removed,
                // and flash-- revisits the slot.
                if (flashTimers.get(flash) >= 0.015F) {
                    flashTimers.set(flash, 0.0F);
                    flashFrames.set(flash, flashFrames.get(flash) + 1);
                    flashSprites.get(flash).setRegion(flashFrames.get(flash) / 4 * 0.25F, flashFrames.get(flash) % 4 / 4.0F,
                            (flashFrames.get(flash) / 4 + 1) * 0.25F, (flashFrames.get(flash) % 4 + 1) * 0.25F);
                    if (flashFrames.get(flash) >= 15) {
                        flashSprites.remove(flash);
                        flashOnTurret.remove(flash);
                        flashOwners.remove(flash);
                        flashOffsets.remove(flash);
                        flashTimers.remove(flash);
                        flashFrames.remove(flash);
                        flashKinds.remove(flash);
                        flash--;
                    }
                }
            }
            // The world call takes deltaTime, 8 and 3. Everything after it reads body values from
            // after this call: pickups, beam casts, projectile steering and explosion anchors.
            world.step(deltaTime, 8, 3);
            // Scripted levels 1 to 5 run their own hints and win checks. tutorialSteps holds the
            // hint progress, and a pointer drawn on even blinkTicks shows for 0.1 s and hides for
            // 0.1 s.
            if (scriptedMode) {
                switch (level) {
                    case 1: {
                        // Step 0 waits for shipStates[0] to reach 3. Once exactly two pickups
                        // remain, step 1 waits for state 2 and then turns the pointer to 45.
                        // aimTimer serves as the blink clock in this level.
                        if (tutorialSteps.get(0)) {
                            if (!tutorialSteps.get(1) && pickupBodies.size() == 2) {
                                aimTimer += deltaTime;
                                if (aimTimer > 0.1F) {
                                    aimTimer = 0.0F;
                                    blinkTicks++;
                                }
                                if (blinkTicks % 2 == 0) {
                                    hintPointer.setPosition(buttons[3].getX() - 60.0F, buttons[3].getY() + 310.0F);
                                    hintPointer.draw(spriteBatch);
                                }
                                if (shipStates.get(0) == 2) {
                                    hintPointer.setRotation(45.0F);
                                    tutorialSteps.set(1, true);
                                }
                            }
                        } else {
                            aimTimer += deltaTime;
                            if (aimTimer > 0.1F) {
                                aimTimer = 0.0F;
                                blinkTicks++;
                            }
                            if (blinkTicks % 2 == 0) {
                                hintPointer.setPosition(buttons[3].getX() + 130.0F, buttons[3].getY() + 470.0F);
                                hintPointer.draw(spriteBatch);
                            }
                            if (shipStates.get(0) == 3) {
                                tutorialSteps.set(0, true);
                            }
                        }
                        font.getData().setScale(0.7F);
                        font.draw(spriteBatch, hudLabel, cameraPosition.x + cameraOffset.x - 750.0F,
                                cameraPosition.y - cameraOffset.y + 500.0F);
                        // Level 1 is won by collecting every pickup.
                        if (!defeated && !victorious && pickupBodies.size() == 0) {
                            statusText = "VICTORY";
                            messageTimer = 0.0F;
                            resultTimer = 0.0F;
                            victorious = true;
                        }
                        break;
                    }
                    case 2: {
                        // Each target sprite is centred on its body every frame before it is
                        // drawn.
                        for (int n = 0; n < targetSprites.size(); n++) {
                            targetSprites.get(n).setPosition(targetBodies.get(n).getWorldCenter().x * 30.0F - targetSprites.get(n).getWidth() / 2.0F,
                                    targetBodies.get(n).getWorldCenter().y * 30.0F - targetSprites.get(n).getHeight() / 2.0F);
                            targetSprites.get(n).draw(spriteBatch);
                            // patrolling targets turn around at the ends of their range
                            if (!targetStatic.get(n) && (targetSprites.get(n).getX() > targetPatrolRanges.get(n).x
                                    && targetBodies.get(n).getLinearVelocity().x > 0.0F
                                    || targetSprites.get(n).getX() < targetPatrolRanges.get(n).y
                                    && targetBodies.get(n).getLinearVelocity().x < 0.0F)) {
                                // targetPatrolRanges holds the right bound in d and the left bound
                                // in e. The direction test on d().d stops a target that has just
                                // turned from being flipped back on the next frame.
                                targetBodies.get(n).setLinearVelocity(-targetBodies.get(n).getLinearVelocity().x, -targetBodies.get(n).getLinearVelocity().y);
                            }
                            // Nothing happens unless health has fallen below the value last
                            // painted.
                            if (targetHealth.get(n) < targetShownHealth.get(n)) {
                                // A destroyed target renames every later body down by one ('g'
                                // plus the number, without padding) and fixes targetIndices the
                                // same way ship removal does. It also spawns an explosion 1.5 ×
                                // its max health across: max 60 gives 90.
                                if (targetHealth.get(n) < 0.0F) {
                                    for (int other = 0; other < targetBodies.size(); other++) {
                                        if (Integer.parseInt(String.valueOf(targetBodies.get(other).getUserData()).substring(1))
                                                > Integer.parseInt(String.valueOf(targetBodies.get(n).getUserData()).substring(1))) {
                                            targetBodies.get(other).setUserData("g" + String.valueOf(Integer.parseInt(
                                                    String.valueOf(targetBodies.get(other).getUserData()).substring(1)) - 1));
                                        }
                                    }
                                    for (int sel = 0; sel < targetIndices.size(); sel++) {
                                        if (targetIndices.get(sel) != n) {
                                            if (targetIndices.get(sel) > n) {
                                                targetIndices.set(sel, targetIndices.get(sel) - 1);
                                            }
                                        } else {
                                            targetIndices.remove(sel);
                                            targetSeen.remove(sel);
                                            aimTimer = 0.0F;
                                            selectedTarget = 0;
                                            sel--;
                                        }
                                    }
                                    explosionSprites.add(new Sprite(explosionTexture));
                                    Sprite explosion = explosionSprites.get(explosionSprites.size() - 1);
                                    explosion.setSize(targetMaxHealth.get(n) * 1.5F, targetMaxHealth.get(n) * 1.5F);
                                    explosion.setRegion(0.0F, 0.0F, 0.125F, 0.125F);
                                    explosion.setPosition(targetBodies.get(n).getWorldCenter().x * 30.0F - explosion.getWidth() / 2.0F,
                                            targetBodies.get(n).getWorldCenter().y * 30.0F - explosion.getHeight() / 2.0F);
                                    explosionTimers.add(0.0F);
                                    explosionFrames.add(0);
                                    explosionFrameCounts.add(64);
                                    explosionBodies.add(null);
                                    explosionOffsets.add(null);
                                    // All target lists, the frame buffer and the body are removed
                                    // at the same index. The world call takes the body before its
                                    // list entry goes. Then n-- and continue revisit the slot
                                    // without running the damage checks.
                                    targetHealth.remove(n);
                                    targetFrameBuffers.get(n).dispose();
                                    targetFrameBuffers.remove(n);
                                    targetShownHealth.remove(n);
                                    targetMaxHealth.remove(n);
                                    targetStatic.remove(n);
                                    targetPatrolRanges.remove(n);
                                    targetSprites.remove(n);
                                    world.destroyBody(targetBodies.get(n));
                                    targetBodies.remove(n);
                                    if (soundOn) {
                                        switch (random.nextInt(3)) {
                                            case 0:
                                                explosionSound1.play(0.35F);
                                                break;
                                            case 1:
                                                explosionSound2.play(0.35F);
                                                break;
                                            case 2:
                                                explosionSound3.play(0.35F);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    n--;
                                    continue;
                                }
                                // A damage overlay is painted only when health has crossed 80, 50
                                // or 25 percent of max since the last paint, and only the deepest
                                // stage crossed is used. With max 100, shown 90 and health 45,
                                // damage2 is chosen. A drop from 90 straight to 20 paints damage3
                                // alone. With no crossing, continue leaves targetShownHealth
                                // unchanged.
                                String damage;
                                if (targetHealth.get(n) <= targetMaxHealth.get(n) * 0.25F
                                        && targetShownHealth.get(n) > targetMaxHealth.get(n) * 0.25F) {
                                    damage = "damage3";
                                } else if (targetHealth.get(n) <= targetMaxHealth.get(n) * 0.5F
                                        && targetShownHealth.get(n) > targetMaxHealth.get(n) * 0.5F) {
                                    damage = "damage2";
                                } else if (targetHealth.get(n) <= targetMaxHealth.get(n) * 0.8F
                                        && targetShownHealth.get(n) > targetMaxHealth.get(n) * 0.8F) {
                                    damage = "damage1";
                                } else {
                                    continue;
                                }
                                // paints the new damage stage into the target's texture
                                targetShownHealth.set(n, targetHealth.get(n));
                                // bufferCamera is sized to the 128 by 128 buffer, and spriteBatch2
                                // draws the overlay at (14, 14), 100 units square. Afterwards
                                // spriteBatch resumes with camera.f and viewport.a gets g.b.b()
                                // and g.b.c() again, as after every buffer draw in this method.
                                bufferCamera.setToOrtho(true, 128.0F, 128.0F);
                                spriteBatch.end();
                                targetFrameBuffers.get(n).begin();
                                bufferCamera.setToOrtho(true, 128.0F, 128.0F);
                                spriteBatch2.begin();
                                spriteBatch2.setProjectionMatrix(bufferCamera.combined);
                                spriteBatch2.setBlendFunction(770, 771);
                                spriteBatch2.draw(hullAtlas.findRegion(damage), 14.0F, 14.0F, 100.0F, 100.0F);
                                spriteBatch2.end();
                                targetFrameBuffers.get(n).end();
                                spriteBatch.begin();
                                spriteBatch.setProjectionMatrix(camera.combined);
                                viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                            }
                        }
                        // Level 2 hints: step 0 points at the top left until selectedTarget
                        // becomes 1. Step 1 points near buttons[3] until shipStates[0] is 2, and
                        // then the pointer turns to 45.
                        if (tutorialSteps.get(0)) {
                            if (!tutorialSteps.get(1)) {
                                hintTimer += deltaTime;
                                if (hintTimer > 0.1F) {
                                    hintTimer = 0.0F;
                                    blinkTicks++;
                                }
                                if (blinkTicks % 2 == 0) {
                                    hintPointer.setPosition(buttons[3].getX() - 50.0F, buttons[3].getY() + 150.0F);
                                    hintPointer.draw(spriteBatch);
                                }
                                if (shipStates.get(0) == 2) {
                                    tutorialSteps.set(1, true);
                                    hintPointer.setRotation(45.0F);
                                }
                            }
                        } else {
                            hintTimer += deltaTime;
                            if (hintTimer > 0.1F) {
                                hintTimer = 0.0F;
                                blinkTicks++;
                            }
                            if (blinkTicks % 2 == 0) {
                                hintPointer.setPosition(cameraPosition.x + cameraOffset.x - screenWidth * 0.495F,
                                        cameraPosition.y - cameraOffset.y + 350.0F);
                                hintPointer.draw(spriteBatch);
                            }
                            if (selectedTarget == 1) {
                                tutorialSteps.set(0, true);
                            }
                        }
                        font.getData().setScale(0.7F);
                        font.draw(spriteBatch, hudLabel, cameraPosition.x + cameraOffset.x - 750.0F,
                                cameraPosition.y - cameraOffset.y + 500.0F);
                        // Level 2 is won once every target is destroyed.
                        if (!victorious && targetBodies.size() == 0 && !defeated) {
                            statusText = "VICTORY";
                            messageTimer = 0.0F;
                            resultTimer = 0.0F;
                            victorious = true;
                        }
                        break;
                    }
                    case 3: {
                        // Targets draw and patrol as in level 2, but a target below zero health is
                        // removed at once, with no damage stages.
                        for (int n = 0; n < targetSprites.size(); n++) {
                            targetSprites.get(n).setPosition(targetBodies.get(n).getWorldCenter().x * 30.0F - targetSprites.get(n).getWidth() / 2.0F,
                                    targetBodies.get(n).getWorldCenter().y * 30.0F - targetSprites.get(n).getHeight() / 2.0F);
                            targetSprites.get(n).draw(spriteBatch);
                            if (!targetStatic.get(n) && (targetSprites.get(n).getX() > targetPatrolRanges.get(n).x
                                    && targetBodies.get(n).getLinearVelocity().x > 0.0F
                                    || targetSprites.get(n).getX() < targetPatrolRanges.get(n).y
                                    && targetBodies.get(n).getLinearVelocity().x < 0.0F)) {
                                targetBodies.get(n).setLinearVelocity(-targetBodies.get(n).getLinearVelocity().x, -targetBodies.get(n).getLinearVelocity().y);
                            }
                            if (targetHealth.get(n) < 0.0F) {
                                for (int other = 0; other < targetBodies.size(); other++) {
                                    if (Integer.parseInt(String.valueOf(targetBodies.get(other).getUserData()).substring(1))
                                            > Integer.parseInt(String.valueOf(targetBodies.get(n).getUserData()).substring(1))) {
                                        targetBodies.get(other).setUserData("g" + String.valueOf(Integer.parseInt(
                                                String.valueOf(targetBodies.get(other).getUserData()).substring(1)) - 1));
                                    }
                                }
                                for (int sel = 0; sel < targetIndices.size(); sel++) {
                                    if (targetIndices.get(sel) != n) {
                                        if (targetIndices.get(sel) > n) {
                                            targetIndices.set(sel, targetIndices.get(sel) - 1);
                                        }
                                    } else {
                                        targetIndices.remove(sel);
                                        targetSeen.remove(sel);
                                        aimTimer = 0.0F;
                                        selectedTarget = 0;
                                        sel--;
                                    }
                                }
                                explosionSprites.add(new Sprite(explosionTexture));
                                Sprite explosion = explosionSprites.get(explosionSprites.size() - 1);
                                explosion.setSize(targetMaxHealth.get(n) * 1.5F, targetMaxHealth.get(n) * 1.5F);
                                explosion.setRegion(0.0F, 0.0F, 0.125F, 0.125F);
                                explosion.setPosition(targetBodies.get(n).getWorldCenter().x * 30.0F - explosion.getWidth() / 2.0F,
                                        targetBodies.get(n).getWorldCenter().y * 30.0F - explosion.getHeight() / 2.0F);
                                explosionTimers.add(0.0F);
                                explosionFrames.add(0);
                                explosionFrameCounts.add(64);
                                explosionBodies.add(null);
                                explosionOffsets.add(null);
                                targetHealth.remove(n);
                                targetFrameBuffers.get(n).dispose();
                                targetFrameBuffers.remove(n);
                                targetShownHealth.remove(n);
                                targetMaxHealth.remove(n);
                                targetStatic.remove(n);
                                targetPatrolRanges.remove(n);
                                targetSprites.remove(n);
                                world.destroyBody(targetBodies.get(n));
                                targetBodies.remove(n);
                                aimTimer = 0.0F;
                                n--;
                            }
                        }
                        font.getData().setScale(0.6F);
                        font.draw(spriteBatch, hudLabel, cameraPosition.x + cameraOffset.x - 750.0F,
                                cameraPosition.y - cameraOffset.y + 500.0F);
                        // Level 3 is lost after 4 seconds with every launcher empty. resultTimer
                        // counts up, and any launcher still holding ammo resets it to zero.
                        // Clearing every target wins.
                        if (!defeated && !victorious) {
                            resultTimer += deltaTime;
                            boolean hasAmmo = false;
                            for (int launcher = 0; launcher < missileAmmo.size(); launcher++) {
                                if (missileAmmo.get(launcher) > 0) {
                                    resultTimer = 0.0F;
                                    hasAmmo = true;
                                    break;
                                }
                            }
                            // out of missiles for four seconds ends the attempt
                            if (!hasAmmo && resultTimer >= 4.0F) {
                                defeated = true;
                                resultTimer = 0.0F;
                                if (!demoMode) {
                                    statusText = "TRY AGAIN";
                                }
                                messageTimer = 0.0F;
                            }
                            if (targetBodies.size() == 0) {
                                statusText = "VICTORY";
                                messageTimer = 0.0F;
                                resultTimer = 0.0F;
                                victorious = true;
                            }
                        }
                        // Once the aiming step is done, or when there is no target, the launch
                        // hint near buttons[5] runs until a projectile exists. The break skips the
                        // aiming hint below.
                        if (tutorialSteps.get(0) || targetIndices.size() <= 0) {
                            if (!tutorialSteps.get(1)) {
                                hintTimer += deltaTime;
                                if (hintTimer > 0.1F) {
                                    hintTimer = 0.0F;
                                    blinkTicks++;
                                }
                                if (blinkTicks % 2 == 0) {
                                    hintPointer.setRotation(45.0F);
                                    hintPointer.setPosition(buttons[5].getX() + 170.0F, buttons[5].getY());
                                    hintPointer.draw(spriteBatch);
                                }
                                if (projectiles.size() > 0) {
                                    tutorialSteps.set(1, true);
                                }
                            }
                            break;
                        }
                        hintTimer += deltaTime;
                        if (hintTimer > 0.1F) {
                            hintTimer = 0.0F;
                            blinkTicks++;
                        }
                        // The aiming hint compares the angle from the player sprite to the target
                        // sprite's centre with the player's b() in degrees, folded to -180..180. A
                        // negative turn puts the pointer 450 right of buttons[3] and a positive
                        // one at its upper left. Within 10 degrees, with shipStates[0] at 0, the
                        // step completes.
                        float targetAngle = new com.badlogic.gdx.math.Vector2(targetSprites.get(targetIndices.get(selectedTarget)).getX()
                                + targetSprites.get(targetIndices.get(selectedTarget)).getWidth() / 2.0F - shipSprites.get(0).getX(),
                                targetSprites.get(targetIndices.get(selectedTarget)).getY()
                                + targetSprites.get(targetIndices.get(selectedTarget)).getHeight() / 2.0F - shipSprites.get(0).getY()).angle();
                        float heading = (float) Math.toDegrees(shipBodies.get(0).getAngle());
                        if (heading > 360.0F) {
                            heading -= 360.0F;
                        } else if (heading < -360.0F) {
                            heading += 360.0F;
                        }
                        float turn = targetAngle - heading;
                        if (turn > 180.0F) {
                            turn -= 360.0F;
                        } else if (turn < -180.0F) {
                            turn += 360.0F;
                        }
                        if (turn < 0.0F) {
                            if (blinkTicks % 2 == 0) {
                                hintPointer.setRotation(45.0F);
                                hintPointer.setPosition(buttons[3].getX() + 450.0F, buttons[3].getY() + 120.0F);
                                hintPointer.draw(spriteBatch);
                            }
                        } else if (blinkTicks % 2 == 0) {
                            hintPointer.setRotation(315.0F);
                            hintPointer.setPosition(buttons[3].getX() - 50.0F, buttons[3].getY() + 150.0F);
                            hintPointer.draw(spriteBatch);
                        }
                        if (Math.abs(turn) < 10.0F && shipStates.get(0) == 0) {
                            tutorialSteps.set(0, true);
                        }
                        break;
                    }
                    case 4: {
                        // Level 4's hint appears once a projectile is in flight, and it completes
                        // when exactly two are.
                        if (!tutorialSteps.get(0) && projectiles.size() > 0) {
                            hintTimer += deltaTime;
                            if (hintTimer > 0.1F) {
                                hintTimer = 0.0F;
                                blinkTicks++;
                            }
                            if (blinkTicks % 2 == 0) {
                                hintPointer.setPosition(buttons[5].getX() + 500.0F, buttons[5].getY());
                                hintPointer.draw(spriteBatch);
                            }
                            if (projectiles.size() == 2) {
                                tutorialSteps.set(0, true);
                            }
                        }
                        font.getData().setScale(0.5F);
                        font.draw(spriteBatch, hudLabel, cameraPosition.x + cameraOffset.x - 750.0F,
                                cameraPosition.y - cameraOffset.y + 500.0F);
                        // The loop runs over missileLaunchers but reads missileAmmo at the same
                        // index, so both lists must stay the same length.
                        boolean hasAmmo = false;
                        for (int launcher = 0; launcher < missileLaunchers.size(); launcher++) {
                            if (missileAmmo.get(launcher) > 0) {
                                hasAmmo = true;
                            }
                        }
                        if (!defeated) {
                            // Any dead slot on the player ship loses level 4, so every part has to
                            // survive.
                            for (int slot = 0; slot < slotAlive.get(0).size(); slot++) {
                                if (!slotAlive.get(0).get(slot)) {
                                    defeated = true;
                                    resultTimer = 0.0F;
                                    if (!demoMode) {
                                        statusText = "TRY AGAIN";
                                    }
                                    messageTimer = 0.0F;
                                }
                            }
                        }
                        // The win comes when no launcher has ammo and no steering entry remains,
                        // that is, after the last missile is spent and gone.
                        if (!victorious && !defeated && !hasAmmo && missileIndices.size() == 0) {
                            statusText = "VICTORY";
                            messageTimer = 0.0F;
                            resultTimer = 0.0F;
                            victorious = true;
                        }
                        if (shipBodies.size() <= 1) {
                            break;
                        }
                        // keeps the training opponent from turning away
                        turnInputs.set(1, 0.0F);
                        if (shipStates.get(1) == 3 || shipStates.get(1) == 4) {
                            shipStates.set(1, 0);
                        }
                        break;
                    }
                    case 5: {
                        font.getData().setScale(0.7F);
                        font.draw(spriteBatch, hudLabel, cameraPosition.x + cameraOffset.x - 750.0F,
                                cameraPosition.y - cameraOffset.y + 500.0F);
                        // Level 5 is won when the player is the only ship left.
                        if (!defeated && shipBodies.size() == 1 && !victorious) {
                            statusText = "VICTORY";
                            messageTimer = 0.0F;
                            resultTimer = 0.0F;
                            victorious = true;
                        }
                        if (!tutorialSteps.get(0) && targetIndices.size() > 0) {
                            hintTimer += deltaTime;
                            if (hintTimer > 0.1F) {
                                hintTimer = 0.0F;
                                blinkTicks++;
                            }
                            float targetAngle = new com.badlogic.gdx.math.Vector2(shipBodies.get(targetIndices.get(selectedTarget))
                                    .getWorldCenter().x * 30.0F - shipBodies.get(0).getWorldCenter().x * 30.0F,
                                    shipBodies.get(targetIndices.get(selectedTarget)).getWorldCenter().y * 30.0F
                                    - shipBodies.get(0).getWorldCenter().y * 30.0F).angle();
                            float heading = (float) Math.toDegrees(shipBodies.get(0).getAngle());
                            if (heading > 360.0F) {
                                heading -= 360.0F;
                            } else if (heading < -360.0F) {
                                heading += 360.0F;
                            }
                            float turn = targetAngle - heading;
                            if (turn > 180.0F) {
                                turn -= 360.0F;
                            } else if (turn < -180.0F) {
                                turn += 360.0F;
                            }
                            if (turn < 0.0F) {
                                if (blinkTicks % 2 == 0) {
                                    hintPointer.setRotation(45.0F);
                                    hintPointer.setPosition(buttons[3].getX() + 460.0F, buttons[3].getY() + 120.0F);
                                    hintPointer.draw(spriteBatch);
                                }
                            } else if (blinkTicks % 2 == 0) {
                                hintPointer.setRotation(315.0F);
                                hintPointer.setPosition(buttons[3].getX() - 60.0F, buttons[3].getY() + 150.0F);
                                hintPointer.draw(spriteBatch);
                            }
                            // This hint needs the aim within 2 degrees rather than the 10 used in
                            // level 3.
                            if (Math.abs(turn) < 2.0F && shipStates.get(0) == 0) {
                                tutorialSteps.set(0, true);
                            }
                        }
                        if (shipBodies.size() <= 1) {
                            break;
                        }
                        // Opponents at indices 1 and 2 are held the same way as in level 4, each
                        // only if present.
                        if (shipBodies.size() > 2) {
                            turnInputs.set(2, 0.0F);
                            if (shipStates.get(2) == 3 || shipStates.get(2) == 4) {
                                shipStates.set(2, 0);
                            }
                        }
                        turnInputs.set(1, 0.0F);
                        if (shipStates.get(1) == 3 || shipStates.get(1) == 4) {
                            shipStates.set(1, 0);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            if (scriptedMode || demoMode) {
                // In scripted and demo runs with destroyAllMode, winning needs no 'b' ship and no
                // pickup left. The player body then gets a(0) on the frame the flag is set.
                if (destroyAllMode && !victorious && !defeated) {
                    boolean noEnemies = true;
                    for (int ship = 1; ship < shipBodies.size(); ship++) {
                        if (shipTeams.get(ship) == 'b') {
                            noEnemies = false;
                            break;
                        }
                    }
                    if (pickupBodies.size() <= 0 && noEnemies) {
                        shipBodies.get(0).setAngularVelocity(0.0F);
                        statusText = "VICTORY";
                        messageTimer = 0.0F;
                        resultTimer = 0.0F;
                        victorious = true;
                    }
                }
                // Two seconds after a win the credits are saved under two keys in two different
                // encodings. The level entry moves on only when the stored value decodes to this
                // level, so replaying an older level never changes progress. Level 5 writes 11
                // instead of 6, and reaching 21, 31, 41 or 51 writes the extra entry too. finished
                // is set, but exitRequested is not.
                if (victorious) {
                    resultTimer += deltaTime;
                    if (resultTimer >= 2.0F) {
                        preferences.putString("%l;o|" + profileSuffix, scramble(encode(String.valueOf(credits))));
                        preferences.putString("02?/i" + profileSuffix, mask(encode(scramble(String.valueOf(credits)))));
                        int savedLevel = Integer.parseInt(decode(preferences.getString("8|*+x" + profileSuffix)));
                        if (savedLevel == level) {
                            if (level != 5) {
                                preferences.putString("8|*+x" + profileSuffix, encode(String.valueOf(level + 1)));
                            } else {
                                preferences.putString("8|*+x" + profileSuffix, encode("11"));
                            }
                            if (level + 1 == 21 || level + 1 == 31 || level + 1 == 41 || level + 1 == 51) {
                                preferences.putString("ar8,)" + profileSuffix, "12345");
                            }
                        }
                        preferences.flush();
                        finished = true;
                        for (int slot = 0; slot < fireFlags.get(0).size(); slot++) {
                            fireFlags.get(0).set(slot, 0);
                        }
                    }
                }
            } else if (!defeated && !victorious && Math.abs(shipBodies.get(0).getWorldCenter().x - shipBodies.get(1).getWorldCenter().x) < 10.0F
                    && Math.abs(shipBodies.get(0).getWorldCenter().y - shipBodies.get(1).getWorldCenter().y) < 10.0F
                    && Math.abs(shipBodies.get(0).getLinearVelocity().x) + Math.abs(shipBodies.get(0).getLinearVelocity().y) < 5.0F) {
                // docked at the station with no enemies left
                boolean noEnemies = true;
                // The free-play win needs the player within 10 body units of ship 1 on both axes,
                // with |d().d| + |d().e| under 5, and no ship of team 'b' anywhere.
                for (int ship = 1; ship < shipBodies.size(); ship++) {
                    if (shipTeams.get(ship) == 'b') {
                        noEnemies = false;
                        break;
                    }
                }
                if (noEnemies) {
                    shipBodies.get(0).setAngularVelocity(0.0F);
                    statusText = "VICTORY";
                    messageTimer = 0.0F;
                    resultTimer = 0.0F;
                    victorious = true;
                }
            } else if (victorious) {
                // Outside scripted and demo runs the save works the same way, but reaching 12, 13
                // or 14 writes the extra entry and there is no jump at level 5.
                resultTimer += deltaTime;
                if (resultTimer >= 2.0F) {
                    preferences.putString("%l;o|" + profileSuffix, scramble(encode(String.valueOf(credits))));
                    preferences.putString("02?/i" + profileSuffix, mask(encode(scramble(String.valueOf(credits)))));
                    if (Integer.parseInt(decode(preferences.getString("8|*+x" + profileSuffix))) == level) {
                        preferences.putString("8|*+x" + profileSuffix, encode(String.valueOf(level + 1)));
                        if (level + 1 == 12 || level + 1 == 13 || level + 1 == 14) {
                            preferences.putString("ar8,)" + profileSuffix, "12345");
                        }
                    }
                    preferences.flush();
                    finished = true;
                    for (int slot = 0; slot < fireFlags.get(0).size(); slot++) {
                        fireFlags.get(0).set(slot, 0);
                    }
                }
            }
            // Pickups are drawn when on screen. A pickup flagged as collected is applied and
            // pooled here. In scripted levels without destroyAllMode the effect is skipped, but
            // the pickup is still consumed and its sound plays.
            for (int pickup = 0; pickup < pickupSprites.size(); pickup++) {
                if (isOnScreen(pickupSprites.get(pickup).getX(), pickupSprites.get(pickup).getY(), 0.0F, false)) {
                    pickupSprites.get(pickup).draw(spriteBatch);
                }
                if (pickupCollected.get(pickup)) {
                    if (destroyAllMode || !scriptedMode) {
                        // The value is the body name after its first character, so 'f5000' gives
                        // 5000. Values 5000, 20000 and 100000 are supplies. Any other value is
                        // credits at a tenth, so 'f500' adds 50.
                        int value = Integer.parseInt(String.valueOf(pickupBodies.get(pickup).getUserData()).substring(1));
                        // updatedBuffer stays null unless a branch opened a frame buffer, so the
                        // closing sequence below runs only when needed. The credit branch, and
                        // refills that find no eligible slot, leave it null.
                        com.badlogic.gdx.graphics.glutils.FrameBuffer updatedBuffer = null;
                        if (value == 5000) {
                            // repair kit: restores a quarter of every damaged slot
                            if (soundOn) {
                                repairSound.play(0.6F);
                            }
                            bufferCamera.setToOrtho(true, shipGridWidths.get(0) * 20, shipGridHeights.get(0) * 20);
                            spriteBatch.end();
                            shipFrameBuffers.get(0).begin();
                            spriteBatch2.begin();
                            spriteBatch2.setProjectionMatrix(bufferCamera.combined);
                            // Every living slot below max gains a quarter of its max, capped at
                            // max. A slot with max 200 at 120 becomes 170; at 180 it becomes 200.
                            // Dead slots and full slots are neither healed nor repainted.
                            for (int slot = 0; slot < slotHealth.get(0).size(); slot++) {
                                if (slotAlive.get(0).get(slot)) {
                                    float amount = slotMaxHealth.get(0).get(slot) * 0.25F;
                                    if (slotHealth.get(0).get(slot) < slotMaxHealth.get(0).get(slot)) {
                                        slotHealth.get(0).set(slot, slotHealth.get(0).get(slot) + amount);
                                        if (slotHealth.get(0).get(slot) > slotMaxHealth.get(0).get(slot)) {
                                            slotHealth.get(0).set(slot, slotMaxHealth.get(0).get(slot));
                                        }
                                        spriteBatch2.setBlendFunction(1, 0);
                                        // Each slot has an 11-character layout entry. Characters
                                        // 0-1 and 2-3 give the column and row in 20-unit cells, 4
                                        // selects the drawing below, 5 is appended to region
                                        // names, and 7 and 8 give width and height in cells. Slot
                                        // 3 reads characters 33 to 43, and a leading 05 gives px
                                        // 100.
                                        String layout = shipLayouts.get(0).substring(slot * 11, slot * 11 + 11);
                                        int px = Integer.parseInt(layout.substring(0, 2)) * 20;
                                        int py = Integer.parseInt(layout.substring(2, 4)) * 20;
                                        int wide = Integer.parseInt(layout.substring(7, 8));
                                        int tall = Integer.parseInt(layout.substring(8, 9));
                                        // Width 2 draws one 40-unit hull tile. Any other width
                                        // draws two side by side, and height 4 adds a second row,
                                        // so a 4×4 slot covers 80 square.
                                        if (wide != 2) {
                                            spriteBatch2.draw(hullAtlas.findRegion("hull"), px, py, 40.0F, 40.0F);
                                            spriteBatch2.draw(hullAtlas.findRegion("hull"), px + 40, py, 40.0F, 40.0F);
                                            if (tall == 4) {
                                                spriteBatch2.draw(hullAtlas.findRegion("hull"), px, py + 40, 40.0F, 40.0F);
                                                spriteBatch2.draw(hullAtlas.findRegion("hull"), px + 40, py + 40, 40.0F, 40.0F);
                                            }
                                        } else {
                                            spriteBatch2.draw(hullAtlas.findRegion("hull"), px, py, 40.0F, 40.0F);
                                        }
                                        // rounded hull corners
                                        for (int corner = 0; corner < 4; corner++) {
                                            // Corner pieces are 20 units, taken only where
                                            // slotCorners is true, and placed in the order (0, 0),
                                            // (far, 0), (far, far), (0, far). The far offset is 20
                                            // for 2×2 slots, 60 both ways for 4×4, and 60 across
                                            // with 20 down for 4×2.
                                            if (wide == 2 && tall == 2) {
                                                if (!slotCorners.get(0).get(slot)[corner]) {
                                                    continue;
                                                }
                                                switch (corner) {
                                                    case 0:
                                                        spriteBatch2.draw(hullAtlas.findRegion("obluk0"), px, py, 20.0F, 20.0F);
                                                        break;
                                                    case 1:
                                                        spriteBatch2.draw(hullAtlas.findRegion("obluk1"), px + 20, py, 20.0F, 20.0F);
                                                        break;
                                                    case 2:
                                                        spriteBatch2.draw(hullAtlas.findRegion("obluk2"), px + 20, py + 20, 20.0F, 20.0F);
                                                        break;
                                                    case 3:
                                                        spriteBatch2.draw(hullAtlas.findRegion("obluk3"), px, py + 20, 20.0F, 20.0F);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            } else if (wide == 4 && tall == 4 && slotCorners.get(0).get(slot)[corner]) {
                                                switch (corner) {
                                                    case 0:
                                                        spriteBatch2.draw(hullAtlas.findRegion("obluk0"), px, py, 20.0F, 20.0F);
                                                        break;
                                                    case 1:
                                                        spriteBatch2.draw(hullAtlas.findRegion("obluk1"), px + 60, py, 20.0F, 20.0F);
                                                        break;
                                                    case 2:
                                                        spriteBatch2.draw(hullAtlas.findRegion("obluk2"), px + 60, py + 60, 20.0F, 20.0F);
                                                        break;
                                                    case 3:
                                                        spriteBatch2.draw(hullAtlas.findRegion("obluk3"), px, py + 60, 20.0F, 20.0F);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            } else if (wide == 4 && tall == 2 && slotCorners.get(0).get(slot)[corner]) {
                                                switch (corner) {
                                                    case 0:
                                                        spriteBatch2.draw(hullAtlas.findRegion("obluk0"), px, py, 20.0F, 20.0F);
                                                        break;
                                                    case 1:
                                                        spriteBatch2.draw(hullAtlas.findRegion("obluk1"), px + 60, py, 20.0F, 20.0F);
                                                        break;
                                                    case 2:
                                                        spriteBatch2.draw(hullAtlas.findRegion("obluk2"), px + 60, py + 20, 20.0F, 20.0F);
                                                        break;
                                                    case 3:
                                                        spriteBatch2.draw(hullAtlas.findRegion("obluk3"), px, py + 20, 20.0F, 20.0F);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                        spriteBatch2.setBlendFunction(770, 771);
                                        // The drawing is chosen by character 4. '0' parts at level
                                        // 4 or more use the region for level minus 3 at 80 units,
                                        // so level 5 draws '02' at double size. '4', '6' and '7'
                                        // parts are 80 units; 'b', '1', '2' and lower '0' parts
                                        // are 40.
                                        switch (layout.charAt(4)) {
                                            case 'b':
                                                spriteBatch2.draw(hullAtlas.findRegion(layout.substring(4, 6)), px, py, 40.0F, 40.0F);
                                                break;
                                            case '0':
                                                if (Integer.parseInt(layout.substring(5, 6)) >= 4) {
                                                    spriteBatch2.draw(hullAtlas.findRegion(layout.charAt(4)
                                                            + String.valueOf(Integer.parseInt(layout.substring(5, 6)) - 3)),
                                                            px, py, 80.0F, 80.0F);
                                                } else {
                                                    spriteBatch2.draw(hullAtlas.findRegion(layout.substring(4, 6)), px, py, 40.0F, 40.0F);
                                                }
                                                break;
                                            case '1':
                                            case '2':
                                                spriteBatch2.draw(hullAtlas.findRegion(layout.substring(4, 6)), px, py, 40.0F, 40.0F);
                                                break;
                                            case '3': {
                                                // A missile pad shows as many missiles as the
                                                // player's launcher on this slot holds, up to three:
                                                // the first at py, the second 21 higher, and the
                                                // third between them at 10.5.
                                                int loaded = 0;
                                                for (int launcher = 0; launcher < missileLaunchers.size(); launcher++) {
                                                    if (missileLaunchers.get(launcher)[0] == 0
                                                            && missileLaunchers.get(launcher)[1] == slot) {
                                                        loaded = missileAmmo.get(launcher);
                                                    }
                                                }
                                                spriteBatch2.draw(hullAtlas.findRegion("missilepad"), px, py, 40.0F, 40.0F);
                                                if (loaded > 0) {
                                                    missileRegion = atlas.findRegion("m" + layout.charAt(5));
                                                    spriteBatch2.draw(missileRegion, px, py, 40.0F, 19.0F);
                                                    if (loaded > 1) {
                                                        spriteBatch2.draw(missileRegion, px, py + 21, 40.0F, 19.0F);
                                                    }
                                                    if (loaded > 2) {
                                                        spriteBatch2.draw(missileRegion, px, py + 10.5F, 40.0F, 19.0F);
                                                    }
                                                }
                                                break;
                                            }
                                            case '4':
                                            case '6':
                                            case '7':
                                                spriteBatch2.draw(hullAtlas.findRegion(layout.substring(4, 6)), px, py, 80.0F, 80.0F);
                                                break;
                                            default:
                                                break;
                                        }
                                        // Ship slots use 30, 50 and 80 percent for the damage
                                        // overlay, drawn over the full slot size, so a repaired
                                        // slot shows the stage for its new health.
                                        if (slotHealth.get(0).get(slot) < slotMaxHealth.get(0).get(slot) * 0.3F) {
                                            spriteBatch2.draw(hullAtlas.findRegion("damage3"), px, py, wide * 20, tall * 20);
                                        } else if (slotHealth.get(0).get(slot) < slotMaxHealth.get(0).get(slot) * 0.5F) {
                                            spriteBatch2.draw(hullAtlas.findRegion("damage2"), px, py, wide * 20, tall * 20);
                                        } else if (slotHealth.get(0).get(slot) < slotMaxHealth.get(0).get(slot) * 0.8F) {
                                            spriteBatch2.draw(hullAtlas.findRegion("damage1"), px, py, wide * 20, tall * 20);
                                        }
                                    }
                                }
                            }
                            spriteBatch2.end();
                            updatedBuffer = shipFrameBuffers.get(0);
                        } else if (value == 20000) {
                            // missile refill for the first launcher that is not full
                            if (soundOn) {
                                rearmSound.play(0.6F);
                            }
                            // Only player launchers ([0] == 0) on living slots with fewer than 3
                            // missiles qualify. The first one in list order takes the single
                            // missile.
                            int launcher = -1;
                            for (int n = 0; n < missileLaunchers.size(); n++) {
                                if (missileLaunchers.get(n)[0] == 0 && missileAmmo.get(n) < 3
                                        && slotAlive.get(0).get(missileLaunchers.get(n)[1])) {
                                    launcher = n;
                                    break;
                                }
                            }
                            if (launcher != -1) {
                                missileAmmo.set(launcher, missileAmmo.get(launcher) + 1);
                                int slot = missileLaunchers.get(launcher)[1];
                                String layout = shipLayouts.get(0).substring(slot * 11, slot * 11 + 11);
                                int px = Integer.parseInt(layout.substring(0, 2)) * 20;
                                int py = Integer.parseInt(layout.substring(2, 4)) * 20;
                                bufferCamera.setToOrtho(true, shipGridWidths.get(0) * 20, shipGridHeights.get(0) * 20);
                                spriteBatch.end();
                                shipFrameBuffers.get(0).begin();
                                spriteBatch2.begin();
                                spriteBatch2.setProjectionMatrix(bufferCamera.combined);
                                spriteBatch2.setBlendFunction(1, 0);
                                // The 40-unit slot is repainted whole: hull, flagged corners, pad,
                                // missiles and then the damage overlay.
                                spriteBatch2.draw(hullAtlas.findRegion("hull"), px, py, 40.0F, 40.0F);
                                for (int corner = 0; corner < 4; corner++) {
                                    if (slotCorners.get(0).get(slot)[corner]) {
                                        switch (corner) {
                                            case 0:
                                                spriteBatch2.draw(hullAtlas.findRegion("obluk0"), px, py, 20.0F, 20.0F);
                                                break;
                                            case 1:
                                                spriteBatch2.draw(hullAtlas.findRegion("obluk1"), px + 20, py, 20.0F, 20.0F);
                                                break;
                                            case 2:
                                                spriteBatch2.draw(hullAtlas.findRegion("obluk2"), px + 20, py + 20, 20.0F, 20.0F);
                                                break;
                                            case 3:
                                                spriteBatch2.draw(hullAtlas.findRegion("obluk3"), px, py + 20, 20.0F, 20.0F);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                                spriteBatch2.setBlendFunction(770, 771);
                                spriteBatch2.draw(hullAtlas.findRegion("missilepad"), px, py, 40.0F, 40.0F);
                                if (missileAmmo.get(launcher) > 0) {
                                    missileRegion = atlas.findRegion("m" + layout.charAt(5));
                                    spriteBatch2.draw(missileRegion, px, py, 40.0F, 19.0F);
                                    if (missileAmmo.get(launcher) > 1) {
                                        spriteBatch2.draw(missileRegion, px, py + 21, 40.0F, 19.0F);
                                    }
                                    if (missileAmmo.get(launcher) > 2) {
                                        spriteBatch2.draw(missileRegion, px, py + 10.5F, 40.0F, 19.0F);
                                    }
                                }
                                if (slotHealth.get(0).get(slot) < slotMaxHealth.get(0).get(slot) * 0.3F) {
                                    spriteBatch2.draw(hullAtlas.findRegion("damage3"), px, py, 40.0F, 40.0F);
                                } else if (slotHealth.get(0).get(slot) < slotMaxHealth.get(0).get(slot) * 0.5F) {
                                    spriteBatch2.draw(hullAtlas.findRegion("damage2"), px, py, 40.0F, 40.0F);
                                } else if (slotHealth.get(0).get(slot) < slotMaxHealth.get(0).get(slot) * 0.8F) {
                                    spriteBatch2.draw(hullAtlas.findRegion("damage1"), px, py, 40.0F, 40.0F);
                                }
                                spriteBatch2.end();
                                updatedBuffer = shipFrameBuffers.get(0);
                            }
                        } else if (value == 100000) {
                            // rocket refill for the first rocket pod that is not full
                            if (soundOn) {
                                rearmSound.play(0.6F);
                            }
                            // Rocket pods are player slots of kind 'a', and their count is kept in
                            // the e of the second slotPoints entry, capped at 6. The first pod
                            // below 6 on a living slot gains one rocket, and the break stops after
                            // it.
                            for (int slot = 0; slot < slotTypes.get(0).size(); slot++) {
                                if (slotTypes.get(0).get(slot) != 'a' || (int) slotPoints.get(0).get(slot)[1].y >= 6
                                        || !slotAlive.get(0).get(slot)) {
                                    continue;
                                }
                                slotPoints.get(0).get(slot)[1].y += 1.0F;
                                spriteBatch.end();
                                // The pod's icon buffer is found through iconSlots. With no match,
                                // icon stays 0 and the first buffer is painted.
                                int icon = 0;
                                for (int n = 0; n < iconSlots.size(); n++) {
                                    if (iconSlots.get(n) == slot) {
                                        icon = n;
                                        break;
                                    }
                                }
                                iconFrameBuffers.get(icon).begin();
                                bufferCamera.setToOrtho(true, 40.0F, 40.0F);
                                iconBatch.begin();
                                iconBatch.setProjectionMatrix(bufferCamera.combined);
                                String layout = shipLayouts.get(0).substring(slot * 11, slot * 11 + 11);
                                Gdx.gl.glClear(16384);
                                // The icon is redrawn from scratch: the pod at 40 square, then one
                                // 11-unit rocket per count at y 23, 6, 29 and 0, and two more
                                // shifted to x -1.5 at y 26 and 3.
                                int rockets = (int) slotPoints.get(0).get(slot)[1].y;
                                iconBatch.draw(atlas.findRegion("aa"), 0.0F, 0.0F, 40.0F, 40.0F);
                                iconBatch.draw(atlas.findRegion("r" + layout.charAt(5)), 0.0F, 23.0F, 40.0F, 11.0F);
                                if (rockets > 1) {
                                    iconBatch.draw(atlas.findRegion("r" + layout.charAt(5)), 0.0F, 6.0F, 40.0F, 11.0F);
                                }
                                if (rockets > 2) {
                                    iconBatch.draw(atlas.findRegion("r" + layout.charAt(5)), 0.0F, 29.0F, 40.0F, 11.0F);
                                }
                                if (rockets > 3) {
                                    iconBatch.draw(atlas.findRegion("r" + layout.charAt(5)), 0.0F, 0.0F, 40.0F, 11.0F);
                                }
                                if (rockets > 4) {
                                    iconBatch.draw(atlas.findRegion("r" + layout.charAt(5)), -1.5F, 26.0F, 40.0F, 11.0F);
                                }
                                if (rockets > 5) {
                                    iconBatch.draw(atlas.findRegion("r" + layout.charAt(5)), -1.5F, 3.0F, 40.0F, 11.0F);
                                }
                                iconBatch.end();
                                updatedBuffer = iconFrameBuffers.get(icon);
                                break;
                            }
                        } else {
                            credits += Integer.parseInt(String.valueOf(pickupBodies.get(pickup).getUserData()).substring(1)) / 10;
                            creditsText = "CREDIT: " + String.valueOf(credits);
                        }
                        if (updatedBuffer != null) {
                            updatedBuffer.end();
                            spriteBatch.begin();
                            spriteBatch.setProjectionMatrix(camera.combined);
                            viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                        }
                    }
                    if (soundOn) {
                        pickupSound.play(0.6F);
                    }
                    // The body is pooled before the three pickup lists are removed, and pickup--
                    // revisits the index that the next pickup slid into.
                    bodyPool.add(pickupBodies.get(pickup));
                    Body recycled = bodyPool.get(bodyPool.size() - 1);
                    while (recycled.getFixtureList().size > 0) {
                        recycled.destroyFixture((Fixture) recycled.getFixtureList().first());
                    }
                    recycled.setLinearVelocity(0.0F, 0.0F);
                    recycled.setAngularVelocity(0.0F);
                    recycled.setActive(false);
                    recycled.setUserData((Object) null);
                    pickupBodies.remove(pickup);
                    pickupSprites.remove(pickup);
                    pickupCollected.remove(pickup);
                    pickup--;
                }
            }
            // lasers that finish cooling down get their idle texture back
            for (int mount = 0; mount < laserMounts.size(); mount++) {
                // Cooldown counts down only while the mount is not firing. On the frame it reaches
                // zero the slot is repainted at 80 units with its plain region and damage stage,
                // and a player mount sets autoFireReady so the ray probe can fire again.
                if (!laserFiring.get(mount) && laserCooldowns.get(mount) > 0.0F) {
                    laserCooldowns.set(mount, laserCooldowns.get(mount) - deltaTime);
                    if (laserCooldowns.get(mount) <= 0.0F) {
                        int owner = laserMounts.get(mount)[0];
                        int slot = laserMounts.get(mount)[1];
                        if (owner == 0) {
                            autoFireReady = true;
                        }
                        bufferCamera.setToOrtho(true, shipGridWidths.get(owner) * 20, shipGridHeights.get(owner) * 20);
                        spriteBatch.end();
                        shipFrameBuffers.get(owner).begin();
                        spriteBatch2.begin();
                        spriteBatch2.setProjectionMatrix(bufferCamera.combined);
                        spriteBatch2.setBlendFunction(770, 771);
                        String layout = shipLayouts.get(owner).substring(slot * 11, slot * 11 + 11);
                        int px = Integer.parseInt(layout.substring(0, 2)) * 20;
                        int py = Integer.parseInt(layout.substring(2, 4)) * 20;
                        spriteBatch2.draw(hullAtlas.findRegion(layout.substring(4, 6)), px, py, 80.0F, 80.0F);
                        if (slotHealth.get(owner).get(slot) < slotMaxHealth.get(owner).get(slot) * 0.3F) {
                            spriteBatch2.draw(hullAtlas.findRegion("damage3"), px, py, 80.0F, 80.0F);
                        } else if (slotHealth.get(owner).get(slot) < slotMaxHealth.get(owner).get(slot) * 0.5F) {
                            spriteBatch2.draw(hullAtlas.findRegion("damage2"), px, py, 80.0F, 80.0F);
                        } else if (slotHealth.get(owner).get(slot) < slotMaxHealth.get(owner).get(slot) * 0.8F) {
                            spriteBatch2.draw(hullAtlas.findRegion("damage1"), px, py, 80.0F, 80.0F);
                        }
                        spriteBatch2.end();
                        shipFrameBuffers.get(owner).end();
                        spriteBatch.begin();
                        spriteBatch.setProjectionMatrix(camera.combined);
                        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                    }
                }
            }
            // Each active beam starts at its laserOffsets point on the owner body and runs 100
            // body units along the angle from the body's b().
            for (int beam = 0; beam < firingLasers.size(); beam++) {
                int mount = firingLasers.get(beam);
                int owner = laserMounts.get(mount)[0];
                int mountSlot = laserMounts.get(mount)[1];
                com.badlogic.gdx.math.Vector2 beamStart = shipBodies.get(owner).getWorldPoint(laserOffsets.get(beam));
                com.badlogic.gdx.math.Vector2 beamEnd = new com.badlogic.gdx.math.Vector2();
                float beamAngle = shipBodies.get(owner).getAngle();
                // The player's beam turns onto the selected target when that target is unmarked
                // and within 20 degrees. The difference is folded into -180..180 first: target 350
                // against beam 5 gives 345, folded to -15, so the beam aims at 350.
                if (owner == 0 && targetIndices.size() > 0 && !shipMarked.get(targetIndices.get(selectedTarget))) {
                    float targetAngle = shipBodies.get(targetIndices.get(selectedTarget)).getWorldCenter().sub(beamStart).angle();
                    float diff = (targetAngle - (float) Math.toDegrees(beamAngle)) % 360.0F;
                    if (Math.abs(diff) > 180.0F) {
                        if (diff > 0.0F) {
                            diff -= 360.0F;
                        } else {
                            diff += 360.0F;
                        }
                    }
                    // snaps the player's beam onto a target within 20 degrees
                    if (Math.abs(diff) < 20.0F) {
                        beamAngle = (float) Math.toRadians(targetAngle);
                    }
                }
                double beamRadians = beamAngle;
                beamEnd.x = beamStart.x + (float) Math.cos(beamRadians) * 100.0F;
                beamEnd.y = beamStart.y + (float) Math.sin(beamRadians) * 100.0F;
                // rayFraction is reset to 1 and shooterTeam is set to the owner's team before each
                // cast. Only team 'a' beams get the muzzle check, which cancels the hit just as in
                // the autofire probe.
                rayFraction = 1.0F;
                shooterTeam = shipTeams.get(owner);
                world.rayCast(rayCallback, beamStart, beamEnd);
                if (shooterTeam == 'a') {
                    queryBlocked = false;
                    com.badlogic.gdx.math.Vector2 muzzle = new com.badlogic.gdx.math.Vector2(shipBodies.get(owner)
                            .getWorldPoint(new com.badlogic.gdx.math.Vector2(laserOffsets.get(beam).x - 1.33F, laserOffsets.get(beam).y)));
                    world.QueryAABB(blockQuery, muzzle.x - 1.5F, muzzle.y - 1.5F, muzzle.x + 1.5F, muzzle.y + 1.5F);
                    if (queryBlocked) {
                        hitFixture = null;
                        rayFraction = 1.0F;
                    }
                }
                // The hit fixture's tag picks the victim. 'b' tags carry a ship index from
                // character 2. The part is the fixture's position in that body's list, which must
                // follow the slot order of slotHealth.
                if (hitFixture != null) {
                    String tag = String.valueOf(hitFixture.getBody().getUserData());
                    int hitIndex = Integer.parseInt(tag.substring(2));
                    if (tag.charAt(0) == 'b') {
                        for (int part = 0; part < shipBodies.get(hitIndex).getFixtureList().size; part++) {
                            if (shipBodies.get(hitIndex).getFixtureList().get(part) != hitFixture) {
                                continue;
                            }
                            if (Integer.parseInt(tag.substring(2)) != 0) {
                                // other ships only take damage close to the player
                                com.badlogic.gdx.math.Vector2 relative = shipBodies.get(0).getWorldCenter().sub(shipBodies.get(hitIndex).getWorldCenter());
                                // Ships other than the player take beam damage only within 65 by
                                // 38 body units of the player.
                                if (!(Math.abs(relative.x) < 65.0F) || !(Math.abs(relative.y) < 38.0F)) {
                                    break;
                                }
                            }
                            // Damage is weaponStats[1][level - 1] × 3.5 for each frame the beam
                            // touches, so a row-1 value of 4 takes 14 a frame.
                            slotHealth.get(hitIndex).set(part, slotHealth.get(hitIndex).get(part)
                                    - weaponStats[1][laserLevels.get(beam) - 1] * 3.5F);
                            break;
                        }
                    } else if (tag.charAt(0) != 'e' || shooterTeam == tag.charAt(1)) {
                        // Asteroid tags are 'a' plus the list index. 'e' tags from the shooter's
                        // own team take nothing. 'e' tags from another team are barriers: they are
                        // damaged the same way, and at zero or less they are set to -600 with a
                        // sound.
                        if (tag.charAt(0) == 'a') {
                            asteroidHealth.set(Integer.parseInt(tag.substring(1)),
                                    asteroidHealth.get(Integer.parseInt(tag.substring(1)))
                                    - weaponStats[1][laserLevels.get(beam) - 1] * 3.5F);
                        }
                    } else {
                        barrierHealth.set(hitIndex, barrierHealth.get(hitIndex)
                                - weaponStats[1][laserLevels.get(beam) - 1] * 3.5F);
                        if (barrierHealth.get(hitIndex) <= 0.0F) {
                            if (soundOn) {
                                barrierBreakSound.play();
                            }
                            barrierHealth.set(hitIndex, -600.0F);
                        }
                    }
                    hitFixture = null;
                }
                // The beam sprite is 3000 long at full range (100 body units × 30), so a hit at
                // fraction 0.4 draws it 1200 long.
                laserSprite.setSize(rayFraction * 3000.0F, 8.0F);
                laserSprite.setPosition(shipBodies.get(owner).getWorldPoint(laserOffsets.get(beam)).x * 30.0F,
                        shipBodies.get(owner).getWorldPoint(laserOffsets.get(beam)).y * 30.0F - laserSprite.getHeight() / 2.0F);
                laserSprite.setRotation((float) Math.toDegrees(beamRadians));
                laserSprite.draw(spriteBatch);
                // On a hit the impact animation plays at rayHitPoint. Frames advance every 0.04 s,
                // and after 11 they loop back to 5, so 0 to 4 play once and 5 to 11 repeat. This
                // 4×4 sheet is read across rows, unlike the flash sheet.
                if (rayFraction < 1.0F) {
                    laserFrameTimers.set(beam, laserFrameTimers.get(beam) + deltaTime);
                    if (laserFrameTimers.get(beam) > 0.04F) {
                        laserFrameTimers.set(beam, 0.0F);
                        laserFrames.set(beam, laserFrames.get(beam) + 1);
                        if (laserFrames.get(beam) >= 12) {
                            laserFrames.set(beam, 5);
                        }
                    }
                    blastSprite.setRegion(laserFrames.get(beam) % 4 / 4.0F, laserFrames.get(beam) / 4 * 0.25F,
                            (laserFrames.get(beam) % 4 + 1) * 0.25F, (laserFrames.get(beam) / 4 + 1) * 0.25F);
                    blastSprite.setPosition(rayHitPoint.x * 30.0F - blastSprite.getWidth() / 2.0F, rayHitPoint.y * 30.0F - blastSprite.getHeight() / 2.0F);
                    blastSprite.draw(spriteBatch);
                } else if (owner == 0 && steerCorrectionPending) {
                    steerCorrectionPending = false;
                    if (Math.abs(shipBodies.get(0).getAngularVelocity()) > 0.0F) {
                        if (shipBodies.get(0).getAngularVelocity() < 0.0F) {
                            shipBodies.get(0).setAngularVelocity(leftTurnRates.get(0) / (Math.abs(turnInputs.get(0)) / 20.0F + 1.0F));
                        } else {
                            shipBodies.get(0).setAngularVelocity(rightTurnRates.get(0) / (Math.abs(turnInputs.get(0)) / 20.0F + 1.0F));
                        }
                    }
                }
                // While firing, the same laserCooldowns entry counts up as beam time. Past
                // weaponStats[0] × 1.2 (2.4 s for a value of 2) the beam stops. The entry then
                // becomes the cooldown 1 / (value × 0.065), about 7.7 s for 2, and the slot is
                // repainted with its 'n' region.
                laserCooldowns.set(mount, laserCooldowns.get(mount) + deltaTime);
                float beamDuration = weaponStats[0][laserLevels.get(beam) - 1] * 1.2F;
                if (laserCooldowns.get(mount) > beamDuration) {
                    laserCooldowns.set(mount, 1.0F / (weaponStats[0][laserLevels.get(beam) - 1] * 0.065F));
                    laserFiring.set(mount, false);
                    String layout = shipLayouts.get(owner).substring(mountSlot * 11, mountSlot * 11 + 11);
                    int px = Integer.parseInt(layout.substring(0, 2)) * 20;
                    int py = Integer.parseInt(layout.substring(2, 4)) * 20;
                    bufferCamera.setToOrtho(true, shipGridWidths.get(owner) * 20, shipGridHeights.get(owner) * 20);
                    spriteBatch.end();
                    spriteBatch2.setBlendFunction(770, 771);
                    shipFrameBuffers.get(owner).begin();
                    spriteBatch2.begin();
                    spriteBatch2.setProjectionMatrix(bufferCamera.combined);
                    spriteBatch2.draw(hullAtlas.findRegion(layout.substring(4, 6) + "n"), px, py, 80.0F, 80.0F);
                    if (slotHealth.get(owner).get(mountSlot) < slotMaxHealth.get(owner).get(mountSlot) * 0.3F) {
                        spriteBatch2.draw(hullAtlas.findRegion("damage3"), px, py, 80.0F, 80.0F);
                    } else if (slotHealth.get(owner).get(mountSlot) < slotMaxHealth.get(owner).get(mountSlot) * 0.5F) {
                        spriteBatch2.draw(hullAtlas.findRegion("damage2"), px, py, 80.0F, 80.0F);
                    } else if (slotHealth.get(owner).get(mountSlot) < slotMaxHealth.get(owner).get(mountSlot) * 0.8F) {
                        spriteBatch2.draw(hullAtlas.findRegion("damage1"), px, py, 80.0F, 80.0F);
                    }
                    spriteBatch2.end();
                    shipFrameBuffers.get(owner).end();
                    spriteBatch.begin();
                    spriteBatch.setProjectionMatrix(camera.combined);
                    viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                    // The per-beam entries are removed at the beam's index. laserCooldowns and
                    // laserFiring remain because they belong to the mount.
                    laserLevels.remove(beam);
                    laserFrames.remove(beam);
                    laserFrameTimers.remove(beam);
                    firingLasers.remove(beam);
                    laserOffsets.remove(beam);
                }
            }
            // Character 1 of a projectile's body name picks its handling and character 2 its
            // variant: 'a' bullets, 'b' missileSprite, 'c' homingSprite and 'd' rocketSprite. Ages
            // grow every frame and drive speed and expiry.
            for (int shot = 0; shot < projectiles.size(); shot++) {
                projectileAges.set(shot, projectileAges.get(shot) + deltaTime);
                String tag = String.valueOf(projectiles.get(shot).getUserData());
                Body projectile = projectiles.get(shot);
                switch (tag.charAt(1)) {
                    case 'a': {
                        Sprite bullet = tag.charAt(2) != 'a' ? enemyBulletSprite : playerBulletSprite;
                        bullet.setPosition(projectile.getWorldCenter().x * 30.0F - bullet.getWidth() / 2.0F, projectile.getWorldCenter().y * 30.0F - bullet.getHeight() / 2.0F);
                        // Bullets are drawn rotated to the angle of their d() while on screen. Off
                        // screen they are queued for removal, and the queue is checked first so
                        // each body is listed once.
                        if (isOnScreen(bullet.getX(), bullet.getY(), 0.0F, false)) {
                            bullet.setRotation(projectile.getLinearVelocity().angle());
                            bullet.draw(spriteBatch);
                        } else {
                            boolean listed = false;
                            for (int n = 0; n < expiredProjectiles.size(); n++) {
                                if (expiredProjectiles.get(n) == projectile) {
                                    listed = true;
                                    break;
                                }
                            }
                            if (!listed) {
                                expiredProjectiles.add(projectile);
                            }
                        }
                        break;
                    }
                    case 'b': {
                        // Characters from 2 onward give the missile level, used as
                        // weaponStats[0][level - 1].
                        int missileLevel = Integer.parseInt(tag.substring(2));
                        missileSprite.setPosition(projectile.getWorldCenter().x * 30.0F - missileSprite.getWidth() / 2.0F,
                                projectile.getWorldCenter().y * 30.0F - missileSprite.getHeight() / 2.0F);
                        // The steering entry that belongs to this projectile is the one whose
                        // missileIndices value equals its index, which is why those indices are
                        // shifted on every removal.
                        for (int n = 0; n < missileTargets.size(); n++) {
                            if (missileIndices.get(n) != shot) {
                                continue;
                            }
                            // A nonzero e in missileSpeeds selects the growing-speed form: 7 + 7 ×
                            // age when the first fixture's a().a is 256, otherwise 10 + 10 × age.
                            // The missileSpeeds vector is added to both components passed to a()
                            // at the end.
                            if (missileSpeeds.get(n).y != 0.0F) {
                                float speed;
                                boolean homing;
                                // The 256 kind always homes on its stored target. The others take
                                // the current selection every frame, and with no selection they
                                // fly straight.
                                if (((Fixture) projectile.getFixtureList().get(0)).getFilterData().categoryBits == 256) {
                                    speed = projectileAges.get(shot) * 7.0F + 7.0F;
                                    homing = true;
                                } else {
                                    speed = projectileAges.get(shot) * 10.0F + 10.0F;
                                    if (targetIndices.size() <= 0) {
                                        homing = false;
                                    } else {
                                        List<Body> source = targetingStations ? targetBodies : shipBodies;
                                        missileTargets.set(n, source.get(targetIndices.get(selectedTarget)));
                                        homing = true;
                                    }
                                }
                                if (homing) {
                                    // steers towards the intercept point of the moving target
                                    Body target = missileTargets.get(n);
                                    // The target's d() minus the missile's base vector is split
                                    // along and across the line to the target. The across part is
                                    // kept, and forward = sqrt(speed² - perp²) fills the rest, so
                                    // speed 10 with perp 6 gives forward 8. If perp exceeds speed,
                                    // forward is 0 and the aim follows the across part alone.
                                    float dx = target.getWorldCenter().x - projectile.getWorldCenter().x;
                                    float dy = target.getWorldCenter().y - projectile.getWorldCenter().y;
                                    float length = (float) Math.sqrt(dx * dx + dy * dy);
                                    float nx = dx / length;
                                    float ny = dy / length;
                                    float along = (target.getLinearVelocity().x - missileSpeeds.get(n).x) * nx
                                            + (target.getLinearVelocity().y - missileSpeeds.get(n).y) * ny;
                                    float perpX = target.getLinearVelocity().x - missileSpeeds.get(n).x - along * nx;
                                    float perpY = target.getLinearVelocity().y - missileSpeeds.get(n).y - along * ny;
                                    float perp = (float) Math.sqrt(perpX * perpX + perpY * perpY);
                                    float forward = Math.abs(perp) > speed ? 0.0F : (float) Math.sqrt(speed * speed - perp * perp);
                                    float aimAngle = new com.badlogic.gdx.math.Vector2(nx * forward + perpX, ny * forward + perpY).angle();
                                    float heading = (float) Math.toDegrees(projectile.getAngle()) % 360.0F;
                                    if (heading < 0.0F) {
                                        heading += 360.0F;
                                    }
                                    float turn = aimAngle - heading;
                                    if (turn > 180.0F) {
                                        turn -= 360.0F;
                                    } else if (turn < -180.0F) {
                                        turn += 360.0F;
                                    }
                                    // A missile whose needed turn exceeds 90 degrees while it is
                                    // off screen is dropped.
                                    if (Math.abs(turn) > 90.0F && !isOnScreen(missileSprite.getX(), missileSprite.getY(), 0.0F, false)) {
                                        expiredProjectiles.add(projectile);
                                    }
                                    // Turning has a 1-degree dead zone. Beyond it, a() gets ±0.25
                                    // × weaponStats[0][level - 1]; inside it, 0.
                                    if (turn > 1.0F) {
                                        projectile.setAngularVelocity(weaponStats[0][missileLevel - 1] * 0.25F);
                                    } else if (turn < -1.0F) {
                                        projectile.setAngularVelocity(weaponStats[0][missileLevel - 1] * -0.25F);
                                    } else {
                                        projectile.setAngularVelocity(0.0F);
                                    }
                                }
                                // Dividing by |cos| + |sin| makes the absolute components sum to
                                // speed. At 0 degrees the pair is (speed, 0); at 45 it is
                                // (speed/2, speed/2), about 0.71 × speed in length.
                                float cos = (float) Math.cos(projectile.getAngle());
                                float sin = (float) Math.sin(projectile.getAngle());
                                float scale = speed / (Math.abs(cos) + Math.abs(sin));
                                projectile.setLinearVelocity(cos * scale + missileSpeeds.get(n).x, sin * scale + missileSpeeds.get(n).y);
                            } else {
                                // With e at zero, missileSpeeds.d is the missile's own speed, and
                                // it grows each frame by (value + 2) / 3 × 0.3, which is 0.6 a
                                // frame for a value of 4. The intercept here uses the target's d()
                                // alone.
                                com.badlogic.gdx.math.Vector2 thrust = missileSpeeds.get(n);
                                thrust.x = thrust.x + (weaponStats[0][missileLevel - 1] + 2.0F) / 3.0F * 0.3F;
                                if (missileTargets.get(n) != null) {
                                    Body target = missileTargets.get(n);
                                    float dx = target.getWorldCenter().x - projectile.getWorldCenter().x;
                                    float dy = target.getWorldCenter().y - projectile.getWorldCenter().y;
                                    float length = (float) Math.sqrt(dx * dx + dy * dy);
                                    float nx = dx / length;
                                    float ny = dy / length;
                                    float along = target.getLinearVelocity().x * nx + target.getLinearVelocity().y * ny;
                                    float perpX = target.getLinearVelocity().x - along * nx;
                                    float perpY = target.getLinearVelocity().y - along * ny;
                                    float perp = (float) Math.sqrt(perpX * perpX + perpY * perpY);
                                    float forward = Math.abs(perp) > missileSpeeds.get(n).x ? 0.0F
                                            : (float) Math.sqrt(missileSpeeds.get(n).x * missileSpeeds.get(n).x - perp * perp);
                                    float aimAngle = new com.badlogic.gdx.math.Vector2(nx * forward + perpX, ny * forward + perpY).angle();
                                    float heading = (float) Math.toDegrees(projectile.getAngle()) % 360.0F;
                                    if (heading < 0.0F) {
                                        heading += 360.0F;
                                    }
                                    float turn = aimAngle - heading;
                                    if (turn > 180.0F) {
                                        turn -= 360.0F;
                                    } else if (turn < -180.0F) {
                                        turn += 360.0F;
                                    }
                                    if (Math.abs(turn) > 90.0F && !isOnScreen(missileSprite.getX(), missileSprite.getY(), 0.0F, false)) {
                                        boolean listed = false;
                                        for (int other = 0; other < expiredProjectiles.size(); other++) {
                                            if (expiredProjectiles.get(other).equals(projectile)) {
                                                listed = true;
                                            }
                                        }
                                        if (!listed) {
                                            expiredProjectiles.add(projectile);
                                        }
                                    }
                                    if (turn > 1.0F) {
                                        projectile.setAngularVelocity((weaponStats[0][missileLevel - 1] + 1.0F) * 0.4F / 2.0F);
                                    } else if (turn < -1.0F) {
                                        projectile.setAngularVelocity((weaponStats[0][missileLevel - 1] + 1.0F) * -0.4F / 2.0F);
                                    } else {
                                        projectile.setAngularVelocity(0.0F);
                                    }
                                } else if (targetIndices.size() > 0) {
                                    List<Body> source = targetingStations ? targetBodies : shipBodies;
                                    missileTargets.set(n, source.get(targetIndices.get(selectedTarget)));
                                }
                                float cos = (float) Math.cos(projectile.getAngle());
                                float sin = (float) Math.sin(projectile.getAngle());
                                // A cos or sin of exactly zero becomes 0.01, so neither component
                                // passed to a() is ever exactly zero in this form.
                                if (cos == 0.0F) {
                                    cos = 0.01F;
                                }
                                if (sin == 0.0F) {
                                    sin = 0.01F;
                                }
                                float scale = missileSpeeds.get(n).x / (Math.abs(cos) + Math.abs(sin));
                                projectile.setLinearVelocity(cos * scale, sin * scale);
                            }
                            break;
                        }
                        // The flame is sized 30 by 10 and ends 0.665 body units behind the missile
                        // on its local x axis; it is drawn only while the missile is on screen.
                        if (isOnScreen(missileSprite.getX(), missileSprite.getY(), 0.0F, false)) {
                            missileSprite.setRotation((float) Math.toDegrees(projectile.getAngle()));
                            missileSprite.setRegion(atlas.findRegion("m" + String.valueOf(projectile.getUserData()).charAt(2)));
                            missileSprite.draw(spriteBatch);
                            flameSprite.setSize(30.0F, 10.0F);
                            flameSprite.setOrigin(flameSprite.getWidth(), flameSprite.getHeight() / 2.0F);
                            flameSprite.setPosition(projectile.getWorldPoint(new com.badlogic.gdx.math.Vector2(-0.665F, 0.0F)).x * 30.0F - flameSprite.getWidth(),
                                    projectile.getWorldPoint(new com.badlogic.gdx.math.Vector2(-0.665F, 0.0F)).y * 30.0F - flameSprite.getHeight() / 2.0F);
                            flameSprite.setRotation((float) Math.toDegrees(projectile.getAngle()));
                            flameSprite.draw(spriteBatch);
                        }
                        // Missiles expire past 150 body units (x plus y) from their origin, or
                        // after 7 seconds. They leave a 4×4 smoke puff of size level × 5 + 30
                        // placed 0.665 units forward, so level 2 gives 40. The queue check stops a
                        // second puff for the same missile.
                        if (Math.abs(projectileOrigins.get(shot).x - projectile.getWorldCenter().x)
                                + Math.abs(projectileOrigins.get(shot).y - projectile.getWorldCenter().y) > 150.0F
                                || projectileAges.get(shot) > 7.0F) {
                            boolean listed = false;
                            for (int n = 0; n < expiredProjectiles.size(); n++) {
                                if (expiredProjectiles.get(n) == projectile) {
                                    listed = true;
                                    break;
                                }
                            }
                            if (!listed) {
                                expiredProjectiles.add(projectile);
                                explosionSprites.add(new Sprite(smokeTexture));
                                Sprite smoke = explosionSprites.get(explosionSprites.size() - 1);
                                float size = missileLevel * 5 + 30;
                                smoke.setSize(size, size);
                                smoke.setPosition(projectile.getWorldPoint(new com.badlogic.gdx.math.Vector2(0.665F, 0.0F)).x * 30.0F - smoke.getWidth() / 2.0F,
                                        projectile.getWorldPoint(new com.badlogic.gdx.math.Vector2(0.665F, 0.0F)).y * 30.0F - smoke.getHeight() / 2.0F);
                                smoke.setRegion(0.0F, 0.0F, 0.25F, 0.25F);
                                explosionBodies.add(null);
                                explosionOffsets.add(null);
                                explosionTimers.add(0.0F);
                                explosionFrames.add(0);
                                explosionFrameCounts.add(16);
                            }
                        }
                        break;
                    }
                    // 'c' projectiles always steer. Their missileSpeeds.d grows every frame, and
                    // both acceleration and turning use weaponStats[0][0] whatever the level.
                    case 'c': {
                        homingSprite.setPosition(projectile.getWorldCenter().x * 30.0F - homingSprite.getWidth() / 2.0F,
                                projectile.getWorldCenter().y * 30.0F - homingSprite.getHeight() / 2.0F);
                        homingSprite.setRotation((float) Math.toDegrees(projectile.getAngle()));
                        for (int n = 0; n < missileTargets.size(); n++) {
                            if (missileIndices.get(n) != shot) {
                                continue;
                            }
                            missileSpeeds.get(n).x += (weaponStats[0][0] + 2.0F) / 3.0F * 0.3F;
                            Body target = missileTargets.get(n);
                            float dx = target.getWorldCenter().x - projectile.getWorldCenter().x;
                            float dy = target.getWorldCenter().y - projectile.getWorldCenter().y;
                            float length = (float) Math.sqrt(dx * dx + dy * dy);
                            float nx = dx / length;
                            float ny = dy / length;
                            float along = target.getLinearVelocity().x * nx + target.getLinearVelocity().y * ny;
                            float perpX = target.getLinearVelocity().x - along * nx;
                            float perpY = target.getLinearVelocity().y - along * ny;
                            float perp = (float) Math.sqrt(perpX * perpX + perpY * perpY);
                            float forward = Math.abs(perp) > missileSpeeds.get(n).x ? 0.0F
                                    : (float) Math.sqrt(missileSpeeds.get(n).x * missileSpeeds.get(n).x - perp * perp);
                            float aimAngle = new com.badlogic.gdx.math.Vector2(nx * forward + perpX, ny * forward + perpY).angle();
                            float heading = (float) Math.toDegrees(projectile.getAngle()) % 360.0F;
                            if (heading < 0.0F) {
                                heading += 360.0F;
                            }
                            float turn = aimAngle - heading;
                            if (turn > 180.0F) {
                                turn -= 360.0F;
                            } else if (turn < -180.0F) {
                                turn += 360.0F;
                            }
                            if (turn > 1.0F) {
                                projectile.setAngularVelocity(weaponStats[0][0] * 0.25F);
                            } else if (turn < -1.0F) {
                                projectile.setAngularVelocity(weaponStats[0][0] * -0.25F);
                            } else {
                                projectile.setAngularVelocity(0.0F);
                            }
                            if (Math.abs(turn) > 90.0F && !isOnScreen(homingSprite.getX(), homingSprite.getY(), 0.0F, false)) {
                                expiredProjectiles.add(projectile);
                            }
                            float cos = (float) Math.cos(projectile.getAngle());
                            float sin = (float) Math.sin(projectile.getAngle());
                            if (cos == 0.0F) {
                                cos = 0.01F;
                            }
                            if (sin == 0.0F) {
                                sin = 0.01F;
                            }
                            float scale = missileSpeeds.get(n).x / (Math.abs(cos) + Math.abs(sin));
                            projectile.setLinearVelocity(cos * scale, sin * scale);
                            break;
                        }
                        homingSprite.setRegion(atlas.findRegion("hm" + String.valueOf(projectile.getUserData()).charAt(2)));
                        if (isOnScreen(homingSprite.getX(), homingSprite.getY(), 0.0F, false)) {
                            homingSprite.draw(spriteBatch);
                            flameSprite.setSize(60.0F, 20.0F);
                            flameSprite.setOrigin(flameSprite.getWidth(), flameSprite.getHeight() / 2.0F);
                            flameSprite.setPosition(projectile.getWorldPoint(new com.badlogic.gdx.math.Vector2(-1.335F, 0.0F)).x * 30.0F - flameSprite.getWidth(),
                                    projectile.getWorldPoint(new com.badlogic.gdx.math.Vector2(-1.335F, 0.0F)).y * 30.0F - flameSprite.getHeight() / 2.0F);
                            flameSprite.setRotation((float) Math.toDegrees(projectile.getAngle()));
                            flameSprite.draw(spriteBatch);
                        }
                        // 'c' projectiles last 150 units or 10 seconds and leave a fixed 100-unit
                        // puff.
                        if (Math.abs(projectileOrigins.get(shot).x - projectile.getWorldCenter().x)
                                + Math.abs(projectileOrigins.get(shot).y - projectile.getWorldCenter().y) > 150.0F
                                || projectileAges.get(shot) > 10.0F) {
                            boolean listed = false;
                            for (int n = 0; n < expiredProjectiles.size(); n++) {
                                if (expiredProjectiles.get(n) == projectile) {
                                    listed = true;
                                    break;
                                }
                            }
                            if (!listed) {
                                expiredProjectiles.add(projectile);
                                explosionSprites.add(new Sprite(smokeTexture));
                                Sprite smoke = explosionSprites.get(explosionSprites.size() - 1);
                                smoke.setSize(100.0F, 100.0F);
                                smoke.setPosition(projectile.getWorldPoint(new com.badlogic.gdx.math.Vector2(0.665F, 0.0F)).x * 30.0F - smoke.getWidth() / 2.0F,
                                        projectile.getWorldPoint(new com.badlogic.gdx.math.Vector2(0.665F, 0.0F)).y * 30.0F - smoke.getHeight() / 2.0F);
                                smoke.setRegion(0.0F, 0.0F, 0.25F, 0.25F);
                                explosionBodies.add(null);
                                explosionOffsets.add(null);
                                explosionTimers.add(0.0F);
                                explosionFrames.add(0);
                                explosionFrameCounts.add(16);
                            }
                        }
                        break;
                    }
                    case 'd': {
                        int rocketLevel = 1;
                        for (int n = 0; n < missileTargets.size(); n++) {
                            if (missileIndices.get(n) != shot) {
                                continue;
                            }
                            // The growing-speed form uses 14 + 14 × age. A rocket without a target
                            // stops turning and searches the projectile list, testing the last
                            // fixture's a().a where missiles test the first. Turning uses the
                            // larger factor (value + 1) / 2 × 0.6.
                            if (missileSpeeds.get(n).y != 0.0F) {
                                float speed = projectileAges.get(shot) * 14.0F + 14.0F;
                                int tagLevel = Integer.parseInt(String.valueOf(projectile.getUserData()).substring(2));
                                if (missileTargets.get(n) == null) {
                                    if (projectile.getAngularVelocity() != 0.0F) {
                                        projectile.setAngularVelocity(0.0F);
                                    }
                                    // rockets lock onto the first guided missile in flight
                                    for (int other = 0; other < projectiles.size(); other++) {
                                        if (((Fixture) projectiles.get(other).getFixtureList().first()).getFilterData().categoryBits == 256) {
                                            missileTargets.set(n, projectiles.get(other));
                                            break;
                                        }
                                    }
                                } else {
                                    Body target = missileTargets.get(n);
                                    float dx = target.getWorldCenter().x - projectile.getWorldCenter().x;
                                    float dy = target.getWorldCenter().y - projectile.getWorldCenter().y;
                                    float length = (float) Math.sqrt(dx * dx + dy * dy);
                                    float nx = dx / length;
                                    float ny = dy / length;
                                    float along = (target.getLinearVelocity().x - missileSpeeds.get(n).x) * nx
                                            + (target.getLinearVelocity().y - missileSpeeds.get(n).y) * ny;
                                    float perpX = target.getLinearVelocity().x - missileSpeeds.get(n).x - along * nx;
                                    float perpY = target.getLinearVelocity().y - missileSpeeds.get(n).y - along * ny;
                                    float perp = (float) Math.sqrt(perpX * perpX + perpY * perpY);
                                    float forward = Math.abs(perp) > speed ? 0.0F : (float) Math.sqrt(speed * speed - perp * perp);
                                    float aimAngle = new com.badlogic.gdx.math.Vector2(nx * forward + perpX, ny * forward + perpY).angle();
                                    float heading = (float) Math.toDegrees(projectile.getAngle()) % 360.0F;
                                    if (heading < 0.0F) {
                                        heading += 360.0F;
                                    }
                                    float turn = aimAngle - heading;
                                    if (turn > 180.0F) {
                                        turn -= 360.0F;
                                    } else if (turn < -180.0F) {
                                        turn += 360.0F;
                                    }
                                    if (turn > 1.0F) {
                                        projectile.setAngularVelocity((weaponStats[0][tagLevel - 1] + 1.0F) / 2.0F * 0.6F);
                                    } else if (turn < -1.0F) {
                                        projectile.setAngularVelocity((weaponStats[0][tagLevel - 1] + 1.0F) / 2.0F * -0.6F);
                                    } else {
                                        projectile.setAngularVelocity(0.0F);
                                    }
                                }
                                float cos = (float) Math.cos(projectile.getAngle());
                                float sin = (float) Math.sin(projectile.getAngle());
                                float scale = speed / (Math.abs(cos) + Math.abs(sin));
                                projectile.setLinearVelocity(cos * scale + missileSpeeds.get(n).x, sin * scale + missileSpeeds.get(n).y);
                                rocketLevel = tagLevel;
                            } else {
                                missileSpeeds.get(n).x += (weaponStats[0][0] + 2.0F) / 3.0F * 0.4F;
                                rocketLevel = Integer.parseInt(String.valueOf(projectile.getUserData()).substring(2));
                                if (missileTargets.get(n) == null) {
                                    if (projectile.getAngularVelocity() != 0.0F) {
                                        projectile.setAngularVelocity(0.0F);
                                    }
                                    for (int other = 0; other < projectiles.size(); other++) {
                                        if (((Fixture) projectiles.get(other).getFixtureList().first()).getFilterData().categoryBits == 256) {
                                            missileTargets.set(n, projectiles.get(other));
                                            break;
                                        }
                                    }
                                } else {
                                    Body target = missileTargets.get(n);
                                    float dx = target.getWorldCenter().x - projectile.getWorldCenter().x;
                                    float dy = target.getWorldCenter().y - projectile.getWorldCenter().y;
                                    float length = (float) Math.sqrt(dx * dx + dy * dy);
                                    float nx = dx / length;
                                    float ny = dy / length;
                                    float along = target.getLinearVelocity().x * nx + target.getLinearVelocity().y * ny;
                                    float perpX = target.getLinearVelocity().x - along * nx;
                                    float perpY = target.getLinearVelocity().y - along * ny;
                                    float perp = (float) Math.sqrt(perpX * perpX + perpY * perpY);
                                    float forward = Math.abs(perp) > missileSpeeds.get(n).x ? 0.0F
                                            : (float) Math.sqrt(missileSpeeds.get(n).x * missileSpeeds.get(n).x - perp * perp);
                                    float aimAngle = new com.badlogic.gdx.math.Vector2(nx * forward + perpX, ny * forward + perpY).angle();
                                    float heading = (float) Math.toDegrees(projectile.getAngle()) % 360.0F;
                                    if (heading < 0.0F) {
                                        heading += 360.0F;
                                    }
                                    float turn = aimAngle - heading;
                                    if (turn > 180.0F) {
                                        turn -= 360.0F;
                                    } else if (turn < -180.0F) {
                                        turn += 360.0F;
                                    }
                                    if (turn > 1.0F) {
                                        projectile.setAngularVelocity((weaponStats[0][rocketLevel - 1] + 1.0F) / 2.0F * 0.6F);
                                    } else if (turn < -1.0F) {
                                        projectile.setAngularVelocity((weaponStats[0][rocketLevel - 1] + 1.0F) / 2.0F * -0.6F);
                                    } else {
                                        projectile.setAngularVelocity(0.0F);
                                    }
                                }
                                float cos = (float) Math.cos(projectile.getAngle());
                                float sin = (float) Math.sin(projectile.getAngle());
                                if (cos == 0.0F) {
                                    cos = 0.01F;
                                }
                                if (sin == 0.0F) {
                                    sin = 0.01F;
                                }
                                float scale = missileSpeeds.get(n).x / (Math.abs(cos) + Math.abs(sin));
                                projectile.setLinearVelocity(cos * scale, sin * scale);
                            }
                            break;
                        }
                        // Rockets are drawn with no on-screen test. They expire past 70 units or
                        // 3.5 s with a puff of size level × 3 + 20, so level 2 gives 26.
                        rocketSprite.setPosition(projectile.getWorldCenter().x * 30.0F - rocketSprite.getWidth() / 2.0F,
                                projectile.getWorldCenter().y * 30.0F - rocketSprite.getHeight() / 2.0F);
                        rocketSprite.setRotation((float) Math.toDegrees(projectile.getAngle()));
                        rocketSprite.setRegion(atlas.findRegion("r" + String.valueOf(projectile.getUserData()).charAt(2)));
                        rocketSprite.draw(spriteBatch);
                        flameSprite.setSize(30.0F, 10.0F);
                        flameSprite.setOrigin(flameSprite.getWidth(), flameSprite.getHeight() / 2.0F);
                        flameSprite.setPosition(projectile.getWorldPoint(new com.badlogic.gdx.math.Vector2(-0.7F, 0.0F)).x * 30.0F - flameSprite.getWidth(),
                                projectile.getWorldPoint(new com.badlogic.gdx.math.Vector2(-0.7F, 0.0F)).y * 30.0F - flameSprite.getHeight() / 2.0F);
                        flameSprite.setRotation((float) Math.toDegrees(projectile.getAngle()));
                        flameSprite.draw(spriteBatch);
                        if (Math.abs(projectileOrigins.get(shot).x - projectile.getWorldCenter().x)
                                + Math.abs(projectileOrigins.get(shot).y - projectile.getWorldCenter().y) > 70.0F
                                || projectileAges.get(shot) > 3.5F) {
                            boolean listed = false;
                            for (int n = 0; n < expiredProjectiles.size(); n++) {
                                if (expiredProjectiles.get(n) == projectile) {
                                    listed = true;
                                    break;
                                }
                            }
                            if (!listed) {
                                expiredProjectiles.add(projectile);
                                explosionSprites.add(new Sprite(smokeTexture));
                                Sprite smoke = explosionSprites.get(explosionSprites.size() - 1);
                                float size = rocketLevel * 3 + 20;
                                smoke.setSize(size, size);
                                smoke.setPosition(projectile.getWorldPoint(new com.badlogic.gdx.math.Vector2(0.3F, 0.0F)).x * 30.0F - smoke.getWidth() / 2.0F,
                                        projectile.getWorldPoint(new com.badlogic.gdx.math.Vector2(0.3F, 0.0F)).y * 30.0F - smoke.getHeight() / 2.0F);
                                smoke.setRegion(0.0F, 0.0F, 0.25F, 0.25F);
                                explosionBodies.add(null);
                                explosionOffsets.add(null);
                                explosionTimers.add(0.0F);
                                explosionFrames.add(0);
                                explosionFrameCounts.add(16);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            // The target marker is drawn late in the batch, after beams and projectiles.
            if (targetMarkerVisible) {
                targetMarker.draw(spriteBatch);
            }
            // Removal waits until every projectile has been updated, so the loops above never see
            // a list shrink. For each queued body, explosion anchors on it are cleared, it is
            // pooled, its steering entry goes, and missileIndices above its index drop by one.
            for (int expired = 0; expired < expiredProjectiles.size(); expired++) {
                for (int n = 0; n < explosionBodies.size(); n++) {
                    if (explosionBodies.get(n) == expiredProjectiles.get(expired)) {
                        explosionBodies.set(n, null);
                    }
                }
                for (int shot = 0; shot < projectiles.size(); shot++) {
                    if (!projectiles.get(shot).equals(expiredProjectiles.get(expired))) {
                        continue;
                    }
                    bodyPool.add(expiredProjectiles.get(expired));
                    // For a 'b' projectile whose last fixture's a().a is not 8, any other steering
                    // entry aimed at this body loses its target, so a rocket chasing it searches
                    // again. For value 8, guidedMissileActive is cleared instead.
                    switch (String.valueOf(expiredProjectiles.get(expired).getUserData()).charAt(1)) {
                        case 'b':
                            for (int n = 0; n < missileIndices.size(); n++) {
                                if (missileIndices.get(n) == shot) {
                                    if (((Fixture) projectiles.get(shot).getFixtureList().first()).getFilterData().categoryBits != 8) {
                                        for (int other = 0; other < missileTargets.size(); other++) {
                                            if (missileTargets.get(other) == projectiles.get(shot)) {
                                                missileTargets.set(other, null);
                                            }
                                        }
                                    } else {
                                        guidedMissileActive = false;
                                    }
                                    missileTargets.remove(n);
                                    missileIndices.remove(n);
                                    missileParams.remove(n);
                                    missileSpeeds.remove(n);
                                }
                            }
                            break;
                        case 'c':
                        case 'd':
                            for (int n = 0; n < missileIndices.size(); n++) {
                                if (missileIndices.get(n) == shot) {
                                    missileTargets.remove(n);
                                    missileIndices.remove(n);
                                    missileParams.remove(n);
                                    missileSpeeds.remove(n);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // missileIndices are shifted right after projectiles.remove so they keep
                    // pointing at the same bodies.
                    projectiles.remove(shot);
                    for (int n = 0; n < missileIndices.size(); n++) {
                        if (shot < missileIndices.get(n)) {
                            missileIndices.set(n, missileIndices.get(n) - 1);
                        }
                    }
                    projectileOrigins.remove(shot);
                    projectileAges.remove(shot);
                    projectileFlags.remove(shot);
                    Body recycled = bodyPool.get(bodyPool.size() - 1);
                    recycled.setLinearVelocity(0.0F, 0.0F);
                    recycled.setAngularVelocity(0.0F);
                    recycled.setActive(false);
                    recycled.setUserData((Object) null);
                    while (recycled.getFixtureList().size > 0) {
                        recycled.destroyFixture((Fixture) recycled.getFixtureList().first());
                    }
                    break;
                }
            }
            expiredProjectiles.clear();
            // Anchored explosions follow their body's offset point while the body's g() is true. A
            // null body leaves the sprite where it was placed.
            for (int blast = 0; blast < explosionSprites.size(); blast++) {
                if (explosionBodies.get(blast) != null) {
                    com.badlogic.gdx.math.Vector2 anchor = explosionBodies.get(blast).getWorldPoint(explosionOffsets.get(blast));
                    if (explosionBodies.get(blast).isActive()) {
                        explosionSprites.get(blast).setPosition(anchor.x * 30.0F - explosionSprites.get(blast).getWidth() / 2.0F,
                                anchor.y * 30.0F - explosionSprites.get(blast).getHeight() / 2.0F);
                    }
                }
                if (isOnScreen(explosionSprites.get(blast).getX(), explosionSprites.get(blast).getY(),
                        explosionSprites.get(blast).getWidth(), true)) {
                    explosionSprites.get(blast).draw(spriteBatch);
                }
                explosionTimers.set(blast, explosionTimers.get(blast) + deltaTime);
                // Frames advance every 0.02 s. 64-frame sheets read an 8×8 grid and 16-frame
                // sheets a 4×4 grid, both down the columns. An explosion ends at frame count - 1,
                // so a 64-frame one takes 63 steps, about 1.26 s.
                if (explosionTimers.get(blast) >= 0.02F) {
                    explosionTimers.set(blast, 0.0F);
                    explosionFrames.set(blast, explosionFrames.get(blast) + 1);
                    int frame = explosionFrames.get(blast);
                    // 16-frame sheets are 4x4, the others 8x8
                    if (explosionFrameCounts.get(blast) != 16) {
                        explosionSprites.get(blast).setRegion(frame / 8 * 0.125F, frame % 8 / 8.0F,
                                (frame / 8 + 1) * 0.125F, (frame % 8 + 1) * 0.125F);
                    } else {
                        explosionSprites.get(blast).setRegion(frame / 4 * 0.25F, frame % 4 / 4.0F,
                                (frame / 4 + 1) * 0.25F, (frame % 4 + 1) * 0.25F);
                    }
                    if (explosionFrames.get(blast) >= explosionFrameCounts.get(blast) - 1) {
                        explosionSprites.remove(blast);
                        explosionTimers.remove(blast);
                        explosionFrames.remove(blast);
                        explosionFrameCounts.remove(blast);
                        explosionBodies.remove(blast);
                        explosionOffsets.remove(blast);
                        blast--;
                    }
                }
            }
            // A status message shows at scale 1 for 2 seconds, centred with textLayout's measured
            // size, then clears. In demo mode it stays up, 450 units higher, reusing whatever
            // textLayout last measured.
            String message = statusText;
            if (message != null) {
                if (!demoMode) {
                    messageTimer += deltaTime;
                    font.getData().setScale(1.0F);
                    textLayout.setText(font, statusText);
                    font.draw(spriteBatch, statusText, cameraPosition.x + cameraOffset.x - textLayout.width / 2.0F,
                            cameraPosition.y - cameraOffset.y + textLayout.height / 2.0F);
                    if (messageTimer >= 2.0F) {
                        messageTimer = 0.0F;
                        statusText = null;
                    }
                } else {
                    font.draw(spriteBatch, message, cameraPosition.x + cameraOffset.x - textLayout.width / 2.0F - 20.0F,
                            cameraPosition.y - cameraOffset.y + textLayout.height / 2.0F + 450.0F);
                }
            }
            // Demo runs end after 35 seconds; the player's fire flags are cleared first.
            if (demoMode) {
                demoTimer += deltaTime;
                if (demoTimer >= 35.0F) {
                    if (fireFlags.size() > 0) {
                        for (int slot = 0; slot < fireFlags.get(0).size(); slot++) {
                            fireFlags.get(0).set(slot, 0);
                        }
                    }
                    finished = true;
                    exitRequested = true;
                }
            } else {
                // Credits show in free play and in destroy-all levels.
                if (!scriptedMode || destroyAllMode) {
                    font.getData().setScale(0.4F);
                    font.draw(spriteBatch, creditsText, cameraPosition.x + cameraOffset.x - 750.0F,
                            cameraPosition.y - cameraOffset.y + 500.0F);
                }
                // flipped swaps buttons[3] and buttons[5] between the left edge (0.48 screen
                // widths left) and 0.2 screen widths right of centre. buttons[5] appears only with
                // hasSecondaryHud.
                if (!flipped) {
                    buttons[3].setPosition(cameraPosition.x + cameraOffset.x - screenWidth * 0.48F,
                            cameraPosition.y - cameraOffset.y - 510.0F);
                    buttons[3].draw(spriteBatch);
                    if (hasSecondaryHud) {
                        buttons[5].setPosition(cameraPosition.x + cameraOffset.x + screenWidth * 0.2F,
                                cameraPosition.y - cameraOffset.y - 520.0F);
                        buttons[5].draw(spriteBatch);
                    }
                } else {
                    buttons[3].setPosition(cameraPosition.x + cameraOffset.x + screenWidth * 0.2F,
                            cameraPosition.y - cameraOffset.y - 510.0F);
                    buttons[3].draw(spriteBatch);
                    if (hasSecondaryHud) {
                        buttons[5].setPosition(cameraPosition.x + cameraOffset.x - screenWidth * 0.48F,
                                cameraPosition.y - cameraOffset.y - 520.0F);
                        buttons[5].draw(spriteBatch);
                    }
                }
                // buttons[6] and [7] sit in the top row 380 above centre and are skipped in demo
                // mode; [4] joins them in every mode.
                buttons[6].setPosition(cameraPosition.x + cameraOffset.x - screenWidth * 0.475F, cameraPosition.y - cameraOffset.y + 380.0F);
                buttons[6].draw(spriteBatch);
                buttons[7].setPosition(cameraPosition.x + cameraOffset.x + screenWidth * 0.307F, cameraPosition.y - cameraOffset.y + 380.0F);
                buttons[7].draw(spriteBatch);
            }
            buttons[4].setPosition(cameraPosition.x + cameraOffset.x + screenWidth * 0.395F, cameraPosition.y - cameraOffset.y + 380.0F);
            buttons[4].draw(spriteBatch);
            spriteBatch.end();
            // The menu centres buttons[0], puts [2] to its left and [1] to its right, and places
            // [8] above; it uses its own spriteBatch b() and d() pair after the one above.
            if (menuVisible) {
                spriteBatch.begin();
                buttons[0].setPosition(cameraPosition.x + cameraOffset.x - buttons[0].getWidth() / 2.0F,
                        cameraPosition.y - cameraOffset.y - buttons[0].getHeight() / 2.0F);
                buttons[2].setPosition(cameraPosition.x + cameraOffset.x - buttons[0].getWidth() / 2.0F - buttons[1].getWidth() / 2.0F,
                        cameraPosition.y - cameraOffset.y - buttons[1].getHeight() / 2.0F);
                buttons[1].setPosition(cameraPosition.x + cameraOffset.x + buttons[0].getWidth() / 2.0F - buttons[1].getWidth() / 2.0F,
                        cameraPosition.y - cameraOffset.y - buttons[1].getHeight() / 2.0F);
                buttons[8].setPosition(cameraPosition.x + cameraOffset.x - buttons[8].getWidth() / 2.0F,
                        cameraPosition.y - cameraOffset.y + buttons[8].getHeight() / 2.0F);
                for (int button = 0; button < 3; button++) {
                    buttons[button].draw(spriteBatch);
                }
                buttons[8].draw(spriteBatch);
                spriteBatch.end();
            }
            // Destroyed ships are handled after all drawing. A frame without any ends here.
            if (destroyedShips.size() <= 0) {
                return;
            }
            while (destroyedShips.size() > 0) {
                int shipIndex = destroyedShips.get(0);
                // drops the ship's loot as pickups, largest items first
                while (shipLoot.get(shipIndex) >= 100000) {
                    if (bodyPool.size() <= 0) {
                        pickupBodies.add(world.createBody(pickupBodyDef));
                    } else {
                        pickupBodies.add(bodyPool.get(0));
                        bodyPool.remove(0);
                        pickupBodies.get(pickupBodies.size() - 1).setActive(true);
                    }
                    Body drop = pickupBodies.get(pickupBodies.size() - 1);
                    drop.setTransform(shipBodies.get(shipIndex).getWorldCenter().x + (random.nextInt(200) - 100) / 30.0F,
                            shipBodies.get(shipIndex).getWorldCenter().y + (random.nextInt(200) - 100) / 30.0F, 0.0F);
                    drop.createFixture(pickupFixtureDef);
                    shipLoot.set(shipIndex, shipLoot.get(shipIndex) - 100000);
                    drop.setUserData("f100000");
                    pickupSprites.add(new Sprite(atlas.findRegion("r6")));
                    Sprite icon = pickupSprites.get(pickupSprites.size() - 1);
                    icon.setSize(78.0F, 21.0F);
                    icon.setPosition(drop.getWorldCenter().x * 30.0F - icon.getWidth() / 2.0F, drop.getWorldCenter().y * 30.0F - icon.getHeight() / 2.0F);
                    pickupCollected.add(false);
                }
                while (shipLoot.get(shipIndex) >= 20000) {
                    if (bodyPool.size() <= 0) {
                        pickupBodies.add(world.createBody(pickupBodyDef));
                    } else {
                        pickupBodies.add(bodyPool.get(0));
                        bodyPool.remove(0);
                        pickupBodies.get(pickupBodies.size() - 1).setActive(true);
                    }
                    Body drop = pickupBodies.get(pickupBodies.size() - 1);
                    drop.setTransform(shipBodies.get(shipIndex).getWorldCenter().x + (random.nextInt(200) - 100) / 30.0F,
                            shipBodies.get(shipIndex).getWorldCenter().y + (random.nextInt(200) - 100) / 30.0F, 0.0F);
                    drop.createFixture(pickupFixtureDef);
                    shipLoot.set(shipIndex, shipLoot.get(shipIndex) - 20000);
                    drop.setUserData("f20000");
                    pickupSprites.add(new Sprite(atlas.findRegion("hm4")));
                    Sprite icon = pickupSprites.get(pickupSprites.size() - 1);
                    icon.setSize(80.0F, 40.0F);
                    icon.setPosition(drop.getWorldCenter().x * 30.0F - icon.getWidth() / 2.0F, drop.getWorldCenter().y * 30.0F - icon.getHeight() / 2.0F);
                    pickupCollected.add(false);
                }
                while (shipLoot.get(shipIndex) >= 5000) {
                    if (bodyPool.size() <= 0) {
                        pickupBodies.add(world.createBody(pickupBodyDef));
                    } else {
                        pickupBodies.add(bodyPool.get(0));
                        bodyPool.remove(0);
                        pickupBodies.get(pickupBodies.size() - 1).setActive(true);
                    }
                    Body drop = pickupBodies.get(pickupBodies.size() - 1);
                    drop.setTransform(shipBodies.get(shipIndex).getWorldCenter().x + (random.nextInt(200) - 100) / 30.0F,
                            shipBodies.get(shipIndex).getWorldCenter().y + (random.nextInt(200) - 100) / 30.0F, 0.0F);
                    drop.createFixture(pickupFixtureDef);
                    shipLoot.set(shipIndex, shipLoot.get(shipIndex) - 5000);
                    drop.setUserData("f5000");
                    pickupSprites.add(new Sprite(atlas.findRegion("repair")));
                    Sprite icon = pickupSprites.get(pickupSprites.size() - 1);
                    icon.setSize(60.0F, 60.0F);
                    icon.setPosition(drop.getWorldCenter().x * 30.0F - icon.getWidth() / 2.0F, drop.getWorldCenter().y * 30.0F - icon.getHeight() / 2.0F);
                    pickupCollected.add(false);
                }
                // The rest becomes gems. The highest allowed value is the largest not above the
                // remaining loot, and a random value up to it is taken, so 45 can give 10 or 30.
                // Loot below 10 still drops a 10, so the total paid can exceed the loot by up to 9
                // and the counter ends below zero.
                while (shipLoot.get(shipIndex) > 0) {
                    if (bodyPool.size() <= 0) {
                        pickupBodies.add(world.createBody(pickupBodyDef));
                    } else {
                        pickupBodies.add(bodyPool.get(0));
                        bodyPool.remove(0);
                        pickupBodies.get(pickupBodies.size() - 1).setActive(true);
                    }
                    Body drop = pickupBodies.get(pickupBodies.size() - 1);
                    drop.setTransform(shipBodies.get(shipIndex).getWorldCenter().x + (random.nextInt(200) - 100) / 30.0F,
                            shipBodies.get(shipIndex).getWorldCenter().y + (random.nextInt(200) - 100) / 30.0F, 0.0F);
                    drop.createFixture(pickupFixtureDef);
                    int gemType;
                    if (shipLoot.get(shipIndex) < 500) {
                        if (shipLoot.get(shipIndex) < 200) {
                            if (shipLoot.get(shipIndex) < 100) {
                                if (shipLoot.get(shipIndex) < 50) {
                                    if (shipLoot.get(shipIndex) < 30) {
                                        gemType = 0;
                                    } else {
                                        gemType = random.nextInt(2);
                                    }
                                } else {
                                    gemType = random.nextInt(3);
                                }
                            } else {
                                gemType = random.nextInt(4);
                            }
                        } else {
                            gemType = random.nextInt(5);
                        }
                    } else {
                        gemType = random.nextInt(6);
                    }
                    switch (gemType) {
                        case 0:
                            drop.setUserData("f10");
                            pickupSprites.add(new Sprite(atlas.findRegion("gold")));
                            shipLoot.set(shipIndex, shipLoot.get(shipIndex) - 10);
                            break;
                        case 1:
                            drop.setUserData("f30");
                            pickupSprites.add(new Sprite(atlas.findRegion("zlty")));
                            shipLoot.set(shipIndex, shipLoot.get(shipIndex) - 30);
                            break;
                        case 2:
                            drop.setUserData("f50");
                            pickupSprites.add(new Sprite(atlas.findRegion("safir")));
                            shipLoot.set(shipIndex, shipLoot.get(shipIndex) - 50);
                            break;
                        case 3:
                            drop.setUserData("f100");
                            pickupSprites.add(new Sprite(atlas.findRegion("emerald")));
                            shipLoot.set(shipIndex, shipLoot.get(shipIndex) - 100);
                            break;
                        case 4:
                            drop.setUserData("f200");
                            pickupSprites.add(new Sprite(atlas.findRegion("rubin")));
                            shipLoot.set(shipIndex, shipLoot.get(shipIndex) - 200);
                            break;
                        case 5:
                            drop.setUserData("f500");
                            pickupSprites.add(new Sprite(atlas.findRegion("diamant")));
                            shipLoot.set(shipIndex, shipLoot.get(shipIndex) - 500);
                            break;
                        default:
                            break;
                    }
                    Sprite icon = pickupSprites.get(pickupSprites.size() - 1);
                    icon.setSize(60.0F, 60.0F);
                    icon.setPosition(drop.getWorldCenter().x * 30.0F - icon.getWidth() / 2.0F, drop.getWorldCenter().y * 30.0F - icon.getHeight() / 2.0F);
                    pickupCollected.add(false);
                }
                // Selections pointing at the removed ship are dropped and later ones shifted down,
                // the same cleanup used for destroyed targets.
                for (int sel = 0; sel < targetIndices.size(); sel++) {
                    if (targetIndices.get(sel) != shipIndex) {
                        if (targetIndices.get(sel) > shipIndex) {
                            targetIndices.set(sel, targetIndices.get(sel) - 1);
                        }
                    } else {
                        targetIndices.remove(sel);
                        targetSeen.remove(sel);
                        aimTimer = 0.0F;
                        selectedTarget = 0;
                        sel--;
                    }
                }
                // The ship is removed from every per-ship list at the same index; any list left
                // out would pair later ships with the wrong data. Its frame buffer gets c() before
                // removal.
                shipLayouts.remove(shipIndex);
                armorLevels.remove(shipIndex);
                anchorPoints.remove(shipIndex);
                shipTeams.remove(shipIndex);
                slotCorners.remove(shipIndex);
                shipShielded.remove(shipIndex);
                shipMasses.remove(shipIndex);
                shipSpeeds.remove(shipIndex);
                shipTurnRates.remove(shipIndex);
                slotAngles.remove(shipIndex);
                slotReloads.remove(shipIndex);
                slotHealth.remove(shipIndex);
                slotAlive.remove(shipIndex);
                slotLevels.remove(shipIndex);
                slotMaxHealth.remove(shipIndex);
                shipSprites.remove(shipIndex);
                shipIcons.remove(shipIndex);
                shipMarked.remove(shipIndex);
                shipLoot.remove(shipIndex);
                shipOrders.remove(shipIndex);
                shipCounters.remove(shipIndex);
                shipFrameBuffers.get(shipIndex).dispose();
                shipFrameBuffers.remove(shipIndex);
                shipStates.remove(shipIndex);
                shipTimers.remove(shipIndex);
                slotPoints.remove(shipIndex);
                frontWeaponSlots.remove(shipIndex);
                slotRowIndices.remove(shipIndex);
                slotTypes.remove(shipIndex);
                fireFlags.remove(shipIndex);
                slotValues.remove(shipIndex);
                leftTurnRates.remove(shipIndex);
                rightTurnRates.remove(shipIndex);
                turnInputs.remove(shipIndex);
                throttleInputs.remove(shipIndex);
                shipGridWidths.remove(shipIndex);
                shipGridHeights.remove(shipIndex);
                // Flashes owned by the removed ship are dropped, and body flashes of later ships
                // shift their owner down by one. Turret flashes keep their owner, since it indexes
                // turretAngles and turretSprites, unless it equals shipIndex, in which case they
                // are removed.
                for (int flash = 0; flash < flashOwners.size(); flash++) {
                    if (flashOwners.get(flash) <= shipIndex || flashOnTurret.get(flash)) {
                        if (flashOwners.get(flash) == shipIndex) {
                            flashOwners.remove(flash);
                            flashSprites.remove(flash);
                            flashOnTurret.remove(flash);
                            flashFrames.remove(flash);
                            flashKinds.remove(flash);
                            flashTimers.remove(flash);
                            flashOffsets.remove(flash);
                            flash--;
                        }
                    } else {
                        flashOwners.set(flash, flashOwners.get(flash) - 1);
                    }
                }
                // Explosions anchored to the body stop following it before it is pooled.
                for (int n = 0; n < explosionBodies.size(); n++) {
                    if (explosionBodies.get(n) == shipBodies.get(shipIndex)) {
                        explosionBodies.set(n, null);
                    }
                }
                // shipBodies is removed after the other lists so that shipBodies.get(shipIndex)
                // above still finds the dying ship.
                bodyPool.add(shipBodies.get(shipIndex));
                shipBodies.remove(shipIndex);
                Body recycled = bodyPool.get(bodyPool.size() - 1);
                recycled.setLinearVelocity(0.0F, 0.0F);
                recycled.setAngularVelocity(0.0F);
                recycled.setActive(false);
                recycled.setUserData((Object) null);
                while (recycled.getFixtureList().size > 0) {
                    recycled.destroyFixture((Fixture) recycled.getFixtureList().first());
                }
                // losing the player ship, or the escorted ship outside scripted levels, ends the attempt
                if (shipIndex == 0 || !scriptedMode && shipIndex == 1 && !demoMode) {
                    // scriptedMode is forced on so the free-play docking win can no longer
                    // trigger, targetingStations is switched off, and every ship's fire flags are
                    // zeroed. The defeat branch at the top of the frame then counts 2 seconds
                    // before exit.
                    scriptedMode = true;
                    targetingStations = false;
                    defeated = true;
                    for (int ship = 0; ship < fireFlags.size(); ship++) {
                        for (int slot = 0; slot < fireFlags.get(ship).size(); slot++) {
                            fireFlags.get(ship).set(slot, 0);
                        }
                    }
                    resultTimer = 0.0F;
                    if (!demoMode) {
                        statusText = "TRY AGAIN";
                    }
                    messageTimer = 0.0F;
                }
                // renumbers the bodies of the remaining ships
                for (int ship = 0; ship < shipBodies.size(); ship++) {
                    // Ship body names keep two prefix characters and a two-digit index from
                    // character 2, the same index beams parse. Indices above the removed one drop
                    // by one, so 10 becomes '09'.
                    String name = String.valueOf(shipBodies.get(ship).getUserData());
                    if (Integer.parseInt(name.substring(2)) > shipIndex) {
                        String number = Integer.parseInt(name.substring(2)) - 1 >= 10
                                ? String.valueOf(Integer.parseInt(name.substring(2)) - 1)
                                : "0" + String.valueOf(Integer.parseInt(name.substring(2)) - 1);
                        shipBodies.get(ship).setUserData(name.substring(0, 2) + number);
                    }
                }
                // Mount arrays store their ship index in [0], so the launcher, laser, gun and
                // thruster lists are all shifted the same way.
                for (int n = 0; n < missileLaunchers.size(); n++) {
                    if (missileLaunchers.get(n)[0] > shipIndex) {
                        missileLaunchers.get(n)[0]--;
                    }
                }
                for (int n = 0; n < laserMounts.size(); n++) {
                    if (laserMounts.get(n)[0] > shipIndex) {
                        laserMounts.get(n)[0]--;
                    }
                }
                for (int n = 0; n < gunMounts.size(); n++) {
                    if (gunMounts.get(n)[0] > shipIndex) {
                        gunMounts.get(n)[0]--;
                    }
                }
                for (int n = 0; n < thrusterMounts.size(); n++) {
                    if (thrusterMounts.get(n)[0] > shipIndex) {
                        thrusterMounts.get(n)[0]--;
                    }
                }
                // The head of the queue is removed only after all cleanup, and the loop repeats
                // until every destroyed ship is handled.
                destroyedShips.remove(0);
            }
            // Outside demo mode the frame ends here. Demo mode spawns one new formation for each
            // frame in which ships were removed.
            if (!demoMode) {
                return;
            }
            // the demo keeps sending a new enemy formation, never the same one twice in a row
            int pattern;
            // The loop starts at lastLevelPick so at least one random draw is made, and it keeps
            // drawing until the value differs: after pattern 2 the next is 0, 1 or 3.
            for (pattern = lastLevelPick; pattern == lastLevelPick; pattern = random.nextInt(4)) {
            }
            // No spawn happens once ship 0 is not team 'a', which is the case after the player's
            // removal moves another ship into index 0.
            if (shipTeams.get(0) != 'a') {
                return;
            }
            // Level -25 uses its own formations. Each spawn position is 144 or 156 minimap units
            // on each axis, converted with mapScale / 30, so a mapScale of 20 turns 156 into 104
            // body units. The angle is 225, 135, 45 or -45 degrees, given to spawnShip in radians.
            if (level != -25) {
                switch (pattern) {
                    case 0:
                        spawnShip("00020102200010013022010104130220202022302203",
                                new com.badlogic.gdx.math.Vector2(156.0F * mapScale / 30.0F, mapScale * 156.0F / 30.0F), 1.0F,
                                (float) Math.toRadians(225.0), 'b', "01AA01AD01BB01BC02AA02AC02BB02BD03CE", 0, 3.0F);
                        lastLevelPick = 0;
                        return;
                    case 1:
                        spawnShip("020013022000204130220100020102202020223022030402b202204",
                                new com.badlogic.gdx.math.Vector2(156.0F * mapScale / 30.0F, mapScale * 144.0F / 30.0F), 1.0F,
                                (float) Math.toRadians(135.0), 'b', "00AA01AA00BB01BB00AD00BC01AC01BD03CE", 0, 3.0F);
                        lastLevelPick = 1;
                        return;
                    case 2:
                        spawnShip("000113022000003130220102020202202020031022030204310220404022302205",
                                new com.badlogic.gdx.math.Vector2(144.0F * mapScale / 30.0F, mapScale * 144.0F / 30.0F), 1.0F,
                                (float) Math.toRadians(45.0), 'b', "00AA01AA00BB01BB00AD00BC01AC01BD03CE04CE05CE", 0, 3.0F);
                        lastLevelPick = 2;
                        return;
                    case 3:
                        spawnShip("00011402200000314022010202020220202002402203020424022040402b402205",
                                new com.badlogic.gdx.math.Vector2(144.0F * mapScale / 30.0F, mapScale * 156.0F / 30.0F), 1.0F,
                                (float) Math.toRadians(-45.0), 'b', "00AA01AA00BB01BB00AD00BC01AC01BD03CE04CE", 0, 4.0F);
                        lastLevelPick = 3;
                        return;
                    default:
                        return;
                }
            } else {
                switch (pattern) {
                    case 0:
                        spawnShip("020015022000204150220102020202202000133022030003330220404012502205040325022060602b502207",
                                new com.badlogic.gdx.math.Vector2(156.0F * mapScale / 30.0F, mapScale * 156.0F / 30.0F), 1.0F,
                                (float) Math.toRadians(225.0), 'b', "00AA01AA00BB01BB00AD00BC01AC01BD03CE04CE05CE06CE", 0,
                                0.0F);
                        lastLevelPick = 0;
                        return;
                    case 1:
                        spawnShip("0001160220002001602201000316022020204160220302020202204040164044050802b502206",
                                new com.badlogic.gdx.math.Vector2(156.0F * mapScale / 30.0F, mapScale * 144.0F / 30.0F), 1.0F,
                                (float) Math.toRadians(135.0), 'b',
                                "00AA00BB00AD00BC01AA01BB01AD01BC02AA02BB02AC02BD03AA03BB03AC03BD05CE", 0, 0.0F);
                        lastLevelPick = 1;
                        return;
                    case 2:
                        spawnShip("020016022000401160220102061602202040516022030002720440404030302205060235022060604350220708032502208",
                                new com.badlogic.gdx.math.Vector2(144.0F * mapScale / 30.0F, mapScale * 144.0F / 30.0F), 1.0F,
                                (float) Math.toRadians(45.0), 'b',
                                "00AA00BB00AD00BC01AA01BB01AD01BC02AA02BB02AC02BD03AA03BB03AC03BD06CE07CE08CE", 0, 3.0F);
                        lastLevelPick = 2;
                        return;
                    case 3:
                        spawnShip("020044044000208440440100040504402040464044030804b4022040806b402205",
                                new com.badlogic.gdx.math.Vector2(144.0F * mapScale / 30.0F, mapScale * 156.0F / 30.0F), 1.0F,
                                (float) Math.toRadians(-45.0), 'b', "00AA01AA00BB01BB00AD00BC01AC01BD03CE", 0, 6.0F);
                        lastLevelPick = 3;
                        return;
                    default:
                        return;
                }
            }
        }
        // Reached only while paused. The backdrop is placed at the frozen view without updating
        // its scroll, buttons[4] and [7] are drawn, 'PAUSE' is centred at scale 2, and the menu
        // follows when visible.
        spriteBatch.begin();
        spriteBatch.setProjectionMatrix(camera.combined);
        backdropSprite.setPosition(cameraPosition.x - screenWidth / 2.0F + cameraOffset.x, cameraPosition.y - 540.0F - cameraOffset.y);
        backdropSprite.draw(spriteBatch);
        buttons[4].draw(spriteBatch);
        buttons[7].draw(spriteBatch);
        font.getData().setScale(2.0F);
        textLayout.setText(font, "PAUSE");
        font.draw(spriteBatch, "PAUSE", cameraPosition.x + cameraOffset.x - textLayout.width / 2.0F,
                cameraPosition.y - cameraOffset.y + textLayout.height / 2.0F);
        // Menu positions repeat the running layout so the menu stays in place when the game
        // pauses.
        if (menuVisible) {
            buttons[0].setPosition(cameraPosition.x + cameraOffset.x - buttons[0].getWidth() / 2.0F,
                    cameraPosition.y - cameraOffset.y - buttons[0].getHeight() / 2.0F);
            buttons[2].setPosition(cameraPosition.x + cameraOffset.x - buttons[0].getWidth() / 2.0F - buttons[1].getWidth() / 2.0F,
                    cameraPosition.y - cameraOffset.y - buttons[1].getHeight() / 2.0F);
            buttons[1].setPosition(cameraPosition.x + cameraOffset.x + buttons[0].getWidth() / 2.0F - buttons[1].getWidth() / 2.0F,
                    cameraPosition.y - cameraOffset.y - buttons[1].getHeight() / 2.0F);
            buttons[8].setPosition(cameraPosition.x + cameraOffset.x - buttons[8].getWidth() / 2.0F,
                    cameraPosition.y - cameraOffset.y + buttons[8].getHeight() / 2.0F);
            for (int button = 0; button < 3; button++) {
                buttons[button].draw(spriteBatch);
            }
            buttons[8].draw(spriteBatch);
        }
        spriteBatch.end();
    }
}
