/*
 * Turns Box2D contacts, area queries and ray casts into damage and visual effects for a battle.
 * Every body carries a user-data string: the first character is its kind, the second is a subtype
 * or side, and the digits after that are an index into one of the parallel lists kept as fields.
 * Kind 'a' is the exception and uses the digits after its first character. The constructor builds
 * lookup tables, empty lists, the query and ray callbacks and a contact listener. These all share
 * state through fields: queries fill fixtureBuffer or set queryBlocked, and the ray callback leaves
 * its nearest hit in rayFraction, rayHitPoint and hitFixture. The listener subtracts from
 * moduleHealth, asteroidHealth, shieldCharges, targetHealth and missileParams, and appends one entry per effect
 * to explosionSprites and its companion lists.
 */
package app.gdx.board;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.cipher.text.lib.core.StringDecoder;
import com.cipher.text.lib.core.ByteLoader;
import com.cipher.text.lib.errors.CipherException;
import com.cipher.text.lib.errors.CipherStateException;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Battle scene: collision handling and effects.
 *
 * Battle state is kept in parallel lists. Per-ship lists gain one entry per buildShip call, while
 * per-weapon lists such as missileLaunchers, laserMounts, shieldSlots and turretSlots hold
 * {shipIndex, blockIndex} pairs that point back into the per-ship lists.
 *
 * Implements both ApplicationAdapter and InputProcessor, so the same object supplies the input callbacks and the teardown
 * method reset().
 *
 * Holds the whole battle as fields that updateShips reads and writes in a fixed order each step.
 * Per-ship lists must all have the same length as shipBodies, and per-module lists the same length
 * as that ship's layout (shipLayouts length divided by 11). Module positions, types, levels and
 * sizes are parsed from those 11-character segments: chars 0-1 and 2-3 are the cell coordinates,
 * char 4 the type, char 5 the level digit, and chars 7 and 8 the width and height in cells.
 *
 * Frame state is kept in fields because render() runs once per frame and continues where the last frame
 * stopped. The ray and query fields (rayFraction, hitFixture, rayHitPoint, shooterTeam,
 * queryBlocked) are reset before each world call given rayCallback, targetQuery or playerQuery, and
 * are read right after it. Every new cast must keep that reset-then-read order.
 */
class BattleScene extends ApplicationAdapter implements InputProcessor {
    /**
     * Enables the minimap frame and its markers each frame; it is ignored after a defeat.
     */
    private boolean minimapVisible;
    /**
     * While true, render() skips every update and draws only the pause screen, so timers, sound fades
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
     * Set true by buildShip only while the first ship is built, and only if that ship has a '6'
     * block.
     *
     * Cleared when a hangar on ship 0 launches or when a hangar module of ship 0 is destroyed; it
     * is never set inside updateShips.
     *
     * Gates the ray probe that fires the player's '6' slots. It is cleared when they fire and set
     * again when a player laser mount finishes cooling down.
     */
    private boolean autoFireReady;
    /**
     * Set when ship 0 launches a '3' missile and never cleared here. Once it is set, a '3' trigger
     * on ship 0 that finds no loaded slot resets every '3' state of ship 0.
     *
     * Cleared when a 'b' projectile whose last fixture has getFilterData().categoryBits equal to 8 is removed.
     */
    private boolean guidedMissileActive;
    /**
     * Reset to 0 each time defeated is set here.
     *
     * Seconds since a win or a loss; the scene finishes 2 seconds in. Level 3 also uses it to time
     * how long every launcher has been empty.
     */
    private float resultTimer;
    /**
     * Only ever written as false in the shown code, whenever the converted point lies anywhere
     * inside buttons[3], whether or not the centre test then resets the control.
     */
    private boolean controlHeld;
    /**
     * Holds the pointer index that last pressed the pad; the drag handler compares against it.
     */
    private int padPointer;
    /**
     * Scales both mode thresholds: chase switches at engageRange*100, flee at engageRange*160, and
     * the gap keeps a body from flipping mode every step near one boundary.
     *
     * Distance multiplier for the idle AI state: within engageRange * 50 of ship 0 a ship engages,
     * and within engageRange * 150 it starts moving.
     */
    private float engageRange;
    /**
     * Computed once, from the first ship only: 0.1 per '1' block plus 0.2 per '4' block, capped at
     * 0.6.
     *
     * Recomputed for ship 0 only, when one of its engines is destroyed. Each live '1' engine adds
     * 0.05 and each live '4' engine adds 0.15, and the total is capped at 0.6. A total of zero
     * means defeat.
     *
     * Full engine volume, applied the moment thrust starts; currentVolume holds the fading value.
     */
    private float engineVolume;
    /**
     * Ship 0's hull sprite coordinates are divided by this before they are compared with the
     * 0..300, -10..310 and -100..400 bounds.
     *
     * Divisor from sprite coordinates to the 300-unit minimap. Demo spawns multiply by it to
     * convert back.
     */
    private float mapScale;
    /**
     * Raised by a tenth of each credit pickup's value and saved on a win.
     */
    private int credits;
    /**
     * Gate for steering: below 10, chase and flee still change modes but never set a new velocity.
     *
     * Both the enemy spawn timer and the idle AI's engage check do nothing until this reaches 10.
     *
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
    private int lastFormation;
    /**
     * Written together with autoFireReady and overwritten for each '6' record of the first ship, so it
     * ends as the block index of the last such record.
     *
     * The player slot whose first slotPoints entry serves as the ray probe's origin.
     */
    private int autoFireSlot;
    /**
     * Main batch for hull, deck, turret, flame, flash and shield sprites. Every buffer repaint
     * stops it first and restarts it afterwards with mainCamera and viewport.
     */
    private com.badlogic.gdx.graphics.g2d.SpriteBatch spriteBatch;
    /**
     * Used only inside repaint brackets, to paint ship buffers and turret buffers.
     */
    private com.badlogic.gdx.graphics.g2d.SpriteBatch bufferBatch;
    /**
     * Used only to repaint rocket launcher buffers.
     */
    private com.badlogic.gdx.graphics.g2d.SpriteBatch iconBatch;
    /**
     * Reset to 0 whenever selectedTarget moves on to another ship.
     *
     * Seconds since the current target was selected; the marker shows only during the first 5.
     * Level 1 reuses it as its blink clock.
     */
    private float aimTimer;
    private float hintTimer;
    private com.badlogic.gdx.audio.Music engineMusic;
    /**
     * Gun shot sound. Its returned ids are kept in shotSoundIds so that shots close together can
     * reuse a running sound.
     */
    private com.badlogic.gdx.audio.Sound shotSound;
    /**
     * Played at 0.2 each time a station turret fires.
     */
    private com.badlogic.gdx.audio.Sound turretShotSound;
    private com.badlogic.gdx.audio.Sound missileSound;
    private com.badlogic.gdx.audio.Sound explosionSound1;
    /**
     * The three explosion sounds are picked at random, one per destroyed module.
     */
    private com.badlogic.gdx.audio.Sound explosionSound2;
    private com.badlogic.gdx.audio.Sound explosionSound3;
    /**
     * The six com.badlogic.gdx.audio.Sound fields are called only from the contact listener, and nearly
     * always behind a soundOn check. The float they receive is either a fixed value between
     * 0.2 and 0.7 or a damage-derived value clamped by Math.min to at most 0.5 or 0.2.
     */
    private com.badlogic.gdx.audio.Sound hitSoundA;
    private com.badlogic.gdx.audio.Sound hitSoundB;
    private com.badlogic.gdx.audio.Sound hitSoundC;
    private com.badlogic.gdx.audio.Sound hitSoundD;
    private com.badlogic.gdx.audio.Sound hitSoundE;
    private com.badlogic.gdx.audio.Sound pickupSound;
    private com.badlogic.gdx.audio.Sound rearmSound;
    private com.badlogic.gdx.audio.Sound repairSound;
    /**
     * Played when a hangar launches, with a pitch that falls as the hangar's level stat rises.
     */
    private com.badlogic.gdx.audio.Sound laserSound;
    private com.badlogic.gdx.audio.Sound barrierBreakSound;
    private boolean finished;
    /**
     * Source texture for every new muzzle flash sprite.
     */
    private Texture flashTexture;
    /**
     * Local point that each body's getWorldPoint(...) maps to place the hull sprite.
     */
    private com.badlogic.gdx.math.Vector2 bowPoint;
    private Texture redTexture;
    private Texture greenTexture;
    /**
     * Local point used to place ship 0's deck sprite.
     */
    private com.badlogic.gdx.math.Vector2 sternPoint;
    /**
     * Local point used to place the deck sprite of every ship other than the special ship 0 path.
     */
    private com.badlogic.gdx.math.Vector2 midPoint;
    private Texture smokeTexture;
    private Texture backdropTexture;
    /**
     * Together with cameraPosition, decides whether a station is within 3000 by 2000 of the view,
     * which is required for its turrets to update.
     *
     * Extra camera shift: x is added to the view x and y is subtracted from the view y. The limits
     * are ±0.4 × screenWidth and ±370.
     */
    private com.badlogic.gdx.math.Vector2 cameraOffset;
    private Sprite backdropSprite;
    private Sprite hintPointer;
    /**
     * Read only in the conditions that decide whether the first ship's '6' and '7' blocks get
     * entries in laserMounts and shieldCharges.
     */
    private int frameCount;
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
     * reset to 0 each time spawnAsteroid is called from here.
     */
    private float outsideSpawnTimer;
    /**
     * When true, enemies never switch to the give-up mode after losing their weapons.
     */
    private boolean noRetreat;
    private TextureAtlas hudAtlas;
    private TextureRegion asteroidRegion;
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
    /**
     * Parallel to targetHealth: index i of targetBodies is the body whose remaining value is
     * targetHealth at i. The 'g' contact branches find a fixture's body here by equals and
     * subtract damage from the entry at the same index, once for every match.
     */
    private List<Body> targetBodies;
    private List<Float> targetHealth;
    private List<Float> targetShownHealth;
    private List<Float> targetMaxHealth;
    private List<Boolean> targetStatic;
    private List<Vector2> targetPatrolRanges;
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
     * Added to every per-index timer, so timers count seconds scaled by the rate chosen in
     * updateState.
     *
     * Step length added to every timer and cooldown in updateShips. Aim steps of ship 0's
     * launchers and the acceleration of ship speeds are applied per call and do not use it.
     *
     * Frame time in seconds, used by every timer, fade and animation.
     */
    private float deltaTime;
    private Sprite minimapSprite;
    private TextureRegion flameSheet;
    private float animTimer;
    private int animFrame;
    /**
     * Index into targetIndices of ship 0's current target. It advances when that target gives up or
     * starts sinking, wrapping to 0 at the end.
     *
     * An index into targetIndices, not a ship index. It resets to 0 whenever its entry is removed.
     */
    private int selectedTarget;
    /**
     * Message shown to the player; set to "TURN BACK" or "TRY AGAIN" here.
     *
     * Message drawn centred on screen; null means there is none.
     */
    private String statusText;
    private String creditsText;
    private String hudLabel;
    /**
     * Reset to 0 whenever statusText is set here. Outside the bounds this happens every step, so
     * the warning keeps being renewed.
     */
    private float messageTimer;
    private com.badlogic.gdx.graphics.g2d.BitmapFont font;
    private com.badlogic.gdx.graphics.g2d.GlyphLayout textLayout;
    /**
     * A value below 10 makes the first ship's '6' and '7' blocks always register, whatever
     * frameCount is.
     *
     * Read only in reset(), where the values 2 and 3 decide whether targetFrameBuffers is released; every
     * other value skips that list.
     *
     * Compared against 70 to choose the early assist rate.
     *
     * Selects several things: the scripted rules (1 to 5), the target source (0 to 3 use
     * targetBodies), the demo formations (-25) and the progress saved on a win.
     */
    private int level;
    /**
     * The smallest hit fraction found so far in the current ray cast. rayCallback records a
     * fixture only when its fraction is not greater than this value, so it must be reset before
     * each cast or an earlier cast's hit will hide fixtures farther along the ray.
     *
     * Results of a world ray cast: reset before each cast and read right after it.
     */
    private float rayFraction;
    /**
     * rayHitPoint and hitFixture are written only when a fixture qualifies, so after a cast
     * that hits nothing they still hold whatever they held before it.
     */
    private com.badlogic.gdx.math.Vector2 rayHitPoint;
    /**
     * Side character of the body casting the ray. It is compared with the second user-data
     * character so that 'b' and 'e' bodies of the same side are not reported as hits.
     *
     * Team of the caster, compared with the second character of 'e' fixture tags.
     */
    private char shooterTeam;
    private Fixture hitFixture;
    private Texture explosionTexture;
    private Sprite laserSprite;
    private Sprite blastSprite;
    private PolygonShape missileShape;
    private PolygonShape heavyMissileShape;
    private PolygonShape rocketShape;
    /**
     * Released and cleared only when level is 2 or 3, so in any other mode reset() leaves its
     * contents untouched.
     *
     * One buffer per target, holding its texture with damage overlays painted in.
     */
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> targetFrameBuffers;
    private com.badlogic.gdx.graphics.glutils.FrameBuffer frameBuffer;
    /**
     * Holds the last looked-up missile region while a launcher is repainted.
     */
    private TextureAtlas.AtlasRegion missileRegion;
    /**
     * One shape object refilled for every fixture spawnAsteroid builds, so its contents are only
     * meaningful right after a call to set(vertices).
     */
    private PolygonShape asteroidShape;
    /**
     * Set to true by playerQuery and enemyQuery and never set back to false by them, so
     * it has to be cleared before a query is run if its result is to be read afterwards.
     *
     * Cleared before each area query around a gun muzzle and read right after it. When it is true,
     * the new bullet's filter a is set to 0.
     *
     * Set when playerQuery finds something around the muzzle point; when set, the ray hit is
     * cancelled.
     */
    private boolean queryBlocked;
    /**
     * When false, the listener skips its calls on the button fields but still applies all damage
     * and adds all effects.
     *
     * Guards every music and sound call in reset(); when false, those fields are never dereferenced
     * there and may stay unset.
     *
     * Every sound call in updateShips is skipped when this is false.
     */
    private boolean soundOn;
    private boolean wasThrusting;
    /**
     * Whether the player's '2' slots are firing. It only flips when the values pass the hysteresis
     * bounds.
     */
    private boolean nearTarget;
    private boolean hasSecondaryHud;
    private float demoTimer;
    private boolean sceneFlag;
    /**
     * Set when ship 0 goes far out of bounds (with strictBounds) or loses all engines. It stops
     * enemy spawning and the engaged AI's updateState calls.
     */
    private boolean defeated;
    private boolean victorious;
    /**
     * Enables the defeat that follows when ship 0 moves more than 100 scaled units past the play
     * area.
     */
    private boolean strictBounds;
    private boolean collidePause;
    /**
     * When false, targetQuery ignores 'g' fixtures and records only 'bb' ones.
     */
    private boolean canSelect;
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
    /**
     * When true, timers advance faster: 2.5 per second for the first 70 frames, then 4; when
     * false, 1.3.
     */
    private boolean assistEnabled;
    /**
     * Set to 30 in the constructor. The contact listener also uses a literal 30 when it scales
     * body getWorldCenter() coordinates to place effect sprites.
     */
    private final float baseSize;
    private ByteLoader primaryData;
    /**
     * Stored as passed to the constructor; the constructor itself does not read it again.
     */
    private float refreshRate;
    /**
     * One buffer per ship, indexed like shipBodies. It is repainted whenever a launcher fires, a
     * hangar launches, or a module is damaged or destroyed.
     *
     * Per-ship texture buffers. They are repainted when a slot changes through repair, rearm or
     * laser cooldown.
     */
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> shipFrameBuffers;
    /**
     * One 80x80 buffer per turret, parallel to turretSlots. Its dispose() is called before it is
     * removed with a destroyed turret.
     */
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> turretFrameBuffers;
    /**
     * One 40x40 buffer per rocket launcher, indexed like iconSlots.
     *
     * Rocket pod icons, matched to slots through iconSlots.
     */
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> iconFrameBuffers;
    /**
     * Block indices of the first ship's 'a' records, kept in the same order as the images added to
     * launcherSprites.
     *
     * Module index of each rocket launcher on ship 0. A module's position in this list selects its
     * sprite in launcherSprites and its buffer in iconFrameBuffers.
     */
    private List<Integer> iconSlots;
    /**
     * Per ship, the largest x + width over its records, in grid cells; multiplied by 20, it gives
     * the pixel width of that ship's buffer.
     *
     * Width of each ship buffer in cells; times 20 gives the size that bufferCamera is set to
     * before a repaint.
     *
     * Ship grid sizes in 20-unit cells, used to size bufferCamera before a ship buffer is painted.
     */
    private List<Integer> shipGridWidths;
    /**
     * Per ship, the largest y + height over its records, in grid cells; multiplied by 20, it gives
     * the buffer height.
     */
    private List<Integer> shipGridHeights;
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
     * Four rows by six columns of powers. Every reader indexes weaponStats[row][level - 1], so a
     * level parsed from user data must be 1 to 6, or the array access throws
     * ArrayIndexOutOfBoundsException.
     *
     * Tables indexed by level digit minus one. Row 0 weights front and rear '1' and '4' blocks,
     * row 1 feeds thrust and the '7' circle size, and row 3 scales the cost of most block kinds.
     *
     * Stat tables read as weaponStats[row][level - 1]. Levels start at 1, so a level of 0 would
     * index -1 and throw. Row 0 drives aim, turn and shot speeds and cooldowns; row 1 shield size
     * and engine thrust; row 2 shield recharge; row 3 shield capacity and weapon weight.
     *
     * Weapon values by level, indexed as level - 1. Row 0 sets beam time, cooldown, and missile
     * turning and acceleration; row 1 sets beam damage.
     */
    private float[][] weaponStats;
    private ByteLoader secondaryData;
    /**
     * Receives a ship's index once a sinking ship has no live module left.
     *
     * Ship indices queued for removal; they are handled at the very end of a frame.
     */
    private ArrayList<Integer> destroyedShips;
    private List<PolygonShape> shapeList;
    /**
     * Launcher sprites, parallel to iconSlots.
     */
    private List<Sprite> launcherSprites;
    /**
     * Ids of running shot sounds, parallel to shotSoundTimes and shotSoundVolumes. All three lists
     * are removed from together.
     */
    private List<Long> shotSoundIds;
    /**
     * Per ship, the indices of '1' and '4' blocks whose centre row lies above half the ship height
     * pivot.
     *
     * Per ship, the module indices of engines that show flames on turns. A destroyed engine is
     * removed from this list and from rearEngineSlots.
     */
    private List<List<Integer>> frontEngineSlots;
    /**
     * Per ship, the indices of '1' and '4' blocks whose centre row lies below pivot. Blocks exactly
     * on pivot appear in neither list.
     */
    private List<List<Integer>> rearEngineSlots;
    private List<Long> shotSoundTimes;
    private List<Float> shotSoundVolumes;
    /**
     * Set to 0 when an enemy gives up.
     */
    private List<Float> aiPhases;
    private List<Sprite> imageListB;
    /**
     * Tutorial progress flags for the scripted levels. Step 1 is checked only after step 0 is
     * done, except in level 4.
     */
    private List<Boolean> tutorialSteps;
    private List<com.badlogic.gdx.math.Vector2> anchorPoints;
    /**
     * The type character of each ship. 'a' selects the red hull regions and one collision filter
     * pair; any other value selects the green ones.
     *
     * Only 'a' takes the ship 0 aiming path and gets the plain hull tiles; any other value gets
     * the "green" tiles. 'b' stations aim at ship 0.
     *
     * Team per ship. 'a' is the player's side; 'b' counts as enemy for wins and minimap markers.
     */
    private List<Character> shipTeams;
    /**
     * Parallel lists filled by targetQuery. targetIndices holds each id at most once, and the flag at
     * the same index is only ever set to true, both when the id is first added and whenever it is
     * found again.
     *
     * Ship indices that ship 0 aims at, used through selectedTarget. Stations of other types aim at
     * element 0.
     *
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
    /**
     * Parallel lists: when an 'f' body touches a 'b' body, the first index where pickupBodies holds
     * that 'f' body (compared by identity) gets its pickupCollected entry set to true. An 'f' body
     * that is not in pickupBodies is ignored.
     */
    private List<Body> pickupBodies;
    private List<Boolean> pickupCollected;
    private ByteLoader tertiaryData;
    // module enabled flags
    /**
     * Per ship per module trigger state. Engines hold -1, 0 or 1; any other module fires or
     * launches while its state is nonzero.
     *
     * Per ship and per slot: 1 asks the slot to fire and 0 stops it.
     */
    private List<List<Integer>> fireFlags;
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
     * Per-index factor that scales the angle, timing and chance thresholds in updateState.
     *
     * Speed change per step while accelerating. It is recomputed from the live engines when an
     * engine is destroyed.
     */
    private List<Float> accelerations;
    /**
     * True when the density passed in was above 5, checked before the 0.7 scaling. Such ships get
     * a null entry in deckSprites.
     *
     * Stations skip the AI state machine and instead update their turrets.
     *
     * Marked ships show their true minimap point and stop the player's beam from snapping onto
     * them.
     */
    private List<Boolean> isStation;
    /**
     * The value each ship drops as pickups when it is destroyed.
     */
    private List<Integer> shipLoot;
    /**
     * The turret lists from here down to nextBarrelRight are parallel and indexed by turret; a
     * destroyed turret is removed from all of them at once.
     */
    private List<Sprite> turretSprites;
    private List<com.badlogic.gdx.math.Vector2> turretAnchors;
    /**
     * {shipIndex, blockIndex} for each '9' block, parallel to turretAnchors, turretAngles, turretLevels
     * and the other plane lists.
     *
     * {ship, module} of each turret.
     *
     * Mount lists store {ship index, slot index}. The ship index is shifted down whenever an
     * earlier ship is removed.
     */
    private List<int[]> turretSlots;
    /**
     * Turret angles in degrees, wrapped into [0, 360) before each update.
     */
    private List<Float> turretAngles;
    private List<Integer> turretLevels;
    /**
     * Barrel offset that is set to -8 on firing and returns toward 0 at 12 per second;
     * rightBarrelRecoil is the same for the second barrel of twin turrets.
     */
    private List<Float> leftBarrelRecoil;
    private List<Float> turretCooldowns;
    private List<Float> rightBarrelRecoil;
    /**
     * For twin turrets of level 5 and above: false means the left barrel fires next, true the
     * right one.
     */
    private List<Boolean> nextBarrelRight;
    /**
     * {shipIndex, blockIndex} for every '7' block, parallel to shieldLevels.
     *
     * {ship, module} of each shield, parallel to shieldLevels, shieldCharges, shieldBodies and
     * shieldJoints.
     */
    private List<int[]> shieldSlots;
    private List<Integer> shieldLevels;
    /**
     * Charge of each 'e' body, indexed by the digits after its first two user-data characters. A
     * value of zero or less means depleted: rays pass the body, damage branches skip it, and the
     * pre-solve callback calls contact.setEnabled(false) for it. When damage brings it to zero or below, it
     * is set to -600.
     *
     * Current charge. Full capacity is weaponStats[3][level - 1] * 1200.
     *
     * Barrier health by index; a barrier that breaks is set to -600.
     */
    private List<Float> shieldCharges;
    /**
     * Scratch list of fixtures. It is filled by fixtureQuery or by the 'g' branches adding the
     * touched fixture directly, and every branch that fills it reads it straight away and clears
     * it before leaving.
     */
    private List<Fixture> fixtureBuffer;
    private com.badlogic.gdx.physics.box2d.QueryCallback fixtureQuery;
    private com.badlogic.gdx.physics.box2d.RayCastCallback rayCallback;
    private com.badlogic.gdx.physics.box2d.QueryCallback targetQuery;
    private com.badlogic.gdx.physics.box2d.QueryCallback playerQuery;
    private com.badlogic.gdx.physics.box2d.QueryCallback enemyQuery;
    /**
     * Index 3 is the hit area for the pointer handler, so the array needs at least four entries
     * before that handler runs.
     *
     * HUD and menu sprites: 3 and 5 are the bottom controls, 4, 6 and 7 the top row, and 0, 1, 2
     * and 8 the menu.
     */
    private Sprite[] buttons;
    private ByteLoader quaternaryData;
    /**
     * Shared def that is rewritten before every gun shot, so its filter and density must be set before
     * each use.
     */
    private com.badlogic.gdx.physics.box2d.FixtureDef bulletFixtureDef;
    /**
     * Shared def that is rewritten before every turret shot.
     */
    private com.badlogic.gdx.physics.box2d.FixtureDef turretShotFixtureDef;
    private Sprite shieldSprite;
    private Sprite gunBarrelSprite;
    /**
     * Only whether this list is empty is read here.
     *
     * Active launches: hangar slot, stage, level, timer and launch point, kept parallel. A launch
     * starts at stage 4.
     *
     * Indices of mounts firing now. laserLevels, laserFrames, laserFrameTimers and laserOffsets
     * are per beam and kept parallel with this list.
     */
    private List<Integer> firingLasers;
    private List<Integer> laserFrames;
    private List<Integer> laserLevels;
    private List<Float> laserFrameTimers;
    /**
     * {shipIndex, blockIndex} for '6' blocks. For the first ship, an entry is added only under the
     * frameCount or level condition.
     *
     * {ship, module} of each hangar, parallel to laserCooldowns and laserFiring. A hangar
     * launches only when its cooldown is at most 0 and it has not launched yet.
     */
    private List<int[]> laserMounts;
    /**
     * Per mount: counts up as beam time while firing, then holds the cooldown as it counts down.
     */
    private List<Float> laserCooldowns;
    private List<Boolean> laserFiring;
    private List<com.badlogic.gdx.math.Vector2> laserOffsets;
    /**
     * One circle body per '7' block, each tied to its ship body by an entry in shieldJoints.
     *
     * Shield bodies, parallel to shieldSlots. The shield index is kept in each body's user data
     * after a two-character prefix.
     */
    private List<Body> shieldBodies;
    private List<RevoluteJoint> shieldJoints;
    /**
     * Per ship and per block, four corner flags in the order (x,y), (x+w,y), (x+w,y+h), (x,y+h). A
     * flag stays true only when no other block's extent contains that corner.
     *
     * Per ship per module, four corner flags. Corners 0 to 3 are drawn at (x, y), (x + right, y),
     * (x + right, y + bottom) and (x, y + bottom).
     */
    private List<List<boolean[]>> slotCorners;
    /**
     * Target body of each guided projectile, or null. It grows together with missileIndices,
     * missileParams and missileSpeeds, one entry per missile or rocket.
     *
     * Steering entries: target, projectile index, parameter and speed vector sit at the same
     * index. missileIndices must be shifted whenever a projectile is removed.
     */
    private List<Body> missileTargets;
    /**
     * missileIndices maps a strength slot to an index in projectiles, and missileParams at the same slot
     * holds that body's remaining strength. The 'b'-subtype search is bounded by missileTargets.size(),
     * so both lists must be at least that long.
     *
     * Index in projectiles that a guided projectile took when it was added.
     */
    private List<Integer> missileIndices;
    private List<Float> missileParams;
    private List<com.badlogic.gdx.math.Vector2> missileSpeeds;
    /**
     * 1 for each '5' block and 3 for each '3' block, parallel to missileLaunchers.
     *
     * Missiles left per launcher slot, parallel to missileLaunchers ({ship, module}).
     *
     * Missiles held by each launcher in missileLaunchers, at the same index; player launchers are
     * refilled up to 3.
     */
    private List<Integer> missileAmmo;
    /**
     * {shipIndex, value of offsets 9-10} for '5' and '3' blocks.
     */
    private List<int[]> missileLaunchers;
    /**
     * Per ship and per block, an array of points in world units. The array length and offsets
     * depend on the block kind.
     *
     * Per ship per module points. [0] is the muzzle or anchor and [1] to [3] are further points
     * used for flames. For 'a' modules of ship 0, [1] instead holds the aim angle in x and the
     * rockets left in y.
     *
     * Points per ship and per slot. The first is a firing origin; in rocket pods the second
     * point's y holds the rocket count.
     */
    private List<List<com.badlogic.gdx.math.Vector2[]>> slotPoints;
    private List<List<Integer>> slotLevels;
    // module type codes
    /**
     * Slot kind per ship. The player's '2' and '6' slots are fired by the near-target and ray
     * rules, and 'a' slots take rocket refills.
     */
    private List<List<Character>> slotTypes;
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
     * Element 0 is set to 0 when a release lands in the control's outer ring; the list must
     * therefore be non-empty whenever that branch can run.
     *
     * Per-index action code, 0 to 5, set by the state machine in updateState.
     *
     * Current steering command 0 to 5; lastSteerCommands holds the last one applied, so each
     * change is applied only once.
     *
     * Per-ship state. For the player, nonzero runs the engine sound and the tutorials wait on 2
     * and 3; in levels 4 and 5 the opponents are kept out of states 3 and 4.
     */
    private List<Integer> steerCommands;
    private List<Integer> lastSteerCommands;
    /**
     * Sinking flag, time since the last lost module, and the current interval between losses.
     */
    private List<Boolean> sinking;
    private List<Float> sinkTimers;
    // cooldown times
    private List<Float> missileCooldowns;
    private List<Float> sinkIntervals;
    private Sprite minimapPlayer;
    private Sprite minimapEnemyEdge;
    private Sprite minimapEnemy;
    private Sprite minimapPickup;
    private Sprite minimapAlly;
    /**
     * The raw record strings, one per ship. size() == 1 marks the first ship while it is being
     * built.
     *
     * One string per ship made of 11-character module segments; module n starts at n * 11.
     *
     * Per-ship layout strings with 11 characters per slot, parsed whenever a slot is repainted.
     */
    private List<String> shipLayouts;
    /**
     * Kept in step with projectileFlags. The 'd' against 'd' branch and the pre-solve callback find a body
     * here by identity.
     *
     * Live projectiles, parallel to projectileOrigins, projectileAges and projectileFlags. Each
     * new one gets user data "daa", "dab", "db", "dc" or "dd", the last three followed by a level.
     *
     * Live projectiles, with origin, age and flag in parallel lists; the body name gives the kind
     * and level.
     */
    private List<Body> projectiles;
    /**
     * Bodies that have already dealt their contact damage. The branches whose target is 'b' or 'e'
     * return at once when the 'd' body is listed here, so such a body damages them only once; the
     * 'a' and 'g' branches append to it without checking. This code only ever adds to it.
     *
     * Projectiles to remove after the update loop; the list is emptied every frame.
     */
    private List<Body> expiredProjectiles;
    private List<com.badlogic.gdx.math.Vector2> projectileOrigins;
    private List<Float> projectileAges;
    /**
     * One flag per entry in projectiles. A flag becomes true when that body meets an 'e' body whose
     * charge is depleted; after that, the pre-solve callback calls contact.setEnabled(false) for it against
     * any 'e' body.
     */
    private List<Boolean> projectileFlags;
    /**
     * The damage branches append to explosionSprites, explosionTimers, explosionFrames, explosionFrameCounts, explosionBodies and
     * explosionOffsets together, one entry each, starting at alpha 0, frame 0 and an explosionFrameCounts of 16. The
     * same index therefore describes the same effect in every list.
     *
     * Explosion sprites, parallel to their timers, frames, alphas (starting at 64), bodies and
     * offsets from the body.
     *
     * Running animations: sprite, timer, frame, frame count (16 or 64), anchor body and offset all
     * sit at the same index.
     */
    private List<Sprite> explosionSprites;
    private List<Float> explosionTimers;
    private List<Integer> explosionFrames;
    private List<Integer> explosionFrameCounts;
    private List<Body> explosionBodies;
    private List<com.badlogic.gdx.math.Vector2> explosionOffsets;
    private Sprite allyArrow;
    private Sprite enemyArrow;
    private Sprite pickupArrow;
    private Sprite enemyBulletSprite;
    private Sprite playerBulletSprite;
    /**
     * Hull sprite per ship. Its getRotation() angle in degrees is read back as the heading for flames, shots
     * and the launcher rest angle.
     */
    private List<Sprite> shipSprites;
    /**
     * Deck sprite per ship; entries may be null for ships other than ship 0.
     */
    private List<Sprite> deckSprites;
    private com.badlogic.gdx.math.Vector2 minimapPosition;
    private List<com.badlogic.gdx.graphics.g2d.PolygonSprite> asteroidSprites;
    private Sprite missileSprite;
    private Sprite homingSprite;
    private Sprite rocketSprite;
    private Sprite targetMarker;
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
     * Per ship, one cost per block of a recognised kind. moduleMaxHealth and moduleShownHealth receive the
     * same value at the same time.
     *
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
    private List<Body> asteroidBodies;
    /**
     * Width in virtual pixels, chosen so that the shorter of the two Gdx.graphics sizes maps to 1080. It is
     * computed once in the constructor and truncated to an int.
     *
     * Used only in isWithinBounds, where 0.6 of it is the horizontal half-extent of the box.
     */
    private int screenWidth;
    private List<Float> asteroidHealth;
    /**
     * Bodies ready for reuse. New projectiles take index 0, and stripped shield bodies are
     * appended.
     */
    private List<Body> bodyPool;
    /**
     * The single definition used to create both the ship bodies and the '7' circle bodies.
     */
    private BodyDef bodyDef;
    private com.badlogic.gdx.graphics.OrthographicCamera mainCamera;
    private com.badlogic.gdx.math.Vector2 cameraPosition;
    /**
     * Package-private rather than private, and the only object the pointer handler uses to change
     * the touch point before any bounds test.
     *
     * After every repaint it is passed Gdx.graphics.getWidth() and Gdx.graphics.getHeight() again, to restore the main view.
     */
    com.badlogic.gdx.utils.viewport.Viewport viewport;
    /**
     * Ship bodies in build order. Its size before the add is the index of the ship being built,
     * and an empty list marks the first call.
     *
     * Element 0 receives setAngularVelocity(0.0F) together with the reset of steerCommands element 0, so the two
     * lists are kept in step by index.
     *
     * Physics body per ship; index 0 is the ship that the AI, missiles and boundary checks refer
     * to.
     */
    private List<Body> shipBodies;
    private List<float[]> asteroidFields;
    private List<Float> asteroidDensities;
    private com.badlogic.gdx.physics.box2d.FixtureDef missileFixtureDef;
    /**
     * Reused for every '7' circle; its shape and filter values are overwritten on each use.
     */
    private com.badlogic.gdx.physics.box2d.FixtureDef shieldFixtureDef;
    private com.badlogic.gdx.physics.box2d.FixtureDef asteroidFixtureDef;
    private com.badlogic.gdx.physics.box2d.FixtureDef heavyMissileFixtureDef;
    private com.badlogic.gdx.physics.box2d.FixtureDef rocketFixtureDef;
    private com.badlogic.gdx.physics.box2d.FixtureDef pickupFixtureDef;
    private ByteLoader quinaryData;
    private com.badlogic.gdx.physics.box2d.ContactListener contactListener;

    /**
     * Creates every list empty, loads five ByteLoaders from strings passed through one StringDecoder,
     * builds the query, ray and contact callbacks, and sizes the viewport. The constructor does
     * not assign world, smokeTexture, targetBodies or the button fields, and the listener reads all of
     * them, so they must be set before any contact is reported.
     */
    public BattleScene(float refreshRate) {
        baseSize = 30.0F;
        primaryData = new ByteLoader();
        StringDecoder decoder = new StringDecoder();
        // One decoder instance produces the bytes for all five ByteLoaders. Each result is loaded
        // only into its own block, some immediately and some after the callbacks are built, and
        // the contents are not examined here.
        // Layer C of the saves: BoardScreen reads it with cipher2, so the battle writes it with that key string.
        byte[] primaryBytes = decoder.decode("02578a8n1be3a7109g9e5e06839e3bc41654927034df92ef");
        this.refreshRate = refreshRate;
        primaryData.load(primaryBytes);
        shipFrameBuffers = new ArrayList<>();
        turretFrameBuffers = new ArrayList<>();
        iconFrameBuffers = new ArrayList<>();
        iconSlots = new ArrayList<>();
        shipGridWidths = new ArrayList<>();
        shipGridHeights = new ArrayList<>();
        bufferCamera = new com.badlogic.gdx.graphics.OrthographicCamera();
        random = new Random();
        weaponStats = new float[4][6];
        // each row holds the powers 0 to 5 of the base 1.2, 1.3, 1.4 or 1.5
        float base = 1.2F;
        // Worked values: row 0 holds 1.2^c, so weaponStats[0][2] = 1.44, and row 3 holds 1, 1.5,
        // 2.25, 3.375, 5.0625 and 7.59375. Because base is increased by 0.1F after each row, rows
        // 1 to 3 use the float sum instead of exactly 1.3, 1.4 and 1.5, and their values can
        // differ in the last digits.
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 6; col++) {
                weaponStats[row][col] = (float) Math.pow(base, col);
            }
            base += 0.1F;
        }
        secondaryData = new ByteLoader();
        destroyedShips = new ArrayList<>();
        shapeList = new ArrayList<>();
        launcherSprites = new ArrayList<>();
        shotSoundIds = new ArrayList<>();
        frontEngineSlots = new ArrayList<>();
        rearEngineSlots = new ArrayList<>();
        shotSoundTimes = new ArrayList<>();
        shotSoundVolumes = new ArrayList<>();
        aiPhases = new ArrayList<>();
        imageListB = new ArrayList<>();
        tutorialSteps = new ArrayList<>();
        anchorPoints = new ArrayList<>();
        shipTeams = new ArrayList<>();
        targetIndices = new ArrayList<>();
        targetSeen = new ArrayList<>();
        pickupSprites = new ArrayList<>();
        pickupBodies = new ArrayList<>();
        pickupCollected = new ArrayList<>();
        tertiaryData = new ByteLoader();
        fireFlags = new ArrayList<>();
        leftTurnRates = new ArrayList<>();
        rightTurnRates = new ArrayList<>();
        shipSpeeds = new ArrayList<>();
        accelerations = new ArrayList<>();
        isStation = new ArrayList<>();
        shipLoot = new ArrayList<>();
        turretSprites = new ArrayList<>();
        turretAnchors = new ArrayList<>();
        turretSlots = new ArrayList<>();
        turretAngles = new ArrayList<>();
        turretLevels = new ArrayList<>();
        leftBarrelRecoil = new ArrayList<>();
        turretCooldowns = new ArrayList<>();
        rightBarrelRecoil = new ArrayList<>();
        nextBarrelRight = new ArrayList<>();
        shieldSlots = new ArrayList<>();
        shieldLevels = new ArrayList<>();
        shieldCharges = new ArrayList<>();
        fixtureBuffer = new ArrayList<>();
        byte[] secondaryBytes = decoder.decode("6d2x2g7igf7z732bw1xv5jmd6b2dn4iz6jj7g544a62t3r5p");
        // Area-query callback that adds every fixture it receives to fixtureBuffer and returns
        // true so the query visits all of them. It never clears the buffer, so the results of
        // consecutive queries pile up until a caller clears it.
        fixtureQuery = new com.badlogic.gdx.physics.box2d.QueryCallback() {
            @Override
            public boolean reportFixture(Fixture fixture) {
                BattleScene.this.fixtureBuffer.add(fixture);
                return true;
            }
        };
        // Ray-cast callback that keeps the nearest fixture that qualifies. It always returns 1.0F,
        // which in Box2D lets the cast continue without shortening the ray, so every fixture along
        // the full ray is reported here and the nearest one is chosen by comparing fraction with
        // rayFraction.
        rayCallback = new com.badlogic.gdx.physics.box2d.RayCastCallback() {
            @Override
            public float reportRayFixture(Fixture fixture, com.badlogic.gdx.math.Vector2 point, com.badlogic.gdx.math.Vector2 normal, float fraction) {
                // The user data is read as a string: position 0 is the kind and position 1 is the
                // subtype or side.
                String userData = String.valueOf(fixture.getBody().getUserData());
                // A fixture counts only if it is no farther than the best hit so far, is not of
                // kind 'd' or 'f', is not a 'b' body on the caster's side, and has a nonzero getFilterData().maskBits
                // field. Example: with rayFraction at 0.6, a 'c' fixture at 0.4 is recorded and
                // rayFraction becomes 0.4, so a later one at 0.5 is passed over. An equal fraction
                // replaces the earlier hit.
                if (!(fraction > rayFraction) && userData.charAt(0) != 'd' && userData.charAt(0) != 'f'
                        && (userData.charAt(0) != 'b' || userData.charAt(1) != shooterTeam) && fixture.getFilterData().maskBits != 0) {
                    // an 'e' object that is worn out or on the same side does not block the ray
                    if (userData.charAt(0) == 'e' && (shieldCharges.get(Integer.parseInt(userData.substring(2))) <= 0.0F
                            || userData.charAt(1) == shooterTeam)) {
                        // Returning 1 without recording anything still lets the cast continue, so
                        // bodies lying behind a skipped 'e' body can still be hit.
                        return 1.0F;
                    }
                    rayFraction = fraction;
                    // Only the x and y components are copied into a new vector, so rayHitPoint
                    // never shares the object passed into the callback.
                    rayHitPoint = new com.badlogic.gdx.math.Vector2(point.x, point.y);
                    hitFixture = fixture;
                }
                return 1.0F;
            }
        };
        // Area-query callback that records which ids lie in the queried box. A 'bb' fixture adds
        // the number after its first two characters, unless sinking at that number is true. A
        // 'g' fixture adds the number after its first character, but only while canSelect is true.
        // It always returns true, so every fixture in the box is visited.
        targetQuery = new com.badlogic.gdx.physics.box2d.QueryCallback() {
            @Override
            public boolean reportFixture(Fixture fixture) {
                String userData = String.valueOf(fixture.getBody().getUserData());
                if (userData.charAt(0) == 'b' && userData.charAt(1) == 'b') {
                    // Example: user data "bb12" gives id 12; if sinking.get(12) is false, 12 is
                    // then looked up in targetIndices.
                    int id = Integer.parseInt(userData.substring(2));
                    if (!sinking.get(id)) {
                        boolean found = false;
                        // The linear search keeps targetIndices free of duplicates: an id that is
                        // found has its flag set to true, and a new id is appended with a true
                        // flag at the matching index.
                        for (int index = 0; index < targetIndices.size(); index++) {
                            if (targetIndices.get(index) == id) {
                                targetSeen.set(index, true);
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            targetIndices.add(id);
                            targetSeen.add(true);
                        }
                    }
                }
                // 'g' ids go into the same targetIndices list as 'bb' ids, so the number alone
                // decides the entry; "g12" and "bb12" share one slot.
                if (canSelect && userData.charAt(0) == 'g') {
                    int id = Integer.parseInt(userData.substring(1));
                    boolean found = false;
                    for (int index = 0; index < targetIndices.size(); index++) {
                        if (targetIndices.get(index) == id) {
                            targetSeen.set(index, true);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        targetIndices.add(id);
                        targetSeen.add(true);
                    }
                }
                return true;
            }
        };
        // Stops at the first fixture whose getFilterData().categoryBits value is 4: it sets queryBlocked and returns false,
        // which ends the query. Every other fixture returns true, so the search continues. If no
        // such fixture exists, queryBlocked keeps its earlier value.
        playerQuery = new com.badlogic.gdx.physics.box2d.QueryCallback() {
            @Override
            public boolean reportFixture(Fixture fixture) {
                if (fixture.getFilterData().categoryBits == 4) {
                    queryBlocked = true;
                    return false;
                }
                return true;
            }
        };
        // Behaves like playerQuery, but matches an getFilterData().categoryBits value of 2.
        enemyQuery = new com.badlogic.gdx.physics.box2d.QueryCallback() {
            @Override
            public boolean reportFixture(Fixture fixture) {
                if (fixture.getFilterData().categoryBits == 2) {
                    queryBlocked = true;
                    return false;
                }
                return true;
            }
        };
        // All nine entries, indices 0 to 8, hold an instance from construction onward.
        buttons = new Sprite[9];
        for (int index = 0; index < 9; index++) {
            buttons[index] = new Sprite();
        }
        byte[] tertiaryBytes = decoder.decode("5ff9wv64jjah27ua53rvbc51ki2e3tl6k2b1z4bk");
        quaternaryData = new ByteLoader();
        // Layer D of the credits: BoardScreen reads it with cipher3, so the battle writes it with that key string.
        quaternaryData.load(decoder.decode("9esm524a3c56rt8s2f54d6dasdf456gyh1n03aw4"));
        secondaryData.load(secondaryBytes);
        bulletFixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
        turretShotFixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
        shieldSprite = new Sprite();
        gunBarrelSprite = new Sprite();
        firingLasers = new ArrayList<>();
        laserFrames = new ArrayList<>();
        laserLevels = new ArrayList<>();
        laserFrameTimers = new ArrayList<>();
        laserMounts = new ArrayList<>();
        laserCooldowns = new ArrayList<>();
        laserFiring = new ArrayList<>();
        laserOffsets = new ArrayList<>();
        shieldBodies = new ArrayList<>();
        shieldJoints = new ArrayList<>();
        slotCorners = new ArrayList<>();
        missileTargets = new ArrayList<>();
        missileIndices = new ArrayList<>();
        missileParams = new ArrayList<>();
        tertiaryData.load(tertiaryBytes);
        missileSpeeds = new ArrayList<>();
        missileAmmo = new ArrayList<>();
        missileLaunchers = new ArrayList<>();
        slotPoints = new ArrayList<>();
        slotLevels = new ArrayList<>();
        slotTypes = new ArrayList<>();
        aiStates = new ArrayList<>();
        aiModes = new ArrayList<>();
        steerCommands = new ArrayList<>();
        lastSteerCommands = new ArrayList<>();
        sinking = new ArrayList<>();
        sinkTimers = new ArrayList<>();
        missileCooldowns = new ArrayList<>();
        sinkIntervals = new ArrayList<>();
        minimapPlayer = new Sprite();
        minimapEnemyEdge = new Sprite();
        minimapEnemy = new Sprite();
        minimapPickup = new Sprite();
        minimapAlly = new Sprite();
        shipLayouts = new ArrayList<>();
        projectiles = new ArrayList<>();
        expiredProjectiles = new ArrayList<>();
        projectileOrigins = new ArrayList<>();
        projectileAges = new ArrayList<>();
        projectileFlags = new ArrayList<>();
        explosionSprites = new ArrayList<>();
        explosionTimers = new ArrayList<>();
        explosionFrames = new ArrayList<>();
        explosionFrameCounts = new ArrayList<>();
        explosionBodies = new ArrayList<>();
        explosionOffsets = new ArrayList<>();
        allyArrow = new Sprite();
        enemyArrow = new Sprite();
        pickupArrow = new Sprite();
        enemyBulletSprite = new Sprite();
        playerBulletSprite = new Sprite();
        shipSprites = new ArrayList<>();
        deckSprites = new ArrayList<>();
        minimapPosition = new com.badlogic.gdx.math.Vector2(0.0F, 0.0F);
        asteroidSprites = new ArrayList<>();
        missileSprite = new Sprite();
        homingSprite = new Sprite();
        rocketSprite = new Sprite();
        targetMarker = new Sprite();
        flameSprite = new Sprite();
        flashSprites = new ArrayList<>();
        flashFromTurret = new ArrayList<>();
        flashOwners = new ArrayList<>();
        flashPoints = new ArrayList<>();
        flashTimers = new ArrayList<>();
        flashFrames = new ArrayList<>();
        flashBarrels = new ArrayList<>();
        gunSlots = new ArrayList<>();
        gunCooldowns = new ArrayList<>();
        moduleHealth = new ArrayList<>();
        moduleAlive = new ArrayList<>();
        moduleMaxHealth = new ArrayList<>();
        moduleShownHealth = new ArrayList<>();
        asteroidBodies = new ArrayList<>();
        asteroidHealth = new ArrayList<>();
        bodyPool = new ArrayList<>();

        // A single BodyDef set to DynamicBody; every body created from it is dynamic unless its
        // type is changed before use.
        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        mainCamera = new com.badlogic.gdx.graphics.OrthographicCamera();
        bufferCamera = new com.badlogic.gdx.graphics.OrthographicCamera(128.0F, 128.0F);
        cameraPosition = new com.badlogic.gdx.math.Vector2(0.0F, 0.0F);

        // the screen width is scaled so that the shorter side is 1080
        if (Gdx.graphics.getHeight() < Gdx.graphics.getWidth()) {
            // Example: if Gdx.graphics.getHeight() is 720 and Gdx.graphics.getWidth() is 1280, percent is 1.5 and screenWidth
            // becomes 1920, so the viewport is 1920 by 1080. The cast truncates: a percent of 1.08
            // applied to 1777 gives 1919, not 1919.16.
            float percent = 1080.0F / Gdx.graphics.getHeight();
            screenWidth = (int) (Gdx.graphics.getWidth() * percent);
            viewport = new com.badlogic.gdx.utils.viewport.FitViewport(screenWidth, 1080.0F, mainCamera);
        } else {
            // This branch is also taken when the two sizes are equal: it scales by Gdx.graphics.getWidth() and
            // widens Gdx.graphics.getHeight(). Example: 1080 and 2400 give a percent of 1 and a screenWidth of
            // 2400.
            float percent = 1080.0F / Gdx.graphics.getWidth();
            screenWidth = (int) (Gdx.graphics.getHeight() * percent);
            viewport = new com.badlogic.gdx.utils.viewport.FitViewport(screenWidth, 1080.0F, mainCamera);
        }

        shipBodies = new ArrayList<>();
        asteroidFields = new ArrayList<>();
        asteroidDensities = new ArrayList<>();
        missileFixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
        shieldFixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
        asteroidFixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
        heavyMissileFixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
        rocketFixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
        pickupFixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
        quinaryData = new ByteLoader();
        // Outer layer E of "02?/i": BoardScreen reads it with cipher, so the battle writes it with that key string.
        quinaryData.load(decoder.decode("gd6a4238er6q9j2pkq6310dbkwoy8adg3cv1256s0pqzm5f0"));

        //====================collision system===============
        // the first character of userData is the object kind; the subtype and the number follow
        contactListener = new com.badlogic.gdx.physics.box2d.ContactListener() {
            // Handles a contact between two fixtures by dispatching first on the kind character of
            // userDataA, then on that of userDataB. Most pairs are handled in both orders ('a'
            // with 'b' and 'b' with 'a', 'd' with 'e' and 'e' with 'd', and so on), because either
            // fixture can be reported first. A pair with no matching case does nothing.
            @Override
            public void beginContact(Contact contact) {
                // Nothing happens unless contact.isTouching() returns true.
                if (contact.isTouching()) {
                    // userDataA belongs to the body of fixture getFixtureA() and userDataB to the body of
                    // fixture getFixtureB(). Every branch keeps to this pairing when it picks which body
                    // takes damage and where the effect is placed.
                    String userDataA = String.valueOf(contact.getFixtureA().getBody().getUserData());
                    String userDataB = String.valueOf(contact.getFixtureB().getBody().getUserData());
                    switch (userDataA.charAt(0)) {
                        case 'a': {
                            switch (userDataB.charAt(0)) {
                                case 'b': {
                                    // whether sound is on
                                    if (soundOn) {
                                        hitSoundD.play(0.5f);
                                    }
                                    // The force is the length of the difference between the two
                                    // bodies' getLinearVelocity() vectors, scaled by body A's getMass() divided by 9.
                                    // Example: getLinearVelocity() values (3, 0) and (0, 4) give a length of 5,
                                    // and with getMass() at 18 the force is 5 × 2 = 10.
                                    float speedDiffX = Math.abs(contact.getFixtureA().getBody().getLinearVelocity().x - contact.getFixtureB().getBody().getLinearVelocity().x);
                                    float speedDiffY = Math.abs(contact.getFixtureA().getBody().getLinearVelocity().y - contact.getFixtureB().getBody().getLinearVelocity().y);
                                    float force = (float) Math.sqrt(speedDiffX * speedDiffX + speedDiffY * speedDiffY) * (contact.getFixtureA().getBody().getMass() / 9.0F);
                                    // Walks the 'b' body's fixtures through getFixtureList() to find the index
                                    // of the touched fixture. The moduleHealth entry for the owner number
                                    // (the digits after 'b' and its side character) holds one
                                    // value per fixture in that same order, so it must be at least
                                    // as long as the body's fixture count.
                                    for (int fixtureIndex = 0; fixtureIndex < contact.getFixtureB().getBody().getFixtureList().size; fixtureIndex++) {
                                        if (contact.getFixtureB().equals(contact.getFixtureB().getBody().getFixtureList().get(fixtureIndex))) {
                                            moduleHealth.get(Integer.parseInt(userDataB.substring(2))).set(fixtureIndex, moduleHealth.get(Integer.parseInt(userDataB.substring(2))).get(fixtureIndex) - force);
                                        }
                                    }
                                    break;
                                }
                                case 'd': {
                                    float damage;
                                    switch (userDataB.charAt(1)) {
                                        case 'a':
                                            // Subtype 'a' damage is the 'd' body's getLinearVelocity().len() times
                                            // its getMass() times 30. Example: 4 and 2.5 give 300,
                                            // hitSoundB gets min(300 / 300, 0.5) = 0.5, and the
                                            // effect is 300 / 6 + 20 = 70 on each side.
                                            damage = contact.getFixtureB().getBody().getLinearVelocity().len() * contact.getFixtureB().getBody().getMass() * 30.0F;
                                            if (soundOn) {
                                                hitSoundB.play(Math.min(damage / 300.0f, 0.5f));
                                            }
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(damage / 6F + 20.0f, damage / 6F + 20.0f);
                                            break;
                                        case 'b':
                                            if (soundOn) {
                                                hitSoundE.play(0.3f);
                                            }
                                            // Subtype 'b' reads its level from the digits after
                                            // the two leading characters. Level 3 reads
                                            // weaponStats[3][2] = 2.25, so the damage is 450 and
                                            // the effect is 5 × 3 + 30 = 45 wide.
                                            damage = 200.0f * weaponStats[3][Integer.parseInt(userDataB.substring(2)) - 1];
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(5 * Integer.parseInt(userDataB.substring(2)) + 30, 5 * Integer.parseInt(userDataB.substring(2)) + 30);
                                            break;
                                        case 'c':
                                            if (soundOn) {
                                                hitSoundE.play(0.6f);
                                            }
                                            // Level 2 gives 450 × 1.5 = 675 damage and an effect
                                            // 20 × 2 + 80 = 120 on each side.
                                            damage = 450.0f * weaponStats[3][Integer.parseInt(userDataB.substring(2)) - 1];
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(20 * Integer.parseInt(userDataB.substring(2)) + 80, 20 * Integer.parseInt(userDataB.substring(2)) + 80);
                                            break;
                                        case 'd':
                                            if (soundOn) {
                                                hitSoundE.play(0.2f);
                                            }
                                            // Row 3 of weaponStats, as in the other order: level 2
                                            // gives 50 × 1.5 = 75 damage and an effect 3 × 2 + 20 = 26
                                            // wide.
                                            damage = 50.0f * weaponStats[3][Integer.parseInt(userDataB.substring(2)) - 1];
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(3 * Integer.parseInt(userDataB.substring(2)) + 20, 3 * Integer.parseInt(userDataB.substring(2)) + 20);
                                            break;
                                        default:
                                            damage = 0;
                                            break;
                                    }
                                    // The 'a' body's index is everything after its first
                                    // character, unlike the kinds that skip two. asteroidHealth at
                                    // that index loses the full damage with no lower bound, so it
                                    // can go negative.
                                    asteroidHealth.set(Integer.parseInt(userDataA.substring(1)), asteroidHealth.get(Integer.parseInt(userDataA.substring(1))) - damage);

                                    // The effect is centred on the 'd' body's getWorldCenter() position scaled
                                    // by 30, by subtracting half of the sprite's getWidth() and getHeight() from
                                    // that point.
                                    explosionSprites.get(explosionSprites.size() - 1).setPosition(contact.getFixtureB().getBody().getWorldCenter().x * 30 - explosionSprites.get(explosionSprites.size() - 1).getWidth() / 2, contact.getFixtureB().getBody().getWorldCenter().y * 30 - explosionSprites.get(explosionSprites.size() - 1).getHeight() / 2);
                                    explosionSprites.get(explosionSprites.size() - 1).setRegion(0, 0, 1f / 4f, 1f / 4f);
                                    // explosionBodies and explosionOffsets record the 'a' body and a point
                                    // built from the first entry of contact.getWorldManifold().getPoints() for the effect
                                    // just added, and the 'd' body goes into expiredProjectiles.
                                    explosionBodies.add(contact.getFixtureA().getBody());
                                    explosionOffsets.add(new com.badlogic.gdx.math.Vector2(contact.getFixtureA().getBody().getLocalPoint(contact.getWorldManifold().getPoints()[0])));
                                    explosionTimers.add(0f);
                                    explosionFrames.add(0);
                                    explosionFrameCounts.add(16);
                                    expiredProjectiles.add(contact.getFixtureB().getBody());
                                    break;
                                }
                            }
                            break;
                        }
                        case 'b': {
                            switch (userDataB.charAt(0)) {
                                case 'a': {
                                    // whether sound is on
                                    if (soundOn) {
                                        hitSoundD.play(0.5f);
                                    }
                                    // The same force rule with the roles swapped: body B's getMass()
                                    // scales the length, and the 'b' body on side A loses it.
                                    // Example: getLinearVelocity() values (1, 1) and (4, 5) differ by a length of
                                    // 5, so with getMass() at 9 the loss is 5.
                                    float force = Math.abs(contact.getFixtureB().getBody().getLinearVelocity().x - contact.getFixtureA().getBody().getLinearVelocity().x);
                                    float speedDiffY = Math.abs(contact.getFixtureB().getBody().getLinearVelocity().y - contact.getFixtureA().getBody().getLinearVelocity().y);
                                    force = (float) Math.sqrt(force * force + speedDiffY * speedDiffY) * (contact.getFixtureB().getBody().getMass() / 9.0F);

                                    for (int fixtureIndex = 0; fixtureIndex < contact.getFixtureA().getBody().getFixtureList().size; fixtureIndex++) {
                                        if (contact.getFixtureA().equals(contact.getFixtureA().getBody().getFixtureList().get(fixtureIndex))) {
                                            moduleHealth.get(Integer.parseInt(userDataA.substring(2))).set(fixtureIndex, moduleHealth.get(Integer.parseInt(userDataA.substring(2))).get(fixtureIndex) - force);
                                        }
                                    }
                                    break;
                                }
                                case 'd': {
                                    // A 'd' body already in expiredProjectiles has already dealt its damage,
                                    // so the whole contact is ignored, effects included.
                                    for (int index = 0; index < expiredProjectiles.size(); index++) {
                                        if (contact.getFixtureB().getBody() == expiredProjectiles.get(index)) {
                                            return;
                                        }
                                    }
                                    switch (userDataB.charAt(1)) {
                                        case 'a': {
                                            // The same speed-based damage as against an 'a'
                                            // target. min(damage / 400, 0.2) caps the argument at
                                            // 0.2, which is reached once damage is 80 or more.
                                            float damage = contact.getFixtureB().getBody().getLinearVelocity().len() * contact.getFixtureB().getBody().getMass() * 30.0F;
                                            if (soundOn) {
                                                hitSoundA.play(Math.min(damage / 400.0f, 0.2f));
                                            }
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(damage / 6F + 20.0f, damage / 6F + 20.0f);
                                            // Only the touched fixture's cost entry is reduced.
                                            // The loop has no break and scans every fixture, but
                                            // at most one of them equals the contact fixture.
                                            for (int fixtureIndex = 0; fixtureIndex < contact.getFixtureA().getBody().getFixtureList().size; fixtureIndex++) {
                                                if (contact.getFixtureA().equals(contact.getFixtureA().getBody().getFixtureList().get(fixtureIndex))) {
                                                    int index = Integer.parseInt(userDataA.substring(2));
                                                    moduleHealth.get(index).set(fixtureIndex, moduleHealth.get(index).get(fixtureIndex) - damage);
                                                }
                                            }
                                            expiredProjectiles.add(contact.getFixtureB().getBody());
                                            break;
                                        }
                                        case 'b': {
                                            if (soundOn) {
                                                hitSoundE.play(0.35f);
                                            }
                                            // Piercing subtype: shotLevel is the level, and the 'd'
                                            // body's stored strength decides whether it breaks
                                            // through the touched fixture's armour value.
                                            int shotLevel = Integer.parseInt(userDataB.substring(2));
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(5 * shotLevel + 30, 5 * shotLevel + 30);
                                            for (int fixtureIndex = 0; fixtureIndex < contact.getFixtureA().getBody().getFixtureList().size; fixtureIndex++) {
                                                if (contact.getFixtureA().equals(contact.getFixtureA().getBody().getFixtureList().get(fixtureIndex))) {
                                                    int owner = Integer.parseInt(userDataA.substring(2));
                                                    float armor = moduleHealth.get(owner).get(fixtureIndex);
                                                    // Finds the strength slot whose missileIndices entry
                                                    // points at this 'd' body in projectiles. Each matching
                                                    // slot is handled in turn, because the loop keeps
                                                    // running after a match.
                                                    for (int strengthIndex = 0; strengthIndex < missileTargets.size(); strengthIndex++) {
                                                        if (projectiles.get(missileIndices.get(strengthIndex)).equals(contact.getFixtureB().getBody())) {
                                                            // pierce = strength / (10 × shotLevel) × 150 × 1.5^(shotLevel −
                                                            // 1). Example: strength 20 at shotLevel 2 gives 20 / 20 ×
                                                            // 150 × 1.5 = 225.
                                                            float pierce = missileParams.get(strengthIndex) / (10.0F * shotLevel) * 150.0F * weaponStats[3][shotLevel - 1];
                                                            // The body breaks through when pierce exceeds 1.5
                                                            // times the armour. With 225 against armour 100
                                                            // (limit 150), the armour drops to 0 and strength
                                                            // loses 100 / 225 × 15 × 2 ≈ 13.3, leaving about
                                                            // 6.7; that is not below zero, so continue keeps the
                                                            // body out of expiredProjectiles. With armour 300 (limit 450),
                                                            // the else branch leaves 75 armour and the body goes
                                                            // into expiredProjectiles.
                                                            if (pierce > 1.5F * armor) {
                                                                moduleHealth.get(owner).set(fixtureIndex, 0.0F);
                                                                missileParams.set(strengthIndex, missileParams.get(strengthIndex) - armor / pierce * 15.0F * shotLevel);
                                                                if (!(missileParams.get(strengthIndex) < 0.0F)) {
                                                                    continue;
                                                                }
                                                            } else {
                                                                moduleHealth.get(owner).set(fixtureIndex, armor - pierce);
                                                            }
                                                            expiredProjectiles.add(contact.getFixtureB().getBody());
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                        case 'c': {
                                            if (soundOn) {
                                                hitSoundE.play(0.6f);
                                            }
                                            // Area subtype: level 2 gives 250 × 1.5 = 375, taken
                                            // from every fixture of the 'b' body that lies in the
                                            // 8 by 8 box around the 'd' body's getWorldCenter() position.
                                            float blastDamage = 250.0f * weaponStats[3][Integer.parseInt(userDataB.substring(2)) - 1];
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(20 * Integer.parseInt(userDataB.substring(2)) + 80, 10 * Integer.parseInt(userDataB.substring(2)) + 80);
                                            // world.QueryAABB with fixtureQuery fills fixtureBuffer with
                                            // the fixtures in the box. The 'd' body goes into
                                            // expiredProjectiles before the damage loop, so it counts as
                                            // spent even if nothing was in range.
                                            world.QueryAABB(fixtureQuery, contact.getFixtureB().getBody().getWorldCenter().x - 4, contact.getFixtureB().getBody().getWorldCenter().y - 4, contact.getFixtureB().getBody().getWorldCenter().x + 4, contact.getFixtureB().getBody().getWorldCenter().y + 4);
                                            expiredProjectiles.add(contact.getFixtureB().getBody());
                                            for (int fixtureIndex = 0; fixtureIndex < contact.getFixtureA().getBody().getFixtureList().size; fixtureIndex++) {
                                                // A fixture of the 'b' body is charged once for each
                                                // time it appears in fixtureBuffer. The buffer is
                                                // cleared afterwards, so the next user starts with
                                                // it empty.
                                                for (int bufferIndex = 0; bufferIndex < fixtureBuffer.size(); bufferIndex++) {
                                                    if (fixtureBuffer.get(bufferIndex).equals(contact.getFixtureA().getBody().getFixtureList().get(fixtureIndex))) {
                                                        moduleHealth.get(Integer.parseInt(userDataA.substring(2))).set(fixtureIndex, moduleHealth.get(Integer.parseInt(userDataA.substring(2))).get(fixtureIndex) - blastDamage);
                                                    }
                                                }
                                            }
                                            fixtureBuffer.clear();
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                    // Every subtype's effect is placed at the 'd' body, scaled by
                                    // 30 and centred with half of getWidth() and getHeight().
                                    explosionSprites.get(explosionSprites.size() - 1).setPosition(contact.getFixtureB().getBody().getWorldCenter().x * 30 - explosionSprites.get(explosionSprites.size() - 1).getWidth() / 2, contact.getFixtureB().getBody().getWorldCenter().y * 30 - explosionSprites.get(explosionSprites.size() - 1).getHeight() / 2);
                                    explosionSprites.get(explosionSprites.size() - 1).setRegion(0, 0, 1f / 4f, 1f / 4f);
                                    explosionTimers.add(0f);
                                    explosionFrames.add(0);
                                    explosionFrameCounts.add(16);
                                    explosionBodies.add(contact.getFixtureA().getBody());
                                    explosionOffsets.add(new com.badlogic.gdx.math.Vector2(contact.getFixtureA().getBody().getLocalPoint(contact.getWorldManifold().getPoints()[0])));
                                    break;
                                }
                                case 'f': {
                                    // Only the first identity match in pickupBodies is flagged; the
                                    // break stops the search there.
                                    for (int pickupIndex = 0; pickupIndex < pickupBodies.size(); pickupIndex++) {
                                        if (pickupBodies.get(pickupIndex) == contact.getFixtureB().getBody()) {
                                            pickupCollected.set(pickupIndex, true);
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                        // Cases where the 'd' body is fixture getFixtureA(). Each reads its subtype and
                        // level from userDataA and places its effect at that body.
                        case 'd': {
                            switch (userDataB.charAt(0)) {
                                case 'a': {
                                    float dmg;
                                    switch (userDataA.charAt(1)) {
                                        case 'a':
                                            dmg = contact.getFixtureA().getBody().getLinearVelocity().len() * contact.getFixtureA().getBody().getMass() * 30.0F;
                                            if (soundOn) {
                                                hitSoundB.play(Math.min(dmg / 300.0f, 0.5f));
                                            }
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(dmg / 6F + 20.0f, dmg / 6F + 20.0f);
                                            break;
                                        case 'b':
                                            if (soundOn) {
                                                hitSoundE.play(0.3f);
                                            }
                                            // Level 1 reads weaponStats[3][0] = 1, so the damage is
                                            // exactly 200 and the sprite is 35 wide.
                                            dmg = 200.0f * weaponStats[3][Integer.parseInt(userDataA.substring(2)) - 1];
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(5 * Integer.parseInt(userDataA.substring(2)) + 30, 5 * Integer.parseInt(userDataA.substring(2)) + 30);
                                            break;
                                        case 'c':
                                            if (soundOn) {
                                                hitSoundE.play(0.7f);
                                            }
                                            // Level 1 gives exactly 450 damage and a sprite 100 on
                                            // each side.
                                            dmg = 450.0f * weaponStats[3][Integer.parseInt(userDataA.substring(2)) - 1];
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(20 * Integer.parseInt(userDataA.substring(2)) + 80, 20 * Integer.parseInt(userDataA.substring(2)) + 80);
                                            break;
                                        case 'd':
                                            if (soundOn) {
                                                hitSoundE.play(0.2f);
                                            }
                                            // Level 4 gives 50 × 3.375 = 168.75 damage and a
                                            // sprite 3 × 4 + 20 = 32 wide.
                                            dmg = 50.0f * weaponStats[3][Integer.parseInt(userDataA.substring(2)) - 1];
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(3 * Integer.parseInt(userDataA.substring(2)) + 20, 3 * Integer.parseInt(userDataA.substring(2)) + 20);
                                            break;
                                        default:
                                            dmg = 0;
                                            break;
                                    }
                                    // Here the 'a' body is fixture getFixtureB(), so its asteroidHealth index
                                    // comes from userDataB after the first character.
                                    asteroidHealth.set(Integer.parseInt(userDataB.substring(1)), asteroidHealth.get(Integer.parseInt(userDataB.substring(1))) - dmg);

                                    explosionSprites.get(explosionSprites.size() - 1).setPosition(contact.getFixtureA().getBody().getWorldCenter().x * 30 - explosionSprites.get(explosionSprites.size() - 1).getWidth() / 2, contact.getFixtureA().getBody().getWorldCenter().y * 30 - explosionSprites.get(explosionSprites.size() - 1).getHeight() / 2);
                                    explosionSprites.get(explosionSprites.size() - 1).setRegion(0, 0, 1f / 4f, 1f / 4f);

                                    explosionBodies.add(contact.getFixtureB().getBody());
                                    explosionOffsets.add(new com.badlogic.gdx.math.Vector2(contact.getFixtureB().getBody().getLocalPoint(contact.getWorldManifold().getPoints()[0])));
                                    explosionTimers.add(0f);
                                    explosionFrames.add(0);
                                    explosionFrameCounts.add(16);
                                    expiredProjectiles.add(contact.getFixtureA().getBody());
                                    break;
                                }
                                case 'b': {
                                    for (int index = 0; index < expiredProjectiles.size(); index++) {
                                        if (contact.getFixtureA().getBody() == expiredProjectiles.get(index)) {
                                            return;
                                        }
                                    }
                                    switch (userDataA.charAt(1)) {
                                        case 'a': {
                                            // Example: 3 × 2 × 30 = 180 damage gives hitSoundA
                                            // min(0.45, 0.2) = 0.2 and a sprite 180 / 6 + 20 = 50
                                            // wide.
                                            float damage = contact.getFixtureA().getBody().getLinearVelocity().len() * contact.getFixtureA().getBody().getMass() * 30.0F;
                                            if (soundOn) {
                                                hitSoundA.play(Math.min(damage / 400.0f, 0.2f));
                                            }

                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(damage / 6F + 20.0f, damage / 6F + 20.0f);

                                            // This loop stops at the first matching fixture, so
                                            // the cost entry is reduced once.
                                            for (int fixtureIndex = 0; fixtureIndex < contact.getFixtureB().getBody().getFixtureList().size; fixtureIndex++) {
                                                if (contact.getFixtureB().equals(contact.getFixtureB().getBody().getFixtureList().get(fixtureIndex))) {
                                                    int index = Integer.parseInt(userDataB.substring(2));
                                                    moduleHealth.get(index).set(fixtureIndex, moduleHealth.get(index).get(fixtureIndex) - damage);
                                                    break;
                                                }
                                            }
                                            expiredProjectiles.add(contact.getFixtureA().getBody());
                                            break;
                                        }
                                        case 'b': {
                                            if (soundOn) {
                                                hitSoundE.play(0.35f);
                                            }
                                            int shotLevel = Integer.parseInt(userDataA.substring(2));
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(5 * shotLevel + 30, 5 * shotLevel + 30);
                                            for (int fixtureIndex = 0; fixtureIndex < contact.getFixtureB().getBody().getFixtureList().size; fixtureIndex++) {
                                                if (contact.getFixtureB().equals(contact.getFixtureB().getBody().getFixtureList().get(fixtureIndex))) {
                                                    float armor = moduleHealth.get(Integer.parseInt(userDataB.substring(2))).get(fixtureIndex);

                                                    for (int strengthIndex = 0; strengthIndex < missileTargets.size(); strengthIndex++) {
                                                        if (projectiles.get(missileIndices.get(strengthIndex)).equals(contact.getFixtureA().getBody())) {
                                                            // The same breakthrough rule: strength 40 at shotLevel 4
                                                            // gives 40 / 40 × 150 × 3.375 = 506.25, which breaks
                                                            // through any armour below 337.5.
                                                            float pierce = missileParams.get(strengthIndex) / (10.0F * shotLevel) * 150.0F * weaponStats[3][shotLevel - 1];
                                                            if (pierce > 1.5F * armor) {
                                                                moduleHealth.get(Integer.parseInt(userDataB.substring(2))).set(fixtureIndex, 0.0F);
                                                                missileParams.set(strengthIndex, missileParams.get(strengthIndex) - armor / pierce * 15.0F * shotLevel);
                                                                if (!(missileParams.get(strengthIndex) < 0.0F)) {
                                                                    continue;
                                                                }
                                                            } else {
                                                                moduleHealth.get(Integer.parseInt(userDataB.substring(2))).set(fixtureIndex, armor - pierce);
                                                            }
                                                            expiredProjectiles.add(contact.getFixtureA().getBody());
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                        case 'c': {
                                            if (soundOn) {
                                                hitSoundE.play(0.7f);
                                            }
                                            // Level 1 gives 250 damage, and the sprite is 10 × 1 +
                                            // 80 = 90 on both sides.
                                            float blastDamage = 250.0f * weaponStats[3][Integer.parseInt(userDataA.substring(2)) - 1];
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(10 * Integer.parseInt(userDataA.substring(2)) + 80, 10 * Integer.parseInt(userDataA.substring(2)) + 80);
                                            world.QueryAABB(fixtureQuery, contact.getFixtureA().getBody().getWorldCenter().x - 4, contact.getFixtureA().getBody().getWorldCenter().y - 4, contact.getFixtureA().getBody().getWorldCenter().x + 4, contact.getFixtureA().getBody().getWorldCenter().y + 4);
                                            expiredProjectiles.add(contact.getFixtureA().getBody());
                                            for (int fixtureIndex = 0; fixtureIndex < contact.getFixtureB().getBody().getFixtureList().size; fixtureIndex++) {
                                                for (int bufferIndex = 0; bufferIndex < fixtureBuffer.size(); bufferIndex++) {
                                                    if (fixtureBuffer.get(bufferIndex).equals(contact.getFixtureB().getBody().getFixtureList().get(fixtureIndex))) {
                                                        moduleHealth.get(Integer.parseInt(userDataB.substring(2))).set(fixtureIndex, moduleHealth.get(Integer.parseInt(userDataB.substring(2))).get(fixtureIndex) - blastDamage);
                                                    }
                                                }
                                            }
                                            fixtureBuffer.clear();
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                    explosionSprites.get(explosionSprites.size() - 1).setPosition(contact.getFixtureA().getBody().getWorldCenter().x * 30 - explosionSprites.get(explosionSprites.size() - 1).getWidth() / 2, contact.getFixtureA().getBody().getWorldCenter().y * 30 - explosionSprites.get(explosionSprites.size() - 1).getHeight() / 2);
                                    explosionSprites.get(explosionSprites.size() - 1).setRegion(0, 0, 1f / 4f, 1f / 4f);
                                    explosionTimers.add(0f);
                                    explosionFrames.add(0);
                                    explosionFrameCounts.add(16);
                                    explosionBodies.add(contact.getFixtureB().getBody());
                                    explosionOffsets.add(new com.badlogic.gdx.math.Vector2(contact.getFixtureB().getBody().getLocalPoint(contact.getWorldManifold().getPoints()[0])));
                                    break;
                                }
                                case 'd': {
                                    // two 'd' objects collide: their strengths cancel each other
                                    contact.setEnabled(false);

                                    if (soundOn) {
                                        hitSoundE.play(0.7f);
                                    }
                                    // Both lookups default to 0 when a body is not found, so an
                                    // untracked body is treated as the one at index 0 in projectiles
                                    // and then as strength slot 0. If a body appears twice, the
                                    // last match wins.
                                    int projectileA = 0;
                                    int projectileB = 0;
                                    for (int index = 0; index < projectiles.size(); index++) {
                                        if (contact.getFixtureA().getBody() == projectiles.get(index)) {
                                            projectileA = index;
                                        }
                                        if (contact.getFixtureB().getBody() == projectiles.get(index)) {
                                            projectileB = index;
                                        }
                                    }

                                    int strengthA = 0;
                                    int strengthB = 0;
                                    // Turns each projectiles index into a strength slot by finding
                                    // where missileIndices holds it.
                                    for (int index = 0; index < missileIndices.size(); index++) {
                                        if (projectileA == missileIndices.get(index)) {
                                            strengthA = index;
                                        }
                                        if (projectileB == missileIndices.get(index)) {
                                            strengthB = index;
                                        }
                                    }
                                    explosionSprites.add(new Sprite(smokeTexture));
                                    // Only userDataA's subtype is checked. If it is 'd', B's
                                    // strength is reduced by A's and A is spent; otherwise A's is
                                    // reduced by B's and B is spent. Example: a "dd" body with 30
                                    // against one with 50 leaves 20, and a 40-wide effect appears
                                    // at A. Against 25 the result is −5, so B is spent too and a
                                    // 200-wide effect appears at B, or 100 if B's subtype is 'b'.
                                    if (userDataA.charAt(1) == 'd') {
                                        missileParams.set(strengthB, missileParams.get(strengthB) - missileParams.get(strengthA));
                                        expiredProjectiles.add(contact.getFixtureA().getBody());
                                        if (missileParams.get(strengthB) <= 0) {
                                            expiredProjectiles.add(contact.getFixtureB().getBody());
                                            switch (userDataB.charAt(1)) {
                                                case 'b':
                                                    explosionSprites.get(explosionSprites.size() - 1).setSize(100, 100);
                                                    break;
                                                default:
                                                    explosionSprites.get(explosionSprites.size() - 1).setSize(200, 200);
                                                    break;
                                            }
                                            explosionSprites.get(explosionSprites.size() - 1).setPosition(contact.getFixtureB().getBody().getWorldCenter().x * 30 - explosionSprites.get(explosionSprites.size() - 1).getWidth() / 2, contact.getFixtureB().getBody().getWorldCenter().y * 30 - explosionSprites.get(explosionSprites.size() - 1).getHeight() / 2);
                                            explosionBodies.add(contact.getFixtureB().getBody());
                                        } else {
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(40, 40);
                                            explosionSprites.get(explosionSprites.size() - 1).setPosition(contact.getFixtureA().getBody().getWorldCenter().x * 30 - explosionSprites.get(explosionSprites.size() - 1).getWidth() / 2, contact.getFixtureA().getBody().getWorldCenter().y * 30 - explosionSprites.get(explosionSprites.size() - 1).getHeight() / 2);
                                            explosionBodies.add(contact.getFixtureA().getBody());
                                        }
                                    } else {
                                        missileParams.set(strengthA, missileParams.get(strengthA) - missileParams.get(strengthB));
                                        expiredProjectiles.add(contact.getFixtureB().getBody());
                                        if (missileParams.get(strengthA) <= 0) {
                                            expiredProjectiles.add(contact.getFixtureA().getBody());
                                            switch (userDataA.charAt(1)) {
                                                case 'b':
                                                    explosionSprites.get(explosionSprites.size() - 1).setSize(100, 100);
                                                    break;
                                                default:
                                                    explosionSprites.get(explosionSprites.size() - 1).setSize(200, 200);
                                                    break;
                                            }
                                            explosionSprites.get(explosionSprites.size() - 1).setPosition(contact.getFixtureA().getBody().getWorldCenter().x * 30 - explosionSprites.get(explosionSprites.size() - 1).getWidth() / 2, contact.getFixtureA().getBody().getWorldCenter().y * 30 - explosionSprites.get(explosionSprites.size() - 1).getHeight() / 2);
                                            explosionBodies.add(contact.getFixtureA().getBody());
                                        } else {
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(40, 40);
                                            explosionSprites.get(explosionSprites.size() - 1).setPosition(contact.getFixtureB().getBody().getWorldCenter().x * 30 - explosionSprites.get(explosionSprites.size() - 1).getWidth() / 2, contact.getFixtureB().getBody().getWorldCenter().y * 30 - explosionSprites.get(explosionSprites.size() - 1).getHeight() / 2);
                                            explosionBodies.add(contact.getFixtureB().getBody());
                                        }
                                    }

                                    explosionSprites.get(explosionSprites.size() - 1).setRegion(0, 0, 1f / 4f, 1f / 4f);
                                    explosionTimers.add(0f);
                                    explosionFrames.add(0);
                                    explosionFrameCounts.add(16);
                                    // This effect's position entry is the zero vector rather than
                                    // a point taken from either body.
                                    explosionOffsets.add(new com.badlogic.gdx.math.Vector2(0, 0));
                                    break;
                                }
                                case 'e': {
                                    for (int index = 0; index < expiredProjectiles.size(); index++) {
                                        if (contact.getFixtureA().getBody() == expiredProjectiles.get(index)) {
                                            return;
                                        }
                                    }
                                    // a worn-out 'e' object takes no more damage
                                    if (shieldCharges.get(Integer.parseInt(userDataB.substring(2))) > 0.0F) {
                                        float dmg;
                                        switch (userDataA.charAt(1)) {
                                            case 'a':
                                                if (soundOn) {
                                                    hitSoundC.play(0.5f);
                                                }
                                                // Against 'e' bodies, subtype 'a' uses a factor of
                                                // 15 instead of 30. Example: 4 and 2.5 give 150 and
                                                // an effect 45 wide.
                                                dmg = contact.getFixtureA().getBody().getLinearVelocity().len() * (contact.getFixtureA().getBody().getMass() * 15.0F);
                                                explosionSprites.add(new Sprite(smokeTexture));
                                                explosionSprites.get(explosionSprites.size() - 1).setSize(dmg / 6F + 20.0f, dmg / 6F + 20.0f);
                                                break;
                                            case 'b':
                                                if (soundOn) {
                                                    hitSoundE.play(0.35f);
                                                }
                                                dmg = 200.0f * weaponStats[3][Integer.parseInt(userDataA.substring(2)) - 1];
                                                explosionSprites.add(new Sprite(smokeTexture));
                                                explosionSprites.get(explosionSprites.size() - 1).setSize(5 * Integer.parseInt(userDataA.substring(2)) + 30, 5 * Integer.parseInt(userDataA.substring(2)) + 30);
                                                break;
                                            case 'c':
                                                if (soundOn) {
                                                    hitSoundE.play(0.7f);
                                                }
                                                dmg = 450.0f * weaponStats[3][Integer.parseInt(userDataA.substring(2)) - 1];
                                                explosionSprites.add(new Sprite(smokeTexture));
                                                explosionSprites.get(explosionSprites.size() - 1).setSize(20 * Integer.parseInt(userDataA.substring(2)) + 80, 20 * Integer.parseInt(userDataA.substring(2)) + 80);
                                                break;
                                            case 'd':
                                                if (soundOn) {
                                                    hitSoundE.play(0.2f);
                                                }
                                                dmg = 50.0f * weaponStats[3][Integer.parseInt(userDataA.substring(2)) - 1];
                                                explosionSprites.add(new Sprite(smokeTexture));
                                                explosionSprites.get(explosionSprites.size() - 1).setSize(5 * Integer.parseInt(userDataA.substring(2)) + 30, 5 * Integer.parseInt(userDataA.substring(2)) + 30);
                                                break;
                                            default:
                                                dmg = 0;
                                                break;
                                        }
                                        // Example: a charge of 300 hit by subtype 'b' at level 2
                                        // (200 × 1.5 = 300) reaches 0, which counts as depleted,
                                        // so barrierBreakSound.play() is called and the charge is set to
                                        // −600.
                                        shieldCharges.set(Integer.parseInt(userDataB.substring(2)), shieldCharges.get(Integer.parseInt(userDataB.substring(2))) - dmg);
                                        if (shieldCharges.get(Integer.parseInt(userDataB.substring(2))) <= 0) {
                                            // whether sound is on
                                            if (soundOn) {
                                                barrierBreakSound.play();
                                            }
                                            // Every depletion ends at the same −600, whatever the
                                            // overshoot, so later code sees one fixed value
                                            // instead of the exact remainder.
                                            shieldCharges.set(Integer.parseInt(userDataB.substring(2)), -10 * 60F);
                                        }
                                        explosionSprites.get(explosionSprites.size() - 1).setPosition(contact.getFixtureA().getBody().getWorldCenter().x * 30 - explosionSprites.get(explosionSprites.size() - 1).getWidth() / 2, contact.getFixtureA().getBody().getWorldCenter().y * 30 - explosionSprites.get(explosionSprites.size() - 1).getHeight() / 2);
                                        explosionSprites.get(explosionSprites.size() - 1).setRegion(0, 0, 1f / 4f, 1f / 4f);

                                        explosionTimers.add(0f);
                                        explosionFrames.add(0);
                                        explosionFrameCounts.add(16);
                                        explosionBodies.add(contact.getFixtureB().getBody());
                                        // The position entry comes from the 'e' body's getLocalPoint() method
                                        // applied to the 'd' body's getWorldCenter() value.
                                        explosionOffsets.add(new com.badlogic.gdx.math.Vector2(contact.getFixtureB().getBody().getLocalPoint(contact.getFixtureA().getBody().getWorldCenter())));
                                        expiredProjectiles.add(contact.getFixtureA().getBody());
                                    }
                                    break;
                                }
                                case 'g': {
                                    float dmg;
                                    switch (userDataA.charAt(1)) {
                                        case 'a':
                                            dmg = contact.getFixtureA().getBody().getLinearVelocity().len() * contact.getFixtureA().getBody().getMass() * 15.0F;
                                            if (soundOn) {
                                                hitSoundA.play(Math.min(dmg / 400.0f, 0.2f));
                                            }
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(dmg / 6F + 20.0f, dmg / 6F + 20.0f);
                                            // For the single-target subtypes, the touched 'g'
                                            // fixture is put into fixtureBuffer by hand, so the
                                            // loop below treats direct hits and area hits the same
                                            // way.
                                            fixtureBuffer.add(contact.getFixtureB());
                                            break;
                                        case 'b':
                                            if (soundOn) {
                                                hitSoundE.play(0.35f);
                                            }
                                            dmg = 200.0f * weaponStats[3][Integer.parseInt(userDataA.substring(2)) - 1];
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(5 * Integer.parseInt(userDataA.substring(2)) + 30, 5 * Integer.parseInt(userDataA.substring(2)) + 30);
                                            fixtureBuffer.add(contact.getFixtureB());
                                            break;
                                        case 'c':
                                            if (soundOn) {
                                                hitSoundE.play(0.7f);
                                            }
                                            dmg = 450.0f * weaponStats[3][Integer.parseInt(userDataA.substring(2)) - 1];
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(20 * Integer.parseInt(userDataA.substring(2)) + 80, 10 * Integer.parseInt(userDataA.substring(2)) + 80);
                                            // The area subtype collects every fixture within 4
                                            // units of the 'd' body, so blocks other than the
                                            // touched one can be charged as well.
                                            world.QueryAABB(fixtureQuery, contact.getFixtureA().getBody().getWorldCenter().x - 4, contact.getFixtureA().getBody().getWorldCenter().y - 4, contact.getFixtureA().getBody().getWorldCenter().x + 4, contact.getFixtureA().getBody().getWorldCenter().y + 4);
                                            break;
                                        default:
                                            dmg = 0;
                                            break;
                                    }
                                    // Every buffered fixture whose body equals an entry in
                                    // targetBodies costs that entry dmg; a body listed twice in
                                    // targetBodies is charged twice. Example: a level-2 area hit
                                    // (450 × 1.5 = 675) on a block at 700 leaves it at 25.
                                    for (int bufferIndex = 0; bufferIndex < fixtureBuffer.size(); bufferIndex++) {
                                        for (int blockIndex = 0; blockIndex < targetBodies.size(); blockIndex++) {
                                            if (fixtureBuffer.get(bufferIndex).getBody().equals(targetBodies.get(blockIndex))) {
                                                targetHealth.set(blockIndex, targetHealth.get(blockIndex) - dmg);
                                            }
                                        }
                                    }
                                    fixtureBuffer.clear();
                                    explosionSprites.get(explosionSprites.size() - 1).setPosition(contact.getFixtureA().getBody().getWorldCenter().x * 30 - explosionSprites.get(explosionSprites.size() - 1).getWidth() / 2, contact.getFixtureA().getBody().getWorldCenter().y * 30 - explosionSprites.get(explosionSprites.size() - 1).getHeight() / 2);
                                    explosionSprites.get(explosionSprites.size() - 1).setRegion(0, 0, 1f / 4f, 1f / 4f);

                                    explosionTimers.add(0f);
                                    explosionFrames.add(0);
                                    explosionFrameCounts.add(16);
                                    explosionBodies.add(contact.getFixtureB().getBody());
                                    explosionOffsets.add(new com.badlogic.gdx.math.Vector2(contact.getFixtureB().getBody().getLocalPoint(contact.getFixtureA().getBody().getWorldCenter())));
                                    expiredProjectiles.add(contact.getFixtureA().getBody());
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        // The same rules as 'd' against 'e', with the 'e' body as fixture getFixtureA().
                        // Only a 'd' partner counts, the 'd' body must not already be in expiredProjectiles,
                        // and the charge index comes from userDataA.
                        case 'e': {
                            for (int index = 0; index < expiredProjectiles.size(); index++) {
                                if (contact.getFixtureB().getBody() == expiredProjectiles.get(index)) {
                                    return;
                                }
                            }
                            if (userDataB.charAt(0) == 'd' && shieldCharges.get(Integer.parseInt(userDataA.substring(2))) > 0.0F) {
                                float dmg;
                                switch (userDataB.charAt(1)) {
                                    case 'a':
                                        if (soundOn) {
                                            hitSoundC.play(0.5f);
                                        }
                                        // Example: 5 and 2 give 5 × 2 × 15 = 150 damage and an
                                        // effect 45 wide.
                                        dmg = contact.getFixtureB().getBody().getLinearVelocity().len() * contact.getFixtureB().getBody().getMass() * 15.0F;

                                        explosionSprites.add(new Sprite(smokeTexture));
                                        explosionSprites.get(explosionSprites.size() - 1).setSize(dmg / 6F + 20.0f, dmg / 6F + 20.0f);
                                        break;
                                    case 'b':
                                        if (soundOn) {
                                            hitSoundE.play(0.35f);
                                        }
                                        dmg = 200.0f * weaponStats[3][Integer.parseInt(userDataB.substring(2)) - 1];
                                        explosionSprites.add(new Sprite(smokeTexture));
                                        explosionSprites.get(explosionSprites.size() - 1).setSize(5 * Integer.parseInt(userDataB.substring(2)) + 30, 5 * Integer.parseInt(userDataB.substring(2)) + 30);
                                        break;
                                    case 'c':
                                        if (soundOn) {
                                            hitSoundE.play(0.7f);
                                        }
                                        // Level 3 gives 450 × 2.25 = 1012.5, which depletes in one
                                        // hit any charge at or below that amount.
                                        dmg = 450.0f * weaponStats[3][Integer.parseInt(userDataB.substring(2)) - 1];
                                        explosionSprites.add(new Sprite(smokeTexture));
                                        explosionSprites.get(explosionSprites.size() - 1).setSize(20 * Integer.parseInt(userDataB.substring(2)) + 80, 20 * Integer.parseInt(userDataB.substring(2)) + 80);
                                        break;
                                    case 'd':
                                        if (soundOn) {
                                            hitSoundE.play(0.2f);
                                        }
                                        dmg = 50.0f * weaponStats[3][Integer.parseInt(userDataB.substring(2)) - 1];
                                        explosionSprites.add(new Sprite(smokeTexture));
                                        explosionSprites.get(explosionSprites.size() - 1).setSize(5 * Integer.parseInt(userDataB.substring(2)) + 30, 5 * Integer.parseInt(userDataB.substring(2)) + 30);
                                        break;
                                    default:
                                        dmg = 0;
                                        break;
                                }
                                shieldCharges.set(Integer.parseInt(userDataA.substring(2)), shieldCharges.get(Integer.parseInt(userDataA.substring(2))) - dmg);
                                if (shieldCharges.get(Integer.parseInt(userDataA.substring(2))) <= 0) {
                                    // whether sound is on
                                    if (soundOn) {
                                        barrierBreakSound.play();
                                    }
                                    shieldCharges.set(Integer.parseInt(userDataA.substring(2)), -10 * 60F);
                                }
                                explosionSprites.get(explosionSprites.size() - 1).setPosition(contact.getFixtureB().getBody().getWorldCenter().x * 30 - explosionSprites.get(explosionSprites.size() - 1).getWidth() / 2, contact.getFixtureB().getBody().getWorldCenter().y * 30 - explosionSprites.get(explosionSprites.size() - 1).getHeight() / 2);
                                explosionSprites.get(explosionSprites.size() - 1).setRegion(0, 0, 1f / 4f, 1f / 4f);
                                explosionTimers.add(0f);
                                explosionFrames.add(0);
                                explosionFrameCounts.add(16);
                                explosionBodies.add(contact.getFixtureA().getBody());
                                // The position entry comes from the 'e' body's getLocalPoint() method applied
                                // to the 'd' body's getWorldCenter() value.
                                explosionOffsets.add(new com.badlogic.gdx.math.Vector2(contact.getFixtureA().getBody().getLocalPoint(contact.getFixtureB().getBody().getWorldCenter())));
                                expiredProjectiles.add(contact.getFixtureB().getBody());
                            }
                            break;
                        }
                        case 'f': {
                            // The 'f' body is fixture getFixtureA() here; the first identity match in
                            // pickupBodies is flagged.
                            for (int index = 0; index < pickupBodies.size(); index++) {
                                if (pickupBodies.get(index) == contact.getFixtureA().getBody()) {
                                    pickupCollected.set(index, true);
                                    break;
                                }
                            }
                            break;
                        }
                        // The same block damage as 'd' against 'g', with the 'g' body as fixture
                        // getFixtureA() and the subtype and level read from userDataB.
                        case 'g': {
                            float dmg;
                            switch (userDataB.charAt(1)) {
                                case 'a': {
                                    // Example: 6 and 2 give 6 × 2 × 15 = 180 damage, so
                                    // hitSoundA gets min(0.45, 0.2) = 0.2.
                                    dmg = contact.getFixtureB().getBody().getLinearVelocity().len() * contact.getFixtureB().getBody().getMass() * 15.0F;
                                    if (soundOn) {
                                        hitSoundA.play(Math.min(dmg / 400.0f, 0.2f));
                                    }
                                    explosionSprites.add(new Sprite(smokeTexture));
                                    explosionSprites.get(explosionSprites.size() - 1).setSize(dmg / 6F + 20.0f, dmg / 6F + 20.0f);
                                    fixtureBuffer.add(contact.getFixtureA());
                                    break;
                                }
                                case 'b': {
                                    // Level 5 reads 1.5^4 = 5.0625, so the damage is 1012.5 and
                                    // the sprite is 5 × 5 + 30 = 55 wide.
                                    dmg = 200.0f * weaponStats[3][Integer.parseInt(userDataB.substring(2)) - 1];
                                    explosionSprites.add(new Sprite(smokeTexture));
                                    explosionSprites.get(explosionSprites.size() - 1).setSize(5 * Integer.parseInt(userDataB.substring(2)) + 30, 5 * Integer.parseInt(userDataB.substring(2)) + 30);
                                    fixtureBuffer.add(contact.getFixtureA());
                                    break;
                                }
                                case 'c': {
                                    // Level 1 gives 450 damage and a sprite 100 wide and 90 high.
                                    dmg = 450.0f * weaponStats[3][Integer.parseInt(userDataB.substring(2)) - 1];
                                    explosionSprites.add(new Sprite(smokeTexture));
                                    explosionSprites.get(explosionSprites.size() - 1).setSize(20 * Integer.parseInt(userDataB.substring(2)) + 80, 10 * Integer.parseInt(userDataB.substring(2)) + 80);
                                    world.QueryAABB(fixtureQuery, contact.getFixtureB().getBody().getWorldCenter().x - 4, contact.getFixtureB().getBody().getWorldCenter().y - 4, contact.getFixtureB().getBody().getWorldCenter().x + 4, contact.getFixtureB().getBody().getWorldCenter().y + 4);
                                    break;
                                }
                                default:
                                    dmg = 0;
                                    break;
                            }
                            // Charges each block found in fixtureBuffer, then clears the buffer so
                            // the next user starts empty.
                            for (int bufferIndex = 0; bufferIndex < fixtureBuffer.size(); bufferIndex++) {
                                for (int blockIndex = 0; blockIndex < targetBodies.size(); blockIndex++) {
                                    if (fixtureBuffer.get(bufferIndex).getBody().equals(targetBodies.get(blockIndex))) {
                                        targetHealth.set(blockIndex, targetHealth.get(blockIndex) - dmg);
                                    }
                                }
                            }
                            fixtureBuffer.clear();
                            explosionSprites.get(explosionSprites.size() - 1).setPosition(contact.getFixtureB().getBody().getWorldCenter().x * 30 - explosionSprites.get(explosionSprites.size() - 1).getWidth() / 2, contact.getFixtureB().getBody().getWorldCenter().y * 30 - explosionSprites.get(explosionSprites.size() - 1).getHeight() / 2);
                            explosionSprites.get(explosionSprites.size() - 1).setRegion(0, 0, 1f / 4f, 1f / 4f);

                            explosionTimers.add(0f);
                            explosionFrames.add(0);
                            explosionFrameCounts.add(16);
                            explosionBodies.add(contact.getFixtureA().getBody());
                            explosionOffsets.add(new com.badlogic.gdx.math.Vector2(contact.getFixtureA().getBody().getLocalPoint(contact.getFixtureB().getBody().getWorldCenter())));
                            expiredProjectiles.add(contact.getFixtureB().getBody());
                            break;
                        }
                        default:
                            break;
                    }
                }
            }

            // The callback that receives the impulse does nothing.
            @Override
            public void postSolve(Contact contact, com.badlogic.gdx.physics.box2d.ContactImpulse impulse) {
            }

            // The pre-solve callback acts only on 'd' and 'e' pairs, in either order. When the 'e'
            // body's charge is zero or less, it calls contact.setEnabled(false) and flags the 'd' body in
            // projectileFlags. When the charge is positive, it still calls contact.setEnabled(false) for a 'd'
            // body flagged earlier. All other pairs return without effect.
            @Override
            public void preSolve(Contact contact, com.badlogic.gdx.physics.box2d.Manifold oldManifold) {
                String userDataA = String.valueOf(contact.getFixtureA().getBody().getUserData());
                String userDataB = String.valueOf(contact.getFixtureB().getBody().getUserData());
                if (userDataA.charAt(0) == 'd' && userDataB.charAt(0) == 'e') {
                    // For a depleted 'e' body, the flag is stored at the first index where projectiles
                    // holds this 'd' body; a body that is not in projectiles is not flagged.
                    if (shieldCharges.get(Integer.parseInt(userDataB.substring(2))) <= 0) {
                        contact.setEnabled(false);
                        for (int index = 0; index < projectiles.size(); index++) {
                            if (projectiles.get(index) == contact.getFixtureA().getBody()) {
                                projectileFlags.set(index, true);
                                return;
                            }
                        }
                        return;
                    }
                    for (int index = 0; index < projectiles.size(); index++) {
                        if (projectiles.get(index) == contact.getFixtureA().getBody() && projectileFlags.get(index)) {
                            // whatever passed through a worn-out 'e' object keeps passing through
                            contact.setEnabled(false);
                            return;
                        }
                    }
                    // A positive charge with an unflagged 'd' body leaves the contact untouched.
                    return;
                }
                // The same rules with the 'e' body as fixture getFixtureA() and the 'd' body as fixture getFixtureB().
                if (userDataB.charAt(0) == 'd' && userDataA.charAt(0) == 'e') {
                    if (shieldCharges.get(Integer.parseInt(userDataA.substring(2))) <= 0) {
                        contact.setEnabled(false);
                        for (int index = 0; index < projectiles.size(); index++) {
                            if (projectiles.get(index) == contact.getFixtureB().getBody()) {
                                projectileFlags.set(index, true);
                                return;
                            }
                        }
                        return;
                    }
                    for (int index = 0; index < projectiles.size(); index++) {
                        if (projectiles.get(index) == contact.getFixtureB().getBody() && projectileFlags.get(index)) {
                            contact.setEnabled(false);
                            return;
                        }
                    }
                }
            }

            // The remaining callback does nothing.
            @Override
            public void endContact(Contact contact) {
            }
        };
    }

    /**
     * Starts level {@code level} for save slot {@code profileSuffix}: creates again everything
     * reset() releases, reads the menu's settings, credits and ship design, and builds the
     * level's bodies. GameApplication calls it for every start and restart of this object.
     */
    public void begin(int level, char profileSuffix) {
        this.level = level;
        this.profileSuffix = profileSuffix;
        deltaTime = 1.0F / refreshRate;
        soundOn = preferences.getBoolean("$y#2");
        flipped = preferences.getBoolean("b1#0");
        // Read as the menu reads them: layer C over layer D. A value the cipher did not make comes
        // back unchanged, and the parse throws here.
        credits = Integer.parseInt(decipherD(convertTertiary(preferences.getString("%l;o|" + profileSuffix))));
        creditsText = "CREDIT: " + String.valueOf(credits);
        demoMode = level < 0;
        destroyAllMode = level == 20 || level == 30 || level == 40 || level == 50;
        scriptedMode = level > 0 && level < 6 || destroyAllMode;
        targetingStations = level == 2 || level == 3;
        canSelect = targetingStations;
        // Levels 1 and 2 never point at buttons[5]; levels 3 and 4 do.
        hasSecondaryHud = level > 2;
        // The base AI rate 1.3 stays for the tutorials and the demo; the level < 70 test that
        // picks 2.5 or 4 only means something for the campaign levels.
        assistEnabled = level > 10;
        minimapVisible = true;
        // With 1 an enemy engages within 50 units and closes in within 150.
        engageRange = 1.0F;
        // The demo ring at 144/156 map units (.8 spawns) lies 6 units from the centre on each
        // axis: 6 * mapScale must clear the 540 half height of the view while 6 * mapScale / 30
        // stays inside the 90 by 65 target box, so 90 < mapScale < 325; 100 is the plainest.
        mapScale = 100.0F;
        // A restart runs on the same object, so what the last run left is cleared.
        finished = false;
        defeated = false;
        victorious = false;
        paused = false;
        menuVisible = false;
        autoFireReady = false;
        guidedMissileActive = false;
        controlHeld = false;
        resultTimer = 0.0F;
        demoTimer = 0.0F;
        aimTimer = 0.0F;
        selectedTarget = 0;
        statusText = null;
        tutorialSteps.add(false);
        tutorialSteps.add(false);
        if (level > 0 && level < 6) {
            hudLabel = new String[]{"COLLECT ALL THE ITEMS", "SELECT A TARGET AND DESTROY ALL TARGETS", "DESTROY THE TARGETS WITH MISSILES",
                    "SHOOT THE MISSILES DOWN WITHOUT LOSING A PART", "DESTROY BOTH ENEMY SHIPS"}[level - 1];
        }

        world = new World(new Vector2(0.0F, 0.0F), true);
        world.setContactListener(contactListener);
        Gdx.input.setInputProcessor(this);
        spriteBatch = new com.badlogic.gdx.graphics.g2d.SpriteBatch();
        bufferBatch = new com.badlogic.gdx.graphics.g2d.SpriteBatch();
        iconBatch = new com.badlogic.gdx.graphics.g2d.SpriteBatch();
        asteroidBatch = new PolygonSpriteBatch();
        frameBuffer = new com.badlogic.gdx.graphics.glutils.FrameBuffer(Pixmap.Format.RGBA8888, screenWidth, 1080, false);
        hullAtlas = new TextureAtlas(Gdx.files.internal("mshipparts.atlas"));
        atlas = new TextureAtlas(Gdx.files.internal("buttons.atlas"));
        hudAtlas = new TextureAtlas(Gdx.files.internal("buttons.atlas"));
        font = new com.badlogic.gdx.graphics.g2d.BitmapFont(Gdx.files.internal("menufont.fnt"));
        textLayout = new com.badlogic.gdx.graphics.g2d.GlyphLayout();
        smokeTexture = new Texture("battle/smoke.png");
        flashTexture = new Texture("battle/flash.png");
        explosionTexture = new Texture("battle/explosion.png");
        redTexture = new Texture("battle/reddeck.png");
        greenTexture = new Texture("battle/greendeck.png");
        backdropTexture = new Texture("pozadie.png");
        backdropTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        asteroidRegion = new TextureRegion(new Texture("battle/asteroid.png"));
        if (soundOn) {
            engineMusic = Gdx.audio.newMusic(Gdx.files.internal("sounds/engine.ogg"));
            shotSound = Gdx.audio.newSound(Gdx.files.internal("sounds/shot.ogg"));
            turretShotSound = Gdx.audio.newSound(Gdx.files.internal("sounds/turretshot.ogg"));
            missileSound = Gdx.audio.newSound(Gdx.files.internal("sounds/missile.ogg"));
            explosionSound1 = Gdx.audio.newSound(Gdx.files.internal("sounds/explosion1.ogg"));
            explosionSound2 = Gdx.audio.newSound(Gdx.files.internal("sounds/explosion2.ogg"));
            explosionSound3 = Gdx.audio.newSound(Gdx.files.internal("sounds/explosion3.ogg"));
            hitSoundA = Gdx.audio.newSound(Gdx.files.internal("sounds/hit1.ogg"));
            hitSoundB = Gdx.audio.newSound(Gdx.files.internal("sounds/hit2.ogg"));
            hitSoundC = Gdx.audio.newSound(Gdx.files.internal("sounds/hit3.ogg"));
            hitSoundD = Gdx.audio.newSound(Gdx.files.internal("sounds/hit4.ogg"));
            hitSoundE = Gdx.audio.newSound(Gdx.files.internal("sounds/hit5.ogg"));
            pickupSound = Gdx.audio.newSound(Gdx.files.internal("sounds/pickup.ogg"));
            rearmSound = Gdx.audio.newSound(Gdx.files.internal("sounds/rearm.ogg"));
            repairSound = Gdx.audio.newSound(Gdx.files.internal("sounds/repair.ogg"));
            laserSound = Gdx.audio.newSound(Gdx.files.internal("sounds/laser.ogg"));
            barrierBreakSound = Gdx.audio.newSound(Gdx.files.internal("sounds/shieldbreak.ogg"));
        }

        backdropSprite = new Sprite(backdropTexture);
        backdropSprite.setSize(screenWidth, 1080.0F);
        String[] buttonRegions = {"menupanel", "quit", "resume", "pad", "menu", "fire", "nexttarget", "pause", "restart"};
        for (int index = 0; index < 9; index++) {
            buttons[index] = new Sprite(hudAtlas.findRegion(buttonRegions[index]));
        }
        minimapSprite = new Sprite(hudAtlas.findRegion("minimap"));
        minimapPlayer = new Sprite(hudAtlas.findRegion("mapplayer"));
        minimapEnemyEdge = new Sprite(hudAtlas.findRegion("mapenemyedge"));
        minimapEnemy = new Sprite(hudAtlas.findRegion("mapenemy"));
        minimapPickup = new Sprite(hudAtlas.findRegion("mappickup"));
        minimapAlly = new Sprite(hudAtlas.findRegion("mapally"));
        hintPointer = new Sprite(hudAtlas.findRegion("ruka"));
        allyArrow = new Sprite(hudAtlas.findRegion("allyarrow"));
        enemyArrow = new Sprite(hudAtlas.findRegion("enemyarrow"));
        pickupArrow = new Sprite(hudAtlas.findRegion("pickuparrow"));
        playerBulletSprite = new Sprite(hudAtlas.findRegion("playerbullet"));
        enemyBulletSprite = new Sprite(hudAtlas.findRegion("enemybullet"));
        targetMarker = new Sprite(hudAtlas.findRegion("marker"));
        shieldSprite = new Sprite(hudAtlas.findRegion("shieldbubble"));
        gunBarrelSprite = new Sprite(hudAtlas.findRegion("barrel"));
        // The beam is stretched from its muzzle end, so it turns about that end.
        laserSprite = new Sprite(hudAtlas.findRegion("laserbeam"));
        laserSprite.setOrigin(0.0F, 4.0F);
        // The hit blast reads 4x4 cells of a whole texture; reset() frees six textures, the
        // smoke/hit sheet among them, so the blast shares it.
        blastSprite = new Sprite(smokeTexture);
        missileSprite = new Sprite(atlas.findRegion("m1"));
        homingSprite = new Sprite(atlas.findRegion("hm1"));
        rocketSprite = new Sprite(atlas.findRegion("r1"));
        flameSheet = hudAtlas.findRegion("flame");
        flameSprite = new Sprite(flameSheet, 0, 0, 64, 64);
        // Hull sprites sit on the body origin; the green deck is the buffer plus 60, so it starts
        // one unit (30) lower left; buildShip sets the player's deck point.
        bowPoint = new Vector2(0.0F, 0.0F);
        midPoint = new Vector2(-1.0F, -1.0F);
        sternPoint = new Vector2();
        cameraOffset = new Vector2(0.0F, 0.0F);

        // Shots and missiles are sized from their sprites (pixels / 30, halved); a pickup icon is
        // 60 across. Rockets hit only category 256, the enemy missiles; pickups only the player.
        asteroidShape = new PolygonShape();
        bulletFixtureDef.shape = new CircleShape();
        bulletFixtureDef.shape.setRadius(0.2F);
        turretShotFixtureDef.shape = new CircleShape();
        turretShotFixtureDef.shape.setRadius(0.2F);
        missileShape = new PolygonShape();
        missileShape.setAsBox(0.665F, 0.32F);
        missileFixtureDef.shape = missileShape;
        heavyMissileShape = new PolygonShape();
        heavyMissileShape.setAsBox(1.335F, 0.665F);
        heavyMissileFixtureDef.shape = heavyMissileShape;
        rocketShape = new PolygonShape();
        rocketShape.setAsBox(0.665F, 0.18F);
        rocketFixtureDef.shape = rocketShape;
        rocketFixtureDef.filter.categoryBits = 512;
        rocketFixtureDef.filter.maskBits = 256;
        pickupFixtureDef.shape = new CircleShape();
        pickupFixtureDef.shape.setRadius(1.0F);
        pickupFixtureDef.filter.categoryBits = 1024;
        pickupFixtureDef.filter.maskBits = 2;
        targetSprites = new ArrayList<>();
        targetBodies = new ArrayList<>();
        targetHealth = new ArrayList<>();
        targetShownHealth = new ArrayList<>();
        targetMaxHealth = new ArrayList<>();
        targetStatic = new ArrayList<>();
        targetPatrolRanges = new ArrayList<>();
        targetFrameBuffers = new ArrayList<>();

        // Ship 0, the player, at the map centre: the saved design in order of its records' order
        // field (chars 9-10), which the frame uses as module, fixture and slot index.
        String design = decipherD(preferences.getString("a%8b" + profileSuffix));
        String sorted = "";
        for (int order = 0; order < design.length() / 11; order++) {
            for (int record = 0; record < design.length() / 11; record++) {
                if (Integer.parseInt(design.substring(record * 11 + 9, record * 11 + 11)) == order) {
                    sorted = sorted + design.substring(record * 11, record * 11 + 11);
                }
            }
        }
        Vector2 start = new Vector2(150.0F * mapScale / 30.0F, 150.0F * mapScale / 30.0F);
        buildShip(sorted, start, 1.0F, 0.0F, 'a', "", 0, 0.0F);
        // The frame's formations (.8 demo spawns): level -25 has its own designs, every other
        // level the ordinary ones, each at its own point of the ring round the centre.
        String[] designs;
        String[] commands;
        float[] paths;
        if (level != -25) {
            designs = new String[]{"00020102200010013022010104130220202022302203", "020013022000204130220100020102202020223022030402b202204",
                    "000113022000003130220102020202202020031022030204310220404022302205", "00011402200000314022010202020220202002402203020424022040402b402205"};
            commands = new String[]{"01AA01AD01BB01BC02AA02AC02BB02BD03CE", "00AA01AA00BB01BB00AD00BC01AC01BD03CE",
                    "00AA01AA00BB01BB00AD00BC01AC01BD03CE04CE05CE", "00AA01AA00BB01BB00AD00BC01AC01BD03CE04CE"};
            paths = new float[]{3.0F, 3.0F, 3.0F, 4.0F};
        } else {
            designs = new String[]{"020015022000204150220102020202202000133022030003330220404012502205040325022060602b502207",
                    "0001160220002001602201000316022020204160220302020202204040164044050802b502206",
                    "020016022000401160220102061602202040516022030002720440404030302205060235022060604350220708032502208",
                    "020044044000208440440100040504402040464044030804b4022040806b402205"};
            commands = new String[]{"00AA01AA00BB01BB00AD00BC01AC01BD03CE04CE05CE06CE", "00AA00BB00AD00BC01AA01BB01AD01BC02AA02BB02AC02BD03AA03BB03AC03BD05CE",
                    "00AA00BB00AD00BC01AA01BB01AD01BC02AA02BB02AC02BD03AA03BB03AC03BD06CE07CE08CE", "00AA01AA00BB01BB00AD00BC01AC01BD03CE"};
            paths = new float[]{0.0F, 0.0F, 3.0F, 6.0F};
        }
        float[] ringX = {156.0F, 156.0F, 144.0F, 144.0F};
        float[] ringY = {156.0F, 144.0F, 144.0F, 156.0F};
        float[] ringAngles = {225.0F, 135.0F, 45.0F, -45.0F};
        // Free play: ship 1 is the station the player docks at (density above 5), on the player's
        // side and at the start, so the player starts docked; its design is formation 0.
        if (!scriptedMode && !demoMode) {
            buildShip(designs[0], start, 6.0F, 0.0F, 'a', commands[0], 0, paths[0]);
        }
        // The code gives no enemy count. Levels 4 and 5 hold opponents 1 and 1-2: level 4's win
        // needs every launcher emptied and its hint a missile in flight, so its one opponent is
        // formation 2, the only ordinary one with launchers; level 5 takes formations 0 and 1.
        // Every other level (demo, free play, destroy-all) takes the whole ring, formations 0-3,
        // which the destroy-all, docking and level-5 checks can finish. The code gives no loot
        // either, though the destroy-all win waits for every pickup to be collected: pickups pay
        // only in free play and destroy-all, and a wreck's loot drops as a rocket refill (100000),
        // a missile refill (20000), a repair kit (5000) and gems, so an enemy there carries one
        // of each supply and gems of 10 a level; the demo (as in .8) and the tutorials carry none.
        if (level >= 4 || level < 0) {
            for (int n = level == 4 ? 2 : 0; n < (level == 4 ? 3 : level == 5 ? 2 : 4); n++) {
                buildShip(designs[n], new Vector2(ringX[n] * mapScale / 30.0F, ringY[n] * mapScale / 30.0F), 1.0F,
                        (float) Math.toRadians(ringAngles[n]), 'b', commands[n], level > 5 ? 125000 + level * 10 : 0, paths[n]);
            }
        }
        // Levels 2 and 3: three targets 40 units ahead of the player's centre, 15 apart; the first
        // is static, the others patrol 10 units either side (right bound in x, left bound in y, in
        // sprite units).
        Vector2 centre = new Vector2(shipBodies.get(0).getWorldCenter());
        if (targetingStations) {
            for (int n = 0; n < 3; n++) {
                addCircleBody(new Vector2(centre.x + 40.0F, centre.y + (n - 1) * 15.0F), 1.0F, n == 0,
                        new Vector2((centre.x + 50.0F) * 30.0F, (centre.x + 30.0F) * 30.0F));
                targetBodies.get(n).setLinearVelocity(n == 0 ? 0.0F : n == 1 ? 3.0F : -3.0F, 0.0F);
            }
        }
        // Level 1: three pickups, the first straight ahead, the other two to the left of it, so
        // that two remain when the turning hint starts (.8 level 1).
        if (level == 1) {
            for (int n = 0; n < 3; n++) {
                pickupBodies.add(world.createBody(bodyDef));
                pickupBodies.get(n).setTransform(centre.x + 20.0F, centre.y + n * 20.0F, 0.0F);
                pickupBodies.get(n).createFixture(pickupFixtureDef);
                pickupBodies.get(n).setUserData("f10");
                pickupSprites.add(new Sprite(atlas.findRegion("gold")));
                pickupSprites.get(n).setSize(60.0F, 60.0F);
                pickupSprites.get(n).setPosition(centre.x * 30.0F + 570.0F, (centre.y + n * 20.0F) * 30.0F - 30.0F);
                pickupCollected.add(false);
            }
        }
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    /*
     * Builds circular Box2D bodies, each with its own 128x128 sprite drawn offscreen. The bodies are
     * tracked in parallel lists, where one index names the same body in every list. addCircleBody
     * appends to all of these lists in one step, so they always stay the same length. countCrossings
     * tests a point against a polygon, and decipher passes text through the asset reader with a
     * fallback.
     */

    // Even-odd ray casting: returns 1 if (x, y) lies inside the polygon given as x,y pairs, else 0.
    private int countCrossings(int count, float[] vertices, float x, float y) {
        // Starting j at the last vertex makes the first pass test the closing edge; with count 0
        // the loop never runs and 0 is returned.
        int j = count - 1;

        int inside = 0;

        for(int i = 0; i < count; j = i++) {
            // Only edges whose ends lie strictly on opposite sides of y pass, so the divisor
            // below is never zero. Example: square (0,0),(2,0),(2,2),(0,2) with point (1,1): the
            // edges at x 2 and x 0 qualify, and only 1 < 2 toggles, giving 1.
            if ((vertices[i * 2 + 1] > y) != (vertices[j * 2 + 1] > y)) {
                float atX = (vertices[j * 2] - vertices[i * 2]) * (y - vertices[i * 2 + 1]) / (vertices[j * 2 + 1] - vertices[i * 2 + 1]) + vertices[i * 2];
                if (x < atX) {
                    inside = inside == 0 ? 1 : 0;
                }
            }
        }

        return inside;
    }

    // Returns the input unchanged when decoding fails.
    private String decipher(String text) {
        String deciphered = text;
        try {
            // Failures are only printed, so callers cannot tell a decoded result from the
            // untouched input.
            deciphered = quaternaryData.encrypt(text);

        } catch (CipherException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (CipherStateException e) {
            e.printStackTrace();
        }

        return deciphered;
    }

    // Renders the "target" region into a new 128x128 frame buffer for the body's sprite,
    // then creates the body with a circle fixture.
    private void addCircleBody(Vector2 position, float scale, boolean enemy, Vector2 offset) {
        CircleShape shape = new CircleShape();
        shape.setRadius(1f * scale);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.filter.categoryBits = 4;
        fixtureDef.filter.maskBits = 9;

        targetFrameBuffers.add(new com.badlogic.gdx.graphics.glutils.FrameBuffer(Pixmap.Format.RGBA8888, 128, 128, false));
        targetFrameBuffers.get(targetFrameBuffers.size() - 1).begin();
        // 16384: colour buffer bit
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // A flipped-y 128x128 view matches the buffer size, so the region fills the whole texture.
        bufferCamera.setToOrtho(true, 128f, 128f);
        bufferBatch.begin();
        bufferBatch.setProjectionMatrix(bufferCamera.combined);
        bufferBatch.draw(
                atlas.findRegion("target"),
                0,
                0,
                128,
                128);
        bufferBatch.end();
        targetFrameBuffers.get(targetFrameBuffers.size() - 1).end();

        targetSprites.add(new Sprite(targetFrameBuffers.get(targetFrameBuffers.size() - 1).getColorBufferTexture()));
        targetSprites.get(targetSprites.size() - 1).setSize(60f * scale, 60f * scale);

        BodyDef targetDef = new BodyDef();
        // Enemy bodies are static; all others are kinematic.
        targetDef.type = enemy ? BodyDef.BodyType.StaticBody : BodyDef.BodyType.KinematicBody;
        targetPatrolRanges.add(offset);
        targetDef.position.set(position);
        targetBodies.add(world.createBody(targetDef));
        // Health, previous health and angle all start at 60*scale, so with scale 0.5 the radius is
        // 0.5 and these values start at 30.
        targetHealth.add(60f * scale);
        targetShownHealth.add(60f * scale);
        targetMaxHealth.add(60f * scale);
        targetStatic.add(enemy);
        // Tags the body with its list index, so the first body gets "g0"; the add above must
        // already have happened.
        targetBodies.get(targetBodies.size() - 1).setUserData("g" + Integer.toString(targetBodies.size() - 1));
        targetBodies.get(targetBodies.size() - 1).createFixture(fixtureDef);
    }

    /*
     * Builds one ship from a string of 11-character block records. The blocks are painted into an
     * off-screen buffer that becomes the ship's image; per-block costs, weapon groups and anchor
     * points are stored; and a physics body with one fixture per block is created in world. Every call
     * appends one entry to each per-ship list (shipLayouts, shipTeams, moduleHealth, slotPoints, shipBodies and the
     * rest), so index i in any of them means the i-th ship built. The code relies on shipBodies.size()
     * still equalling that index until the body is added near the end. Each record holds x at offsets
     * 0-1, y at 2-3, the block kind at 4, a level digit at 5, width and height digits at 7 and 8, and
     * for some kinds a two-digit value at 9-10.
     */

    /**
     * Builds ship number shipBodies.size() from data, whose length should be a multiple of 11. A
     * trailing partial record is ignored by every loop's data.length() / 11 bound. The position
     * and rotation place both the ship body and its '7' circles. The density is halved to a 5
     * threshold test and scaled by 0.7 for the fixtures. loot is stored in shipLoot. Level
     * digits must be 1 or more for every kind that indexes weaponStats, because digit 0 gives index
     * -1 and throws.
     */
    private void buildShip(String data, com.badlogic.gdx.math.Vector2 position, float density, float rotation, char team, String commands, int loot, float path) {

        // True only on the first call, because shipBodies gains an entry at the end of every call.
        if (shipBodies.size() == 0) {

            for (int a = 0; a < data.length() / 11; a = a + 1) {

                if (data.charAt(a * 11 + 4) == 'a') {

                    // Each 'a' record of the first ship gets its own 40 by 40 buffer. bufferCamera is
                    // set to that size before iconBatch begins, so the regions that follow map
                    // onto the small buffer.
                    iconFrameBuffers.add(new com.badlogic.gdx.graphics.glutils.FrameBuffer(com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888, 40, 40, false));
                    iconFrameBuffers.get(iconFrameBuffers.size() - 1).begin();
                    bufferCamera.setToOrtho(true, 40, 40);
                    iconBatch.begin();
                    iconBatch.setProjectionMatrix(bufferCamera.combined);

                    // The "aa" region fills the buffer. Six copies of the "r" + level-digit region
                    // follow in two groups of three: at y 0, 6 and 3, and at y 23, 29 and 26. The
                    // third copy in each group is moved 1.5 to the left.
                    iconBatch.draw(atlas.findRegion("aa"), 0, 0, 40, 40);
                    iconBatch.draw(atlas.findRegion("r" + data.charAt(a * 11 + 5)), 0, 0, 40, 11);
                    iconBatch.draw(atlas.findRegion("r" + data.charAt(a * 11 + 5)), 0, 6f, 40, 11);
                    iconBatch.draw(atlas.findRegion("r" + data.charAt(a * 11 + 5)), -1.5f, 3f, 40, 11);
                    iconBatch.draw(atlas.findRegion("r" + data.charAt(a * 11 + 5)), 0, 23, 40, 11);
                    iconBatch.draw(atlas.findRegion("r" + data.charAt(a * 11 + 5)), 0, 29f, 40, 11);
                    iconBatch.draw(atlas.findRegion("r" + data.charAt(a * 11 + 5)), -1.5f, 26f, 40, 11);
                    iconBatch.end();
                    // The buffer is closed before its texture is wrapped into the launcherSprites
                    // entry, so the image holds everything passed above.
                    iconFrameBuffers.get(iconFrameBuffers.size() - 1).end();

                    iconSlots.add(a);
                    launcherSprites.add(new Sprite(iconFrameBuffers.get(iconFrameBuffers.size() - 1).getColorBufferTexture()));
                }
            }


            engineVolume = 0;

            // Example: three '1' blocks and two '4' blocks give 0.3 + 0.4 = 0.7, which the cap
            // below lowers to 0.6.
            for (int a = 0; a < data.length() / 11; a = a + 1) {
                if (data.charAt(a * 11 + 4) == '1') {
                    engineVolume = engineVolume + 0.1f;
                } else {
                    if (data.charAt(a * 11 + 4) == '4') {
                        engineVolume = engineVolume + 0.2f;
                    }
                }
            }

            engineVolume = Math.min(0.6f, engineVolume);

        }

        // From here on, each per-ship list receives this ship's entry, so every later get(size() -
        // 1) refers to it.
        shipLayouts.add(data);
        aiPhases.add(0f);
        anchorPoints.add(position);
        shipTeams.add(team);

        // Example: density 6 sets the flag, and the fixtures later get 6 * 0.7 = 4.2.
        isStation.add(density > 5);
        density = density * 0.7f;
        shipLoot.add(loot);
        slotCorners.add(new ArrayList<>());
        aiStates.add(0);
        aiModes.add(0);
        steerCommands.add(0);
        lastSteerCommands.add(0);
        sinking.add(false);
        sinkTimers.add(0f);
        // Each ship starts with 3 in missileCooldowns and zeros in sinkTimers, sinkIntervals and the count
        // lists.
        missileCooldowns.add(3f);
        sinkIntervals.add(0f);
        slotPoints.add(new ArrayList<>());
        slotTypes.add(new ArrayList<>());
        fireFlags.add(new ArrayList<>());
        slotLevels.add(new ArrayList<>());
        frontEngineSlots.add(new ArrayList<>());
        rearEngineSlots.add(new ArrayList<>());
        gunSlots.add(new ArrayList<>());

        gunCooldowns.add(new ArrayList<>());
        moduleHealth.add(new ArrayList<>());
        moduleAlive.add(new ArrayList<>());
        moduleShownHealth.add(new ArrayList<>());
        moduleMaxHealth.add(new ArrayList<>());
        // Both start at 0 and are raised to the maxima in the loop below.
        shipGridWidths.add(0);
        shipGridHeights.add(0);

        for (int a = 0; a < data.length() / 11; a = a + 1) {

            // Example: a record with x "03" and width digit 2 gives 5, and y "04" with height
            // digit 2 gives 6. If these are the maxima, the buffer below is 100 by 120.
            if (Integer.parseInt(data.substring(a * 11, a * 11 + 2)) + Integer.parseInt(data.substring(a * 11 + 7, a * 11 + 8)) > shipGridWidths.get(shipGridWidths.size() - 1)) {
                shipGridWidths.set(shipGridWidths.size() - 1, Integer.parseInt(data.substring(a * 11, a * 11 + 2)) + Integer.parseInt(data.substring(a * 11 + 7, a * 11 + 8)));
            }

            if (Integer.parseInt(data.substring(a * 11 + 2, a * 11 + 4)) + Integer.parseInt(data.substring(a * 11 + 8, a * 11 + 9)) > shipGridHeights.get(shipGridHeights.size() - 1)) {
                shipGridHeights.set(shipGridHeights.size() - 1, Integer.parseInt(data.substring(a * 11 + 2, a * 11 + 4)) + Integer.parseInt(data.substring(a * 11 + 8, a * 11 + 9)));
            }
        }

        // One pixel buffer per ship, 20 pixels per grid cell. bufferCamera is matched to it before bufferBatch
        // begins.
        shipFrameBuffers.add(new com.badlogic.gdx.graphics.glutils.FrameBuffer(com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888, shipGridWidths.get(shipGridWidths.size() - 1) * 20, shipGridHeights.get(shipGridHeights.size() - 1) * 20, false));
        bufferCamera.setToOrtho(true, shipGridWidths.get(shipGridWidths.size() - 1) * 20, shipGridHeights.get(shipGridHeights.size() - 1) * 20);
        shipFrameBuffers.get(shipFrameBuffers.size() - 1).begin();

        Gdx.gl20.glViewport(0, 0, shipFrameBuffers.get(shipFrameBuffers.size() - 1).getWidth(), shipFrameBuffers.get(shipFrameBuffers.size() - 1).getHeight());
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);

        bufferBatch.begin();
        bufferBatch.setProjectionMatrix(bufferCamera.combined);
        bufferBatch.setBlendFunction(GL20.GL_ONE, GL20.GL_ZERO);

        // For a width digit of 2, one 40 by 40 hull region goes at (x*20, y*20). Any other width
        // gets two regions side by side, and a height digit of 4 adds two more at y*20 + 40. The
        // first test reads only the width digit.
        for (int b = 0; b < data.length() / 11; b = b + 1) {

            // vykresleni obranneho bloku
            if (Integer.parseInt(data.substring(b * 11 + 7, b * 11 + 8)) == 2) {
                // Type 'a' takes the "hull" regions, and any other type takes "greenhull". The
                // same split repeats for every region below.
                if (team == 'a') {
                    bufferBatch.draw(hullAtlas.findRegion("hull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                } else {
                    bufferBatch.draw(hullAtlas.findRegion("greenhull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                }
            } else {
                if (team == 'a') {
                    bufferBatch.draw(hullAtlas.findRegion("hull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                    bufferBatch.draw(hullAtlas.findRegion("hull"), (Integer.parseInt(data.substring(b * 11, b * 11 + 2)) + 2) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                } else {
                    bufferBatch.draw(hullAtlas.findRegion("greenhull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                    bufferBatch.draw(hullAtlas.findRegion("greenhull"), (Integer.parseInt(data.substring(b * 11, b * 11 + 2)) + 2) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                }
                if (Integer.parseInt(data.substring(b * 11 + 8, b * 11 + 9)) == 4) {

                    if (team == 'a') {

                        bufferBatch.draw(hullAtlas.findRegion("hull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20 + 40, 40, 40);
                        bufferBatch.draw(hullAtlas.findRegion("hull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20 + 40, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20 + 40, 40, 40);

                    } else {

                        bufferBatch.draw(hullAtlas.findRegion("greenhull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20 + 40, 40, 40);
                        bufferBatch.draw(hullAtlas.findRegion("greenhull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20 + 40, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20 + 40, 40, 40);

                    }
                }
            }
        }

        // zaoblene rohy bloku, ktere nejsou zakryte jinym blokem
        for (int b = 0; b < data.length() / 11; b = b + 1) {

            // cellX and cellY are the block origin in cells; cellWidth and cellHeight are its width and height digits.
            int cellX = Integer.parseInt(data.substring(b * 11, b * 11 + 2));
            int cellY = Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4));
            int cellWidth = Integer.parseInt(data.substring(b * 11 + 7, b * 11 + 8));
            int cellHeight = Integer.parseInt(data.substring(b * 11 + 8, b * 11 + 9));

            // The flags for block b are appended in record order, so get(b) finds them.
            slotCorners.get(slotCorners.size() - 1).add(new boolean[]{true, true, true, true});

            for (int i = 0; i < data.length() / 11; i = i + 1) {

                int otherX = Integer.parseInt(data.substring(i * 11, i * 11 + 2));
                int otherY = Integer.parseInt(data.substring(i * 11 + 2, i * 11 + 4));
                int otherWidth = Integer.parseInt(data.substring(i * 11 + 7, i * 11 + 8));
                int otherHeight = Integer.parseInt(data.substring(i * 11 + 8, i * 11 + 9));

                // Records are told apart by origin only, so two records with the same origin never
                // clear each other's corners.
                if (cellX != otherX || cellY != otherY) {

                    // The tests are inclusive, so touching is enough. Example: 2x2 blocks at (0,0)
                    // and (2,0) make the first block's corners (2,0) and (2,2) lie within
                    // [2,4]x[0,2], so flags 1 and 2 are cleared.
                    if (cellX <= otherX + otherWidth && cellX >= otherX && cellY >= otherY && cellY <= otherY + otherHeight) {
                        slotCorners.get(slotCorners.size() - 1).get(b)[0] = false;
                    }

                    if (cellX + cellWidth >= otherX && cellX + cellWidth <= otherX + otherWidth && cellY >= otherY && cellY <= otherY + otherHeight) {
                        slotCorners.get(slotCorners.size() - 1).get(b)[1] = false;
                    }

                    if (cellX + cellWidth >= otherX && cellX + cellWidth <= otherX + otherWidth && cellY + cellHeight <= otherY + otherHeight && cellY + cellHeight >= otherY) {
                        slotCorners.get(slotCorners.size() - 1).get(b)[2] = false;
                    }

                    if (cellX <= otherX + otherWidth && cellX >= otherX && cellY + cellHeight <= otherY + otherHeight && cellY + cellHeight >= otherY) {
                        slotCorners.get(slotCorners.size() - 1).get(b)[3] = false;
                    }


                }
            }

            // Only 2x2, 4x4 and 4x2 blocks get 20 by 20 corner regions. The far corners sit at +20
            // for size 2 and +60 for size 4, so a 4x2 block uses x + 60 with y + 20. A 2x4 block
            // gets none.
            for (int corner = 0; corner < 4; corner = corner + 1) {

                if (cellWidth == 2 && cellHeight == 2) {
                    if (slotCorners.get(slotCorners.size() - 1).get(b)[corner]) {
                        if (corner == 0) {
                            if (team == 'a') {
                                bufferBatch.draw(hullAtlas.findRegion("obluk0"), cellX * 20, cellY * 20, 20, 20);
                            } else {
                                bufferBatch.draw(hullAtlas.findRegion("greenobluk0"), cellX * 20, cellY * 20, 20, 20);
                            }
                        }
                        if (corner == 1) {
                            if (team == 'a') {
                                bufferBatch.draw(hullAtlas.findRegion("obluk1"), cellX * 20 + 20, cellY * 20, 20, 20);
                            } else {
                                bufferBatch.draw(hullAtlas.findRegion("greenobluk1"), cellX * 20 + 20, cellY * 20, 20, 20);
                            }
                        }
                        if (corner == 2) {
                            if (team == 'a') {
                                bufferBatch.draw(hullAtlas.findRegion("obluk2"), cellX * 20 + 20, cellY * 20 + 20, 20, 20);
                            } else {
                                bufferBatch.draw(hullAtlas.findRegion("greenobluk2"), cellX * 20 + 20, cellY * 20 + 20, 20, 20);
                            }
                        }
                        if (corner == 3) {
                            if (team == 'a') {
                                bufferBatch.draw(hullAtlas.findRegion("obluk3"), cellX * 20, cellY * 20 + 20, 20, 20);
                            } else {
                                bufferBatch.draw(hullAtlas.findRegion("greenobluk3"), cellX * 20, cellY * 20 + 20, 20, 20);
                            }
                        }
                    }
                }
                if (cellWidth == 4 && cellHeight == 4) {
                    if (slotCorners.get(slotCorners.size() - 1).get(b)[corner]) {
                        if (corner == 0) {
                            if (team == 'a') {
                                bufferBatch.draw(hullAtlas.findRegion("obluk0"), cellX * 20, cellY * 20, 20, 20);
                            } else {
                                bufferBatch.draw(hullAtlas.findRegion("greenobluk0"), cellX * 20, cellY * 20, 20, 20);
                            }
                        }
                        if (corner == 1) {
                            if (team == 'a') {
                                bufferBatch.draw(hullAtlas.findRegion("obluk1"), cellX * 20 + 60, cellY * 20, 20, 20);
                            } else {
                                bufferBatch.draw(hullAtlas.findRegion("greenobluk1"), cellX * 20 + 60, cellY * 20, 20, 20);
                            }
                        }
                        if (corner == 2) {
                            if (team == 'a') {
                                bufferBatch.draw(hullAtlas.findRegion("obluk2"), cellX * 20 + 60, cellY * 20 + 60, 20, 20);
                            } else {
                                bufferBatch.draw(hullAtlas.findRegion("greenobluk2"), cellX * 20 + 60, cellY * 20 + 60, 20, 20);
                            }
                        }
                        if (corner == 3) {
                            if (team == 'a') {
                                bufferBatch.draw(hullAtlas.findRegion("obluk3"), cellX * 20, cellY * 20 + 60, 20, 20);
                            } else {
                                bufferBatch.draw(hullAtlas.findRegion("greenobluk3"), cellX * 20, cellY * 20 + 60, 20, 20);
                            }
                        }
                    }
                }
                if (cellWidth == 4 && cellHeight == 2) {
                    if (slotCorners.get(slotCorners.size() - 1).get(b)[corner]) {
                        if (corner == 0) {
                            if (team == 'a') {
                                bufferBatch.draw(hullAtlas.findRegion("obluk0"), cellX * 20, cellY * 20, 20, 20);
                            } else {
                                bufferBatch.draw(hullAtlas.findRegion("greenobluk0"), cellX * 20, cellY * 20, 20, 20);
                            }
                        }
                        if (corner == 1) {
                            if (team == 'a') {
                                bufferBatch.draw(hullAtlas.findRegion("obluk1"), cellX * 20 + 60, cellY * 20, 20, 20);
                            } else {
                                bufferBatch.draw(hullAtlas.findRegion("greenobluk1"), cellX * 20 + 60, cellY * 20, 20, 20);
                            }
                        }
                        if (corner == 2) {
                            if (team == 'a') {
                                bufferBatch.draw(hullAtlas.findRegion("obluk2"), cellX * 20 + 60, cellY * 20 + 20, 20, 20);
                            } else {
                                bufferBatch.draw(hullAtlas.findRegion("greenobluk2"), cellX * 20 + 60, cellY * 20 + 20, 20, 20);
                            }
                        }
                        if (corner == 3) {
                            if (team == 'a') {
                                bufferBatch.draw(hullAtlas.findRegion("obluk3"), cellX * 20, cellY * 20 + 20, 20, 20);
                            } else {
                                bufferBatch.draw(hullAtlas.findRegion("greenobluk3"), cellX * 20, cellY * 20 + 20, 20, 20);
                            }

                        }
                    }
                }
            }
        }


        // pivot becomes half the ship's height in cells, computed the same way as shipGridHeights. Example: a
        // maximum y + h of 7 gives pivot = 3.5.
        float pivot = 0;

        for (int b = 0; b < data.length() / 11; b = b + 1) {
            if (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt(data.substring(b * 11 + 8, b * 11 + 9)) > pivot) {
                pivot = Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt(data.substring(b * 11 + 8, b * 11 + 9));
            }
        }

        pivot = pivot / 2;

        // leftTurn and rightTurn collect the front and rear weapon weightings, and thrust collects a per-weapon
        // sum. lever and leverShare are scratch values.
        float leftTurn = 0, rightTurn = 0, thrust = 0, lever, leverShare;

        bufferBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        for (int b = 0; b < data.length() / 11; b = b + 1) {

            // One alive flag per block, all starting true.
            moduleAlive.get(moduleAlive.size() - 1).add(true);

            // Every recognised kind appends one cost to moduleHealth, moduleMaxHealth and moduleShownHealth. A kind
            // character not listed here adds no cost, so those lists can end up shorter than the
            // block count.
            switch (data.charAt(b * 11 + 4)) {

                case 'a':

                    if (shipLayouts.size() == 1) {
                        // Cost is the level's row-3 value times 75 for kind 'a'. Other kinds use
                        // 250, 100, 150, 300, 500 or 800.
                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                    } else {
                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                    }

                    bufferBatch.draw(hullAtlas.findRegion("rdpad"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                    break;

                case 'b':

                    if (shipLayouts.size() == 1) {
                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 250f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 250f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 250f);
                    } else {
                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 250f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 250f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 250f);
                    }

                    // The region name is the two characters at offsets 4-5, for example "b2".
                    bufferBatch.draw(hullAtlas.findRegion(data.substring(b * 11 + 4, b * 11 + 6)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                    break;

                case '0':

                    if (shipLayouts.size() == 1) {
                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 100f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 100f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 100f);
                    } else {
                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 100f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 100f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 100f);
                    }

                    // Level digits 1-3 use the kind + level region at 40 by 40. Higher levels use
                    // kind + (level - 3) at 80 by 80, so level 5 reads region "02".
                    if (Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) < 4) {

                        bufferBatch.draw(hullAtlas.findRegion(data.substring(b * 11 + 4, b * 11 + 6)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);

                    } else {

                        bufferBatch.draw(hullAtlas.findRegion(data.charAt(b * 11 + 4) + String.valueOf(Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 3)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 80, 80);
                    }
                    break;

                case '1':

                    // A '1' block's centre row is y + 1. Example: y = 5 and pivot = 3.5 give 6 > 3.5,
                    // so it counts as front.
                    if (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + 1 > pivot) {

                        frontEngineSlots.get(frontEngineSlots.size() - 1).add(b);

                        // Example: (6 - 3.5) / 2 + 1 = 2.25. leftTurn then gains 2.25 * row0 * 0.1, and
                        // rightTurn loses half of that.
                        lever = (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + 1 - pivot) / 2 + 1;

                        leverShare = lever * weaponStats[0][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 0.1f;

                        leftTurn = leftTurn + leverShare;

                        leverShare = lever * weaponStats[0][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 0.05f;

                        rightTurn = rightTurn - leverShare;

                    } else if (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + 1 < pivot) {

                        // Here lever is negative. Example: y = 1 and pivot = 3.5 give (2 - 3.5) / 2 - 1
                        // = -1.75, so rightTurn falls and leftTurn rises.
                        rearEngineSlots.get(rearEngineSlots.size() - 1).add(b);

                        lever = (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + 1 - pivot) / 2 - 1;

                        leverShare = lever * weaponStats[0][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 0.1f;

                        rightTurn = rightTurn + leverShare;

                        leverShare = lever * weaponStats[0][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 0.05f;

                        leftTurn = leftTurn - leverShare;

                    }

                    // Each '1' block adds 0.15 times its level's row-1 value to thrust, wherever it
                    // sits.
                    thrust = thrust + weaponStats[1][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 0.15f;

                    if (shipLayouts.size() == 1) {

                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                    } else {

                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                    }

                    bufferBatch.draw(hullAtlas.findRegion(data.substring(b * 11 + 4, b * 11 + 6)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);

                    break;

                case '2':

                    if (shipLayouts.size() == 1) {
                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                    } else {
                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                    }

                    // The two-digit value at offsets 9-10 is kept per '2' block, with an
                    // gunCooldowns entry starting at 3.
                    gunSlots.get(gunSlots.size() - 1).add(Integer.parseInt(data.substring(b * 11 + 9, b * 11 + 11)));
                    gunCooldowns.get(gunCooldowns.size() - 1).add(3f);
                    bufferBatch.draw(hullAtlas.findRegion(data.substring(b * 11 + 4, b * 11 + 6)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                    break;

                case '4':

                    // A '4' block's centre row is y + 2, because its height digit is expected to
                    // be 4.
                    if (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + 2 > pivot) {

                        frontEngineSlots.get(frontEngineSlots.size() - 1).add(b);

                        // The cast truncates y + 2 - pivot before the division. Example: y = 6 and pivot
                        // = 3.5 give (int) 4.5 = 4, then 4 / 2 + 1 = 3.
                        lever = (int) (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + 2 - pivot) / 2f + 1;

                        // In front, leftTurn gains half of weightedLever and rightTurn loses a quarter.
                        float weightedLever = lever * weaponStats[0][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1];
                        leftTurn = leftTurn + weightedLever * 0.5f;

                        rightTurn = rightTurn - weightedLever * 0.25f;

                    } else if (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + 2 < pivot) {

                        rearEngineSlots.get(rearEngineSlots.size() - 1).add(b);
                        lever = (int) (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + 2 - pivot) / 2f - 1;

                        // weightedLever is negative here, so leftTurn grows by a quarter of its size and rightTurn shrinks
                        // by half of it.
                        float weightedLever = lever * weaponStats[0][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1];
                        leftTurn = leftTurn - weightedLever * 0.25f;

                        rightTurn = rightTurn + weightedLever * 0.5f;

                    }

                    // Each '4' block adds 0.75 times its level's row-1 value to thrust.
                    thrust = thrust + weaponStats[1][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 0.75f;

                    if (shipLayouts.size() == 1) {
                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                    } else {
                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                    }

                    bufferBatch.draw(hullAtlas.findRegion(data.substring(b * 11 + 4, b * 11 + 6)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 80, 80);
                    break;

                case '5':

                    // shipBodies.size() is the index of the ship being built, since its body is added
                    // only at the end.
                    missileAmmo.add(1);
                    missileLaunchers.add(new int[]{shipBodies.size(), Integer.parseInt(data.substring(b * 11 + 9, b * 11 + 11))});

                    if (shipLayouts.size() == 1) {
                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                    } else {
                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                    }

                    // An 80 by 40 pad region, with the "hm" + level-digit region at the same spot
                    // and size.
                    bufferBatch.draw(hullAtlas.findRegion("heavymissilepad"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 80, 40);
                    bufferBatch.draw(atlas.findRegion("hm" + data.charAt(b * 11 + 5)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 80, 40);

                    break;

                case '3':

                    missileAmmo.add(3);
                    missileLaunchers.add(new int[]{shipBodies.size(), Integer.parseInt(data.substring(b * 11 + 9, b * 11 + 11))});

                    if (shipLayouts.size() == 1) {
                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                    } else {
                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                    }

                    bufferBatch.draw(hullAtlas.findRegion("missilepad"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                    // Three 40 by 19 "m" + level-digit regions are stacked at y offsets 0, 10.5
                    // and 21.
                    bufferBatch.draw(atlas.findRegion("m" + data.charAt(b * 11 + 5)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 19f);
                    bufferBatch.draw(atlas.findRegion("m" + data.charAt(b * 11 + 5)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20 + 10.5f, 40, 19f);
                    bufferBatch.draw(atlas.findRegion("m" + data.charAt(b * 11 + 5)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20 + 21, 40, 19f);

                    break;

                case '6':

                    if (shipLayouts.size() == 1) {
                        // shipSprites stays empty for the whole first call, so every '6' block of
                        // the first ship passes this test, and autoFireSlot keeps the last index.
                        if (shipSprites.size() == 0) {
                            autoFireReady = true;
                            autoFireSlot = b;
                        }
                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 500f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 500f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 500f);
                    } else {
                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 500f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 500f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 500f);
                    }

                    // Later ships always register. The first ship registers only when frameCount
                    // is a multiple of 9 or level is below 10.
                    if (shipBodies.size() > 0 || frameCount % 9 == 0 || level < 10) {
                        laserMounts.add(new int[]{shipBodies.size(), b});
                    }

                    // These two entries are added for every '6' block, whether or not
                    // laserMounts received one.
                    laserCooldowns.add(0f);
                    laserFiring.add(false);

                    bufferBatch.draw(hullAtlas.findRegion(data.substring(b * 11 + 4, b * 11 + 6)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 80, 80);

                    break;

                case '7':

                    if (shipLayouts.size() == 1) {
                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                    } else {
                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                    }

                    // shieldSlots and shieldLevels get an entry for every '7' block. shieldCharges gets
                    // level row-3 times 1200 only under the same condition as the '6' case.
                    shieldSlots.add(new int[]{shipBodies.size(), b});
                    shieldLevels.add(Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)));
                    if (shipBodies.size() > 0 || frameCount % 9 == 0 || level < 10) {
                        shieldCharges.add(weaponStats[3][shieldLevels.get(shieldLevels.size() - 1) - 1] * 1200f);
                    }

                    bufferBatch.draw(hullAtlas.findRegion(data.substring(b * 11 + 4, b * 11 + 6)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 80, 80);

                    break;

                case '8':

                    // '8' blocks use fixed costs without weaponStats: level '1' gives 200 and a 40
                    // by 40 region, and any other digit gives 800 and 80 by 80.
                    if (data.charAt(b * 11 + 5) == '1') {

                        moduleHealth.get(moduleHealth.size() - 1).add(200f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(200f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(200f);

                        bufferBatch.draw(hullAtlas.findRegion("81"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);

                    } else {

                        moduleHealth.get(moduleHealth.size() - 1).add(800f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(800f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(800f);

                        bufferBatch.draw(hullAtlas.findRegion("81"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 80, 80);
                    }

                    break;


                case '9':

                    // sprite se kresli do vlastniho bufferu, pak se pokracuje v hlavnim
                    bufferBatch.end();

                    // The main buffer and bufferBatch are closed before the 80 by 80 buffer opens, then
                    // reopened after it, so each buffer receives only its own regions.
                    turretFrameBuffers.add(new com.badlogic.gdx.graphics.glutils.FrameBuffer(com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888, 80, 80, false));

                    shipFrameBuffers.get(shipFrameBuffers.size() - 1).end();

                    turretFrameBuffers.get(turretFrameBuffers.size() - 1).begin();
                    bufferCamera.setToOrtho(true, 80, 80);
                    iconBatch.begin();
                    iconBatch.setProjectionMatrix(bufferCamera.combined);

                    iconBatch.draw(atlas.findRegion(data.substring(b * 11 + 4, b * 11 + 6)), 0, 0, 80, 80);

                    iconBatch.end();

                    turretFrameBuffers.get(turretFrameBuffers.size() - 1).end();

                    shipFrameBuffers.get(shipFrameBuffers.size() - 1).begin();
                    // bufferCamera goes back to the ship buffer's size before bufferBatch resumes, so the
                    // remaining blocks land at the same scale as those before.
                    bufferCamera.setToOrtho(true, shipGridWidths.get(shipGridWidths.size() - 1) * 20, shipGridHeights.get(shipGridHeights.size() - 1) * 20);

                    bufferBatch.begin();
                    bufferBatch.setProjectionMatrix(bufferCamera.combined);

                    // Each '9' block's 80 by 80 image becomes a separate turretSprites entry, not
                    // part of the ship image.
                    turretSprites.add(new Sprite(turretFrameBuffers.get(turretFrameBuffers.size() - 1).getColorBufferTexture()));
                    turretSprites.get(turretSprites.size() - 1).setSize(80, 80);
                    turretSprites.get(turretSprites.size() - 1).setOriginCenter();

                    // The anchor is the block centre in cells, scaled by 20 / 30. Width and height
                    // are integer-halved. Example: x 4 with width 4 gives (4 + 2) * 20 / 30 = 4.0.
                    turretAnchors.add(new com.badlogic.gdx.math.Vector2((Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt(data.substring(b * 11 + 7, b * 11 + 8)) / 2) * 20 / 30f, (Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt(data.substring(b * 11 + 8, b * 11 + 9)) / 2) * 20 / 30f));

                    // Each plane's angle, speed, timer, offset and active flag start at zero or
                    // false. turretLevels keeps its level digit.
                    turretAngles.add(0f);

                    turretLevels.add(Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)));

                    leftBarrelRecoil.add(0f);
                    rightBarrelRecoil.add(0f);
                    turretCooldowns.add(0f);
                    nextBarrelRight.add(false);

                    turretSlots.add(new int[]{shipBodies.size(), b});

                    moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 800f);
                    moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 800f);
                    moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 800f);
                    break;
            }
        }

        bufferBatch.end();
        shipFrameBuffers.get(shipFrameBuffers.size() - 1).end();

        // fireFlags, slotTypes and slotLevels are indexed by shipBodies.size(), which equals this
        // ship's index because the body has not been added yet.
        for (int b = 0; b < data.length() / 11; b = b + 1) {

            fireFlags.get(shipBodies.size()).add(0);

            slotTypes.get(shipBodies.size()).add(data.charAt(b * 11 + 4));
            slotLevels.get(shipBodies.size()).add(Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)));

            switch (data.charAt(b * 11 + 4)) {

                case '1':
                    // '1' blocks get two points, one cell left and one cell right of the block
                    // centre. Example: x 4 with width 2 gives (4 and 6) * 20 / 30 = 2.67 and 4.0.
                    slotPoints.get(slotPoints.size() - 1).add(new com.badlogic.gdx.math.Vector2[2]);
                    slotPoints.get(slotPoints.size() - 1).get(slotPoints.get(slotPoints.size() - 1).size() - 1)[0] = new com.badlogic.gdx.math.Vector2(((Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt((data.substring(b * 11 + 7, b * 11 + 8))) / 2) - 1) * 20 / 30f, (Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt((data.substring(b * 11 + 8, b * 11 + 9))) / 2) * 20 / 30f);
                    slotPoints.get(slotPoints.size() - 1).get(slotPoints.get(slotPoints.size() - 1).size() - 1)[1] = new com.badlogic.gdx.math.Vector2(((Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt((data.substring(b * 11 + 7, b * 11 + 8))) / 2) + 1) * 20 / 30f, (Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt((data.substring(b * 11 + 8, b * 11 + 9))) / 2) * 20 / 30f);
                    break;
                case 'a':
                    slotPoints.get(slotPoints.size() - 1).add(new com.badlogic.gdx.math.Vector2[2]);
                    // 'a' blocks get their centre plus the fixed point (0, 6).
                    slotPoints.get(slotPoints.size() - 1).get(slotPoints.get(slotPoints.size() - 1).size() - 1)[0] = new com.badlogic.gdx.math.Vector2(((Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt((data.substring(b * 11 + 7, b * 11 + 8))) / 2)) * 20 / 30f, (Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt((data.substring(b * 11 + 8, b * 11 + 9))) / 2) * 20 / 30f);
                    slotPoints.get(slotPoints.size() - 1).get(slotPoints.get(slotPoints.size() - 1).size() - 1)[1] = new com.badlogic.gdx.math.Vector2(0, 6);
                    break;
                case '2':
                    slotPoints.get(slotPoints.size() - 1).add(new com.badlogic.gdx.math.Vector2[1]);
                    // '2' blocks get one point a cell right of centre; '6' blocks below get one
                    // two cells right.
                    slotPoints.get(slotPoints.size() - 1).get(slotPoints.get(slotPoints.size() - 1).size() - 1)[0] = new com.badlogic.gdx.math.Vector2(((Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt((data.substring(b * 11 + 7, b * 11 + 8))) / 2) + 1) * 20 / 30f, (Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt((data.substring(b * 11 + 8, b * 11 + 9))) / 2) * 20 / 30f);
                    break;
                case '6':
                    slotPoints.get(slotPoints.size() - 1).add(new com.badlogic.gdx.math.Vector2[1]);
                    slotPoints.get(slotPoints.size() - 1).get(slotPoints.get(slotPoints.size() - 1).size() - 1)[0] = new com.badlogic.gdx.math.Vector2(((Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt((data.substring(b * 11 + 7, b * 11 + 8))) / 2) + 2) * 20 / 30f, (Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt((data.substring(b * 11 + 8, b * 11 + 9))) / 2) * 20 / 30f);
                    break;
                case '4':
                    slotPoints.get(slotPoints.size() - 1).add(new com.badlogic.gdx.math.Vector2[4]);
                    // '4' blocks get four points, two cells left and right of centre, each 0.6
                    // above and below the scaled centre row.
                    slotPoints.get(slotPoints.size() - 1).get(slotPoints.get(slotPoints.size() - 1).size() - 1)[0] = new com.badlogic.gdx.math.Vector2((Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt(data.substring(b * 11 + 7, b * 11 + 8)) / 2 - 2) * 20 / 30f, (Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt(data.substring(b * 11 + 8, b * 11 + 9)) / 2) * 20 / 30f + 0.6f);
                    slotPoints.get(slotPoints.size() - 1).get(slotPoints.get(slotPoints.size() - 1).size() - 1)[1] = new com.badlogic.gdx.math.Vector2((Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt(data.substring(b * 11 + 7, b * 11 + 8)) / 2 - 2) * 20 / 30f, (Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt(data.substring(b * 11 + 8, b * 11 + 9)) / 2) * 20 / 30f - 0.6f);
                    slotPoints.get(slotPoints.size() - 1).get(slotPoints.get(slotPoints.size() - 1).size() - 1)[2] = new com.badlogic.gdx.math.Vector2((Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt(data.substring(b * 11 + 7, b * 11 + 8)) / 2 + 2) * 20 / 30f, (Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt(data.substring(b * 11 + 8, b * 11 + 9)) / 2) * 20 / 30f + 0.6f);
                    slotPoints.get(slotPoints.size() - 1).get(slotPoints.get(slotPoints.size() - 1).size() - 1)[3] = new com.badlogic.gdx.math.Vector2((Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt(data.substring(b * 11 + 7, b * 11 + 8)) / 2 + 2) * 20 / 30f, (Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt(data.substring(b * 11 + 8, b * 11 + 9)) / 2) * 20 / 30f - 0.6f);
                    break;
                default:
                    // Any other kind gets the block centre alone.
                    slotPoints.get(slotPoints.size() - 1).add(new com.badlogic.gdx.math.Vector2[1]);
                    slotPoints.get(slotPoints.size() - 1).get(slotPoints.get(slotPoints.size() - 1).size() - 1)[0] = new com.badlogic.gdx.math.Vector2(((Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt((data.substring(b * 11 + 7, b * 11 + 8))) / 2)) * 20 / 30f, (Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt((data.substring(b * 11 + 8, b * 11 + 9))) / 2) * 20 / 30f);
                    break;
            }
        }

        // The finished ship buffer's texture becomes the ship's image, so the buffer had to be
        // closed first.
        shipSprites.add(new Sprite(shipFrameBuffers.get(shipFrameBuffers.size() - 1).getColorBufferTexture()));

        // A null entry still keeps deckSprites aligned with the other per-ship lists.
        if (isStation.get(isStation.size() - 1)) {

            deckSprites.add(null);

        } else {
            if (shipTeams.get(shipTeams.size() - 1) == 'a') {
                deckSprites.add(new Sprite(redTexture));
                // Example: a buffer 200 wide gives 20 + 250 = 270. sternPoint is reset by every 'a'
                // ship built, so the last one wins.
                deckSprites.get(deckSprites.size() - 1).setSize(20 + shipFrameBuffers.get(shipFrameBuffers.size() - 1).getWidth() * 1.25f, 20 + shipFrameBuffers.get(shipFrameBuffers.size() - 1).getHeight() * 1.25f);
                sternPoint.set(-(deckSprites.get(deckSprites.size() - 1).getWidth() - shipFrameBuffers.get(shipFrameBuffers.size() - 1).getWidth()) / 180, (-deckSprites.get(deckSprites.size() - 1).getHeight() + shipFrameBuffers.get(shipFrameBuffers.size() - 1).getHeight()) / 60);
                deckSprites.get(deckSprites.size() - 1).setOrigin(0, 0);


            } else {
                deckSprites.add(new Sprite(greenTexture));
                // Non-'a' ships use the green texture with 60 added to each buffer size, without
                // scaling.
                deckSprites.get(deckSprites.size() - 1).setSize(60 + shipFrameBuffers.get(shipFrameBuffers.size() - 1).getWidth(), 60 + shipFrameBuffers.get(shipFrameBuffers.size() - 1).getHeight());
                deckSprites.get(deckSprites.size() - 1).setOrigin(0, 0);
            }
        }

        // The body is created here, after all lists that use shipBodies.size() as this ship's index
        // have been filled.
        shipBodies.add(world.createBody(bodyDef));
        shipBodies.get(shipBodies.size() - 1).setFixedRotation(true);
        // The name is "b", then the type, then the index padded to two digits: ship 3 of type 'a'
        // becomes "ba03". Index 100 gives "ba100", because %2s pads but never cuts.
        shipBodies.get(shipBodies.size() - 1).setUserData("b" + team + String.format("%2s", String.valueOf(shipBodies.size() - 1)).replace(' ', '0'));

        // One shape object per ship is reset for each block and passed to the body before the next
        // reset.
        shapeList.add(new PolygonShape());
        com.badlogic.gdx.physics.box2d.FixtureDef fixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
        fixtureDef.density = density;

        // Each side gets its own fixed pair of filter values.
        if (team == 'a') {
            fixtureDef.filter.categoryBits = 2;
            fixtureDef.filter.maskBits = 1297;
        } else {
            fixtureDef.filter.categoryBits = 4;
            fixtureDef.filter.maskBits = 9;
        }

        for (int b = 0; b < data.length() / 11; b = b + 1) {

            // The block centre in cells. Width and height digits are integer-halved before being
            // added to the float coordinate.
            com.badlogic.gdx.math.Vector2 blockCentre = new com.badlogic.gdx.math.Vector2(Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt(data.substring(b * 11 + 7, b * 11 + 8)) / 2, Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt(data.substring(b * 11 + 8, b * 11 + 9)) / 2);

            // Cells are scaled by 20 / 30. Example: centre (5, 7) becomes (3.33, 4.67).
            blockCentre = new com.badlogic.gdx.math.Vector2(blockCentre.x * 20f / 30f, blockCentre.y * 20f / 30f);

            // The values passed are w*10/30 and h*10/30, half of the block's scaled size w*20/30.
            // A 2 by 2 block gets 0.67 by 0.67.
            shapeList.get(shapeList.size() - 1).setAsBox(Integer.parseInt(data.substring(b * 11 + 7, b * 11 + 8)) * 10f / 30f, Integer.parseInt(data.substring(b * 11 + 8, b * 11 + 9)) * 10f / 30f, blockCentre, 0);

            fixtureDef.shape = shapeList.get(shapeList.size() - 1);
            shipBodies.get(shipBodies.size() - 1).createFixture(fixtureDef);

            if (data.charAt(b * 11 + 4) == '7') {
                CircleShape shape = new CircleShape();
                // The circle size is the level's row-1 value times 260 / 60, about 4.33 times that
                // value.
                shape.setRadius(weaponStats[1][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 260f / 60f);
                shieldFixtureDef.shape = shape;

                if (team == 'a') {
                    shieldFixtureDef.filter.categoryBits = 32;
                    shieldFixtureDef.filter.maskBits = 272;
                } else {
                    shieldFixtureDef.filter.categoryBits = 64;
                    shieldFixtureDef.filter.maskBits = 8;
                }

                // The circle body comes from the same bodyDef as the ship, named "e" + type +
                // zero-padded circle index. It is placed at the ship's position before the joint
                // is made.
                shieldBodies.add(world.createBody(bodyDef));
                shieldBodies.get(shieldBodies.size() - 1).setUserData("e" + team + String.format("%2s", String.valueOf(shieldBodies.size() - 1)).replace(' ', '0'));
                shieldBodies.get(shieldBodies.size() - 1).setFixedRotation(false);
                shieldBodies.get(shieldBodies.size() - 1).createFixture(shieldFixtureDef);
                shieldBodies.get(shieldBodies.size() - 1).setTransform(position, rotation);

                RevoluteJointDef jointDef = new RevoluteJointDef();
                jointDef.bodyA = shipBodies.get(shipBodies.size() - 1);
                jointDef.bodyB = shieldBodies.get(shieldBodies.size() - 1);
                // The anchor is (x + 2, y + 2) cells times 0.6667. Example: x 4 and y 6 give 4.0
                // and 5.33.
                jointDef.localAnchorA.set((Integer.parseInt(data.substring(b * 11, b * 11 + 2)) + 2) * 0.6667f, (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + 2) * 0.6667f);
                jointDef.localAnchorB.set(0, 0);
                jointDef.collideConnected = false;

                shieldJoints.add((RevoluteJoint) world.createJoint(jointDef));
            }
        }

        // Both weightings are computed only after every block's fixture has been added, from the
        // new body's getMass() value and scaled by 12.
        leftTurnRates.add(-leftTurn / shipBodies.get(shipBodies.size() - 1).getMass() * 12f);
        rightTurnRates.add(-rightTurn / shipBodies.get(shipBodies.size() - 1).getMass() * 12f);

        // The ship is moved to its position only after all fixtures and circle joints exist.
        shipBodies.get(shipBodies.size() - 1).setTransform(position, rotation);
        shipSprites.get(shipSprites.size() - 1).setOrigin(0, 0);
        shipSpeeds.add(0f);
        // thrust is divided by the same getMass() value as above.
        accelerations.add(thrust / shipBodies.get(shipBodies.size() - 1).getMass());
    }

    /*
     * Holds parallel per-index lists of movement and module state for a set of bodies, and updates
     * them each frame; index 0 is the reference that every other index is measured against.
     * isWithinBounds tests a point against a box placed from cameraPosition and cameraOffset. The three convert
     * helpers run text through their codec and hand back the input unchanged if the codec throws.
     * updateState reads body 0 and body index, moves that index through a mode/action state machine,
     * advances its timers and raises or clears its module flags. deltaTime, level and every list
     * must already hold an entry for index before it is called.
     */

    /**
     * The box is centred on (cameraPosition.x + cameraOffset.x, cameraPosition.y - cameraOffset.y), with a half-width of
     * screenWidth*0.6 and a half-height of 700, and every bound is strict. includeRadius widens
     * each side by radius. For example, screenWidth 1000 and radius 20 accept x within 620 of the
     * centre instead of 600.
     */
    private boolean isWithinBounds(float posX, float posY, float radius, boolean includeRadius) {
        if (includeRadius) {
            return (cameraPosition.x + cameraOffset.x + screenWidth * 0.6f + radius) > posX && (cameraPosition.x + cameraOffset.x - screenWidth * 0.6f - radius) < posX && (cameraPosition.y - cameraOffset.y + 700 + radius) > posY && (cameraPosition.y - cameraOffset.y - 700 - radius) < posY;
        } else {
            return (cameraPosition.x + cameraOffset.x + screenWidth * 0.6f) > posX && (cameraPosition.x + cameraOffset.x - screenWidth * 0.6f) < posX && (cameraPosition.y - cameraOffset.y + 700) > posY && (cameraPosition.y - cameraOffset.y - 700) < posY;
        }
    }

    /**
     * If any of the three caught exceptions is thrown, the stack trace is printed and the original
     * content is returned, so callers always get a string back.
     */
    private String convertPrimary(String content) {
        try {
            return secondaryData.decrypt(content);
        } catch (CipherException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (CipherStateException e) {
            e.printStackTrace();
        }
        return content;
    }

    private String convertSecondary(String input) {
        try {
            return tertiaryData.decrypt(input);
        } catch (CipherException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (CipherStateException e) {
            e.printStackTrace();
        }
        return input;
    }

    private String convertTertiary(String input) {
        try {
            return quaternaryData.decrypt(input);
        } catch (CipherException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (CipherStateException e) {
            e.printStackTrace();
        }
        return input;
    }

    // Updates the movement state and module triggers of the body at index, relative to body 0.
    private void updateState(int index) {
        // toPlayer starts from sub() applied to the getWorldCenter() values of body 0 and this body.
        com.badlogic.gdx.math.Vector2 toPlayer = shipBodies.get(0).getWorldCenter().sub(shipBodies.get(index).getWorldCenter());
        // The getLinearVelocity() difference is folded into toPlayer only while no missiles are active.
        if (firingLasers.size() == 0) {
            toPlayer.x += shipBodies.get(0).getLinearVelocity().x - shipBodies.get(index).getLinearVelocity().x;
            toPlayer.y += shipBodies.get(0).getLinearVelocity().y - shipBodies.get(index).getLinearVelocity().y;
        }
        // The y component is weighted by 1.8 before the length is taken. For example, toPlayer=(30,20)
        // gives sqrt(900+1296)≈46.9, which is past the 45 threshold, whereas the plain length 36
        // is not.
        float bearing, distance = (float) Math.sqrt(toPlayer.x * toPlayer.x + 1.8f * toPlayer.y * (1.8f * toPlayer.y));
        bearing = toPlayer.angle();

        // Java % keeps the sign, so -30 stays -30 and then becomes 330 on the next step.
        float heading = (float) Math.toDegrees(shipBodies.get(index).getAngle()) % 360.0f;
        if (heading < 0) {
            heading += 360;
        }
        // Wraps the error into [-180,180]. For example, bearing=10 and heading=350 give -340, which
        // becomes 20.
        float angleError = bearing - heading;
        if (angleError > 180) {
            angleError -= 360;
        } else if (angleError < -180) {
            angleError += 360;
        }
        // aiModes selects mode 0, 1 or 2; any other value skips the state machine and only the
        // timers and flags below run.
        switch (aiModes.get(index)) {
            case 1: {
                // In mode 1, aiPhases acts as a phase (0, 1 or 2), and sinkTimers is that phase's
                // timer.
                if (aiPhases.get(index) == 0) {
                    // Below 1 degree a turn (1 or 2) is cancelled; between 1 and 8 degrees the
                    // previous action is kept, which gives a dead band.
                    if (Math.abs(angleError) < 1) {
                        if (steerCommands.get(index) == 1 || steerCommands.get(index) == 2) {
                            steerCommands.set(index, 0);
                        }
                    } else if (Math.abs(angleError) > 8) {
                        // Past 100 degrees the body enters phase 1 with a reset timer and a random
                        // turn direction.
                        if (Math.abs(angleError) > 100) {
                            aiPhases.set(index, 1f);
                            sinkTimers.set(index, 0f);
                            if (random.nextBoolean()) {
                                steerCommands.set(index, 1);
                            } else {
                                steerCommands.set(index, 2);
                            }
                        } else {
                            steerCommands.set(index, angleError > 0 ? 2 : 1);
                        }
                    }
                    switch (steerCommands.get(index)) {
                        case 0:
                            // The threshold is min(|a0|+50, max(|a0|+12, acc*130+|a0|)). With
                            // a0=10 and acc=0.2, this is max(22,36)=36, then min(60,36)=36.
                            if (shipSpeeds.get(index) < Math.min(Math.abs(shipSpeeds.get(0)) + 50, Math.max(Math.abs(shipSpeeds.get(0)) + 12, accelerations.get(index) * 130 + Math.abs(shipSpeeds.get(0))))) {
                                steerCommands.set(index, 3);
                            }
                            break;
                        case 3:
                            // The exit threshold is slightly larger (51/13/135) than the entry
                            // one, so the state does not flip every frame; once it is exceeded,
                            // control falls into case 4 and returns to 0.
                            if (!(shipSpeeds.get(index) > Math.min(Math.abs(shipSpeeds.get(0)) + 51, Math.max(Math.abs(shipSpeeds.get(0)) + 13, accelerations.get(index) * 135 + Math.abs(shipSpeeds.get(0)))))) {
                                break;
                            }
                            // falls through
                        case 4:
                            steerCommands.set(index, 0);
                    }
                } else {
                    if (aiPhases.get(index) == 1) {
                        sinkTimers.set(index, sinkTimers.get(index) + deltaTime);
                        // The wait is max(2.5 - acc^0.25*2, 0.3). acc=0.0625 gives 2.5-1=1.5 s,
                        // acc=1 gives 0.5 s, and larger values stop at 0.3 s.
                        if (sinkTimers.get(index) > Math.max(2.5 - Math.pow(accelerations.get(index), 0.25) * 2, 0.3)) {
                            // When far, the body moves to phase 2; otherwise the timer restarts
                            // with a new random direction. Each break here leaves the aiModes
                            // switch.
                            if (distance > 45) {
                                aiPhases.set(index, 2f);
                                break;
                            }
                            sinkTimers.set(index, 0f);
                            if (random.nextBoolean()) {
                                steerCommands.set(index, 1);
                                break;
                            }
                            steerCommands.set(index, 2);
                        }
                    } else if (aiPhases.get(index) == 2) {
                        // Phase 2 takes action 4 while shipSpeeds exceeds min(20, max(5, acc*50));
                        // once aligned within 1 degree it returns to mode 0 with everything reset,
                        // and otherwise it keeps turning toward the error.
                        if (shipSpeeds.get(index) > Math.min(20, Math.max(5, accelerations.get(index) * 50))) {
                            steerCommands.set(index, 4);
                        } else if (Math.abs(angleError) < 1) {
                            aiModes.set(index, 0);
                            steerCommands.set(index, 0);
                            aiPhases.set(index, 0f);
                        } else if (angleError > 0) {
                            steerCommands.set(index, 2);
                        } else {
                            steerCommands.set(index, 1);
                        }
                    } else {
                        // Any other phase value drops back to mode 0.
                        aiModes.set(index, 0);
                        aiPhases.set(index, 0f);
                    }
                }
                break;
            }
            case 0: {
                // Action 5 is never cleared while in modes 0 and 2; only mode 1 rewrites it.
                if (steerCommands.get(index) != 5) {
                    if (Math.abs(angleError) < 1) {
                        if (steerCommands.get(index) == 1 || steerCommands.get(index) == 2) {
                            steerCommands.set(index, 0);
                        }
                    } else if (Math.abs(angleError) > 8) {
                        steerCommands.set(index, angleError > 0 ? 2 : 1);
                    }
                    switch (steerCommands.get(index)) {
                        case 0: {
                            // These are distance bands: above 45 gives 3, below 25 gives 4, and in
                            // between, a positive getLinearVelocity().len() gives 5.
                            if (distance > 45) {
                                steerCommands.set(index, 3);
                            } else if (distance < 25) {
                                steerCommands.set(index, 4);
                            } else if (shipBodies.get(index).getLinearVelocity().len() > 0) {
                                steerCommands.set(index, 5);
                            }
                            break;
                        }
                        case 3: {
                            // Exits from 3 and 4 use different cut-offs (35 and 30) than the
                            // entries (45 and 25), which gives hysteresis.
                            if (distance < 35) {
                                steerCommands.set(index, 5);
                            }
                            break;
                        }
                        case 4: {
                            if (distance > 30) {
                                steerCommands.set(index, 5);
                            }
                            break;
                        }
                    }
                    // A large heading error with shipSpeeds above acc*40 forces 5 regardless of the
                    // band.
                    if (Math.abs(angleError) > 90 && shipSpeeds.get(index) > accelerations.get(index) * 40) {
                        steerCommands.set(index, 5);
                    }
                }
                // In mode 0, aiPhases is a plain timer. Every 5 s it resets, and when |C|
                // equals |D| the body may switch to mode 2 with a chance of 50 + round((acc_i -
                // acc_0)*100) percent; for example, 0.3 against 0.1 gives 70%.
                aiPhases.set(index, aiPhases.get(index) + deltaTime);
                if (aiPhases.get(index) > 5) {
                    aiPhases.set(index, 0f);
                    if (Math.abs(leftTurnRates.get(index)) == Math.abs(rightTurnRates.get(index)) && random.nextInt(100) < 50 + Math.round((accelerations.get(index) - accelerations.get(0)) * 100)) {
                        aiModes.set(index, 2);
                    }
                }
                break;
            }
            case 2: {
                if (steerCommands.get(index) != 5) {
                    if (Math.abs(angleError) < 1) {
                        if (steerCommands.get(index) == 1 || steerCommands.get(index) == 2) {
                            steerCommands.set(index, 0);
                        }
                    } else if (Math.abs(angleError) > 8) {
                        steerCommands.set(index, angleError > 0 ? 2 : 1);
                    }
                    switch (steerCommands.get(index)) {
                        case 0: {
                            // From 0, mode 2 returns to mode 1 at distances beyond 50, and
                            // otherwise backs off with 4.
                            if (distance > 50) {
                                aiModes.set(index, 1);
                                aiPhases.set(index, 0f);
                            } else {
                                steerCommands.set(index, 4);
                            }
                            break;
                        }
                        case 3: {
                            steerCommands.set(index, 5);
                            break;
                        }
                        case 4: {
                            if (distance > 50) {
                                aiModes.set(index, 1);
                                aiPhases.set(index, 0f);
                            }
                            break;
                        }
                        case 1:
                        case 2: {
                            if (Math.abs(angleError) > 90 && shipSpeeds.get(index) > accelerations.get(index) * 40) {
                                steerCommands.set(index, 5);
                            }
                            break;
                        }
                    }
                }
                break;
            }
        }
        // For example, the cooldown reaches 6 after about 4.6 s at rate 1.3, but after 1.5 s at
        // rate 4.
        float rate = assistEnabled ? (level < 70 ? 2.5f : 4f) : 1.3f;
        missileCooldowns.set(index, missileCooldowns.get(index) + deltaTime * rate);
        sinkIntervals.set(index, sinkIntervals.get(index) + deltaTime * rate);
        // Module flags are raised only while the body is close on both axes and aimed within 8
        // degrees.
        if (Math.abs(toPlayer.x) < 60 && Math.abs(toPlayer.y) < 35 && Math.abs(angleError) < 8) {
            for (int i = 0; i < slotTypes.get(index).size(); i++) {
                switch (slotTypes.get(index).get(i)) {
                    case '3':
                        // Resetting the cooldown before setting every '3' slot keeps later '3'
                        // entries in this loop from firing again. The flags stay 1 until the else
                        // branch clears them.
                        if (missileCooldowns.get(index) > 6) {
                            missileCooldowns.set(index, 0f);
                            for (int j = 0; j < slotTypes.get(index).size(); j++) {
                                if (slotTypes.get(index).get(j) == '3') {
                                    fireFlags.get(index).set(j, 1);
                                }
                            }
                        }
                        break;
                    case '5':
                        // This follows the same pattern as '3', using sinkIntervals and a 10-second
                        // threshold.
                        if (sinkIntervals.get(index) > 10) {
                            sinkIntervals.set(index, 0f);
                            for (int j = 0; j < slotTypes.get(index).size(); j++) {
                                if (slotTypes.get(index).get(j) == '5') {
                                    fireFlags.get(index).set(j, 1);
                                }
                            }
                        }
                        break;
                    case '6': {
                        // This flag tracks tighter aim (under 3 degrees) on every frame in range.
                        if (Math.abs(angleError) < 3) {
                            fireFlags.get(index).set(i, 1);
                        } else {
                            fireFlags.get(index).set(i, 0);
                        }
                        break;
                    }
                    case '2':
                        fireFlags.get(index).set(i, 1);
                        break;
                }
            }
        } else {
            for (int i = 0; i < slotTypes.get(index).size(); i++) {
                // Out of range, only the '2', '3', '5' and '6' flags are cleared; slots of other
                // types keep their value.
                if (slotTypes.get(index).get(i) == '2' || slotTypes.get(index).get(i) == '3' || slotTypes.get(index).get(i) == '5' || slotTypes.get(index).get(i) == '6') {
                    fireFlags.get(index).set(i, 0);
                }
            }
        }
    }

    /*
     * Drives enemy bodies in a physics world and spawns new ones with random convex-ish outlines.
     * updateChase and updateFlee move one entry of shipBodies per call, measured against shipBodies index 0,
     * and record a per-body mode in aiStates. spawnAsteroid appends one matching entry each to asteroidSprites,
     * asteroidBodies and asteroidHealth, so those lists stay index-aligned. The four decipher helpers pass a
     * string through a ByteLoader and fall back to the input on failure.
     */

    /**
     * Returns the transformed string, or the untouched input if any of the three exceptions is
     * thrown, so callers cannot tell failure from success by the result alone.
     */
    private String decipherA(String str) {
        try {
            str = quinaryData.encrypt(str);
        } catch (CipherException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (CipherStateException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Requires shipBodies, anchorPoints, aiStates and steerCommands to all hold index bodyNumber, else
     * List.get or set throws IndexOutOfBoundsException.
     */
    private void updateChase(int bodyNumber) {
        if ( shipBodies.get(bodyNumber).getWorldCenter()
                .sub(shipBodies.get(0).getWorldCenter())
                .len() < engageRange*100 )
        {
            // Mode 2 is set while the getWorldCenter().sub(...).len() value against body 0 is below
            // engageRange*100; updateFlee is the method that sets mode 1.
            aiStates.set(bodyNumber, 2);

        }
        else {
            if ( tickPhase >= 10) {
                steerCommands.set(bodyNumber,0);

                com.badlogic.gdx.math.Vector2 distance = new com.badlogic.gdx.math.Vector2(
                        anchorPoints.get(bodyNumber).x - shipBodies.get(bodyNumber).getWorldCenter().x,
                        anchorPoints.get(bodyNumber).y - shipBodies.get(bodyNumber).getWorldCenter().y);
                // Because cos and sin of one angle form a unit vector, the values passed to setLinearVelocity()
                // below always have magnitude 8, whatever the size of distance.
                float radians = (float) Math.toRadians(distance.nor().angle());

                shipBodies.get(bodyNumber).setLinearVelocity(
                        (float) Math.cos(radians) * 8,
                        (float) Math.sin(radians) * 8);
            }

            // stop once the body has reached its anchor point
            if ( shipBodies.get(bodyNumber).getWorldCenter()
                    .sub(anchorPoints.get(bodyNumber))
                    .len() < 10)
            {
                // Reached even when tickPhase is below 10, so a body inside 10 units of its
                // anchor is stopped and reset to mode 0 regardless of the gate.
                shipBodies.get(bodyNumber).setLinearVelocity(0,0);
                steerCommands.set(bodyNumber,0);
                aiStates.set(bodyNumber, 0);
            }
        }
    }

    /**
     * Same fallback as decipherA but through quinaryData.decrypt, so a failure returns the input
     * unchanged.
     */
    private String decipherB(String str) {
        try {
            str = quinaryData.decrypt(str);
        } catch (CipherException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (CipherStateException e) {
            e.printStackTrace();
        }
        return str;
    }

    private void updateFlee(int bodyNumber) {
        // Leaves flee for mode 1 only beyond engageRange*160, a wider radius than the chase
        // trigger, so a body that just started fleeing is not sent straight back.
        if (shipBodies.get(bodyNumber).getWorldCenter().sub(shipBodies.get(0).getWorldCenter()).len() > engageRange*160) {
            aiStates.set(bodyNumber, 1);
        }

        else if ( tickPhase >= 10) {
            shipBodies.get(bodyNumber).setAngularVelocity(0);

            com.badlogic.gdx.math.Vector2 distance = new com.badlogic.gdx.math.Vector2(
                    shipBodies.get(0).getWorldCenter().x - shipBodies.get(bodyNumber).getWorldCenter().x,
                    shipBodies.get(0).getWorldCenter().y - shipBodies.get(bodyNumber).getWorldCenter().y);
            float radians = (float) Math.toRadians(distance.nor().angle());

            // Magnitude 10, faster than the chase speed of 8, built from the direction between
            // body 0 and this body.
            shipBodies.get(bodyNumber).setLinearVelocity(
                    (float) Math.cos(radians) * 10,
                    (float) Math.sin(radians) * 10);


        }
    }

    /**
     * Same pattern as the other helpers but through primaryData.encrypt.
     */
    private String decipherC(String str) {
        try {
            str = primaryData.encrypt(str);
        } catch (CipherException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (CipherStateException e) {
            e.printStackTrace();
        }
        return str;
    }

    private void spawnAsteroid() {
        float x;
        float y;

        // k falls in 1 to 4.98; for example nextInt returning 100 gives 150/50 = 3, shrinking
        // every outline coordinate to a third.
        float sizeDivisor = random.nextInt(200) + 50;
        sizeDivisor /= 50;

        // Eight outer points, each in a random 50-unit band around the fixed centre (100,100)
        // before dividing by k, then the centre itself in slots 16 and 17.
        float outline[] = new float[18];
        outline[0] = (random.nextInt(50) + 0f) / sizeDivisor; outline[1] = (random.nextInt(50) + 50f) / sizeDivisor;
        outline[2] = (random.nextInt(50) + 50f) / sizeDivisor; outline[3] = (random.nextInt(50) + 0f) / sizeDivisor;
        outline[4] = (random.nextInt(50) + 150f) / sizeDivisor; outline[5] = (random.nextInt(50) + 0f) / sizeDivisor;
        outline[6] = (random.nextInt(50) + 200f) / sizeDivisor; outline[7] = (random.nextInt(50) + 50f) / sizeDivisor;
        outline[8] = (random.nextInt(50) + 200f) / sizeDivisor; outline[9] = (random.nextInt(50) + 150f) / sizeDivisor;
        outline[10] = (random.nextInt(50) + 150f) / sizeDivisor; outline[11] = (random.nextInt(50) + 200f) / sizeDivisor;
        outline[12] = (random.nextInt(50) + 50f) / sizeDivisor; outline[13] = (random.nextInt(50) + 200f) / sizeDivisor;
        outline[14] = (random.nextInt(50) + 0f) / sizeDivisor; outline[15] = (random.nextInt(50) + 150f) / sizeDivisor;
        outline[16] = 100f / sizeDivisor; outline[17] = 100f / sizeDivisor;

        // Index 8 is the centre pair, so these are eight fan triangles from the centre to
        // consecutive outer points, with the last one closing 7 back to 0.
        short triangles[] = {8 , 0,1,  8,1,2,  8,2,3,  8,3,4,  8,4,5,  8,5,6,  8,6,7,  8,7,0};
        asteroidSprites.add(
                new com.badlogic.gdx.graphics.g2d.PolygonSprite(
                        new com.badlogic.gdx.graphics.g2d.PolygonRegion(
                                asteroidRegion, outline, triangles
                        )
                )
        );
        asteroidSprites.get(asteroidSprites.size() - 1).setOrigin(0, 0);

        // Reuses a body from bodyPool before asking the world for a new one; the reused body is
        // taken from the front and removed so it is never handed out twice.
        if (bodyPool.size() > 0) {
            asteroidBodies.add(bodyPool.get(0));
            bodyPool.remove(0);
            asteroidBodies.get(asteroidBodies.size()-1).setActive(true);
        }
        else {
            asteroidBodies.add(world.createBody(bodyDef));
        }
        // Zero-pads the index to two digits: index 5 gives "a05", while index 123 gives "a123"
        // because %2s pads but never truncates.
        String asteroidName = "a" + String.format("%2s", String.valueOf(asteroidBodies.size() - 1)).replace(' ','0');
        asteroidBodies.get(asteroidBodies.size()-1).setUserData(asteroidName);

        float[] vertices;
        // Adds one triangular fixture per wedge to the same body; the divide by 30 matches the
        // scaling used on the spawn position below.
        for (int i = 0; i < 8; i++)
        {
            if ( i < 7 ) {
                vertices = new float[]{
                        outline[16] / 30f, outline[17] / 30f,
                        outline[i * 2] / 30f, outline[i * 2 + 1] / 30f,
                        outline[i * 2 + 2] / 30f, outline[i * 2 + 3] / 30f
                };
            }
            else {
                // Closing wedge between outer point 7 (slots 14, 15) and point 0.
                vertices = new float[]{
                        outline[16] / 30f, outline[17] / 30f,
                        outline[0] / 30f, outline[1] / 30f,
                        outline[14] / 30f, outline[15] / 30f
                };
            }
            asteroidShape.set(vertices);
            asteroidFixtureDef.shape = asteroidShape;
            asteroidBodies.get(asteroidBodies.size()-1).createFixture(asteroidFixtureDef);
        }

        // spawn just off screen on the side the player is moving towards
        if ( shipBodies.get(0).getLinearVelocity().x > 0 ) {
            if ( !(shipBodies.get(0).getLinearVelocity().y > 0) ) {
                if (random.nextBoolean()) {
                    // With screenWidth 1000, x lands from cameraPosition.x-600 to cameraPosition.x+599 while
                    // y sits a fixed 740 away.
                    x = cameraPosition.x - screenWidth * 0.6f +
                            random.nextInt(Math.round(screenWidth * 1.2f));
                    y = cameraPosition.y - 740;
                }
                else {
                    x = cameraPosition.x + screenWidth * 0.6f;
                    // nextInt(1480) yields 0 to 1479, so y spans cameraPosition.y+740 down to
                    // cameraPosition.y-739 on this fixed-x edge.
                    y = cameraPosition.y + 740 - random.nextInt(1480);
                }
            }
            else {
                if (random.nextBoolean()) {
                    x = cameraPosition.x - screenWidth * 0.6f +
                            random.nextInt(Math.round(screenWidth * 1.2f));
                    y = cameraPosition.y + 740;
                }
                else {
                    x = cameraPosition.x + screenWidth * 0.6f;
                    y = cameraPosition.y - 740 + random.nextInt(1480);
                }
            }
        }
        else {
            if ( shipBodies.get(0).getLinearVelocity().y > 0 ) {
                if (random.nextInt(2) == 0) {
                    x = cameraPosition.x + screenWidth * 0.6f -
                            random.nextInt(Math.round(screenWidth * 1.2f));
                    y = cameraPosition.y + 740;
                }
                else {
                    x = cameraPosition.x - screenWidth * 0.6f;
                    y = cameraPosition.y - 740 + random.nextInt(1480);
                }
            }
            else {
                if (random.nextInt(2) == 0) {
                    x = cameraPosition.x + screenWidth * 0.6f -
                            random.nextInt(Math.round(screenWidth * 1.2f));
                    y = cameraPosition.y - 740;
                }
                else {
                    x = cameraPosition.x - screenWidth * 0.6f;
                    y = cameraPosition.y + 740 - random.nextInt(1480);
                }
            }
        }
        // cameraOffset.x is added to x but cameraOffset.y is subtracted from y before both are divided by 30.
        asteroidBodies.get(asteroidBodies.size()-1).setTransform ( (x + cameraOffset.x)/30,
                (y - cameraOffset.y)/30, 0);

        // Both components are drawn from -1 up to but not including 1, and the single value below
        // from -0.5 up to 0.5.
        asteroidBodies.get(asteroidBodies.size()-1).setLinearVelocity( new com.badlogic.gdx.math.Vector2(
                (random.nextFloat() - 0.5f) * 2,
                (random.nextFloat() - 0.5f) * 2));
        asteroidBodies.get(asteroidBodies.size()-1).setAngularVelocity(random.nextFloat() - 0.5f);

        // Stores getMass() of the finished body times 25, one entry per spawn, keeping asteroidHealth
        // aligned with asteroidBodies and asteroidSprites.
        asteroidHealth.add(asteroidBodies.get(asteroidBodies.size()-1).getMass()*25);
    }

    /**
     * Same fallback as the other helpers but through primaryData.decrypt.
     */
    private String decipherD(String str) {
        try {
            str = primaryData.decrypt(str);
        } catch (CipherException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (CipherStateException e) {
            e.printStackTrace();
        }
        return str;
    }

    /*
     * Hit-tests each touch point against the rectangles in buttons, after passing the point through
     * viewport.unproject. A touch-down on the pad at buttons[3] writes a direction code into steerCommands slot
     * 0 and records the pointer. A touch-down elsewhere runs a chain of button checks that flip shared
     * flags. The drag handler only acts after a pad touch-down by the same pointer.
     */

    // Touch input handling for the on-screen controls.
    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Releases the pad once the pointer holding it is dragged outside of it
        if (this.controlHeld && this.padPointer == pointer) {
            Vector2 touchPoint = new Vector2(screenX, screenY);
            this.viewport.unproject(touchPoint);
            // Bounds here are inclusive, unlike the strict checks on touch-down, so a point
            // exactly on the pad's edge still counts as held.
            if (!(touchPoint.x >= this.buttons[3].getX()
                    && touchPoint.x <= this.buttons[3].getX() + this.buttons[3].getWidth()
                    && touchPoint.y >= this.buttons[3].getY() && touchPoint.y <= this.buttons[3]
                    .getY() + this.buttons[3].getHeight())) {
                this.controlHeld = false;
                // After resetting slot 0, setAngularVelocity(0.0F) is called on the first body, so shipBodies must hold
                // at least one element here.
                this.steerCommands.set(0, 0);
                this.shipBodies.get(0).setAngularVelocity(0.0F);
            }
        }
        return true;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        Vector2 touchPoint = new Vector2(screenX, screenY);
        this.viewport.unproject(touchPoint);

        // Buttons 1, 2 and 8 respond only while menuVisible is set; the touch still falls through to
        // the checks below, so an overlapping button there would also react.
        if (this.menuVisible) {
            if (touchPoint.x > this.buttons[1].getX()
                    && touchPoint.x < this.buttons[1].getX() + this.buttons[1].getWidth()
                    && touchPoint.y > this.buttons[1].getY()
                    && touchPoint.y < this.buttons[1].getY() + this.buttons[1].getHeight()) {
                this.finished = true;
            } else if (touchPoint.x > this.buttons[2].getX()
                    && touchPoint.x < this.buttons[2].getX() + this.buttons[2].getWidth()
                    && touchPoint.y > this.buttons[2].getY()
                    && touchPoint.y < this.buttons[2].getY() + this.buttons[2].getHeight()) {
                this.menuVisible = false;
                // Also resets buttons[7] to the pause region so the paused flag and its image
                // stay in step.
                if (this.paused) {
                    buttons[7].setRegion(hudAtlas.findRegion("pause"));
                    this.paused = false;
                }
            } else if (touchPoint.x > this.buttons[8].getX()
                    && touchPoint.x < this.buttons[8].getX() + this.buttons[8].getWidth()
                    && touchPoint.y > this.buttons[8].getY()
                    && touchPoint.y < this.buttons[8].getY() + this.buttons[8].getHeight()) {
                this.exitRequested = true;
                this.finished = true;
            }
        }

        // All checks are strict, so a touch exactly on a button edge hits nothing.
        if (!(touchPoint.x > buttons[3].getX()
                && touchPoint.x < buttons[3].getX() + buttons[3].getWidth()
                && touchPoint.y > buttons[3].getY() && touchPoint.y < buttons[3].getY()
                + buttons[3].getHeight())) {
            if (touchPoint.x > buttons[5].getX()
                    && touchPoint.x < buttons[5].getX() + buttons[5].getWidth()
                    && touchPoint.y > buttons[5].getY()
                    && touchPoint.y < buttons[5].getY() + buttons[5].getHeight()) {
                // Right half marks the 'a' entries, left half the '3' entries
                if (touchPoint.x > buttons[5].getX() + buttons[5].getWidth() / 2) {
                    for (int i = 0; i < slotTypes.get(0).size(); i++) {
                        if (slotTypes.get(0).get(i) == 'a') {
                            fireFlags.get(0).set(i, 1);
                        }
                    }
                } else if (!this.guidedMissileActive) {
                    // The left half does nothing once guidedMissileActive is set.
                    for (int i = 0; i < slotTypes.get(0).size(); i++) {
                        if (slotTypes.get(0).get(i) == '3') {
                            fireFlags.get(0).set(i, 1);
                        }
                    }
                }
            } else if (touchPoint.x > buttons[4].getX()
                    && touchPoint.x < buttons[4].getX() + buttons[4].getWidth()
                    && touchPoint.y > buttons[4].getY()
                    && touchPoint.y < buttons[4].getY() + buttons[4].getHeight()) {
                this.menuVisible = !this.menuVisible;
            } else if (touchPoint.x > buttons[6].getX()
                    && touchPoint.x < buttons[6].getX() + buttons[6].getWidth()
                    && touchPoint.y > buttons[6].getY()
                    && touchPoint.y < buttons[6].getY() + buttons[6].getHeight()) {
                // Cycles to the next entry, wrapping around to the first
                if (this.targetIndices.size() > this.selectedTarget + 1) {
                    // With three ids selectedTarget goes 0, 1, 2, then 3 > 3 fails and it returns to
                    // 0; with an empty list it stays 0.
                    this.selectedTarget = this.selectedTarget + 1;
                } else {
                    this.selectedTarget = 0;
                }
                this.aimTimer = 0;
            } else if (touchPoint.x > buttons[7].getX()
                    && touchPoint.x < buttons[7].getX() + buttons[7].getWidth()
                    && touchPoint.y > buttons[7].getY()
                    && touchPoint.y < buttons[7].getY() + buttons[7].getHeight()) {

                // The first tap shows "play" and calls engineMusic.stop() when soundOn is set;
                // the second tap shows "pause" with no sound.
                if (!this.paused) {
                    buttons[7].setRegion(hudAtlas.findRegion("play"));
                    this.paused = true;
                    if (this.soundOn) {
                        this.engineMusic.stop();
                    }
                } else {
                    buttons[7].setRegion(hudAtlas.findRegion("pause"));
                    this.paused = false;
                }
            }
        } else {
            // Directional pad: the touched third of the pad picks the direction
            this.controlHeld = true;
            // Storing the pointer lets the drag handler release the pad only for this same finger.
            this.padPointer = pointer;
            // For a pad 90 wide starting at 0, a touch at 10 lies in the left third (0 to 30) and,
            // within the middle vertical band, stores 2; the right third (60.3 to 90) stores 1.
            if (touchPoint.x > buttons[3].getX()
                    && touchPoint.x < buttons[3].getX() + buttons[3].getWidth() / 3
                    && touchPoint.y > buttons[3].getY() + buttons[3].getHeight() / 3
                    && touchPoint.y < buttons[3].getY() + buttons[3].getHeight() * 0.67f) {
                this.steerCommands.set(0, 2);
            } else if (touchPoint.x > buttons[3].getX() + buttons[3].getWidth() * 0.67f
                    && touchPoint.x < buttons[3].getX() + buttons[3].getWidth()
                    && touchPoint.y > buttons[3].getY() + buttons[3].getHeight() / 3
                    && touchPoint.y < buttons[3].getY() + buttons[3].getHeight() * 0.67f) {
                this.steerCommands.set(0, 1);
            } else if (touchPoint.x > buttons[3].getX() + buttons[3].getWidth() / 3
                    && touchPoint.x < buttons[3].getX() + buttons[3].getWidth() * 0.67f
                    && touchPoint.y > buttons[3].getY() + buttons[3].getHeight() * 0.67f
                    && touchPoint.y < buttons[3].getY() + buttons[3].getHeight()) {
                this.steerCommands.set(0, 3);
            } else if (touchPoint.x > buttons[3].getX() + buttons[3].getWidth() / 3
                    && touchPoint.x < buttons[3].getX() + buttons[3].getWidth() * 0.67f
                    && touchPoint.y > buttons[3].getY()
                    && touchPoint.y < buttons[3].getY() + buttons[3].getHeight() / 3) {
                this.steerCommands.set(0, 4);
            } else if (touchPoint.x > buttons[3].getX() + buttons[3].getWidth() * 0.4f
                    && touchPoint.x < buttons[3].getX() + buttons[3].getWidth() * 0.6f
                    && touchPoint.y > buttons[3].getY() + buttons[3].getHeight() * 0.4f
                    && touchPoint.y < buttons[3].getY() + buttons[3].getHeight() * 0.6f) {
                // The centre box lies inside the middle cell that no earlier branch covers; corner
                // touches match nothing and leave slot 0 unchanged, though controlHeld is still set.
                this.steerCommands.set(0, 5);
            }
        }
        // Always true, so every touch-down counts as handled even when it hits nothing.
        return true;
    }

    /*
     * Keeps one scene's drawing, sound, physics and bookkeeping state in many fields and parallel
     * lists, reacts to a pointer event by testing its position against a control sprite, and tears all
     * of that state down in a single method. The four-argument handler shares two values with the rest
     * of the class: element 0 of steerCommands and element 0 of shipBodies. It may reset both,
     * depending on where inside the control the point lands. The teardown method releases every
     * native-backed object and empties every list. After teardown steerCommands is empty, so the
     * handler must not reach its reset branch once reset() has run.
     */

    @Override
    public boolean keyUp(int keycode) {
        // Ignores its argument, changes no state and always returns false.
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // A fresh point is built on every call, so viewport.unproject changes this local object and never
        // a shared one.
        com.badlogic.gdx.math.Vector2 touchPoint = new com.badlogic.gdx.math.Vector2(screenX, screenY);
        viewport.unproject(touchPoint);
        // Treats getX() and getY() as the sprite's lower corner and getWidth() and getHeight() as its extents, all with
        // strict comparisons, so a point exactly on an edge counts as outside and nothing happens.
        if (touchPoint.x > buttons[3].getX() && touchPoint.x < buttons[3].getX() + buttons[3].getWidth()
                && touchPoint.y > buttons[3].getY() && touchPoint.y < buttons[3].getY() + buttons[3].getHeight()) {
            controlHeld = false;
            // Releasing outside the central part of the control resets it
            if (!(touchPoint.x > buttons[3].getX() + buttons[3].getWidth() * 0.4F)
                    || !(touchPoint.x < buttons[3].getX() + buttons[3].getWidth() * 0.6F)
                    || !(touchPoint.y > buttons[3].getY() + buttons[3].getHeight() * 0.4F)
                    || !(touchPoint.y < buttons[3].getY() + buttons[3].getHeight() * 0.6F)) {
                // Example: with getX()=100 and getWidth()=50 the central band runs from 120 to 130
                // horizontally. A release at x=125 with y also inside its band keeps the state. A
                // release at x=105, or at exactly 120, takes this branch and resets element 0 to
                // 0. The same index of shipBodies then receives setAngularVelocity(0.0F).
                steerCommands.set(0, 0);
                shipBodies.get(0).setAngularVelocity(0.0F);
            }
        }
        // Returns false on every path, including the reset path.
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    // Releases every resource and clears all scene state
    public void reset() {
        // Modes 2 and 3 share one release path through the fall-through; the list is cleared right
        // after its elements, so a second call finds nothing left to release.
        switch (level) {
            case 2:
            case 3:
                for (int index = 0; index < targetFrameBuffers.size(); index++) {
                    targetFrameBuffers.get(index).dispose();
                }
                targetFrameBuffers.clear();
                break;
            default:
                break;
        }
        // Released in every mode, unlike targetFrameBuffers.
        frameBuffer.dispose();
        pickupFixtureDef.shape.dispose();
        // Each shape gets dispose() while the list still holds it; the list itself is emptied later,
        // after the renderer lists.
        for (int index = 0; index < shapeList.size(); index++) {
            shapeList.get(index).dispose();
        }
        for (int index = 0; index < shipFrameBuffers.size(); index++) {
            shipFrameBuffers.get(index).dispose();
        }
        for (int index = 0; index < turretFrameBuffers.size(); index++) {
            turretFrameBuffers.get(index).dispose();
        }
        for (int index = 0; index < iconFrameBuffers.size(); index++) {
            // The tertiary and secondary lists are cleared right after their loops, but shipFrameBuffers
            // keeps its released elements until the clear further down.
            iconFrameBuffers.get(index).dispose();
        }
        iconFrameBuffers.clear();
        turretFrameBuffers.clear();
        turretShotFixtureDef.shape.dispose();
        redTexture.dispose();
        smokeTexture.dispose();
        backdropTexture.dispose();
        // When soundOn is false, none of the music or sound fields is touched, whatever they
        // hold.
        if (soundOn) {
            // engineMusic is the only audio object that receives two calls, stop() before dispose(); every sound
            // receives dispose() alone.
            engineMusic.stop();
            engineMusic.dispose();
            shotSound.dispose();
            turretShotSound.dispose();
            missileSound.dispose();
            explosionSound1.dispose();
            explosionSound2.dispose();
            explosionSound3.dispose();
            hitSoundA.dispose();
            hitSoundB.dispose();
            hitSoundE.dispose();
            pickupSound.dispose();
            rearmSound.dispose();
            repairSound.dispose();
            laserSound.dispose();
            barrierBreakSound.dispose();
            hitSoundC.dispose();
            hitSoundD.dispose();
        }
        flashTexture.dispose();
        greenTexture.dispose();
        atlas.dispose();
        hullAtlas.dispose();
        hudAtlas.dispose();
        font.dispose();
        deckSprites.clear();
        bufferBatch.dispose();
        iconBatch.dispose();
        shipFrameBuffers.clear();
        shapeList.clear();
        // asteroidShape and the shapes above receive dispose() before world.dispose() is called.
        asteroidShape.dispose();
        world.dispose();
        // These lists only hold references once world.dispose() has run; clearing them leaves no path
        // from this object to those bodies.
        shipBodies.clear();
        asteroidBodies.clear();
        asteroidHealth.clear();
        bodyPool.clear();
        asteroidBatch.dispose();
        // The dispose() call goes to whatever asteroidRegion.getTexture() returns, not to asteroidRegion itself.
        asteroidRegion.getTexture().dispose();
        spriteBatch.dispose();
        // asteroidSprites and bodyPool are each cleared twice in this method; the second clear runs
        // on an already empty list and changes nothing.
        asteroidSprites.clear();
        heavyMissileShape.dispose();
        missileShape.dispose();
        rocketShape.dispose();
        shotSoundTimes.clear();
        shotSoundVolumes.clear();
        shotSoundIds.clear();
        slotTypes.clear();
        slotPoints.clear();
        fireFlags.clear();
        slotLevels.clear();
        frontEngineSlots.clear();
        rearEngineSlots.clear();
        leftTurnRates.clear();
        rightTurnRates.clear();
        shipSpeeds.clear();
        accelerations.clear();
        asteroidFields.clear();
        shipSprites.clear();
        flashSprites.clear();
        flashOwners.clear();
        flashPoints.clear();
        flashTimers.clear();
        flashFrames.clear();
        flashBarrels.clear();
        bulletFixtureDef.shape.dispose();
        explosionTexture.dispose();
        shipGridWidths.clear();
        shipGridHeights.clear();
        imageListB.clear();
        tutorialSteps.clear();
        anchorPoints.clear();
        shipTeams.clear();
        targetIndices.clear();
        targetSeen.clear();
        pickupSprites.clear();
        pickupBodies.clear();
        pickupCollected.clear();
        isStation.clear();
        shipLoot.clear();
        turretSprites.clear();
        turretAnchors.clear();
        turretSlots.clear();
        turretAngles.clear();
        destroyedShips.clear();
        turretLevels.clear();
        leftBarrelRecoil.clear();
        turretCooldowns.clear();
        rightBarrelRecoil.clear();
        nextBarrelRight.clear();
        shieldSlots.clear();
        shieldLevels.clear();
        shieldCharges.clear();
        fixtureBuffer.clear();
        firingLasers.clear();
        laserFrames.clear();
        laserLevels.clear();
        laserFrameTimers.clear();
        laserMounts.clear();
        laserCooldowns.clear();
        laserFiring.clear();
        laserOffsets.clear();
        shieldBodies.clear();
        shieldJoints.clear();
        slotCorners.clear();
        missileTargets.clear();
        missileIndices.clear();
        missileParams.clear();
        missileSpeeds.clear();
        missileAmmo.clear();
        missileLaunchers.clear();
        aiStates.clear();
        aiModes.clear();
        // Emptying steerCommands here is what makes the pointer handler's set(0, 0) unusable until
        // the list is filled again.
        steerCommands.clear();
        lastSteerCommands.clear();
        sinking.clear();
        sinkTimers.clear();
        missileCooldowns.clear();
        iconSlots.clear();
        sinkIntervals.clear();
        shipLayouts.clear();
        projectiles.clear();
        expiredProjectiles.clear();
        projectileOrigins.clear();
        projectileAges.clear();
        projectileFlags.clear();
        explosionSprites.clear();
        explosionTimers.clear();
        explosionFrames.clear();
        explosionFrameCounts.clear();
        explosionBodies.clear();
        explosionOffsets.clear();
        asteroidSprites.clear();
        launcherSprites.clear();
        flashFromTurret.clear();
        gunSlots.clear();
        gunCooldowns.clear();
        moduleHealth.clear();
        moduleAlive.clear();
        moduleMaxHealth.clear();
        moduleShownHealth.clear();
        bodyPool.clear();
        asteroidDensities.clear();
        // All lists end empty but stay allocated, so later code can call add on them without
        // creating new ones.
        aiPhases.clear();
    }

    /**
     * Maps the flag to an integer: true gives 0 and false gives 1, with no other value possible.
     */
    public int getState() {
        if (finished) {
            return 0;
        }
        return 1;
    }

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

    /**
     * Runs one step for all ships, from the last index down to ship 0. Each ship goes through five
     * stages in order: apply a changed steering command; draw it and run its aiming or AI; for
     * ship 0 and engaged ships, apply speed changes, fire active modules, handle shields and set
     * velocity; for ship 0 and ships within 150 of it, paint damage or destroy modules; and
     * advance sinking. Every buffer repaint is bracketed the same way: spriteBatch.end(), buffer begin() and
     * bufferBatch.begin() before, and bufferBatch.end(), buffer end(), spriteBatch.begin(), spriteBatch.setProjectionMatrix(mainCamera.combined) and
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
                        for (int module = 0; module < fireFlags.get(ship).size(); module++) {
                            if (slotTypes.get(ship).get(module) == '1' || slotTypes.get(ship).get(module) == '4') {
                                fireFlags.get(ship).set(module, 0);
                            }
                        }
                        shipBodies.get(ship).setAngularVelocity(0.0F);
                        break;
                    case 1:
                        for (int module = 0; module < fireFlags.get(ship).size(); module++) {
                            if (slotTypes.get(ship).get(module) == '1' || slotTypes.get(ship).get(module) == '4') {
                                fireFlags.get(ship).set(module, 0);
                            }
                        }
                        // The turn rate falls with speed: a left rate of -0.6 at a speed of 20
                        // gives -0.6 / 2 = -0.3.
                        shipBodies.get(ship).setAngularVelocity(leftTurnRates.get(ship) / (Math.abs(shipSpeeds.get(ship)) / 20.0F + 1.0F));
                        break;
                    case 2:
                        for (int module = 0; module < fireFlags.get(ship).size(); module++) {
                            if (slotTypes.get(ship).get(module) == '1' || slotTypes.get(ship).get(module) == '4') {
                                fireFlags.get(ship).set(module, 0);
                            }
                        }
                        shipBodies.get(ship).setAngularVelocity(rightTurnRates.get(ship) / (Math.abs(shipSpeeds.get(ship)) / 20.0F + 1.0F));
                        break;
                    case 3:
                        for (int module = 0; module < fireFlags.get(ship).size(); module++) {
                            if (slotTypes.get(ship).get(module) == '1' || slotTypes.get(ship).get(module) == '4') {
                                fireFlags.get(ship).set(module, 1);
                            }
                        }
                        shipBodies.get(ship).setAngularVelocity(0.0F);
                        break;
                    case 4:
                        for (int module = 0; module < fireFlags.get(ship).size(); module++) {
                            if (slotTypes.get(ship).get(module) == '1' || slotTypes.get(ship).get(module) == '4') {
                                fireFlags.get(ship).set(module, -1);
                            }
                        }
                        shipBodies.get(ship).setAngularVelocity(0.0F);
                        break;
                    case 5: {
                        // Braking fires the engines at -1 while moving forward and at 1 when
                        // moving backward or stopped. The body's turn value is not touched here.
                        final int state = (shipSpeeds.get(ship) > 0.0F) ? -1 : 1;
                        for (int module = 0; module < fireFlags.get(ship).size(); module++) {
                            if (slotTypes.get(ship).get(module) == '1' || slotTypes.get(ship).get(module) == '4') {
                                fireFlags.get(ship).set(module, state);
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
            if (ship == 0 && shipTeams.get(0) == 'a' && !isStation.get(0)) {
                shipSprites.get(0).setPosition(shipBodies.get(0).getWorldPoint(bowPoint).x * 30.0F, shipBodies.get(0).getWorldPoint(bowPoint).y * 30.0F);
                // getAngle() is converted with Math.toDegrees, so it is taken as radians. The same angle
                // is given to both hull and deck sprites.
                float hullAngle = (float) Math.toDegrees(shipBodies.get(0).getAngle());
                shipSprites.get(0).setRotation(hullAngle);
                deckSprites.get(0).setPosition(shipBodies.get(0).getWorldPoint(sternPoint).x * 30.0F, shipBodies.get(0).getWorldPoint(sternPoint).y * 30.0F);
                deckSprites.get(0).setRotation(hullAngle);
                deckSprites.get(0).draw(spriteBatch);
                shipSprites.get(0).draw(spriteBatch);
                // An incoming heavy missile is aimed at before the current target ship
                int threatIndex = -1;
                for (int proj = 0; proj < projectiles.size(); proj++) {
                    if (projectiles.get(proj).getFixtureList().first().getFilterData().categoryBits == 256) {
                        threatIndex = proj;
                        break;
                    }
                }
                int targetShip;
                // A threat wins over the chosen target ship; targetShip stays -1 when there is a
                // threat or an empty targetIndices.
                if (threatIndex != -1 || targetIndices.size() <= 0) {
                    targetShip = -1;
                } else {
                    targetShip = targetIndices.get(selectedTarget);
                }
                for (int module = 0; module < slotTypes.get(0).size(); module++) {
                    // Only live launcher modules ('a') of ship 0 are aimed and drawn.
                    if (slotTypes.get(0).get(module) == 'a' && moduleAlive.get(0).get(module)) {
                        final com.badlogic.gdx.math.Vector2 aim = slotPoints.get(0).get(module)[1];
                        // Tracks something only while rockets remain ((int) aim.y != 0). With
                        // aim.x nonzero but nothing to track, the inner check fails and the
                        // launcher holds its angle; without rockets it swings back to the hull.
                        if ((threatIndex != -1 || aim.x != 0.0F || targetShip != -1) && (int) aim.y != 0) {
                            if (threatIndex != -1 || targetShip != -1) {
                                // targetAim is compared with aim.x in degrees. It comes from the
                                // vector between the launcher's world point and the threat or
                                // target. slotPoints.get(ship) is ship 0's list here because
                                // ship is 0.
                                float targetAim = (threatIndex == -1
                                        ? (targetingStations ? targetBodies : shipBodies).get(targetShip).getWorldCenter().sub(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[0]))
                                        : projectiles.get(threatIndex).getWorldCenter().sub(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[0]))).angle();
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
                                    aim.x += (weaponStats[0][slotLevels.get(0).get(module) - 1] + 2.0F) / 3.0F;
                                } else if (angleDiff < -1.0F) {
                                    aim.x -= (weaponStats[0][slotLevels.get(0).get(module) - 1] + 2.0F) / 3.0F;
                                } else {
                                    aim.x = targetAim;
                                }
                            }
                        } else {
                            // Turn back towards the hull heading
                            float angleDiff = (shipSprites.get(0).getRotation() - aim.x) % 360.0F;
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
                                aim.x += (weaponStats[0][slotLevels.get(0).get(module) - 1] + 2.0F) / 3.0F;
                            } else {
                                aim.x -= (weaponStats[0][slotLevels.get(0).get(module) - 1] + 2.0F) / 3.0F;
                            }
                            // Within 5 degrees of the hull, aim.x is set to 0, which marks the
                            // launcher as resting. The draw below then uses hullAngle and writes
                            // it back into aim.x.
                            if (Math.abs(angleDiff) < 5.0F) {
                                aim.x = 0.0F;
                            }
                        }
                        // Uses the last matching entry of iconSlots, and index 0 when none
                        // matches.
                        int aimIdx = 0;
                        for (int n = 0; n < iconSlots.size(); n++) {
                            if (iconSlots.get(n) == module) {
                                aimIdx = n;
                            }
                        }
                        // Shifted by 20 on both axes, half of the 40-wide launcher buffer.
                        launcherSprites.get(aimIdx).setPosition(shipBodies.get(0).getWorldPoint(slotPoints.get(0).get(module)[0]).x * 30.0F - 20.0F,
                                shipBodies.get(0).getWorldPoint(slotPoints.get(0).get(module)[0]).y * 30.0F - 20.0F);
                        // An angle of exactly 0 is read as resting, so a launcher is never drawn
                        // pointing at 0 degrees while tracking.
                        if (aim.x != 0.0F) {
                            launcherSprites.get(aimIdx).setRotation(aim.x);
                        } else {
                            launcherSprites.get(aimIdx).setRotation(hullAngle);
                            aim.x = hullAngle;
                        }
                        launcherSprites.get(aimIdx).draw(spriteBatch);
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
                if (tickPhase >= 10 && !defeated) {
                    // The timer grows by (dt + (|vx| + |vy|) * dt / 5) * 10, using the components
                    // of body 0's getLinearVelocity(). With dt 0.016 and getLinearVelocity() of (5, 0): (0.016 + 0.016) * 10 =
                    // 0.32 per step.
                    outsideSpawnTimer += (deltaTime + (Math.abs(shipBodies.get(0).getLinearVelocity().x) + Math.abs(shipBodies.get(0).getLinearVelocity().y)) * deltaTime / 5.0F) * 10.0F;
                }
                // Leaving the 0..300 square, in hull sprite coordinates divided by mapScale,
                // shows the warning and renews it on every step.
                if (shipSprites.get(0).getX() < 0.0F || shipSprites.get(0).getX() / mapScale > 300.0F || shipSprites.get(0).getY() < 0.0F
                        || shipSprites.get(0).getY() / mapScale > 300.0F) {
                    statusText = "TURN BACK";
                    messageTimer = 0.0F;
                    // Spawns an enemy when the timer passes 2.5, while fewer than 15 ships have
                    // been spawned.
                    if (outsideSpawnTimer > 2.5F && asteroidBodies.size() < 15) {
                        outsideSpawnTimer = 0.0F;
                        spawnAsteroid();
                    }
                    // More than 10 units outside the area, spawning also happens at 1.5, up to 18
                    // ships. Both checks can pass in one step, and the first one resets the timer.
                    if ((shipSprites.get(0).getX() / mapScale < -10.0F || shipSprites.get(0).getX() / mapScale > 310.0F
                            || shipSprites.get(0).getY() / mapScale < -10.0F || shipSprites.get(0).getY() / mapScale > 310.0F)
                            && outsideSpawnTimer > 1.5F && asteroidBodies.size() < 18) {
                        outsideSpawnTimer = 0.0F;
                        spawnAsteroid();
                    }
                    // Defeat for straying applies only with strictBounds, beyond 100 units outside
                    // the area.
                    if (strictBounds && (shipSprites.get(0).getX() / mapScale < -100.0F || shipSprites.get(0).getX() / mapScale > 400.0F
                            || shipSprites.get(0).getY() / mapScale < -100.0F || shipSprites.get(0).getY() / mapScale > 400.0F)) {
                        defeated = true;
                        resultTimer = 0.0F;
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
                    shipSprites.get(ship).setPosition(shipBodies.get(ship).getWorldPoint(bowPoint).x * 30.0F, shipBodies.get(ship).getWorldPoint(bowPoint).y * 30.0F);
                    shipSprites.get(ship).setRotation((float) Math.toDegrees(shipBodies.get(ship).getAngle()));
                    // Ships without a deck sprite have null here.
                    if (deckSprites.get(ship) != null) {
                        deckSprites.get(ship).setPosition(shipBodies.get(ship).getWorldPoint(midPoint).x * 30.0F, shipBodies.get(ship).getWorldPoint(midPoint).y * 30.0F);
                        deckSprites.get(ship).setRotation((float) Math.toDegrees(shipBodies.get(ship).getAngle()));
                        deckSprites.get(ship).draw(spriteBatch);
                    }
                    shipSprites.get(ship).draw(spriteBatch);
                    // Other ships' gun cooldowns advance only while they are in range; out of
                    // range they stay frozen.
                    for (int n = 0; n < gunCooldowns.get(ship).size(); n++) {
                        gunCooldowns.get(ship).set(n, gunCooldowns.get(ship).get(n) + deltaTime);
                    }
                    if (isStation.get(ship)) {
                        for (int turret = 0; turret < turretSprites.size(); turret++) {
                            // A turret updates only when it belongs to this station and the
                            // station lies within 3000 by 2000 of cameraPosition corrected by
                            // cameraOffset.
                            if (turretSlots.get(turret)[0] == ship
                                    && Math.abs(shipBodies.get(ship).getWorldCenter().x * 30.0F - cameraPosition.x + cameraOffset.x) < 3000.0F
                                    && Math.abs(shipBodies.get(ship).getWorldCenter().y * 30.0F - cameraPosition.y - cameraOffset.y) < 2000.0F) {
                                int aimedShip;
                                // Type 'b' stations aim at ship 0; others aim at the first entry
                                // of targetIndices, or at nothing when it is empty.
                                if (shipTeams.get(ship) == 'b') {
                                    aimedShip = 0;
                                } else if (targetIndices.size() > 0) {
                                    aimedShip = targetIndices.get(0);
                                } else {
                                    aimedShip = -1;
                                }
                                // Targets outside the turret's reach are ignored
                                if (aimedShip != -1 && (Math.abs(shipBodies.get(ship).getWorldCenter().sub(shipBodies.get(aimedShip).getWorldCenter()).x) > 60.0F
                                        || Math.abs(shipBodies.get(ship).getWorldCenter().sub(shipBodies.get(aimedShip).getWorldCenter()).y) > 35.0F)) {
                                    // A target more than 60 away on x or 35 on y counts as no
                                    // target, so the turret does not turn or count down its
                                    // cooldown.
                                    aimedShip = -1;
                                }
                                // Wraps the angle into [0, 360): -30 % 360 is -30, and adding 360
                                // gives 330.
                                turretAngles.set(turret, turretAngles.get(turret) % 360.0F);
                                if (turretAngles.get(turret) < 0.0F) {
                                    turretAngles.set(turret, turretAngles.get(turret) + 360.0F);
                                }
                                float distToTarget = 0.0F;
                                boolean aligned = false;
                                if (aimedShip != -1) {
                                    // Leads the target: travel time = dist / (stat * 12), and the
                                    // aim point is the target's position plus its getLinearVelocity() times that
                                    // time. With stat 1 and dist 24 the lead is 2 times getLinearVelocity().
                                    float dist = shipBodies.get(aimedShip).getWorldCenter().sub(shipBodies.get(ship).getWorldPoint(turretAnchors.get(turret))).len();
                                    float timeToTarget = dist / (weaponStats[0][turretLevels.get(turret) - 1] * 12.0F);
                                    float anglePos = new com.badlogic.gdx.math.Vector2(
                                            shipBodies.get(aimedShip).getWorldCenter().x + shipBodies.get(aimedShip).getLinearVelocity().x * timeToTarget,
                                            shipBodies.get(aimedShip).getWorldCenter().y + shipBodies.get(aimedShip).getLinearVelocity().y * timeToTarget)
                                            .sub(shipBodies.get(ship).getWorldPoint(turretAnchors.get(turret))).nor().angle() - 90.0F;
                                    if (anglePos < 0.0F) {
                                        anglePos += 360.0F;
                                    }
                                    // Turns the shorter way round at deltaTime * 30 * (stat + 2) /
                                    // 3 degrees: with stat 1 and dt 0.016 that is 0.48 degrees per
                                    // step. There is no snap, so aligned needs the gap to fall
                                    // under 1 degree.
                                    if (anglePos > turretAngles.get(turret) && anglePos - turretAngles.get(turret) < 180.0F) {
                                        turretAngles.set(turret, turretAngles.get(turret) + deltaTime * 30.0F * ((weaponStats[0][turretLevels.get(turret) - 1] + 2.0F) / 3.0F));
                                    } else if (anglePos > turretAngles.get(turret) && anglePos - turretAngles.get(turret) > 180.0F) {
                                        turretAngles.set(turret, turretAngles.get(turret) - deltaTime * 30.0F * ((weaponStats[0][turretLevels.get(turret) - 1] + 2.0F) / 3.0F));
                                    } else if (anglePos < turretAngles.get(turret) && turretAngles.get(turret) - anglePos < 180.0F) {
                                        turretAngles.set(turret, turretAngles.get(turret) - deltaTime * 30.0F * ((weaponStats[0][turretLevels.get(turret) - 1] + 2.0F) / 3.0F));
                                    } else {
                                        turretAngles.set(turret, turretAngles.get(turret) + deltaTime * 30.0F * ((weaponStats[0][turretLevels.get(turret) - 1] + 2.0F) / 3.0F));
                                    }
                                    if (Math.abs(anglePos - turretAngles.get(turret)) < 1.0F) {
                                        aligned = true;
                                    }
                                    // Cooldown only runs while a target is selected, so a turret
                                    // with nothing in reach never builds up a ready shot.
                                    turretCooldowns.set(turret, turretCooldowns.get(turret) + deltaTime);
                                    distToTarget = dist;
                                }
                                boolean fired = false;
                                // Levels below 5 have one centred barrel; level 5 and above have
                                // two barrels that fire in turn.
                                if (turretLevels.get(turret) < 5) {
                                    // The barrel sits 28.4 (plus recoil) from the turret sprite's
                                    // corner + 40, along angle + 90, and is centred by half its
                                    // own size.
                                    final float barrelY = (leftBarrelRecoil.get(turret) + 28.4F) * (float) Math.sin(Math.toRadians(turretAngles.get(turret) + 90.0F));
                                    final float barrelX = (leftBarrelRecoil.get(turret) + 28.4F) * (float) Math.cos(Math.toRadians(turretAngles.get(turret) + 90.0F));
                                    gunBarrelSprite.setPosition(turretSprites.get(turret).getX() + 40.0F + barrelX - gunBarrelSprite.getWidth() / 2.0F,
                                            turretSprites.get(turret).getY() + 40.0F + barrelY - gunBarrelSprite.getHeight() / 2.0F);
                                    gunBarrelSprite.setRotation(turretAngles.get(turret));
                                    gunBarrelSprite.draw(spriteBatch);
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
                                    if (turretCooldowns.get(turret) > 1.0F / (weaponStats[0][turretLevels.get(turret) - 1] * 0.55F) && aligned && distToTarget < 55.0F) {
                                        leftBarrelRecoil.set(turret, -8.0F);
                                        turretCooldowns.set(turret, 0.0F);
                                        // flashBarrels gets its entry here, before the other flash
                                        // lists. The fired flag always leads to the matching
                                        // entries below, so the flash lists stay parallel.
                                        flashBarrels.add(0);
                                        fired = true;
                                    }
                                } else {
                                    // Twin barrels fire in turn
                                    final float barrelY = (leftBarrelRecoil.get(turret) + 28.87F) * (float) Math.sin(Math.toRadians(turretAngles.get(turret) + 79.6F));
                                    // The twin barrels sit 28.87 out at +79.6 and +101 degrees, on
                                    // either side of the axis.
                                    final float barrelX = (leftBarrelRecoil.get(turret) + 28.87F) * (float) Math.cos(Math.toRadians(turretAngles.get(turret) + 79.6F));
                                    gunBarrelSprite.setPosition(turretSprites.get(turret).getX() + 40.0F + barrelX - gunBarrelSprite.getWidth() / 2.0F,
                                            turretSprites.get(turret).getY() + 40.0F + barrelY - gunBarrelSprite.getHeight() / 2.0F);
                                    gunBarrelSprite.setRotation(turretAngles.get(turret));
                                    gunBarrelSprite.draw(spriteBatch);
                                    final float barrelY2 = (rightBarrelRecoil.get(turret) + 28.87F) * (float) Math.sin(Math.toRadians(turretAngles.get(turret) + 101.0F));
                                    final float barrelX2 = (rightBarrelRecoil.get(turret) + 28.87F) * (float) Math.cos(Math.toRadians(turretAngles.get(turret) + 101.0F));
                                    gunBarrelSprite.setPosition(turretSprites.get(turret).getX() + 40.0F + barrelX2 - gunBarrelSprite.getWidth() / 2.0F,
                                            turretSprites.get(turret).getY() + 40.0F + barrelY2 - gunBarrelSprite.getHeight() / 2.0F);
                                    gunBarrelSprite.setRotation(turretAngles.get(turret));
                                    gunBarrelSprite.draw(spriteBatch);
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
                                        if (turretCooldowns.get(turret) > 1.0F / (weaponStats[0][turretLevels.get(turret) - 1] * 0.55F) && aligned && distToTarget < 70.0F) {
                                            leftBarrelRecoil.set(turret, -8.0F);
                                            nextBarrelRight.set(turret, true);
                                            turretCooldowns.set(turret, 0.0F);
                                            flashBarrels.add(2);
                                            fired = true;
                                        }
                                    } else if (turretCooldowns.get(turret) > 1.0F / (weaponStats[0][turretLevels.get(turret) - 1] * 0.55F) && aligned && distToTarget < 70.0F) {
                                        rightBarrelRecoil.set(turret, -8.0F);
                                        nextBarrelRight.set(turret, false);
                                        turretCooldowns.set(turret, 0.0F);
                                        flashBarrels.add(1);
                                        fired = true;
                                    }
                                }
                                // The turret sprite is centred on its anchor's world point scaled
                                // by 30.
                                turretSprites.get(turret).setPosition(shipBodies.get(ship).getWorldPoint(turretAnchors.get(turret)).x * 30.0F - turretSprites.get(turret).getWidth() / 2.0F,
                                        shipBodies.get(ship).getWorldPoint(turretAnchors.get(turret)).y * 30.0F - turretSprites.get(turret).getHeight() / 2.0F);
                                turretSprites.get(turret).setRotation(turretAngles.get(turret));
                                turretSprites.get(turret).draw(spriteBatch);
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
                                    if (soundOn) {
                                        turretShotSound.play(0.2F);
                                    }
                                    // Reuses the first pooled body and setActive(true)s it; otherwise it
                                    // gets one from world.createBody(bodyDef).
                                    if (bodyPool.size() <= 0) {
                                        projectiles.add(world.createBody(bodyDef));
                                    } else {
                                        projectiles.add(bodyPool.get(0));
                                        bodyPool.remove(0);
                                        projectiles.get(projectiles.size() - 1).setActive(true);
                                    }
                                    projectiles.get(projectiles.size() - 1).setUserData("dab");
                                    projectiles.get(projectiles.size() - 1).setBullet(true);
                                    projectiles.get(projectiles.size() - 1).setFixedRotation(true);
                                    // A shot aimed at ship 0 (aimedShip 0) takes the same
                                    // filter pair as enemy gun shots; any other target takes ship
                                    // 0's gun pair.
                                    if (aimedShip != 0) {
                                        turretShotFixtureDef.filter.categoryBits = 8;
                                        turretShotFixtureDef.filter.maskBits = 69;
                                    } else {
                                        turretShotFixtureDef.filter.categoryBits = 16;
                                        turretShotFixtureDef.filter.maskBits = 35;
                                    }
                                    projectiles.get(projectiles.size() - 1).createFixture(turretShotFixtureDef);
                                    float bulletY;
                                    float barrelAngle;
                                    // The bullet starts 42 out along the angle of the barrel that
                                    // fired: barrel 0 at +90, 1 at +101, 2 at +79.6.
                                    if (flashBarrels.get(flashBarrels.size() - 1) != 0) {
                                        if (flashBarrels.get(flashBarrels.size() - 1) != 1) {
                                            bulletY = (float) Math.sin(Math.toRadians(turretAngles.get(turret) + 79.6F)) * 42.0F;
                                            barrelAngle = 79.6F;
                                        } else {
                                            bulletY = (float) Math.sin(Math.toRadians(turretAngles.get(turret) + 101.0F)) * 42.0F;
                                            barrelAngle = 101.0F;
                                        }
                                    } else {
                                        bulletY = (float) Math.sin(Math.toRadians(turretAngles.get(turret) + 90.0F)) * 42.0F;
                                        barrelAngle = 90.0F;
                                    }
                                    float bulletX = (float) Math.cos(Math.toRadians(turretAngles.get(turret) + barrelAngle)) * 42.0F;
                                    // Spawn and origin points are the sprite coordinates divided
                                    // by 30, back to body units.
                                    projectiles.get(projectiles.size() - 1).setTransform((turretSprites.get(turret).getX() + 40.0F + bulletX) / 30.0F,
                                            (turretSprites.get(turret).getY() + 40.0F + bulletY) / 30.0F, 0.0F);
                                    projectileOrigins.add(new com.badlogic.gdx.math.Vector2((turretSprites.get(turret).getX() + 40.0F + bulletX) / 30.0F,
                                            (turretSprites.get(turret).getY() + 40.0F + bulletY) / 30.0F));
                                    projectileAges.add(0.0F);
                                    projectileFlags.add(false);
                                    // The length is 1, so the speed is (stat + 2) / 3 * 30; stat 1
                                    // gives 30 along angle + 90.
                                    final float dirX = (float) Math.cos(Math.toRadians(turretAngles.get(turret) + 90.0F));
                                    final float dirY = (float) Math.sin(Math.toRadians(turretAngles.get(turret) + 90.0F));
                                    final float dirLength = (float) Math.sqrt(dirX * dirX + dirY * dirY);
                                    final float velX = dirX / dirLength * ((weaponStats[0][turretLevels.get(turret) - 1] + 2.0F) / 3.0F * 30.0F);
                                    final float velY = dirY / dirLength * ((weaponStats[0][turretLevels.get(turret) - 1] + 2.0F) / 3.0F * 30.0F);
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
                            // Idle ships wait until tickPhase reaches 10.
                            if (tickPhase < 10) {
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
                        for (int n = 0; n < frontEngineSlots.get(ship).size(); n++) {
                            int module = frontEngineSlots.get(ship).get(n);
                            if (slotTypes.get(ship).get(module) != '1') {
                                // Flame size for '4' engines: width level * 10 + 43, height (level
                                // - 1) * 5 + 22, so level 1 gives 53 by 22. '1' engines use level
                                // * 6 + 29 by (level - 1) * 3 + 15, which is 35 by 15.
                                flameSprite.setSize(slotLevels.get(ship).get(module) * 10 - 1 + 44, (slotLevels.get(ship).get(module) - 1) * 5 + 22);
                                flameSprite.setOrigin(flameSprite.getWidth(), flameSprite.getHeight() / 2.0F);
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[0]).x * 30.0F - flameSprite.getWidth(),
                                        shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[0]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                flameSprite.setRotation(shipSprites.get(ship).getRotation());
                                flameSprite.draw(spriteBatch);
                                // The second position is set here and passed to the batch by the
                                // shared call after the if, which in the '1' branch passes the
                                // only flame.
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[1]).x * 30.0F - flameSprite.getWidth(),
                                        shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[1]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                            } else {
                                flameSprite.setSize(slotLevels.get(ship).get(module) * 6 - 1 + 30, (slotLevels.get(ship).get(module) - 1) * 3 + 15);
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[0]).x * 30.0F - flameSprite.getWidth(),
                                        shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[0]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                flameSprite.setOrigin(flameSprite.getWidth(), flameSprite.getHeight() / 2.0F);
                                flameSprite.setRotation(shipSprites.get(ship).getRotation());
                            }
                            flameSprite.draw(spriteBatch);
                        }
                        for (int n = 0; n < rearEngineSlots.get(ship).size(); n++) {
                            int module = rearEngineSlots.get(ship).get(n);
                            if (slotTypes.get(ship).get(module) != '1') {
                                flameSprite.setSize(slotLevels.get(ship).get(module) * 10 - 1 + 44, (slotLevels.get(ship).get(module) - 1) * 5 + 22);
                                flameSprite.setOrigin(0.0F, flameSprite.getHeight() / 2.0F);
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[2]).x * 30.0F,
                                        shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[2]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                flameSprite.setRotation(shipSprites.get(ship).getRotation());
                                flameSprite.draw(spriteBatch);
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[3]).x * 30.0F,
                                        shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[3]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                            } else {
                                flameSprite.setSize(slotLevels.get(ship).get(module) * 6 - 1 + 30, (slotLevels.get(ship).get(module) - 1) * 3 + 15);
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[1]).x * 30.0F,
                                        shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[1]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                flameSprite.setOrigin(0.0F, flameSprite.getHeight() / 2.0F);
                                flameSprite.setRotation(shipSprites.get(ship).getRotation());
                            }
                            flameSprite.draw(spriteBatch);
                        }
                        break;
                    case 2:
                        for (int n = 0; n < rearEngineSlots.get(ship).size(); n++) {
                            int module = rearEngineSlots.get(ship).get(n);
                            if (slotTypes.get(ship).get(module) != '1') {
                                flameSprite.setSize(slotLevels.get(ship).get(module) * 10 - 1 + 44, (slotLevels.get(ship).get(module) - 1) * 5 + 22);
                                flameSprite.setOrigin(flameSprite.getWidth(), flameSprite.getHeight() / 2.0F);
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[0]).x * 30.0F - flameSprite.getWidth(),
                                        shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[0]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                flameSprite.setRotation(shipSprites.get(ship).getRotation());
                                flameSprite.draw(spriteBatch);
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[1]).x * 30.0F - flameSprite.getWidth(),
                                        shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[1]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                            } else {
                                flameSprite.setSize(slotLevels.get(ship).get(module) * 6 - 1 + 30, (slotLevels.get(ship).get(module) - 1) * 3 + 15);
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[0]).x * 30.0F - flameSprite.getWidth(),
                                        shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[0]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                flameSprite.setOrigin(flameSprite.getWidth(), flameSprite.getHeight() / 2.0F);
                                flameSprite.setRotation(shipSprites.get(ship).getRotation());
                            }
                            flameSprite.draw(spriteBatch);
                        }
                        for (int n = 0; n < frontEngineSlots.get(ship).size(); n++) {
                            int module = frontEngineSlots.get(ship).get(n);
                            if (slotTypes.get(ship).get(module) != '1') {
                                flameSprite.setSize(slotLevels.get(ship).get(module) * 10 - 1 + 44, (slotLevels.get(ship).get(module) - 1) * 5 + 22);
                                flameSprite.setOrigin(0.0F, flameSprite.getHeight() / 2.0F);
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[2]).x * 30.0F,
                                        shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[2]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                flameSprite.setRotation(shipSprites.get(ship).getRotation());
                                flameSprite.draw(spriteBatch);
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[3]).x * 30.0F,
                                        shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[3]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                            } else {
                                flameSprite.setSize(slotLevels.get(ship).get(module) * 6 - 1 + 30, (slotLevels.get(ship).get(module) - 1) * 3 + 15);
                                flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[1]).x * 30.0F,
                                        shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[1]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                flameSprite.setOrigin(0.0F, flameSprite.getHeight() / 2.0F);
                                flameSprite.setRotation(shipSprites.get(ship).getRotation());
                            }
                            flameSprite.draw(spriteBatch);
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
                for (int module = 0; module < fireFlags.get(ship).size(); module++) {
                    if (fireFlags.get(ship).get(module) == 0 || !moduleAlive.get(ship).get(module)) {
                        continue;
                    }
                    char type = slotTypes.get(ship).get(module);
                    // 'a' modules go to the else branch, which always reads ship 0's slotPoints
                    // whatever ship is.
                    if (type != 'a') {
                        switch (type) {
                            case '1': {
                                int state = fireFlags.get(ship).get(module);
                                // State -1 places the flame at point [1] with its origin at the
                                // near end; state 1 places it at point [0] with its origin at the
                                // far end. Other states draw nothing.
                                if (state == -1) {
                                    flameSprite.setSize((slotLevels.get(ship).get(module) - 1) * 6 + 30, (slotLevels.get(ship).get(module) - 1) * 3 + 15);
                                    flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[1]).x * 30.0F,
                                            shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[1]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                    flameSprite.setOrigin(0.0F, flameSprite.getHeight() / 2.0F);
                                } else if (state == 1) {
                                    flameSprite.setSize(slotLevels.get(ship).get(module) * 6 - 1 + 30, (slotLevels.get(ship).get(module) - 1) * 3 + 15);
                                    flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[0]).x * 30.0F - flameSprite.getWidth(),
                                            shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[0]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                    flameSprite.setOrigin(flameSprite.getWidth(), flameSprite.getHeight() / 2.0F);
                                } else {
                                    break;
                                }
                                flameSprite.setRotation(shipSprites.get(ship).getRotation());
                                flameSprite.draw(spriteBatch);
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
                                    if ((ship != 0 || gunCooldowns.get(ship).get(slot) >= 1.0F / ((weaponStats[0][slotLevels.get(ship).get(module) - 1] + 0.75F) * 0.8F))
                                            && (ship <= 0 || gunCooldowns.get(ship).get(slot) >= 1.0F / (weaponStats[0][slotLevels.get(ship).get(module) - 1] * 0.6F))) {
                                        gunCooldowns.get(ship).set(slot, 0.0F);
                                        flashSprites.add(new Sprite(flashTexture));
                                        flashFromTurret.add(false);
                                        flashBarrels.add(0);
                                        flashSprites.get(flashSprites.size() - 1).setSize(30.0F, 15.0F);
                                        flashSprites.get(flashSprites.size() - 1).setOrigin(0.0F, 7.5F);
                                        flashSprites.get(flashSprites.size() - 1).setRegion(0.0F, 0.0F, 0.25F, 0.25F);
                                        flashOwners.add(ship);
                                        flashPoints.add(slotPoints.get(ship).get(module)[0]);
                                        flashTimers.add(0.0F);
                                        flashFrames.add(0);
                                        if (soundOn) {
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
                                            projectiles.add(world.createBody(bodyDef));
                                            projectiles.get(projectiles.size() - 1).setUserData("daa");
                                        } else {
                                            projectiles.add(bodyPool.get(0));
                                            bodyPool.remove(0);
                                            projectiles.get(projectiles.size() - 1).setActive(true);
                                            projectiles.get(projectiles.size() - 1).setUserData("daa");
                                        }
                                        projectiles.get(projectiles.size() - 1).setBullet(true);
                                        projectiles.get(projectiles.size() - 1).setFixedRotation(true);
                                        // The query box is centred 0.67 behind the muzzle on x,
                                        // with a half size of 0.94.
                                        com.badlogic.gdx.math.Vector2 adjustedMissilePos = new com.badlogic.gdx.math.Vector2(
                                                slotPoints.get(ship).get(module)[0].x - 0.67F, slotPoints.get(ship).get(module)[0].y);
                                        // A shot that starts inside a friendly body collides with nothing
                                        if (ship != 0) {
                                            // Enemy shots that start clear get the enemy pair
                                            // 16/35 and ship 0's get 8/69. A hit in the query sets
                                            // filter a to 0.
                                            queryBlocked = false;
                                            world.QueryAABB(enemyQuery,
                                                    shipBodies.get(ship).getWorldPoint(adjustedMissilePos).x - 0.94F,
                                                    shipBodies.get(ship).getWorldPoint(adjustedMissilePos).y - 0.94F,
                                                    shipBodies.get(ship).getWorldPoint(adjustedMissilePos).x + 0.94F,
                                                    shipBodies.get(ship).getWorldPoint(adjustedMissilePos).y + 0.94F);
                                            if (!queryBlocked) {
                                                bulletFixtureDef.filter.categoryBits = 16;
                                                bulletFixtureDef.filter.maskBits = 35;
                                            } else {
                                                bulletFixtureDef.filter.categoryBits = 0;
                                            }
                                        } else {
                                            queryBlocked = false;
                                            world.QueryAABB(playerQuery,
                                                    shipBodies.get(ship).getWorldPoint(adjustedMissilePos).x - 0.94F,
                                                    shipBodies.get(ship).getWorldPoint(adjustedMissilePos).y - 0.94F,
                                                    shipBodies.get(ship).getWorldPoint(adjustedMissilePos).x + 0.94F,
                                                    shipBodies.get(ship).getWorldPoint(adjustedMissilePos).y + 0.94F);
                                            if (!queryBlocked) {
                                                bulletFixtureDef.filter.categoryBits = 8;
                                                bulletFixtureDef.filter.maskBits = 69;
                                            } else {
                                                bulletFixtureDef.filter.categoryBits = 0;
                                            }
                                        }
                                        // The shared def's density grows with the gun's level, stat *
                                        // 0.15, and must be set before the def is used.
                                        bulletFixtureDef.density = weaponStats[0][slotLevels.get(ship).get(module) - 1] * 0.15F;
                                        projectiles.get(projectiles.size() - 1).createFixture(bulletFixtureDef);
                                        projectiles.get(projectiles.size() - 1).setTransform(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[0]), 0.0F);
                                        // The origin is where the shot starts, kept so the travel
                                        // can be measured later.
                                        projectileOrigins.add(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[0]));
                                        projectileAges.add(0.0F);
                                        projectileFlags.add(false);
                                        // The shot follows the hull sprite's heading at stat * 20
                                        // plus the ship's own getLinearVelocity(). Enemies add one random value in
                                        // [-2, 2) to both components, so the spread lies along a
                                        // diagonal.
                                        final float cosA = (float) Math.cos(Math.toRadians(shipSprites.get(ship).getRotation()));
                                        final float sinA = (float) Math.sin(Math.toRadians(shipSprites.get(ship).getRotation()));
                                        final float magnitude = (float) Math.sqrt(cosA * cosA + sinA * sinA);
                                        float unitX = cosA / magnitude * (weaponStats[0][slotLevels.get(ship).get(module) - 1] * 20.0F);
                                        float unitY = sinA / magnitude * (weaponStats[0][slotLevels.get(ship).get(module) - 1] * 20.0F);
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
                                    if (missileLaunchers.get(slot)[0] != ship || missileLaunchers.get(slot)[1] != module || missileAmmo.get(slot) <= 0) {
                                        continue;
                                    }
                                    // The camera is sized to the ship buffer, cells times 20,
                                    // before the buffer is opened.
                                    bufferCamera.setToOrtho(true, shipGridWidths.get(ship) * 20, shipGridHeights.get(ship) * 20);
                                    spriteBatch.end();
                                    shipFrameBuffers.get(ship).begin();
                                    bufferBatch.begin();
                                    bufferBatch.setProjectionMatrix(bufferCamera.combined);
                                    // bufferBatch.setBlendFunction(GL20.GL_ONE, GL20.GL_ZERO) comes before the base hull tile and
                                    // corners, and setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA) before the pad, missiles and damage
                                    // overlay; keep that order when adding layers.
                                    bufferBatch.setBlendFunction(GL20.GL_ONE, GL20.GL_ZERO);
                                    if (soundOn) {
                                        missileSound.play(0.2F);
                                    }
                                    if (ship == 0) {
                                        guidedMissileActive = true;
                                    }
                                    // Records the index the missile is about to take, so it must
                                    // come before projectiles.add.
                                    missileIndices.add(projectiles.size());
                                    missileParams.add(slotLevels.get(ship).get(module) * 10.0F);
                                    // Moving forward, the launch velocity is (speed, 0) in the
                                    // ship's frame; otherwise the body's getLinearVelocity() is copied.
                                    if (shipSpeeds.get(ship) > 0.0F) {
                                        missileSpeeds.add(new com.badlogic.gdx.math.Vector2(shipSpeeds.get(ship), 0.0F));
                                    } else {
                                        missileSpeeds.add(new com.badlogic.gdx.math.Vector2(shipBodies.get(ship).getLinearVelocity()));
                                    }
                                    if (bodyPool.size() <= 0) {
                                        projectiles.add(world.createBody(bodyDef));
                                    } else {
                                        projectiles.add(bodyPool.get(0));
                                        bodyPool.remove(0);
                                        projectiles.get(projectiles.size() - 1).setActive(true);
                                    }
                                    projectiles.get(projectiles.size() - 1).setBullet(true);
                                    projectiles.get(projectiles.size() - 1).setUserData("db" + String.valueOf(slotLevels.get(ship).get(module)));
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
                                    projectiles.get(projectiles.size() - 1).setTransform(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[0]), shipBodies.get(ship).getAngle());
                                    projectileOrigins.add(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[0]));
                                    projectileAges.add(0.0F);
                                    projectileFlags.add(false);
                                    // Clears every '3' state on the ship, so one trigger launches
                                    // one missile even when several launchers were set.
                                    for (int n = 0; n < slotTypes.get(ship).size(); n++) {
                                        if (slotTypes.get(ship).get(n) == '3') {
                                            fireFlags.get(ship).set(n, 0);
                                        }
                                    }
                                    if (ship == 0) {
                                        missileCooldowns.set(0, 0.0F);
                                    }
                                    missileAmmo.set(slot, missileAmmo.get(slot) - 1);
                                    // Redraw the launcher with the remaining missiles
                                    String moduleRecord = shipLayouts.get(ship).substring(module * 11, module * 11 + 11);
                                    int x = Integer.parseInt(moduleRecord.substring(0, 2)) * 20;
                                    int y = Integer.parseInt(moduleRecord.substring(2, 4)) * 20;
                                    if (ship != 0) {
                                        bufferBatch.draw(hullAtlas.findRegion("greenhull"), x, y, 40.0F, 40.0F);
                                    } else {
                                        bufferBatch.draw(hullAtlas.findRegion("hull"), x, y, 40.0F, 40.0F);
                                    }
                                    for (int corner = 0; corner < 4; corner++) {
                                        if (slotCorners.get(ship).get(module)[corner]) {
                                            // Corner pieces are drawn at offsets 0 and 20, inside
                                            // the 2 by 2 cell launcher.
                                            boolean green = shipTeams.get(ship) != 'a';
                                            switch (corner) {
                                                case 0:
                                                    bufferBatch.draw(hullAtlas.findRegion(green ? "greenobluk0" : "obluk0"), x, y, 20.0F, 20.0F);
                                                    break;
                                                case 1:
                                                    bufferBatch.draw(hullAtlas.findRegion(green ? "greenobluk1" : "obluk1"), x + 20, y, 20.0F, 20.0F);
                                                    break;
                                                case 2:
                                                    bufferBatch.draw(hullAtlas.findRegion(green ? "greenobluk2" : "obluk2"), x + 20, y + 20, 20.0F, 20.0F);
                                                    break;
                                                case 3:
                                                    bufferBatch.draw(hullAtlas.findRegion(green ? "greenobluk3" : "obluk3"), x, y + 20, 20.0F, 20.0F);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                    bufferBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                                    bufferBatch.draw(hullAtlas.findRegion("missilepad"), x, y, 40.0F, 40.0F);
                                    // Shows the missiles left after this launch: two draw both
                                    // halves, one draws only the lower half, none draws the empty
                                    // pad.
                                    if (missileAmmo.get(slot) > 0) {
                                        missileRegion = atlas.findRegion("m" + moduleRecord.charAt(5));
                                        bufferBatch.draw(missileRegion, x, y, 40.0F, 19.0F);
                                        if (missileAmmo.get(slot) > 1) {
                                            bufferBatch.draw(missileRegion, x, y + 21, 40.0F, 19.0F);
                                        }
                                    }
                                    float health = moduleHealth.get(ship).get(module);
                                    float maxHealth = moduleMaxHealth.get(ship).get(module);
                                    // Picks the worst overlay that applies: health 40 of 100 is
                                    // under 50% and gets damage2.
                                    if (health < maxHealth * 0.3F) {
                                        bufferBatch.draw(hullAtlas.findRegion("damage3"), x, y, 40.0F, 40.0F);
                                    } else if (health < maxHealth * 0.5F) {
                                        bufferBatch.draw(hullAtlas.findRegion("damage2"), x, y, 40.0F, 40.0F);
                                    } else if (health < maxHealth * 0.8F) {
                                        bufferBatch.draw(hullAtlas.findRegion("damage1"), x, y, 40.0F, 40.0F);
                                    }
                                    bufferBatch.end();
                                    shipFrameBuffers.get(ship).end();
                                    spriteBatch.begin();
                                    spriteBatch.setProjectionMatrix(mainCamera.combined);
                                    viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                                    launched = true;
                                    break;
                                }
                                // An empty '3' trigger on ship 0 after a first launch clears all
                                // '3' states, so the empty launcher stops retrying.
                                if (!launched && ship == 0 && guidedMissileActive) {
                                    for (int n = 0; n < slotTypes.get(ship).size(); n++) {
                                        if (slotTypes.get(ship).get(n) == '3') {
                                            fireFlags.get(ship).set(n, 0);
                                        }
                                    }
                                }
                                break;
                            }
                            case '4': {
                                int state = fireFlags.get(ship).get(module);
                                // State -1 places flames at points [2] and [3] and state 1 at [0]
                                // and [1]. Both use the larger '4' flame size.
                                if (state == -1) {
                                    flameSprite.setSize(slotLevels.get(ship).get(module) * 10 - 1 + 44, (slotLevels.get(ship).get(module) - 1) * 5 + 22);
                                    flameSprite.setOrigin(0.0F, flameSprite.getHeight() / 2.0F);
                                    flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[2]).x * 30.0F,
                                            shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[2]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                    flameSprite.setRotation(shipSprites.get(ship).getRotation());
                                    flameSprite.draw(spriteBatch);
                                    flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[3]).x * 30.0F,
                                            shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[3]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                } else if (state == 1) {
                                    flameSprite.setSize(slotLevels.get(ship).get(module) * 10 - 1 + 44, (slotLevels.get(ship).get(module) - 1) * 5 + 22);
                                    flameSprite.setOrigin(flameSprite.getWidth(), flameSprite.getHeight() / 2.0F);
                                    flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[0]).x * 30.0F - flameSprite.getWidth(),
                                            shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[0]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                    flameSprite.setRotation(shipSprites.get(ship).getRotation());
                                    flameSprite.draw(spriteBatch);
                                    flameSprite.setPosition(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[1]).x * 30.0F - flameSprite.getWidth(),
                                            shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[1]).y * 30.0F - flameSprite.getHeight() / 2.0F);
                                } else {
                                    break;
                                }
                                flameSprite.draw(spriteBatch);
                                break;
                            }
                            case '5':
                                // Every loaded slot of this module fires in the same pass, since
                                // the loop does not stop at the first launch.
                                for (int slot = 0; slot < missileAmmo.size(); slot++) {
                                    if (missileLaunchers.get(slot)[0] == ship && missileLaunchers.get(slot)[1] == module && missileAmmo.get(slot) > 0) {
                                        spriteBatch.end();
                                        bufferCamera.setToOrtho(true, shipGridWidths.get(ship) * 20, shipGridHeights.get(ship) * 20);
                                        shipFrameBuffers.get(ship).begin();
                                        bufferBatch.begin();
                                        bufferBatch.setProjectionMatrix(bufferCamera.combined);
                                        bufferBatch.setBlendFunction(GL20.GL_ONE, GL20.GL_ZERO);
                                        if (soundOn) {
                                            missileSound.play(0.3F);
                                        }
                                        missileTargets.add(shipBodies.get(0));
                                        missileIndices.add(projectiles.size());
                                        // Heavy missiles always track ship 0 and carry twice the
                                        // damage per level of '3' missiles.
                                        missileParams.add(slotLevels.get(ship).get(module) * 20.0F);
                                        if (shipSpeeds.get(ship) > 0.0F) {
                                            missileSpeeds.add(new com.badlogic.gdx.math.Vector2(shipSpeeds.get(ship), 0.0F));
                                        } else {
                                            missileSpeeds.add(new com.badlogic.gdx.math.Vector2(shipBodies.get(ship).getLinearVelocity()));
                                        }
                                        if (bodyPool.size() <= 0) {
                                            projectiles.add(world.createBody(bodyDef));
                                        } else {
                                            projectiles.add(bodyPool.get(0));
                                            bodyPool.remove(0);
                                            projectiles.get(projectiles.size() - 1).setActive(true);
                                        }
                                        projectiles.get(projectiles.size() - 1).setUserData("dc" + slotLevels.get(ship).get(module));
                                        heavyMissileFixtureDef.filter.categoryBits = 256;
                                        heavyMissileFixtureDef.filter.maskBits = 547;
                                        projectiles.get(projectiles.size() - 1).createFixture(heavyMissileFixtureDef);
                                        projectiles.get(projectiles.size() - 1).setTransform(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[0]), shipBodies.get(ship).getAngle());
                                        projectileOrigins.add(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[0]));
                                        projectileAges.add(0.0F);
                                        projectileFlags.add(false);
                                        for (int n = 0; n < slotTypes.get(ship).size(); n++) {
                                            if (slotTypes.get(ship).get(n) == '5') {
                                                fireFlags.get(ship).set(n, 0);
                                            }
                                        }
                                        missileAmmo.set(slot, missileAmmo.get(slot) - 1);
                                        String moduleRecord = shipLayouts.get(ship).substring(module * 11, module * 11 + 11);
                                        int x = Integer.parseInt(moduleRecord.substring(0, 2)) * 20;
                                        int y = Integer.parseInt(moduleRecord.substring(2, 4)) * 20;
                                        // The pad covers 80 by 40, two 40 by 40 tiles, and always
                                        // uses the green tiles; its corners sit at offsets 0 and
                                        // 60 on x and 0 and 20 on y.
                                        bufferBatch.draw(hullAtlas.findRegion("greenhull"), x, y, 40.0F, 40.0F);
                                        bufferBatch.draw(hullAtlas.findRegion("greenhull"), x + 40, y, 40.0F, 40.0F);
                                        if (slotCorners.get(ship).get(module)[0]) {
                                            bufferBatch.draw(hullAtlas.findRegion("greenobluk0"), x, y, 20.0F, 20.0F);
                                        }
                                        if (slotCorners.get(ship).get(module)[1]) {
                                            bufferBatch.draw(hullAtlas.findRegion("greenobluk1"), x + 60, y, 20.0F, 20.0F);
                                        }
                                        if (slotCorners.get(ship).get(module)[2]) {
                                            bufferBatch.draw(hullAtlas.findRegion("greenobluk2"), x + 60, y + 20, 20.0F, 20.0F);
                                        }
                                        if (slotCorners.get(ship).get(module)[3]) {
                                            bufferBatch.draw(hullAtlas.findRegion("greenobluk3"), x, y + 20, 20.0F, 20.0F);
                                        }
                                        bufferBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                                        bufferBatch.draw(hullAtlas.findRegion("heavymissilepad"), x, y, 80.0F, 40.0F);
                                        float health = moduleHealth.get(ship).get(module);
                                        float maxHealth = moduleMaxHealth.get(ship).get(module);
                                        if (health < maxHealth * 0.3F) {
                                            bufferBatch.draw(hullAtlas.findRegion("damage3"), x, y, 80.0F, 40.0F);
                                        } else if (health < maxHealth * 0.5F) {
                                            bufferBatch.draw(hullAtlas.findRegion("damage2"), x, y, 80.0F, 40.0F);
                                        } else if (health < maxHealth * 0.8F) {
                                            bufferBatch.draw(hullAtlas.findRegion("damage1"), x, y, 80.0F, 40.0F);
                                        }
                                        bufferBatch.end();
                                        shipFrameBuffers.get(ship).end();
                                        spriteBatch.begin();
                                        spriteBatch.setProjectionMatrix(mainCamera.combined);
                                        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                                    }
                                }
                                break;
                            case '6':
                                // The state is cleared at once, so a hangar trigger is a single
                                // request.
                                fireFlags.get(ship).set(module, 0);
                                for (int slot = 0; slot < laserMounts.size(); slot++) {
                                    if (laserMounts.get(slot)[0] == ship && laserMounts.get(slot)[1] == module
                                            && laserCooldowns.get(slot) <= 0.0F && !laserFiring.get(slot)) {
                                        // When the hangar belongs to ship 0, autoFireReady is cleared
                                        // as it launches.
                                        if (laserMounts.get(slot)[0] == 0) {
                                            autoFireReady = false;
                                        }
                                        spriteBatch.end();
                                        bufferCamera.setToOrtho(true, shipGridWidths.get(ship) * 20, shipGridHeights.get(ship) * 20);
                                        shipFrameBuffers.get(ship).begin();
                                        bufferBatch.begin();
                                        bufferBatch.setProjectionMatrix(bufferCamera.combined);
                                        bufferBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                                        String moduleRecord = shipLayouts.get(ship).substring(module * 11, module * 11 + 11);
                                        int x = Integer.parseInt(moduleRecord.substring(0, 2)) * 20;
                                        int y = Integer.parseInt(moduleRecord.substring(2, 4)) * 20;
                                        // The hangar image name is chars 4 to 5 of the segment
                                        // plus "f", painted over 80 by 80.
                                        bufferBatch.draw(hullAtlas.findRegion(moduleRecord.substring(4, 6) + "f"), x, y, 80.0F, 80.0F);
                                        float health = moduleHealth.get(ship).get(module);
                                        float maxHealth = moduleMaxHealth.get(ship).get(module);
                                        if (health < maxHealth * 0.3F) {
                                            bufferBatch.draw(hullAtlas.findRegion("damage3"), x, y, 80.0F, 80.0F);
                                        } else if (health < maxHealth * 0.5F) {
                                            bufferBatch.draw(hullAtlas.findRegion("damage2"), x, y, 80.0F, 80.0F);
                                        } else if (health < maxHealth * 0.8F) {
                                            bufferBatch.draw(hullAtlas.findRegion("damage1"), x, y, 80.0F, 80.0F);
                                        }
                                        // laserFiring blocks a second launch from the same
                                        // slot; the new launch starts at stage 4 from the module's
                                        // [0] point.
                                        laserFiring.set(slot, true);
                                        firingLasers.add(slot);
                                        laserFrames.add(4);
                                        laserLevels.add(slotLevels.get(ship).get(module));
                                        laserFrameTimers.add(0.0F);
                                        laserOffsets.add(slotPoints.get(ship).get(module)[0]);
                                        if (soundOn) {
                                            // Pitch = 6 / (stat * factor): with stat 2, enemies
                                            // get 2.5 and ship 0 gets 1.875.
                                            float pitchFactor;
                                            if (ship != 0) {
                                                pitchFactor = 1.2F;
                                            } else {
                                                pitchFactor = 1.6F;
                                            }
                                            float pitch = 6.0F / (weaponStats[0][slotLevels.get(ship).get(module) - 1] * pitchFactor);
                                            laserSound.play(1.0F, pitch, 0.0F);
                                        }
                                        bufferBatch.end();
                                        shipFrameBuffers.get(ship).end();
                                        spriteBatch.begin();
                                        spriteBatch.setProjectionMatrix(mainCamera.combined);
                                        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } else if (slotPoints.get(0).get(module)[1].y > 0.0F) {
                        // Rocket launcher: the point's y holds the rockets left
                        if (soundOn) {
                            missileSound.play(0.12F);
                        }
                        // Rockets carry 11 damage per level; their target entry is null.
                        missileIndices.add(projectiles.size());
                        missileParams.add(slotLevels.get(ship).get(module) * 11.0F);
                        // angleOffset is in radians and angleOffsetDegrees in degrees, wrapped into -180..180.
                        // Moving forward with the launcher within 45 degrees of the hull, the
                        // rocket gets (speed * cos + 8, 0): speed 10 at 30 degrees gives about
                        // 16.66. Otherwise it gets the body's getLinearVelocity() plus 8 along the launcher's
                        // angle.
                        float angleOffset = shipBodies.get(0).getAngle() - (float) Math.toRadians(slotPoints.get(0).get(module)[1].x);
                        float angleOffsetDegrees = shipSprites.get(0).getRotation() - slotPoints.get(0).get(module)[1].x;
                        if (angleOffsetDegrees > 180.0F) {
                            angleOffsetDegrees -= 360.0F;
                        } else if (angleOffsetDegrees < -180.0F) {
                            angleOffsetDegrees += 360.0F;
                        }
                        if (shipSpeeds.get(ship) * (float) Math.cos(angleOffset) > 0.0F && Math.abs(angleOffsetDegrees) < 45.0F) {
                            missileSpeeds.add(new com.badlogic.gdx.math.Vector2(shipSpeeds.get(ship) * (float) Math.cos(angleOffset) + 8.0F, 0.0F));
                        } else {
                            missileSpeeds.add(new com.badlogic.gdx.math.Vector2(
                                    shipBodies.get(ship).getLinearVelocity().x + (float) Math.cos(Math.toRadians(slotPoints.get(0).get(module)[1].x)) * 8.0F,
                                    shipBodies.get(ship).getLinearVelocity().y + (float) Math.sin(Math.toRadians(slotPoints.get(0).get(module)[1].x)) * 8.0F));
                        }
                        if (bodyPool.size() <= 0) {
                            projectiles.add(world.createBody(bodyDef));
                        } else {
                            projectiles.add(bodyPool.get(0));
                            bodyPool.remove(0);
                            projectiles.get(projectiles.size() - 1).setActive(true);
                        }
                        projectiles.get(projectiles.size() - 1).setUserData("dd" + slotLevels.get(ship).get(module));
                        missileTargets.add(null);
                        projectiles.get(projectiles.size() - 1).createFixture(rocketFixtureDef);
                        // The rocket starts at the launcher's muzzle, turned to the launcher's
                        // angle.
                        projectiles.get(projectiles.size() - 1).setTransform(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[0]),
                                (float) Math.toRadians(slotPoints.get(0).get(module)[1].x));
                        projectileOrigins.add(shipBodies.get(ship).getWorldPoint(slotPoints.get(ship).get(module)[0]));
                        projectileAges.add(0.0F);
                        projectileFlags.add(false);
                        // Clears every 'a' state on the ship, so one trigger fires one rocket.
                        for (int n = 0; n < slotTypes.get(ship).size(); n++) {
                            if (slotTypes.get(ship).get(n) == 'a') {
                                fireFlags.get(ship).set(n, 0);
                            }
                        }
                        slotPoints.get(0).get(module)[1].y -= 1.0F;
                        spriteBatch.end();
                        // Uses the first matching launcher, and index 0 when none matches.
                        int launcherIndex = 0;
                        for (int n = 0; n < iconSlots.size(); n++) {
                            if (iconSlots.get(n) == module) {
                                launcherIndex = n;
                                break;
                            }
                        }
                        // Redraw the launcher with the rockets left
                        iconFrameBuffers.get(launcherIndex).begin();
                        // Launcher buffers are 40 by 40; Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT) is called before the base
                        // region is painted.
                        bufferCamera.setToOrtho(true, 40.0F, 40.0F);
                        iconBatch.begin();
                        iconBatch.setProjectionMatrix(bufferCamera.combined);
                        String moduleRecord = shipLayouts.get(ship).substring(module * 11, module * 11 + 11);
                        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                        iconBatch.draw(atlas.findRegion("aa"), 0.0F, 0.0F, 40.0F, 40.0F);
                        // Shows up to five rockets, one region per rocket left, at fixed spots
                        // inside the launcher.
                        if ((int) slotPoints.get(0).get(module)[1].y > 0) {
                            iconBatch.draw(atlas.findRegion("r" + moduleRecord.charAt(5)), 0.0F, 23.0F, 40.0F, 11.0F);
                            if ((int) slotPoints.get(0).get(module)[1].y > 1) {
                                iconBatch.draw(atlas.findRegion("r" + moduleRecord.charAt(5)), 0.0F, 6.0F, 40.0F, 11.0F);
                            }
                            if ((int) slotPoints.get(0).get(module)[1].y > 2) {
                                iconBatch.draw(atlas.findRegion("r" + moduleRecord.charAt(5)), 0.0F, 29.0F, 40.0F, 11.0F);
                            }
                            if ((int) slotPoints.get(0).get(module)[1].y > 3) {
                                iconBatch.draw(atlas.findRegion("r" + moduleRecord.charAt(5)), 0.0F, 0.0F, 40.0F, 11.0F);
                            }
                            if ((int) slotPoints.get(0).get(module)[1].y > 4) {
                                iconBatch.draw(atlas.findRegion("r" + moduleRecord.charAt(5)), -1.5F, 26.0F, 40.0F, 11.0F);
                            }
                        }
                        iconBatch.end();
                        iconFrameBuffers.get(launcherIndex).end();
                        spriteBatch.begin();
                        spriteBatch.setProjectionMatrix(mainCamera.combined);
                        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                    } else {
                        // A trigger on a launcher with no rockets left just clears ship 0's state.
                        fireFlags.get(0).set(module, 0);
                    }
                }
                // Shields: draw and recharge
                for (int slot = 0; slot < shieldSlots.size(); slot++) {
                    if (shieldSlots.get(slot)[0] == ship) {
                        // Sized to stat * 260 square and centred on the shield body. The value
                        // passed to shieldSprite.setAlpha runs from 0.1 when empty to 0.6 when full: half
                        // charge gives 0.35.
                        if (shieldCharges.get(slot) > 0.0F) {
                            shieldSprite.setSize(weaponStats[1][shieldLevels.get(slot) - 1] * 260.0F, weaponStats[1][shieldLevels.get(slot) - 1] * 260.0F);
                            shieldSprite.setOriginCenter();
                            shieldSprite.setPosition(shieldBodies.get(slot).getWorldCenter().x * 30.0F - shieldSprite.getWidth() / 2.0F,
                                    shieldBodies.get(slot).getWorldCenter().y * 30.0F - shieldSprite.getHeight() / 2.0F);
                            shieldSprite.setAlpha(shieldCharges.get(slot) / (weaponStats[3][shieldLevels.get(slot) - 1] * 1200.0F) / 2.0F + 0.1F);
                            shieldSprite.draw(spriteBatch);
                        }
                        // Recharges at deltaTime * 30 * stat. A shield that rises above 0 from 0
                        // or below in this step jumps straight to a sixth of its capacity (stat *
                        // 200 out of stat * 1200).
                        if (shieldCharges.get(slot) < weaponStats[3][shieldLevels.get(slot) - 1] * 1200.0F) {
                            boolean charging = !(shieldCharges.get(slot) <= 0.0F);
                            shieldCharges.set(slot, shieldCharges.get(slot) + deltaTime * 30.0F * weaponStats[2][shieldLevels.get(slot) - 1]);
                            if (!charging && shieldCharges.get(slot) > 0.0F) {
                                shieldCharges.set(slot, weaponStats[3][shieldLevels.get(slot) - 1] * 200.0F);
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
                        if (soundOn) {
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
                        String moduleRecord = shipLayouts.get(ship).substring(module * 11, module * 11 + 11);
                        // Takes fixture number module of the body's getFixtureList() list, so fixtures must be
                        // in module order; filter maskBits is set to 0.
                        final com.badlogic.gdx.physics.box2d.Filter filter = shipBodies.get(ship).getFixtureList().get(module).getFilterData();
                        filter.maskBits = 0;
                        shipBodies.get(ship).getFixtureList().get(module).setFilterData(filter);
                        moduleAlive.get(ship).set(module, false);
                        // Losing a gun, missile, heavy missile or hangar module makes an enemy
                        // check whether any weapons are left.
                        if (ship > 0 && !noRetreat && aiModes.get(ship) != 3 && (moduleRecord.charAt(4) == '2'
                                || moduleRecord.charAt(4) == '3' || moduleRecord.charAt(4) == '5' || moduleRecord.charAt(4) == '6')) {
                            // An enemy without usable weapons gives up
                            float weaponCount = 0.0F;
                            // Other live guns always count. '3' and '5' modules count only with a
                            // loaded slot, and '6' modules count without any check. Each adds
                            // weaponStats[3] for its level.
                            for (int n = 0; n < shipLayouts.get(ship).length() / 11; n++) {
                                char otherType = shipLayouts.get(ship).charAt(n * 11 + 4);
                                boolean otherGun = n != module && moduleAlive.get(ship).get(n) && otherType == '2';
                                if (!otherGun && otherType != '3' && otherType != '5' && otherType != '6') {
                                    continue;
                                }
                                if (otherType == '3' || otherType == '5') {
                                    boolean hasAmmo = false;
                                    for (int slot = 0; slot < missileLaunchers.size(); slot++) {
                                        if (missileLaunchers.get(slot)[0] == ship && missileLaunchers.get(slot)[1] == n && missileAmmo.get(slot) > 0) {
                                            hasAmmo = true;
                                            break;
                                        }
                                    }
                                    if (!hasAmmo) {
                                        continue;
                                    }
                                }
                                weaponCount += weaponStats[3][slotLevels.get(ship).get(n) - 1];
                            }
                            // With nothing left the enemy gives up: mode 3, no steering, armor 0.
                            // Ship 0 moves on to the next target, wrapping: with 3 targets, index
                            // 2 goes to 0.
                            if (weaponCount == 0.0F) {
                                aiModes.set(ship, 3);
                                steerCommands.set(ship, 0);
                                aiPhases.set(ship, 0.0F);
                                if (targetIndices.size() > 0 && targetIndices.get(selectedTarget) == ship) {
                                    if (targetIndices.size() <= selectedTarget + 1) {
                                        selectedTarget = 0;
                                        if (targetIndices.size() > 1) {
                                            aimTimer = 0.0F;
                                        }
                                    } else {
                                        selectedTarget++;
                                        aimTimer = 0.0F;
                                    }
                                }
                            }
                        }
                        // Type-specific results of the loss, before the explosion and the hull
                        // repaint that every type gets.
                        switch (moduleRecord.charAt(4)) {
                            case '0':
                                // Losing a '0' module starts sinking at a 1.5 s interval and moves
                                // ship 0's target on. aimTimer is not reset when the wrap leaves a
                                // single target.
                                sinking.set(ship, true);
                                sinkTimers.set(ship, 0.0F);
                                sinkIntervals.set(ship, 1.5F);
                                if (targetIndices.isEmpty() || targetIndices.get(selectedTarget) != ship) {
                                    break;
                                }
                                if (targetIndices.size() <= selectedTarget + 1) {
                                    selectedTarget = 0;
                                    if (targetIndices.size() <= 1) {
                                        break;
                                    }
                                } else {
                                    selectedTarget++;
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
                                for (int n = 0; n < frontEngineSlots.get(ship).size(); n++) {
                                    if (frontEngineSlots.get(ship).get(n) == module) {
                                        frontEngineSlots.get(ship).remove(n);
                                    }
                                }
                                for (int n = 0; n < rearEngineSlots.get(ship).size(); n++) {
                                    if (rearEngineSlots.get(ship).get(n) == module) {
                                        rearEngineSlots.get(ship).remove(n);
                                    }
                                }
                                float leftTurn = 0.0F;
                                float rightTurn = 0.0F;
                                float thrust = 0.0F;
                                // A '1' engine whose y + 1 lies above the pivot adds stat * lever
                                // * 0.1 to leftTurn and removes half that from rightTurn, with lever = (y + 1 -
                                // pivot) / 2 + 1. With pivot 7, y 10 and stat 1, lever is 3, leftTurn
                                // gains 0.3 and rightTurn loses 0.15. Engines exactly at the pivot add
                                // only thrust.
                                for (int n = 0; n < shipLayouts.get(ship).length() / 11; n++) {
                                    String layout = shipLayouts.get(ship);
                                    int base = n * 11;
                                    if (layout.charAt(base + 4) == '1' && moduleAlive.get(ship).get(n)) {
                                        if (Integer.parseInt(layout.substring(base + 2, base + 4)) + 1 > pivot) {
                                            float lever = (Integer.parseInt(layout.substring(base + 2, base + 4)) + 1 - pivot) / 2.0F + 1.0F;
                                            leftTurn += weaponStats[0][Integer.parseInt(layout.substring(base + 5, base + 6)) - 1] * lever * 0.1F;
                                            rightTurn -= lever * weaponStats[0][Integer.parseInt(layout.substring(base + 5, base + 6)) - 1] * 0.05F;
                                        } else if (Integer.parseInt(layout.substring(base + 2, base + 4)) + 1 < pivot) {
                                            float lever = (Integer.parseInt(layout.substring(base + 2, base + 4)) + 1 - pivot) / 2.0F - 1.0F;
                                            rightTurn += weaponStats[0][Integer.parseInt(layout.substring(base + 5, base + 6)) - 1] * lever * 0.1F;
                                            leftTurn -= lever * weaponStats[0][Integer.parseInt(layout.substring(base + 5, base + 6)) - 1] * 0.05F;
                                        }
                                        // Each live '1' engine adds stat * 0.15 of thrust and each
                                        // '4' engine stat * 0.75.
                                        thrust += weaponStats[1][Integer.parseInt(layout.substring(base + 5, base + 6)) - 1] * 0.15F;
                                    } else if (layout.charAt(base + 4) == '4' && moduleAlive.get(ship).get(n)) {
                                        if (Integer.parseInt(layout.substring(base + 2, base + 4)) + 2 > pivot) {
                                            // '4' engines use y + 2 and truncate the offset before
                                            // halving: pivot 7.5 and y 10 give 4.5, truncated to
                                            // 4, so the lever is 3 times the stat.
                                            float lever = ((int) (Integer.parseInt(layout.substring(base + 2, base + 4)) + 2 - pivot) / 2.0F + 1.0F)
                                                    * weaponStats[0][Integer.parseInt(layout.substring(base + 5, base + 6)) - 1];
                                            leftTurn += 0.5F * lever;
                                            rightTurn -= lever * 0.25F;
                                        } else if (Integer.parseInt(layout.substring(base + 2, base + 4)) + 2 < pivot) {
                                            float lever = ((int) (Integer.parseInt(layout.substring(base + 2, base + 4)) + 2 - pivot) / 2.0F - 1.0F)
                                                    * weaponStats[0][Integer.parseInt(layout.substring(base + 5, base + 6)) - 1];
                                            rightTurn += 0.5F * lever;
                                            leftTurn -= lever * 0.25F;
                                        }
                                        thrust += weaponStats[1][Integer.parseInt(layout.substring(base + 5, base + 6)) - 1] * 0.75F;
                                    }
                                }
                                // Both turn rates and the acceleration are divided by the body's
                                // getMass(), so the same engines turn and push a ship with a larger getMass()
                                // less.
                                leftTurnRates.set(ship, -leftTurn / shipBodies.get(ship).getMass() * 12.0F);
                                rightTurnRates.set(ship, -rightTurn / shipBodies.get(ship).getMass() * 12.0F);
                                accelerations.set(ship, thrust / shipBodies.get(ship).getMass());
                                if (ship != 0) {
                                    break;
                                }
                                // engineVolume is only tracked for ship 0.
                                engineVolume = 0.0F;
                                for (int n = 0; n < shipLayouts.get(ship).length() / 11; n++) {
                                    if (shipLayouts.get(ship).charAt(n * 11 + 4) == '1' && moduleAlive.get(ship).get(n)) {
                                        engineVolume = engineVolume + 0.05F;
                                    } else if (shipLayouts.get(ship).charAt(n * 11 + 4) == '4' && moduleAlive.get(ship).get(n)) {
                                        engineVolume = engineVolume + 0.15F;
                                    }
                                }
                                if (engineVolume == 0.0F) {
                                    defeated = true;
                                    resultTimer = 0.0F;
                                    statusText = "TRY AGAIN";
                                    messageTimer = 0.0F;
                                }
                                engineVolume = Math.min(0.6F, engineVolume);
                                break;
                            }
                            case '3':
                            case '5':
                                // Drops the ammo slots of the lost launcher together with their
                                // counts.
                                for (int n = 0; n < missileLaunchers.size(); n++) {
                                    if (missileLaunchers.get(n)[0] == ship && missileLaunchers.get(n)[1] == module) {
                                        missileLaunchers.remove(n);
                                        missileAmmo.remove(n);
                                    }
                                }
                                break;
                            case '6':
                                if (ship == 0) {
                                    autoFireReady = false;
                                }
                                // Removes the hangar's slot, its running launches (n-- revisits
                                // the shifted entry), and moves later launch slot numbers down by
                                // one.
                                for (int slot = 0; slot < laserMounts.size(); slot++) {
                                    if (laserMounts.get(slot)[0] == ship && laserMounts.get(slot)[1] == module) {
                                        for (int n = 0; n < firingLasers.size(); n++) {
                                            if (firingLasers.get(n) != slot) {
                                                if (firingLasers.get(n) > slot) {
                                                    firingLasers.set(n, firingLasers.get(n) - 1);
                                                }
                                            } else {
                                                firingLasers.remove(n);
                                                laserLevels.remove(n);
                                                laserFrames.remove(n);
                                                laserFrameTimers.remove(n);
                                                laserOffsets.remove(n);
                                                n--;
                                            }
                                        }
                                        laserMounts.remove(slot);
                                        laserCooldowns.remove(slot);
                                        laserFiring.remove(slot);
                                    }
                                }
                                break;
                            case '7':
                                // The shield's joint is passed to world.destroyJoint and its body goes to the
                                // pool. Its fixtures are removed one at a time until getFixtureList().size is 0,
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
                                            pooled.destroyFixture(bodyPool.get(bodyPool.size() - 1).getFixtureList().first());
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
                                for (int turret = 0; turret < turretSlots.size(); turret++) {
                                    if (turretSlots.get(turret)[0] == ship && turretSlots.get(turret)[1] == module) {
                                        turretFrameBuffers.get(turret).dispose();
                                        turretFrameBuffers.remove(turret);
                                        turretSlots.remove(turret);
                                        turretSprites.remove(turret);
                                        turretAngles.remove(turret);
                                        turretLevels.remove(turret);
                                        turretCooldowns.remove(turret);
                                        nextBarrelRight.remove(turret);
                                        rightBarrelRecoil.remove(turret);
                                        leftBarrelRecoil.remove(turret);
                                        turretAnchors.remove(turret);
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
                        int width = Integer.parseInt(moduleRecord.substring(7, 8));
                        int height = Integer.parseInt(moduleRecord.substring(8, 9));
                        int x = Integer.parseInt(moduleRecord.substring(0, 2)) * 20;
                        int y = Integer.parseInt(moduleRecord.substring(2, 4)) * 20;
                        explosionSprites.add(new Sprite(explosionTexture));
                        explosionSprites.get(explosionSprites.size() - 1).setSize(width * 100, width * 100);
                        explosionSprites.get(explosionSprites.size() - 1).setRegion(0.0F, 0.0F, 0.125F, 0.125F);
                        explosionTimers.add(0.0F);
                        explosionFrames.add(0);
                        explosionFrameCounts.add(64);
                        explosionBodies.add(shipBodies.get(ship));
                        explosionOffsets.add(new com.badlogic.gdx.math.Vector2(
                                (Integer.parseInt(moduleRecord.substring(0, 2)) + width / 2) * 20 / 30.0F,
                                (Integer.parseInt(moduleRecord.substring(2, 4)) + height / 2) * 20 / 30.0F));
                        // Health becomes 10 after destruction; moduleAlive false keeps the module
                        // out of all later checks.
                        moduleHealth.get(ship).set(module, 10.0F);
                        // Paint bare hull over the destroyed module
                        spriteBatch.end();
                        // Paints bare hull over the module: one 40 tile for width 2, two for other
                        // widths, and four when the height is 4.
                        bufferCamera.setToOrtho(true, shipGridWidths.get(ship) * 20, shipGridHeights.get(ship) * 20);
                        shipFrameBuffers.get(ship).begin();
                        bufferBatch.begin();
                        bufferBatch.setProjectionMatrix(bufferCamera.combined);
                        bufferBatch.setBlendFunction(GL20.GL_ONE, GL20.GL_ZERO);
                        String hullRegion = shipTeams.get(ship) != 'a' ? "greenhull" : "hull";
                        if (width != 2) {
                            bufferBatch.draw(hullAtlas.findRegion(hullRegion), x, y, 40.0F, 40.0F);
                            bufferBatch.draw(hullAtlas.findRegion(hullRegion), x + 40, y, 40.0F, 40.0F);
                            if (height == 4) {
                                bufferBatch.draw(hullAtlas.findRegion(hullRegion), x, y + 40, 40.0F, 40.0F);
                                bufferBatch.draw(hullAtlas.findRegion(hullRegion), x + 40, y + 40, 40.0F, 40.0F);
                            }
                        } else {
                            bufferBatch.draw(hullAtlas.findRegion(hullRegion), x, y, 40.0F, 40.0F);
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
                            if (!slotCorners.get(ship).get(module)[corner]) {
                                continue;
                            }
                            boolean green = shipTeams.get(ship) != 'a';
                            switch (corner) {
                                case 0:
                                    bufferBatch.draw(hullAtlas.findRegion(green ? "greenobluk0" : "obluk0"), x, y, 20.0F, 20.0F);
                                    break;
                                case 1:
                                    bufferBatch.draw(hullAtlas.findRegion(green ? "greenobluk1" : "obluk1"), x + right, y, 20.0F, 20.0F);
                                    break;
                                case 2:
                                    bufferBatch.draw(hullAtlas.findRegion(green ? "greenobluk2" : "obluk2"), x + right, y + bottom, 20.0F, 20.0F);
                                    break;
                                case 3:
                                    bufferBatch.draw(hullAtlas.findRegion(green ? "greenobluk3" : "obluk3"), x, y + bottom, 20.0F, 20.0F);
                                    break;
                                default:
                                    break;
                            }
                        }
                        bufferBatch.end();
                        shipFrameBuffers.get(ship).end();
                        spriteBatch.begin();
                        spriteBatch.setProjectionMatrix(mainCamera.combined);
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
                            bufferCamera.setToOrtho(true, shipGridWidths.get(ship) * 20, shipGridHeights.get(ship) * 20);
                            spriteBatch.end();
                            shipFrameBuffers.get(ship).begin();
                            bufferBatch.begin();
                            bufferBatch.setProjectionMatrix(bufferCamera.combined);
                            bufferBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                            bufferBatch.draw(hullAtlas.findRegion(damageRegion),
                                    Integer.parseInt(layout.substring(base, base + 2)) * 20,
                                    Integer.parseInt(layout.substring(base + 2, base + 4)) * 20,
                                    Integer.parseInt(layout.substring(base + 7, base + 8)) * 20,
                                    Integer.parseInt(layout.substring(base + 8, base + 9)) * 20);
                            bufferBatch.end();
                            shipFrameBuffers.get(ship).end();
                            spriteBatch.begin();
                            spriteBatch.setProjectionMatrix(mainCamera.combined);
                            viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                        } else {
                            int turret = -1;
                            for (int n = 0; n < turretSlots.size(); n++) {
                                if (turretSlots.get(n)[0] == ship && turretSlots.get(n)[1] == module) {
                                    turret = n;
                                    break;
                                }
                            }
                            if (turret != -1) {
                                spriteBatch.end();
                                bufferCamera.setToOrtho(true, 80.0F, 80.0F);
                                turretFrameBuffers.get(turret).begin();
                                bufferBatch.begin();
                                bufferBatch.setProjectionMatrix(bufferCamera.combined);
                                bufferBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                                bufferBatch.draw(hullAtlas.findRegion(damageRegion), 0.0F, 0.0F, 80.0F, 80.0F);
                                bufferBatch.end();
                                turretFrameBuffers.get(turret).end();
                                spriteBatch.begin();
                                spriteBatch.setProjectionMatrix(mainCamera.combined);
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
                    if (!foundAlive && shipBodies.size() > 1) {
                        // With no live module left, the ship's index is added on every interval
                        // that passes. The last ship is kept as a wreck: every frame reads ship 0.
                        destroyedShips.add(ship);
                    }
                }
            }
        }
    }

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

    /**
     * Advances and draws one frame. The not-paused path always ends in a return, so the code after
     * it runs only while paused, and nothing there advances timers or the world. Order inside a
     * frame matters. The camera comes first so every later draw uses this frame's view. Ships are
     * drawn before the world call, and pickups, beams and projectiles are read after it. Destroyed
     * ships are removed last, so no loop above meets a half-removed ship.
     */
    @Override
    public void render() {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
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
                        // The difference of the two bodies' getLinearVelocity() vectors is added to the difference
                        // of their getWorldCenter() vectors before measuring.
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
                // the angle given by the player body's getAngle().
                if (targetIndices.size() > 0 && tickPhase == 1 && autoFireReady
                        && isWithinBounds((targetingStations ? targetSprites : shipSprites).get(targetIndices.get(selectedTarget)).getX(),
                        (targetingStations ? targetSprites : shipSprites).get(targetIndices.get(selectedTarget)).getY(), 0.0F, false)) {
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
                    // along the slot's local x. If playerQuery sets queryBlocked, the ray hit is
                    // thrown away.
                    queryBlocked = false;
                    com.badlogic.gdx.math.Vector2 muzzle = new com.badlogic.gdx.math.Vector2(shipBodies.get(0)
                            .getWorldPoint(new com.badlogic.gdx.math.Vector2(slotPoints.get(0).get(autoFireSlot)[0].x - 1.33F,
                            slotPoints.get(0).get(autoFireSlot)[0].y)));
                    world.QueryAABB(playerQuery, muzzle.x - 1.5F, muzzle.y - 1.5F, muzzle.x + 1.5F, muzzle.y + 1.5F);
                    if (queryBlocked) {
                        hitFixture = null;
                        rayFraction = 1.0F;
                    }
                    // The tag is the string form of the hit fixture's getBody().getUserData(). A 'b' tag, or an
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
                        // cameraOffset.y, and it uses a fixed ±370 limit instead of one based on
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
                                if (isWithinBounds(targetMarker.getX(), targetMarker.getY(), 0.0F, false)) {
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
                                if (isWithinBounds(targetMarker.getX(), targetMarker.getY(), 0.0F, false)) {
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
                    // the subtracted cameraOffset.y, and a limit of ±370.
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
                // cameraPosition is the player body's getWorldCenter() times 30, the factor used everywhere
                // body values meet sprite values. The offset is added only in the camera call, so
                // cameraPosition stays on the ship and the edge arrows measure from it.
                cameraPosition.x = shipBodies.get(0).getWorldCenter().x * 30.0F;
                cameraPosition.y = shipBodies.get(0).getWorldCenter().y * 30.0F;
                mainCamera.position.set(cameraPosition.x + cameraOffset.x, cameraPosition.y - cameraOffset.y, 0.0F);
                mainCamera.update();
            }
            // Engine sound runs only with soundOn. engineMusic is restarted at the current fade
            // volume whenever its isPlaying() reports false.
            if (soundOn) {
                if (!engineMusic.isPlaying()) {
                    engineMusic.play();
                    engineMusic.setVolume(currentVolume);
                }
                boolean thrusting;
                // Any nonzero steerCommands[0] counts as thrust. When idle, and with no win or loss
                // yet, the player body gets setLinearVelocity(0, 0) once its getLinearVelocity().len() falls under 0.5.
                if (steerCommands.get(0) != 0) {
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
            spriteBatch.setProjectionMatrix(mainCamera.combined);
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
            // The minimap x comes from passing (screenWidth / 2 - 150, 1080) through mainCamera.unproject. The
            // frame is skipped while viewport.getScreenWidth() is 0, but its markers are still drawn.
            if (minimapVisible && !defeated) {
                if (viewport.getScreenWidth() != 0) {
                    minimapSprite.setPosition(mainCamera.unproject(new com.badlogic.gdx.math.Vector3(screenWidth / 2 - 150, 1080.0F, 0.0F)).x,
                            cameraPosition.y - cameraOffset.y - 540.0F);
                    minimapSprite.draw(spriteBatch);
                }
                // Ships are drawn from last to 1, skipping the player. Non-'b' ships appear only
                // when marked. Marked 'b' ships use their true map point. Unmarked ones use
                // minimapEnemyEdge with the point clamped to the 0..300 square, so they stay
                // visible at the border.
                for (int ship = shipSprites.size() - 1; ship >= 1; ship--) {
                    if (shipTeams.get(ship) != 'b') {
                        if (isStation.get(ship)) {
                            minimapAlly.setPosition(minimapSprite.getX() + shipBodies.get(ship).getWorldCenter().x * 30.0F / mapScale
                                    - minimapAlly.getWidth() / 2.0F,
                                    minimapSprite.getY() + shipBodies.get(ship).getWorldCenter().y * 30.0F / mapScale
                                    - minimapAlly.getHeight() / 2.0F);
                            minimapAlly.draw(spriteBatch);
                        }
                    } else if (isStation.get(ship)) {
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
                        // The spawn timer grows by deltaTime plus (|getLinearVelocity().x| + |getLinearVelocity().y|) × deltaTime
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
                // spriteBatch.end() comes before asteroidBatch is used, and spriteBatch.begin() with
                // mainCamera.combined comes after it. The same pairing recurs around every other batch or
                // frame buffer below.
                spriteBatch.end();
                asteroidBatch.begin();
                asteroidBatch.setProjectionMatrix(mainCamera.combined);
                // Only one asteroid is removed per frame. removeIndex keeps the last match, and
                // any others wait for later frames.
                int removeIndex = -1;
                for (int rock = 0; rock < asteroidSprites.size(); rock++) {
                    asteroidSprites.get(rock).setPosition(asteroidBodies.get(rock).getPosition().x * 30.0F,
                            asteroidBodies.get(rock).getPosition().y * 30.0F);
                    asteroidSprites.get(rock).setRotation((float) Math.toDegrees(asteroidBodies.get(rock).getAngle()));
                    // Drawing is culled by isWithinBounds using the sprite's getWidth() as its size, but the
                    // health and range checks still run for every asteroid.
                    if (isWithinBounds(asteroidBodies.get(rock).getWorldCenter().x * 30.0F, asteroidBodies.get(rock).getWorldCenter().y * 30.0F,
                            asteroidSprites.get(rock).getWidth(), true)) {
                        asteroidSprites.get(rock).draw(asteroidBatch);
                    }
                    // An asteroid below zero health plays one of three explosion sounds at random.
                    // It gets an 8×8-sheet explosion sized getMass() × 5 + 50, capped at 300, so getMass() of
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
                    // The pooled body gets setLinearVelocity(0, 0), setAngularVelocity(0), setActive(false) and setUserData((Object) null), and then
                    // loses fixtures until getFixtureList().size reaches 0. Pickups, projectiles and ships use the
                    // same sequence when pooled, and drops undo setActive(false) with setActive(true).
                    Body recycled = bodyPool.get(bodyPool.size() - 1);
                    recycled.setLinearVelocity(0.0F, 0.0F);
                    recycled.setAngularVelocity(0.0F);
                    recycled.setActive(false);
                    recycled.setUserData((Object) null);
                    while (recycled.getFixtureList().size > 0) {
                        recycled.destroyFixture(recycled.getFixtureList().first());
                    }
                }
                asteroidBatch.end();
                spriteBatch.begin();
                spriteBatch.setProjectionMatrix(mainCamera.combined);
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
            updateShips();
            // Flashes either sit on a turret or follow a point on a ship body. Turret flashes are
            // placed 42 units out from the turret sprite corner plus 40. The angle is the turret
            // angle plus 90, 101 or 79.6 degrees for kind 0, kind 1 and any other kind.
            for (int flash = 0; flash < flashSprites.size(); flash++) {
                flashTimers.set(flash, flashTimers.get(flash) + deltaTime);
                if (flashFromTurret.get(flash)) {
                    float offsetY;
                    float turn;
                    if (flashBarrels.get(flash) != 0) {
                        if (flashBarrels.get(flash) != 1) {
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
                    flashSprites.get(flash).setPosition(shipBodies.get(flashOwners.get(flash)).getWorldPoint(flashPoints.get(flash)).x * 30.0F,
                            shipBodies.get(flashOwners.get(flash)).getWorldPoint(flashPoints.get(flash)).y * 30.0F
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
                        flashFromTurret.remove(flash);
                        flashOwners.remove(flash);
                        flashPoints.remove(flash);
                        flashTimers.remove(flash);
                        flashFrames.remove(flash);
                        flashBarrels.remove(flash);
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
                        // Step 0 waits for steerCommands[0] to reach 3. Once exactly two pickups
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
                                if (steerCommands.get(0) == 2) {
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
                            if (steerCommands.get(0) == 3) {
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
                                // targetPatrolRanges holds the right bound in x and the left bound
                                // in y. The direction test on getLinearVelocity().x stops a target that has just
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
                                // bufferCamera is sized to the 128 by 128 buffer, and bufferBatch
                                // draws the overlay at (14, 14), 100 units square. Afterwards
                                // spriteBatch resumes with mainCamera.combined and viewport.update gets Gdx.graphics.getWidth()
                                // and Gdx.graphics.getHeight() again, as after every buffer draw in this method.
                                bufferCamera.setToOrtho(true, 128.0F, 128.0F);
                                spriteBatch.end();
                                targetFrameBuffers.get(n).begin();
                                bufferCamera.setToOrtho(true, 128.0F, 128.0F);
                                bufferBatch.begin();
                                bufferBatch.setProjectionMatrix(bufferCamera.combined);
                                bufferBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                                bufferBatch.draw(hullAtlas.findRegion(damage), 14.0F, 14.0F, 100.0F, 100.0F);
                                bufferBatch.end();
                                targetFrameBuffers.get(n).end();
                                spriteBatch.begin();
                                spriteBatch.setProjectionMatrix(mainCamera.combined);
                                viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                            }
                        }
                        // Level 2 hints: step 0 points at the top left until selectedTarget
                        // becomes 1. Step 1 points near buttons[3] until steerCommands[0] is 2, and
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
                                if (steerCommands.get(0) == 2) {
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
                        // sprite's centre with the player's getAngle() in degrees, folded to -180..180. A
                        // negative turn puts the pointer 450 right of buttons[3] and a positive
                        // one at its upper left. Within 10 degrees, with steerCommands[0] at 0, the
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
                        if (Math.abs(turn) < 10.0F && steerCommands.get(0) == 0) {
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
                            for (int slot = 0; slot < moduleAlive.get(0).size(); slot++) {
                                if (!moduleAlive.get(0).get(slot)) {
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
                        shipSpeeds.set(1, 0.0F);
                        if (steerCommands.get(1) == 3 || steerCommands.get(1) == 4) {
                            steerCommands.set(1, 0);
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
                            if (Math.abs(turn) < 2.0F && steerCommands.get(0) == 0) {
                                tutorialSteps.set(0, true);
                            }
                        }
                        if (shipBodies.size() <= 1) {
                            break;
                        }
                        // Opponents at indices 1 and 2 are held the same way as in level 4, each
                        // only if present.
                        if (shipBodies.size() > 2) {
                            shipSpeeds.set(2, 0.0F);
                            if (steerCommands.get(2) == 3 || steerCommands.get(2) == 4) {
                                steerCommands.set(2, 0);
                            }
                        }
                        shipSpeeds.set(1, 0.0F);
                        if (steerCommands.get(1) == 3 || steerCommands.get(1) == 4) {
                            steerCommands.set(1, 0);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            if (scriptedMode || demoMode) {
                // In scripted and demo runs with destroyAllMode, winning needs no 'b' ship and no
                // pickup left. The player body then gets setAngularVelocity(0) on the frame the flag is set.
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
                        preferences.putString("%l;o|" + profileSuffix, decipher(decipherC(String.valueOf(credits))));
                        preferences.putString("02?/i" + profileSuffix, decipherA(decipherC(decipher(String.valueOf(credits)))));
                        int savedLevel = Integer.parseInt(decipherD(preferences.getString("8|*+x" + profileSuffix)));
                        if (savedLevel == level) {
                            if (level != 5) {
                                preferences.putString("8|*+x" + profileSuffix, decipherC(String.valueOf(level + 1)));
                            } else {
                                preferences.putString("8|*+x" + profileSuffix, decipherC("11"));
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
                // with |getLinearVelocity().x| + |getLinearVelocity().y| under 5, and no ship of team 'b' anywhere.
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
                    preferences.putString("%l;o|" + profileSuffix, decipher(decipherC(String.valueOf(credits))));
                    preferences.putString("02?/i" + profileSuffix, decipherA(decipherC(decipher(String.valueOf(credits)))));
                    if (Integer.parseInt(decipherD(preferences.getString("8|*+x" + profileSuffix))) == level) {
                        preferences.putString("8|*+x" + profileSuffix, decipherC(String.valueOf(level + 1)));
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
                if (isWithinBounds(pickupSprites.get(pickup).getX(), pickupSprites.get(pickup).getY(), 0.0F, false)) {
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
                            bufferBatch.begin();
                            bufferBatch.setProjectionMatrix(bufferCamera.combined);
                            // Every living slot below max gains a quarter of its max, capped at
                            // max. A slot with max 200 at 120 becomes 170; at 180 it becomes 200.
                            // Dead slots and full slots are neither healed nor repainted.
                            for (int slot = 0; slot < moduleHealth.get(0).size(); slot++) {
                                if (moduleAlive.get(0).get(slot)) {
                                    float amount = moduleMaxHealth.get(0).get(slot) * 0.25F;
                                    if (moduleHealth.get(0).get(slot) < moduleMaxHealth.get(0).get(slot)) {
                                        moduleHealth.get(0).set(slot, moduleHealth.get(0).get(slot) + amount);
                                        if (moduleHealth.get(0).get(slot) > moduleMaxHealth.get(0).get(slot)) {
                                            moduleHealth.get(0).set(slot, moduleMaxHealth.get(0).get(slot));
                                        }
                                        bufferBatch.setBlendFunction(GL20.GL_ONE, GL20.GL_ZERO);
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
                                            bufferBatch.draw(hullAtlas.findRegion("hull"), px, py, 40.0F, 40.0F);
                                            bufferBatch.draw(hullAtlas.findRegion("hull"), px + 40, py, 40.0F, 40.0F);
                                            if (tall == 4) {
                                                bufferBatch.draw(hullAtlas.findRegion("hull"), px, py + 40, 40.0F, 40.0F);
                                                bufferBatch.draw(hullAtlas.findRegion("hull"), px + 40, py + 40, 40.0F, 40.0F);
                                            }
                                        } else {
                                            bufferBatch.draw(hullAtlas.findRegion("hull"), px, py, 40.0F, 40.0F);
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
                                                        bufferBatch.draw(hullAtlas.findRegion("obluk0"), px, py, 20.0F, 20.0F);
                                                        break;
                                                    case 1:
                                                        bufferBatch.draw(hullAtlas.findRegion("obluk1"), px + 20, py, 20.0F, 20.0F);
                                                        break;
                                                    case 2:
                                                        bufferBatch.draw(hullAtlas.findRegion("obluk2"), px + 20, py + 20, 20.0F, 20.0F);
                                                        break;
                                                    case 3:
                                                        bufferBatch.draw(hullAtlas.findRegion("obluk3"), px, py + 20, 20.0F, 20.0F);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            } else if (wide == 4 && tall == 4 && slotCorners.get(0).get(slot)[corner]) {
                                                switch (corner) {
                                                    case 0:
                                                        bufferBatch.draw(hullAtlas.findRegion("obluk0"), px, py, 20.0F, 20.0F);
                                                        break;
                                                    case 1:
                                                        bufferBatch.draw(hullAtlas.findRegion("obluk1"), px + 60, py, 20.0F, 20.0F);
                                                        break;
                                                    case 2:
                                                        bufferBatch.draw(hullAtlas.findRegion("obluk2"), px + 60, py + 60, 20.0F, 20.0F);
                                                        break;
                                                    case 3:
                                                        bufferBatch.draw(hullAtlas.findRegion("obluk3"), px, py + 60, 20.0F, 20.0F);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            } else if (wide == 4 && tall == 2 && slotCorners.get(0).get(slot)[corner]) {
                                                switch (corner) {
                                                    case 0:
                                                        bufferBatch.draw(hullAtlas.findRegion("obluk0"), px, py, 20.0F, 20.0F);
                                                        break;
                                                    case 1:
                                                        bufferBatch.draw(hullAtlas.findRegion("obluk1"), px + 60, py, 20.0F, 20.0F);
                                                        break;
                                                    case 2:
                                                        bufferBatch.draw(hullAtlas.findRegion("obluk2"), px + 60, py + 20, 20.0F, 20.0F);
                                                        break;
                                                    case 3:
                                                        bufferBatch.draw(hullAtlas.findRegion("obluk3"), px, py + 20, 20.0F, 20.0F);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                        bufferBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                                        // The drawing is chosen by character 4. '0' parts at level
                                        // 4 or more use the region for level minus 3 at 80 units,
                                        // so level 5 draws '02' at double size. '4', '6' and '7'
                                        // parts are 80 units; 'b', '1', '2' and lower '0' parts
                                        // are 40.
                                        switch (layout.charAt(4)) {
                                            case 'b':
                                                bufferBatch.draw(hullAtlas.findRegion(layout.substring(4, 6)), px, py, 40.0F, 40.0F);
                                                break;
                                            case '0':
                                                if (Integer.parseInt(layout.substring(5, 6)) >= 4) {
                                                    bufferBatch.draw(hullAtlas.findRegion(layout.charAt(4)
                                                            + String.valueOf(Integer.parseInt(layout.substring(5, 6)) - 3)),
                                                            px, py, 80.0F, 80.0F);
                                                } else {
                                                    bufferBatch.draw(hullAtlas.findRegion(layout.substring(4, 6)), px, py, 40.0F, 40.0F);
                                                }
                                                break;
                                            case '1':
                                            case '2':
                                                bufferBatch.draw(hullAtlas.findRegion(layout.substring(4, 6)), px, py, 40.0F, 40.0F);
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
                                                bufferBatch.draw(hullAtlas.findRegion("missilepad"), px, py, 40.0F, 40.0F);
                                                if (loaded > 0) {
                                                    missileRegion = atlas.findRegion("m" + layout.charAt(5));
                                                    bufferBatch.draw(missileRegion, px, py, 40.0F, 19.0F);
                                                    if (loaded > 1) {
                                                        bufferBatch.draw(missileRegion, px, py + 21, 40.0F, 19.0F);
                                                    }
                                                    if (loaded > 2) {
                                                        bufferBatch.draw(missileRegion, px, py + 10.5F, 40.0F, 19.0F);
                                                    }
                                                }
                                                break;
                                            }
                                            case '4':
                                            case '6':
                                            case '7':
                                                bufferBatch.draw(hullAtlas.findRegion(layout.substring(4, 6)), px, py, 80.0F, 80.0F);
                                                break;
                                            default:
                                                break;
                                        }
                                        // Ship slots use 30, 50 and 80 percent for the damage
                                        // overlay, drawn over the full slot size, so a repaired
                                        // slot shows the stage for its new health.
                                        if (moduleHealth.get(0).get(slot) < moduleMaxHealth.get(0).get(slot) * 0.3F) {
                                            bufferBatch.draw(hullAtlas.findRegion("damage3"), px, py, wide * 20, tall * 20);
                                        } else if (moduleHealth.get(0).get(slot) < moduleMaxHealth.get(0).get(slot) * 0.5F) {
                                            bufferBatch.draw(hullAtlas.findRegion("damage2"), px, py, wide * 20, tall * 20);
                                        } else if (moduleHealth.get(0).get(slot) < moduleMaxHealth.get(0).get(slot) * 0.8F) {
                                            bufferBatch.draw(hullAtlas.findRegion("damage1"), px, py, wide * 20, tall * 20);
                                        }
                                    }
                                }
                            }
                            bufferBatch.end();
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
                                        && moduleAlive.get(0).get(missileLaunchers.get(n)[1])) {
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
                                bufferBatch.begin();
                                bufferBatch.setProjectionMatrix(bufferCamera.combined);
                                bufferBatch.setBlendFunction(GL20.GL_ONE, GL20.GL_ZERO);
                                // The 40-unit slot is repainted whole: hull, flagged corners, pad,
                                // missiles and then the damage overlay.
                                bufferBatch.draw(hullAtlas.findRegion("hull"), px, py, 40.0F, 40.0F);
                                for (int corner = 0; corner < 4; corner++) {
                                    if (slotCorners.get(0).get(slot)[corner]) {
                                        switch (corner) {
                                            case 0:
                                                bufferBatch.draw(hullAtlas.findRegion("obluk0"), px, py, 20.0F, 20.0F);
                                                break;
                                            case 1:
                                                bufferBatch.draw(hullAtlas.findRegion("obluk1"), px + 20, py, 20.0F, 20.0F);
                                                break;
                                            case 2:
                                                bufferBatch.draw(hullAtlas.findRegion("obluk2"), px + 20, py + 20, 20.0F, 20.0F);
                                                break;
                                            case 3:
                                                bufferBatch.draw(hullAtlas.findRegion("obluk3"), px, py + 20, 20.0F, 20.0F);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                                bufferBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                                bufferBatch.draw(hullAtlas.findRegion("missilepad"), px, py, 40.0F, 40.0F);
                                if (missileAmmo.get(launcher) > 0) {
                                    missileRegion = atlas.findRegion("m" + layout.charAt(5));
                                    bufferBatch.draw(missileRegion, px, py, 40.0F, 19.0F);
                                    if (missileAmmo.get(launcher) > 1) {
                                        bufferBatch.draw(missileRegion, px, py + 21, 40.0F, 19.0F);
                                    }
                                    if (missileAmmo.get(launcher) > 2) {
                                        bufferBatch.draw(missileRegion, px, py + 10.5F, 40.0F, 19.0F);
                                    }
                                }
                                if (moduleHealth.get(0).get(slot) < moduleMaxHealth.get(0).get(slot) * 0.3F) {
                                    bufferBatch.draw(hullAtlas.findRegion("damage3"), px, py, 40.0F, 40.0F);
                                } else if (moduleHealth.get(0).get(slot) < moduleMaxHealth.get(0).get(slot) * 0.5F) {
                                    bufferBatch.draw(hullAtlas.findRegion("damage2"), px, py, 40.0F, 40.0F);
                                } else if (moduleHealth.get(0).get(slot) < moduleMaxHealth.get(0).get(slot) * 0.8F) {
                                    bufferBatch.draw(hullAtlas.findRegion("damage1"), px, py, 40.0F, 40.0F);
                                }
                                bufferBatch.end();
                                updatedBuffer = shipFrameBuffers.get(0);
                            }
                        } else if (value == 100000) {
                            // rocket refill for the first rocket pod that is not full
                            if (soundOn) {
                                rearmSound.play(0.6F);
                            }
                            // Rocket pods are player slots of kind 'a', and their count is kept in
                            // the y of the second slotPoints entry, capped at 6. The first pod
                            // below 6 on a living slot gains one rocket, and the break stops after
                            // it.
                            for (int slot = 0; slot < slotTypes.get(0).size(); slot++) {
                                if (slotTypes.get(0).get(slot) != 'a' || (int) slotPoints.get(0).get(slot)[1].y >= 6
                                        || !moduleAlive.get(0).get(slot)) {
                                    continue;
                                }
                                slotPoints.get(0).get(slot)[1].y += 1.0F;
                                spriteBatch.end();
                                // The pod's icon buffer is found through iconSlots. With no match,
                                // launcherIndex stays 0 and the first buffer is painted.
                                int launcherIndex = 0;
                                for (int n = 0; n < iconSlots.size(); n++) {
                                    if (iconSlots.get(n) == slot) {
                                        launcherIndex = n;
                                        break;
                                    }
                                }
                                iconFrameBuffers.get(launcherIndex).begin();
                                bufferCamera.setToOrtho(true, 40.0F, 40.0F);
                                iconBatch.begin();
                                iconBatch.setProjectionMatrix(bufferCamera.combined);
                                String layout = shipLayouts.get(0).substring(slot * 11, slot * 11 + 11);
                                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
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
                                updatedBuffer = iconFrameBuffers.get(launcherIndex);
                                break;
                            }
                        } else {
                            credits += Integer.parseInt(String.valueOf(pickupBodies.get(pickup).getUserData()).substring(1)) / 10;
                            creditsText = "CREDIT: " + String.valueOf(credits);
                        }
                        if (updatedBuffer != null) {
                            updatedBuffer.end();
                            spriteBatch.begin();
                            spriteBatch.setProjectionMatrix(mainCamera.combined);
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
                        recycled.destroyFixture(recycled.getFixtureList().first());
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
                        bufferBatch.begin();
                        bufferBatch.setProjectionMatrix(bufferCamera.combined);
                        bufferBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                        String layout = shipLayouts.get(owner).substring(slot * 11, slot * 11 + 11);
                        int px = Integer.parseInt(layout.substring(0, 2)) * 20;
                        int py = Integer.parseInt(layout.substring(2, 4)) * 20;
                        bufferBatch.draw(hullAtlas.findRegion(layout.substring(4, 6)), px, py, 80.0F, 80.0F);
                        if (moduleHealth.get(owner).get(slot) < moduleMaxHealth.get(owner).get(slot) * 0.3F) {
                            bufferBatch.draw(hullAtlas.findRegion("damage3"), px, py, 80.0F, 80.0F);
                        } else if (moduleHealth.get(owner).get(slot) < moduleMaxHealth.get(owner).get(slot) * 0.5F) {
                            bufferBatch.draw(hullAtlas.findRegion("damage2"), px, py, 80.0F, 80.0F);
                        } else if (moduleHealth.get(owner).get(slot) < moduleMaxHealth.get(owner).get(slot) * 0.8F) {
                            bufferBatch.draw(hullAtlas.findRegion("damage1"), px, py, 80.0F, 80.0F);
                        }
                        bufferBatch.end();
                        shipFrameBuffers.get(owner).end();
                        spriteBatch.begin();
                        spriteBatch.setProjectionMatrix(mainCamera.combined);
                        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                    }
                }
            }
            // Each active beam starts at its laserOffsets point on the owner body and runs 100
            // body units along the angle from the body's getAngle().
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
                if (owner == 0 && targetIndices.size() > 0 && !isStation.get(targetIndices.get(selectedTarget))) {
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
                    world.QueryAABB(playerQuery, muzzle.x - 1.5F, muzzle.y - 1.5F, muzzle.x + 1.5F, muzzle.y + 1.5F);
                    if (queryBlocked) {
                        hitFixture = null;
                        rayFraction = 1.0F;
                    }
                }
                // The hit fixture's tag picks the victim. 'b' tags carry a ship index from
                // character 2. The part is the fixture's position in that body's list, which must
                // follow the slot order of moduleHealth.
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
                            moduleHealth.get(hitIndex).set(part, moduleHealth.get(hitIndex).get(part)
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
                        shieldCharges.set(hitIndex, shieldCharges.get(hitIndex)
                                - weaponStats[1][laserLevels.get(beam) - 1] * 3.5F);
                        if (shieldCharges.get(hitIndex) <= 0.0F) {
                            if (soundOn) {
                                barrierBreakSound.play();
                            }
                            shieldCharges.set(hitIndex, -600.0F);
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
                            shipBodies.get(0).setAngularVelocity(leftTurnRates.get(0) / (Math.abs(shipSpeeds.get(0)) / 20.0F + 1.0F));
                        } else {
                            shipBodies.get(0).setAngularVelocity(rightTurnRates.get(0) / (Math.abs(shipSpeeds.get(0)) / 20.0F + 1.0F));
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
                    bufferBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                    shipFrameBuffers.get(owner).begin();
                    bufferBatch.begin();
                    bufferBatch.setProjectionMatrix(bufferCamera.combined);
                    bufferBatch.draw(hullAtlas.findRegion(layout.substring(4, 6) + "n"), px, py, 80.0F, 80.0F);
                    if (moduleHealth.get(owner).get(mountSlot) < moduleMaxHealth.get(owner).get(mountSlot) * 0.3F) {
                        bufferBatch.draw(hullAtlas.findRegion("damage3"), px, py, 80.0F, 80.0F);
                    } else if (moduleHealth.get(owner).get(mountSlot) < moduleMaxHealth.get(owner).get(mountSlot) * 0.5F) {
                        bufferBatch.draw(hullAtlas.findRegion("damage2"), px, py, 80.0F, 80.0F);
                    } else if (moduleHealth.get(owner).get(mountSlot) < moduleMaxHealth.get(owner).get(mountSlot) * 0.8F) {
                        bufferBatch.draw(hullAtlas.findRegion("damage1"), px, py, 80.0F, 80.0F);
                    }
                    bufferBatch.end();
                    shipFrameBuffers.get(owner).end();
                    spriteBatch.begin();
                    spriteBatch.setProjectionMatrix(mainCamera.combined);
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
                        // Bullets are drawn rotated to the angle of their getLinearVelocity() while on screen. Off
                        // screen they are queued for removal, and the queue is checked first so
                        // each body is listed once.
                        if (isWithinBounds(bullet.getX(), bullet.getY(), 0.0F, false)) {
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
                            // A nonzero y in missileSpeeds selects the growing-speed form: 7 + 7 ×
                            // age when the first fixture's getFilterData().categoryBits is 256, otherwise 10 + 10 × age.
                            // The missileSpeeds vector is added to both components passed to setLinearVelocity()
                            // at the end.
                            if (missileSpeeds.get(n).y != 0.0F) {
                                float speed;
                                boolean homing;
                                // The 256 kind always homes on its stored target. The others take
                                // the current selection every frame, and with no selection they
                                // fly straight.
                                if (projectile.getFixtureList().get(0).getFilterData().categoryBits == 256) {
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
                                    // The target's getLinearVelocity() minus the missile's base vector is split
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
                                    if (Math.abs(turn) > 90.0F && !isWithinBounds(missileSprite.getX(), missileSprite.getY(), 0.0F, false)) {
                                        expiredProjectiles.add(projectile);
                                    }
                                    // Turning has a 1-degree dead zone. Beyond it, setAngularVelocity() gets ±0.25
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
                                // With y at zero, missileSpeeds.x is the missile's own speed, and
                                // it grows each frame by (value + 2) / 3 × 0.3, which is 0.6 a
                                // frame for a value of 4. The intercept here uses the target's getLinearVelocity()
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
                                    if (Math.abs(turn) > 90.0F && !isWithinBounds(missileSprite.getX(), missileSprite.getY(), 0.0F, false)) {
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
                                // passed to setLinearVelocity() is ever exactly zero in this form.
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
                        if (isWithinBounds(missileSprite.getX(), missileSprite.getY(), 0.0F, false)) {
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
                    // 'c' projectiles always steer. Their missileSpeeds.x grows every frame, and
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
                            if (Math.abs(turn) > 90.0F && !isWithinBounds(homingSprite.getX(), homingSprite.getY(), 0.0F, false)) {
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
                        if (isWithinBounds(homingSprite.getX(), homingSprite.getY(), 0.0F, false)) {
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
                            // fixture's getFilterData().categoryBits where missiles test the first. Turning uses the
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
                                        if (projectiles.get(other).getFixtureList().first().getFilterData().categoryBits == 256) {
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
                                        if (projectiles.get(other).getFixtureList().first().getFilterData().categoryBits == 256) {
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
                    // For a 'b' projectile whose last fixture's getFilterData().categoryBits is not 8, any other steering
                    // entry aimed at this body loses its target, so a rocket chasing it searches
                    // again. For value 8, guidedMissileActive is cleared instead.
                    switch (String.valueOf(expiredProjectiles.get(expired).getUserData()).charAt(1)) {
                        case 'b':
                            for (int n = 0; n < missileIndices.size(); n++) {
                                if (missileIndices.get(n) == shot) {
                                    if (projectiles.get(shot).getFixtureList().first().getFilterData().categoryBits != 8) {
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
                        recycled.destroyFixture(recycled.getFixtureList().first());
                    }
                    break;
                }
            }
            expiredProjectiles.clear();
            // Anchored explosions follow their body's offset point while the body's isActive() is true. A
            // null body leaves the sprite where it was placed.
            for (int blast = 0; blast < explosionSprites.size(); blast++) {
                if (explosionBodies.get(blast) != null) {
                    com.badlogic.gdx.math.Vector2 anchor = explosionBodies.get(blast).getWorldPoint(explosionOffsets.get(blast));
                    if (explosionBodies.get(blast).isActive()) {
                        explosionSprites.get(blast).setPosition(anchor.x * 30.0F - explosionSprites.get(blast).getWidth() / 2.0F,
                                anchor.y * 30.0F - explosionSprites.get(blast).getHeight() / 2.0F);
                    }
                }
                if (isWithinBounds(explosionSprites.get(blast).getX(), explosionSprites.get(blast).getY(),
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
            // [8] above; it uses its own spriteBatch begin() and end() pair after the one above.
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
                        pickupBodies.add(world.createBody(bodyDef));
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
                        pickupBodies.add(world.createBody(bodyDef));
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
                        pickupBodies.add(world.createBody(bodyDef));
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
                        pickupBodies.add(world.createBody(bodyDef));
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
                // out would pair later ships with the wrong data. Its frame buffer gets dispose() before
                // removal.
                shipLayouts.remove(shipIndex);
                aiPhases.remove(shipIndex);
                anchorPoints.remove(shipIndex);
                shipTeams.remove(shipIndex);
                slotCorners.remove(shipIndex);
                sinking.remove(shipIndex);
                sinkTimers.remove(shipIndex);
                missileCooldowns.remove(shipIndex);
                sinkIntervals.remove(shipIndex);
                gunSlots.remove(shipIndex);
                gunCooldowns.remove(shipIndex);
                moduleHealth.remove(shipIndex);
                moduleAlive.remove(shipIndex);
                moduleShownHealth.remove(shipIndex);
                moduleMaxHealth.remove(shipIndex);
                shipSprites.remove(shipIndex);
                deckSprites.remove(shipIndex);
                isStation.remove(shipIndex);
                shipLoot.remove(shipIndex);
                aiStates.remove(shipIndex);
                aiModes.remove(shipIndex);
                shipFrameBuffers.get(shipIndex).dispose();
                shipFrameBuffers.remove(shipIndex);
                steerCommands.remove(shipIndex);
                lastSteerCommands.remove(shipIndex);
                slotPoints.remove(shipIndex);
                frontEngineSlots.remove(shipIndex);
                rearEngineSlots.remove(shipIndex);
                slotTypes.remove(shipIndex);
                fireFlags.remove(shipIndex);
                slotLevels.remove(shipIndex);
                leftTurnRates.remove(shipIndex);
                rightTurnRates.remove(shipIndex);
                shipSpeeds.remove(shipIndex);
                accelerations.remove(shipIndex);
                shipGridWidths.remove(shipIndex);
                shipGridHeights.remove(shipIndex);
                // Flashes owned by the removed ship are dropped, and body flashes of later ships
                // shift their owner down by one. Turret flashes keep their owner, since it indexes
                // turretAngles and turretSprites, unless it equals shipIndex, in which case they
                // are removed.
                for (int flash = 0; flash < flashOwners.size(); flash++) {
                    if (flashOwners.get(flash) <= shipIndex || flashFromTurret.get(flash)) {
                        if (flashOwners.get(flash) == shipIndex) {
                            flashOwners.remove(flash);
                            flashSprites.remove(flash);
                            flashFromTurret.remove(flash);
                            flashFrames.remove(flash);
                            flashBarrels.remove(flash);
                            flashTimers.remove(flash);
                            flashPoints.remove(flash);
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
                    recycled.destroyFixture(recycled.getFixtureList().first());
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
                for (int n = 0; n < shieldSlots.size(); n++) {
                    if (shieldSlots.get(n)[0] > shipIndex) {
                        shieldSlots.get(n)[0]--;
                    }
                }
                for (int n = 0; n < turretSlots.size(); n++) {
                    if (turretSlots.get(n)[0] > shipIndex) {
                        turretSlots.get(n)[0]--;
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
            // The loop starts at lastFormation so at least one random draw is made, and it keeps
            // drawing until the value differs: after pattern 2 the next is 0, 1 or 3.
            for (pattern = lastFormation; pattern == lastFormation; pattern = random.nextInt(4)) {
            }
            // No spawn happens once ship 0 is not team 'a', which is the case after the player's
            // removal moves another ship into index 0.
            if (shipTeams.get(0) != 'a') {
                return;
            }
            // Level -25 uses its own formations. Each spawn position is 144 or 156 minimap units
            // on each axis, converted with mapScale / 30, so a mapScale of 20 turns 156 into 104
            // body units. The angle is 225, 135, 45 or -45 degrees, given to buildShip in radians.
            if (level != -25) {
                switch (pattern) {
                    case 0:
                        buildShip("00020102200010013022010104130220202022302203",
                                new com.badlogic.gdx.math.Vector2(156.0F * mapScale / 30.0F, mapScale * 156.0F / 30.0F), 1.0F,
                                (float) Math.toRadians(225.0), 'b', "01AA01AD01BB01BC02AA02AC02BB02BD03CE", 0, 3.0F);
                        lastFormation = 0;
                        return;
                    case 1:
                        buildShip("020013022000204130220100020102202020223022030402b202204",
                                new com.badlogic.gdx.math.Vector2(156.0F * mapScale / 30.0F, mapScale * 144.0F / 30.0F), 1.0F,
                                (float) Math.toRadians(135.0), 'b', "00AA01AA00BB01BB00AD00BC01AC01BD03CE", 0, 3.0F);
                        lastFormation = 1;
                        return;
                    case 2:
                        buildShip("000113022000003130220102020202202020031022030204310220404022302205",
                                new com.badlogic.gdx.math.Vector2(144.0F * mapScale / 30.0F, mapScale * 144.0F / 30.0F), 1.0F,
                                (float) Math.toRadians(45.0), 'b', "00AA01AA00BB01BB00AD00BC01AC01BD03CE04CE05CE", 0, 3.0F);
                        lastFormation = 2;
                        return;
                    case 3:
                        buildShip("00011402200000314022010202020220202002402203020424022040402b402205",
                                new com.badlogic.gdx.math.Vector2(144.0F * mapScale / 30.0F, mapScale * 156.0F / 30.0F), 1.0F,
                                (float) Math.toRadians(-45.0), 'b', "00AA01AA00BB01BB00AD00BC01AC01BD03CE04CE", 0, 4.0F);
                        lastFormation = 3;
                        return;
                    default:
                        return;
                }
            } else {
                switch (pattern) {
                    case 0:
                        buildShip("020015022000204150220102020202202000133022030003330220404012502205040325022060602b502207",
                                new com.badlogic.gdx.math.Vector2(156.0F * mapScale / 30.0F, mapScale * 156.0F / 30.0F), 1.0F,
                                (float) Math.toRadians(225.0), 'b', "00AA01AA00BB01BB00AD00BC01AC01BD03CE04CE05CE06CE", 0,
                                0.0F);
                        lastFormation = 0;
                        return;
                    case 1:
                        buildShip("0001160220002001602201000316022020204160220302020202204040164044050802b502206",
                                new com.badlogic.gdx.math.Vector2(156.0F * mapScale / 30.0F, mapScale * 144.0F / 30.0F), 1.0F,
                                (float) Math.toRadians(135.0), 'b',
                                "00AA00BB00AD00BC01AA01BB01AD01BC02AA02BB02AC02BD03AA03BB03AC03BD05CE", 0, 0.0F);
                        lastFormation = 1;
                        return;
                    case 2:
                        buildShip("020016022000401160220102061602202040516022030002720440404030302205060235022060604350220708032502208",
                                new com.badlogic.gdx.math.Vector2(144.0F * mapScale / 30.0F, mapScale * 144.0F / 30.0F), 1.0F,
                                (float) Math.toRadians(45.0), 'b',
                                "00AA00BB00AD00BC01AA01BB01AD01BC02AA02BB02AC02BD03AA03BB03AC03BD06CE07CE08CE", 0, 3.0F);
                        lastFormation = 2;
                        return;
                    case 3:
                        buildShip("020044044000208440440100040504402040464044030804b4022040806b402205",
                                new com.badlogic.gdx.math.Vector2(144.0F * mapScale / 30.0F, mapScale * 156.0F / 30.0F), 1.0F,
                                (float) Math.toRadians(-45.0), 'b', "00AA01AA00BB01BB00AD00BC01AC01BD03CE", 0, 6.0F);
                        lastFormation = 3;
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
        spriteBatch.setProjectionMatrix(mainCamera.combined);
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
