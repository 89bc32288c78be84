package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.actors.ActorType;
import com.lanvetix.curseofaros.actors.AnimationActor;
import com.lanvetix.curseofaros.actors.Npc;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.data.assets.GfxRegistry;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

/**
 * <p>
 * Creates a new animation instance at the position of the target entity.
 * </p>
 *
 */
public class SpawnEffectMessage implements NetMessage {

    /**
     * The graphic identifier to show during the animation.
     */
    private int graphicId;

    /**
     * The entity type of the target.
     */
    private int targetType;

    /**
     * The actor ID of the target.
     */
    private int targetId;

    /**
     * The scale ratio of the animation.
     */
    private float scale;

    /**
     * Whether we need to display the sprite flipped on the x axis.
     */
    private boolean flipX;

    /**
     * Whether we need to display the sprite flipped on the y axis.
     */
    private boolean flipY;

    /**
     * The rotation of the image - 0 if omitted.
     */
    private float rotation;

    /**
     * Creates a new message instance.
     *
     * @return The message instance.
     */
    @Override
    public NetMessage copy() {
        return new SpawnEffectMessage();
    }

    /**
     * Reads 13 bytes and an optional rotation from the specified buffer.
     *
     * @param data The buffer to read.
     */
    @Override
    public void read(ByteBuf data) {
        // The fixed part is 2 + 1 + 4 + 4 + 1 + 1 = 13 bytes.
        graphicId = data.readUnsignedShort();
        targetType = data.readByte();
        targetId = data.readInt();
        scale = data.readFloat();
        flipX = data.readBoolean();
        flipY = data.readBoolean();
        // Rotation is read only when a full float remains. Otherwise it stays 0.
        if (data.readableBytes() >= 4) {
            rotation = data.readFloat();
        }
    }

    /**
     * Attempts to position an animation actor at the target entity's position and adds it to the stage.
     */
    @Override
    public void run() {
        // The actor is built first. If the target lookup fails below, it is discarded without
        // being added.
        Actor gfx = new AnimationActor(GfxRegistry.get(graphicId, true), scale, flipX, flipY, rotation);
        if (targetType != -1) {
            float targetX = -1.0f;
            float targetY = -1.0f;
            // Target types other than player and NPC keep the position at -1, -1.
            if (targetType == ActorType.PLAYER.code) {
                PlayerActor player = ScreenManager.gameScreen.getEntityRegistry().getPlayer(targetId, true);
                if (player == null) {
                    // A missing target cancels the effect entirely.
                    return;
                }
                targetX = player.getAttackX();
                targetY = player.getAttackY();
            } else if (targetType == ActorType.NPC.code) {
                Npc npc = ScreenManager.gameScreen.getEntityRegistry().getNpc(targetId);
                if (npc == null) {
                    return;
                }
                targetX = npc.getAnimationCenterX();
                targetY = npc.getAnimationCenterY();
            }
            // alignment 1 centers the actor on the position
            gfx.setPosition(targetX, targetY, 1);
        }
        // Every surviving effect is added to the game stage.
        ScreenManager.gameScreen.getWorldStage().addActor(gfx);
    }
}
