package app.gdx.board;
import com.badlogic.gdx.b_2;
import com.badlogic.gdx.g;
import com.badlogic.gdx.graphics.g2d.i;
import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.j;
import java.util.List;

class BoardScreen extends b_2 implements j, GameListener
{
	private com.badlogic.gdx.graphics.j camera;
	com.badlogic.gdx.utils.c.c viewport;

	private k atlas, atlas2;
	private i background, blueSprite, anchorSprite, hullFrame;

	// State
	private char state;
	private int pageIndex;

	// Shop part icons
	private i[] hudIcons;
	private i backgroundSprite, bigCreditIcon, creditIcon;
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
	private List<i> partSprites; // part sprites shown in the shop slots
	private int[] partSpriteIndex; // index into partSprites for each slot
	private int screenWidth;
	private boolean[] buttonEnabled;

	private i[] buttons;
	int bufferD;

	private float hintTimer, messageTimer;

	private i arrowSprite2, confirmPanel;
	private String message; // feedback text shown on the current screen
	private int blinkCount;

	private boolean autosaved;
	private int frameCounter;
	private final com.badlogic.gdx.m prefs = g.a.a("prefs");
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
		cockpitTutorialDone = prefs.c("ar8,)" + saveSuffix).equals("12345");
		tutorialStep = 0;
		message = "";
		state = s;

		switch (s)
		{
			// Main menu
			case 'a':
				for (int i_ = 0; i_ < 3; i_++)
					buttons[i_].a(atlas.a("menubutton"));
				for (int i_ = 0; i_ < 3; i_++)
				{
					buttonEnabled[i_] = false;					buttons[i_].a(416, 188);
				}
				break;

			// Option selector
			case 'b':
				buttons[0].a(atlas.a("sirokybutton"));
				buttons[1].a(atlas.a("ok"));
				buttons[2].a(atlas.a("no"));
				buttons[0].a(1024, 177);
				buttons[1].a(286, 248);
				buttons[2].a(286, 248);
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
				if (prefs.c("mc/2#").equals("fe19379db395fcb8"))
				{
					tutorialActive = false;
				}
				else
				{
					tutorialActive = true;
					arrowSprite2.a(128, 128);
					blinkCount = 0;
				}
				// Show save slot buttons
				for (int s_ = 0; s_ < 3; s_++)
				{
					buttons[s_].a(atlas.a("sirokybutton"));
					buttonEnabled[s_] = false;
					buttons[s_].a(1024, 177);
					long ts = prefs.b("cas" + (s_ + 1));
					// A zero timestamp marks an empty slot. Level and credit are decoded only for
					// filled slots.
					if (ts == 0)
					{
						slotNames[s_] = "";
					}
					else
					{
						slotNames[s_] = formatTimestamp(prefs.b("cas" + (s_ + 1)));
						int lv = Integer.parseInt(decrypt(prefs.c("8|*+x" + (s_ + 1))));
						String cr = decrypt(decrypt3(prefs.c("%l;o|" + (s_ + 1))));
						// Levels 1-10 show as tutorial levels and higher ones are shifted down by
						// 10: 7 shows "LEVEL T-7", 13 shows "LEVEL 3".
						if (lv < 11) slotDetails[s_] = "LEVEL T-" + lv + "   CREDIT:" + cr;
						else slotDetails[s_] = "LEVEL " + (lv - 10) + "   CREDIT:" + cr;
					}
				}
				buttonEnabled[3] = false;
				buttons[3].a(atlas.a("buttoncerveny"));
				buttons[3].a(416, 188);
				break;
			}

			// Load save - show save slots with data
			case 'd':
			{
				message = "SELECT SAVED GAME";
				tutorialActive = false;
				for (int s_ = 0; s_ < 3; s_++)
				{
					buttons[s_].a(atlas.a("sirokybutton"));
					buttonEnabled[s_] = false;
					buttons[s_].a(1024, 177);
					long ts = prefs.b("cas" + (s_ + 1));
					if (ts == 0)
					{
						slotNames[s_] = "";
					}
					else
					{
						slotNames[s_] = formatTimestamp(prefs.b("cas" + (s_ + 1)));
						int lv = Integer.parseInt(decrypt(prefs.c("8|*+x" + (s_ + 1))));
						String cr = decrypt(decrypt3(prefs.c("%l;o|" + (s_ + 1))));
						if (lv < 11) slotDetails[s_] = "LEVEL T-" + lv + "   CREDIT:" + cr;
						else slotDetails[s_] = "LEVEL " + (lv - 10) + "   CREDIT:" + cr;
					}
				}
				buttonEnabled[3] = false;
				buttons[3].a(atlas.a("buttoncerveny"));
				buttons[3].a(416, 188);
				break;
			}

			// Shop - credits display, equipment upgrade grid
			case 'e':
			{
				// Credits are stored by encrypt then encrypt3 (see below), so decrypt3 runs first
				// here; a stored value that does not decode to an integer makes parseInt throw.
				credits = Integer.parseInt(decrypt(decrypt3(prefs.c("%l;o|" + saveSuffix))));
				coinsText = String.valueOf(credits);
				background.b(-screenWidth / 2 + blueSprite.f(), -308);
				// The second size grows with width beyond 1064: width 1564 gives round(500 *
				// 0.204) = 102, and a width below 1064 gives a negative value.
				hullFrame.a(670, Math.round((screenWidth - 1064) * 0.204));
				hullFrame.b(+1060 + blueSprite.f() + hullFrame.g() - screenWidth / 2, -300);
				// The anchor moves by 0.375 of the extra width, e.g. 187.5 for width 1564.
				anchorSprite.b(hullFrame.d() + (screenWidth - 1064) * 0.375f - anchorSprite.f() / 2, -215);
				indexP = Integer.parseInt(decrypt(prefs.c("8|*+x" + saveSuffix)));
				// This divisibility test is the same one that picks the button layout on screen
				// 'j'.
				frameCounter = (Long.parseLong(decryptSecondary(cachedKey)) % Long.parseLong(decryptPrimary("2e3f7de6e3923bf5")) != 0) ? 14 : 16;
				// Tutorial hint for the current level
				{
					String hl = decrypt(prefs.c("a%8b" + saveSuffix));
					if (prefs.c("ar8,)" + saveSuffix).equals("12345"))
					{
						boolean found = true;
						switch (indexP)
						{
							case 12: hintTimer = 0; tutorialStep = 0; found = false;
								// hl.length() / 11 ignores a trailing partial record, so an empty
								// string yields no hint.
								if (credits >= 10) { for (int j = 0; j < hl.length() / 11; j++) {
									if (hl.charAt(j*11+4) == '1' && hl.charAt(j*11+5) == '1') {
										arrowSprite2.a(80, 80);
										// Each hint record is 11 characters: 0-1 column, 2-3 row,
										// 4-5 the codes matched above. Column 03 with offsetX 2
										// gives background.d() + 10 + 5 * 40 = background.d() +
										// 210.
										arrowSprite2.b(background.d() + 10 + (offsetX + Integer.parseInt(hl.substring(j*11, j*11+2))) * 40, (offsetY + Integer.parseInt(hl.substring(j*11+2, j*11+4))) * 40 - 320);
										found = true; break; }} }
								break;
							case 13: hintTimer = 0; tutorialStep = 0; found = false;
								if (credits >= 15) { for (int j = 0; j < hl.length() / 11; j++) {
									if (hl.charAt(j*11+4) == '2' && hl.charAt(j*11+5) == '1') {
										arrowSprite2.a(80, 80);
										arrowSprite2.b(background.d() + 10 + (offsetX + Integer.parseInt(hl.substring(j*11, j*11+2))) * 40, (offsetY + Integer.parseInt(hl.substring(j*11+2, j*11+4))) * 40 - 320);
										found = true; break; }} }
								break;
							case 14: hintTimer = 0; tutorialStep = 0; found = false;
								if (credits >= 20) { arrowSprite2.a(128, 128); arrowSprite2.b(-440, -545); found = true; }
								break;
							case 21: hintTimer = 0; tutorialStep = 0;
								confirmPanel.a(440, 200); confirmPanel.b(-260, -510);
								message = "NEW PARTS AVAILABLE!"; messageTimer = 0;
								break;
							case 31: hintTimer = 0; tutorialStep = 0;
								confirmPanel.a(250, 200); confirmPanel.b(230, -510);
								message = decrypt3("2c104be080cc5efe8d48369384fe0167707b0567f8df71a8"); messageTimer = 0;
								break;
							case 41: hintTimer = 0; tutorialStep = 0;
								confirmPanel.a(250, 200); confirmPanel.b(460, -510);
								message = decrypt3("2c104be080cc5efe8d48369384fe0167707b0567f8df71a8"); messageTimer = 0;
								break;
							case 51: hintTimer = 0; tutorialStep = 0;
								confirmPanel.a(250, 200); confirmPanel.b(695, -510);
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
				offsetX = Integer.parseInt(decrypt(prefs.c("a9kl2" + saveSuffix)));
				offsetY = Integer.parseInt(decrypt(prefs.c("*0a@" + saveSuffix)));
				selectedIndex = -1;
				dragging = false;
				hudIcons[0].a(atlas.a("engine"));
				hudIcons[0].a(126, 104);
				hudIcons[1].a(atlas.a("cannon"));
				hudIcons[1].a(128, 128);
				hudIcons[2].a(atlas.a("missiles"));
				hudIcons[2].a(128, 128);
				hudIcons[3].a(atlas.a("a6"));
				hudIcons[3].a(128, 128);
				hudIcons[4].a(atlas.a("pancier"));
				hudIcons[4].a(128, 128);
				hudIcons[5].a(atlas.a("heavyengine"));
				hudIcons[5].a(128, 128);
				hudIcons[6].a(atlas.a("laser"));
				hudIcons[6].a(128, 128);
				hudIcons[7].a(atlas.a("shield"));
				hudIcons[7].a(128, 128);
				camera.a.a(0, 0, 0);
				camera.a();
				// Second stored copy of the credits
				int ce = Integer.parseInt(decrypt3(decrypt(decrypt2(prefs.c("02?/i" + saveSuffix)))));
				buttons[0].a(atlas.a("xxx"));
				buttons[0].a(148, 128);
				buttons[0].b(screenWidth * .393f, 386);
				buttons[1].a(atlas.a("options"));
				buttons[1].a(148, 128);
				buttons[1].b(screenWidth * .31f, 386);
				buttons[2].a(atlas.a("buttonzeleny"));
				buttons[2].a(312, 141);
				buttons[2].b(-buttons[2].f() / 2 - screenWidth * 0.083f, 380);
				buttons[3].a(atlas.a("buybuttongreen"));
				buttons[3].a(275, 178);
				buttons[3].b(310, 110);
				buttons[4].a(atlas.a("redsquare"));
				buttons[4].a(177, 177);
				buttons[4].b(screenWidth * .36f, -215 + 325);
				buttons[5].a(atlas.a("bluesquare"));
				buttons[5].a(140, 140);
				buttons[5].b(hullFrame.d() - (hullFrame.g() / 2) - 70, 200);
				buttons[6].a(atlas.a("bluesquare"));
				buttons[6].a(140, 140);
				buttons[6].b(hullFrame.d() - (hullFrame.g() / 2) - 70, 40);
				buttons[7].a(atlas.a("bluesquare"));
				buttons[7].a(140, 140);
				buttons[7].b(hullFrame.d() - (hullFrame.g() / 2) - 70, -120);
				buttons[8].a(atlas.a("bluesquare"));
				buttons[8].a(140, 140);
				buttons[8].b(hullFrame.d() - (hullFrame.g() / 2) - 70, -280);
				// Store the smaller value in both copies if they differ
				if (credits != ce)
				{
					int save = Math.min(credits, ce);
					prefs.a("%l;o|" + saveSuffix, encrypt3(encrypt(String.valueOf(save))));
					prefs.a("02?/i" + saveSuffix, encrypt2(encrypt(encrypt3(String.valueOf(save)))));
					prefs.a();
					coinsText = String.valueOf(save);
				}
				// Buy buttons: green when affordable and unlocked
				buttons[9].a(credits >= 10 ? atlas.a("buybuttongreen") : atlas.a("buybuttonred"));
				buttons[9].a(228, 148);
				buttons[10].a(credits >= 30 ? atlas.a("buybuttongreen") : atlas.a("buybuttonred"));
				buttons[10].a(228, 148);
				buttons[11].a(credits >= 20 ? atlas.a("buybuttongreen") : atlas.a("buybuttonred"));
				buttons[11].a(228, 148);
				buttons[12].a(credits >= 20 && indexP > 20 ? atlas.a("buybuttongreen") : atlas.a("buybuttonred"));
				buttons[12].a(228, 148);
				buttons[13].a(credits >= 10 && indexP > 20 ? atlas.a("buybuttongreen") : atlas.a("buybuttonred"));
				buttons[13].a(228, 148);
				buttons[14].a(credits >= 50 && indexP > 30 ? atlas.a("buybuttongreen") : atlas.a("buybuttonred"));
				buttons[14].a(228, 148);
				buttons[15].a(credits >= 100 && indexP > 40 ? atlas.a("buybuttongreen") : atlas.a("buybuttonred"));
				buttons[15].a(228, 148);
				buttons[16].a(credits >= 200 && indexP > 50 ? atlas.a("buybuttongreen") : atlas.a("buybuttonred"));
				buttons[16].a(228, 148);
				// Position buy buttons in one row
				for (int i_ = 9; i_ < 17; i_++)
				{
					// Button 9 sits at x -933 and button 16 at 705; a 234 step with 228-wide
					// buttons leaves a 6-unit gap.
					buttons[i_].b((i_ - 9) * 234 - 933, -508);
				}
				buttons[17].a(atlas.a("buttonzeleny"));
				buttons[17].a(560, 141);
				buttons[17].b(20, 380);
				creditIcon.a(90, 90);
				creditIcon.b(buttons[17].d() + 415, buttons[17].e() + buttons[17].g() / 2 - bigCreditIcon.g() / 2);
				// Icons follow their buy buttons, so the row layout above must already have run.
				hudIcons[0].b(buttons[9].d() + 11, buttons[9].e() + 20);
				hudIcons[1].b(buttons[10].d() + 12, buttons[10].e());
				hudIcons[2].b(buttons[11].d() + 10, buttons[11].e() + 8);
				hudIcons[3].b(buttons[12].d() + 10, buttons[12].e() + 8);
				hudIcons[4].b(buttons[13].d() + 10, buttons[13].e() + 8);
				hudIcons[5].b(buttons[14].d() + 10, buttons[14].e() + 8);
				hudIcons[6].b(buttons[15].d() + 10, buttons[15].e() + 8);
				hudIcons[7].b(buttons[16].d() + 10, buttons[16].e() + 11);
				// buttonEnabled must hold at least 19 entries for this screen.
				for (int i_ = 0; i_ < 19; i_++)
				{
					buttonEnabled[i_] = false;
				}
				refreshShop();
				selectedSlot = -1;
				partSprites.clear();
				// Each of the 4 slots takes 8 characters; the part code starts at its second one
				String slots = decrypt(prefs.c("5a21" + saveSuffix));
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
							partSprites.add(new i(atlas2.a(region)));
							i sprite = partSprites.get(partSprites.size() - 1);
							sprite.a(130, 130);
							// Placed relative to buttons 5-8, so this must run after those are
							// positioned.
							sprite.b(buttons[i_ + 5].d() + dx, buttons[i_ + 5].e() + 5);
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
								buttons[i_].a(atlas.a("switchgreen"));
								buttons[i_].a(230, 200);
							}
							buttons[5].a(atlas.a("xxx"));
							buttons[5].a(148, 128);
							// Reset states of buttons 0-11
							for (int i_ = 0; i_ < 12; i_++)
							{
								buttonEnabled[i_] = false;
							}
							buttons[6].a(atlas.a("arrow"));
							buttons[6].a(true, false);
							buttons[6].a(200, 200);
						}
						else
						{
							for (int i_ = 0; i_ < 10; i_++)
							{
								buttons[i_].a(atlas.a("switchgreen"));
								buttons[i_].a(230, 200);
							}
							buttons[10].a(atlas.a("xxx"));
							buttons[10].a(148, 128);
							// Reset states of buttons 0-11
							for (int i_ = 0; i_ < 12; i_++)
							{
								buttonEnabled[i_] = false;
							}
							buttons[11].a(atlas.a("arrow"));
							buttons[11].a(true, false);
							buttons[11].a(200, 200);
						}
						break;
					case 1:
						for (int i_ = 0; i_ < 20; i_++)
						{
							buttons[i_].a(atlas.a("switchblue"));
							buttons[i_].a(230, 200);
						}
						break;
					case 2:
						for (int i_ = 0; i_ < 20; i_++)
						{
							buttons[i_].a(atlas.a("switchyellow"));
							buttons[i_].a(230, 200);
						}
						break;
					case 3:
						for (int i_ = 0; i_ < 20; i_++)
						{
							buttons[i_].a(atlas.a("switchred"));
							buttons[i_].a(230, 200);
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
					buttons[20].a(atlas.a("arrow"));
					buttons[20].a(200, 200);
					buttons[21].a(atlas.a("arrow"));
					buttons[21].a(200, 200);
					buttons[21].a(true, false);
					buttons[22].a(atlas.a("xxx"));
					buttons[22].a(148, 128);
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
				buttons[0].a(atlas.a("xxx"));
				buttons[0].a(148, 128);
				buttons[0].b(screenWidth * .393f, 386);
				// The pref decides which of the two switches shows green.
				if (prefs.a("$y#2"))
				{
					buttons[1].a(atlas.a("switchgreen"));
					buttons[2].a(atlas.a("switchred"));
				}
				else
				{
					buttons[1].a(atlas.a("switchred"));
					buttons[2].a(atlas.a("switchgreen"));
				}
				buttons[1].a(265, 231);
				buttons[1].b(-buttons[1].f() / 2 + 150, -50);
				buttons[2].a(265, 231);
				buttons[2].b(-buttons[2].f() / 2 + 595, -50);
				buttons[3].a(atlas.a("menubutton"));
				buttons[3].a(416, 188);
				buttons[3].b(-buttons[3].f() / 2, -520);
				// inverted icons for "b1#0"
				if (prefs.a("b1#0"))
				{
					buttons[4].a(atlas.a("switchred"));
					buttons[5].a(atlas.a("switchgreen"));
				}
				else
				{
					buttons[4].a(atlas.a("switchgreen"));
					buttons[5].a(atlas.a("switchred"));
				}
				buttons[4].a(265, 231);
				buttons[5].a(265, 231);
				buttons[4].b(-buttons[4].f() / 2 + 150, -310);
				buttons[5].b(-buttons[5].f() / 2 + 595, -310);
				// green/red swapped by controlsFlipped
				if (controlsFlipped)
				{
					buttons[6].a(atlas.a("buttonzeleny"));
					buttons[7].a(atlas.a("buttoncerveny"));
				}
				else
				{
					buttons[7].a(atlas.a("buttonzeleny"));
					buttons[6].a(atlas.a("buttoncerveny"));
				}
				buttons[6].a(580, 180);
				buttons[7].a(580, 180);
				buttons[6].b(-buttons[6].f() - 100, 210);
				buttons[7].b(100, 210);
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
				buttons[0].a(atlas.a("xxx"));
				buttons[0].a(148, 128);
				buttons[0].b(screenWidth * .393f, 386);
				buttons[1].a(atlas.a("sirokybutton"));
				buttons[2].a(atlas.a("sirokybutton"));
				buttons[3].a(atlas.a("sirokybutton"));
				for (int i_ = 1; i_ < 4; i_++)
				{
					buttons[i_].a(1000, 188);
				}
				if (Long.parseLong(decryptSecondary(cachedKey)) % Long.parseLong(decryptPrimary("2e3f7de6e3923bf5")) != 0)
				{
					buttons[1].b(-buttons[1].f() / 2 - 390, 250 - buttons[1].g() / 2);
					buttons[2].b(-buttons[2].f() / 2 - 275, -140 - buttons[1].g() / 2);
				}
				else
				{
					buttons[1].b(-buttons[1].f() / 2 - 390, 220 - buttons[1].g() / 2);
					buttons[2].b(-buttons[2].f() / 2 - 275, -170 - buttons[1].g() / 2);
				}
				buttons[3].b(-buttons[3].f() / 2 - 275, -380 - buttons[1].g() / 2);
				buttons[4].a(atlas.a("buttonzeleny"));
				buttons[5].a(atlas.a("buttoncerveny"));
				buttons[6].a(atlas.a("buttoncerveny"));
				buttons[4].a(800, 188);
				// Button 4 starts at the right edge of button 1 and buttons 5-6 at the edges of
				// 2-3. These must follow the positioning above.
				buttons[4].b(buttons[1].d() + buttons[1].f(), buttons[1].e());
				for (int i_ = 5; i_ < 7; i_++)
				{
					buttons[i_].a(550, 188);
					buttons[i_].b(buttons[i_ - 3].d() + buttons[i_ - 3].f(), buttons[i_ - 3].e());
				}
				break;
			}

			default:
				break;
		}
		// Runs for every screen, including unknown codes, which only reset the message and
		// tutorial step.
		viewport.a(g.b.b(), g.b.c());
	}

}
