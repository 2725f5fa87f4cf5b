package app.gdx.board;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.InputProcessor;
import java.util.List;

class BoardScreen extends ApplicationAdapter implements InputProcessor, GameListener
{
	private com.badlogic.gdx.graphics.OrthographicCamera camera;
	com.badlogic.gdx.utils.viewport.Viewport viewport;

	private TextureAtlas atlas, atlas2;
	private Sprite background, blueSprite, anchorSprite, hullFrame;

	// State
	private char state;
	private int pageIndex;

	// Shop part icons
	private Sprite[] hudIcons;
	private Sprite backgroundSprite, bigCreditIcon, creditIcon;
	private String coinsText;

	private int indexP; // current level
	private int credits; // player credits/coins

	char saveSuffix;
	private int offsetX, offsetY; // grid offsets from save data
	private int selectedIndex;
	private int selectedSlot;
	private boolean dragging;
	public boolean controlsFlipped;
	private String[] slotNames;
	private String[] slotDetails;
	private String[] partNames;
	private boolean[] flagsArray;
	private List<Sprite> partSprites; // part sprites shown in the shop slots
	private int[] partSpriteIndex; // index into partSprites for each slot
	private int screenWidth;
	private boolean[] buttonEnabled;

	private Sprite[] buttons;
	int bufferD;

	private float hintTimer, messageTimer;

	private Sprite arrowSprite2, confirmPanel;
	private String message; // feedback text shown on the current screen
	private int blinkCount;

	private boolean autosaved;
	private int frameCounter;
	private final com.badlogic.gdx.Preferences prefs = Gdx.app.getPreferences("prefs");
	private PlatformServices services;
	private boolean loaded;


	// tutorial system
	private boolean tutorialActive, cockpitTutorialDone;
	private int tutorialStep;
	private String dataPrefix, divisorKey, cachedKey; // codec inputs
	private void applyScreen(char s)
	{
		// Re-read on every screen change and keyed by saveSuffix, so it always follows the
		// currently selected slot.
		cockpitTutorialDone = prefs.getString("ar8,)" + saveSuffix).equals("12345");
		tutorialStep = 0;
		message = "";
		state = s;

		switch (s)
		{
			// Main menu
			case 'a':
				for (int i_ = 0; i_ < 3; i_++)
					buttons[i_].setRegion(atlas.findRegion("menubutton"));
				for (int i_ = 0; i_ < 3; i_++)
				{
					buttonEnabled[i_] = false;					buttons[i_].setSize(416, 188);
				}
				break;

			// Option selector
			case 'b':
				buttons[0].setRegion(atlas.findRegion("sirokybutton"));
				buttons[1].setRegion(atlas.findRegion("ok"));
				buttons[2].setRegion(atlas.findRegion("no"));
				buttons[0].setSize(1024, 177);
				buttons[1].setSize(286, 248);
				buttons[2].setSize(286, 248);
				for (int i_ = 1; i_ < 3; i_++)
				{
					buttonEnabled[i_] = false;
				}
				break;

			// Save select - player selects save slot
			case 'c':
			{
				message = "SELECT AUTOSAVE SLOT";
				// Any stored value other than this exact string turns the tutorial on, including a
				// missing key.
				if (prefs.getString("mc/2#").equals("fe19379db395fcb8"))
				{
					tutorialActive = false;
				}
				else
				{
					tutorialActive = true;
					arrowSprite2.setSize(128, 128);
					blinkCount = 0;
				}
				// Show save slot buttons
				for (int s_ = 0; s_ < 3; s_++)
				{
					buttons[s_].setRegion(atlas.findRegion("sirokybutton"));
					buttonEnabled[s_] = false;
					buttons[s_].setSize(1024, 177);
					long ts = prefs.getLong("cas" + (s_ + 1));
					// A zero timestamp marks an empty slot. Level and credit are decoded only for
					// filled slots.
					if (ts == 0)
					{
						slotNames[s_] = "";
					}
					else
					{
						slotNames[s_] = formatTimestamp(prefs.getLong("cas" + (s_ + 1)));
						int lv = Integer.parseInt(decrypt(prefs.getString("8|*+x" + (s_ + 1))));
						String cr = decrypt(decrypt3(prefs.getString("%l;o|" + (s_ + 1))));
						// Levels 1-10 show as tutorial levels and higher ones are shifted down by
						// 10: 7 shows "LEVEL T-7", 13 shows "LEVEL 3".
						if (lv < 11) slotDetails[s_] = "LEVEL T-" + lv + "   CREDIT:" + cr;
						else slotDetails[s_] = "LEVEL " + (lv - 10) + "   CREDIT:" + cr;
					}
				}
				buttonEnabled[3] = false;
				buttons[3].setRegion(atlas.findRegion("buttoncerveny"));
				buttons[3].setSize(416, 188);
				break;
			}

			// Load save - show save slots with data
			case 'd':
			{
				message = "SELECT SAVED GAME";
				tutorialActive = false;
				for (int s_ = 0; s_ < 3; s_++)
				{
					buttons[s_].setRegion(atlas.findRegion("sirokybutton"));
					buttonEnabled[s_] = false;
					buttons[s_].setSize(1024, 177);
					long ts = prefs.getLong("cas" + (s_ + 1));
					if (ts == 0)
					{
						slotNames[s_] = "";
					}
					else
					{
						slotNames[s_] = formatTimestamp(prefs.getLong("cas" + (s_ + 1)));
						int lv = Integer.parseInt(decrypt(prefs.getString("8|*+x" + (s_ + 1))));
						String cr = decrypt(decrypt3(prefs.getString("%l;o|" + (s_ + 1))));
						if (lv < 11) slotDetails[s_] = "LEVEL T-" + lv + "   CREDIT:" + cr;
						else slotDetails[s_] = "LEVEL " + (lv - 10) + "   CREDIT:" + cr;
					}
				}
				buttonEnabled[3] = false;
				buttons[3].setRegion(atlas.findRegion("buttoncerveny"));
				buttons[3].setSize(416, 188);
				break;
			}

			// Shop - credits display, equipment upgrade grid
			case 'e':
			{
				// Credits are stored by encrypt then encrypt3 (see below), so decrypt3 runs first
				// here; a stored value that does not decode to an integer makes parseInt throw.
				credits = Integer.parseInt(decrypt(decrypt3(prefs.getString("%l;o|" + saveSuffix))));
				coinsText = String.valueOf(credits);
				background.setPosition(-screenWidth / 2 + blueSprite.getWidth(), -308);
				// The second size grows with width beyond 1064: width 1564 gives round(500 *
				// 0.204) = 102, and a width below 1064 gives a negative value.
				hullFrame.setSize(670, Math.round((screenWidth - 1064) * 0.204));
				hullFrame.setPosition(+1060 + blueSprite.getWidth() + hullFrame.getHeight() - screenWidth / 2, -300);
				// The anchor moves by 0.375 of the extra width, e.g. 187.5 for width 1564.
				anchorSprite.setPosition(hullFrame.getX() + (screenWidth - 1064) * 0.375f - anchorSprite.getWidth() / 2, -215);
				indexP = Integer.parseInt(decrypt(prefs.getString("8|*+x" + saveSuffix)));
				// This divisibility test is the same one that picks the button layout on screen
				// 'j'.
				frameCounter = (Long.parseLong(decryptSecondary(cachedKey)) % Long.parseLong(decryptPrimary("2e3f7de6e3923bf5")) != 0) ? 14 : 16;
				// Tutorial hint for the current level
				{
					String hl = decrypt(prefs.getString("a%8b" + saveSuffix));
					if (prefs.getString("ar8,)" + saveSuffix).equals("12345"))
					{
						boolean found = true;
						switch (indexP)
						{
							case 12: hintTimer = 0; tutorialStep = 0; found = false;
								// hl.length() / 11 ignores a trailing partial record, so an empty
								// string yields no hint.
								if (credits >= 10) { for (int j = 0; j < hl.length() / 11; j++) {
									if (hl.charAt(j*11+4) == '1' && hl.charAt(j*11+5) == '1') {
										arrowSprite2.setSize(80, 80);
										// Each hint record is 11 characters: 0-1 column, 2-3 row,
										// 4-5 the codes matched above. Column 03 with offsetX 2
										// gives background.d() + 10 + 5 * 40 = background.d() +
										// 210.
										arrowSprite2.setPosition(background.getX() + 10 + (offsetX + Integer.parseInt(hl.substring(j*11, j*11+2))) * 40, (offsetY + Integer.parseInt(hl.substring(j*11+2, j*11+4))) * 40 - 320);
										found = true; break; }} }
								break;
							case 13: hintTimer = 0; tutorialStep = 0; found = false;
								if (credits >= 15) { for (int j = 0; j < hl.length() / 11; j++) {
									if (hl.charAt(j*11+4) == '2' && hl.charAt(j*11+5) == '1') {
										arrowSprite2.setSize(80, 80);
										arrowSprite2.setPosition(background.getX() + 10 + (offsetX + Integer.parseInt(hl.substring(j*11, j*11+2))) * 40, (offsetY + Integer.parseInt(hl.substring(j*11+2, j*11+4))) * 40 - 320);
										found = true; break; }} }
								break;
							case 14: hintTimer = 0; tutorialStep = 0; found = false;
								if (credits >= 20) { arrowSprite2.setSize(128, 128); arrowSprite2.setPosition(-440, -545); found = true; }
								break;
							case 21: hintTimer = 0; tutorialStep = 0;
								confirmPanel.setSize(440, 200); confirmPanel.setPosition(-260, -510);
								message = "NEW PARTS AVAILABLE!"; messageTimer = 0;
								break;
							case 31: hintTimer = 0; tutorialStep = 0;
								confirmPanel.setSize(250, 200); confirmPanel.setPosition(230, -510);
								message = decrypt3("2c104be080cc5efe8d48369384fe0167707b0567f8df71a8"); messageTimer = 0;
								break;
							case 41: hintTimer = 0; tutorialStep = 0;
								confirmPanel.setSize(250, 200); confirmPanel.setPosition(460, -510);
								message = decrypt3("2c104be080cc5efe8d48369384fe0167707b0567f8df71a8"); messageTimer = 0;
								break;
							case 51: hintTimer = 0; tutorialStep = 0;
								confirmPanel.setSize(250, 200); confirmPanel.setPosition(695, -510);
								message = decrypt3("2c104be080cc5efe8d48369384fe0167707b0567f8df71a8"); messageTimer = 0;
								break;
							default:
								break; }
						// On levels 12-14 the flag read on entry is cleared when no hint can be
						// placed, because credits are too low or no record matches.
						if (!found) cockpitTutorialDone = false;
					}
				}
				// Load grid state and set up HUD icons/camera
				offsetX = Integer.parseInt(decrypt(prefs.getString("a9kl2" + saveSuffix)));
				offsetY = Integer.parseInt(decrypt(prefs.getString("*0a@" + saveSuffix)));
				selectedIndex = -1;
				dragging = false;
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
				camera.position.set(0, 0, 0);
				camera.update();
				// Second stored copy of the credits
				int ce = Integer.parseInt(decrypt3(decrypt(decrypt2(prefs.getString("02?/i" + saveSuffix)))));
				buttons[0].setRegion(atlas.findRegion("xxx"));
				buttons[0].setSize(148, 128);
				buttons[0].setPosition(screenWidth * .393f, 386);
				buttons[1].setRegion(atlas.findRegion("options"));
				buttons[1].setSize(148, 128);
				buttons[1].setPosition(screenWidth * .31f, 386);
				buttons[2].setRegion(atlas.findRegion("buttonzeleny"));
				buttons[2].setSize(312, 141);
				buttons[2].setPosition(-buttons[2].getWidth() / 2 - screenWidth * 0.083f, 380);
				buttons[3].setRegion(atlas.findRegion("buybuttongreen"));
				buttons[3].setSize(275, 178);
				buttons[3].setPosition(310, 110);
				buttons[4].setRegion(atlas.findRegion("redsquare"));
				buttons[4].setSize(177, 177);
				buttons[4].setPosition(screenWidth * .36f, -215 + 325);
				buttons[5].setRegion(atlas.findRegion("bluesquare"));
				buttons[5].setSize(140, 140);
				buttons[5].setPosition(hullFrame.getX() - (hullFrame.getHeight() / 2) - 70, 200);
				buttons[6].setRegion(atlas.findRegion("bluesquare"));
				buttons[6].setSize(140, 140);
				buttons[6].setPosition(hullFrame.getX() - (hullFrame.getHeight() / 2) - 70, 40);
				buttons[7].setRegion(atlas.findRegion("bluesquare"));
				buttons[7].setSize(140, 140);
				buttons[7].setPosition(hullFrame.getX() - (hullFrame.getHeight() / 2) - 70, -120);
				buttons[8].setRegion(atlas.findRegion("bluesquare"));
				buttons[8].setSize(140, 140);
				buttons[8].setPosition(hullFrame.getX() - (hullFrame.getHeight() / 2) - 70, -280);
				// Store the smaller value in both copies if they differ
				if (credits != ce)
				{
					int save = Math.min(credits, ce);
					prefs.putString("%l;o|" + saveSuffix, encrypt3(encrypt(String.valueOf(save))));
					prefs.putString("02?/i" + saveSuffix, encrypt2(encrypt(encrypt3(String.valueOf(save)))));
					prefs.flush();
					coinsText = String.valueOf(save);
				}
				// Buy buttons: green when affordable and unlocked
				buttons[9].setRegion(credits >= 10 ? atlas.findRegion("buybuttongreen") : atlas.findRegion("buybuttonred"));
				buttons[9].setSize(228, 148);
				buttons[10].setRegion(credits >= 30 ? atlas.findRegion("buybuttongreen") : atlas.findRegion("buybuttonred"));
				buttons[10].setSize(228, 148);
				buttons[11].setRegion(credits >= 20 ? atlas.findRegion("buybuttongreen") : atlas.findRegion("buybuttonred"));
				buttons[11].setSize(228, 148);
				buttons[12].setRegion(credits >= 20 && indexP > 20 ? atlas.findRegion("buybuttongreen") : atlas.findRegion("buybuttonred"));
				buttons[12].setSize(228, 148);
				buttons[13].setRegion(credits >= 10 && indexP > 20 ? atlas.findRegion("buybuttongreen") : atlas.findRegion("buybuttonred"));
				buttons[13].setSize(228, 148);
				buttons[14].setRegion(credits >= 50 && indexP > 30 ? atlas.findRegion("buybuttongreen") : atlas.findRegion("buybuttonred"));
				buttons[14].setSize(228, 148);
				buttons[15].setRegion(credits >= 100 && indexP > 40 ? atlas.findRegion("buybuttongreen") : atlas.findRegion("buybuttonred"));
				buttons[15].setSize(228, 148);
				buttons[16].setRegion(credits >= 200 && indexP > 50 ? atlas.findRegion("buybuttongreen") : atlas.findRegion("buybuttonred"));
				buttons[16].setSize(228, 148);
				// Position buy buttons in one row
				for (int i_ = 9; i_ < 17; i_++)
				{
					// Button 9 sits at x -933 and button 16 at 705; a 234 step with 228-wide
					// buttons leaves a 6-unit gap.
					buttons[i_].setPosition((i_ - 9) * 234 - 933, -508);
				}
				buttons[17].setRegion(atlas.findRegion("buttonzeleny"));
				buttons[17].setSize(560, 141);
				buttons[17].setPosition(20, 380);
				creditIcon.setSize(90, 90);
				creditIcon.setPosition(buttons[17].getX() + 415, buttons[17].getY() + buttons[17].getHeight() / 2 - bigCreditIcon.getHeight() / 2);
				// Icons follow their buy buttons, so the row layout above must already have run.
				hudIcons[0].setPosition(buttons[9].getX() + 11, buttons[9].getY() + 20);
				hudIcons[1].setPosition(buttons[10].getX() + 12, buttons[10].getY());
				hudIcons[2].setPosition(buttons[11].getX() + 10, buttons[11].getY() + 8);
				hudIcons[3].setPosition(buttons[12].getX() + 10, buttons[12].getY() + 8);
				hudIcons[4].setPosition(buttons[13].getX() + 10, buttons[13].getY() + 8);
				hudIcons[5].setPosition(buttons[14].getX() + 10, buttons[14].getY() + 8);
				hudIcons[6].setPosition(buttons[15].getX() + 10, buttons[15].getY() + 8);
				hudIcons[7].setPosition(buttons[16].getX() + 10, buttons[16].getY() + 11);
				// buttonEnabled must hold at least 19 entries for this screen.
				for (int i_ = 0; i_ < 19; i_++)
				{
					buttonEnabled[i_] = false;
				}
				refreshShop();
				selectedSlot = -1;
				partSprites.clear();
				// Each of the 4 slots takes 8 characters; the part code starts at its second one
				String slots = decrypt(prefs.getString("5a21" + saveSuffix));
				for (int i_ = 0; i_ < 4; i_++)
				{
					int start = i_ * 8 + 1;
					char kind = slots.charAt(start);
					if (kind != '0')
					{
						flagsArray[i_] = true;
						// Recorded before the add below, so it equals the list position of this
						// slot's sprite.
						partSpriteIndex[i_] = partSprites.size();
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
								dx = 0;
								break;
							case '3':
								// A '3' part gets "3" inserted after its first character, so "3x"
								// becomes region "33x"; the 'a' case inserts "6" the same way.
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
							partSprites.add(new Sprite(atlas2.findRegion(region)));
							Sprite sprite = partSprites.get(partSprites.size() - 1);
							sprite.setSize(130, 130);
							// Placed relative to buttons 5-8, so this must run after those are
							// positioned.
							sprite.setPosition(buttons[i_ + 5].getX() + dx, buttons[i_ + 5].getY() + 5);
							partNames[i_] = slots.substring(start, start + 7);
						}
					}
					else
					{
						flagsArray[i_] = false;
					}
				}
				break;
			}

			// Switch pages
			case 'g':
				switch (pageIndex)
				{
					case 0:
						// The page 0 layout depends on controlsFlipped: either 5 switches with the
						// close button at 5 and the arrow at 6, or 10 switches with them at 10 and
						// 11.
						if (controlsFlipped)
						{
							for (int i_ = 0; i_ < 5; i_++)
							{
								buttons[i_].setRegion(atlas.findRegion("switchgreen"));
								buttons[i_].setSize(230, 200);
							}
							buttons[5].setRegion(atlas.findRegion("xxx"));
							buttons[5].setSize(148, 128);
							// Reset states of buttons 0-11
							for (int i_ = 0; i_ < 12; i_++)
							{
								buttonEnabled[i_] = false;
							}
							buttons[6].setRegion(atlas.findRegion("arrow"));
							buttons[6].a(true, false);
							buttons[6].setSize(200, 200);
						}
						else
						{
							for (int i_ = 0; i_ < 10; i_++)
							{
								buttons[i_].setRegion(atlas.findRegion("switchgreen"));
								buttons[i_].setSize(230, 200);
							}
							buttons[10].setRegion(atlas.findRegion("xxx"));
							buttons[10].setSize(148, 128);
							// Reset states of buttons 0-11
							for (int i_ = 0; i_ < 12; i_++)
							{
								buttonEnabled[i_] = false;
							}
							buttons[11].setRegion(atlas.findRegion("arrow"));
							buttons[11].a(true, false);
							buttons[11].setSize(200, 200);
						}
						break;
					case 1:
						for (int i_ = 0; i_ < 20; i_++)
						{
							buttons[i_].setRegion(atlas.findRegion("switchblue"));
							buttons[i_].setSize(230, 200);
						}
						break;
					case 2:
						for (int i_ = 0; i_ < 20; i_++)
						{
							buttons[i_].setRegion(atlas.findRegion("switchyellow"));
							buttons[i_].setSize(230, 200);
						}
						break;
					case 3:
						for (int i_ = 0; i_ < 20; i_++)
						{
							buttons[i_].setRegion(atlas.findRegion("switchred"));
							buttons[i_].setSize(230, 200);
						}
						break;
					default:
						break;
				}
				// Only pages 1-3 get the navigation arrows and close button at 20-22. The buttons
				// array must hold at least 23 entries.
				if (pageIndex != 0)
				{
					// page navigation arrows
					buttons[20].setRegion(atlas.findRegion("arrow"));
					buttons[20].setSize(200, 200);
					buttons[21].setRegion(atlas.findRegion("arrow"));
					buttons[21].setSize(200, 200);
					buttons[21].a(true, false);
					buttons[22].setRegion(atlas.findRegion("xxx"));
					buttons[22].setSize(148, 128);
					// Reset states of buttons 0-22
					for (int i_ = 0; i_ < 23; i_++)
					{
						buttonEnabled[i_] = false;
					}
				}
				break;

			// Settings - toggles read from prefs
			case 'h':
				for (int i_ = 0; i_ < 8; i_++)
				{
					buttonEnabled[i_] = false;
				}
				buttons[0].setRegion(atlas.findRegion("xxx"));
				buttons[0].setSize(148, 128);
				buttons[0].setPosition(screenWidth * .393f, 386);
				// The pref decides which of the two switches shows green.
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
				// green/red swapped by controlsFlipped
				if (controlsFlipped)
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
				// in this method sets autosaved back to false.
				if (!autosaved && services.isOnline())
				{
					autosaved = true;
					services.refreshPrices();
				}
				for (int i_ = 0; i_ < 7; i_++)
				{
					buttonEnabled[i_] = false;
				}
				buttons[0].setRegion(atlas.findRegion("xxx"));
				buttons[0].setSize(148, 128);
				buttons[0].setPosition(screenWidth * .393f, 386);
				buttons[1].setRegion(atlas.findRegion("sirokybutton"));
				buttons[2].setRegion(atlas.findRegion("sirokybutton"));
				buttons[3].setRegion(atlas.findRegion("sirokybutton"));
				for (int i_ = 1; i_ < 4; i_++)
				{
					buttons[i_].setSize(1000, 188);
				}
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
				// Button 4 starts at the right edge of button 1 and buttons 5-6 at the edges of
				// 2-3. These must follow the positioning above.
				buttons[4].setPosition(buttons[1].getX() + buttons[1].getWidth(), buttons[1].getY());
				for (int i_ = 5; i_ < 7; i_++)
				{
					buttons[i_].setSize(550, 188);
					buttons[i_].setPosition(buttons[i_ - 3].getX() + buttons[i_ - 3].getWidth(), buttons[i_ - 3].getY());
				}
				break;
			}

			default:
				break;
		}
		// Runs for every screen, including unknown codes, which only reset the message and
		// tutorial step.
		viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

}
