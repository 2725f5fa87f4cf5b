package app.gdx.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.secure.text.cipher.core.ByteLoader;
import com.secure.text.cipher.errors.CipherDataException;
import com.secure.text.cipher.errors.CipherException;

class BoardScreen extends ApplicationAdapter implements InputProcessor, GameListener {

    private final Preferences prefs = Gdx.app.getPreferences("prefs");
    private String boardState;
    char saveSuffix;
    private PlatformServices profile;
    private Sprite dragSprite;
    Viewport viewport;
    private Vector2 touchPoint;
    private String pendingState;
    private TextureAtlas atlas2;
    private String inputCode;
    private char state;
    private boolean dragging;
    private ByteLoader cipher3;
    private int selectedIndex;
    private boolean busy;
    private boolean canPlace;
    private boolean tutorialActive;
    private boolean animating;
    private int credits;
    private String storedText;
    private String loadedText;
    private String savedText;
    private int storedNumber;
    private boolean ready;

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        viewport.unproject(touchPoint.set(screenX, screenY));
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        viewport.unproject(touchPoint.set(screenX, screenY));
        // Each saved board entry is 11 characters long; the selected one is lifted out and shown as the dragged tile
        switch (state) {
            case 'e': {
                if (selectedIndex == -1 || busy || !canPlace || tutorialActive)
                    return false;
                dragging = true;
                busy = true;
                animating = true;
                boardState = decrypt(prefs.getString("a%8b" + saveSuffix));
                inputCode = boardState.substring(selectedIndex * 11 + 4, selectedIndex * 11 + 11);
                showTile(inputCode);
                String updated = boardState.substring(0, selectedIndex * 11) + boardState.substring(selectedIndex * 11 + 11);
                prefs.putString("a%8b" + saveSuffix, encrypt(updated));
                prefs.flush();
                rebuildLevel();
                return false;
            }
            case 'i': {
                if (selectedIndex == -1 || busy || !canPlace || tutorialActive)
                    return false;
                dragging = true;
                busy = true;
                animating = true;
                boardState = decrypt(prefs.getString("a%8b" + saveSuffix));
                inputCode = boardState.substring(selectedIndex * 11 + 4, selectedIndex * 11 + 11);
                showTile(inputCode);
                String updated = boardState.substring(0, selectedIndex * 11) + boardState.substring(selectedIndex * 11 + 11);
                prefs.putString("a%8b" + saveSuffix, encrypt(updated));
                prefs.flush();
                rebuildLevel();
                return false;
            }
        }
        return false;
    }

    private void showTile(String code) {
        switch (code.charAt(0)) {
            case '0':
                int dir = Integer.parseInt(code.substring(1, 2));
                if (dir < 4) {
                    dragSprite.setRegion(atlas2.findRegion("0" + code.charAt(1)));
                    dragSprite.setSize(80.0F, 80.0F);
                } else {
                    dragSprite.setRegion(atlas2.findRegion("0" + String.valueOf(dir - 3)));
                    dragSprite.setSize(160.0F, 160.0F);
                }
                break;
            case '1':
                dragSprite.setRegion(atlas2.findRegion("1" + code.charAt(1)));
                dragSprite.setSize(80.0F, 80.0F);
                break;
            case '2':
                dragSprite.setRegion(atlas2.findRegion("2" + code.charAt(1)));
                dragSprite.setSize(80.0F, 80.0F);
                break;
            case '3':
                dragSprite.setRegion(atlas2.findRegion("33" + code.charAt(1)));
                dragSprite.setSize(80.0F, 80.0F);
                break;
            case '4':
                dragSprite.setRegion(atlas2.findRegion("4" + code.charAt(1)));
                dragSprite.setSize(160.0F, 160.0F);
                break;
            case '6':
                dragSprite.setRegion(atlas2.findRegion("6" + code.charAt(1)));
                dragSprite.setSize(160.0F, 160.0F);
                break;
            case '7':
                dragSprite.setRegion(atlas2.findRegion("7" + code.charAt(1)));
                dragSprite.setSize(160.0F, 160.0F);
                break;
            case 'a':
                dragSprite.setRegion(atlas2.findRegion("a6" + code.charAt(1)));
                dragSprite.setSize(80.0F, 80.0F);
                break;
            case 'b':
                dragSprite.setRegion(atlas2.findRegion("b" + code.charAt(1)));
                dragSprite.setSize(80.0F, 80.0F);
                break;
            default:
                return;
        }
        dragSprite.setOriginCenter();
        dragSprite.setRotation(Integer.parseInt(code.substring(2, 3)) * 90);
    }

    private String decrypt3(String data) {
        try {
            data = cipher3.a(data);
        } catch (CipherException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (CipherDataException e) {
            e.printStackTrace();
        }
        return data;
    }

    private String encrypt3(String data) {
        try {
            data = cipher3.b(data);
        } catch (CipherException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (CipherDataException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void onSavedData(String data) {
        pendingState = data;
    }

    @Override
    public void onPurchase(String input, char productId) {
        // Credits are only added when the decoded input divides evenly by the decoded constant
        if (Long.parseLong(decryptPrimary(input)) % Long.parseLong(decryptSecondary("418f0210ecde58c1")) == 0) {
            prefs.putString("%l;o|" + productId, decrypt3(encrypt(String.valueOf(this.credits + Integer.parseInt(encrypt3("5f6b098b0ca643ad"))))));
            prefs.putString("we$61" + productId, "9e6bd97b6cad8db65d5dc9efd1ed64054deab14e362f5d50");
            prefs.putString("02?/i" + productId, encrypt2(encrypt(decrypt3(String.valueOf(this.credits + Integer.parseInt(decrypt2("16bcb54701d38e24"))))))); //credits
            prefs.putString("(5%k" + productId, "903b1f24de288cd323162a0f5d06f90cd06dcea7b42996403bd69895991a701d");
            prefs.putString("po/*#^0" + productId, "e960aeadeccc7b3e740a33c62fb4547b51576d2f62205a114a062b0d9624361bdd201eaf277b746cf08726c437ebf4fc01e74f32fddb45b7");
            prefs.flush();
            this.credits = Integer.parseInt(decrypt(encrypt3(prefs.getString("%l;o|" + saveSuffix))));
        }
    }
}
