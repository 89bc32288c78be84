/*
 * Maps animation keys to AnimatedSprites and caches the common ones in named fields for fast
 * lookup by direction. bindTiles fills those fields from the map and must run after the map is
 * filled, or the getters see null. copy passes each sprite through TileSheet.copySprite and
 * rebinds the result. The getters pick a sprite by direction and state, falling back to plain idle
 * sprites when a set is missing.
 */
package com.lanvetix.curseofaros.data.assets;

import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite;
import com.lanvetix.curseofaros.net.MoveDirection;

import java.util.HashMap;

/**
 * Keys are the Short constants of EntityDefinition.AnimationMap.
 */
public class DirectionalTiles extends HashMap<Short, AnimatedSprite> {
    public AnimatedSprite idleNorth, idleEast, idleSouth, idleWest;
    public AnimatedSprite walkNorth, walkEast, walkSouth, walkWest;
    public AnimatedSprite altIdleNorth, altIdleEast, altIdleSouth, altIdleWest;
    public AnimatedSprite altWalkNorth, altWalkEast, altWalkSouth, altWalkWest;
    public AnimatedSprite actionNorth, actionEast, actionSouth, actionWest;
    public AnimatedSprite specialNorth, specialEast, specialSouth, specialWest, specialAlt;

    /**
     * A new instance starts with null fields, so bindTiles must follow the copying.
     */
    public DirectionalTiles copy() {
        DirectionalTiles copy = new DirectionalTiles();
        for(Entry<Short,AnimatedSprite> entry : entrySet()) {
            copy.put(entry.getKey(), TileSheet.copySprite(entry.getValue()));
        }
        copy.bindTiles();
        return copy;
    }

    /**
     * Any key not present leaves its field null. action maps to ATTACK, alt to SWORD, special to
     * SWORD_ATTACK and specialAlt to INACTIVE.
     */
    public void bindTiles() {
        idleNorth = get(EntityDefinition.AnimationMap.NORTH);
        idleEast = get(EntityDefinition.AnimationMap.EAST);
        idleSouth = get(EntityDefinition.AnimationMap.SOUTH);
        idleWest = get(EntityDefinition.AnimationMap.WEST);
        walkNorth = get(EntityDefinition.AnimationMap.WALK_NORTH);
        walkEast = get(EntityDefinition.AnimationMap.WALK_EAST);
        walkSouth = get(EntityDefinition.AnimationMap.WALK_SOUTH);
        walkWest = get(EntityDefinition.AnimationMap.WALK_WEST);
        actionNorth = get(EntityDefinition.AnimationMap.ATTACK_NORTH);
        actionEast = get(EntityDefinition.AnimationMap.ATTACK_EAST);
        actionSouth = get(EntityDefinition.AnimationMap.ATTACK_SOUTH);
        actionWest = get(EntityDefinition.AnimationMap.ATTACK_WEST);
        altIdleNorth = get(EntityDefinition.AnimationMap.SWORD_NORTH);
        altIdleEast = get(EntityDefinition.AnimationMap.SWORD_EAST);
        altIdleSouth = get(EntityDefinition.AnimationMap.SWORD_SOUTH);
        altIdleWest = get(EntityDefinition.AnimationMap.SWORD_WEST);
        altWalkNorth = get(EntityDefinition.AnimationMap.SWORD_WALK_NORTH);
        altWalkEast = get(EntityDefinition.AnimationMap.SWORD_WALK_EAST);
        altWalkSouth = get(EntityDefinition.AnimationMap.SWORD_WALK_SOUTH);
        altWalkWest = get(EntityDefinition.AnimationMap.SWORD_WALK_WEST);
        specialNorth = get(EntityDefinition.AnimationMap.SWORD_ATTACK_NORTH);
        specialEast = get(EntityDefinition.AnimationMap.SWORD_ATTACK_EAST);
        specialSouth = get(EntityDefinition.AnimationMap.SWORD_ATTACK_SOUTH);
        specialWest = get(EntityDefinition.AnimationMap.SWORD_ATTACK_WEST);
        specialAlt = get(EntityDefinition.AnimationMap.INACTIVE);
    }

    /**
     * Only altWalkNorth is checked to decide whether alt walking sprites exist. The retry with
     * isWalking false recurses once at most: getAltTile(true, EAST) without alt walk sprites
     * returns altIdleEast.
     */
    public AnimatedSprite getAltTile(boolean isWalking, MoveDirection direction) {
        if(isWalking && altWalkNorth==null) return getAltTile(false, direction);
        if(direction==MoveDirection.NORTH) return isWalking ? altWalkNorth : altIdleNorth;
        if(direction==MoveDirection.EAST) return isWalking ? altWalkEast : altIdleEast;
        if(direction==MoveDirection.SOUTH) return isWalking ? altWalkSouth : altIdleSouth;
        if(direction==MoveDirection.WEST) return isWalking ? altWalkWest : altIdleWest;
        // A direction outside the four, including null, gives null.
        return null;
    }

    public AnimatedSprite getIdleTile(boolean isWalking, MoveDirection direction) {
        // Same single-level fallback as getAltTile, tested on walkNorth alone.
        if(isWalking && walkNorth==null) return getIdleTile(false, direction);
        if(direction==MoveDirection.NORTH) return isWalking ? walkNorth : idleNorth;
        if(direction==MoveDirection.EAST) return isWalking ? walkEast : idleEast;
        if(direction==MoveDirection.SOUTH) return isWalking ? walkSouth : idleSouth;
        if(direction==MoveDirection.WEST) return isWalking ? walkWest : idleWest;
        return null;
    }

    public AnimatedSprite getActionTile(MoveDirection direction) {
        // actionNorth stands for the whole action set; when it is absent, the idle sprite for that
        // direction is used.
        if(actionNorth==null) return getIdleTile(false, direction);
        if(direction==MoveDirection.NORTH) return actionNorth;
        if(direction==MoveDirection.EAST) return actionEast;
        if(direction==MoveDirection.SOUTH) return actionSouth;
        if(direction==MoveDirection.WEST) return actionWest;
        return null;
    }
    public AnimatedSprite getSpecialTile(MoveDirection direction) {
        // specialNorth stands for the whole special set. specialAlt is reachable only through its
        // field, not through any getter here.
        if(specialNorth==null) return getIdleTile(false, direction);
        if(direction==MoveDirection.NORTH) return specialNorth;
        if(direction==MoveDirection.EAST) return specialEast;
        if(direction==MoveDirection.SOUTH) return specialSouth;
        if(direction==MoveDirection.WEST) return specialWest;
        return null;
    }
}
