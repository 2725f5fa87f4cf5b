package app.gdx.board;
import com.badlogic.gdx.b_2;
import com.badlogic.gdx.g;
import com.badlogic.gdx.graphics.g2d.i;
import com.badlogic.gdx.j;
import com.badlogic.gdx.physics.box2d.World;
import java.util.List;

/**
 * Draws the menu screens, the hangar and the level selection.
 *
 */
class BoardScreen extends b_2 implements j, GameListener 
{
	private final com.badlogic.gdx.m prefs = g.a.a("prefs");
	private PlatformServices profile;

	private float scale;
	private float deltaTime;
	private int screenWidth;

	// text
	private com.badlogic.gdx.graphics.g2d.d frameBufferB;
	private com.badlogic.gdx.graphics.g2d.b font;
	
	// textures and sprites
	private i background;
	private i backdrop;
	private i hullFrame;
	private i peakSprite;
	private i redArrowSprite;
	private i blueSprite;
	private i confirmPanel;
	private i spriteM;
	private i buttons[];
	private i arrowSprite;
	private i arrowSprite2;
	private i anchorSprite;
	private i boardSprite;
	private i backgroundSprite;
	private i smallCreditIcon;
	private i bigCreditIcon;
	private i bonusIcon;
	private i goldSprite;
	private i hudIcons[];
	private i iconSprite;
	private i iconPrimary;
	private i dragSprite;
	private i detailSprite;
	private i networkSprite;
	private List<i> partSprites;

	private com.badlogic.gdx.graphics.g2d.j batch;
    
	// camera
	private com.badlogic.gdx.graphics.j camera;
	private com.badlogic.gdx.math.g cameraPos;

	// viewport
	com.badlogic.gdx.utils.c.c viewport;
    
	// touch coordinate
	private com.badlogic.gdx.math.g touchPoint;
    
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
	public void b() 
	{
		// Timers advance by a fixed 1 / scale per call rather than by measured frame time. With
		// scale 60 each call adds about 0.0167, so a 3-second message lasts 180 calls.
		deltaTime = 1.0f / scale;
		
		// Options and credits skip this pair because they call the same pair with their own colour
		// inside their case.
		if (state != 'h' && state != 'j')
		{
			g.h.a(0.0f, 0.0f, 0.0f, 0.0f);
			g.g.b(16384);	// GL_COLOR_BUFFER_BIT
		}
		
		//======================================
		// Scrolling background for all screens except hangar, options and credits
		//======================================
		
		if (state != 'e' && state != 'h' && state != 'i' && state != 'j')
		{
			// The physics world is stepped only inside this condition, so it does not advance on
			// the hangar, options or credits screens.
			physicsWorld.a(deltaTime, 6, 2);

			batch.b();
			batch.a(camera.f);

			// parallax scrolling effect
			com.badlogic.gdx.math.g parallaxPos = new com.badlogic.gdx.math.g();
			// Java's % keeps the sign of the left operand, so this fraction lies in (-1, 1).
			// Example: cameraPos.d = 2500 with viewport.d() = 1920 gives 580 / 1920 ≈ 0.302.
			parallaxPos.d = cameraPos.d % viewport.d() / viewport.d();
			parallaxPos.e = cameraPos.e % viewport.e() / viewport.e();
			// A negative fraction is shifted into [0, 1). Example: -100 / 1920 ≈ -0.052 becomes
			// 0.948.
			if (parallaxPos.d < 0)
				parallaxPos.d += 1;
			if (parallaxPos.e < 0)
				parallaxPos.e += 1;

			backgroundSprite.b(cameraPos.d - screenWidth / 2, cameraPos.e - 540);
			// Both spans are exactly 1.0 wide and start at the wrapped fraction. The second axis
			// uses 1 minus the fraction, so it moves opposite to cameraPos.e.
			backgroundSprite.b(parallaxPos.d, 1.0f - parallaxPos.e, parallaxPos.d + 1.0f, 1.0f - parallaxPos.e + 1.0f);

			backgroundSprite.a(batch);

			batch.d();
			
			// The camera drifts by 1 and 0.5 per call. Every menu button is placed relative to
			// cameraPos, so the buttons follow the drift and the background scrolls under them.
			cameraPos.d += 1.0f;
			cameraPos.e += 0.5f;
			// The new position is applied after the batch has ended, so it takes effect on the
			// next call.
			camera.a.a(cameraPos.d, cameraPos.e, 0);
			camera.a();
		}
		
		//======================================
		// Switch case for each screen with draw
		//======================================
		
		switch (state) 
		{
			case 'a':	// play menu

				batch.b();
				batch.a(camera.f);

				for (int i = 0; i < 3; i++) 
				{
					buttons[i].b(cameraPos.d - buttons[i].f() / 2, cameraPos.e - i * 230 + 150);
					buttons[i].a(batch);
				}

				font.e().a(0.65f);
				frameBufferB.a(this.font, labels[2]);
				font.a(batch, frameBufferB, buttons[0].d() + buttons[0].f() / 2 - frameBufferB.b_3 / 2, buttons[0].e() + buttons[0].g() / 2 + frameBufferB.c_3 / 2);
				frameBufferB.a(this.font, labels[3]);
				font.a(batch, frameBufferB, buttons[1].d() + buttons[1].f() / 2 - frameBufferB.b_3 / 2, buttons[1].e() + buttons[1].g() / 2 + frameBufferB.c_3 / 2);
				frameBufferB.a(this.font, labels[4]);
				font.a(batch, frameBufferB, buttons[2].d() + buttons[2].f() / 2 - frameBufferB.b_3 / 2, buttons[2].e() + buttons[2].g() / 2 + frameBufferB.c_3 / 2);

				if (message != null) {
					messageTimer += deltaTime;
					font.e().a(1f);
					frameBufferB.a(this.font, message);
					font.a(batch, message, cameraPos.d - frameBufferB.b_3 / 2, cameraPos.e + 500);
					// Once the message has been shown for 3 timer units it is cleared, and the
					// timer is reset for the next message.
					if (messageTimer >= 3) {
						messageTimer = 0;
						message = null;
					}
				}

				batch.d();

				if (buttonEnabled[0])
				{
					buttonEnabled[0] = false;
					// With no slot timestamp set there is nothing to overwrite, so the
					// confirmation screen is skipped.
					if (prefs.b("cas1") == 0L && prefs.b("cas2") == 0L && prefs.b("cas3") == 0L)
						switchState('c');
					else
						switchState('b');
				} 
				else if (buttonEnabled[1])
				{
					buttonEnabled[1] = false;
					// Loading needs at least one slot with a nonzero timestamp. Otherwise the
					// message is shown and the state is kept.
					if (prefs.b("cas1") == 0L && prefs.b("cas2") == 0L && prefs.b("cas3") == 0L)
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

				batch.b();
				batch.a(camera.f);

				buttons[0].b(cameraPos.d - buttons[0].f() / 2, cameraPos.e - buttons[0].g() / 2);
				// buttons[0] is centred and holds the question. buttons[2] sits to its left and
				// returns to the play menu, while buttons[1] sits to its right and opens new game.
				buttons[2].b(cameraPos.d - buttons[0].f() / 2 - buttons[1].f() / 2, cameraPos.e - buttons[1].g() / 2);
				buttons[1].b(cameraPos.d + buttons[0].f() / 2 - buttons[1].f() / 2, cameraPos.e - buttons[1].g() / 2);
				for (int i = 0; i < 3; i++) 
				{
					buttons[i].a(batch);
				}

				font.e().a(0.8f);
				frameBufferB.a(this.font, "ARE YOU SURE ?");
				font.a(batch, frameBufferB, buttons[0].d() + buttons[0].f() / 2 - frameBufferB.b_3 / 2, buttons[0].e() + buttons[0].g() / 2 + frameBufferB.c_3 / 2);

				batch.d();

				if (buttonEnabled[1])
					switchState('c');
				if (buttonEnabled[2])
					switchState('a');
				break;

			case 'c':	// new game

				batch.b();
				batch.a(camera.f);

				for (int i = 0; i < 3; i++) 
				{
					buttons[i].b(cameraPos.d - buttons[i].f() / 2, cameraPos.e - i * 230 + 150);
					buttons[i].a(batch);
				}

				buttons[3].b(cameraPos.d - buttons[3].f() / 2, cameraPos.e - 520);
				buttons[3].a(batch);

				font.e().a(0.7f);
				frameBufferB.a(this.font, labels[20]);
				font.a(batch, frameBufferB, buttons[3].d() + buttons[3].f() / 2 - frameBufferB.b_3 / 2, buttons[3].e() + buttons[3].g() / 2 + frameBufferB.c_3 / 2);

				// save slots
				for (int i = 0; i < 3; i++) 
				{
					if (slotNames[i].equals("")) 
					{
						font.e().a(1f);
						frameBufferB.a(this.font, "-EMPTY-");
						font.a(batch, frameBufferB, cameraPos.d - frameBufferB.b_3 / 2, buttons[i].e() + buttons[i].g() / 2 + frameBufferB.c_3 / 2);
					} 
					else 
					{
						font.e().a(0.5f);

						frameBufferB.a(this.font, slotNames[i]);
						font.a(batch, slotNames[i], cameraPos.d - frameBufferB.b_3 / 2, buttons[i].e() + buttons[i].g() / 2 + frameBufferB.c_3 + 10);
						frameBufferB.a(this.font, slotDetails[i]);
						font.a(batch, slotDetails[i], cameraPos.d - frameBufferB.b_3 / 2, buttons[i].e() + buttons[i].g() / 2 - 10);

						font.e().a(1f);
					}
				}

				frameBufferB.a(this.font, message);
				font.a(batch, frameBufferB, cameraPos.d - frameBufferB.b_3 / 2, buttons[0].e() + buttons[0].g() + frameBufferB.c_3 + 50);

				batch.d();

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
							if (prefs.b("cas" + String.valueOf(slot)) == 0L
									|| prefs.b("cas1") != 0L && prefs.b("cas2") != 0L && prefs.b("cas3") != 0L) 
							{
								// The slot digit, '1' to '3', becomes saveSuffix, and every
								// per-slot key below has it appended. The unsuffixed keys are
								// shared by all three slots.
								saveSuffix = String.valueOf(slot).charAt(0);
	
								// initial save data of the new game
								prefs.a("x-|f", "8f24740f6178b4ee");
								prefs.a("$y#2", true);
								prefs.a("b1#0", true);
								
								// A nonzero "cas" timestamp is what marks a slot as used. Every
								// empty or used check on this screen and the others reads it, so
								// it must be written for the new slot to count as saved.
								prefs.a("cas" + saveSuffix, System.currentTimeMillis());
								
								if (prefs.c("mc/2#").equals("fe19379db395fcb8"))
									prefs.a("8|*+x" + saveSuffix, "bed91edefadfd0e4");
								else
									prefs.a("8|*+x" + saveSuffix, "8f24740f6178b4ee");
								prefs.a("$4kp0", true);
								controlsFlipped = true;
								prefs.a("jk1v;" + saveSuffix, "a1fc45c6087b0577");
								prefs.a("lk9^;0" + saveSuffix, "3047361bb2af50c7d507352682d7db52428930c5b316b0d7");
								prefs.a("%l;o|" + saveSuffix, "00f2d29daa520f57c99896d4e0d8564e4909b3a902665a89");
								prefs.a("a%8b" + saveSuffix, "cb0367e4e9f4985e29b663d423f53f0e27a9f641256e95ca714f686c98f18ebf425ad7861ce74f258e94698d7c64ed6f");
								prefs.a("a9kl2" + saveSuffix, "bed91edefadfd0e4");
								prefs.a(":20&p" + saveSuffix, "9347baed0e693fcbcc7277c68afdc7b66a84594cb48a04e3");							
								prefs.a("ar8,)" + saveSuffix, "456558565e17b421");
								prefs.a("*0a@" + saveSuffix, "90adba758a6e3519");
								prefs.a("02?/i" + saveSuffix, "8aa69798fbb3ddaa13ffe7cd0733301ac74589d390c01b2fba0bffa04ee3db90b9ef3d9c344801efc65d4e13ef1f78cb7a6c0735ee3309ff");
								prefs.a("5a21" + saveSuffix, "d8badf2b049630101054a7b8adaa33eee26aa2df92111d289132594f7266ffae7a9d8bd807c7d224");								
								prefs.a("we$61" + saveSuffix, "9e6bd97b6cad8db65d5dc9efd1ed64054deab14e362f5d50");
								prefs.a("mc/2#", "fe19379db395fcb8");
								cachedKey = "ebc424541d76e056";
								// "p5[1c" is written only while it is empty, so the first stored
								// value persists across all later new games. cachedKey then takes
								// the stored value rather than the literal above.
								if (prefs.c("p5[1c").equals(""))
								{
									prefs.a("p5[1c", cachedKey);
								}
								else cachedKey = prefs.c("p5[1c");
								prefs.a("(5%k" + saveSuffix, "903b1f24de288cd323162a0f5d06f90cd06dcea7b42996403bd69895991a701d");
								prefs.a("po/*#^0" + saveSuffix, "e960aeadeccc7b3e740a33c62fb4547b51576d2f62205a114a062b0d9624361bdd201eaf277b746cf08726c437ebf4fc01e74f32fddb45b7");
								
								prefs.a();
								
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

				batch.b();
				batch.a(camera.f);

				for (int i = 0; i < 3; i++) 
				{
					buttons[i].b(cameraPos.d - buttons[i].f() / 2, cameraPos.e - i * 230 + 150);
					buttons[i].a(batch);
				}

				buttons[3].b(cameraPos.d - buttons[3].f() / 2, cameraPos.e - 520);
				buttons[3].a(batch);

				font.e().a(0.7f);
				frameBufferB.a(this.font, labels[20]);
				font.a(batch, frameBufferB, buttons[3].d() + buttons[3].f() / 2 - frameBufferB.b_3 / 2, buttons[3].e() + buttons[3].g() / 2 + frameBufferB.c_3 / 2);

				// save slots
				for (int i = 0; i < 3; i++) 
				{
					if (slotNames[i].equals("")) 
					{
						font.e().a(1f);
						frameBufferB.a(this.font, "-EMPTY-");
						font.a(batch, frameBufferB, cameraPos.d - frameBufferB.b_3 / 2, buttons[i].e() + buttons[i].g() / 2 + frameBufferB.c_3 / 2);
					} 
					else 
					{
						font.e().a(0.5f);

						frameBufferB.a(this.font, slotNames[i]);
						font.a(batch, slotNames[i], cameraPos.d - frameBufferB.b_3 / 2, buttons[i].e() + buttons[i].g() / 2 + frameBufferB.c_3 + 10);
						frameBufferB.a(this.font, slotDetails[i]);
						font.a(batch, slotDetails[i], cameraPos.d - frameBufferB.b_3 / 2, buttons[i].e() + buttons[i].g() / 2 - 10);

						font.e().a(1f);
					}
				}

				frameBufferB.a(this.font, message);
				font.a(batch, frameBufferB, cameraPos.d - frameBufferB.b_3 / 2, buttons[0].e() + buttons[0].g() + frameBufferB.c_3 + 50);
				
				batch.d();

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
							if (prefs.b("cas" + String.valueOf(slot)) != 0L)
							{
								saveSuffix = String.valueOf(slot).charAt(0);
								switchState('e');
							}
						}
					}
				}

				break;			
				
			case 'e':	// hangar: cockpit, upgrade and purchase of parts

				batch.b();
				batch.a(camera.f);
	
				blueSprite.b(-screenWidth / 2, -330);
				blueSprite.a(batch);
				blueSprite.b(screenWidth / 2 - blueSprite.f(), -330);
				blueSprite.a(batch);

				background.a(batch);
				hullFrame.a(batch);
					
				peakSprite.a(screenWidth, 178);
				peakSprite.b(-screenWidth / 2, 362);	
				peakSprite.a(batch);
	
				peakSprite.a(screenWidth, 245);	
				peakSprite.b(-screenWidth / 2, -540);
				peakSprite.a(batch);
	
				// group of the selected part, decides which buttons are shown
				int maxV = 0;
				if (selectedIndex != -1) 
				{
					anchorSprite.a(batch);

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
								buttons[i].a(batch);
							break;
						case 1:
							if(i != 4 && (offsetY2 < 6 || i != 3))
								buttons[i].a(batch);
							break;
						case 2:
							if(offsetY2 < 6 || i != 3)
								buttons[i].a(batch);
							break;
						case 3:
							if(offsetY2 < 6 || i != 3)
								buttons[i].a(batch);
							break;
						case 4:
							if(offsetY2 < 6 || i != 3)
								buttons[i].a(batch);
							break;
						case 5:
							if(offsetY2 < 3 || i != 3)
								buttons[i].a(batch);
							break;
						case 6:
							if(offsetY2 < 6 || i != 3)
								buttons[i].a(batch);
							break;
						default:
							break;
					}
				}
	
				bigCreditIcon.a(batch);
	
				for (int i = 0; i < 8; i++)
					hudIcons[i].a(batch);
				
				font.e().a(0.55f);
	
				// The same frameCounter % 7 test picks the label and icon here and on the credits
				// screen.
				if(frameCounter % 7 == 0)
				{
					frameBufferB.a(this.font, labels[0]);	
					
					iconPrimary.a(90, 90);
					iconPrimary.b(buttons[17].d() + 50, buttons[17].e() + buttons[17].g() / 2 - goldSprite.g() / 2);
					iconPrimary.a(batch);
				}
				else
				{
					frameBufferB.a(this.font, labels[1]);	
	
					//coins picture
					goldSprite.a(90, 90);
					goldSprite.b(buttons[17].d() + 50, buttons[17].e() + buttons[17].g() / 2 - goldSprite.g() / 2);
					goldSprite.a(batch);
				}
	
				font.a(batch, frameBufferB, buttons[17].d() + buttons[17].f() / 2 - frameBufferB.b_3 / 2, buttons[17].e() + buttons[17].g() / 2 + frameBufferB.c_3 / 2);
	
				font.e().a(0.85f);
				frameBufferB.a(this.font, labels[5]);
				font.a(batch, frameBufferB, buttons[2].d() + buttons[2].f() / 2 - frameBufferB.b_3 / 2,
						buttons[2].e() + buttons[2].g() / 2 + frameBufferB.c_3 / 2);
	
				//credits
				font.e().a(0.7f);
				frameBufferB.a(this.font, labels[13] + " " + coinsText);
				font.a(batch, frameBufferB, screenWidth * (-0.467f), frameBufferB.c_3 / 2 + 455);
	
				//parameter labels
				font.e().a(0.45f);
				frameBufferB.a(this.font, labels[6]);
				font.a(batch, frameBufferB, buttons[9].d() - frameBufferB.b_3 / 2 + 174, buttons[9].e() + frameBufferB.c_3 / 2 + 33);
				font.a(batch, frameBufferB, buttons[13].d() - frameBufferB.b_3 / 2 + 174, buttons[13].e() + frameBufferB.c_3 / 2 + 33);
				frameBufferB.a(this.font, labels[7]);
				font.a(batch, frameBufferB, buttons[11].d() - frameBufferB.b_3 / 2 + 174, buttons[11].e() + frameBufferB.c_3 / 2 + 33);
				font.a(batch, frameBufferB, buttons[12].d() - frameBufferB.b_3 / 2 + 174, buttons[12].e() + frameBufferB.c_3 / 2 + 33);
				frameBufferB.a(this.font, labels[21]);
				font.a(batch, frameBufferB, buttons[10].d() - frameBufferB.b_3 / 2 + 174, buttons[10].e() + frameBufferB.c_3 / 2 + 33);
				frameBufferB.a(this.font, labels[8]);
				font.a(batch, frameBufferB, buttons[14].d() - frameBufferB.b_3 / 2 + 174, buttons[14].e() + frameBufferB.c_3 / 2 + 33);
				frameBufferB.a(this.font, labels[9]);
				font.a(batch, frameBufferB, buttons[15].d() - frameBufferB.b_3 / 2 + 174, buttons[15].e() + frameBufferB.c_3 / 2 + 33);
				frameBufferB.a(this.font, labels[10]);
				font.a(batch, frameBufferB, buttons[16].d() - frameBufferB.b_3 / 2 + 174, buttons[16].e() + frameBufferB.c_3 / 2 + 33);
	
				if (selectedIndex != -1) // upgrade level of the selected part
				{
					// Scaled to the screen width. Example: screenWidth 1280 gives 0.55 * 1280 /
					// 1920 ≈ 0.367.
					font.e().a(0.55f * (screenWidth / 1920f));
					font.a(batch, labels[14], 310, 343);
	
					font.e().a(0.5f);
	
					switch (pendingChar) 
					{
						case '0':
							frameBufferB.a(this.font, "COCKPIT, LEVEL : " + String.valueOf(offsetY2));
							break;
						case '1':
							frameBufferB.a(this.font, "SMALL ENGINE, LEVEL : " + String.valueOf(offsetY2));
							break;
						case '4':
							frameBufferB.a(this.font, "HEAVY ENGINE, LEVEL : " + String.valueOf(offsetY2));
							break;
						case '2':
							frameBufferB.a(this.font, "CANNON, LEVEL : " + String.valueOf(offsetY2));
							break;
						case '3':
							frameBufferB.a(this.font, "MISSILES, LEVEL : " + String.valueOf(offsetY2));
							break;
						case 'a':
							frameBufferB.a(this.font, "ROCKET DEFENSE, LEVEL:" + String.valueOf(offsetY2));
							break;
						case '7':
							frameBufferB.a(this.font, "SHIELD, LEVEL : " + String.valueOf(offsetY2));
							break;
						case 'b':
							frameBufferB.a(this.font, "ARMOR, LEVEL:" + String.valueOf(offsetY2));
							break;
						case '6':
							frameBufferB.a(this.font, "LASER, LEVEL : " + String.valueOf(offsetY2));
							break;
					}
	
					font.a(batch, frameBufferB, screenWidth * 0.323f - frameBufferB.b_3 / 2, frameBufferB.c_3 / 2 - 260);
				}
	
				font.e().a(0.3f);
				frameBufferB.a(this.font, labels[16]);
				font.a(batch, frameBufferB, -1830f / 2f, -327);
	
				font.e().a(0.7f);
				font.a(batch, labels[11] + String.valueOf(bonusCoins).intern()
											+ labels[12] + String.valueOf(coinLimit).intern(), screenWidth * (-0.47f), 345);
	
				font.e().a(0.5f);
	
				backdrop.a(batch);
	
				boardSprite.a(batch);
				
				// dragged part snaps to the 40 px grid of the ship area
				if (dragging) 
				{
					// The ship area spans 1040 x 640 from background.d() + 8 and y = -285, which
					// is 26 x 16 cells of 40.
					if (touchPoint.d > background.d() + 8 && touchPoint.d < background.d() + 1048 
							&& touchPoint.e > -285 && touchPoint.e < 355) 
					{
						// Example: a touch 95 right of the area edge gives 95 / 40 = 2.375, which
						// rounds to 2. The part centre snaps to edge + 80.
						int gridX = Math.round((touchPoint.d - background.d() - 8) / 40f);
						int gridY = Math.round((touchPoint.e + 285) / 40f);
						dragSprite.b((background.d() + 8) + (gridX * 40) - dragSprite.f() / 2, -285 + (gridY * 40) - dragSprite.g() / 2);
						canPlace = true;
					} 
					else 
					{
						dragSprite.b(touchPoint.d - dragSprite.f() / 2, touchPoint.e - dragSprite.g() / 2);
						canPlace = false;
					}
					dragSprite.a(batch);
				} 
				else if (touchPoint.d > background.d() + 8 && touchPoint.d < background.d() + 1048 
						&& touchPoint.e > -285 && touchPoint.e < 355) 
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
					detailSprite.a(batch);
					font.e().a(0.55f);
					frameBufferB.a(this.font, String.valueOf(coinCost));
					font.a(batch, frameBufferB, buttons[3].d() - frameBufferB.b_3 / 2 + 215, buttons[3].e() + frameBufferB.c_3 / 2 + 40);
				}
	
				if (selectedIndex != -1) 
				{
					iconSprite.a(batch);
					// The count is not shown for group 1.
					if (countW != 0 && maxV != 1) 
					{
						font.e().a(0.65f);
						frameBufferB.a(this.font, String.valueOf(countW));
						font.a(batch, frameBufferB, buttons[4].d() - frameBufferB.b_3 / 2 + 87, buttons[4].e() + frameBufferB.c_3 / 2 + 90);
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
							partSprites.get(intsM[i]).a(batch);
					}
				}
	
				if (tutorialActive)
				{	
					switch (tutorialStep) 
					{
						case 0:
							spriteM.a(1300f, 200f);
							spriteM.b(-spriteM.f() / 2f, -spriteM.g() / 2f);
							spriteM.a(batch);
							font.e().a(0.6f);
							frameBufferB.a(this.font, "WELCOME TO SPACE PIRATE HUNTER");
							font.a(batch, frameBufferB, -spriteM.f() / 2f + 110, spriteM.g() / 2f + frameBufferB.c_3 / 2 - 70);
							frameBufferB.a(this.font, "(CLICK ON RED ARROW TO PROCEED)");
							font.a(batch, frameBufferB, 0 - spriteM.f() / 2f + 110, spriteM.g() / 2f + frameBufferB.c_3 / 2 - 130);
							arrowSprite.b(spriteM.f() / 2 - arrowSprite.f() / 2, -arrowSprite.g() / 2);
							arrowSprite.a(batch);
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
								arrowSprite2.b(arrowSprite.d() + 50, arrowSprite.e());
								arrowSprite2.a(batch);
							}
							break;
						case 1:
							spriteM.a(1200f, 200f);
							spriteM.b(-spriteM.f() / 2f, -spriteM.g() / 2f);
							spriteM.a(batch);
							font.e().a(0.6f);
							frameBufferB.a(this.font, "THIS IS HANGAR WHERE YOU CAN");
							font.a(batch, frameBufferB, -spriteM.f() / 2f + 110, spriteM.g() / 2f + frameBufferB.c_3 / 2 - 70);
							frameBufferB.a(this.font, "MODIFY AND UPGRADE YOUR SHIP");
							font.a(batch, frameBufferB, 0 - spriteM.f() / 2f + 110, spriteM.g() / 2f + frameBufferB.c_3 / 2 - 130);
							arrowSprite.b(spriteM.f() / 2 - arrowSprite.f() / 2, -arrowSprite.g() / 2);
							arrowSprite.a(batch);
							break;
						case 2:
							spriteM.a(1000f, 188f);
							spriteM.b(-spriteM.f() / 2f, -350f);
							spriteM.a(batch);
							font.e().a(0.6f);
							frameBufferB.a(this.font, "THIS IS YOUR SHIP");
							font.a(batch, frameBufferB, -frameBufferB.b_3 / 2, frameBufferB.c_3 / 2 - 350 + spriteM.g() / 2);
							arrowSprite.b(spriteM.f() / 2 - arrowSprite.f() / 2, -arrowSprite.g() / 2 - 350 + spriteM.g() / 2);
							arrowSprite.a(batch);
							confirmPanel.a(310f, 300f);
							confirmPanel.b(background.d() + 415, -114f);
	
							// hintTimer runs from -0.1 up past 0.1 and then resets. The panel
							// shows only while it is positive, so it is on and off for about 0.1
							// each.
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								confirmPanel.a(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
							break;
						case 3:
							spriteM.a(1500f, 188f);
							spriteM.b(-spriteM.f() / 2f, -400f);
							spriteM.a(batch);
							font.e().a(0.6f);
							frameBufferB.a(this.font, "TO MODIFY A PART YOU HAVE TO CLICK ON IT");
							font.a(batch, frameBufferB, -spriteM.f() / 2f + 110, spriteM.e() + spriteM.g() + frameBufferB.c_3 / 2 - 90);
							arrowSprite.b(spriteM.f() / 2 - arrowSprite.f() / 2, -arrowSprite.g() / 2 - 400f + spriteM.g() / 2);
							arrowSprite.a(batch);
	
							confirmPanel.a(80f, 80f);
							confirmPanel.b(background.d() + 490, -85f);
							
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								confirmPanel.a(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
							break;
						case 4:
							spriteM.a(1200f, 188f);
							spriteM.b(-spriteM.f() / 2f, 0f + 50f);
							spriteM.a(batch);
							font.e().a(0.6f);
							frameBufferB.a(this.font, "THIS IS ICON OF SELECTED PART");
							font.a(batch, frameBufferB, -spriteM.f() / 2f + 110, spriteM.e() + spriteM.g() + frameBufferB.c_3 / 2 - 90);
							
							confirmPanel.a(275, 275);
							confirmPanel.b(anchorSprite.d(), -180 - 40);
							
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								confirmPanel.a(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
	
							arrowSprite.b(spriteM.f() / 2 - arrowSprite.f() / 2, -arrowSprite.g() / 2 + 50 + spriteM.g() / 2);
							arrowSprite.a(batch);
	
							break;
						case 5:
							spriteM.a(1600f, 188f);
							spriteM.b(-spriteM.f() / 2f, -250f);
							spriteM.a(batch);
							font.e().a(0.6f);
							frameBufferB.a(this.font, "YOU CAN UPGRADE OR SELL SELECTED PART HERE");
							font.a(batch, frameBufferB, -spriteM.f() / 2f + 90, spriteM.e() + spriteM.g() + frameBufferB.c_3 / 2 - 90);
							arrowSprite.b(spriteM.f() / 2 - arrowSprite.f() / 2, -arrowSprite.g() / 2 - 250f + spriteM.g() / 2);
							arrowSprite.a(batch);
							confirmPanel.a(680f, 295f);
							confirmPanel.b(screenWidth * 0.133f, 80f);
	
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								confirmPanel.a(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
							break;
						case 6:
							spriteM.a(1400f, 200f);
							spriteM.b(-spriteM.f() / 2f, -250f);
							spriteM.a(batch);
							font.e().a(0.6f);
							frameBufferB.a(this.font, "ALL PARTS EXCEPT SHIELD HAVE");
							font.a(batch, frameBufferB, -spriteM.f() / 2f + 110, spriteM.e() + spriteM.g() + frameBufferB.c_3 / 2 - 70);
							frameBufferB.a(this.font, "6 UPGRADE LEVELS (SHIELD HAS ONLY 3)");
							font.a(batch, frameBufferB, 0 - spriteM.f() / 2f + 110, spriteM.e() + spriteM.g() + frameBufferB.c_3 / 2 - 130);
							arrowSprite.b(spriteM.f() / 2 - arrowSprite.f() / 2, -arrowSprite.g() / 2 - 250f + spriteM.g() / 2);
							arrowSprite.a(batch);
							break;
						case 7:
							spriteM.a(1400f, 188f);
							spriteM.b(-spriteM.f() / 2f, -spriteM.g() / 2f);
							spriteM.a(batch);
							font.e().a(0.6f);
							frameBufferB.a(this.font, "YOU CAN BUY NEW PARTS ON THIS PANEL");
							font.a(batch, frameBufferB, -spriteM.f() / 2f + 110, spriteM.e() + spriteM.g() + frameBufferB.c_3 / 2 - 90);
							arrowSprite.b(spriteM.f() / 2 - arrowSprite.f() / 2, -arrowSprite.g() / 2);
							arrowSprite.a(batch);
	
							confirmPanel.a(2140f, 230f);
							confirmPanel.b(-1070f, -530f);
	
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								confirmPanel.a(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
							break;
						case 8:
							spriteM.a(900f, 300f);
							spriteM.b(-spriteM.f() / 2 - screenWidth * 0.245f, -300f / 2f);		
							spriteM.a(batch);
							font.e().a(0.6f);
							frameBufferB.a(this.font, "THIS PANEL IS STOCK");
							font.a(batch, frameBufferB, -spriteM.f() / 2f + 50 - 470, spriteM.e() + spriteM.g() + frameBufferB.c_3 / 2 - 90);
							frameBufferB.a(this.font, "WHERE YOU CAN MOVE");
							font.a(batch, frameBufferB, -spriteM.f() / 2f + 50 - 470, spriteM.e() + spriteM.g() + frameBufferB.c_3 / 2 - 150);
							frameBufferB.a(this.font, "YOUR SPARE PARTS");
							font.a(batch, frameBufferB, -spriteM.f() / 2f + 50 - 470, spriteM.e() + spriteM.g() + frameBufferB.c_3 / 2 - 210);
												
							confirmPanel.a(170f, 700f);
							confirmPanel.b(buttons[5].d() - 14f, -150f * 2f - 20);
							
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								confirmPanel.a(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
							
							arrowSprite.b(spriteM.f() / 2 - arrowSprite.f() / 2 - 470, -arrowSprite.g() / 2 - 150f + spriteM.g() / 2);
							arrowSprite.a(batch);
							break;
						case 9:
							spriteM.a(1650f, 300f);
							spriteM.b(-spriteM.f() / 2f, -470f);
							spriteM.a(batch);
							font.e().a(0.6f);
							frameBufferB.a(this.font, "THIS IS COCKPIT OF YOUR SHIP, THE MOST");
							font.a(batch, frameBufferB, -spriteM.f() / 2f + 110, spriteM.e() + spriteM.g() + frameBufferB.c_3 / 2 - 90);
							frameBufferB.a(this.font, "IMPORTANT PART. WHEN IT IS DESTROYED WHOLE");
							font.a(batch, frameBufferB, 0 - spriteM.f() / 2f + 110, spriteM.e() + spriteM.g() + frameBufferB.c_3 / 2 - 150);
							frameBufferB.a(this.font, "SHIP IS LOST.");
							font.a(batch, frameBufferB, 0 - spriteM.f() / 2f + 110, spriteM.e() + spriteM.g() + frameBufferB.c_3 / 2 - 210);							
							arrowSprite.b(spriteM.f() / 2 - arrowSprite.f() / 2, -arrowSprite.g() / 2 - 470f + spriteM.g() / 2);
							arrowSprite.a(batch);
	
							redArrowSprite.b(background.d() + 360, -32f);
							
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								redArrowSprite.a(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
	
							break;
						case 10:
							spriteM.a(1700f, 188f);
							spriteM.b(-spriteM.f() / 2f, -470f);
							spriteM.a(batch);
							font.e().a(0.6f);
							frameBufferB.a(this.font, "THIS IS CANNON TURRET WITH UNLIMITED AMMO"); 
							font.a(batch, frameBufferB, -spriteM.f() / 2f + 110, spriteM.e() + spriteM.g() + frameBufferB.c_3 / 2 - 90);
							arrowSprite.b(spriteM.f() / 2 - arrowSprite.f() / 2, -arrowSprite.g() / 2 - 470f + spriteM.g() / 2);
							arrowSprite.a(batch);
	
							redArrowSprite.b(background.d() + 435f, -32);
							
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								redArrowSprite.a(batch);
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
	
							break;
							
						case 11:
							spriteM.a(1000f, 200f);
							spriteM.b(-spriteM.f() / 2f, -470f);
							spriteM.a(batch);
							font.e().a(0.6f);
							frameBufferB.a(this.font, "THESE ARE SMALL ENGINES"); 
							font.a(batch, frameBufferB, -spriteM.f() / 2f + 110, spriteM.e() + spriteM.g() + frameBufferB.c_3 / 2 - 70);
							frameBufferB.a(this.font, "WITH UNLIMITED FUEL");
							font.a(batch, frameBufferB, 0 - spriteM.f() / 2f + 110, spriteM.e() + spriteM.g() + frameBufferB.c_3 / 2 - 130);
							arrowSprite.b(spriteM.f() / 2 - arrowSprite.f() / 2, -arrowSprite.g() / 2 - 470f + spriteM.g() / 2);
							arrowSprite.a(batch);
	
							hintTimer += deltaTime;
							if(hintTimer > 0)
							{
								redArrowSprite.b(background.d() + 400f, 50f);
								redArrowSprite.a(batch);
	
								redArrowSprite.b(background.d() + 400f, -115f);
								redArrowSprite.a(batch);
								
								if(hintTimer > 0.1f)
									hintTimer = -0.1f;
							}
							break;
	
						case 12:
							spriteM.a(900f, 188f);
							spriteM.b(-spriteM.f() / 2f, -100f);
							spriteM.a(batch);
							font.e().a(0.8f);
							frameBufferB.a(this.font, "ENJOY THE GAME!");
							font.a(batch, frameBufferB, -spriteM.f() / 2f + 80, spriteM.e() + spriteM.g() + frameBufferB.c_3 / 2 - 93);
							arrowSprite.b(spriteM.f() / 2 - arrowSprite.f() / 2, -arrowSprite.g() / 2 - 100f + spriteM.g() / 2);
							arrowSprite.a(batch);
							animTimer += deltaTime;
							if (animTimer > 0.1f) 
							{
								animTimer = 0;
								blinkCount++;
							}
							if (blinkCount % 2 == 0)
							{
								arrowSprite2.b(arrowSprite.d() + 50, arrowSprite.e());
								arrowSprite2.a(batch);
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
								arrowSprite2.b(buttons[2].d() + 100, buttons[2].e() - 40);
								arrowSprite2.a(batch);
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
									prefs.a("ar8,)" + saveSuffix, "fnvkso82af6v8");
									prefs.a();
									cockpitTutorialDone = false;
								}
							}
							if(tutorialStep % 2 == 0)
								confirmPanel.a(batch);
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
									prefs.a("ar8,)" + saveSuffix, "fnvkso82af6v8");
									prefs.a();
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
										String tempString = decrypt(prefs.c("a%8b" + saveSuffix));
										
										for(int i = 0; i < tempString.length() / 11; i++)
										{
											if(tempString.charAt(i * 11 + 4) == '1' && tempString.charAt(i * 11 + 5) == '1')
											{
												this.arrowSprite2.a(80, 80);
												// Worked example: a record starting "0305" with
												// offsetX 0 and offsetY 0 puts the arrow at
												// background.d() + 10 + 3 * 40 = background.d() +
												// 130 and at 5 * 40 - 320 = -120.
												this.arrowSprite2.b(background.d() + 10 + (offsetX + Integer.parseInt(tempString.substring(11 * i,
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
											prefs.a("ar8,)" + saveSuffix, "fnvkso82af6v8");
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
										prefs.a("ar8,)" + saveSuffix, "fnvkso82af6v8");
										prefs.a();
										cockpitTutorialDone = false;
									}
								}
							}
							if(tutorialStep % 2 == 0)
								arrowSprite2.a(batch);
							break;
					}
				}
	
				// print message
				if (message != null) {
					messageTimer += deltaTime;
					font.e().a(1f);
					frameBufferB.a(this.font, message);
					font.a(batch, message, 0 - frameBufferB.b_3 / 2, frameBufferB.c_3 / 2 + 0);
					if (messageTimer >= 3) {
						messageTimer = 0;
						message = null;
					}
				}
	
				batch.d();
					
				break;
				
			case 'g':	// level selection
				
				batch.b();
				batch.a(camera.f);
				
				switch (pageIndex)	{
					case 0:
						if (controlsFlipped)
						{
							for (int i = 0; i < 5; i++) 
							{
								// Here i stays below 5, so i / 5 is 0 and all five buttons sit in
								// one row, 270 apart.
								buttons[i].b(screenWidth * (-0.341f) + (i - (i / 5) * 5) * 270 + cameraPos.d, -(i / 5) * 230 + cameraPos.e - 15);
								buttons[i].a(batch);
							}
							
							buttons[5].b(cameraPos.d + 0.385f * screenWidth, cameraPos.e + 370);
							buttons[5].a(batch);
							buttons[6].b(cameraPos.d + 0.354f * screenWidth, cameraPos.e - 20);
							buttons[6].a(batch);

							font.e().a(1.5f);
							frameBufferB.a(this.font, "TUTORIAL");
							font.a(batch, frameBufferB, cameraPos.d - frameBufferB.b_3 / 2, cameraPos.e + 450);

							font.e().a(0.8f);
							for (int i = 0; i < 5; i++) 
							{
								frameBufferB.a(this.font, String.valueOf(i + 1));
								font.a(batch, frameBufferB, buttons[i].d() + buttons[i].f() / 2 - frameBufferB.b_3 / 2, buttons[i].e() + buttons[i].g() / 2 + frameBufferB.c_3 / 2);
								// Buttons beyond indexP get the lock overlay, so indexP is the
								// number of unlocked levels counting the tutorial.
								if ((i + 1) > indexP) 
								{
									networkSprite.b(buttons[i].d(), buttons[i].e());
									networkSprite.a(batch);
								}
							}
						}
						else
						{
							for (int i = 0; i < 10; i++) 
							{
								// (i - (i / 5) * 5) is i % 5. Example: i = 7 gives column 2, row
								// 1, which is 540 right and 230 down of the first button.
								buttons[i].b(screenWidth * (-0.341f) + (i - (i / 5) * 5) * 270 + cameraPos.d, -(i / 5) * 230 + cameraPos.e + 100);
								buttons[i].a(batch);
							}
							
							buttons[10].b(cameraPos.d + 0.385f * screenWidth, cameraPos.e + 370);
							buttons[10].a(batch);
							buttons[11].b(cameraPos.d + 0.354f * screenWidth, cameraPos.e - 20);
							buttons[11].a(batch);

							font.e().a(1.5f);
							frameBufferB.a(this.font, "TUTORIAL");
							font.a(batch, frameBufferB, cameraPos.d - frameBufferB.b_3 / 2, cameraPos.e + 500);

							font.e().a(0.8f);
							for (int i = 0; i < 10; i++) 
							{
								frameBufferB.a(this.font, String.valueOf(i + 1));
								font.a(batch, frameBufferB, buttons[i].d() + buttons[i].f() / 2 - frameBufferB.b_3 / 2, buttons[i].e() + buttons[i].g() / 2 + frameBufferB.c_3 / 2);
								if ((i + 1) > indexP) 
								{
									networkSprite.b(buttons[i].d(), buttons[i].e());
									networkSprite.a(batch);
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
								arrowSprite2.a(128, 128);
								arrowSprite2.b(buttons[0].d() + 60, buttons[0].e() - 30);
								arrowSprite2.a(batch);
							}
						}
						break;
					case 1:
						for (int i = 0; i < 20; i++) {
							buttons[i].b((i - (i / 5) * 5) * 270 - 655 + cameraPos.d,
									 -(i / 5) * 230 + cameraPos.e + 320);
							buttons[i].a(batch);
						}
						// Only pages 1 and 2 draw buttons[21]. Page 3 draws buttons[20] alone.
						buttons[20].b(cameraPos.d - 880, cameraPos.e - buttons[20].g() / 2 + 50);
						buttons[20].a(batch);
						buttons[21].b(cameraPos.d + 680, cameraPos.e - buttons[20].g() / 2 + 50);
						buttons[21].a(batch);
						break;
						
					case 2:
						for (int i = 0; i < 20; i++) {
							buttons[i].b((i - (i / 5) * 5) * 270 - 655 + cameraPos.d,
									 -(i / 5) * 230 + cameraPos.e + 320);
							buttons[i].a(batch);
						}
						buttons[20].b(cameraPos.d - 880, cameraPos.e - buttons[20].g() / 2 + 50);
						buttons[20].a(batch);
						buttons[21].b(cameraPos.d + 680, cameraPos.e - buttons[20].g() / 2 + 50);
						buttons[21].a(batch);
						break;
						
					case 3:
						for (int i = 0; i < 20; i++) {
							buttons[i].b((i - (i / 5) * 5) * 270 - 655 + cameraPos.d,
									 -(i / 5) * 230 + cameraPos.e + 320);
							buttons[i].a(batch);
						}
						buttons[20].b(cameraPos.d - 880, cameraPos.e - buttons[20].g() / 2 + 50);
						buttons[20].a(batch);
						break;
				}
				
				if (pageIndex != 0) {
					buttons[22].b(cameraPos.d + 0.385f * screenWidth, cameraPos.e + 370);
					buttons[22].a(batch);

					font.e().a(0.8f);
					// level numbers of the page, the 10 tutorial levels come first
					for (int i = 0; i < 20; i++) {
						// Page 1 shows levels 1 to 20 and page 3 shows 41 to 60.
						int level = (pageIndex - 1) * 20 + i + 1;
						frameBufferB.a(this.font, String.valueOf(level));
						font.a(batch, frameBufferB,
								buttons[i].d() + buttons[i].f() / 2 - frameBufferB.b_3 / 2,
								buttons[i].e() + buttons[i].g() / 2 + frameBufferB.c_3 / 2);
						// Example: indexP 15 leaves levels 1 to 5 of page 1 unlocked, since 5 + 10
						// is not above 15.
						if (level + 10 > indexP) {
							networkSprite.b(buttons[i].d(), buttons[i].e());
							networkSprite.a(batch);
						}
					}
				}
				
				batch.d();
				
				break;
				
			case 'h':	//turn on or turn off sound, changing airship modes
				
				g.h.a(0.153f, 0.35f, 0.53f, 1.0f);
				g.h.b(16384);
				
				batch.b();
				batch.a(camera.f);
				
				for (int i = 0; i < 8; i++) 
				{
					buttons[i].a(batch);
				}

				//turn buttons ON, OFF text
				font.e().a(0.8f);
				frameBufferB.a(this.font, "ON");
				font.a(batch, frameBufferB, buttons[1].d() + buttons[1].f() / 2 - frameBufferB.b_3 / 2, buttons[1].e() + buttons[1].g() / 2 + frameBufferB.c_3 / 2);
				frameBufferB.a(this.font, "OFF");
				font.a(batch, frameBufferB, buttons[2].d() + buttons[2].f() / 2 - frameBufferB.b_3 / 2, buttons[2].e() + buttons[2].g() / 2 + frameBufferB.c_3 / 2);

				font.e().a(1.2f);
				frameBufferB.a(this.font, "OPTIONS");
				font.a(batch, frameBufferB, -frameBufferB.b_3 / 2, 500);

				//sound text
				font.e().a(0.8f);
				frameBufferB.a(this.font, "SOUND:");
				font.a(batch, frameBufferB, -900, 90);

				//handling text
				frameBufferB.a(this.font, "HANDLING:");
				font.a(batch, frameBufferB, -900, -90 - 75);

				//text for airship modes
				frameBufferB.a(this.font, "PLANE MODE");
				font.a(batch, frameBufferB, buttons[6].d() + buttons[6].f() / 2 - frameBufferB.b_3 / 2, buttons[6].e() + buttons[6].g() / 2 + frameBufferB.c_3 / 2);
				frameBufferB.a(this.font, "SHIP MODE");
				font.a(batch, frameBufferB, buttons[7].d() + buttons[7].f() / 2 - frameBufferB.b_3 / 2, buttons[7].e() + buttons[7].g() / 2 + frameBufferB.c_3 / 2);

				font.e().a(0.6f);
				frameBufferB.a(this.font, "LEFT");
				font.a(batch, frameBufferB, buttons[4].d() + buttons[4].f() / 2 - frameBufferB.b_3 / 2, buttons[4].e() + buttons[4].g() / 2 + frameBufferB.c_3 / 2);
				frameBufferB.a(this.font, "RIGHT");
				font.a(batch, frameBufferB, buttons[5].d() + buttons[5].f() / 2 - frameBufferB.b_3 / 2, buttons[5].e() + buttons[5].g() / 2 + frameBufferB.c_3 / 2);

				font.e().a(0.6f);
				frameBufferB.a(this.font, labels[15]);
				font.a(batch, frameBufferB, buttons[3].d() + buttons[3].f() / 2 - frameBufferB.b_3 / 2, buttons[3].e() + buttons[3].g() / 2 + frameBufferB.c_3 / 2);

				batch.d();
			
				break;
				
			case 'j':	// credits

				if(pendingState == "" && profile.isOnline())
					profile.refreshPrices();
				g.h.a(0.153f, 0.35f, 0.53f, 1.0f);
				g.h.b(16384);

				batch.b();
				batch.a(camera.f);

				// buttons[3] and buttons[6] and their texts are drawn only on this branch. When
				// they are shown, the two text rows move up by 20.
				if(frameCounter % 7 == 0)
				{
					for (int i = 0; i < 7; i++)
						buttons[i].a(batch);
						
					bonusIcon.b(buttons[3].d() + 780, buttons[3].e() + buttons[3].g() / 2 - bonusIcon.g() / 2 + 2);
					bonusIcon.a(batch);
					
					iconPrimary.a(128, 128);
					iconPrimary.b(buttons[3].d() + 80, buttons[3].e() + buttons[3].g() / 2 - bonusIcon.g() / 2);
					iconPrimary.a(batch);

					font.e().a(0.7f);
					frameBufferB.a(this.font, labels[17]);
					font.a(batch, frameBufferB, buttons[3].d() + buttons[3].f() / 2 - frameBufferB.b_3 / 2, buttons[3].e() + buttons[3].g() / 2 + frameBufferB.c_3 / 2);
					
					frameBufferB.a(this.font, divisorKey + " " + pendingState);
					font.a(batch, frameBufferB, buttons[6].d() + buttons[6].f() / 2 - frameBufferB.b_3 / 2, buttons[6].e() + buttons[6].g() / 2 + frameBufferB.c_3 / 2);
					
					// normal text
					font.e().a(1f);
					frameBufferB.a(this.font, labels[18]);
					font.a(batch, frameBufferB, -frameBufferB.b_3 / 2, 50);
					frameBufferB.a(this.font, labels[19]);
					font.a(batch, frameBufferB, -frameBufferB.b_3 / 2, 450);
				}
				else
				{
					for (int i = 0; i < 7; i++)
					{
						if (i != 3 && i != 6)
							buttons[i].a(batch);
					}
					
					//normal text
					font.e().a(1f);
					frameBufferB.a(this.font, labels[18]);
					font.a(batch, frameBufferB, -frameBufferB.b_3 / 2, 30);
					frameBufferB.a(this.font, labels[19]);
					font.a(batch, frameBufferB, -frameBufferB.b_3 / 2, 430);
				}

				smallCreditIcon.b(buttons[1].d() + 80, buttons[1].e() + buttons[1].g() / 2 - smallCreditIcon.g() / 2);
				smallCreditIcon.a(batch);
				
				bigCreditIcon.a(128, 128);
				bigCreditIcon.b(buttons[2].d() + 80, buttons[2].e() + buttons[2].g() / 2 - smallCreditIcon.g() / 2);
				bigCreditIcon.a(batch);
				
				font.e().a(0.7f);
				frameBufferB.a(this.font, "PLAY REWARDED AD");
				font.a(batch, frameBufferB, buttons[4].d() + buttons[4].f() / 2 - frameBufferB.b_3 / 2, buttons[4].e() + buttons[4].g() / 2 + frameBufferB.c_3 / 2);
				
				frameBufferB.a(this.font, dataPrefix + " " + pendingState);
				font.a(batch, frameBufferB, buttons[5].d() + buttons[5].f() / 2 - frameBufferB.b_3 / 2, buttons[5].e() + buttons[5].g() / 2 + frameBufferB.c_3 / 2);

				frameBufferB.a(this.font, "+10 CREDIT");
				font.a(batch, frameBufferB, buttons[1].d() + buttons[1].f() / 2 - frameBufferB.b_3 / 2, buttons[1].e() + buttons[1].g() / 2 + frameBufferB.c_3 / 2);
				frameBufferB.a(this.font, "+500 CREDIT");
				font.a(batch, frameBufferB, buttons[2].d() + buttons[2].f() / 2 - frameBufferB.b_3 / 2, buttons[2].e() + buttons[2].g() / 2 + frameBufferB.c_3 / 2);
				
				// print message
				if (message != null) {
					messageTimer += deltaTime;
					font.e().a(1.4f);
					frameBufferB.a(this.font, message);
					font.a(batch, message, 0 - frameBufferB.b_3 / 2, frameBufferB.c_3 / 2 + 110);
					if (messageTimer >= 3) {
						messageTimer = 0;
						message = null;
					}
				}

				batch.d();

				break;
		}
	}
	
}
