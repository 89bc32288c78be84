/*
 * Builds and runs the game's title screen. show() loads config, fonts and textures, creates every
 * widget on a 720 by 480 extend-viewport stage and wires the click listeners. It also checks the
 * stored EULA version, starts the menu music and, when the embedded world asset exists, builds a
 * second stage that replays a world behind the menu. Each frame, render() updates overlay
 * visibility, audio download progress and server status labels, picks the fastest server once ping
 * data arrives, then draws the world stage and the menu stage on top. The static selectedServer
 * holds the server choice: selectServer swaps in a highlighted button, updateServerPopup rebuilds
 * the list from GameUpdater.worlds, and a login ends in submitServerSelection, which stores the
 * token and connects.
 */
package com.lanvetix.curseofaros.engine.screens.mainmenu;

import org.jetbrains.annotations.Nullable;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Scaling;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.data.assets.AnimationRegistry;
import com.lanvetix.curseofaros.data.assets.EngineConfig;
import com.lanvetix.curseofaros.data.assets.FontRegistry;
import com.lanvetix.curseofaros.data.assets.NpcRegistry;
import com.lanvetix.curseofaros.data.assets.SpriteRegistry;
import com.lanvetix.curseofaros.data.assets.TileMap;
import com.lanvetix.curseofaros.data.assets.UiTextures;
import com.lanvetix.curseofaros.engine.DevConsole;
import com.lanvetix.curseofaros.engine.TrackedSpriteBatch;
import com.lanvetix.curseofaros.engine.GameSettings;
import com.lanvetix.curseofaros.engine.GameView;
import com.lanvetix.curseofaros.engine.ManagedTexture;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.audio.AudioManager;
import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite;
import com.lanvetix.curseofaros.engine.graphics.EntityLayer;
import com.lanvetix.curseofaros.engine.graphics.MapRenderer;
import com.lanvetix.curseofaros.engine.graphics.NearestFilterTexture;
import com.lanvetix.curseofaros.engine.graphics.OffsetRegion;
import com.lanvetix.curseofaros.net.ConnectionState;
import com.lanvetix.curseofaros.net.ServerConnection;
import com.lanvetix.curseofaros.ui.OffsetLabel;
import com.lanvetix.curseofaros.ui.OutlineLabel;
import com.lanvetix.curseofaros.util.Callback;
import com.lanvetix.curseofaros.util.ClientInit;
import com.lanvetix.curseofaros.utils.ServerPinger;
import drawable.AnimatedDrawable;
import drawable.BorderDrawable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import java.util.LinkedList;
import java.util.List;

public class MainMenuScreen implements GameView {
    /**
     * Created in show() with the text errorMessage held at that moment. render() and layout() only
     * change its visibility, position and width, never its text.
     */
    public static Label errorLabel;
    /**
     * When non-null, render() shows errorLabel, the CLOSE button and the dark overlay. The CLOSE
     * button sets it back to null.
     */
    public static String errorMessage;
    /**
     * Static, so the choice survives across instances of this screen until dispose() clears it.
     * Null means nothing is chosen yet: submitServerSelection then asks ServerPinger, and
     * createServerButton dims no button.
     */
    private static EngineConfig.ServerInfo selectedServer;
    private Image wikiButton;
    private Image musicToggleButton;
    private Image loadingOverlay;
    private Image serverPopupBackdrop;
    private Group eulaPanel;
    private Group serverPopup;
    private Group serverList;
    private float elapsedTime;
    // Nine-slice parts of the server popup frame
    private TextureRegion[] panelRegions;
    private TextureRegion serverButtonRegion;
    private TextureRegion selectedButtonRegion;
    private TextureRegion membersButtonRegion;
    private TextureRegion membersSelectedButtonRegion;
    /**
     * Indexed by region code as createServerButton looks them up: 0 us, 1 sg, 2 fr, 3 de, 4 uk.
     */
    private TextureRegion[] flagRegions;
    private TextureRegion sparkleRegion;
    private TextureRegion sparkleAltRegion;
    private TextureRegion bannerRegion;
    private TextureRegion bannerAltRegion;
    private TextureRegion loginButtonRegion;
    private TextureRegion googleIconRegion;
    private TextureRegion appleIconRegion;
    private Image googleIcon;
    private Image appleIcon;
    /**
     * Set by selectServer so that render() stops auto-picking the fastest server. Both show() and
     * dispose() reset it to false.
     */
    private boolean defaultServerChosen;
    private Stage worldStage;
    @Nullable
    private MapPlayer worldRenderer;
    private Image googleLoginButton;
    private Image worldFadeOverlay;
    private Image appleLoginButton;
    private Image logoImage;
    /**
     * selectServer replaces this Group and reinserts the new one at the same index in mainStage,
     * so the field follows the button that is currently on stage.
     */
    private Group serverSelectButton;
    private Texture logoTexture;
    private Texture buttonTexture;
    private Texture membersButtonTexture;
    private Texture tncPopupTexture;
    private Stage mainStage;
    private BitmapFont pixelFont;
    private BitmapFont smallPixelFont;
    private BitmapFont titleFont;
    private Label signInGoogleLabel;
    private Label signInAppleLabel;
    private Texture backgroundTexture;
    private Image backgroundAnimation;
    private OutlineLabel copyrightLabel;
    private OutlineLabel versionLabel;
    private Label loggingInLabel;
    private OutlineLabel audioUpdateLabel;
    private Label closeErrorButton;
    private Texture hudTexture;
    private Texture worldSelectorTexture;
    private Image discordButton;
    private Image redditButton;
    private Image patreonButton;

    /**
     * Builds one server entry as a Group: the 2x button image, an optional flag, an optional hot
     * banner with sparkles, a name label and a status label. It also links the status label to the
     * server so render() can refresh its text. The same builder serves the popup rows, the
     * main-screen select button and the startup placeholder.
     */
    private Group createServerButton(EngineConfig.ServerInfo server) {
        String name = server.name;
        int ping = ServerPinger.getPing(server.id);
        String status = server.displayName;
        if (status == null) {
            // Built only when displayName is null. For example, 42 players with ping 80 gives "42
            // players - 80ms", while a ping of -1 or lower drops the ping part.
            status = new StringBuilder().append(server.players).append(" players").append(ping > -1 ? " - " + ping + "ms" : "").toString();
        }
        Color nameColor;
        if (server.membersOnly) {
            // Color.WHITE is a shared constant and is handed out as is. Only the freshly made Color
            // below is ever passed to Color.argb8888ToColor, so the shared constant is not changed.
            nameColor = Color.WHITE;
        } else {
            nameColor = new Color();
        }
        if (!server.membersOnly) {
            // Only non-members servers reach this line; it fills their fresh Color in place from
            // the packed ARGB value.
            Color.argb8888ToColor(nameColor, -664921);
        }
        Group group = new Group();
        boolean membersOnly = server.membersOnly;
        TextureRegion buttonRegion = membersOnly ? membersButtonRegion : serverButtonRegion;
        // The chosen server uses the selected variant of its button kind and a white name,
        // overriding the colour picked above.
        if (server == selectedServer) {
            buttonRegion = membersOnly ? membersSelectedButtonRegion : selectedButtonRegion;
            nameColor = Color.WHITE;
        }
        Actor background = new Image(buttonRegion);
        background.setScale(2.0F);
        background.setPosition(0.0F, 0.0F);
        group.addActor(background);
        // Only us, sg, fr, de and uk have flags. Any other code, including the empty region of the
        // placeholder, leaves flagRegion null and adds no flag.
        boolean isUs = server.region.equals("us");
        Actor banner = null;
        TextureRegion flagRegion;
        if (isUs) {
            flagRegion = flagRegions[0];
        } else if (server.region.equals("sg")) {
            flagRegion = flagRegions[1];
        } else if (server.region.equals("fr")) {
            flagRegion = flagRegions[2];
        } else if (server.region.equals("de")) {
            flagRegion = flagRegions[3];
        } else if (server.region.equals("uk")) {
            flagRegion = flagRegions[4];
        } else {
            flagRegion = null;
        }
        Actor flag;
        if (flagRegion != null) {
            flag = new Image(flagRegion);
            // Flags are 32 by 14 texels, so each is drawn 64 by 36: double size plus 8 extra units
            // of height.
            flag.setSize(flagRegion.getRegionWidth() * 2.0F, flagRegion.getRegionHeight() * 2.0F + 8.0F);
            flag.setPosition(90.0F, 10.0F);
            group.addActor(flag);
        } else {
            flag = null;
        }
        if (server.isHot) {
            // A boosted hot server swaps both the banner and the sparkle texture for their
            // alternate versions.
            boolean alt = server.isBoosted;
            TextureRegion bannerTexture;
            if (alt) {
                bannerTexture = bannerAltRegion;
            } else {
                bannerTexture = bannerRegion;
            }
            TextureRegion sparkleTexture = alt ? sparkleAltRegion : sparkleRegion;
            banner = new Image(bannerTexture);
            banner.setSize(bannerTexture.getRegionWidth() * 2.0F, bannerTexture.getRegionHeight() * 2.0F);
            banner.setPosition(6.0F, 10.0F);
            banner.getColor().a = 0.95F;
            group.addActor(banner);
            // Sparkles is added after the banner so its particles draw on top of it.
            Actor sparkles = new Sparkles(sparkleTexture);
            sparkles.setPosition(6.0F, 4.0F);
            group.addActor(sparkles);
        }
        OutlineLabel nameLabel = new OutlineLabel(name, new Label.LabelStyle(titleFont, nameColor));
        nameLabel.outlineColor.a = 0.55F;
        nameLabel.setFontScale(1.0F);
        // Both labels take the plain button region's 80 by 26 doubled to 160 by 52, the same size
        // as every button variant. They share the button's box, and the +6 and -7 offsets stack
        // the name above the status.
        nameLabel.setSize(serverButtonRegion.getRegionWidth() * 2.0F, serverButtonRegion.getRegionHeight() * 2.0F);
        nameLabel.setAlignment(1, 1);
        // Align 12 is bottom plus left in libGDX's Align bits, so the label box starts at the
        // background's corner.
        nameLabel.setPosition(background.getX(), background.getY() + 6.0F, 12);
        Touchable disabled = Touchable.disabled;
        // Hit testing skips disabled actors, so clicks on the text land on the background image
        // and bubble up to listeners on the group.
        nameLabel.setTouchable(disabled);
        group.addActor(nameLabel);
        Label statusLabel = new Label(status, new Label.LabelStyle(pixelFont, new Color(-169091329)));
        statusLabel.setFontScale(0.9F);
        statusLabel.setAlignment(1);
        statusLabel.setSize(serverButtonRegion.getRegionWidth() * 2.0F, serverButtonRegion.getRegionHeight() * 2.0F);
        statusLabel.setPosition(background.getX(), background.getY() - 7.0F, 12);
        statusLabel.setTouchable(disabled);
        group.addActor(statusLabel);
        // Writing the status back means later calls for this server reuse it instead of rebuilding
        // it. listItem points at the newest label, and render() copies displayName into it every
        // frame.
        server.displayName = status;
        server.listItem = statusLabel;
        group.setSize(background.getWidth(), background.getHeight());
        EngineConfig.ServerInfo selected = selectedServer;
        // Dim every server that is not the chosen one
        if (selected != null && server != selected) {
            // A tint of 0.75 darkens the actor without changing its alpha. When no server is
            // selected, every button keeps full brightness.
            background.getColor().set(0.75F, 0.75F, 0.75F, 1.0F);
            nameLabel.getColor().set(0.75F, 0.75F, 0.75F, 1.0F);
            statusLabel.getColor().set(0.75F, 0.75F, 0.75F, 1.0F);
            if (flag != null) {
                flag.getColor().set(0.75F, 0.75F, 0.75F, 1.0F);
            }
            if (banner != null) {
                banner.getColor().set(0.75F, 0.75F, 0.75F, 1.0F);
            }
        }
        return group;
    }

    /**
     * Loads the asset registries the replay world needs, then builds a separate world stage. Its
     * camera, map renderer and entity layer go to MapPlayer together with the decoded embedded
     * world. show() calls this after backgroundAnimation exists, since MapPlayer receives it, and
     * catches any exception it throws.
     */
    private void loadMenuWorld() {
        UiTextures.load();
        AnimationRegistry.load();
        SpriteRegistry.load();
        NpcRegistry.load();
        // TileMap.create runs after the registries load, and its result replaces the global
        // GameApp.assets.
        GameApp.assets = TileMap.create();
        (worldFadeOverlay = new Image(GameApp.blankTexture)).setColor(Color.BLACK);
        OrthographicCamera camera = new OrthographicCamera();
        // With GPU sorting on, the camera gets the near and far values below as they stand.
        if (EngineConfig.current.gpuSorting) {
            camera.far = -49152.0F;
            camera.near = 16384.0F;
        }
        MapRenderer mapRenderer = new MapRenderer(camera);
        EntityLayer entityLayer = new EntityLayer(mapRenderer);
        (worldStage = new Stage(new ExtendViewport(250.0F, 180.0F, camera),
                new TrackedSpriteBatch(1000))).addActor(entityLayer);
        worldStage.addActor(worldFadeOverlay);
        // The whole asset is read into memory and decoded against the entity layer before
        // MapPlayer takes it.
        RegionData world = Keyframe.load(GameUpdater.openZipAsset("embedded-world.bit").readBytes(), entityLayer);
        worldRenderer = new MapPlayer(camera, world, backgroundAnimation, entityLayer);
    }

    /**
     * Positions every menu widget from the current mainStage size. show(), resize() and
     * selectServer all call it, so it may run many times and only sets positions, sizes and
     * visibility.
     */
    private void layout() {
        logoImage.setPosition(mainStage.getWidth() / 2.0F, mainStage.getHeight() * 0.75F, 1);
        // Centres the 2x login button: it is 184 units wide, so on a 720 by 480 stage x = 360 - 92
        // = 268 and y = 480 * 0.3 = 144.
        googleLoginButton.setPosition(mainStage.getWidth() / 2.0F - googleLoginButton.getWidth() * googleLoginButton.getScaleX() / 2.0F, mainStage.getHeight() * 0.3F);
        // The second login button sits 60 units above the first, with their left edges aligned.
        appleLoginButton.setPosition(googleLoginButton.getX(), googleLoginButton.getY() + 60.0F, 12);
        serverSelectButton.setScale(1.15F);
        // Align 16 is right, so the button's right edge (using its unscaled width) sits 11 units
        // left of centre, vertically centred 50 units below the login row.
        serverSelectButton.setPosition(mainStage.getWidth() / 2.0F - 11.0F, mainStage.getHeight() * 0.3F - 50.0F, 16);
        // getX(1) is the button's centre computed from its unscaled width. The label box starts 12
        // units past that, and its text is left-aligned.
        signInAppleLabel.setBounds(appleLoginButton.getX(1) + 12.0F, appleLoginButton.getY(1) - 14.0F, appleLoginButton.getWidth() * appleLoginButton.getScaleX(), appleLoginButton.getHeight() * appleLoginButton.getScaleY());
        signInGoogleLabel.setBounds(googleLoginButton.getX(1) + 12.0F, googleLoginButton.getY(1) - 14.0F, googleLoginButton.getWidth() * googleLoginButton.getScaleX(), googleLoginButton.getHeight() * googleLoginButton.getScaleY());
        googleIcon.setPosition(googleLoginButton.getX(8) + 18.0F, googleLoginButton.getY(8) + 1.0F, 12);
        appleIcon.setPosition(appleLoginButton.getX(8) + 18.0F, appleLoginButton.getY(8), 12);
        // This icon shows only on iOS, the same rule show() applies to its button and label.
        appleIcon.setVisible(Gdx.app.getType() == Application.ApplicationType.iOS);
        // Scaling.fill keeps the 200 by 112 aspect ratio and covers the stage. For 720 by 480 the
        // factor is max(3.6, 4.29) = 4.29, giving 857 by 480, centred so about 68 units are cut
        // off on each side.
        Vector2 size = Scaling.fill.apply(200.0F, 112.0F, mainStage.getWidth(), mainStage.getHeight());
        backgroundAnimation.setSize(size.x, size.y);
        backgroundAnimation.setPosition(mainStage.getWidth() / 2.0F, mainStage.getHeight() / 2.0F, 1);
        copyrightLabel.setPosition(mainStage.getWidth() / 2.0F, 29.0F, 1);
        versionLabel.setPosition(mainStage.getWidth() / 2.0F, 16.0F, 1);
        // The four link icons are 26 texels at scale 2, so 52 units tall; a 56 unit step stacks
        // them up the left edge with 4 unit gaps.
        redditButton.setPosition(35.0F, 10.0F, 12);
        discordButton.setPosition(35.0F, 66.0F, 12);
        patreonButton.setPosition(35.0F, 122.0F, 12);
        wikiButton.setPosition(35.0F, 178.0F, 12);
        // Align 20 is bottom plus right, putting the button's right edge 70 units in from the
        // stage's right side.
        musicToggleButton.setPosition(mainStage.getWidth() - 35.0F - 35.0F, 10.0F, 20);
        // Full-stage layers are resized on every layout so they still cover the stage after a
        // resize.
        loadingOverlay.setBounds(0.0F, 0.0F, mainStage.getWidth(), mainStage.getHeight());
        serverPopup.setBounds(0.0F, 0.0F, mainStage.getWidth(), mainStage.getHeight());
        serverPopupBackdrop.setBounds(0.0F, 0.0F, mainStage.getWidth(), mainStage.getHeight());
        loggingInLabel.setPosition(mainStage.getWidth() / 2.0F, mainStage.getHeight() / 2.0F, 1);
        errorLabel.setPosition(mainStage.getWidth() / 2.0F, mainStage.getHeight() / 2.0F, 1);
        // Wrapping at 80% of the stage width breaks long errors into lines.
        errorLabel.setWidth(mainStage.getWidth() * 0.8F);
        closeErrorButton.setPosition(mainStage.getWidth() / 2.0F, mainStage.getHeight() / 2.0F - 100.0F, 1);
        eulaPanel.setPosition(mainStage.getWidth() / 2.0F, mainStage.getHeight() / 2.0F, 1);
        serverList.setPosition(mainStage.getWidth() / 2.0F, mainStage.getHeight() / 2.0F, 1);
    }

    /**
     * Rebuilds the popup content from GameUpdater.worlds each time the select button is clicked.
     * It clears serverList, then adds the nine-slice frame, one button per non-null server, the
     * title and the hint. With no world list yet it returns and leaves the previous content in
     * place.
     */
    private void updateServerPopup() {
        EngineConfig.ServerInfo[] worlds = GameUpdater.worlds;
        if (worlds == null) {
            return;
        }
        serverList.clearChildren();
        Actor frame = new Image() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                TextureRegion[] parts = MainMenuScreen.this.panelRegions;
                int row = 0;
                TextureRegion topLeft = parts[0];
                TextureRegion top = parts[1];
                TextureRegion topRight = parts[2];
                TextureRegion left = parts[3];
                TextureRegion middle = parts[4];
                TextureRegion right = parts[5];
                TextureRegion bottomLeft = parts[6];
                TextureRegion bottom = parts[7];
                TextureRegion bottomRight = parts[8];
                float y = getY();
                batch.draw(bottomLeft, getX(), y, bottomLeft.getRegionWidth() * 2.0F, bottomLeft.getRegionHeight() * 2.0F);
                batch.draw(bottom, getX() + bottomLeft.getRegionWidth() * 2.0F, y, getWidth() - (bottomLeft.getRegionWidth() + bottomRight.getRegionWidth()) * 2.0F, bottom.getRegionHeight() * 2.0F);
                batch.draw(bottomRight, getX() + getWidth() - bottomRight.getRegionWidth() * 2.0F, y, bottomRight.getRegionWidth() * 2.0F, bottomRight.getRegionHeight() * 2.0F);
                float rowY = y + bottomLeft.getRegionHeight() * 2.0F;
                // Rows are rounded up. For the 380 high frame, (380 - (28 + 11) * 2) / 22 = 13.7,
                // so 14 middle rows are drawn and the top row ends at 386, 6 units above the frame
                // height.
                int rows = (int) Math.ceil((getHeight() - (parts[0].getRegionHeight() + parts[6].getRegionHeight()) * 2.0F) / (parts[3].getRegionHeight() * 2.0F));
                for (; row < rows; row++) {
                    batch.draw(left, getX(), rowY, left.getRegionWidth() * 2.0F, left.getRegionHeight() * 2.0F);
                    batch.draw(middle, getX() + left.getRegionWidth() * 2.0F, rowY, getWidth() - (left.getRegionWidth() + right.getRegionWidth()) * 2.0F, middle.getRegionHeight() * 2.0F);
                    batch.draw(right, getX() + getWidth() - right.getRegionWidth() * 2.0F, rowY, right.getRegionWidth() * 2.0F, right.getRegionHeight() * 2.0F);
                    rowY += left.getRegionHeight() * 2.0F;
                }
                batch.draw(topLeft, getX(), rowY, topLeft.getRegionWidth() * 2.0F, topLeft.getRegionHeight() * 2.0F);
                batch.draw(top, getX() + topLeft.getRegionWidth() * 2.0F, rowY, getWidth() - (topLeft.getRegionWidth() + topRight.getRegionWidth()) * 2.0F, top.getRegionHeight() * 2.0F);
                batch.draw(topRight, getX() + getWidth() - topRight.getRegionWidth() * 2.0F, rowY, topRight.getRegionWidth() * 2.0F, topRight.getRegionHeight() * 2.0F);
            }
        };
        // The width comes from serverList, set to 430 in show(), so the stretched centre pieces
        // are 430 - 128 = 302 units wide.
        frame.setSize(serverList.getWidth(), 380.0F);
        frame.setPosition(0.0F, -15.0F);
        serverList.addActor(frame);
        // Servers are laid out in columns of six
        float columnX = serverList.getWidth() / 2.0F - (worlds.length + 5) / 6 * 85.0F + 4.0F;
        float rowY = 318.0F;
        int inColumn = 0;
        for (EngineConfig.ServerInfo server : worlds) {
            if (server != null) {
                Actor button = createServerButton(server);
                // rowY drops before each button is placed, so in each column the first button's
                // bottom edge is at 264 and the sixth's at -6.
                rowY -= 54.0F;
                button.setPosition(columnX, rowY, 12);
                serverList.addActor(button);
                // Each listener captures its own server; clicking selects that server and hides
                // the popup.
                button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        MainMenuScreen.this.selectServer(server);
                        MainMenuScreen.this.serverPopup.setVisible(false);
                    }
                });
                // Null entries are skipped before this count, so only real servers fill the six
                // slots of a column.
                if (++inColumn == 6) {
                    columnX += 174.0F;
                    rowY = 318.0F;
                    inColumn = 0;
                }
            }
        }
        OffsetLabel titleLabel = new OffsetLabel("Select a Server", new Label.LabelStyle(titleFont, new Color(-169091329)));
        titleLabel.setOffset(0.0F, -1.0F);
        titleLabel.setFontScale(1.5F);
        titleLabel.setAlignment(2);
        titleLabel.setPosition(serverList.getWidth() / 2.0F, frame.getHeight() - 19.0F, 2);
        serverList.addActor(titleLabel);
        OffsetLabel hintLabel = new OffsetLabel("(press anywhere outside window to close)",
                new Label.LabelStyle(pixelFont, new Color(-169091329)));
        hintLabel.setFontScale(1.0F);
        // A childrenOnly Label has no children, so the label itself never takes hits.
        hintLabel.setTouchable(Touchable.childrenOnly);
        hintLabel.setAlignment(4);
        hintLabel.setPosition(serverList.getWidth() / 2.0F, frame.getHeight() - 8.0F, 4);
        serverList.addActor(hintLabel);
        // The list is then centred in the popup, whose size layout() sets to the full stage. The
        // frame sits 15 units below the list's origin.
        serverList.setHeight(360.0F);
        serverList.setPosition(serverPopup.getWidth() / 2.0F, serverPopup.getHeight() / 2.0F, 1);
    }

    /**
     * Reads the frame list from the zipped assets and turns it into a looping animation drawn by
     * backgroundAnimation.
     */
    private void loadBackgroundAnimation() {
        // First line names the image, every further line is "x,y,width,height,durationMs"
        String[] lines = GameUpdater.openZipAsset("images/background/frames.txt").readString().split("\n");
        FileHandle imageFile = GameUpdater.openZipAsset(lines[0].split("img=")[1]);
        backgroundTexture = new ManagedTexture(imageFile);
        List<OffsetRegion> frames = new LinkedList<>();
        // Every frame shares one duration: the largest one listed, and never less than 0.12 s. For
        // example, durations of 100 and 150 ms give 0.15 s per frame.
        float frameDuration = 0.12F;
        for (int i = 1; i < lines.length; i++) {
            String[] parts = lines[i].split(",");
            int x = Integer.parseInt(parts[0]);
            int y = Integer.parseInt(parts[1]);
            int width = Integer.parseInt(parts[2]);
            int height = Integer.parseInt(parts[3]);
            float duration = Integer.parseInt(parts[4]) / 1000.0F;
            if (duration > frameDuration) {
                frameDuration = duration;
            }
            // Every frame is a region of the single texture named on the first line.
            frames.add(new OffsetRegion(backgroundTexture, x, y, width, height));
        }
        Animation animation = new Animation<>(frameDuration,
                frames.toArray(new OffsetRegion[0]));
        animation.setPlayMode(Animation.PlayMode.LOOP);
        // Sets the drawable on backgroundAnimation, so that Image must be created before this
        // runs.
        backgroundAnimation.setDrawable(new AnimatedDrawable(new AnimatedSprite(animation, false)));
    }

    /**
     * Called with the sign-in token, which is stored in ServerConnection.lastMessage before
     * connecting. The host is chosen in this order: GameApp.hostOverride, then localhost in debug
     * builds, then selectedServer, and if nothing is selected, whatever ServerPinger.selectServer
     * returns.
     */
    private void submitServerSelection(String token) {
        ServerConnection.lastMessage = token;
        String host = GameApp.hostOverride;
        if (host != null) {
            ServerConnection.connect(host, GameApp.port, 1);
        } else if (GameApp.isDebug) {
            ServerConnection.connect("localhost", GameApp.port, 123);
        } else {
            EngineConfig.ServerInfo server = selectedServer;
            if (server == null) {
                server = ServerPinger.selectServer();
            }
            ServerConnection.connect(server.host, server.port, server.id);
        }
    }

    /**
     * Any read failure is reported and yields "NONE", which never equals Integer.toString of a
     * version, so show() treats the EULA as not yet accepted.
     */
    private static String readFile(FileHandle file) {
        try {
            return file.readString("UTF-8");
        } catch (Throwable ex) {
            GameApp.reportError(ex);
            return "NONE";
        }
    }

    /**
     * Records the choice, builds a highlighted button for it and swaps that button into the stage
     * in place of the old one.
     */
    private void selectServer(EngineConfig.ServerInfo server) {
        selectedServer = server;
        Group button = createServerButton(server);
        // The new Group needs its own copy of the open-popup listener, because the listener added
        // in show() belongs to the replaced Group.
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EngineConfig.ServerInfo[] worlds = GameUpdater.worlds;
                if (worlds != null && worlds.length > 0) {
                    MainMenuScreen.this.updateServerPopup();
                    MainMenuScreen.this.serverPopup.setVisible(true);
                }
            }
        });
        // Replace the old button at the same place in the stage
        int index = mainStage.getActors().indexOf(serverSelectButton, true);
        // Keeping the same index preserves draw order, so the button stays beneath the overlays
        // and the popup added after it in show().
        mainStage.getActors().removeIndex(index);
        mainStage.getActors().insert(index, button);
        serverSelectButton = button;
        // Marks the choice as made, whether the user picked it or render() did, so auto-selection
        // stops.
        defaultServerChosen = true;
        layout();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres each camera on its viewport. The world stage exists only once the
        // embedded world has loaded.
        mainStage.getViewport().update(width, height, true);
        Stage stage = worldStage;
        if (stage != null) {
            stage.getViewport().update(width, height, true);
        }
        layout();
    }

    @Override
    public void render() {
        Actor overlay = loadingOverlay;
        ConnectionState state = ServerConnection.getState();
        ConnectionState disconnected = ConnectionState.DISCONNECTED;
        // The dim overlay shows in any connection state but DISCONNECTED, on an error, or while
        // the EULA panel is up. It is an Image added after the login and link buttons, so it sits
        // above them in hit order and takes their clicks. The EULA panel, the CLOSE button and the
        // popup, added later, stay clickable.
        overlay.setVisible(state != disconnected || errorMessage != null || eulaPanel.isVisible());
        loggingInLabel.setVisible(ServerConnection.getState() != disconnected);
        errorLabel.setVisible(errorMessage != null);
        closeErrorButton.setVisible(errorMessage != null);
        if (GameUpdater.musicDownloading) {
            // Align 10 is top plus left, pinning the label 15 units below the top of the stage.
            audioUpdateLabel.setPosition(10.0F, mainStage.getHeight() - 15.0F, 10);
            audioUpdateLabel.setVisible(true);
            // Shows one decimal place: progress 42.36 reads "Downloading audio... 42.4%".
            audioUpdateLabel.setText(String.format("Downloading audio... %.01f%%", Double.valueOf(GameUpdater.musicProgress)));
        } else {
            audioUpdateLabel.setVisible(false);
        }
        EngineConfig.ServerInfo[] worlds = GameUpdater.worlds;
        if (worlds != null) {
            boolean anyPinged = false;
            // Copies each server's displayName into the label built for it most recently, so the
            // popup and the select button show the current text.
            for (EngineConfig.ServerInfo server : worlds) {
                if (server == null) {
                    continue;
                }
                Label statusLabel = server.listItem;
                if (statusLabel != null) {
                    statusLabel.setText(server.displayName);
                }
                // A sortIndex other than -1 on any server is taken to mean ping results have
                // arrived.
                if (server.sortIndex != -1) {
                    anyPinged = true;
                }
            }
            // Runs until a choice is made. If the pick has no region, nothing is selected and the
            // check repeats on the next frame.
            if (!defaultServerChosen && anyPinged) {
                EngineConfig.ServerInfo fastest = ServerPinger.selectServer();
                String region = fastest.region;
                if (region != null && !region.isEmpty()) {
                    selectServer(fastest);
                }
            }
        }
        MapPlayer renderer = worldRenderer;
        if (renderer != null) {
            renderer.update(Gdx.graphics.getDeltaTime());
            // The fade alpha is 1 minus the world's overlayAlpha, clamped to 0..1. For example,
            // 0.25 gives a black overlay at alpha 0.75.
            float alpha = Math.min(1.0F, Math.max(0.0F, 1.0F - worldRenderer.overlayAlpha()));
            Camera camera = worldStage.getCamera();
            worldFadeOverlay.setColor(0.0F, 0.0F, 0.0F, alpha);
            // The overlay is sized from the menu stage plus 16 units and moved to the world
            // camera's position each frame, so it follows the view as the camera moves.
            worldFadeOverlay.setSize(mainStage.getWidth() + 16.0F, mainStage.getHeight() + 16.0F);
            Actor fadeOverlay = worldFadeOverlay;
            Vector3 position = camera.position;
            fadeOverlay.setPosition(position.x - 8.0F, position.y - 8.0F, 1);
            // The world stage draws first so the menu stage paints over it.
            worldStage.act();
            worldStage.draw();
        }
        mainStage.act();
        mainStage.draw();
    }

    @Override
    public void show() {
        Gdx.input.setCatchBackKey(false);
        Gdx.graphics.setTitle("Curse of Aros");
        // Config loads first because much of what follows reads EngineConfig.current.
        EngineConfig.load();
        // Only debug builds pass a worlds URL, taken from the updater.worlds_url property or the
        // UPDATER_WORLDS_URL variable. Other builds pass null.
        GameUpdater.refreshWorlds(GameApp.isDebug ? System.getProperty("updater.worlds_url", System.getenv().getOrDefault("UPDATER_WORLDS_URL", "https://game.example/assets/worlds.json")) : null);
        ClientInit.init();
        // Fonts must be loaded before titleFont is created from FontRegistry further down.
        FontRegistry.load();
        defaultServerChosen = false;
        hudTexture = new ManagedTexture("images/hud-new.png");
        worldSelectorTexture = new ManagedTexture("images/world-selector.png");
        mainStage = new Stage(new ExtendViewport(720.0F, 480.0F));
        // The regions below are pixel rectangles on the world selector sheet. createServerButton
        // and layout depend on their sizes: buttons 80 by 26, flags 32 by 14 and the login button
        // 92 by 32.
        loginButtonRegion = new TextureRegion(worldSelectorTexture, 160, 96, 92, 32);
        (panelRegions = new TextureRegion[9])[0] = new TextureRegion(worldSelectorTexture, 0, 0, 32, 28);
        panelRegions[1] = new TextureRegion(worldSelectorTexture, 32, 0, 16, 28);
        panelRegions[2] = new TextureRegion(worldSelectorTexture, 48, 0, 32, 28);
        panelRegions[3] = new TextureRegion(worldSelectorTexture, 0, 32, 32, 11);
        panelRegions[4] = new TextureRegion(worldSelectorTexture, 32, 32, 16, 11);
        panelRegions[5] = new TextureRegion(worldSelectorTexture, 48, 32, 32, 11);
        panelRegions[6] = new TextureRegion(worldSelectorTexture, 0, 48, 32, 11);
        panelRegions[7] = new TextureRegion(worldSelectorTexture, 32, 48, 16, 11);
        panelRegions[8] = new TextureRegion(worldSelectorTexture, 48, 48, 32, 11);
        // Shrink each part by half a texel to avoid bleeding from neighbours
        float halfTexel = 1.0F / worldSelectorTexture.getWidth() / 2.0F;
        for (int i = 0; i < panelRegions.length; i++) {
            TextureRegion region = panelRegions[i];
            region.setRegion(region.getU() + halfTexel, panelRegions[i].getV() + halfTexel, panelRegions[i].getU2() - halfTexel, panelRegions[i].getV2() - halfTexel);
        }
        (flagRegions = new TextureRegion[5])[0] = new TextureRegion(worldSelectorTexture, 224, 0, 32, 14);
        flagRegions[1] = new TextureRegion(worldSelectorTexture, 224, 16, 32, 14);
        flagRegions[2] = new TextureRegion(worldSelectorTexture, 224, 32, 32, 14);
        flagRegions[3] = new TextureRegion(worldSelectorTexture, 224, 48, 32, 14);
        flagRegions[4] = new TextureRegion(worldSelectorTexture, 224, 64, 32, 14);
        serverButtonRegion = new TextureRegion(worldSelectorTexture, 0, 64, 80, 26);
        selectedButtonRegion = new TextureRegion(worldSelectorTexture, 80, 64, 80, 26);
        membersButtonRegion = new TextureRegion(worldSelectorTexture, 0, 96, 80, 26);
        membersSelectedButtonRegion = new TextureRegion(worldSelectorTexture, 80, 96, 80, 26);
        bannerRegion = new TextureRegion(worldSelectorTexture, 96, 0, 75, 18);
        sparkleRegion = new TextureRegion(worldSelectorTexture, 240, 80, 7, 8);
        bannerAltRegion = new TextureRegion(worldSelectorTexture, 96, 19, 75, 18);
        sparkleAltRegion = new TextureRegion(worldSelectorTexture, 249, 80, 6, 8);
        googleIconRegion = new TextureRegion(worldSelectorTexture, 176, 32, 26, 29);
        appleIconRegion = new TextureRegion(worldSelectorTexture, 176, 64, 23, 28);
        (this.backgroundAnimation = new Image()).setScaling(Scaling.stretch);
        loadBackgroundAnimation();
        mainStage.addActor(this.backgroundAnimation);
        // If the newer logo fails to load for any reason, the older logo file is used instead.
        try {
            logoTexture = NearestFilterTexture.applyNearestFilterToTexture(new ManagedTexture("images/logo-new.png"));
        } catch (Throwable ex) {
            logoTexture = NearestFilterTexture.applyNearestFilterToTexture(new ManagedTexture("images/logo.png"));
        }
        Image logo = new Image(logoTexture);
        logoImage = logo;
        // The logo size is scaled by separate X and Y factors from config.
        logo.setSize(logo.getWidth() * EngineConfig.current.logoScaleX,
                logoImage.getHeight() * EngineConfig.current.logoScaleY);
        mainStage.addActor(logoImage);
        (googleLoginButton = new Image(loginButtonRegion)).setScale(2.0F);
        mainStage.addActor(googleLoginButton);
        (appleLoginButton = new Image(loginButtonRegion)).setScale(2.0F);
        mainStage.addActor(appleLoginButton);
        Actor appleButton = appleLoginButton;
        Application.ApplicationType type = Gdx.app.getType();
        Application.ApplicationType iOS = Application.ApplicationType.iOS;
        // The second login button, its icon and its label are visible only on iOS.
        appleButton.setVisible(type == iOS);
        (googleIcon = new Image(googleIconRegion)).setScale(1.15F);
        Actor icon = googleIcon;
        Touchable disabled = Touchable.disabled;
        icon.setTouchable(disabled);
        mainStage.addActor(googleIcon);
        (appleIcon = new Image(appleIconRegion)).setScale(1.15F);
        appleIcon.setTouchable(disabled);
        mainStage.addActor(appleIcon);
        buttonTexture = NearestFilterTexture.applyNearestFilterToTexture(new ManagedTexture(GameUpdater.openZipAsset("images/button.png")));
        membersButtonTexture = NearestFilterTexture.applyNearestFilterToTexture(new ManagedTexture(GameUpdater.openZipAsset("images/members-button.png")));
        (pixelFont = new BitmapFont(GameUpdater.openZipAsset("font/pixeltype-15.fnt"),
                GameUpdater.openZipAsset("font/pixeltype-15.png"), false, false)).setUseIntegerPositions(false);
        pixelFont.getData().setScale(3.0F);
        (smallPixelFont = new BitmapFont(GameUpdater.openZipAsset("font/pixeltype-15.fnt"),
                GameUpdater.openZipAsset("font/pixeltype-15.png"), false, false)).setUseIntegerPositions(false);
        smallPixelFont.getData().setScale(2.0F);
        titleFont = FontRegistry.alagardFont.createSprite();
        // The placeholder is shown until a server is selected. Its empty region means no flag, and
        // its preset displayName skips the player and ping text.
        EngineConfig.ServerInfo placeholder = new EngineConfig.ServerInfo();
        placeholder.region = "";
        placeholder.name = "Fastest World";
        placeholder.displayName = "Comparing servers...";
        Group serverButton = serverSelectButton = createServerButton(placeholder);
        mainStage.addActor(serverButton);
        Color textColor = Color.WHITE;
        (this.copyrightLabel = new OutlineLabel("Copyright 2025 Example Studio", new Label.LabelStyle(pixelFont, textColor)))
                .setFontScale(1.5F);
        this.copyrightLabel.setAlignment(1);
        // Ten taps on the label unlock the hidden screen
        this.copyrightLabel.addListener(new ClickListener() {
            int clicks = 0;

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (++this.clicks >= 10) {
                    GameUpdater.qaMode = true;
                    ScreenManager.setScreen(ScreenManager.introScreen);
                }
            }
        });
        mainStage.addActor(this.copyrightLabel);
        (this.versionLabel = new OutlineLabel("Client version " + GameApp.errorReporter.getVersion() + " (for " + Gdx.app.getType() + ")",
                new Label.LabelStyle(pixelFont, Color.LIGHT_GRAY))).setFontScale(1.1F);
        this.versionLabel.setAlignment(1);
        this.versionLabel.addListener(new ClickListener() {
            int clicks = 0;

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (++this.clicks >= 10) {
                    GameUpdater.qaMode = true;
                    ScreenManager.setScreen(ScreenManager.introScreen);
                }
            }
        });
        mainStage.addActor(this.versionLabel);
        (redditButton = new Image(new TextureRegion(hudTexture, 154, 0, 26, 26))).scaleBy(1.0F);
        redditButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameApp.errorReporter.openUrl("https://forum.example/r/game");
            }
        });
        (discordButton = new Image(new TextureRegion(hudTexture, 128, 0, 26, 26))).scaleBy(1.0F);
        discordButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameApp.errorReporter.openUrl("https://chat.example/invite");
            }
        });
        (this.patreonButton = new Image(new TextureRegion(hudTexture, 180, 0, 26, 26))).scaleBy(1.0F);
        this.patreonButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (EngineConfig.current.showPatreon) {
                    GameApp.errorReporter.openUrl("https://donate.example/page");
                }
            }
        });
        // Hidden only on iOS when the config flag is off. The click opens the link only when that
        // flag is on, so on other platforms with the flag off the button shows but does nothing.
        this.patreonButton.setVisible(Gdx.app.getType() != iOS || EngineConfig.current.showPatreon);
        (wikiButton = new Image(new TextureRegion(hudTexture, 206, 0, 26, 26))).scaleBy(1.0F);
        wikiButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameApp.errorReporter.openUrl("https://wiki.example");
            }
        });
        TextureRegion musicOnRegion = new TextureRegion(hudTexture, 192, 224, 26, 26);
        TextureRegion musicOffRegion = new TextureRegion(hudTexture, 218, 224, 26, 26);
        GameSettings.load();
        String muteKey;
        // Track id 1 uses the older key and any other id uses a separate key, so a mute saved
        // under one key does not carry over to the other.
        if (EngineConfig.current.menuTrackId != 1) {
            muteKey = "login.music_mute_new";
        } else {
            muteKey = "login.music_mute";
        }
        boolean muted = GameSettings.getBooleanOr(muteKey, false);
        (musicToggleButton = new Image(muted ? musicOffRegion : musicOnRegion)).scaleBy(1.0F);
        String settingKey = muteKey;
        musicToggleButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The stored setting is the source of truth, not the icon. Each click flips it,
                // saves it, sets the music volume to 0 or 1 and swaps the icon to match.
                boolean wasMuted = GameSettings.getBooleanOr(settingKey, false);
                String key = settingKey;
                boolean nowMuted = !wasMuted;
                GameSettings.put(key, nowMuted);
                GameSettings.save();
                AudioManager.INSTANCE.setMusicVolume(nowMuted ? 0.0F : 1.0F);
                MainMenuScreen.this.musicToggleButton.setDrawable(new TextureRegionDrawable(new TextureRegion(nowMuted ? musicOffRegion : musicOnRegion)));
            }
        });
        mainStage.addActor(redditButton);
        mainStage.addActor(discordButton);
        mainStage.addActor(this.patreonButton);
        mainStage.addActor(wikiButton);
        mainStage.addActor(musicToggleButton);
        (signInGoogleLabel = new OutlineLabel("Sign In\nwith Google", new Label.LabelStyle(titleFont, textColor)))
                .setSize(googleLoginButton.getWidth() * googleLoginButton.getScaleX(), googleLoginButton.getHeight() * googleLoginButton.getScaleY());
        signInGoogleLabel.setFontScale(1.1F);
        signInGoogleLabel.setAlignment(8);
        signInGoogleLabel.setPosition(googleLoginButton.getX(1), googleLoginButton.getY(1), 1);
        signInGoogleLabel.setTouchable(disabled);
        mainStage.addActor(signInGoogleLabel);
        (signInAppleLabel = new OutlineLabel("Sign In\nwith Apple", new Label.LabelStyle(titleFont, textColor)))
                .setSize(googleLoginButton.getWidth() * googleLoginButton.getScaleX(), googleLoginButton.getHeight() * googleLoginButton.getScaleY());
        signInAppleLabel.setFontScale(1.1F);
        signInAppleLabel.setAlignment(8);
        signInAppleLabel.setPosition(googleLoginButton.getX(1), googleLoginButton.getY(1), 1);
        signInAppleLabel.setTouchable(disabled);
        signInAppleLabel.setVisible(Gdx.app.getType() == iOS);
        mainStage.addActor(signInAppleLabel);
        if (EngineConfig.current.renderSnow) {
            // Added only when config enables it; it sits under the overlay added next.
            mainStage.addActor(new WaterRipples());
        }
        (loadingOverlay = new Image(new BorderDrawable(new Color(0.0F, 0.0F, 0.0F,
                0.65F)))).setBounds(0.0F, 0.0F, mainStage.getWidth(), mainStage.getHeight());
        mainStage.addActor(loadingOverlay);
        (loggingInLabel = new Label("Logging in...", new Label.LabelStyle(pixelFont, textColor))).setFontScale(2.0F);
        loggingInLabel.setAlignment(1);
        mainStage.addActor(loggingInLabel);
        (errorLabel = new Label(errorMessage, new Label.LabelStyle(pixelFont, textColor))).setFontScale(2.0F);
        errorLabel.setAlignment(1);
        errorLabel.setWrap(true);
        mainStage.addActor(errorLabel);
        (closeErrorButton = new Label("CLOSE", new Label.LabelStyle(pixelFont, textColor))).setAlignment(1);
        // Clearing errorMessage is enough: on the next frame render() hides the label and the
        // button, and hides the overlay unless another condition keeps it up.
        closeErrorButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MainMenuScreen.errorMessage = null;
            }
        });
        mainStage.addActor(closeErrorButton);
        (audioUpdateLabel = new OutlineLabel("Updating audio...", new Label.LabelStyle(pixelFont, textColor))).setPosition(10.0F, 10.0F, 10);
        audioUpdateLabel.setFontScale(2.4F);
        audioUpdateLabel.setAlignment(10);
        mainStage.addActor(audioUpdateLabel);
        eulaPanel = new Group();
        ManagedTexture popupTexture = (ManagedTexture) (tncPopupTexture = NearestFilterTexture.applyNearestFilterToTexture(new ManagedTexture("images/tnc-popup.png")));
        // The 73 by 44 popup region scaled 4x is 292 by 176, the same as the panel size set below.
        Actor popupBackground = new Image(new TextureRegion(popupTexture, 73, 44));
        popupBackground.setScale(4.0F);
        eulaPanel.addActor(popupBackground);
        eulaPanel.setSize(292.0F, 176.0F);
        Label eulaTitle = new Label("End User License Agreement", new Label.LabelStyle(pixelFont, textColor));
        eulaTitle.setFontScale(1.6F);
        eulaTitle.setAlignment(1);
        eulaTitle.setPosition(15.0F, 142.0F);
        eulaTitle.setWidth(260.0F);
        eulaPanel.addActor(eulaTitle);
        Label eulaText = new Label("Our End User License\nAgreement has changed.\n\nClick 'Read' to review it.\nClick 'I Accept' to accept the EULA.",
                new Label.LabelStyle(pixelFont, textColor));
        eulaText.setFontScale(1.3F);
        eulaText.setAlignment(2);
        eulaText.setWidth(260.0F);
        eulaText.setPosition(15.0F, 140.0F, 10);
        eulaPanel.addActor(eulaText);
        OutlineLabel readButton = new OutlineLabel("Read", new Label.LabelStyle(pixelFont, textColor));
        readButton.setFontScale(2.0F);
        readButton.setSize(130.0F, 40.0F);
        readButton.setAlignment(1);
        readButton.setPosition(16.0F, 56.0F, 10);
        readButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameApp.errorReporter.openUrl("https://company.example/eula");
            }
        });
        eulaPanel.addActor(readButton);
        OutlineLabel acceptButton = new OutlineLabel("I Accept", new Label.LabelStyle(pixelFont, textColor));
        acceptButton.setFontScale(2.0F);
        acceptButton.setSize(120.0F, 40.0F);
        acceptButton.setAlignment(1);
        acceptButton.setPosition(155.0F, 56.0F, 10);
        acceptButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                try {
                    // Saves the current EULA version as text. If writing fails, the error is
                    // reported and the panel stays visible.
                    Gdx.files.local("eula.txt").writeString(Integer.toString(EngineConfig.current.eulaVersion), false, "UTF-8");
                    MainMenuScreen.this.eulaPanel.setVisible(false);
                } catch (Throwable ex) {
                    GameApp.reportError(ex);
                }
            }
        });
        eulaPanel.addActor(acceptButton);
        mainStage.addActor(eulaPanel);
        serverPopup = new Group();
        (serverPopupBackdrop = new Image(new BorderDrawable(new Color(0.0F, 0.0F, 0.0F,
                0.75F)))).setBounds(0.0F, 0.0F, serverPopup.getWidth(), serverPopup.getHeight());
        // Clicks that land on the backdrop, outside the list's children, close the popup.
        serverPopupBackdrop.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MainMenuScreen.this.serverPopup.setVisible(false);
            }
        });
        serverPopup.addActor(serverPopupBackdrop);
        Group list = serverList = new Group();
        Touchable childrenOnly = Touchable.childrenOnly;
        // childrenOnly lets the list's children take clicks while the group itself never does.
        list.setTouchable(childrenOnly);
        serverList.setSize(430.0F, 440.0F);
        serverPopup.addActor(serverList);
        serverPopup.setVisible(false);
        serverPopup.setTouchable(childrenOnly);
        mainStage.addActor(serverPopup);
        // Show the EULA until the stored version matches the current one
        FileHandle eulaFile = Gdx.files.local("eula.txt");
        // Acceptance is needed when the file is missing or its text differs from the current
        // eulaVersion as a string, for example a stored "3" against version 4.
        boolean needsAccept = !eulaFile.exists() || !Integer.toString(EngineConfig.current.eulaVersion).equals(readFile(eulaFile));
        eulaPanel.setVisible(needsAccept);
        googleLoginButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Login clicks are ignored while the EULA panel is visible.
                if (MainMenuScreen.this.eulaPanel.isVisible()) {
                    return;
                }
                Callback<String> callback = new Callback<String>() {
                    @Override
                    public void accept(String token) {
                        MainMenuScreen.this.submitServerSelection(token);
                    }
                };
                // The token passed to the callback goes to submitServerSelection, which connects.
                GameApp.errorReporter.signIn(callback);
            }
        });
        appleLoginButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (MainMenuScreen.this.eulaPanel.isVisible()) {
                    return;
                }
                Callback<String> callback = new Callback<String>() {
                    @Override
                    public void accept(String token) {
                        MainMenuScreen.this.submitServerSelection(token);
                    }
                };
                // Sign-in from this button starts only on iOS.
                if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                    GameApp.errorReporter.signIn(callback);
                }
            }
        });
        // This listener is attached to the placeholder button; selectServer gives each replacement
        // button its own copy.
        serverSelectButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EngineConfig.ServerInfo[] worlds = GameUpdater.worlds;
                if (worlds != null && worlds.length > 0) {
                    MainMenuScreen.this.updateServerPopup();
                    MainMenuScreen.this.serverPopup.setVisible(true);
                }
            }
        });
        // layout() runs once every widget exists and before input is routed to the stage.
        layout();
        // Only mainStage receives input; the world stage is for display only.
        Gdx.input.setInputProcessor(new InputMultiplexer(mainStage));
        // The volume is set to 0 before playback starts, so a muted menu starts silent.
        if (muted) {
            AudioManager.INSTANCE.setMusicVolume(0.0F);
        }
        AudioManager.INSTANCE.playMusic(EngineConfig.current.menuTrackId, true);
        try {
            // The replay world is optional. It loads only if the asset exists, and any exception
            // leaves worldRenderer null so render() skips it.
            if (GameUpdater.openZipAsset("embedded-world.bit").exists()) {
                loadMenuWorld();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            worldRenderer = null;
        }
        // Setting AUTOLOGIN to 1 or true starts sign-in at once, with the same token handling as
        // the login buttons.
        if ("1".equals(System.getenv("AUTOLOGIN")) || "true".equals(System.getenv("AUTOLOGIN"))) {
            MainMenuScreen screen = this;
            GameApp.errorReporter.signIn(token -> screen.submitServerSelection(token));
        }
        // Requests a garbage collection after the heavy loading above.
        System.gc();
        if (GameApp.isDebug) {
            DevConsole.start();
        }
    }

    @Override
    public void dispose() {
        // Null entries are skipped, for example worldStage when no embedded world was loaded.
        Disposable[] disposables = {mainStage, logoTexture, buttonTexture, pixelFont, smallPixelFont, backgroundTexture, hudTexture, titleFont, worldSelectorTexture, worldStage, membersButtonTexture, tncPopupTexture};
        // The loop bound 12 equals the array's length, so every entry is visited.
        for (int i = 0; i < 12; i++) {
            Disposable disposable = disposables[i];
            if (disposable != null) {
                disposable.dispose();
            }
        }
        worldRenderer = null;
        defaultServerChosen = false;
        // Clearing the static choice makes the next show() start with the placeholder and
        // auto-selection.
        selectedServer = null;
    }

    // Small particles drifting upwards over a highlighted server banner
    static class Sparkles extends Actor {
        private static final float SPREAD = 2.0F;
        private static final int COUNT = 10;
        /**
         * Filled once with random values in [0, 1) and shared by every instance, so all sparkle
         * groups follow the same pattern. Sparkle i reads entries i, i+1 and i+2.
         */
        private static final float[] OFFSETS = new float[256];
        private float elapsed;
        private final TextureRegion region;

        static {
            for (int i = 0; i < OFFSETS.length; i++) {
                OFFSETS[i] = (float) Math.random();
            }
        }

        public Sparkles(TextureRegion region) {
            this.region = region;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // elapsed wraps every 2 seconds. It advances only inside draw, so the sparkles move
            // only while they are being drawn.
            elapsed = (elapsed + Gdx.graphics.getDeltaTime()) % 2.0F;
            for (int i = 0; i < COUNT; i++) {
                // The x offset runs from 0 to 20 units: random value * 10 * SPREAD.
                float offsetX = OFFSETS[i] * 10.0F * SPREAD;
                float startY = OFFSETS[(i + 1) % OFFSETS.length] * 32.0F;
                float phase = OFFSETS[(i + 2) % OFFSETS.length];
                // Each sparkle rises 32 units per 2 second cycle from its own start height,
                // wrapping back to 0. For example, startY 8, phase 0.25 and elapsed 0.5 give 8 +
                // 0.5 * 32 = 24.
                float offsetY = (startY + (elapsed / 2.0F + phase) % 1.0F * 32.0F) % 32.0F;
                // Alpha follows a sine curve over the climb: 0 at the bottom and top, 1 at 16
                // units, and about 0.71 at 24.
                batch.setColor(1.0F, 1.0F, 1.0F, (float) (Math.sin(offsetY / 32.0F * Math.PI) * 1.0));
                // Scale runs from 1 to 1.25, driven by the same phase value.
                float scale = phase / 4.0F + 1.0F;
                batch.draw(region, getX() + offsetX, getY() + offsetY, region.getRegionWidth() * scale, region.getRegionHeight() * scale);
                // The batch colour is reset to opaque white so draws that follow are not faded.
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }
    }
}
