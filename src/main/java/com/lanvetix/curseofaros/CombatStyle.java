package com.lanvetix.curseofaros;

/**
 * The player's combat style; the id kept in the COMBAT_STYLE script var and sent by the server is the ordinal.
 */
public enum CombatStyle {

    MELEE,
    MAGIC,
    RANGE;

    /**
     * All styles in id order.
     */
    public static final CombatStyle[] VALUES = values();

    /**
     * Ids outside the known styles fall back to MELEE.
     */
    public static CombatStyle fromId(int id) {
        // The bounds check also covers negative ids: fromId(-1) and fromId(3) both give MELEE.
        return id >= 0 && id < VALUES.length ? VALUES[id] : MELEE;
    }
}
