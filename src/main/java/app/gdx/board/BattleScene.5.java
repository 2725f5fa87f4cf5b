/*
 * Drives enemy bodies in a physics world and spawns new ones with random convex-ish outlines.
 * updateChase and updateFlee move one entry of bodies2 per call, measured against bodies2 index 0,
 * and record a per-body mode in countsC. spawnEnemy appends one matching entry each to regionsA,
 * bodies and floatListU, so those lists stay index-aligned. The four decipher helpers pass a
 * string through a ByteLoader and fall back to the input on failure.
 */
package app.gdx.board;

import com.cipher.core.lib.errors.CipherException;
import com.cipher.core.lib.errors.CipherFailureException;
import com.cipher.core.lib.text.ByteLoader;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.BodyDef;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class BattleScene extends ApplicationAdapter implements InputProcessor {

    /**
     * Scales both mode thresholds: chase switches at engageRange*100, flee at engageRange*160, and
     * the gap keeps a body from flipping mode every step near one boundary.
     */
    private float engageRange;
    /**
     * Gate for steering: below 10, chase and flee still change modes but never set a new velocity.
     */
    private int particleCount;
    private com.badlogic.gdx.math.Vector2 offset;
    private TextureRegion mapLayer;
    private World world;
    private com.badlogic.gdx.graphics.glutils.FrameBuffer glResource;

    /**
     * One shape object refilled for every fixture spawnEnemy builds, so its contents are only
     * meaningful right after a call to a(vertices).
     */
    private PolygonShape groundShape;
    private final float baseScale;

    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> glMeshesFront;
    private ArrayList<com.badlogic.gdx.graphics.glutils.FrameBuffer> glMeshesBack;
    private Random rand;
    private List<com.badlogic.gdx.math.Vector2> anchorPoints;
    private List<Integer> countsC;
    private List<Integer> answer;
    private List<com.badlogic.gdx.graphics.g2d.PolygonSprite> regionsA;
    private List<Float> floatListU;
    private List<Body> bodyListI;
    private BodyDef bodyDef;

    private com.badlogic.gdx.math.Vector2 playerPos;

    private List<Body> bodies2;

    private com.badlogic.gdx.physics.box2d.FixtureDef bodyDefE;

    private ByteLoader cipherTwo;
    /**
     * Returns the transformed string, or the untouched input if any of the three exceptions is
     * thrown, so callers cannot tell failure from success by the result alone.
     */
    private String decipherA(String str) {
        try {
            str = cipherTwo.a(str);
        } catch (CipherException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (CipherFailureException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Requires bodies2, anchorPoints, countsC and answer to all hold index bodyNumber, else
     * List.get or set throws IndexOutOfBoundsException.
     */
    private void updateChase(int bodyNumber) {
        if ( bodies2.get(bodyNumber).getWorldCenter()
                .sub(bodies2.get(0).getWorldCenter())
                .len() < engageRange*100 )
        {
            // Mode 2 is set while the c().b(...).a() value against body 0 is below
            // engageRange*100; updateFlee is the method that sets mode 1.
            countsC.set(bodyNumber, 2);

        }
        else {
            if ( particleCount >= 10) {
                answer.set(bodyNumber,0);

                com.badlogic.gdx.math.Vector2 distance = new com.badlogic.gdx.math.Vector2(
                        anchorPoints.get(bodyNumber).x - bodies2.get(bodyNumber).getWorldCenter().x,
                        anchorPoints.get(bodyNumber).y - bodies2.get(bodyNumber).getWorldCenter().y);
                // Because cos and sin of one angle form a unit vector, the values passed to a()
                // below always have magnitude 8, whatever the size of distance.
                float radians = (float) Math.toRadians(distance.nor().angle());

                bodies2.get(bodyNumber).setLinearVelocity(
                        (float) Math.cos(radians) * 8,
                        (float) Math.sin(radians) * 8);
            }

            // stop once the body has reached its anchor point
            if ( bodies2.get(bodyNumber).getWorldCenter()
                    .sub(anchorPoints.get(bodyNumber))
                    .len() < 10)
            {
                // Reached even when particleCount is below 10, so a body inside 10 units of its
                // anchor is stopped and reset to mode 0 regardless of the gate.
                bodies2.get(bodyNumber).setLinearVelocity(0,0);
                answer.set(bodyNumber,0);
                countsC.set(bodyNumber, 0);
            }
        }
    }

    /**
     * Same fallback as decipherA but through cipherTwo.b, so a failure returns the input
     * unchanged.
     */
    private String decipherB(String str) {
        try {
            str = cipherTwo.b(str);
        } catch (CipherException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (CipherFailureException e) {
            e.printStackTrace();
        }
        return str;
    }

    private void updateFlee(int bodyNumber) {
        // Leaves flee for mode 1 only beyond engageRange*160, a wider radius than the chase
        // trigger, so a body that just started fleeing is not sent straight back.
        if (bodies2.get(bodyNumber).getWorldCenter().sub(bodies2.get(0).getWorldCenter()).len() > engageRange*160) {
            countsC.set(bodyNumber, 1);
        }

        else if ( particleCount >= 10) {
            bodies2.get(bodyNumber).setAngularVelocity(0);

            com.badlogic.gdx.math.Vector2 distance = new com.badlogic.gdx.math.Vector2(
                    bodies2.get(0).getWorldCenter().x - bodies2.get(bodyNumber).getWorldCenter().x,
                    bodies2.get(0).getWorldCenter().y - bodies2.get(bodyNumber).getWorldCenter().y);
            float radians = (float) Math.toRadians(distance.nor().angle());

            // Magnitude 10, faster than the chase speed of 8, built from the direction between
            // body 0 and this body.
            bodies2.get(bodyNumber).setLinearVelocity(
                    (float) Math.cos(radians) * 10,
                    (float) Math.sin(radians) * 10);


        }
    }

    private ByteLoader assetReaderD;
    /**
     * Same pattern as the other helpers but through assetReaderD.a.
     */
    private String decipherC(String str) {
        try {
            str = assetReaderD.a(str);
        } catch (CipherException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (CipherFailureException e) {
            e.printStackTrace();
        }
        return str;
    }

    private int screenWidth;

    private List<Body> bodies;
    private void spawnEnemy() {
        float x;
        float y;

        // k falls in 1 to 4.98; for example nextInt returning 100 gives 150/50 = 3, shrinking
        // every outline coordinate to a third.
        float k = rand.nextInt(200) + 50;
        k /= 50;

        // Eight outer points, each in a random 50-unit band around the fixed centre (100,100)
        // before dividing by k, then the centre itself in slots 16 and 17.
        float enemyPoints[] = new float[18];
        enemyPoints[0] = (rand.nextInt(50) + 0f) / k; enemyPoints[1] = (rand.nextInt(50) + 50f) / k;
        enemyPoints[2] = (rand.nextInt(50) + 50f) / k; enemyPoints[3] = (rand.nextInt(50) + 0f) / k;
        enemyPoints[4] = (rand.nextInt(50) + 150f) / k; enemyPoints[5] = (rand.nextInt(50) + 0f) / k;
        enemyPoints[6] = (rand.nextInt(50) + 200f) / k; enemyPoints[7] = (rand.nextInt(50) + 50f) / k;
        enemyPoints[8] = (rand.nextInt(50) + 200f) / k; enemyPoints[9] = (rand.nextInt(50) + 150f) / k;
        enemyPoints[10] = (rand.nextInt(50) + 150f) / k; enemyPoints[11] = (rand.nextInt(50) + 200f) / k;
        enemyPoints[12] = (rand.nextInt(50) + 50f) / k; enemyPoints[13] = (rand.nextInt(50) + 200f) / k;
        enemyPoints[14] = (rand.nextInt(50) + 0f) / k; enemyPoints[15] = (rand.nextInt(50) + 150f) / k;
        enemyPoints[16] = 100f / k; enemyPoints[17] = 100f / k;

        // Index 8 is the centre pair, so these are eight fan triangles from the centre to
        // consecutive outer points, with the last one closing 7 back to 0.
        short enemyTriangles[] = {8 , 0,1,  8,1,2,  8,2,3,  8,3,4,  8,4,5,  8,5,6,  8,6,7,  8,7,0};
        regionsA.add(
                new com.badlogic.gdx.graphics.g2d.PolygonSprite(
                        new com.badlogic.gdx.graphics.g2d.PolygonRegion(
                                mapLayer, enemyPoints, enemyTriangles
                        )
                )
        );
        regionsA.get(regionsA.size() - 1).setOrigin(0, 0);

        // Reuses a body from bodyListI before asking the world for a new one; the reused body is
        // taken from the front and removed so it is never handed out twice.
        if (bodyListI.size() > 0) {
            bodies.add(bodyListI.get(0));
            bodyListI.remove(0);
            bodies.get(bodies.size()-1).setActive(true);
        }
        else {
            bodies.add(world.createBody(bodyDef));
        }
        // Zero-pads the index to two digits: index 5 gives "a05", while index 123 gives "a123"
        // because %2s pads but never truncates.
        String enemyNumName = "a" + String.format("%2s", String.valueOf(bodies.size() - 1)).replace(' ','0');
        bodies.get(bodies.size()-1).setUserData(enemyNumName);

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
            bodyDefE.shape = groundShape;
            bodies.get(bodies.size()-1).createFixture(bodyDefE);
        }

        // spawn just off screen on the side the player is moving towards
        if ( bodies2.get(0).getLinearVelocity().x > 0 ) {
            if ( !(bodies2.get(0).getLinearVelocity().y > 0) ) {
                if (rand.nextBoolean()) {
                    // With screenWidth 1000, x lands from playerPos.d-600 to playerPos.d+599 while
                    // y sits a fixed 740 away.
                    x = playerPos.x - screenWidth * 0.6f +
                            rand.nextInt(Math.round(screenWidth * 1.2f));
                    y = playerPos.y - 740;
                }
                else {
                    x = playerPos.x + screenWidth * 0.6f;
                    // nextInt(1480) yields 0 to 1479, so y spans playerPos.e+740 down to
                    // playerPos.e-739 on this fixed-x edge.
                    y = playerPos.y + 740 - rand.nextInt(1480);
                }
            }
            else {
                if (rand.nextBoolean()) {
                    x = playerPos.x - screenWidth * 0.6f +
                            rand.nextInt(Math.round(screenWidth * 1.2f));
                    y = playerPos.y + 740;
                }
                else {
                    x = playerPos.x + screenWidth * 0.6f;
                    y = playerPos.y - 740 + rand.nextInt(1480);
                }
            }
        }
        else {
            if ( bodies2.get(0).getLinearVelocity().y > 0 ) {
                if (rand.nextInt(2) == 0) {
                    x = playerPos.x + screenWidth * 0.6f -
                            rand.nextInt(Math.round(screenWidth * 1.2f));
                    y = playerPos.y + 740;
                }
                else {
                    x = playerPos.x - screenWidth * 0.6f;
                    y = playerPos.y - 740 + rand.nextInt(1480);
                }
            }
            else {
                if (rand.nextInt(2) == 0) {
                    x = playerPos.x + screenWidth * 0.6f -
                            rand.nextInt(Math.round(screenWidth * 1.2f));
                    y = playerPos.y - 740;
                }
                else {
                    x = playerPos.x - screenWidth * 0.6f;
                    y = playerPos.y + 740 - rand.nextInt(1480);
                }
            }
        }
        // offset.d is added to x but offset.e is subtracted from y before both are divided by 30.
        bodies.get(bodies.size()-1).setTransform ( (x + offset.x)/30,
                (y - offset.y)/30, 0);

        // Both components are drawn from -1 up to but not including 1, and the single value below
        // from -0.5 up to 0.5.
        bodies.get(bodies.size()-1).setLinearVelocity( new com.badlogic.gdx.math.Vector2(
                (rand.nextFloat() - 0.5f) * 2,
                (rand.nextFloat() - 0.5f) * 2));
        bodies.get(bodies.size()-1).setAngularVelocity(rand.nextFloat() - 0.5f);

        // Stores f() of the finished body times 25, one entry per spawn, keeping floatListU
        // aligned with bodies and regionsA.
        floatListU.add(bodies.get(bodies.size()-1).getMass()*25);
    }

    /**
     * Same fallback as the other helpers but through assetReaderD.b.
     */
    private String decipherD(String str) {
        try {
            str = assetReaderD.b(str);
        } catch (CipherException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (CipherFailureException e) {
            e.printStackTrace();
        }
        return str;
    }

}
