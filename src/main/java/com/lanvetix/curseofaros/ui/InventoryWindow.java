/*
 * Shows the player's 36-slot inventory grid, 14 equipment slots, eight stat values and an item
 * popup inside a HUD window, and turns clicks into requests sent through ServerConnection. The
 * constructor stores itself in the static INSTANCE, and every static setter and query then reads
 * or writes that last-built window, so none may run before construction. Incoming data flows
 * through setInventoryItems, setEquippedItems, setItem and setStatTexts, and draw renders it each
 * frame. A grid tap opens the popup by copying the tapped item's details into the inspect fields
 * and locking grid input. The window's own click listener then handles the popup buttons or
 * unequip clicks until the popup closes and input is unlocked.
 */
package com.lanvetix.curseofaros.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.data.assets.Item;
import com.lanvetix.curseofaros.data.assets.ItemRegistry;
import com.lanvetix.curseofaros.engine.audio.AudioManager;
import com.lanvetix.curseofaros.engine.screens.GameScreen;
import com.lanvetix.curseofaros.net.ServerConnection;
import com.lanvetix.curseofaros.util.Colors;
import com.lanvetix.curseofaros.util.NumberFormatter;
import com.lanvetix.curseofaros.util.TintedText;
import items.ItemSlot;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.Unit;

/**
 * Window showing the player's inventory.
 */
public class InventoryWindow extends ResourceHudWindow {
    /**
     * Listener lists are static, so they outlive any one window until clearItemListeners empties
     * them; both lists are cleared together.
     */
    private static final List<Runnable> inventoryListeners = new ArrayList<>();
    private static final List<Runnable> equipListeners = new ArrayList<>();

    /**
     * The most recently constructed window; every static method dereferences it without a null
     * check.
     */
    public static InventoryWindow INSTANCE;


    public static void clearItemListeners() {
        inventoryListeners.clear();
        equipListeners.clear();
    }

    /**
     * Sums the amounts of every non-null inventory slot holding itemId, so stacks spread over
     * several slots add up: slots with 5 and 3 of the same id give 8. It returns 0 when no slot
     * matches, and equipped items are not counted.
     */
    public static int countItems(int itemId) {
        int count = 0;

        for (int i = 0; i < INSTANCE.items.length; i++) {
            ItemSlot slot = INSTANCE.items[i];
            if (slot != null && slot.id == itemId) {
                count += slot.amount;
            }
        }

        return count;
    }

    /**
     * While popupOpen is true, grid input stays locked and clicks are routed to the popup.
     * inspectSlot is used by draw to close the popup once that slot empties.
     */
    private boolean popupOpen;
    private int inspectItemId;
    private long inspectQuantity;
    private String inspectQuantityText;
    private int inspectSlot;
    private boolean inspectConsumable;

    private String statValue0, statValue1, statValue2, statValue3, statValue4, statValue5, statValue6, statValue7;

    /**
     * Shared by reference with itemGrid: the constructor and setInventoryItems both hand this same
     * array to the grid. Index is x + y * 6.
     */
    public ItemSlot[] items = new ItemSlot[36];
    public ItemSlot[] equippedItems = new ItemSlot[14];
    private final HashSet<Integer> lockedSlots = new HashSet<>();
    private final boolean[] slotEnabled = new boolean[14];

    private final TextureRegion[] slotIcons = new TextureRegion[14];
    private final TextureRegion emptyLeftIcon;
    private final TextureRegion emptyRightIcon;
    private final TextureRegion emptyCenterIcon;
    private final TextureRegion popupIcon;

    private String itemName = "";
    private String itemDescription = "A small health potion.";
    private String primaryAction = "Wield";
    private String secondaryAction = "Drop";
    private Item.ItemBonuses itemStats = new Item.ItemBonuses();

    public BitmapFont font3;

    private final ItemGridWidget itemGrid;

    public static final int SLOT_0 = 0;
    public static final int SLOT_1 = 1;
    public static final int SLOT_2 = 2;
    public static final int SLOT_3 = 3;
    public static final int SLOT_4 = 4;
    public static final int SLOT_5 = 5;
    public static final int SLOT_6 = 6;
    public static final int SLOT_7 = 7;
    public static final int SLOT_8 = 8;
    public static final int SLOT_9 = 9;
    public static final int SLOT_10 = 10;
    public static final int SLOT_11 = 11;
    public static final int SLOT_12 = 12;
    public static final int SLOT_13 = 13;
    public static final int SLOT_14 = 14;

    /**
     * slotX and slotY are relative to the window. Icons go at (slotX + 9, slotY + 55) and the
     * count text at (slotX + 8, slotY + 70), so a slot at (179, 74) puts its icon at window offset
     * (188, 129). An empty slot shows the placeholder slotIcon instead.
     */
    private void drawSlot(Batch batch, ItemSlot slot, int slotX, int slotY, TextureRegion slotIcon) {
        if (slot != null) {
            // Item ids start at 1, so an id of 0 or less would index out of range.
            TextureRegion image = GameScreen.tileRegions[slot.id - 1]; // id - 1 because image index 0 = id 1
            batch.draw(image, getX() + slotX + 9, getY() + slotY + 55);

            // Counts of 1 get no label. Larger counts are abbreviated, and the suffix is drawn
            // right after the measured width of the main text.
            if (slot.amount > 1) {
                TintedText t = NumberFormatter.abbreviate(slot.amount, true);
                font3.setColor(Color.BLACK);
                // Draws the black text nine times on a 3x3 grid of half-pixel offsets, the centre
                // included, which gives an outline before the coloured text goes on top.
                for (int ox = -1; ox < 2; ox++) {
                    for (int oy = -1; oy < 2; oy++) {
                        GlyphLayout shadow = font3.draw(batch, t.text, getX() + slotX + 8 + (ox * 0.5f), getY() + slotY + 55 + 15 + (oy * 0.5f));
                        if (t.suffix != null) {
                            font3.draw(batch, t.suffix, getX() + slotX + 8 + (ox * 0.5f) + shadow.width, getY() + slotY + 55 + 15 + (oy * 0.5f));
                        }
                    }
                }
                // A TintedText without a colour falls back to parchment.
                font3.setColor(t.color == null ? Colors.PARCHMENT : t.color);
                GlyphLayout worth = font3.draw(batch, t.text, getX() + slotX + 8, getY() + slotY + 55 + 15);
                if (t.suffix != null) {
                    font3.draw(batch, t.suffix, getX() + slotX + 8 + worth.width, getY() + slotY + 55 + 15);
                }
            }
        } else
            batch.draw(slotIcon, getX() + slotX + 9, getY() + slotY + 55);
    }

    public static void setSlotLocked(int index, boolean unlocked) {
        if (unlocked)
            INSTANCE.lockedSlots.remove(index);
        else
            INSTANCE.lockedSlots.add(index);
    }

    public static void setSlotEnabled(int index, boolean enabled) {
        INSTANCE.slotEnabled[index] = !enabled;

    }

    public static void setGridFlag(int index, boolean flag) {
        INSTANCE.itemGrid.setSlotSelected(index, flag);
    }

    public static void setGridLock(int index, boolean lock) {
        INSTANCE.itemGrid.setSlotDisabled(index, lock);
    }

    public static long getGameTime() {
        return currentTime;
    }

    public static int getTickCount() {
        return amount;
    }

    /**
     * sx and sy are window-local. The close area (sx >= 196, sy >= 108) is checked first, then the
     * primary button (x 116 to 160) and then the secondary button (x 160 to 210), both for y 56 to
     * 69. At x = 160 the primary button wins because it is tested first. Clicks anywhere else
     * inside the popup leave it open.
     */
    private void handlePopupClick(int sx, int sy) {
        boolean canClose = true;

        if (sx >= 116 + 80 && sy >= 58 + 50) {
            // top right corner of the popup: just close it
        } else if (sx >= 116 && sx <= 116 + 44 && sy >= 56 && sy <= 56 + 13) {
            ServerConnection.sendUseItem(inspectSlot, inspectItemId);
            // After the primary action, the popup closes only if the item's closeAfterUse flag was
            // set when it was tapped.
            canClose = inspectConsumable;
        } else if (sx >= 116 + 44 && sx <= 116 + 44 + 50 && sy >= 56 && sy <= 56 + 13) {
            ServerConnection.sendItemSecondaryAction(inspectSlot);
        } else
            canClose = false;

        if (canClose) {
            popupOpen = false;
            itemGrid.setInputLocked(false);
        }
    }

    /**
     * Half-open 16x16 box: x = rx counts as inside but x = rx + 16 does not.
     */
    private static boolean isInRect(int x, int y, int rx, int ry) {
        return x >= rx && x < rx + 16 && y >= ry && y < ry + 16;
    }

    /**
     * Ignores indexes outside the 14 equipment slots and empty slots. Otherwise it only sends the
     * unequip request and does not change equippedItems itself.
     */
    private void onSlotClicked(int index) {
        if (index < 0 || index >= equippedItems.length || equippedItems[index] == null)
            return;

        ServerConnection.sendUnequipItem(index);
    }

    public static boolean isShown() {
        return INSTANCE.isVisible();
    }

    public static void addInventoryListener(Runnable runnable) {
        inventoryListeners.add(runnable);
    }

    public static void addEquipListener(Runnable runnable) {
        equipListeners.add(runnable);
    }

    /**
     * The constructor calls setVisible(false) before itemGrid exists. That works because the
     * overridden setVisible touches itemGrid only when showing.
     */
    public InventoryWindow(Texture texture) {
        super(1022);
        INSTANCE = this;

        setVisible(false);

        // Cuts the first twelve 16x16 placeholder icons from two rows of six starting at texture y
        // 180. They are indexed x + y * 6, so row 1, column 2 becomes index 8.
        for (int y = 0; y < 2; y++)
            for (int x = 0; x < 6; x++)
                slotIcons[x + (y * 6)] = new TextureRegion(texture, x * 16, 180 + (y * 16), 16, 16);

        slotIcons[12] = new TextureRegion(texture, 16 * 13, 180 - 4, 16, 16);
        // Index 13 reuses the icon at index 5 rather than cutting a new region.
        slotIcons[13] = slotIcons[5];

        // The 320x180 region at the texture origin is the window background. It is added first, so
        // every later actor draws above it.
        Image wind = new Image(new TextureRegion(texture, 0, 0, 320, 180));
        wind.setPosition(0, 0);
        addActor(wind);

        emptyLeftIcon = new TextureRegion(texture, 16 * 4, 212, 16, 16);
        emptyRightIcon = new TextureRegion(texture, 16 * 3, 212, 16, 16);
        emptyCenterIcon = new TextureRegion(texture, 16 * 5, 212, 16, 16);

        popupIcon = new TextureRegion(texture, 16 * 6, 180, 94, 68);

        font3 = new BitmapFont(GameUpdater.openZipAsset("font/pixeltype-15.fnt"), GameUpdater.openZipAsset("font/pixeltype-15.png"), false, false);
        font3.getData().setScale(0.6f);

        TextureRegion buttonTr = new TextureRegion(texture, 16 * 13, 224, 18, 18);
        TextureRegion buttonDown = new TextureRegion(texture, 16 * 15, 224, 18, 18);
        // 6 by 6 grid with 36 slots, matching the items array length.
        itemGrid = new ItemGridWidget(6, 6, true, 19, true, true, 0, 0, null, new TextureRegionDrawable(buttonTr), new TextureRegionDrawable(buttonDown), 36);
        itemGrid.setPosition(45, 35, Align.bottomLeft);
        itemGrid.setItems(items);
        itemGrid.setOnSlotTap(new kotlin.jvm.functions.Function2<Integer, ItemSlot, Unit>() {
            @Override
            public Unit invoke(Integer integer, ItemSlot slot) {
                // Taps on empty slots or indexes outside the array do nothing. A valid tap
                // snapshots the slot's id and amount, so later changes to that slot do not update
                // the popup text until draw notices the slot has emptied.
                if (integer >= 0 && integer < items.length && slot != null) {
                    itemGrid.setInputLocked(true);
                    popupOpen = true;
                    inspectItemId = slot.id;
                    inspectQuantity = slot.amount;
                    inspectQuantityText = NumberFormatter.formatGrouped(inspectQuantity) + "x";
                    inspectSlot = integer;

                    Item item = ItemRegistry.getItem(slot.id);
                    itemName = item.name;
                    itemDescription = item.description;
                    itemStats = item.bonuses;
                    // Items without an action text get "Inspect" as the primary label, and items
                    // without a secondary action get "Drop".
                    primaryAction = item.action == null ? "Inspect" : item.action;
                    secondaryAction = item.secondaryAction == null ? "Drop" : item.secondaryAction;
                    inspectConsumable = item.closeAfterUse;
                }

                return null;
            }
        });
        itemGrid.setOnSlotMove(new kotlin.jvm.functions.Function2<Integer, Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer, Integer integer2) {
                // Moves are only forwarded to the server; the local items array is not reordered
                // here.
                ServerConnection.sendMoveInventoryItem(integer, integer2);
                return null;
            }
        });

        addActor(itemGrid);

        addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                int sx = (int) x;
                int sy = (int) y;

                if (popupOpen) {
                    // This box matches the popup bounds that handlePopupClick expects. A click
                    // outside it closes the popup without taking any action.
                    if (sx >= 116 && sx <= 215 && sy >= 58 && sy <= 122)
                        handlePopupClick(sx, sy);
                    else {
                        popupOpen = false;
                        itemGrid.setInputLocked(false);
                    }
                } else {
                    // Clicks that land on the grid are left to the grid's own tap and move
                    // callbacks.
                    if (itemGrid.hit(sx, sy, true) == itemGrid) return;

                    // Each equipment slot is a 16x16 hit box around x 189 (middle column), 166
                    // (left), 209 and 232 (right columns), with rows 23 pixels apart at y 62, 85,
                    // 107 and 130. The tests run in order and the first match wins, so the slot
                    // order here does not follow the numbering.
                    if (isInRect(sx, sy, 189, 130))
                        onSlotClicked(SLOT_0);
                    else if (isInRect(sx, sy, 189, 130 - 23))
                        onSlotClicked(SLOT_1);
                    else if (isInRect(sx, sy, 189, 85))
                        onSlotClicked(SLOT_2);
                    else if (isInRect(sx, sy, 189, 62))
                        onSlotClicked(SLOT_3);
                    else if (isInRect(sx, sy, 189 - 23, 130 - 23))
                        onSlotClicked(SLOT_6);
                    else if (isInRect(sx, sy, 189 + 20, 130 - 23))
                        onSlotClicked(SLOT_5);
                    else if (isInRect(sx, sy, 189 + 20, 130))
                        onSlotClicked(SLOT_8);
                    else if (isInRect(sx, sy, 189 + 20, 85))
                        onSlotClicked(SLOT_4);
                    else if (isInRect(sx, sy, 189 + 20, 62))
                        onSlotClicked(SLOT_7);
                    else if (isInRect(sx, sy, 189 + 20 + 23, 62))
                        onSlotClicked(SLOT_9);
                    else if (isInRect(sx, sy, 189 + 20 + 23, 85))
                        onSlotClicked(SLOT_10);
                    else if (isInRect(sx, sy, 189 + 20 + 23, 130 - 23))
                        onSlotClicked(SLOT_11);
                    else if (isInRect(sx, sy, 189 + 20 + 23, 130))
                        onSlotClicked(SLOT_12);
                    else if (isInRect(sx, sy, 189 - 23, 130))
                        onSlotClicked(SLOT_13);
                }
            }
        });

        setupButtons(true, true);
    }

    /**
     * Row-major index over six columns, so (2, 3) writes slot 20. This writes into the shared
     * array but runs no inventory listeners.
     */
    public static void setItem(int x, int y, ItemSlot item) {
        INSTANCE.items[x + (y * 6)] = item;
    }

    /**
     * Each value is stored pre-formatted with its sign, so draw does no formatting. The draw order
     * on screen is 3, 2, 0, 1, 4, 5, 6, 7 from top to bottom.
     */
    public static void setStatTexts(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {
        INSTANCE.statValue0 = NumberFormatter.formatSigned(a0);
        INSTANCE.statValue1 = NumberFormatter.formatSigned(a1);
        INSTANCE.statValue2 = NumberFormatter.formatSigned(a2);
        INSTANCE.statValue3 = NumberFormatter.formatSigned(a3);
        INSTANCE.statValue4 = NumberFormatter.formatSigned(a4);
        INSTANCE.statValue5 = NumberFormatter.formatSigned(a5);
        INSTANCE.statValue6 = NumberFormatter.formatSigned(a6);
        INSTANCE.statValue7 = NumberFormatter.formatSigned(a7);
    }

    public static void setEquippedItems(ItemSlot[] equippedItems) {
        // Copies at most 14 entries into the existing array. A 10-entry input leaves slots 10 to
        // 13 holding their old values, and entries past 14 are ignored. Listeners run after the
        // copy.
        System.arraycopy(equippedItems, 0, INSTANCE.equippedItems, 0, Math.min(equippedItems.length, INSTANCE.equippedItems.length));

        for (Runnable listener : equipListeners)
            listener.run();
    }

    public static void setInventoryItems(ItemSlot[] items) {
        // Stores the caller's array itself, so later writes by the caller show up in the grid.
        // Listeners run after both the window and the grid point at it.
        INSTANCE.items = items;
        INSTANCE.itemGrid.setItems(items);

        for (Runnable listener : inventoryListeners)
            listener.run();
    }

    @Override
    public void act(float delta) {
        // A visible window re-centres on the stage every frame, so it follows stage resizes. A
        // hidden one cancels any drag in progress.
        if (isVisible())
            setPosition(getStage().getWidth() / 2f, getStage().getHeight() / 2f, Align.center);
        else
            itemGrid.setDragging(false);

        super.act(delta);
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The background and grid are drawn first, so the slot icons, stats and popup overlay
        // them.
        super.draw(batch, parentAlpha);

        // The scale is reset here because the popup code below leaves font3 at 0.5, and drawSlot
        // relies on 0.6.
        font3.getData().setScale(0.6f);
        font3.setColor(Colors.PARCHMENT);

        drawSlot(batch, equippedItems[SLOT_0], 179, 74, slotIcons[0]);
        drawSlot(batch, equippedItems[SLOT_1], 179, 52, slotIcons[1]);
        drawSlot(batch, equippedItems[SLOT_2], 179, 30, slotIcons[8]);
        drawSlot(batch, equippedItems[SLOT_3], 179, 8, slotIcons[3]);

        drawSlot(batch, equippedItems[SLOT_4], 201, 30, slotIcons[6]);
        drawSlot(batch, equippedItems[SLOT_5], 201, 52, slotIcons[2]);
        drawSlot(batch, equippedItems[SLOT_6], 157, 52, slotIcons[4]);
        drawSlot(batch, equippedItems[SLOT_7], 201, 8, slotIcons[7]);
        drawSlot(batch, equippedItems[SLOT_8], 201, 74, slotIcons[9]);
        drawSlot(batch, equippedItems[SLOT_12], 223, 74, slotIcons[12]);
        drawSlot(batch, equippedItems[SLOT_13], 157, 74, slotIcons[5]);

        // Slots 9, 10 and 11 share placeholder icon 11.
        drawSlot(batch, equippedItems[SLOT_9], 223, 8, slotIcons[11]);
        drawSlot(batch, equippedItems[SLOT_10], 223, 30, slotIcons[11]);
        drawSlot(batch, equippedItems[SLOT_11], 223, 52, slotIcons[11]);

        batch.draw(emptyLeftIcon, getX() + 166, getY() + 40);

        // Shows the tile for the local player's current animation id, using the same id minus 1
        // lookup as items. An id of 0 or less shows the placeholder.
        final TextureRegion animationIcon = PlayerActor.localPlayer.getAnimationId() > 0 ? GameScreen.tileRegions[PlayerActor.localPlayer.getAnimationId() - 1] : emptyRightIcon;

        batch.draw(animationIcon, getX() + 188, getY() + 40);
        batch.draw(emptyCenterIcon, getX() + 210, getY() + 40);

        font3.setColor(Color.WHITE);
        // All eight stats are centred on x 273 using zero wrap width with centre alignment.
        font3.draw(batch, statValue3, getX() + 307 - 34, getY() + 141, 0, Align.center, false);
        font3.draw(batch, statValue2, getX() + 307 - 34, getY() + 129, 0, Align.center, false);
        font3.draw(batch, statValue0, getX() + 307 - 34, getY() + 113, 0, Align.center, false);
        font3.draw(batch, statValue1, getX() + 307 - 34, getY() + 101, 0, Align.center, false);
        font3.draw(batch, statValue4, getX() + 307 - 34, getY() + 85, 0, Align.center, false);
        font3.draw(batch, statValue5, getX() + 307 - 34, getY() + 73, 0, Align.center, false);
        font3.draw(batch, statValue6, getX() + 307 - 34, getY() + 57, 0, Align.center, false);
        font3.draw(batch, statValue7, getX() + 307 - 34, getY() + 45, 0, Align.center, false);
        font3.setColor(Color.YELLOW);

        font3.getData().setScale(0.75f);

        if (popupOpen) {

            // Closes the popup when the inspected slot has emptied, for example after using the
            // last item in a stack.
            if (INSTANCE.items[inspectSlot] == null) {
                popupOpen = false;
                itemGrid.setInputLocked(false);
            } else if (inspectItemId > 0) {
                // A 40% black rectangle dims the window area behind the popup; the batch colour is
                // reset to white before the popup texture is drawn.
                batch.setColor(0f, 0f, 0f, 0.4f);
                batch.draw(GameApp.blankTexture, getX() + 64 - 22, getY() + 64 - 32, 244, 117);

                batch.setColor(Color.WHITE);
                // Centres the popup image in the window. The rest of the popup layout is placed
                // relative to popupX - 43.
                float popupX = getX() + (getWidth() / 2f) - (popupIcon.getRegionWidth() / 2f);
                batch.draw(popupIcon, popupX, getY() + (getHeight() / 2f) - (popupIcon.getRegionHeight() / 2f));

                float itemPopupIconX = popupX - 43;
                TextureRegion inspectIcon = GameScreen.tileRegions[inspectItemId - 1];
                float inspectIconX = itemPopupIconX + 48;
                batch.draw(inspectIcon, inspectIconX, getY() + 92 - 12 + 11);
                if (inspectQuantity > 1) {
                    font3.getData().setScale(0.5f);
                    font3.setColor(Color.BLACK);
                    // The black copy sits half a pixel right of and below the yellow one, giving a
                    // drop shadow. The same pattern repeats for the name, description and action
                    // labels.
                    font3.draw(batch, inspectQuantityText, (itemPopupIconX) + 48 + 0.5f, getY() + 108 + 0.5f + 5 + 5);
                    font3.setColor(Color.YELLOW);
                    font3.draw(batch, inspectQuantityText, inspectIconX, getY() + 108 + 1f + 5 + 5);
                }
                font3.getData().setScale(0.6f);

                font3.setColor(0, 0, 0, 1);
                font3.draw(batch, itemName, itemPopupIconX + 48 + 0.5f, getY() + 108 + 0.5f + 11 - 6);
                font3.setColor(Color.WHITE);
                font3.draw(batch, itemName, inspectIconX, getY() + 108 + 1f + 11 - 6);

                font3.setColor(Color.WHITE);
                font3.getData().setScale(0.4f);
                font3.setColor(Colors.SHADOW);
                // The description wraps to a width of 63 pixels.
                font3.draw(batch, itemDescription, itemPopupIconX + 67.9f, getY() + 100 + 5.6f, 63, Align.left, true);
                font3.setColor(Color.WHITE);
                font3.draw(batch, itemDescription, itemPopupIconX + 67.5f, getY() + 100 + 6f, 63, Align.left, true);

                font3.getData().setScale(0.7f);
                font3.setColor(Color.BLACK);
                font3.draw(batch, primaryAction, itemPopupIconX + 68.5f, getY() + 70 + 0.5f + 11 - 16, 0, Align.center, false);
                font3.setColor(Color.WHITE);
                font3.draw(batch, primaryAction, itemPopupIconX + 68f, getY() + 70 + 1f + 11 - 16, 0, Align.center, false);
                font3.setColor(Color.BLACK);
                font3.draw(batch, secondaryAction, itemPopupIconX + 113.5f, getY() + 70 + 0.5f + 11 - 16, 0, Align.center, false);
                font3.setColor(Color.WHITE);
                font3.draw(batch, secondaryAction, itemPopupIconX + 113f, getY() + 70 + 1f + 11 - 16, 0, Align.center, false);

                font3.setColor(Color.WHITE);
                font3.getData().setScale(0.5f);
                // Bonus values fill two rows of four columns, 21 pixels apart; zero bonuses show
                // "--" instead of "+0".
                font3.draw(batch, itemStats.defence == 0 ? "--" : NumberFormatter.formatSigned(itemStats.defence), itemPopupIconX + 40 + 23, (getY() + 76 + 5) + 5, 0, Align.center, false);
                font3.draw(batch, itemStats.attack == 0 ? "--" : NumberFormatter.formatSigned(itemStats.attack), itemPopupIconX + 40 + 23 + 21, (getY() + 76 + 5) + 5, 0, Align.center, false);
                font3.draw(batch, itemStats.control == 0 ? "--" : NumberFormatter.formatSigned(itemStats.control), itemPopupIconX + 40 + 23 + 21 + 21, (getY() + 76 + 5) + 5, 0, Align.center, false);
                font3.draw(batch, itemStats.aim == 0 ? "--" : NumberFormatter.formatSigned(itemStats.aim), itemPopupIconX + 40 + 23 + 21 + 21 + 21, (getY() + 76 + 5) + 5, 0, Align.center, false);

                font3.draw(batch, itemStats.hp == 0 ? "--" : NumberFormatter.formatSigned(itemStats.hp), itemPopupIconX + 40 + 23, getY() + 81 - 5, 0, Align.center, false);
                font3.draw(batch, itemStats.strength == 0 ? "--" : NumberFormatter.formatSigned(itemStats.strength), itemPopupIconX + 40 + 23 + 21, getY() + 81 - 5, 0, Align.center, false);
                font3.draw(batch, itemStats.spellpower == 0 ? "--" : NumberFormatter.formatSigned(itemStats.spellpower), itemPopupIconX + 40 + 23 + 21 + 21, getY() + 81 - 5, 0, Align.center, false);
                font3.draw(batch, itemStats.drawback == 0 ? "--" : NumberFormatter.formatSigned(itemStats.drawback), itemPopupIconX + 40 + 23 + 21 + 21 + 21, getY() + 81 - 5, 0, Align.center, false);
            }
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (!visible)
            popupOpen = false;

        // Previous visibility is compared so that the grid unlock and the open or close sounds
        // happen only on an actual change. Each sound plays at a random pitch between 0.9 and 1.1.
        boolean already = isVisible();
        super.setVisible(visible);

        if (visible != already) {
            if (visible) {
                itemGrid.setInputLocked(false);

                AudioManager.INSTANCE.playSound(11, 0.9f, MathUtils.random(0.9f, 1.1f), 0f);
            } else
                AudioManager.INSTANCE.playSound(12, 0.6f, MathUtils.random(0.9f, 1.1f), 0f);
        }
    }
}
