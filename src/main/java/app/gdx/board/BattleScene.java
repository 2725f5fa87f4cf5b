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
 * 戰鬥場景：碰撞處理與特效。
 *
 * Battle state is kept in parallel lists. Per-ship lists gain one entry per buildLevel call, while
 * per-weapon lists such as missileLaunchers, laserMounts, shieldSlots and turretSlots hold
 * {shipIndex, blockIndex} pairs that point back into the per-ship lists.
 *
 * Implements both b_2 and j, so the same object supplies the input callbacks and the teardown
 * method e().
 */
class BattleScene extends ApplicationAdapter implements InputProcessor {
    private boolean paused;
    /**
     * Set true by buildLevel only while the first ship is built, and only if that ship has a '6'
     * block.
     */
    private boolean autoFireReady;
    private boolean guidedMissileActive;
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
     */
    private float engageRange;
    /**
     * Computed once, from the first ship only: 0.1 per '1' block plus 0.2 per '4' block, capped at
     * 0.6.
     */
    private float engineVolume;
    /**
     * Gate for steering: below 10, chase and flee still change modes but never set a new velocity.
     */
    private int tickPhase;
    /**
     * Written together with autoFireReady and overwritten for each '6' record of the first ship, so it
     * ends as the block index of the last such record.
     */
    private int autoFireSlot;
    private com.badlogic.gdx.graphics.g2d.SpriteBatch spriteBatch;
    private com.badlogic.gdx.graphics.g2d.SpriteBatch spriteBatch2;
    private com.badlogic.gdx.graphics.g2d.SpriteBatch iconBatch;
    private float aimTimer;
    private com.badlogic.gdx.audio.Music engineMusic;
    private com.badlogic.gdx.audio.Sound shotSound;
    private com.badlogic.gdx.audio.Sound turretShotSound;
    private com.badlogic.gdx.audio.Sound missileSound;
    private com.badlogic.gdx.audio.Sound explosionSound1;
    private com.badlogic.gdx.audio.Sound explosionSound2;
    private com.badlogic.gdx.audio.Sound explosionSound3;
    /**
     * The six com.badlogic.gdx.b.b fields are called only from the contact listener, and nearly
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
    private com.badlogic.gdx.audio.Sound laserSound;
    private com.badlogic.gdx.audio.Sound barrierBreakSound;
    private boolean finished;
    private Texture flashTexture;
    private Texture redTexture;
    private Texture greenTexture;
    private com.badlogic.gdx.math.Vector2 sternPoint;
    private Texture smokeTexture;
    private Texture backdropTexture;
    private com.badlogic.gdx.math.Vector2 cameraOffset;
    /**
     * Read only in the conditions that decide whether the first ship's '6' and '7' blocks get
     * entries in laserMounts and shieldCharges.
     */
    private int frameCount;
    public boolean exitRequested;
    private TextureAtlas hullAtlas;
    private TextureAtlas atlas;
    private TextureAtlas hudAtlas;
    private TextureRegion asteroidRegion;
    private PolygonSpriteBatch asteroidBatch;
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
    private World world;
    /**
     * Added to every per-index timer, so timers count seconds scaled by the rate chosen in
     * updateState.
     */
    private float deltaTime;
    private Sprite minimapSprite;
    private int selectedTarget;
    private com.badlogic.gdx.graphics.g2d.BitmapFont font;
    /**
     * A value below 10 makes the first ship's '6' and '7' blocks always register, whatever
     * frameCount is.
     *
     * Read only in e(), where the values 2 and 3 decide whether targetFrameBuffers is released; every
     * other value skips that list.
     *
     * Compared against 70 to choose the early assist rate.
     */
    private int level;
    /**
     * The smallest hit fraction found so far in the current ray cast. rayCallback records a
     * fixture only when its fraction is not greater than this value, so it must be reset before
     * each cast or an earlier cast's hit will hide fixtures farther along the ray.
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
     */
    private char shooterTeam;
    private Fixture hitFixture;
    private Texture explosionTexture;
    private PolygonShape shape1;
    private PolygonShape shape2;
    private PolygonShape shape3;
    /**
     * Released and cleared only when level is 2 or 3, so in any other mode e() leaves its
     * contents untouched.
     */
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> targetFrameBuffers;
    private com.badlogic.gdx.graphics.glutils.FrameBuffer frameBuffer;
    /**
     * One shape object refilled for every fixture spawnEnemy builds, so its contents are only
     * meaningful right after a call to a(vertices).
     */
    private PolygonShape groundShape;
    /**
     * Set to true by playerQuery and enemyQuery and never set back to false by them, so
     * it has to be cleared before a query is run if its result is to be read afterwards.
     */
    private boolean queryBlocked;
    /**
     * When false, the listener skips its calls on the button fields but still applies all damage
     * and adds all effects.
     *
     * Guards every music and sound call in e(); when false, those fields are never dereferenced
     * there and may stay unset.
     */
    private boolean soundOn;
    private boolean collidePause;
    /**
     * When false, targetQuery ignores 'g' fixtures and records only 'bb' ones.
     */
    private boolean canSelect;
    private boolean menuVisible;
    /**
     * When true, timers advance faster: 2.5 per second for the first 70 frames, then 4; when
     * false, 1.3.
     */
    private boolean assistEnabled;
    /**
     * Set to 30 in the constructor. The contact listener also uses a literal 30 when it scales
     * body c() coordinates to place effect sprites.
     */
    private final float baseSize;
    private ByteLoader primaryData;
    /**
     * Stored as passed to the constructor; the constructor itself does not read it again.
     */
    private float damping;
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> shipFrameBuffers;
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> turretFrameBuffers;
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> iconFrameBuffers;
    /**
     * Block indices of the first ship's 'a' records, kept in the same order as the images added to
     * launcherSprites.
     */
    private List<Integer> iconSlots;
    /**
     * Per ship, the largest x + width over its records, in grid cells; multiplied by 20, it gives
     * the pixel width of that ship's buffer.
     */
    private List<Integer> shipGridWidths;
    /**
     * Per ship, the largest y + height over its records, in grid cells; multiplied by 20, it gives
     * the buffer height.
     */
    private List<Integer> shipGridHeights;
    private com.badlogic.gdx.graphics.OrthographicCamera bufferCamera;
    private Random random;
    /**
     * Four rows by six columns of powers. Every reader indexes weaponStats[row][level - 1], so a
     * level parsed from user data must be 1 to 6, or the array access throws
     * ArrayIndexOutOfBoundsException.
     *
     * Tables indexed by level digit minus one. Row 0 weights front and rear '1' and '4' blocks,
     * row 1 feeds xg and the '7' circle size, and row 3 scales the cost of most block kinds.
     */
    private float[][] weaponStats;
    private ByteLoader secondaryData;
    private ArrayList<Integer> destroyedShips;
    private List<PolygonShape> shapeList;
    private List<Sprite> launcherSprites;
    private List<Long> shotSoundIds;
    /**
     * Per ship, the indices of '1' and '4' blocks whose centre row lies above half the ship height
     * xi.
     */
    private List<List<Integer>> frontWeaponSlots;
    /**
     * Per ship, the indices of '1' and '4' blocks whose centre row lies below xi. Blocks exactly
     * on xi appear in neither list.
     */
    private List<List<Integer>> slotRowIndices;
    private List<Long> shotSoundTimes;
    private List<Float> shotSoundVolumes;
    private List<Float> armorLevels;
    private List<Sprite> imageListB;
    private List<Boolean> tutorialSteps;
    private List<com.badlogic.gdx.math.Vector2> anchorPoints;
    /**
     * The type character of each ship. 'a' selects the red hull regions and one collision filter
     * pair; any other value selects the green ones.
     */
    private List<Character> shipTeams;
    /**
     * Parallel lists filled by targetQuery. targetIndices holds each id at most once, and the flag at
     * the same index is only ever set to true, both when the id is first added and whenever it is
     * found again.
     */
    private List<Integer> targetIndices;
    private List<Boolean> targetSeen;
    private List<Sprite> pickupSprites;
    /**
     * Parallel lists: when an 'f' body touches a 'b' body, the first index where pickupBodies holds
     * that 'f' body (compared by identity) gets its pickupCollected entry set to true. An 'f' body
     * that is not in pickupBodies is ignored.
     */
    private List<Body> pickupBodies;
    private List<Boolean> pickupCollected;
    private ByteLoader tertiaryData;
    //模块开启标志
    private List<List<Integer>> fireFlags;
    private List<Float> leftTurnRates;
    private List<Float> rightTurnRates;
    private List<Float> shipSpeeds;
    /**
     * Per-index factor that scales the angle, timing and chance thresholds in updateState.
     */
    private List<Float> accelerations;
    /**
     * True when the density passed in was above 5, checked before the 0.7 scaling. Such ships get
     * a null entry in deckSprites.
     */
    private List<Boolean> isStation;
    private List<Integer> shipLoot;
    private List<Sprite> turretSprites;
    private List<com.badlogic.gdx.math.Vector2> turretAnchors;
    /**
     * {shipIndex, blockIndex} for each '9' block, parallel to turretAnchors, turretAngles, turretLevels
     * and the other plane lists.
     */
    private List<int[]> turretSlots;
    private List<Float> turretAngles;
    private List<Integer> turretLevels;
    private List<Float> leftBarrelRecoil;
    private List<Float> turretCooldowns;
    private List<Float> rightBarrelRecoil;
    private List<Boolean> nextBarrelRight;
    /**
     * {shipIndex, blockIndex} for every '7' block, parallel to shieldLevels.
     */
    private List<int[]> shieldSlots;
    private List<Integer> shieldLevels;
    /**
     * Charge of each 'e' body, indexed by the digits after its first two user-data characters. A
     * value of zero or less means depleted: rays pass the body, damage branches skip it, and the
     * pre-solve callback calls contact.setEnabled(false) for it. When damage brings it to zero or below, it
     * is set to -600.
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
     */
    private Sprite[] buttons;
    private ByteLoader quaternaryData;
    private com.badlogic.gdx.physics.box2d.FixtureDef bulletFixtureDef;
    private com.badlogic.gdx.physics.box2d.FixtureDef turretShotFixtureDef;
    private Sprite shieldSprite;
    private Sprite gunBarrelSprite;
    /**
     * Only whether this list is empty is read here.
     */
    private List<Integer> firingLasers;
    private List<Integer> laserFrames;
    private List<Integer> laserLevels;
    private List<Float> laserFrameTimers;
    /**
     * {shipIndex, blockIndex} for '6' blocks. For the first ship, an entry is added only under the
     * frameCount or level condition.
     */
    private List<int[]> laserMounts;
    private List<Float> laserCooldowns;
    private List<Boolean> laserFiring;
    private List<com.badlogic.gdx.math.Vector2> laserOffsets;
    /**
     * One circle body per '7' block, each tied to its ship body by an entry in shieldJoints.
     */
    private List<Body> shieldBodies;
    private List<RevoluteJoint> shieldJoints;
    /**
     * Per ship and per block, four corner flags in the order (x,y), (x+w,y), (x+w,y+h), (x,y+h). A
     * flag stays true only when no other block's extent contains that corner.
     */
    private List<List<boolean[]>> slotCorners;
    private List<Body> missileTargets;
    /**
     * missileIndices maps a strength slot to an index in projectiles, and missileParams at the same slot
     * holds that body's remaining strength. The 'b'-subtype search is bounded by missileTargets.size(),
     * so both lists must be at least that long.
     */
    private List<Integer> missileIndices;
    private List<Float> missileParams;
    private List<com.badlogic.gdx.math.Vector2> missileSpeeds;
    /**
     * 1 for each '5' block and 3 for each '3' block, parallel to missileLaunchers.
     */
    private List<Integer> missileAmmo;
    /**
     * {shipIndex, value of offsets 9-10} for '5' and '3' blocks.
     */
    private List<int[]> missileLaunchers;
    /**
     * Per ship and per block, an array of points in world units. The array length and offsets
     * depend on the block kind.
     */
    private List<List<com.badlogic.gdx.math.Vector2[]>> slotPoints;
    private List<List<Integer>> slotLevels;
    //模块类型编号
    private List<List<Character>> slotTypes;
    private List<Integer> aiStates;
    private List<Integer> aiModes;
    /**
     * Element 0 is set to 0 when a release lands in the control's outer ring; the list must
     * therefore be non-empty whenever that branch can run.
     *
     * Per-index action code, 0 to 5, set by the state machine in updateState.
     */
    private List<Integer> steerCommands;
    private List<Integer> lastSteerCommands;
    private List<Boolean> sinking;
    private List<Float> sinkTimers;
    //冷却时间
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
     */
    private List<String> shipLayouts;
    /**
     * Kept in step with projectileFlags. The 'd' against 'd' branch and the pre-solve callback find a body
     * here by identity.
     */
    private List<Body> projectiles;
    /**
     * Bodies that have already dealt their contact damage. The branches whose target is 'b' or 'e'
     * return at once when the 'd' body is listed here, so such a body damages them only once; the
     * 'a' and 'g' branches append to it without checking. This code only ever adds to it.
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
    private List<Sprite> shipSprites;
    private List<Sprite> deckSprites;
    private com.badlogic.gdx.math.Vector2 minimapPosition;
    private List<com.badlogic.gdx.graphics.g2d.PolygonSprite> asteroidSprites;
    private Sprite missileSprite;
    private Sprite homingSprite;
    private Sprite rocketSprite;
    private Sprite targetMarker;
    private Sprite flameSprite;
    private List<Sprite> flashSprites;
    private List<Boolean> flashFromTurret;
    private List<Integer> flashOwners;
    private List<com.badlogic.gdx.math.Vector2> flashPoints;
    private List<Float> flashTimers;
    private List<Integer> flashFrames;
    private List<Integer> flashBarrels;
    private List<List<Integer>> gunSlots;
    private List<List<Float>> gunCooldowns;
    /**
     * Per ship, one cost per block of a recognised kind. moduleMaxHealth and moduleShownHealth receive the
     * same value at the same time.
     */
    private List<List<Float>> moduleHealth;
    private List<List<Boolean>> moduleAlive;
    private List<List<Float>> moduleMaxHealth;
    private List<List<Float>> moduleShownHealth;
    private List<Body> asteroidBodies;
    /**
     * Width in virtual pixels, chosen so that the shorter of the two g.b sizes maps to 1080. It is
     * computed once in the constructor and truncated to an int.
     *
     * Used only in isWithinBounds, where 0.6 of it is the horizontal half-extent of the box.
     */
    private int screenWidth;
    private List<Float> asteroidHealth;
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
     */
    com.badlogic.gdx.utils.viewport.Viewport viewport;
    /**
     * Ship bodies in build order. Its size before the add is the index of the ship being built,
     * and an empty list marks the first call.
     *
     * Element 0 receives a(0.0F) together with the reset of steerCommands element 0, so the two
     * lists are kept in step by index.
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
    public BattleScene(float damping) {
        baseSize = 30.0F;
        primaryData = new ByteLoader();
        StringDecoder gridPassword = new StringDecoder();
        // One decoder instance produces the bytes for all five ByteLoaders. Each result is loaded
        // only into its own block, some immediately and some after the callbacks are built, and
        // the contents are not examined here.
        byte[] primaryBytes = gridPassword.decode("02913p3p6yr4u0662b0h9b40983p5sk17842544867zu14sj");
        this.damping = damping;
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
        // 每一列是底數 1.2、1.3、1.4、1.5 的 0 到 5 次方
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
        frontWeaponSlots = new ArrayList<>();
        slotRowIndices = new ArrayList<>();
        shotSoundTimes = new ArrayList<>();
        shotSoundVolumes = new ArrayList<>();
        armorLevels = new ArrayList<>();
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
        byte[] secondaryBytes = gridPassword.decode("6d2x2g7igf7z732bw1xv5jmd6b2dn4iz6jj7g544a62t3r5p");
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
                // kind 'd' or 'f', is not a 'b' body on the caster's side, and has a nonzero a().b
                // field. Example: with rayFraction at 0.6, a 'c' fixture at 0.4 is recorded and
                // rayFraction becomes 0.4, so a later one at 0.5 is passed over. An equal fraction
                // replaces the earlier hit.
                if (!(fraction > rayFraction) && userData.charAt(0) != 'd' && userData.charAt(0) != 'f'
                        && (userData.charAt(0) != 'b' || userData.charAt(1) != shooterTeam) && fixture.getFilterData().maskBits != 0) {
                    // 耐久已耗盡或同一方的 e 物件不擋射線
                    if (userData.charAt(0) == 'e' && (shieldCharges.get(Integer.parseInt(userData.substring(2))) <= 0.0F
                            || userData.charAt(1) == shooterTeam)) {
                        // Returning 1 without recording anything still lets the cast continue, so
                        // bodies lying behind a skipped 'e' body can still be hit.
                        return 1.0F;
                    }
                    rayFraction = fraction;
                    // Only the d and e components are copied into a new vector, so rayHitPoint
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
        // Stops at the first fixture whose a().a value is 4: it sets queryBlocked and returns false,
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
        // Behaves like playerQuery, but matches an a().a value of 2.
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
        byte[] tertiaryBytes = gridPassword.decode("5ff9wv64jjah27ua53rvbc51ki2e3tl6k2b1z4bk");
        quaternaryData = new ByteLoader();
        quaternaryData.load(gridPassword.decode("9egl010j3x10hu0i8c23o1ojebx650ivc3n53mt1"));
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

        // 以較短的一邊為 1080 換算畫面寬度
        if (Gdx.graphics.getHeight() < Gdx.graphics.getWidth()) {
            // Example: if g.b.c() is 720 and g.b.b() is 1280, percent is 1.5 and screenWidth
            // becomes 1920, so the viewport is 1920 by 1080. The cast truncates: a percent of 1.08
            // applied to 1777 gives 1919, not 1919.16.
            float percent = 1080.0F / Gdx.graphics.getHeight();
            screenWidth = (int) (Gdx.graphics.getWidth() * percent);
            viewport = new com.badlogic.gdx.utils.viewport.FitViewport(screenWidth, 1080.0F, mainCamera);
        } else {
            // This branch is also taken when the two sizes are equal: it scales by g.b.b() and
            // widens g.b.c(). Example: 1080 and 2400 give a percent of 1 and a screenWidth of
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
        quinaryData.load(gridPassword.decode("gd9b9819ar1o7p7ygc9809jxddnc5yes5yq5595o2prnj3c9"));

        //====================碰撞系統===============
        // userData 的第一個字元表示物件種類，其後為種類細分與編號
        contactListener = new com.badlogic.gdx.physics.box2d.ContactListener() {
            // Handles a contact between two fixtures by dispatching first on the kind character of
            // userDataA, then on that of userDataB. Most pairs are handled in both orders ('a'
            // with 'b' and 'b' with 'a', 'd' with 'e' and 'e' with 'd', and so on), because either
            // fixture can be reported first. A pair with no matching case does nothing.
            @Override
            public void beginContact(Contact contact) {
                // Nothing happens unless contact.b() returns true.
                if (contact.isTouching()) {
                    // userDataA belongs to the body of fixture c() and userDataB to the body of
                    // fixture d(). Every branch keeps to this pairing when it picks which body
                    // takes damage and where the effect is placed.
                    String userDataA = String.valueOf(contact.getFixtureA().getBody().getUserData());
                    String userDataB = String.valueOf(contact.getFixtureB().getBody().getUserData());
                    switch (userDataA.charAt(0)) {
                        case 'a': {
                            switch (userDataB.charAt(0)) {
                                case 'b': {
                                    //是否開啟音效
                                    if (soundOn) {
                                        hitSoundD.play(0.5f);
                                    }
                                    // The force is the length of the difference between the two
                                    // bodies' d() vectors, scaled by body A's f() divided by 9.
                                    // Example: d() values (3, 0) and (0, 4) give a length of 5,
                                    // and with f() at 18 the force is 5 × 2 = 10.
                                    float positionX = Math.abs(contact.getFixtureA().getBody().getLinearVelocity().x - contact.getFixtureB().getBody().getLinearVelocity().x);
                                    float positionY = Math.abs(contact.getFixtureA().getBody().getLinearVelocity().y - contact.getFixtureB().getBody().getLinearVelocity().y);
                                    float force = (float) Math.sqrt(positionX * positionX + positionY * positionY) * (contact.getFixtureA().getBody().getMass() / 9.0F);
                                    // Walks the 'b' body's fixtures through h() to find the index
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
                                    float whirlwindTime;
                                    switch (userDataB.charAt(1)) {
                                        case 'a':
                                            // Subtype 'a' damage is the 'd' body's d().a() times
                                            // its f() times 30. Example: 4 and 2.5 give 300,
                                            // hitSoundB gets min(300 / 300, 0.5) = 0.5, and the
                                            // effect is 300 / 6 + 20 = 70 on each side.
                                            whirlwindTime = contact.getFixtureB().getBody().getLinearVelocity().len() * contact.getFixtureB().getBody().getMass() * 30.0F;
                                            if (soundOn) {
                                                hitSoundB.play(Math.min(whirlwindTime / 300.0f, 0.5f));
                                            }
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(whirlwindTime / 6F + 20.0f, whirlwindTime / 6F + 20.0f);
                                            break;
                                        case 'b':
                                            if (soundOn) {
                                                hitSoundE.play(0.3f);
                                            }
                                            // Subtype 'b' reads its level from the digits after
                                            // the two leading characters. Level 3 reads
                                            // weaponStats[3][2] = 2.25, so the damage is 450 and
                                            // the effect is 5 × 3 + 30 = 45 wide.
                                            whirlwindTime = 200.0f * weaponStats[3][Integer.parseInt(userDataB.substring(2)) - 1];
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(5 * Integer.parseInt(userDataB.substring(2)) + 30, 5 * Integer.parseInt(userDataB.substring(2)) + 30);
                                            break;
                                        case 'c':
                                            if (soundOn) {
                                                hitSoundE.play(0.6f);
                                            }
                                            // Level 2 gives 450 × 1.5 = 675 damage and an effect
                                            // 20 × 2 + 80 = 120 on each side.
                                            whirlwindTime = 450.0f * weaponStats[3][Integer.parseInt(userDataB.substring(2)) - 1];
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(20 * Integer.parseInt(userDataB.substring(2)) + 80, 20 * Integer.parseInt(userDataB.substring(2)) + 80);
                                            break;
                                        case 'd':
                                            if (soundOn) {
                                                hitSoundE.play(0.2f);
                                            }
                                            // This branch reads row 2 of weaponStats: level 2 gives
                                            // 50 × 1.4 = 70 damage and an effect 3 × 2 + 20 = 26
                                            // wide.
                                            whirlwindTime = 50.0f * weaponStats[2][Integer.parseInt(userDataB.substring(2)) - 1];
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(3 * Integer.parseInt(userDataB.substring(2)) + 20, 3 * Integer.parseInt(userDataB.substring(2)) + 20);
                                            break;
                                        default:
                                            whirlwindTime = 0;
                                            break;
                                    }
                                    // The 'a' body's index is everything after its first
                                    // character, unlike the kinds that skip two. asteroidHealth at
                                    // that index loses the full damage with no lower bound, so it
                                    // can go negative.
                                    asteroidHealth.set(Integer.parseInt(userDataA.substring(1)), asteroidHealth.get(Integer.parseInt(userDataA.substring(1))) - whirlwindTime);

                                    // The effect is centred on the 'd' body's c() position scaled
                                    // by 30, by subtracting half of the sprite's f() and g() from
                                    // that point.
                                    explosionSprites.get(explosionSprites.size() - 1).setPosition(contact.getFixtureB().getBody().getWorldCenter().x * 30 - explosionSprites.get(explosionSprites.size() - 1).getWidth() / 2, contact.getFixtureB().getBody().getWorldCenter().y * 30 - explosionSprites.get(explosionSprites.size() - 1).getHeight() / 2);
                                    explosionSprites.get(explosionSprites.size() - 1).setRegion(0, 0, 1f / 4f, 1f / 4f);
                                    // explosionBodies and explosionOffsets record the 'a' body and a point
                                    // built from the first entry of contact.a().a() for the effect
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
                                    //是否開啟音效
                                    if (soundOn) {
                                        hitSoundD.play(0.5f);
                                    }
                                    // The same force rule with the roles swapped: body B's f()
                                    // scales the length, and the 'b' body on side A loses it.
                                    // Example: d() values (1, 1) and (4, 5) differ by a length of
                                    // 5, so with f() at 9 the loss is 5.
                                    float whirlwindTime = Math.abs(contact.getFixtureB().getBody().getLinearVelocity().x - contact.getFixtureA().getBody().getLinearVelocity().x);
                                    float b_3 = Math.abs(contact.getFixtureB().getBody().getLinearVelocity().y - contact.getFixtureA().getBody().getLinearVelocity().y);
                                    whirlwindTime = (float) Math.sqrt(whirlwindTime * whirlwindTime + b_3 * b_3) * (contact.getFixtureB().getBody().getMass() / 9.0F);

                                    for (int fixtureIndex = 0; fixtureIndex < contact.getFixtureA().getBody().getFixtureList().size; fixtureIndex++) {
                                        if (contact.getFixtureA().equals(contact.getFixtureA().getBody().getFixtureList().get(fixtureIndex))) {
                                            moduleHealth.get(Integer.parseInt(userDataA.substring(2))).set(fixtureIndex, moduleHealth.get(Integer.parseInt(userDataA.substring(2))).get(fixtureIndex) - whirlwindTime);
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
                                            // target. min(barcode / 400, 0.2) caps the argument at
                                            // 0.2, which is reached once barcode is 80 or more.
                                            float barcode = contact.getFixtureB().getBody().getLinearVelocity().len() * contact.getFixtureB().getBody().getMass() * 30.0F;
                                            if (soundOn) {
                                                hitSoundA.play(Math.min(barcode / 400.0f, 0.2f));
                                            }
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(barcode / 6F + 20.0f, barcode / 6F + 20.0f);
                                            // Only the touched fixture's cost entry is reduced.
                                            // The loop has no break and scans every fixture, but
                                            // at most one of them equals the contact fixture.
                                            for (int fixtureIndex = 0; fixtureIndex < contact.getFixtureA().getBody().getFixtureList().size; fixtureIndex++) {
                                                if (contact.getFixtureA().equals(contact.getFixtureA().getBody().getFixtureList().get(fixtureIndex))) {
                                                    int index = Integer.parseInt(userDataA.substring(2));
                                                    moduleHealth.get(index).set(fixtureIndex, moduleHealth.get(index).get(fixtureIndex) - barcode);
                                                }
                                            }
                                            expiredProjectiles.add(contact.getFixtureB().getBody());
                                            break;
                                        }
                                        case 'b': {
                                            if (soundOn) {
                                                hitSoundE.play(0.35f);
                                            }
                                            // Piercing subtype: lvm is the level, and the 'd'
                                            // body's stored strength decides whether it breaks
                                            // through the touched fixture's armour value.
                                            int lvm = Integer.parseInt(userDataB.substring(2));
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(5 * lvm + 30, 5 * lvm + 30);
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
                                                            // kungQiu = strength / (10 × lvm) × 150 × 1.5^(lvm −
                                                            // 1). Example: strength 20 at lvm 2 gives 20 / 20 ×
                                                            // 150 × 1.5 = 225.
                                                            float kungQiu = missileParams.get(strengthIndex) / (10.0F * lvm) * 150.0F * weaponStats[3][lvm - 1];
                                                            // The body breaks through when kungQiu exceeds 1.5
                                                            // times the armour. With 225 against armour 100
                                                            // (limit 150), the armour drops to 0 and strength
                                                            // loses 100 / 225 × 15 × 2 ≈ 13.3, leaving about
                                                            // 6.7; that is not below zero, so continue keeps the
                                                            // body out of expiredProjectiles. With armour 300 (limit 450),
                                                            // the else branch leaves 75 armour and the body goes
                                                            // into expiredProjectiles.
                                                            if (kungQiu > 1.5F * armor) {
                                                                moduleHealth.get(owner).set(fixtureIndex, 0.0F);
                                                                missileParams.set(strengthIndex, missileParams.get(strengthIndex) - armor / kungQiu * 15.0F * lvm);
                                                                if (!(missileParams.get(strengthIndex) < 0.0F)) {
                                                                    continue;
                                                                }
                                                            } else {
                                                                moduleHealth.get(owner).set(fixtureIndex, armor - kungQiu);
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
                                            // 8 by 8 box around the 'd' body's c() position.
                                            float makes = 250.0f * weaponStats[3][Integer.parseInt(userDataB.substring(2)) - 1];
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(20 * Integer.parseInt(userDataB.substring(2)) + 80, 10 * Integer.parseInt(userDataB.substring(2)) + 80);
                                            // world.a with fixtureQuery fills fixtureBuffer with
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
                                                        moduleHealth.get(Integer.parseInt(userDataA.substring(2))).set(fixtureIndex, moduleHealth.get(Integer.parseInt(userDataA.substring(2))).get(fixtureIndex) - makes);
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
                                    // 30 and centred with half of f() and g().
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
                                    for (int aA = 0; aA < pickupBodies.size(); aA++) {
                                        if (pickupBodies.get(aA) == contact.getFixtureB().getBody()) {
                                            pickupCollected.set(aA, true);
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                        // Cases where the 'd' body is fixture c(). Each reads its subtype and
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
                                    // Here the 'a' body is fixture d(), so its asteroidHealth index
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
                                            float barcode = contact.getFixtureA().getBody().getLinearVelocity().len() * contact.getFixtureA().getBody().getMass() * 30.0F;
                                            if (soundOn) {
                                                hitSoundA.play(Math.min(barcode / 400.0f, 0.2f));
                                            }

                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(barcode / 6F + 20.0f, barcode / 6F + 20.0f);

                                            // This loop stops at the first matching fixture, so
                                            // the cost entry is reduced once.
                                            for (int fixtureIndex = 0; fixtureIndex < contact.getFixtureB().getBody().getFixtureList().size; fixtureIndex++) {
                                                if (contact.getFixtureB().equals(contact.getFixtureB().getBody().getFixtureList().get(fixtureIndex))) {
                                                    int index = Integer.parseInt(userDataB.substring(2));
                                                    moduleHealth.get(index).set(fixtureIndex, moduleHealth.get(index).get(fixtureIndex) - barcode);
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
                                            int lvm = Integer.parseInt(userDataA.substring(2));
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(5 * lvm + 30, 5 * lvm + 30);
                                            for (int fixtureIndex = 0; fixtureIndex < contact.getFixtureB().getBody().getFixtureList().size; fixtureIndex++) {
                                                if (contact.getFixtureB().equals(contact.getFixtureB().getBody().getFixtureList().get(fixtureIndex))) {
                                                    float armor = moduleHealth.get(Integer.parseInt(userDataB.substring(2))).get(fixtureIndex);

                                                    for (int strengthIndex = 0; strengthIndex < missileTargets.size(); strengthIndex++) {
                                                        if (projectiles.get(missileIndices.get(strengthIndex)).equals(contact.getFixtureA().getBody())) {
                                                            // The same breakthrough rule: strength 40 at lvm 4
                                                            // gives 40 / 40 × 150 × 3.375 = 506.25, which breaks
                                                            // through any armour below 337.5.
                                                            float kungQiu = missileParams.get(strengthIndex) / (10.0F * lvm) * 150.0F * weaponStats[3][lvm - 1];
                                                            if (kungQiu > 1.5F * armor) {
                                                                moduleHealth.get(Integer.parseInt(userDataB.substring(2))).set(fixtureIndex, 0.0F);
                                                                missileParams.set(strengthIndex, missileParams.get(strengthIndex) - armor / kungQiu * 15.0F * lvm);
                                                                if (!(missileParams.get(strengthIndex) < 0.0F)) {
                                                                    continue;
                                                                }
                                                            } else {
                                                                moduleHealth.get(Integer.parseInt(userDataB.substring(2))).set(fixtureIndex, armor - kungQiu);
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
                                            float makes = 250.0f * weaponStats[3][Integer.parseInt(userDataA.substring(2)) - 1];
                                            explosionSprites.add(new Sprite(smokeTexture));
                                            explosionSprites.get(explosionSprites.size() - 1).setSize(10 * Integer.parseInt(userDataA.substring(2)) + 80, 10 * Integer.parseInt(userDataA.substring(2)) + 80);
                                            world.QueryAABB(fixtureQuery, contact.getFixtureA().getBody().getWorldCenter().x - 4, contact.getFixtureA().getBody().getWorldCenter().y - 4, contact.getFixtureA().getBody().getWorldCenter().x + 4, contact.getFixtureA().getBody().getWorldCenter().y + 4);
                                            expiredProjectiles.add(contact.getFixtureA().getBody());
                                            for (int fixtureIndex = 0; fixtureIndex < contact.getFixtureB().getBody().getFixtureList().size; fixtureIndex++) {
                                                for (int bufferIndex = 0; bufferIndex < fixtureBuffer.size(); bufferIndex++) {
                                                    if (fixtureBuffer.get(bufferIndex).equals(contact.getFixtureB().getBody().getFixtureList().get(fixtureIndex))) {
                                                        moduleHealth.get(Integer.parseInt(userDataB.substring(2))).set(fixtureIndex, moduleHealth.get(Integer.parseInt(userDataB.substring(2))).get(fixtureIndex) - makes);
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
                                    // 兩個 d 物件互撞：互相抵銷強度
                                    contact.setEnabled(false);

                                    if (soundOn) {
                                        hitSoundE.play(0.7f);
                                    }
                                    // Both lookups default to 0 when a body is not found, so an
                                    // untracked body is treated as the one at index 0 in projectiles
                                    // and then as strength slot 0. If a body appears twice, the
                                    // last match wins.
                                    int bodyHealth = 0;
                                    int bodyHealth2 = 0;
                                    for (int index = 0; index < projectiles.size(); index++) {
                                        if (contact.getFixtureA().getBody() == projectiles.get(index)) {
                                            bodyHealth = index;
                                        }
                                        if (contact.getFixtureB().getBody() == projectiles.get(index)) {
                                            bodyHealth2 = index;
                                        }
                                    }

                                    int as = 0;
                                    int as2 = 0;
                                    // Turns each projectiles index into a strength slot by finding
                                    // where missileIndices holds it.
                                    for (int index = 0; index < missileIndices.size(); index++) {
                                        if (bodyHealth == missileIndices.get(index)) {
                                            as = index;
                                        }
                                        if (bodyHealth2 == missileIndices.get(index)) {
                                            as2 = index;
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
                                        missileParams.set(as2, missileParams.get(as2) - missileParams.get(as));
                                        expiredProjectiles.add(contact.getFixtureA().getBody());
                                        if (missileParams.get(as2) <= 0) {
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
                                        missileParams.set(as, missileParams.get(as) - missileParams.get(as2));
                                        expiredProjectiles.add(contact.getFixtureB().getBody());
                                        if (missileParams.get(as) <= 0) {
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
                                    // 耐久已耗盡的 e 物件不再受傷
                                    if (shieldCharges.get(Integer.parseInt(userDataB.substring(2))) > 0.0F) {
                                        float tolood;
                                        switch (userDataA.charAt(1)) {
                                            case 'a':
                                                if (soundOn) {
                                                    hitSoundC.play(0.5f);
                                                }
                                                // Against 'e' bodies, subtype 'a' uses a factor of
                                                // 15 instead of 30. Example: 4 and 2.5 give 150 and
                                                // an effect 45 wide.
                                                tolood = contact.getFixtureA().getBody().getLinearVelocity().len() * (contact.getFixtureA().getBody().getMass() * 15.0F);
                                                explosionSprites.add(new Sprite(smokeTexture));
                                                explosionSprites.get(explosionSprites.size() - 1).setSize(tolood / 6F + 20.0f, tolood / 6F + 20.0f);
                                                break;
                                            case 'b':
                                                if (soundOn) {
                                                    hitSoundE.play(0.35f);
                                                }
                                                tolood = 200.0f * weaponStats[3][Integer.parseInt(userDataA.substring(2)) - 1];
                                                explosionSprites.add(new Sprite(smokeTexture));
                                                explosionSprites.get(explosionSprites.size() - 1).setSize(5 * Integer.parseInt(userDataA.substring(2)) + 30, 5 * Integer.parseInt(userDataA.substring(2)) + 30);
                                                break;
                                            case 'c':
                                                if (soundOn) {
                                                    hitSoundE.play(0.7f);
                                                }
                                                tolood = 450.0f * weaponStats[3][Integer.parseInt(userDataA.substring(2)) - 1];
                                                explosionSprites.add(new Sprite(smokeTexture));
                                                explosionSprites.get(explosionSprites.size() - 1).setSize(20 * Integer.parseInt(userDataA.substring(2)) + 80, 20 * Integer.parseInt(userDataA.substring(2)) + 80);
                                                break;
                                            case 'd':
                                                if (soundOn) {
                                                    hitSoundE.play(0.2f);
                                                }
                                                tolood = 50.0f * weaponStats[3][Integer.parseInt(userDataA.substring(2)) - 1];
                                                explosionSprites.add(new Sprite(smokeTexture));
                                                explosionSprites.get(explosionSprites.size() - 1).setSize(5 * Integer.parseInt(userDataA.substring(2)) + 30, 5 * Integer.parseInt(userDataA.substring(2)) + 30);
                                                break;
                                            default:
                                                tolood = 0;
                                                break;
                                        }
                                        // Example: a charge of 300 hit by subtype 'b' at level 2
                                        // (200 × 1.5 = 300) reaches 0, which counts as depleted,
                                        // so barrierBreakSound.a() is called and the charge is set to
                                        // −600.
                                        shieldCharges.set(Integer.parseInt(userDataB.substring(2)), shieldCharges.get(Integer.parseInt(userDataB.substring(2))) - tolood);
                                        if (shieldCharges.get(Integer.parseInt(userDataB.substring(2))) <= 0) {
                                            //是否開啟音效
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
                                        // The position entry comes from the 'e' body's c() method
                                        // applied to the 'd' body's c() value.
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
                        // The same rules as 'd' against 'e', with the 'e' body as fixture c().
                        // Only a 'd' partner counts, the 'd' body must not already be in expiredProjectiles,
                        // and the charge index comes from userDataA.
                        case 'e': {
                            for (int index = 0; index < expiredProjectiles.size(); index++) {
                                if (contact.getFixtureB().getBody() == expiredProjectiles.get(index)) {
                                    return;
                                }
                            }
                            if (userDataB.charAt(0) == 'd' && shieldCharges.get(Integer.parseInt(userDataA.substring(2))) > 0.0F) {
                                float tolood;
                                switch (userDataB.charAt(1)) {
                                    case 'a':
                                        if (soundOn) {
                                            hitSoundC.play(0.5f);
                                        }
                                        // Example: 5 and 2 give 5 × 2 × 15 = 150 damage and an
                                        // effect 45 wide.
                                        tolood = contact.getFixtureB().getBody().getLinearVelocity().len() * contact.getFixtureB().getBody().getMass() * 15.0F;

                                        explosionSprites.add(new Sprite(smokeTexture));
                                        explosionSprites.get(explosionSprites.size() - 1).setSize(tolood / 6F + 20.0f, tolood / 6F + 20.0f);
                                        break;
                                    case 'b':
                                        if (soundOn) {
                                            hitSoundE.play(0.35f);
                                        }
                                        tolood = 200.0f * weaponStats[3][Integer.parseInt(userDataB.substring(2)) - 1];
                                        explosionSprites.add(new Sprite(smokeTexture));
                                        explosionSprites.get(explosionSprites.size() - 1).setSize(5 * Integer.parseInt(userDataB.substring(2)) + 30, 5 * Integer.parseInt(userDataB.substring(2)) + 30);
                                        break;
                                    case 'c':
                                        if (soundOn) {
                                            hitSoundE.play(0.7f);
                                        }
                                        // Level 3 gives 450 × 2.25 = 1012.5, which depletes in one
                                        // hit any charge at or below that amount.
                                        tolood = 450.0f * weaponStats[3][Integer.parseInt(userDataB.substring(2)) - 1];
                                        explosionSprites.add(new Sprite(smokeTexture));
                                        explosionSprites.get(explosionSprites.size() - 1).setSize(20 * Integer.parseInt(userDataB.substring(2)) + 80, 20 * Integer.parseInt(userDataB.substring(2)) + 80);
                                        break;
                                    case 'd':
                                        if (soundOn) {
                                            hitSoundE.play(0.2f);
                                        }
                                        tolood = 50.0f * weaponStats[3][Integer.parseInt(userDataB.substring(2)) - 1];
                                        explosionSprites.add(new Sprite(smokeTexture));
                                        explosionSprites.get(explosionSprites.size() - 1).setSize(5 * Integer.parseInt(userDataB.substring(2)) + 30, 5 * Integer.parseInt(userDataB.substring(2)) + 30);
                                        break;
                                    default:
                                        tolood = 0;
                                        break;
                                }
                                shieldCharges.set(Integer.parseInt(userDataA.substring(2)), shieldCharges.get(Integer.parseInt(userDataA.substring(2))) - tolood);
                                if (shieldCharges.get(Integer.parseInt(userDataA.substring(2))) <= 0) {
                                    //是否開啟音效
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
                                // The position entry comes from the 'e' body's c() method applied
                                // to the 'd' body's c() value.
                                explosionOffsets.add(new com.badlogic.gdx.math.Vector2(contact.getFixtureA().getBody().getLocalPoint(contact.getFixtureB().getBody().getWorldCenter())));
                                expiredProjectiles.add(contact.getFixtureB().getBody());
                            }
                            break;
                        }
                        case 'f': {
                            // The 'f' body is fixture c() here; the first identity match in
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
                        // c() and the subtype and level read from userDataB.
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
                            // 曾穿過已耗盡的 e 物件者，繼續穿過
                            contact.setEnabled(false);
                            return;
                        }
                    }
                    // A positive charge with an unflagged 'd' body leaves the contact untouched.
                    return;
                }
                // The same rules with the 'e' body as fixture c() and the 'd' body as fixture d().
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

    /*
     * Builds circular Box2D bodies, each with its own 128x128 sprite drawn offscreen. The bodies are
     * tracked in parallel lists, where one index names the same body in every list. addCircleBody
     * appends to all of these lists in one step, so they always stay the same length. countCrossings
     * tests a point against a polygon, and decipher passes text through the asset reader with a
     * fallback.
     */

    // Even-odd ray casting: returns 1 if (x2, y2) lies inside the polygon given as x,y pairs, else 0.
    private int countCrossings(int count, float[] vs, float x2, float y2) {
        // Starting j at the last vertex makes the first pass test the closing edge; with count 0
        // the loop never runs and 0 is returned.
        int j = count - 1;

        int odd = 0;

        for(int i = 0; i < count; j = i++) {
            // Only edges whose ends lie strictly on opposite sides of y2 pass, so the divisor
            // below is never zero. Example: square (0,0),(2,0),(2,2),(0,2) with point (1,1): the
            // edges at x 2 and x 0 qualify, and only 1 < 2 toggles, giving 1.
            if ((vs[i * 2 + 1] > y2) != (vs[j * 2 + 1] > y2)) {
                float atX = (vs[j * 2] - vs[i * 2]) * (y2 - vs[i * 2 + 1]) / (vs[j * 2 + 1] - vs[i * 2 + 1]) + vs[i * 2];
                if (x2 < atX) {
                    odd = odd == 0 ? 1 : 0;
                }
            }
        }

        return odd;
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
        CircleShape shapa = new CircleShape();
        shapa.setRadius(1f * scale);
        FixtureDef fParam = new FixtureDef();
        fParam.shape = shapa;
        fParam.filter.categoryBits = 4;
        fParam.filter.maskBits = 9;

        targetFrameBuffers.add(new com.badlogic.gdx.graphics.glutils.FrameBuffer(Pixmap.Format.RGBA8888, 128, 128, false));
        targetFrameBuffers.get(targetFrameBuffers.size() - 1).begin();
        // 16384: colour buffer bit
        Gdx.gl.glClear(16384);
        // A flipped-y 128x128 view matches the buffer size, so the region fills the whole texture.
        bufferCamera.setToOrtho(true, 128f, 128f);
        spriteBatch2.begin();
        spriteBatch2.setProjectionMatrix(bufferCamera.combined);
        spriteBatch2.draw(
                atlas.findRegion("target"),
                0,
                0,
                128,
                128);
        spriteBatch2.end();
        targetFrameBuffers.get(targetFrameBuffers.size() - 1).end();

        targetSprites.add(new Sprite((Texture) targetFrameBuffers.get(targetFrameBuffers.size() - 1).getColorBufferTexture()));
        targetSprites.get(targetSprites.size() - 1).setSize(60f * scale, 60f * scale);

        BodyDef bDef6 = new BodyDef();
        // Enemy bodies are static; all others are kinematic.
        bDef6.type = enemy ? BodyDef.BodyType.StaticBody : BodyDef.BodyType.KinematicBody;
        targetPatrolRanges.add(offset);
        bDef6.position.set(position);
        targetBodies.add(world.createBody(bDef6));
        // Health, previous health and angle all start at 60*scale, so with scale 0.5 the radius is
        // 0.5 and these values start at 30.
        targetHealth.add(60f * scale);
        targetShownHealth.add(60f * scale);
        targetMaxHealth.add(60f * scale);
        targetStatic.add(enemy);
        // Tags the body with its list index, so the first body gets "g0"; the add above must
        // already have happened.
        targetBodies.get(targetBodies.size() - 1).setUserData("g" + Integer.toString(targetBodies.size() - 1));
        targetBodies.get(targetBodies.size() - 1).createFixture(fParam);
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
     * threshold test and scaled by 0.7 for the fixtures. reloadSprite is stored in shipLoot. Level
     * digits must be 1 or more for every kind that indexes weaponStats, because digit 0 gives index
     * -1 and throws.
     */
    private void buildLevel(String data, com.badlogic.gdx.math.Vector2 position, float density, float rotation, char type, String gunType, int reloadSprite, float pathGroup) {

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
        armorLevels.add(0f);
        anchorPoints.add(position);
        shipTeams.add(type);

        // Example: density 6 sets the flag, and the fixtures later get 6 * 0.7 = 4.2.
        isStation.add(density > 5);
        density = density * 0.7f;
        shipLoot.add(reloadSprite);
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
        frontWeaponSlots.add(new ArrayList<>());
        slotRowIndices.add(new ArrayList<>());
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

        // One pixel buffer per ship, 20 pixels per grid cell. bufferCamera is matched to it before spriteBatch2
        // begins.
        shipFrameBuffers.add(new com.badlogic.gdx.graphics.glutils.FrameBuffer(com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888, shipGridWidths.get(shipGridWidths.size() - 1) * 20, shipGridHeights.get(shipGridHeights.size() - 1) * 20, false));
        bufferCamera.setToOrtho(true, shipGridWidths.get(shipGridWidths.size() - 1) * 20, shipGridHeights.get(shipGridHeights.size() - 1) * 20);
        shipFrameBuffers.get(shipFrameBuffers.size() - 1).begin();

        Gdx.gl20.glViewport(0, 0, shipFrameBuffers.get(shipFrameBuffers.size() - 1).getWidth(), shipFrameBuffers.get(shipFrameBuffers.size() - 1).getHeight());
        Gdx.gl20.glClear(16384);
        Gdx.gl20.glEnable(3553);

        spriteBatch2.begin();
        spriteBatch2.setProjectionMatrix(bufferCamera.combined);
        spriteBatch2.setBlendFunction(1, 0);

        // For a width digit of 2, one 40 by 40 hull region goes at (x*20, y*20). Any other width
        // gets two regions side by side, and a height digit of 4 adds two more at y*20 + 40. The
        // first test reads only the width digit.
        for (int b = 0; b < data.length() / 11; b = b + 1) {

            // vykresleni obranneho bloku
            if (Integer.parseInt(data.substring(b * 11 + 7, b * 11 + 8)) == 2) {
                // Type 'a' takes the "hull" regions, and any other type takes "greenhull". The
                // same split repeats for every region below.
                if (type == 'a') {
                    spriteBatch2.draw(hullAtlas.findRegion("hull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                } else {
                    spriteBatch2.draw(hullAtlas.findRegion("greenhull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                }
            } else {
                if (type == 'a') {
                    spriteBatch2.draw(hullAtlas.findRegion("hull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                    spriteBatch2.draw(hullAtlas.findRegion("hull"), (Integer.parseInt(data.substring(b * 11, b * 11 + 2)) + 2) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                } else {
                    spriteBatch2.draw(hullAtlas.findRegion("greenhull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                    spriteBatch2.draw(hullAtlas.findRegion("greenhull"), (Integer.parseInt(data.substring(b * 11, b * 11 + 2)) + 2) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                }
                if (Integer.parseInt(data.substring(b * 11 + 8, b * 11 + 9)) == 4) {

                    if (type == 'a') {

                        spriteBatch2.draw(hullAtlas.findRegion("hull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20 + 40, 40, 40);
                        spriteBatch2.draw(hullAtlas.findRegion("hull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20 + 40, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20 + 40, 40, 40);

                    } else {

                        spriteBatch2.draw(hullAtlas.findRegion("greenhull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20 + 40, 40, 40);
                        spriteBatch2.draw(hullAtlas.findRegion("greenhull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20 + 40, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20 + 40, 40, 40);

                    }
                }
            }
        }

        // zaoblene rohy bloku, ktere nejsou zakryte jinym blokem
        for (int b = 0; b < data.length() / 11; b = b + 1) {

            // u and q are the block origin in cells; xx and xy are its width and height digits.
            int u = Integer.parseInt(data.substring(b * 11, b * 11 + 2));
            int q = Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4));
            int xx = Integer.parseInt(data.substring(b * 11 + 7, b * 11 + 8));
            int xy = Integer.parseInt(data.substring(b * 11 + 8, b * 11 + 9));

            // The flags for block b are appended in record order, so get(b) finds them.
            slotCorners.get(slotCorners.size() - 1).add(new boolean[]{true, true, true, true});

            for (int i = 0; i < data.length() / 11; i = i + 1) {

                int unx = Integer.parseInt(data.substring(i * 11, i * 11 + 2));
                int uny = Integer.parseInt(data.substring(i * 11 + 2, i * 11 + 4));
                int xnx = Integer.parseInt(data.substring(i * 11 + 7, i * 11 + 8));
                int xny = Integer.parseInt(data.substring(i * 11 + 8, i * 11 + 9));

                // Records are told apart by origin only, so two records with the same origin never
                // clear each other's corners.
                if (u != unx || q != uny) {

                    // The tests are inclusive, so touching is enough. Example: 2x2 blocks at (0,0)
                    // and (2,0) make the first block's corners (2,0) and (2,2) lie within
                    // [2,4]x[0,2], so flags 1 and 2 are cleared.
                    if (u <= unx + xnx && u >= unx && q >= uny && q <= uny + xny) {
                        slotCorners.get(slotCorners.size() - 1).get(b)[0] = false;
                    }

                    if (u + xx >= unx && u + xx <= unx + xnx && q >= uny && q <= uny + xny) {
                        slotCorners.get(slotCorners.size() - 1).get(b)[1] = false;
                    }

                    if (u + xx >= unx && u + xx <= unx + xnx && q + xy <= uny + xny && q + xy >= uny) {
                        slotCorners.get(slotCorners.size() - 1).get(b)[2] = false;
                    }

                    if (u <= unx + xnx && u >= unx && q + xy <= uny + xny && q + xy >= uny) {
                        slotCorners.get(slotCorners.size() - 1).get(b)[3] = false;
                    }


                }
            }

            // Only 2x2, 4x4 and 4x2 blocks get 20 by 20 corner regions. The far corners sit at +20
            // for size 2 and +60 for size 4, so a 4x2 block uses x + 60 with y + 20. A 2x4 block
            // gets none.
            for (int r = 0; r < 4; r = r + 1) {

                if (xx == 2 && xy == 2) {
                    if (slotCorners.get(slotCorners.size() - 1).get(b)[r]) {
                        if (r == 0) {
                            if (type == 'a') {
                                spriteBatch2.draw(hullAtlas.findRegion("obluk0"), u * 20, q * 20, 20, 20);
                            } else {
                                spriteBatch2.draw(hullAtlas.findRegion("greenobluk0"), u * 20, q * 20, 20, 20);
                            }
                        }
                        if (r == 1) {
                            if (type == 'a') {
                                spriteBatch2.draw(hullAtlas.findRegion("obluk1"), u * 20 + 20, q * 20, 20, 20);
                            } else {
                                spriteBatch2.draw(hullAtlas.findRegion("greenobluk1"), u * 20 + 20, q * 20, 20, 20);
                            }
                        }
                        if (r == 2) {
                            if (type == 'a') {
                                spriteBatch2.draw(hullAtlas.findRegion("obluk2"), u * 20 + 20, q * 20 + 20, 20, 20);
                            } else {
                                spriteBatch2.draw(hullAtlas.findRegion("greenobluk2"), u * 20 + 20, q * 20 + 20, 20, 20);
                            }
                        }
                        if (r == 3) {
                            if (type == 'a') {
                                spriteBatch2.draw(hullAtlas.findRegion("obluk3"), u * 20, q * 20 + 20, 20, 20);
                            } else {
                                spriteBatch2.draw(hullAtlas.findRegion("greenobluk3"), u * 20, q * 20 + 20, 20, 20);
                            }
                        }
                    }
                }
                if (xx == 4 && xy == 4) {
                    if (slotCorners.get(slotCorners.size() - 1).get(b)[r]) {
                        if (r == 0) {
                            if (type == 'a') {
                                spriteBatch2.draw(hullAtlas.findRegion("obluk0"), u * 20, q * 20, 20, 20);
                            } else {
                                spriteBatch2.draw(hullAtlas.findRegion("greenobluk0"), u * 20, q * 20, 20, 20);
                            }
                        }
                        if (r == 1) {
                            if (type == 'a') {
                                spriteBatch2.draw(hullAtlas.findRegion("obluk1"), u * 20 + 60, q * 20, 20, 20);
                            } else {
                                spriteBatch2.draw(hullAtlas.findRegion("greenobluk1"), u * 20 + 60, q * 20, 20, 20);
                            }
                        }
                        if (r == 2) {
                            if (type == 'a') {
                                spriteBatch2.draw(hullAtlas.findRegion("obluk2"), u * 20 + 60, q * 20 + 60, 20, 20);
                            } else {
                                spriteBatch2.draw(hullAtlas.findRegion("greenobluk2"), u * 20 + 60, q * 20 + 60, 20, 20);
                            }
                        }
                        if (r == 3) {
                            if (type == 'a') {
                                spriteBatch2.draw(hullAtlas.findRegion("obluk3"), u * 20, q * 20 + 60, 20, 20);
                            } else {
                                spriteBatch2.draw(hullAtlas.findRegion("greenobluk3"), u * 20, q * 20 + 60, 20, 20);
                            }
                        }
                    }
                }
                if (xx == 4 && xy == 2) {
                    if (slotCorners.get(slotCorners.size() - 1).get(b)[r]) {
                        if (r == 0) {
                            if (type == 'a') {
                                spriteBatch2.draw(hullAtlas.findRegion("obluk0"), u * 20, q * 20, 20, 20);
                            } else {
                                spriteBatch2.draw(hullAtlas.findRegion("greenobluk0"), u * 20, q * 20, 20, 20);
                            }
                        }
                        if (r == 1) {
                            if (type == 'a') {
                                spriteBatch2.draw(hullAtlas.findRegion("obluk1"), u * 20 + 60, q * 20, 20, 20);
                            } else {
                                spriteBatch2.draw(hullAtlas.findRegion("greenobluk1"), u * 20 + 60, q * 20, 20, 20);
                            }
                        }
                        if (r == 2) {
                            if (type == 'a') {
                                spriteBatch2.draw(hullAtlas.findRegion("obluk2"), u * 20 + 60, q * 20 + 20, 20, 20);
                            } else {
                                spriteBatch2.draw(hullAtlas.findRegion("greenobluk2"), u * 20 + 60, q * 20 + 20, 20, 20);
                            }
                        }
                        if (r == 3) {
                            if (type == 'a') {
                                spriteBatch2.draw(hullAtlas.findRegion("obluk3"), u * 20, q * 20 + 20, 20, 20);
                            } else {
                                spriteBatch2.draw(hullAtlas.findRegion("greenobluk3"), u * 20, q * 20 + 20, 20, 20);
                            }

                        }
                    }
                }
            }
        }


        // xi becomes half the ship's height in cells, computed the same way as shipGridHeights. Example: a
        // maximum y + h of 7 gives xi = 3.5.
        float xi = 0;

        for (int b = 0; b < data.length() / 11; b = b + 1) {
            if (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt(data.substring(b * 11 + 8, b * 11 + 9)) > xi) {
                xi = Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt(data.substring(b * 11 + 8, b * 11 + 9));
            }
        }

        xi = xi / 2;

        // sx and sd collect the front and rear weapon weightings, and xg collects a per-weapon
        // sum. sv and sh are scratch values.
        float sx = 0, sd = 0, xg = 0, sv, sh;

        spriteBatch2.setBlendFunction(770, 771);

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

                    spriteBatch2.draw(hullAtlas.findRegion("rdpad"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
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
                    spriteBatch2.draw(hullAtlas.findRegion(data.substring(b * 11 + 4, b * 11 + 6)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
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

                        spriteBatch2.draw(hullAtlas.findRegion(data.substring(b * 11 + 4, b * 11 + 6)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);

                    } else {

                        spriteBatch2.draw(hullAtlas.findRegion(data.charAt(b * 11 + 4) + String.valueOf(Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 3)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 80, 80);
                    }
                    break;

                case '1':

                    // A '1' block's centre row is y + 1. Example: y = 5 and xi = 3.5 give 6 > 3.5,
                    // so it counts as front.
                    if (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + 1 > xi) {

                        frontWeaponSlots.get(frontWeaponSlots.size() - 1).add(b);

                        // Example: (6 - 3.5) / 2 + 1 = 2.25. sx then gains 2.25 * row0 * 0.1, and
                        // sd loses half of that.
                        sv = (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + 1 - xi) / 2 + 1;

                        sh = sv * weaponStats[0][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 0.1f;

                        sx = sx + sh;

                        sh = sv * weaponStats[0][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 0.05f;

                        sd = sd - sh;

                    } else if (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + 1 < xi) {

                        // Here sv is negative. Example: y = 1 and xi = 3.5 give (2 - 3.5) / 2 - 1
                        // = -1.75, so sd falls and sx rises.
                        slotRowIndices.get(slotRowIndices.size() - 1).add(b);

                        sv = (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + 1 - xi) / 2 - 1;

                        sh = sv * weaponStats[0][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 0.1f;

                        sd = sd + sh;

                        sh = sv * weaponStats[0][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 0.05f;

                        sx = sx - sh;

                    }

                    // Each '1' block adds 0.15 times its level's row-1 value to xg, wherever it
                    // sits.
                    xg = xg + weaponStats[1][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 0.15f;

                    if (shipLayouts.size() == 1) {

                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                    } else {

                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                    }

                    spriteBatch2.draw(hullAtlas.findRegion(data.substring(b * 11 + 4, b * 11 + 6)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);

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
                    spriteBatch2.draw(hullAtlas.findRegion(data.substring(b * 11 + 4, b * 11 + 6)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                    break;

                case '4':

                    // A '4' block's centre row is y + 2, because its height digit is expected to
                    // be 4.
                    if (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + 2 > xi) {

                        frontWeaponSlots.get(frontWeaponSlots.size() - 1).add(b);

                        // The cast truncates y + 2 - xi before the division. Example: y = 6 and xi
                        // = 3.5 give (int) 4.5 = 4, then 4 / 2 + 1 = 3.
                        sv = (int) (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + 2 - xi) / 2f + 1;

                        // In front, sx gains half of xm and sd loses a quarter.
                        float xm = sv * weaponStats[0][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1];
                        sx = sx + xm * 0.5f;

                        sd = sd - xm * 0.25f;

                    } else if (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + 2 < xi) {

                        slotRowIndices.get(slotRowIndices.size() - 1).add(b);
                        sv = (int) (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + 2 - xi) / 2f - 1;

                        // xm is negative here, so sx grows by a quarter of its size and sd shrinks
                        // by half of it.
                        float xm = sv * weaponStats[0][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1];
                        sx = sx - xm * 0.25f;

                        sd = sd + xm * 0.5f;

                    }

                    // Each '4' block adds 0.75 times its level's row-1 value to xg.
                    xg = xg + weaponStats[1][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 0.75f;

                    if (shipLayouts.size() == 1) {
                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                    } else {
                        moduleHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(weaponStats[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                    }

                    spriteBatch2.draw(hullAtlas.findRegion(data.substring(b * 11 + 4, b * 11 + 6)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 80, 80);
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
                    spriteBatch2.draw(hullAtlas.findRegion("heavymissilepad"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 80, 40);
                    spriteBatch2.draw(atlas.findRegion("hm" + data.charAt(b * 11 + 5)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 80, 40);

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

                    spriteBatch2.draw(hullAtlas.findRegion("missilepad"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                    // Three 40 by 19 "m" + level-digit regions are stacked at y offsets 0, 10.5
                    // and 21.
                    spriteBatch2.draw(atlas.findRegion("m" + data.charAt(b * 11 + 5)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 19f);
                    spriteBatch2.draw(atlas.findRegion("m" + data.charAt(b * 11 + 5)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20 + 10.5f, 40, 19f);
                    spriteBatch2.draw(atlas.findRegion("m" + data.charAt(b * 11 + 5)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20 + 21, 40, 19f);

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

                    spriteBatch2.draw(hullAtlas.findRegion(data.substring(b * 11 + 4, b * 11 + 6)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 80, 80);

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

                    spriteBatch2.draw(hullAtlas.findRegion(data.substring(b * 11 + 4, b * 11 + 6)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 80, 80);

                    break;

                case '8':

                    // '8' blocks use fixed costs without weaponStats: level '1' gives 200 and a 40
                    // by 40 region, and any other digit gives 800 and 80 by 80.
                    if (data.charAt(b * 11 + 5) == '1') {

                        moduleHealth.get(moduleHealth.size() - 1).add(200f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(200f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(200f);

                        spriteBatch2.draw(hullAtlas.findRegion("81"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);

                    } else {

                        moduleHealth.get(moduleHealth.size() - 1).add(800f);
                        moduleMaxHealth.get(moduleHealth.size() - 1).add(800f);
                        moduleShownHealth.get(moduleHealth.size() - 1).add(800f);

                        spriteBatch2.draw(hullAtlas.findRegion("81"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 80, 80);
                    }

                    break;


                case '9':

                    // sprite se kresli do vlastniho bufferu, pak se pokracuje v hlavnim
                    spriteBatch2.end();

                    // The main buffer and spriteBatch2 are closed before the 80 by 80 buffer opens, then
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
                    // bufferCamera goes back to the ship buffer's size before spriteBatch2 resumes, so the
                    // remaining blocks land at the same scale as those before.
                    bufferCamera.setToOrtho(true, shipGridWidths.get(shipGridWidths.size() - 1) * 20, shipGridHeights.get(shipGridHeights.size() - 1) * 20);

                    spriteBatch2.begin();
                    spriteBatch2.setProjectionMatrix(bufferCamera.combined);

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

        spriteBatch2.end();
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
        shipBodies.get(shipBodies.size() - 1).setUserData("b" + type + String.format("%2s", String.valueOf(shipBodies.size() - 1)).replace(' ', '0'));

        // One shape object per ship is reset for each block and passed to the body before the next
        // reset.
        shapeList.add(new PolygonShape());
        com.badlogic.gdx.physics.box2d.FixtureDef fixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
        fixtureDef.density = density;

        // Each side gets its own fixed pair of filter values.
        if (type == 'a') {
            fixtureDef.filter.categoryBits = 2;
            fixtureDef.filter.maskBits = 1297;
        } else {
            fixtureDef.filter.categoryBits = 4;
            fixtureDef.filter.maskBits = 9;
        }

        for (int b = 0; b < data.length() / 11; b = b + 1) {

            // The block centre in cells. Width and height digits are integer-halved before being
            // added to the float coordinate.
            com.badlogic.gdx.math.Vector2 m = new com.badlogic.gdx.math.Vector2(Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt(data.substring(b * 11 + 7, b * 11 + 8)) / 2, Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt(data.substring(b * 11 + 8, b * 11 + 9)) / 2);

            // Cells are scaled by 20 / 30. Example: centre (5, 7) becomes (3.33, 4.67).
            m = new com.badlogic.gdx.math.Vector2(m.x * 20f / 30f, m.y * 20f / 30f);

            // The values passed are w*10/30 and h*10/30, half of the block's scaled size w*20/30.
            // A 2 by 2 block gets 0.67 by 0.67.
            shapeList.get(shapeList.size() - 1).setAsBox(Integer.parseInt(data.substring(b * 11 + 7, b * 11 + 8)) * 10f / 30f, Integer.parseInt(data.substring(b * 11 + 8, b * 11 + 9)) * 10f / 30f, m, 0);

            fixtureDef.shape = shapeList.get(shapeList.size() - 1);
            shipBodies.get(shipBodies.size() - 1).createFixture(fixtureDef);

            if (data.charAt(b * 11 + 4) == '7') {
                CircleShape shape = new CircleShape();
                // The circle size is the level's row-1 value times 260 / 60, about 4.33 times that
                // value.
                shape.setRadius(weaponStats[1][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 260f / 60f);
                shieldFixtureDef.shape = shape;

                if (type == 'a') {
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
                shieldBodies.get(shieldBodies.size() - 1).setUserData("e" + type + String.format("%2s", String.valueOf(shieldBodies.size() - 1)).replace(' ', '0'));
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
        // new body's f() value and scaled by 12.
        leftTurnRates.add(-sx / shipBodies.get(shipBodies.size() - 1).getMass() * 12f);
        rightTurnRates.add(-sd / shipBodies.get(shipBodies.size() - 1).getMass() * 12f);

        // The ship is moved to its position only after all fixtures and circle joints exist.
        shipBodies.get(shipBodies.size() - 1).setTransform(position, rotation);
        shipSprites.get(shipSprites.size() - 1).setOrigin(0, 0);
        shipSpeeds.add(0f);
        // xg is divided by the same f() value as above.
        accelerations.add(xg / shipBodies.get(shipBodies.size() - 1).getMass());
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
     * The box is centred on (cameraPosition.d + cameraOffset.d, cameraPosition.e - cameraOffset.e), with a half-width of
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
        // de starts from b() applied to the c() values of body 0 and this body.
        com.badlogic.gdx.math.Vector2 de = shipBodies.get(0).getWorldCenter().sub(shipBodies.get(index).getWorldCenter());
        // The d() difference is folded into de only while no missiles are active.
        if (firingLasers.size() == 0) {
            de.x += shipBodies.get(0).getLinearVelocity().x - shipBodies.get(index).getLinearVelocity().x;
            de.y += shipBodies.get(0).getLinearVelocity().y - shipBodies.get(index).getLinearVelocity().y;
        }
        // The e component is weighted by 1.8 before the length is taken. For example, de=(30,20)
        // gives sqrt(900+1296)≈46.9, which is past the 45 threshold, whereas the plain length 36
        // is not.
        float n, dr = (float) Math.sqrt(de.x * de.x + 1.8f * de.y * (1.8f * de.y));
        n = de.angle();

        // Java % keeps the sign, so -30 stays -30 and then becomes 330 on the next step.
        float targetAngle = (float) Math.toDegrees(shipBodies.get(index).getAngle()) % 360.0f;
        if (targetAngle < 0) {
            targetAngle += 360;
        }
        // Wraps the error into [-180,180]. For example, n=10 and target=350 give -340, which
        // becomes 20.
        float dj = n - targetAngle;
        if (dj > 180) {
            dj -= 360;
        } else if (dj < -180) {
            dj += 360;
        }
        // aiModes selects mode 0, 1 or 2; any other value skips the state machine and only the
        // timers and flags below run.
        switch (aiModes.get(index)) {
            case 1: {
                // In mode 1, armorLevels acts as a phase (0, 1 or 2), and sinkTimers is that phase's
                // timer.
                if (armorLevels.get(index) == 0) {
                    // Below 1 degree a turn (1 or 2) is cancelled; between 1 and 8 degrees the
                    // previous action is kept, which gives a dead band.
                    if (Math.abs(dj) < 1) {
                        if (steerCommands.get(index) == 1 || steerCommands.get(index) == 2) {
                            steerCommands.set(index, 0);
                        }
                    } else if (Math.abs(dj) > 8) {
                        // Past 100 degrees the body enters phase 1 with a reset timer and a random
                        // turn direction.
                        if (Math.abs(dj) > 100) {
                            armorLevels.set(index, 1f);
                            sinkTimers.set(index, 0f);
                            if (random.nextBoolean()) {
                                steerCommands.set(index, 1);
                            } else {
                                steerCommands.set(index, 2);
                            }
                        } else {
                            steerCommands.set(index, dj > 0 ? 2 : 1);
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
                    if (armorLevels.get(index) == 1) {
                        sinkTimers.set(index, sinkTimers.get(index) + deltaTime);
                        // The wait is max(2.5 - acc^0.25*2, 0.3). acc=0.0625 gives 2.5-1=1.5 s,
                        // acc=1 gives 0.5 s, and larger values stop at 0.3 s.
                        if (sinkTimers.get(index) > Math.max(2.5 - Math.pow(accelerations.get(index), 0.25) * 2, 0.3)) {
                            // When far, the body moves to phase 2; otherwise the timer restarts
                            // with a new random direction. Each break here leaves the aiModes
                            // switch.
                            if (dr > 45) {
                                armorLevels.set(index, 2f);
                                break;
                            }
                            sinkTimers.set(index, 0f);
                            if (random.nextBoolean()) {
                                steerCommands.set(index, 1);
                                break;
                            }
                            steerCommands.set(index, 2);
                        }
                    } else if (armorLevels.get(index) == 2) {
                        // Phase 2 takes action 4 while shipSpeeds exceeds min(20, max(5, acc*50));
                        // once aligned within 1 degree it returns to mode 0 with everything reset,
                        // and otherwise it keeps turning toward the error.
                        if (shipSpeeds.get(index) > Math.min(20, Math.max(5, accelerations.get(index) * 50))) {
                            steerCommands.set(index, 4);
                        } else if (Math.abs(dj) < 1) {
                            aiModes.set(index, 0);
                            steerCommands.set(index, 0);
                            armorLevels.set(index, 0f);
                        } else if (dj > 0) {
                            steerCommands.set(index, 2);
                        } else {
                            steerCommands.set(index, 1);
                        }
                    } else {
                        // Any other phase value drops back to mode 0.
                        aiModes.set(index, 0);
                        armorLevels.set(index, 0f);
                    }
                }
                break;
            }
            case 0: {
                // Action 5 is never cleared while in modes 0 and 2; only mode 1 rewrites it.
                if (steerCommands.get(index) != 5) {
                    if (Math.abs(dj) < 1) {
                        if (steerCommands.get(index) == 1 || steerCommands.get(index) == 2) {
                            steerCommands.set(index, 0);
                        }
                    } else if (Math.abs(dj) > 8) {
                        steerCommands.set(index, dj > 0 ? 2 : 1);
                    }
                    switch (steerCommands.get(index)) {
                        case 0: {
                            // These are distance bands: above 45 gives 3, below 25 gives 4, and in
                            // between, a positive d().a() gives 5.
                            if (dr > 45) {
                                steerCommands.set(index, 3);
                            } else if (dr < 25) {
                                steerCommands.set(index, 4);
                            } else if (shipBodies.get(index).getLinearVelocity().len() > 0) {
                                steerCommands.set(index, 5);
                            }
                            break;
                        }
                        case 3: {
                            // Exits from 3 and 4 use different cut-offs (35 and 30) than the
                            // entries (45 and 25), which gives hysteresis.
                            if (dr < 35) {
                                steerCommands.set(index, 5);
                            }
                            break;
                        }
                        case 4: {
                            if (dr > 30) {
                                steerCommands.set(index, 5);
                            }
                            break;
                        }
                    }
                    // A large heading error with shipSpeeds above acc*40 forces 5 regardless of the
                    // band.
                    if (Math.abs(dj) > 90 && shipSpeeds.get(index) > accelerations.get(index) * 40) {
                        steerCommands.set(index, 5);
                    }
                }
                // In mode 0, armorLevels is a plain timer. Every 5 s it resets, and when |C|
                // equals |D| the body may switch to mode 2 with a chance of 50 + round((acc_i -
                // acc_0)*100) percent; for example, 0.3 against 0.1 gives 70%.
                armorLevels.set(index, armorLevels.get(index) + deltaTime);
                if (armorLevels.get(index) > 5) {
                    armorLevels.set(index, 0f);
                    if (Math.abs(leftTurnRates.get(index)) == Math.abs(rightTurnRates.get(index)) && random.nextInt(100) < 50 + Math.round((accelerations.get(index) - accelerations.get(0)) * 100)) {
                        aiModes.set(index, 2);
                    }
                }
                break;
            }
            case 2: {
                if (steerCommands.get(index) != 5) {
                    if (Math.abs(dj) < 1) {
                        if (steerCommands.get(index) == 1 || steerCommands.get(index) == 2) {
                            steerCommands.set(index, 0);
                        }
                    } else if (Math.abs(dj) > 8) {
                        steerCommands.set(index, dj > 0 ? 2 : 1);
                    }
                    switch (steerCommands.get(index)) {
                        case 0: {
                            // From 0, mode 2 returns to mode 1 at distances beyond 50, and
                            // otherwise backs off with 4.
                            if (dr > 50) {
                                aiModes.set(index, 1);
                                armorLevels.set(index, 0f);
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
                            if (dr > 50) {
                                aiModes.set(index, 1);
                                armorLevels.set(index, 0f);
                            }
                            break;
                        }
                        case 1:
                        case 2: {
                            if (Math.abs(dj) > 90 && shipSpeeds.get(index) > accelerations.get(index) * 40) {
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
        if (Math.abs(de.x) < 60 && Math.abs(de.y) < 35 && Math.abs(dj) < 8) {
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
                        if (Math.abs(dj) < 3) {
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
     * and record a per-body mode in aiStates. spawnEnemy appends one matching entry each to asteroidSprites,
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
            // Mode 2 is set while the c().b(...).a() value against body 0 is below
            // engageRange*100; updateFlee is the method that sets mode 1.
            aiStates.set(bodyNumber, 2);

        }
        else {
            if ( tickPhase >= 10) {
                steerCommands.set(bodyNumber,0);

                com.badlogic.gdx.math.Vector2 distance = new com.badlogic.gdx.math.Vector2(
                        anchorPoints.get(bodyNumber).x - shipBodies.get(bodyNumber).getWorldCenter().x,
                        anchorPoints.get(bodyNumber).y - shipBodies.get(bodyNumber).getWorldCenter().y);
                // Because cos and sin of one angle form a unit vector, the values passed to a()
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

    private void spawnEnemy() {
        float x;
        float y;

        // k falls in 1 to 4.98; for example nextInt returning 100 gives 150/50 = 3, shrinking
        // every outline coordinate to a third.
        float k = random.nextInt(200) + 50;
        k /= 50;

        // Eight outer points, each in a random 50-unit band around the fixed centre (100,100)
        // before dividing by k, then the centre itself in slots 16 and 17.
        float enemyPoints[] = new float[18];
        enemyPoints[0] = (random.nextInt(50) + 0f) / k; enemyPoints[1] = (random.nextInt(50) + 50f) / k;
        enemyPoints[2] = (random.nextInt(50) + 50f) / k; enemyPoints[3] = (random.nextInt(50) + 0f) / k;
        enemyPoints[4] = (random.nextInt(50) + 150f) / k; enemyPoints[5] = (random.nextInt(50) + 0f) / k;
        enemyPoints[6] = (random.nextInt(50) + 200f) / k; enemyPoints[7] = (random.nextInt(50) + 50f) / k;
        enemyPoints[8] = (random.nextInt(50) + 200f) / k; enemyPoints[9] = (random.nextInt(50) + 150f) / k;
        enemyPoints[10] = (random.nextInt(50) + 150f) / k; enemyPoints[11] = (random.nextInt(50) + 200f) / k;
        enemyPoints[12] = (random.nextInt(50) + 50f) / k; enemyPoints[13] = (random.nextInt(50) + 200f) / k;
        enemyPoints[14] = (random.nextInt(50) + 0f) / k; enemyPoints[15] = (random.nextInt(50) + 150f) / k;
        enemyPoints[16] = 100f / k; enemyPoints[17] = 100f / k;

        // Index 8 is the centre pair, so these are eight fan triangles from the centre to
        // consecutive outer points, with the last one closing 7 back to 0.
        short enemyTriangles[] = {8 , 0,1,  8,1,2,  8,2,3,  8,3,4,  8,4,5,  8,5,6,  8,6,7,  8,7,0};
        asteroidSprites.add(
                new com.badlogic.gdx.graphics.g2d.PolygonSprite(
                        new com.badlogic.gdx.graphics.g2d.PolygonRegion(
                                asteroidRegion, enemyPoints, enemyTriangles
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
        String enemyNumName = "a" + String.format("%2s", String.valueOf(asteroidBodies.size() - 1)).replace(' ','0');
        asteroidBodies.get(asteroidBodies.size()-1).setUserData(enemyNumName);

        float[] vertices;
        // Adds one triangular fixture per wedge to the same body; the divide by 30 matches the
        // scaling used on the spawn position below.
        for (int i = 0; i < 8; i++)
        {
            if ( i < 7 ) {
                vertices = new float[]{
                        enemyPoints[16] / 30f, enemyPoints[17] / 30f,
                        enemyPoints[i * 2] / 30f, enemyPoints[i * 2 + 1] / 30f,
                        enemyPoints[i * 2 + 2] / 30f, enemyPoints[i * 2 + 3] / 30f
                };
            }
            else {
                // Closing wedge between outer point 7 (slots 14, 15) and point 0.
                vertices = new float[]{
                        enemyPoints[16] / 30f, enemyPoints[17] / 30f,
                        enemyPoints[0] / 30f, enemyPoints[1] / 30f,
                        enemyPoints[14] / 30f, enemyPoints[15] / 30f
                };
            }
            groundShape.set(vertices);
            asteroidFixtureDef.shape = groundShape;
            asteroidBodies.get(asteroidBodies.size()-1).createFixture(asteroidFixtureDef);
        }

        // spawn just off screen on the side the player is moving towards
        if ( shipBodies.get(0).getLinearVelocity().x > 0 ) {
            if ( !(shipBodies.get(0).getLinearVelocity().y > 0) ) {
                if (random.nextBoolean()) {
                    // With screenWidth 1000, x lands from cameraPosition.d-600 to cameraPosition.d+599 while
                    // y sits a fixed 740 away.
                    x = cameraPosition.x - screenWidth * 0.6f +
                            random.nextInt(Math.round(screenWidth * 1.2f));
                    y = cameraPosition.y - 740;
                }
                else {
                    x = cameraPosition.x + screenWidth * 0.6f;
                    // nextInt(1480) yields 0 to 1479, so y spans cameraPosition.e+740 down to
                    // cameraPosition.e-739 on this fixed-x edge.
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
        // cameraOffset.d is added to x but cameraOffset.e is subtracted from y before both are divided by 30.
        asteroidBodies.get(asteroidBodies.size()-1).setTransform ( (x + cameraOffset.x)/30,
                (y - cameraOffset.y)/30, 0);

        // Both components are drawn from -1 up to but not including 1, and the single value below
        // from -0.5 up to 0.5.
        asteroidBodies.get(asteroidBodies.size()-1).setLinearVelocity( new com.badlogic.gdx.math.Vector2(
                (random.nextFloat() - 0.5f) * 2,
                (random.nextFloat() - 0.5f) * 2));
        asteroidBodies.get(asteroidBodies.size()-1).setAngularVelocity(random.nextFloat() - 0.5f);

        // Stores f() of the finished body times 25, one entry per spawn, keeping asteroidHealth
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
     * viewport.a. A touch-down on the pad at buttons[3] writes a direction code into steerCommands slot
     * 0 and records the pointer. A touch-down elsewhere runs a chain of button checks that flip shared
     * flags. The drag handler only acts after a pad touch-down by the same pointer.
     */

    // Touch input handling for the on-screen controls.
    @Override
    public boolean keyTyped(char arg0) {
        return false;
    }

    @Override
    public boolean keyDown(int arg0) {
        return false;
    }

    @Override
    public boolean mouseMoved(int arg0, int arg1) {
        return false;
    }

    @Override
    public boolean touchDragged(int arg0, int arg1, int arg2) {
        // Releases the pad once the pointer holding it is dragged outside of it
        if (this.controlHeld && this.padPointer == arg2) {
            Vector2 newP = new Vector2(arg0, arg1);
            this.viewport.unproject(newP);
            // Bounds here are inclusive, unlike the strict checks on touch-down, so a point
            // exactly on the pad's edge still counts as held.
            if (!(newP.x >= this.buttons[3].getX()
                    && newP.x <= this.buttons[3].getX() + this.buttons[3].getWidth()
                    && newP.y >= this.buttons[3].getY() && newP.y <= this.buttons[3]
                    .getY() + this.buttons[3].getHeight())) {
                this.controlHeld = false;
                // After resetting slot 0, a(0.0F) is called on the first body, so shipBodies must hold
                // at least one element here.
                this.steerCommands.set(0, 0);
                this.shipBodies.get(0).setAngularVelocity(0.0F);
            }
        }
        return true;
    }

    @Override
    public boolean touchDown(int arg0, int arg1, int arg2, int arg3) {
        Vector2 newP = new Vector2(arg0, arg1);
        this.viewport.unproject(newP);

        // Buttons 1, 2 and 8 respond only while menuVisible is set; the touch still falls through to
        // the checks below, so an overlapping button there would also react.
        if (this.menuVisible) {
            if (newP.x > this.buttons[1].getX()
                    && newP.x < this.buttons[1].getX() + this.buttons[1].getWidth()
                    && newP.y > this.buttons[1].getY()
                    && newP.y < this.buttons[1].getY() + this.buttons[1].getHeight()) {
                this.finished = true;
            } else if (newP.x > this.buttons[2].getX()
                    && newP.x < this.buttons[2].getX() + this.buttons[2].getWidth()
                    && newP.y > this.buttons[2].getY()
                    && newP.y < this.buttons[2].getY() + this.buttons[2].getHeight()) {
                this.menuVisible = false;
                // Also resets buttons[7] to the pause region so the paused flag and its image
                // stay in step.
                if (this.paused) {
                    buttons[7].setRegion(hudAtlas.findRegion("pause"));
                    this.paused = false;
                }
            } else if (newP.x > this.buttons[8].getX()
                    && newP.x < this.buttons[8].getX() + this.buttons[8].getWidth()
                    && newP.y > this.buttons[8].getY()
                    && newP.y < this.buttons[8].getY() + this.buttons[8].getHeight()) {
                this.exitRequested = true;
                this.finished = true;
            }
        }

        // All checks are strict, so a touch exactly on a button edge hits nothing.
        if (!(newP.x > buttons[3].getX()
                && newP.x < buttons[3].getX() + buttons[3].getWidth()
                && newP.y > buttons[3].getY() && newP.y < buttons[3].getY()
                + buttons[3].getHeight())) {
            if (newP.x > buttons[5].getX()
                    && newP.x < buttons[5].getX() + buttons[5].getWidth()
                    && newP.y > buttons[5].getY()
                    && newP.y < buttons[5].getY() + buttons[5].getHeight()) {
                // Right half marks the 'a' entries, left half the '3' entries
                if (newP.x > buttons[5].getX() + buttons[5].getWidth() / 2) {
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
            } else if (newP.x > buttons[4].getX()
                    && newP.x < buttons[4].getX() + buttons[4].getWidth()
                    && newP.y > buttons[4].getY()
                    && newP.y < buttons[4].getY() + buttons[4].getHeight()) {
                this.menuVisible = !this.menuVisible;
            } else if (newP.x > buttons[6].getX()
                    && newP.x < buttons[6].getX() + buttons[6].getWidth()
                    && newP.y > buttons[6].getY()
                    && newP.y < buttons[6].getY() + buttons[6].getHeight()) {
                // Cycles to the next entry, wrapping around to the first
                if (this.targetIndices.size() > this.selectedTarget + 1) {
                    // With three ids selectedTarget goes 0, 1, 2, then 3 > 3 fails and it returns to
                    // 0; with an empty list it stays 0.
                    this.selectedTarget = this.selectedTarget + 1;
                } else {
                    this.selectedTarget = 0;
                }
                this.aimTimer = 0;
            } else if (newP.x > buttons[7].getX()
                    && newP.x < buttons[7].getX() + buttons[7].getWidth()
                    && newP.y > buttons[7].getY()
                    && newP.y < buttons[7].getY() + buttons[7].getHeight()) {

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
            this.padPointer = arg2;
            // For a pad 90 wide starting at 0, a touch at 10 lies in the left third (0 to 30) and,
            // within the middle vertical band, stores 2; the right third (60.3 to 90) stores 1.
            if (newP.x > buttons[3].getX()
                    && newP.x < buttons[3].getX() + buttons[3].getWidth() / 3
                    && newP.y > buttons[3].getY() + buttons[3].getHeight() / 3
                    && newP.y < buttons[3].getY() + buttons[3].getHeight() * 0.67f) {
                this.steerCommands.set(0, 2);
            } else if (newP.x > buttons[3].getX() + buttons[3].getWidth() * 0.67f
                    && newP.x < buttons[3].getX() + buttons[3].getWidth()
                    && newP.y > buttons[3].getY() + buttons[3].getHeight() / 3
                    && newP.y < buttons[3].getY() + buttons[3].getHeight() * 0.67f) {
                this.steerCommands.set(0, 1);
            } else if (newP.x > buttons[3].getX() + buttons[3].getWidth() / 3
                    && newP.x < buttons[3].getX() + buttons[3].getWidth() * 0.67f
                    && newP.y > buttons[3].getY() + buttons[3].getHeight() * 0.67f
                    && newP.y < buttons[3].getY() + buttons[3].getHeight()) {
                this.steerCommands.set(0, 3);
            } else if (newP.x > buttons[3].getX() + buttons[3].getWidth() / 3
                    && newP.x < buttons[3].getX() + buttons[3].getWidth() * 0.67f
                    && newP.y > buttons[3].getY()
                    && newP.y < buttons[3].getY() + buttons[3].getHeight() / 3) {
                this.steerCommands.set(0, 4);
            } else if (newP.x > buttons[3].getX() + buttons[3].getWidth() * 0.4f
                    && newP.x < buttons[3].getX() + buttons[3].getWidth() * 0.6f
                    && newP.y > buttons[3].getY() + buttons[3].getHeight() * 0.4f
                    && newP.y < buttons[3].getY() + buttons[3].getHeight() * 0.6f) {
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
     * handler must not reach its reset branch once e() has run.
     */

    @Override
    public boolean keyUp(int keycode) {
        // Ignores its argument, changes no state and always returns false.
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // A fresh point is built on every call, so viewport.a changes this local object and never
        // a shared one.
        com.badlogic.gdx.math.Vector2 touchPoint = new com.badlogic.gdx.math.Vector2(screenX, screenY);
        viewport.unproject(touchPoint);
        // Treats d() and e() as the sprite's lower corner and f() and g() as its extents, all with
        // strict comparisons, so a point exactly on an edge counts as outside and nothing happens.
        if (touchPoint.x > buttons[3].getX() && touchPoint.x < buttons[3].getX() + buttons[3].getWidth()
                && touchPoint.y > buttons[3].getY() && touchPoint.y < buttons[3].getY() + buttons[3].getHeight()) {
            controlHeld = false;
            // Releasing outside the central part of the control resets it
            if (!(touchPoint.x > buttons[3].getX() + buttons[3].getWidth() * 0.4F)
                    || !(touchPoint.x < buttons[3].getX() + buttons[3].getWidth() * 0.6F)
                    || !(touchPoint.y > buttons[3].getY() + buttons[3].getHeight() * 0.4F)
                    || !(touchPoint.y < buttons[3].getY() + buttons[3].getHeight() * 0.6F)) {
                // Example: with d()=100 and f()=50 the central band runs from 120 to 130
                // horizontally. A release at x=125 with y also inside its band keeps the state. A
                // release at x=105, or at exactly 120, takes this branch and resets element 0 to
                // 0. The same index of shipBodies then receives a(0.0F).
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
    @Override
    public void dispose() {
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
        // Each shape gets a() while the list still holds it; the list itself is emptied later,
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
            // engineMusic is the only audio object that receives two calls, b() before c(); every sound
            // receives c() alone.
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
        spriteBatch2.dispose();
        iconBatch.dispose();
        shipFrameBuffers.clear();
        shapeList.clear();
        // groundShape and the shapes above receive a() before world.c() is called.
        groundShape.dispose();
        world.dispose();
        // These lists only hold references once world.c() has run; clearing them leaves no path
        // from this object to those bodies.
        shipBodies.clear();
        asteroidBodies.clear();
        asteroidHealth.clear();
        bodyPool.clear();
        asteroidBatch.dispose();
        // The c() call goes to whatever asteroidRegion.h() returns, not to asteroidRegion itself.
        asteroidRegion.getTexture().dispose();
        spriteBatch.dispose();
        // asteroidSprites and bodyPool are each cleared twice in this method; the second clear runs
        // on an already empty list and changes nothing.
        asteroidSprites.clear();
        shape2.dispose();
        shape1.dispose();
        shape3.dispose();
        shotSoundTimes.clear();
        shotSoundVolumes.clear();
        shotSoundIds.clear();
        slotTypes.clear();
        slotPoints.clear();
        fireFlags.clear();
        slotLevels.clear();
        frontWeaponSlots.clear();
        slotRowIndices.clear();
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
        armorLevels.clear();
    }

    /**
     * Maps the flag to an integer: true gives 0 and false gives 1, with no other value possible.
     */
    public int getStateCode() {
        if (finished) {
            return 0;
        }
        return 1;
    }
}
