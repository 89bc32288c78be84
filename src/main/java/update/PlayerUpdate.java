/*
 * Models changes to player actors as small command objects, mirroring the NPC update structure.
 * Each Step subclass carries the data for one change and applies it to a PlayerActor. Steps chain
 * through next into a StepList, with the newest at head. InnerPlayerStatsUpdate is the broad one:
 * it copies name, colors, level, equipment, hitpoints and hit icons in one pass, and notifies the
 * connection when the actor is the local player.
 */
package update;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.actors.Status;
import com.lanvetix.curseofaros.actors.StatusEffect;
import com.lanvetix.curseofaros.data.assets.SpriteRegistry;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.MoveDirection;
import com.lanvetix.curseofaros.net.ServerConnection;

public class PlayerUpdate {
    /**
     * Preallocated for 32 step lists; entries and previousEntries hold an id and position per
     * player.
     */
    public Array<StepList> lists = new Array<>(32);
    public IntArray buffer;
    public Entry[] entries;
    public Entry[] previousEntries;

    public static class Entry {
        public int id;
        public float x;
        public float y;

        public Entry(int id, float x, float y) {
            this.id = id;
            this.x = x;
            this.y = y;
        }
    }

    public static abstract class Step {
        public PlayerUpdate.Step next;

        public abstract void apply(PlayerActor actor);
    }

    public static class InnerSpeedUpdate extends Step {
        public float speedFactor;
        public int reserved1;
        public int reserved2;

        @Override
        public void apply(PlayerActor actor) {
            actor.setSpeedFactor(this.speedFactor);
        }
    }

    public static class InnerStatusIconsUpdate extends Step {
        public int flags;

        @Override
        public void apply(PlayerActor actor) {
            // Icons are rebuilt from scratch each time: cleared, then one Status added per set
            // flag bit in enum order. Flags of zero leave the list empty.
            actor.statusIcons.clear();
            if(this.flags != 0) {
                for(StatusEffect s : StatusEffect.values()) {
                    if((this.flags & s.getFlag()) != 0) {
                        actor.statusIcons.add(new Status(s));
                    }
                }
            }
        }
    }

    public static class InnerNoOpUpdate extends Step {
        public int value;

        @Override
        public void apply(PlayerActor actor) {
            // Nothing to apply for this update.
        }
    }

    public static class InnerLookupPlayerUpdate extends Step {
        public int playerId;

        @Override
        public void apply(PlayerActor actor) {
            // Only performs the registry lookup; the returned player is not stored or applied to
            // this actor.
            ScreenManager.gameScreen.getEntityRegistry().getPlayer(this.playerId, true);
        }
    }

    public static class InnerNoOpPointUpdate extends Step {
        public Vector2 point;

        @Override
        public void apply(PlayerActor actor) {
            // Nothing to apply for this update.
        }
    }

    public static class InnerMoveDirectionUpdate extends Step {
        public MoveDirection direction;

        @Override
        public void apply(PlayerActor actor) {
            actor.facing = this.direction;
            actor.refreshAnimationState();
        }
    }

    public static class InnerMoveDirectionIdUpdate extends Step {
        public MoveDirection direction;

        public InnerMoveDirectionIdUpdate(int id) {
            // The direction is resolved once from its id here; when fromId yields null, apply
            // leaves the actor unchanged.
            this.direction = MoveDirection.fromId(id);
        }

        @Override
        public void apply(PlayerActor actor) {
            MoveDirection direction = this.direction;
            if(direction != null) {
                actor.facing = direction;
                actor.refreshAnimationState();
            }
        }
    }

    public static class InnerPlayerStatsUpdate extends Step {
        public static final int FLAG_A = 2;
        public static final int FLAG_B = 4;
        public static final int FLAG_C = 8;
        public int familiarId;
        public int[] equipmentItems;
        public int[] equipmentIds;
        public boolean flagged;
        public boolean attackable;
        public String displayName;
        public int nameColor;
        public int shadowColor;
        public boolean busy;
        public int level;
        public int[] hitIconIds;
        public int hitpoints;

        /**
         * Starts with fourteen zeroed equipment slots, the same size used below when no equipment
         * ids arrive.
         */
        public InnerPlayerStatsUpdate() {
            this.equipmentItems = new int[14];
        }

        @Override
        public void apply(PlayerActor actor) {
            actor.setFamiliarId(this.familiarId);
            actor.setDisplayName(this.displayName);
            // rgb888ToColor writes into the actor's existing Color objects from a packed 0xRRGGBB
            // int and leaves alpha as it was. For example, 0xFF8000 sets red 1, green about 0.5
            // and blue 0.
            Color.rgb888ToColor(actor.nameColor, this.nameColor);
            Color.rgb888ToColor(actor.tintColor, this.shadowColor);
            actor.getOverheadText().setLevel(this.level, false);
            actor.setEquipmentItems(this.equipmentItems);
            actor.setCurrentHitpoints(this.hitpoints);
            actor.attackable = this.attackable;
            actor.outfitEquipped = this.flagged;

            // Reuses the icon array when its length already matches, otherwise allocates a new
            // one; every slot is then refilled from the sprite registry. A null id list clears the
            // icons.
            if(this.hitIconIds != null) {
                if (actor.hitIcons == null || actor.hitIcons.length != this.hitIconIds.length) {
                    actor.hitIcons = new TextureRegion[this.hitIconIds.length];
                }
                for(int i = 0; i < this.hitIconIds.length; ++i) {
                    actor.hitIcons[i] = SpriteRegistry.getSprite( this.hitIconIds[i]);
                }
            } else {
                actor.hitIcons = null;
            }
            // Only the local player reports selection, after its name has been applied, and marks its
            // character as loaded.
            if(actor == PlayerActor.localPlayer) {
                ServerConnection.onCharacterSelected( actor.getPlayerId(), actor.getDisplayName(), true);
            }
            // Equipment ids are set after the selection callback; without ids the actor gets
            // fourteen zeros.
            if(this.equipmentIds != null) {
                actor.setEquipmentIds(this.equipmentIds);
            } else {
                actor.setEquipmentIds(new int[14]);
            }
        }
    }

    public static class TargetUpdate extends PlayerUpdate.Step {
        public float x;
        public float y;

        @Override
        public void apply(PlayerActor actor) {
            actor.setTarget(this.x, this.y);
        }
    }

    public static class StepList {
        public PlayerUpdate.Step head;
        public int index;
        public int count;

        /**
         * Prepends like UpdateList.add: the newest step becomes head and links to the previous
         * head, so adding a then b yields b -> a. The index and count fields are not touched here.
         */
        public void add(PlayerUpdate.Step step) {
            PlayerUpdate.Step next = this.head;
            this.head = step;
            if(next != null) {
                step.next = next;
            }
        }
    }
}
