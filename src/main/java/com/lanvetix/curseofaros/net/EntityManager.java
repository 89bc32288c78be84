package com.lanvetix.curseofaros.net;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.lanvetix.curseofaros.actors.Npc;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.data.assets.AnimationRegistry;
import com.lanvetix.curseofaros.engine.graphics.EntityLayer;

import java.util.ArrayList;

import update.EntityUpdate;
import update.PlayerUpdate;

/**
 * The other players and the NPCs that the server has put in the world around the local player,
 * kept by their network ids. Spawned actors are added to the entity layer and removed actors are
 * taken off it. The local player is not held here, but player lookups may include it.
 */
public class EntityManager {

    /**
     * Other players, in spawn order. Read by index while the overheads are drawn.
     */
    public final ArrayList<PlayerActor> players = new ArrayList<>();

    /**
     * NPCs, in spawn order.
     */
    public final Array<Npc> npcs = new Array<>();

    /**
     * Each id map mirrors its list. Every add and removal goes through both, so id lookups and
     * ordered iteration always see the same actors.
     */
    private final IntMap<PlayerActor> playersById = new IntMap<>();
    private final IntMap<Npc> npcsById = new IntMap<>();
    private final EntityLayer entityLayer;

    /**
     * The entity layer must already be on the world stage; spawned actors go into it, so they are
     * drawn and hit-tested with that stage.
     */
    public EntityManager(Stage worldStage, EntityLayer entityLayer) {
        this.entityLayer = entityLayer;
    }

    /**
     * Returns null for an id that is not in the world. With includeLocal, the local player's own
     * id finds the local player.
     */
    public PlayerActor getPlayer(int id, boolean includeLocal) {
        // The local player is checked before the map, so with includeLocal a remote entry under
        // the same id is shadowed.
        if (includeLocal && PlayerActor.localPlayer != null && PlayerActor.localPlayer.getPlayerId() == id) {
            return PlayerActor.localPlayer;
        }
        return playersById.get(id);
    }

    /**
     * Returns null for an id that is not in the world.
     */
    public Npc getNpc(int id) {
        return npcsById.get(id);
    }

    /**
     * Applies one NPC batch: removals first, then spawns (an id already present is moved to the
     * spawn point), then each NPC's list of field updates. Updates for an unknown id are skipped.
     */
    public void applyUpdate(EntityUpdate update) {
        // Removals run before spawns. A batch that removes and re-spawns one id therefore ends
        // with a fresh actor instead of moving the old one.
        if (update.buffer != null) {
            for (int i = 0; i < update.buffer.size; i++) {
                removeNpc(update.buffer.get(i));
            }
        }

        if (update.entries != null) {
            for (EntityUpdate.UpdateEntry entry : update.entries) {
                Npc npc = npcsById.get(entry.id);
                if (npc == null) {
                    // A new NPC is registered in the list, the map and the layer together. Both
                    // new and existing NPCs then teleport to the entry position.
                    npc = new Npc(entry.id, entry.kind);
                    npcs.add(npc);
                    npcsById.put(entry.id, npc);
                    entityLayer.addActor(npc);
                }
                npc.teleportTo(entry.x, entry.y);
            }
        }

        // Unlike buffer and entries, lists is iterated without a null check, so it must never be
        // null.
        for (EntityUpdate.UpdateList list : update.lists) {
            Npc npc = npcsById.get(list.index);
            if (npc == null) {
                continue;
            }
            // Steps run head to tail, in the order the decoder appended them.
            for (EntityUpdate.Update step = list.head; step != null; step = step.next) {
                step.apply(npc);
            }
        }
        update.previousEntries = update.entries;
    }

    /**
     * Applies one player batch the same way. Step lists may address the local player.
     */
    public void applyUpdate(PlayerUpdate update) {
        if (update.buffer != null) {
            for (int i = 0; i < update.buffer.size; i++) {
                removePlayer(update.buffer.get(i));
            }
        }

        if (update.entries != null) {
            for (PlayerUpdate.Entry entry : update.entries) {
                PlayerActor player = playersById.get(entry.id);
                if (player == null) {
                    // Each spawned player gets its own instances of animations 1 and 2, built with
                    // the vector (33, 23).
                    player = new PlayerActor(false,
                            AnimationRegistry.getAnimation(1).instantiate(null, new Vector2(33, 23)),
                            AnimationRegistry.getAnimation(2).instantiate(null, new Vector2(33, 23)));
                    player.setPlayerId(entry.id);
                    players.add(player);
                    playersById.put(entry.id, player);
                    entityLayer.addActor(player);
                }
                player.teleportTo(entry.x, entry.y);
            }
        }

        for (PlayerUpdate.StepList list : update.lists) {
            // includeLocal is true here, so step lists can update the local player, which spawns
            // and removals never touch.
            PlayerActor player = getPlayer(list.index, true);
            if (player == null) {
                continue;
            }
            for (PlayerUpdate.Step step = list.head; step != null; step = step.next) {
                step.apply(player);
            }
        }
        update.previousEntries = update.entries;
    }

    private void removeNpc(int id) {
        Npc npc = npcsById.remove(id);
        if (npc != null) {
            // The identity flag makes this compare by reference, not equals.
            npcs.removeValue(npc, true);
            npc.remove();
        }
    }

    private void removePlayer(int id) {
        PlayerActor player = playersById.remove(id);
        if (player != null) {
            // ArrayList.remove(Object) uses equals and drops only the first match.
            players.remove(player);
            player.remove();
        }
    }

    /**
     * Takes every player and NPC off the world stage and forgets them.
     */
    public void clear() {
        // Actors come off the stage before the collections are cleared, because these loops walk
        // the lists.
        for (PlayerActor player : players) {
            player.remove();
        }
        for (Npc npc : npcs) {
            npc.remove();
        }
        players.clear();
        npcs.clear();
        playersById.clear();
        npcsById.clear();
    }
}
