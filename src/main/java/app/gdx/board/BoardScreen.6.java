package app.gdx.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import java.util.List;
import java.util.Random;

/**
 * Handles touch input for several screens, chosen by the letter in state: settings ('h'), the
 * credits screen ('j'), level select ('g') and the ship editor ('e'). On 'a', 'b', 'c' and 'd' the
 * handler only raises button flags.
 */
class BoardScreen extends ApplicationAdapter implements InputProcessor, GameListener {

	private boolean tutorialActive;
	private boolean cockpitTutorialDone;
	private int tutorialStep;
	private TextureAtlas atlas;
	private TextureAtlas atlas2;
	private Sprite arrowSprite2;
	/**
	 * Cell offset of the ship origin on the board grid. Stored part positions are relative to it.
	 */
	private int offsetX;
	private int offsetY;
	/**
	 * Index of the selected record in the stored board, or -1 together with pendingChar 'z' when
	 * nothing is selected.
	 */
	private int selectedIndex;
	private int selectedSlot;
	private int selectedLevel;
	private char pendingChar;
	private String inputPart;
	private String boardState;
	private String message;
	private float messageTimer;
	private Sound clickSound;
	private char state;
	private boolean dragging;
	private boolean boardTouched;
	private boolean animating;
	private boolean busy;
	private boolean allPartsConnected;
	private int coinCost;
	private int sellValue;
	private int engineCount;
	public boolean controlsFlipped;
	int pendingLevel;
	int displayLevel;
	/**
	 * Appended to every board, offset and credit preference key, so each suffix keeps its own
	 * save.
	 */
	char saveSuffix;
	private String dataPrefix;
	private String divisorKey;
	private String cachedKey;
	private int pageIndex;
	private int unlockedLevel;
	private int credits;
	private int blinkCount;
	private String coinsText;
	private final Preferences prefs = Gdx.app.getPreferences("prefs");
	private PlatformServices profile;
	private boolean loaded;
	private Random random;
	private List<Sprite> partSprites;
	/**
	 * Whether each of the four pending slots holds a part. partNames holds their part strings,
	 * each starting with the type char.
	 */
	private boolean[] flagsArray;
	private String[] partNames;
	private Sprite iconSprite;
	private Sprite detailSprite;
	private Sprite dragSprite;
	com.badlogic.gdx.utils.viewport.Viewport viewport;
	private Vector2 touchPoint;
	/**
	 * Parallel to buttons: a hit sets the flag and the matching action clears it.
	 */
	private boolean[] buttonEnabled;
	private Sprite[] buttons;
	private Sprite arrowSprite;
	private Sprite background;
	private Sprite anchorSprite;

	/**
	 * Touch-down handler. touchPoint is rewritten from the screen position first, and every hit
	 * test uses it. A hit raises buttonEnabled[i], and the matching action clears it. Always
	 * returns false.
	 */
	@Override
	public boolean touchDown(final int screenX, final int screenY, final int pointer, final int button) {
        this.viewport.unproject(touchPoint.set(screenX, screenY));
		switch (state) {
			case 'a':
			case 'c':
			case 'd':
			for (int i = 0; i < 4; i++)
            	if (touchPoint.x > this.buttons[i].getX() && touchPoint.x < this.buttons[i].getX() + this.buttons[i].getWidth() && touchPoint.y > this.buttons[i].getY() && touchPoint.y < this.buttons[i].getY() + this.buttons[i].getHeight()) {
					if(this.loaded) clickSound.play(0.5f);
					buttonEnabled[i] = true;
                }
                return false;
            case 'h':
                for (int i = 0; i < 8; i++){
                    if (touchPoint.x > this.buttons[i].getX() && touchPoint.x < this.buttons[i].getX() + this.buttons[i].getWidth() && touchPoint.y > this.buttons[i].getY() && touchPoint.y < this.buttons[i].getY() + this.buttons[i].getHeight()) {
                        if(this.loaded) clickSound.play(0.5f);
                        buttonEnabled[i] = true;
                    }
                    // The action chain runs after every hit test inside the loop. Each toggle
                    // clears its own flag so it acts only once.
                    if (buttonEnabled[0]) {
                        applyScreen('e');
                    } else if (buttonEnabled[1]) {
                        buttonEnabled[1] = false;
                        // Preference "$y#2" and loaded mirror each other. loaded gates the click
                        // sounds in this handler, except on the tutorial arrows.
                        this.prefs.putBoolean("$y#2",true);
                        this.prefs.flush();
                        this.loaded=true;
                        this.buttons[1].setRegion(atlas.findRegion("switchgreen"));
                        this.buttons[2].setRegion(atlas.findRegion("switchred"));
                    } else if (buttonEnabled[2]) {
                        buttonEnabled[2] = false;
                        this.prefs.putBoolean("$y#2", false);
                        this.prefs.flush();
                        loaded = false;
                        this.buttons[1].setRegion(atlas.findRegion("switchred"));
                        this.buttons[2].setRegion(atlas.findRegion("switchgreen"));
                    } else if(buttonEnabled[3]){
                        buttonEnabled[3]=false;
                        profile.openWebsite();
                    } else if(buttonEnabled[4]){
                        buttonEnabled[4]=false;
                        this.prefs.putBoolean("b1#0",false);
                        this.prefs.flush();
                        this.buttons[4].setRegion(this.atlas.findRegion("switchgreen"));
                        this.buttons[5].setRegion(this.atlas.findRegion("switchred"));
                    } else if(buttonEnabled[5]){
                        buttonEnabled[5]=false;
                        this.prefs.putBoolean("b1#0",true);
                        this.prefs.flush();
                        this.buttons[4].setRegion(this.atlas.findRegion("switchred"));
                        this.buttons[5].setRegion(this.atlas.findRegion("switchgreen"));
                    } else if(buttonEnabled[6]){
                        buttonEnabled[6]=false;
                        // Buttons 6 and 7 act only when they change the setting. "$4kp0" mirrors
                        // controlsFlipped, which also switches the page 0 layout of level select.
                        if(!controlsFlipped) {
                            this.prefs.putBoolean("$4kp0",true);
                            this.prefs.flush();
                            this.buttons[6].setRegion(this.atlas.findRegion("buttonzeleny"));
                            this.buttons[7].setRegion(this.atlas.findRegion("buttoncerveny"));
                            controlsFlipped=true;
                        }

                    } else if(buttonEnabled[7]){
                        buttonEnabled[7]=false;
                        if(controlsFlipped) {
                            this.prefs.putBoolean("$4kp0",false);
                            this.prefs.flush();
                            this.buttons[7].setRegion(this.atlas.findRegion("buttonzeleny"));
                            this.buttons[6].setRegion(this.atlas.findRegion("buttoncerveny"));
                            controlsFlipped=false;
                        }

                    }
                }
                return false;
            case 'j':
                for (int i = 0; i < 7; i++) {
                    // Buttons 1 to 3 are not hit-tested on this screen.
                    if(i!=1 && i!=2 && i!=3) {
                        if (touchPoint.x > this.buttons[i].getX() && touchPoint.x < this.buttons[i].getX() + this.buttons[i].getWidth() && touchPoint.y > this.buttons[i].getY() && touchPoint.y < this.buttons[i].getY() + this.buttons[i].getHeight()) {
                            if (this.loaded) clickSound.play(0.5f);
                            buttonEnabled[i] = true;
                        }
                    }
                    if (buttonEnabled[0]) {
                        applyScreen('e');
                    } else if (buttonEnabled[4]) {
                        if(profile.isVideoReady()) {
                            profile.showRewardedVideo();
                        } else {
                            // Every message set in this handler resets messageTimer to 0.
                            this.message = profile.isOnline() ? "VIDEO NOT LOADED YET" : "NO INTERNET CONNECTION!";
                            this.messageTimer = 0.0f;
                        }
                        buttonEnabled[4] = false;
                    } else if (buttonEnabled[5]) {
                        if(profile.isOnline()) {
                            profile.startCreditPurchase(this.saveSuffix);
                        } else {
                            this.message = "NO INTERNET CONNECTION!";
                            this.messageTimer = 0.0f;
                        }
                        buttonEnabled[5] = false;
                    } else if (buttonEnabled[6]) {
                        if(profile.isOnline()) {
                            profile.restoreUnlock();
                        } else {
                            this.message = "NO INTERNET CONNECTION!";
                            this.messageTimer = 0.0f;
                        }
                        buttonEnabled[6] = false;
                    }
                }
                return false;
            case 'b':
            for (int i = 1; i < 3; i++)
                if (touchPoint.x > this.buttons[i].getX() && touchPoint.x < this.buttons[i].getX() + this.buttons[i].getWidth() && touchPoint.y > this.buttons[i].getY() && touchPoint.y < this.buttons[i].getY() + this.buttons[i].getHeight()){
                    if(this.loaded)clickSound.play(0.5f);
                    buttonEnabled[i] = true;
		}
                return false;
            case 'g':
                // Page 0 holds the first levels: 10 level buttons followed by back (10) and next
                // (11). When controlsFlipped is set it holds 5 level buttons with back (5) and
                // next (6).
                if (this.pageIndex == 0) {
				if(controlsFlipped) {
					for (int i = 0; i < 7; i++) {
						if (touchPoint.x > this.buttons[i].getX() && touchPoint.x < this.buttons[i].getX() + this.buttons[i].getWidth() && touchPoint.y > this.buttons[i].getY() && touchPoint.y < this.buttons[i].getY() + this.buttons[i].getHeight()) {
							if (this.loaded) clickSound.play(0.5f);
							buttonEnabled[i] = true;
							if(i<5)
							if (i + 1 <= this.unlockedLevel) {
								pendingLevel=i+1;
								displayLevel=i+1;
							}
						}
					}
					if (buttonEnabled[5]) {
						applyScreen('e');
					}
					if (!buttonEnabled[6]) return false;
				} else {
					for (int i = 0; i < 12; i++) {
						if (touchPoint.x > this.buttons[i].getX() && touchPoint.x < this.buttons[i].getX() + this.buttons[i].getWidth() && touchPoint.y > this.buttons[i].getY() && touchPoint.y < this.buttons[i].getY() + this.buttons[i].getHeight()) {
							if (this.loaded) clickSound.play(0.5f);
							buttonEnabled[i] = true;
							if(i<10)
							if (i + 1 <= this.unlockedLevel) {
								pendingLevel=i+1;
								displayLevel=i+1;
							}
						}
					}
					if (buttonEnabled[10]) {
						applyScreen('e');
					}
					// Only the next button moves on to page 1; any other press ends here.
					if (!buttonEnabled[11]) return false;
				}
                    pageIndex = 1;
                    applyScreen('g');
                    return false;
                }
                for (int i = 0; i < 23; i++) {
                    if (touchPoint.x > this.buttons[i].getX() && touchPoint.x < this.buttons[i].getX() + this.buttons[i].getWidth() && touchPoint.y > this.buttons[i].getY() && touchPoint.y < this.buttons[i].getY() + this.buttons[i].getHeight()) {
                        if(this.loaded) clickSound.play(0.5f);
                        buttonEnabled[i] = true;
                        // From page 1 onward each page holds 20 levels: level = (page - 1) x 20 +
                        // i + 11. Page 1 covers 11 to 30 and page 3 covers 51 to 70. Buttons 20 to
                        // 22 are navigation and never pick a level.
                        if(i<20 && this.unlockedLevel >= (this.pageIndex-1)*20+i+11) {
                            int level = (this.pageIndex - 1) * 20 + i + 11;
                            // key check failed: levels above 11 are reported instead of opened
                            if (Long.parseLong(decryptSecondary(cachedKey)) % Long.parseLong(decryptPrimary("2e3f7de6e3923bf5")) != 0L && level > 11) {
                                this.profile.showInterstitial(random.nextBoolean() ? -20 : -25, level);
                                continue;
                            }
                            pendingLevel = level;
                            displayLevel = level;
                        }

                    }
                } if (buttonEnabled[22]) {
                    applyScreen('e');
                } else if (pageIndex!=3 && buttonEnabled[21]) {
                    pageIndex++;
                    applyScreen('g');
                } else if (buttonEnabled[20]) {
                    pageIndex--;
                    applyScreen('g');
                }
                return false;
            case 'e':
                for (int i = 0; i < 18; i++) {
                    if ((!this.dragging && touchPoint.x > this.buttons[i].getX() && touchPoint.x < this.buttons[i].getX() + this.buttons[i].getWidth() && touchPoint.y > this.buttons[i].getY() && touchPoint.y < this.buttons[i].getY() + this.buttons[i].getHeight())) {
                        if(this.loaded)clickSound.play(0.5f);
                        buttonEnabled[i] = true;
                    }
                }
                // During the tutorial only back (0) acts and launch (2) shows a message. Other
                // raised flags stay raised.
                if(tutorialActive){
                    if (buttonEnabled[0] && !this.dragging){
                        // Leaving the editor empties all four pending slots.
                        this.partSprites.clear(); flagsArray[0]=false; flagsArray[1]=false; flagsArray[2]=false; flagsArray[3]=false;
                        applyScreen('a');
                    } else if(buttonEnabled[2]&&!this.dragging){
                        this.message="PLEASE FINISH TUTORIAL FIRST!";
                        this.messageTimer=0.0f;
                        buttonEnabled[2]=false;
                    }
                    switch(tutorialStep){
                        case 0: if (!this.dragging && touchPoint.x > this.arrowSprite.getX() && touchPoint.x < this.arrowSprite.getX() + this.arrowSprite.getWidth() && touchPoint.y > this.arrowSprite.getY() && touchPoint.y < this.arrowSprite.getY() + this.arrowSprite.getHeight()) {
                            clickSound.play(0.5f);
                            this.tutorialStep = 1;
                            }
                        return false;
                        case 1: if (!this.dragging && touchPoint.x > this.arrowSprite.getX() && touchPoint.x < this.arrowSprite.getX() + this.arrowSprite.getWidth() && touchPoint.y > this.arrowSprite.getY() && touchPoint.y < this.arrowSprite.getY() + this.arrowSprite.getHeight()) {
                            clickSound.play(0.5f);
                            this.tutorialStep = 2;
                            }
                        return false;
                        case 2: if (!this.dragging && touchPoint.x > this.arrowSprite.getX() && touchPoint.x < this.arrowSprite.getX() + this.arrowSprite.getWidth() && touchPoint.y > this.arrowSprite.getY() && touchPoint.y < this.arrowSprite.getY() + this.arrowSprite.getHeight()) {
                            clickSound.play(0.5f);
                            this.tutorialStep = 3;
                            }
                        return false;
                        case 3: if (!this.dragging && touchPoint.x > this.arrowSprite.getX() && touchPoint.x < this.arrowSprite.getX() + this.arrowSprite.getWidth() && touchPoint.y > this.arrowSprite.getY() && touchPoint.y < this.arrowSprite.getY() + this.arrowSprite.getHeight()) {
                            clickSound.play(0.5f);
                            this.tutorialStep = 4;
							// Step 3 sets up the selected-part state by hand: part index 1, type
							// '1', level 1, with icon, preview and demo prices.
							this.busy = false; this.animating = false; this.dragging = false;
							this.selectedIndex = 1; this.pendingChar = '1'; this.selectedLevel = 1;
							this.iconSprite.setRegion(atlas2.findRegion("11")); iconSprite.setSize(200, 200);
							this.iconSprite.setPosition(anchorSprite.getX() + 35, -80 - this.iconSprite.getHeight() / 2);
							this.detailSprite.setRegion(atlas2.findRegion("12")); detailSprite.setSize(150, 150);
							this.detailSprite.setPosition(324, 125);
							// The tutorial demo prices use base 200 going from level 0 to 1: 300
							// gives 30 and 200 gives 20, so the price is 10. The sale price is 200
							// x 0.8 = 160, which gives 16.
							this.coinCost = 5 * ((Math.round((float) (200F * (float) Math.pow(1.5, (0) + 1))) + 49) / 50);
							this.coinCost -= 5 * ((Math.round((float) (200F * (float) Math.pow(1.5, (0)))) + 49) / 50);
							this.sellValue=(Math.round((float) (200F * (float) Math.pow(1.5, (0)))*0.8f)+9)/10;
                            }
                        return false;
                        case 4: if (!this.dragging && touchPoint.x > this.arrowSprite.getX() && touchPoint.x < this.arrowSprite.getX() + this.arrowSprite.getWidth() && touchPoint.y > this.arrowSprite.getY() && touchPoint.y < this.arrowSprite.getY() + this.arrowSprite.getHeight()) {
                            clickSound.play(0.5f);
                            this.tutorialStep = 5;
                            }
                        return false;
                        case 5: if (!this.dragging && touchPoint.x > this.arrowSprite.getX() && touchPoint.x < this.arrowSprite.getX() + this.arrowSprite.getWidth() && touchPoint.y > this.arrowSprite.getY() && touchPoint.y < this.arrowSprite.getY() + this.arrowSprite.getHeight()) {
                            clickSound.play(0.5f);
                            this.tutorialStep = 6;
                            }
                        return false;
                        case 6: if (!this.dragging && touchPoint.x > this.arrowSprite.getX() && touchPoint.x < this.arrowSprite.getX() + this.arrowSprite.getWidth() && touchPoint.y > this.arrowSprite.getY() && touchPoint.y < this.arrowSprite.getY() + this.arrowSprite.getHeight()) {
                            clickSound.play(0.5f);
                            this.tutorialStep = 7;
                            }
                        return false;
                        case 7: if (!this.dragging && touchPoint.x > this.arrowSprite.getX() && touchPoint.x < this.arrowSprite.getX() + this.arrowSprite.getWidth() && touchPoint.y > this.arrowSprite.getY() && touchPoint.y < this.arrowSprite.getY() + this.arrowSprite.getHeight()) {
                            clickSound.play(0.5f);
                            this.tutorialStep = 8;
                            }
                        return false;
                        case 8: if (!this.dragging && touchPoint.x > this.arrowSprite.getX() && touchPoint.x < this.arrowSprite.getX() + this.arrowSprite.getWidth() && touchPoint.y > this.arrowSprite.getY() && touchPoint.y < this.arrowSprite.getY() + this.arrowSprite.getHeight()) {
                            clickSound.play(0.5f);
                            this.tutorialStep = 9;
                            }
                        return false;
                        case 9: if (!this.dragging && touchPoint.x > this.arrowSprite.getX() && touchPoint.x < this.arrowSprite.getX() + this.arrowSprite.getWidth() && touchPoint.y > this.arrowSprite.getY() && touchPoint.y < this.arrowSprite.getY() + this.arrowSprite.getHeight()) {
                            clickSound.play(0.3f);
                            this.tutorialStep = 10;
                            }
                        return false;
                        case 10: if (!this.dragging && touchPoint.x > this.arrowSprite.getX() && touchPoint.x < this.arrowSprite.getX() + this.arrowSprite.getWidth() && touchPoint.y > this.arrowSprite.getY() && touchPoint.y < this.arrowSprite.getY() + this.arrowSprite.getHeight()) {
                            clickSound.play(0.5f);
                            this.tutorialStep = 11;
                            }
                        return false;
                        case 11: if (!this.dragging && touchPoint.x > this.arrowSprite.getX() && touchPoint.x < this.arrowSprite.getX() + this.arrowSprite.getWidth() && touchPoint.y > this.arrowSprite.getY() && touchPoint.y < this.arrowSprite.getY() + this.arrowSprite.getHeight()) {
                            clickSound.play(0.5f);
                            this.tutorialStep = 12;
                            }
                        return false;
                        case 12: if (!this.dragging && touchPoint.x > this.arrowSprite.getX() && touchPoint.x < this.arrowSprite.getX() + this.arrowSprite.getWidth() && touchPoint.y > this.arrowSprite.getY() && touchPoint.y < this.arrowSprite.getY() + this.arrowSprite.getHeight()) {
                            clickSound.play(0.5f);
                            this.tutorialStep = 13;
                            // Step 12 clears flags 0 to 18 and drops the demo selection. Otherwise
                            // flags raised during the tutorial would act on the first tap after it
                            // ends.
                            for(int i=0; i<19; i++) this.buttonEnabled[i]=false;
                            this.sellValue = 0;
                            this.selectedIndex = -1;
                            this.pendingChar = 'z';
                            }
                        return false;
                        // Only a tap inside button 2's area ends the tutorial. Breaking out of the
                        // switch then opens level select at page 0.
                        case 13: if (!this.dragging && touchPoint.x > this.buttons[2].getX() && touchPoint.x < this.buttons[2].getX() + this.buttons[2].getWidth() && touchPoint.y > this.buttons[2].getY() && touchPoint.y < this.buttons[2].getY() + this.buttons[2].getHeight()) {
                            tutorialActive = false;
                            break;}
                        return false;
                        default: return false;
                    }
                    this.pageIndex=0;
                    applyScreen('g');
                    return false;
                } else {
                    // The board area is 1040 by 640 units, which is 26 by 16 cells of 40. Only a
                    // press inside it, and never during a drag, starts the selection check further
                    // down.
                    if (!this.dragging && touchPoint.x > this.background.getX()+8 && touchPoint.x < this.background.getX() + 1048 && touchPoint.y > -285 && touchPoint.y < 355) {
                        boardTouched=true;
                    }
                    // each part takes 11 chars: x(2), y(2), type, level, width at 7, height at 8, order(2) at 9
                    if (buttonEnabled[0] && !this.dragging) {
                        this.partSprites.clear(); flagsArray[0]=false; flagsArray[1]=false; flagsArray[2]=false; flagsArray[3]=false;
                        this.applyScreen('a');
                        return false;
                    } else if(buttonEnabled[1] && !this.dragging){
                        this.buttonEnabled[1]=false;
                        this.applyScreen('h');
                        return false;
                    } else if(buttonEnabled[2] && !this.dragging){
                        // The launch checks run in order: at least two engines, then all parts
                        // connected, then the tutorial finished. Only the first failure is shown.
                        if ((!this.allPartsConnected || this.tutorialActive || this.engineCount<2)) {
                            if (engineCount<2) {
                                this.message = "YOU NEED AT LEAST TWO ENGINES!";
                                this.messageTimer = 0.0f;
                                buttonEnabled[2]=false;
                            } else{
                                if (!this.allPartsConnected) {
                                    this.message = "ALL PARTS ARE NOT CONNECTED!";
                                    this.messageTimer = 0.0f;
                                    buttonEnabled[2]=false;
                                } else {
                                    if (this.tutorialActive) {
                                        this.message = "PLEASE FINISH TUTORIAL FIRST!";
                                        this.messageTimer = 0.0f;
                                        buttonEnabled[2]=false;

                                    }
                                }
                            }
                        } else {
                            // On launch the pending slots are emptied before switching to level
                            // select.
                            this.partSprites.clear(); flagsArray[0]=false; flagsArray[1]=false; flagsArray[2]=false; flagsArray[3]=false;
                            if (this.unlockedLevel < 11) {
                                pageIndex = 0;
                                applyScreen('g');
                            } else {
                                // This opens the page holding the highest unlocked level. Page 1
                                // covers 11 to 30 and page 2 covers 31 to 50. Example:
                                // unlockedLevel 31 gives 1 + 20 / 20 = 2.
                                pageIndex = 1 + (this.unlockedLevel - 11) / 20;
                                applyScreen('g');
                            }
                        }
                        return false;
                    } else if(buttonEnabled[17] && !this.dragging){
                        this.buttonEnabled[17]=false;
                        this.applyScreen('j');
                        return false;
                    } else if (buttonEnabled[3] && !this.dragging && this.selectedIndex != -1) {
                        // After the cockpit hint has been shown at unlocked level 12, an upgrade
                        // press sets tutorialStep to 60.
                        if (this.cockpitTutorialDone && this.unlockedLevel == 12) {
                            tutorialStep = 60;
                        }
                        buttonEnabled[3] = false;
                        String incoming = decrypt(this.prefs.getString("a%8b" + saveSuffix));
                        int lvl = Integer.parseInt(incoming.substring(selectedIndex * 11 + 5, selectedIndex * 11 + 6)) + 1;
                        // Both strings must parse as long, or NumberFormatException leaves the
                        // handler. A non-zero remainder blocks any upgrade to level 6 or higher,
                        // before credits are checked.
                        if(Long.parseLong(decryptSecondary(cachedKey)) % Long.parseLong(decryptPrimary("2e3f7de6e3923bf5")) != 0 && lvl>=6){
                            message = decrypt3("d97e347ae53cb458984cd523256229e4f0e968e1694b511377ba71376bf396c2");
                            messageTimer=0.0f;
                            return false;
                        }
                        // The level is a single digit. Type '7' tops out at level 3 and every
                        // other type at level 6; the lvl < 4 clause is what lets type '7' reach 3.
                        // Example: type '7' at level 3 gives lvl 4 and is refused, while type '1'
                        // at level 5 gives lvl 6 and is allowed.
                        if ((lvl <= 6 && incoming.charAt(selectedIndex * 11 + 4) != '7') || lvl < 4) {
                            if (credits >= coinCost) {
                                if (this.detailSprite == null || selectedIndex == -1) return false;
								// Raising a cockpit (type '0') to level 4 turns it into a 4 by 4
								// part, so it needs a new position. Every other upgrade only
								// rewrites the level digit.
								if (lvl == 4 && incoming.charAt(selectedIndex * 11 + 4) == '0') {
                                    // a big cockpit needs room; find where it fits
                                    boolean fit=true;
                                    int x, y=6;
                                    // Placement is tried in this order. First, 4 cells before the
                                    // origin in x at row 6, when offsetX leaves room. Next, 4 rows
                                    // before the origin in y at column 11, when offsetY leaves
                                    // room. Last, past the far edge of the ship. Here x and y are
                                    // absolute cells, not relative to the offset.
                                    if(this.offsetX>3){
                                        x=this.offsetX-4;
                                    } else if(this.offsetY>3){
                                        y=this.offsetY-4;
                                        x=11;
                                    } else {
                                        x=0;
                                        y=0;
                                        // This finds the far edges of the ship in absolute cells:
                                        // position plus offset plus size, taking the maximum over
                                        // all parts. Example: a part at (5, 2) of size 2 by 2 with
                                        // offset (1, 1) reaches x 8 and y 5.
                                        for (int i = 0; i < incoming.length() / 11; i++) {
                                            if (Integer.parseInt(incoming.substring(i * 11, i * 11 + 2)) + this.offsetX + Integer.parseInt(incoming.substring(i * 11 + 7, i * 11 + 8)) > x) {
                                                x = Integer.parseInt(incoming.substring(i * 11, i * 11 + 2)) + this.offsetX + Integer.parseInt(incoming.substring(i * 11 + 7, i * 11 + 8));
                                            }
                                            if (Integer.parseInt(incoming.substring(i * 11 + 2, i * 11 + 4)) + this.offsetY + Integer.parseInt(incoming.substring(i * 11 + 8, i * 11 + 9)) > y) {
                                                y = Integer.parseInt(incoming.substring(i * 11 + 2, i * 11 + 4)) + this.offsetY + Integer.parseInt(incoming.substring(i * 11 + 8, i * 11 + 9));
                                            }
                                        }
                                        // A far x edge below 23 leaves room at row 6. Otherwise a
                                        // far y edge of 13 or more means there is no room, and
                                        // nothing is charged.
                                        if (x < 23) {
                                            y = 6;
                                        } else if (y >= 13) {
                                            fit=false;
                                            x = 0;
                                            y = 0;
                                        } else {
                                            x = 11;
                                        }

                                    }
                                    int offsetCX, offsetCY;
                                    if(fit){
                                        // When the cockpit lands before the current origin, every
                                        // stored part moves by the difference and the origin
                                        // becomes the cockpit position, so the cockpit's stored
                                        // coordinates are never negative. Example: offsetX 5 and x
                                        // 1 shift all parts right by 4, and the cockpit sits at
                                        // relative x 0.
                                        if(this.offsetX>x){
                                            int shiftX=this.offsetX-x;
                                            for (int i = 0; i < incoming.length() / 11; i++) {
												final StringBuilder sb = new StringBuilder();
                                                sb.append(incoming, 0, i * 11).append(String.format("%2s", Integer.parseInt(incoming.substring(i * 11, i * 11 + 2)) + shiftX).replace(' ', '0')).append(incoming.substring(i * 11 + 2));
                                                incoming=sb.toString();
                                                }
                                            this.offsetX=x;
                                            offsetCX=0;
                                        } else {
                                            offsetCX=x-this.offsetX;
                                        }
                                        if(this.offsetY>y){
                                            int shiftY=this.offsetY-y;
                                            for (int i = 0; i < incoming.length() / 11; i++) {
												final StringBuilder sb = new StringBuilder();
												sb.append(incoming, 0, i * 11 + 2).append(String.format("%2s", Integer.parseInt(incoming.substring(i * 11 + 2, i * 11 + 4)) + shiftY).replace(' ', '0')).append(incoming.substring(i * 11 + 4));
                                                incoming=sb.toString();
                                            }
                                            this.offsetY=y;
                                            offsetCY=0;
                                        } else {
                                            offsetCY=y-this.offsetY;
                                        }
										final StringBuilder sb = new StringBuilder();
										// This rewrites the cockpit record in place: the new x and
										// y, then type '0', level 4, '0', width 4, height 4. The
										// old order digits are kept.
										sb.append(incoming, 0, selectedIndex * 11).append(String.format("%2s", offsetCX).replace(' ', '0')).append(String.format("%2s", offsetCY).replace(' ', '0')).append("04044") .append(incoming.substring(selectedIndex * 11 + 9));
                                        incoming=sb.toString();
                                        this.prefs.putString("a%8b" + saveSuffix, encrypt(incoming));
                                        this.prefs.putString("a9kl2" + saveSuffix, encrypt(String.valueOf(this.offsetX)));
                                        this.prefs.putString("*0a@" + saveSuffix, encrypt(String.valueOf(this.offsetY)));
                                        // Credits live in two preference entries, each wrapped by
                                        // a different chain of encrypt, encrypt2 and encrypt3 and
                                        // unwrapped in exactly the reverse order. Both entries,
                                        // the credits field and coinsText must change by the same
                                        // amount before the single flush.
                                        this.prefs.putString("%l;o|" + saveSuffix, encrypt3(encrypt(String.valueOf(Integer.parseInt(decrypt(decrypt3(this.prefs.getString("%l;o|" + saveSuffix)))) - coinCost))));
                                        this.prefs.putString("02?/i" + saveSuffix, encrypt2(encrypt(encrypt3(String.valueOf(Integer.parseInt(decrypt3(decrypt(decrypt2(this.prefs.getString("02?/i" + saveSuffix))))) - coinCost)))));
                                        this.credits -= this.coinCost;
                                        this.coinsText = String.valueOf(this.credits);
                                        this.prefs.flush();
                                    }else {
                                        message="NO PLACE FOR BIG COCKPIT";
                                        messageTimer=0.0f;
                                    }
                                } else {
                                    incoming = incoming.substring(0, selectedIndex * 11 + 5) + String.valueOf(lvl) + incoming.substring(selectedIndex * 11 + 6);
                                    this.prefs.putString("a%8b" + saveSuffix, encrypt(incoming));
                                    this.prefs.putString("%l;o|" + saveSuffix, encrypt3(encrypt(String.valueOf(Integer.parseInt(decrypt(decrypt3(this.prefs.getString("%l;o|" + saveSuffix)))) - coinCost))));
                                    this.prefs.putString("02?/i" + saveSuffix, encrypt2(encrypt(encrypt3(String.valueOf(Integer.parseInt(decrypt3(decrypt(decrypt2(this.prefs.getString("02?/i" + saveSuffix))))) - coinCost)))));
                                    this.credits -= this.coinCost;
                                    this.coinsText = String.valueOf(this.credits);
                                    this.prefs.flush();
                                }
                                // A shop button turns green only when both its price and its
                                // unlock level are met. These thresholds must match the ones in
                                // the handlers for buttons 9 to 16.
                                this.buttons[9].setRegion(this.atlas.findRegion(this.credits >= 10 ? "buybuttongreen" : "buybuttonred"));
                                this.buttons[10].setRegion(this.atlas.findRegion(this.credits >= 30 ? "buybuttongreen" : "buybuttonred"));
                                this.buttons[11].setRegion(this.atlas.findRegion(this.credits >= 20 ? "buybuttongreen" : "buybuttonred"));
                                this.buttons[12].setRegion(this.atlas.findRegion(this.credits >= 20 && this.unlockedLevel > 20 ? "buybuttongreen" : "buybuttonred"));
                                this.buttons[13].setRegion(this.atlas.findRegion(this.credits >= 10 && this.unlockedLevel > 20 ? "buybuttongreen" : "buybuttonred"));
                                this.buttons[14].setRegion(this.atlas.findRegion(this.credits >= 50 && this.unlockedLevel > 30 ? "buybuttongreen" : "buybuttonred"));
                                this.buttons[15].setRegion(this.atlas.findRegion(this.credits >= 100 && this.unlockedLevel > 40 ? "buybuttongreen" : "buybuttonred"));
                                this.buttons[16].setRegion(this.atlas.findRegion(this.credits >= 200 && this.unlockedLevel > 50 ? "buybuttongreen" : "buybuttonred"));
                                this.refresh();
                                this.sellValue = 0;
                                this.selectedIndex = -1;
                                this.pendingChar = 'z';
                            } else {
                                this.message = (decrypt("d4c6c23bdf62e63c688ef512465de80e8eb93555fd993a3f"));
                                this.messageTimer = 0.0f;
                            }
                        }
                        return false;

                    } else if (buttonEnabled[4] && !this.dragging && this.selectedIndex != -1) {
                        buttonEnabled[4] = false;
                        String board = this.decrypt(this.prefs.getString("a%8b" + saveSuffix));
						int engines=5;
						// The engine count starts at 5 when the selected part is not an engine
						// (type '1' or '4'), so the check below can only block selling an engine.
						// For an engine, the count covers the board engines (the selected one
						// included) plus engines in the four pending slots. With 3 in total,
						// selling one leaves 2 and is allowed.
						if (this.pendingChar== '1' || this.pendingChar== '4') engines=0;
                        for (int i = 0; i < board.length() / 11; i++)
                            if (board.charAt(i * 11 + 4) == '1' || board.charAt(i * 11 + 4) == '4') {
                                engines++;
                            }
                        for (int e = 0;
                             e < 4;
                             e++) {
                            if (flagsArray[e] && (partNames[e].charAt(0) == '1' || partNames[e].charAt(0) == '4'))
                                engines++;
                        }
                        // More than two are needed because the count includes the part being sold.
                        // Type '0' parts are never sold, and that case returns without a message.
                        if (engines<=2) {
                            this.messageTimer = 0.0f; this.message = "YOU MUST HAVE AT LEAST 2 ENGINES!";
                            return false;
                        } else if (board.charAt(selectedIndex * 11 + 4) == '0') return false;
                        // Order numbers stay contiguous from 00. Every part ordered after the
                        // removed one drops by one, so removing 02 from 00..04 leaves 00..03.
                        // Renumbering writes two digits in place, so the record length and the
                        // selectedIndex offsets stay valid for the cut below.
                        final int currn = Integer.parseInt(board.substring(selectedIndex * 11 + 9, selectedIndex * 11 + 11));
                        for (int p = 0; p < board.length() / 11; p++) {
							if (currn < Integer.parseInt(board.substring(p * 11 + 9, p * 11 + 11))) {
								board = board.length() > p * 11 + 11 ? board.substring(0, p * 11 + 9) + String.format("%2s", Integer.parseInt(board.substring(p * 11 + 9, p * 11 + 11)) - 1).replace(' ', '0') + board.substring(p * 11 + 11) : board.substring(0, p * 11 + 9) + String.format("%2s", Integer.parseInt(board.substring(p * 11 + 9, p * 11 + 11)) - 1).replace(' ', '0');
							}
						}
						final StringBuilder sb = new StringBuilder();
						// The record is cut out only after renumbering, which relies on the
						// original record positions.
						sb.append(board, 0, selectedIndex * 11) .append(board.substring(selectedIndex * 11 + 11));
                        board=sb.toString();
                        this.prefs.putString("a%8b" + saveSuffix, encrypt(board));
                        // The sale price goes into both credit entries and the credits field,
                        // using the same mirrored wrapping as in the upgrade path.
                        this.prefs.putString("%l;o|" + saveSuffix, encrypt3(encrypt(String.valueOf(Integer.parseInt(decrypt(decrypt3(this.prefs.getString("%l;o|" + saveSuffix)))) + sellValue))));
                        this.prefs.putString("02?/i" + saveSuffix, encrypt2(encrypt(encrypt3(String.valueOf(Integer.parseInt(decrypt3(decrypt(decrypt2(this.prefs.getString("02?/i" + saveSuffix))))) + sellValue)))));
                        this.credits = this.credits + sellValue;
                        this.coinsText = String.valueOf(this.credits);
                        this.prefs.flush();
                        // This is the same recolouring as after an upgrade, because the credit
                        // total has changed.
                        this.buttons[9].setRegion(this.atlas.findRegion(this.credits >= 10 ? "buybuttongreen" : "buybuttonred"));
                        this.buttons[10].setRegion(this.atlas.findRegion(this.credits >= 30 ? "buybuttongreen" : "buybuttonred"));
                        this.buttons[11].setRegion(this.atlas.findRegion(this.credits >= 20 ? "buybuttongreen" : "buybuttonred"));
                        this.buttons[12].setRegion(this.atlas.findRegion(this.credits >= 20 && this.unlockedLevel > 20 ? "buybuttongreen" : "buybuttonred"));
                        this.buttons[13].setRegion(this.atlas.findRegion(this.credits >= 10 && this.unlockedLevel > 20 ? "buybuttongreen" : "buybuttonred"));
                        this.buttons[14].setRegion(this.atlas.findRegion(this.credits >= 50 && this.unlockedLevel > 30 ? "buybuttongreen" : "buybuttonred"));
                        this.buttons[15].setRegion(this.atlas.findRegion(this.credits >= 100 && this.unlockedLevel > 40 ? "buybuttongreen" : "buybuttonred"));
                        this.buttons[16].setRegion(this.atlas.findRegion(this.credits >= 200 && this.unlockedLevel > 50 ? "buybuttongreen" : "buybuttonred"));
                        this.refresh();
                        this.sellValue = 0;
                        this.selectedIndex = -1;
                        this.pendingChar = 'z';
                        return false;

                    } else if (buttonEnabled[5] && !this.dragging && flagsArray[0]) {
                        // A pending slot is picked only when its flag in flagsArray is set;
                        // otherwise the press falls through.
                        buttonEnabled[5] = false;
                        selectedSlot=0;
                        this.animating=true;
                        dragging=true;
                        // The stored board is snapshotted when a drag starts; the preferences are
                        // not changed here.
                        boardState = decrypt(this.prefs.getString("a%8b" + saveSuffix));
                        inputPart = partNames[0];
                        showTile(inputPart);
                        this.selectedIndex = -1;
                        this.pendingChar = 'z';
                        return false;

                    } else if (buttonEnabled[6] && !this.dragging && flagsArray[1]) {
                        buttonEnabled[6] = false;
                        selectedSlot=1;
                        this.animating=true;
                        dragging=true;
                        boardState = decrypt(this.prefs.getString("a%8b" + saveSuffix));
                        inputPart = partNames[1];
                        showTile(inputPart);
                        this.selectedIndex = -1;
                        this.pendingChar = 'z';
                        return false;

                    } else if (buttonEnabled[7] && !this.dragging && flagsArray[2]) {
                        buttonEnabled[7] = false;
                        selectedSlot=2;
                        this.animating=true;
                        dragging=true;
                        boardState = decrypt(this.prefs.getString("a%8b" + saveSuffix));
                        inputPart = partNames[2];
                        showTile(inputPart);
                        selectedIndex = -1;
                        return false;

                    } else if (buttonEnabled[8] && !this.dragging && flagsArray[3]) {
                        buttonEnabled[8] = false;
                        selectedSlot=3;
                        this.animating=true;
                        dragging=true;
                        boardState = decrypt(this.prefs.getString("a%8b" + saveSuffix));
                        inputPart = partNames[3];
                        showTile(inputPart);
                        this.selectedIndex = -1;
                        this.pendingChar = 'z';
                        return false;
                    } else if(buttonEnabled[9] && !this.dragging){
                        // Buying only starts a drag of the new part. The price is left in coinCost
                        // and is not deducted here.
                        buttonEnabled[9]=false;
                        if(credits>=10) {
                            this.dragging=true;
                            this.selectedIndex=-1;
                            this.pendingChar='z';
                            this.dragSprite.setRegion(this.atlas2.findRegion("11")); this.dragSprite.setSize(80, 80);
                            // A new part takes the current part count as its order, keeping orders
                            // contiguous with the renumbering done on sale. Example: 3 stored
                            // parts (33 chars) give "03". The string starts at the type char:
                            // type, level, '0', width 2, height 2, then order. The four position
                            // digits of a stored record are not part of it.
                            inputPart="11022"+String.format("%2s", decrypt(this.prefs.getString("a%8b" + saveSuffix)).length() / 11).replace(' ', '0');
                            coinCost=10;
                            boardState = decrypt(this.prefs.getString("a%8b" + saveSuffix));
                            return false; } else {
                            this.message = (decrypt("d4c6c23bdf62e63c688ef512465de80e8eb93555fd993a3f"));
                            this.messageTimer = 0.0f;
                        }
                        return false;
                    } else if(buttonEnabled[10] && !this.dragging){
                        buttonEnabled[10]=false;
                        if(credits>=30){
                            this.dragging=true;
                            this.selectedIndex=-1;
                            this.pendingChar='z';
                            this.dragSprite.setRegion(this.atlas2.findRegion("21")); this.dragSprite.setSize(80, 80);
                            inputPart="21022"+String.format("%2s", decrypt(this.prefs.getString("a%8b" + saveSuffix)).length() / 11).replace(' ', '0');
                            coinCost=30;
                            boardState = decrypt(this.prefs.getString("a%8b" + saveSuffix));
                            return false; } else {
                            this.message = (decrypt("d4c6c23bdf62e63c688ef512465de80e8eb93555fd993a3f"));
                            this.messageTimer = 0.0f;
                        }
                        return false;
                    } else if(buttonEnabled[11] && !this.dragging ) {
                        buttonEnabled[11]=false;
                        if(credits>=20) {
												this.dragging=true;
												this.selectedIndex=-1;
												this.pendingChar='z';
												this.dragSprite.setRegion(this.atlas2.findRegion("331")); this.dragSprite.setSize(80, 80);
												inputPart="31022"+String.format("%2s", decrypt(this.prefs.getString("a%8b" + saveSuffix)).length() / 11).replace(' ', '0');
												coinCost=20;
												boardState = decrypt(this.prefs.getString("a%8b" + saveSuffix));
												return false; } else {
                            this.message = (decrypt("d4c6c23bdf62e63c688ef512465de80e8eb93555fd993a3f"));
                            this.messageTimer = 0.0f;
                        }
                        return false;
                    } else if(buttonEnabled[12] && !this.dragging){
                        buttonEnabled[12]=false;
                        // For this item credits are checked before the unlock level, and each
                        // failure shows its own message.
                        if (credits < 20) {
                            this.message = (decrypt("d4c6c23bdf62e63c688ef512465de80e8eb93555fd993a3f"));
                            this.messageTimer = 0.0f;
                        } else {
                            if(this.unlockedLevel>20){
                                this.dragging=true;
                                this.selectedIndex=-1;
                                this.pendingChar='z';
                                this.dragSprite.setRegion(this.atlas2.findRegion("a61")); this.dragSprite.setSize(80, 80);
                                inputPart="a1022"+String.format("%2s", decrypt(this.prefs.getString("a%8b" + saveSuffix)).length() / 11).replace(' ', '0');
                                coinCost=20;
                                boardState = decrypt(this.prefs.getString("a%8b" + saveSuffix));
                                return false; } else {
                                this.message = decrypt2("39295992886c8429e58998cf05e1d206f22f9e4ce7224961");
                                this.messageTimer = 0.0f;
                            } }
                        return false;
                    } else if(buttonEnabled[13] && !this.dragging){
                        buttonEnabled[13]=false;
                        if (credits >= 10) {
                            if(this.unlockedLevel>20){
                                this.dragging=true;
                                this.selectedIndex=-1;
                                this.pendingChar='z';
                                this.dragSprite.setRegion(this.atlas2.findRegion("b1")); this.dragSprite.setSize(80, 80);
                                inputPart="b1022"+String.format("%2s", decrypt(this.prefs.getString("a%8b" + saveSuffix)).length() / 11).replace(' ', '0');
                                coinCost=10;
                                boardState = decrypt(this.prefs.getString("a%8b" + saveSuffix));
                                return false; } else {
                                this.message = decrypt2("39295992886c8429e58998cf05e1d206f22f9e4ce7224961");
                                this.messageTimer = 0.0f;
                            }} else {
                            this.message = (decrypt("d4c6c23bdf62e63c688ef512465de80e8eb93555fd993a3f"));
                            this.messageTimer = 0.0f;
                        }
                        return false;
                    } else if(buttonEnabled[14] && !this.dragging){
                        buttonEnabled[14]=false;
                        if (this.credits >= 50) {
                            if(this.unlockedLevel>30){
                                this.dragging=true;
                                this.selectedIndex=-1;
                                this.pendingChar='z';
                                // Four-cell parts are drawn at 160 and two-cell parts at 80, which
                                // is 40 units per cell.
                                this.dragSprite.setRegion(this.atlas2.findRegion("41")); this.dragSprite.setSize(160, 160);
                                inputPart="41044"+String.format("%2s", decrypt(this.prefs.getString("a%8b" + saveSuffix)).length() / 11).replace(' ', '0');
                                coinCost=50;
                                boardState = decrypt(this.prefs.getString("a%8b" + saveSuffix));
                                return false; } else {
                                this.message = decrypt2("39295992886c8429e58998cf05e1d206f22f9e4ce7224961");
                                this.messageTimer = 0.0f;
                            }} else {
                            this.message = (decrypt("d4c6c23bdf62e63c688ef512465de80e8eb93555fd993a3f"));
                            this.messageTimer = 0.0f;
                        }
                        return false;
                    } else if(buttonEnabled[15] && !this.dragging){
                        buttonEnabled[15]=false;
                        // The same remainder check blocks this item before credits or unlock level
                        // are looked at.
                        if(Long.parseLong(decryptSecondary(cachedKey)) % Long.parseLong(decryptPrimary("2e3f7de6e3923bf5")) != 0) {
                            message = decrypt3("d97e347ae53cb458984cd523256229e4f0e968e1694b511377ba71376bf396c2");
                            messageTimer=0.0f;
                        } else if (this.credits >= 100) {
                            if(this.unlockedLevel>40){
                                this.dragging=true;
                                this.selectedIndex=-1;
                                this.pendingChar='z';
                                this.dragSprite.setRegion(this.atlas2.findRegion("61")); this.dragSprite.setSize(160, 160);
                                inputPart="61044"+String.format("%2s", decrypt(this.prefs.getString("a%8b" + saveSuffix)).length() / 11).replace(' ', '0');
                                coinCost=100;
                                boardState = decrypt(this.prefs.getString("a%8b" + saveSuffix));
                                return false; } else {
                                this.message = decrypt2("39295992886c8429e58998cf05e1d206f22f9e4ce7224961");
                                this.messageTimer = 0.0f;
                            }} else {
                            this.message = (decrypt("d4c6c23bdf62e63c688ef512465de80e8eb93555fd993a3f"));
                            this.messageTimer = 0.0f;
                        }
                        return false;
                    } else if(buttonEnabled[16] && !this.dragging){
                        buttonEnabled[16]=false;
                        if(Long.parseLong(decryptSecondary(cachedKey)) % Long.parseLong(decryptPrimary("2e3f7de6e3923bf5")) != 0) {
                            message = decrypt3("d97e347ae53cb458984cd523256229e4f0e968e1694b511377ba71376bf396c2");
                            messageTimer=0.0f;
                        } else if( credits >= 200 ){
                            if(this.unlockedLevel>50){
                                this.dragging=true;
                                this.selectedIndex=-1;
                                this.pendingChar='z';
                                this.dragSprite.setRegion(this.atlas2.findRegion("71")); this.dragSprite.setSize(160, 160);
                                inputPart="71044"+String.format("%2s", decrypt(this.prefs.getString("a%8b" + saveSuffix)).length() / 11).replace(' ', '0');
                                coinCost=200;
                                boardState = decrypt(this.prefs.getString("a%8b" + saveSuffix));
                                return false; } else {
                                this.message = decrypt2("39295992886c8429e58998cf05e1d206f22f9e4ce7224961");
                                this.messageTimer = 0.0f;
                            }} else {
                            this.message = (decrypt("d4c6c23bdf62e63c688ef512465de80e8eb93555fd993a3f"));
                            this.messageTimer = 0.0f;
                        }
                        return false;
                    } else {

						if(boardTouched){
							boardTouched=false;
							// board cell under the touch
							int xIntx = (Math.round(touchPoint.x) - (int) background.getX() - 8  - 40*offsetX)/40, yInty = (Math.round(touchPoint.y) + 285  - 40*offsetY)/40;
							String a2 = decrypt(this.prefs.getString("a%8b" + saveSuffix));
							boolean found=false;
							for (int i = 0; i < a2.length()/11; i++) {
								// A part at (px, py) with width w and height h covers columns px
								// to px+w-1 and rows py to py+h-1. This test rules out each way
								// the cell can fall outside that area. Example: a part at (3, 2)
								// of size 2 by 2 covers x 3 and 4 and y 2 and 3. The first
								// covering part in board order wins.
								if (!(Integer.parseInt(a2.substring(i * 11, i * 11 + 2)) > xIntx || Integer.parseInt(a2.substring(i * 11, i * 11 + 2))  <= xIntx - Integer.parseInt(a2.substring(i * 11 + 7, i * 11 + 8)) || Integer.parseInt(a2.substring(i * 11 + 2, i * 11 + 4)) > yInty || Integer.parseInt(a2.substring(i * 11 + 2, i * 11 + 4)) <= yInty - Integer.parseInt(a2.substring(i * 11 + 8, i * 11 + 9)))) {
									this.busy = false;
									this.selectedIndex = i;
									this.pendingChar = a2.charAt(i * 11 + 4);
                                    // Cockpit hint: at unlocked level 13 selecting a type '2'
                                    // part, or at level 12 a type '1' part, enlarges arrowSprite2
                                    // to 128 over the upgrade button. A width of 80 means the hint
                                    // has not been shown yet, so it fires only once.
                                    if (this.cockpitTutorialDone || this.tutorialStep == 11) {
                                        if (this.unlockedLevel == 13 && this.arrowSprite2.getWidth() == 80) {
                                            if (this.pendingChar == '2') {
                                                this.tutorialStep=0;
                                                this.arrowSprite2.setSize(128,128);
                                                this.arrowSprite2.setPosition(buttons[3].getX()+25, 90);
                                                this.cockpitTutorialDone=true;
                                            }
                                        } else if( this.unlockedLevel==12 && this.arrowSprite2.getWidth() == 80 && this.pendingChar=='1'){
                                                this.tutorialStep=0;
                                                this.arrowSprite2.setSize(128,128);
                                                this.arrowSprite2.setPosition(buttons[3].getX()+25, 90);
                                                this.cockpitTutorialDone=true;
                                        }
                                    }
									this.selectedLevel = Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6));
                                    // Only cockpits are drawn rotated, so a rotation left over
                                    // from an earlier cockpit selection is cleared first.
                                    iconSprite.setRotation(0); detailSprite.setRotation(0);
									switch (a2.charAt(i * 11 + 4)) {
									case '0':
										// Cockpit levels 4 to 6 reuse region suffixes 1 to 3, so
										// level 5 draws "02".
										if (Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) < 4) {
											this.iconSprite.setRegion(this.atlas2.findRegion("0" + String.valueOf(Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)))));
										} else {
											this.iconSprite.setRegion(this.atlas2.findRegion("0" + String.valueOf(Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) - 3)));
										}
										
										iconSprite.setSize(200, 200); this.iconSprite.setPosition(anchorSprite.getX() + 35, -170);
                                        iconSprite.setOriginCenter(); iconSprite.setRotation(-90);
										if (Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) < 6) {
											int nextLevel=Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) + 1;
											// The cockpit upgrade price is round(50 x 1.75^(next
											// level - 2)): next level 2 costs 50, 3 costs 88 and 4
											// costs 153.
											this.coinCost = Math.round((float) Math.pow(1.75, nextLevel - 2) * 50F);
											if(nextLevel>3) this.detailSprite.setRegion(this.atlas2.findRegion("0" + String.valueOf(nextLevel-3))); else 
											this.detailSprite.setRegion(this.atlas2.findRegion("0" + String.valueOf(nextLevel)));
                                            detailSprite.setSize(150, 150); this.detailSprite.setPosition(324, 135);
                                            detailSprite.setOriginCenter(); detailSprite.setRotation(-90);
											// Cockpits get no sale price, and the sell handler
											// refuses type '0' anyway.
											this.sellValue = 0;
										}
										break;
									case '1':
										this.iconSprite.setRegion(this.atlas2.findRegion("1" + a2.charAt(i * 11 + 5)));
										this.iconSprite.setSize(200, 200); this.iconSprite.setPosition(anchorSprite.getX() + 35, -80 - this.iconSprite.getHeight() / 2);
										if (Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) < 6){
											this.detailSprite.setRegion(this.atlas2.findRegion("1" + String.valueOf(Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) + 1)));
                                            detailSprite.setSize(150,150); this.detailSprite.setPosition(324, 125);
                                        }
										// The upgrade price is the difference between two
										// rounded-up totals, each 5 x ceil(round(base x 1.5^level)
										// / 50). For base 100 at level 1: 150 gives 15 and 100
										// gives 10, so the price is 5. At level 2: 225 gives 25
										// and 150 gives 15, so the price is 10. The sale price is
										// 80% of the previous-level total, divided by ten and
										// rounded up: at level 2, 120 gives (120 + 9) / 10 = 12.
										this.coinCost = 5 * ((Math.round((float) (100F * (float) Math.pow(1.5, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6))))) + 49) / 50);
										this.coinCost -= 5 * ((Math.round((float) (100F * (float) Math.pow(1.5, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) - 1)))+ 49) / 50);
										this.sellValue=(Math.round((float) (100F * (float) Math.pow(1.5, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) - 1))*0.8f)+9)/10;
										break;
									case '2':
										this.iconSprite.setRegion(this.atlas2.findRegion("2" + a2.charAt(i * 11 + 5)));
										this.iconSprite.setSize(200, 200);
										this.iconSprite.setPosition(anchorSprite.getX() + 25, -180);
										if (Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) < 6){
											this.detailSprite.setRegion(this.atlas2.findRegion("2" + String.valueOf(Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) + 1)));
                                            detailSprite.setSize(150,150); this.detailSprite.setPosition(324, 125);
                                        }
										// These are the same formulas with other bases: 100 for
										// '1' and 'b', 200 for '3' and 'a', 300 for '2', 500 for
										// '4', 1000 with factor 1.6 for '6', and 2000 with factor
										// 1.75 for '7'.
										this.coinCost = 5 * ((Math.round((float) (300F * (float) Math.pow(1.5, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6))))) + 49) / 50);
										this.coinCost -= 5 * ((Math.round((float) (300F * (float) Math.pow(1.5, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) - 1)))+ 49) / 50);
										this.sellValue=(Math.round((float) (300F * (float) Math.pow(1.5, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) - 1))*0.8f)+9)/10;
										break;
									case '3':
										this.iconSprite.setRegion(this.atlas2.findRegion("33" + a2.charAt(i * 11 + 5)));
										this.iconSprite.setSize(200, 200);
										this.iconSprite.setPosition(anchorSprite.getX() + 35, -175);
										if (Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) < 6){
											this.detailSprite.setRegion(this.atlas2.findRegion("33" + String.valueOf(Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) + 1)));
                                            detailSprite.setSize(150,150); this.detailSprite.setPosition(327, 125);
                                        }
										this.coinCost = 5 * ((Math.round((float) (200F * (float) Math.pow(1.5, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6))))) + 49) / 50);
										this.coinCost -= 5 * ((Math.round((float) (200F * (float) Math.pow(1.5, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) - 1)))+ 49) / 50);
										this.sellValue=(Math.round((float) (200F * (float) Math.pow(1.5, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) - 1))*0.8f)+9)/10;
										break;
									case '4':
										this.iconSprite.setRegion(this.atlas2.findRegion("4" + a2.charAt(i * 11 + 5)));
										this.iconSprite.setSize(200, 200);
										this.iconSprite.setPosition(anchorSprite.getX() + 35, -80 - this.iconSprite.getHeight() / 2);
										if (Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) < 6){
											this.detailSprite.setRegion(this.atlas2.findRegion("4" + String.valueOf(Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) + 1)));
                                            detailSprite.setSize(150,150); this.detailSprite.setPosition(324, 125);
                                        }
										this.coinCost = 5 * ((Math.round((float) (500F * (float) Math.pow(1.5, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6))))) + 49) / 50);
										this.coinCost -= 5 * ((Math.round((float) (500F * (float) Math.pow(1.5, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) - 1)))+ 49) / 50);
										this.sellValue=(Math.round((float) (500F * (float) Math.pow(1.5, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) - 1))*0.8f)+9)/10;
										break;
									case '6':
										this.iconSprite.setRegion(this.atlas2.findRegion("6" + a2.charAt(i * 11 + 5)));
										this.iconSprite.setSize(200, 200);
										this.iconSprite.setPosition(anchorSprite.getX() + 35, -80 - this.iconSprite.getHeight() / 2);
										if (Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) < 6){
											this.detailSprite.setRegion(this.atlas2.findRegion("6" + String.valueOf(Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) + 1)));
                                            detailSprite.setSize(150,150); this.detailSprite.setPosition(324, 125);
                                        }
										this.coinCost = 5 * ((Math.round((float) (1000F * (float) Math.pow(1.600000023841858, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6))))) + 49) / 50);
										this.coinCost -= 5 * ((Math.round((float) (1000F * (float) Math.pow(1.600000023841858, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) - 1)))+ 49) / 50);
										this.sellValue=(Math.round((float) (1000F * (float) Math.pow(1.600000023841858, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) - 1))*0.8f)+9)/10;
										break;
									case '7':
										this.iconSprite.setRegion(this.atlas2.findRegion("7" + a2.charAt(i * 11 + 5)));
										this.iconSprite.setSize(200, 200);
										this.iconSprite.setPosition(anchorSprite.getX() + 35, -80 - this.iconSprite.getHeight() / 2);
										// Type '7' previews a next level only below 3, matching
										// its upgrade cap.
										if (Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) < 3){
											this.detailSprite.setRegion(this.atlas2.findRegion("7" + String.valueOf(Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) + 1)));
                                            detailSprite.setSize(150,150); this.detailSprite.setPosition(324, 125);
                                        }
										this.coinCost = 5 * ((Math.round((float) (2000F * (float) Math.pow(1.75, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6))))) + 49) / 50);
										this.coinCost -= 5 * ((Math.round((float) (2000F * (float) Math.pow(1.75, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) - 1)))+ 49) / 50);
										this.sellValue=(Math.round((float) (2000F * (float) Math.pow(1.75, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) - 1))*0.8f)+9)/10;
										break;
									case 'a':
										this.iconSprite.setRegion(this.atlas2.findRegion("a6" + a2.charAt(i * 11 + 5)));
										this.iconSprite.setSize(200, 200);
										this.iconSprite.setPosition(anchorSprite.getX() + 35, -175);	
										if (Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) < 6){
											this.detailSprite.setRegion(this.atlas2.findRegion("a6" + String.valueOf(Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) + 1)));
                                            detailSprite.setSize(150,150); this.detailSprite.setPosition(327, 125);
                                        }
										this.coinCost = 5 * ((Math.round((float) (200F * (float) Math.pow(1.5, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6))))) + 49) / 50);
										this.coinCost -= 5 * ((Math.round((float) (200F * (float) Math.pow(1.5, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) - 1)))+ 49) / 50);
										this.sellValue=(Math.round((float) (200F * (float) Math.pow(1.5, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) - 1))*0.8f)+9)/10;

										break;
									case 'b':
										this.iconSprite.setRegion(this.atlas2.findRegion("b" + a2.charAt(i * 11 + 5)));
										this.iconSprite.setSize(200, 200);
										this.iconSprite.setPosition(anchorSprite.getX() + 35, -175);
										if (Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) < 6){
											this.detailSprite.setRegion(this.atlas2.findRegion("b" + String.valueOf(Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) + 1)));
                                            detailSprite.setSize(150,150); this.detailSprite.setPosition(327, 125);
                                        }
										
										this.coinCost = 5 * ((Math.round((float) (100F * (float) Math.pow(1.5, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6))))) + 49) / 50);
										this.coinCost -= 5 * ((Math.round((float) (100F * (float) Math.pow(1.5, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) - 1)))+ 49) / 50);
										this.sellValue=(Math.round((float) (100F * (float) Math.pow(1.5, Integer.parseInt(a2.substring(i * 11 + 5, i * 11 + 6)) - 1))*0.8f)+9)/10;

										break;
									}
                                    // The upgrade button shows red whenever the upgrade costs more
                                    // than the current credits.
                                    this.buttons[3].setRegion(this.atlas.findRegion(this.coinCost> this.credits? "buybuttonred" : "buybuttongreen"));
                                    found=true;
                                    break;
                                }
								
							}
							// A tap on an empty cell clears the selection, which hides the upgrade
							// and sell actions (they need selectedIndex != -1).
							if(!found){
								this.selectedIndex = -1;
								this.pendingChar = 'z';
							}
						}

						return false;


                    }
                }
            default:
                return false;
        }
	}
}
