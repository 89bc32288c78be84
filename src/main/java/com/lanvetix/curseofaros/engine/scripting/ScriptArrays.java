/*
 * Keeps up to 256 item-slot arrays indexed by script variable id, and setScriptArray runs that
 * id's Runnable from listeners, if one is registered, right after storing the new array.
 */
package com.lanvetix.curseofaros.engine.scripting;

import items.ItemSlot;

import java.util.Arrays;

public class ScriptArrays {
    private static ItemSlot[][] arrays = new ItemSlot[256][];

    public static void clear() {
        // Only the arrays are dropped; any listeners in the listeners table stay registered.
        Arrays.fill(arrays, null);
    }

    public static void setScriptArray(int varId, ItemSlot[] a) {
        arrays[varId] = a;
        Runnable l = listeners[varId];

        if (l != null) {
            l.run();
        }
    }

    public static final int SLOT_32 = 32;
    public static final int SLOT_33 = 33;
    public static final int SLOT_34 = 34;
    public static final int SLOT_35 = 35;

    public static Runnable[] listeners = new Runnable[256];
}
