/*
 * Holds the keyframes and the spawn points per region key that Keyframe.load returns for
 * MapPlayer.
 */
package com.lanvetix.curseofaros.engine.screens.mainmenu;

import java.util.Map;

public class RegionData {
   public Map<Integer, SpawnPoint[]> regionLookup;
   public Keyframe[] frames;
}
