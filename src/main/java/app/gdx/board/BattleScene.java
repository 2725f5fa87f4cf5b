/*
 * Turns Box2D contacts, area queries and ray casts into damage and visual effects for a battle.
 * Every body carries a user-data string: the first character is its kind, the second is a subtype
 * or side, and the digits after that are an index into one of the parallel lists kept as fields.
 * Kind 'a' is the exception and uses the digits after its first character. The constructor builds
 * lookup tables, empty lists, the query and ray callbacks and a contact listener. These all share
 * state through fields: queries fill fixtureBuffer or set queryHit, and the ray callback leaves
 * its nearest hit in rayFraction, rayHitPoint and rayHitFixture. The listener subtracts from
 * costs, floatListU, fireCharge, blockHealths and bodyStrengths, and appends one entry per effect
 * to effectSprites and its companion lists.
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
import com.data.lib.core.codec.ByteDecoder;
import com.data.lib.core.codec.DataBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 戰鬥場景：碰撞處理與特效。
 */
class BattleScene extends ApplicationAdapter implements InputProcessor {
    /**
     * The six com.badlogic.gdx.b.b fields are called only from the contact listener, and nearly
     * always behind a soundEnabled2 check. The float they receive is either a fixed value between
     * 0.2 and 0.7 or a damage-derived value clamped by Math.min to at most 0.5 or 0.2.
     */
    private com.badlogic.gdx.audio.Sound buttonReset;
    private com.badlogic.gdx.audio.Sound buttonMenu;
    private com.badlogic.gdx.audio.Sound buttonSound;
    private com.badlogic.gdx.audio.Sound buttonNext;
    private com.badlogic.gdx.audio.Sound buttonHelp;
    private com.badlogic.gdx.audio.Sound buttonConfirm;
    private Texture camera2;
    /**
     * Parallel to blockHealths: index i of blockBodies is the body whose remaining value is
     * blockHealths at i. The 'g' contact branches find a fixture's body here by equals and
     * subtract damage from the entry at the same index, once for every match.
     */
    private List<Body> blockBodies;
    private List<Float> blockHealths;
    private World world;
    private Sprite imageA;
    /**
     * The smallest hit fraction found so far in the current ray cast. rayCallback records a
     * fixture only when its fraction is not greater than this value, so it must be reset before
     * each cast or an earlier cast's hit will hide fixtures farther along the ray.
     */
    private float rayFraction;
    /**
     * rayHitPoint and rayHitFixture are written only when a fixture qualifies, so after a cast
     * that hits nothing they still hold whatever they held before it.
     */
    private com.badlogic.gdx.math.Vector2 rayHitPoint;
    /**
     * Side character of the body casting the ray. It is compared with the second user-data
     * character so that 'b' and 'e' bodies of the same side are not reported as hits.
     */
    private char rayOwnerSide;
    private Fixture rayHitFixture;
    private com.badlogic.gdx.graphics.glutils.FrameBuffer frameRenderer;
    private PolygonShape shape;
    /**
     * Set to true by overlapQueryFour and overlapQueryTwo and never set back to false by them, so
     * it has to be cleared before a query is run if its result is to be read afterwards.
     */
    private boolean queryHit;
    /**
     * When false, the listener skips its calls on the button fields but still applies all damage
     * and adds all effects.
     */
    private boolean soundEnabled2;
    private boolean collidePause;
    /**
     * When false, selectQuery ignores 'g' fixtures and records only 'bb' ones.
     */
    private boolean canSelect;
    /**
     * Set to 30 in the constructor. The contact listener also uses a literal 30 when it scales
     * body c() coordinates to place effect sprites.
     */
    private final float baseSize;
    private DataBlock primaryData;
    /**
     * Stored as passed to the constructor; the constructor itself does not read it again.
     */
    private float damping;
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> rendererListA;
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> rendererListB;
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> rendererListC;
    private List<Integer> intListA;
    private List<Integer> intListB;
    private List<Integer> intListC;
    private com.badlogic.gdx.graphics.OrthographicCamera camera;
    private Random random;
    /**
     * Four rows by six columns of powers. Every reader indexes gridValues[row][level - 1], so a
     * level parsed from user data must be 1 to 6, or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    private float[][] gridValues;
    private DataBlock secondaryData;
    private ArrayList<Integer> indexList;
    private List<PolygonShape> shapeList;
    private List<Sprite> imageListA;
    private List<Long> longListA;
    private List<List<Integer>> gridIndexListsA;
    private List<List<Integer>> gridIndexListsC;
    private List<Long> longListB;
    private List<Float> floatListA;
    private List<Float> armorLevels;
    private List<Sprite> imageListB;
    private List<Boolean> boolListA;
    private List<com.badlogic.gdx.math.Vector2> anchorPoints;
    private List<Character> charList;
    /**
     * Parallel lists filled by selectQuery. touchedIds holds each id at most once, and the flag at
     * the same index is only ever set to true, both when the id is first added and whenever it is
     * found again.
     */
    private List<Integer> touchedIds;
    private List<Boolean> touchedFlags;
    private List<Sprite> imageListE;
    /**
     * Parallel lists: when an 'f' body touches a 'b' body, the first index where bodiesA holds
     * that 'f' body (compared by identity) gets its bodyHitFlags entry set to true. An 'f' body
     * that is not in bodiesA is ignored.
     */
    private List<Body> bodiesA;
    private List<Boolean> bodyHitFlags;
    private DataBlock tertiaryData;
    private List<List<Integer>> gridIndexListsD;
    private List<Float> floatListB;
    private List<Float> floatListC;
    private List<Float> floatListD;
    private List<Float> floatListE;
    private List<Boolean> boolListC;
    private List<Integer> intListD;
    private List<Sprite> imageListD;
    private List<com.badlogic.gdx.math.Vector2> pointListA;
    private List<int[]> intArrayListA;
    private List<Float> floatListF;
    private List<Integer> intListE;
    private List<Float> floatListG;
    private List<Float> floatListH;
    private List<Float> floatListI;
    private List<Boolean> boolListD;
    private List<int[]> intArrayListB;
    private List<Integer> intListF;
    /**
     * Charge of each 'e' body, indexed by the digits after its first two user-data characters. A
     * value of zero or less means depleted: rays pass the body, damage branches skip it, and the
     * impulse callback calls contact.a(false) for it. When damage brings it to zero or below, it
     * is set to -600.
     */
    private List<Float> fireCharge;
    /**
     * Scratch list of fixtures. It is filled by fixtureQuery or by the 'g' branches adding the
     * touched fixture directly, and every branch that fills it reads it straight away and clears
     * it before leaving.
     */
    private List<Fixture> fixtureBuffer;
    private com.badlogic.gdx.physics.box2d.QueryCallback fixtureQuery;
    private com.badlogic.gdx.physics.box2d.RayCastCallback rayCallback;
    private com.badlogic.gdx.physics.box2d.QueryCallback selectQuery;
    private com.badlogic.gdx.physics.box2d.QueryCallback overlapQueryFour;
    private com.badlogic.gdx.physics.box2d.QueryCallback overlapQueryTwo;
    private Sprite[] buttons;
    private DataBlock quaternaryData;
    private com.badlogic.gdx.physics.box2d.FixtureDef bodyDefA;
    private com.badlogic.gdx.physics.box2d.FixtureDef bodyDefB;
    private Sprite fireSprite;
    private Sprite imageF;
    private List<Integer> activeMissiles;
    private List<Integer> idListI;
    private List<Integer> idListJ;
    private List<Float> floatListL;
    private List<int[]> intArrayListC;
    private List<Float> floatListM;
    private List<Boolean> boolListF;
    private List<com.badlogic.gdx.math.Vector2> missileOffsets;
    private List<Body> bodiesB;
    private List<RevoluteJoint> joints;
    private List<List<boolean[]>> boolArrayLists;
    private List<Body> bodiesC;
    /**
     * bodyIndices maps a strength slot to an index in bodies, and bodyStrengths at the same slot
     * holds that body's remaining strength. The 'b'-subtype search is bounded by bodiesC.size(),
     * so both lists must be at least that long.
     */
    private List<Integer> bodyIndices;
    private List<Float> bodyStrengths;
    private List<com.badlogic.gdx.math.Vector2> pointsD;
    private List<Integer> ammoCounts;
    private List<int[]> intArrayListD;
    private List<List<com.badlogic.gdx.math.Vector2[]>> pathGroups;
    private List<List<Integer>> gridIndexListsB;
    private List<List<Character>> charGroups;
    private List<Integer> countsC;
    private List<Integer> countsD;
    private List<Integer> answer;
    private List<Integer> countsF;
    private List<Boolean> boolListG;
    private List<Float> damages;
    private List<Float> cooldowns;
    private List<Float> floatListQ;
    private Sprite imageP;
    private Sprite imageP2;
    private Sprite imageP3;
    private Sprite imageP4;
    private Sprite imageP5;
    private List<String> labels;
    /**
     * Kept in step with boolListH. The 'd' against 'd' branch and the impulse callback find a body
     * here by identity.
     */
    private List<Body> bodies;
    /**
     * Bodies that have already dealt their contact damage. The branches whose target is 'b' or 'e'
     * return at once when the 'd' body is listed here, so such a body damages them only once; the
     * 'a' and 'g' branches append to it without checking. This code only ever adds to it.
     */
    private List<Body> bodiesE;
    private List<com.badlogic.gdx.math.Vector2> lastPositions;
    private List<Float> floatListR;
    /**
     * One flag per entry in bodies. A flag becomes true when that body meets an 'e' body whose
     * charge is depleted; after that, the impulse callback calls contact.a(false) for it against
     * any 'e' body.
     */
    private List<Boolean> boolListH;
    /**
     * The damage branches append to effectSprites, alphasA, fxFrames, fxAlpha, bodiesF and
     * fxPositions together, one entry each, starting at alpha 0, frame 0 and an fxAlpha of 16. The
     * same index therefore describes the same effect in every list.
     */
    private List<Sprite> effectSprites;
    private List<Float> alphasA;
    private List<Integer> fxFrames;
    private List<Integer> fxAlpha;
    private List<Body> bodiesF;
    private List<com.badlogic.gdx.math.Vector2> fxPositions;
    private Sprite imageQ;
    private Sprite imageR;
    private Sprite imageS;
    private Sprite imageT;
    private Sprite imageU;
    private List<Sprite> gunSprites;
    private List<Sprite> imageListG;
    private com.badlogic.gdx.math.Vector2 origin;
    private List<com.badlogic.gdx.graphics.g2d.PolygonSprite> regionsA;
    private Sprite imageV;
    private Sprite imageW;
    private Sprite imageX;
    private Sprite imageY;
    private Sprite imageZ;
    private List<Sprite> effectSprites2;
    private List<Boolean> boolListI;
    private List<Integer> effectOwners;
    private List<com.badlogic.gdx.math.Vector2> effectPos;
    private List<Float> effectTimers;
    private List<Integer> effectKinds2;
    /**
     * Width in virtual pixels, chosen so that the shorter of the two g.b sizes maps to 1080. It is
     * computed once in the constructor and truncated to an int.
     */
    private int screenWidth;

    /**
     * Creates every list empty, loads five DataBlocks from strings passed through one ByteDecoder,
     * builds the query, ray and contact callbacks, and sizes the viewport. The constructor does
     * not assign world, camera2, blockBodies or the button fields, and the listener reads all of
     * them, so they must be set before any contact is reported.
     */
    public BattleScene(float damping) {
        baseSize = 30.0F;
        primaryData = new DataBlock();
        ByteDecoder gridPassword = new ByteDecoder();
        // One decoder instance produces the bytes for all five DataBlocks. Each result is loaded
        // only into its own block, some immediately and some after the callbacks are built, and
        // the contents are not examined here.
        byte[] primaryBytes = gridPassword.decode("02913p3p6yr4u0662b0h9b40983p5sk17842544867zu14sj");
        this.damping = damping;
        primaryData.load(primaryBytes);
        rendererListA = new ArrayList<>();
        rendererListB = new ArrayList<>();
        rendererListC = new ArrayList<>();
        intListA = new ArrayList<>();
        intListB = new ArrayList<>();
        intListC = new ArrayList<>();
        camera = new com.badlogic.gdx.graphics.OrthographicCamera();
        random = new Random();
        gridValues = new float[4][6];
        // 每一列是底數 1.2、1.3、1.4、1.5 的 0 到 5 次方
        float base = 1.2F;
        // Worked values: row 0 holds 1.2^c, so gridValues[0][2] = 1.44, and row 3 holds 1, 1.5,
        // 2.25, 3.375, 5.0625 and 7.59375. Because base is increased by 0.1F after each row, rows
        // 1 to 3 use the float sum instead of exactly 1.3, 1.4 and 1.5, and their values can
        // differ in the last digits.
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 6; col++) {
                gridValues[row][col] = (float) Math.pow(base, col);
            }
            base += 0.1F;
        }
        secondaryData = new DataBlock();
        indexList = new ArrayList<>();
        shapeList = new ArrayList<>();
        imageListA = new ArrayList<>();
        longListA = new ArrayList<>();
        gridIndexListsA = new ArrayList<>();
        gridIndexListsC = new ArrayList<>();
        longListB = new ArrayList<>();
        floatListA = new ArrayList<>();
        armorLevels = new ArrayList<>();
        imageListB = new ArrayList<>();
        boolListA = new ArrayList<>();
        anchorPoints = new ArrayList<>();
        charList = new ArrayList<>();
        touchedIds = new ArrayList<>();
        touchedFlags = new ArrayList<>();
        imageListE = new ArrayList<>();
        bodiesA = new ArrayList<>();
        bodyHitFlags = new ArrayList<>();
        tertiaryData = new DataBlock();
        gridIndexListsD = new ArrayList<>();
        floatListB = new ArrayList<>();
        floatListC = new ArrayList<>();
        floatListD = new ArrayList<>();
        floatListE = new ArrayList<>();
        boolListC = new ArrayList<>();
        intListD = new ArrayList<>();
        imageListD = new ArrayList<>();
        pointListA = new ArrayList<>();
        intArrayListA = new ArrayList<>();
        floatListF = new ArrayList<>();
        intListE = new ArrayList<>();
        floatListG = new ArrayList<>();
        floatListH = new ArrayList<>();
        floatListI = new ArrayList<>();
        boolListD = new ArrayList<>();
        intArrayListB = new ArrayList<>();
        intListF = new ArrayList<>();
        fireCharge = new ArrayList<>();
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
                        && (userData.charAt(0) != 'b' || userData.charAt(1) != rayOwnerSide) && fixture.getFilterData().maskBits != 0) {
                    // 耐久已耗盡或同一方的 e 物件不擋射線
                    if (userData.charAt(0) == 'e' && (fireCharge.get(Integer.parseInt(userData.substring(2))) <= 0.0F
                            || userData.charAt(1) == rayOwnerSide)) {
                        // Returning 1 without recording anything still lets the cast continue, so
                        // bodies lying behind a skipped 'e' body can still be hit.
                        return 1.0F;
                    }
                    rayFraction = fraction;
                    // Only the d and e components are copied into a new vector, so rayHitPoint
                    // never shares the object passed into the callback.
                    rayHitPoint = new com.badlogic.gdx.math.Vector2(point.x, point.y);
                    rayHitFixture = fixture;
                }
                return 1.0F;
            }
        };
        // Area-query callback that records which ids lie in the queried box. A 'bb' fixture adds
        // the number after its first two characters, unless boolListG at that number is true. A
        // 'g' fixture adds the number after its first character, but only while canSelect is true.
        // It always returns true, so every fixture in the box is visited.
        selectQuery = new com.badlogic.gdx.physics.box2d.QueryCallback() {
            @Override
            public boolean reportFixture(Fixture fixture) {
                String userData = String.valueOf(fixture.getBody().getUserData());
                if (userData.charAt(0) == 'b' && userData.charAt(1) == 'b') {
                    // Example: user data "bb12" gives id 12; if boolListG.get(12) is false, 12 is
                    // then looked up in touchedIds.
                    int id = Integer.parseInt(userData.substring(2));
                    if (!boolListG.get(id)) {
                        boolean found = false;
                        // The linear search keeps touchedIds free of duplicates: an id that is
                        // found has its flag set to true, and a new id is appended with a true
                        // flag at the matching index.
                        for (int index = 0; index < touchedIds.size(); index++) {
                            if (touchedIds.get(index) == id) {
                                touchedFlags.set(index, true);
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            touchedIds.add(id);
                            touchedFlags.add(true);
                        }
                    }
                }
                // 'g' ids go into the same touchedIds list as 'bb' ids, so the number alone
                // decides the entry; "g12" and "bb12" share one slot.
                if (canSelect && userData.charAt(0) == 'g') {
                    int id = Integer.parseInt(userData.substring(1));
                    boolean found = false;
                    for (int index = 0; index < touchedIds.size(); index++) {
                        if (touchedIds.get(index) == id) {
                            touchedFlags.set(index, true);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        touchedIds.add(id);
                        touchedFlags.add(true);
                    }
                }
                return true;
            }
        };
        // Stops at the first fixture whose a().a value is 4: it sets queryHit and returns false,
        // which ends the query. Every other fixture returns true, so the search continues. If no
        // such fixture exists, queryHit keeps its earlier value.
        overlapQueryFour = new com.badlogic.gdx.physics.box2d.QueryCallback() {
            @Override
            public boolean reportFixture(Fixture fixture) {
                if (fixture.getFilterData().categoryBits == 4) {
                    queryHit = true;
                    return false;
                }
                return true;
            }
        };
        // Behaves like overlapQueryFour, but matches an a().a value of 2.
        overlapQueryTwo = new com.badlogic.gdx.physics.box2d.QueryCallback() {
            @Override
            public boolean reportFixture(Fixture fixture) {
                if (fixture.getFilterData().categoryBits == 2) {
                    queryHit = true;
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
        quaternaryData = new DataBlock();
        quaternaryData.load(gridPassword.decode("9egl010j3x10hu0i8c23o1ojebx650ivc3n53mt1"));
        secondaryData.load(secondaryBytes);
        bodyDefA = new com.badlogic.gdx.physics.box2d.FixtureDef();
        bodyDefB = new com.badlogic.gdx.physics.box2d.FixtureDef();
        fireSprite = new Sprite();
        imageF = new Sprite();
        activeMissiles = new ArrayList<>();
        idListI = new ArrayList<>();
        idListJ = new ArrayList<>();
        floatListL = new ArrayList<>();
        intArrayListC = new ArrayList<>();
        floatListM = new ArrayList<>();
        boolListF = new ArrayList<>();
        missileOffsets = new ArrayList<>();
        bodiesB = new ArrayList<>();
        joints = new ArrayList<>();
        boolArrayLists = new ArrayList<>();
        bodiesC = new ArrayList<>();
        bodyIndices = new ArrayList<>();
        bodyStrengths = new ArrayList<>();
        tertiaryData.load(tertiaryBytes);
        pointsD = new ArrayList<>();
        ammoCounts = new ArrayList<>();
        intArrayListD = new ArrayList<>();
        pathGroups = new ArrayList<>();
        gridIndexListsB = new ArrayList<>();
        charGroups = new ArrayList<>();
        countsC = new ArrayList<>();
        countsD = new ArrayList<>();
        answer = new ArrayList<>();
        countsF = new ArrayList<>();
        boolListG = new ArrayList<>();
        damages = new ArrayList<>();
        cooldowns = new ArrayList<>();
        floatListQ = new ArrayList<>();
        imageP = new Sprite();
        imageP2 = new Sprite();
        imageP3 = new Sprite();
        imageP4 = new Sprite();
        imageP5 = new Sprite();
        labels = new ArrayList<>();
        bodies = new ArrayList<>();
        bodiesE = new ArrayList<>();
        lastPositions = new ArrayList<>();
        floatListR = new ArrayList<>();
        boolListH = new ArrayList<>();
        effectSprites = new ArrayList<>();
        alphasA = new ArrayList<>();
        fxFrames = new ArrayList<>();
        fxAlpha = new ArrayList<>();
        bodiesF = new ArrayList<>();
        fxPositions = new ArrayList<>();
        imageQ = new Sprite();
        imageR = new Sprite();
        imageS = new Sprite();
        imageT = new Sprite();
        imageU = new Sprite();
        gunSprites = new ArrayList<>();
        imageListG = new ArrayList<>();
        origin = new com.badlogic.gdx.math.Vector2(0.0F, 0.0F);
        regionsA = new ArrayList<>();
        imageV = new Sprite();
        imageW = new Sprite();
        imageX = new Sprite();
        imageY = new Sprite();
        imageZ = new Sprite();
        effectSprites2 = new ArrayList<>();
        boolListI = new ArrayList<>();
        effectOwners = new ArrayList<>();
        effectPos = new ArrayList<>();
        effectTimers = new ArrayList<>();
        effectKinds2 = new ArrayList<>();
        partListA = new ArrayList<>();
        partListB = new ArrayList<>();
        partListC = new ArrayList<>();
        costs = new ArrayList<>();
        partListD = new ArrayList<>();
        partListE = new ArrayList<>();
        partListF = new ArrayList<>();
        entryListA = new ArrayList<>();
        floatListU = new ArrayList<>();
        entryListB = new ArrayList<>();

        // A single BodyDef set to DynamicBody; every body created from it is dynamic unless its
        // type is changed before use.
        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        mainMatrix = new com.badlogic.gdx.graphics.OrthographicCamera();
        camera = new com.badlogic.gdx.graphics.OrthographicCamera(128.0F, 128.0F);
        playerPos = new com.badlogic.gdx.math.Vector2(0.0F, 0.0F);

        // 以較短的一邊為 1080 換算畫面寬度
        if (Gdx.graphics.getHeight() < Gdx.graphics.getWidth()) {
            // Example: if g.b.c() is 720 and g.b.b() is 1280, percent is 1.5 and screenWidth
            // becomes 1920, so the viewport is 1920 by 1080. The cast truncates: a percent of 1.08
            // applied to 1777 gives 1919, not 1919.16.
            float percent = 1080.0F / Gdx.graphics.getHeight();
            screenWidth = (int) (Gdx.graphics.getWidth() * percent);
            viewport = new com.badlogic.gdx.utils.c.a(screenWidth, 1080.0F, mainMatrix);
        } else {
            // This branch is also taken when the two sizes are equal: it scales by g.b.b() and
            // widens g.b.c(). Example: 1080 and 2400 give a percent of 1 and a screenWidth of
            // 2400.
            float percent = 1080.0F / Gdx.graphics.getWidth();
            screenWidth = (int) (Gdx.graphics.getHeight() * percent);
            viewport = new com.badlogic.gdx.utils.c.a(screenWidth, 1080.0F, mainMatrix);
        }

        bodies2 = new ArrayList<>();
        floatArrayList = new ArrayList<>();
        floatListV = new ArrayList<>();
        bodyDefC = new com.badlogic.gdx.physics.box2d.FixtureDef();
        bodyDefD = new com.badlogic.gdx.physics.box2d.FixtureDef();
        bodyDefE = new com.badlogic.gdx.physics.box2d.FixtureDef();
        bodyDefF = new com.badlogic.gdx.physics.box2d.FixtureDef();
        bodyDefG = new com.badlogic.gdx.physics.box2d.FixtureDef();
        bodyDefH = new com.badlogic.gdx.physics.box2d.FixtureDef();
        quinaryData = new DataBlock();
        quinaryData.load(gridPassword.decode("gd9b9819ar1o7p7ygc9809jxddnc5yes5yq5595o2prnj3c9"));

        //====================碰撞系統===============
        // userData 的第一個字元表示物件種類，其後為種類細分與編號
        jointE = new com.badlogic.gdx.physics.box2d.ContactListener() {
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
                                    if (soundEnabled2) {
                                        buttonNext.play(0.5f);
                                    }
                                    // The force is the length of the difference between the two
                                    // bodies' d() vectors, scaled by body A's f() divided by 9.
                                    // Example: d() values (3, 0) and (0, 4) give a length of 5,
                                    // and with f() at 18 the force is 5 × 2 = 10.
                                    float positionX = Math.abs(contact.getFixtureA().getBody().getLinearVelocity().x - contact.getFixtureB().getBody().getLinearVelocity().x);
                                    float positionY = Math.abs(contact.getFixtureA().getBody().getLinearVelocity().y - contact.getFixtureB().getBody().getLinearVelocity().y);
                                    float force = (float) Math.sqrt(positionX * positionX + positionY * positionY) * (contact.getFixtureA().getBody().getMass() / 9.0F);
                                    // Walks the 'b' body's fixtures through h() to find the index
                                    // of the touched fixture. The costs entry for the owner number
                                    // (the digits after 'b' and its side character) holds one
                                    // value per fixture in that same order, so it must be at least
                                    // as long as the body's fixture count.
                                    for (int fixtureIndex = 0; fixtureIndex < contact.getFixtureB().getBody().getFixtureList().size; fixtureIndex++) {
                                        if (contact.getFixtureB().equals(contact.getFixtureB().getBody().getFixtureList().get(fixtureIndex))) {
                                            costs.get(Integer.parseInt(userDataB.substring(2))).set(fixtureIndex, costs.get(Integer.parseInt(userDataB.substring(2))).get(fixtureIndex) - force);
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
                                            // buttonMenu gets min(300 / 300, 0.5) = 0.5, and the
                                            // effect is 300 / 6 + 20 = 70 on each side.
                                            whirlwindTime = contact.getFixtureB().getBody().getLinearVelocity().len() * contact.getFixtureB().getBody().getMass() * 30.0F;
                                            if (soundEnabled2) {
                                                buttonMenu.play(Math.min(whirlwindTime / 300.0f, 0.5f));
                                            }
                                            effectSprites.add(new Sprite(camera2));
                                            effectSprites.get(effectSprites.size() - 1).setSize(whirlwindTime / 6F + 20.0f, whirlwindTime / 6F + 20.0f);
                                            break;
                                        case 'b':
                                            if (soundEnabled2) {
                                                buttonHelp.play(0.3f);
                                            }
                                            // Subtype 'b' reads its level from the digits after
                                            // the two leading characters. Level 3 reads
                                            // gridValues[3][2] = 2.25, so the damage is 450 and
                                            // the effect is 5 × 3 + 30 = 45 wide.
                                            whirlwindTime = 200.0f * gridValues[3][Integer.parseInt(userDataB.substring(2)) - 1];
                                            effectSprites.add(new Sprite(camera2));
                                            effectSprites.get(effectSprites.size() - 1).setSize(5 * Integer.parseInt(userDataB.substring(2)) + 30, 5 * Integer.parseInt(userDataB.substring(2)) + 30);
                                            break;
                                        case 'c':
                                            if (soundEnabled2) {
                                                buttonHelp.play(0.6f);
                                            }
                                            // Level 2 gives 450 × 1.5 = 675 damage and an effect
                                            // 20 × 2 + 80 = 120 on each side.
                                            whirlwindTime = 450.0f * gridValues[3][Integer.parseInt(userDataB.substring(2)) - 1];
                                            effectSprites.add(new Sprite(camera2));
                                            effectSprites.get(effectSprites.size() - 1).setSize(20 * Integer.parseInt(userDataB.substring(2)) + 80, 20 * Integer.parseInt(userDataB.substring(2)) + 80);
                                            break;
                                        case 'd':
                                            if (soundEnabled2) {
                                                buttonHelp.play(0.2f);
                                            }
                                            // This branch reads row 2 of gridValues: level 2 gives
                                            // 50 × 1.4 = 70 damage and an effect 3 × 2 + 20 = 26
                                            // wide.
                                            whirlwindTime = 50.0f * gridValues[2][Integer.parseInt(userDataB.substring(2)) - 1];
                                            effectSprites.add(new Sprite(camera2));
                                            effectSprites.get(effectSprites.size() - 1).setSize(3 * Integer.parseInt(userDataB.substring(2)) + 20, 3 * Integer.parseInt(userDataB.substring(2)) + 20);
                                            break;
                                        default:
                                            whirlwindTime = 0;
                                            break;
                                    }
                                    // The 'a' body's index is everything after its first
                                    // character, unlike the kinds that skip two. floatListU at
                                    // that index loses the full damage with no lower bound, so it
                                    // can go negative.
                                    floatListU.set(Integer.parseInt(userDataA.substring(1)), floatListU.get(Integer.parseInt(userDataA.substring(1))) - whirlwindTime);

                                    // The effect is centred on the 'd' body's c() position scaled
                                    // by 30, by subtracting half of the sprite's f() and g() from
                                    // that point.
                                    effectSprites.get(effectSprites.size() - 1).setPosition(contact.getFixtureB().getBody().getWorldCenter().x * 30 - effectSprites.get(effectSprites.size() - 1).getWidth() / 2, contact.getFixtureB().getBody().getWorldCenter().y * 30 - effectSprites.get(effectSprites.size() - 1).getHeight() / 2);
                                    effectSprites.get(effectSprites.size() - 1).setRegion(0, 0, 1f / 4f, 1f / 4f);
                                    // bodiesF and fxPositions record the 'a' body and a point
                                    // built from the first entry of contact.a().a() for the effect
                                    // just added, and the 'd' body goes into bodiesE.
                                    bodiesF.add(contact.getFixtureA().getBody());
                                    fxPositions.add(new com.badlogic.gdx.math.Vector2(contact.getFixtureA().getBody().getLocalPoint(contact.getWorldManifold().getPoints()[0])));
                                    alphasA.add(0f);
                                    fxFrames.add(0);
                                    fxAlpha.add(16);
                                    bodiesE.add(contact.getFixtureB().getBody());
                                    break;
                                }
                            }
                            break;
                        }
                        case 'b': {
                            switch (userDataB.charAt(0)) {
                                case 'a': {
                                    //是否開啟音效
                                    if (soundEnabled2) {
                                        buttonNext.play(0.5f);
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
                                            costs.get(Integer.parseInt(userDataA.substring(2))).set(fixtureIndex, costs.get(Integer.parseInt(userDataA.substring(2))).get(fixtureIndex) - whirlwindTime);
                                        }
                                    }
                                    break;
                                }
                                case 'd': {
                                    // A 'd' body already in bodiesE has already dealt its damage,
                                    // so the whole contact is ignored, effects included.
                                    for (int index = 0; index < bodiesE.size(); index++) {
                                        if (contact.getFixtureB().getBody() == bodiesE.get(index)) {
                                            return;
                                        }
                                    }
                                    switch (userDataB.charAt(1)) {
                                        case 'a': {
                                            // The same speed-based damage as against an 'a'
                                            // target. min(barcode / 400, 0.2) caps the argument at
                                            // 0.2, which is reached once barcode is 80 or more.
                                            float barcode = contact.getFixtureB().getBody().getLinearVelocity().len() * contact.getFixtureB().getBody().getMass() * 30.0F;
                                            if (soundEnabled2) {
                                                buttonReset.play(Math.min(barcode / 400.0f, 0.2f));
                                            }
                                            effectSprites.add(new Sprite(camera2));
                                            effectSprites.get(effectSprites.size() - 1).setSize(barcode / 6F + 20.0f, barcode / 6F + 20.0f);
                                            // Only the touched fixture's cost entry is reduced.
                                            // The loop has no break and scans every fixture, but
                                            // at most one of them equals the contact fixture.
                                            for (int fixtureIndex = 0; fixtureIndex < contact.getFixtureA().getBody().getFixtureList().size; fixtureIndex++) {
                                                if (contact.getFixtureA().equals(contact.getFixtureA().getBody().getFixtureList().get(fixtureIndex))) {
                                                    int index = Integer.parseInt(userDataA.substring(2));
                                                    costs.get(index).set(fixtureIndex, costs.get(index).get(fixtureIndex) - barcode);
                                                }
                                            }
                                            bodiesE.add(contact.getFixtureB().getBody());
                                            break;
                                        }
                                        case 'b': {
                                            if (soundEnabled2) {
                                                buttonHelp.play(0.35f);
                                            }
                                            // Piercing subtype: lvm is the level, and the 'd'
                                            // body's stored strength decides whether it breaks
                                            // through the touched fixture's armour value.
                                            int lvm = Integer.parseInt(userDataB.substring(2));
                                            effectSprites.add(new Sprite(camera2));
                                            effectSprites.get(effectSprites.size() - 1).setSize(5 * lvm + 30, 5 * lvm + 30);
                                            for (int fixtureIndex = 0; fixtureIndex < contact.getFixtureA().getBody().getFixtureList().size; fixtureIndex++) {
                                                if (contact.getFixtureA().equals(contact.getFixtureA().getBody().getFixtureList().get(fixtureIndex))) {
                                                    int owner = Integer.parseInt(userDataA.substring(2));
                                                    float armor = costs.get(owner).get(fixtureIndex);
                                                    // Finds the strength slot whose bodyIndices entry
                                                    // points at this 'd' body in bodies. Each matching
                                                    // slot is handled in turn, because the loop keeps
                                                    // running after a match.
                                                    for (int strengthIndex = 0; strengthIndex < bodiesC.size(); strengthIndex++) {
                                                        if (bodies.get(bodyIndices.get(strengthIndex)).equals(contact.getFixtureB().getBody())) {
                                                            // kungQiu = strength / (10 × lvm) × 150 × 1.5^(lvm −
                                                            // 1). Example: strength 20 at lvm 2 gives 20 / 20 ×
                                                            // 150 × 1.5 = 225.
                                                            float kungQiu = bodyStrengths.get(strengthIndex) / (10.0F * lvm) * 150.0F * gridValues[3][lvm - 1];
                                                            // The body breaks through when kungQiu exceeds 1.5
                                                            // times the armour. With 225 against armour 100
                                                            // (limit 150), the armour drops to 0 and strength
                                                            // loses 100 / 225 × 15 × 2 ≈ 13.3, leaving about
                                                            // 6.7; that is not below zero, so continue keeps the
                                                            // body out of bodiesE. With armour 300 (limit 450),
                                                            // the else branch leaves 75 armour and the body goes
                                                            // into bodiesE.
                                                            if (kungQiu > 1.5F * armor) {
                                                                costs.get(owner).set(fixtureIndex, 0.0F);
                                                                bodyStrengths.set(strengthIndex, bodyStrengths.get(strengthIndex) - armor / kungQiu * 15.0F * lvm);
                                                                if (!(bodyStrengths.get(strengthIndex) < 0.0F)) {
                                                                    continue;
                                                                }
                                                            } else {
                                                                costs.get(owner).set(fixtureIndex, armor - kungQiu);
                                                            }
                                                            bodiesE.add(contact.getFixtureB().getBody());
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                        case 'c': {
                                            if (soundEnabled2) {
                                                buttonHelp.play(0.6f);
                                            }
                                            // Area subtype: level 2 gives 250 × 1.5 = 375, taken
                                            // from every fixture of the 'b' body that lies in the
                                            // 8 by 8 box around the 'd' body's c() position.
                                            float makes = 250.0f * gridValues[3][Integer.parseInt(userDataB.substring(2)) - 1];
                                            effectSprites.add(new Sprite(camera2));
                                            effectSprites.get(effectSprites.size() - 1).setSize(20 * Integer.parseInt(userDataB.substring(2)) + 80, 10 * Integer.parseInt(userDataB.substring(2)) + 80);
                                            // world.a with fixtureQuery fills fixtureBuffer with
                                            // the fixtures in the box. The 'd' body goes into
                                            // bodiesE before the damage loop, so it counts as
                                            // spent even if nothing was in range.
                                            world.QueryAABB(fixtureQuery, contact.getFixtureB().getBody().getWorldCenter().x - 4, contact.getFixtureB().getBody().getWorldCenter().y - 4, contact.getFixtureB().getBody().getWorldCenter().x + 4, contact.getFixtureB().getBody().getWorldCenter().y + 4);
                                            bodiesE.add(contact.getFixtureB().getBody());
                                            for (int fixtureIndex = 0; fixtureIndex < contact.getFixtureA().getBody().getFixtureList().size; fixtureIndex++) {
                                                // A fixture of the 'b' body is charged once for each
                                                // time it appears in fixtureBuffer. The buffer is
                                                // cleared afterwards, so the next user starts with
                                                // it empty.
                                                for (int bufferIndex = 0; bufferIndex < fixtureBuffer.size(); bufferIndex++) {
                                                    if (fixtureBuffer.get(bufferIndex).equals(contact.getFixtureA().getBody().getFixtureList().get(fixtureIndex))) {
                                                        costs.get(Integer.parseInt(userDataA.substring(2))).set(fixtureIndex, costs.get(Integer.parseInt(userDataA.substring(2))).get(fixtureIndex) - makes);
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
                                    effectSprites.get(effectSprites.size() - 1).setPosition(contact.getFixtureB().getBody().getWorldCenter().x * 30 - effectSprites.get(effectSprites.size() - 1).getWidth() / 2, contact.getFixtureB().getBody().getWorldCenter().y * 30 - effectSprites.get(effectSprites.size() - 1).getHeight() / 2);
                                    effectSprites.get(effectSprites.size() - 1).setRegion(0, 0, 1f / 4f, 1f / 4f);
                                    alphasA.add(0f);
                                    fxFrames.add(0);
                                    fxAlpha.add(16);
                                    bodiesF.add(contact.getFixtureA().getBody());
                                    fxPositions.add(new com.badlogic.gdx.math.Vector2(contact.getFixtureA().getBody().getLocalPoint(contact.getWorldManifold().getPoints()[0])));
                                    break;
                                }
                                case 'f': {
                                    // Only the first identity match in bodiesA is flagged; the
                                    // break stops the search there.
                                    for (int aA = 0; aA < bodiesA.size(); aA++) {
                                        if (bodiesA.get(aA) == contact.getFixtureB().getBody()) {
                                            bodyHitFlags.set(aA, true);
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
                                            if (soundEnabled2) {
                                                buttonMenu.play(Math.min(dmg / 300.0f, 0.5f));
                                            }
                                            effectSprites.add(new Sprite(camera2));
                                            effectSprites.get(effectSprites.size() - 1).setSize(dmg / 6F + 20.0f, dmg / 6F + 20.0f);
                                            break;
                                        case 'b':
                                            if (soundEnabled2) {
                                                buttonHelp.play(0.3f);
                                            }
                                            // Level 1 reads gridValues[3][0] = 1, so the damage is
                                            // exactly 200 and the sprite is 35 wide.
                                            dmg = 200.0f * gridValues[3][Integer.parseInt(userDataA.substring(2)) - 1];
                                            effectSprites.add(new Sprite(camera2));
                                            effectSprites.get(effectSprites.size() - 1).setSize(5 * Integer.parseInt(userDataA.substring(2)) + 30, 5 * Integer.parseInt(userDataA.substring(2)) + 30);
                                            break;
                                        case 'c':
                                            if (soundEnabled2) {
                                                buttonHelp.play(0.7f);
                                            }
                                            // Level 1 gives exactly 450 damage and a sprite 100 on
                                            // each side.
                                            dmg = 450.0f * gridValues[3][Integer.parseInt(userDataA.substring(2)) - 1];
                                            effectSprites.add(new Sprite(camera2));
                                            effectSprites.get(effectSprites.size() - 1).setSize(20 * Integer.parseInt(userDataA.substring(2)) + 80, 20 * Integer.parseInt(userDataA.substring(2)) + 80);
                                            break;
                                        case 'd':
                                            if (soundEnabled2) {
                                                buttonHelp.play(0.2f);
                                            }
                                            // Level 4 gives 50 × 3.375 = 168.75 damage and a
                                            // sprite 3 × 4 + 20 = 32 wide.
                                            dmg = 50.0f * gridValues[3][Integer.parseInt(userDataA.substring(2)) - 1];
                                            effectSprites.add(new Sprite(camera2));
                                            effectSprites.get(effectSprites.size() - 1).setSize(3 * Integer.parseInt(userDataA.substring(2)) + 20, 3 * Integer.parseInt(userDataA.substring(2)) + 20);
                                            break;
                                        default:
                                            dmg = 0;
                                            break;
                                    }
                                    // Here the 'a' body is fixture d(), so its floatListU index
                                    // comes from userDataB after the first character.
                                    floatListU.set(Integer.parseInt(userDataB.substring(1)), floatListU.get(Integer.parseInt(userDataB.substring(1))) - dmg);

                                    effectSprites.get(effectSprites.size() - 1).setPosition(contact.getFixtureA().getBody().getWorldCenter().x * 30 - effectSprites.get(effectSprites.size() - 1).getWidth() / 2, contact.getFixtureA().getBody().getWorldCenter().y * 30 - effectSprites.get(effectSprites.size() - 1).getHeight() / 2);
                                    effectSprites.get(effectSprites.size() - 1).setRegion(0, 0, 1f / 4f, 1f / 4f);

                                    bodiesF.add(contact.getFixtureB().getBody());
                                    fxPositions.add(new com.badlogic.gdx.math.Vector2(contact.getFixtureB().getBody().getLocalPoint(contact.getWorldManifold().getPoints()[0])));
                                    alphasA.add(0f);
                                    fxFrames.add(0);
                                    fxAlpha.add(16);
                                    bodiesE.add(contact.getFixtureA().getBody());
                                    break;
                                }
                                case 'b': {
                                    for (int index = 0; index < bodiesE.size(); index++) {
                                        if (contact.getFixtureA().getBody() == bodiesE.get(index)) {
                                            return;
                                        }
                                    }
                                    switch (userDataA.charAt(1)) {
                                        case 'a': {
                                            // Example: 3 × 2 × 30 = 180 damage gives buttonReset
                                            // min(0.45, 0.2) = 0.2 and a sprite 180 / 6 + 20 = 50
                                            // wide.
                                            float barcode = contact.getFixtureA().getBody().getLinearVelocity().len() * contact.getFixtureA().getBody().getMass() * 30.0F;
                                            if (soundEnabled2) {
                                                buttonReset.play(Math.min(barcode / 400.0f, 0.2f));
                                            }

                                            effectSprites.add(new Sprite(camera2));
                                            effectSprites.get(effectSprites.size() - 1).setSize(barcode / 6F + 20.0f, barcode / 6F + 20.0f);

                                            // This loop stops at the first matching fixture, so
                                            // the cost entry is reduced once.
                                            for (int fixtureIndex = 0; fixtureIndex < contact.getFixtureB().getBody().getFixtureList().size; fixtureIndex++) {
                                                if (contact.getFixtureB().equals(contact.getFixtureB().getBody().getFixtureList().get(fixtureIndex))) {
                                                    int index = Integer.parseInt(userDataB.substring(2));
                                                    costs.get(index).set(fixtureIndex, costs.get(index).get(fixtureIndex) - barcode);
                                                    break;
                                                }
                                            }
                                            bodiesE.add(contact.getFixtureA().getBody());
                                            break;
                                        }
                                        case 'b': {
                                            if (soundEnabled2) {
                                                buttonHelp.play(0.35f);
                                            }
                                            int lvm = Integer.parseInt(userDataA.substring(2));
                                            effectSprites.add(new Sprite(camera2));
                                            effectSprites.get(effectSprites.size() - 1).setSize(5 * lvm + 30, 5 * lvm + 30);
                                            for (int fixtureIndex = 0; fixtureIndex < contact.getFixtureB().getBody().getFixtureList().size; fixtureIndex++) {
                                                if (contact.getFixtureB().equals(contact.getFixtureB().getBody().getFixtureList().get(fixtureIndex))) {
                                                    float armor = costs.get(Integer.parseInt(userDataB.substring(2))).get(fixtureIndex);

                                                    for (int strengthIndex = 0; strengthIndex < bodiesC.size(); strengthIndex++) {
                                                        if (bodies.get(bodyIndices.get(strengthIndex)).equals(contact.getFixtureA().getBody())) {
                                                            // The same breakthrough rule: strength 40 at lvm 4
                                                            // gives 40 / 40 × 150 × 3.375 = 506.25, which breaks
                                                            // through any armour below 337.5.
                                                            float kungQiu = bodyStrengths.get(strengthIndex) / (10.0F * lvm) * 150.0F * gridValues[3][lvm - 1];
                                                            if (kungQiu > 1.5F * armor) {
                                                                costs.get(Integer.parseInt(userDataB.substring(2))).set(fixtureIndex, 0.0F);
                                                                bodyStrengths.set(strengthIndex, bodyStrengths.get(strengthIndex) - armor / kungQiu * 15.0F * lvm);
                                                                if (!(bodyStrengths.get(strengthIndex) < 0.0F)) {
                                                                    continue;
                                                                }
                                                            } else {
                                                                costs.get(Integer.parseInt(userDataB.substring(2))).set(fixtureIndex, armor - kungQiu);
                                                            }
                                                            bodiesE.add(contact.getFixtureA().getBody());
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                        case 'c': {
                                            if (soundEnabled2) {
                                                buttonHelp.play(0.7f);
                                            }
                                            // Level 1 gives 250 damage, and the sprite is 10 × 1 +
                                            // 80 = 90 on both sides.
                                            float makes = 250.0f * gridValues[3][Integer.parseInt(userDataA.substring(2)) - 1];
                                            effectSprites.add(new Sprite(camera2));
                                            effectSprites.get(effectSprites.size() - 1).setSize(10 * Integer.parseInt(userDataA.substring(2)) + 80, 10 * Integer.parseInt(userDataA.substring(2)) + 80);
                                            world.QueryAABB(fixtureQuery, contact.getFixtureA().getBody().getWorldCenter().x - 4, contact.getFixtureA().getBody().getWorldCenter().y - 4, contact.getFixtureA().getBody().getWorldCenter().x + 4, contact.getFixtureA().getBody().getWorldCenter().y + 4);
                                            bodiesE.add(contact.getFixtureA().getBody());
                                            for (int fixtureIndex = 0; fixtureIndex < contact.getFixtureB().getBody().getFixtureList().size; fixtureIndex++) {
                                                for (int bufferIndex = 0; bufferIndex < fixtureBuffer.size(); bufferIndex++) {
                                                    if (fixtureBuffer.get(bufferIndex).equals(contact.getFixtureB().getBody().getFixtureList().get(fixtureIndex))) {
                                                        costs.get(Integer.parseInt(userDataB.substring(2))).set(fixtureIndex, costs.get(Integer.parseInt(userDataB.substring(2))).get(fixtureIndex) - makes);
                                                    }
                                                }
                                            }
                                            fixtureBuffer.clear();
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                    effectSprites.get(effectSprites.size() - 1).setPosition(contact.getFixtureA().getBody().getWorldCenter().x * 30 - effectSprites.get(effectSprites.size() - 1).getWidth() / 2, contact.getFixtureA().getBody().getWorldCenter().y * 30 - effectSprites.get(effectSprites.size() - 1).getHeight() / 2);
                                    effectSprites.get(effectSprites.size() - 1).setRegion(0, 0, 1f / 4f, 1f / 4f);
                                    alphasA.add(0f);
                                    fxFrames.add(0);
                                    fxAlpha.add(16);
                                    bodiesF.add(contact.getFixtureB().getBody());
                                    fxPositions.add(new com.badlogic.gdx.math.Vector2(contact.getFixtureB().getBody().getLocalPoint(contact.getWorldManifold().getPoints()[0])));
                                    break;
                                }
                                case 'd': {
                                    // 兩個 d 物件互撞：互相抵銷強度
                                    contact.setEnabled(false);

                                    if (soundEnabled2) {
                                        buttonHelp.play(0.7f);
                                    }
                                    // Both lookups default to 0 when a body is not found, so an
                                    // untracked body is treated as the one at index 0 in bodies
                                    // and then as strength slot 0. If a body appears twice, the
                                    // last match wins.
                                    int bodyHealth = 0;
                                    int bodyHealth2 = 0;
                                    for (int index = 0; index < bodies.size(); index++) {
                                        if (contact.getFixtureA().getBody() == bodies.get(index)) {
                                            bodyHealth = index;
                                        }
                                        if (contact.getFixtureB().getBody() == bodies.get(index)) {
                                            bodyHealth2 = index;
                                        }
                                    }

                                    int as = 0;
                                    int as2 = 0;
                                    // Turns each bodies index into a strength slot by finding
                                    // where bodyIndices holds it.
                                    for (int index = 0; index < bodyIndices.size(); index++) {
                                        if (bodyHealth == bodyIndices.get(index)) {
                                            as = index;
                                        }
                                        if (bodyHealth2 == bodyIndices.get(index)) {
                                            as2 = index;
                                        }
                                    }
                                    effectSprites.add(new Sprite(camera2));
                                    // Only userDataA's subtype is checked. If it is 'd', B's
                                    // strength is reduced by A's and A is spent; otherwise A's is
                                    // reduced by B's and B is spent. Example: a "dd" body with 30
                                    // against one with 50 leaves 20, and a 40-wide effect appears
                                    // at A. Against 25 the result is −5, so B is spent too and a
                                    // 200-wide effect appears at B, or 100 if B's subtype is 'b'.
                                    if (userDataA.charAt(1) == 'd') {
                                        bodyStrengths.set(as2, bodyStrengths.get(as2) - bodyStrengths.get(as));
                                        bodiesE.add(contact.getFixtureA().getBody());
                                        if (bodyStrengths.get(as2) <= 0) {
                                            bodiesE.add(contact.getFixtureB().getBody());
                                            switch (userDataB.charAt(1)) {
                                                case 'b':
                                                    effectSprites.get(effectSprites.size() - 1).setSize(100, 100);
                                                    break;
                                                default:
                                                    effectSprites.get(effectSprites.size() - 1).setSize(200, 200);
                                                    break;
                                            }
                                            effectSprites.get(effectSprites.size() - 1).setPosition(contact.getFixtureB().getBody().getWorldCenter().x * 30 - effectSprites.get(effectSprites.size() - 1).getWidth() / 2, contact.getFixtureB().getBody().getWorldCenter().y * 30 - effectSprites.get(effectSprites.size() - 1).getHeight() / 2);
                                            bodiesF.add(contact.getFixtureB().getBody());
                                        } else {
                                            effectSprites.get(effectSprites.size() - 1).setSize(40, 40);
                                            effectSprites.get(effectSprites.size() - 1).setPosition(contact.getFixtureA().getBody().getWorldCenter().x * 30 - effectSprites.get(effectSprites.size() - 1).getWidth() / 2, contact.getFixtureA().getBody().getWorldCenter().y * 30 - effectSprites.get(effectSprites.size() - 1).getHeight() / 2);
                                            bodiesF.add(contact.getFixtureA().getBody());
                                        }
                                    } else {
                                        bodyStrengths.set(as, bodyStrengths.get(as) - bodyStrengths.get(as2));
                                        bodiesE.add(contact.getFixtureB().getBody());
                                        if (bodyStrengths.get(as) <= 0) {
                                            bodiesE.add(contact.getFixtureA().getBody());
                                            switch (userDataA.charAt(1)) {
                                                case 'b':
                                                    effectSprites.get(effectSprites.size() - 1).setSize(100, 100);
                                                    break;
                                                default:
                                                    effectSprites.get(effectSprites.size() - 1).setSize(200, 200);
                                                    break;
                                            }
                                            effectSprites.get(effectSprites.size() - 1).setPosition(contact.getFixtureA().getBody().getWorldCenter().x * 30 - effectSprites.get(effectSprites.size() - 1).getWidth() / 2, contact.getFixtureA().getBody().getWorldCenter().y * 30 - effectSprites.get(effectSprites.size() - 1).getHeight() / 2);
                                            bodiesF.add(contact.getFixtureA().getBody());
                                        } else {
                                            effectSprites.get(effectSprites.size() - 1).setSize(40, 40);
                                            effectSprites.get(effectSprites.size() - 1).setPosition(contact.getFixtureB().getBody().getWorldCenter().x * 30 - effectSprites.get(effectSprites.size() - 1).getWidth() / 2, contact.getFixtureB().getBody().getWorldCenter().y * 30 - effectSprites.get(effectSprites.size() - 1).getHeight() / 2);
                                            bodiesF.add(contact.getFixtureB().getBody());
                                        }
                                    }

                                    effectSprites.get(effectSprites.size() - 1).setRegion(0, 0, 1f / 4f, 1f / 4f);
                                    alphasA.add(0f);
                                    fxFrames.add(0);
                                    fxAlpha.add(16);
                                    // This effect's position entry is the zero vector rather than
                                    // a point taken from either body.
                                    fxPositions.add(new com.badlogic.gdx.math.Vector2(0, 0));
                                    break;
                                }
                                case 'e': {
                                    for (int index = 0; index < bodiesE.size(); index++) {
                                        if (contact.getFixtureA().getBody() == bodiesE.get(index)) {
                                            return;
                                        }
                                    }
                                    // 耐久已耗盡的 e 物件不再受傷
                                    if (fireCharge.get(Integer.parseInt(userDataB.substring(2))) > 0.0F) {
                                        float tolood;
                                        switch (userDataA.charAt(1)) {
                                            case 'a':
                                                if (soundEnabled2) {
                                                    buttonSound.play(0.5f);
                                                }
                                                // Against 'e' bodies, subtype 'a' uses a factor of
                                                // 15 instead of 30. Example: 4 and 2.5 give 150 and
                                                // an effect 45 wide.
                                                tolood = contact.getFixtureA().getBody().getLinearVelocity().len() * (contact.getFixtureA().getBody().getMass() * 15.0F);
                                                effectSprites.add(new Sprite(camera2));
                                                effectSprites.get(effectSprites.size() - 1).setSize(tolood / 6F + 20.0f, tolood / 6F + 20.0f);
                                                break;
                                            case 'b':
                                                if (soundEnabled2) {
                                                    buttonHelp.play(0.35f);
                                                }
                                                tolood = 200.0f * gridValues[3][Integer.parseInt(userDataA.substring(2)) - 1];
                                                effectSprites.add(new Sprite(camera2));
                                                effectSprites.get(effectSprites.size() - 1).setSize(5 * Integer.parseInt(userDataA.substring(2)) + 30, 5 * Integer.parseInt(userDataA.substring(2)) + 30);
                                                break;
                                            case 'c':
                                                if (soundEnabled2) {
                                                    buttonHelp.play(0.7f);
                                                }
                                                tolood = 450.0f * gridValues[3][Integer.parseInt(userDataA.substring(2)) - 1];
                                                effectSprites.add(new Sprite(camera2));
                                                effectSprites.get(effectSprites.size() - 1).setSize(20 * Integer.parseInt(userDataA.substring(2)) + 80, 20 * Integer.parseInt(userDataA.substring(2)) + 80);
                                                break;
                                            case 'd':
                                                if (soundEnabled2) {
                                                    buttonHelp.play(0.2f);
                                                }
                                                tolood = 50.0f * gridValues[3][Integer.parseInt(userDataA.substring(2)) - 1];
                                                effectSprites.add(new Sprite(camera2));
                                                effectSprites.get(effectSprites.size() - 1).setSize(5 * Integer.parseInt(userDataA.substring(2)) + 30, 5 * Integer.parseInt(userDataA.substring(2)) + 30);
                                                break;
                                            default:
                                                tolood = 0;
                                                break;
                                        }
                                        // Example: a charge of 300 hit by subtype 'b' at level 2
                                        // (200 × 1.5 = 300) reaches 0, which counts as depleted,
                                        // so buttonConfirm.a() is called and the charge is set to
                                        // −600.
                                        fireCharge.set(Integer.parseInt(userDataB.substring(2)), fireCharge.get(Integer.parseInt(userDataB.substring(2))) - tolood);
                                        if (fireCharge.get(Integer.parseInt(userDataB.substring(2))) <= 0) {
                                            //是否開啟音效
                                            if (soundEnabled2) {
                                                buttonConfirm.play();
                                            }
                                            // Every depletion ends at the same −600, whatever the
                                            // overshoot, so later code sees one fixed value
                                            // instead of the exact remainder.
                                            fireCharge.set(Integer.parseInt(userDataB.substring(2)), -10 * 60F);
                                        }
                                        effectSprites.get(effectSprites.size() - 1).setPosition(contact.getFixtureA().getBody().getWorldCenter().x * 30 - effectSprites.get(effectSprites.size() - 1).getWidth() / 2, contact.getFixtureA().getBody().getWorldCenter().y * 30 - effectSprites.get(effectSprites.size() - 1).getHeight() / 2);
                                        effectSprites.get(effectSprites.size() - 1).setRegion(0, 0, 1f / 4f, 1f / 4f);

                                        alphasA.add(0f);
                                        fxFrames.add(0);
                                        fxAlpha.add(16);
                                        bodiesF.add(contact.getFixtureB().getBody());
                                        // The position entry comes from the 'e' body's c() method
                                        // applied to the 'd' body's c() value.
                                        fxPositions.add(new com.badlogic.gdx.math.Vector2(contact.getFixtureB().getBody().getLocalPoint(contact.getFixtureA().getBody().getWorldCenter())));
                                        bodiesE.add(contact.getFixtureA().getBody());
                                    }
                                    break;
                                }
                                case 'g': {
                                    float dmg;
                                    switch (userDataA.charAt(1)) {
                                        case 'a':
                                            dmg = contact.getFixtureA().getBody().getLinearVelocity().len() * contact.getFixtureA().getBody().getMass() * 15.0F;
                                            if (soundEnabled2) {
                                                buttonReset.play(Math.min(dmg / 400.0f, 0.2f));
                                            }
                                            effectSprites.add(new Sprite(camera2));
                                            effectSprites.get(effectSprites.size() - 1).setSize(dmg / 6F + 20.0f, dmg / 6F + 20.0f);
                                            // For the single-target subtypes, the touched 'g'
                                            // fixture is put into fixtureBuffer by hand, so the
                                            // loop below treats direct hits and area hits the same
                                            // way.
                                            fixtureBuffer.add(contact.getFixtureB());
                                            break;
                                        case 'b':
                                            if (soundEnabled2) {
                                                buttonHelp.play(0.35f);
                                            }
                                            dmg = 200.0f * gridValues[3][Integer.parseInt(userDataA.substring(2)) - 1];
                                            effectSprites.add(new Sprite(camera2));
                                            effectSprites.get(effectSprites.size() - 1).setSize(5 * Integer.parseInt(userDataA.substring(2)) + 30, 5 * Integer.parseInt(userDataA.substring(2)) + 30);
                                            fixtureBuffer.add(contact.getFixtureB());
                                            break;
                                        case 'c':
                                            if (soundEnabled2) {
                                                buttonHelp.play(0.7f);
                                            }
                                            dmg = 450.0f * gridValues[3][Integer.parseInt(userDataA.substring(2)) - 1];
                                            effectSprites.add(new Sprite(camera2));
                                            effectSprites.get(effectSprites.size() - 1).setSize(20 * Integer.parseInt(userDataA.substring(2)) + 80, 10 * Integer.parseInt(userDataA.substring(2)) + 80);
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
                                    // blockBodies costs that entry dmg; a body listed twice in
                                    // blockBodies is charged twice. Example: a level-2 area hit
                                    // (450 × 1.5 = 675) on a block at 700 leaves it at 25.
                                    for (int bufferIndex = 0; bufferIndex < fixtureBuffer.size(); bufferIndex++) {
                                        for (int blockIndex = 0; blockIndex < blockBodies.size(); blockIndex++) {
                                            if (fixtureBuffer.get(bufferIndex).getBody().equals(blockBodies.get(blockIndex))) {
                                                blockHealths.set(blockIndex, blockHealths.get(blockIndex) - dmg);
                                            }
                                        }
                                    }
                                    fixtureBuffer.clear();
                                    effectSprites.get(effectSprites.size() - 1).setPosition(contact.getFixtureA().getBody().getWorldCenter().x * 30 - effectSprites.get(effectSprites.size() - 1).getWidth() / 2, contact.getFixtureA().getBody().getWorldCenter().y * 30 - effectSprites.get(effectSprites.size() - 1).getHeight() / 2);
                                    effectSprites.get(effectSprites.size() - 1).setRegion(0, 0, 1f / 4f, 1f / 4f);

                                    alphasA.add(0f);
                                    fxFrames.add(0);
                                    fxAlpha.add(16);
                                    bodiesF.add(contact.getFixtureB().getBody());
                                    fxPositions.add(new com.badlogic.gdx.math.Vector2(contact.getFixtureB().getBody().getLocalPoint(contact.getFixtureA().getBody().getWorldCenter())));
                                    bodiesE.add(contact.getFixtureA().getBody());
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        // The same rules as 'd' against 'e', with the 'e' body as fixture c().
                        // Only a 'd' partner counts, the 'd' body must not already be in bodiesE,
                        // and the charge index comes from userDataA.
                        case 'e': {
                            for (int index = 0; index < bodiesE.size(); index++) {
                                if (contact.getFixtureB().getBody() == bodiesE.get(index)) {
                                    return;
                                }
                            }
                            if (userDataB.charAt(0) == 'd' && fireCharge.get(Integer.parseInt(userDataA.substring(2))) > 0.0F) {
                                float tolood;
                                switch (userDataB.charAt(1)) {
                                    case 'a':
                                        if (soundEnabled2) {
                                            buttonSound.play(0.5f);
                                        }
                                        // Example: 5 and 2 give 5 × 2 × 15 = 150 damage and an
                                        // effect 45 wide.
                                        tolood = contact.getFixtureB().getBody().getLinearVelocity().len() * contact.getFixtureB().getBody().getMass() * 15.0F;

                                        effectSprites.add(new Sprite(camera2));
                                        effectSprites.get(effectSprites.size() - 1).setSize(tolood / 6F + 20.0f, tolood / 6F + 20.0f);
                                        break;
                                    case 'b':
                                        if (soundEnabled2) {
                                            buttonHelp.play(0.35f);
                                        }
                                        tolood = 200.0f * gridValues[3][Integer.parseInt(userDataB.substring(2)) - 1];
                                        effectSprites.add(new Sprite(camera2));
                                        effectSprites.get(effectSprites.size() - 1).setSize(5 * Integer.parseInt(userDataB.substring(2)) + 30, 5 * Integer.parseInt(userDataB.substring(2)) + 30);
                                        break;
                                    case 'c':
                                        if (soundEnabled2) {
                                            buttonHelp.play(0.7f);
                                        }
                                        // Level 3 gives 450 × 2.25 = 1012.5, which depletes in one
                                        // hit any charge at or below that amount.
                                        tolood = 450.0f * gridValues[3][Integer.parseInt(userDataB.substring(2)) - 1];
                                        effectSprites.add(new Sprite(camera2));
                                        effectSprites.get(effectSprites.size() - 1).setSize(20 * Integer.parseInt(userDataB.substring(2)) + 80, 20 * Integer.parseInt(userDataB.substring(2)) + 80);
                                        break;
                                    case 'd':
                                        if (soundEnabled2) {
                                            buttonHelp.play(0.2f);
                                        }
                                        tolood = 50.0f * gridValues[3][Integer.parseInt(userDataB.substring(2)) - 1];
                                        effectSprites.add(new Sprite(camera2));
                                        effectSprites.get(effectSprites.size() - 1).setSize(5 * Integer.parseInt(userDataB.substring(2)) + 30, 5 * Integer.parseInt(userDataB.substring(2)) + 30);
                                        break;
                                    default:
                                        tolood = 0;
                                        break;
                                }
                                fireCharge.set(Integer.parseInt(userDataA.substring(2)), fireCharge.get(Integer.parseInt(userDataA.substring(2))) - tolood);
                                if (fireCharge.get(Integer.parseInt(userDataA.substring(2))) <= 0) {
                                    //是否開啟音效
                                    if (soundEnabled2) {
                                        buttonConfirm.play();
                                    }
                                    fireCharge.set(Integer.parseInt(userDataA.substring(2)), -10 * 60F);
                                }
                                effectSprites.get(effectSprites.size() - 1).setPosition(contact.getFixtureB().getBody().getWorldCenter().x * 30 - effectSprites.get(effectSprites.size() - 1).getWidth() / 2, contact.getFixtureB().getBody().getWorldCenter().y * 30 - effectSprites.get(effectSprites.size() - 1).getHeight() / 2);
                                effectSprites.get(effectSprites.size() - 1).setRegion(0, 0, 1f / 4f, 1f / 4f);
                                alphasA.add(0f);
                                fxFrames.add(0);
                                fxAlpha.add(16);
                                bodiesF.add(contact.getFixtureA().getBody());
                                // The position entry comes from the 'e' body's c() method applied
                                // to the 'd' body's c() value.
                                fxPositions.add(new com.badlogic.gdx.math.Vector2(contact.getFixtureA().getBody().getLocalPoint(contact.getFixtureB().getBody().getWorldCenter())));
                                bodiesE.add(contact.getFixtureB().getBody());
                            }
                            break;
                        }
                        case 'f': {
                            // The 'f' body is fixture c() here; the first identity match in
                            // bodiesA is flagged.
                            for (int index = 0; index < bodiesA.size(); index++) {
                                if (bodiesA.get(index) == contact.getFixtureA().getBody()) {
                                    bodyHitFlags.set(index, true);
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
                                    // buttonReset gets min(0.45, 0.2) = 0.2.
                                    dmg = contact.getFixtureB().getBody().getLinearVelocity().len() * contact.getFixtureB().getBody().getMass() * 15.0F;
                                    if (soundEnabled2) {
                                        buttonReset.play(Math.min(dmg / 400.0f, 0.2f));
                                    }
                                    effectSprites.add(new Sprite(camera2));
                                    effectSprites.get(effectSprites.size() - 1).setSize(dmg / 6F + 20.0f, dmg / 6F + 20.0f);
                                    fixtureBuffer.add(contact.getFixtureA());
                                    break;
                                }
                                case 'b': {
                                    // Level 5 reads 1.5^4 = 5.0625, so the damage is 1012.5 and
                                    // the sprite is 5 × 5 + 30 = 55 wide.
                                    dmg = 200.0f * gridValues[3][Integer.parseInt(userDataB.substring(2)) - 1];
                                    effectSprites.add(new Sprite(camera2));
                                    effectSprites.get(effectSprites.size() - 1).setSize(5 * Integer.parseInt(userDataB.substring(2)) + 30, 5 * Integer.parseInt(userDataB.substring(2)) + 30);
                                    fixtureBuffer.add(contact.getFixtureA());
                                    break;
                                }
                                case 'c': {
                                    // Level 1 gives 450 damage and a sprite 100 wide and 90 high.
                                    dmg = 450.0f * gridValues[3][Integer.parseInt(userDataB.substring(2)) - 1];
                                    effectSprites.add(new Sprite(camera2));
                                    effectSprites.get(effectSprites.size() - 1).setSize(20 * Integer.parseInt(userDataB.substring(2)) + 80, 10 * Integer.parseInt(userDataB.substring(2)) + 80);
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
                                for (int blockIndex = 0; blockIndex < blockBodies.size(); blockIndex++) {
                                    if (fixtureBuffer.get(bufferIndex).getBody().equals(blockBodies.get(blockIndex))) {
                                        blockHealths.set(blockIndex, blockHealths.get(blockIndex) - dmg);
                                    }
                                }
                            }
                            fixtureBuffer.clear();
                            effectSprites.get(effectSprites.size() - 1).setPosition(contact.getFixtureB().getBody().getWorldCenter().x * 30 - effectSprites.get(effectSprites.size() - 1).getWidth() / 2, contact.getFixtureB().getBody().getWorldCenter().y * 30 - effectSprites.get(effectSprites.size() - 1).getHeight() / 2);
                            effectSprites.get(effectSprites.size() - 1).setRegion(0, 0, 1f / 4f, 1f / 4f);

                            alphasA.add(0f);
                            fxFrames.add(0);
                            fxAlpha.add(16);
                            bodiesF.add(contact.getFixtureA().getBody());
                            fxPositions.add(new com.badlogic.gdx.math.Vector2(contact.getFixtureA().getBody().getLocalPoint(contact.getFixtureB().getBody().getWorldCenter())));
                            bodiesE.add(contact.getFixtureB().getBody());
                            break;
                        }
                        default:
                            break;
                    }
                }
            }

            // The callback that receives the old manifold does nothing.
            @Override
            public void postSolve(Contact contact, com.badlogic.gdx.physics.box2d.ContactImpulse oldManifold) {
            }

            // The impulse callback acts only on 'd' and 'e' pairs, in either order. When the 'e'
            // body's charge is zero or less, it calls contact.a(false) and flags the 'd' body in
            // boolListH. When the charge is positive, it still calls contact.a(false) for a 'd'
            // body flagged earlier. All other pairs return without effect.
            @Override
            public void preSolve(Contact contact, com.badlogic.gdx.physics.box2d.Manifold impulse) {
                String userDataA = String.valueOf(contact.getFixtureA().getBody().getUserData());
                String userDataB = String.valueOf(contact.getFixtureB().getBody().getUserData());
                if (userDataA.charAt(0) == 'd' && userDataB.charAt(0) == 'e') {
                    // For a depleted 'e' body, the flag is stored at the first index where bodies
                    // holds this 'd' body; a body that is not in bodies is not flagged.
                    if (fireCharge.get(Integer.parseInt(userDataB.substring(2))) <= 0) {
                        contact.setEnabled(false);
                        for (int index = 0; index < bodies.size(); index++) {
                            if (bodies.get(index) == contact.getFixtureA().getBody()) {
                                boolListH.set(index, true);
                                return;
                            }
                        }
                        return;
                    }
                    for (int index = 0; index < bodies.size(); index++) {
                        if (bodies.get(index) == contact.getFixtureA().getBody() && boolListH.get(index)) {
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
                    if (fireCharge.get(Integer.parseInt(userDataA.substring(2))) <= 0) {
                        contact.setEnabled(false);
                        for (int index = 0; index < bodies.size(); index++) {
                            if (bodies.get(index) == contact.getFixtureB().getBody()) {
                                boolListH.set(index, true);
                                return;
                            }
                        }
                        return;
                    }
                    for (int index = 0; index < bodies.size(); index++) {
                        if (bodies.get(index) == contact.getFixtureB().getBody() && boolListH.get(index)) {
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
}
