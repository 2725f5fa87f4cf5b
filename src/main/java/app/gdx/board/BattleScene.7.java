/*
 * Hit-tests each touch point against the rectangles in buttons, after passing the point through
 * frameRenderer.a. A touch-down on the pad at buttons[3] writes a direction code into answer slot
 * 0 and records the pointer. A touch-down elsewhere runs a chain of button checks that flip shared
 * flags. The drag handler only acts after a pad touch-down by the same pointer.
 */
package app.gdx.board;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import java.util.List;

// Touch input handling for the on-screen controls.
class BattleScene extends ApplicationAdapter implements InputProcessor {
	private List<Body> bodies;
	private List<Integer> bodyIdsA;
	com.badlogic.gdx.utils.viewport.Viewport frameRenderer;
	private com.badlogic.gdx.graphics.glutils.FrameBuffer debugRenderer;
	private boolean canShoot;

	private boolean finished;
	private boolean dragging;
	private boolean firedThisTurn;
	private int columnCount;
	private float aimTimer;

	private Sprite[] buttons;
	private List<List<Integer>> counters;
	/**
	 * Holds the pointer index that last pressed the pad; the drag handler compares against it.
	 */
	private int frameCounter;
	private List<List<Character>> charGroups;
	private TextureAtlas regionBox;
	public boolean exitRequested;
	private boolean soundEnabled2;
	private com.badlogic.gdx.audio.Music clickSound;
	private boolean debugDraw;
	private List<Integer> answer;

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
		if (this.debugDraw && this.frameCounter == arg2) {
			Vector2 newP = new Vector2(arg0, arg1);
			this.frameRenderer.unproject(newP);
			// Bounds here are inclusive, unlike the strict checks on touch-down, so a point
			// exactly on the pad's edge still counts as held.
			if (!(newP.x >= this.buttons[3].getX()
					&& newP.x <= this.buttons[3].getX() + this.buttons[3].getWidth()
					&& newP.y >= this.buttons[3].getY() && newP.y <= this.buttons[3]
					.getY() + this.buttons[3].getHeight())) {
				this.debugDraw = false;
				// After resetting slot 0, a(0.0F) is called on the first body, so bodies must hold
				// at least one element here.
				this.answer.set(0, 0);
				this.bodies.get(0).setAngularVelocity(0.0F);
			}
		}
		return true;
	}

	@Override
	public boolean touchDown(int arg0, int arg1, int arg2, int arg3) {
		Vector2 newP = new Vector2(arg0, arg1);
		this.frameRenderer.unproject(newP);

		// Buttons 1, 2 and 8 respond only while canShoot is set; the touch still falls through to
		// the checks below, so an overlapping button there would also react.
		if (this.canShoot) {
			if (newP.x > this.buttons[1].getX()
					&& newP.x < this.buttons[1].getX() + this.buttons[1].getWidth()
					&& newP.y > this.buttons[1].getY()
					&& newP.y < this.buttons[1].getY() + this.buttons[1].getHeight()) {
				this.finished = true;
			} else if (newP.x > this.buttons[2].getX()
					&& newP.x < this.buttons[2].getX() + this.buttons[2].getWidth()
					&& newP.y > this.buttons[2].getY()
					&& newP.y < this.buttons[2].getY() + this.buttons[2].getHeight()) {
				this.canShoot = false;
				// Also resets buttons[7] to the pause region so the dragging flag and its image
				// stay in step.
				if (this.dragging) {
					buttons[7].setRegion(regionBox.findRegion("pause"));
					this.dragging = false;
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
					for (int i = 0; i < charGroups.get(0).size(); i++) {
						if (charGroups.get(0).get(i) == 'a') {
							counters.get(0).set(i, 1);
						}
					}
				} else if (!this.firedThisTurn) {
					// The left half does nothing once firedThisTurn is set.
					for (int i = 0; i < charGroups.get(0).size(); i++) {
						if (charGroups.get(0).get(i) == '3') {
							counters.get(0).set(i, 1);
						}
					}
				}
			} else if (newP.x > buttons[4].getX()
					&& newP.x < buttons[4].getX() + buttons[4].getWidth()
					&& newP.y > buttons[4].getY()
					&& newP.y < buttons[4].getY() + buttons[4].getHeight()) {
				this.canShoot = !this.canShoot;
			} else if (newP.x > buttons[6].getX()
					&& newP.x < buttons[6].getX() + buttons[6].getWidth()
					&& newP.y > buttons[6].getY()
					&& newP.y < buttons[6].getY() + buttons[6].getHeight()) {
				// Cycles to the next entry, wrapping around to the first
				if (this.bodyIdsA.size() > this.columnCount + 1) {
					// With three ids columnCount goes 0, 1, 2, then 3 > 3 fails and it returns to
					// 0; with an empty list it stays 0.
					this.columnCount = this.columnCount + 1;
				} else {
					this.columnCount = 0;
				}
				this.aimTimer = 0;
			} else if (newP.x > buttons[7].getX()
					&& newP.x < buttons[7].getX() + buttons[7].getWidth()
					&& newP.y > buttons[7].getY()
					&& newP.y < buttons[7].getY() + buttons[7].getHeight()) {

				// The first tap shows "play" and calls clickSound.b() when soundEnabled2 is set;
				// the second tap shows "pause" with no sound.
				if (!this.dragging) {
					buttons[7].setRegion(regionBox.findRegion("play"));
					this.dragging = true;
					if (this.soundEnabled2) {
						this.clickSound.b();
					}
				} else {
					buttons[7].setRegion(regionBox.findRegion("pause"));
					this.dragging = false;
				}
			}
		} else {
			// Directional pad: the touched third of the pad picks the direction
			this.debugDraw = true;
			// Storing the pointer lets the drag handler release the pad only for this same finger.
			this.frameCounter = arg2;
			// For a pad 90 wide starting at 0, a touch at 10 lies in the left third (0 to 30) and,
			// within the middle vertical band, stores 2; the right third (60.3 to 90) stores 1.
			if (newP.x > buttons[3].getX()
					&& newP.x < buttons[3].getX() + buttons[3].getWidth() / 3
					&& newP.y > buttons[3].getY() + buttons[3].getHeight() / 3
					&& newP.y < buttons[3].getY() + buttons[3].getHeight() * 0.67f) {
				this.answer.set(0, 2);
			} else if (newP.x > buttons[3].getX() + buttons[3].getWidth() * 0.67f
					&& newP.x < buttons[3].getX() + buttons[3].getWidth()
					&& newP.y > buttons[3].getY() + buttons[3].getHeight() / 3
					&& newP.y < buttons[3].getY() + buttons[3].getHeight() * 0.67f) {
				this.answer.set(0, 1);
			} else if (newP.x > buttons[3].getX() + buttons[3].getWidth() / 3
					&& newP.x < buttons[3].getX() + buttons[3].getWidth() * 0.67f
					&& newP.y > buttons[3].getY() + buttons[3].getHeight() * 0.67f
					&& newP.y < buttons[3].getY() + buttons[3].getHeight()) {
				this.answer.set(0, 3);
			} else if (newP.x > buttons[3].getX() + buttons[3].getWidth() / 3
					&& newP.x < buttons[3].getX() + buttons[3].getWidth() * 0.67f
					&& newP.y > buttons[3].getY()
					&& newP.y < buttons[3].getY() + buttons[3].getHeight() / 3) {
				this.answer.set(0, 4);
			} else if (newP.x > buttons[3].getX() + buttons[3].getWidth() * 0.4f
					&& newP.x < buttons[3].getX() + buttons[3].getWidth() * 0.6f
					&& newP.y > buttons[3].getY() + buttons[3].getHeight() * 0.4f
					&& newP.y < buttons[3].getY() + buttons[3].getHeight() * 0.6f) {
				// The centre box lies inside the middle cell that no earlier branch covers; corner
				// touches match nothing and leave slot 0 unchanged, though debugDraw is still set.
				this.answer.set(0, 5);
			}
		}
		// Always true, so every touch-down counts as handled even when it hits nothing.
		return true;
	}


}
