package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntArray;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;
import update.PlayerUpdate;

/**
 * Decodes one batch of player spawns, removals and per-player field updates, laid out like the
 * NPC batch of EntityUpdateMessage2, and hands the result to the world when run.
 */
public class WorldUpdateMessage implements NetMessage {

    private PlayerUpdate state;

    @Override
    public NetMessage copy() {
        return new WorldUpdateMessage();
    }

    @Override
    public void read(ByteBuf in) {
        PlayerUpdate state = new PlayerUpdate();
        // A signed byte, as in the NPC batch: above 127 no spawns are read.
        byte spawnCount = in.readByte();
        // Entries stay null when nothing spawns; applyUpdate checks for that.
        if (spawnCount > 0) {
            state.entries = new PlayerUpdate.Entry[spawnCount];
        }

        for (int i = 0; i < spawnCount; i++) {
            // Each spawn is 12 bytes: an int id and float x and y.
            int id = in.readInt();
            float x = in.readFloat();
            float y = in.readFloat();
            state.entries[i] = new PlayerUpdate.Entry(id, x, y);
        }

        // Entries run to the end of the buffer; each needs at least its four id bytes.
        while (in.isReadable(4)) {
            int id = in.readInt();
            // A removal is the id plus a true boolean and nothing else, 5 bytes in all.
            boolean remove = in.readBoolean();
            if (remove) {
                if (state.buffer == null) {
                    // Created lazily, so buffer stays null when no player is removed; applyUpdate
                    // checks for null.
                    state.buffer = new IntArray(32);
                }
                state.buffer.add(id);
                continue;
            }

            PlayerUpdate.StepList steps = new PlayerUpdate.StepList();
            steps.index = id;
            // Each set bit adds its fields in this fixed order: position, speed, facing, status,
            // appearance, extra.
            steps.count = in.readUnsignedByte();

            // position: the player walks towards it
            if ((steps.count & 1) != 0) {
                PlayerUpdate.TargetUpdate target = new PlayerUpdate.TargetUpdate();
                target.x = in.readFloat();
                target.y = in.readFloat();
                steps.add(target);
            }

            // speed
            if ((steps.count & 2) != 0) {
                PlayerUpdate.InnerSpeedUpdate speed = new PlayerUpdate.InnerSpeedUpdate();
                speed.speedFactor = in.readFloat();
                steps.add(speed);
            }

            // facing, with the same type numbers as the NPC batch
            if ((steps.count & 4) != 0) {
                // readUnsignedByte gives 0 to 255.
                short type = in.readUnsignedByte();
                if (type == 1) {
                    PlayerUpdate.InnerLookupPlayerUpdate faceActor = new PlayerUpdate.InnerLookupPlayerUpdate();
                    faceActor.playerId = in.readInt();
                    steps.add(faceActor);
                } else if (type == 2) {
                    PlayerUpdate.InnerNoOpUpdate faceObject = new PlayerUpdate.InnerNoOpUpdate();
                    faceObject.value = in.readInt();
                    steps.add(faceObject);
                } else if (type == 3) {
                    PlayerUpdate.InnerNoOpPointUpdate facePoint = new PlayerUpdate.InnerNoOpPointUpdate();
                    int px = in.readInt();
                    int py = in.readInt();
                    // Type 3 reads the point as two ints and stores it as floats.
                    facePoint.point = new Vector2(px, py);
                    steps.add(facePoint);
                } else if (type == 4) {
                    // Type 4 is followed by one more unsigned byte.
                    steps.add(new PlayerUpdate.InnerMoveDirectionIdUpdate(in.readUnsignedByte()));
                } else if (type != 0) {
                    // Type 0 (idle) carries nothing; an unknown type consumes nothing either.
                    System.err.println("Unknown facing type in bitset: " + type);
                }
            }

            // status icons
            if ((steps.count & 8) != 0) {
                PlayerUpdate.InnerStatusIconsUpdate status = new PlayerUpdate.InnerStatusIconsUpdate();
                // The flags are read as a signed int, so all 32 bits are kept.
                status.flags = in.readInt();
                steps.add(status);
            }

            // appearance: the full snapshot of name, colours, level, hitpoints and gear
            if ((steps.count & 0x20) != 0) {
                PlayerUpdate.InnerPlayerStatsUpdate stats = new PlayerUpdate.InnerPlayerStatsUpdate();
                // After the name, the fixed part is two ints, a byte, a short, three booleans and
                // a short: 4 + 4 + 1 + 2 + 3 + 2 = 16 bytes.
                stats.displayName = BufferUtil.readString(in);
                stats.nameColor = in.readInt();
                stats.shadowColor = in.readInt();
                stats.level = in.readUnsignedByte();
                stats.hitpoints = in.readUnsignedShort();
                stats.flagged = in.readBoolean();
                stats.attackable = in.readBoolean();
                stats.busy = in.readBoolean();
                stats.familiarId = in.readUnsignedShort();
                // One unsigned short per slot. The slot count comes from equipmentItems.length, so
                // the sender and PlayerUpdate must agree on it.
                for (int i = 0; i < stats.equipmentItems.length; i++) {
                    stats.equipmentItems[i] = in.readUnsignedShort();
                }
                // The equipment ids follow only when flagged by a boolean; without them apply
                // resets every slot.
                if (in.readBoolean()) {
                    // This array has the same length as equipmentItems.
                    stats.equipmentIds = new int[stats.equipmentItems.length];
                    for (int i = 0; i < stats.equipmentIds.length; i++) {
                        stats.equipmentIds[i] = in.readUnsignedShort();
                    }
                }
                // A count of 0 leaves the icon ids null, which clears the hit icons.
                int iconCount = in.readUnsignedByte();
                if (iconCount > 0) {
                    // Up to 255 icon ids, two bytes each.
                    stats.hitIconIds = new int[iconCount];
                    for (int i = 0; i < iconCount; i++) {
                        stats.hitIconIds[i] = in.readUnsignedShort();
                    }
                }
                steps.add(stats);
            }

            // extra
            if ((steps.count & 0x40) != 0) {
                PlayerUpdate.InnerNoOpUpdate extra = new PlayerUpdate.InnerNoOpUpdate();
                // One unsigned byte, 0 to 255.
                extra.value = in.readUnsignedByte();
                steps.add(extra);
            }

            // Lists are appended in buffer order, so applyUpdate runs them in the order the server
            // sent them.
            state.lists.add(steps);
        }
        // Assigned only after the whole buffer parses.
        this.state = state;
    }

    @Override
    public void run() {
        ScreenManager.gameScreen.getEntityRegistry().applyUpdate(state);
    }
}
