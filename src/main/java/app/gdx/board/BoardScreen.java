package app.gdx.board;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.vendor.codec.core.crypto.ByteLoader;
import com.vendor.codec.core.crypto.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Screen that registers itself with the given PlatformServices as its GameListener when
 * constructed.
 */
class BoardScreen extends ApplicationAdapter implements InputProcessor, GameListener {

    private final Preferences prefs;
    private Random random;
    private float scale;
    private TextureAtlas atlas;
    private TextureAtlas atlas2;
    private Sprite background;
    private Sprite boardSprite;
    private List<Sprite> partSprites;
    private boolean[] flagsArray;
    private Sprite arrowSprite;
    private Sprite arrowSprite2;
    private Sprite redArrowSprite;
    private Sprite confirmPanel;
    private Sprite networkSprite;
    private Sprite peakSprite;
    private Sprite hullFrame;
    private Sprite spriteM;
    private Sprite blueSprite;
    private Sprite anchorSprite;
    private Sprite backdrop;
    private String[] partNames;
    private ByteLoader cipher;
    private char pendingChar;
    private boolean animating;
    private String[] slotNames;
    private String[] slotDetails;
    private String pendingState;
    private int indexP;
    private com.badlogic.gdx.graphics.g2d.SpriteBatch batch;
    private com.badlogic.gdx.graphics.g2d.SpriteBatch batch2;
    private int[] intsM;
    private String dataPrefix;
    private boolean dragging;
    private ByteLoader decryptor;
    private Sprite[] hudIcons;
    private String divisorKey;
    private Sprite iconSprite;
    private Sprite detailSprite;
    private int selectedIndex;
    private boolean controlsFlipped;
    private String cachedKey;
    private String inputCode;
    private BodyDef bodyDef;
    private World physicsWorld;
    private ByteLoader cipher2;
    private Sprite dragSprite;
    private int lastType;
    private com.badlogic.gdx.graphics.OrthographicCamera camera;
    private com.badlogic.gdx.graphics.OrthographicCamera camera2;
    private ByteLoader codec;
    private com.badlogic.gdx.graphics.g2d.BitmapFont font;
    private Vector2 cameraPos;
    private float hintScale;
    private int pageIndex;
    private float hintTimer;
    private int coinCost;
    private int coinLimit;
    private com.badlogic.gdx.graphics.g2d.GlyphLayout frameBufferB;
    private int tutorialStep;
    com.badlogic.gdx.utils.viewport.Viewport viewport;
    private int offsetX;
    private int offsetY;
    private int offsetY2;
    private boolean tutorialActive;
    private PlatformServices profile;
    private FrameBuffer frameBuffer;
    private String boardState;
    private String message;
    private float messageTimer;
    private float deltaTime;
    private int bonusCoins;
    private int selectedSlot;
    private int frameCounter;
    private com.badlogic.gdx.audio.Sound clickSound;
    private char state;
    private Texture backgroundTexture;
    private boolean loaded;
    public boolean isDragging;
    public boolean isActive;
    private boolean[] buttonEnabled;
    private Sprite[] buttons;
    private Vector2 touchPoint;
    private int screenWidth;
    private boolean flagQ;
    private ByteLoader cipher3;
    private boolean busy;
    private boolean allPartsConnected;
    private boolean coinsEnabled;
    private int countW;
    private int countX;
    private Sprite backgroundSprite;
    private Sprite goldSprite;
    private Sprite smallCreditIcon;
    private Sprite bigCreditIcon;
    private Sprite bonusIcon;
    private Sprite iconPrimary;
    private String[] labels;
    int bufferC;
    int bufferD;
    char saveSuffix;
    private boolean cockpitTutorialDone;
    private boolean autosaved;
    private int credits;
    private int blinkCount;
    private String coinsText;

    public BoardScreen(float scale, PlatformServices profile) {
        prefs = Gdx.app.getPreferences("prefs");

        this.scale = scale;
        this.profile = profile;
        // The listener is registered before most fields are assigned, so a callback that arrives
        // before the constructor returns would find them still null.
        this.profile.setListener(this);
        ByteLoader loader = new ByteLoader();
        StringDecoder decoder = new StringDecoder();
        loader.load(decoder.decode("02578a8m1ce3a7109g9e5e06739e3bc41654827034df92ef"));
        this.frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, 40, 40, false);
        this.loaded = true;

        this.random =  new Random();

        partSprites = new ArrayList<>();
        flagsArray = new boolean[4];
        partNames = new String[4];
        slotNames = new String[3];
        slotDetails = new String[3];
        intsM = new int[4];

        this.cipher = new ByteLoader();

        this.hudIcons = new Sprite[8];
        for (int i = 0; i < 8; i++) {
            this.hudIcons[i] = new Sprite();
        }

        iconSprite = new Sprite();
        detailSprite = new Sprite();

        this.bodyDef = new BodyDef();
        this.bodyDef.type = BodyDef.BodyType.DynamicBody;

        this.cipher2 = new ByteLoader();
        this.cipher2.load(decoder.decode("02578a8n1be3a7109g9e5e06839e3bc41654927034df92ef"));
        this.dragSprite = new Sprite();

        this.camera = new com.badlogic.gdx.graphics.OrthographicCamera();
        this.camera2 = new com.badlogic.gdx.graphics.OrthographicCamera();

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

        screenWidth = (int)(w * h);
        viewport = new com.badlogic.gdx.utils.c.a(screenWidth, 1080, camera);
        touchPoint = new Vector2();

        // Both arrays hold 23 entries. Every button is created up front, so no slot is ever null
        // when indexed.
        buttonEnabled = new boolean[23];
        buttons = new Sprite[23];
        for (int i = 0; i < 23; i++){
            buttons[i] = new Sprite();
        }

        cipher3 = new ByteLoader();

        StringDecoder decoder2 = new StringDecoder();
        this.cipher3.load(decoder2.decode("9esm524a3c56rt8s2f54d6dasdf456gyh1n03aw4"));

        this.cipher.load(decoder.decode("6d2w8h1xvf5w687gh2vc0sqf4s5fw8ec1zx1p654a30r1y7l"));

        this.codec.load(decoder.decode("5fq6er81vbls53bp80xcvg56ds8g4ba3h6k8s2wf"));

        spriteM = new Sprite();
        arrowSprite = new Sprite();
        redArrowSprite = new Sprite();
        confirmPanel = new Sprite();
        networkSprite = new Sprite();
        peakSprite = new Sprite();
        hullFrame = new Sprite();
        background = new Sprite();
        blueSprite = new Sprite();
        anchorSprite = new Sprite();

        // Runs last, so every field set above already exists when the first state is entered.
        start('0');
    }

    /**
     * Builds a new SimpleDateFormat on every call because that class is not thread-safe. The
     * output uses the default time zone and a 24-hour clock, with two spaces between the date and
     * the time.
     */
    private static String formatTimestamp(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy  HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return format.format(calendar.getTime());
    }

    /**
     * Draws one atlas region into the frame buffer at (px, py). The region name is a prefix chosen
     * by type followed by the variant character. For example, type '3' with variant '2' looks up
     * "332". Types without a case draw nothing but still go through the begin and end calls.
     */
    private void drawGlyph(char type, int px, int py, char variant) {
        frameBuffer.begin();
        // Sizes the viewport to the frame buffer rather than the screen for the duration of the
        // glyph pass.
        Gdx.gl20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        Gdx.gl20.glEnable(3553);

        batch2.begin();
        batch2.setProjectionMatrix(camera2.combined);
        batch2.setBlendFunction(770, 771);

        switch(type) {
            case '0':
                // The variant must be a decimal digit, or parseInt throws NumberFormatException.
                // Variant 5 becomes region "02" drawn at 160.
                if (Integer.parseInt(String.valueOf(variant)) < 4) {
                    batch2.draw(atlas2.findRegion("0" + variant), px, py, 80.f, 80.f);
                } else {
                    // variants from 4 up reuse the glyphs 1 to 3 at double size
                    char ri = String.valueOf(Integer.parseInt(String.valueOf(variant)) - 3).charAt(0);
                    batch2.draw(atlas2.findRegion("0" + ri), px, py, 160.f, 160.f);
                }
                break;
            case '1':
                batch2.draw(atlas2.findRegion("1" + variant), px, py, 80.f, 80.f);
                break;
            case '2':
                batch2.draw(atlas2.findRegion("2" + variant), px, py, 80.f, 80.f);
                break;
            // This case and 'a' use two-character prefixes ("33", "a6"), unlike the other types.
            case '3':
                batch2.draw(atlas2.findRegion("33" + variant), px, py, 80.f, 80.f);
                break;
            // Types '4', '6' and '7' are always drawn at 160 by 160, twice the size of the others.
            case '4':
                batch2.draw(atlas2.findRegion("4" + variant), px, py, 160.f, 160.f);
                break;
            case '6':
                batch2.draw(atlas2.findRegion("6" + variant), px, py, 160.f, 160.f);
                break;
            case '7':
                batch2.draw(atlas2.findRegion("7" + variant), px, py, 160.f, 160.f);
                break;
            case 'a':
                batch2.draw(atlas2.findRegion("a6" + variant), px, py, 80.f, 80.f);
                break;
            case 'b':
                batch2.draw(atlas2.findRegion("b" + variant), px, py, 80.f, 80.f);
                break;
        }

        // Ends the batch before the frame buffer call, in the reverse order of the start.
        batch2.end();
        frameBuffer.end();
    }

}
