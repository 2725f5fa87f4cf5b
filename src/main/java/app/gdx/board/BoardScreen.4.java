package app.gdx.board;

import com.a.a.a.a.e_2;
import com.a.a.a.a.f_2;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.InputProcessor;

class BoardScreen extends ApplicationAdapter implements InputProcessor, GameListener
{
  private Sprite shipFrame;
  private com.a.a.a.b.b cipher;
  private com.badlogic.gdx.graphics.g2d.SpriteBatch spriteBatch;
  private TextureAtlas uiAtlas;
  private TextureAtlas shipAtlas;
  private Sprite shipSprite;
  private int offsetX;
  private int offsetY;
  private int coreLevel;
  private int hullCapacity;
  private int coreCapacity;
  private boolean launchBlocked;
  private boolean frameHidden;
  private boolean allConnected;
  private int specialModuleCount;
  char slot;
  private String caption;
  private String hint;
  private String notice;
  private String label;
  private final Preferences prefs = Gdx.app.getPreferences("prefs");
  private FrameBuffer frameBuffer;
  private boolean active;
  private com.a.a.a.b.b secondaryCipher;
  private OrthographicCamera camera;
  private com.a.a.a.b.b tertiaryCipher;
  com.badlogic.gdx.utils.viewport.Viewport viewport;
  private Sprite[] buttons;
  private Sprite gridPanel;

  private void rebuildShip()
  {
    String s = decodePref(prefs.getString("a%8b" + slot));
    if (!s.equals(""))
    {
      // Modules are 11-character records: x and y (two digits each), type, level, one more
      // character, width, height and a two-digit order. Sort them by that order.
      for (int sorted = 0; sorted < s.length() / 11; sorted++)
      {
        int minIndex = -1;
        // Orders are two digits, so 100 is above any of them, and the first record scanned always
        // sets minIndex.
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
        // Moves the chosen record to the sorted position and shifts the records between down by
        // one, keeping their relative order. For records A(order 5) and B(order 3), the first pass
        // gives B A. The else branch covers the chosen record being last, where there is no tail
        // to append.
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
      // The sorted layout is written back, so record 0 is always the lowest order. The
      // reachability walk below starts from record 0.
      prefs.putString("a%8b" + slot, encodePref(s));
      prefs.flush();

      hullCapacity = 0;
      int maxRight = 0;
      int maxBottom = 0;
      for (int index = 0; index < s.length() / 11; index++)
      {
        int base = index * 11;
        if (s.charAt(base + 4) == '0')
        {
          // The level digit plus one picks the capacity, for example '3' gives level 4 and
          // capacity 18. Level 1 or above 7 leaves coreCapacity at its previous value. If several
          // type '0' records exist, the last one wins.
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
        // Integer division per cell area: 2x2 adds 1, 4x2 adds 2, 4x4 adds 4. A type '4' record
        // subtracts 2, so a 4x2 one nets zero.
        hullCapacity += width * height / 4;
        if (s.charAt(base + 4) == '4')
        {
          hullCapacity -= 2;
        }
      }

      frameBuffer.dispose();
      // One grid cell is 40 px, and the buffer spans from cell 0. For example, maxRight 6 gives
      // 240 px. This relies on normalizeLayout having moved the minimum x and y to zero.
      int fbWidth = maxRight * 40;
      int fbHeight = maxBottom * 40;
      frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, fbWidth, fbHeight, false);
      float shipWidth = fbWidth;
      float shipHeight = fbHeight;
      // A y-down camera makes a record's y grow downward, matching the top coordinates used when
      // drawing.
      camera.setToOrtho(true, shipWidth, shipHeight);
      frameBuffer.begin();
      Gdx.gl20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
      Gdx.gl20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
      Gdx.gl20.glClear(16384);
      Gdx.gl20.glEnable(3553);
      spriteBatch.begin();
      spriteBatch.setProjectionMatrix(camera.combined);
      spriteBatch.setBlendFunction(1, 0);

      // Hull pieces cover 2x2 cells each
      for (int index = 0; index < s.length() / 11; index++)
      {
        int base = index * 11;
        int width = Integer.parseInt(s.substring(base + 7, base + 8));
        int left = Integer.parseInt(s.substring(base, base + 2)) * 40;
        int top = Integer.parseInt(s.substring(base + 2, base + 4)) * 40;
        spriteBatch.draw(shipAtlas.findRegion("hull"), left, top);
        // A hull piece is 80 px (2x2 cells). A width other than 2 adds a second column, and a
        // height of 4 then adds a second row.
        if (width != 2)
        {
          spriteBatch.draw(shipAtlas.findRegion("hull"), left + 80, top);
          if (Integer.parseInt(s.substring(base + 8, base + 9)) == 4)
          {
            spriteBatch.draw(shipAtlas.findRegion("hull"), left, top + 80);
            spriteBatch.draw(shipAtlas.findRegion("hull"), left + 80, top + 80);
          }
        }
      }

      // Walk the modules from the first one, marking those that touch a reached module
      boolean[] reached = new boolean[s.length() / 11];
      boolean[] processed = new boolean[s.length() / 11];
      reached[0] = true;
      processed[0] = false;
      for (int index = 1; index < reached.length; index++)
      {
        reached[index] = false;
        processed[index] = false;
      }
      boolean[] freeCorners = new boolean[4];
      // Runs once per record, and each pass marks exactly one record processed. A reached,
      // unprocessed record is taken first. Otherwise the highest-index unprocessed one is taken,
      // because that inner loop has no break.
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
          // Records with the same origin as the current one, including itself, are never compared.
          if (x != otherX || y != otherY)
          {
            int otherRight = otherWidth + otherX;
            int otherBottom = otherY + otherHeight;
            int right = x + width;
            int bottom = y + height;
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
            // The bounds test is inclusive, so modules that only share an edge or a single corner
            // point count as touching. Reach spreads only from record 0 or an already reached
            // record, so an unreached module never marks its neighbours.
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
          // right and bottom are the top-left of the last 40 px cell, because each arc piece fills
          // one cell.
          int right = left + width * 40 - 40;
          int bottom = top + height * 40 - 40;
          switch (corner)
          {
            case 0:
              spriteBatch.draw(shipAtlas.findRegion("obluk0"), left, top);
              break;
            case 1:
              spriteBatch.draw(shipAtlas.findRegion("obluk1"), right, top);
              break;
            case 2:
              spriteBatch.draw(shipAtlas.findRegion("obluk2"), right, bottom);
              break;
            case 3:
              spriteBatch.draw(shipAtlas.findRegion("obluk3"), left, bottom);
              break;
            default:
              break;
          }
        }
        processed[current] = true;
      }
      // True only when every record was reached from record 0. This decides the launch button
      // region and whether the frame is resized.
      allConnected = true;
      for (int index = 0; index < reached.length; index++)
      {
        if (!reached[index])
        {
          allConnected = false;
          break;
        }
      }
      spriteBatch.end();
      frameBuffer.end();

      shipSprite = null;
      shipSprite = new Sprite((Texture) frameBuffer.getColorBufferTexture());
      shipSprite.setSize(shipWidth, shipHeight);
      shipSprite.setPosition(gridPanel.getX() + 8.0F + offsetX * 40, offsetY * 40 - 285);
      for (int index = 0; index < s.length() / 11; index++)
      {
        int base = index * 11;
        pintadet(s.charAt(base + 4), Integer.parseInt(s.substring(base, base + 2)) * 40,
          Integer.parseInt(s.substring(base + 2, base + 4)) * 40, s.charAt(base + 5));
      }
      if (allConnected && !launchBlocked)
      {
        buttons[2].setRegion(uiAtlas.findRegion("buttonzeleny"));
      }
      else
      {
        buttons[2].setRegion(uiAtlas.findRegion("buttoncerveny"));
      }
      specialModuleCount = 0;
      for (int index = 0; index < s.length() / 11; index++)
      {
        int typeIndex = index * 11 + 4;
        if (s.charAt(typeIndex) == '1' || s.charAt(typeIndex) == '4')
        {
          specialModuleCount++;
        }
      }
    }
    // Also runs for an empty layout, using the previous allConnected and shipSprite. The frame is
    // the ship size times 1.25 plus 40 px. A 200 px ship gives 290, shifted left by a sixth of the
    // extra 90 (15 px) and centred vertically.
    if (allConnected && !frameHidden)
    {
      shipFrame.setSize(shipSprite.getWidth() * 1.25F + 40.0F, shipSprite.getHeight() * 1.25F + 40.0F);
      shipFrame.setPosition(shipSprite.getX() - (shipFrame.getWidth() - shipSprite.getWidth()) / 6.0F,
        shipSprite.getY() - (shipFrame.getHeight() - shipSprite.getHeight()) / 2.0F);
    }
    viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
  }

  /**
   * On any caught exception the input comes back unchanged, so callers cannot tell a failure from
   * a result. The same holds for the other three cipher helpers.
   */
  private String decryptSecondary(String encrypted)
  {
    try
    {
      return this.secondaryCipher.b(encrypted);
    }
    catch (e_2 e)
    {
      e.printStackTrace();
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
    catch (f_2 e)
    {
      e.printStackTrace();
    }
    return encrypted;
  }

  // Shifts all modules so the smallest x and y become zero and adds the shift to the stored offsets
  private void normalizeLayout()
  {
    // Coordinates are two digits, so 100 starts above any stored value.
    int minX = 100;
    int minY = 100;
    for (int index = 0; index < decodePref(prefs.getString("a%8b" + slot)).length() / 11; index++)
    {
      String layout = decodePref(prefs.getString("a%8b" + slot));
      int base = index * 11;
      if (Integer.parseInt(layout.substring(base, base + 2)) < minX)
      {
        minX = Integer.parseInt(decodePref(prefs.getString("a%8b" + slot)).substring(base, base + 2));
      }
      String layoutAgain = decodePref(prefs.getString("a%8b" + slot));
      if (Integer.parseInt(layoutAgain.substring(base + 2, base + 4)) < minY)
      {
        minY = Integer.parseInt(decodePref(prefs.getString("a%8b" + slot)).substring(base + 2, base + 4));
      }
    }
    if (minX > 0)
    {
      String s = decodePref(prefs.getString("a%8b" + slot));
      // The offset grows by the amount the coordinates shrink, so the on-screen position at
      // shipSprite.b stays the same. For minX 3, x 05 becomes 02 and offsetX rises by 3.
      offsetX += minX;
      for (int index = 0; index < decodePref(prefs.getString("a%8b" + slot)).length() / 11; index++)
      {
        String layout = decodePref(prefs.getString("a%8b" + slot));
        int base = index * 11;
        int shifted = Integer.parseInt(layout.substring(base, base + 2)) - minX;
        // Re-pads to two digits so every record keeps its 11-character width and the indices stay
        // aligned.
        String digits = shifted < 10 ? "0" + String.valueOf(shifted) : String.valueOf(shifted);
        s = s.substring(0, base) + digits + s.substring(base + 2);
      }
      prefs.putString("a%8b" + slot, encodePref(s));
      prefs.putString("a9kl2" + slot, encodePref(String.valueOf(offsetX)));
      prefs.flush();
    }
    if (minY > 0)
    {
      // Reads back the layout the x pass just stored, so both shifts accumulate.
      String s = decodePref(prefs.getString("a%8b" + slot));
      offsetY += minY;
      for (int index = 0; index < decodePref(prefs.getString("a%8b" + slot)).length() / 11; index++)
      {
        String layout = decodePref(prefs.getString("a%8b" + slot));
        int base = index * 11;
        int shifted = Integer.parseInt(layout.substring(base + 2, base + 4)) - minY;
        String digits = shifted < 10 ? "0" + String.valueOf(shifted) : String.valueOf(shifted);
        s = s.substring(0, base + 2) + digits + s.substring(base + 4);
      }
      prefs.putString("a%8b" + slot, encodePref(s));
      // The y offset has its own key, and like the x offset and the layout it is suffixed by slot.
      prefs.putString("*0a@" + slot, encodePref(String.valueOf(offsetY)));
      prefs.flush();
    }
  }

  private String decryptTertiary(String encrypted)
  {
    try
    {
      return this.tertiaryCipher.b(encrypted);
    }
    catch (e_2 e)
    {
      e.printStackTrace();
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
    catch (f_2 e)
    {
      e.printStackTrace();
    }
    return encrypted;
  }

  private String encryptR(String plaintext)
  {
    try
    {
      return this.cipher.a(plaintext);
    }
    catch (e_2 e)
    {
      e.printStackTrace();
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
    catch (f_2 e)
    {
      e.printStackTrace();
    }
    return plaintext;
  }

  private String decryptR(String encrypted)
  {
    try
    {
      return this.cipher.b(encrypted);
    }
    catch (e_2 e)
    {
      e.printStackTrace();
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
    catch (f_2 e)
    {
      e.printStackTrace();
    }
    return encrypted;
  }
}
