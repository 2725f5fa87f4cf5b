/*
 * Runs the menus, the save-slot screens, the hangar editor, the options and credits screens and
 * level selection as one state machine keyed by the char field state. applyScreen lays out the
 * shared buttons for a screen. render draws that screen every frame and acts on the buttonPressed
 * flags. touchDown, touchDragged and touchUp turn touches into those flags or into hangar edits.
 * The ship is kept in Preferences as a ciphered string of 11-character module records. rebuildShip
 * sorts and renders these records into a FrameBuffer, while placeDraggedPart and normalizeLayout
 * edit them and the grid offsets. Credits are stored twice under different cipher chains, and
 * PlatformServices reports prices, rewards and purchases back through the GameListener methods.
 */
package app.gdx.board;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.cipher.text.lib.core.ByteLoader;
import com.cipher.text.lib.core.StringDecoder;
import com.cipher.text.lib.errors.CipherException;
import com.cipher.text.lib.errors.CipherStateException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Implements InputProcessor itself, and start registers the instance with Gdx.input, so all touch
 * handling arrives in the methods of this class. The constructor registers it as the
 * PlatformServices listener, so platform results come back through the GameListener callbacks near
 * the end. Because one object owns every screen, fields such as buttons, buttonPressed, message
 * and tutorialStep are shared across screens, and applyScreen reassigns them on each switch.
 */
class BoardScreen extends ApplicationAdapter implements InputProcessor, GameListener {

    /**
     * Single store for every save slot. Per-save keys end with saveSuffix, while keys such as
     * "mc/2#", "p5[1c" and "$y#2" are shared by all saves. Most values pass through one or more
     * cipher helpers before they are written, and a reader must undo them in reverse order. For
     * example, a value written as encrypt3(encrypt(x)) is read as decrypt(decrypt3(..)).
     */
    private final Preferences prefs;
    private Random random;
    /**
     * Frames per second assumed by render. Every timer advances by 1 / refreshRate per call rather
     * than by measured time, so a wrong rate speeds up or slows down all blinking and message
     * timers together.
     */
    private float refreshRate;
    private TextureAtlas atlas;
    private TextureAtlas partsAtlas;
    private Sprite boardGrid;
    private Sprite shipSprite;
    /**
     * Sprites for the parts kept in the four stock slots, in the order they were added. A slot
     * finds its sprite through slotSpriteIndex, not through its own index. Removing a sprite
     * therefore requires lowering the stored index of every sprite that came after it.
     */
    private List<Sprite> partSprites;
    /**
     * Per stock slot, whether it holds a part. render, touchDown and touchUp read this flag before
     * they use partNames or slotSpriteIndex for that slot.
     */
    private boolean[] slotFilled;
    private Sprite arrowSprite;
    private Sprite handPointer;
    private Sprite redArrowSprite;
    private Sprite highlightFrame;
    private Sprite lockOverlay;
    private Sprite barSprite;
    private Sprite sideBar;
    private Sprite tutorialPanel;
    private Sprite blueSprite;
    private Sprite anchorSprite;
    private Sprite backdrop;
    /**
     * Seven-character part code held in each stock slot, in the same layout as characters 4 to 10
     * of a board record. touchDown copies it into draggedCode when a slot is picked up, and
     * touchUp stores draggedCode here when a part is dropped into a slot.
     */
    private String[] partNames;
    /**
     * Cipher behind decryptPrimary, loaded once in the constructor.
     */
    private ByteLoader tertiaryCipher;
    /**
     * Type character of the selected board record, or 'z' when nothing is selected. render maps it
     * to a part group, which decides the visible buttons, and to the part name shown below the
     * icon.
     */
    private char selectedPartCode;
    /**
     * True while a part taken from the board or from a stock slot is being moved. touchUp checks
     * it first, so these drags end in the drop-or-cancel branch and never in the purchase branch.
     */
    private boolean animating;
    private String[] slotNames;
    private String[] slotDetails;
    /**
     * Currency text from onCreditPriceText, shown after each price on the credits screen. start
     * sets it to the literal "", and start and render compare it with that literal by reference.
     */
    private String priceCurrency;
    /**
     * Progress of the current save, decoded from key "8|*+x". Values up to 10 are the tutorial
     * levels, shown as T-1 to T-10. Values from 11 up are regular levels, shown after subtracting
     * 10. The hangar compares it with 20, 30, 40 and 50 to unlock buy buttons.
     */
    private int unlockedLevel;
    /**
     * Batch for drawing every screen with the viewport camera.
     */
    private com.badlogic.gdx.graphics.g2d.SpriteBatch batch;
    /**
     * Batch used only for drawing into frameBuffer with shipCamera.
     */
    private com.badlogic.gdx.graphics.g2d.SpriteBatch shipBatch;
    /**
     * Index into partSprites for each filled stock slot. placeDraggedPart lowers the entries above
     * a removed sprite so that each stays a valid index.
     */
    private int[] slotSpriteIndex;
    /**
     * Credit pack price from onPriceUpdated. It reads "-" until the platform reports a price.
     */
    private String creditPackPrice;
    /**
     * Set while any part is being moved, including purchases dragged out of the buy buttons. While
     * it is set, hangar button presses are ignored, and rebuildShip colors the play button red.
     */
    private boolean dragging;
    /**
     * Cipher behind encrypt2 and decrypt2. It is created and loaded in start, so those two helpers
     * only work after start has run.
     */
    private ByteLoader cipher;
    /**
     * Icons drawn over buy buttons 9 to 16, in the same order: small engine, cannon, missiles,
     * rocket defense, armor, heavy engine, laser, shield.
     */
    private Sprite[] hudIcons;
    /**
     * Unlock price from onUnlockPriceUpdated. It reads "-" until the platform reports a price.
     */
    private String unlockPrice;
    /**
     * Large icon of the selected part, drawn beside anchorSprite.
     */
    private Sprite iconSprite;
    /**
     * Icon of the selected part at its next level. It is drawn only while the part can still be
     * upgraded.
     */
    private Sprite nextLevelIcon;
    /**
     * Index of the selected record in the stored board, or -1 together with selectedPartCode 'z' when
     * nothing is selected.
     */
    private int selectedIndex;
    /**
     * Mirrors preference "$4kp0". It chooses between the five-button and the ten-button first page
     * of level selection, and decides which mode button is green on the options screen.
     */
    public boolean planeMode;
    /**
     * Value taken from "p5[1c" or from onUnlockStatus. Several places decode it with
     * decryptSecondary and test whether it is a multiple of a decoded constant. A nonzero
     * remainder blocks upgrades to level 6, blocks laser and shield purchases, and sends levels
     * above 11 to an interstitial. It also switches the hangar and credits layouts through
     * frameCounter.
     */
    private String cachedKey;
    /**
     * Seven-character code of the part being moved: type, level, rotation digit, width in cells,
     * height in cells and a two-digit order. Purchases build it from a fixed prefix such as
     * "11022" plus the current record count. Board drags copy it from the record, and stock drags
     * copy it from partNames.
     */
    private String draggedCode;
    private BodyDef bodyDef;
    /**
     * Zero-gravity Box2D world. render steps it on the menu screens, start creates a new one on
     * each call, and dispose releases it.
     */
    private World physicsWorld;
    /**
     * Cipher behind encrypt and decrypt, which most stored values pass through, either alone or as
     * one layer of several.
     */
    private ByteLoader cipher2;
    private Sprite dragSprite;
    /**
     * Cockpit level plus one, from the last rebuildShip. placeDraggedPart uses the value 7 to
     * choose the second of its two capacity messages.
     */
    private int coreLevel;
    /**
     * Camera of the viewport. The menu screens move it with cameraPos, and the hangar setup resets
     * it to the origin. The options and credits screens are reached only from the hangar, so they
     * keep that origin.
     */
    private com.badlogic.gdx.graphics.OrthographicCamera camera;
    /**
     * Y-down orthographic camera, sized to the frame buffer in rebuildShip, so a record coordinate
     * times 40 maps directly to buffer pixels.
     */
    private com.badlogic.gdx.graphics.OrthographicCamera shipCamera;
    /**
     * Cipher behind decryptSecondary.
     */
    private ByteLoader codec;
    private com.badlogic.gdx.graphics.g2d.BitmapFont font;
    /**
     * Drift position of the menu camera. render adds 1 to x and 0.5 to y on every menu frame, and
     * it places the menu buttons relative to this point so they stay still on screen.
     */
    private Vector2 cameraPos;
    /**
     * Collects deltaTime for the blinking hand. Each time it passes 0.1 s it resets, and
     * blinkCount goes up by one.
     */
    private float animTimer;
    /**
     * Page of level selection. Page 0 is the tutorial page, and pages 1 to 3 hold twenty levels
     * each.
     */
    private int pageIndex;
    /**
     * Blink timer for highlights. A highlight is drawn while this value is above zero. After it
     * passes 0.1 it jumps to -0.1, which gives 0.1 s on and 0.1 s off.
     */
    private float hintTimer;
    /**
     * Credits needed for the pending action. It holds either the price set when a buy button is
     * pressed, or the upgrade price worked out when a board record is selected.
     */
    private int coinCost;
    /**
     * Space units allowed by the cockpit level. rebuildShip sets it, and placeDraggedPart checks
     * it.
     */
    private int coreCapacity;
    private com.badlogic.gdx.graphics.g2d.GlyphLayout textLayout;
    /**
     * Step of the first hangar tutorial, from 0 to 13. The level hints reuse it as a counter of
     * 0.1 s ticks, where a value of 51 or more ends a hint cycle.
     */
    private int tutorialStep;
    com.badlogic.gdx.utils.viewport.Viewport viewport;
    /**
     * Board cell of the ship's top-left corner. Record coordinates are relative to it and are kept
     * with a minimum of 0, so moving the ship on the board changes these offsets, not the records.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Level digit of the selected record. It is compared with 6, or with 3 for shields, to hide
     * the upgrade button.
     */
    private int selectedPartLevel;
    /**
     * True while the first-run hangar tutorial is running. touchDown then lets only the close
     * button and the tutorial arrow act.
     */
    private boolean tutorialActive;
    private PlatformServices platform;
    /**
     * Holds the rendered ship. rebuildShip disposes it and creates one sized to the ship, and
     * shipSprite draws its color texture.
     */
    private FrameBuffer frameBuffer;
    /**
     * Decrypted layout captured when a drag starts. It is written back when a board drop is
     * refused or cancelled.
     */
    private String boardState;
    // message shown for a few seconds
    private String message;
    /**
     * Seconds the current message has been shown. The drawing code clears the message once this
     * reaches 3.
     */
    private float messageTimer;
    /**
     * Fixed step of 1 / refreshRate that every timer gains per render call.
     */
    private float deltaTime;
    /**
     * Sum of width * height / 4 over all records, minus 2 for each heavy engine, computed by
     * rebuildShip.
     */
    private int usedSpace;
    /**
     * Stock slot whose part is being dragged, from 0 to 3, or -1 when no slot is involved.
     */
    private int selectedSlot;
    /**
     * Either 14 or 16, chosen in the hangar setup by the cachedKey check. render tests
     * frameCounter % 7 == 0, which holds only for 14.
     */
    private int frameCounter;
    private com.badlogic.gdx.audio.Sound clickSound;
    // current screen: 'a' play menu, 'b' confirmation, 'c' new game, 'd' load game,
    // 'e' hangar, 'g' level selection, 'h' options, 'j' credits
    private char state;
    private Texture backgroundTexture;
    /**
     * Mirrors preference "$y#2". It gates the click sound in most touch handlers.
     */
    private boolean soundOn;
    public boolean isDragging;
    /**
     * True while the pointer is over the ship area. render sets it on every hangar frame, and
     * touchDragged starts lifting a board record only when it is true.
     */
    private boolean canPlace;
    /**
     * Flags latched by touchDown when a touch lands inside a button. They are then handled and
     * cleared either in touchDown itself or in render. Each screen owns a different range of
     * indices.
     */
    private boolean[] buttonPressed;
    /**
     * Sprites shared by every screen. applyScreen assigns their region, size and sometimes
     * position, so the same index means a different button on each screen.
     */
    private Sprite[] buttons;
    /**
     * Last touch or pointer position in world units. Every input method sets it through
     * viewport.unproject.
     */
    private Vector2 touchPoint;
    /**
     * World width in units when the shorter screen side is 1080 units.
     */
    private int screenWidth;
    /**
     * Set when a touch lands in the ship area. The selection step at the end of the hangar branch
     * of touchDown reads it and clears it.
     */
    private boolean boardTouched;
    private ByteLoader cipher3;
    /**
     * Set when a drag lifts a record off the board, so later drag events in the same gesture do
     * nothing. It is cleared when a record is selected again.
     */
    private boolean busy;
    /**
     * Whether every record can be reached from the first through touching rectangles, as computed
     * by rebuildShip. Starting a level requires it.
     */
    private boolean allPartsConnected;
    /**
     * True for drops that finish a purchase from the buy buttons. placeDraggedPart then subtracts
     * coinCost from both credit copies.
     */
    private boolean chargeForDrop;
    /**
     * Credits returned when the selected part is sold. It is 0 for cockpits.
     */
    private int sellValue;
    /**
     * Number of records of type '1' or '4', counted by rebuildShip. Starting a level requires at
     * least two.
     */
    private int engineCount;
    private Sprite backgroundSprite;
    private Sprite goldSprite;
    private Sprite smallCreditIcon;
    private Sprite bigCreditIcon;
    private Sprite bonusIcon;
    private Sprite laserIcon;
    /**
     * Fixed texts, filled at the end of start and looked up by index in render.
     */
    private String[] labels;
    /**
     * Level handed to the caller through getState. Any nonzero value makes getState return 1.
     */
    int startLevel;
    int chosenLevel;
    /**
     * '1' to '3' for a save slot, or '0' before a slot is chosen. It is appended to every per-save
     * key.
     */
    char saveSuffix;
    /**
     * Whether a level hint marked under key "ar8,)" is running. applyScreen reads it again on
     * every screen change.
     */
    private boolean cockpitHintActive;
    /**
     * Set once prices have been requested, so opening the credits screen again does not request
     * them a second time.
     */
    private boolean pricesRequested;
    /**
     * Credits decoded from the first stored copy. The code checks it before buying or upgrading
     * and shows it through coinsText.
     */
    private int credits;
    /**
     * Counts 0.1 s ticks. An even value draws the blinking hand.
     */
    private int blinkCount;
    /**
     * Credits text drawn in the hangar. It can differ from credits after applyScreen reconciles
     * the two stored copies.
     */
    private String coinsText;

    /**
     * Registers as the platform listener, loads the ciphers, and sizes the world and the viewport.
     * It then calls start('0'), which loads the assets and opens the main menu. It uses Gdx.app
     * and Gdx.graphics and creates a FrameBuffer, so libGDX and its GL context must be running
     * before construction.
     */
    public BoardScreen(float refreshRate, PlatformServices platform) {
        prefs = Gdx.app.getPreferences("prefs");

        this.refreshRate = refreshRate;
        this.platform = platform;
        this.platform.setListener(this);
        ByteLoader loader = new ByteLoader();
        StringDecoder decoder = new StringDecoder();
        loader.load(decoder.decode("02578a8m1ce3a7109g9e5e06739e3bc41654827034df92ef"));
        // Small placeholder buffer. rebuildShip disposes the current buffer before it creates one
        // sized to the ship, so some buffer must exist before its first call.
        this.frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, 40, 40, false);
        this.soundOn = true;

        this.random =  new Random();

        partSprites = new ArrayList<>();
        // Four stock slots and three save slots.
        slotFilled = new boolean[4];
        partNames = new String[4];
        slotNames = new String[3];
        slotDetails = new String[3];
        slotSpriteIndex = new int[4];

        this.tertiaryCipher = new ByteLoader();

        this.hudIcons = new Sprite[8];
        for (int i = 0; i < 8; i++) {
            this.hudIcons[i] = new Sprite();
        }

        iconSprite = new Sprite();
        nextLevelIcon = new Sprite();

        this.bodyDef = new BodyDef();
        this.bodyDef.type = BodyDef.BodyType.DynamicBody;

        this.cipher2 = new ByteLoader();
        // Loads cipher2, which backs encrypt and decrypt.
        this.cipher2.load(decoder.decode("02578a8n1be3a7109g9e5e06839e3bc41654927034df92ef"));
        this.dragSprite = new Sprite();

        this.camera = new com.badlogic.gdx.graphics.OrthographicCamera();
        this.shipCamera = new com.badlogic.gdx.graphics.OrthographicCamera();

        codec = new ByteLoader();

        this.cameraPos = new Vector2(0,0);

        // scale the shorter screen side to 1080 units and stretch the longer side accordingly
        float h;
        int w;
        if (Gdx.graphics.getHeight() < Gdx.graphics.getWidth()) {
            h = 1080f / Gdx.graphics.getHeight();
            w = Gdx.graphics.getWidth();
        } else {
            h = 1080f / Gdx.graphics.getWidth();
            w = Gdx.graphics.getHeight();
        }

        // Example: a 2400 by 1080 landscape screen gives h = 1 and screenWidth 2400. A 1280 by 720
        // screen gives h = 1.5 and screenWidth 1920, so the world is always 1080 units high.
        screenWidth = (int)(w * h);
        // The world is screenWidth by 1080 units. screenWidth follows the screen's aspect ratio,
        // so the fit viewport fills the screen.
        viewport = new com.badlogic.gdx.utils.viewport.FitViewport(screenWidth, 1080, camera);
        touchPoint = new Vector2();

        // 23 covers the largest screen, a level page with twenty level buttons, two arrows and a
        // close button.
        buttonPressed = new boolean[23];
        buttons = new Sprite[23];
        for (int i = 0; i < 23; i++){
            buttons[i] = new Sprite();
        }

        cipher3 = new ByteLoader();

        StringDecoder decoder2 = new StringDecoder();
        // cipher3 backs encrypt3 and decrypt3. It is the outer layer of the first credit copy and
        // the inner layer of the second.
        this.cipher3.load(decoder2.decode("9esm524a3c56rt8s2f54d6dasdf456gyh1n03aw4"));

        // tertiaryCipher and codec back decryptPrimary and decryptSecondary, which the cachedKey
        // and reward checks use.
        this.tertiaryCipher.load(decoder.decode("6d2w8h1xvf5w687gh2vc0sqf4s5fw8ec1zx1p654a30r1y7l"));

        this.codec.load(decoder.decode("5fq6er81vbls53bp80xcvg56ds8g4ba3h6k8s2wf"));

        tutorialPanel = new Sprite();
        arrowSprite = new Sprite();
        redArrowSprite = new Sprite();
        highlightFrame = new Sprite();
        lockOverlay = new Sprite();
        barSprite = new Sprite();
        sideBar = new Sprite();
        boardGrid = new Sprite();
        blueSprite = new Sprite();
        anchorSprite = new Sprite();

        // '0' means no save is chosen, so start opens the main menu instead of the hangar.
        start('0');
    }

    /**
     * Formats a slot's creation time in the default time zone as day, month and year, then two
     * spaces, then hours and minutes. A new formatter is made on each call.
     */
    private static String formatTimestamp(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy  HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return format.format(calendar.getTime());
    }

    /**
     * Draws one part into frameBuffer at pixel position px, py with shipCamera. The atlas region
     * name is built from the type and the level digit: type '3' at level 2 gives "332", and type
     * 'a' at level 2 gives "a62". Two-by-two parts are drawn at 80 px and four-by-four parts at
     * 160 px. Types not listed draw nothing. The pass does not clear the buffer, so the part lands
     * on top of the hull that rebuildShip drew.
     */
    private void drawPart(char type, int px, int py, char variant) {
        frameBuffer.begin();
        // Sizes the viewport to the frame buffer rather than the screen for the duration of the
        // part pass.
        Gdx.gl20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);

        shipBatch.begin();
        shipBatch.setProjectionMatrix(shipCamera.combined);
        // Alpha blending lets transparent part pixels keep the hull underneath. rebuildShip drew
        // the hull with ONE, ZERO, which replaces the destination pixels.
        shipBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        switch(type) {
            case '0':
                // Cockpit variants are level digits, and parseInt throws if the character is not a
                // digit. Level 6 draws region "03" at 160 px.
                if (Integer.parseInt(String.valueOf(variant)) < 4) {
                    shipBatch.draw(partsAtlas.findRegion("0" + variant), px, py, 80.f, 80.f);
                } else {
                    // variants from 4 up reuse the parts 1 to 3 at double size
                    char ri = String.valueOf(Integer.parseInt(String.valueOf(variant)) - 3).charAt(0);
                    shipBatch.draw(partsAtlas.findRegion("0" + ri), px, py, 160.f, 160.f);
                }
                break;
            case '1':
                shipBatch.draw(partsAtlas.findRegion("1" + variant), px, py, 80.f, 80.f);
                break;
            case '2':
                shipBatch.draw(partsAtlas.findRegion("2" + variant), px, py, 80.f, 80.f);
                break;
            case '3':
                // Missile regions carry an extra "3". The slot sprites and the drag sprite use the
                // same names.
                shipBatch.draw(partsAtlas.findRegion("33" + variant), px, py, 80.f, 80.f);
                break;
            case '4':
                shipBatch.draw(partsAtlas.findRegion("4" + variant), px, py, 160.f, 160.f);
                break;
            case '6':
                shipBatch.draw(partsAtlas.findRegion("6" + variant), px, py, 160.f, 160.f);
                break;
            case '7':
                shipBatch.draw(partsAtlas.findRegion("7" + variant), px, py, 160.f, 160.f);
                break;
            case 'a':
                shipBatch.draw(partsAtlas.findRegion("a6" + variant), px, py, 80.f, 80.f);
                break;
            case 'b':
                shipBatch.draw(partsAtlas.findRegion("b" + variant), px, py, 80.f, 80.f);
                break;
        }

        shipBatch.end();
        frameBuffer.end();
    }

	/**
	 * Switches to screen s. It clears message and tutorialStep, then sets up the buttons for s. It
	 * is called from inside render and touchDown, so the frame that called it may still finish
	 * drawing the old screen's branch. It ends with viewport.update at the current window size.
	 */
	private void applyScreen(char s)
	{
		// Recomputed on every screen switch. render stores a different value under this key when a
		// hint ends, so a finished hint stays off.
		cockpitHintActive = prefs.getString("ar8,)" + saveSuffix).equals("12345");
		tutorialStep = 0;
		// Set to empty rather than null. Screens that test message != null draw an empty string
		// for one 3-second cycle, and the save screens always have some text to lay out.
		message = "";
		state = s;

		switch (s)
		{
			// Main menu
			case 'a':
				// The menu buttons get no position here. render places them on every frame
				// relative to cameraPos.
				for (int i = 0; i < 3; i++)
					buttons[i].setRegion(atlas.findRegion("menubutton"));
				for (int i = 0; i < 3; i++)
				{
					buttonPressed[i] = false;					buttons[i].setSize(416, 188);
				}
				break;

			// Option selector
			case 'b':
				// Button 0 is only the panel behind the question. touchDown tests buttons 1 and 2,
				// so only their flags need clearing.
				buttons[0].setRegion(atlas.findRegion("sirokybutton"));
				buttons[1].setRegion(atlas.findRegion("ok"));
				buttons[2].setRegion(atlas.findRegion("no"));
				buttons[0].setSize(1024, 177);
				buttons[1].setSize(286, 248);
				buttons[2].setSize(286, 248);
				for (int i = 1; i < 3; i++)
				{
					buttonPressed[i] = false;
				}
				break;

			// Save select - player selects save slot
			case 'c':
			{
				message = "SELECT AUTOSAVE SLOT";
				// The first new game on an install writes this exact value to "mc/2#". The hangar
				// tutorial therefore runs only for a new game started before any game had been
				// created.
				if (prefs.getString("mc/2#").equals("fe19379db395fcb8"))
				{
					tutorialActive = false;
				}
				else
				{
					tutorialActive = true;
					// Sets up the large blinking hand that the tutorial draws next to its arrow.
					handPointer.setSize(128, 128);
					blinkCount = 0;
				}
				// Show save slot buttons
				for (int slot = 0; slot < 3; slot++)
				{
					buttons[slot].setRegion(atlas.findRegion("sirokybutton"));
					buttonPressed[slot] = false;
					buttons[slot].setSize(1024, 177);
					// A zero timestamp under "cas" plus the slot number marks an empty slot.
					// slotNames "" makes render draw "-EMPTY-".
					if (prefs.getLong("cas" + (slot + 1)) == 0)
					{
						slotNames[slot] = "";
					}
					else
					{
						slotNames[slot] = formatTimestamp(prefs.getLong("cas" + (slot + 1)));
						// Progress is stored with encrypt only, so it is read with decrypt. The
						// first credit copy is stored with encrypt then encrypt3, so it is read
						// with decrypt3 then decrypt. A progress of 14 shows as "LEVEL 4", and a
						// progress of 3 shows as "LEVEL T-3".
						int slotLevel = Integer.parseInt(decrypt(prefs.getString("8|*+x" + (slot + 1))));
						String slotCredits = decrypt(decrypt3(prefs.getString("%l;o|" + (slot + 1))));
						if (slotLevel < 11) slotDetails[slot] = "LEVEL T-" + slotLevel + "   CREDIT:" + slotCredits;
						else slotDetails[slot] = "LEVEL " + (slotLevel - 10) + "   CREDIT:" + slotCredits;
					}
				}
				// Button 3 is the back button on both slot screens.
				buttonPressed[3] = false;
				buttons[3].setRegion(atlas.findRegion("buttoncerveny"));
				buttons[3].setSize(416, 188);
				break;
			}

			// Load save - show save slots with data
			case 'd':
			{
				// Same slot display as the new game screen, but the tutorial never starts from
				// here.
				message = "SELECT SAVED GAME";
				tutorialActive = false;
				for (int slot = 0; slot < 3; slot++)
				{
					buttons[slot].setRegion(atlas.findRegion("sirokybutton"));
					buttonPressed[slot] = false;
					buttons[slot].setSize(1024, 177);
					if (prefs.getLong("cas" + (slot + 1)) == 0)
					{
						slotNames[slot] = "";
					}
					else
					{
						slotNames[slot] = formatTimestamp(prefs.getLong("cas" + (slot + 1)));
						int slotLevel = Integer.parseInt(decrypt(prefs.getString("8|*+x" + (slot + 1))));
						String slotCredits = decrypt(decrypt3(prefs.getString("%l;o|" + (slot + 1))));
						if (slotLevel < 11) slotDetails[slot] = "LEVEL T-" + slotLevel + "   CREDIT:" + slotCredits;
						else slotDetails[slot] = "LEVEL " + (slotLevel - 10) + "   CREDIT:" + slotCredits;
					}
				}
				buttonPressed[3] = false;
				buttons[3].setRegion(atlas.findRegion("buttoncerveny"));
				buttons[3].setSize(416, 188);
				break;
			}

			// Shop - credits display, equipment upgrade grid
			case 'e':
			{
				// Credits come from the first copy. When a decode fails, the helpers return their
				// input unchanged, so parseInt then sees cipher text and throws
				// NumberFormatException.
				credits = Integer.parseInt(decrypt(decrypt3(prefs.getString("%l;o|" + saveSuffix))));
				coinsText = String.valueOf(credits);
				// The layout is derived from the width left over beside the 1064-unit board. With
				// screenWidth 1920 that is 856 units, so sideBar is round(856 * 0.204) = 175 high.
				// anchorSprite sits 321 units past sideBar's x, less half of its own width.
				boardGrid.setPosition(-screenWidth / 2 + blueSprite.getWidth(), -308);
				sideBar.setSize(670, Math.round((screenWidth - 1064) * 0.204));
				sideBar.setPosition(+1060 + blueSprite.getWidth() + sideBar.getHeight() - screenWidth / 2, -300);
				anchorSprite.setPosition(sideBar.getX() + (screenWidth - 1064) * 0.375f - anchorSprite.getWidth() / 2, -215);
				// Progress decides which buy buttons unlock and which level hint runs below.
				unlockedLevel = Integer.parseInt(decrypt(prefs.getString("8|*+x" + saveSuffix)));
				// Example: if the decoded cachedKey is not a multiple of the decoded constant,
				// frameCounter is 14, and render shows the bonus layout with laserIcon. A multiple
				// gives 16, which shows the gold layout.
				frameCounter = (Long.parseLong(decryptSecondary(cachedKey)) % Long.parseLong(decryptPrimary("2e3f7de6e3923bf5")) != 0) ? 14 : 16;
				// Tutorial hint for the current level
				{
					String layout = decrypt(prefs.getString("a%8b" + saveSuffix));
					// "12345" under "ar8,)" marks a hint that is still to be shown. render writes
					// a different value once the hint is done.
					if (prefs.getString("ar8,)" + saveSuffix).equals("12345"))
					{
						// Levels 12 to 14 start with found false and set it only when the hint can
						// be placed. Other levels keep true, so the flag stays as read. A false
						// found turns the hint off for this visit only and leaves the store
						// unchanged.
						boolean found = true;
						switch (unlockedLevel)
						{
							case 12: hintTimer = 0; tutorialStep = 0; found = false;
								// layout.length() / 11 ignores a trailing partial record, so an empty
								// string yields no hint.
								if (credits >= 10) { for (int j = 0; j < layout.length() / 11; j++) {
									// Level 12 points at the first small engine record still at
									// level 1 (type '1', level '1'), provided 10 credits are
									// available.
									if (layout.charAt(j*11+4) == '1' && layout.charAt(j*11+5) == '1') {
										handPointer.setSize(80, 80);
										// Each hint record is 11 characters: 0-1 column, 2-3 row,
										// 4-5 the codes matched above. Column 03 with offsetX 2
										// gives boardGrid.getX() + 10 + 5 * 40 = boardGrid.getX() +
										// 210.
										handPointer.setPosition(boardGrid.getX() + 10 + (offsetX + Integer.parseInt(layout.substring(j*11, j*11+2))) * 40, (offsetY + Integer.parseInt(layout.substring(j*11+2, j*11+4))) * 40 - 320);
										found = true; break; }} }
								break;
							case 13: hintTimer = 0; tutorialStep = 0; found = false;
								// Level 13 points at the first cannon record still at level 1
								// (type '2', level '1'), provided 15 credits are available.
								if (credits >= 15) { for (int j = 0; j < layout.length() / 11; j++) {
									if (layout.charAt(j*11+4) == '2' && layout.charAt(j*11+5) == '1') {
										handPointer.setSize(80, 80);
										handPointer.setPosition(boardGrid.getX() + 10 + (offsetX + Integer.parseInt(layout.substring(j*11, j*11+2))) * 40, (offsetY + Integer.parseInt(layout.substring(j*11+2, j*11+4))) * 40 - 320);
										found = true; break; }} }
								break;
							case 14: hintTimer = 0; tutorialStep = 0; found = false;
								// Level 14 points at (-440, -545). That point lies inside buy
								// button 11, the missiles button (x from -465 to -237), whose
								// price of 20 must be affordable.
								if (credits >= 20) { handPointer.setSize(128, 128); handPointer.setPosition(-440, -545); found = true; }
								break;
							case 21: hintTimer = 0; tutorialStep = 0;
								// The frame spans x from -260 to 180. It covers buy buttons 12
								// (-231 to -3) and 13 (3 to 231), the two that unlock above level
								// 20.
								highlightFrame.setSize(440, 200); highlightFrame.setPosition(-260, -510);
								message = "NEW PARTS AVAILABLE!"; messageTimer = 0;
								break;
							case 31: hintTimer = 0; tutorialStep = 0;
								// x from 230 to 480 covers buy button 14 (237 to 465), which
								// unlocks above level 30.
								highlightFrame.setSize(250, 200); highlightFrame.setPosition(230, -510);
								message = decrypt3("2c104be080cc5efe8d48369384fe0167707b0567f8df71a8"); messageTimer = 0;
								break;
							case 41: hintTimer = 0; tutorialStep = 0;
								// x from 460 to 710 covers buy button 15 (471 to 699), which
								// unlocks above level 40.
								highlightFrame.setSize(250, 200); highlightFrame.setPosition(460, -510);
								message = decrypt3("2c104be080cc5efe8d48369384fe0167707b0567f8df71a8"); messageTimer = 0;
								break;
							case 51: hintTimer = 0; tutorialStep = 0;
								// x from 695 to 945 covers buy button 16 (705 to 933), which
								// unlocks above level 50.
								highlightFrame.setSize(250, 200); highlightFrame.setPosition(695, -510);
								message = decrypt3("2c104be080cc5efe8d48369384fe0167707b0567f8df71a8"); messageTimer = 0;
								break;
							default:
								break; }
						if (!found) cockpitHintActive = false;
					}
				}
				// Load grid state and set up HUD icons/camera
				offsetX = Integer.parseInt(decrypt(prefs.getString("a9kl2" + saveSuffix)));
				offsetY = Integer.parseInt(decrypt(prefs.getString("*0a@" + saveSuffix)));
				// When the hangar opens, no record is selected and no drag is running.
				selectedIndex = -1;
				dragging = false;
				// The icons follow the order of buy buttons 9 to 16. Their positions are set
				// further down, once the buttons are placed.
				hudIcons[0].setRegion(atlas.findRegion("engine"));
				hudIcons[0].setSize(126, 104);
				hudIcons[1].setRegion(atlas.findRegion("cannon"));
				hudIcons[1].setSize(128, 128);
				hudIcons[2].setRegion(atlas.findRegion("missiles"));
				hudIcons[2].setSize(128, 128);
				hudIcons[3].setRegion(atlas.findRegion("a6"));
				hudIcons[3].setSize(128, 128);
				hudIcons[4].setRegion(atlas.findRegion("pancier"));
				hudIcons[4].setSize(128, 128);
				hudIcons[5].setRegion(atlas.findRegion("heavyengine"));
				hudIcons[5].setSize(128, 128);
				hudIcons[6].setRegion(atlas.findRegion("laser"));
				hudIcons[6].setSize(128, 128);
				hudIcons[7].setRegion(atlas.findRegion("shield"));
				hudIcons[7].setSize(128, 128);
				// The hangar is laid out in fixed world coordinates around the origin, unlike the
				// menus, which follow cameraPos.
				camera.position.set(0, 0, 0);
				camera.update();
				// Second stored copy of the credits
				int creditsCopy = Integer.parseInt(decrypt3(decrypt(decrypt2(prefs.getString("02?/i" + saveSuffix)))));
				buttons[0].setRegion(atlas.findRegion("xxx"));
				buttons[0].setSize(148, 128);
				// The close button sits at 0.393 of the width. At 1920 its left edge is about 755
				// and its right edge about 903, inside the half width of 960.
				buttons[0].setPosition(screenWidth * .393f, 386);
				buttons[1].setRegion(atlas.findRegion("options"));
				buttons[1].setSize(148, 128);
				buttons[1].setPosition(screenWidth * .31f, 386);
				buttons[2].setRegion(atlas.findRegion("buttonzeleny"));
				buttons[2].setSize(312, 141);
				// The play button is centred at -0.083 of the width, about -159 at 1920.
				buttons[2].setPosition(-buttons[2].getWidth() / 2 - screenWidth * 0.083f, 380);
				buttons[3].setRegion(atlas.findRegion("buybuttongreen"));
				buttons[3].setSize(275, 178);
				// Upgrade button (3) and sell button (4). render hides them depending on the
				// selected part.
				buttons[3].setPosition(310, 110);
				buttons[4].setRegion(atlas.findRegion("redsquare"));
				buttons[4].setSize(177, 177);
				buttons[4].setPosition(screenWidth * .36f, -215 + 325);
				buttons[5].setRegion(atlas.findRegion("bluesquare"));
				buttons[5].setSize(140, 140);
				// Buttons 5 to 8 are the stock slots. They are stacked 160 units apart, from y 200
				// down to -280, to the left of sideBar.
				buttons[5].setPosition(sideBar.getX() - (sideBar.getHeight() / 2) - 70, 200);
				buttons[6].setRegion(atlas.findRegion("bluesquare"));
				buttons[6].setSize(140, 140);
				buttons[6].setPosition(sideBar.getX() - (sideBar.getHeight() / 2) - 70, 40);
				buttons[7].setRegion(atlas.findRegion("bluesquare"));
				buttons[7].setSize(140, 140);
				buttons[7].setPosition(sideBar.getX() - (sideBar.getHeight() / 2) - 70, -120);
				buttons[8].setRegion(atlas.findRegion("bluesquare"));
				buttons[8].setSize(140, 140);
				buttons[8].setPosition(sideBar.getX() - (sideBar.getHeight() / 2) - 70, -280);
				// Store the smaller value in both copies if they differ
				if (credits != creditsCopy)
				{
					// Example: 50 in one copy and 40 in the other stores 40 in both and shows 40.
					// The credits field keeps the first copy's value for the rest of this setup.
					int lowerCredits = Math.min(credits, creditsCopy);
					prefs.putString("%l;o|" + saveSuffix, encrypt3(encrypt(String.valueOf(lowerCredits))));
					prefs.putString("02?/i" + saveSuffix, encrypt2(encrypt(encrypt3(String.valueOf(lowerCredits)))));
					prefs.flush();
					coinsText = String.valueOf(lowerCredits);
				}
				// Buy buttons: green when affordable and unlocked
				buttons[9].setRegion(credits >= 10 ? atlas.findRegion("buybuttongreen") : atlas.findRegion("buybuttonred"));
				buttons[9].setSize(228, 148);
				buttons[10].setRegion(credits >= 30 ? atlas.findRegion("buybuttongreen") : atlas.findRegion("buybuttonred"));
				buttons[10].setSize(228, 148);
				buttons[11].setRegion(credits >= 20 ? atlas.findRegion("buybuttongreen") : atlas.findRegion("buybuttonred"));
				buttons[11].setSize(228, 148);
				// Buttons 12 to 16 also need progress past 20, 30, 40 or 50. These thresholds
				// match the prices and checks in touchDown.
				buttons[12].setRegion(credits >= 20 && unlockedLevel > 20 ? atlas.findRegion("buybuttongreen") : atlas.findRegion("buybuttonred"));
				buttons[12].setSize(228, 148);
				buttons[13].setRegion(credits >= 10 && unlockedLevel > 20 ? atlas.findRegion("buybuttongreen") : atlas.findRegion("buybuttonred"));
				buttons[13].setSize(228, 148);
				buttons[14].setRegion(credits >= 50 && unlockedLevel > 30 ? atlas.findRegion("buybuttongreen") : atlas.findRegion("buybuttonred"));
				buttons[14].setSize(228, 148);
				buttons[15].setRegion(credits >= 100 && unlockedLevel > 40 ? atlas.findRegion("buybuttongreen") : atlas.findRegion("buybuttonred"));
				buttons[15].setSize(228, 148);
				buttons[16].setRegion(credits >= 200 && unlockedLevel > 50 ? atlas.findRegion("buybuttongreen") : atlas.findRegion("buybuttonred"));
				buttons[16].setSize(228, 148);
				// Position buy buttons in one row
				for (int i = 9; i < 17; i++)
				{
					// x = (i - 9) * 234 - 933. Button 9 starts at -933 and button 16 at 705; each
					// is 228 units wide with 6 units between.
					buttons[i].setPosition((i - 9) * 234 - 933, -508);
				}
				buttons[17].setRegion(atlas.findRegion("buttonzeleny"));
				buttons[17].setSize(560, 141);
				// Button 17 opens the credits screen.
				buttons[17].setPosition(20, 380);
				bigCreditIcon.setSize(90, 90);
				// The large credit icon sits 415 units into button 17.
				bigCreditIcon.setPosition(buttons[17].getX() + 415, buttons[17].getY() + buttons[17].getHeight() / 2 - smallCreditIcon.getHeight() / 2);
				hudIcons[0].setPosition(buttons[9].getX() + 11, buttons[9].getY() + 20);
				hudIcons[1].setPosition(buttons[10].getX() + 12, buttons[10].getY());
				hudIcons[2].setPosition(buttons[11].getX() + 10, buttons[11].getY() + 8);
				hudIcons[3].setPosition(buttons[12].getX() + 10, buttons[12].getY() + 8);
				hudIcons[4].setPosition(buttons[13].getX() + 10, buttons[13].getY() + 8);
				hudIcons[5].setPosition(buttons[14].getX() + 10, buttons[14].getY() + 8);
				hudIcons[6].setPosition(buttons[15].getX() + 10, buttons[15].getY() + 8);
				hudIcons[7].setPosition(buttons[16].getX() + 10, buttons[16].getY() + 11);
				// buttonPressed must hold at least 19 entries for this screen.
				for (int i = 0; i < 19; i++)
				{
					buttonPressed[i] = false;
				}
				// The ship is rebuilt after the offsets are loaded, because shipSprite's position
				// comes from offsetX and offsetY.
				rebuildShip();
				selectedSlot = -1;
				// The sprites are rebuilt from the store, so slotSpriteIndex restarts at 0 and
				// follows the order of the filled slots.
				partSprites.clear();
				// Each of the 4 slots takes 8 characters; the part code starts at its second one
				String slots = decrypt(prefs.getString("5a21" + saveSuffix));
				for (int i = 0; i < 4; i++)
				{
					int start = i * 8 + 1;
					// Example: block "2b102205" has kind 'b' at index 1, so the region is "b1" and
					// partNames gets "b102205". A kind of '0' marks an empty block.
					char kind = slots.charAt(start);
					if (kind != '0')
					{
						slotFilled[i] = true;
						slotSpriteIndex[i] = partSprites.size();
						String region;
						float dx = 5;
						switch (kind)
						{
							case '1':
							case '4':
							case '6':
							case '7':
							case 'b':
								region = slots.substring(start, start + 2);
								break;
							case '2':
								region = slots.substring(start, start + 2);
								// Cannon sprites sit flush with the slot; the others are inset by
								// 5 units.
								dx = 0;
								break;
							case '3':
								// Missile and rocket defense regions insert "3" or "6" after the
								// type, as drawPart does.
								region = slots.substring(start, start + 1) + "3" + slots.substring(start + 1, start + 2);
								break;
							case 'a':
								region = slots.substring(start, start + 1) + "6" + slots.substring(start + 1, start + 2);
								break;
							default:
								region = null;
								break;
						}
						if (region != null)
						{
							partSprites.add(new Sprite(partsAtlas.findRegion(region)));
							Sprite sprite = partSprites.get(partSprites.size() - 1);
							sprite.setSize(130, 130);
							sprite.setPosition(buttons[i + 5].getX() + dx, buttons[i + 5].getY() + 5);
							partNames[i] = slots.substring(start, start + 7);
						}
					}
					else
					{
						slotFilled[i] = false;
					}
				}
				break;
			}

			// Switch pages
			case 'g':
				switch (pageIndex)
				{
					case 0:
						// The page 0 layout depends on planeMode: either 5 switches with the
						// close button at 5 and the arrow at 6, or 10 switches with them at 10 and
						// 11.
						if (planeMode)
						{
							for (int i = 0; i < 5; i++)
							{
								buttons[i].setRegion(atlas.findRegion("switchgreen"));
								buttons[i].setSize(230, 200);
							}
							buttons[5].setRegion(atlas.findRegion("xxx"));
							buttons[5].setSize(148, 128);
							// Reset states of buttons 0-11
							for (int i = 0; i < 12; i++)
							{
								buttonPressed[i] = false;
							}
							buttons[6].setRegion(atlas.findRegion("arrow"));
							buttons[6].flip(true, false);
							buttons[6].setSize(200, 200);
						}
						else
						{
							for (int i = 0; i < 10; i++)
							{
								buttons[i].setRegion(atlas.findRegion("switchgreen"));
								buttons[i].setSize(230, 200);
							}
							buttons[10].setRegion(atlas.findRegion("xxx"));
							buttons[10].setSize(148, 128);
							// Reset states of buttons 0-11
							for (int i = 0; i < 12; i++)
							{
								buttonPressed[i] = false;
							}
							buttons[11].setRegion(atlas.findRegion("arrow"));
							buttons[11].flip(true, false);
							buttons[11].setSize(200, 200);
						}
						break;
					case 1:
						// Pages 1 to 3 reuse buttons 0 to 19 as level buttons, with one color per
						// page.
						for (int i = 0; i < 20; i++)
						{
							buttons[i].setRegion(atlas.findRegion("switchblue"));
							buttons[i].setSize(230, 200);
						}
						break;
					case 2:
						for (int i = 0; i < 20; i++)
						{
							buttons[i].setRegion(atlas.findRegion("switchyellow"));
							buttons[i].setSize(230, 200);
						}
						break;
					case 3:
						for (int i = 0; i < 20; i++)
						{
							buttons[i].setRegion(atlas.findRegion("switchred"));
							buttons[i].setSize(230, 200);
						}
						break;
					default:
						break;
				}
				if (pageIndex != 0)
				{
					// page navigation arrows
					buttons[20].setRegion(atlas.findRegion("arrow"));
					buttons[20].setSize(200, 200);
					// Button 20 goes back, button 21 (flipped) goes forward, and button 22 closes.
					buttons[21].setRegion(atlas.findRegion("arrow"));
					buttons[21].setSize(200, 200);
					buttons[21].flip(true, false);
					buttons[22].setRegion(atlas.findRegion("xxx"));
					buttons[22].setSize(148, 128);
					// Reset states of buttons 0-22
					for (int i = 0; i < 23; i++)
					{
						buttonPressed[i] = false;
					}
				}
				break;

			// Settings - toggles read from prefs
			case 'h':
				// Buttons on this screen: 0 close, 1 and 2 sound on and off, 3 privacy policy, 4
				// and 5 left and right handling, 6 and 7 plane and ship mode. The green button of
				// each pair shows the current choice.
				for (int i = 0; i < 8; i++)
				{
					buttonPressed[i] = false;
				}
				buttons[0].setRegion(atlas.findRegion("xxx"));
				buttons[0].setSize(148, 128);
				buttons[0].setPosition(screenWidth * .393f, 386);
				// "$y#2" true means the sound is on, so button 1 (ON) is green.
				if (prefs.getBoolean("$y#2"))
				{
					buttons[1].setRegion(atlas.findRegion("switchgreen"));
					buttons[2].setRegion(atlas.findRegion("switchred"));
				}
				else
				{
					buttons[1].setRegion(atlas.findRegion("switchred"));
					buttons[2].setRegion(atlas.findRegion("switchgreen"));
				}
				buttons[1].setSize(265, 231);
				buttons[1].setPosition(-buttons[1].getWidth() / 2 + 150, -50);
				buttons[2].setSize(265, 231);
				buttons[2].setPosition(-buttons[2].getWidth() / 2 + 595, -50);
				buttons[3].setRegion(atlas.findRegion("menubutton"));
				buttons[3].setSize(416, 188);
				buttons[3].setPosition(-buttons[3].getWidth() / 2, -520);
				// inverted icons for "b1#0"
				if (prefs.getBoolean("b1#0"))
				{
					// "b1#0" true makes button 5 (RIGHT) green.
					buttons[4].setRegion(atlas.findRegion("switchred"));
					buttons[5].setRegion(atlas.findRegion("switchgreen"));
				}
				else
				{
					buttons[4].setRegion(atlas.findRegion("switchgreen"));
					buttons[5].setRegion(atlas.findRegion("switchred"));
				}
				buttons[4].setSize(265, 231);
				buttons[5].setSize(265, 231);
				buttons[4].setPosition(-buttons[4].getWidth() / 2 + 150, -310);
				buttons[5].setPosition(-buttons[5].getWidth() / 2 + 595, -310);
				// green/red swapped by planeMode
				if (planeMode)
				{
					buttons[6].setRegion(atlas.findRegion("buttonzeleny"));
					buttons[7].setRegion(atlas.findRegion("buttoncerveny"));
				}
				else
				{
					buttons[7].setRegion(atlas.findRegion("buttonzeleny"));
					buttons[6].setRegion(atlas.findRegion("buttoncerveny"));
				}
				buttons[6].setSize(580, 180);
				buttons[7].setSize(580, 180);
				buttons[6].setPosition(-buttons[6].getWidth() - 100, 210);
				buttons[7].setPosition(100, 210);
				break;

			// Wide-button menu
			case 'j':
			{
				// Prices are refreshed only the first time this screen opens while online; nothing
				// in this method sets pricesRequested back to false.
				if (!pricesRequested && platform.isOnline())
				{
					pricesRequested = true;
					platform.refreshPrices();
				}
				// Buttons on this screen: 0 close, 1 to 3 wide panels that only carry text and
				// icons, 4 rewarded video, 5 credit pack purchase, 6 restore.
				for (int i = 0; i < 7; i++)
				{
					buttonPressed[i] = false;
				}
				buttons[0].setRegion(atlas.findRegion("xxx"));
				buttons[0].setSize(148, 128);
				buttons[0].setPosition(screenWidth * .393f, 386);
				buttons[1].setRegion(atlas.findRegion("sirokybutton"));
				buttons[2].setRegion(atlas.findRegion("sirokybutton"));
				buttons[3].setRegion(atlas.findRegion("sirokybutton"));
				for (int i = 1; i < 4; i++)
				{
					buttons[i].setSize(1000, 188);
				}
				// The rows shift by 30 units with the cachedKey check. A nonzero remainder uses
				// the higher rows, and render then draws panel 3 and button 6 as well.
				if (Long.parseLong(decryptSecondary(cachedKey)) % Long.parseLong(decryptPrimary("2e3f7de6e3923bf5")) != 0)
				{
					buttons[1].setPosition(-buttons[1].getWidth() / 2 - 390, 250 - buttons[1].getHeight() / 2);
					buttons[2].setPosition(-buttons[2].getWidth() / 2 - 275, -140 - buttons[1].getHeight() / 2);
				}
				else
				{
					buttons[1].setPosition(-buttons[1].getWidth() / 2 - 390, 220 - buttons[1].getHeight() / 2);
					buttons[2].setPosition(-buttons[2].getWidth() / 2 - 275, -170 - buttons[1].getHeight() / 2);
				}
				buttons[3].setPosition(-buttons[3].getWidth() / 2 - 275, -380 - buttons[1].getHeight() / 2);
				buttons[4].setRegion(atlas.findRegion("buttonzeleny"));
				buttons[5].setRegion(atlas.findRegion("buttoncerveny"));
				buttons[6].setRegion(atlas.findRegion("buttoncerveny"));
				buttons[4].setSize(800, 188);
				// Buttons 4 to 6 start where panels 1 to 3 end. Button 1 is 1000 wide at x -890,
				// so button 4 starts at 110.
				buttons[4].setPosition(buttons[1].getX() + buttons[1].getWidth(), buttons[1].getY());
				for (int i = 5; i < 7; i++)
				{
					buttons[i].setSize(550, 188);
					buttons[i].setPosition(buttons[i - 3].getX() + buttons[i - 3].getWidth(), buttons[i - 3].getY());
				}
				break;
			}

			default:
				break;
		}
		// Applied after the layout so that the camera projection matches the current window.
		viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

    /**
     * Decrypts with cipher2. If one of the three caught exceptions occurs, it prints the trace and
     * returns the input unchanged, so the caller cannot tell failure from success. A caller that
     * parses a number then throws in parseInt.
     */
    private String decrypt(String str) {
        try {
            str = this.cipher2.decrypt(str);

        } catch (CipherException ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (CipherStateException ex) {
            ex.printStackTrace();
        }
        return str;
    }

    /**
     * Encrypts with cipher2. On failure it returns the plain text unchanged, and the caller stores
     * that text as it is.
     */
    private String encrypt(String str) {
        try {
            str = this.cipher2.encrypt(str);
        } catch (CipherException ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (CipherStateException ex) {
            ex.printStackTrace();
        }
        return str;
    }

    /**
     * Drops draggedCode onto the board cell under touchPoint. It converts the touch to a cell and
     * checks the board bounds, overlap with every record, the cockpit's space capacity and the
     * per-type limits. On success it charges a purchase, empties the stock slot the part came
     * from, shifts the records if the part lands left of or above the ship, appends the new
     * record, then normalizes and rebuilds. On failure it restores boardState for a board drag, or
     * only clears selectedSlot for a stock drag.
     */
    private void placeDraggedPart() {
        // Each placed piece is stored as 11 chars: x (2), y (2), then its 7-char code
        String board = decrypt(this.prefs.getString("a%8b" + this.saveSuffix));
        // The touch is converted to the nearest grid line, then moved back by half the part.
        // Example: 410 units right of the area's edge gives round(10.25) = 10, so a 4-wide part
        // starts at 10 - 2 = 8.
        int placeCenterX = Math.round((this.touchPoint.x -  this.boardGrid.getX() - 8) / 40);
        int placeCenterY = Math.round((this.touchPoint.y + 285) / 40);
        int placeX = placeCenterX - Integer.parseInt(this.draggedCode.substring(3, 4)) / 2;
        int placeY = placeCenterY - Integer.parseInt(this.draggedCode.substring(4, 5)) / 2;
        // The board has 26 columns and 17 rows. A 2-wide part may therefore start at columns 0 to
        // 24, and a 4-high part at rows 0 to 13.
        boolean canPlace = placeX >= 0 && placeY >= 0 &&
                placeX <= 26 - Integer.parseInt(this.draggedCode.substring(3, 4)) &&
                placeY <= 17 - Integer.parseInt(this.draggedCode.substring(4, 5));
        // These are ship-relative coordinates, as stored in the records. They are negative when
        // the part lands left of or above the ship's corner.
        int xOffset = placeX - this.offsetX;
        int yOffset = placeY - this.offsetY;
        if (canPlace) {
            // Half-open rectangle overlap in ship coordinates. Example: a stored 2-wide record at
            // x 2 covers columns 2 and 3. A 2-wide part at xOffset 3 gives 5 > 2 and 3 < 4, so the
            // x ranges overlap. For a board drag the lifted record is already missing from the
            // store, so it cannot block its own return.
            for (int j = 0; j < board.length() / 11; j++) {
                    final int temp = j * 11;
                    final int storedX = Integer.parseInt(board.substring(temp, temp + 2));
                    final int storedY = Integer.parseInt(board.substring(temp + 2, temp + 4));
                    if (((Integer.parseInt(this.draggedCode.substring(3, 4)) + xOffset) > storedX) && (xOffset < (storedX + Integer.parseInt(board.substring(temp + 7, temp + 8)))))
                        if ((Integer.parseInt(this.draggedCode.substring(4, 5)) + yOffset) > storedY)
                            if (yOffset < (storedY + Integer.parseInt(board.substring(temp + 8, temp + 9))))
                                canPlace = false;
            }
        }
        // Space cost is width * height / 4 with integer division, e.g. a 4x4 piece costs 4. Type
        // '4' costs 2 less, and type '0' is never checked against coreCapacity.
        int needed = Integer.parseInt(this.draggedCode.substring(3, 4)) * Integer.parseInt(this.draggedCode.substring(4, 5)) / 4;
        if (this.draggedCode.charAt(0) == '4') {needed = needed - 2;}
        // Cockpits are exempt from the capacity check. One of two stored messages is chosen by
        // whether coreLevel is 7.
        if (this.draggedCode.charAt(0) != '0' && (needed + this.usedSpace) > this.coreCapacity) {this.message = decrypt(this.coreLevel == 7 ? "d929388c238eb9eb02552850df0d9c0552ec5c32765301b2" : "d929388c238eb9eb02552850df0d9c05e838e481bacf6a914874584685cf75e7c2a75172cbbcabff"); this.messageTimer = 0f; canPlace = false;}
            // At most three cannons may be on the board, and at most one laser ('6') and one
            // shield ('7'). Parts in the stock slots are not counted.
            if (this.draggedCode.charAt(0) == '2'){int counter = 0; for(int j = 0; j < board.length() / 11; j++){if (board.charAt(j * 11 + 4) == '2'){counter++;}} if(counter >= 3){this.message = decrypt2("c81ed1c2bac411ecd3bf361d7b0b7a403add1770d1b9544c87fa23bb35702ff2"); this.messageTimer = 0f; canPlace = false;}}
            if (this.draggedCode.charAt(0) == '6'){for(int j = 0; j < board.length() / 11; j++){if (board.charAt(j * 11 + 4) == '6'){this.message = decrypt2("8348dd316b4f7860498ed43ff46e56cea40538081f24ccfb90e924bce92ba901"); this.messageTimer = 0f; canPlace = false; break;}}}
            if (this.draggedCode.charAt(0) == '7'){for(int j = 0; j < board.length() / 11; j++){if (board.charAt(j * 11 + 4) == '7'){this.message = decrypt("fc6b0b3af361c4294e93f3e0fd749401e929511c440e5ecd8df39e55075a2126"); this.messageTimer = 0f; canPlace = false; break;}}}
        if (canPlace) {
            // && binds tighter than ||, so a purchase of any part other than a cockpit is charged,
            // and a stock drop only refreshes the buttons. Each copy is decreased from its own
            // stored value, and the field from its current value.
            if (this.chargeForDrop && this.draggedCode.charAt(0) != '0' || this.selectedSlot != -1) {
                if (this.chargeForDrop) {
                    this.prefs.putString("%l;o|" + this.saveSuffix, encrypt3(encrypt(String.valueOf(Integer.parseInt(decrypt(decrypt3(this.prefs.getString("%l;o|" + this.saveSuffix)))) - this.coinCost))));
                    this.prefs.putString("02?/i" + this.saveSuffix, encrypt2(encrypt(encrypt3(String.valueOf(Integer.parseInt(decrypt3(decrypt(decrypt2(this.prefs.getString("02?/i" + this.saveSuffix))))) - this.coinCost)))));
                    this.credits -= this.coinCost;
                    this.coinsText = String.valueOf(this.credits);
                }
                // Recolors the buy buttons for the new balance, with the same thresholds as
                // applyScreen.
                if (this.state == 'e') {
                    this.buttons[9].setRegion(this.atlas.findRegion(this.credits >= 10 ? "buybuttongreen" : "buybuttonred"));
                    this.buttons[10].setRegion(this.atlas.findRegion(this.credits >= 30 ? "buybuttongreen" : "buybuttonred"));
                    this.buttons[11].setRegion(this.atlas.findRegion(this.credits >= 20 ? "buybuttongreen" : "buybuttonred"));
                    this.buttons[12].setRegion(this.atlas.findRegion(this.credits >= 20 && this.unlockedLevel > 20 ? "buybuttongreen" : "buybuttonred"));
                    this.buttons[13].setRegion(this.atlas.findRegion(this.credits >= 10 && this.unlockedLevel > 20 ? "buybuttongreen" : "buybuttonred"));
                    this.buttons[14].setRegion(this.atlas.findRegion(this.credits >= 50 && this.unlockedLevel > 30 ? "buybuttongreen" : "buybuttonred"));
                    this.buttons[15].setRegion(this.atlas.findRegion(this.credits >= 100 && this.unlockedLevel > 40 ? "buybuttongreen" : "buybuttonred"));
                    this.buttons[16].setRegion(this.atlas.findRegion(this.credits >= 200 && this.unlockedLevel > 50 ? "buybuttongreen" : "buybuttonred"));
                }
            }
            // A stock part gets the current record count as its order, written after its first
            // five kept characters; six records give "06". Its 8-character slot block is zeroed,
            // which marks the slot empty. Its sprite is removed, and later sprite indices move
            // down by one.
            if (this.selectedSlot != -1) {
                this.draggedCode = this.draggedCode.substring(0, 5) + String.format("%2s", String.valueOf(decrypt(this.prefs.getString("a%8b" + this.saveSuffix)).length() / 11)).replace(' ', '0');
                String slots = decrypt(this.prefs.getString("5a21" + this.saveSuffix));
                if (this.selectedSlot < 3) {
                    slots = slots.substring(0, this.selectedSlot * 8) + "00000000" + slots.substring((this.selectedSlot + 1) * 8);
                } else {
                    slots = slots.substring(0, this.selectedSlot * 8) + "00000000";
                }
                this.prefs.putString("5a21" + this.saveSuffix, encrypt(slots));
                this.prefs.flush();
                this.slotFilled[this.selectedSlot] = false;
                this.partSprites.remove(this.slotSpriteIndex[this.selectedSlot]);
                this.partNames[this.selectedSlot] = null;
                for (int j = 0; j < 4; j++) {
                    if ((j != this.selectedSlot) && this.slotFilled[j] && this.slotSpriteIndex[j] > this.slotSpriteIndex[this.selectedSlot]) {
                        this.slotSpriteIndex[j]--;
                    }
                }
                this.selectedSlot = -1;
                // -2 marks a finished stock drop. Stock drops arrive through touchUp's animating
                // branch, which clears chargeForDrop, so the check after the append turns -2 back
                // into -1.
                this.selectedIndex = -2;
            }
            // A part left of the ship moves the ship corner to it: offsetX drops by -xOffset, and
            // every stored x grows by the same amount. Example: offsetX 5 and placement at column
            // 3 give xOffset -2. offsetX becomes 3, each x grows by 2, and the new part lands at x
            // 0.
            if (xOffset < 0) {
                this.offsetX = this.offsetX + xOffset;
                for (int j = 0; j < decrypt(this.prefs.getString("a%8b" + this.saveSuffix)).length() / 11; j++) {
                    final int temp = j * 11;
                    final int shiftedX = Integer.parseInt(decrypt(this.prefs.getString("a%8b" + this.saveSuffix)).substring(temp, temp + 2)) - xOffset;
                    board = board.substring(0, temp) + (shiftedX < 10 ? "0" + String.valueOf(shiftedX) : String.valueOf(shiftedX)) + board.substring(temp + 2);
                }
                this.prefs.putString("a%8b" + this.saveSuffix, encrypt(board));
                this.prefs.putString("a9kl2" + this.saveSuffix, encrypt(String.valueOf(this.offsetX)));
                this.prefs.flush();
                xOffset = 0;
            }
            if (yOffset < 0) {
                // Reads the store again, so the x shift written just above is kept while y is
                // shifted.
                String shiftedBoard = decrypt(this.prefs.getString("a%8b" + this.saveSuffix));
                this.offsetY = this.offsetY + yOffset;
                for (int j = 0; j < decrypt(this.prefs.getString("a%8b" + this.saveSuffix)).length() / 11; j++) {
                    final int shiftedY = Integer.parseInt(decrypt(this.prefs.getString("a%8b" + this.saveSuffix)).substring(j * 11 + 2, j * 11 + 4)) - yOffset;
                    shiftedBoard = shiftedBoard.substring(0, j * 11 + 2) + (shiftedY < 10 ? "0" + String.valueOf(shiftedY) : String.valueOf(shiftedY)) + shiftedBoard.substring(j * 11 + 4);
                }
                this.prefs.putString("a%8b" + this.saveSuffix, encrypt(shiftedBoard));
                this.prefs.putString("*0a@" + this.saveSuffix, encrypt(String.valueOf(this.offsetY)));
                this.prefs.flush();
                yOffset = 0;
            }

            // Appends x, y and the seven-character code as one 11-character record. Both offsets
            // are zero or more at this point, so the padding only needs a leading zero below 10.
            this.prefs.putString("a%8b" + this.saveSuffix, encrypt(decrypt(this.prefs.getString("a%8b" + this.saveSuffix)) + (xOffset < 10 ? "0" + String.valueOf(xOffset) : String.valueOf(xOffset)) + (yOffset < 10 ? "0" + String.valueOf(yOffset) : String.valueOf(yOffset)) + this.draggedCode));
            this.prefs.flush();
            // Normalizing brings the minimum x and y back to 0 when the move left a gap at the
            // left or at the top.
            normalizeLayout();
            rebuildShip();
            if (!this.chargeForDrop && this.selectedIndex == -2) {
                this.selectedIndex = -1;
            }
        } else if (this.selectedSlot == -1) {
            // A refused board drop puts the lifted record back by restoring the layout captured
            // when the drag started. For a purchase, boardState equals the stored layout, so this
            // write changes nothing.
            this.prefs.putString("a%8b" + this.saveSuffix, encrypt(this.boardState));
            this.prefs.flush();
            rebuildShip();
        }
        else {this.selectedSlot = -1;
        }
    }

  /**
   * Rebuilds everything derived from the stored layout. It sorts the records by their order field
   * and writes them back. It then computes cockpit capacity, ship extents and space used, and
   * draws the hull, the corner arcs and the parts into a new frameBuffer. Finally it works out
   * whether all records touch the first one and counts the engines. touchDown, touchDragged,
   * touchUp, placeDraggedPart and applyScreen call it after each change, and it expects batch,
   * shipBatch and the atlases from start.
   */
  private void rebuildShip()
  {
    String s = decrypt(prefs.getString("a%8b" + saveSuffix));
    if (!s.equals(""))
    {
      // Modules are 11-character records: x and y (two digits each), type, level, one more
      // character, width, height and a two-digit order. Sort them by that order.
      for (int sorted = 0; sorted < s.length() / 11; sorted++)
      {
        int minIndex = -1;
        // 100 is above any two-digit order, so each pass finds a record. When two orders are
        // equal, the earlier record wins.
        int minOrder = 100;
        for (int index = sorted; index < s.length() / 11; index++)
        {
          int base = index * 11;
          if (Integer.parseInt(s.substring(base + 9, base + 11)) < minOrder)
          {
            minOrder = Integer.parseInt(s.substring(base + 9, base + 11));
            minIndex = index;
          }
        }
        StringBuilder builder = new StringBuilder();
        int sortedStart = sorted * 11;
        builder.append(s.substring(0, sortedStart));
        int minStart = minIndex * 11;
        // Moves the smallest record to position sorted and shifts the records in between down.
        // Example: orders 03, 01, 02 become 01, 03, 02 after the first pass. The second pass finds
        // its minimum in the last record, runs the else branch, and gives 01, 02, 03.
        if (minIndex < s.length() / 11 - 1)
        {
          builder.append(s.substring(minStart, minStart + 11));
          builder.append(s.substring(sortedStart, minStart));
          builder.append(s.substring(minStart + 11));
        }
        else
        {
          builder.append(s.substring(minStart));
          builder.append(s.substring(sortedStart, minStart));
        }
        s = builder.toString();
      }
      // The sorted order is stored, so record indices, including selectedIndex chosen later, refer
      // to this order.
      prefs.putString("a%8b" + saveSuffix, encrypt(s));
      prefs.flush();

      usedSpace = 0;
      int maxRight = 0;
      int maxBottom = 0;
      for (int index = 0; index < s.length() / 11; index++)
      {
        int base = index * 11;
        if (s.charAt(base + 4) == '0')
        {
          // The cockpit's level digit plus one picks the capacity. Example: level 2 gives
          // coreLevel 3 and capacity 12. Level 0 gives coreLevel 1, which is not listed, so
          // coreCapacity keeps its earlier value.
          coreLevel = Integer.parseInt(s.substring(base + 5, base + 6)) + 1;
          switch (coreLevel)
          {
            case 2:
              coreCapacity = 6;
              break;
            case 3:
              coreCapacity = 12;
              break;
            case 4:
              coreCapacity = 18;
              break;
            case 5:
              coreCapacity = 26;
              break;
            case 6:
              coreCapacity = 33;
              break;
            case 7:
              coreCapacity = 40;
              break;
            default:
              break;
          }
        }
        int x = Integer.parseInt(s.substring(base, base + 2));
        int width = Integer.parseInt(s.substring(base + 7, base + 8));
        if (x + width > maxRight)
        {
          maxRight = x + width;
        }
        int y = Integer.parseInt(s.substring(base + 2, base + 4));
        int height = Integer.parseInt(s.substring(base + 8, base + 9));
        if (y + height > maxBottom)
        {
          maxBottom = y + height;
        }
        // Same cost rule as in placeDraggedPart: a 2x2 part costs 1, a 4x4 part costs 4, and a
        // heavy engine costs 2.
        usedSpace += width * height / 4;
        if (s.charAt(base + 4) == '4')
        {
          usedSpace -= 2;
        }
      }

      // The old buffer is released before a new one is sized to the ship. Example: extents of 6 by
      // 4 cells give a 240 by 160 buffer.
      frameBuffer.dispose();
      int fbWidth = maxRight * 40;
      int fbHeight = maxBottom * 40;
      frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, fbWidth, fbHeight, false);
      float shipWidth = fbWidth;
      float shipHeight = fbHeight;
      // Y-down camera, so a record's y times 40 is its distance from the buffer's top edge.
      shipCamera.setToOrtho(true, shipWidth, shipHeight);
      frameBuffer.begin();
      Gdx.gl20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
      Gdx.gl20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
      // Cleared to transparent so that the backdrop shows around the hull.
      Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
      Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);
      shipBatch.begin();
      shipBatch.setProjectionMatrix(shipCamera.combined);
      // ONE, ZERO writes hull pixels exactly as they are, alpha included.
      shipBatch.setBlendFunction(GL20.GL_ONE, GL20.GL_ZERO);

      // Hull pieces cover 2x2 cells each
      for (int index = 0; index < s.length() / 11; index++)
      {
        int base = index * 11;
        int width = Integer.parseInt(s.substring(base + 7, base + 8));
        // Example: a 4x2 record at (1, 0) gets hull tiles at (40, 0) and (120, 0). A 4x4 record
        // also gets (40, 80) and (120, 80).
        int left = Integer.parseInt(s.substring(base, base + 2)) * 40;
        int top = Integer.parseInt(s.substring(base + 2, base + 4)) * 40;
        shipBatch.draw(partsAtlas.findRegion("hull"), left, top);
        if (width != 2)
        {
          shipBatch.draw(partsAtlas.findRegion("hull"), left + 80, top);
          if (Integer.parseInt(s.substring(base + 8, base + 9)) == 4)
          {
            shipBatch.draw(partsAtlas.findRegion("hull"), left, top + 80);
            shipBatch.draw(partsAtlas.findRegion("hull"), left + 80, top + 80);
          }
        }
      }

      // Walk the modules from the first one, marking those that touch a reached module
      boolean[] reached = new boolean[s.length() / 11];
      boolean[] processed = new boolean[s.length() / 11];
      // The search starts from the first record after sorting, which is the one with the lowest
      // order.
      reached[0] = true;
      processed[0] = false;
      for (int index = 1; index < reached.length; index++)
      {
        reached[index] = false;
        processed[index] = false;
      }
      boolean[] freeCorners = new boolean[4];
      // Each pass handles one record: the first reached record not yet processed, otherwise the
      // highest-indexed unprocessed record. An unreached record picked this way still gets its
      // arcs drawn, but it marks no neighbours.
      for (int remaining = s.length() / 11; remaining > 0; remaining--)
      {
        int current = -1;
        for (int index = 0; index < reached.length; index++)
        {
          if (reached[index] && !processed[index])
          {
            current = index;
            break;
          }
        }
        if (current == -1)
        {
          for (int index = 0; index < processed.length; index++)
          {
            if (!processed[index])
            {
              current = index;
            }
          }
        }
        if (current == -1)
        {
          current = processed.length - 1;
        }
        int base = current * 11;
        int x = Integer.parseInt(s.substring(base, base + 2));
        int y = Integer.parseInt(s.substring(base + 2, base + 4));
        int width = Integer.parseInt(s.substring(base + 7, base + 8));
        int height = Integer.parseInt(s.substring(base + 8, base + 9));
        for (int corner = 0; corner < 4; corner++)
        {
          freeCorners[corner] = true;
        }
        for (int other = 0; other < s.length() / 11; other++)
        {
          int otherBase = other * 11;
          int otherX = Integer.parseInt(s.substring(otherBase, otherBase + 2));
          int otherY = Integer.parseInt(s.substring(otherBase + 2, otherBase + 4));
          int otherWidth = Integer.parseInt(s.substring(otherBase + 7, otherBase + 8));
          int otherHeight = Integer.parseInt(s.substring(otherBase + 8, otherBase + 9));
          // Records at the same position are skipped, which is how a record leaves itself out.
          if (x != otherX || y != otherY)
          {
            int otherRight = otherWidth + otherX;
            int otherBottom = otherY + otherHeight;
            int right = x + width;
            int bottom = y + height;
            // Corners are numbered 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, in
            // buffer coordinates. A corner counts as covered when it lies inside or on the edge of
            // another record.
            if (x <= otherRight && x >= otherX && y >= otherY && y <= otherBottom)
            {
              freeCorners[0] = false;
            }
            if (right >= otherX && right <= otherRight && y >= otherY && y <= otherBottom)
            {
              freeCorners[1] = false;
            }
            if (right >= otherX && right <= otherRight && bottom <= otherBottom && bottom >= otherY)
            {
              freeCorners[2] = false;
            }
            if (x <= otherRight && x >= otherX && bottom <= otherBottom && bottom >= otherY)
            {
              freeCorners[3] = false;
            }
            // The tests use <= and >=, so rectangles that overlap, share an edge or touch only at
            // a corner point all count as neighbours.
            if (right >= otherX && x <= otherRight && y <= otherBottom && bottom >= otherY
              && (current == 0 || reached[current]))
            {
              reached[other] = true;
            }
          }
        }
        // Free corners of 2x2, 4x4 and 4x2 modules get an arc piece
        boolean rounded = width == 2 && height == 2 || width == 4 && height == 4 || width == 4 && height == 2;
        for (int corner = 0; corner < 4; corner++)
        {
          if (!rounded || !freeCorners[corner])
          {
            continue;
          }
          int left = x * 40;
          int top = y * 40;
          // right and bottom name the last 40-pixel cell, so each arc fills its corner cell.
          // Example: a 2x2 record at (1, 1) gives left 40, top 40, right 80, bottom 80.
          int right = left + width * 40 - 40;
          int bottom = top + height * 40 - 40;
          switch (corner)
          {
            case 0:
              shipBatch.draw(partsAtlas.findRegion("obluk0"), left, top);
              break;
            case 1:
              shipBatch.draw(partsAtlas.findRegion("obluk1"), right, top);
              break;
            case 2:
              shipBatch.draw(partsAtlas.findRegion("obluk2"), right, bottom);
              break;
            case 3:
              shipBatch.draw(partsAtlas.findRegion("obluk3"), left, bottom);
              break;
            default:
              break;
          }
        }
        processed[current] = true;
      }
      // Any record that was never reached means the ship has a gap.
      allPartsConnected = true;
      for (int index = 0; index < reached.length; index++)
      {
        if (!reached[index])
        {
          allPartsConnected = false;
          break;
        }
      }
      shipBatch.end();
      frameBuffer.end();

      shipSprite = null;
      shipSprite = new Sprite(frameBuffer.getColorBufferTexture());
      shipSprite.setSize(shipWidth, shipHeight);
      // Cells of the ship area are 40 units wide and start at (boardGrid.getX() + 8, -285).
      // Example: offsetX 3 puts the ship 128 units right of the grid's x.
      shipSprite.setPosition(boardGrid.getX() + 8.0F + offsetX * 40, offsetY * 40 - 285);
      // The parts are drawn after the hull pass ends. drawPart opens its own pass on the same
      // buffer for each record.
      for (int index = 0; index < s.length() / 11; index++)
      {
        int base = index * 11;
        drawPart(s.charAt(base + 4), Integer.parseInt(s.substring(base, base + 2)) * 40,
          Integer.parseInt(s.substring(base + 2, base + 4)) * 40, s.charAt(base + 5));
      }
      // The play button is green only for a connected ship while no drag is running.
      if (allPartsConnected && !dragging)
      {
        buttons[2].setRegion(atlas.findRegion("buttonzeleny"));
      }
      else
      {
        buttons[2].setRegion(atlas.findRegion("buttoncerveny"));
      }
      // Both small ('1') and heavy ('4') engines count. Starting a level needs two.
      engineCount = 0;
      for (int index = 0; index < s.length() / 11; index++)
      {
        int typeIndex = index * 11 + 4;
        if (s.charAt(typeIndex) == '1' || s.charAt(typeIndex) == '4')
        {
          engineCount++;
        }
      }
    }
    // Also runs for an empty layout, using the previous allPartsConnected and shipSprite. The frame is
    // the ship size times 1.25 plus 40 px. A 200 px ship gives 290, shifted left by a sixth of the
    // extra 90 (15 px) and centred vertically.
    if (allPartsConnected && !animating)
    {
      backdrop.setSize(shipSprite.getWidth() * 1.25F + 40.0F, shipSprite.getHeight() * 1.25F + 40.0F);
      backdrop.setPosition(shipSprite.getX() - (backdrop.getWidth() - shipSprite.getWidth()) / 6.0F,
        shipSprite.getY() - (backdrop.getHeight() - shipSprite.getHeight()) / 2.0F);
    }
    viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
  }

  /**
   * Decrypts with codec. If a caught exception occurs, it returns the input unchanged.
   */
  private String decryptSecondary(String encrypted)
  {
    try
    {
      return this.codec.decrypt(encrypted);
    }
    catch (CipherException e)
    {
      e.printStackTrace();
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
    catch (CipherStateException e)
    {
      e.printStackTrace();
    }
    return encrypted;
  }

  // Shifts all modules so the smallest x and y become zero and adds the shift to the stored offsets
  private void normalizeLayout()
  {
    // Both minimums start at 100. On an empty layout they stay at 100, so both offsets grow by 100
    // and the empty layout is written back.
    int minX = 100;
    int minY = 100;
    // Each loop step decrypts the stored layout again. The stored value does not change inside a
    // loop, so the result equals reading it once.
    for (int index = 0; index < decrypt(prefs.getString("a%8b" + saveSuffix)).length() / 11; index++)
    {
      String layout = decrypt(prefs.getString("a%8b" + saveSuffix));
      int base = index * 11;
      if (Integer.parseInt(layout.substring(base, base + 2)) < minX)
      {
        minX = Integer.parseInt(decrypt(prefs.getString("a%8b" + saveSuffix)).substring(base, base + 2));
      }
      if (Integer.parseInt(decrypt(prefs.getString("a%8b" + saveSuffix)).substring(base + 2, base + 4)) < minY)
      {
        minY = Integer.parseInt(decrypt(prefs.getString("a%8b" + saveSuffix)).substring(base + 2, base + 4));
      }
    }
    if (minX > 0)
    {
      String s = decrypt(prefs.getString("a%8b" + saveSuffix));
      // The offset grows by the amount the coordinates shrink, so the on-screen position at
      // shipSprite.getX() stays the same. For minX 3, x 05 becomes 02 and offsetX rises by 3.
      offsetX += minX;
      for (int index = 0; index < decrypt(prefs.getString("a%8b" + saveSuffix)).length() / 11; index++)
      {
        String layout = decrypt(prefs.getString("a%8b" + saveSuffix));
        int base = index * 11;
        int shifted = Integer.parseInt(layout.substring(base, base + 2)) - minX;
        s = s.substring(0, base) + (shifted < 10 ? "0" + String.valueOf(shifted) : String.valueOf(shifted)) + s.substring(base + 2);
      }
      prefs.putString("a%8b" + saveSuffix, encrypt(s));
      prefs.putString("a9kl2" + saveSuffix, encrypt(String.valueOf(offsetX)));
      prefs.flush();
    }
    if (minY > 0)
    {
      String s = decrypt(prefs.getString("a%8b" + saveSuffix));
      // Same shift for y, using offsetY stored under "*0a@".
      offsetY += minY;
      for (int index = 0; index < decrypt(prefs.getString("a%8b" + saveSuffix)).length() / 11; index++)
      {
        String layout = decrypt(prefs.getString("a%8b" + saveSuffix));
        int base = index * 11;
        int shifted = Integer.parseInt(layout.substring(base + 2, base + 4)) - minY;
        s = s.substring(0, base + 2) + (shifted < 10 ? "0" + String.valueOf(shifted) : String.valueOf(shifted)) + s.substring(base + 4);
      }
      prefs.putString("a%8b" + saveSuffix, encrypt(s));
      prefs.putString("*0a@" + saveSuffix, encrypt(String.valueOf(offsetY)));
      prefs.flush();
    }
  }

  /**
   * Decrypts with tertiaryCipher. If a caught exception occurs, it returns the input unchanged.
   */
  private String decryptPrimary(String encrypted)
  {
    try
    {
      return this.tertiaryCipher.decrypt(encrypted);
    }
    catch (CipherException e)
    {
      e.printStackTrace();
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
    catch (CipherStateException e)
    {
      e.printStackTrace();
    }
    return encrypted;
  }

  /**
   * Encrypts with cipher, the outer layer of the second credit copy. On failure it returns the
   * input unchanged.
   */
  private String encrypt2(String plaintext)
  {
    try
    {
      return this.cipher.encrypt(plaintext);
    }
    catch (CipherException e)
    {
      e.printStackTrace();
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
    catch (CipherStateException e)
    {
      e.printStackTrace();
    }
    return plaintext;
  }

  /**
   * Decrypts with cipher. If a caught exception occurs, it returns the input unchanged.
   */
  private String decrypt2(String encrypted)
  {
    try
    {
      return this.cipher.decrypt(encrypted);
    }
    catch (CipherException e)
    {
      e.printStackTrace();
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
    catch (CipherStateException e)
    {
      e.printStackTrace();
    }
    return encrypted;
  }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    /**
     * Updates touchPoint when the pointer moves without a press, so on desktop render's snapping
     * and canPlace follow the mouse.
     */
    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        viewport.unproject(touchPoint.set(screenX, screenY));
        return false;
    }

    /**
     * Lifts the selected record off the board on the first drag event. It keeps the layout in
     * boardState, takes the record's last seven characters as draggedCode, removes the record from
     * the store and rebuilds the ship without it. touchUp later drops the part or restores it.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        viewport.unproject(touchPoint.set(screenX, screenY));
        // Each saved board entry is 11 characters long; the selected one is lifted out and shown as the dragged tile
        switch (state) {
            case 'e': {
                // busy stays set for the rest of the gesture, so only the first drag event lifts a
                // record. canPlace requires the pointer to have been over the ship area in the
                // last rendered frame.
                if (selectedIndex == -1 || busy || !canPlace || tutorialActive)
                    return false;
                dragging = true;
                busy = true;
                animating = true;
                boardState = decrypt(prefs.getString("a%8b" + saveSuffix));
                // The code keeps its two order digits, so a drop puts the record back at the same
                // place in the sort.
                draggedCode = boardState.substring(selectedIndex * 11 + 4, selectedIndex * 11 + 11);
                showDraggedPart(draggedCode);
                prefs.putString("a%8b" + saveSuffix, encrypt(boardState.substring(0, selectedIndex * 11) + boardState.substring(selectedIndex * 11 + 11)));
                prefs.flush();
                rebuildShip();
                return false;
            }
            // State 'i' gets the same handling.
            case 'i': {
                if (selectedIndex == -1 || busy || !canPlace || tutorialActive)
                    return false;
                dragging = true;
                busy = true;
                animating = true;
                boardState = decrypt(prefs.getString("a%8b" + saveSuffix));
                draggedCode = boardState.substring(selectedIndex * 11 + 4, selectedIndex * 11 + 11);
                showDraggedPart(draggedCode);
                prefs.putString("a%8b" + saveSuffix, encrypt(boardState.substring(0, selectedIndex * 11) + boardState.substring(selectedIndex * 11 + 11)));
                prefs.flush();
                rebuildShip();
                return false;
            }
        }
        return false;
    }

    /**
     * Sets dragSprite to the part's region and size, using the same names and sizes as drawPart.
     * It then rotates the sprite around its centre by the third character times 90 degrees.
     * Example: "41044" gives region "41" at 160 units with no rotation. An unknown type returns
     * early and leaves the sprite unchanged.
     */
    private void showDraggedPart(String code) {
        switch (code.charAt(0)) {
            case '0':
                int dir = Integer.parseInt(code.substring(1, 2));
                if (dir < 4) {
                    dragSprite.setRegion(partsAtlas.findRegion("0" + code.charAt(1)));
                    dragSprite.setSize(80.0F, 80.0F);
                } else {
                    dragSprite.setRegion(partsAtlas.findRegion("0" + String.valueOf(dir - 3)));
                    dragSprite.setSize(160.0F, 160.0F);
                }
                break;
            case '1':
                dragSprite.setRegion(partsAtlas.findRegion("1" + code.charAt(1)));
                dragSprite.setSize(80.0F, 80.0F);
                break;
            case '2':
                dragSprite.setRegion(partsAtlas.findRegion("2" + code.charAt(1)));
                dragSprite.setSize(80.0F, 80.0F);
                break;
            case '3':
                dragSprite.setRegion(partsAtlas.findRegion("33" + code.charAt(1)));
                dragSprite.setSize(80.0F, 80.0F);
                break;
            case '4':
                dragSprite.setRegion(partsAtlas.findRegion("4" + code.charAt(1)));
                dragSprite.setSize(160.0F, 160.0F);
                break;
            case '6':
                dragSprite.setRegion(partsAtlas.findRegion("6" + code.charAt(1)));
                dragSprite.setSize(160.0F, 160.0F);
                break;
            case '7':
                dragSprite.setRegion(partsAtlas.findRegion("7" + code.charAt(1)));
                dragSprite.setSize(160.0F, 160.0F);
                break;
            case 'a':
                dragSprite.setRegion(partsAtlas.findRegion("a6" + code.charAt(1)));
                dragSprite.setSize(80.0F, 80.0F);
                break;
            case 'b':
                dragSprite.setRegion(partsAtlas.findRegion("b" + code.charAt(1)));
                dragSprite.setSize(80.0F, 80.0F);
                break;
            default:
                return;
        }
        dragSprite.setOriginCenter();
        dragSprite.setRotation(Integer.parseInt(code.substring(2, 3)) * 90);
    }

    /**
     * Encrypts with cipher3. On failure it returns the input unchanged.
     */
    private String encrypt3(String data) {
        try {
            data = cipher3.encrypt(data);
        } catch (CipherException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (CipherStateException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Decrypts with cipher3. If a caught exception occurs, it returns the input unchanged.
     */
    private String decrypt3(String data) {
        try {
            data = cipher3.decrypt(data);
        } catch (CipherException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (CipherStateException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Stores the currency text shown after the prices on the credits screen.
     */
    @Override
    public void onCreditPriceText(String text) {
        priceCurrency = text;
    }

    /**
     * Adds a decoded amount to credits when the value from the purchase passes the divisibility
     * check. Both credit copies and three marker keys are written under productId, with amounts
     * computed from the credits field rather than from the stored copies. credits is then read
     * back from the saveSuffix key, so the field matches the purchase only when productId equals
     * saveSuffix. coinsText is not updated here.
     */
    @Override
    public void onPurchase(String input, char productId) {
        // Credits are only added when the decoded input divides evenly by the decoded constant
        if (Long.parseLong(decryptPrimary(input)) % Long.parseLong(decryptSecondary("418f0210ecde58c1")) == 0) {
            prefs.putString("%l;o|" + productId, encrypt3(encrypt(String.valueOf(this.credits + Integer.parseInt(decrypt3("5f6b098b0ca643ad"))))));
            prefs.putString("we$61" + productId, "9e6bd97b6cad8db65d5dc9efd1ed64054deab14e362f5d50");
            prefs.putString("02?/i" + productId, encrypt2(encrypt(encrypt3(String.valueOf(this.credits + Integer.parseInt(decrypt2("16bcb54701d38e24"))))))); //credits
            prefs.putString("(5%k" + productId, "903b1f24de288cd323162a0f5d06f90cd06dcea7b42996403bd69895991a701d");
            prefs.putString("po/*#^0" + productId, "e960aeadeccc7b3e740a33c62fb4547b51576d2f62205a114a062b0d9624361bdd201eaf277b746cf08726c437ebf4fc01e74f32fddb45b7");
            prefs.flush();
            this.credits = Integer.parseInt(decrypt(decrypt3(prefs.getString("%l;o|" + saveSuffix))));
        }
    }

	/**
	 * Handles a touch for the current screen. The menus and slot screens only latch button flags
	 * for render to act on. The options, credits and level selection screens act here directly. In
	 * the hangar, the touch runs the tutorial, triggers a button or selects the record under it.
	 * Every branch returns false, so the event is never marked handled.
	 */
	@Override
	public boolean touchDown(final int screenX, final int screenY, final int pointer, final int button) {
        this.viewport.unproject(touchPoint.set(screenX, screenY));
		switch (state) {
			case 'a':
			case 'c':
			case 'd':
			// The hit tests use strict inequalities, so a touch exactly on a button's edge misses
			// it.
			for (int i = 0; i < 4; i++)
            	if (touchPoint.x > this.buttons[i].getX() && touchPoint.x < this.buttons[i].getX() + this.buttons[i].getWidth() && touchPoint.y > this.buttons[i].getY() && touchPoint.y < this.buttons[i].getY() + this.buttons[i].getHeight()) {
					if(this.soundOn) clickSound.play(0.5f);
					buttonPressed[i] = true;
                }
                return false;
            case 'h':
                for (int i = 0; i < 8; i++){
                    if (touchPoint.x > this.buttons[i].getX() && touchPoint.x < this.buttons[i].getX() + this.buttons[i].getWidth() && touchPoint.y > this.buttons[i].getY() && touchPoint.y < this.buttons[i].getY() + this.buttons[i].getHeight()) {
                        if(this.soundOn) clickSound.play(0.5f);
                        buttonPressed[i] = true;
                    }
                    // Flags are handled inside the loop. Pressing close runs applyScreen('e'),
                    // which clears flags 0 to 18, so later passes of the loop do not repeat the
                    // switch.
                    if (buttonPressed[0]) {
                        applyScreen('e');
                    } else if (buttonPressed[1]) {
                        buttonPressed[1] = false;
                        // Preference "$y#2" and soundOn mirror each other. soundOn gates the click
                        // sounds in this handler, except on the tutorial arrows.
                        this.prefs.putBoolean("$y#2",true);
                        this.prefs.flush();
                        this.soundOn=true;
                        this.buttons[1].setRegion(atlas.findRegion("switchgreen"));
                        this.buttons[2].setRegion(atlas.findRegion("switchred"));
                    } else if (buttonPressed[2]) {
                        buttonPressed[2] = false;
                        this.prefs.putBoolean("$y#2", false);
                        this.prefs.flush();
                        soundOn = false;
                        this.buttons[1].setRegion(atlas.findRegion("switchred"));
                        this.buttons[2].setRegion(atlas.findRegion("switchgreen"));
                    } else if(buttonPressed[3]){
                        buttonPressed[3]=false;
                        // Button 3 opens a page through the platform.
                        platform.openWebsite();
                    } else if(buttonPressed[4]){
                        buttonPressed[4]=false;
                        // LEFT stores false under "b1#0" and RIGHT stores true, matching the
                        // colors that applyScreen reads.
                        this.prefs.putBoolean("b1#0",false);
                        this.prefs.flush();
                        this.buttons[4].setRegion(this.atlas.findRegion("switchgreen"));
                        this.buttons[5].setRegion(this.atlas.findRegion("switchred"));
                    } else if(buttonPressed[5]){
                        buttonPressed[5]=false;
                        this.prefs.putBoolean("b1#0",true);
                        this.prefs.flush();
                        this.buttons[4].setRegion(this.atlas.findRegion("switchred"));
                        this.buttons[5].setRegion(this.atlas.findRegion("switchgreen"));
                    } else if(buttonPressed[6]){
                        buttonPressed[6]=false;
                        // Buttons 6 and 7 act only when they change the setting. "$4kp0" mirrors
                        // planeMode, which also switches the page 0 layout of level select.
                        if(!planeMode) {
                            this.prefs.putBoolean("$4kp0",true);
                            this.prefs.flush();
                            this.buttons[6].setRegion(this.atlas.findRegion("buttonzeleny"));
                            this.buttons[7].setRegion(this.atlas.findRegion("buttoncerveny"));
                            planeMode=true;
                        }

                    } else if(buttonPressed[7]){
                        buttonPressed[7]=false;
                        if(planeMode) {
                            this.prefs.putBoolean("$4kp0",false);
                            this.prefs.flush();
                            this.buttons[7].setRegion(this.atlas.findRegion("buttonzeleny"));
                            this.buttons[6].setRegion(this.atlas.findRegion("buttoncerveny"));
                            planeMode=false;
                        }

                    }
                }
                return false;
            case 'j':
                for (int i = 0; i < 7; i++) {
                    // Panels 1 to 3 are not buttons and take no touches.
                    if(i!=1 && i!=2 && i!=3) {
                        if (touchPoint.x > this.buttons[i].getX() && touchPoint.x < this.buttons[i].getX() + this.buttons[i].getWidth() && touchPoint.y > this.buttons[i].getY() && touchPoint.y < this.buttons[i].getY() + this.buttons[i].getHeight()) {
                            if (this.soundOn) clickSound.play(0.5f);
                            buttonPressed[i] = true;
                        }
                    }
                    if (buttonPressed[0]) {
                        applyScreen('e');
                    } else if (buttonPressed[4]) {
                        // When no video is ready, the message distinguishes a missing connection
                        // from a video that is still loading.
                        if(platform.isVideoReady()) {
                            platform.showRewardedVideo();
                        } else {
                            this.message = platform.isOnline() ? "VIDEO NOT LOADED YET" : "NO INTERNET CONNECTION!";
                            this.messageTimer = 0.0f;
                        }
                        buttonPressed[4] = false;
                    } else if (buttonPressed[5]) {
                        if(platform.isOnline()) {
                            // The purchase is started with saveSuffix; onPurchase writes under the
                            // id it receives.
                            platform.startCreditPurchase(this.saveSuffix);
                        } else {
                            this.message = "NO INTERNET CONNECTION!";
                            this.messageTimer = 0.0f;
                        }
                        buttonPressed[5] = false;
                    } else if (buttonPressed[6]) {
                        if(platform.isOnline()) {
                            platform.restoreUnlock();
                        } else {
                            this.message = "NO INTERNET CONNECTION!";
                            this.messageTimer = 0.0f;
                        }
                        buttonPressed[6] = false;
                    }
                }
                return false;
            case 'b':
            // Only OK and NO are tested here; render acts on them.
            for (int i = 1; i < 3; i++)
                if (touchPoint.x > this.buttons[i].getX() && touchPoint.x < this.buttons[i].getX() + this.buttons[i].getWidth() && touchPoint.y > this.buttons[i].getY() && touchPoint.y < this.buttons[i].getY() + this.buttons[i].getHeight()){
                    if(this.soundOn)clickSound.play(0.5f);
                    buttonPressed[i] = true;
		}
                return false;
            case 'g':
                // Page 0 holds the first levels: 10 level buttons followed by back (10) and next
                // (11). When planeMode is set it holds 5 level buttons with back (5) and
                // next (6).
                if (this.pageIndex == 0) {
				if(planeMode) {
					for (int i = 0; i < 7; i++) {
						if (touchPoint.x > this.buttons[i].getX() && touchPoint.x < this.buttons[i].getX() + this.buttons[i].getWidth() && touchPoint.y > this.buttons[i].getY() && touchPoint.y < this.buttons[i].getY() + this.buttons[i].getHeight()) {
							if (this.soundOn) clickSound.play(0.5f);
							buttonPressed[i] = true;
							// A level button records its level only when that level is unlocked.
							// Example: unlockedLevel 3 lets buttons 0 to 2 set levels 1 to 3.
							// getState then returns 1 to the caller.
							if(i<5)
							if (i + 1 <= this.unlockedLevel) {
								startLevel=i+1;
								chosenLevel=i+1;
							}
						}
					}
					if (buttonPressed[5]) {
						applyScreen('e');
					}
					// Returns unless the next arrow was hit, in which case page 1 opens.
					if (!buttonPressed[6]) return false;
				} else {
					for (int i = 0; i < 12; i++) {
						if (touchPoint.x > this.buttons[i].getX() && touchPoint.x < this.buttons[i].getX() + this.buttons[i].getWidth() && touchPoint.y > this.buttons[i].getY() && touchPoint.y < this.buttons[i].getY() + this.buttons[i].getHeight()) {
							if (this.soundOn) clickSound.play(0.5f);
							buttonPressed[i] = true;
							if(i<10)
							if (i + 1 <= this.unlockedLevel) {
								startLevel=i+1;
								chosenLevel=i+1;
							}
						}
					}
					if (buttonPressed[10]) {
						applyScreen('e');
					}
					if (!buttonPressed[11]) return false;
				}
                    pageIndex = 1;
                    applyScreen('g');
                    return false;
                }
                for (int i = 0; i < 23; i++) {
                    if (touchPoint.x > this.buttons[i].getX() && touchPoint.x < this.buttons[i].getX() + this.buttons[i].getWidth() && touchPoint.y > this.buttons[i].getY() && touchPoint.y < this.buttons[i].getY() + this.buttons[i].getHeight()) {
                        if(this.soundOn) clickSound.play(0.5f);
                        buttonPressed[i] = true;
                        // Pages 1 to 3 map button i to level (pageIndex - 1) * 20 + i + 11. Page 1
                        // button 0 is level 11, and page 2 button 4 is level 35. A level opens
                        // once unlockedLevel reaches it.
                        if(i<20 && this.unlockedLevel >= (this.pageIndex-1)*20+i+11) {
                            int level = (this.pageIndex - 1) * 20 + i + 11;
                            // key check failed: levels above 11 are reported instead of opened
                            if (Long.parseLong(decryptSecondary(cachedKey)) % Long.parseLong(decryptPrimary("2e3f7de6e3923bf5")) != 0L && level > 11) {
                                // The interstitial call gets -20 or -25 at random, plus the level.
                                // continue skips recording the level. When onInterstitialClosed is
                                // called, it sets startLevel and chosenLevel from its arguments.
                                this.platform.showInterstitial(random.nextBoolean() ? -20 : -25, level);
                                continue;
                            }
                            startLevel = level;
                            chosenLevel = level;
                        }

                    }
                } if (buttonPressed[22]) {
                    applyScreen('e');
                } else if (pageIndex!=3 && buttonPressed[21]) {
                    pageIndex++;
                    applyScreen('g');
                } else if (buttonPressed[20]) {
                    pageIndex--;
                    applyScreen('g');
                }
                return false;
            case 'e':
                // Buttons 0 to 17 latch unless a drag is running.
                for (int i = 0; i < 18; i++) {
                    if ((!this.dragging && touchPoint.x > this.buttons[i].getX() && touchPoint.x < this.buttons[i].getX() + this.buttons[i].getWidth() && touchPoint.y > this.buttons[i].getY() && touchPoint.y < this.buttons[i].getY() + this.buttons[i].getHeight())) {
                        if(this.soundOn)clickSound.play(0.5f);
                        buttonPressed[i] = true;
                    }
                }
                // During the tutorial only the close button and the tutorial arrow act. The play
                // button answers with a message.
                if(tutorialActive){
                    if (buttonPressed[0] && !this.dragging){
                        this.partSprites.clear(); slotFilled[0]=false; slotFilled[1]=false; slotFilled[2]=false; slotFilled[3]=false;
                        applyScreen('a');
                    } else if(buttonPressed[2]&&!this.dragging){
                        this.message="PLEASE FINISH TUTORIAL FIRST!";
                        this.messageTimer=0.0f;
                        buttonPressed[2]=false;
                    }
                    switch(tutorialStep){
                        // Steps 0 to 12 advance when the arrow is hit. Each case returns, so
                        // nothing else runs on that touch.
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
							// Moving from step 3 to step 4 simulates selecting record 1 as a
							// level-1 small engine, so the icon panel can be shown.
							this.busy = false; this.animating = false; this.dragging = false;
							this.selectedIndex = 1; this.selectedPartCode = '1'; this.selectedPartLevel = 1;
							this.iconSprite.setRegion(partsAtlas.findRegion("11")); iconSprite.setSize(200, 200);
							this.iconSprite.setPosition(anchorSprite.getX() + 35, -80 - this.iconSprite.getHeight() / 2);
							this.nextLevelIcon.setRegion(partsAtlas.findRegion("12")); nextLevelIcon.setSize(150, 150);
							this.nextLevelIcon.setPosition(324, 125);
							// Uses the missile formula with base 200 at level 0: 5 * ((300 + 49) /
							// 50) - 5 * ((200 + 49) / 50) = 30 - 20 = 10. sellValue is (160 + 9) /
							// 10 = 16.
							this.coinCost = 5 * ((Math.round(200F * (float) Math.pow(1.5, (0) + 1)) + 49) / 50);
							this.coinCost -= 5 * ((Math.round(200F * (float) Math.pow(1.5, (0))) + 49) / 50);
							this.sellValue=(Math.round((200F * (float) Math.pow(1.5, (0)))*0.8f)+9)/10;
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
                            // Step 12 clears the flags and the selection, so the panel buttons are
                            // back to normal for step 13.
                            for(int i=0; i<19; i++) this.buttonPressed[i]=false;
                            this.sellValue = 0;
                            this.selectedIndex = -1;
                            this.selectedPartCode = 'z';
                            }
                        return false;
                        // Step 13 waits for the play button. Ending the tutorial breaks out of the
                        // switch to open level selection page 0.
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
                    // The ship area is 1040 by 640 units, starting at (boardGrid.getX() + 8,
                    // -285).
                    if (!this.dragging && touchPoint.x > this.boardGrid.getX()+8 && touchPoint.x < this.boardGrid.getX() + 1048 && touchPoint.y > -285 && touchPoint.y < 355) {
                        boardTouched=true;
                    }
                    // each part takes 11 chars: x(2), y(2), type, level, width at 7, height at 8, order(2) at 9
                    if (buttonPressed[0] && !this.dragging) {
                        // Leaving the hangar drops the stock sprites; applyScreen('e') rebuilds
                        // them from the store.
                        this.partSprites.clear(); slotFilled[0]=false; slotFilled[1]=false; slotFilled[2]=false; slotFilled[3]=false;
                        this.applyScreen('a');
                        return false;
                    } else if(buttonPressed[1] && !this.dragging){
                        this.buttonPressed[1]=false;
                        this.applyScreen('h');
                        return false;
                    } else if(buttonPressed[2] && !this.dragging){
                        // The messages follow a fixed priority: engines first, then connection,
                        // then the tutorial.
                        if ((!this.allPartsConnected || this.tutorialActive || this.engineCount<2)) {
                            if (engineCount<2) {
                                this.message = "YOU NEED AT LEAST TWO ENGINES!";
                                this.messageTimer = 0.0f;
                                buttonPressed[2]=false;
                            } else{
                                if (!this.allPartsConnected) {
                                    this.message = "ALL PARTS ARE NOT CONNECTED!";
                                    this.messageTimer = 0.0f;
                                    buttonPressed[2]=false;
                                } else {
                                    if (this.tutorialActive) {
                                        this.message = "PLEASE FINISH TUTORIAL FIRST!";
                                        this.messageTimer = 0.0f;
                                        buttonPressed[2]=false;

                                    }
                                }
                            }
                        } else {
                            this.partSprites.clear(); slotFilled[0]=false; slotFilled[1]=false; slotFilled[2]=false; slotFilled[3]=false;
                            // Level selection opens on the page of the latest level. Example:
                            // unlockedLevel 35 gives 1 + 24 / 20 = page 2.
                            if (this.unlockedLevel < 11) {
                                pageIndex = 0;
                                applyScreen('g');
                            } else {
                                pageIndex = 1 + (this.unlockedLevel - 11) / 20;
                                applyScreen('g');
                            }
                        }
                        return false;
                    } else if(buttonPressed[17] && !this.dragging){
                        this.buttonPressed[17]=false;
                        this.applyScreen('j');
                        return false;
                    } else if (buttonPressed[3] && !this.dragging && this.selectedIndex != -1) {
                        // At level 12, upgrading sets tutorialStep past 51. On render's next 0.1 s
                        // tick the hint looks for a level-1 small engine again and ends if none is
                        // left.
                        if (this.cockpitHintActive && this.unlockedLevel == 12) {
                            tutorialStep = 60;
                        }
                        buttonPressed[3] = false;
                        String incoming = decrypt(this.prefs.getString("a%8b" + saveSuffix));
                        // lvl is the target level, one above the stored digit. With a nonzero
                        // cachedKey remainder, targets of 6 and up are refused with a stored
                        // message.
                        int lvl = Integer.parseInt(incoming.substring(selectedIndex * 11 + 5, selectedIndex * 11 + 6)) + 1;
                        if(Long.parseLong(decryptSecondary(cachedKey)) % Long.parseLong(decryptPrimary("2e3f7de6e3923bf5")) != 0 && lvl>=6){
                            message = decrypt3("d97e347ae53cb458984cd523256229e4f0e968e1694b511377ba71376bf396c2");
                            messageTimer=0.0f;
                            return false;
                        }
                        // Shields ('7') stop at level 3 and other parts at level 6. A shield at
                        // level 2 may go to 3; a shield at 3 may not, and the press then does
                        // nothing.
                        if ((lvl <= 6 && incoming.charAt(selectedIndex * 11 + 4) != '7') || lvl < 4) {
                            if (credits >= coinCost) {
                                if (this.nextLevelIcon == null || selectedIndex == -1) return false;
								// A cockpit reaching level 4 grows from 2x2 to 4x4, so it is moved
								// into free board space instead of only having its level raised.
								if (lvl == 4 && incoming.charAt(selectedIndex * 11 + 4) == '0') {
                                    // a big cockpit needs room; find where it fits
                                    boolean fit=true;
                                    int x, y=6;
                                    // Candidate corner, in board cells. First choice: four columns
                                    // left of the ship, at row 6. Next: four rows above the ship,
                                    // at column 11. Next: right of the ship's rightmost cell, at
                                    // row 6, when its right end is below column 23. Last: below
                                    // the ship, at column 11, unless the bottom is at row 13 or
                                    // more.
                                    if(this.offsetX>3){
                                        x=this.offsetX-4;
                                    } else if(this.offsetY>3){
                                        y=this.offsetY-4;
                                        x=11;
                                    } else {
                                        x=0;
                                        y=0;
                                        for (int i = 0; i < incoming.length() / 11; i++) {
                                            if (Integer.parseInt(incoming.substring(i * 11, i * 11 + 2)) + this.offsetX + Integer.parseInt(incoming.substring(i * 11 + 7, i * 11 + 8)) > x) {
                                                x = Integer.parseInt(incoming.substring(i * 11, i * 11 + 2)) + this.offsetX + Integer.parseInt(incoming.substring(i * 11 + 7, i * 11 + 8));
                                            }
                                            if (Integer.parseInt(incoming.substring(i * 11 + 2, i * 11 + 4)) + this.offsetY + Integer.parseInt(incoming.substring(i * 11 + 8, i * 11 + 9)) > y) {
                                                y = Integer.parseInt(incoming.substring(i * 11 + 2, i * 11 + 4)) + this.offsetY + Integer.parseInt(incoming.substring(i * 11 + 8, i * 11 + 9));
                                            }
                                        }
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
                                        // If the new corner lies left of the ship, the records
                                        // move right and offsetX becomes the corner, so the
                                        // cockpit lands at relative x 0. Example: offsetX 5 and x
                                        // 1 shift every record by 4 and set offsetX to 1.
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
										// Replaces the cockpit's position and its type, level,
										// rotation, width and height characters with level 4,
										// rotation 0 and 4 by 4, keeping its order digits.
										// String.format pads with spaces, which are replaced by
										// zeros.
										sb.append(incoming, 0, selectedIndex * 11).append(String.format("%2s", offsetCX).replace(' ', '0')).append(String.format("%2s", offsetCY).replace(' ', '0')).append("04044") .append(incoming.substring(selectedIndex * 11 + 9));
                                        incoming=sb.toString();
                                        this.prefs.putString("a%8b" + saveSuffix, encrypt(incoming));
                                        this.prefs.putString("a9kl2" + saveSuffix, encrypt(String.valueOf(this.offsetX)));
                                        this.prefs.putString("*0a@" + saveSuffix, encrypt(String.valueOf(this.offsetY)));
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
                                    // Other upgrades only replace the level digit; the part's size
                                    // stays the same.
                                    incoming = incoming.substring(0, selectedIndex * 11 + 5) + String.valueOf(lvl) + incoming.substring(selectedIndex * 11 + 6);
                                    this.prefs.putString("a%8b" + saveSuffix, encrypt(incoming));
                                    this.prefs.putString("%l;o|" + saveSuffix, encrypt3(encrypt(String.valueOf(Integer.parseInt(decrypt(decrypt3(this.prefs.getString("%l;o|" + saveSuffix)))) - coinCost))));
                                    this.prefs.putString("02?/i" + saveSuffix, encrypt2(encrypt(encrypt3(String.valueOf(Integer.parseInt(decrypt3(decrypt(decrypt2(this.prefs.getString("02?/i" + saveSuffix))))) - coinCost)))));
                                    this.credits -= this.coinCost;
                                    this.coinsText = String.valueOf(this.credits);
                                    this.prefs.flush();
                                }
                                this.buttons[9].setRegion(this.atlas.findRegion(this.credits >= 10 ? "buybuttongreen" : "buybuttonred"));
                                this.buttons[10].setRegion(this.atlas.findRegion(this.credits >= 30 ? "buybuttongreen" : "buybuttonred"));
                                this.buttons[11].setRegion(this.atlas.findRegion(this.credits >= 20 ? "buybuttongreen" : "buybuttonred"));
                                this.buttons[12].setRegion(this.atlas.findRegion(this.credits >= 20 && this.unlockedLevel > 20 ? "buybuttongreen" : "buybuttonred"));
                                this.buttons[13].setRegion(this.atlas.findRegion(this.credits >= 10 && this.unlockedLevel > 20 ? "buybuttongreen" : "buybuttonred"));
                                this.buttons[14].setRegion(this.atlas.findRegion(this.credits >= 50 && this.unlockedLevel > 30 ? "buybuttongreen" : "buybuttonred"));
                                this.buttons[15].setRegion(this.atlas.findRegion(this.credits >= 100 && this.unlockedLevel > 40 ? "buybuttongreen" : "buybuttonred"));
                                this.buttons[16].setRegion(this.atlas.findRegion(this.credits >= 200 && this.unlockedLevel > 50 ? "buybuttongreen" : "buybuttonred"));
                                // The selection is dropped after an upgrade, so the prices are
                                // worked out again on the next tap.
                                this.rebuildShip();
                                this.sellValue = 0;
                                this.selectedIndex = -1;
                                this.selectedPartCode = 'z';
                            } else {
                                this.message = (decrypt("d4c6c23bdf62e63c688ef512465de80e8eb93555fd993a3f"));
                                this.messageTimer = 0.0f;
                            }
                        }
                        return false;

                    } else if (buttonPressed[4] && !this.dragging && this.selectedIndex != -1) {
                        buttonPressed[4] = false;
                        String board = this.decrypt(this.prefs.getString("a%8b" + saveSuffix));
						// Sell guard. For a part that is not an engine, the count starts at 5 and
						// always passes. For an engine it counts the engines on the board and in
						// stock, including the one being sold, and needs three or more. Example:
						// two engines on the board and none in stock gives 2, so the sale is
						// refused.
						int engines=5;
						if (this.selectedPartCode== '1' || this.selectedPartCode== '4') engines=0;
                        for (int i = 0; i < board.length() / 11; i++)
                            if (board.charAt(i * 11 + 4) == '1' || board.charAt(i * 11 + 4) == '4') {
                                engines++;
                            }
                        for (int e = 0;
                             e < 4;
                             e++) {
                            if (slotFilled[e] && (partNames[e].charAt(0) == '1' || partNames[e].charAt(0) == '4'))
                                engines++;
                        }
                        if (engines<=2) {
                            this.messageTimer = 0.0f; this.message = "YOU MUST HAVE AT LEAST 2 ENGINES!";
                            return false;
                        } else if (board.charAt(selectedIndex * 11 + 4) == '0') return false;
                        // Orders above the sold record drop by one, so they stay contiguous after
                        // it is removed.
                        final int removedOrder = Integer.parseInt(board.substring(selectedIndex * 11 + 9, selectedIndex * 11 + 11));
                        for (int p = 0; p < board.length() / 11; p++) {
							if (removedOrder < Integer.parseInt(board.substring(p * 11 + 9, p * 11 + 11))) {
								board = board.length() > p * 11 + 11 ? board.substring(0, p * 11 + 9) + String.format("%2s", Integer.parseInt(board.substring(p * 11 + 9, p * 11 + 11)) - 1).replace(' ', '0') + board.substring(p * 11 + 11) : board.substring(0, p * 11 + 9) + String.format("%2s", Integer.parseInt(board.substring(p * 11 + 9, p * 11 + 11)) - 1).replace(' ', '0');
							}
						}
						final StringBuilder sb = new StringBuilder();
						sb.append(board, 0, selectedIndex * 11) .append(board.substring(selectedIndex * 11 + 11));
                        board=sb.toString();
                        this.prefs.putString("a%8b" + saveSuffix, encrypt(board));
                        // Both copies grow by sellValue, each from its own stored value.
                        this.prefs.putString("%l;o|" + saveSuffix, encrypt3(encrypt(String.valueOf(Integer.parseInt(decrypt(decrypt3(this.prefs.getString("%l;o|" + saveSuffix)))) + sellValue))));
                        this.prefs.putString("02?/i" + saveSuffix, encrypt2(encrypt(encrypt3(String.valueOf(Integer.parseInt(decrypt3(decrypt(decrypt2(this.prefs.getString("02?/i" + saveSuffix))))) + sellValue)))));
                        this.credits = this.credits + sellValue;
                        this.coinsText = String.valueOf(this.credits);
                        this.prefs.flush();
                        this.buttons[9].setRegion(this.atlas.findRegion(this.credits >= 10 ? "buybuttongreen" : "buybuttonred"));
                        this.buttons[10].setRegion(this.atlas.findRegion(this.credits >= 30 ? "buybuttongreen" : "buybuttonred"));
                        this.buttons[11].setRegion(this.atlas.findRegion(this.credits >= 20 ? "buybuttongreen" : "buybuttonred"));
                        this.buttons[12].setRegion(this.atlas.findRegion(this.credits >= 20 && this.unlockedLevel > 20 ? "buybuttongreen" : "buybuttonred"));
                        this.buttons[13].setRegion(this.atlas.findRegion(this.credits >= 10 && this.unlockedLevel > 20 ? "buybuttongreen" : "buybuttonred"));
                        this.buttons[14].setRegion(this.atlas.findRegion(this.credits >= 50 && this.unlockedLevel > 30 ? "buybuttongreen" : "buybuttonred"));
                        this.buttons[15].setRegion(this.atlas.findRegion(this.credits >= 100 && this.unlockedLevel > 40 ? "buybuttongreen" : "buybuttonred"));
                        this.buttons[16].setRegion(this.atlas.findRegion(this.credits >= 200 && this.unlockedLevel > 50 ? "buybuttongreen" : "buybuttonred"));
                        this.rebuildShip();
                        this.sellValue = 0;
                        this.selectedIndex = -1;
                        this.selectedPartCode = 'z';
                        return false;

                    } else if (buttonPressed[5] && !this.dragging && slotFilled[0]) {
                        // A pending slot is picked only when its flag in slotFilled is set;
                        // otherwise the press falls through.
                        buttonPressed[5] = false;
                        // Picking up a stock part starts a drag from that slot. animating routes
                        // touchUp to the drop branch, and selectedSlot lets placeDraggedPart empty
                        // the slot when the drop succeeds.
                        selectedSlot=0;
                        this.animating=true;
                        dragging=true;
                        boardState = decrypt(this.prefs.getString("a%8b" + saveSuffix));
                        draggedCode = partNames[0];
                        showDraggedPart(draggedCode);
                        this.selectedIndex = -1;
                        this.selectedPartCode = 'z';
                        return false;

                    } else if (buttonPressed[6] && !this.dragging && slotFilled[1]) {
                        buttonPressed[6] = false;
                        selectedSlot=1;
                        this.animating=true;
                        dragging=true;
                        boardState = decrypt(this.prefs.getString("a%8b" + saveSuffix));
                        draggedCode = partNames[1];
                        showDraggedPart(draggedCode);
                        this.selectedIndex = -1;
                        this.selectedPartCode = 'z';
                        return false;

                    } else if (buttonPressed[7] && !this.dragging && slotFilled[2]) {
                        buttonPressed[7] = false;
                        selectedSlot=2;
                        this.animating=true;
                        dragging=true;
                        boardState = decrypt(this.prefs.getString("a%8b" + saveSuffix));
                        draggedCode = partNames[2];
                        showDraggedPart(draggedCode);
                        selectedIndex = -1;
                        return false;

                    } else if (buttonPressed[8] && !this.dragging && slotFilled[3]) {
                        buttonPressed[8] = false;
                        selectedSlot=3;
                        this.animating=true;
                        dragging=true;
                        boardState = decrypt(this.prefs.getString("a%8b" + saveSuffix));
                        draggedCode = partNames[3];
                        showDraggedPart(draggedCode);
                        this.selectedIndex = -1;
                        this.selectedPartCode = 'z';
                        return false;
                    } else if(buttonPressed[9] && !this.dragging){
                        buttonPressed[9]=false;
                        if(credits>=10) {
                            // Buy buttons start a drag without charging. The price goes into
                            // coinCost and is charged on drop through chargeForDrop. The code is
                            // type '1', level 1, rotation 0, 2 by 2, followed by the record count
                            // as order, so six records give "1102206".
                            this.dragging=true;
                            this.selectedIndex=-1;
                            this.selectedPartCode='z';
                            this.dragSprite.setRegion(this.partsAtlas.findRegion("11")); this.dragSprite.setSize(80, 80);
                            draggedCode="11022"+String.format("%2s", decrypt(this.prefs.getString("a%8b" + saveSuffix)).length() / 11).replace(' ', '0');
                            coinCost=10;
                            boardState = decrypt(this.prefs.getString("a%8b" + saveSuffix));
                            return false; } else {
                            this.message = (decrypt("d4c6c23bdf62e63c688ef512465de80e8eb93555fd993a3f"));
                            this.messageTimer = 0.0f;
                        }
                        return false;
                    } else if(buttonPressed[10] && !this.dragging){
                        buttonPressed[10]=false;
                        if(credits>=30){
                            this.dragging=true;
                            this.selectedIndex=-1;
                            this.selectedPartCode='z';
                            this.dragSprite.setRegion(this.partsAtlas.findRegion("21")); this.dragSprite.setSize(80, 80);
                            // Cannon: type '2', 2 by 2, 30 credits.
                            draggedCode="21022"+String.format("%2s", decrypt(this.prefs.getString("a%8b" + saveSuffix)).length() / 11).replace(' ', '0');
                            coinCost=30;
                            boardState = decrypt(this.prefs.getString("a%8b" + saveSuffix));
                            return false; } else {
                            this.message = (decrypt("d4c6c23bdf62e63c688ef512465de80e8eb93555fd993a3f"));
                            this.messageTimer = 0.0f;
                        }
                        return false;
                    } else if(buttonPressed[11] && !this.dragging ) {
                        buttonPressed[11]=false;
                        if(credits>=20) {
												this.dragging=true;
												this.selectedIndex=-1;
												this.selectedPartCode='z';
												this.dragSprite.setRegion(this.partsAtlas.findRegion("331")); this.dragSprite.setSize(80, 80);
												// Missiles: type '3', region "331", 20 credits.
												draggedCode="31022"+String.format("%2s", decrypt(this.prefs.getString("a%8b" + saveSuffix)).length() / 11).replace(' ', '0');
												coinCost=20;
												boardState = decrypt(this.prefs.getString("a%8b" + saveSuffix));
												return false; } else {
                            this.message = (decrypt("d4c6c23bdf62e63c688ef512465de80e8eb93555fd993a3f"));
                            this.messageTimer = 0.0f;
                        }
                        return false;
                    } else if(buttonPressed[12] && !this.dragging){
                        buttonPressed[12]=false;
                        if (credits < 20) {
                            this.message = (decrypt("d4c6c23bdf62e63c688ef512465de80e8eb93555fd993a3f"));
                            this.messageTimer = 0.0f;
                        } else {
                            // Rocket defense ('a') also needs progress past 20. Its region name
                            // carries the "6".
                            if(this.unlockedLevel>20){
                                this.dragging=true;
                                this.selectedIndex=-1;
                                this.selectedPartCode='z';
                                this.dragSprite.setRegion(this.partsAtlas.findRegion("a61")); this.dragSprite.setSize(80, 80);
                                draggedCode="a1022"+String.format("%2s", decrypt(this.prefs.getString("a%8b" + saveSuffix)).length() / 11).replace(' ', '0');
                                coinCost=20;
                                boardState = decrypt(this.prefs.getString("a%8b" + saveSuffix));
                                return false; } else {
                                this.message = decrypt2("39295992886c8429e58998cf05e1d206f22f9e4ce7224961");
                                this.messageTimer = 0.0f;
                            } }
                        return false;
                    } else if(buttonPressed[13] && !this.dragging){
                        buttonPressed[13]=false;
                        if (credits >= 10) {
                            // Armor ('b') costs 10 and needs progress past 20.
                            if(this.unlockedLevel>20){
                                this.dragging=true;
                                this.selectedIndex=-1;
                                this.selectedPartCode='z';
                                this.dragSprite.setRegion(this.partsAtlas.findRegion("b1")); this.dragSprite.setSize(80, 80);
                                draggedCode="b1022"+String.format("%2s", decrypt(this.prefs.getString("a%8b" + saveSuffix)).length() / 11).replace(' ', '0');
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
                    } else if(buttonPressed[14] && !this.dragging){
                        buttonPressed[14]=false;
                        if (this.credits >= 50) {
                            // Heavy engine ('4') is 4 by 4 and drawn at 160 units. It costs 50 and
                            // needs progress past 30.
                            if(this.unlockedLevel>30){
                                this.dragging=true;
                                this.selectedIndex=-1;
                                this.selectedPartCode='z';
                                this.dragSprite.setRegion(this.partsAtlas.findRegion("41")); this.dragSprite.setSize(160, 160);
                                draggedCode="41044"+String.format("%2s", decrypt(this.prefs.getString("a%8b" + saveSuffix)).length() / 11).replace(' ', '0');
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
                    } else if(buttonPressed[15] && !this.dragging){
                        buttonPressed[15]=false;
                        // Laser and shield are also refused with a nonzero cachedKey remainder,
                        // before credits are checked.
                        if(Long.parseLong(decryptSecondary(cachedKey)) % Long.parseLong(decryptPrimary("2e3f7de6e3923bf5")) != 0) {
                            message = decrypt3("d97e347ae53cb458984cd523256229e4f0e968e1694b511377ba71376bf396c2");
                            messageTimer=0.0f;
                        } else if (this.credits >= 100) {
                            if(this.unlockedLevel>40){
                                this.dragging=true;
                                this.selectedIndex=-1;
                                this.selectedPartCode='z';
                                this.dragSprite.setRegion(this.partsAtlas.findRegion("61")); this.dragSprite.setSize(160, 160);
                                // Laser: type '6', 4 by 4, 100 credits, progress past 40.
                                draggedCode="61044"+String.format("%2s", decrypt(this.prefs.getString("a%8b" + saveSuffix)).length() / 11).replace(' ', '0');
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
                    } else if(buttonPressed[16] && !this.dragging){
                        buttonPressed[16]=false;
                        if(Long.parseLong(decryptSecondary(cachedKey)) % Long.parseLong(decryptPrimary("2e3f7de6e3923bf5")) != 0) {
                            message = decrypt3("d97e347ae53cb458984cd523256229e4f0e968e1694b511377ba71376bf396c2");
                            messageTimer=0.0f;
                        } else if( credits >= 200 ){
                            if(this.unlockedLevel>50){
                                this.dragging=true;
                                this.selectedIndex=-1;
                                this.selectedPartCode='z';
                                this.dragSprite.setRegion(this.partsAtlas.findRegion("71")); this.dragSprite.setSize(160, 160);
                                // Shield: type '7', 4 by 4, 200 credits, progress past 50.
                                draggedCode="71044"+String.format("%2s", decrypt(this.prefs.getString("a%8b" + saveSuffix)).length() / 11).replace(' ', '0');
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
							int cellX = Math.floorDiv(Math.round(touchPoint.x) - (int) boardGrid.getX() - 8  - 40*offsetX, 40), cellY = Math.floorDiv(Math.round(touchPoint.y) + 285  - 40*offsetY, 40);
							String board = decrypt(this.prefs.getString("a%8b" + saveSuffix));
							boolean found=false;
							for (int i = 0; i < board.length()/11; i++) {
								// A record covers the cell when x <= cellX < x + width and the
								// same holds for y. The first match in the sorted layout wins.
								if (!(Integer.parseInt(board.substring(i * 11, i * 11 + 2)) > cellX || Integer.parseInt(board.substring(i * 11, i * 11 + 2))  <= cellX - Integer.parseInt(board.substring(i * 11 + 7, i * 11 + 8)) || Integer.parseInt(board.substring(i * 11 + 2, i * 11 + 4)) > cellY || Integer.parseInt(board.substring(i * 11 + 2, i * 11 + 4)) <= cellY - Integer.parseInt(board.substring(i * 11 + 8, i * 11 + 9)))) {
									this.busy = false;
									this.selectedIndex = i;
									this.selectedPartCode = board.charAt(i * 11 + 4);
                                    // Cockpit hint: at unlocked level 13 selecting a type '2'
                                    // part, or at level 12 a type '1' part, enlarges handPointer
                                    // to 128 over the upgrade button. A width of 80 means the hint
                                    // has not been shown yet, so it fires only once.
                                    if (this.cockpitHintActive || this.tutorialStep == 11) {
                                        if (this.unlockedLevel == 13 && this.handPointer.getWidth() == 80) {
                                            if (this.selectedPartCode == '2') {
                                                this.tutorialStep=0;
                                                this.handPointer.setSize(128,128);
                                                this.handPointer.setPosition(buttons[3].getX()+25, 90);
                                                this.cockpitHintActive=true;
                                            }
                                        } else if( this.unlockedLevel==12 && this.handPointer.getWidth() == 80 && this.selectedPartCode=='1'){
                                                this.tutorialStep=0;
                                                this.handPointer.setSize(128,128);
                                                this.handPointer.setPosition(buttons[3].getX()+25, 90);
                                                this.cockpitHintActive=true;
                                        }
                                    }
									this.selectedPartLevel = Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6));
                                    iconSprite.setRotation(0); nextLevelIcon.setRotation(0);
									switch (board.charAt(i * 11 + 4)) {
									case '0':
										if (Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) < 4) {
											this.iconSprite.setRegion(this.partsAtlas.findRegion("0" + String.valueOf(Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)))));
										} else {
											this.iconSprite.setRegion(this.partsAtlas.findRegion("0" + String.valueOf(Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) - 3)));
										}
										
										iconSprite.setSize(200, 200); this.iconSprite.setPosition(anchorSprite.getX() + 35, -170);
                                        iconSprite.setOriginCenter(); iconSprite.setRotation(-90);
										if (Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) < 6) {
											int nextLevel=Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) + 1;
											// The cockpit upgrade cost is round(1.75^(next - 2) *
											// 50), so going from level 2 to 3 costs round(87.5) =
											// 88. Cockpits sell for nothing.
											this.coinCost = Math.round((float) Math.pow(1.75, nextLevel - 2) * 50F);
											// Levels 4 to 6 reuse regions "01" to "03", as
											// drawPart does.
											if(nextLevel>3) this.nextLevelIcon.setRegion(this.partsAtlas.findRegion("0" + String.valueOf(nextLevel-3))); else 
											this.nextLevelIcon.setRegion(this.partsAtlas.findRegion("0" + String.valueOf(nextLevel)));
                                            nextLevelIcon.setSize(150, 150); this.nextLevelIcon.setPosition(324, 135);
                                            nextLevelIcon.setOriginCenter(); nextLevelIcon.setRotation(-90);
											this.sellValue = 0;
										}
										break;
									case '1':
										this.iconSprite.setRegion(this.partsAtlas.findRegion("1" + board.charAt(i * 11 + 5)));
										this.iconSprite.setSize(200, 200); this.iconSprite.setPosition(anchorSprite.getX() + 35, -80 - this.iconSprite.getHeight() / 2);
										if (Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) < 6){
											this.nextLevelIcon.setRegion(this.partsAtlas.findRegion("1" + String.valueOf(Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) + 1)));
                                            nextLevelIcon.setSize(150,150); this.nextLevelIcon.setPosition(324, 125);
                                        }
										// The upgrade cost is the step between the part's value at
										// this level and at the previous level. Each value is
										// rounded up to a multiple of 50 and scaled by 5 / 50.
										// sellValue is 80 percent of the previous-level value,
										// rounded up to tens, then divided by 10. Small engine at
										// level 1: 5 * 3 - 5 * 2 = 5, selling for (80 + 9) / 10 =
										// 8. At level 2: 25 - 15 = 10, selling for 12.
										this.coinCost = 5 * ((Math.round(100F * (float) Math.pow(1.5, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)))) + 49) / 50);
										this.coinCost -= 5 * ((Math.round(100F * (float) Math.pow(1.5, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) - 1))+ 49) / 50);
										this.sellValue=(Math.round((100F * (float) Math.pow(1.5, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) - 1))*0.8f)+9)/10;
										break;
									case '2':
										this.iconSprite.setRegion(this.partsAtlas.findRegion("2" + board.charAt(i * 11 + 5)));
										this.iconSprite.setSize(200, 200);
										this.iconSprite.setPosition(anchorSprite.getX() + 25, -180);
										if (Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) < 6){
											this.nextLevelIcon.setRegion(this.partsAtlas.findRegion("2" + String.valueOf(Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) + 1)));
                                            nextLevelIcon.setSize(150,150); this.nextLevelIcon.setPosition(324, 125);
                                        }
										// Cannon, base 300: at level 1 the upgrade costs 45 - 30 =
										// 15 and the part sells for 24.
										this.coinCost = 5 * ((Math.round(300F * (float) Math.pow(1.5, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)))) + 49) / 50);
										this.coinCost -= 5 * ((Math.round(300F * (float) Math.pow(1.5, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) - 1))+ 49) / 50);
										this.sellValue=(Math.round((300F * (float) Math.pow(1.5, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) - 1))*0.8f)+9)/10;
										break;
									case '3':
										this.iconSprite.setRegion(this.partsAtlas.findRegion("33" + board.charAt(i * 11 + 5)));
										this.iconSprite.setSize(200, 200);
										this.iconSprite.setPosition(anchorSprite.getX() + 35, -175);
										if (Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) < 6){
											this.nextLevelIcon.setRegion(this.partsAtlas.findRegion("33" + String.valueOf(Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) + 1)));
                                            nextLevelIcon.setSize(150,150); this.nextLevelIcon.setPosition(327, 125);
                                        }
										// Missiles, base 200: at level 1 the upgrade costs 10 and
										// the part sells for 16.
										this.coinCost = 5 * ((Math.round(200F * (float) Math.pow(1.5, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)))) + 49) / 50);
										this.coinCost -= 5 * ((Math.round(200F * (float) Math.pow(1.5, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) - 1))+ 49) / 50);
										this.sellValue=(Math.round((200F * (float) Math.pow(1.5, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) - 1))*0.8f)+9)/10;
										break;
									case '4':
										this.iconSprite.setRegion(this.partsAtlas.findRegion("4" + board.charAt(i * 11 + 5)));
										this.iconSprite.setSize(200, 200);
										this.iconSprite.setPosition(anchorSprite.getX() + 35, -80 - this.iconSprite.getHeight() / 2);
										if (Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) < 6){
											this.nextLevelIcon.setRegion(this.partsAtlas.findRegion("4" + String.valueOf(Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) + 1)));
                                            nextLevelIcon.setSize(150,150); this.nextLevelIcon.setPosition(324, 125);
                                        }
										// Heavy engine, base 500: at level 1 the upgrade costs 75
										// - 50 = 25 and the part sells for 40.
										this.coinCost = 5 * ((Math.round(500F * (float) Math.pow(1.5, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)))) + 49) / 50);
										this.coinCost -= 5 * ((Math.round(500F * (float) Math.pow(1.5, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) - 1))+ 49) / 50);
										this.sellValue=(Math.round((500F * (float) Math.pow(1.5, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) - 1))*0.8f)+9)/10;
										break;
									case '6':
										this.iconSprite.setRegion(this.partsAtlas.findRegion("6" + board.charAt(i * 11 + 5)));
										this.iconSprite.setSize(200, 200);
										this.iconSprite.setPosition(anchorSprite.getX() + 35, -80 - this.iconSprite.getHeight() / 2);
										if (Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) < 6){
											this.nextLevelIcon.setRegion(this.partsAtlas.findRegion("6" + String.valueOf(Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) + 1)));
                                            nextLevelIcon.setSize(150,150); this.nextLevelIcon.setPosition(324, 125);
                                        }
										// The ratio is the double nearest the float 1.6f. Laser,
										// base 1000: at level 1 the upgrade costs 160 - 100 = 60
										// and the part sells for 80.
										this.coinCost = 5 * ((Math.round(1000F * (float) Math.pow(1.600000023841858, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)))) + 49) / 50);
										this.coinCost -= 5 * ((Math.round(1000F * (float) Math.pow(1.600000023841858, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) - 1))+ 49) / 50);
										this.sellValue=(Math.round((1000F * (float) Math.pow(1.600000023841858, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) - 1))*0.8f)+9)/10;
										break;
									case '7':
										this.iconSprite.setRegion(this.partsAtlas.findRegion("7" + board.charAt(i * 11 + 5)));
										this.iconSprite.setSize(200, 200);
										this.iconSprite.setPosition(anchorSprite.getX() + 35, -80 - this.iconSprite.getHeight() / 2);
										// Shields show a next-level icon only below level 3.
										if (Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) < 3){
											this.nextLevelIcon.setRegion(this.partsAtlas.findRegion("7" + String.valueOf(Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) + 1)));
                                            nextLevelIcon.setSize(150,150); this.nextLevelIcon.setPosition(324, 125);
                                        }
										// Shield, base 2000, ratio 1.75: at level 1 the upgrade
										// costs 350 - 200 = 150 and the part sells for 160.
										this.coinCost = 5 * ((Math.round(2000F * (float) Math.pow(1.75, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)))) + 49) / 50);
										this.coinCost -= 5 * ((Math.round(2000F * (float) Math.pow(1.75, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) - 1))+ 49) / 50);
										this.sellValue=(Math.round((2000F * (float) Math.pow(1.75, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) - 1))*0.8f)+9)/10;
										break;
									case 'a':
										this.iconSprite.setRegion(this.partsAtlas.findRegion("a6" + board.charAt(i * 11 + 5)));
										this.iconSprite.setSize(200, 200);
										this.iconSprite.setPosition(anchorSprite.getX() + 35, -175);	
										if (Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) < 6){
											this.nextLevelIcon.setRegion(this.partsAtlas.findRegion("a6" + String.valueOf(Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) + 1)));
                                            nextLevelIcon.setSize(150,150); this.nextLevelIcon.setPosition(327, 125);
                                        }
										// Rocket defense uses the missile prices.
										this.coinCost = 5 * ((Math.round(200F * (float) Math.pow(1.5, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)))) + 49) / 50);
										this.coinCost -= 5 * ((Math.round(200F * (float) Math.pow(1.5, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) - 1))+ 49) / 50);
										this.sellValue=(Math.round((200F * (float) Math.pow(1.5, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) - 1))*0.8f)+9)/10;

										break;
									case 'b':
										this.iconSprite.setRegion(this.partsAtlas.findRegion("b" + board.charAt(i * 11 + 5)));
										this.iconSprite.setSize(200, 200);
										this.iconSprite.setPosition(anchorSprite.getX() + 35, -175);
										if (Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) < 6){
											this.nextLevelIcon.setRegion(this.partsAtlas.findRegion("b" + String.valueOf(Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) + 1)));
                                            nextLevelIcon.setSize(150,150); this.nextLevelIcon.setPosition(327, 125);
                                        }
										
										// Armor uses the small engine prices.
										this.coinCost = 5 * ((Math.round(100F * (float) Math.pow(1.5, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)))) + 49) / 50);
										this.coinCost -= 5 * ((Math.round(100F * (float) Math.pow(1.5, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) - 1))+ 49) / 50);
										this.sellValue=(Math.round((100F * (float) Math.pow(1.5, Integer.parseInt(board.substring(i * 11 + 5, i * 11 + 6)) - 1))*0.8f)+9)/10;

										break;
									}
                                    // The upgrade button turns red when the price is above the
                                    // balance.
                                    this.buttons[3].setRegion(this.atlas.findRegion(this.coinCost> this.credits? "buybuttonred" : "buybuttongreen"));
                                    found=true;
                                    break;
                                }
								
							}
							// A touch on an empty cell clears the selection.
							if(!found){
								this.selectedIndex = -1;
								this.selectedPartCode = 'z';
							}
						}

						return false;


                    }
                }
            default:
                return false;
        }
	}

	/**
	 * Draws the menu screens, the hangar and the level selection.
	 *
	 */
	@Override
	public void render() 
	{
		// Timers advance by a fixed 1 / refreshRate per call rather than by measured frame time. With
		// refreshRate 60 each call adds about 0.0167, so a 3-second message lasts 180 calls.
		deltaTime = 1.0f / refreshRate;
		
		// The options and credits screens clear with their own color further down.
		if (state != 'h' && state != 'j')
		{
			Gdx.gl20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		}
		
		//======================================
		// Scrolling background for all screens except hangar, options and credits
		//======================================
		
		if (state != 'e' && state != 'h' && state != 'i' && state != 'j')
		{
			// The menu screens step the physics world and draw the drifting tiled background.
			physicsWorld.step(deltaTime, 6, 2);

			batch.begin();
			batch.setProjectionMatrix(camera.combined);

			// parallax scrolling effect
			com.badlogic.gdx.math.Vector2 parallaxPos = new com.badlogic.gdx.math.Vector2();
			// Java's % keeps the sign of the left operand, so this fraction lies in (-1, 1).
			// Example: cameraPos.x = 2500 with viewport.getScreenWidth() = 1920 gives 580 / 1920 ≈ 0.302.
			parallaxPos.x = cameraPos.x % viewport.getScreenWidth() / viewport.getScreenWidth();
			parallaxPos.y = cameraPos.y % viewport.getScreenHeight() / viewport.getScreenHeight();
			if (parallaxPos.x < 0)
				parallaxPos.x += 1;
			if (parallaxPos.y < 0)
				parallaxPos.y += 1;

			// The sprite follows the camera, so it always fills the view. The texture repeats (set
			// in start), so u and v ranges beyond 1 keep tiling.
			backgroundSprite.setPosition(cameraPos.x - screenWidth / 2, cameraPos.y - 540);
			// Both spans are exactly 1.0 wide and start at the wrapped fraction. The second axis
			// uses 1 minus the fraction, so it moves opposite to cameraPos.y.
			backgroundSprite.setRegion(parallaxPos.x, 1.0f - parallaxPos.y, parallaxPos.x + 1.0f, 1.0f - parallaxPos.y + 1.0f);

			backgroundSprite.draw(batch);

			batch.end();
			
			// A drift of 1 and 0.5 units per call moves the camera 60 units right and 30 up per
			// second at refreshRate 60.
			cameraPos.x += 1.0f;
			cameraPos.y += 0.5f;
			camera.position.set(cameraPos.x, cameraPos.y, 0);
			camera.update();
		}
		
		//======================================
		// Switch case for each screen with draw
		//======================================
		
		switch (state) 
		{
			case 'a':	// play menu

				batch.begin();
				batch.setProjectionMatrix(camera.combined);

				for (int i = 0; i < 3; i++) 
				{
					// Buttons follow cameraPos, so they stay still on screen while the camera
					// drifts. The rows are 230 apart, starting 150 above the centre.
					buttons[i].setPosition(cameraPos.x - buttons[i].getWidth() / 2, cameraPos.y - i * 230 + 150);
					buttons[i].draw(batch);
				}

				font.getData().setScale(0.65f);
				textLayout.setText(this.font, labels[2]);
				font.draw(batch, textLayout, buttons[0].getX() + buttons[0].getWidth() / 2 - textLayout.width / 2, buttons[0].getY() + buttons[0].getHeight() / 2 + textLayout.height / 2);
				textLayout.setText(this.font, labels[3]);
				font.draw(batch, textLayout, buttons[1].getX() + buttons[1].getWidth() / 2 - textLayout.width / 2, buttons[1].getY() + buttons[1].getHeight() / 2 + textLayout.height / 2);
				textLayout.setText(this.font, labels[4]);
				font.draw(batch, textLayout, buttons[2].getX() + buttons[2].getWidth() / 2 - textLayout.width / 2, buttons[2].getY() + buttons[2].getHeight() / 2 + textLayout.height / 2);

				if (message != null) {
					messageTimer += deltaTime;
					font.getData().setScale(1f);
					textLayout.setText(this.font, message);
					font.draw(batch, message, cameraPos.x - textLayout.width / 2, cameraPos.y + 500);
					// Example: at refreshRate 60, 180 calls reach 3 and clear the message.
					if (messageTimer >= 3) {
						messageTimer = 0;
						message = null;
					}
				}

				batch.end();

				// New game goes straight to the slot screen when all three slots are empty, and
				// otherwise asks for confirmation first. EXIT (button 2) is handled by getState.
				if (buttonPressed[0])
				{
					buttonPressed[0] = false;
					if (prefs.getLong("cas1") == 0L && prefs.getLong("cas2") == 0L && prefs.getLong("cas3") == 0L)
						applyScreen('c');
					else
						applyScreen('b');
				} 
				else if (buttonPressed[1])
				{
					buttonPressed[1] = false;
					if (prefs.getLong("cas1") == 0L && prefs.getLong("cas2") == 0L && prefs.getLong("cas3") == 0L)
					{
						message = "YOU HAVE NO SAVED GAMES";
						messageTimer = 0;
					}
					else
					{
						applyScreen('d');
					}
				} 
				break;

			case 'b':	// confirmation

				batch.begin();
				batch.setProjectionMatrix(camera.combined);

				buttons[0].setPosition(cameraPos.x - buttons[0].getWidth() / 2, cameraPos.y - buttons[0].getHeight() / 2);
				// NO (2) sits at the left end of the panel and OK (1) at its right end.
				buttons[2].setPosition(cameraPos.x - buttons[0].getWidth() / 2 - buttons[1].getWidth() / 2, cameraPos.y - buttons[1].getHeight() / 2);
				buttons[1].setPosition(cameraPos.x + buttons[0].getWidth() / 2 - buttons[1].getWidth() / 2, cameraPos.y - buttons[1].getHeight() / 2);
				for (int i = 0; i < 3; i++) 
				{
					buttons[i].draw(batch);
				}

				font.getData().setScale(0.8f);
				textLayout.setText(this.font, "ARE YOU SURE ?");
				font.draw(batch, textLayout, buttons[0].getX() + buttons[0].getWidth() / 2 - textLayout.width / 2, buttons[0].getY() + buttons[0].getHeight() / 2 + textLayout.height / 2);

				batch.end();

				if (buttonPressed[1])
					applyScreen('c');
				if (buttonPressed[2])
					applyScreen('a');
				break;

			case 'c':	// new game

				batch.begin();
				batch.setProjectionMatrix(camera.combined);

				for (int i = 0; i < 3; i++) 
				{
					buttons[i].setPosition(cameraPos.x - buttons[i].getWidth() / 2, cameraPos.y - i * 230 + 150);
					buttons[i].draw(batch);
				}

				buttons[3].setPosition(cameraPos.x - buttons[3].getWidth() / 2, cameraPos.y - 520);
				buttons[3].draw(batch);

				font.getData().setScale(0.7f);
				textLayout.setText(this.font, labels[20]);
				font.draw(batch, textLayout, buttons[3].getX() + buttons[3].getWidth() / 2 - textLayout.width / 2, buttons[3].getY() + buttons[3].getHeight() / 2 + textLayout.height / 2);

				// save slots
				for (int i = 0; i < 3; i++) 
				{
					if (slotNames[i].equals("")) 
					{
						font.getData().setScale(1f);
						textLayout.setText(this.font, "-EMPTY-");
						font.draw(batch, textLayout, cameraPos.x - textLayout.width / 2, buttons[i].getY() + buttons[i].getHeight() / 2 + textLayout.height / 2);
					} 
					else 
					{
						font.getData().setScale(0.5f);

						textLayout.setText(this.font, slotNames[i]);
						font.draw(batch, slotNames[i], cameraPos.x - textLayout.width / 2, buttons[i].getY() + buttons[i].getHeight() / 2 + textLayout.height + 10);
						textLayout.setText(this.font, slotDetails[i]);
						font.draw(batch, slotDetails[i], cameraPos.x - textLayout.width / 2, buttons[i].getY() + buttons[i].getHeight() / 2 - 10);

						font.getData().setScale(1f);
					}
				}

				textLayout.setText(this.font, message);
				font.draw(batch, textLayout, cameraPos.x - textLayout.width / 2, buttons[0].getY() + buttons[0].getHeight() + textLayout.height + 50);

				batch.end();

				if (buttonPressed[3])
				{
					applyScreen('a');
				} 
				else 
				{
					for (int i = 0; i < 3; i++) 
					{
						if (buttonPressed[i])
						{
							int slot = i + 1;
							// a used slot may only be overwritten when all slots are used
							if (prefs.getLong("cas" + String.valueOf(slot)) == 0L
									|| prefs.getLong("cas1") != 0L && prefs.getLong("cas2") != 0L && prefs.getLong("cas3") != 0L) 
							{
								// saveSuffix becomes '1' to '3', and every key below uses it.
								saveSuffix = String.valueOf(slot).charAt(0);
	
								// initial save data of the new game
								prefs.putString("x-|f", "8f24740f6178b4ee");
								prefs.putBoolean("$y#2", true);
								prefs.putBoolean("b1#0", true);
								
								prefs.putLong("cas" + saveSuffix, System.currentTimeMillis());
								
								// Progress depends on whether a game was created before. "mc/2#"
								// is written a few lines below, so the first new game stores the
								// else-branch value and later ones store the first.
								if (prefs.getString("mc/2#").equals("fe19379db395fcb8"))
									prefs.putString("8|*+x" + saveSuffix, "bed91edefadfd0e4");
								else
									prefs.putString("8|*+x" + saveSuffix, "8f24740f6178b4ee");
								prefs.putBoolean("$4kp0", true);
								planeMode = true;
								prefs.putString("jk1v;" + saveSuffix, "a1fc45c6087b0577");
								prefs.putString("lk9^;0" + saveSuffix, "3047361bb2af50c7d507352682d7db52428930c5b316b0d7");
								prefs.putString("%l;o|" + saveSuffix, "00f2d29daa520f57c99896d4e0d8564e4909b3a902665a89");
								prefs.putString("a%8b" + saveSuffix, "cb0367e4e9f4985e29b663d423f53f0e27a9f641256e95ca714f686c98f18ebf425ad7861ce74f258e94698d7c64ed6f");
								prefs.putString("a9kl2" + saveSuffix, "bed91edefadfd0e4");
								prefs.putString(":20&p" + saveSuffix, "9347baed0e693fcbcc7277c68afdc7b66a84594cb48a04e3");							
								prefs.putString("ar8,)" + saveSuffix, "456558565e17b421");
								prefs.putString("*0a@" + saveSuffix, "90adba758a6e3519");
								prefs.putString("02?/i" + saveSuffix, "8aa69798fbb3ddaa13ffe7cd0733301ac74589d390c01b2fba0bffa04ee3db90b9ef3d9c344801efc65d4e13ef1f78cb7a6c0735ee3309ff");
								prefs.putString("5a21" + saveSuffix, "d8badf2b049630101054a7b8adaa33eee26aa2df92111d289132594f7266ffae7a9d8bd807c7d224");								
								prefs.putString("we$61" + saveSuffix, "9e6bd97b6cad8db65d5dc9efd1ed64054deab14e362f5d50");
								prefs.putString("mc/2#", "fe19379db395fcb8");
								cachedKey = "ebc424541d76e056";
								// A stored "p5[1c" takes priority over the default, so a value
								// from onUnlockStatus survives new games.
								if (prefs.getString("p5[1c").equals(""))
								{
									prefs.putString("p5[1c", cachedKey);
								}
								else cachedKey = prefs.getString("p5[1c");
								prefs.putString("(5%k" + saveSuffix, "903b1f24de288cd323162a0f5d06f90cd06dcea7b42996403bd69895991a701d");
								prefs.putString("po/*#^0" + saveSuffix, "e960aeadeccc7b3e740a33c62fb4547b51576d2f62205a114a062b0d9624361bdd201eaf277b746cf08726c437ebf4fc01e74f32fddb45b7");
								
								prefs.flush();
								
								applyScreen('e');
							}
							else
							{
								// The message appears above the slots on the next frame of this
								// screen.
								message = "SLOT ALREADY USED!";
							}
						}
					}
				}

				break;
				
			case 'd':	// load game

				batch.begin();
				batch.setProjectionMatrix(camera.combined);

				for (int i = 0; i < 3; i++) 
				{
					buttons[i].setPosition(cameraPos.x - buttons[i].getWidth() / 2, cameraPos.y - i * 230 + 150);
					buttons[i].draw(batch);
				}

				buttons[3].setPosition(cameraPos.x - buttons[3].getWidth() / 2, cameraPos.y - 520);
				buttons[3].draw(batch);

				font.getData().setScale(0.7f);
				textLayout.setText(this.font, labels[20]);
				font.draw(batch, textLayout, buttons[3].getX() + buttons[3].getWidth() / 2 - textLayout.width / 2, buttons[3].getY() + buttons[3].getHeight() / 2 + textLayout.height / 2);

				// save slots
				for (int i = 0; i < 3; i++) 
				{
					if (slotNames[i].equals("")) 
					{
						font.getData().setScale(1f);
						textLayout.setText(this.font, "-EMPTY-");
						font.draw(batch, textLayout, cameraPos.x - textLayout.width / 2, buttons[i].getY() + buttons[i].getHeight() / 2 + textLayout.height / 2);
					} 
					else 
					{
						font.getData().setScale(0.5f);

						textLayout.setText(this.font, slotNames[i]);
						font.draw(batch, slotNames[i], cameraPos.x - textLayout.width / 2, buttons[i].getY() + buttons[i].getHeight() / 2 + textLayout.height + 10);
						textLayout.setText(this.font, slotDetails[i]);
						font.draw(batch, slotDetails[i], cameraPos.x - textLayout.width / 2, buttons[i].getY() + buttons[i].getHeight() / 2 - 10);

						font.getData().setScale(1f);
					}
				}

				textLayout.setText(this.font, message);
				font.draw(batch, textLayout, cameraPos.x - textLayout.width / 2, buttons[0].getY() + buttons[0].getHeight() + textLayout.height + 50);
				
				batch.end();

				if (buttonPressed[3])
				{
					applyScreen('a');
				} 
				else 
				{
					for (int i = 0; i < 3; i++) 
					{
						if (buttonPressed[i]) 
						{
							int slot = i + 1;
							// Only slots with a timestamp load; taps on empty slots do nothing.
							if (prefs.getLong("cas" + String.valueOf(slot)) != 0L)
							{
								saveSuffix = String.valueOf(slot).charAt(0);
								applyScreen('e');
							}
						}
					}
				}

				break;			
				
			case 'e':	// hangar: cockpit, upgrade and purchase of parts

				batch.begin();
				batch.setProjectionMatrix(camera.combined);
	
				// Blue strips are drawn at both screen edges by moving one sprite between draws.
				blueSprite.setPosition(-screenWidth / 2, -330);
				blueSprite.draw(batch);
				blueSprite.setPosition(screenWidth / 2 - blueSprite.getWidth(), -330);
				blueSprite.draw(batch);

				boardGrid.draw(batch);
				sideBar.draw(batch);
					
				barSprite.setSize(screenWidth, 178);
				barSprite.setPosition(-screenWidth / 2, 362);	
				barSprite.draw(batch);
	
				barSprite.setSize(screenWidth, 245);	
				barSprite.setPosition(-screenWidth / 2, -540);
				barSprite.draw(batch);
	
				// group of the selected part, decides which buttons are shown
				int partGroup = 0;
				if (selectedIndex != -1) 
				{
					anchorSprite.draw(batch);

					// Groups the part code into partGroup, which decides which hangar buttons appear.
					// Code '7' alone gets group 5, the one with a lower level cap.
					switch (selectedPartCode)
					{
						case '0':
							partGroup = 1;
							break;
						case '1':
						case '4':
							partGroup = 2;
							break;
						case '2':
						case '3':
							partGroup = 3;
							break;
						case 'a':
							partGroup = 4;
							break;
						case '7':
							partGroup = 5;
							break;
						case '6':
						case 'b':
							partGroup = 6;
							break;
					}
				}
				
				for (int i = 0; i < 18; i++) 
				{
					switch(partGroup)
					{
						case 0:
							// With no selection, the upgrade and sell buttons are hidden. Cockpits
							// never show sell. Every group hides upgrade at its maximum level,
							// which is 3 for shields (group 5) and 6 otherwise.
							if(i != 3 && i != 4)
								buttons[i].draw(batch);
							break;
						case 1:
							if(i != 4 && (selectedPartLevel < 6 || i != 3))
								buttons[i].draw(batch);
							break;
						case 2:
							if(selectedPartLevel < 6 || i != 3)
								buttons[i].draw(batch);
							break;
						case 3:
							if(selectedPartLevel < 6 || i != 3)
								buttons[i].draw(batch);
							break;
						case 4:
							if(selectedPartLevel < 6 || i != 3)
								buttons[i].draw(batch);
							break;
						case 5:
							if(selectedPartLevel < 3 || i != 3)
								buttons[i].draw(batch);
							break;
						case 6:
							if(selectedPartLevel < 6 || i != 3)
								buttons[i].draw(batch);
							break;
						default:
							break;
					}
				}
	
				bigCreditIcon.draw(batch);
	
				for (int i = 0; i < 8; i++)
					hudIcons[i].draw(batch);
				
				font.getData().setScale(0.55f);
	
				// 14 shows the bonus layout with laserIcon and labels[0]; 16 shows gold with
				// labels[1].
				if(frameCounter % 7 == 0)
				{
					textLayout.setText(this.font, labels[0]);	
					
					laserIcon.setSize(90, 90);
					laserIcon.setPosition(buttons[17].getX() + 50, buttons[17].getY() + buttons[17].getHeight() / 2 - goldSprite.getHeight() / 2);
					laserIcon.draw(batch);
				}
				else
				{
					textLayout.setText(this.font, labels[1]);	
	
					//coins picture
					goldSprite.setSize(90, 90);
					goldSprite.setPosition(buttons[17].getX() + 50, buttons[17].getY() + buttons[17].getHeight() / 2 - goldSprite.getHeight() / 2);
					goldSprite.draw(batch);
				}
	
				font.draw(batch, textLayout, buttons[17].getX() + buttons[17].getWidth() / 2 - textLayout.width / 2, buttons[17].getY() + buttons[17].getHeight() / 2 + textLayout.height / 2);
	
				font.getData().setScale(0.85f);
				textLayout.setText(this.font, labels[5]);
				font.draw(batch, textLayout, buttons[2].getX() + buttons[2].getWidth() / 2 - textLayout.width / 2,
						buttons[2].getY() + buttons[2].getHeight() / 2 + textLayout.height / 2);
	
				//credits
				font.getData().setScale(0.7f);
				textLayout.setText(this.font, labels[13] + " " + coinsText);
				font.draw(batch, textLayout, screenWidth * (-0.467f), textLayout.height / 2 + 455);
	
				//parameter labels
				font.getData().setScale(0.45f);
				// The price labels follow the buy prices: 10 on buttons 9 and 13, 20 on 11 and 12,
				// and 30 on 10.
				textLayout.setText(this.font, labels[6]);
				font.draw(batch, textLayout, buttons[9].getX() - textLayout.width / 2 + 174, buttons[9].getY() + textLayout.height / 2 + 33);
				font.draw(batch, textLayout, buttons[13].getX() - textLayout.width / 2 + 174, buttons[13].getY() + textLayout.height / 2 + 33);
				textLayout.setText(this.font, labels[7]);
				font.draw(batch, textLayout, buttons[11].getX() - textLayout.width / 2 + 174, buttons[11].getY() + textLayout.height / 2 + 33);
				font.draw(batch, textLayout, buttons[12].getX() - textLayout.width / 2 + 174, buttons[12].getY() + textLayout.height / 2 + 33);
				textLayout.setText(this.font, labels[21]);
				font.draw(batch, textLayout, buttons[10].getX() - textLayout.width / 2 + 174, buttons[10].getY() + textLayout.height / 2 + 33);
				textLayout.setText(this.font, labels[8]);
				font.draw(batch, textLayout, buttons[14].getX() - textLayout.width / 2 + 174, buttons[14].getY() + textLayout.height / 2 + 33);
				textLayout.setText(this.font, labels[9]);
				font.draw(batch, textLayout, buttons[15].getX() - textLayout.width / 2 + 174, buttons[15].getY() + textLayout.height / 2 + 33);
				textLayout.setText(this.font, labels[10]);
				font.draw(batch, textLayout, buttons[16].getX() - textLayout.width / 2 + 174, buttons[16].getY() + textLayout.height / 2 + 33);
	
				if (selectedIndex != -1) // upgrade level of the selected part
				{
					// Scaled with the width, so the scale is 0.55 at 1920.
					font.getData().setScale(0.55f * (screenWidth / 1920f));
					font.draw(batch, labels[14], 310, 343);
	
					font.getData().setScale(0.5f);
	
					switch (selectedPartCode) 
					{
						case '0':
							textLayout.setText(this.font, "COCKPIT, LEVEL : " + String.valueOf(selectedPartLevel));
							break;
						case '1':
							textLayout.setText(this.font, "SMALL ENGINE, LEVEL : " + String.valueOf(selectedPartLevel));
							break;
						case '4':
							textLayout.setText(this.font, "HEAVY ENGINE, LEVEL : " + String.valueOf(selectedPartLevel));
							break;
						case '2':
							textLayout.setText(this.font, "CANNON, LEVEL : " + String.valueOf(selectedPartLevel));
							break;
						case '3':
							textLayout.setText(this.font, "MISSILES, LEVEL : " + String.valueOf(selectedPartLevel));
							break;
						case 'a':
							textLayout.setText(this.font, "ROCKET DEFENSE, LEVEL:" + String.valueOf(selectedPartLevel));
							break;
						case '7':
							textLayout.setText(this.font, "SHIELD, LEVEL : " + String.valueOf(selectedPartLevel));
							break;
						case 'b':
							textLayout.setText(this.font, "ARMOR, LEVEL:" + String.valueOf(selectedPartLevel));
							break;
						case '6':
							textLayout.setText(this.font, "LASER, LEVEL : " + String.valueOf(selectedPartLevel));
							break;
					}
	
					font.draw(batch, textLayout, screenWidth * 0.323f - textLayout.width / 2, textLayout.height / 2 - 260);
				}
	
				font.getData().setScale(0.3f);
				textLayout.setText(this.font, labels[16]);
				font.draw(batch, textLayout, -1830f / 2f, -327);
	
				font.getData().setScale(0.7f);
				// Space used, shown against the cockpit's capacity.
				font.draw(batch, labels[11] + String.valueOf(usedSpace).intern()
											+ labels[12] + String.valueOf(coreCapacity).intern(), screenWidth * (-0.47f), 345);
	
				font.getData().setScale(0.5f);
	
				backdrop.draw(batch);
	
				shipSprite.draw(batch);
				
				// dragged part snaps to the 40 px grid of the ship area
				if (dragging) 
				{
					// The ship area spans 1040 x 640 from boardGrid.getX() + 8 and y = -285, which
					// is 26 x 16 cells of 40.
					if (touchPoint.x > boardGrid.getX() + 8 && touchPoint.x < boardGrid.getX() + 1048 
							&& touchPoint.y > -285 && touchPoint.y < 355) 
					{
						int gridX = Math.round((touchPoint.x - boardGrid.getX() - 8) / 40f);
						int gridY = Math.round((touchPoint.y + 285) / 40f);
						dragSprite.setPosition((boardGrid.getX() + 8) + (gridX * 40) - dragSprite.getWidth() / 2, -285 + (gridY * 40) - dragSprite.getHeight() / 2);
						canPlace = true;
					} 
					else 
					{
						dragSprite.setPosition(touchPoint.x - dragSprite.getWidth() / 2, touchPoint.y - dragSprite.getHeight() / 2);
						canPlace = false;
					}
					dragSprite.draw(batch);
				} 
				else if (touchPoint.x > boardGrid.getX() + 8 && touchPoint.x < boardGrid.getX() + 1048 
						&& touchPoint.y > -285 && touchPoint.y < 355) 
				{
					canPlace = true;
				} 
				else 
				{
					canPlace = false;
				}
	
				// The next level and its price show only while an upgrade is possible, using the
				// same limits as the upgrade button.
				if (nextLevelIcon != null && selectedIndex != -1 
						&& ((selectedPartCode == '7' && selectedPartLevel < 3) 
								|| (selectedPartCode != '7' && selectedPartLevel < 6))) 
				{
					nextLevelIcon.draw(batch);
					font.getData().setScale(0.55f);
					textLayout.setText(this.font, String.valueOf(coinCost));
					font.draw(batch, textLayout, buttons[3].getX() - textLayout.width / 2 + 215, buttons[3].getY() + textLayout.height / 2 + 40);
				}
	
				if (selectedIndex != -1) 
				{
					iconSprite.draw(batch);
					// The sell value is hidden for cockpits (group 1) and whenever it is 0.
					if (sellValue != 0 && partGroup != 1) 
					{
						font.getData().setScale(0.65f);
						textLayout.setText(this.font, String.valueOf(sellValue));
						font.draw(batch, textLayout, buttons[4].getX() - textLayout.width / 2 + 87, buttons[4].getY() + textLayout.height / 2 + 90);
					}
				}
	
				// Draws at most four parts, taking sprite indices from slotSpriteIndex and skipping
				// selectedSlot. slotFilled and slotSpriteIndex need at least four entries, and slotSpriteIndex values
				// must be valid indices into partSprites.
				if (partSprites.size() > 0) 
				{
					for (int i = 0; i < 4; i++) 
					{
						if (selectedSlot != i && slotFilled[i])
							partSprites.get(slotSpriteIndex[i]).draw(batch);
					}
				}
	
				if (tutorialActive)
				{	
					// Steps 0 to 13 draw the tutorial panel, the arrow that touchDown uses to
					// advance, and a blinking highlight. hintTimer gives 0.1 s on and 0.1 s off.
					switch (tutorialStep) 
					{
						case 0:
							tutorialPanel.setSize(1300f, 200f);
							tutorialPanel.setPosition(-tutorialPanel.getWidth() / 2f, -tutorialPanel.getHeight() / 2f);
							tutorialPanel.draw(batch);
							font.getData().setScale(0.6f);
							textLayout.setText(this.font, "WELCOME TO SPACE PIRATE HUNTER");
							font.draw(batch, textLayout, -tutorialPanel.getWidth() / 2f + 110, tutorialPanel.getHeight() / 2f + textLayout.height / 2 - 70);
							textLayout.setText(this.font, "(CLICK ON RED ARROW TO PROCEED)");
							font.draw(batch, textLayout, 0 - tutorialPanel.getWidth() / 2f + 110, tutorialPanel.getHeight() / 2f + textLayout.height / 2 - 130);
							arrowSprite.setPosition(tutorialPanel.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2);
							arrowSprite.draw(batch);
							animTimer += deltaTime;
							if (animTimer > 0.1f) 
							{
								animTimer = 0;
								blinkCount++;
							}
							if (blinkCount % 2 == 0)
							{
								// blinking pointer next to the arrow
								handPointer.setPosition(arrowSprite.getX() + 50, arrowSprite.getY());
								handPointer.draw(batch);
							}
							break;
						case 1:
							tutorialPanel.setSize(1200f, 200f);
							tutorialPanel.setPosition(-tutorialPanel.getWidth() / 2f, -tutorialPanel.getHeight() / 2f);
							tutorialPanel.draw(batch);
							font.getData().setScale(0.6f);
							textLayout.setText(this.font, "THIS IS HANGAR WHERE YOU CAN");
							font.draw(batch, textLayout, -tutorialPanel.getWidth() / 2f + 110, tutorialPanel.getHeight() / 2f + textLayout.height / 2 - 70);
							textLayout.setText(this.font, "MODIFY AND UPGRADE YOUR SHIP");
							font.draw(batch, textLayout, 0 - tutorialPanel.getWidth() / 2f + 110, tutorialPanel.getHeight() / 2f + textLayout.height / 2 - 130);
							arrowSprite.setPosition(tutorialPanel.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2);
							arrowSprite.draw(batch);
							break;
						case 2:
							tutorialPanel.setSize(1000f, 188f);
							tutorialPanel.setPosition(-tutorialPanel.getWidth() / 2f, -350f);
							tutorialPanel.draw(batch);
							font.getData().setScale(0.6f);
							textLayout.setText(this.font, "THIS IS YOUR SHIP");
							font.draw(batch, textLayout, -textLayout.width / 2, textLayout.height / 2 - 350 + tutorialPanel.getHeight() / 2);
							arrowSprite.setPosition(tutorialPanel.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2 - 350 + tutorialPanel.getHeight() / 2);
							arrowSprite.draw(batch);
							highlightFrame.setSize(310f, 300f);
							highlightFrame.setPosition(boardGrid.getX() + 415, -114f);
	
							hintTimer += deltaTime;
							// Example: at refreshRate 60 the frame is visible for about six calls,
							// then hidden for about six.
							if(hintTimer > 0)
							{
								highlightFrame.draw(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
							break;
						case 3:
							tutorialPanel.setSize(1500f, 188f);
							tutorialPanel.setPosition(-tutorialPanel.getWidth() / 2f, -400f);
							tutorialPanel.draw(batch);
							font.getData().setScale(0.6f);
							textLayout.setText(this.font, "TO MODIFY A PART YOU HAVE TO CLICK ON IT");
							font.draw(batch, textLayout, -tutorialPanel.getWidth() / 2f + 110, tutorialPanel.getY() + tutorialPanel.getHeight() + textLayout.height / 2 - 90);
							arrowSprite.setPosition(tutorialPanel.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2 - 400f + tutorialPanel.getHeight() / 2);
							arrowSprite.draw(batch);
	
							highlightFrame.setSize(80f, 80f);
							highlightFrame.setPosition(boardGrid.getX() + 490, -85f);
							
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								highlightFrame.draw(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
							break;
						case 4:
							tutorialPanel.setSize(1200f, 188f);
							tutorialPanel.setPosition(-tutorialPanel.getWidth() / 2f, 0f + 50f);
							tutorialPanel.draw(batch);
							font.getData().setScale(0.6f);
							textLayout.setText(this.font, "THIS IS ICON OF SELECTED PART");
							font.draw(batch, textLayout, -tutorialPanel.getWidth() / 2f + 110, tutorialPanel.getY() + tutorialPanel.getHeight() + textLayout.height / 2 - 90);
							
							highlightFrame.setSize(275, 275);
							highlightFrame.setPosition(anchorSprite.getX(), -180 - 40);
							
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								highlightFrame.draw(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
	
							arrowSprite.setPosition(tutorialPanel.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2 + 50 + tutorialPanel.getHeight() / 2);
							arrowSprite.draw(batch);
	
							break;
						case 5:
							tutorialPanel.setSize(1600f, 188f);
							tutorialPanel.setPosition(-tutorialPanel.getWidth() / 2f, -250f);
							tutorialPanel.draw(batch);
							font.getData().setScale(0.6f);
							textLayout.setText(this.font, "YOU CAN UPGRADE OR SELL SELECTED PART HERE");
							font.draw(batch, textLayout, -tutorialPanel.getWidth() / 2f + 90, tutorialPanel.getY() + tutorialPanel.getHeight() + textLayout.height / 2 - 90);
							arrowSprite.setPosition(tutorialPanel.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2 - 250f + tutorialPanel.getHeight() / 2);
							arrowSprite.draw(batch);
							highlightFrame.setSize(680f, 295f);
							highlightFrame.setPosition(screenWidth * 0.133f, 80f);
	
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								highlightFrame.draw(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
							break;
						case 6:
							tutorialPanel.setSize(1400f, 200f);
							tutorialPanel.setPosition(-tutorialPanel.getWidth() / 2f, -250f);
							tutorialPanel.draw(batch);
							font.getData().setScale(0.6f);
							textLayout.setText(this.font, "ALL PARTS EXCEPT SHIELD HAVE");
							font.draw(batch, textLayout, -tutorialPanel.getWidth() / 2f + 110, tutorialPanel.getY() + tutorialPanel.getHeight() + textLayout.height / 2 - 70);
							textLayout.setText(this.font, "6 UPGRADE LEVELS (SHIELD HAS ONLY 3)");
							font.draw(batch, textLayout, 0 - tutorialPanel.getWidth() / 2f + 110, tutorialPanel.getY() + tutorialPanel.getHeight() + textLayout.height / 2 - 130);
							arrowSprite.setPosition(tutorialPanel.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2 - 250f + tutorialPanel.getHeight() / 2);
							arrowSprite.draw(batch);
							break;
						case 7:
							tutorialPanel.setSize(1400f, 188f);
							tutorialPanel.setPosition(-tutorialPanel.getWidth() / 2f, -tutorialPanel.getHeight() / 2f);
							tutorialPanel.draw(batch);
							font.getData().setScale(0.6f);
							textLayout.setText(this.font, "YOU CAN BUY NEW PARTS ON THIS PANEL");
							font.draw(batch, textLayout, -tutorialPanel.getWidth() / 2f + 110, tutorialPanel.getY() + tutorialPanel.getHeight() + textLayout.height / 2 - 90);
							arrowSprite.setPosition(tutorialPanel.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2);
							arrowSprite.draw(batch);
	
							highlightFrame.setSize(2140f, 230f);
							highlightFrame.setPosition(-1070f, -530f);
	
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								highlightFrame.draw(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
							break;
						case 8:
							tutorialPanel.setSize(900f, 300f);
							tutorialPanel.setPosition(-tutorialPanel.getWidth() / 2 - screenWidth * 0.245f, -300f / 2f);		
							tutorialPanel.draw(batch);
							font.getData().setScale(0.6f);
							textLayout.setText(this.font, "THIS PANEL IS STOCK");
							font.draw(batch, textLayout, -tutorialPanel.getWidth() / 2f + 50 - 470, tutorialPanel.getY() + tutorialPanel.getHeight() + textLayout.height / 2 - 90);
							textLayout.setText(this.font, "WHERE YOU CAN MOVE");
							font.draw(batch, textLayout, -tutorialPanel.getWidth() / 2f + 50 - 470, tutorialPanel.getY() + tutorialPanel.getHeight() + textLayout.height / 2 - 150);
							textLayout.setText(this.font, "YOUR SPARE PARTS");
							font.draw(batch, textLayout, -tutorialPanel.getWidth() / 2f + 50 - 470, tutorialPanel.getY() + tutorialPanel.getHeight() + textLayout.height / 2 - 210);
												
							highlightFrame.setSize(170f, 700f);
							highlightFrame.setPosition(buttons[5].getX() - 14f, -150f * 2f - 20);
							
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								highlightFrame.draw(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
							
							arrowSprite.setPosition(tutorialPanel.getWidth() / 2 - arrowSprite.getWidth() / 2 - 470, -arrowSprite.getHeight() / 2 - 150f + tutorialPanel.getHeight() / 2);
							arrowSprite.draw(batch);
							break;
						case 9:
							tutorialPanel.setSize(1650f, 300f);
							tutorialPanel.setPosition(-tutorialPanel.getWidth() / 2f, -470f);
							tutorialPanel.draw(batch);
							font.getData().setScale(0.6f);
							textLayout.setText(this.font, "THIS IS COCKPIT OF YOUR SHIP, THE MOST");
							font.draw(batch, textLayout, -tutorialPanel.getWidth() / 2f + 110, tutorialPanel.getY() + tutorialPanel.getHeight() + textLayout.height / 2 - 90);
							textLayout.setText(this.font, "IMPORTANT PART. WHEN IT IS DESTROYED WHOLE");
							font.draw(batch, textLayout, 0 - tutorialPanel.getWidth() / 2f + 110, tutorialPanel.getY() + tutorialPanel.getHeight() + textLayout.height / 2 - 150);
							textLayout.setText(this.font, "SHIP IS LOST.");
							font.draw(batch, textLayout, 0 - tutorialPanel.getWidth() / 2f + 110, tutorialPanel.getY() + tutorialPanel.getHeight() + textLayout.height / 2 - 210);							
							arrowSprite.setPosition(tutorialPanel.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2 - 470f + tutorialPanel.getHeight() / 2);
							arrowSprite.draw(batch);
	
							redArrowSprite.setPosition(boardGrid.getX() + 360, -32f);
							
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								redArrowSprite.draw(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
	
							break;
						case 10:
							tutorialPanel.setSize(1700f, 188f);
							tutorialPanel.setPosition(-tutorialPanel.getWidth() / 2f, -470f);
							tutorialPanel.draw(batch);
							font.getData().setScale(0.6f);
							textLayout.setText(this.font, "THIS IS CANNON TURRET WITH UNLIMITED AMMO"); 
							font.draw(batch, textLayout, -tutorialPanel.getWidth() / 2f + 110, tutorialPanel.getY() + tutorialPanel.getHeight() + textLayout.height / 2 - 90);
							arrowSprite.setPosition(tutorialPanel.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2 - 470f + tutorialPanel.getHeight() / 2);
							arrowSprite.draw(batch);
	
							redArrowSprite.setPosition(boardGrid.getX() + 435f, -32);
							
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								redArrowSprite.draw(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
	
							break;
							
						case 11:
							tutorialPanel.setSize(1000f, 200f);
							tutorialPanel.setPosition(-tutorialPanel.getWidth() / 2f, -470f);
							tutorialPanel.draw(batch);
							font.getData().setScale(0.6f);
							textLayout.setText(this.font, "THESE ARE SMALL ENGINES"); 
							font.draw(batch, textLayout, -tutorialPanel.getWidth() / 2f + 110, tutorialPanel.getY() + tutorialPanel.getHeight() + textLayout.height / 2 - 70);
							textLayout.setText(this.font, "WITH UNLIMITED FUEL");
							font.draw(batch, textLayout, 0 - tutorialPanel.getWidth() / 2f + 110, tutorialPanel.getY() + tutorialPanel.getHeight() + textLayout.height / 2 - 130);
							arrowSprite.setPosition(tutorialPanel.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2 - 470f + tutorialPanel.getHeight() / 2);
							arrowSprite.draw(batch);
	
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								redArrowSprite.setPosition(boardGrid.getX() + 400f, 50f);
								redArrowSprite.draw(batch);
	
								redArrowSprite.setPosition(boardGrid.getX() + 400f, -115f);
								redArrowSprite.draw(batch);
								
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
							break;
	
						case 12:
							tutorialPanel.setSize(900f, 188f);
							tutorialPanel.setPosition(-tutorialPanel.getWidth() / 2f, -100f);
							tutorialPanel.draw(batch);
							font.getData().setScale(0.8f);
							textLayout.setText(this.font, "ENJOY THE GAME!");
							font.draw(batch, textLayout, -tutorialPanel.getWidth() / 2f + 80, tutorialPanel.getY() + tutorialPanel.getHeight() + textLayout.height / 2 - 93);
							arrowSprite.setPosition(tutorialPanel.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2 - 100f + tutorialPanel.getHeight() / 2);
							arrowSprite.draw(batch);
							animTimer += deltaTime;
							if (animTimer > 0.1f) 
							{
								animTimer = 0;
								blinkCount++;
							}
							if (blinkCount % 2 == 0)
							{
								handPointer.setPosition(arrowSprite.getX() + 50, arrowSprite.getY());
								handPointer.draw(batch);
							}
							break;

						case 13:
							animTimer += deltaTime;
							if (animTimer > 0.1f) 
							{
								animTimer = 0;
								blinkCount++;
							}
							if (blinkCount % 2 == 0)
							{
								handPointer.setPosition(buttons[2].getX() + 100, buttons[2].getY() - 40);
								handPointer.draw(batch);
							}
							break;
					}
				}
	
				if(cockpitHintActive)
				{
					// For levels 21, 31, 41 and 51 the frame blinks for 52 ticks of 0.1 s. A
					// different value is then stored under "ar8,)", so the hint does not return.
					switch (unlockedLevel)
					{
						case 21:
						case 31:
						case 41:
						case 51:
							hintTimer += deltaTime;
							if(hintTimer > 0.1f)
							{						
								hintTimer = 0;
								if(tutorialStep < 51)
									tutorialStep++;
								else
								{
									prefs.putString("ar8,)" + saveSuffix, "fnvkso82af6v8");
									prefs.flush();
									cockpitHintActive = false;
								}
							}
							if(tutorialStep % 2 == 0)
								highlightFrame.draw(batch);
							break;
						case 12:
						case 13:
						case 14:
							hintTimer += deltaTime;
							// At level 12 the hint ends at once when credits drop below 5.
							// Otherwise, after 51 ticks it points at the first level-1 small
							// engine again and starts over, and it stops when no such engine is
							// left.
							if (unlockedLevel == 12) 
							{
								if(credits < 5)
								{
									tutorialStep = 60;
									prefs.putString("ar8,)" + saveSuffix, "fnvkso82af6v8");
									prefs.flush();
									cockpitHintActive = false;
								}
				
								if(hintTimer > 0.1f)
								{
									hintTimer = 0;
									if(tutorialStep < 51)
										tutorialStep++;
									else
									{									
										// point the arrow at the first entry of the part list with both flags set
										boolean arrowPlaced = false;
	
										String layout = decrypt(prefs.getString("a%8b" + saveSuffix));
										
										for(int i = 0; i < layout.length() / 11; i++)
										{
											if(layout.charAt(i * 11 + 4) == '1' && layout.charAt(i * 11 + 5) == '1')
											{
												this.handPointer.setSize(80, 80);
												// Worked example: a record starting "0305" with
												// offsetX 0 and offsetY 0 puts the arrow at
												// boardGrid.getX() + 10 + 3 * 40 = boardGrid.getX() +
												// 130 and at 5 * 40 - 320 = -120.
												this.handPointer.setPosition(boardGrid.getX() + 10 + (offsetX + Integer.parseInt(layout.substring(11 * i,
														11 * i + 2))) * 40, (offsetY + Integer.parseInt(layout.substring(11 * i + 2,
																11 * i + 4))) * 40 - 320);
												tutorialStep = 0;
												arrowPlaced = true;
												break;
											}
										}
	
										if(!arrowPlaced)
										{
											prefs.putString("ar8,)" + saveSuffix, "fnvkso82af6v8");
											cockpitHintActive = false;
										}
									}
								}
							} else 
							{
								if(credits < 10)
								{
									// For unlockedLevel 13 and 14, too few credits only pushes
									// tutorialStep past 51. The stored value and the flag are
									// changed on the next tick, not here.
									tutorialStep = 60;
								}
								
								if(hintTimer > 0.1f)
								{
									hintTimer = 0;
									if(tutorialStep < 51)
										tutorialStep++;
									else
									{
										prefs.putString("ar8,)" + saveSuffix, "fnvkso82af6v8");
										prefs.flush();
										cockpitHintActive = false;
									}
								}
							}
							// The hand blinks with the parity of tutorialStep, changing once per
							// 0.1 s tick.
							if(tutorialStep % 2 == 0)
								handPointer.draw(batch);
							break;
					}
				}
	
				// print message
				if (message != null) {
					messageTimer += deltaTime;
					font.getData().setScale(1f);
					textLayout.setText(this.font, message);
					font.draw(batch, message, 0 - textLayout.width / 2, textLayout.height / 2 + 0);
					if (messageTimer >= 3) {
						messageTimer = 0;
						message = null;
					}
				}
	
				batch.end();
					
				break;
				
			case 'g':	// level selection
				
				batch.begin();
				batch.setProjectionMatrix(camera.combined);
				
				switch (pageIndex)	{
					case 0:
						if (planeMode)
						{
							for (int i = 0; i < 5; i++) 
							{
								// Five buttons per row, 270 units apart; i - (i / 5) * 5 is the
								// column. Example: i 7 is column 2 of row 1, at x -0.341 *
								// screenWidth + 540 from the camera.
								buttons[i].setPosition(screenWidth * (-0.341f) + (i - (i / 5) * 5) * 270 + cameraPos.x, -(i / 5) * 230 + cameraPos.y - 15);
								buttons[i].draw(batch);
							}
							
							buttons[5].setPosition(cameraPos.x + 0.385f * screenWidth, cameraPos.y + 370);
							buttons[5].draw(batch);
							buttons[6].setPosition(cameraPos.x + 0.354f * screenWidth, cameraPos.y - 20);
							buttons[6].draw(batch);

							font.getData().setScale(1.5f);
							textLayout.setText(this.font, "TUTORIAL");
							font.draw(batch, textLayout, cameraPos.x - textLayout.width / 2, cameraPos.y + 450);

							font.getData().setScale(0.8f);
							for (int i = 0; i < 5; i++) 
							{
								textLayout.setText(this.font, String.valueOf(i + 1));
								font.draw(batch, textLayout, buttons[i].getX() + buttons[i].getWidth() / 2 - textLayout.width / 2, buttons[i].getY() + buttons[i].getHeight() / 2 + textLayout.height / 2);
								// Buttons beyond unlockedLevel get the lock overlay, so unlockedLevel is the
								// number of unlocked levels counting the tutorial.
								if ((i + 1) > unlockedLevel) 
								{
									lockOverlay.setPosition(buttons[i].getX(), buttons[i].getY());
									lockOverlay.draw(batch);
								}
							}
						}
						else
						{
							for (int i = 0; i < 10; i++) 
							{
								buttons[i].setPosition(screenWidth * (-0.341f) + (i - (i / 5) * 5) * 270 + cameraPos.x, -(i / 5) * 230 + cameraPos.y + 100);
								buttons[i].draw(batch);
							}
							
							buttons[10].setPosition(cameraPos.x + 0.385f * screenWidth, cameraPos.y + 370);
							buttons[10].draw(batch);
							buttons[11].setPosition(cameraPos.x + 0.354f * screenWidth, cameraPos.y - 20);
							buttons[11].draw(batch);

							font.getData().setScale(1.5f);
							textLayout.setText(this.font, "TUTORIAL");
							font.draw(batch, textLayout, cameraPos.x - textLayout.width / 2, cameraPos.y + 500);

							font.getData().setScale(0.8f);
							for (int i = 0; i < 10; i++) 
							{
								textLayout.setText(this.font, String.valueOf(i + 1));
								font.draw(batch, textLayout, buttons[i].getX() + buttons[i].getWidth() / 2 - textLayout.width / 2, buttons[i].getY() + buttons[i].getHeight() / 2 + textLayout.height / 2);
								if ((i + 1) > unlockedLevel) 
								{
									lockOverlay.setPosition(buttons[i].getX(), buttons[i].getY());
									lockOverlay.draw(batch);
								}
							}
						}

						//tutorial arrow
						if (unlockedLevel == 1)
						{
							animTimer += deltaTime;
							if (animTimer > 0.1f) 
							{
								animTimer = 0.0f;
								blinkCount++;
							}
							if (blinkCount % 2 == 0) 
							{
								handPointer.setSize(128, 128);
								handPointer.setPosition(buttons[0].getX() + 60, buttons[0].getY() - 30);
								handPointer.draw(batch);
							}
						}
						break;
					case 1:
						for (int i = 0; i < 20; i++) {
							// Columns start 655 units left of the centre, and rows are 230 apart
							// starting 320 above it.
							buttons[i].setPosition((i - (i / 5) * 5) * 270 - 655 + cameraPos.x,
									 -(i / 5) * 230 + cameraPos.y + 320);
							buttons[i].draw(batch);
						}
						buttons[20].setPosition(cameraPos.x - 880, cameraPos.y - buttons[20].getHeight() / 2 + 50);
						buttons[20].draw(batch);
						buttons[21].setPosition(cameraPos.x + 680, cameraPos.y - buttons[20].getHeight() / 2 + 50);
						buttons[21].draw(batch);
						break;
						
					case 2:
						for (int i = 0; i < 20; i++) {
							buttons[i].setPosition((i - (i / 5) * 5) * 270 - 655 + cameraPos.x,
									 -(i / 5) * 230 + cameraPos.y + 320);
							buttons[i].draw(batch);
						}
						buttons[20].setPosition(cameraPos.x - 880, cameraPos.y - buttons[20].getHeight() / 2 + 50);
						buttons[20].draw(batch);
						buttons[21].setPosition(cameraPos.x + 680, cameraPos.y - buttons[20].getHeight() / 2 + 50);
						buttons[21].draw(batch);
						break;
						
					case 3:
						for (int i = 0; i < 20; i++) {
							buttons[i].setPosition((i - (i / 5) * 5) * 270 - 655 + cameraPos.x,
									 -(i / 5) * 230 + cameraPos.y + 320);
							buttons[i].draw(batch);
						}
						buttons[20].setPosition(cameraPos.x - 880, cameraPos.y - buttons[20].getHeight() / 2 + 50);
						buttons[20].draw(batch);
						// The last page has no forward arrow, and touchDown ignores button 21
						// there.
						break;
				}
				
				if (pageIndex != 0) {
					buttons[22].setPosition(cameraPos.x + 0.385f * screenWidth, cameraPos.y + 370);
					buttons[22].draw(batch);

					font.getData().setScale(0.8f);
					// level numbers of the page, the 10 tutorial levels come first
					for (int i = 0; i < 20; i++) {
						// The labels count from 1 on each page, while touchDown opens the label
						// plus 10. Page 1 button 0 shows 1 and starts level 11.
						int level = (pageIndex - 1) * 20 + i + 1;
						textLayout.setText(this.font, String.valueOf(level));
						font.draw(batch, textLayout,
								buttons[i].getX() + buttons[i].getWidth() / 2 - textLayout.width / 2,
								buttons[i].getY() + buttons[i].getHeight() / 2 + textLayout.height / 2);
						// Example: unlockedLevel 15 leaves levels 1 to 5 of page 1 unlocked, since 5 + 10
						// is not above 15.
						if (level + 10 > unlockedLevel) {
							lockOverlay.setPosition(buttons[i].getX(), buttons[i].getY());
							lockOverlay.draw(batch);
						}
					}
				}
				
				batch.end();
				
				break;
				
			case 'h':	//turn on or turn off sound, changing airship modes
				
				// The options and credits screens use a solid blue background instead of the
				// drifting one.
				Gdx.gl20.glClearColor(0.153f, 0.35f, 0.53f, 1.0f);
				Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
				
				batch.begin();
				batch.setProjectionMatrix(camera.combined);
				
				for (int i = 0; i < 8; i++) 
				{
					buttons[i].draw(batch);
				}

				//turn buttons ON, OFF text
				font.getData().setScale(0.8f);
				textLayout.setText(this.font, "ON");
				font.draw(batch, textLayout, buttons[1].getX() + buttons[1].getWidth() / 2 - textLayout.width / 2, buttons[1].getY() + buttons[1].getHeight() / 2 + textLayout.height / 2);
				textLayout.setText(this.font, "OFF");
				font.draw(batch, textLayout, buttons[2].getX() + buttons[2].getWidth() / 2 - textLayout.width / 2, buttons[2].getY() + buttons[2].getHeight() / 2 + textLayout.height / 2);

				font.getData().setScale(1.2f);
				textLayout.setText(this.font, "OPTIONS");
				font.draw(batch, textLayout, -textLayout.width / 2, 500);

				//sound text
				font.getData().setScale(0.8f);
				textLayout.setText(this.font, "SOUND:");
				font.draw(batch, textLayout, -900, 90);

				//handling text
				textLayout.setText(this.font, "HANDLING:");
				font.draw(batch, textLayout, -900, -90 - 75);

				//text for airship modes
				textLayout.setText(this.font, "PLANE MODE");
				font.draw(batch, textLayout, buttons[6].getX() + buttons[6].getWidth() / 2 - textLayout.width / 2, buttons[6].getY() + buttons[6].getHeight() / 2 + textLayout.height / 2);
				textLayout.setText(this.font, "SHIP MODE");
				font.draw(batch, textLayout, buttons[7].getX() + buttons[7].getWidth() / 2 - textLayout.width / 2, buttons[7].getY() + buttons[7].getHeight() / 2 + textLayout.height / 2);

				font.getData().setScale(0.6f);
				textLayout.setText(this.font, "LEFT");
				font.draw(batch, textLayout, buttons[4].getX() + buttons[4].getWidth() / 2 - textLayout.width / 2, buttons[4].getY() + buttons[4].getHeight() / 2 + textLayout.height / 2);
				textLayout.setText(this.font, "RIGHT");
				font.draw(batch, textLayout, buttons[5].getX() + buttons[5].getWidth() / 2 - textLayout.width / 2, buttons[5].getY() + buttons[5].getHeight() / 2 + textLayout.height / 2);

				font.getData().setScale(0.6f);
				textLayout.setText(this.font, labels[15]);
				font.draw(batch, textLayout, buttons[3].getX() + buttons[3].getWidth() / 2 - textLayout.width / 2, buttons[3].getY() + buttons[3].getHeight() / 2 + textLayout.height / 2);

				batch.end();
			
				break;
				
			case 'j':	// credits

				// == compares references. start assigns the literal "", which matches until
				// onCreditPriceText stores other text.
				if(priceCurrency == "" && platform.isOnline())
					platform.refreshPrices();
				Gdx.gl20.glClearColor(0.153f, 0.35f, 0.53f, 1.0f);
				Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

				batch.begin();
				batch.setProjectionMatrix(camera.combined);

				// The 14 layout shows panel 3 and button 6 with unlockPrice. The 16 layout hides
				// them and moves the headings down by 20.
				if(frameCounter % 7 == 0)
				{
					for (int i = 0; i < 7; i++)
						buttons[i].draw(batch);
						
					bonusIcon.setPosition(buttons[3].getX() + 780, buttons[3].getY() + buttons[3].getHeight() / 2 - bonusIcon.getHeight() / 2 + 2);
					bonusIcon.draw(batch);
					
					laserIcon.setSize(128, 128);
					laserIcon.setPosition(buttons[3].getX() + 80, buttons[3].getY() + buttons[3].getHeight() / 2 - bonusIcon.getHeight() / 2);
					laserIcon.draw(batch);

					font.getData().setScale(0.7f);
					textLayout.setText(this.font, labels[17]);
					font.draw(batch, textLayout, buttons[3].getX() + buttons[3].getWidth() / 2 - textLayout.width / 2, buttons[3].getY() + buttons[3].getHeight() / 2 + textLayout.height / 2);
					
					textLayout.setText(this.font, unlockPrice + " " + priceCurrency);
					font.draw(batch, textLayout, buttons[6].getX() + buttons[6].getWidth() / 2 - textLayout.width / 2, buttons[6].getY() + buttons[6].getHeight() / 2 + textLayout.height / 2);
					
					// normal text
					font.getData().setScale(1f);
					textLayout.setText(this.font, labels[18]);
					font.draw(batch, textLayout, -textLayout.width / 2, 50);
					textLayout.setText(this.font, labels[19]);
					font.draw(batch, textLayout, -textLayout.width / 2, 450);
				}
				else
				{
					for (int i = 0; i < 7; i++)
					{
						if (i != 3 && i != 6)
							buttons[i].draw(batch);
					}
					
					//normal text
					font.getData().setScale(1f);
					textLayout.setText(this.font, labels[18]);
					font.draw(batch, textLayout, -textLayout.width / 2, 30);
					textLayout.setText(this.font, labels[19]);
					font.draw(batch, textLayout, -textLayout.width / 2, 430);
				}

				// Icons for panels 1 and 2, the 10-credit and 500-credit packs.
				smallCreditIcon.setPosition(buttons[1].getX() + 80, buttons[1].getY() + buttons[1].getHeight() / 2 - smallCreditIcon.getHeight() / 2);
				smallCreditIcon.draw(batch);
				
				bigCreditIcon.setSize(128, 128);
				bigCreditIcon.setPosition(buttons[2].getX() + 80, buttons[2].getY() + buttons[2].getHeight() / 2 - smallCreditIcon.getHeight() / 2);
				bigCreditIcon.draw(batch);
				
				font.getData().setScale(0.7f);
				textLayout.setText(this.font, "PLAY REWARDED AD");
				font.draw(batch, textLayout, buttons[4].getX() + buttons[4].getWidth() / 2 - textLayout.width / 2, buttons[4].getY() + buttons[4].getHeight() / 2 + textLayout.height / 2);
				
				textLayout.setText(this.font, creditPackPrice + " " + priceCurrency);
				font.draw(batch, textLayout, buttons[5].getX() + buttons[5].getWidth() / 2 - textLayout.width / 2, buttons[5].getY() + buttons[5].getHeight() / 2 + textLayout.height / 2);

				textLayout.setText(this.font, "+10 CREDIT");
				font.draw(batch, textLayout, buttons[1].getX() + buttons[1].getWidth() / 2 - textLayout.width / 2, buttons[1].getY() + buttons[1].getHeight() / 2 + textLayout.height / 2);
				textLayout.setText(this.font, "+500 CREDIT");
				font.draw(batch, textLayout, buttons[2].getX() + buttons[2].getWidth() / 2 - textLayout.width / 2, buttons[2].getY() + buttons[2].getHeight() / 2 + textLayout.height / 2);
				
				// print message
				if (message != null) {
					messageTimer += deltaTime;
					font.getData().setScale(1.4f);
					textLayout.setText(this.font, message);
					font.draw(batch, message, 0 - textLayout.width / 2, textLayout.height / 2 + 110);
					if (messageTimer >= 3) {
						messageTimer = 0;
						message = null;
					}
				}

				batch.end();

				break;
		}
	}

    /**
     * Prepares the screen for save suffix. suffix becomes saveSuffix, which is appended to every per-save
     * preference key. This method resets flags, reads settings, loads assets, records the
     * first-launch time and fills labels.
     */
    public void start(char suffix) {

        // Reset so that the credits screen may request prices once more.
        pricesRequested = false;
        // Placeholders until the platform reports prices.
        if (this.creditPackPrice == null) {
            this.creditPackPrice = "-";
        }
        if (this.unlockPrice == null) {
            this.unlockPrice = "-";
        }
        if (this.priceCurrency == null) {
            this.priceCurrency = "";
        }

        // Prices are refreshed only when no pending state is set and the profile is online.
        // pricesRequested records whether that happened.
        if (this.priceCurrency == "" && this.platform.isOnline()) {
            pricesRequested = true;
            this.platform.refreshPrices();
        }

        isDragging = false;

        // Registers this object for input, so all touch handling goes through the methods of this
        // class.
        Gdx.input.setInputProcessor(this);
        Gdx.gl.glClearColor(0f, 0f, 0f, 0f);

        this.saveSuffix = suffix;

        this.draggedCode = "";

        // A new zero-gravity world. render steps it on the menu screens, and dispose releases it.
        physicsWorld = new World(new com.badlogic.gdx.math.Vector2(0f, 0f), true);

        boolean setting = true;
        // "$y#2" is read only when "mc/2#" holds this exact value. Otherwise, or if the read
        // throws, soundOn stays true.
        if (this.prefs.getString("mc/2#").equals("fe19379db395fcb8")) {
            try {
                setting = this.prefs.getBoolean("$y#2");
            } catch (Exception ex) {
                setting = true;
            }
        }

        this.soundOn = setting;

        setting = true;
        try {
            // Preferences.getBoolean returns false for a missing key, so planeMode stays off until
            // a new game stores true.
            setting = this.prefs.getBoolean("$4kp0");
        } catch (Exception ex) {
            setting = true;
        }

        this.planeMode = setting;
        // applyScreen, rebuildShip and render need the atlases, font, sound and sprites loaded
        // here, so start must run before them; the constructor calls it.
        this.atlas = new TextureAtlas(Gdx.files.internal("buttons.atlas"));
        this.partsAtlas = new TextureAtlas(Gdx.files.internal("mshipparts.atlas"));

        this.backdrop = new Sprite(new Texture("spodok.png"));
        // Zero size until rebuildShip sizes it around a connected ship.
        this.backdrop.setSize(0f, 0f);

        this.clickSound = Gdx.audio.newSound(Gdx.files.internal("sounds/click.ogg"));
        this.font = new com.badlogic.gdx.graphics.g2d.BitmapFont(Gdx.files.internal("menufont.fnt"));

        this.handPointer = new Sprite(this.atlas.findRegion("ruka"));
        this.handPointer.setSize(80f, 80f);

        this.font.setUseIntegerPositions(false);

        this.goldSprite = new Sprite(this.atlas.findRegion("gold"));
        this.goldSprite.setSize(90f, 90f);
        this.smallCreditIcon = new Sprite(this.atlas.findRegion("zlty"));
        this.bonusIcon = new Sprite(this.atlas.findRegion("shield"));

        // cipher is loaded here rather than in the constructor, so encrypt2 and decrypt2 work only
        // after start.
        this.cipher = new ByteLoader();
        byte[] keyBytes = new StringDecoder().decode("gd6a4238er6q9j2pkq6310dbkwoy8adg3cv1256s0pqzm5f0");



        this.cipher.load(keyBytes);
        // Empty until a new game or onUnlockStatus stores a value.
        this.cachedKey = this.prefs.getString("p5[1c");

        // Time of the first launch, stored encrypted; recorded now if missing
        long installTime;

        // An empty stored time counts as 0, which marks a first run.
        if (this.prefs.getString("];$ac1").length() > 0) {
            installTime = Long.parseLong(this.decrypt(this.prefs.getString("];$ac1")));
        } else {
            installTime = 0L;
        }

        Boolean firstRun;
        if (installTime <= 0) {
            firstRun = true;
            installTime = System.currentTimeMillis();
            this.prefs.putString("];$ac1", this.encrypt(String.valueOf(installTime)));
            this.prefs.flush();
        } else {
            firstRun = false;
        }

        // When online, the platform checks the unlock. When offline, it receives the install time
        // and the first-run flag; onLoadedData checks a value against the stored install time.
        if (this.platform.isOnline()) {
            this.platform.checkUnlockOwned();
        } else {
            this.platform.saveOrLoadData(String.valueOf(installTime), firstRun);
        }

        this.bigCreditIcon = new Sprite(this.atlas.findRegion("diamant"));

        this.laserIcon = new Sprite(this.atlas.findRegion("laser"));

        this.startLevel = 0;
        this.chosenLevel = 0;

        this.font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.textLayout = new com.badlogic.gdx.graphics.g2d.GlyphLayout(this.font, "");
        int slot;
        // slotFilled must already hold at least four entries. Every slot starts empty after start.
        for (slot = 0; slot < 4; ++slot) {
            this.slotFilled[slot] = false;
        }



        // Main menu by default. The applyScreen call below opens the hangar instead when a save
        // suffix was passed.
        this.state = 'a';
        this.selectedIndex = -1;
        this.selectedPartCode = 'z';
        this.batch = new com.badlogic.gdx.graphics.g2d.SpriteBatch();
        this.shipBatch = new com.badlogic.gdx.graphics.g2d.SpriteBatch();
        this.viewport.apply();
        this.camera.position.set(this.cameraPos.x, this.cameraPos.y, 0f);
        this.camera.update();
        this.tutorialPanel.setRegion(this.atlas.findRegion("sirokybutton"));
        this.arrowSprite.setRegion(this.atlas.findRegion("arrow"));
        // Flipped horizontally after setRegion, so the arrow points the other way from its atlas
        // image.
        this.arrowSprite.flip(true, false);
        this.arrowSprite.setSize(200f, 200f);
        this.redArrowSprite.setRegion(this.atlas.findRegion("cervenasipka"));
        this.redArrowSprite.setSize(128f, 128f);
        this.redArrowSprite.flip(true, false);
        this.highlightFrame.setRegion(this.atlas.findRegion("stvorec"));



        this.backgroundTexture = new Texture("pozadie.png");
        this.backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The repeat wrap lets render's background region run beyond 1 and keep tiling.
        this.backgroundTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        this.backgroundSprite = null;
        this.backgroundSprite = new Sprite(this.backgroundTexture);
        this.backgroundSprite.setSize(screenWidth, 1080f);
        this.backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        this.lockOverlay.setRegion(this.atlas.findRegion("siet2"));
        this.lockOverlay.setSize(230f, 200f);
        this.barSprite.setRegion(this.atlas.findRegion("vrch"));
        // sideBar uses a 432 by 113 part of the bar region, turned 90 degrees.
        this.sideBar.setRegion(this.atlas.findRegion("vrch"), 100, 0, 432, 113);
        this.sideBar.setRotation(90f);

        this.boardGrid.setRegion(this.atlas.findRegion("hsiet"));
        this.boardGrid.setSize(1064f, 681f);
        this.blueSprite.setRegion(this.atlas.findRegion("modra"));


        // The edge strips are 2.3 percent of the width left beside the board: round(856 * 0.023) =
        // 20 units at 1920.
        this.blueSprite.setSize(Math.round((this.screenWidth - 1064) * 0.023f), 730f);
        this.anchorSprite.setRegion(this.atlas.findRegion("bluesquare"));
        this.anchorSprite.setSize(270f, 270f);

        char screenChar;
        if (this.saveSuffix == '0') {
            screenChar = 'a';
        } else {
            screenChar = 'e';
        }

        // applyScreen does not read labels, so filling them afterwards is early enough for render.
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
        this.labels[16] = "SMALL ENGINE    CANNON               MISSILES       ROCKET DEFENSE      ARMOR             BIG ENGINE               LASER                  SHIELD";
        this.labels[17] = "FULL VERSION";
        this.labels[18] = "PAID CONTENT:";
        this.labels[19] = "ADVERTISEMENTS:";
        this.labels[20] = "BACK";
        this.labels[21] = "30";
    }

    @Override
    public void onRewardVideoShown() {
        // Sets the timer past 3, so the next draw clears any message that is showing.
        this.messageTimer = 4f;
    }

    @Override
    public void onInterstitialClosed(int startLevel, int chosenLevel) {
        // These values feed getState, which returns 3 when startLevel is 3 in state 'i'.
        this.startLevel = startLevel;
        this.chosenLevel = chosenLevel;
    }

    @Override
    public void onUnlockPriceUpdated(String price) {
        this.unlockPrice = price;
    }

    @Override
    public void onLoadedData(String v) {
        // Compares the platform's value with the stored install time. On a mismatch it writes
        // fixed values to "p5[1c" and to the second credit copy of the current save, without a
        // flush. cachedKey keeps its value until start reads the key again. parseLong throws if
        // either value is not a number.
        if (Long.parseLong(v) != Long.parseLong(this.decrypt(this.prefs.getString("];$ac1")))) {
            this.prefs.putString("p5[1c", "ebc424541d76e056");
            this.prefs.putString("02?/i" + this.saveSuffix, "8aa69798fbb3ddaa13ffe7cd0733301ac74589d390c01b2fba0bffa04ee3db90b9ef3d9c344801efc65d4e13ef1f78cb7a6c0735ee3309ff");
        }

    }

    @Override
    public void onRewardCredits(String v) {
        // Rewarded-video credits. The check and the writes follow onPurchase, but they go under
        // saveSuffix and use their own decoded constants.
        if (Long.parseLong(this.decryptPrimary(v)) % Long.parseLong(this.decryptSecondary("4b630e5d23b7318c")) == 0) {
            this.prefs.putString("%l;o|" + this.saveSuffix, this.encrypt3(this.encrypt(String.valueOf(this.credits + Integer.parseInt(this.decrypt3("55a851372a377673"))))));
            this.prefs.putString("we$61" + this.saveSuffix, "9e6bd97b6cad8db65d5dc9efd1ed64054deab14e362f5d50");
            this.prefs.putString("02?/i" + this.saveSuffix, this.encrypt2(this.encrypt(this.encrypt3(String.valueOf(this.credits + Integer.parseInt(this.decrypt2("e18b9802c9fbd15b")))))));
            this.prefs.putString("(5%k" + this.saveSuffix, "903b1f24de288cd323162a0f5d06f90cd06dcea7b42996403bd69895991a701d");
            this.prefs.putString("po/*#^0" + this.saveSuffix, "e960aeadeccc7b3e740a33c62fb4547b51576d2f62205a114a062b0d9624361bdd201eaf277b746cf08726c437ebf4fc01e74f32fddb45b7");
            this.prefs.flush();
            this.credits = Integer.parseInt(this.decrypt(this.decrypt3(this.prefs.getString("%l;o|" + this.saveSuffix))));
        }
    }


    @Override
    public void onPriceUpdated(String price) {
        this.creditPackPrice = price;
    }

    @Override
    public void onUnlockStatus(String value) {
        // Stores the unlock value and two variants of it, for example "x9qf" and "1rx" for "x". It
        // then updates cachedKey, so the next check uses the new value.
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
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Ends hangar gestures. A board or stock drag (animating) drops onto the ship area, drops into
     * an empty stock slot, or is cancelled. A purchase drag drops onto the ship area if the price
     * is still affordable, and is cancelled otherwise. Other screens ignore releases.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        this.viewport.unproject(this.touchPoint.set(screenX, screenY));
        if (this.state == 'e') {

            if (this.animating) {
                if (this.touchPoint.x > this.boardGrid.getX() + 8f &&
                        this.touchPoint.x < this.boardGrid.getX() + 1048f &&
                        this.touchPoint.y > -285f &&
                        this.touchPoint.y < 355f) {
                    this.animating = false;
                    this.dragging = false;
                    // chargeForDrop is false because moving a part the player already owns costs
                    // nothing.
                    this.chargeForDrop = false;
                    this.placeDraggedPart();
                    return false;
                }

                boolean placedInSlot = false;

                // Only board drags may go into stock, so a part taken from a slot cannot move to
                // another slot.
                if (this.selectedSlot == -1) {

                    for (int i = 5; i < 9; ++i) {
                        // Cockpits ('0') cannot be stored.
                        if (this.draggedCode.charAt(0) != '0' && this.touchPoint.x > this.buttons[i].getX() && this.touchPoint.x < this.buttons[i].getX() + this.buttons[i].getWidth() && this.touchPoint.y > this.buttons[i].getY() && this.touchPoint.y < this.buttons[i].getY() + this.buttons[i].getHeight()) {
                            if (!this.slotFilled[i - 5]) {
                                int index = i - 5;
                                placedInSlot = true;
                                this.selectedSlot = -1;
                                this.animating = false;
                                this.dragging = false;
                                this.slotFilled[i - 5] = true;
                                this.partNames[i - 5] = this.draggedCode;
                                this.slotSpriteIndex[i - 5] = this.partSprites.size();
                                this.selectedIndex = -1;
                                this.selectedPartCode = 'z';
                                // Each slot takes 8 characters in the saved board string
                                String slots = this.decrypt(this.prefs.getString("5a21" + this.saveSuffix));
                                if (i - 5 < 3) {
                                    // Each slot owns an 8-character block of the saved board: the
                                    // slot digit followed by draggedCode. Slots 0-2 splice the block
                                    // in and keep everything after it. Slot 3 is last, so nothing
                                    // follows it. For example, slot 1 keeps characters 0-7, writes
                                    // 8-15 and keeps the rest from 16 on.
                                    slots = slots.substring(0, (index + 0) * 8) + String.valueOf(index) + this.draggedCode + slots.substring(((i - 5) + 1) * 8);
                                } else {
                                    slots = slots.substring(0, (i - 5) * 8) + String.valueOf(index) + this.draggedCode;
                                }

                                this.prefs.putString("5a21" + this.saveSuffix, this.encrypt(slots));
                                // Characters 6 and 7 of the block are the part's order digits.
                                int slotOrder = Integer.parseInt(slots.substring((i - 5) * 8 + 6, (i - 5) * 8 + 8));
                                String board = this.decrypt(this.prefs.getString("a%8b" + this.saveSuffix));

                                // Entries are 11 characters long; the last two hold a counter that is decremented
                                for (int j = 0; j < board.length() / 11; ++j) {
                                    // Only counters greater than slotOrder are decremented, so a counter
                                    // already at or below it is left alone.
                                    if (slotOrder < Integer.parseInt(board.substring(j * 11 + 9, j * 11 + 11))) {
                                        // The last record has no tail to keep.
                                        if (board.length() > j * 11 + 11) {
                                            board = board.substring(0, j * 11 + 9) + String.format("%2s", String.valueOf(Integer.parseInt(board.substring(j * 11 + 9, j * 11 + 11)) - 1)).replace(' ', '0') + board.substring(j * 11 + 11);
                                        } else {
                                            board = board.substring(0, j * 11 + 9) + String.format("%2s", String.valueOf(Integer.parseInt(board.substring(j * 11 + 9, j * 11 + 11)) - 1)).replace(' ', '0');
                                        }
                                    }
                                }

                                this.prefs.putString("a%8b" + this.saveSuffix, this.encrypt(board));

                                this.prefs.flush();
                                if (this.allPartsConnected && !this.dragging) {
                                    this.buttons[2].setRegion(this.atlas.findRegion("buttonzeleny"));
                                } else {
                                    this.buttons[2].setRegion(this.atlas.findRegion("buttoncerveny"));
                                }

                                // Codes 49 to 55 are '1' to '7', and 97 and 98 are 'a' and 'b'.
                                // The region names match applyScreen's slot rebuild, and cannons
                                // ('2') sit flush with the slot. Cockpits never reach this switch.
                                switch (this.draggedCode.charAt(0)) {
                                    case 49:
                                        this.partSprites.add(new Sprite(this.partsAtlas.findRegion(this.draggedCode.substring(0, 2))));
                                        this.partSprites.get(this.partSprites.size() - 1).setSize(130f, 130f);
                                        this.partSprites.get(this.partSprites.size() - 1).setPosition(this.buttons[i].getX() + 5f, this.buttons[i].getY() + 5f);
                                        break;
                                    case 50:
                                        this.partSprites.add(new Sprite(this.partsAtlas.findRegion(this.draggedCode.substring(0, 2))));
                                        this.partSprites.get(this.partSprites.size() - 1).setSize(130f, 130f);
                                        this.partSprites.get(this.partSprites.size() - 1).setPosition(this.buttons[i].getX(), this.buttons[i].getY() + 5f);
                                        break;
                                    case 51:
                                        this.partSprites.add(new Sprite(this.partsAtlas.findRegion(this.draggedCode.substring(0, 1) + "3" + this.draggedCode.substring(1, 2))));
                                        this.partSprites.get(this.partSprites.size() - 1).setSize(130f, 130f);
                                        this.partSprites.get(this.partSprites.size() - 1).setPosition(this.buttons[i].getX() + 5f, this.buttons[i].getY() + 5f);
                                        break;
                                    case 52:
                                        this.partSprites.add(new Sprite(this.partsAtlas.findRegion(this.draggedCode.substring(0, 2))));
                                        this.partSprites.get(this.partSprites.size() - 1).setSize(130f, 130f);
                                        this.partSprites.get(this.partSprites.size() - 1).setPosition(this.buttons[i].getX() + 5f, this.buttons[i].getY() + 5f);
                                        break;
                                    case 54:
                                        this.partSprites.add(new Sprite(this.partsAtlas.findRegion(this.draggedCode.substring(0, 2))));
                                        this.partSprites.get(this.partSprites.size() - 1).setSize(130f, 130f);
                                        this.partSprites.get(this.partSprites.size() - 1).setPosition(this.buttons[i].getX() + 5f, this.buttons[i].getY() + 5f);
                                        break;
                                    case 55:
                                        this.partSprites.add(new Sprite(this.partsAtlas.findRegion(this.draggedCode.substring(0, 2))));
                                        this.partSprites.get(this.partSprites.size() - 1).setSize(130f, 130f);
                                        this.partSprites.get(this.partSprites.size() - 1).setPosition(this.buttons[i].getX() + 5f, this.buttons[i].getY() + 5f);
                                        break;
                                    case 97:
                                        this.partSprites.add(new Sprite(this.partsAtlas.findRegion("a6" + this.draggedCode.substring(1, 2))));
                                        this.partSprites.get(this.partSprites.size() - 1).setSize(130f, 130f);
                                        this.partSprites.get(this.partSprites.size() - 1).setPosition(this.buttons[i].getX() + 5f, this.buttons[i].getY() + 5f);
                                        break;
                                    case 98:
                                        this.partSprites.add(new Sprite(this.partsAtlas.findRegion(this.draggedCode.substring(0, 2))));
                                        this.partSprites.get(this.partSprites.size() - 1).setSize(130f, 130f);
                                        this.partSprites.get(this.partSprites.size() - 1).setPosition(this.buttons[i].getX() + 5f, this.buttons[i].getY() + 5f);
                                        break;
                                    default:
                                }

                                // Removing a record may leave the minimum x or y above 0.
                                this.normalizeLayout();
                                this.rebuildShip();
                            }
                        }
                    }
                }

                if (!placedInSlot) {

                    this.animating = false;
                    this.dragging = false;
                    // A board drag puts the record back; a stock drag only clears selectedSlot.
                    if (this.selectedSlot == -1) {
                        this.prefs.putString("a%8b" + this.saveSuffix, this.encrypt(this.boardState));
                        this.prefs.flush();
                        this.rebuildShip();
                        return false;
                    }
                    this.selectedSlot = -1;
                }
                return false;
            }

            // Releases that do not end an animating drag: plain taps and purchase drags.
            boolean inBackground = this.touchPoint.x > this.boardGrid.getX() + 8f &&
                    this.touchPoint.x < this.boardGrid.getX() + 1048f &&
                    this.touchPoint.y > -285f &&
                    this.touchPoint.y < 355f;

            // A purchase goes ahead only while dragging, inside the region, and with credits at
            // least coinCost. draggedCode must be non-empty whenever dragging is true, because
            // charAt(0) is read.
            if (!this.dragging || !inBackground || this.credits < this.coinCost) {

                // A refused purchase drag just ends; nothing has been charged yet.
                if (this.dragging && this.draggedCode.charAt(0) != '0') {
                    this.dragging = false;
                    this.chargeForDrop = false;
                }
                return false;
            }

            this.animating = false;
            this.dragging = false;

            // Marks the drop as a purchase, so placeDraggedPart subtracts coinCost.
            this.chargeForDrop = true;
            this.placeDraggedPart();

        }
        return false;
    }

    @Override
    public void dispose() {
        // Releases the sound, atlases, background texture, frame buffer, batches, physics world,
        // backdrop texture and font. getState calls this when EXIT is pressed, and render must not
        // run afterwards.
        this.clickSound.dispose();
        this.atlas.dispose();
        this.partsAtlas.dispose();
        this.backgroundTexture.dispose();
        this.frameBuffer.dispose();
        this.shipBatch.dispose();
        this.batch.dispose();
        this.physicsWorld.dispose();
        this.partSprites.clear();
        this.backdrop.getTexture().dispose();
        this.font.dispose();
    }


    /**
     * Returns 2 for state 'a' with buttonPressed[2], and 3 for state 'i' when startLevel is 3.
     * Otherwise it returns 1 if startLevel is nonzero and 0 if not.
     */
    public int getState() {
        if (this.state != 'a') {
            if (this.state == 'i' && this.startLevel == 3) {
                return 3;
            }
        } else if (this.buttonPressed[2]) {
            // The screen is disposed before 2 is returned, so the caller must not render it again.
            this.dispose();
            return 2;
        }

        if (this.startLevel != 0) {
            return 1;
        }

        return 0;
    }

}
