package com.lanvetix.curseofaros.actors;

import com.lanvetix.curseofaros.ui.HudIcon;

/**
 * Status conditions an entity can carry, each with its own bit flag.
 */
public enum StatusEffect {
    BURN         (1, HudIcon.STATUS_FIRE),
    POISON       (2, HudIcon.STATUS_POISON),
    CURSE        (4, HudIcon.STATUS_CURSE),
    FROZEN       (8, HudIcon.STATUS_FROZEN);

    /** The bit this effect occupies in a status mask. */
    private final int flag;

    @org.jetbrains.annotations.NotNull
    private final HudIcon icon;

    StatusEffect(final int flag, final HudIcon icon) {
        this.flag = flag;
        this.icon = icon;
    }

    /** The bit flag of this effect. */
    public final int getFlag() {
        return flag;
    }

    /** The HUD icon shown for this effect. */
    @org.jetbrains.annotations.NotNull
    public final HudIcon getIcon() {
        return icon;
    }
}
