/*
 * Runs a shop trade panel whose item grid lists a saved listing while buying and the player's
 * inventory while selling. Tapping a filled slot sends its index and the mode to the server.
 * setOffer loads the chosen offer's title, description, stats, unit price and currency, then
 * setAmount keeps the quantity between 1 and 10000 and rebuilds the amount and total strings. The
 * shared buying flag drives the rest: the mode buttons change it, act() restyles widgets from it
 * every frame, draw() colours text by it, and setVisible resets it to true. The Buy/Sell label
 * sends tier, amount and the negated flag through ServerConnection.sendShopTrade.
 */
package com.lanvetix.curseofaros.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lanvetix.curseofaros.GameInterface;

import items.ItemSlot;
import kotlin.Unit;

public class OfferDialog extends GameInterface {
    /**
     * The most recently constructed dialog; the static helpers below dereference it, so one must
     * be built before they are called.
     */
    public static OfferDialog instance;
    /**
     * Set from setOffer's spriteIndex; 0 means no offer, so draw() skips the icon and text, and
     * any other value indexes GameScreen.tileRegions at tier-1 and is sent as the trade id.
     */
    public int tier;
    private int quantity;
    private boolean useShards;
    private String title = "";
    private String description = "";
    /**
     * True while the grid shows the saved listing, false while it shows the inventory;
     * sendSelectShopSlot and sendShopTrade both read it.
     */
    private boolean buying = true;
    private int amount = 1;
    private String amountText = Integer.toString(amount);
    private int unitPrice = 165;
    /**
     * Holds just the price digits until the first setAmount call appends the currency word.
     */
    private String totalText = Integer.toString(unitPrice);
    private String topMidStat = "--", bottomMidStat = "--", topLeftStat = "--", bottomLeftStat = "--", topRightStat = "--", bottomRightStat = "--", topEndStat = "--", bottomEndStat = "--";
    private final TextureRegionDrawable shardBuyDrawable;
    private final TextureRegionDrawable goldBuyDrawable;
    private final TextureRegionDrawable sellDrawable;
    private final com.badlogic.gdx.graphics.g2d.TextureRegion decreaseOffRegion;
    private final com.badlogic.gdx.graphics.g2d.TextureRegion decreaseOnRegion;
    private final com.badlogic.gdx.graphics.g2d.TextureRegion increaseOnRegion;
    private final com.badlogic.gdx.graphics.g2d.TextureRegion increaseOffRegion;
    private final com.badlogic.gdx.scenes.scene2d.ui.Image increaseButton;
    private final com.badlogic.gdx.scenes.scene2d.ui.Image decreaseButton;
    private final ItemGridWidget itemGrid;
    private final com.badlogic.gdx.scenes.scene2d.ui.Image scrollUpButton;
    private final com.badlogic.gdx.scenes.scene2d.ui.Image scrollDownButton;
    public com.badlogic.gdx.graphics.g2d.BitmapFont font;
    private final Label buyButton;
    public static boolean isInterfaceVisible() {
        return instance.isVisible();
    }
    /**
     * Swaps the grid contents and rewinds the scroll to the top, so an offset left over from a
     * longer list cannot point past the new one.
     */
    public static void setItems(ItemSlot[] newItems) {
        instance.itemGrid.setItems(newItems);
        instance.itemGrid.indexOffset = 0;
    }
    private void setAmount(int value) {
        amount = value;
        if (amount < 1) {
            amount = 1;
        } else if (amount >= 10000) {
            amount = 10000;
        }
        amountText = com.lanvetix.curseofaros.util.NumberFormatter.formatGrouped(amount);
        // Picks the suffix: " gold" for gold offers, and for shard offers " Shard" only when
        // amount times unitPrice equals exactly 1, otherwise " Shards".
        totalText = ((useShards ? amount * unitPrice == 1 ? " Shard" : " Shards" : " gold"));
        // Prefixes the grouped total from a long product; for example, 3 units at 165 gold give
        // the grouped form of 495 followed by " gold".
        totalText = com.lanvetix.curseofaros.util.NumberFormatter.formatGrouped(((long)amount * unitPrice)) + totalText;
    }
    public void setOffer(int spriteIndex, int right, boolean buying, String name, String description, int tickPrice, int goldPrice, int defense, int serums, int experience, int pets, int will, int item, int levelRequirement, int skillRequirement, int height, boolean isTickOffer) {
        tier = spriteIndex;
        title = name;
        quantity = right;
        this.description = description;
        unitPrice = tickPrice;
        useShards = isTickOffer;
        // Each zero stat shows "--"; a nonzero one is shortened by NumberFormatter.abbreviate.
        // draw() places the Left, Mid, Right and End columns at x 211, 233, 255 and 277, with top
        // rows at y 118 and bottom rows at y 109.
        topMidStat = defense == 0 ? "--" : com.lanvetix.curseofaros.util.NumberFormatter.abbreviate(defense, false).toPlainString();
        bottomMidStat = serums == 0 ? "--" : com.lanvetix.curseofaros.util.NumberFormatter.abbreviate(serums, false).toPlainString();
        bottomLeftStat = pets == 0 ? "--" : com.lanvetix.curseofaros.util.NumberFormatter.abbreviate(pets, false).toPlainString();
        topLeftStat = experience == 0 ? "--" : com.lanvetix.curseofaros.util.NumberFormatter.abbreviate(experience, false).toPlainString();
        topRightStat = will == 0 ? "--" : com.lanvetix.curseofaros.util.NumberFormatter.abbreviate(will, false).toPlainString();
        bottomRightStat = item == 0 ? "--" : com.lanvetix.curseofaros.util.NumberFormatter.abbreviate(item, false).toPlainString();
        topEndStat = levelRequirement == 0 ? "--" : com.lanvetix.curseofaros.util.NumberFormatter.abbreviate(levelRequirement, false).toPlainString();
        bottomEndStat = skillRequirement == 0 ? "--" : com.lanvetix.curseofaros.util.NumberFormatter.abbreviate(skillRequirement, false).toPlainString();
        // Clears the previous selection and re-enables the slot at index right, the value also
        // stored in quantity.
        itemGrid.clearSelections();
        itemGrid.setSlotDisabled(right, false);
        // Has to run after unitPrice and useShards are assigned, because it rebuilds totalText
        // from them; it also resets the amount to 1 for the new offer.
        setAmount(1);
    }

    public OfferDialog(Texture skin) {
        super(1003);
        instance = this;
        setVisible(false);
        setSize(320, 180);
        addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                // Clicks in panel coordinates close the dialog when x is above 292 and y above 76,
                // or when x is below 30 or y above 165; the two tests are independent, so either
                // one is enough.
                if (x > 292 && y > 76) {
                    closeInterface();
                }
                if (x < 30 || y > 165) {
                    closeInterface();
                }
            }
        });
        // Added first, so the full 320x180 background is drawn beneath every actor added after it.
        com.badlogic.gdx.scenes.scene2d.Actor image = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.graphics.g2d.TextureRegion(skin, 0, 0, 320, 180));
        image.setPosition(0, 0);
        addActor(image);
        // Three 49x14 backgrounds for the trade button, chosen in act() by mode and currency.
        shardBuyDrawable = new TextureRegionDrawable(new com.badlogic.gdx.graphics.g2d.TextureRegion(skin, 96, 224, 49, 14));
        goldBuyDrawable = new TextureRegionDrawable(new com.badlogic.gdx.graphics.g2d.TextureRegion(skin, 96, 192, 49, 14));
        sellDrawable = new TextureRegionDrawable(new com.badlogic.gdx.graphics.g2d.TextureRegion(skin, 96, 208, 49, 14));
        decreaseOffRegion = new com.badlogic.gdx.graphics.g2d.TextureRegion(skin, 0, 192, 24, 26);
        decreaseOnRegion = new com.badlogic.gdx.graphics.g2d.TextureRegion(skin, 0, 218, 24, 26);
        increaseOnRegion = new com.badlogic.gdx.graphics.g2d.TextureRegion(skin, 24, 192, 24, 26);
        increaseOffRegion = new com.badlogic.gdx.graphics.g2d.TextureRegion(skin, 24, 218, 24, 26);
        // keeps the shop listing while the inventory is shown for selling
        ItemSlot[][] gridItemsRecieved = {new ItemSlot[0]};
        increaseButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(increaseOnRegion);
        increaseButton.setPosition(288, 49);
        increaseButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                // Only acts when selling: it restores the saved listing, rewinds the grid,
                // switches to buy mode and reports slot 0 with the new mode.
                if (!buying) {
                    itemGrid.setItems(gridItemsRecieved[0]);
                    itemGrid.indexOffset = 0;
                    buying = true;
                    com.lanvetix.curseofaros.net.ServerConnection.sendSelectShopSlot(0, buying);
                }
            }
        });
        addActor(increaseButton);
        decreaseButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(decreaseOnRegion);
        decreaseButton.setPosition(288, 21);
        decreaseButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                // The guard keeps a second press while selling from overwriting the saved listing
                // with the inventory; the listing is saved before the grid is replaced.
                if (buying) {
                    gridItemsRecieved[0] = itemGrid.getItems();
                    itemGrid.setItems(com.lanvetix.curseofaros.ui.InventoryWindow.INSTANCE.items);
                    itemGrid.indexOffset = 0;
                    buying = false;
                    com.lanvetix.curseofaros.net.ServerConnection.sendSelectShopSlot(0, buying);
                }
            }
        });
        addActor(decreaseButton);
        com.badlogic.gdx.graphics.g2d.TextureRegion goldRegion = new com.badlogic.gdx.graphics.g2d.TextureRegion(com.lanvetix.curseofaros.data.assets.UiTextures.inventoryUi, 240, 224, 18, 18);
        TextureRegionDrawable draw = new TextureRegionDrawable(goldRegion);
        itemGrid = new ItemGridWidget(6, 6, true, 19, false, true, 0, 0, null, draw, null, 36);
        itemGrid.setPosition(45, 35, 12);
        itemGrid.setItems(new ItemSlot[0]);
        itemGrid.setOnSlotTap(new kotlin.jvm.functions.Function2<Integer, ItemSlot, Unit>() {
            @Override
            public Unit invoke(Integer index, ItemSlot item) {
                // Taps on empty slots are ignored; a filled slot sends its index together with the
                // current mode.
                if (item != null) {
                    com.lanvetix.curseofaros.net.ServerConnection.sendSelectShopSlot(index, buying);
                }
                return null;
            }
        });
        addActor(itemGrid);
        scrollUpButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.graphics.g2d.TextureRegion(skin, 153, 192, 7, 11));
        scrollUpButton.setSize(11, 16);;
        scrollUpButton.setScaling(com.badlogic.gdx.utils.Scaling.none);
        scrollUpButton.setPosition(166, 103, 1);
        scrollUpButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                // Scrolls back by 6 and clamps at 0, so an offset of 4 becomes 0 rather than -2.
                itemGrid.indexOffset -= 6;
                if (itemGrid.indexOffset < 0) itemGrid.indexOffset = 0;
            }
        });
        addActor(scrollUpButton);
        scrollDownButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.graphics.g2d.TextureRegion(skin, 160, 192, 7, 11));
        scrollDownButton.setSize(11, 16);;
        scrollDownButton.setScaling(com.badlogic.gdx.utils.Scaling.none);
        scrollDownButton.setPosition(166, 78, 1);
        scrollDownButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                // Scrolls forward by 6 and clamps at the item count, so with 20 items an offset of
                // 18 becomes 20, not 24.
                itemGrid.indexOffset += 6;
                if (itemGrid.indexOffset > itemGrid.getItems().length) itemGrid.indexOffset = itemGrid.getItems().length;
            }
        });
        addActor(scrollDownButton);
        // An invisible hit area that shows the HUD overlay and then opens interface 1014 on the
        // main layer.
        com.badlogic.gdx.scenes.scene2d.Actor openMineMenuButton = new com.badlogic.gdx.scenes.scene2d.Actor();
        openMineMenuButton.setBounds(246, 18, 30, 10);
        openMineMenuButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                com.lanvetix.curseofaros.ui.GameHud.setOverlayVisible(true);
                GameInterface.open(1014, com.lanvetix.curseofaros.UiLayer.MAIN);
            }
        });
        addActor(openMineMenuButton);
        // Invisible hit areas on each side of the amount text step the quantity by one through
        // setAmount's clamp.
        com.badlogic.gdx.scenes.scene2d.Actor decreaseQuantityButton = new com.badlogic.gdx.scenes.scene2d.Actor();
        decreaseQuantityButton.setBounds(192, 86, 11, 11);
        decreaseQuantityButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                setAmount(amount - 1);
            }
        });
        addActor(decreaseQuantityButton);
        com.badlogic.gdx.scenes.scene2d.Actor increaseQuantityButton = new com.badlogic.gdx.scenes.scene2d.Actor();
        increaseQuantityButton.setBounds(255, 86, 11, 11);
        increaseQuantityButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                setAmount(amount + 1);
            }
        });
        addActor(increaseQuantityButton);
        // This BitmapFont is passed to the four ClickableLabels below and is also rescaled and
        // recoloured repeatedly in draw().
        font = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.lanvetix.curseofaros.data.GameUpdater.openZipAsset("font/pixeltype-15.fnt"), com.lanvetix.curseofaros.data.GameUpdater.openZipAsset("font/pixeltype-15.png"), false, false);
        font.getData().setScale(0.55f);
        ClickableLabel offsetButton1 = new com.lanvetix.curseofaros.ui.ClickableLabel("+1", new Label.LabelStyle(font, com.badlogic.gdx.graphics.Color.WHITE));
        offsetButton1.setBounds(182, 67, 21, 17);
        offsetButton1.setAlignment(1);
        offsetButton1.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                setAmount(amount + 1);
            }
        });
        addActor(offsetButton1);
        ClickableLabel offsetButton2 = new com.lanvetix.curseofaros.ui.ClickableLabel("+10", new Label.LabelStyle(font, com.badlogic.gdx.graphics.Color.WHITE));
        offsetButton2.setBounds(206, 67, 21, 17);
        offsetButton2.setAlignment(1);
        offsetButton2.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                // Sets the amount to 10 when it is below 10, otherwise adds 10: 1 becomes 10 and
                // 15 becomes 25. The +100 and +1k buttons follow the same rule, and 9500 plus 1k
                // clamps to 10000.
                setAmount(amount >= 10 ? 10 + amount : 10);
            }
        });
        addActor(offsetButton2);
        ClickableLabel offsetButton3 = new com.lanvetix.curseofaros.ui.ClickableLabel("+100", new Label.LabelStyle(font, com.badlogic.gdx.graphics.Color.WHITE));
        offsetButton3.setBounds(231, 67, 21, 17);
        offsetButton3.setAlignment(1);
        offsetButton3.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                setAmount(amount >= 100 ? 100 + amount : 100);
            }
        });
        addActor(offsetButton3);
        ClickableLabel offsetButton4 = new com.lanvetix.curseofaros.ui.ClickableLabel("+1k", new Label.LabelStyle(font, com.badlogic.gdx.graphics.Color.WHITE));
        offsetButton4.setBounds(255, 67, 21, 17);
        offsetButton4.setAlignment(1);
        offsetButton4.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                setAmount(amount >= 1000 ? 1000 + amount : 1000);
            }
        });
        addActor(offsetButton4);
        // An invisible 20x28 hit area near the top-right corner that closes the dialog.
        com.badlogic.gdx.scenes.scene2d.Actor exitButton = new com.badlogic.gdx.scenes.scene2d.Actor();
        exitButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
        exitButton.setSize(20, 28);
        exitButton.setPosition(268, 151);
        exitButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                closeInterface();
            }
        });
        addActor(exitButton);
        // Uses FontRegistry's pixel font rather than the dialog font. The background set here is
        // replaced every frame in act().
        Label.LabelStyle buyStyle = new Label.LabelStyle(com.lanvetix.curseofaros.data.assets.FontRegistry.pixelFont.createSprite(), com.badlogic.gdx.graphics.Color.WHITE);
        buyStyle.background = new TextureRegionDrawable(shardBuyDrawable);
        buyButton = new Label("Buy", buyStyle);
        buyButton.setAlignment(1);
        buyButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
        buyButton.setSize(49, 14);
        buyButton.setPosition(205, 37);
        buyButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                // The third argument is the negation of buying, so it is true when selling.
                com.lanvetix.curseofaros.net.ServerConnection.sendShopTrade(tier, amount, !buying);
            }
        });
        addActor(buyButton);
        // Registered once for each constructed dialog; the listener does nothing while buying.
        InventoryWindow.addInventoryListener(new Runnable() {
            @Override
            public void run() {
                // While selling, the grid mirrors the inventory, so it is refreshed and rewound
                // whenever the inventory changes.
                if (!buying) {
                    itemGrid.setItems(InventoryWindow.INSTANCE.items);
                    itemGrid.indexOffset = 0;
                }
            }
        });

    }

    @Override
    public void act(float delta) {
        // Recentres the panel on the stage every frame; alignment 1 is libGDX's centre, so the
        // stage midpoint becomes the panel's centre.
        if (isVisible()) {
            setPosition(getStage().getWidth() / 2f, getStage().getHeight() / 2f, 1);
        }
        super.act(delta);
        // Restyles the widgets from buying and the scroll offset every frame, so a mode change
        // made anywhere, including setVisible's reset, shows up on the next frame.
        scrollUpButton.setVisible(buying);
        scrollDownButton.setVisible(buying);
        ((TextureRegionDrawable) increaseButton.getDrawable()).setRegion(buying ? increaseOnRegion : increaseOffRegion);
        ((TextureRegionDrawable) decreaseButton.getDrawable()).setRegion(buying ? decreaseOnRegion : decreaseOffRegion);
        // Selling always uses the sell background; buying uses the shard or gold background
        // according to the offer's currency.
        buyButton.getStyle().background = buying ? (useShards ? shardBuyDrawable : goldBuyDrawable) : sellDrawable;
        buyButton.setText(buying ? "Buy" : "Sell");
        // Dims a scroll arrow to half alpha when it cannot move: up is full only above offset 0,
        // and down is full while offset+6 is at most the count, so with 12 items an offset of 6 is
        // full and 7 is dim.
        scrollUpButton.setColor(1, 1, 1, itemGrid.indexOffset > 0 ? 1f : 0.5f);
        scrollDownButton.setColor(1, 1, 1, itemGrid.indexOffset + 6 <= itemGrid.getItems().length ? 1f : 0.5f);
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        // Children are drawn first, so all the text below appears over the background and buttons.
        super.draw(batch, parentAlpha);
        
        font.getData().setScale(0.7f);
        
        font.setColor(com.badlogic.gdx.graphics.Color.BLACK);
        // Drawn in black half a pixel right and up, then in white, giving a drop shadow under the
        // centred amount.
        font.draw(batch, amountText, 228.5f + getX(), 95.5f + getY(), 0, 1, false);
        font.setColor(com.badlogic.gdx.graphics.Color.WHITE);
        font.draw(batch, amountText, 228 + getX(), 95 + getY(), 0, 1, false);
        
        font.setColor(com.badlogic.gdx.graphics.Color.WHITE);
        font.getData().setScale(0.5f);
        font.draw(batch, topLeftStat, 211 + getX(), 118 + getY(), 0, 1, false);
        font.draw(batch, bottomLeftStat, 211 + getX(), 109 + getY(), 0, 1, false);
        font.draw(batch, topMidStat, 233 + getX(), 118 + getY(), 0, 1, false);
        font.draw(batch, bottomMidStat, 233 + getX(), 109 + getY(), 0, 1, false);
        font.draw(batch, topRightStat, 255 + getX(), 118 + getY(), 0, 1, false);
        font.draw(batch, bottomRightStat, 255 + getX(), 109 + getY(), 0, 1, false);
        font.draw(batch, topEndStat, 277 + getX(), 118 + getY(), 0, 1, false);
        font.draw(batch, bottomEndStat, 277 + getX(), 109 + getY(), 0, 1, false);
        
        // Without an offer, tier is 0 and tileRegions[tier-1] would be out of range, so the icon,
        // title and description are skipped.
        if (tier > 0) {
            batch.draw(com.lanvetix.curseofaros.engine.screens.GameScreen.tileRegions[tier-1], 178 + getX(), 127 + getY());
            font.getData().setScale(0.6f);
            font.setColor(0, 0, 0, 1);
            font.draw(batch, title, 200.5f + getX(), 142.5f + getY());
            font.setColor(com.badlogic.gdx.graphics.Color.WHITE);
            font.draw(batch, title, 200 + getX(), 142 + getY());
            font.setColor(com.badlogic.gdx.graphics.Color.WHITE);
            font.getData().setScale(0.4f);
            // Wraps the description to an 80-pixel width, left-aligned (alignment 8).
            font.draw(batch, description, 199 + getX(), 133 + getY(), 80, 8, true);
        }

        font.setColor(com.lanvetix.curseofaros.ui.ResourceHudWindow.yellowColor);
        font.getData().setScale(0.75f);
        // Draws ResourceHudWindow's prepared layouts with its own font, each shadow half a pixel
        // right and lower before the main text.
        com.lanvetix.curseofaros.ui.ResourceHudWindow.font.draw(batch, com.lanvetix.curseofaros.ui.ResourceHudWindow.timeShadowLayout, getX() + 154.5f, getY() + 18f + com.lanvetix.curseofaros.ui.ResourceHudWindow.font.getCapHeight() + 2.5f);
        com.lanvetix.curseofaros.ui.ResourceHudWindow.font.draw(batch, com.lanvetix.curseofaros.ui.ResourceHudWindow.timeLayout, getX() + 154f, getY() + 18f + com.lanvetix.curseofaros.ui.ResourceHudWindow.font.getCapHeight() + 3f);
        com.lanvetix.curseofaros.ui.ResourceHudWindow.font.draw(batch, com.lanvetix.curseofaros.ui.ResourceHudWindow.amountShadowLayout, getX() + 236.5f, getY() + 18f + com.lanvetix.curseofaros.ui.ResourceHudWindow.font.getCapHeight() + 2.5f);
        com.lanvetix.curseofaros.ui.ResourceHudWindow.font.draw(batch, com.lanvetix.curseofaros.ui.ResourceHudWindow.amountLayout, getX() + 236f, getY() + 18f + com.lanvetix.curseofaros.ui.ResourceHudWindow.font.getCapHeight() + 3f);
        com.lanvetix.curseofaros.ui.ResourceHudWindow.font.setColor(com.badlogic.gdx.graphics.Color.BLACK);
        com.lanvetix.curseofaros.ui.ResourceHudWindow.font.draw(batch, "Buy", getX() + 255.5f, getY() + 17f + com.lanvetix.curseofaros.ui.ResourceHudWindow.font.getCapHeight() + 3.5f);
        com.lanvetix.curseofaros.ui.ResourceHudWindow.font.setColor(com.badlogic.gdx.graphics.Color.WHITE);
        com.lanvetix.curseofaros.ui.ResourceHudWindow.font.draw(batch, "Buy", getX() + 255f, getY() + 17f + com.lanvetix.curseofaros.ui.ResourceHudWindow.font.getCapHeight() + 4f);

        // Uses the same int product as setAmount; at 100000 or above the total shrinks to scale
        // 0.65, so 10000 units at 165 (1,650,000) use the smaller size.
        int currencyCost = amount * unitPrice;
        font.getData().setScale(currencyCost >= 100000 ? 0.65f : 0.75f);
        font.setColor(com.badlogic.gdx.graphics.Color.BLACK);
        font.draw(batch, totalText, 230.5f + getX(), 61.5f + getY(), 0, 1, false);
        // White when selling or when the balance covers the cost, otherwise red. Shard offers test
        // InventoryWindow.getTickCount() and gold offers test ResourceHudWindow.currentTime;
        // buying 495 gold with currentTime 400 shows red.
        font.setColor((useShards ? !buying || com.lanvetix.curseofaros.ui.InventoryWindow.getTickCount() >= currencyCost : !buying || com.lanvetix.curseofaros.ui.ResourceHudWindow.currentTime >= currencyCost) ? com.badlogic.gdx.graphics.Color.WHITE : com.badlogic.gdx.graphics.Color.RED);
        font.draw(batch, totalText, 230 + getX(), 61 + getY(), 0, 1, false);

        // Applies the same affordability test to the batch tint, with alpha 1 or 0.5.
        batch.setColor(1, 1, 1, (useShards ? !buying || com.lanvetix.curseofaros.ui.InventoryWindow.getTickCount() >= currencyCost : !buying || com.lanvetix.curseofaros.ui.ResourceHudWindow.currentTime >= currencyCost) ? 1f : 0.5f);
        font.getData().setScale(1f);
        font.setColor(com.lanvetix.curseofaros.util.Colors.PARCHMENT);
        // Draws the mode title at full scale in parchment colour, left-aligned (alignment 8).
        font.draw(batch, buying ? "Buy" : "Sell", 47 + getX(), 161 + getY(), 0, 8, false);

    }

    /**
     * Every show or hide resets the mode to buying; the button art follows on the next act() call,
     * but the grid contents are left as they are.
     */
    @Override
    public void setVisible(boolean vis) {
        super.setVisible(vis);
        buying = true;
    }
}
