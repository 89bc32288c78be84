/*
 * Ways to compute the world point an actor should head for or face. Each writes the result into a
 * Vector2 the caller passes in, rather than returning a new one. The implementations step 16 units
 * from the actor in a direction, use a fixed point, or follow an NPC or a player actor, whose
 * position is read fresh on each call. All of them implement resolve, so callers can handle every
 * kind through that one method.
 */
package com.lanvetix.curseofaros.net;

import com.badlogic.gdx.math.Vector2;
import com.lanvetix.curseofaros.actors.Npc;
import com.lanvetix.curseofaros.actors.PlayerActor;

public interface MoveTarget {

    int KIND_1 = 1;

    int KIND_2 = 2;

    int KIND_3 = 3;

    int KIND_4 = 4;

    /**
     * a is the actor the target is resolved for; the result is written into target.
     */
    void resolve(com.badlogic.gdx.scenes.scene2d.Actor a, Vector2 target);

    class DirectionTarget implements MoveTarget {
        public MoveDirection direction;

        public DirectionTarget(MoveDirection direction) {
            this.direction = direction;
        }

        @Override
        public void resolve(com.badlogic.gdx.scenes.scene2d.Actor a, Vector2 target) {
            float _x, _y;
            // A null direction makes this switch throw NullPointerException.
            switch (direction) {
                case EAST: {
                    _x = a.getX() + 16;
                    _y = a.getY();
                    break;
                }

                case SOUTH: {
                    _x = a.getX();
                    _y = a.getY() - 16;
                    break;
                }

                case WEST: {
                    _x = a.getX() - 16;
                    _y = a.getY();
                    break;
                }

                case NORTH: {
                    _x = a.getX();
                    _y = a.getY() + 16;
                    break;
                }

                // Leaves target unchanged instead of writing a point.
                default: {
                    return;
                }
            }

            target.set(_x, _y);
        }
    }

    class PointTarget implements MoveTarget {
        public Vector2 point;

        public PointTarget(Vector2 point) {
            this.point = point;
        }

        @Override
        public void resolve(com.badlogic.gdx.scenes.scene2d.Actor a, Vector2 target) {
            // The coordinates are copied into target, so changing target later leaves point alone;
            // point itself is held by reference, so moving it changes later results.
            target.set(point);
        }
    }

    class NpcTarget implements MoveTarget {
        public Npc npc;

        public NpcTarget(Npc npc) {
            this.npc = npc;
        }

        @Override
        public void resolve(com.badlogic.gdx.scenes.scene2d.Actor a, Vector2 target) {
            // The NPC's position is read at each call, so the target follows the NPC as it moves.
            target.set(npc.getX(), npc.getY());
        }

        @Override
        public String toString() {
            return "FaceNpc{" + "npc=" + npc + '}';
        }
    }

    class ActorTarget implements MoveTarget {
        public PlayerActor actor;

        public ActorTarget(PlayerActor actor) {
            this.actor = actor;
        }

        @Override
        public void resolve(com.badlogic.gdx.scenes.scene2d.Actor a, com.badlogic.gdx.math.Vector2 target) {
            // Like NpcTarget, this reads the player's position at each call; the a argument is not
            // used.
            target.set(actor.getX(), actor.getY());
        }
    }
}
