package app.gdx.board;

import com.crypto.lib.core.codec.ByteLoader;
import com.crypto.lib.core.codec.StringDecoder;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.physics.box2d.World;
import java.util.List;

class BoardScreen extends ApplicationAdapter implements InputProcessor, GameListener {

    private PlatformServices profile;
    private char state;
    char saveSuffix;

    private float messageTimer;

    private boolean loaded;
    public boolean isDragging;

    private Sprite iconPrimary;

    private Sprite blueSprite;
    private Sprite smallCreditIcon;
    private Sprite bigCreditIcon;


    private final com.badlogic.gdx.Preferences prefs = Gdx.app.getPreferences("prefs");

    private List<Sprite> partSprites;

    private boolean[] buttonEnabled, flagsArray;

    private String[] partNames;
    private int[] partSpriteIndices;

    private Sprite wideButton;
    private Sprite networkSprite;
    private Sprite peakSprite, hullFrame, backdrop, backgroundSprite, arrowSprite2, background;

    private boolean allPartsConnected, coinsEnabled, autosaved;


    private String dataPrefix, divisorKey, pendingState, cachedKey, boardState;

    private int credits, coinCost, pageIndex;

    private String coinsText;


    private char pendingChar;
    private Texture backgroundTexture;

    private com.badlogic.gdx.graphics.g2d.BitmapFont font;

    private int selectedIndex, selectedSlot;

    private String inputCode;
    private String[] labels;

    private com.badlogic.gdx.graphics.glutils.FrameBuffer frameBuffer;


    private Sprite goldSprite, anchorSprite;
    private Sprite[] buttons;

    private com.badlogic.gdx.graphics.g2d.GlyphLayout frameBufferB;
    private com.badlogic.gdx.graphics.OrthographicCamera camera;
    private com.badlogic.gdx.math.Vector2 cameraPos;
    private int screenWidth;
    private boolean dragging, animating;


    private Sprite arrowSprite, confirmPanel, bonusIcon, redArrowSprite;

    private com.badlogic.gdx.graphics.g2d.SpriteBatch batch, batch2;
    com.badlogic.gdx.utils.viewport.Viewport viewport;
    private com.badlogic.gdx.audio.Sound clickSound;
    private ByteLoader cipher;
    private World physicsWorld;
    private TextureAtlas atlas, atlas2;
    int bufferC, bufferD;

    public boolean controlsFlipped;

    private com.badlogic.gdx.math.Vector2 touchPoint;

    /**
     * Prepares the screen for save c. c becomes saveSuffix, which is appended to every per-save
     * preference key. This method resets flags, reads settings, loads assets, records the
     * first-launch time and fills labels.
     */
    public void start(char c) {

        autosaved = false;
        if (this.dataPrefix == null) {
            this.dataPrefix = "-";
        }
        if (this.divisorKey == null) {
            this.divisorKey = "-";
        }
        if (this.pendingState == null) {
            this.pendingState = "";
        }

        // Prices are refreshed only when no pending state is set and the profile is online.
        // autosaved records whether that happened.
        if (this.pendingState == "" && this.profile.isOnline()) {
            autosaved = true;
            this.profile.refreshPrices();
        }

        isDragging = false;

        Gdx.input.setInputProcessor(this);
        Gdx.gl.glClearColor(0f, 0f, 0f, 0f);

        this.saveSuffix = c;

        this.inputCode = "";

        // Zero gravity on both axes, and bodies are allowed to sleep.
        physicsWorld = new World(new com.badlogic.gdx.math.Vector2(0f, 0f), true);

        String preferenceKey = "mc/2#";

        boolean setting = true;
        // "$y#2" is read only when "mc/2#" holds this exact value. Otherwise, or if the read
        // throws, loaded stays true.
        if (this.prefs.getString(preferenceKey).equals("fe19379db395fcb8")) {
            try {
                setting = this.prefs.getBoolean("$y#2");
            } catch (Exception ex) {
                setting = true;
            }
        }

        this.loaded = setting;

        setting = true;
        try {
            setting = this.prefs.getBoolean("$4kp0");
        } catch (Exception ex) {
            setting = true;
        }

        this.controlsFlipped = setting;
        this.atlas = new TextureAtlas(Gdx.files.internal("buttons.atlas"));
        this.atlas2 = new TextureAtlas(Gdx.files.internal("mshipparts.atlas"));

        this.backdrop = new Sprite(new Texture("spodok.png"));
        this.backdrop.setSize(0f, 0f);

        this.clickSound = Gdx.audio.newSound(Gdx.files.internal("sounds/click.ogg"));
        this.font = new com.badlogic.gdx.graphics.g2d.BitmapFont(Gdx.files.internal("menufont.fnt"));

        this.arrowSprite2 = new Sprite(this.atlas.findRegion("ruka"));
        this.arrowSprite2.setSize(80f, 80f);

        this.font.setUseIntegerPositions(false);

        this.goldSprite = new Sprite(this.atlas.findRegion("gold"));
        this.goldSprite.setSize(90f, 90f);
        this.smallCreditIcon = new Sprite(this.atlas.findRegion("zlty"));
        this.bonusIcon = new Sprite(this.atlas.findRegion("shield"));

        this.cipher = new ByteLoader();
        byte[] keyBytes = new StringDecoder().decode("gd6a4238er6q9j2pkq6310dbkwoy8adg3cv1256s0pqzm5f0");



        this.cipher.load(keyBytes);
        this.cachedKey = this.prefs.getString("p5[1c");

        // Time of the first launch, stored encrypted; recorded now if missing
        long installTime;

        // An empty or non-positive stored time counts as a first run.
        if (this.prefs.getString("];$ac1").length() > 0) {
            installTime = Long.parseLong(this.decrypt(this.prefs.getString("];$ac1")));
        } else {
            installTime = 0L;
        }

        Boolean firstRun;
        if (installTime <= 0) {
            firstRun = true;
            installTime = System.currentTimeMillis();
            // The current time is encrypted and flushed right away, so later launches see it and
            // are not treated as first runs.
            this.prefs.putString("];$ac1", this.encrypt(String.valueOf(installTime)));
            this.prefs.flush();
        } else {
            firstRun = false;
        }

        // Online, ownership is checked. Offline, the install time and first-run flag go to
        // saveOrLoadData instead.
        if (this.profile.isOnline()) {
            this.profile.checkUnlockOwned();
        } else {
            this.profile.saveOrLoadData(String.valueOf(installTime), firstRun);
        }

        this.bigCreditIcon = new Sprite(this.atlas.findRegion("diamant"));

        this.iconPrimary = new Sprite(this.atlas.findRegion("laser"));

        this.bufferC = 0;
        this.bufferD = 0;

        this.font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.frameBufferB = new com.badlogic.gdx.graphics.g2d.GlyphLayout(this.font, "");
        int slot;
        // flagsArray must already hold at least four entries. Every slot starts empty after start.
        for (slot = 0; slot < 4; ++slot) {
            this.flagsArray[slot] = false;
        }



        this.state = 'a';
        this.selectedIndex = -1;
        this.pendingChar = 'z';
        this.batch = new com.badlogic.gdx.graphics.g2d.SpriteBatch();
        this.batch2 = new com.badlogic.gdx.graphics.g2d.SpriteBatch();
        this.viewport.apply();
        this.camera.position.set(this.cameraPos.x, this.cameraPos.y, 0f);
        this.camera.update();
        this.wideButton.setRegion(this.atlas.findRegion("sirokybutton"));
        this.arrowSprite.setRegion(this.atlas.findRegion("arrow"));
        this.arrowSprite.a(true, false);
        this.arrowSprite.setSize(200f, 200f);
        this.redArrowSprite.setRegion(this.atlas.findRegion("cervenasipka"));
        this.redArrowSprite.setSize(128f, 128f);
        this.redArrowSprite.a(true, false);
        this.confirmPanel.setRegion(this.atlas.findRegion("stvorec"));



        this.backgroundTexture = new Texture("pozadie.png");
        this.backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Repeat wrapping on both axes lets the texture tile across the wide sprite.
        this.backgroundTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        this.backgroundSprite = null;
        this.backgroundSprite = new Sprite(this.backgroundTexture);
        this.backgroundSprite.setSize(screenWidth, 1080f);
        this.backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        this.networkSprite.setRegion(this.atlas.findRegion("siet2"));
        this.networkSprite.setSize(230f, 200f);
        this.peakSprite.setRegion(this.atlas.findRegion("vrch"));
        this.hullFrame.setRegion(this.atlas.findRegion("vrch"), 100, 0, 432, 113);
        this.hullFrame.setRotation(90f);

        this.background.setRegion(this.atlas.findRegion("hsiet"));
        this.background.setSize(1064f, 681f);
        this.blueSprite.setRegion(this.atlas.findRegion("modra"));


        // This is derived from the spare width beside the 1064-wide sprite. For example, a width
        // of 1920 gives 856 × 0.023 = 19.688, which rounds to 20.
        this.blueSprite.setSize(Math.round((this.screenWidth - 1064) * 0.023f), 730f);
        this.anchorSprite.setRegion(this.atlas.findRegion("bluesquare"));
        this.anchorSprite.setSize(270f, 270f);

        char screenChar;
        // Save '0' opens screen 'a'; any other save opens screen 'e'.
        if (this.saveSuffix == '0') {
            screenChar = 'a';
        } else {
            screenChar = 'e';
        }

        this.applyScreen(screenChar);

        this.labels = new String[22];

        this.labels[0] = "  BONUS\nCONTENT";
        this.labels[1] = "   GET\nCREDIT";
        this.labels[2] = "NEW GAME";
        this.labels[3] = "CONTINUE";
        this.labels[4] = "EXIT";
        this.labels[5] = "PLAY";
        this.labels[6] = "10";
        this.labels[7] = "20";
        this.labels[8] = "50";
        this.labels[9] = "100";
        this.labels[10] = "200";
        this.labels[11] = "SIZE: ";
        this.labels[12] = "   MAX SIZE: ";
        this.labels[13] = "CREDIT:";
        this.labels[14] = "UPGRADE            SELL";
        this.labels[15] = "PRIVACY\n POLICY";
        // Eight part names share one string, spaced to line up on a single row.
        this.labels[16] = "SMALL ENGINE    CANNON               MISSILES       ROCKET DEFENSE      ARMOR             BIG ENGINE               LASER                  SHIELD";
        this.labels[17] = "FULL VERSION";
        this.labels[18] = "PAID CONTENT:";
        this.labels[19] = "ADVERTISEMENTS:";
        this.labels[20] = "BACK";
        this.labels[21] = "30";
    }

    @Override
    public void onRewardVideoFinished() {
        this.messageTimer = 4f;
    }

    @Override
    public void onInterstitialClosed(int a, int b) {
        // These values feed getState, which returns 3 when a is 3 in state 'i'.
        this.bufferC = a;
        this.bufferD = b;
    }

    @Override
    public void onPriceUpdated(String v) {
        this.divisorKey = v;
    }

    @Override
    public void onLoadedData(String v) {
        // If the loaded value differs from the stored first-launch time, two saved entries are
        // replaced with fixed values. start writes "];$ac1" whenever it is missing, so it is
        // present once start has run.
        if (Long.parseLong(v) != Long.parseLong(this.decrypt(this.prefs.getString("];$ac1")))) {
            this.prefs.putString("p5[1c", "ebc424541d76e056");
            this.prefs.putString("02?/i" + this.saveSuffix, "8aa69798fbb3ddaa13ffe7cd0733301ac74589d390c01b2fba0bffa04ee3db90b9ef3d9c344801efc65d4e13ef1f78cb7a6c0735ee3309ff");
        }

    }

    @Override
    public void onRewardCredits(String v) {
        // The reward is applied only when the decrypted value divides evenly by the decrypted
        // constant.
        if (Long.parseLong(this.decryptPrimary(v)) % Long.parseLong(this.decryptSecondary("4b630e5d23b7318c")) == 0) {
            this.prefs.putString("%l;o|" + this.saveSuffix, this.decrypt3(this.encrypt(String.valueOf(this.credits + Integer.parseInt(this.encrypt3("55a851372a377673"))))));
            this.prefs.putString("we$61" + this.saveSuffix, "9e6bd97b6cad8db65d5dc9efd1ed64054deab14e362f5d50");
            this.prefs.putString("02?/i" + this.saveSuffix, this.encrypt2(this.encrypt(this.decrypt3(String.valueOf(this.credits + Integer.parseInt(this.decrypt2("e18b9802c9fbd15b")))))));
            this.prefs.putString("(5%k" + this.saveSuffix, "903b1f24de288cd323162a0f5d06f90cd06dcea7b42996403bd69895991a701d");
            this.prefs.putString("po/*#^0" + this.saveSuffix, "e960aeadeccc7b3e740a33c62fb4547b51576d2f62205a114a062b0d9624361bdd201eaf277b746cf08726c437ebf4fc01e74f32fddb45b7");
            // The flush comes before the read-back, so credits ends up equal to the value just
            // stored.
            this.prefs.flush();
            this.credits = Integer.parseInt(this.decrypt(this.encrypt3(this.prefs.getString("%l;o|" + this.saveSuffix))));
        }
    }


    @Override
    public void onCreditsAdded(String v) {
        this.dataPrefix = v;
    }

    @Override
    public void onUnlockCredits(String value) {
        // The same value is stored under three keys with different fixed affixes and flushed
        // before it is cached.
        this.prefs.putString("p5[1c", value);
        this.prefs.putString("al,49", value + "9qf");
        this.prefs.putString("p9z/2", "1r" + value);
        this.prefs.flush();
        this.cachedKey = value;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean c(int keycode) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        this.viewport.unproject(this.touchPoint.set(screenX, screenY));
        if (this.state == 'e') {

            if (this.animating) {
                // While animating, a touch inside this region cancels the animation and refreshes
                // without placing anything.
                if (this.touchPoint.x > this.background.getX() + 8f &&
                        this.touchPoint.x < this.background.getX() + 1048f &&
                        this.touchPoint.y > -285f &&
                        this.touchPoint.y < 355f) {
                    this.animating = false;
                    this.dragging = false;
                    this.coinsEnabled = false;
                    this.refresh();
                    return false;
                }

                boolean restoreInventory = false;

                if (this.selectedSlot == -1) {

                    for (int i = 5; i < 9; ++i) {
                        // A touch on buttons[5] to buttons[8] targets slot i-5. A part whose code
                        // starts with '0' is never placed this way.
                        if (this.inputCode.charAt(0) != '0' && this.touchPoint.x > this.buttons[i].getX() && this.touchPoint.x < this.buttons[i].getX() + this.buttons[i].getWidth() && this.touchPoint.y > this.buttons[i].getY() && this.touchPoint.y < this.buttons[i].getY() + this.buttons[i].getHeight()) {
                            // A slot can be filled only while its flag is false. Placing a part
                            // sets the flag, so a second drop on the same slot is ignored.
                            if (!this.flagsArray[i - 5]) {
                                int index = i - 5;
                                restoreInventory = true;
                                this.selectedSlot = -1;
                                this.animating = false;
                                this.dragging = false;
                                this.flagsArray[i - 5] = true;
                                this.partNames[i - 5] = this.inputCode;
                                // This records the list size before the add below, so the index
                                // points at the sprite about to be appended.
                                this.partSpriteIndices[i - 5] = this.partSprites.size();
                                this.selectedIndex = -1;
                                this.pendingChar = 'z';
                                // Each slot takes 8 characters in the saved board string
                                String state = this.decrypt(this.prefs.getString("5a21" + this.saveSuffix));
                                if (i - 5 < 3) {
                                    // Each slot owns an 8-character block of the saved board: the
                                    // slot digit followed by inputCode. Slots 0-2 splice the block
                                    // in and keep everything after it. Slot 3 is last, so nothing
                                    // follows it. For example, slot 1 keeps characters 0-7, writes
                                    // 8-15 and keeps the rest from 16 on.
                                    state = state.substring(0, (index + 0) * 8) + String.valueOf(index) + this.inputCode + state.substring(((i - 5) + 1) * 8);
                                } else {
                                    state = state.substring(0, (i - 5) * 8) + String.valueOf(index) + this.inputCode;
                                }

                                this.prefs.putString("5a21" + this.saveSuffix, this.encrypt(state));
                                // The last two characters of the block just written, offsets 6 and
                                // 7, are read as a two-digit number. For example, a block ending
                                // in "07" gives 7.
                                int v13 = Integer.parseInt(state.substring((i - 5) * 8 + 6, (i - 5) * 8 + 8));
                                String topScores = this.decrypt(this.prefs.getString("a%8b" + this.saveSuffix));

                                // Entries are 11 characters long; the last two hold a counter that is decremented
                                for (int v4 = 0; v4 < topScores.length() / 11; ++v4) {
                                    // Only counters greater than v13 are decremented, so a counter
                                    // already at or below it is left alone.
                                    if (v13 < Integer.parseInt(topScores.substring(v4 * 11 + 9, v4 * 11 + 11))) {
                                        if (topScores.length() > v4 * 11 + 11) {
                                            // The counter is re-padded to two digits. For example,
                                            // 10 becomes "9", then " 9", then "09", so the entry
                                            // stays 11 characters long.
                                            topScores = topScores.substring(0, v4 * 11 + 9) + String.format("%2s", String.valueOf(Integer.parseInt(topScores.substring(v4 * 11 + 9, v4 * 11 + 11)) - 1)).replace(' ', '0') + topScores.substring(v4 * 11 + 11);
                                        } else {
                                            // This branch handles the last entry, which has no
                                            // characters after its counter.
                                            topScores = topScores.substring(0, v4 * 11 + 9) + String.format("%2s", String.valueOf(Integer.parseInt(topScores.substring(v4 * 11 + 9, v4 * 11 + 11)) - 1)).replace(' ', '0');
                                        }
                                    }
                                }

                                this.prefs.putString("a%8b" + this.saveSuffix, this.encrypt(topScores));

                                this.prefs.flush();
                                // dragging was cleared above, so at this point only
                                // allPartsConnected picks the button image.
                                if (this.allPartsConnected && !this.dragging) {
                                    this.buttons[2].setRegion(this.atlas.findRegion("buttonzeleny"));
                                } else {
                                    this.buttons[2].setRegion(this.atlas.findRegion("buttoncerveny"));
                                }

                                // This switches on character codes: 49-52 are '1'-'4', 54 and 55
                                // are '6' and '7', 97 is 'a' and 98 is 'b'. Code '3' inserts a "3"
                                // between the first two characters of the atlas name. Code 'a'
                                // builds the name as "a6" plus the second character. Other listed
                                // codes use the first two characters. Any other leading character
                                // adds no sprite.
                                switch (this.inputCode.charAt(0)) {
                                    case 49:
                                        this.partSprites.add(new Sprite(this.atlas2.findRegion(this.inputCode.substring(0, 2))));
                                        this.partSprites.get(this.partSprites.size() - 1).setSize(130f, 130f);
                                        this.partSprites.get(this.partSprites.size() - 1).setPosition(this.buttons[i].getX() + 5f, this.buttons[i].getY() + 5f);
                                        break;
                                    case 50:
                                        this.partSprites.add(new Sprite(this.atlas2.findRegion(this.inputCode.substring(0, 2))));
                                        this.partSprites.get(this.partSprites.size() - 1).setSize(130f, 130f);
                                        // Unlike the other cases, the first coordinate here gets
                                        // no +5 offset.
                                        this.partSprites.get(this.partSprites.size() - 1).setPosition(this.buttons[i].getX(), this.buttons[i].getY() + 5f);
                                        break;
                                    case 51:
                                        this.partSprites.add(new Sprite(this.atlas2.findRegion(this.inputCode.substring(0, 1) + "3" + this.inputCode.substring(1, 2))));
                                        this.partSprites.get(this.partSprites.size() - 1).setSize(130f, 130f);
                                        this.partSprites.get(this.partSprites.size() - 1).setPosition(this.buttons[i].getX() + 5f, this.buttons[i].getY() + 5f);
                                        break;
                                    case 52:
                                        this.partSprites.add(new Sprite(this.atlas2.findRegion(this.inputCode.substring(0, 2))));
                                        this.partSprites.get(this.partSprites.size() - 1).setSize(130f, 130f);
                                        this.partSprites.get(this.partSprites.size() - 1).setPosition(this.buttons[i].getX() + 5f, this.buttons[i].getY() + 5f);
                                        break;
                                    case 54:
                                        this.partSprites.add(new Sprite(this.atlas2.findRegion(this.inputCode.substring(0, 2))));
                                        this.partSprites.get(this.partSprites.size() - 1).setSize(130f, 130f);
                                        this.partSprites.get(this.partSprites.size() - 1).setPosition(this.buttons[i].getX() + 5f, this.buttons[i].getY() + 5f);
                                        break;
                                    case 55:
                                        this.partSprites.add(new Sprite(this.atlas2.findRegion(this.inputCode.substring(0, 2))));
                                        this.partSprites.get(this.partSprites.size() - 1).setSize(130f, 130f);
                                        this.partSprites.get(this.partSprites.size() - 1).setPosition(this.buttons[i].getX() + 5f, this.buttons[i].getY() + 5f);
                                        break;
                                    case 97:
                                        this.partSprites.add(new Sprite(this.atlas2.findRegion("a6" + this.inputCode.substring(1, 2))));
                                        this.partSprites.get(this.partSprites.size() - 1).setSize(130f, 130f);
                                        this.partSprites.get(this.partSprites.size() - 1).setPosition(this.buttons[i].getX() + 5f, this.buttons[i].getY() + 5f);
                                        break;
                                    case 98:
                                        this.partSprites.add(new Sprite(this.atlas2.findRegion(this.inputCode.substring(0, 2))));
                                        this.partSprites.get(this.partSprites.size() - 1).setSize(130f, 130f);
                                        this.partSprites.get(this.partSprites.size() - 1).setPosition(this.buttons[i].getX() + 5f, this.buttons[i].getY() + 5f);
                                        break;
                                    default:
                                }

                                this.shiftBoard();
                                this.rebuildLevel();
                            }
                        }
                    }
                }

                // Nothing was placed. With no slot selected, boardState is written back and the
                // level is rebuilt. Otherwise only the selection is cleared.
                if (!restoreInventory) {

                    this.animating = false;
                    this.dragging = false;
                    if (this.selectedSlot == -1) {
                        this.prefs.putString("a%8b" + this.saveSuffix, this.encrypt(this.boardState));
                        this.prefs.flush();
                        this.rebuildLevel();
                        return false;
                    }
                    this.selectedSlot = -1;
                }
                return false;
            }

            boolean inBackground = this.touchPoint.x > this.background.getX() + 8f &&
                    this.touchPoint.x < this.background.getX() + 1048f &&
                    this.touchPoint.y > -285f &&
                    this.touchPoint.y < 355f;

            // A purchase goes ahead only while dragging, inside the region, and with credits at
            // least coinCost. inputCode must be non-empty whenever dragging is true, because
            // charAt(0) is read.
            if (!this.dragging || !inBackground || this.credits < this.coinCost) {

                if (this.dragging && this.inputCode.charAt(0) != '0') {
                    this.dragging = false;
                    this.coinsEnabled = false;
                }
                return false;
            }

            this.animating = false;
            this.dragging = false;

            this.coinsEnabled = true;
            this.refresh();

        }
        return false;
    }

    @Override
    public void dispose() {
        this.clickSound.dispose();
        this.atlas.dispose();
        this.atlas2.dispose();
        this.backgroundTexture.dispose();
        this.frameBuffer.dispose();
        this.batch2.dispose();
        this.batch.dispose();
        this.physicsWorld.dispose();
        this.partSprites.clear();
        this.backdrop.getTexture().dispose();
        this.font.dispose();
    }


    /**
     * Returns 2 for state 'a' with buttonEnabled[2], and 3 for state 'i' when bufferC is 3.
     * Otherwise it returns 1 if bufferC is nonzero and 0 if not.
     */
    public int getState() {
        if (this.state != 'a') {
            if (this.state == 'i' && this.bufferC == 3) {
                return 3;
            }
        } else if (this.buttonEnabled[2]) {
            this.dispose();
            return 2;
        }

        if (this.bufferC != 0) {
            return 1;
        }

        return 0;
    }

}
