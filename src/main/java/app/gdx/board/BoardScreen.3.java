package app.gdx.board;

import com.a.a.a.a.e_2;
import com.a.a.a.a.f_2;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.InputProcessor;
import java.util.List;

class BoardScreen extends ApplicationAdapter implements InputProcessor, GameListener {



    private String decrypt(String str) {
        try {
            str = this.cipher2.b(str);

        } catch (e_2 ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (f_2 ex) {
            ex.printStackTrace();
        }
        return str;
    }

    private String encrypt(String str) {
        try {
            str = this.cipher2.a(str);
        } catch (e_2 ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (f_2 ex) {
            ex.printStackTrace();
        }
        return str;
    }

    private TextureAtlas atlas;
    private int boardOffsetX;
    private int boardOffsetY;
    private int placeMode;
    private int selectedSlot;
    private int stage;
    private String inputCode;
    private String boardState;
    private String message;
    private float messageTimer;
    private int usedSpace;
    private int maxSpace;
    private char screenMode;
    private boolean enablePlaceable;
    private int price;
    char profileSuffix;
    private String labelText;
    private String infoText;
    private String hintText;
    private int score;
    private int playerLevel;
    private int coins;
    private String coinsText;
    private final com.badlogic.gdx.Preferences prefs = Gdx.app.getPreferences("prefs");
    private PlatformServices profile;
    private boolean loaded;
    private List < Sprite > partSprites;
    private boolean[] flagsArray;
    private String[] partNames;
    private int[] intsM;
    private com.a.a.a.b.b cipher2;
    private com.badlogic.gdx.math.Vector2 touchPoint;
    private Sprite[] buttons;
    private Sprite background;

    private void refresh() {
        // Each placed piece is stored as 11 chars: x (2), y (2), then its 7-char code
        String board = decrypt(this.prefs.getString("a%8b" + this.profileSuffix));
        int placeCenterX = Math.round((this.touchPoint.x -  this.background.getX() - 8) / 40);
        int placeCenterY = Math.round((this.touchPoint.y + 285) / 40);
        // Chars 3 and 4 of the piece code are its width and height in cells. The piece is centred
        // on the touched cell, e.g. width 5 at centre 10 gives placeX 10 - 2 = 8.
        int placeX = placeCenterX - Integer.parseInt(this.inputCode.substring(3, 4)) / 2;
        int placeY = placeCenterY - Integer.parseInt(this.inputCode.substring(4, 5)) / 2;
        // The grid is 26 by 17 cells, so the whole piece must fit: placeX + width <= 26 and placeY
        // + height <= 17.
        boolean canPlace = placeX >= 0 && placeY >= 0 &&
                placeX <= 26 - Integer.parseInt(this.inputCode.substring(3, 4)) &&
                placeY <= 17 - Integer.parseInt(this.inputCode.substring(4, 5));
        // Stored pieces are kept relative to the board offset, so the new position is converted
        // the same way before the overlap test.
        int xOffset = placeX - this.boardOffsetX;
        int yOffset = placeY - this.boardOffsetY;
        if (canPlace) {
            // This is a rectangle overlap test against every stored piece. Each stored width and
            // height sits at chars 7 and 8 of its 11-char record. Touching edges do not count as
            // overlap.
            for (int j = 0; j < board.length() / 11; j++) {
                    final int temp = j * 11;
                    final int orienX = Integer.parseInt(board.substring(temp, temp + 2));
                    final int orienY = Integer.parseInt(board.substring(temp + 2, temp + 4));
                    if (((Integer.parseInt(this.inputCode.substring(3, 4)) + xOffset) > orienX) && (xOffset < (orienX + Integer.parseInt(board.substring(temp + 7, temp + 8)))))
                        if ((Integer.parseInt(this.inputCode.substring(4, 5)) + yOffset) > orienY)
                            if (yOffset < (orienY + Integer.parseInt(board.substring(temp + 8, temp + 9))))
                                canPlace = false;
            }
        }
        // Space cost is width * height / 4 with integer division, e.g. a 4x4 piece costs 4. Type
        // '4' costs 2 less, and type '0' is never checked against maxSpace.
        int needed = Integer.parseInt(this.inputCode.substring(3, 4)) * Integer.parseInt(this.inputCode.substring(4, 5)) / 4;
        if (this.inputCode.charAt(0) == '4') {needed = needed - 2;}
        if (this.inputCode.charAt(0) != '0' && (needed + this.usedSpace) > this.maxSpace) {this.message = decrypt(this.stage == 7 ? "d929388c238eb9eb02552850df0d9c0552ec5c32765301b2" : "d929388c238eb9eb02552850df0d9c05e838e481bacf6a914874584685cf75e7c2a75172cbbcabff"); this.messageTimer = 0f; canPlace = false;}
            // Char 4 of a stored record is the first char of its code, the piece type. At most 3
            // pieces of type '2' and one each of types '6' and '7' may exist.
            if (this.inputCode.charAt(0) == '2'){int counter = 0; for(int j = 0; j < board.length() / 11; j++){if (board.charAt(j * 11 + 4) == '2'){counter++;}} if(counter >= 3){this.message = decrypt2("c81ed1c2bac411ecd3bf361d7b0b7a403add1770d1b9544c87fa23bb35702ff2"); this.messageTimer = 0f; canPlace = false;}}
            if (this.inputCode.charAt(0) == '6'){for(int j = 0; j < board.length() / 11; j++){if (board.charAt(j * 11 + 4) == '6'){this.message = decrypt2("8348dd316b4f7860498ed43ff46e56cea40538081f24ccfb90e924bce92ba901"); this.messageTimer = 0f; canPlace = false; break;}}}
            if (this.inputCode.charAt(0) == '7'){for(int j = 0; j < board.length() / 11; j++){if (board.charAt(j * 11 + 4) == '7'){this.message = decrypt("fc6b0b3af361c4294e93f3e0fd749401e929511c440e5ecd8df39e55075a2126"); this.messageTimer = 0f; canPlace = false; break;}}}
        if (canPlace) {
            if (this.enablePlaceable && this.inputCode.charAt(0) != '0' || this.selectedSlot != -1) {
                if (this.enablePlaceable) {
                    // Both coin keys are reduced by the same price. Each key keeps its own chain
                    // of transforms, so a read must undo that key's chain in reverse order.
                    this.prefs.putString("%l;o|" + this.profileSuffix, encode(encrypt(String.valueOf(Integer.parseInt(decrypt(encrypt3(this.prefs.getString("%l;o|" + this.profileSuffix)))) - this.price))));
                    this.prefs.putString("02?/i" + this.profileSuffix, encrypt2(encrypt(encode(String.valueOf(Integer.parseInt(encrypt3(decrypt(decrypt2(this.prefs.getString("02?/i" + this.profileSuffix))))) - this.price)))));
                    this.coins -= this.price;
                    this.coinsText = String.valueOf(this.coins);
                }
                if (this.screenMode == 'e') {
                    this.buttons[9].setRegion(this.atlas.findRegion(this.coins >= 10 ? "buybuttongreen" : "buybuttonred"));
                    this.buttons[10].setRegion(this.atlas.findRegion(this.coins >= 30 ? "buybuttongreen" : "buybuttonred"));
                    this.buttons[11].setRegion(this.atlas.findRegion(this.coins >= 20 ? "buybuttongreen" : "buybuttonred"));
                    this.buttons[12].setRegion(this.atlas.findRegion(this.coins >= 20 && this.playerLevel > 20 ? "buybuttongreen" : "buybuttonred"));
                    this.buttons[13].setRegion(this.atlas.findRegion(this.coins >= 10 && this.playerLevel > 20 ? "buybuttongreen" : "buybuttonred"));
                    this.buttons[14].setRegion(this.atlas.findRegion(this.coins >= 50 && this.playerLevel > 30 ? "buybuttongreen" : "buybuttonred"));
                    this.buttons[15].setRegion(this.atlas.findRegion(this.coins >= 100 && this.playerLevel > 40 ? "buybuttongreen" : "buybuttonred"));
                    this.buttons[16].setRegion(this.atlas.findRegion(this.coins >= 200 && this.playerLevel > 50 ? "buybuttongreen" : "buybuttonred"));
                }
            }
            // A piece placed from a slot gets chars 5-6 of its code replaced by the current piece
            // count, padded to two digits, e.g. 3 pieces gives "03".
            if (this.selectedSlot != -1) {
                this.inputCode = this.inputCode.substring(0, 5) + String.format("%2s", String.valueOf(decrypt(this.prefs.getString("a%8b" + this.profileSuffix)).length() / 11)).replace(' ', '0');
                String d = decrypt(this.prefs.getString("5a21" + this.profileSuffix));
                // Slot records are 8 chars each. Slot 3 is the last, so it has no tail to keep
                // after the zeroed record.
                if (this.selectedSlot < 3) {
                    d = d.substring(0, this.selectedSlot * 8) + "00000000" + d.substring((this.selectedSlot + 1) * 8);
                } else {
                    d = d.substring(0, this.selectedSlot * 8) + "00000000";
                }
                this.prefs.putString("5a21" + this.profileSuffix, encrypt(d));
                this.prefs.flush();
                this.flagsArray[this.selectedSlot] = false;
                this.partSprites.remove(this.intsM[this.selectedSlot]);
                this.partNames[this.selectedSlot] = null;
                // Removing a sprite shifts later list entries down by one, so the indices of the
                // other occupied slots that pointed past it are decremented.
                for (int j = 0; j < 4; j++) {
                    if ((j != this.selectedSlot) && this.flagsArray[j] && this.intsM[j] > this.intsM[this.selectedSlot]) {
                        this.intsM[j]--;
                    }
                }
                this.selectedSlot = -1;
                this.placeMode = -2;
            }
            // A negative offset grows the board left. Every stored x is shifted right by -xOffset
            // so all coordinates stay non-negative, and the new piece then lands at x 0.
            if (xOffset < 0) {
                this.boardOffsetX = this.boardOffsetX + xOffset;
                for (int j = 0; j < decrypt(this.prefs.getString("a%8b" + this.profileSuffix)).length() / 11; j++) {
                    String str2 = decrypt(this.prefs.getString("a%8b" + this.profileSuffix));
                    final int temp = j * 11;
                    final int corX = Integer.parseInt(str2.substring(temp, temp + 2)) - xOffset;
                    board = board.substring(0, temp) + (corX < 10 ? "0" + String.valueOf(corX) : String.valueOf(corX)) + board.substring(temp + 2);
                }
                this.prefs.putString("a%8b" + this.profileSuffix, encrypt(board));
                this.prefs.putString("a9kl2" + this.profileSuffix, encrypt(String.valueOf(this.boardOffsetX)));
                this.prefs.flush();
                xOffset = 0;
            }
            if (yOffset < 0) {
                String str1 = decrypt(this.prefs.getString("a%8b" + this.profileSuffix));
                this.boardOffsetY = this.boardOffsetY + yOffset;
                for (int j = 0; j < decrypt(this.prefs.getString("a%8b" + this.profileSuffix)).length() / 11; j++) {
                    String str2 = decrypt(this.prefs.getString("a%8b" + this.profileSuffix));
                    final int corY = Integer.parseInt(str2.substring(j * 11 + 2, j * 11 + 4)) - yOffset;
                    str1 = str1.substring(0, j * 11 + 2) + (corY < 10 ? "0" + String.valueOf(corY) : String.valueOf(corY)) + str1.substring(j * 11 + 4);
                }
                this.prefs.putString("a%8b" + this.profileSuffix, encrypt(str1));
                this.prefs.putString("*0a@" + this.profileSuffix, encrypt(String.valueOf(this.boardOffsetY)));
                this.prefs.flush();
                yOffset = 0;
            }

            // Coordinates are written as two digits, e.g. 7 becomes "07", so each appended record
            // is 2 + 2 + 7 = 11 chars.
            this.prefs.putString("a%8b" + this.profileSuffix, encrypt(decrypt(this.prefs.getString("a%8b" + this.profileSuffix)) + (xOffset < 10 ? "0" + String.valueOf(xOffset) : String.valueOf(xOffset)) + (yOffset < 10 ? "0" + String.valueOf(yOffset) : String.valueOf(yOffset)) + this.inputCode));
            this.prefs.flush();
            compress();
            createMap();
            if (!this.enablePlaceable && this.placeMode == -2) {
                this.placeMode = -1;
            }
        } else if (this.selectedSlot == -1) {
            this.prefs.putString("a%8b" + this.profileSuffix, encrypt(this.boardState));
            this.prefs.flush();
            createMap();
        }
        else {this.selectedSlot = -1;
        }
    }

}
