package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.actors.ItemDrop;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

/**
 * Drops an item on the ground. The drop is keyed by its instance id, which a click on it sends
 * back to pick it up and ActorSpawnMessage uses to take it away again.
 */
public class ActorCreateMessage implements NetMessage {
    private long instanceId;
    private int itemId;
    private long expiryTime;
    private int x;
    private int y;
    private float protectionTimer;
    private boolean isPublic;
    private boolean isRare;
    private float spreadMag;
    private float degrees;

    @Override
    public NetMessage copy() {
        // This returns a blank instance, not a clone; read then fills it for each incoming
        // message.
        return new ActorCreateMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        // Fixed part: long, unsigned short, long, two ints, float and two booleans, 8 + 2 + 8 + 4
        // + 4 + 4 + 1 + 1 = 32 bytes. With the optional vector it is 40.
        this.instanceId = buf.readLong();
        this.itemId = buf.readUnsignedShort();
        this.expiryTime = buf.readLong();
        this.x = buf.readInt();
        this.y = buf.readInt();
        this.protectionTimer = buf.readFloat();
        this.isPublic = buf.readBoolean();
        this.isRare = buf.readBoolean();
        // The scatter vector is optional; without it the item lies where it was dropped.
        if (buf.readableBytes() >= 8) {
            // Without the vector, spreadMag and degrees keep their default of 0 from the fresh
            // instance.
            this.spreadMag = buf.readFloat();
            this.degrees = buf.readFloat();
        }
    }

    @Override
    public void run() {
        ItemDrop drop = new ItemDrop(this.instanceId, this.itemId, this.expiryTime, this.x, this.y,
                this.protectionTimer, this.isPublic, this.isRare, this.spreadMag, this.degrees);
        ScreenManager.gameScreen.getEntityLayer().addMob(drop);
    }
}
