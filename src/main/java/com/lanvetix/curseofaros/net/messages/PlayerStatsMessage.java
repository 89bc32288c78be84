package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Sends information about the state of the player's character to the client.
 * </p>
 *
 */
public class PlayerStatsMessage implements NetMessage {

    /**
     * The server identifier of the player character.
     */
    private int actorId;

    /**
     * The player's state identifier.
     */
    private int stateId;

    /**
     * The zone in which the player currently resides.
     */
    private int zoneId;

    /**
     * The player's combat level.
     */
    private int level;

    /**
     * The player's melee level.
     */
    private int meleeLevel;

    /**
     * The player's magic level.
     */
    private int magicLevel;

    /**
     * The player's ranged level.
     */
    private int rangedLevel;

    /**
     * The player's prayer level.
     */
    private int prayerLevel;

    /**
     * The player's health.
     */
    private float health;

    /**
     * The player's maximum health.
     */
    public float maxHealth;

    /**
     * The player's energy.
     */
    private float energy;

    /**
     * The player's movement speed.
     */
    private float speed;

    /**
     * The weather value.
     */
    private int weather;

    /**
     * The movement mode.
     */
    private int moveMode;

    /**
     * The animation identifier.
     */
    private int animationId;

    /**
     * The identifier of the character's head icon.
     */
    private int headId;

    /**
     * The character's direction.
     */
    private int direction;

    /**
     * The player's size step.
     */
    private int sizeStep;

    /**
     * A public head identifier.
     */
    public int headIdPublic;

    /**
     * The beard identifier.
     */
    public int beardId;

    /**
     * The identifier for the player's equipped hat.
     */
    private int hatId;

    /**
     * The identifier for the player's equipped weapon.
     */
    private int weaponId;

    /**
     * The identifier for the player's equipped body wear.
     */
    public int torsoId;

    /**
     * The identifier for the player's equipped leg wear.
     */
    public int legsId;

    /**
     * The identifier for the player's equipped footwear.
     */
    public int feetId = 1;

    /**
     * The identifier for the player's equipped gloves.
     */
    public int handsId = 1;

    /**
     * The identifier for the player's equipped cloak.
     */
    public int capeId = 1;

    /**
     * The player's hair color.
     */
    public int hairColor = 1;

    /**
     * The player's skin color.
     */
    public int skinColor = 1;

    /**
     * The player's outfit color.
     */
    public int outfitColor = 1;

    /**
     * The player's gender.
     */
    public int gender = 1;

    /**
     * The player's attack bonus.
     */
    public float attackBonus;

    /**
     * The player's defense bonus.
     */
    public float defenseBonus;

    /**
     * The player's strength bonus.
     */
    public float strengthBonus;

    /**
     * The player's magic bonus.
     */
    public float magicBonus;

    /**
     * The player's ranged bonus.
     */
    public float rangedBonus;

    /**
     * The player's prayer bonus.
     */
    public float prayerBonus;

    /**
     * The player's resist bonus.
     */
    public float resistBonus;

    /**
     * The player's health regeneration rate.
     */
    public float healthRegen;

    /**
     * The player's prayer drain.
     */
    public float prayerDrain;

    /**
     * The player's run speed.
     */
    public float runSpeed;

    /**
     * The player's fatigue.
     */
    public float fatigue;

    /**
     * A mapping between effect IDs and their expiration times.
     */
    public Map<Integer, Long> effects;

    /**
     * Creates a new message instance.
     *
     * @return The message instance.
     */
    @Override
    public NetMessage copy() {
        return new PlayerStatsMessage();
    }

    /**
     * Reads the player stats, the effect map and the optional trailing fields from the specified buffer.
     *
     * @param data The buffer to read.
     */
    @Override
    public void read(ByteBuf data) {
        // The read order is the wire order. Bytes and floats interleave, so moving any one read
        // shifts every later field.
        actorId = data.readInt();
        stateId = data.readInt();
        zoneId = data.readInt();
        level = data.readInt();
        health = data.readFloat();
        weather = data.readUnsignedByte();
        moveMode = data.readUnsignedByte();
        animationId = data.readUnsignedShort();
        headId = data.readUnsignedShort();
        headIdPublic = data.readUnsignedByte();
        attackBonus = data.readFloat();
        beardId = data.readUnsignedByte();
        defenseBonus = data.readFloat();
        torsoId = data.readUnsignedByte();
        strengthBonus = data.readFloat();
        legsId = data.readUnsignedByte();
        magicBonus = data.readFloat();
        feetId = data.readUnsignedByte();
        rangedBonus = data.readFloat();
        handsId = data.readUnsignedByte();
        prayerBonus = data.readFloat();
        capeId = data.readUnsignedByte();
        resistBonus = data.readFloat();
        sizeStep = data.readUnsignedByte();
        direction = data.readUnsignedByte();
        hatId = data.readUnsignedByte();
        weaponId = data.readUnsignedByte();
        meleeLevel = data.readUnsignedByte();
        magicLevel = data.readUnsignedByte();
        rangedLevel = data.readUnsignedByte();
        speed = data.readFloat();
        energy = data.readFloat();
        hairColor = data.readUnsignedByte();
        healthRegen = data.readFloat();
        skinColor = data.readUnsignedByte();
        prayerDrain = data.readFloat();
        prayerLevel = data.readUnsignedByte();
        maxHealth = data.readFloat();
        outfitColor = data.readUnsignedByte();
        runSpeed = data.readFloat();
        // The effect count is one unsigned byte. Each entry takes 9 bytes: a type byte plus an
        // 8-byte expiry.
        short len = data.readUnsignedByte();
        // With zero entries, effects stays null, and run() then keeps the actor's existing effect
        // map.
        if (len > 0) {
            Map<Integer, Long> map = new HashMap<>();
            for (int c = 0; c < len; c++) {
                short type = data.readUnsignedByte();
                long expires = data.readLong();
                map.put((int) type, expires);
            }
            effects = map;
        }
        // The trailing block is exactly 5 bytes, a gender byte plus a float. If it is absent,
        // gender stays 1 and fatigue stays 0.
        if (data.readableBytes() >= 5) {
            gender = data.readUnsignedByte();
            fatigue = data.readFloat();
        }
    }

    /**
     * Stores the player state information in the local {@code PlayerActor} instance.
     */
    @Override
    public void run() {
        // The actor may not be present locally. In that case the whole update is dropped.
        PlayerActor local = ScreenManager.gameScreen.getEntityRegistry().getPlayer(actorId, true);
        if (local != null) {

            /*
             * Flash the health bar when the state identifier changes.
             */
            if (local.getOverheadText().getHitpoints() != stateId) {
                // This comparison must run before setStateId below overwrites the stored value, or
                // it would never fire.
                local.flashHealthBar();
            }

            /*
             * Tracks level-up events for the local player.
             */
            if (local == PlayerActor.localPlayer) {
                // The returned value is not used.
                System.nanoTime();
                // These checks compare against the stored levels before they are updated. Only an
                // exact +1 step is reported, so a jump from 10 to 12 sends no event.
                if (level == local.getOverheadText().getLevel() + 1) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("level", level);
                    GameApp.errorReporter.trackEvent("level_up", map);
                }
                if (meleeLevel == local.getOverheadText().getMeleeLevel() + 1) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("level", meleeLevel);
                    map.put("skill", "melee");
                    GameApp.errorReporter.trackEvent("skill_up", map);
                }
                if (magicLevel == local.getOverheadText().getMagicLevel() + 1) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("level", magicLevel);
                    map.put("skill", "magic");
                    GameApp.errorReporter.trackEvent("skill_up", map);
                }
                if (rangedLevel == local.getOverheadText().getRangeLevel() + 1) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("level", rangedLevel);
                    map.put("skill", "ranged");
                    GameApp.errorReporter.trackEvent("skill_up", map);
                }
            }

            /*
             * Copy the state stats to the player actor.
             */
            local.getOverheadText().setHitpoints(stateId);
            // All fields are copied only after the change checks above have used the old values.
            local.getOverheadText().setMaxHitpoints(zoneId);
            local.getOverheadText().setLevel(level, false);
            local.getOverheadText().setMeleeLevel(meleeLevel);
            local.getOverheadText().setMagicLevel(magicLevel);
            local.getOverheadText().setRangeLevel(rangedLevel);
            local.getOverheadText().setPrayerLevel(prayerLevel);
            local.getOverheadText().setProgress(health);
            local.getOverheadText().setMeleeXp(speed);
            local.getOverheadText().setMagicXp(energy);
            local.getOverheadText().setRangeXp(maxHealth);
            local.getOverheadText().setStamina(weather);
            local.getOverheadText().setFood(moveMode);
            local.getOverheadText().setSleep(animationId);
            local.getOverheadText().setBoost(headId);
            local.getOverheadText().setTimer(direction);
            local.getOverheadText().setAgility(sizeStep);
            local.getOverheadText().setAttack(hatId);
            local.getOverheadText().setDefence(weaponId);
            local.getOverheadText().miningLevel = headIdPublic;
            local.getOverheadText().smithingLevel = beardId;
            local.getOverheadText().woodcuttingLevel = torsoId;
            local.getOverheadText().craftingLevel = legsId;
            local.getOverheadText().fishingLevel = feetId;
            local.getOverheadText().cookingLevel = handsId;
            local.getOverheadText().alchemyLevel = capeId;
            local.getOverheadText().tailoringLevel = hairColor;
            local.getOverheadText().sailingLevel = skinColor;
            local.getOverheadText().farmingLevel = outfitColor;
            local.getOverheadText().engineeringLevel = gender;
            local.getOverheadText().miningXp = attackBonus;
            local.getOverheadText().smithingXp = defenseBonus;
            local.getOverheadText().woodcuttingXp = strengthBonus;
            local.getOverheadText().craftingXp = magicBonus;
            local.getOverheadText().fishingXp = rangedBonus;
            local.getOverheadText().cookingXp = prayerBonus;
            local.getOverheadText().alchemyXp = resistBonus;
            local.getOverheadText().tailoringXp = healthRegen;
            local.getOverheadText().sailingXp = prayerDrain;
            local.getOverheadText().farmingXp = runSpeed;
            // Fatigue is always copied, so it becomes 0 when the trailing block was absent.
            local.getOverheadText().engineeringXp = fatigue;
            if (effects != null) {
                // The map instance is shared with the actor, not copied.
                local.getOverheadText().xpCache = effects;
            }
        }
    }
}
