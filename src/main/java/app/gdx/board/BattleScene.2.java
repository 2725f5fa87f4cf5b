/*
 * Builds circular Box2D bodies, each with its own 128x128 sprite drawn offscreen. The bodies are
 * tracked in parallel lists, where one index names the same body in every list. addCircleBody
 * appends to all of these lists in one step, so they always stay the same length. countCrossings
 * tests a point against a polygon, and decipher passes text through the asset reader with a
 * fallback.
 */
package app.gdx.board;

import com.a.a.a.a.e_2;
import com.a.a.a.a.f_2;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import java.util.ArrayList;
import java.util.List;

class BattleScene extends ApplicationAdapter implements InputProcessor {
    private TextureAtlas atlas;

    private World world;

    private List<Vector2> anchors;
    private List<Body> bodies3;
    private List<Boolean> activeFlags;
    private List<Float> bodyHealths;
    private List<Float> angles2;
    private List<Sprite> healthBars;
    private List<Float> enemyPrevHealth;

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

    private OrthographicCamera camera;
    private com.badlogic.gdx.graphics.g2d.SpriteBatch batch2;
    private com.a.a.a.b.b assetReaderA;

    private com.badlogic.gdx.graphics.glutils.FrameBuffer renderer;
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> enemyFrameBuffers;

    // Returns the input unchanged when decoding fails.
    private String decipher(String text) {
        String deciphered = text;
        try {
            // Failures are only printed, so callers cannot tell a decoded result from the
            // untouched input.
            deciphered = assetReaderA.a(text);

        } catch (e_2 e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (f_2 e) {
            e.printStackTrace();
        }

        return deciphered;
    }

    private ArrayList<Integer> indexList;

    // Renders the "target" region into a new 128x128 frame buffer for the body's sprite,
    // then creates the body with a circle fixture.
    private void addCircleBody(Vector2 position, float scale, boolean enemy, Vector2 offset) {
        CircleShape shapa = new CircleShape();
        shapa.setRadius(1f * scale);
        FixtureDef fParam = new FixtureDef();
        fParam.shape = shapa;
        fParam.filter.categoryBits = 4;
        fParam.filter.maskBits = 9;

        enemyFrameBuffers.add(new com.badlogic.gdx.graphics.glutils.FrameBuffer(Pixmap.Format.RGBA8888, 128, 128, false));
        enemyFrameBuffers.get(enemyFrameBuffers.size() - 1).begin();
        // 16384: colour buffer bit
        Gdx.gl.glClear(16384);
        // A flipped-y 128x128 view matches the buffer size, so the region fills the whole texture.
        camera.setToOrtho(true, 128f, 128f);
        batch2.begin();
        batch2.setProjectionMatrix(camera.combined);
        batch2.draw(
                atlas.findRegion("target"),
                0,
                0,
                128,
                128);
        batch2.end();
        enemyFrameBuffers.get(enemyFrameBuffers.size() - 1).end();

        healthBars.add(new Sprite((Texture) enemyFrameBuffers.get(enemyFrameBuffers.size() - 1).getColorBufferTexture()));
        healthBars.get(healthBars.size() - 1).setSize(60f * scale, 60f * scale);

        BodyDef bDef6 = new BodyDef();
        // Enemy bodies are static; all others are kinematic.
        bDef6.type = enemy ? BodyDef.BodyType.StaticBody : BodyDef.BodyType.KinematicBody;
        anchors.add(offset);
        bDef6.position.set(position);
        bodies3.add(world.createBody(bDef6));
        // Health, previous health and angle all start at 60*scale, so with scale 0.5 the radius is
        // 0.5 and these values start at 30.
        bodyHealths.add(60f * scale);
        enemyPrevHealth.add(60f * scale);
        angles2.add(60f * scale);
        activeFlags.add(enemy);
        // Tags the body with its list index, so the first body gets "g0"; the add above must
        // already have happened.
        bodies3.get(bodies3.size() - 1).setUserData("g" + Integer.toString(bodies3.size() - 1));
        bodies3.get(bodies3.size() - 1).createFixture(fParam);
    }
}
