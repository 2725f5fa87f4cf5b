/*
 * Holds parallel per-index lists of movement and module state for a set of bodies, and updates
 * them each frame; index 0 is the reference that every other index is measured against.
 * isWithinBounds tests a point against a box placed from playerPos and offset. The three convert
 * helpers run text through their codec and hand back the input unchanged if the codec throws.
 * updateState reads body 0 and body index, moves that index through a mode/action state machine,
 * advances its timers and raises or clears its module flags. deltaTime, frameCount and every list
 * must already hold an entry for index before it is called.
 */
package app.gdx.board;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.physics.box2d.Body;
import com.codec.lib.core.error.CodecException;
import com.codec.lib.core.error.CodecFailureException;
import com.codec.lib.core.text.TextCodec;
import java.util.List;
import java.util.Random;

class BattleScene extends ApplicationAdapter implements InputProcessor {
    /**
     * When true, timers advance faster: 2.5 per second for the first 70 frames, then 4; when
     * false, 1.3.
     */
    private boolean assistEnabled;
    private List<Body> bodies2;
    private List<Float> angles;

    private final float baseSize;

    /**
     * Used only in isWithinBounds, where 0.6 of it is the horizontal half-extent of the box.
     */
    private int screenWidth;
    /**
     * Added to every per-index timer, so timers count seconds scaled by the rate chosen in
     * updateState.
     */
    private float deltaTime;


    private Random random;
    private com.badlogic.gdx.math.Vector2 offset;
    private com.badlogic.gdx.math.Vector2 playerPos;
    private com.badlogic.gdx.graphics.glutils.FrameBuffer renderer;

    private List<List<Integer>> counters;//模块开启标志
    private List<List<Character>> charGroups;//模块类型编号
    private List<Float> cooldowns;//冷却时间
    private List<Float> damages;
    private List<Float> armorLevels;


    private List<Float> floatListC;
    private List<Float> floatListD;
    private List<Float> floatListQ;
    private List<Integer> countsD;
    /**
     * Per-index factor that scales the angle, timing and chance thresholds in updateState.
     */
    private List<Float> acceleration;
    /**
     * Only whether this list is empty is read here.
     */
    private List<Integer> activeMissiles;

    private TextCodec primaryCodec;
    private TextCodec secondaryCodec;
    private TextCodec tertiaryCodec;
    /**
     * Compared against 70 to choose the early assist rate.
     */
    private int frameCount;

    /**
     * Per-index action code, 0 to 5, set by the state machine in updateState.
     */
    private List<Integer> answer;

    /**
     * The box is centred on (playerPos.d + offset.d, playerPos.e - offset.e), with a half-width of
     * screenWidth*0.6 and a half-height of 700, and every bound is strict. includeRadius widens
     * each side by radius. For example, screenWidth 1000 and radius 20 accept x within 620 of the
     * centre instead of 600.
     */
    private boolean isWithinBounds(float posX, float posY, float radius, boolean includeRadius) {
        if (includeRadius) {
            return (playerPos.x + offset.x + screenWidth * 0.6f + radius) > posX && (playerPos.x + offset.x - screenWidth * 0.6f - radius) < posX && (playerPos.y - offset.y + 700 + radius) > posY && (playerPos.y - offset.y - 700 - radius) < posY;
        } else {
            return (playerPos.x + offset.x + screenWidth * 0.6f) > posX && (playerPos.x + offset.x - screenWidth * 0.6f) < posX && (playerPos.y - offset.y + 700) > posY && (playerPos.y - offset.y - 700) < posY;
        }
    }

    /**
     * If any of the three caught exceptions is thrown, the stack trace is printed and the original
     * content is returned, so callers always get a string back.
     */
    private String convertPrimary(String content) {
        try {
            return primaryCodec.convert(content);
        } catch (CodecException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (CodecFailureException e) {
            e.printStackTrace();
        }
        return content;
    }

    private String convertSecondary(String input) {
        try {
            return secondaryCodec.convert(input);
        } catch (CodecException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (CodecFailureException e) {
            e.printStackTrace();
        }
        return input;
    }

    private String convertTertiary(String input) {
        try {
            return tertiaryCodec.convert(input);
        } catch (CodecException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (CodecFailureException e) {
            e.printStackTrace();
        }
        return input;
    }

    // Updates the movement state and module triggers of the body at index, relative to body 0.
    private void updateState(int index) {
        // de starts from b() applied to the c() values of body 0 and this body.
        com.badlogic.gdx.math.Vector2 de = bodies2.get(0).getWorldCenter().sub(bodies2.get(index).getWorldCenter());
        // The d() difference is folded into de only while no missiles are active.
        if (activeMissiles.size() == 0) {
            de.x += bodies2.get(0).getLinearVelocity().x - bodies2.get(index).getLinearVelocity().x;
            de.y += bodies2.get(0).getLinearVelocity().y - bodies2.get(index).getLinearVelocity().y;
        }
        // The e component is weighted by 1.8 before the length is taken. For example, de=(30,20)
        // gives sqrt(900+1296)≈46.9, which is past the 45 threshold, whereas the plain length 36
        // is not.
        float n, dr = (float) Math.sqrt(de.x * de.x + 1.8f * de.y * (1.8f * de.y));
        n = de.angle();

        // Java % keeps the sign, so -30 stays -30 and then becomes 330 on the next step.
        float targetAngle = (float) Math.toDegrees(bodies2.get(index).getAngle()) % 360.0f;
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
        // countsD selects mode 0, 1 or 2; any other value skips the state machine and only the
        // timers and flags below run.
        switch (countsD.get(index)) {
            case 1: {
                // In mode 1, armorLevels acts as a phase (0, 1 or 2), and damages is that phase's
                // timer.
                if (armorLevels.get(index) == 0) {
                    // Below 1 degree a turn (1 or 2) is cancelled; between 1 and 8 degrees the
                    // previous action is kept, which gives a dead band.
                    if (Math.abs(dj) < 1) {
                        if (answer.get(index) == 1 || answer.get(index) == 2) {
                            answer.set(index, 0);
                        }
                    } else if (Math.abs(dj) > 8) {
                        // Past 100 degrees the body enters phase 1 with a reset timer and a random
                        // turn direction.
                        if (Math.abs(dj) > 100) {
                            armorLevels.set(index, 1f);
                            damages.set(index, 0f);
                            if (random.nextBoolean()) {
                                answer.set(index, 1);
                            } else {
                                answer.set(index, 2);
                            }
                        } else {
                            answer.set(index, dj > 0 ? 2 : 1);
                        }
                    }
                    switch (answer.get(index)) {
                        case 0:
                            // The threshold is min(|a0|+50, max(|a0|+12, acc*130+|a0|)). With
                            // a0=10 and acc=0.2, this is max(22,36)=36, then min(60,36)=36.
                            if (angles.get(index) < Math.min(Math.abs(angles.get(0)) + 50, Math.max(Math.abs(angles.get(0)) + 12, acceleration.get(index) * 130 + Math.abs(angles.get(0))))) {
                                answer.set(index, 3);
                            }
                            break;
                        case 3:
                            // The exit threshold is slightly larger (51/13/135) than the entry
                            // one, so the state does not flip every frame; once it is exceeded,
                            // control falls into case 4 and returns to 0.
                            if (!(angles.get(index) > Math.min(Math.abs(angles.get(0)) + 51, Math.max(Math.abs(angles.get(0)) + 13, acceleration.get(index) * 135 + Math.abs(angles.get(0)))))) {
                                break;
                            }
                            // falls through
                        case 4:
                            answer.set(index, 0);
                    }
                } else {
                    if (armorLevels.get(index) == 1) {
                        damages.set(index, damages.get(index) + deltaTime);
                        // The wait is max(2.5 - acc^0.25*2, 0.3). acc=0.0625 gives 2.5-1=1.5 s,
                        // acc=1 gives 0.5 s, and larger values stop at 0.3 s.
                        if (damages.get(index) > Math.max(2.5 - Math.pow(acceleration.get(index), 0.25) * 2, 0.3)) {
                            // When far, the body moves to phase 2; otherwise the timer restarts
                            // with a new random direction. Each break here leaves the countsD
                            // switch.
                            if (dr > 45) {
                                armorLevels.set(index, 2f);
                                break;
                            }
                            damages.set(index, 0f);
                            if (random.nextBoolean()) {
                                answer.set(index, 1);
                                break;
                            }
                            answer.set(index, 2);
                        }
                    } else if (armorLevels.get(index) == 2) {
                        // Phase 2 takes action 4 while angles exceeds min(20, max(5, acc*50));
                        // once aligned within 1 degree it returns to mode 0 with everything reset,
                        // and otherwise it keeps turning toward the error.
                        if (angles.get(index) > Math.min(20, Math.max(5, acceleration.get(index) * 50))) {
                            answer.set(index, 4);
                        } else if (Math.abs(dj) < 1) {
                            countsD.set(index, 0);
                            answer.set(index, 0);
                            armorLevels.set(index, 0f);
                        } else if (dj > 0) {
                            answer.set(index, 2);
                        } else {
                            answer.set(index, 1);
                        }
                    } else {
                        // Any other phase value drops back to mode 0.
                        countsD.set(index, 0);
                        armorLevels.set(index, 0f);
                    }
                }
                break;
            }
            case 0: {
                // Action 5 is never cleared while in modes 0 and 2; only mode 1 rewrites it.
                if (answer.get(index) != 5) {
                    if (Math.abs(dj) < 1) {
                        if (answer.get(index) == 1 || answer.get(index) == 2) {
                            answer.set(index, 0);
                        }
                    } else if (Math.abs(dj) > 8) {
                        answer.set(index, dj > 0 ? 2 : 1);
                    }
                    switch (answer.get(index)) {
                        case 0: {
                            // These are distance bands: above 45 gives 3, below 25 gives 4, and in
                            // between, a positive d().a() gives 5.
                            if (dr > 45) {
                                answer.set(index, 3);
                            } else if (dr < 25) {
                                answer.set(index, 4);
                            } else if (bodies2.get(index).getLinearVelocity().len() > 0) {
                                answer.set(index, 5);
                            }
                            break;
                        }
                        case 3: {
                            // Exits from 3 and 4 use different cut-offs (35 and 30) than the
                            // entries (45 and 25), which gives hysteresis.
                            if (dr < 35) {
                                answer.set(index, 5);
                            }
                            break;
                        }
                        case 4: {
                            if (dr > 30) {
                                answer.set(index, 5);
                            }
                            break;
                        }
                    }
                    // A large heading error with angles above acc*40 forces 5 regardless of the
                    // band.
                    if (Math.abs(dj) > 90 && angles.get(index) > acceleration.get(index) * 40) {
                        answer.set(index, 5);
                    }
                }
                // In mode 0, armorLevels is a plain timer. Every 5 s it resets, and when |C|
                // equals |D| the body may switch to mode 2 with a chance of 50 + round((acc_i -
                // acc_0)*100) percent; for example, 0.3 against 0.1 gives 70%.
                armorLevels.set(index, armorLevels.get(index) + deltaTime);
                if (armorLevels.get(index) > 5) {
                    armorLevels.set(index, 0f);
                    if (Math.abs(floatListC.get(index)) == Math.abs(floatListD.get(index)) && random.nextInt(100) < 50 + Math.round((acceleration.get(index) - acceleration.get(0)) * 100)) {
                        countsD.set(index, 2);
                    }
                }
                break;
            }
            case 2: {
                if (answer.get(index) != 5) {
                    if (Math.abs(dj) < 1) {
                        if (answer.get(index) == 1 || answer.get(index) == 2) {
                            answer.set(index, 0);
                        }
                    } else if (Math.abs(dj) > 8) {
                        answer.set(index, dj > 0 ? 2 : 1);
                    }
                    switch (answer.get(index)) {
                        case 0: {
                            // From 0, mode 2 returns to mode 1 at distances beyond 50, and
                            // otherwise backs off with 4.
                            if (dr > 50) {
                                countsD.set(index, 1);
                                armorLevels.set(index, 0f);
                            } else {
                                answer.set(index, 4);
                            }
                            break;
                        }
                        case 3: {
                            answer.set(index, 5);
                            break;
                        }
                        case 4: {
                            if (dr > 50) {
                                countsD.set(index, 1);
                                armorLevels.set(index, 0f);
                            }
                            break;
                        }
                        case 1:
                        case 2: {
                            if (Math.abs(dj) > 90 && angles.get(index) > acceleration.get(index) * 40) {
                                answer.set(index, 5);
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
        float rate = assistEnabled ? (frameCount < 70 ? 2.5f : 4f) : 1.3f;
        cooldowns.set(index, cooldowns.get(index) + deltaTime * rate);
        floatListQ.set(index, floatListQ.get(index) + deltaTime * rate);
        // Module flags are raised only while the body is close on both axes and aimed within 8
        // degrees.
        if (Math.abs(de.x) < 60 && Math.abs(de.y) < 35 && Math.abs(dj) < 8) {
            for (int i = 0; i < charGroups.get(index).size(); i++) {
                switch (charGroups.get(index).get(i)) {
                    case '3':
                        // Resetting the cooldown before setting every '3' slot keeps later '3'
                        // entries in this loop from firing again. The flags stay 1 until the else
                        // branch clears them.
                        if (cooldowns.get(index) > 6) {
                            cooldowns.set(index, 0f);
                            for (int j = 0; j < charGroups.get(index).size(); j++) {
                                if (charGroups.get(index).get(j) == '3') {
                                    counters.get(index).set(j, 1);
                                }
                            }
                        }
                        break;
                    case '5':
                        // This follows the same pattern as '3', using floatListQ and a 10-second
                        // threshold.
                        if (floatListQ.get(index) > 10) {
                            floatListQ.set(index, 0f);
                            for (int j = 0; j < charGroups.get(index).size(); j++) {
                                if (charGroups.get(index).get(j) == '5') {
                                    counters.get(index).set(j, 1);
                                }
                            }
                        }
                        break;
                    case '6': {
                        // This flag tracks tighter aim (under 3 degrees) on every frame in range.
                        if (Math.abs(dj) < 3) {
                            counters.get(index).set(i, 1);
                        } else {
                            counters.get(index).set(i, 0);
                        }
                        break;
                    }
                    case '2':
                        counters.get(index).set(i, 1);
                        break;
                }
            }
        } else {
            for (int i = 0; i < charGroups.get(index).size(); i++) {
                // Out of range, only the '2', '3', '5' and '6' flags are cleared; slots of other
                // types keep their value.
                if (charGroups.get(index).get(i) == '2' || charGroups.get(index).get(i) == '3' || charGroups.get(index).get(i) == '5' || charGroups.get(index).get(i) == '6') {
                    counters.get(index).set(i, 0);
                }
            }
        }
    }
}
