/*
 * Keeps one scene's drawing, sound, physics and bookkeeping state in many fields and parallel
 * lists, reacts to a pointer event by testing its position against a control sprite, and tears all
 * of that state down in a single method. The four-argument handler shares two values with the rest
 * of the class: element 0 of controlStates and element 0 of controlledBodies. It may reset both,
 * depending on where inside the control the point lands. The teardown method releases every
 * native-backed object and empties every list. After teardown controlStates is empty, so the
 * handler must not reach its reset branch once e() has run.
 */
package app.gdx.board;
import com.badlogic.gdx.ApplicationAdapter;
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
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both b_2 and j, so the same object supplies the input callbacks and the teardown
 * method e().
 */
class BattleScene extends ApplicationAdapter implements InputProcessor {
    /**
     * Only ever written as false in the shown code, whenever the converted point lies anywhere
     * inside controlSprites[3], whether or not the centre test then resets the control.
     */
    private boolean controlHeld;
    private com.badlogic.gdx.graphics.g2d.SpriteBatch batch;
    private com.badlogic.gdx.graphics.g2d.SpriteBatch secondBatch;
    private com.badlogic.gdx.graphics.g2d.SpriteBatch thirdBatch;
    private com.badlogic.gdx.audio.Music music;
    private com.badlogic.gdx.audio.Sound sound1;
    private com.badlogic.gdx.audio.Sound sound2;
    private com.badlogic.gdx.audio.Sound sound3;
    private com.badlogic.gdx.audio.Sound sound4;
    private com.badlogic.gdx.audio.Sound sound5;
    private com.badlogic.gdx.audio.Sound sound6;
    private com.badlogic.gdx.audio.Sound sound7;
    private com.badlogic.gdx.audio.Sound sound8;
    private com.badlogic.gdx.audio.Sound sound9;
    private com.badlogic.gdx.audio.Sound sound10;
    private com.badlogic.gdx.audio.Sound sound11;
    private com.badlogic.gdx.audio.Sound sound12;
    private com.badlogic.gdx.audio.Sound sound13;
    private com.badlogic.gdx.audio.Sound sound14;
    private com.badlogic.gdx.audio.Sound sound15;
    private com.badlogic.gdx.audio.Sound sound16;
    private Texture texture1;
    private Texture texture2;
    private Texture texture3;
    private Texture texture4;
    private Texture texture5;
    private TextureAtlas font1;
    private TextureAtlas font2;
    private TextureAtlas font3;
    private TextureRegion fontHolder;
    private PolygonSpriteBatch spriteSheet;
    private World world;
    private com.badlogic.gdx.graphics.g2d.BitmapFont drawResource;
    /**
     * Read only in e(), where the values 2 and 3 decide whether modeRenderers is released; every
     * other value skips that list.
     */
    private int sceneMode;
    private Texture texture6;
    private PolygonShape shape1;
    private PolygonShape shape2;
    private PolygonShape shape3;
    /**
     * Released and cleared only when sceneMode is 2 or 3, so in any other mode e() leaves its
     * contents untouched.
     */
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> modeRenderers;
    private com.badlogic.gdx.graphics.glutils.FrameBuffer mainRenderer;
    private PolygonShape baseShape;
    /**
     * Guards every music and sound call in e(); when false, those fields are never dereferenced
     * there and may stay unset.
     */
    private boolean audioLoaded;
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> renderers;
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> secondaryRenderers;
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> tertiaryRenderers;
    private List<Integer> integers1;
    private List<Integer> integers2;
    private List<Integer> integers3;
    private ArrayList<Integer> indexList;
    private List<PolygonShape> polygonShapes;
    private List<Sprite> sprites1;
    private List<Long> longValues1;
    private List<List<Integer>> integerGroups1;
    private List<List<Integer>> integerGroups2;
    private List<Long> longValues2;
    private List<Float> floats1;
    private List<Float> floats2;
    private List<Sprite> sprites2;
    private List<Boolean> flags1;
    private List<com.badlogic.gdx.math.Vector2> points1;
    private List<Character> characters;
    private List<Integer> integers4;
    private List<Boolean> flags2;
    private List<Sprite> sprites3;
    private List<Body> bodies1;
    private List<Boolean> flags3;
    private List<List<Integer>> integerGroups3;
    private List<Float> floats3;
    private List<Float> floats4;
    private List<Float> floats5;
    private List<Float> floats6;
    private List<Boolean> flags4;
    private List<Integer> integers5;
    private List<Sprite> sprites4;
    private List<com.badlogic.gdx.math.Vector2> points2;
    private List<int[]> intArrays1;
    private List<Float> floats7;
    private List<Integer> integers6;
    private List<Float> floats8;
    private List<Float> floats9;
    private List<Float> floats10;
    private List<Boolean> flags5;
    private List<int[]> intArrays2;
    private List<Integer> integers7;
    private List<Float> floats11;
    private List<Fixture> fixtures;
    /**
     * Index 3 is the hit area for the pointer handler, so the array needs at least four entries
     * before that handler runs.
     */
    private Sprite[] controlSprites;
    private com.badlogic.gdx.physics.box2d.FixtureDef box2dResource1;
    private com.badlogic.gdx.physics.box2d.FixtureDef box2dResource2;
    private List<Integer> integers8;
    private List<Integer> integers9;
    private List<Integer> integers10;
    private List<Float> floats12;
    private List<int[]> intArrays3;
    private List<Float> floats13;
    private List<Boolean> flags6;
    private List<com.badlogic.gdx.math.Vector2> points3;
    private List<Body> bodies2;
    private List<RevoluteJoint> joints;
    private List<List<boolean[]>> booleanArrayGroups;
    private List<Body> bodies3;
    private List<Integer> integers11;
    private List<Float> floats14;
    private List<com.badlogic.gdx.math.Vector2> points4;
    private List<Integer> integers12;
    private List<int[]> intArrays4;
    private List<List<com.badlogic.gdx.math.Vector2[]>> pointArrayGroups;
    private List<List<Integer>> integerGroups4;
    private List<List<Character>> characterGroups;
    private List<Integer> integers13;
    private List<Integer> integers14;
    /**
     * Element 0 is set to 0 when a release lands in the control's outer ring; the list must
     * therefore be non-empty whenever that branch can run.
     */
    private List<Integer> controlStates;
    private List<Integer> integers15;
    private List<Boolean> flags7;
    private List<Float> floats15;
    private List<Float> floats16;
    private List<Float> floats17;
    private List<String> texts;
    private List<Body> bodies4;
    private List<Body> bodies5;
    private List<com.badlogic.gdx.math.Vector2> points5;
    private List<Float> floats18;
    private List<Boolean> flags8;
    private List<Sprite> sprites5;
    private List<Float> floats19;
    private List<Integer> integers16;
    private List<Integer> integers17;
    private List<Body> bodies6;
    private List<com.badlogic.gdx.math.Vector2> points6;
    private List<Sprite> sprites6;
    private List<Sprite> sprites7;
    private List<com.badlogic.gdx.graphics.g2d.PolygonSprite> graphicsItems;
    private List<Sprite> sprites8;
    private List<Boolean> flags9;
    private List<Integer> integers18;
    private List<Float> floats20;
    /**
     * Package-private rather than private, and the only object the pointer handler uses to change
     * the touch point before any bounds test.
     */
    com.badlogic.gdx.utils.viewport.Viewport viewport;
    /**
     * Element 0 receives a(0.0F) together with the reset of controlStates element 0, so the two
     * lists are kept in step by index.
     */
    private List<Body> controlledBodies;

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
        if (touchPoint.x > controlSprites[3].getX() && touchPoint.x < controlSprites[3].getX() + controlSprites[3].getWidth()
                && touchPoint.y > controlSprites[3].getY() && touchPoint.y < controlSprites[3].getY() + controlSprites[3].getHeight()) {
            controlHeld = false;
            // Releasing outside the central part of the control resets it
            if (!(touchPoint.x > controlSprites[3].getX() + controlSprites[3].getWidth() * 0.4F)
                    || !(touchPoint.x < controlSprites[3].getX() + controlSprites[3].getWidth() * 0.6F)
                    || !(touchPoint.y > controlSprites[3].getY() + controlSprites[3].getHeight() * 0.4F)
                    || !(touchPoint.y < controlSprites[3].getY() + controlSprites[3].getHeight() * 0.6F)) {
                // Example: with d()=100 and f()=50 the central band runs from 120 to 130
                // horizontally. A release at x=125 with y also inside its band keeps the state. A
                // release at x=105, or at exactly 120, takes this branch and resets element 0 to
                // 0. The same index of controlledBodies then receives a(0.0F).
                controlStates.set(0, 0);
                controlledBodies.get(0).setAngularVelocity(0.0F);
            }
        }
        // Returns false on every path, including the reset path.
        return false;
    }

    @Override
    public boolean c(int keycode) {
        return false;
    }

    // Releases every resource and clears all scene state
    @Override
    public void dispose() {
        // Modes 2 and 3 share one release path through the fall-through; the list is cleared right
        // after its elements, so a second call finds nothing left to release.
        switch (sceneMode) {
            case 2:
            case 3:
                for (int index = 0; index < modeRenderers.size(); index++) {
                    modeRenderers.get(index).dispose();
                }
                modeRenderers.clear();
                break;
            default:
                break;
        }
        // Released in every mode, unlike modeRenderers.
        mainRenderer.dispose();
        box2dResource3.shape.dispose();
        // Each shape gets a() while the list still holds it; the list itself is emptied later,
        // after the renderer lists.
        for (int index = 0; index < polygonShapes.size(); index++) {
            polygonShapes.get(index).dispose();
        }
        for (int index = 0; index < renderers.size(); index++) {
            renderers.get(index).dispose();
        }
        for (int index = 0; index < secondaryRenderers.size(); index++) {
            secondaryRenderers.get(index).dispose();
        }
        for (int index = 0; index < tertiaryRenderers.size(); index++) {
            // The tertiary and secondary lists are cleared right after their loops, but renderers
            // keeps its released elements until the clear further down.
            tertiaryRenderers.get(index).dispose();
        }
        tertiaryRenderers.clear();
        secondaryRenderers.clear();
        box2dResource2.shape.dispose();
        texture2.dispose();
        texture4.dispose();
        texture5.dispose();
        // When audioLoaded is false, none of the music or sound fields is touched, whatever they
        // hold.
        if (audioLoaded) {
            // music is the only audio object that receives two calls, b() before c(); every sound
            // receives c() alone.
            music.b();
            music.dispose();
            sound1.dispose();
            sound2.dispose();
            sound3.dispose();
            sound4.dispose();
            sound5.dispose();
            sound6.dispose();
            sound7.dispose();
            sound8.dispose();
            sound11.dispose();
            sound12.dispose();
            sound13.dispose();
            sound14.dispose();
            sound15.dispose();
            sound16.dispose();
            sound9.dispose();
            sound10.dispose();
        }
        texture1.dispose();
        texture3.dispose();
        font2.dispose();
        font1.dispose();
        font3.dispose();
        drawResource.dispose();
        sprites7.clear();
        secondBatch.dispose();
        thirdBatch.dispose();
        renderers.clear();
        polygonShapes.clear();
        // baseShape and the shapes above receive a() before world.c() is called.
        baseShape.dispose();
        world.dispose();
        // These lists only hold references once world.c() has run; clearing them leaves no path
        // from this object to those bodies.
        controlledBodies.clear();
        bodies7.clear();
        floats21.clear();
        bodies8.clear();
        spriteSheet.dispose();
        // The c() call goes to whatever fontHolder.h() returns, not to fontHolder itself.
        fontHolder.getTexture().dispose();
        batch.dispose();
        // graphicsItems and bodies8 are each cleared twice in this method; the second clear runs
        // on an already empty list and changes nothing.
        graphicsItems.clear();
        shape2.dispose();
        shape1.dispose();
        shape3.dispose();
        longValues2.clear();
        floats1.clear();
        longValues1.clear();
        characterGroups.clear();
        pointArrayGroups.clear();
        integerGroups3.clear();
        integerGroups4.clear();
        integerGroups1.clear();
        integerGroups2.clear();
        floats3.clear();
        floats4.clear();
        floats5.clear();
        floats6.clear();
        floatArrays.clear();
        sprites6.clear();
        sprites8.clear();
        integers18.clear();
        points7.clear();
        floats20.clear();
        integers19.clear();
        integers20.clear();
        box2dResource1.shape.dispose();
        texture6.dispose();
        integers2.clear();
        integers3.clear();
        sprites2.clear();
        flags1.clear();
        points1.clear();
        characters.clear();
        integers4.clear();
        flags2.clear();
        sprites3.clear();
        bodies1.clear();
        flags3.clear();
        flags4.clear();
        integers5.clear();
        sprites4.clear();
        points2.clear();
        intArrays1.clear();
        floats7.clear();
        indexList.clear();
        integers6.clear();
        floats8.clear();
        floats9.clear();
        floats10.clear();
        flags5.clear();
        intArrays2.clear();
        integers7.clear();
        floats11.clear();
        fixtures.clear();
        integers8.clear();
        integers9.clear();
        integers10.clear();
        floats12.clear();
        intArrays3.clear();
        floats13.clear();
        flags6.clear();
        points3.clear();
        bodies2.clear();
        joints.clear();
        booleanArrayGroups.clear();
        bodies3.clear();
        integers11.clear();
        floats14.clear();
        points4.clear();
        integers12.clear();
        intArrays4.clear();
        integers13.clear();
        integers14.clear();
        // Emptying controlStates here is what makes the pointer handler's set(0, 0) unusable until
        // the list is filled again.
        controlStates.clear();
        integers15.clear();
        flags7.clear();
        floats15.clear();
        floats16.clear();
        integers1.clear();
        floats17.clear();
        texts.clear();
        bodies4.clear();
        bodies5.clear();
        points5.clear();
        floats18.clear();
        flags8.clear();
        sprites5.clear();
        floats19.clear();
        integers16.clear();
        integers17.clear();
        bodies6.clear();
        points6.clear();
        graphicsItems.clear();
        sprites1.clear();
        flags9.clear();
        integerGroups5.clear();
        floatGroups1.clear();
        floatGroups2.clear();
        flagGroups.clear();
        floatGroups3.clear();
        floatGroups4.clear();
        bodies8.clear();
        floats22.clear();
        // All lists end empty but stay allocated, so later code can call add on them without
        // creating new ones.
        floats2.clear();
    }

    /**
     * Maps the flag to an integer: true gives 0 and false gives 1, with no other value possible.
     */
    public int getStateCode() {
        if (stateFlag) {
            return 0;
        }
        return 1;
    }
}
