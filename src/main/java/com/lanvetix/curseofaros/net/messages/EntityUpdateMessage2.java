/*
 * Decodes a batch of entity changes into an EntityUpdate and on run applies it to the game
 * screen's entity registry. The body is a spawn section followed by per-entity records that run to
 * the end of the buffer. Each record is either a removal or a bitmask-selected list of
 * sub-updates. read builds the state in a local and assigns the field only after every record is
 * parsed.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.math.Vector2;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.MoveDirection;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;
import update.EntityUpdate;

public class EntityUpdateMessage2 implements NetMessage {

    private EntityUpdate state;

    @Override
    public NetMessage copy() {
        return new EntityUpdateMessage2();
    }

    @Override
    public void read(ByteBuf in) {
        EntityUpdate state = new EntityUpdate();
        // The spawn count is a signed byte, so there are at most 127 spawns. A count of zero or
        // less leaves entries null and skips the loop.
        byte spawnCount = in.readByte();
        if(spawnCount > 0) {
            state.entries = new EntityUpdate.UpdateEntry[spawnCount];
        }

        for (int i = 0; i < spawnCount; i++) {
            int id = in.readInt();
            int type = in.readUnsignedShort();
            float x = in.readFloat();
            float y  = in.readFloat();
            // Each spawn is an int id, an unsigned short type, then x and y floats: 14 bytes in
            // all.
            state.entries[i] = new EntityUpdate.UpdateEntry(type, id, x, y);
        }

        // Records continue while at least four bytes remain for the next id.
        while(in.isReadable(4)) {
            int id = in.readInt();
            boolean remove = in.readBoolean();
            // A removal record is just the id and a true byte. Removed ids collect in an IntArray
            // that is created on first use.
            if(remove) {
                if(state.buffer == null) {
                    state.buffer = new com.badlogic.gdx.utils.IntArray(32);
                }
                state.buffer.add(id);
                continue;
            }

            EntityUpdate.UpdateList update = new EntityUpdate.UpdateList();
            update.index = id;
            // The mask byte selects sub-updates, but their payloads are read in a fixed order:
            // position 0x01, facing 0x04, health 0x10, name 0x20, status 0x08, extra 0x40. The
            // sender must write them in that order, not in bit order. For example, mask 0x09 reads
            // two floats, then one status byte.
            update.count = in.readUnsignedByte();

            // position
            if((update.count & 1) != 0) {
                EntityUpdate.InnerPositionUpdate posUpdate = new EntityUpdate.InnerPositionUpdate();
                posUpdate.x = in.readFloat();
                posUpdate.y = in.readFloat();
                update.add(posUpdate);
            }

            // facing
            if((update.count & 4) != 0) {
                EntityUpdate.Update face = null;
                // The facing type picks the payload: 0 has none, 1 and 2 each carry an int id, 3
                // carries two ints that become a Vector2, and 4 carries a direction id byte.
                short type = in.readUnsignedByte();

                if(type == 0) {
                    face = new EntityUpdate.InnerClearTargetUpdate();
                    update.add(face);
                } else if(type == 1) {
                    EntityUpdate.InnerActorTargetUpdate faceActor = new EntityUpdate.InnerActorTargetUpdate();
                    face = faceActor;
                    faceActor.id = in.readInt();
                    update.add(faceActor);
                } else if(type == 2) {
                    EntityUpdate.InnerNpcTargetUpdate faceObject = new EntityUpdate.InnerNpcTargetUpdate();
                    face = faceObject;
                    faceObject.id = in.readInt();
                    update.add(faceObject);
                } else if(type == 3) {
                    EntityUpdate.InnerPointTargetUpdate facePoint = new EntityUpdate.InnerPointTargetUpdate();
                    face = facePoint;
                    int px = in.readInt();
                    int py = in.readInt();
                    facePoint.point = new Vector2(px, py);
                    update.add(facePoint);
                } else if(type == 4) {
                    EntityUpdate.InnerDirectionTargetUpdate dirFace = new EntityUpdate.InnerDirectionTargetUpdate();
                    face = dirFace;
                    dirFace.direction = MoveDirection.fromId(in.readUnsignedByte());
                    update.add(dirFace);
                } else {
                    // An unknown type is logged and adds no facing update.
                    System.err.println("Unknown facing type in bitset: " + type);
                }
            }

            // health
            if((update.count & 0x10) != 0) {
                EntityUpdate.InnerSkillLevelUpdate hp = new EntityUpdate.InnerSkillLevelUpdate();
                hp.skill = in.readUnsignedShort();
                byte frac = in.readByte();
                // Only a positive byte sets value, as a percentage; for example, 75 becomes 0.75.
                // Zero or a negative byte keeps the default.
                if(frac > 0) {
                    hp.value = (frac / 100f);
                }
                update.add(hp);
            }

            // name
            if((update.count & 0x20) != 0) {
                EntityUpdate.InnerNameUpdate name = new EntityUpdate.InnerNameUpdate();
                name.name = BufferUtil.readString(in);
                update.add(name);
            }

            // status
            if((update.count & 8) != 0) {
                EntityUpdate.InnerStatusFlagsUpdate status = new EntityUpdate.InnerStatusFlagsUpdate();
                status.flags = in.readUnsignedByte();
                update.add(status);
            }

            // extra
            if((update.count & 0x40) != 0) {
                EntityUpdate.InnerNoOpUpdate extra = new EntityUpdate.InnerNoOpUpdate();
                extra.value = in.readUnsignedByte();
                update.add(extra);
            }

            state.lists.add(update);
        }
        this.state = state;
    }

    @Override
    public void run() {
        ScreenManager.gameScreen.getEntityRegistry().applyUpdate(state);
    }
}
