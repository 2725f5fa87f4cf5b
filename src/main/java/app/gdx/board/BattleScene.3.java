/*
 * Builds one ship from a string of 11-character block records. The blocks are painted into an
 * off-screen buffer that becomes the ship's image; per-block costs, weapon groups and anchor
 * points are stored; and a physics body with one fixture per block is created in world. Every call
 * appends one entry to each per-ship list (labels, charList, costs, pathGroups, bodies2 and the
 * rest), so index i in any of them means the i-th ship built. The code relies on bodies2.size()
 * still equalling that index until the body is added near the end. Each record holds x at offsets
 * 0-1, y at 2-3, the block kind at 4, a level digit at 5, width and height digits at 7 and 8, and
 * for some kinds a two-digit value at 9-10.
 */
package app.gdx.board;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.BodyDef;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Battle state is kept in parallel lists. Per-ship lists gain one entry per buildLevel call, while
 * per-weapon lists such as intArrayListD, intArrayListC, fireIndex and intArrayListA hold
 * {shipIndex, blockIndex} pairs that point back into the per-ship lists.
 */
class BattleScene extends ApplicationAdapter implements InputProcessor {

    /**
     * Set true by buildLevel only while the first ship is built, and only if that ship has a '6'
     * block.
     */
    private boolean deckBusy;
    /**
     * Computed once, from the first ship only: 0.1 per '1' block plus 0.2 per '4' block, capped at
     * 0.6.
     */
    private float damageFactor;
    /**
     * Written together with deckBusy and overwritten for each '6' record of the first ship, so it
     * ends as the block index of the last such record.
     */
    private int lives;
    private com.badlogic.gdx.graphics.g2d.SpriteBatch batch;
    private com.badlogic.gdx.graphics.g2d.SpriteBatch fontTitle;
    private Texture redTexture;
    private Texture greenTexture;
    private com.badlogic.gdx.math.Vector2 aimVector;
    /**
     * Read only in the conditions that decide whether the first ship's '6' and '7' blocks get
     * entries in intArrayListC and fireCharge.
     */
    private int frameCount;
    private TextureAtlas hullAtlas;
    private TextureAtlas atlas;
    private World world;
    /**
     * A value below 10 makes the first ship's '6' and '7' blocks always register, whatever
     * frameCount is.
     */
    private int stageNumber;
    private com.badlogic.gdx.graphics.glutils.FrameBuffer renderer;
    private boolean collidePause;
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> frameMeshes;
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> explosionMeshes;
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> glMeshesFront;
    /**
     * Block indices of the first ship's 'a' records, kept in the same order as the images added to
     * aimSprites.
     */
    private List<Integer> damagedSlots;
    /**
     * Per ship, the largest x + width over its records, in grid cells; multiplied by 20, it gives
     * the pixel width of that ship's buffer.
     */
    private List<Integer> deadIds;
    /**
     * Per ship, the largest y + height over its records, in grid cells; multiplied by 20, it gives
     * the buffer height.
     */
    private List<Integer> gridY;
    private com.badlogic.gdx.graphics.OrthographicCamera camera;
    private Random random;
    /**
     * Tables indexed by level digit minus one. Row 0 weights front and rear '1' and '4' blocks,
     * row 1 feeds xg and the '7' circle size, and row 3 scales the cost of most block kinds.
     */
    private float[][] gridValues;
    private ArrayList<Integer> indexList;
    private List<PolygonShape> shapeList;
    private List<Sprite> aimSprites;
    /**
     * Per ship, the indices of '1' and '4' blocks whose centre row lies above half the ship height
     * xi.
     */
    private List<List<Integer>> frontWeaponSlots;
    /**
     * Per ship, the indices of '1' and '4' blocks whose centre row lies below xi. Blocks exactly
     * on xi appear in neither list.
     */
    private List<List<Integer>> gridRowsB;
    private List<Float> armorLevels;
    private List<com.badlogic.gdx.math.Vector2> anchorPoints;
    /**
     * The type character of each ship. 'a' selects the red hull regions and one collision filter
     * pair; any other value selects the green ones.
     */
    private List<Character> charList;
    private List<List<Integer>> counters;
    private List<Float> floatListC;
    private List<Float> floatListD;
    private List<Float> angles;
    private List<Float> acceleration;
    /**
     * True when the density passed in was above 5, checked before the 0.7 scaling. Such ships get
     * a null entry in gunSprites.
     */
    private List<Boolean> boolListD;
    private List<Integer> idListE;
    private List<Sprite> flyingSprites;
    private List<com.badlogic.gdx.math.Vector2> planeAnchors;
    /**
     * {shipIndex, blockIndex} for each '9' block, parallel to planeAnchors, planeAngles, countsA
     * and the other plane lists.
     */
    private List<int[]> intArrayListA;
    private List<Float> planeAngles;
    private List<Integer> countsA;
    private List<Float> planeSpeeds;
    private List<Float> planeOffsets;
    private List<Float> planeTimers;
    private List<Boolean> activeFlags2;
    /**
     * {shipIndex, blockIndex} for every '7' block, parallel to countsB.
     */
    private List<int[]> fireIndex;
    private List<Integer> countsB;
    private List<Float> fireCharge;
    /**
     * {shipIndex, blockIndex} for '6' blocks. For the first ship, an entry is added only under the
     * frameCount or stageNumber condition.
     */
    private List<int[]> intArrayListC;
    private List<Float> floatListM;
    private List<Boolean> boolListF;
    /**
     * One circle body per '7' block, each tied to its ship body by an entry in joints.
     */
    private List<Body> bodiesB;
    private List<RevoluteJoint> joints;
    /**
     * Per ship and per block, four corner flags in the order (x,y), (x+w,y), (x+w,y+h), (x,y+h). A
     * flag stays true only when no other block's extent contains that corner.
     */
    private List<List<boolean[]>> boolArrayLists;
    /**
     * 1 for each '5' block and 3 for each '3' block, parallel to intArrayListD.
     */
    private List<Integer> ammoCounts;
    /**
     * {shipIndex, value of offsets 9-10} for '5' and '3' blocks.
     */
    private List<int[]> intArrayListD;
    /**
     * Per ship and per block, an array of points in world units. The array length and offsets
     * depend on the block kind.
     */
    private List<List<com.badlogic.gdx.math.Vector2[]>> pathGroups;
    private List<List<Integer>> bodyCounts;
    private List<List<Character>> charGroups;
    private List<Integer> countsC;
    private List<Integer> countsD;
    private List<Integer> answer;
    private List<Integer> countsF;
    private List<Boolean> boolListG;
    private List<Float> damages;
    private List<Float> cooldowns;
    private List<Float> floatListQ;
    /**
     * The raw record strings, one per ship. size() == 1 marks the first ship while it is being
     * built.
     */
    private List<String> labels;
    private List<Sprite> imageListF;
    private List<Sprite> gunSprites;
    private List<List<Integer>> gridIndexListsC;
    private List<List<Float>> ammoProgress;
    /**
     * Per ship, one cost per block of a recognised kind. buildCosts and floatListsC receive the
     * same value at the same time.
     */
    private List<List<Float>> costs;
    private List<List<Boolean>> aliveFlags;
    private List<List<Float>> buildCosts;
    private List<List<Float>> floatListsC;
    /**
     * The single definition used to create both the ship bodies and the '7' circle bodies.
     */
    private BodyDef bodyDef;
    /**
     * Ship bodies in build order. Its size before the add is the index of the ship being built,
     * and an empty list marks the first call.
     */
    private List<Body> bodies2;
    /**
     * Reused for every '7' circle; its shape and filter values are overwritten on each use.
     */
    private com.badlogic.gdx.physics.box2d.FixtureDef bodyDefD;


    /**
     * Builds ship number bodies2.size() from data, whose length should be a multiple of 11. A
     * trailing partial record is ignored by every loop's data.length() / 11 bound. The position
     * and rotation place both the ship body and its '7' circles. The density is halved to a 5
     * threshold test and scaled by 0.7 for the fixtures. reloadSprite is stored in idListE. Level
     * digits must be 1 or more for every kind that indexes gridValues, because digit 0 gives index
     * -1 and throws.
     */
    private void buildLevel(String data, com.badlogic.gdx.math.Vector2 position, float density, float rotation, char type, String gunType, int reloadSprite, float pathGroup) {

        // True only on the first call, because bodies2 gains an entry at the end of every call.
        if (bodies2.size() == 0) {

            for (int a = 0; a < data.length() / 11; a = a + 1) {

                if (data.charAt(a * 11 + 4) == 'a') {

                    // Each 'a' record of the first ship gets its own 40 by 40 buffer. camera is
                    // set to that size before fontTitle begins, so the regions that follow map
                    // onto the small buffer.
                    glMeshesFront.add(new com.badlogic.gdx.graphics.glutils.FrameBuffer(com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888, 40, 40, false));
                    glMeshesFront.get(glMeshesFront.size() - 1).begin();
                    camera.setToOrtho(true, 40, 40);
                    fontTitle.begin();
                    fontTitle.setProjectionMatrix(camera.combined);

                    // The "aa" region fills the buffer. Six copies of the "r" + level-digit region
                    // follow in two groups of three: at y 0, 6 and 3, and at y 23, 29 and 26. The
                    // third copy in each group is moved 1.5 to the left.
                    fontTitle.draw(atlas.findRegion("aa"), 0, 0, 40, 40);
                    fontTitle.draw(atlas.findRegion("r" + data.charAt(a * 11 + 5)), 0, 0, 40, 11);
                    fontTitle.draw(atlas.findRegion("r" + data.charAt(a * 11 + 5)), 0, 6f, 40, 11);
                    fontTitle.draw(atlas.findRegion("r" + data.charAt(a * 11 + 5)), -1.5f, 3f, 40, 11);
                    fontTitle.draw(atlas.findRegion("r" + data.charAt(a * 11 + 5)), 0, 23, 40, 11);
                    fontTitle.draw(atlas.findRegion("r" + data.charAt(a * 11 + 5)), 0, 29f, 40, 11);
                    fontTitle.draw(atlas.findRegion("r" + data.charAt(a * 11 + 5)), -1.5f, 26f, 40, 11);
                    fontTitle.end();
                    // The buffer is closed before its texture is wrapped into the aimSprites
                    // entry, so the image holds everything passed above.
                    glMeshesFront.get(glMeshesFront.size() - 1).end();

                    damagedSlots.add(a);
                    aimSprites.add(new Sprite(glMeshesFront.get(glMeshesFront.size() - 1).getColorBufferTexture()));
                }
            }


            damageFactor = 0;

            // Example: three '1' blocks and two '4' blocks give 0.3 + 0.4 = 0.7, which the cap
            // below lowers to 0.6.
            for (int a = 0; a < data.length() / 11; a = a + 1) {
                if (data.charAt(a * 11 + 4) == '1') {
                    damageFactor = damageFactor + 0.1f;
                } else {
                    if (data.charAt(a * 11 + 4) == '4') {
                        damageFactor = damageFactor + 0.2f;
                    }
                }
            }

            damageFactor = Math.min(0.6f, damageFactor);

        }

        // From here on, each per-ship list receives this ship's entry, so every later get(size() -
        // 1) refers to it.
        labels.add(data);
        armorLevels.add(0f);
        anchorPoints.add(position);
        charList.add(type);

        // Example: density 6 sets the flag, and the fixtures later get 6 * 0.7 = 4.2.
        boolListD.add(density > 5);
        density = density * 0.7f;
        idListE.add(reloadSprite);
        boolArrayLists.add(new ArrayList<>());
        countsC.add(0);
        countsD.add(0);
        answer.add(0);
        countsF.add(0);
        boolListG.add(false);
        damages.add(0f);
        // Each ship starts with 3 in cooldowns and zeros in damages, floatListQ and the count
        // lists.
        cooldowns.add(3f);
        floatListQ.add(0f);
        pathGroups.add(new ArrayList<>());
        charGroups.add(new ArrayList<>());
        counters.add(new ArrayList<>());
        bodyCounts.add(new ArrayList<>());
        frontWeaponSlots.add(new ArrayList<>());
        gridRowsB.add(new ArrayList<>());
        gridIndexListsC.add(new ArrayList<>());

        ammoProgress.add(new ArrayList<>());
        costs.add(new ArrayList<>());
        aliveFlags.add(new ArrayList<>());
        floatListsC.add(new ArrayList<>());
        buildCosts.add(new ArrayList<>());
        // Both start at 0 and are raised to the maxima in the loop below.
        deadIds.add(0);
        gridY.add(0);

        for (int a = 0; a < data.length() / 11; a = a + 1) {

            // Example: a record with x "03" and width digit 2 gives 5, and y "04" with height
            // digit 2 gives 6. If these are the maxima, the buffer below is 100 by 120.
            if (Integer.parseInt(data.substring(a * 11, a * 11 + 2)) + Integer.parseInt(data.substring(a * 11 + 7, a * 11 + 8)) > deadIds.get(deadIds.size() - 1)) {
                deadIds.set(deadIds.size() - 1, Integer.parseInt(data.substring(a * 11, a * 11 + 2)) + Integer.parseInt(data.substring(a * 11 + 7, a * 11 + 8)));
            }

            if (Integer.parseInt(data.substring(a * 11 + 2, a * 11 + 4)) + Integer.parseInt(data.substring(a * 11 + 8, a * 11 + 9)) > gridY.get(gridY.size() - 1)) {
                gridY.set(gridY.size() - 1, Integer.parseInt(data.substring(a * 11 + 2, a * 11 + 4)) + Integer.parseInt(data.substring(a * 11 + 8, a * 11 + 9)));
            }
        }

        // One pixel buffer per ship, 20 pixels per grid cell. camera is matched to it before batch
        // begins.
        frameMeshes.add(new com.badlogic.gdx.graphics.glutils.FrameBuffer(com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888, deadIds.get(deadIds.size() - 1) * 20, gridY.get(gridY.size() - 1) * 20, false));
        camera.setToOrtho(true, deadIds.get(deadIds.size() - 1) * 20, gridY.get(gridY.size() - 1) * 20);
        frameMeshes.get(frameMeshes.size() - 1).begin();

        Gdx.gl20.glViewport(0, 0, frameMeshes.get(frameMeshes.size() - 1).getWidth(), frameMeshes.get(frameMeshes.size() - 1).getHeight());
        Gdx.gl20.glClear(16384);
        Gdx.gl20.glEnable(3553);

        batch.begin();
        batch.setProjectionMatrix(camera.combined);
        batch.setBlendFunction(1, 0);

        // For a width digit of 2, one 40 by 40 hull region goes at (x*20, y*20). Any other width
        // gets two regions side by side, and a height digit of 4 adds two more at y*20 + 40. The
        // first test reads only the width digit.
        for (int b = 0; b < data.length() / 11; b = b + 1) {

            // vykresleni obranneho bloku
            if (Integer.parseInt(data.substring(b * 11 + 7, b * 11 + 8)) == 2) {
                // Type 'a' takes the "hull" regions, and any other type takes "greenhull". The
                // same split repeats for every region below.
                if (type == 'a') {
                    batch.draw(hullAtlas.findRegion("hull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                } else {
                    batch.draw(hullAtlas.findRegion("greenhull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                }
            } else {
                if (type == 'a') {
                    batch.draw(hullAtlas.findRegion("hull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                    batch.draw(hullAtlas.findRegion("hull"), (Integer.parseInt(data.substring(b * 11, b * 11 + 2)) + 2) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                } else {
                    batch.draw(hullAtlas.findRegion("greenhull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                    batch.draw(hullAtlas.findRegion("greenhull"), (Integer.parseInt(data.substring(b * 11, b * 11 + 2)) + 2) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                }
                if (Integer.parseInt(data.substring(b * 11 + 8, b * 11 + 9)) == 4) {

                    if (type == 'a') {

                        batch.draw(hullAtlas.findRegion("hull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20 + 40, 40, 40);
                        batch.draw(hullAtlas.findRegion("hull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20 + 40, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20 + 40, 40, 40);

                    } else {

                        batch.draw(hullAtlas.findRegion("greenhull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20 + 40, 40, 40);
                        batch.draw(hullAtlas.findRegion("greenhull"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20 + 40, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20 + 40, 40, 40);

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
            boolArrayLists.get(boolArrayLists.size() - 1).add(new boolean[]{true, true, true, true});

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
                        boolArrayLists.get(boolArrayLists.size() - 1).get(b)[0] = false;
                    }

                    if (u + xx >= unx && u + xx <= unx + xnx && q >= uny && q <= uny + xny) {
                        boolArrayLists.get(boolArrayLists.size() - 1).get(b)[1] = false;
                    }

                    if (u + xx >= unx && u + xx <= unx + xnx && q + xy <= uny + xny && q + xy >= uny) {
                        boolArrayLists.get(boolArrayLists.size() - 1).get(b)[2] = false;
                    }

                    if (u <= unx + xnx && u >= unx && q + xy <= uny + xny && q + xy >= uny) {
                        boolArrayLists.get(boolArrayLists.size() - 1).get(b)[3] = false;
                    }


                }
            }

            // Only 2x2, 4x4 and 4x2 blocks get 20 by 20 corner regions. The far corners sit at +20
            // for size 2 and +60 for size 4, so a 4x2 block uses x + 60 with y + 20. A 2x4 block
            // gets none.
            for (int r = 0; r < 4; r = r + 1) {

                if (xx == 2 && xy == 2) {
                    if (boolArrayLists.get(boolArrayLists.size() - 1).get(b)[r]) {
                        if (r == 0) {
                            if (type == 'a') {
                                batch.draw(hullAtlas.findRegion("obluk0"), u * 20, q * 20, 20, 20);
                            } else {
                                batch.draw(hullAtlas.findRegion("greenobluk0"), u * 20, q * 20, 20, 20);
                            }
                        }
                        if (r == 1) {
                            if (type == 'a') {
                                batch.draw(hullAtlas.findRegion("obluk1"), u * 20 + 20, q * 20, 20, 20);
                            } else {
                                batch.draw(hullAtlas.findRegion("greenobluk1"), u * 20 + 20, q * 20, 20, 20);
                            }
                        }
                        if (r == 2) {
                            if (type == 'a') {
                                batch.draw(hullAtlas.findRegion("obluk2"), u * 20 + 20, q * 20 + 20, 20, 20);
                            } else {
                                batch.draw(hullAtlas.findRegion("greenobluk2"), u * 20 + 20, q * 20 + 20, 20, 20);
                            }
                        }
                        if (r == 3) {
                            if (type == 'a') {
                                batch.draw(hullAtlas.findRegion("obluk3"), u * 20, q * 20 + 20, 20, 20);
                            } else {
                                batch.draw(hullAtlas.findRegion("greenobluk3"), u * 20, q * 20 + 20, 20, 20);
                            }
                        }
                    }
                }
                if (xx == 4 && xy == 4) {
                    if (boolArrayLists.get(boolArrayLists.size() - 1).get(b)[r]) {
                        if (r == 0) {
                            if (type == 'a') {
                                batch.draw(hullAtlas.findRegion("obluk0"), u * 20, q * 20, 20, 20);
                            } else {
                                batch.draw(hullAtlas.findRegion("greenobluk0"), u * 20, q * 20, 20, 20);
                            }
                        }
                        if (r == 1) {
                            if (type == 'a') {
                                batch.draw(hullAtlas.findRegion("obluk1"), u * 20 + 60, q * 20, 20, 20);
                            } else {
                                batch.draw(hullAtlas.findRegion("greenobluk1"), u * 20 + 60, q * 20, 20, 20);
                            }
                        }
                        if (r == 2) {
                            if (type == 'a') {
                                batch.draw(hullAtlas.findRegion("obluk2"), u * 20 + 60, q * 20 + 60, 20, 20);
                            } else {
                                batch.draw(hullAtlas.findRegion("greenobluk2"), u * 20 + 60, q * 20 + 60, 20, 20);
                            }
                        }
                        if (r == 3) {
                            if (type == 'a') {
                                batch.draw(hullAtlas.findRegion("obluk3"), u * 20, q * 20 + 60, 20, 20);
                            } else {
                                batch.draw(hullAtlas.findRegion("greenobluk3"), u * 20, q * 20 + 60, 20, 20);
                            }
                        }
                    }
                }
                if (xx == 4 && xy == 2) {
                    if (boolArrayLists.get(boolArrayLists.size() - 1).get(b)[r]) {
                        if (r == 0) {
                            if (type == 'a') {
                                batch.draw(hullAtlas.findRegion("obluk0"), u * 20, q * 20, 20, 20);
                            } else {
                                batch.draw(hullAtlas.findRegion("greenobluk0"), u * 20, q * 20, 20, 20);
                            }
                        }
                        if (r == 1) {
                            if (type == 'a') {
                                batch.draw(hullAtlas.findRegion("obluk1"), u * 20 + 60, q * 20, 20, 20);
                            } else {
                                batch.draw(hullAtlas.findRegion("greenobluk1"), u * 20 + 60, q * 20, 20, 20);
                            }
                        }
                        if (r == 2) {
                            if (type == 'a') {
                                batch.draw(hullAtlas.findRegion("obluk2"), u * 20 + 60, q * 20 + 20, 20, 20);
                            } else {
                                batch.draw(hullAtlas.findRegion("greenobluk2"), u * 20 + 60, q * 20 + 20, 20, 20);
                            }
                        }
                        if (r == 3) {
                            if (type == 'a') {
                                batch.draw(hullAtlas.findRegion("obluk3"), u * 20, q * 20 + 20, 20, 20);
                            } else {
                                batch.draw(hullAtlas.findRegion("greenobluk3"), u * 20, q * 20 + 20, 20, 20);
                            }

                        }
                    }
                }
            }
        }


        // xi becomes half the ship's height in cells, computed the same way as gridY. Example: a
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

        batch.setBlendFunction(770, 771);

        for (int b = 0; b < data.length() / 11; b = b + 1) {

            // One alive flag per block, all starting true.
            aliveFlags.get(aliveFlags.size() - 1).add(true);

            // Every recognised kind appends one cost to costs, buildCosts and floatListsC. A kind
            // character not listed here adds no cost, so those lists can end up shorter than the
            // block count.
            switch (data.charAt(b * 11 + 4)) {

                case 'a':

                    if (labels.size() == 1) {
                        // Cost is the level's row-3 value times 75 for kind 'a'. Other kinds use
                        // 250, 100, 150, 300, 500 or 800.
                        costs.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        buildCosts.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        floatListsC.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                    } else {
                        costs.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        buildCosts.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        floatListsC.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                    }

                    batch.draw(hullAtlas.findRegion("rdpad"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                    break;

                case 'b':

                    if (labels.size() == 1) {
                        costs.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 250f);
                        buildCosts.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 250f);
                        floatListsC.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 250f);
                    } else {
                        costs.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 250f);
                        buildCosts.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 250f);
                        floatListsC.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 250f);
                    }

                    // The region name is the two characters at offsets 4-5, for example "b2".
                    batch.draw(hullAtlas.findRegion(data.substring(b * 11 + 4, b * 11 + 6)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                    break;

                case '0':

                    if (labels.size() == 1) {
                        costs.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 100f);
                        buildCosts.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 100f);
                        floatListsC.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 100f);
                    } else {
                        costs.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 100f);
                        buildCosts.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 100f);
                        floatListsC.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 100f);
                    }

                    // Level digits 1-3 use the kind + level region at 40 by 40. Higher levels use
                    // kind + (level - 3) at 80 by 80, so level 5 reads region "02".
                    if (Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) < 4) {

                        batch.draw(hullAtlas.findRegion(data.substring(b * 11 + 4, b * 11 + 6)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);

                    } else {

                        batch.draw(hullAtlas.findRegion(data.charAt(b * 11 + 4) + String.valueOf(Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 3)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 80, 80);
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

                        sh = sv * gridValues[0][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 0.1f;

                        sx = sx + sh;

                        sh = sv * gridValues[0][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 0.05f;

                        sd = sd - sh;

                    } else if (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + 1 < xi) {

                        // Here sv is negative. Example: y = 1 and xi = 3.5 give (2 - 3.5) / 2 - 1
                        // = -1.75, so sd falls and sx rises.
                        gridRowsB.get(gridRowsB.size() - 1).add(b);

                        sv = (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + 1 - xi) / 2 - 1;

                        sh = sv * gridValues[0][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 0.1f;

                        sd = sd + sh;

                        sh = sv * gridValues[0][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 0.05f;

                        sx = sx - sh;

                    }

                    // Each '1' block adds 0.15 times its level's row-1 value to xg, wherever it
                    // sits.
                    xg = xg + gridValues[1][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 0.15f;

                    if (labels.size() == 1) {

                        costs.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        buildCosts.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        floatListsC.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                    } else {

                        costs.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        buildCosts.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        floatListsC.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                    }

                    batch.draw(hullAtlas.findRegion(data.substring(b * 11 + 4, b * 11 + 6)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);

                    break;

                case '2':

                    if (labels.size() == 1) {
                        costs.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                        buildCosts.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                        floatListsC.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                    } else {
                        costs.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                        buildCosts.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                        floatListsC.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                    }

                    // The two-digit value at offsets 9-10 is kept per '2' block, with an
                    // ammoProgress entry starting at 3.
                    gridIndexListsC.get(gridIndexListsC.size() - 1).add(Integer.parseInt(data.substring(b * 11 + 9, b * 11 + 11)));
                    ammoProgress.get(ammoProgress.size() - 1).add(3f);
                    batch.draw(hullAtlas.findRegion(data.substring(b * 11 + 4, b * 11 + 6)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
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
                        float xm = sv * gridValues[0][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1];
                        sx = sx + xm * 0.5f;

                        sd = sd - xm * 0.25f;

                    } else if (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + 2 < xi) {

                        gridRowsB.get(gridRowsB.size() - 1).add(b);
                        sv = (int) (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + 2 - xi) / 2f - 1;

                        // xm is negative here, so sx grows by a quarter of its size and sd shrinks
                        // by half of it.
                        float xm = sv * gridValues[0][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1];
                        sx = sx - xm * 0.25f;

                        sd = sd + xm * 0.5f;

                    }

                    // Each '4' block adds 0.75 times its level's row-1 value to xg.
                    xg = xg + gridValues[1][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 0.75f;

                    if (labels.size() == 1) {
                        costs.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                        buildCosts.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                        floatListsC.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                    } else {
                        costs.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                        buildCosts.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                        floatListsC.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                    }

                    batch.draw(hullAtlas.findRegion(data.substring(b * 11 + 4, b * 11 + 6)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 80, 80);
                    break;

                case '5':

                    // bodies2.size() is the index of the ship being built, since its body is added
                    // only at the end.
                    ammoCounts.add(1);
                    intArrayListD.add(new int[]{bodies2.size(), Integer.parseInt(data.substring(b * 11 + 9, b * 11 + 11))});

                    if (labels.size() == 1) {
                        costs.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                        buildCosts.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                        floatListsC.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                    } else {
                        costs.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                        buildCosts.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                        floatListsC.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 150f);
                    }

                    // An 80 by 40 pad region, with the "hm" + level-digit region at the same spot
                    // and size.
                    batch.draw(hullAtlas.findRegion("heavymissilepad"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 80, 40);
                    batch.draw(atlas.findRegion("hm" + data.charAt(b * 11 + 5)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 80, 40);

                    break;

                case '3':

                    ammoCounts.add(3);
                    intArrayListD.add(new int[]{bodies2.size(), Integer.parseInt(data.substring(b * 11 + 9, b * 11 + 11))});

                    if (labels.size() == 1) {
                        costs.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        buildCosts.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        floatListsC.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                    } else {
                        costs.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        buildCosts.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                        floatListsC.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 75f);
                    }

                    batch.draw(hullAtlas.findRegion("missilepad"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);
                    // Three 40 by 19 "m" + level-digit regions are stacked at y offsets 0, 10.5
                    // and 21.
                    batch.draw(atlas.findRegion("m" + data.charAt(b * 11 + 5)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 19f);
                    batch.draw(atlas.findRegion("m" + data.charAt(b * 11 + 5)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20 + 10.5f, 40, 19f);
                    batch.draw(atlas.findRegion("m" + data.charAt(b * 11 + 5)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20 + 21, 40, 19f);

                    break;

                case '6':

                    if (labels.size() == 1) {
                        // imageListF stays empty for the whole first call, so every '6' block of
                        // the first ship passes this test, and lives keeps the last index.
                        if (imageListF.size() == 0) {
                            deckBusy = true;
                            lives = b;
                        }
                        costs.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 500f);
                        buildCosts.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 500f);
                        floatListsC.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 500f);
                    } else {
                        costs.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 500f);
                        buildCosts.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 500f);
                        floatListsC.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 500f);
                    }

                    // Later ships always register. The first ship registers only when frameCount
                    // is a multiple of 9 or stageNumber is below 10.
                    if (bodies2.size() > 0 || frameCount % 9 == 0 || stageNumber < 10) {
                        intArrayListC.add(new int[]{bodies2.size(), b});
                    }

                    // These two entries are added for every '6' block, whether or not
                    // intArrayListC received one.
                    floatListM.add(0f);
                    boolListF.add(false);

                    batch.draw(hullAtlas.findRegion(data.substring(b * 11 + 4, b * 11 + 6)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 80, 80);

                    break;

                case '7':

                    if (labels.size() == 1) {
                        costs.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                        buildCosts.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                        floatListsC.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                    } else {
                        costs.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                        buildCosts.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                        floatListsC.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 300f);
                    }

                    // fireIndex and countsB get an entry for every '7' block. fireCharge gets
                    // level row-3 times 1200 only under the same condition as the '6' case.
                    fireIndex.add(new int[]{bodies2.size(), b});
                    countsB.add(Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)));
                    if (bodies2.size() > 0 || frameCount % 9 == 0 || stageNumber < 10) {
                        fireCharge.add(gridValues[3][countsB.get(countsB.size() - 1) - 1] * 1200f);
                    }

                    batch.draw(hullAtlas.findRegion(data.substring(b * 11 + 4, b * 11 + 6)), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 80, 80);

                    break;

                case '8':

                    // '8' blocks use fixed costs without gridValues: level '1' gives 200 and a 40
                    // by 40 region, and any other digit gives 800 and 80 by 80.
                    if (data.charAt(b * 11 + 5) == '1') {

                        costs.get(costs.size() - 1).add(200f);
                        buildCosts.get(costs.size() - 1).add(200f);
                        floatListsC.get(costs.size() - 1).add(200f);

                        batch.draw(hullAtlas.findRegion("81"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 40, 40);

                    } else {

                        costs.get(costs.size() - 1).add(800f);
                        buildCosts.get(costs.size() - 1).add(800f);
                        floatListsC.get(costs.size() - 1).add(800f);

                        batch.draw(hullAtlas.findRegion("81"), Integer.parseInt(data.substring(b * 11, b * 11 + 2)) * 20, Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) * 20, 80, 80);
                    }

                    break;


                case '9':

                    // sprite se kresli do vlastniho bufferu, pak se pokracuje v hlavnim
                    batch.end();

                    // The main buffer and batch are closed before the 80 by 80 buffer opens, then
                    // reopened after it, so each buffer receives only its own regions.
                    explosionMeshes.add(new com.badlogic.gdx.graphics.glutils.FrameBuffer(com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888, 80, 80, false));

                    frameMeshes.get(frameMeshes.size() - 1).end();

                    explosionMeshes.get(explosionMeshes.size() - 1).begin();
                    camera.setToOrtho(true, 80, 80);
                    fontTitle.begin();
                    fontTitle.setProjectionMatrix(camera.combined);

                    fontTitle.draw(atlas.findRegion(data.substring(b * 11 + 4, b * 11 + 6)), 0, 0, 80, 80);

                    fontTitle.end();

                    explosionMeshes.get(explosionMeshes.size() - 1).end();

                    frameMeshes.get(frameMeshes.size() - 1).begin();
                    // camera goes back to the ship buffer's size before batch resumes, so the
                    // remaining blocks land at the same scale as those before.
                    camera.setToOrtho(true, deadIds.get(deadIds.size() - 1) * 20, gridY.get(gridY.size() - 1) * 20);

                    batch.begin();
                    batch.setProjectionMatrix(camera.combined);

                    // Each '9' block's 80 by 80 image becomes a separate flyingSprites entry, not
                    // part of the ship image.
                    flyingSprites.add(new Sprite(explosionMeshes.get(explosionMeshes.size() - 1).getColorBufferTexture()));
                    flyingSprites.get(flyingSprites.size() - 1).setSize(80, 80);
                    flyingSprites.get(flyingSprites.size() - 1).setOriginCenter();

                    // The anchor is the block centre in cells, scaled by 20 / 30. Width and height
                    // are integer-halved. Example: x 4 with width 4 gives (4 + 2) * 20 / 30 = 4.0.
                    planeAnchors.add(new com.badlogic.gdx.math.Vector2((Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt(data.substring(b * 11 + 7, b * 11 + 8)) / 2) * 20 / 30f, (Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt(data.substring(b * 11 + 8, b * 11 + 9)) / 2) * 20 / 30f));

                    // Each plane's angle, speed, timer, offset and active flag start at zero or
                    // false. countsA keeps its level digit.
                    planeAngles.add(0f);

                    countsA.add(Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)));

                    planeSpeeds.add(0f);
                    planeTimers.add(0f);
                    planeOffsets.add(0f);
                    activeFlags2.add(false);

                    intArrayListA.add(new int[]{bodies2.size(), b});

                    costs.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 800f);
                    buildCosts.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 800f);
                    floatListsC.get(costs.size() - 1).add(gridValues[3][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 800f);
                    break;
            }
        }

        batch.end();
        frameMeshes.get(frameMeshes.size() - 1).end();

        // counters, charGroups and bodyCounts are indexed by bodies2.size(), which equals this
        // ship's index because the body has not been added yet.
        for (int b = 0; b < data.length() / 11; b = b + 1) {

            counters.get(bodies2.size()).add(0);

            charGroups.get(bodies2.size()).add(data.charAt(b * 11 + 4));
            bodyCounts.get(bodies2.size()).add(Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)));

            switch (data.charAt(b * 11 + 4)) {

                case '1':
                    // '1' blocks get two points, one cell left and one cell right of the block
                    // centre. Example: x 4 with width 2 gives (4 and 6) * 20 / 30 = 2.67 and 4.0.
                    pathGroups.get(pathGroups.size() - 1).add(new com.badlogic.gdx.math.Vector2[2]);
                    pathGroups.get(pathGroups.size() - 1).get(pathGroups.get(pathGroups.size() - 1).size() - 1)[0] = new com.badlogic.gdx.math.Vector2(((Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt((data.substring(b * 11 + 7, b * 11 + 8))) / 2) - 1) * 20 / 30f, (Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt((data.substring(b * 11 + 8, b * 11 + 9))) / 2) * 20 / 30f);
                    pathGroups.get(pathGroups.size() - 1).get(pathGroups.get(pathGroups.size() - 1).size() - 1)[1] = new com.badlogic.gdx.math.Vector2(((Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt((data.substring(b * 11 + 7, b * 11 + 8))) / 2) + 1) * 20 / 30f, (Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt((data.substring(b * 11 + 8, b * 11 + 9))) / 2) * 20 / 30f);
                    break;
                case 'a':
                    pathGroups.get(pathGroups.size() - 1).add(new com.badlogic.gdx.math.Vector2[2]);
                    // 'a' blocks get their centre plus the fixed point (0, 6).
                    pathGroups.get(pathGroups.size() - 1).get(pathGroups.get(pathGroups.size() - 1).size() - 1)[0] = new com.badlogic.gdx.math.Vector2(((Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt((data.substring(b * 11 + 7, b * 11 + 8))) / 2)) * 20 / 30f, (Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt((data.substring(b * 11 + 8, b * 11 + 9))) / 2) * 20 / 30f);
                    pathGroups.get(pathGroups.size() - 1).get(pathGroups.get(pathGroups.size() - 1).size() - 1)[1] = new com.badlogic.gdx.math.Vector2(0, 6);
                    break;
                case '2':
                    pathGroups.get(pathGroups.size() - 1).add(new com.badlogic.gdx.math.Vector2[1]);
                    // '2' blocks get one point a cell right of centre; '6' blocks below get one
                    // two cells right.
                    pathGroups.get(pathGroups.size() - 1).get(pathGroups.get(pathGroups.size() - 1).size() - 1)[0] = new com.badlogic.gdx.math.Vector2(((Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt((data.substring(b * 11 + 7, b * 11 + 8))) / 2) + 1) * 20 / 30f, (Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt((data.substring(b * 11 + 8, b * 11 + 9))) / 2) * 20 / 30f);
                    break;
                case '6':
                    pathGroups.get(pathGroups.size() - 1).add(new com.badlogic.gdx.math.Vector2[1]);
                    pathGroups.get(pathGroups.size() - 1).get(pathGroups.get(pathGroups.size() - 1).size() - 1)[0] = new com.badlogic.gdx.math.Vector2(((Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt((data.substring(b * 11 + 7, b * 11 + 8))) / 2) + 2) * 20 / 30f, (Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt((data.substring(b * 11 + 8, b * 11 + 9))) / 2) * 20 / 30f);
                    break;
                case '4':
                    pathGroups.get(pathGroups.size() - 1).add(new com.badlogic.gdx.math.Vector2[4]);
                    // '4' blocks get four points, two cells left and right of centre, each 0.6
                    // above and below the scaled centre row.
                    pathGroups.get(pathGroups.size() - 1).get(pathGroups.get(pathGroups.size() - 1).size() - 1)[0] = new com.badlogic.gdx.math.Vector2((Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt(data.substring(b * 11 + 7, b * 11 + 8)) / 2 - 2) * 20 / 30f, (Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt(data.substring(b * 11 + 8, b * 11 + 9)) / 2) * 20 / 30f + 0.6f);
                    pathGroups.get(pathGroups.size() - 1).get(pathGroups.get(pathGroups.size() - 1).size() - 1)[1] = new com.badlogic.gdx.math.Vector2((Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt(data.substring(b * 11 + 7, b * 11 + 8)) / 2 - 2) * 20 / 30f, (Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt(data.substring(b * 11 + 8, b * 11 + 9)) / 2) * 20 / 30f - 0.6f);
                    pathGroups.get(pathGroups.size() - 1).get(pathGroups.get(pathGroups.size() - 1).size() - 1)[2] = new com.badlogic.gdx.math.Vector2((Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt(data.substring(b * 11 + 7, b * 11 + 8)) / 2 + 2) * 20 / 30f, (Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt(data.substring(b * 11 + 8, b * 11 + 9)) / 2) * 20 / 30f + 0.6f);
                    pathGroups.get(pathGroups.size() - 1).get(pathGroups.get(pathGroups.size() - 1).size() - 1)[3] = new com.badlogic.gdx.math.Vector2((Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt(data.substring(b * 11 + 7, b * 11 + 8)) / 2 + 2) * 20 / 30f, (Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt(data.substring(b * 11 + 8, b * 11 + 9)) / 2) * 20 / 30f - 0.6f);
                    break;
                default:
                    // Any other kind gets the block centre alone.
                    pathGroups.get(pathGroups.size() - 1).add(new com.badlogic.gdx.math.Vector2[1]);
                    pathGroups.get(pathGroups.size() - 1).get(pathGroups.get(pathGroups.size() - 1).size() - 1)[0] = new com.badlogic.gdx.math.Vector2(((Float.parseFloat(data.substring(b * 11, b * 11 + 2)) + Integer.parseInt((data.substring(b * 11 + 7, b * 11 + 8))) / 2)) * 20 / 30f, (Float.parseFloat(data.substring(b * 11 + 2, b * 11 + 4)) + Integer.parseInt((data.substring(b * 11 + 8, b * 11 + 9))) / 2) * 20 / 30f);
                    break;
            }
        }

        // The finished ship buffer's texture becomes the ship's image, so the buffer had to be
        // closed first.
        imageListF.add(new Sprite(frameMeshes.get(frameMeshes.size() - 1).getColorBufferTexture()));

        // A null entry still keeps gunSprites aligned with the other per-ship lists.
        if (boolListD.get(boolListD.size() - 1)) {

            gunSprites.add(null);

        } else {
            if (charList.get(charList.size() - 1) == 'a') {
                gunSprites.add(new Sprite(redTexture));
                // Example: a buffer 200 wide gives 20 + 250 = 270. aimVector is reset by every 'a'
                // ship built, so the last one wins.
                gunSprites.get(gunSprites.size() - 1).setSize(20 + frameMeshes.get(frameMeshes.size() - 1).getWidth() * 1.25f, 20 + frameMeshes.get(frameMeshes.size() - 1).getHeight() * 1.25f);
                aimVector.set(-(gunSprites.get(gunSprites.size() - 1).getWidth() - frameMeshes.get(frameMeshes.size() - 1).getWidth()) / 180, (-gunSprites.get(gunSprites.size() - 1).getHeight() + frameMeshes.get(frameMeshes.size() - 1).getHeight()) / 60);
                gunSprites.get(gunSprites.size() - 1).setOrigin(0, 0);


            } else {
                gunSprites.add(new Sprite(greenTexture));
                // Non-'a' ships use the green texture with 60 added to each buffer size, without
                // scaling.
                gunSprites.get(gunSprites.size() - 1).setSize(60 + frameMeshes.get(frameMeshes.size() - 1).getWidth(), 60 + frameMeshes.get(frameMeshes.size() - 1).getHeight());
                gunSprites.get(gunSprites.size() - 1).setOrigin(0, 0);
            }
        }

        // The body is created here, after all lists that use bodies2.size() as this ship's index
        // have been filled.
        bodies2.add(world.createBody(bodyDef));
        bodies2.get(bodies2.size() - 1).setFixedRotation(true);
        // The name is "b", then the type, then the index padded to two digits: ship 3 of type 'a'
        // becomes "ba03". Index 100 gives "ba100", because %2s pads but never cuts.
        bodies2.get(bodies2.size() - 1).setUserData("b" + type + String.format("%2s", String.valueOf(bodies2.size() - 1)).replace(' ', '0'));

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
            bodies2.get(bodies2.size() - 1).createFixture(fixtureDef);

            if (data.charAt(b * 11 + 4) == '7') {
                CircleShape shape = new CircleShape();
                // The circle size is the level's row-1 value times 260 / 60, about 4.33 times that
                // value.
                shape.setRadius(gridValues[1][Integer.parseInt(data.substring(b * 11 + 5, b * 11 + 6)) - 1] * 260f / 60f);
                bodyDefD.shape = shape;

                if (type == 'a') {
                    bodyDefD.filter.categoryBits = 32;
                    bodyDefD.filter.maskBits = 272;
                } else {
                    bodyDefD.filter.categoryBits = 64;
                    bodyDefD.filter.maskBits = 8;
                }

                // The circle body comes from the same bodyDef as the ship, named "e" + type +
                // zero-padded circle index. It is placed at the ship's position before the joint
                // is made.
                bodiesB.add(world.createBody(bodyDef));
                bodiesB.get(bodiesB.size() - 1).setUserData("e" + type + String.format("%2s", String.valueOf(bodiesB.size() - 1)).replace(' ', '0'));
                bodiesB.get(bodiesB.size() - 1).setFixedRotation(false);
                bodiesB.get(bodiesB.size() - 1).createFixture(bodyDefD);
                bodiesB.get(bodiesB.size() - 1).setTransform(position, rotation);

                RevoluteJointDef jointDef = new RevoluteJointDef();
                jointDef.bodyA = bodies2.get(bodies2.size() - 1);
                jointDef.bodyB = bodiesB.get(bodiesB.size() - 1);
                // The anchor is (x + 2, y + 2) cells times 0.6667. Example: x 4 and y 6 give 4.0
                // and 5.33.
                jointDef.localAnchorA.set((Integer.parseInt(data.substring(b * 11, b * 11 + 2)) + 2) * 0.6667f, (Integer.parseInt(data.substring(b * 11 + 2, b * 11 + 4)) + 2) * 0.6667f);
                jointDef.localAnchorB.set(0, 0);
                jointDef.collideConnected = false;

                joints.add((RevoluteJoint) world.createJoint(jointDef));
            }
        }

        // Both weightings are computed only after every block's fixture has been added, from the
        // new body's f() value and scaled by 12.
        floatListC.add(-sx / bodies2.get(bodies2.size() - 1).getMass() * 12f);
        floatListD.add(-sd / bodies2.get(bodies2.size() - 1).getMass() * 12f);

        // The ship is moved to its position only after all fixtures and circle joints exist.
        bodies2.get(bodies2.size() - 1).setTransform(position, rotation);
        imageListF.get(imageListF.size() - 1).setOrigin(0, 0);
        angles.add(0f);
        // xg is divided by the same f() value as above.
        acceleration.add(xg / bodies2.get(bodies2.size() - 1).getMass());
    }

}
