/*
 * One NPC placement from the region data: Npc kind, world position, and whether it stays put
 * instead of wandering.
 */
package com.lanvetix.curseofaros.engine.screens.mainmenu;

public class SpawnPoint {
    public int kind;
    public float x, y;
    public boolean fixed;
}
