/*
 * Keeps the product list and the one live window in static fields, so server messages can swap
 * products without holding a reference to the window. The constructor draws the frame, title and
 * close label around a vertically scrolling table, then calls rebuild, which fills the table with
 * one row per product. setProducts and refreshShop both lead to rebuild on the registered window.
 * Prices and purchases go through the BillingManager from GameApp.errorReporter, and each step
 * checks for null before using it.
 */
package com.lanvetix.curseofaros.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.bitpay.BillingManager;
import com.lanvetix.curseofaros.bitpay.Product;
import com.lanvetix.curseofaros.data.assets.FontRegistry;
import com.lanvetix.curseofaros.shop.ShopItem;
import com.lanvetix.curseofaros.shop.ShopProduct;
import com.lanvetix.curseofaros.util.NumberFormatter;

import java.util.Calendar;

import drawable.BorderDrawable;

/**
 * The shard shop (interface 1014): the store products the server lists (ShopStockMessage), each
 * with its picture, text, store price and a Buy button that starts the store purchase. The list is
 * rebuilt when the products change and when the store has loaded its prices (refreshShop).
 */
public class ShardShopWindow extends GameInterface {
    /**
     * The last window constructed; refreshShop does nothing while this is still null.
     */
    private static ShardShopWindow instance;
    /**
     * Never null, because setProducts turns null into an empty array, so rebuild can loop over it
     * without a check.
     */
    private static ShopProduct[] products = new ShopProduct[0];

    /**
     * One font for every label in the window; each label sets its own scale, and markup is enabled
     * on it.
     */
    private final BitmapFont font;
    private final Table list;

    /**
     * Replaces the listed products.
     */
    public static void setProducts(ShopProduct[] newProducts) {
        // With null, the next rebuild shows an empty list instead of failing.
        products = newProducts == null ? new ShopProduct[0] : newProducts;
        refreshShop();
    }

    /**
     * Rebuilds the rows, so prices the store has loaded since are shown. Does nothing before the
     * window exists.
     */
    public static void refreshShop() {
        if (instance != null) instance.rebuild();
    }

    public ShardShopWindow() {
        super(1014);
        // Registered before rebuild, so a later refreshShop reaches this window; a second window
        // would take its place.
        instance = this;
        setVisible(false);
        setSize(320, 180);

        font = FontRegistry.pixelFont.createSprite();
        font.getData().markupEnabled = true;

        Image background = new Image(new BorderDrawable(new Color(0, 0, 0, 0.85f)));
        background.setSize(getWidth(), getHeight());
        addActor(background);

        Label title = new OutlineLabel("Shards", new Label.LabelStyle(font, Color.YELLOW));
        title.setFontScale(0.8f);
        title.setPosition(8, getHeight() - 16);
        addActor(title);

        Label close = new ClickableLabel("X", new Label.LabelStyle(font, Color.WHITE));
        close.setFontScale(0.8f);
        close.setAlignment(Align.center);
        close.setBounds(getWidth() - 18, getHeight() - 18, 14, 14);
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                closeInterface();
            }
        });
        addActor(close);

        list = new Table();
        list.align(Align.top);
        // Only vertical scrolling: rows keep the pane's width and the list scrolls up and down.
        ScrollPane scroll = new ScrollPane(list, new ScrollPane.ScrollPaneStyle());
        scroll.setScrollingDisabled(true, false);
        // The pane spans y 6 to 160 of the 180 high window, leaving the top 20 pixels for the
        // title and close label.
        scroll.setBounds(6, 6, getWidth() - 12, getHeight() - 26);
        addActor(scroll);

        rebuild();
    }

    private void rebuild() {
        // Old rows are removed first; without this each refresh would append a second copy of
        // every row.
        list.clearChildren();
        // One timestamp for the whole pass, so each product's start date is compared against the
        // same moment.
        Calendar now = Calendar.getInstance();
        for (final ShopProduct product : products) {
            // A product with a start date in the future is not on sale yet.
            if (product.getDate() != null && product.getDate().after(now)) continue;

            Image picture = new Image(product.getProductFrame().getPreview());

            Table text = new Table();
            text.align(Align.topLeft);
            Label name = new OutlineLabel(product.getTitle(), new Label.LabelStyle(font, Color.YELLOW));
            name.setFontScale(0.6f);
            text.add(name).left().row();
            Label description = new Label(product.getDescription() + contents(product), new Label.LabelStyle(font, Color.WHITE));
            description.setFontScale(0.45f);
            description.setWrap(true);
            // The fixed width gives the wrapped description a line length.
            text.add(description).width(170).left();

            Label price = new OutlineLabel(priceOf(product), new Label.LabelStyle(font, Color.WHITE));
            price.setFontScale(0.55f);

            Label.LabelStyle buyStyle = new Label.LabelStyle(font, Color.WHITE);
            buyStyle.background = new BorderDrawable(new Color(0.2f, 0.45f, 0.2f, 1f)).setPadding(4, 2);
            Label buy = new ClickableLabel("Buy", buyStyle);
            buy.setFontScale(0.6f);
            buy.setAlignment(Align.center);
            buy.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Without a billing manager the click does nothing.
                    BillingManager payments = GameApp.errorReporter == null ? null : GameApp.errorReporter.getPayments();
                    if (payments != null) payments.purchase(product.getKey());
                }
            });

            // Each row has four cells: a 32 by 32 picture, text that takes the spare width, the
            // price, and a 30 wide Buy label.
            list.add(picture).size(32, 32).pad(2);
            list.add(text).expandX().fillX().left().pad(2);
            list.add(price).pad(2);
            list.add(buy).width(30).pad(2);
            list.row();
        }
    }

    /**
     * The store's own price text once the store has loaded the product, else the list price.
     */
    private static String priceOf(ShopProduct product) {
        BillingManager payments = GameApp.errorReporter == null ? null : GameApp.errorReporter.getPayments();
        Product storeProduct = payments == null ? null : payments.getProduct(product.getKey());
        if (storeProduct != null && storeProduct.getFormattedPrice() != null) return storeProduct.getFormattedPrice();
        // Fallback from cents, for example 499 cents becomes formatDecimal(4.99) followed by "
        // EUR".
        return NumberFormatter.formatDecimal(product.getPriceCents() / 100.0) + " EUR";
    }

    /**
     * The names of what the product contains, as a line under its description.
     */
    private static String contents(ShopProduct product) {
        StringBuilder names = new StringBuilder();
        for (ShopItem item : product.getProducts()) {
            // Null items and items with an empty label are left out.
            if (item == null || item.getLabel().isEmpty()) continue;
            // A newline goes before the first name and a comma before each later one, so labels A
            // and B give "\nA, B"; with no names the result is empty and the description is
            // unchanged.
            names.append(names.length() == 0 ? "\n" : ", ").append(item.getLabel());
        }
        return names.toString();
    }
}
