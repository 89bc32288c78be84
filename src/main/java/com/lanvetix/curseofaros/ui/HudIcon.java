/*
 * Names a fixed set of HUD icons, each tied to a string key. The key's hashCode is computed once
 * in the constructor, and getHash returns that cached value without rehashing.
 */
package com.lanvetix.curseofaros.ui;

public enum HudIcon {
    STATUS_FROZEN("status-frozen"),
    STATUS_FIRE("status-fire"),
    STATUS_POISON("status-poison"),
    SKILL_MELEE("skill-melee"),
    SKILL_RANGED("skill-ranged"),
    SKILL_MAGIC("skill-magic"),
    STATUS_CURSE("status-cursed"),
    TIMER_BACKGROUND("timer-background"),
    GOLD_TIMER_BACKGROUND("gold-timer-background"),
    QUEST("quest");

    private final @org.jetbrains.annotations.NotNull String key;
    private final int hash;

    HudIcon(String key) {
        this.key = key;
        this.hash = key.hashCode();
    }

    public final int getHash() {
        return hash;
    }

    public final @org.jetbrains.annotations.NotNull String getKey() {
        return key;
    }
}
