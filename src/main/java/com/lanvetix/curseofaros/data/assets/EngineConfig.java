/*
 * Holds client-wide settings that Gson parses from config/engine.json in the game archive,
 * together with the list of servers and their connection and display details. load parses into a
 * fresh object and clamps out-of-range values in validate. Only then does it publish the object
 * through the static current field, which starts as an all-defaults instance so that readers never
 * see null. Fields whose key is absent from the JSON keep their initializer values, because Gson
 * builds the object through its no-argument constructor. Each annotation gives the snake-case JSON
 * key for its field.
 */
package com.lanvetix.curseofaros.data.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class EngineConfig {
    /**
     * Replaced as a whole on each successful load. Code that holds the old reference keeps seeing
     * the old values.
     */
    public static EngineConfig current = new EngineConfig();

    @SerializedName("servers")
    public ServerInfo[] servers;

    @SerializedName("eula_version")
    public int eulaVersion;

    @SerializedName("vpbuild")
    public boolean vpbuild = false;

    @SerializedName("show_patreon")
    public boolean showPatreon;

    @SerializedName("randomize_world")
    public boolean randomizeWorld;

    @SerializedName("default_addr")
    public String defaultAddr = "beta.game.example";

    @SerializedName("disable_android_consume")
    public boolean disableAndroidConsume = false;

    @SerializedName("restore_purchases_on_login")
    public boolean restorePurchasesOnLogin = false;

    @SerializedName("enabled_hud_dnd")
    public boolean enabledHudDnd = false;

    @SerializedName("geo_preference")
    public boolean geoPreference = false;

    @SerializedName("new_quantity_display")
    public boolean newQuantityDisplay;

    @SerializedName("gpu_sorting")
    public boolean gpuSorting;

    @SerializedName("allow_ping_display")
    public boolean allowPingDisplay;

    @SerializedName("disable_apple_login")
    public boolean disableAppleLogin;

    @SerializedName("bank_exp_price")
    public int bankExpPrice;

    @SerializedName("hyperloop_endpoint")
    public String hyperloopEndpoint;

    @SerializedName("hyperloop_secret")
    public String hyperloopSecret;

    @SerializedName("menu_track_id")
    public int menuTrackId;

    @SerializedName("hide_unobtainable_item_names")
    public boolean hideUnobtainableItemNames = true;

    @SerializedName("render_snow")
    public boolean renderSnow;

    @SerializedName("logo_scale_x")
    public float logoScaleX = 1.5f;

    @SerializedName("logo_scale_y")
    public float logoScaleY = 1.5f;

    @SerializedName("max_embedded_alpha")
    public float maxEmbeddedAlpha = 0.5f;

    @SerializedName("enable_item_physics")
    public boolean enableItemPhysics = false;

    /**
     * validate runs before current is replaced, so a file that parses to nothing leaves the
     * previous config in place.
     */
    public static void load() {
        try {
            // A missing file or a parse error lands in the catch below and is reported, and
            // current is left as it was.
            EngineConfig config = new Gson().fromJson(GameUpdater.openZipAsset("config/engine.json").readString(), EngineConfig.class);
            config.validate();
            current = config;

            System.out.println("Loaded engine configuration.");
        } catch (Exception ex) {
            GameApp.reportError(ex);
        }
    }

    private void validate() {
        if (!GameApp.isDebug) {
            Gdx.app.getType();
        }
        // A non-positive scale falls back to 1, not to the 1.5 initializer, because the JSON value
        // has already replaced that default by this point.
        if (logoScaleX <= 0) {
            logoScaleX = 1;
        }
        if (logoScaleY <= 0) {
            logoScaleY = 1;
        }

        // Clamps the alpha into (0, 1]. For example, -0.2 or 0 becomes 0.5, 1.7 becomes 1, and 0.3
        // is kept.
        if (maxEmbeddedAlpha <= 0) {
            maxEmbeddedAlpha = 0.5f;
        } else if (maxEmbeddedAlpha >= 1) {
            maxEmbeddedAlpha = 1;
        }

        // Track ids start at 1, so 0 or any negative value from the file becomes 1.
        if (menuTrackId < 1) {
            menuTrackId = 1;
        }
    }

    /**
     * One selectable server as listed in the config, with its JSON keys given by the annotations.
     */
    public static class ServerInfo {
        @SerializedName("id")
        public int id;

        @SerializedName("name")
        public String name;

        @SerializedName("region")
        public String region;

        @SerializedName("host")
        public String host;

        @SerializedName("port")
        public int port;

        @SerializedName("is_default")
        public boolean isDefault;

        @SerializedName("include_in_randomization")
        public boolean includeInRandomization;

        @SerializedName("players")
        public int players;

        @SerializedName("members_only")
        public boolean membersOnly;

        @SerializedName("country_code")
        public String countryCode;

        @SerializedName("closest_for")
        public String[] closestFor;

        @SerializedName("is_boosted")
        public boolean isBoosted = false;

        @SerializedName("is_hot")
        public boolean isHot = false;

        /**
         * Gson skips transient fields, so these are filled in at runtime. sortIndex stays -1 until
         * it is set.
         */
        public transient String displayName;
        public transient Label listItem;
        public transient int sortIndex = -1;

        /**
         * Two entries are equal when id, port, name, region and host all match. Flags, player
         * counts and the transient fields are ignored, so a refreshed list with new player counts
         * still compares equal to the old entries.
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
            // Hashes exactly the fields that equals compares, so equal servers always produce
            // equal hash codes.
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
