/*
 * Decodes a server packet that describes an animated actor. When run, it builds an AnimationActor
 * from the graphics registry entry and adds it to the game screen's entity layer, so read must
 * fill the fields first.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.actors.AnimationActor;
import com.lanvetix.curseofaros.data.assets.GfxRegistry;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class ActorCreateMessage2 implements NetMessage {
    private int actorId;
    private float posX;
    private float posY;
    private float depth;
    private boolean flipX;
    private boolean flipY;
    private float opacity;

    @Override
    public NetMessage copy() {
        return new ActorCreateMessage2();
    }

    @Override
    public void read(ByteBuf buf) {
        this.actorId = buf.readUnsignedShort();
        this.posX = buf.readFloat();
        this.posY = buf.readFloat();
        this.depth = buf.readFloat();
        this.flipX = buf.readBoolean();
        this.flipY = buf.readBoolean();

        // The opacity float is optional at the end of the payload. With fewer than 4 bytes left it
        // is not read and keeps its prior value, which is 0 on an instance fresh from copy.
        if (buf.readableBytes() >= 4) {
            this.opacity = buf.readFloat();
        }
    }

    @Override
    public void run() {
        Actor actor = new AnimationActor(
                GfxRegistry.get(this.actorId, true),
                this.depth,
                this.flipX,
                this.flipY,
                this.opacity
        );
        // Alignment 1 is libGDX's Align.center, so posX and posY place the actor's center rather
        // than its bottom-left corner.
        actor.setPosition(this.posX, this.posY, 1);
        ScreenManager.gameScreen.getEntityLayer().addActor(actor);
    }
}
