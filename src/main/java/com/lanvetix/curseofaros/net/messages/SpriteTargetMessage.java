package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.actors.SkillProgressIndicator;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

/**
 * Reads an entity id, a target that is an actor by id, an actor by index, or a fixed point, then
 * display parameters.
 */
public class SpriteTargetMessage implements NetMessage {

	/** A {@link SkillProgressIndicator.Targetable} that follows an actor looked up by id. */
	private static class NamedActorTarget implements SkillProgressIndicator.Targetable {

		/** The id. */
		int actorId;

		/** The X offset. */
		float offsetX;

		/** The Y offset. */
		float offsetY;

		@Override
		public boolean containsPoint(Vector2 out) {
			// Looks up the actor again on every call, so the target follows it as it moves. It
			// returns false once the actor is gone.
			Actor other = ScreenManager.gameScreen.getEntityRegistry().getPlayer(actorId, true);
			if (other == null) {
				return false;
			}
			out.set(other.getX() + offsetX, other.getY() + offsetY);
			return true;
		}
	}

	/** A {@link SkillProgressIndicator.Targetable} that follows an actor looked up by index. */
	private static class IndexedActorTarget implements SkillProgressIndicator.Targetable {

		/** The index. */
		int actorIndex;

		/** The X offset. */
		float offsetX;

		/** The Y offset. */
		float offsetY;

		@Override
		public boolean containsPoint(Vector2 out) {
			// Looks up the actor by index on every call, and returns false when that index is
			// empty.
			Actor other = ScreenManager.gameScreen.getEntityRegistry().getNpc(actorIndex);
			if (other == null) {
				return false;
			}
			out.set(other.getX() + offsetX, other.getY() + offsetY);
			return true;
		}
	}

	/** A {@link SkillProgressIndicator.Targetable} for a single point in the world. */
	private static class PointTarget implements SkillProgressIndicator.Targetable {

		/** The X position. */
		int pointX;

		/** The Y position. */
		int pointY;

		@Override
		public boolean containsPoint(Vector2 out) {
			out.set(pointX, pointY);
			return true;
		}
	}

	/** Target type: actor looked up by id. */
	private static final int TYPE_NAMED_ACTOR = 1;

	/** Target type: actor looked up by index. */
	private static final int TYPE_INDEXED_ACTOR = 2;

	/** Single point in the world type. */
	private static final int TYPE_POINT = 3;

	/** The target. */
	private SkillProgressIndicator.Targetable target;

	/** The entity id. */
	private int entityId;

	/** The effect id. */
	private int particleId;

	/** The duration. */
	private int duration;

	/** The flags. */
	private int flags;

	/** The opacity. */
	private float alpha;

	/** The scale. */
	private float scale;

	@Override
	public NetMessage copy() {
		return new SpriteTargetMessage();
	}

	@Override
	public void read(ByteBuf buf) {
		entityId = buf.readInt();

		int type = buf.readUnsignedByte();
		// For an unknown type, no target bytes are read and target stays null. The following
		// fields are then read from where the type byte ended.
		if (type == TYPE_NAMED_ACTOR) {
			NamedActorTarget tarrget = new NamedActorTarget();
			tarrget.actorId = buf.readInt();
			tarrget.offsetX = buf.readFloat();
			tarrget.offsetY = buf.readFloat();
			target = tarrget;
		} else if (type == TYPE_INDEXED_ACTOR) {
			IndexedActorTarget target = new IndexedActorTarget();
			target.actorIndex = buf.readInt();
			target.offsetX = buf.readFloat();
			target.offsetY = buf.readFloat();
			this.target = target;
		} else if (type == TYPE_POINT) {
			PointTarget target = new PointTarget();
			// Point coordinates are ints, unlike the float offsets used by the actor targets.
			target.pointX = buf.readInt();
			target.pointY = buf.readInt();
			this.target = target;
		}

		flags = buf.readUnsignedByte();
		duration = buf.readInt();

		particleId = buf.readUnsignedShort();
		// Opacity byte 255 gives 1.0.
		alpha = buf.readUnsignedByte() / 255.0f;
		scale = buf.readFloat();
	}

	@Override
	public void run() {
		ScreenManager.gameScreen.getHudStage().upsertActor(entityId, target, flags, duration, particleId, alpha, scale);
	}
}
