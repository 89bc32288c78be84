/*
 * Shows a row of eight item slots on the HUD, each holding an item chosen through script
 * variables, and turns taps, long presses and number keys into either using the slot or opening
 * the item picker. The constructor builds the slot actors and registers inventory, equip and
 * script-variable listeners that rebuild two maps from item id to amount. Every frame, each slot
 * reads its script variable and uses those maps to choose its background, icon, fade and count
 * text. pressedSlot and pressStart are shared by every slot's click listener and by the bar's act,
 * which together tell a short tap from a long press.
 */
package com.lanvetix.curseofaros.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.IntMap;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.data.assets.EngineConfig;
import com.lanvetix.curseofaros.engine.GameSettings;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.screens.GameScreen;
import com.lanvetix.curseofaros.engine.scripting.ScriptVar;
import com.lanvetix.curseofaros.engine.scripting.ScriptVars;
import com.lanvetix.curseofaros.net.ServerConnection;
import com.lanvetix.curseofaros.util.NumberFormatter;
import com.lanvetix.curseofaros.util.TintedText;

public class ActionBar extends GameInterface {
    public static final int SLOT_COUNT = 8;
    public static final int SLOT_SIZE = 23;
    public static final int LONG_PRESS_MS = 500;

    /**
     * Maps a slot index to the script variable that holds that slot's item id; a value of zero or
     * below means the slot is empty.
     */
    private static final ScriptVar[] ACTION_BAR_KEYS = new ScriptVar[SLOT_COUNT+2];
    static {
        ACTION_BAR_KEYS[0] = ScriptVar.ACTION_BAR_ITEM_1;
        ACTION_BAR_KEYS[1] = ScriptVar.ACTION_BAR_ITEM_2;
        ACTION_BAR_KEYS[2] = ScriptVar.ACTION_BAR_ITEM_3;
        ACTION_BAR_KEYS[3] = ScriptVar.ACTION_BAR_ITEM_4;
        ACTION_BAR_KEYS[4] = ScriptVar.ACTION_BAR_ITEM_5;
        ACTION_BAR_KEYS[5] = ScriptVar.ACTION_BAR_ITEM_6;
        ACTION_BAR_KEYS[6] = ScriptVar.ACTION_BAR_ITEM_7;
        ACTION_BAR_KEYS[7] = ScriptVar.ACTION_BAR_ITEM_8;
        ACTION_BAR_KEYS[8] = ScriptVar.ACTION_BAR_ITEM_9;
        ACTION_BAR_KEYS[9] = ScriptVar.ACTION_BAR_ITEM_10;
    }
    // key codes of the number keys 1 to 8
    private static final int[] KEY_CODES = {
        8, 9, 10, 11,
        12, 13, 14, 15,
    };
    /**
     * Static array, so it holds the slots of the most recently constructed bar.
     */
    private static final ActionBarSlot[] slots = new ActionBarSlot[SLOT_COUNT];

    /**
     * Slot currently held down, or -1. A slot's touchDown sets it, and it is cleared when the
     * press ends, when it times out into the picker, or when a HUD drag cancels it; pressStart is
     * the System.currentTimeMillis() value at that touch.
     */
    private int pressedSlot = -1;
    private long pressStart = -1;

    /**
     * Total amount per item id across all inventory stacks, rebuilt by the inventory listener.
     */
    private final IntMap<Long> itemCounts = new IntMap<>();
    /**
     * Amount per item id among equipped items; a slot checks this map first, and a hit marks the
     * slot as owned.
     */
    private final IntMap<Long> secondaryCounts = new IntMap<>();
    /**
     * Three 23x23 cells stacked in one column of the background texture at x 224: selected at y 0,
     * normal at 23, owned at 46.
     */
    private final TextureRegion selectedRegion, normalRegion, ownedRegion;

    /**
     * Used by the split layout: slots 4 to 7 are placed relative to the bar's width minus this
     * value.
     */
    public static int getReservedWidth() {
        return 177;
    }

    /**
     * Does nothing while the picker is already open, so a second long press cannot switch the
     * picker to another slot.
     */
    public void showItemPicker(final int index) {
        if(ActionBarInterface.isInterfaceVisible()) return;
        ActionBarInterface.updateVisibility(true, index);
    }

    /**
     * Ignores out-of-range indexes and any input while the picker is open; an empty slot shows a
     * hint banner instead of contacting the server.
     */
    public void useSlot(final int index) {
        if(index < 0 || index >= ACTION_BAR_KEYS.length || ActionBarInterface.isInterfaceVisible())
            return;
        if(ScriptVars.getInt(ACTION_BAR_KEYS[index]) <= 0) {
            GameHud.showWarningBanner("Tap and hold an action bar slot to select an item.", -1, Integer.MIN_VALUE, 3000L);
            return;
        }
        ServerConnection.sendUseActionBarSlot(index);
    }

    public ActionBar(final Texture bg, final GameHud parent) {
        super(1011);
        setStage(parent);
        setTouchable(Touchable.childrenOnly);
        selectedRegion = new TextureRegion(bg, 224, 0, 23, 23);
        normalRegion = new TextureRegion(bg, 224, 23, 23, 23);
        ownedRegion = new TextureRegion(bg, 224, 23*2, 23, 23);
        // Rebuilds itemCounts by summing stacks that share an id, so two stacks of one id holding
        // 5 and 3 store 8; it then passes the inventory array on to the picker.
        final Runnable refreshCounts = new Runnable() {
            @Override
            public void run() {
                itemCounts.clear();
                for(items.ItemSlot itemSlot : InventoryWindow.INSTANCE.items) {
                    if(itemSlot == null) continue;
                    Long currentAmount = itemCounts.get(itemSlot.id);
                    if(currentAmount != null) itemCounts.put(itemSlot.id, currentAmount + itemSlot.amount);
                    else itemCounts.put(itemSlot.id, itemSlot.amount);
                }
                ActionBarInterface.updateItems(InventoryWindow.INSTANCE.items);
            }
        };
        InventoryWindow.addInventoryListener(refreshCounts);
        // Equipped items are stored by id directly, so a later entry with the same id replaces the
        // earlier amount instead of adding to it.
        final Runnable refreshEquipped = new Runnable() {
            @Override
            public void run() {
                secondaryCounts.clear();
                for(items.ItemSlot itemSlot : InventoryWindow.INSTANCE.equippedItems) {
                    if(itemSlot == null) continue;
                    secondaryCounts.put(itemSlot.id, itemSlot.amount);
                }
            }
        };
        InventoryWindow.addEquipListener(refreshEquipped);
        final Runnable refreshAll = new Runnable() {
            @Override
            public void run() { refreshCounts.run(); refreshEquipped.run(); }
        };
        // Any change to a slot's script variable reruns both recounts; plain assignment replaces
        // whatever listener was already stored at that variable's index.
        for(ScriptVar var : ACTION_BAR_KEYS)
            ScriptVars.intListeners[var.value] = refreshAll;
        // Slots sit at z-index 0 while their count labels, which are children of the bar rather
        // than of the slot, are raised above them so the numbers draw over backgrounds and icons.
        for(int i = 0; i < SLOT_COUNT; i++) {
            addActor(slots[i] = new ActionBarSlot(i));
            slots[i].setZIndex(0);
            slots[i].countLabel.setZIndex(Integer.MAX_VALUE);
        }
    }

    @Override
    public void act(float delta) {
        // A hidden bar skips key handling, long-press timing and acting its children.
        if(!isVisible()) return;
        // Number keys are ignored while the console, chat, name dialog or message box could be
        // receiving them, so typing a digit does not fire a slot.
        final boolean canUseKeys = !ScreenManager.gameScreen.getDevConsole().isOpen()
            && !ChatWindow.isOpen() && !ChatInputBox.isChatInputVisible()
            && !NameInputDialog.isOpen() && !GameHud.message.isVisible();
        // Desktop only; KEY_CODES index i maps to slot i.
        if(Gdx.app.getType() == Application.ApplicationType.Desktop && canUseKeys) {
            for (int i = 0; i < KEY_CODES.length; i++)
                if (Gdx.input.isKeyJustPressed(KEY_CODES[i])) useSlot(i);

        }
        // While the HUD is dragged in edit mode, a held slot is dropped, so rearranging the HUD
        // never opens the picker.
        if(EngineConfig.current.enabledHudDnd && ScriptVars.isSet(ScriptVar.HUD_EDIT_MODE) && isDragging()) {
            pressedSlot = -1;
            pressStart = -1;
        } else if(pressedSlot >= 0) {
            // Opens the picker as soon as the hold passes LONG_PRESS_MS, without waiting for
            // release; clearing pressedSlot here makes the later clicked callback do nothing for
            // that press.
            if(System.currentTimeMillis() - pressStart > LONG_PRESS_MS) {
                showItemPicker(pressedSlot);
                pressedSlot = -1;
                pressStart = -1;
            }
        }
        super.act(delta);
    }

    /**
     * One slot actor; it draws its own background and icon sprites and moves its count label,
     * which lives in the bar, each frame.
     */
    public class ActionBarSlot extends Actor {
        public final Sprite background, icon;
        public final int slotIndex;
        public final Label countLabel;

        public ActionBarSlot(final int index) {
            this.slotIndex = index;
            boolean splitBar = GameSettings.CachedOptions.splitActionBar;
            // Neighbouring slots overlap by one pixel: with calcX = -index, slot 1 sits at 22 and
            // slot 3 at 66 instead of 23 and 69.
            float calcX = index > 0 ? -index : 0;
            // With the split option, slots 4 to 7 move to the right end: slot 4 lands at width -
            // 89 and slot 7 at width - 23, so the last slot's edge meets the bar's right edge.
            if(index > 0 && splitBar && index > 3) {
                calcX = ActionBar.this.getWidth() - getReservedWidth() - (1f * index);
            }
            setPosition(index * SLOT_SIZE + calcX, 0);
            setSize(SLOT_SIZE, SLOT_SIZE);
            background = new Sprite(normalRegion);
            icon = new Sprite();
            icon.setSize(16, 16);
            BitmapFont font = new BitmapFont(GameUpdater.openZipAsset("font/pixeltype-15.fnt"), GameUpdater.openZipAsset("font/pixeltype-15.png"), false, false);
            font.getData().setScale(0.6f);
            // The label belongs to the bar, not this actor, so act positions it in bar
            // coordinates.
            countLabel = new OutlineLabel("", new Label.LabelStyle(font, Color.YELLOW));
            ActionBar.this.addActor(countLabel);
            addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    pressedSlot = index;
                    pressStart = System.currentTimeMillis();
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Acts only if this press is still pending; a press the bar already turned
                    // into the picker, or one a HUD drag cancelled, has reset pressedSlot to -1.
                    // The timer check covers a release after LONG_PRESS_MS that came before act
                    // could run.
                    if(pressedSlot == index) {
                        if (System.currentTimeMillis() - pressStart > LONG_PRESS_MS) {
                            showItemPicker(index);
                        } else {
                            useSlot(index);
                        }
                    }
                    pressedSlot = -1;
                    pressStart = -1;
                }
            });
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // Alpha is reset every frame and lowered below only when the item is missing, so a
            // faded icon recovers once the item returns.
            icon.setAlpha(1f);
            boolean splitBar = GameSettings.CachedOptions.splitActionBar;
            // Position is recomputed each frame with the same rule as the constructor, so toggling
            // the split option or resizing the bar takes effect without rebuilding the slots.
            float calcX = slotIndex > 0 ? -slotIndex : 0;
            if(slotIndex > 0 && splitBar && slotIndex > 3) {
                calcX = ActionBar.this.getWidth() - getReservedWidth() - (1f * slotIndex);
            }
            setPosition(slotIndex * SLOT_SIZE + calcX, 0);
            background.setPosition(getX(), 0);
            icon.setPosition(getX() + 3.5f, 3.5f);
            countLabel.setPosition(getX() + 2, 19);
            // Selected look only for the slot that the open picker is editing.
            boolean isActive = slotIndex == ActionBarInterface.Companion.getInstance().getSelectedIndex()
                && ActionBarInterface.isInterfaceVisible();
            background.setRegion(isActive ? selectedRegion : normalRegion);
            int itemId = ScriptVars.getInt(ACTION_BAR_KEYS[slotIndex].value);
            if(itemId > 0) {
                // Equipped amount takes priority over the inventory total; owned is true only for
                // equipped items and only while the picker is closed.
                Long count = secondaryCounts.get(itemId);
                boolean owned = !ActionBarInterface.isInterfaceVisible() && count != null;
                if(count == null) count = itemCounts.get(itemId);
                // A count of one, or an item held nowhere, shows no number; larger counts are
                // abbreviated and take the colour NumberFormatter returns.
                if (count != null && count > 1) {
                    TintedText countText = NumberFormatter.abbreviate(count, true);
                    countLabel.getStyle().fontColor = countText.color;
                    countLabel.setText(countText.toPlainString());
                } else {
                    countLabel.setText("");
                }
                // Item not in inventory or equipment: the icon still shows, faded to 35% alpha.
                if (count == null)
                    icon.setAlpha(0.35f);
                if(!isActive && owned) background.setRegion(ownedRegion);
                // Item ids start at 1, so id 1 uses tileRegions[0].
                icon.setRegion(GameScreen.tileRegions[itemId - 1]);
            } else {
                countLabel.setText("");
                // A null texture tells draw to skip the icon.
                icon.setTexture(null);
            }
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Background first, then the icon over it; the count label is a separate,
            // higher-ordered child of the bar and draws after this slot.
            background.draw(batch);
            if(icon.getTexture() != null)
                icon.draw(batch);
            super.draw(batch, parentAlpha);
        }
    }
}
