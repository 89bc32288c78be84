/*
 * Draws a resource HUD panel with a main icon, an unclaimed-reward marker and, optionally, time
 * and amount counters with a "Buy" label. The font and the four glyph layouts are static, so
 * `updateTime` and `updateAmount` can refresh the text from anywhere. These need the constructor
 * to have made the layouts and `setupButtons` to have made the font. Clicks are routed by
 * invisible 25x28 hotspots and by coordinate checks in listeners on the panel itself, and most of
 * them open another window on the main layer or close this one.
 */
package com.lanvetix.curseofaros.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.data.assets.EngineConfig;
import com.lanvetix.curseofaros.data.assets.FontRegistry;
import com.lanvetix.curseofaros.data.assets.UiTextures;
import com.lanvetix.curseofaros.net.ServerConnection;
import com.lanvetix.curseofaros.util.NumberFormatter;

public class ResourceHudWindow extends GameInterface {
  /**
   * Replaced by each new instance, so the static update methods affect only the layouts of the
   * newest panel.
   */
  public static GlyphLayout timeLayout;
  public static GlyphLayout timeShadowLayout;
  public static GlyphLayout amountLayout;
  public static GlyphLayout amountShadowLayout;
  public static BitmapFont font;
  /**
   * Last time value shown; `updateTime` compares against it to size the coin popup.
   */
  public static long currentTime;
  public static final Color yellowColor = Color.valueOf("#e1d830");
  public static final Color purpleColor = Color.valueOf("#ce5ed5");
  public static int amount;

  private boolean showBuyButton = false;
  private final TextureRegion mainIcon;
  private final TextureRegion claimIcon;

  /**
   * Static, so once set it stays set for every panel instance, and `draw` stops showing the claim
   * marker.
   */
  private static boolean rewardClaimed = false;

  private void addHotspot(float x, float y, ClickListener listener) {
    Actor button = new Actor();
    button.setTouchable(Touchable.enabled);
    button.setSize(25, 28);
    button.setPosition(x, y, Align.bottomLeft);
    button.addListener(listener);
    addActor(button);
  }

  public static void updateTime(long time) {
    if(time != currentTime) {
      // The popup gets the difference, e.g. going from 100 to 130 shows 30; an unchanged value
      // shows none.
      GameHud.showCoinPopup(time - currentTime);
    }

    currentTime = time;
    // The font is shared, so its scale is set again here: both layouts take glyph sizes from the
    // scale at the moment `setText` runs.
    font.getData().setScale(0.75f);
    font.getData().markupEnabled = true;

    // A target width of 0 with right alignment makes the text end at the x where it is drawn, so
    // it grows leftward as digits are added.
    timeLayout.setText(
        font,
        EngineConfig.current.newQuantityDisplay ? NumberFormatter.abbreviate(currentTime, true).toDisplayString() : NumberFormatter.formatGrouped(currentTime),
        yellowColor,
        0,
        Align.right,
        false
    );

    // The shadow is drawn with the same compact text without its colour markup, so all of it
    // stays black.
    timeShadowLayout.setText(
        font,
        EngineConfig.current.newQuantityDisplay ? NumberFormatter.abbreviate(currentTime, true).toPlainString() : NumberFormatter.formatGrouped(currentTime),
        Color.BLACK,
        0,
        Align.right,
        false
    );
  }

  /**
   * Same right-aligned layout pair as the time counter, but always in grouped form, in purple,
   * with no popup.
   */
  public static void updateAmount(int value) {
    amount = value;
    font.getData().setScale(0.75f);

    amountLayout.setText(
        font,
        NumberFormatter.formatGrouped(amount),
        purpleColor,
        0,
        Align.right,
        false
    );

    amountShadowLayout.setText(
        font,
        NumberFormatter.formatGrouped(amount),
        Color.BLACK,
        0,
        Align.right,
        false
    );
  }

  public void setupButtons(boolean showBuyBtn, boolean showMenu) {
    showBuyButton = showBuyBtn;

    // Creates the font that the static update methods use, so they must not run before this.
    font = FontRegistry.pixelFont.createSprite();
    font.getData().setScale(0.6f);

    addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // Clicks in the far-right strip above y 76, left of x 12 or above y 165 close the panel;
        // both checks can pass on one click.
        if(x > 292 && y > 76)
          close(UiLayer.MAIN);

        if(x < 12 || y > 165)
          close(UiLayer.MAIN);

        // This box covers the main icon drawn at (20, 21), 19 by 26. A click there shows the
        // overlay, sends the pair to the server and sets `rewardClaimed`.
        if(x >= 17 && x <= 42 && y >= 18 && y <= 47) {
          GameHud.setOverlayVisible(true);
          ServerConnection.sendShortPair(19, 1234);
          rewardClaimed = true;
        }
      }
    });

    addHotspot(268, 151, new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        close(UiLayer.MAIN);
      }
    });

    if(showMenu) {
      addHotspot(15, 132, new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          // Each menu hotspot first checks that its target window is not already showing, so a
          // repeat click does not open it again.
          if(!InventoryWindow.isShown()) {
            GameHud.setOverlayVisible(true);
            open(1022, UiLayer.MAIN);
          }
        }
      });

      addHotspot(15, 104, new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          if(!PetDexWindow.isShowing()) {
            GameHud.setOverlayVisible(true);
            open(1018, UiLayer.MAIN);
          }
        }
      });

      addHotspot(15, 77, new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          if(!StatsWindow.isOpen()) {
            GameHud.setOverlayVisible(true);
            open(1020, UiLayer.MAIN);
          }
        }
      });

      addHotspot(15, 49, new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          if(!SkillsWindow.isShowing()) {
            GameHud.setOverlayVisible(true);
            open(1021, UiLayer.MAIN);
          }
        }
      });

      addHotspot(289, 48, new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          if(!CosmeticShopWindow.isWindowVisible()) {
            GameHud.setOverlayVisible(true);
            open(1019, UiLayer.MAIN);
          }
        }
      });

      addHotspot(289, 21, new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          // Unlike the menu hotspots above it, this one opens its window without checking whether
          // it is already shown.
          GameHud.setOverlayVisible(true);
          open(1014, UiLayer.MAIN);
        }
      });
    }

    if(showBuyBtn) {
      addListener(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          int _x = (int)x, _y = (int)y;

          // Buy Btn
          if(_x >= 244 && _x <= 278 && _y >= 16 && _y <= 29) {
            GameHud.setOverlayVisible(true);
            open(1014, UiLayer.MAIN);
          }
        }
      });
    }

    // The time passed in equals `currentTime`, so no popup appears; these calls only rebuild the
    // layouts with the new font.
    updateTime(currentTime);
    updateAmount(amount);
  }

  public ResourceHudWindow(int windowId) {
    super(windowId);
    setVisible(false);

    setSize(320, 180);

    // Both icons are cut from the same HUD texture: the main icon is 19x26 and the claim marker is
    // 8x8.
    mainIcon = new TextureRegion(UiTextures.hudNew, 160, 160, 19, 26);
    claimIcon = new TextureRegion(UiTextures.hudNew, 248, 248, 8, 8);

    timeLayout = new GlyphLayout();
    timeShadowLayout = new GlyphLayout();
    amountLayout = new GlyphLayout();
    amountShadowLayout = new GlyphLayout();
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    super.draw(batch, parentAlpha);

    if(showBuyButton) {
      // Each text is drawn twice: first in black, offset half a unit right and down, then in
      // colour on top, giving a drop shadow.
      font.draw(batch, timeShadowLayout, getX() + 154.5f, getY() + 18 + font.getCapHeight() + 2.5f);
      font.draw(batch, timeLayout, getX() + 154, getY() + 18 + font.getCapHeight() + 3);

      font.draw(batch, amountShadowLayout, getX() + 236.5f, getY() + 18 + font.getCapHeight() + 2.5f);
      font.draw(batch, amountLayout, getX() + 236, getY() + 18 + font.getCapHeight() + 3);

      // The font colour is reset to white after the black "Buy" pass, so later plain draws keep
      // the default colour.
      font.setColor(Color.BLACK);
      font.draw(batch, "Buy", getX() + 255.5f, getY() + 17 + font.getCapHeight() + 3.5f);
      font.setColor(Color.WHITE);
      font.draw(batch, "Buy",getX() + 255, getY() + 17 + font.getCapHeight() + 4);
    }

    batch.draw(mainIcon, getX() + 20, getY() + 21);

    // The marker sits over the main icon's upper-left and disappears for good once the reward box
    // has been clicked.
    if(!rewardClaimed)
      batch.draw(claimIcon, getX() + 19, getY() + 40);
  }
}
