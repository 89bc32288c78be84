package com.lanvetix.curseofaros.data.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.k_2;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.google.gson.Gson;

import e4.c_2;

import java.util.Objects;

/**
 * Engine settings read from config/engine.json; field defaults apply to keys absent from the file.
 */
public class EngineConfig {
    /**
     * Starts as a default instance so readers see defaults before load runs or if it fails.
     */
    public static EngineConfig current = new EngineConfig();

    @c_2("servers")
    public ServerInfo[] servers;

    @c_2("eula_version")
    public int eulaVersion;

    @c_2("vpbuild")
    public boolean vpbuild = false;

    @c_2("show_patreon")
    public boolean showPatreon;

    @c_2("randomize_world")
    public boolean randomizeWorld;

    @c_2("default_addr")
    public String defaultAddr = "beta.game.example";

    @c_2("disable_android_consume")
    public boolean disableAndroidConsume = false;

    @c_2("restore_purchases_on_login")
    public boolean restorePurchasesOnLogin = false;

    @c_2("enabled_hud_dnd")
    public boolean enabledHudDnd = false;

    @c_2("geo_preference")
    public boolean geoPreference = false;

    @c_2("new_quantity_display")
    public boolean newQuantityDisplay;

    @c_2("gpu_sorting")
    public boolean gpuSorting;

    @c_2("allow_ping_display")
    public boolean allowPingDisplay;

    @c_2("disable_apple_login")
    public boolean disableAppleLogin;

    @c_2("bank_exp_price")
    public int bankExpPrice;

    @c_2("hyperloop_endpoint")
    public String hyperloopEndpoint;

    @c_2("hyperloop_secret")
    public String hyperloopSecret;

    @c_2("menu_track_id")
    public int menuTrackId;

    @c_2("hide_unobtainable_item_names")
    public boolean hideUnobtainableItemNames = true;

    @c_2("render_snow")
    public boolean renderSnow;

    @c_2("logo_scale_x")
    public float logoScaleX = 1.5f;

    @c_2("logo_scale_y")
    public float logoScaleY = 1.5f;

    @c_2("max_embedded_alpha")
    public float maxEmbeddedAlpha = 0.5f;

    @c_2("enable_item_physics")
    public boolean enableItemPhysics = false;

    /**
     * current is replaced before validate runs, so if validate throws the new values remain in
     * place unclamped.
     */
    public static void load() {
        try {
            EngineConfig config = new Gson().fromJson(GameUpdater.openZipAsset("config/engine.json").I(), EngineConfig.class);
            current = config;
            config.validate();

            System.out.println("Loaded engine configuration.");
        } catch (Exception ex) {
            GameApp.reportError(ex);
        }
    }

    /**
     * Clamps values from the file into usable ranges instead of rejecting the file.
     */
    private void validate() {
        if (!GameApp.isDebug) {
            Gdx.app.getType();
        }
        // A non-positive logo scale falls back to 1, not to the 1.5 field default.
        if (logoScaleX <= 0) {
            logoScaleX = 1;
        }
        if (logoScaleY <= 0) {
            logoScaleY = 1;
        }

        // Non-positive alpha falls back to 0.5 and anything at or above 1 becomes 1; for example 0
        // becomes 0.5 and 1.2 becomes 1.
        if (maxEmbeddedAlpha <= 0) {
            maxEmbeddedAlpha = 0.5f;
        } else if (maxEmbeddedAlpha >= 1) {
            maxEmbeddedAlpha = 1;
        }

        // Track ids below 1 are raised to 1, so 0 from a missing key also gives 1.
        if (menuTrackId < 1) {
            menuTrackId = 1;
        }
    }

    public static class ServerInfo {
        @c_2("id")
        public int id;

        @c_2("name")
        public String name;

        @c_2("region")
        public String region;

        @c_2("host")
        public String host;

        @c_2("port")
        public int port;

        @c_2("is_default")
        public boolean isDefault;

        @c_2("include_in_randomization")
        public boolean includeInRandomization;

        @c_2("players")
        public int players;

        @c_2("members_only")
        public boolean membersOnly;

        @c_2("country_code")
        public String countryCode;

        @c_2("closest_for")
        public String[] closestFor;

        @c_2("is_boosted")
        public boolean isBoosted = false;

        @c_2("is_hot")
        public boolean isHot = false;

        /**
         * Transient fields are skipped by Gson and are filled at runtime.
         */
        public transient String displayName;
        public transient k_2 listItem;
        public transient int sortIndex = -1;

        /**
         * Equality uses only id, name, region, host and port; name, region and host must be
         * non-null or this throws.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (o == null || getClass() != o.getClass())
                return false;

            ServerInfo server = (ServerInfo) o;

            return id == server.id && port == server.port && name.equals(server.name) && region.equals(server.region)
                    && host.equals(server.host);
        }

        @Override
        public int hashCode() {
            // Hashes the same fields that equals compares, keeping the two consistent.
            return Objects.hash(id, name, region, host, port);
        }

        @Override
        public String toString() {
            return "Server{" + "id=" + id + ", name='" + name + '\'' + ", region='" + region + '\'' + ", host='" + host
                    + '\'' + ", port=" + port + ", isDefault=" + isDefault + ", includeInRandomization="
                    + includeInRandomization + ", membersOnly=" + membersOnly + ", countryCode=" + countryCode
                    + ", players=" + players + '}';
        }
    }

}
