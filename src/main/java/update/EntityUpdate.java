/*
 * Models changes to NPCs as small command objects. Each Update subclass carries the data for one
 * change and applies it to a given Npc. Updates are chained into singly linked lists through next,
 * with UpdateList holding the newest at head. The outer class keeps an array of such lists,
 * preallocated for 32, alongside arrays of entries holding a kind, id and position.
 */
package update;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.lanvetix.curseofaros.actors.Npc;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.actors.Status;
import com.lanvetix.curseofaros.actors.StatusEffect;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.MoveDirection;
import com.lanvetix.curseofaros.net.MoveTarget;

public class EntityUpdate {
    public Array<UpdateList> lists = new Array<>(32);
    public IntArray buffer;
    public UpdateEntry[] entries;
    public UpdateEntry[] previousEntries;

    public static abstract class Update {
        /**
         * Link to the update added before this one in the same UpdateList.
         */
        public EntityUpdate.Update next;

        public abstract void apply(Npc actor);
    }

    public static class UpdateEntry {
        public int kind;
        public int id;
        public float x;
        public float y;

        public UpdateEntry(int kind, int id, float x, float y) {
            this.kind = kind;
            this.id = id;
            this.x = x;
            this.y = y;
        }
    }

    public static class InnerStatusFlagsUpdate extends Update {
        public int flags;

        @Override
        public void apply(Npc actor) {
            // Both paths start by clearing hitsplats; with no bits set, nothing is added back.
            if(flags == 0) {
                actor.hitsplats.clear();
                return;
            }
            actor.hitsplats.clear();
            // Adds one Status per enum constant whose flag bit is set, in declaration order; for
            // example, flags with two effect bits set yields two hitsplats.
            for(StatusEffect s : StatusEffect.values()) {
                if((this.flags & s.getFlag()) != 0) {
                    actor.hitsplats.add(new Status(s));
                }
            }
        }
    }

    public static class InnerNoOpUpdate extends Update {
        public int value;

        @Override
        public void apply(Npc actor) {
            // Nothing to apply for this update.
        }
    }

    public static class InnerNpcTargetUpdate extends Update {
        public int id;

        @Override
        public void apply(Npc actor) {
            // If no NPC has this id, the current movement controller is left in place rather than
            // cleared.
            Npc target = ScreenManager.gameScreen.getEntityRegistry().getNpc(id);
            if(target != null) {
                actor.setMovementController(new MoveTarget.NpcTarget(target));
            }

        }
    }

    public static class InnerActorTargetUpdate extends Update {
        public int id;

        @Override
        public void apply(Npc actor) {
            // As in the NPC case, a missing player leaves the controller untouched.
            PlayerActor target = ScreenManager.gameScreen.getEntityRegistry().getPlayer(id, true);
            if(target != null) {
                actor.setMovementController(new MoveTarget.ActorTarget(target));
            }
        }
    }

    public static class InnerPointTargetUpdate extends Update {
        public Vector2 point;

        @Override
        public void apply(Npc actor) {
            actor.setMovementController(new MoveTarget.PointTarget(this.point));
        }
    }

    public static class InnerDirectionTargetUpdate extends Update {
        public MoveDirection direction;

        @Override
        public void apply(Npc actor) {
            actor.setMovementController(new MoveTarget.DirectionTarget(this.direction));
        }
    }

    public static class InnerClearTargetUpdate extends Update {
        @Override
        public void apply(Npc actor) {
            // A null controller drops any target the NPC was following.
            actor.setMovementController(null);
        }
    }

    public static class InnerNameUpdate extends Update {
        public String name;

        @Override
        public void apply(Npc actor) {
            actor.setName(this.name);
        }
    }

    public static class InnerSkillLevelUpdate extends Update {
        /**
         * Boxed so a missing health fraction can be told apart from zero.
         */
        public Float value;
        public int skill;

        @Override
        public void apply(Npc actor) {
            // The skill field is passed where setLevel takes a level; value, the health fraction,
            // moves the health bar (unset when the server sent none).
            actor.getOverheadText().setLevel(this.skill, true);
            if (this.value != null) actor.getOverheadText().setMultiplier(this.value);
        }
    }

    public static class InnerPositionUpdate extends Update {
        public float x;
        public float y;

        @Override
        public void apply(Npc actor) {
            actor.setTargetPosition(this.x, this.y);
        }
    }

    public static class UpdateList {
        public EntityUpdate.Update head;
        public int index;
        public int count;

        /**
         * Prepends: the new update becomes head and links to the old head, so walking from head
         * visits updates newest first. For example, adding a then b gives b -> a. The index and
         * count fields are not changed here.
         */
        public void add(EntityUpdate.Update update) {
            EntityUpdate.Update last = this.head;
            this.head = update;
            if(last != null) {
                update.next = last;
            }
        }
    }
}
