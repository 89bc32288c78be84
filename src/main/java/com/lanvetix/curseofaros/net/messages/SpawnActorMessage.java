/*
 * Decodes a projectile's asset id, position, velocity, progress value and depth, plus an optional
 * id. It then creates a HomingProjectile from the projectile registry and adds it as a prop on the
 * game screen's entity layer.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.math.Vector2;
import com.lanvetix.curseofaros.actors.HomingProjectile;
import com.lanvetix.curseofaros.data.assets.ProjectileRegistry;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class SpawnActorMessage implements NetMessage {
    /**
     * Shared by all instances and used only when the packet omits the id.
     */
    private static int nextActorId = 1;
    private int actorId;
    private int assetId;
    private float posX;
    private float posY;
    private float velX;
    private float velY;
    private float moveSpeed;
    private float depth;

    @Override
    public NetMessage copy() {
        return new SpawnActorMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        this.assetId = buf.readUnsignedShort();
        this.posX = buf.readFloat();
        this.posY = buf.readFloat();
        this.velX = buf.readFloat();
        this.velY = buf.readFloat();
        this.moveSpeed = buf.readFloat();
        this.depth = buf.readFloat();

        int id;
        // When no id follows, the pre-increment means the starting value 1 is never handed out:
        // the first generated id is 2, then 3.
        if (buf.readableBytes() > 0) {
            id = buf.readInt();
        } else {
            // No id sent: generate one locally
            id = ++nextActorId;
        }

        this.actorId = id;
    }

    @Override
    public void run() {
        Vector2 position = new Vector2(this.posX, this.posY);
        Vector2 velocity = new Vector2(this.velX, this.velY);

        HomingProjectile projectile = new HomingProjectile(
                this.actorId,
                ProjectileRegistry.get(this.assetId, true),
                position,
                velocity,
                this.depth
        );

        // The moveSpeed float from the packet is stored directly in the projectile's progress
        // field, not passed as a speed.
        projectile.progress = this.moveSpeed;
        ScreenManager.gameScreen.getEntityLayer().addProp(projectile);
    }
}
