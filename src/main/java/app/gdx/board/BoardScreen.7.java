package app.gdx.board;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.physics.box2d.World;
import java.util.List;

/**
 * Draws the menu screens, the hangar and the level selection.
 *
 */
class BoardScreen extends ApplicationAdapter implements InputProcessor, GameListener 
{
	private final com.badlogic.gdx.Preferences prefs = Gdx.app.getPreferences("prefs");
	private PlatformServices profile;

	private float scale;
	private float deltaTime;
	private int screenWidth;

	// text
	private com.badlogic.gdx.graphics.g2d.GlyphLayout frameBufferB;
	private com.badlogic.gdx.graphics.g2d.BitmapFont font;
	
	// textures and sprites
	private Sprite background;
	private Sprite backdrop;
	private Sprite hullFrame;
	private Sprite peakSprite;
	private Sprite redArrowSprite;
	private Sprite blueSprite;
	private Sprite confirmPanel;
	private Sprite spriteM;
	private Sprite buttons[];
	private Sprite arrowSprite;
	private Sprite arrowSprite2;
	private Sprite anchorSprite;
	private Sprite boardSprite;
	private Sprite backgroundSprite;
	private Sprite smallCreditIcon;
	private Sprite bigCreditIcon;
	private Sprite bonusIcon;
	private Sprite goldSprite;
	private Sprite hudIcons[];
	private Sprite iconSprite;
	private Sprite iconPrimary;
	private Sprite dragSprite;
	private Sprite detailSprite;
	private Sprite networkSprite;
	private List<Sprite> partSprites;

	private com.badlogic.gdx.graphics.g2d.SpriteBatch batch;
    
	// camera
	private com.badlogic.gdx.graphics.OrthographicCamera camera;
	private com.badlogic.gdx.math.Vector2 cameraPos;

	// viewport
	com.badlogic.gdx.utils.viewport.Viewport viewport;
    
	// touch coordinate
	private com.badlogic.gdx.math.Vector2 touchPoint;
    
	// touch state
	private boolean buttonEnabled[];
	/**
	 * Set true for every new game. Page 0 of the level selection then shows 5 tutorial levels
	 * instead of 10.
	 */
	public boolean controlsFlipped;
    
	// menu labels
	private String [] labels;
    
	private int offsetX;
	private int offsetY;
	/**
	 * Upgrade level of the selected part. It is capped at 6, or at 3 for part code '7'.
	 */
	private int offsetY2;
	private int countW;
	int bufferC;
	int bufferD;
	private int selectedIndex;
	private int selectedSlot;
	/**
	 * Part code of the selected part, read by the two switches on the hangar screen.
	 */
	private char pendingChar;
	private int coinCost;
	private boolean canPlace;
	/**
	 * '1' to '3', appended to every per-slot prefs key.
	 */
	char saveSuffix;
	private String pendingState;
	private String dataPrefix;
	private String divisorKey;
	/**
	 * Number of unlocked levels, counting the tutorial levels first. It also selects the cockpit
	 * hint branch.
	 */
	private int indexP;

	// cockpit info
	private boolean[] flagsArray;
	private int[] intsM;
	private String[] slotNames;
	private String[] slotDetails;
	private int credits;	
	private int blinkCount;
	private int pageIndex;
	private String cachedKey;
	private int coinLimit;
	private int bonusCoins;
	private boolean cockpitTutorialDone;
	private String coinsText;
	private boolean dragging;
	private float animTimer;
	private int frameCounter;
    
	// box2d
	private World physicsWorld;
	
	// current screen: 'a' play menu, 'b' confirmation, 'c' new game, 'd' load game,
	// 'e' hangar, 'g' level selection, 'h' options, 'j' credits
	private char state;

	// message shown for a few seconds
	private String message;
	/**
	 * Counts up while a message is shown, and is reset whenever a message expires.
	 */
	private float messageTimer;
	
	/**
	 * Drives the hint blinking. It swings between about -0.1 and 0.1 and is visible while
	 * positive.
	 */
	private float hintTimer;
	/**
	 * Holds 0 to 13 for the hangar tutorial pages. The cockpit hint also uses it as a counter up
	 * to 51 and sets it to 60.
	 */
	private int tutorialStep;
	private boolean tutorialActive;
	
	/**
	 * Draws the screen selected by state and acts on its pressed buttons. Each screen changes
	 * state only through switchState.
	 */
	@Override
	public void render() 
	{
		// Timers advance by a fixed 1 / scale per call rather than by measured frame time. With
		// scale 60 each call adds about 0.0167, so a 3-second message lasts 180 calls.
		deltaTime = 1.0f / scale;
		
		// Options and credits skip this pair because they call the same pair with their own colour
		// inside their case.
		if (state != 'h' && state != 'j')
		{
			Gdx.gl20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
			Gdx.gl.glClear(16384);	// GL_COLOR_BUFFER_BIT
		}
		
		//======================================
		// Scrolling background for all screens except hangar, options and credits
		//======================================
		
		if (state != 'e' && state != 'h' && state != 'i' && state != 'j')
		{
			// The physics world is stepped only inside this condition, so it does not advance on
			// the hangar, options or credits screens.
			physicsWorld.step(deltaTime, 6, 2);

			batch.begin();
			batch.setProjectionMatrix(camera.combined);

			// parallax scrolling effect
			com.badlogic.gdx.math.Vector2 parallaxPos = new com.badlogic.gdx.math.Vector2();
			// Java's % keeps the sign of the left operand, so this fraction lies in (-1, 1).
			// Example: cameraPos.d = 2500 with viewport.d() = 1920 gives 580 / 1920 ≈ 0.302.
			parallaxPos.x = cameraPos.x % viewport.getScreenWidth() / viewport.getScreenWidth();
			parallaxPos.y = cameraPos.y % viewport.getScreenHeight() / viewport.getScreenHeight();
			// A negative fraction is shifted into [0, 1). Example: -100 / 1920 ≈ -0.052 becomes
			// 0.948.
			if (parallaxPos.x < 0)
				parallaxPos.x += 1;
			if (parallaxPos.y < 0)
				parallaxPos.y += 1;

			backgroundSprite.setPosition(cameraPos.x - screenWidth / 2, cameraPos.y - 540);
			// Both spans are exactly 1.0 wide and start at the wrapped fraction. The second axis
			// uses 1 minus the fraction, so it moves opposite to cameraPos.e.
			backgroundSprite.setRegion(parallaxPos.x, 1.0f - parallaxPos.y, parallaxPos.x + 1.0f, 1.0f - parallaxPos.y + 1.0f);

			backgroundSprite.draw(batch);

			batch.end();
			
			// The camera drifts by 1 and 0.5 per call. Every menu button is placed relative to
			// cameraPos, so the buttons follow the drift and the background scrolls under them.
			cameraPos.x += 1.0f;
			cameraPos.y += 0.5f;
			// The new position is applied after the batch has ended, so it takes effect on the
			// next call.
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
					buttons[i].setPosition(cameraPos.x - buttons[i].getWidth() / 2, cameraPos.y - i * 230 + 150);
					buttons[i].draw(batch);
				}

				font.getData().setScale(0.65f);
				frameBufferB.setText(this.font, labels[2]);
				font.draw(batch, frameBufferB, buttons[0].getX() + buttons[0].getWidth() / 2 - frameBufferB.width / 2, buttons[0].getY() + buttons[0].getHeight() / 2 + frameBufferB.height / 2);
				frameBufferB.setText(this.font, labels[3]);
				font.draw(batch, frameBufferB, buttons[1].getX() + buttons[1].getWidth() / 2 - frameBufferB.width / 2, buttons[1].getY() + buttons[1].getHeight() / 2 + frameBufferB.height / 2);
				frameBufferB.setText(this.font, labels[4]);
				font.draw(batch, frameBufferB, buttons[2].getX() + buttons[2].getWidth() / 2 - frameBufferB.width / 2, buttons[2].getY() + buttons[2].getHeight() / 2 + frameBufferB.height / 2);

				if (message != null) {
					messageTimer += deltaTime;
					font.getData().setScale(1f);
					frameBufferB.setText(this.font, message);
					font.draw(batch, message, cameraPos.x - frameBufferB.width / 2, cameraPos.y + 500);
					// Once the message has been shown for 3 timer units it is cleared, and the
					// timer is reset for the next message.
					if (messageTimer >= 3) {
						messageTimer = 0;
						message = null;
					}
				}

				batch.end();

				if (buttonEnabled[0])
				{
					buttonEnabled[0] = false;
					// With no slot timestamp set there is nothing to overwrite, so the
					// confirmation screen is skipped.
					if (prefs.getLong("cas1") == 0L && prefs.getLong("cas2") == 0L && prefs.getLong("cas3") == 0L)
						switchState('c');
					else
						switchState('b');
				} 
				else if (buttonEnabled[1])
				{
					buttonEnabled[1] = false;
					// Loading needs at least one slot with a nonzero timestamp. Otherwise the
					// message is shown and the state is kept.
					if (prefs.getLong("cas1") == 0L && prefs.getLong("cas2") == 0L && prefs.getLong("cas3") == 0L)
					{
						message = "YOU HAVE NO SAVED GAMES";
						messageTimer = 0;
					}
					else
					{
						switchState('d');
					}
				} 
				break;

			case 'b':	// confirmation

				batch.begin();
				batch.setProjectionMatrix(camera.combined);

				buttons[0].setPosition(cameraPos.x - buttons[0].getWidth() / 2, cameraPos.y - buttons[0].getHeight() / 2);
				// buttons[0] is centred and holds the question. buttons[2] sits to its left and
				// returns to the play menu, while buttons[1] sits to its right and opens new game.
				buttons[2].setPosition(cameraPos.x - buttons[0].getWidth() / 2 - buttons[1].getWidth() / 2, cameraPos.y - buttons[1].getHeight() / 2);
				buttons[1].setPosition(cameraPos.x + buttons[0].getWidth() / 2 - buttons[1].getWidth() / 2, cameraPos.y - buttons[1].getHeight() / 2);
				for (int i = 0; i < 3; i++) 
				{
					buttons[i].draw(batch);
				}

				font.getData().setScale(0.8f);
				frameBufferB.setText(this.font, "ARE YOU SURE ?");
				font.draw(batch, frameBufferB, buttons[0].getX() + buttons[0].getWidth() / 2 - frameBufferB.width / 2, buttons[0].getY() + buttons[0].getHeight() / 2 + frameBufferB.height / 2);

				batch.end();

				if (buttonEnabled[1])
					switchState('c');
				if (buttonEnabled[2])
					switchState('a');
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
				frameBufferB.setText(this.font, labels[20]);
				font.draw(batch, frameBufferB, buttons[3].getX() + buttons[3].getWidth() / 2 - frameBufferB.width / 2, buttons[3].getY() + buttons[3].getHeight() / 2 + frameBufferB.height / 2);

				// save slots
				for (int i = 0; i < 3; i++) 
				{
					if (slotNames[i].equals("")) 
					{
						font.getData().setScale(1f);
						frameBufferB.setText(this.font, "-EMPTY-");
						font.draw(batch, frameBufferB, cameraPos.x - frameBufferB.width / 2, buttons[i].getY() + buttons[i].getHeight() / 2 + frameBufferB.height / 2);
					} 
					else 
					{
						font.getData().setScale(0.5f);

						frameBufferB.setText(this.font, slotNames[i]);
						font.draw(batch, slotNames[i], cameraPos.x - frameBufferB.width / 2, buttons[i].getY() + buttons[i].getHeight() / 2 + frameBufferB.height + 10);
						frameBufferB.setText(this.font, slotDetails[i]);
						font.draw(batch, slotDetails[i], cameraPos.x - frameBufferB.width / 2, buttons[i].getY() + buttons[i].getHeight() / 2 - 10);

						font.getData().setScale(1f);
					}
				}

				frameBufferB.setText(this.font, message);
				font.draw(batch, frameBufferB, cameraPos.x - frameBufferB.width / 2, buttons[0].getY() + buttons[0].getHeight() + frameBufferB.height + 50);

				batch.end();

				if (buttonEnabled[3])
				{
					switchState('a');
				} 
				else 
				{
					for (int i = 0; i < 3; i++) 
					{
						if (buttonEnabled[i])
						{
							int slot = i + 1;
							// a used slot may only be overwritten when all slots are used
							if (prefs.getLong("cas" + String.valueOf(slot)) == 0L
									|| prefs.getLong("cas1") != 0L && prefs.getLong("cas2") != 0L && prefs.getLong("cas3") != 0L) 
							{
								// The slot digit, '1' to '3', becomes saveSuffix, and every
								// per-slot key below has it appended. The unsuffixed keys are
								// shared by all three slots.
								saveSuffix = String.valueOf(slot).charAt(0);
	
								// initial save data of the new game
								prefs.putString("x-|f", "8f24740f6178b4ee");
								prefs.putBoolean("$y#2", true);
								prefs.putBoolean("b1#0", true);
								
								// A nonzero "cas" timestamp is what marks a slot as used. Every
								// empty or used check on this screen and the others reads it, so
								// it must be written for the new slot to count as saved.
								prefs.putLong("cas" + saveSuffix, System.currentTimeMillis());
								
								if (prefs.getString("mc/2#").equals("fe19379db395fcb8"))
									prefs.putString("8|*+x" + saveSuffix, "bed91edefadfd0e4");
								else
									prefs.putString("8|*+x" + saveSuffix, "8f24740f6178b4ee");
								prefs.putBoolean("$4kp0", true);
								controlsFlipped = true;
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
								// "p5[1c" is written only while it is empty, so the first stored
								// value persists across all later new games. cachedKey then takes
								// the stored value rather than the literal above.
								if (prefs.getString("p5[1c").equals(""))
								{
									prefs.putString("p5[1c", cachedKey);
								}
								else cachedKey = prefs.getString("p5[1c");
								prefs.putString("(5%k" + saveSuffix, "903b1f24de288cd323162a0f5d06f90cd06dcea7b42996403bd69895991a701d");
								prefs.putString("po/*#^0" + saveSuffix, "e960aeadeccc7b3e740a33c62fb4547b51576d2f62205a114a062b0d9624361bdd201eaf277b746cf08726c437ebf4fc01e74f32fddb45b7");
								
								prefs.flush();
								
								switchState('e');
							}
							else
							{
								// This screen has no message timer, so the text stays until
								// another message replaces it.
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
				frameBufferB.setText(this.font, labels[20]);
				font.draw(batch, frameBufferB, buttons[3].getX() + buttons[3].getWidth() / 2 - frameBufferB.width / 2, buttons[3].getY() + buttons[3].getHeight() / 2 + frameBufferB.height / 2);

				// save slots
				for (int i = 0; i < 3; i++) 
				{
					if (slotNames[i].equals("")) 
					{
						font.getData().setScale(1f);
						frameBufferB.setText(this.font, "-EMPTY-");
						font.draw(batch, frameBufferB, cameraPos.x - frameBufferB.width / 2, buttons[i].getY() + buttons[i].getHeight() / 2 + frameBufferB.height / 2);
					} 
					else 
					{
						font.getData().setScale(0.5f);

						frameBufferB.setText(this.font, slotNames[i]);
						font.draw(batch, slotNames[i], cameraPos.x - frameBufferB.width / 2, buttons[i].getY() + buttons[i].getHeight() / 2 + frameBufferB.height + 10);
						frameBufferB.setText(this.font, slotDetails[i]);
						font.draw(batch, slotDetails[i], cameraPos.x - frameBufferB.width / 2, buttons[i].getY() + buttons[i].getHeight() / 2 - 10);

						font.getData().setScale(1f);
					}
				}

				frameBufferB.setText(this.font, message);
				font.draw(batch, frameBufferB, cameraPos.x - frameBufferB.width / 2, buttons[0].getY() + buttons[0].getHeight() + frameBufferB.height + 50);
				
				batch.end();

				if (buttonEnabled[3])
				{
					switchState('a');
				} 
				else 
				{
					for (int i = 0; i < 3; i++) 
					{
						if (buttonEnabled[i]) 
						{
							int slot = i + 1;
							// Tapping a slot without a timestamp does nothing, and the state is
							// kept.
							if (prefs.getLong("cas" + String.valueOf(slot)) != 0L)
							{
								saveSuffix = String.valueOf(slot).charAt(0);
								switchState('e');
							}
						}
					}
				}

				break;			
				
			case 'e':	// hangar: cockpit, upgrade and purchase of parts

				batch.begin();
				batch.setProjectionMatrix(camera.combined);
	
				blueSprite.setPosition(-screenWidth / 2, -330);
				blueSprite.draw(batch);
				blueSprite.setPosition(screenWidth / 2 - blueSprite.getWidth(), -330);
				blueSprite.draw(batch);

				background.draw(batch);
				hullFrame.draw(batch);
					
				peakSprite.setSize(screenWidth, 178);
				peakSprite.setPosition(-screenWidth / 2, 362);	
				peakSprite.draw(batch);
	
				peakSprite.setSize(screenWidth, 245);	
				peakSprite.setPosition(-screenWidth / 2, -540);
				peakSprite.draw(batch);
	
				// group of the selected part, decides which buttons are shown
				int maxV = 0;
				if (selectedIndex != -1) 
				{
					anchorSprite.draw(batch);

					// Groups the part code into maxV, which decides which hangar buttons appear.
					// Code '7' alone gets group 5, the one with a lower level cap.
					switch (pendingChar)
					{
						case '0':
							maxV = 1;
							break;
						case '1':
						case '4':
							maxV = 2;
							break;
						case '2':
						case '3':
							maxV = 3;
							break;
						case 'a':
							maxV = 4;
							break;
						case '7':
							maxV = 5;
							break;
						case '6':
						case 'b':
							maxV = 6;
							break;
					}
				}
				
				// buttons[3] is hidden whenever nothing is selected or the part is at its cap. The
				// cap is level 6, or 3 for group 5. buttons[4] is hidden when nothing is selected
				// and for group 1.
				for (int i = 0; i < 18; i++) 
				{
					switch(maxV)
					{
						case 0:
							if(i != 3 && i != 4)
								buttons[i].draw(batch);
							break;
						case 1:
							if(i != 4 && (offsetY2 < 6 || i != 3))
								buttons[i].draw(batch);
							break;
						case 2:
							if(offsetY2 < 6 || i != 3)
								buttons[i].draw(batch);
							break;
						case 3:
							if(offsetY2 < 6 || i != 3)
								buttons[i].draw(batch);
							break;
						case 4:
							if(offsetY2 < 6 || i != 3)
								buttons[i].draw(batch);
							break;
						case 5:
							if(offsetY2 < 3 || i != 3)
								buttons[i].draw(batch);
							break;
						case 6:
							if(offsetY2 < 6 || i != 3)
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
	
				// The same frameCounter % 7 test picks the label and icon here and on the credits
				// screen.
				if(frameCounter % 7 == 0)
				{
					frameBufferB.setText(this.font, labels[0]);	
					
					iconPrimary.setSize(90, 90);
					iconPrimary.setPosition(buttons[17].getX() + 50, buttons[17].getY() + buttons[17].getHeight() / 2 - goldSprite.getHeight() / 2);
					iconPrimary.draw(batch);
				}
				else
				{
					frameBufferB.setText(this.font, labels[1]);	
	
					//coins picture
					goldSprite.setSize(90, 90);
					goldSprite.setPosition(buttons[17].getX() + 50, buttons[17].getY() + buttons[17].getHeight() / 2 - goldSprite.getHeight() / 2);
					goldSprite.draw(batch);
				}
	
				font.draw(batch, frameBufferB, buttons[17].getX() + buttons[17].getWidth() / 2 - frameBufferB.width / 2, buttons[17].getY() + buttons[17].getHeight() / 2 + frameBufferB.height / 2);
	
				font.getData().setScale(0.85f);
				frameBufferB.setText(this.font, labels[5]);
				font.draw(batch, frameBufferB, buttons[2].getX() + buttons[2].getWidth() / 2 - frameBufferB.width / 2,
						buttons[2].getY() + buttons[2].getHeight() / 2 + frameBufferB.height / 2);
	
				//credits
				font.getData().setScale(0.7f);
				frameBufferB.setText(this.font, labels[13] + " " + coinsText);
				font.draw(batch, frameBufferB, screenWidth * (-0.467f), frameBufferB.height / 2 + 455);
	
				//parameter labels
				font.getData().setScale(0.45f);
				frameBufferB.setText(this.font, labels[6]);
				font.draw(batch, frameBufferB, buttons[9].getX() - frameBufferB.width / 2 + 174, buttons[9].getY() + frameBufferB.height / 2 + 33);
				font.draw(batch, frameBufferB, buttons[13].getX() - frameBufferB.width / 2 + 174, buttons[13].getY() + frameBufferB.height / 2 + 33);
				frameBufferB.setText(this.font, labels[7]);
				font.draw(batch, frameBufferB, buttons[11].getX() - frameBufferB.width / 2 + 174, buttons[11].getY() + frameBufferB.height / 2 + 33);
				font.draw(batch, frameBufferB, buttons[12].getX() - frameBufferB.width / 2 + 174, buttons[12].getY() + frameBufferB.height / 2 + 33);
				frameBufferB.setText(this.font, labels[21]);
				font.draw(batch, frameBufferB, buttons[10].getX() - frameBufferB.width / 2 + 174, buttons[10].getY() + frameBufferB.height / 2 + 33);
				frameBufferB.setText(this.font, labels[8]);
				font.draw(batch, frameBufferB, buttons[14].getX() - frameBufferB.width / 2 + 174, buttons[14].getY() + frameBufferB.height / 2 + 33);
				frameBufferB.setText(this.font, labels[9]);
				font.draw(batch, frameBufferB, buttons[15].getX() - frameBufferB.width / 2 + 174, buttons[15].getY() + frameBufferB.height / 2 + 33);
				frameBufferB.setText(this.font, labels[10]);
				font.draw(batch, frameBufferB, buttons[16].getX() - frameBufferB.width / 2 + 174, buttons[16].getY() + frameBufferB.height / 2 + 33);
	
				if (selectedIndex != -1) // upgrade level of the selected part
				{
					// Scaled to the screen width. Example: screenWidth 1280 gives 0.55 * 1280 /
					// 1920 ≈ 0.367.
					font.getData().setScale(0.55f * (screenWidth / 1920f));
					font.draw(batch, labels[14], 310, 343);
	
					font.getData().setScale(0.5f);
	
					switch (pendingChar) 
					{
						case '0':
							frameBufferB.setText(this.font, "COCKPIT, LEVEL : " + String.valueOf(offsetY2));
							break;
						case '1':
							frameBufferB.setText(this.font, "SMALL ENGINE, LEVEL : " + String.valueOf(offsetY2));
							break;
						case '4':
							frameBufferB.setText(this.font, "HEAVY ENGINE, LEVEL : " + String.valueOf(offsetY2));
							break;
						case '2':
							frameBufferB.setText(this.font, "CANNON, LEVEL : " + String.valueOf(offsetY2));
							break;
						case '3':
							frameBufferB.setText(this.font, "MISSILES, LEVEL : " + String.valueOf(offsetY2));
							break;
						case 'a':
							frameBufferB.setText(this.font, "ROCKET DEFENSE, LEVEL:" + String.valueOf(offsetY2));
							break;
						case '7':
							frameBufferB.setText(this.font, "SHIELD, LEVEL : " + String.valueOf(offsetY2));
							break;
						case 'b':
							frameBufferB.setText(this.font, "ARMOR, LEVEL:" + String.valueOf(offsetY2));
							break;
						case '6':
							frameBufferB.setText(this.font, "LASER, LEVEL : " + String.valueOf(offsetY2));
							break;
					}
	
					font.draw(batch, frameBufferB, screenWidth * 0.323f - frameBufferB.width / 2, frameBufferB.height / 2 - 260);
				}
	
				font.getData().setScale(0.3f);
				frameBufferB.setText(this.font, labels[16]);
				font.draw(batch, frameBufferB, -1830f / 2f, -327);
	
				font.getData().setScale(0.7f);
				font.draw(batch, labels[11] + String.valueOf(bonusCoins).intern()
											+ labels[12] + String.valueOf(coinLimit).intern(), screenWidth * (-0.47f), 345);
	
				font.getData().setScale(0.5f);
	
				backdrop.draw(batch);
	
				boardSprite.draw(batch);
				
				// dragged part snaps to the 40 px grid of the ship area
				if (dragging) 
				{
					// The ship area spans 1040 x 640 from background.d() + 8 and y = -285, which
					// is 26 x 16 cells of 40.
					if (touchPoint.x > background.getX() + 8 && touchPoint.x < background.getX() + 1048 
							&& touchPoint.y > -285 && touchPoint.y < 355) 
					{
						// Example: a touch 95 right of the area edge gives 95 / 40 = 2.375, which
						// rounds to 2. The part centre snaps to edge + 80.
						int gridX = Math.round((touchPoint.x - background.getX() - 8) / 40f);
						int gridY = Math.round((touchPoint.y + 285) / 40f);
						dragSprite.setPosition((background.getX() + 8) + (gridX * 40) - dragSprite.getWidth() / 2, -285 + (gridY * 40) - dragSprite.getHeight() / 2);
						canPlace = true;
					} 
					else 
					{
						dragSprite.setPosition(touchPoint.x - dragSprite.getWidth() / 2, touchPoint.y - dragSprite.getHeight() / 2);
						canPlace = false;
					}
					dragSprite.draw(batch);
				} 
				else if (touchPoint.x > background.getX() + 8 && touchPoint.x < background.getX() + 1048 
						&& touchPoint.y > -285 && touchPoint.y < 355) 
				{
					// canPlace is also updated when nothing is dragged, so it always reflects the
					// last touch position.
					canPlace = true;
				} 
				else 
				{
					canPlace = false;
				}
	
				// This cap test must match the one in the button loop, so the cost is shown
				// exactly when buttons[3] is shown.
				if (detailSprite != null && selectedIndex != -1 
						&& ((pendingChar == '7' && offsetY2 < 3) 
								|| (pendingChar != '7' && offsetY2 < 6))) 
				{
					detailSprite.draw(batch);
					font.getData().setScale(0.55f);
					frameBufferB.setText(this.font, String.valueOf(coinCost));
					font.draw(batch, frameBufferB, buttons[3].getX() - frameBufferB.width / 2 + 215, buttons[3].getY() + frameBufferB.height / 2 + 40);
				}
	
				if (selectedIndex != -1) 
				{
					iconSprite.draw(batch);
					// The count is not shown for group 1.
					if (countW != 0 && maxV != 1) 
					{
						font.getData().setScale(0.65f);
						frameBufferB.setText(this.font, String.valueOf(countW));
						font.draw(batch, frameBufferB, buttons[4].getX() - frameBufferB.width / 2 + 87, buttons[4].getY() + frameBufferB.height / 2 + 90);
					}
				}
	
				// Draws at most four parts, taking sprite indices from intsM and skipping
				// selectedSlot. flagsArray and intsM need at least four entries, and intsM values
				// must be valid indices into partSprites.
				if (partSprites.size() > 0) 
				{
					for (int i = 0; i < 4; i++) 
					{
						if (selectedSlot != i && flagsArray[i])
							partSprites.get(intsM[i]).draw(batch);
					}
				}
	
				if (tutorialActive)
				{	
					switch (tutorialStep) 
					{
						case 0:
							spriteM.setSize(1300f, 200f);
							spriteM.setPosition(-spriteM.getWidth() / 2f, -spriteM.getHeight() / 2f);
							spriteM.draw(batch);
							font.getData().setScale(0.6f);
							frameBufferB.setText(this.font, "WELCOME TO SPACE PIRATE HUNTER");
							font.draw(batch, frameBufferB, -spriteM.getWidth() / 2f + 110, spriteM.getHeight() / 2f + frameBufferB.height / 2 - 70);
							frameBufferB.setText(this.font, "(CLICK ON RED ARROW TO PROCEED)");
							font.draw(batch, frameBufferB, 0 - spriteM.getWidth() / 2f + 110, spriteM.getHeight() / 2f + frameBufferB.height / 2 - 130);
							arrowSprite.setPosition(spriteM.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2);
							arrowSprite.draw(batch);
							animTimer += deltaTime;
							// blinkCount goes up once per 0.1 of animTimer, so the pointer toggles
							// on and off every 0.1.
							if (animTimer > 0.1f) 
							{
								animTimer = 0;
								blinkCount++;
							}
							if (blinkCount % 2 == 0)
							{
								// blinking pointer next to the arrow
								arrowSprite2.setPosition(arrowSprite.getX() + 50, arrowSprite.getY());
								arrowSprite2.draw(batch);
							}
							break;
						case 1:
							spriteM.setSize(1200f, 200f);
							spriteM.setPosition(-spriteM.getWidth() / 2f, -spriteM.getHeight() / 2f);
							spriteM.draw(batch);
							font.getData().setScale(0.6f);
							frameBufferB.setText(this.font, "THIS IS HANGAR WHERE YOU CAN");
							font.draw(batch, frameBufferB, -spriteM.getWidth() / 2f + 110, spriteM.getHeight() / 2f + frameBufferB.height / 2 - 70);
							frameBufferB.setText(this.font, "MODIFY AND UPGRADE YOUR SHIP");
							font.draw(batch, frameBufferB, 0 - spriteM.getWidth() / 2f + 110, spriteM.getHeight() / 2f + frameBufferB.height / 2 - 130);
							arrowSprite.setPosition(spriteM.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2);
							arrowSprite.draw(batch);
							break;
						case 2:
							spriteM.setSize(1000f, 188f);
							spriteM.setPosition(-spriteM.getWidth() / 2f, -350f);
							spriteM.draw(batch);
							font.getData().setScale(0.6f);
							frameBufferB.setText(this.font, "THIS IS YOUR SHIP");
							font.draw(batch, frameBufferB, -frameBufferB.width / 2, frameBufferB.height / 2 - 350 + spriteM.getHeight() / 2);
							arrowSprite.setPosition(spriteM.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2 - 350 + spriteM.getHeight() / 2);
							arrowSprite.draw(batch);
							confirmPanel.setSize(310f, 300f);
							confirmPanel.setPosition(background.getX() + 415, -114f);
	
							// hintTimer runs from -0.1 up past 0.1 and then resets. The panel
							// shows only while it is positive, so it is on and off for about 0.1
							// each.
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								confirmPanel.draw(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
							break;
						case 3:
							spriteM.setSize(1500f, 188f);
							spriteM.setPosition(-spriteM.getWidth() / 2f, -400f);
							spriteM.draw(batch);
							font.getData().setScale(0.6f);
							frameBufferB.setText(this.font, "TO MODIFY A PART YOU HAVE TO CLICK ON IT");
							font.draw(batch, frameBufferB, -spriteM.getWidth() / 2f + 110, spriteM.getY() + spriteM.getHeight() + frameBufferB.height / 2 - 90);
							arrowSprite.setPosition(spriteM.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2 - 400f + spriteM.getHeight() / 2);
							arrowSprite.draw(batch);
	
							confirmPanel.setSize(80f, 80f);
							confirmPanel.setPosition(background.getX() + 490, -85f);
							
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								confirmPanel.draw(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
							break;
						case 4:
							spriteM.setSize(1200f, 188f);
							spriteM.setPosition(-spriteM.getWidth() / 2f, 0f + 50f);
							spriteM.draw(batch);
							font.getData().setScale(0.6f);
							frameBufferB.setText(this.font, "THIS IS ICON OF SELECTED PART");
							font.draw(batch, frameBufferB, -spriteM.getWidth() / 2f + 110, spriteM.getY() + spriteM.getHeight() + frameBufferB.height / 2 - 90);
							
							confirmPanel.setSize(275, 275);
							confirmPanel.setPosition(anchorSprite.getX(), -180 - 40);
							
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								confirmPanel.draw(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
	
							arrowSprite.setPosition(spriteM.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2 + 50 + spriteM.getHeight() / 2);
							arrowSprite.draw(batch);
	
							break;
						case 5:
							spriteM.setSize(1600f, 188f);
							spriteM.setPosition(-spriteM.getWidth() / 2f, -250f);
							spriteM.draw(batch);
							font.getData().setScale(0.6f);
							frameBufferB.setText(this.font, "YOU CAN UPGRADE OR SELL SELECTED PART HERE");
							font.draw(batch, frameBufferB, -spriteM.getWidth() / 2f + 90, spriteM.getY() + spriteM.getHeight() + frameBufferB.height / 2 - 90);
							arrowSprite.setPosition(spriteM.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2 - 250f + spriteM.getHeight() / 2);
							arrowSprite.draw(batch);
							confirmPanel.setSize(680f, 295f);
							confirmPanel.setPosition(screenWidth * 0.133f, 80f);
	
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								confirmPanel.draw(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
							break;
						case 6:
							spriteM.setSize(1400f, 200f);
							spriteM.setPosition(-spriteM.getWidth() / 2f, -250f);
							spriteM.draw(batch);
							font.getData().setScale(0.6f);
							frameBufferB.setText(this.font, "ALL PARTS EXCEPT SHIELD HAVE");
							font.draw(batch, frameBufferB, -spriteM.getWidth() / 2f + 110, spriteM.getY() + spriteM.getHeight() + frameBufferB.height / 2 - 70);
							frameBufferB.setText(this.font, "6 UPGRADE LEVELS (SHIELD HAS ONLY 3)");
							font.draw(batch, frameBufferB, 0 - spriteM.getWidth() / 2f + 110, spriteM.getY() + spriteM.getHeight() + frameBufferB.height / 2 - 130);
							arrowSprite.setPosition(spriteM.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2 - 250f + spriteM.getHeight() / 2);
							arrowSprite.draw(batch);
							break;
						case 7:
							spriteM.setSize(1400f, 188f);
							spriteM.setPosition(-spriteM.getWidth() / 2f, -spriteM.getHeight() / 2f);
							spriteM.draw(batch);
							font.getData().setScale(0.6f);
							frameBufferB.setText(this.font, "YOU CAN BUY NEW PARTS ON THIS PANEL");
							font.draw(batch, frameBufferB, -spriteM.getWidth() / 2f + 110, spriteM.getY() + spriteM.getHeight() + frameBufferB.height / 2 - 90);
							arrowSprite.setPosition(spriteM.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2);
							arrowSprite.draw(batch);
	
							confirmPanel.setSize(2140f, 230f);
							confirmPanel.setPosition(-1070f, -530f);
	
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								confirmPanel.draw(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
							break;
						case 8:
							spriteM.setSize(900f, 300f);
							spriteM.setPosition(-spriteM.getWidth() / 2 - screenWidth * 0.245f, -300f / 2f);		
							spriteM.draw(batch);
							font.getData().setScale(0.6f);
							frameBufferB.setText(this.font, "THIS PANEL IS STOCK");
							font.draw(batch, frameBufferB, -spriteM.getWidth() / 2f + 50 - 470, spriteM.getY() + spriteM.getHeight() + frameBufferB.height / 2 - 90);
							frameBufferB.setText(this.font, "WHERE YOU CAN MOVE");
							font.draw(batch, frameBufferB, -spriteM.getWidth() / 2f + 50 - 470, spriteM.getY() + spriteM.getHeight() + frameBufferB.height / 2 - 150);
							frameBufferB.setText(this.font, "YOUR SPARE PARTS");
							font.draw(batch, frameBufferB, -spriteM.getWidth() / 2f + 50 - 470, spriteM.getY() + spriteM.getHeight() + frameBufferB.height / 2 - 210);
												
							confirmPanel.setSize(170f, 700f);
							confirmPanel.setPosition(buttons[5].getX() - 14f, -150f * 2f - 20);
							
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								confirmPanel.draw(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
							
							arrowSprite.setPosition(spriteM.getWidth() / 2 - arrowSprite.getWidth() / 2 - 470, -arrowSprite.getHeight() / 2 - 150f + spriteM.getHeight() / 2);
							arrowSprite.draw(batch);
							break;
						case 9:
							spriteM.setSize(1650f, 300f);
							spriteM.setPosition(-spriteM.getWidth() / 2f, -470f);
							spriteM.draw(batch);
							font.getData().setScale(0.6f);
							frameBufferB.setText(this.font, "THIS IS COCKPIT OF YOUR SHIP, THE MOST");
							font.draw(batch, frameBufferB, -spriteM.getWidth() / 2f + 110, spriteM.getY() + spriteM.getHeight() + frameBufferB.height / 2 - 90);
							frameBufferB.setText(this.font, "IMPORTANT PART. WHEN IT IS DESTROYED WHOLE");
							font.draw(batch, frameBufferB, 0 - spriteM.getWidth() / 2f + 110, spriteM.getY() + spriteM.getHeight() + frameBufferB.height / 2 - 150);
							frameBufferB.setText(this.font, "SHIP IS LOST.");
							font.draw(batch, frameBufferB, 0 - spriteM.getWidth() / 2f + 110, spriteM.getY() + spriteM.getHeight() + frameBufferB.height / 2 - 210);							
							arrowSprite.setPosition(spriteM.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2 - 470f + spriteM.getHeight() / 2);
							arrowSprite.draw(batch);
	
							redArrowSprite.setPosition(background.getX() + 360, -32f);
							
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								redArrowSprite.draw(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
	
							break;
						case 10:
							spriteM.setSize(1700f, 188f);
							spriteM.setPosition(-spriteM.getWidth() / 2f, -470f);
							spriteM.draw(batch);
							font.getData().setScale(0.6f);
							frameBufferB.setText(this.font, "THIS IS CANNON TURRET WITH UNLIMITED AMMO"); 
							font.draw(batch, frameBufferB, -spriteM.getWidth() / 2f + 110, spriteM.getY() + spriteM.getHeight() + frameBufferB.height / 2 - 90);
							arrowSprite.setPosition(spriteM.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2 - 470f + spriteM.getHeight() / 2);
							arrowSprite.draw(batch);
	
							redArrowSprite.setPosition(background.getX() + 435f, -32);
							
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								redArrowSprite.draw(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
	
							break;
							
						case 11:
							spriteM.setSize(1000f, 200f);
							spriteM.setPosition(-spriteM.getWidth() / 2f, -470f);
							spriteM.draw(batch);
							font.getData().setScale(0.6f);
							frameBufferB.setText(this.font, "THESE ARE SMALL ENGINES"); 
							font.draw(batch, frameBufferB, -spriteM.getWidth() / 2f + 110, spriteM.getY() + spriteM.getHeight() + frameBufferB.height / 2 - 70);
							frameBufferB.setText(this.font, "WITH UNLIMITED FUEL");
							font.draw(batch, frameBufferB, 0 - spriteM.getWidth() / 2f + 110, spriteM.getY() + spriteM.getHeight() + frameBufferB.height / 2 - 130);
							arrowSprite.setPosition(spriteM.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2 - 470f + spriteM.getHeight() / 2);
							arrowSprite.draw(batch);
	
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								redArrowSprite.setPosition(background.getX() + 400f, 50f);
								redArrowSprite.draw(batch);
	
								redArrowSprite.setPosition(background.getX() + 400f, -115f);
								redArrowSprite.draw(batch);
								
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
							break;
	
						case 12:
							spriteM.setSize(900f, 188f);
							spriteM.setPosition(-spriteM.getWidth() / 2f, -100f);
							spriteM.draw(batch);
							font.getData().setScale(0.8f);
							frameBufferB.setText(this.font, "ENJOY THE GAME!");
							font.draw(batch, frameBufferB, -spriteM.getWidth() / 2f + 80, spriteM.getY() + spriteM.getHeight() + frameBufferB.height / 2 - 93);
							arrowSprite.setPosition(spriteM.getWidth() / 2 - arrowSprite.getWidth() / 2, -arrowSprite.getHeight() / 2 - 100f + spriteM.getHeight() / 2);
							arrowSprite.draw(batch);
							animTimer += deltaTime;
							if (animTimer > 0.1f) 
							{
								animTimer = 0;
								blinkCount++;
							}
							if (blinkCount % 2 == 0)
							{
								arrowSprite2.setPosition(arrowSprite.getX() + 50, arrowSprite.getY());
								arrowSprite2.draw(batch);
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
								arrowSprite2.setPosition(buttons[2].getX() + 100, buttons[2].getY() - 40);
								arrowSprite2.draw(batch);
							}
							break;
					}
				}
	
				if(cockpitTutorialDone)
				{
					switch (indexP)
					{
						// tutorialStep counts up by one every 0.1 of hintTimer until it reaches
						// 51. After that the "ar8,)" slot key is overwritten and the hint ends, so
						// the panel blinks on even steps for about five seconds. This shares
						// tutorialStep with the hangar tutorial switch above.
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
									cockpitTutorialDone = false;
								}
							}
							if(tutorialStep % 2 == 0)
								confirmPanel.draw(batch);
							break;
						case 12:
						case 13:
						case 14:
							hintTimer += deltaTime;
							if (indexP == 12) 
							{
								if(credits < 5)
								{
									// Setting 60 puts tutorialStep past the 51 limit, so the next
									// timer tick skips counting and goes straight to the else
									// branch.
									tutorialStep = 60;
									prefs.putString("ar8,)" + saveSuffix, "fnvkso82af6v8");
									prefs.flush();
									cockpitTutorialDone = false;
								}
				
								if(hintTimer > 0.1f)
								{
									hintTimer = 0;
									if(tutorialStep < 51)
										tutorialStep++;
									else
									{									
										// point the arrow at the first entry of the part list with both flags set
										boolean freeSlot = false;
	
										// The decrypt result is read as fixed 11-character
										// records. Chars 0-1 are x, chars 2-3 are y, and chars 4
										// and 5 are two flags. Integer division drops any trailing
										// partial record, and Integer.parseInt throws if a
										// coordinate pair is not digits.
										String tempString = decrypt(prefs.getString("a%8b" + saveSuffix));
										
										for(int i = 0; i < tempString.length() / 11; i++)
										{
											if(tempString.charAt(i * 11 + 4) == '1' && tempString.charAt(i * 11 + 5) == '1')
											{
												this.arrowSprite2.setSize(80, 80);
												// Worked example: a record starting "0305" with
												// offsetX 0 and offsetY 0 puts the arrow at
												// background.d() + 10 + 3 * 40 = background.d() +
												// 130 and at 5 * 40 - 320 = -120.
												this.arrowSprite2.setPosition(background.getX() + 10 + (offsetX + Integer.parseInt(tempString.substring(11 * i,
														11 * i + 2))) * 40, (offsetY + Integer.parseInt(tempString.substring(11 * i + 2,
																11 * i + 4))) * 40 - 320);
												// tutorialStep is reset to 0, so the blink count
												// below starts over for the arrow just placed.
												tutorialStep = 0;
												freeSlot = true;
												break;
											}
										}
	
										if(!freeSlot)
										{
											prefs.putString("ar8,)" + saveSuffix, "fnvkso82af6v8");
											cockpitTutorialDone = false;
										}
									}
								}
							} else 
							{
								if(credits < 10)
								{
									// For indexP 13 and 14, too few credits only pushes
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
										cockpitTutorialDone = false;
									}
								}
							}
							if(tutorialStep % 2 == 0)
								arrowSprite2.draw(batch);
							break;
					}
				}
	
				// print message
				if (message != null) {
					messageTimer += deltaTime;
					font.getData().setScale(1f);
					frameBufferB.setText(this.font, message);
					font.draw(batch, message, 0 - frameBufferB.width / 2, frameBufferB.height / 2 + 0);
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
						if (controlsFlipped)
						{
							for (int i = 0; i < 5; i++) 
							{
								// Here i stays below 5, so i / 5 is 0 and all five buttons sit in
								// one row, 270 apart.
								buttons[i].setPosition(screenWidth * (-0.341f) + (i - (i / 5) * 5) * 270 + cameraPos.x, -(i / 5) * 230 + cameraPos.y - 15);
								buttons[i].draw(batch);
							}
							
							buttons[5].setPosition(cameraPos.x + 0.385f * screenWidth, cameraPos.y + 370);
							buttons[5].draw(batch);
							buttons[6].setPosition(cameraPos.x + 0.354f * screenWidth, cameraPos.y - 20);
							buttons[6].draw(batch);

							font.getData().setScale(1.5f);
							frameBufferB.setText(this.font, "TUTORIAL");
							font.draw(batch, frameBufferB, cameraPos.x - frameBufferB.width / 2, cameraPos.y + 450);

							font.getData().setScale(0.8f);
							for (int i = 0; i < 5; i++) 
							{
								frameBufferB.setText(this.font, String.valueOf(i + 1));
								font.draw(batch, frameBufferB, buttons[i].getX() + buttons[i].getWidth() / 2 - frameBufferB.width / 2, buttons[i].getY() + buttons[i].getHeight() / 2 + frameBufferB.height / 2);
								// Buttons beyond indexP get the lock overlay, so indexP is the
								// number of unlocked levels counting the tutorial.
								if ((i + 1) > indexP) 
								{
									networkSprite.setPosition(buttons[i].getX(), buttons[i].getY());
									networkSprite.draw(batch);
								}
							}
						}
						else
						{
							for (int i = 0; i < 10; i++) 
							{
								// (i - (i / 5) * 5) is i % 5. Example: i = 7 gives column 2, row
								// 1, which is 540 right and 230 down of the first button.
								buttons[i].setPosition(screenWidth * (-0.341f) + (i - (i / 5) * 5) * 270 + cameraPos.x, -(i / 5) * 230 + cameraPos.y + 100);
								buttons[i].draw(batch);
							}
							
							buttons[10].setPosition(cameraPos.x + 0.385f * screenWidth, cameraPos.y + 370);
							buttons[10].draw(batch);
							buttons[11].setPosition(cameraPos.x + 0.354f * screenWidth, cameraPos.y - 20);
							buttons[11].draw(batch);

							font.getData().setScale(1.5f);
							frameBufferB.setText(this.font, "TUTORIAL");
							font.draw(batch, frameBufferB, cameraPos.x - frameBufferB.width / 2, cameraPos.y + 500);

							font.getData().setScale(0.8f);
							for (int i = 0; i < 10; i++) 
							{
								frameBufferB.setText(this.font, String.valueOf(i + 1));
								font.draw(batch, frameBufferB, buttons[i].getX() + buttons[i].getWidth() / 2 - frameBufferB.width / 2, buttons[i].getY() + buttons[i].getHeight() / 2 + frameBufferB.height / 2);
								if ((i + 1) > indexP) 
								{
									networkSprite.setPosition(buttons[i].getX(), buttons[i].getY());
									networkSprite.draw(batch);
								}
							}
						}

						//tutorial arrow
						if (indexP == 1)
						{
							animTimer += deltaTime;
							if (animTimer > 0.1f) 
							{
								animTimer = 0.0f;
								blinkCount++;
							}
							if (blinkCount % 2 == 0) 
							{
								arrowSprite2.setSize(128, 128);
								arrowSprite2.setPosition(buttons[0].getX() + 60, buttons[0].getY() - 30);
								arrowSprite2.draw(batch);
							}
						}
						break;
					case 1:
						for (int i = 0; i < 20; i++) {
							buttons[i].setPosition((i - (i / 5) * 5) * 270 - 655 + cameraPos.x,
									 -(i / 5) * 230 + cameraPos.y + 320);
							buttons[i].draw(batch);
						}
						// Only pages 1 and 2 draw buttons[21]. Page 3 draws buttons[20] alone.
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
						break;
				}
				
				if (pageIndex != 0) {
					buttons[22].setPosition(cameraPos.x + 0.385f * screenWidth, cameraPos.y + 370);
					buttons[22].draw(batch);

					font.getData().setScale(0.8f);
					// level numbers of the page, the 10 tutorial levels come first
					for (int i = 0; i < 20; i++) {
						// Page 1 shows levels 1 to 20 and page 3 shows 41 to 60.
						int level = (pageIndex - 1) * 20 + i + 1;
						frameBufferB.setText(this.font, String.valueOf(level));
						font.draw(batch, frameBufferB,
								buttons[i].getX() + buttons[i].getWidth() / 2 - frameBufferB.width / 2,
								buttons[i].getY() + buttons[i].getHeight() / 2 + frameBufferB.height / 2);
						// Example: indexP 15 leaves levels 1 to 5 of page 1 unlocked, since 5 + 10
						// is not above 15.
						if (level + 10 > indexP) {
							networkSprite.setPosition(buttons[i].getX(), buttons[i].getY());
							networkSprite.draw(batch);
						}
					}
				}
				
				batch.end();
				
				break;
				
			case 'h':	//turn on or turn off sound, changing airship modes
				
				Gdx.gl20.glClearColor(0.153f, 0.35f, 0.53f, 1.0f);
				Gdx.gl20.glClear(16384);
				
				batch.begin();
				batch.setProjectionMatrix(camera.combined);
				
				for (int i = 0; i < 8; i++) 
				{
					buttons[i].draw(batch);
				}

				//turn buttons ON, OFF text
				font.getData().setScale(0.8f);
				frameBufferB.setText(this.font, "ON");
				font.draw(batch, frameBufferB, buttons[1].getX() + buttons[1].getWidth() / 2 - frameBufferB.width / 2, buttons[1].getY() + buttons[1].getHeight() / 2 + frameBufferB.height / 2);
				frameBufferB.setText(this.font, "OFF");
				font.draw(batch, frameBufferB, buttons[2].getX() + buttons[2].getWidth() / 2 - frameBufferB.width / 2, buttons[2].getY() + buttons[2].getHeight() / 2 + frameBufferB.height / 2);

				font.getData().setScale(1.2f);
				frameBufferB.setText(this.font, "OPTIONS");
				font.draw(batch, frameBufferB, -frameBufferB.width / 2, 500);

				//sound text
				font.getData().setScale(0.8f);
				frameBufferB.setText(this.font, "SOUND:");
				font.draw(batch, frameBufferB, -900, 90);

				//handling text
				frameBufferB.setText(this.font, "HANDLING:");
				font.draw(batch, frameBufferB, -900, -90 - 75);

				//text for airship modes
				frameBufferB.setText(this.font, "PLANE MODE");
				font.draw(batch, frameBufferB, buttons[6].getX() + buttons[6].getWidth() / 2 - frameBufferB.width / 2, buttons[6].getY() + buttons[6].getHeight() / 2 + frameBufferB.height / 2);
				frameBufferB.setText(this.font, "SHIP MODE");
				font.draw(batch, frameBufferB, buttons[7].getX() + buttons[7].getWidth() / 2 - frameBufferB.width / 2, buttons[7].getY() + buttons[7].getHeight() / 2 + frameBufferB.height / 2);

				font.getData().setScale(0.6f);
				frameBufferB.setText(this.font, "LEFT");
				font.draw(batch, frameBufferB, buttons[4].getX() + buttons[4].getWidth() / 2 - frameBufferB.width / 2, buttons[4].getY() + buttons[4].getHeight() / 2 + frameBufferB.height / 2);
				frameBufferB.setText(this.font, "RIGHT");
				font.draw(batch, frameBufferB, buttons[5].getX() + buttons[5].getWidth() / 2 - frameBufferB.width / 2, buttons[5].getY() + buttons[5].getHeight() / 2 + frameBufferB.height / 2);

				font.getData().setScale(0.6f);
				frameBufferB.setText(this.font, labels[15]);
				font.draw(batch, frameBufferB, buttons[3].getX() + buttons[3].getWidth() / 2 - frameBufferB.width / 2, buttons[3].getY() + buttons[3].getHeight() / 2 + frameBufferB.height / 2);

				batch.end();
			
				break;
				
			case 'j':	// credits

				if(pendingState == "" && profile.isOnline())
					profile.refreshPrices();
				Gdx.gl20.glClearColor(0.153f, 0.35f, 0.53f, 1.0f);
				Gdx.gl20.glClear(16384);

				batch.begin();
				batch.setProjectionMatrix(camera.combined);

				// buttons[3] and buttons[6] and their texts are drawn only on this branch. When
				// they are shown, the two text rows move up by 20.
				if(frameCounter % 7 == 0)
				{
					for (int i = 0; i < 7; i++)
						buttons[i].draw(batch);
						
					bonusIcon.setPosition(buttons[3].getX() + 780, buttons[3].getY() + buttons[3].getHeight() / 2 - bonusIcon.getHeight() / 2 + 2);
					bonusIcon.draw(batch);
					
					iconPrimary.setSize(128, 128);
					iconPrimary.setPosition(buttons[3].getX() + 80, buttons[3].getY() + buttons[3].getHeight() / 2 - bonusIcon.getHeight() / 2);
					iconPrimary.draw(batch);

					font.getData().setScale(0.7f);
					frameBufferB.setText(this.font, labels[17]);
					font.draw(batch, frameBufferB, buttons[3].getX() + buttons[3].getWidth() / 2 - frameBufferB.width / 2, buttons[3].getY() + buttons[3].getHeight() / 2 + frameBufferB.height / 2);
					
					frameBufferB.setText(this.font, divisorKey + " " + pendingState);
					font.draw(batch, frameBufferB, buttons[6].getX() + buttons[6].getWidth() / 2 - frameBufferB.width / 2, buttons[6].getY() + buttons[6].getHeight() / 2 + frameBufferB.height / 2);
					
					// normal text
					font.getData().setScale(1f);
					frameBufferB.setText(this.font, labels[18]);
					font.draw(batch, frameBufferB, -frameBufferB.width / 2, 50);
					frameBufferB.setText(this.font, labels[19]);
					font.draw(batch, frameBufferB, -frameBufferB.width / 2, 450);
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
					frameBufferB.setText(this.font, labels[18]);
					font.draw(batch, frameBufferB, -frameBufferB.width / 2, 30);
					frameBufferB.setText(this.font, labels[19]);
					font.draw(batch, frameBufferB, -frameBufferB.width / 2, 430);
				}

				smallCreditIcon.setPosition(buttons[1].getX() + 80, buttons[1].getY() + buttons[1].getHeight() / 2 - smallCreditIcon.getHeight() / 2);
				smallCreditIcon.draw(batch);
				
				bigCreditIcon.setSize(128, 128);
				bigCreditIcon.setPosition(buttons[2].getX() + 80, buttons[2].getY() + buttons[2].getHeight() / 2 - smallCreditIcon.getHeight() / 2);
				bigCreditIcon.draw(batch);
				
				font.getData().setScale(0.7f);
				frameBufferB.setText(this.font, "PLAY REWARDED AD");
				font.draw(batch, frameBufferB, buttons[4].getX() + buttons[4].getWidth() / 2 - frameBufferB.width / 2, buttons[4].getY() + buttons[4].getHeight() / 2 + frameBufferB.height / 2);
				
				frameBufferB.setText(this.font, dataPrefix + " " + pendingState);
				font.draw(batch, frameBufferB, buttons[5].getX() + buttons[5].getWidth() / 2 - frameBufferB.width / 2, buttons[5].getY() + buttons[5].getHeight() / 2 + frameBufferB.height / 2);

				frameBufferB.setText(this.font, "+10 CREDIT");
				font.draw(batch, frameBufferB, buttons[1].getX() + buttons[1].getWidth() / 2 - frameBufferB.width / 2, buttons[1].getY() + buttons[1].getHeight() / 2 + frameBufferB.height / 2);
				frameBufferB.setText(this.font, "+500 CREDIT");
				font.draw(batch, frameBufferB, buttons[2].getX() + buttons[2].getWidth() / 2 - frameBufferB.width / 2, buttons[2].getY() + buttons[2].getHeight() / 2 + frameBufferB.height / 2);
				
				// print message
				if (message != null) {
					messageTimer += deltaTime;
					font.getData().setScale(1.4f);
					frameBufferB.setText(this.font, message);
					font.draw(batch, message, 0 - frameBufferB.width / 2, frameBufferB.height / 2 + 110);
					if (messageTimer >= 3) {
						messageTimer = 0;
						message = null;
					}
				}

				batch.end();

				break;
		}
	}
	
}
