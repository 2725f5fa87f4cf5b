/*
 * Hit-tests each touch point against the rectangles in buttons, after passing the point through
 * frameRenderer.a. A touch-down on the pad at buttons[3] writes a direction code into answer slot
 * 0 and records the pointer. A touch-down elsewhere runs a chain of button checks that flip shared
 * flags. The drag handler only acts after a pad touch-down by the same pointer.
 */
package app.gdx.board;

import com.badlogic.gdx.b_2;
import com.badlogic.gdx.graphics.g2d.i;
import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.j;
import com.badlogic.gdx.math.g;
import com.badlogic.gdx.physics.box2d.Body;
import java.util.List;

// Touch input handling for the on-screen controls.
class BattleScene extends b_2 implements j {
	private List<Body> bodies;
	private List<Integer> bodyIdsA;
	com.badlogic.gdx.utils.c.c frameRenderer;
	private com.badlogic.gdx.graphics.glutils.c debugRenderer;
	private boolean canShoot;

	private boolean finished;
	private boolean dragging;
	private boolean firedThisTurn;
	private int columnCount;
	private float aimTimer;

	private i[] buttons;
	private List<List<Integer>> counters;
	/**
	 * Holds the pointer index that last pressed the pad; the drag handler compares against it.
	 */
	private int frameCounter;
	private List<List<Character>> charGroups;
	private k regionBox;
	public boolean exitRequested;
	private boolean soundEnabled2;
	private com.badlogic.gdx.b.a clickSound;
	private boolean debugDraw;
	private List<Integer> answer;

	@Override
	public boolean a(char arg0) {
		return false;
	}

	@Override
	public boolean a(int arg0) {
		return false;
	}

	@Override
	public boolean a(int arg0, int arg1) {
		return false;
	}

	@Override
	public boolean a(int arg0, int arg1, int arg2) {
		// Releases the pad once the pointer holding it is dragged outside of it
		if (this.debugDraw && this.frameCounter == arg2) {
			g newP = new g(arg0, arg1);
			this.frameRenderer.a(newP);
			// Bounds here are inclusive, unlike the strict checks on touch-down, so a point
			// exactly on the pad's edge still counts as held.
			if (!(newP.d >= this.buttons[3].d()
					&& newP.d <= this.buttons[3].d() + this.buttons[3].f()
					&& newP.e >= this.buttons[3].e() && newP.e <= this.buttons[3]
					.e() + this.buttons[3].g())) {
				this.debugDraw = false;
				// After resetting slot 0, a(0.0F) is called on the first body, so bodies must hold
				// at least one element here.
				this.answer.set(0, 0);
				this.bodies.get(0).a(0.0F);
			}
		}
		return true;
	}

	@Override
	public boolean a(int arg0, int arg1, int arg2, int arg3) {
		g newP = new g(arg0, arg1);
		this.frameRenderer.a(newP);

		// Buttons 1, 2 and 8 respond only while canShoot is set; the touch still falls through to
		// the checks below, so an overlapping button there would also react.
		if (this.canShoot) {
			if (newP.d > this.buttons[1].d()
					&& newP.d < this.buttons[1].d() + this.buttons[1].f()
					&& newP.e > this.buttons[1].e()
					&& newP.e < this.buttons[1].e() + this.buttons[1].g()) {
				this.finished = true;
			} else if (newP.d > this.buttons[2].d()
					&& newP.d < this.buttons[2].d() + this.buttons[2].f()
					&& newP.e > this.buttons[2].e()
					&& newP.e < this.buttons[2].e() + this.buttons[2].g()) {
				this.canShoot = false;
				// Also resets buttons[7] to the pause region so the dragging flag and its image
				// stay in step.
				if (this.dragging) {
					buttons[7].a(regionBox.a("pause"));
					this.dragging = false;
				}
			} else if (newP.d > this.buttons[8].d()
					&& newP.d < this.buttons[8].d() + this.buttons[8].f()
					&& newP.e > this.buttons[8].e()
					&& newP.e < this.buttons[8].e() + this.buttons[8].g()) {
				this.exitRequested = true;
				this.finished = true;
			}
		}

		// All checks are strict, so a touch exactly on a button edge hits nothing.
		if (!(newP.d > buttons[3].d()
				&& newP.d < buttons[3].d() + buttons[3].f()
				&& newP.e > buttons[3].e() && newP.e < buttons[3].e()
				+ buttons[3].g())) {
			if (newP.d > buttons[5].d()
					&& newP.d < buttons[5].d() + buttons[5].f()
					&& newP.e > buttons[5].e()
					&& newP.e < buttons[5].e() + buttons[5].g()) {
				// Right half marks the 'a' entries, left half the '3' entries
				if (newP.d > buttons[5].d() + buttons[5].f() / 2) {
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
			} else if (newP.d > buttons[4].d()
					&& newP.d < buttons[4].d() + buttons[4].f()
					&& newP.e > buttons[4].e()
					&& newP.e < buttons[4].e() + buttons[4].g()) {
				this.canShoot = !this.canShoot;
			} else if (newP.d > buttons[6].d()
					&& newP.d < buttons[6].d() + buttons[6].f()
					&& newP.e > buttons[6].e()
					&& newP.e < buttons[6].e() + buttons[6].g()) {
				// Cycles to the next entry, wrapping around to the first
				if (this.bodyIdsA.size() > this.columnCount + 1) {
					// With three ids columnCount goes 0, 1, 2, then 3 > 3 fails and it returns to
					// 0; with an empty list it stays 0.
					this.columnCount = this.columnCount + 1;
				} else {
					this.columnCount = 0;
				}
				this.aimTimer = 0;
			} else if (newP.d > buttons[7].d()
					&& newP.d < buttons[7].d() + buttons[7].f()
					&& newP.e > buttons[7].e()
					&& newP.e < buttons[7].e() + buttons[7].g()) {

				// The first tap shows "play" and calls clickSound.b() when soundEnabled2 is set;
				// the second tap shows "pause" with no sound.
				if (!this.dragging) {
					buttons[7].a(regionBox.a("play"));
					this.dragging = true;
					if (this.soundEnabled2) {
						this.clickSound.b();
					}
				} else {
					buttons[7].a(regionBox.a("pause"));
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
			if (newP.d > buttons[3].d()
					&& newP.d < buttons[3].d() + buttons[3].f() / 3
					&& newP.e > buttons[3].e() + buttons[3].g() / 3
					&& newP.e < buttons[3].e() + buttons[3].g() * 0.67f) {
				this.answer.set(0, 2);
			} else if (newP.d > buttons[3].d() + buttons[3].f() * 0.67f
					&& newP.d < buttons[3].d() + buttons[3].f()
					&& newP.e > buttons[3].e() + buttons[3].g() / 3
					&& newP.e < buttons[3].e() + buttons[3].g() * 0.67f) {
				this.answer.set(0, 1);
			} else if (newP.d > buttons[3].d() + buttons[3].f() / 3
					&& newP.d < buttons[3].d() + buttons[3].f() * 0.67f
					&& newP.e > buttons[3].e() + buttons[3].g() * 0.67f
					&& newP.e < buttons[3].e() + buttons[3].g()) {
				this.answer.set(0, 3);
			} else if (newP.d > buttons[3].d() + buttons[3].f() / 3
					&& newP.d < buttons[3].d() + buttons[3].f() * 0.67f
					&& newP.e > buttons[3].e()
					&& newP.e < buttons[3].e() + buttons[3].g() / 3) {
				this.answer.set(0, 4);
			} else if (newP.d > buttons[3].d() + buttons[3].f() * 0.4f
					&& newP.d < buttons[3].d() + buttons[3].f() * 0.6f
					&& newP.e > buttons[3].e() + buttons[3].g() * 0.4f
					&& newP.e < buttons[3].e() + buttons[3].g() * 0.6f) {
				// The centre box lies inside the middle cell that no earlier branch covers; corner
				// touches match nothing and leave slot 0 unchanged, though debugDraw is still set.
				this.answer.set(0, 5);
			}
		}
		// Always true, so every touch-down counts as handled even when it hits nothing.
		return true;
	}


}
