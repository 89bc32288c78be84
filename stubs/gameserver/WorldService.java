// Stand-in for the game server's walking, NPCs, combat, projectiles, ground items (the server is not here).
package gameserver;

import com.lanvetix.curseofaros.engine.Pathfinder;
import com.lanvetix.curseofaros.engine.graphics.MapRegion;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.Packet;
import com.lanvetix.curseofaros.net.PacketType;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The server's walking, NPCs, combat, projectiles, ground items for one player.
 *
 * The player moves on the client (keyboard, gamepad) and reports each position (100, f32 x, f32 y)
 * and facing (104, u8 direction); a position on a tile the map blocks is refused and the player is
 * put back where the server had them (ActorPositionMessage 102, i32 id, f32 x, f32 y). The
 * teleport-mode click's "tele x y" (world pixels) moves the player there the same way when the tile
 * is open.
 *
 * Near the spawn the world keeps one NPC (type 1, the Guide) and one ground item (a Bronze sword).
 * The NPC is sent with EntityUpdateMessage2 (103): spawned, named, its level and health, and every
 * while it walks to an open tile near its home along a Pathfinder route over the map's
 * blocked tiles (one walk target a tile); on the interact button (413, i32 npc id) it turns to the
 * player. Choosing it as the target (412, u8 actor type, i32 id; the client's attack() on a click)
 * and each swing of the attack button (200 with pointer and facing, or 204 with the aim vector)
 * hit it: from beyond melee reach an arrow (SpawnActorMessage 415) flies to it first; the hit is an
 * EntityUpdateMessage (201, hitsplat 1, or 2 for a miss) that lowers its hitpoints on the client,
 * followed by its health in a 103 update. At 0 the client's target variables are cleared, and it
 * is removed and comes back at home later. The interact button or a click on the ground item (411,
 * i64 instance id, bool) picks it up: the item goes into the bag (through ItemService) and from
 * the ground (ActorSpawnMessage 421), and lies there again later. The interact button on a tile
 * (420, u16 tile x, u16 tile y, u16 tile id) is logged. Server command "npc" brings the NPC back
 * at once (instead of later). The pet equipped in the cosmetic shop (ShopService) is an NPC of its
 * type, spawned beside the player, that walks to each tile the player leaves and is removed when
 * the pet is sent home or replaced.
 *
 * Server command "route X Y" shows the walking route from the player's tile to tile (X, Y): a
 * MapViewMessage (107) whose start x 65535 has the client route from the player's tile, over a
 * square around the target whose half-width (sent in 16s, the client caps it at 64 tiles) covers
 * the player, drawn with ROUTE_SPRITE dots, gone after ROUTE_SECONDS; "route" alone clears it (107
 * with start x 0).
 */
class WorldService extends Service {
    /** The NPC's network id and type (config/npc/1.json, the Guide) and its maximum hitpoints. */
    static final int NPC_ID = 1;
    static final int NPC_TYPE = 1;
    static final int NPC_LEVEL = 3;
    static final int NPC_MAX_HP = 100;
    /** The equipped pet's network id (its type is the pet's, config/npc/2.json, 3.json). */
    static final int PET_ID = 2;
    /** The ground item: its instance id and item id (items.bit 2, Bronze sword). */
    static final long DROP_ID = 1;
    static final int DROP_ITEM = 2;
    /** The arrow, config/projectiles/1.json, and its flight time in seconds. */
    static final int PROJECTILE_TYPE = 1;
    static final float PROJECTILE_SECONDS = 0.4f;
    /** HitsplatRegistry ids: 1 damage, 2 miss (config/hitsplats). */
    static final int HITSPLAT_DAMAGE = 1;
    static final int HITSPLAT_MISS = 2;
    /** ActorType codes. */
    static final int PLAYER = 0;
    static final int NPC = 1;
    /** ScriptVar.PROJECTILE_TARGET_ID / _TYPE, which the client checks before asking again. */
    static final int TARGET_ID_VAR = 53;
    static final int TARGET_TYPE_VAR = 54;
    /** Npc.ATTACK_RANGE; within MELEE_REACH a hit needs no projectile. */
    static final float ATTACK_RANGE = 140f;
    static final float MELEE_REACH = 28f;
    static final long HIT_INTERVAL_MS = 500;
    /** How far from home the NPC wanders, in tiles, and the area its routes are searched in. */
    static final int WANDER = 3;
    static final int ROUTE_RANGE = 8;
    /** The commands this part takes, printed in the game log when a player logs in. */
    static final String COMMANDS = "tele <x> <y> (world pixels), npc, route <tileX> <tileY>, route";
    /** The route dots: sprites.bit's "poi/town" (an 8 x 8 red square), and how long a route shows. */
    static final int ROUTE_SPRITE = "poi/town".hashCode();
    static final int ROUTE_SECONDS = 30;
    /** EntityLayer's largest route half-width, in tiles. */
    static final int ROUTE_MAX_RANGE = 64;

    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "world-timer");
        thread.setDaemon(true);
        return thread;
    });
    private static boolean[] clipped;

    private final Random random = new Random();
    private final Pathfinder pathfinder = new Pathfinder();
    private float playerX, playerY;
    private int npcHomeX, npcHomeY;
    private float npcX, npcY;
    private int npcHp;
    private boolean npcAlive;
    private final Deque<int[]> npcRoute = new ArrayDeque<>();
    /** The pet that follows the player (0 none). */
    private int petType;
    private int dropX, dropY;
    private boolean dropLying;
    private boolean targeted;
    private long lastHit;
    private ScheduledFuture<?> ticker;
    /** The pending removal or return of the killed NPC. */
    private ScheduledFuture<?> respawn;

    WorldService(ClientSession session) {
        super(session);
    }

    @Override
    synchronized void onLogin() {
        playerX = session.world.spawnTileX * MapRegion.TILE_SIZE;
        playerY = session.world.spawnTileY * MapRegion.TILE_SIZE;
        int[] home = openTileNear(session.world.spawnTileX + 3, session.world.spawnTileY + 2);
        npcHomeX = home[0];
        npcHomeY = home[1];
        spawnNpc();
        int[] drop = openTileNear(session.world.spawnTileX - 2, session.world.spawnTileY - 1);
        dropX = drop[0] * MapRegion.TILE_SIZE + MapRegion.TILE_SIZE / 2;
        dropY = drop[1] * MapRegion.TILE_SIZE + MapRegion.TILE_SIZE / 2;
        dropItem();
        ticker = TIMER.scheduleWithFixedDelay(this::tick, 600, 600, TimeUnit.MILLISECONDS);
        System.out.println("   world commands: " + COMMANDS);
    }

    @Override
    synchronized boolean handle(PacketType type, ByteBuf buf) {
        if (type == PacketType.SessionTypes.POSITION) {
            float x = buf.readFloat(), y = buf.readFloat();
            if (isBlocked(tile(x), tile(y))) {
                System.out.println("   position " + x + "," + y + " is on a blocked tile: put back");
                sendPlayerPosition("back to " + playerX + "," + playerY);
            } else {
                System.out.println("   player at " + x + "," + y + " (tile " + tile(x) + "," + tile(y) + ")");
                movePlayer(x, y);
            }
            return true;
        }
        if (type == PacketType.SessionTypes.MOVE_DIRECTION) {
            System.out.println("   facing " + buf.readUnsignedByte());
            return true;
        }
        if (type == PacketType.EntityTypes.PROJECTILE_TARGET) {
            int actorType = buf.readUnsignedByte();
            int id = buf.readInt();
            if (id == -1) {
                System.out.println("   target cleared");
                targeted = false;
            } else if (actorType == NPC && id == NPC_ID && npcAlive) {
                System.out.println("   target: npc " + id);
                targeted = true;
                scriptVar(TARGET_ID_VAR, id);
                scriptVar(TARGET_TYPE_VAR, actorType);
                attack();
            } else {
                System.out.println("   target: " + (actorType == NPC ? "npc " : "player ") + id + ", not here");
            }
            return true;
        }
        if (type == PacketType.PlayerTypes.MOVEMENT) {
            float x = buf.readFloat(), y = buf.readFloat();
            int facing = buf.readUnsignedByte();
            float pointerX = buf.readFloat(), pointerY = buf.readFloat();
            System.out.println("   attack from " + x + "," + y + " facing " + facing + ", pointer " + pointerX + "," + pointerY);
            attack();
            return true;
        }
        if (type == PacketType.PlayerTypes.FLOAT_PAIR) {
            System.out.println("   aimed attack " + buf.readFloat() + "," + buf.readFloat());
            attack();
            return true;
        }
        if (type == PacketType.EntityTypes.LONG_BOOL) {
            long instanceId = buf.readLong();
            buf.readBoolean();
            if (instanceId == DROP_ID && dropLying) {
                if (Math.hypot(playerX - dropX, playerY - dropY) > 48) {
                    System.out.println("   ground item " + instanceId + " is too far to pick up");
                    return true;
                }
                if (!session.service(ItemService.class).give(DROP_ITEM, 1)) return true;
                dropLying = false;
                Packet gone = new Packet(PacketType.EntityTypes.v, 8);
                gone.getBuffer().writeLong(DROP_ID);
                send(gone, "ground item " + DROP_ID + " picked up");
                later(this::dropItem, 20_000);
            } else {
                System.out.println("   ground item " + instanceId + " is not here");
            }
            return true;
        }
        if (type == PacketType.EntityTypes.INT_VALUE) {
            int id = buf.readInt();
            if (id == NPC_ID && npcAlive) {
                System.out.println("   interact with npc " + id);
                // Facing type 1: the NPC turns to the player.
                sendNpcUpdate(NPC_ID, 0x04, b -> b.writeByte(1).writeInt(session.playerId), "faces player " + session.playerId);
            } else {
                System.out.println("   interact with npc " + id + ", not here");
            }
            return true;
        }
        if (type == PacketType.EntityTypes.SHORT_TRIPLE) {
            int tileX = buf.readUnsignedShort(), tileY = buf.readUnsignedShort(), tileId = buf.readUnsignedShort();
            System.out.println("   interact with tile " + tileX + "," + tileY + " (tile id " + tileId + ")");
            return true;
        }
        return false;
    }

    @Override
    synchronized boolean command(String name, String[] args) {
        if (name.equals("tele") && args.length == 2) {
            float x, y;
            try {
                x = Float.parseFloat(args[0]);
                y = Float.parseFloat(args[1]);
            } catch (NumberFormatException e) {
                message("Usage: tele <x> <y> (world pixels)");
                return true;
            }
            if (isBlocked(tile(x), tile(y))) {
                System.out.println("   tile " + tile(x) + "," + tile(y) + " is blocked");
                return true;
            }
            movePlayer(x, y);
            sendPlayerPosition("teleported");
            return true;
        }
        if (name.equals("npc")) {
            if (respawn != null) respawn.cancel(false);
            if (npcAlive) removeNpc();
            spawnNpc();
            return true;
        }
        if (name.equals("route") && args.length == 0) {
            Packet clear = new Packet(PacketType.SessionTypes.h, 2);
            clear.getBuffer().writeShort(0);
            send(clear, "route cleared");
            return true;
        }
        if (name.equals("route") && args.length == 2) {
            int targetX, targetY;
            try {
                targetX = Integer.parseInt(args[0]);
                targetY = Integer.parseInt(args[1]);
            } catch (NumberFormatException e) {
                message("Usage: route <tileX> <tileY>, route");
                return true;
            }
            // The client searches target - range .. target + range - 1 on each axis: one tile
            // more than the player's distance (and one to go round), rounded up to 16s.
            int distance = Math.max(Math.abs(targetX - tile(playerX)), Math.abs(targetY - tile(playerY)));
            int range = (distance + 2 + 15) / 16;
            if (range * 16 > ROUTE_MAX_RANGE) {
                System.out.println("   tile " + targetX + "," + targetY + " is " + distance + " tiles away, beyond a route's "
                        + ROUTE_MAX_RANGE);
                return true;
            }
            Packet route = new Packet(PacketType.SessionTypes.h, 18);
            route.getBuffer().writeShort(65535).writeShort(0).writeShort(targetX).writeShort(targetY)
                    .writeShort(0).writeShort(range).writeInt(ROUTE_SPRITE).writeShort(ROUTE_SECONDS);
            send(route, "route from tile " + tile(playerX) + "," + tile(playerY) + " to " + targetX + "," + targetY
                    + " (range " + range * 16 + ", " + ROUTE_SECONDS + " s)");
            return true;
        }
        return false;
    }

    /** A swing or a new target: hits the NPC when it is targeted or within melee reach. */
    private void attack() {
        if (!npcAlive) return;
        double distance = Math.hypot(npcX - playerX, npcY - playerY);
        if (distance > ATTACK_RANGE || (!targeted && distance > MELEE_REACH)) {
            System.out.println("   nothing in reach (npc " + (int) distance + " away)");
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastHit < HIT_INTERVAL_MS) return;
        lastHit = now;
        if (distance <= MELEE_REACH) {
            hit();
            return;
        }
        Packet arrow = new Packet(PacketType.EntityTypes.p, 2 + 24);
        arrow.getBuffer().writeShort(PROJECTILE_TYPE).writeFloat(playerX).writeFloat(playerY + 12)
                .writeFloat(npcX).writeFloat(npcY + 12).writeFloat(0f).writeFloat(PROJECTILE_SECONDS);
        send(arrow, "arrow to npc " + NPC_ID);
        later(this::hit, (long) (PROJECTILE_SECONDS * 1000));
    }

    private void hit() {
        if (!npcAlive) return;
        int amount = random.nextInt(4) == 0 ? 0 : 5 + random.nextInt(16);
        Packet hit = new Packet(PacketType.PlayerTypes.b, 15);
        hit.getBuffer().writeByte(NPC).writeInt(NPC_ID).writeBoolean(true).writeByte(0).writeInt(session.playerId)
                .writeInt(amount).writeByte(amount == 0 ? HITSPLAT_MISS : HITSPLAT_DAMAGE);
        npcHp = Math.max(0, npcHp - amount);
        send(hit, "npc " + NPC_ID + " hit for " + amount + ", " + npcHp + "/" + NPC_MAX_HP + " left");
        sendHealth();
        if (npcHp == 0) {
            npcAlive = false;
            clearTarget();
            respawn = later(() -> {
                removeNpc();
                respawn = later(this::spawnNpc, 8_000);
            }, 1_000);
        }
    }

    /** The 0x10 field: the level and the health in percent (0 is sent as "unchanged"). */
    private void sendHealth() {
        int percent = npcHp * 100 / NPC_MAX_HP;
        sendNpcUpdate(NPC_ID, 0x10, b -> b.writeShort(NPC_LEVEL).writeByte(percent), "health " + percent + "%");
    }

    private void spawnNpc() {
        npcX = npcHomeX * MapRegion.TILE_SIZE + MapRegion.TILE_SIZE / 2f;
        npcY = npcHomeY * MapRegion.TILE_SIZE + MapRegion.TILE_SIZE / 2f;
        npcHp = NPC_MAX_HP;
        npcAlive = true;
        npcRoute.clear();
        Packet packet = new Packet(PacketType.SessionTypes.d, 64);
        ByteBuf b = packet.getBuffer();
        b.writeByte(1).writeInt(NPC_ID).writeShort(NPC_TYPE).writeFloat(npcX).writeFloat(npcY);
        // Then its update: facing south (type 4, direction 2), health, name.
        b.writeInt(NPC_ID).writeBoolean(false).writeByte(0x04 | 0x10 | 0x20);
        b.writeByte(4).writeByte(2);
        b.writeShort(NPC_LEVEL).writeByte(100);
        BufferUtil.writeString(b, "Guide");
        send(packet, "npc " + NPC_ID + " spawned at tile " + npcHomeX + "," + npcHomeY);
    }

    private void removeNpc() {
        npcAlive = false;
        clearTarget();
        Packet packet = new Packet(PacketType.SessionTypes.d, 6);
        packet.getBuffer().writeByte(0).writeInt(NPC_ID).writeBoolean(true);
        send(packet, "npc " + NPC_ID + " removed");
    }

    /**
     * The equipped pet (ShopService): the one before is removed, the new one (an NPC type with
     * "pet", 0 none) spawned beside the player.
     */
    synchronized void pet(int type) {
        if (petType != 0) {
            Packet gone = new Packet(PacketType.SessionTypes.d, 6);
            gone.getBuffer().writeByte(0).writeInt(PET_ID).writeBoolean(true);
            send(gone, "pet " + petType + " removed");
        }
        petType = type;
        if (type == 0) return;
        int[] tile = besidePlayer();
        Packet packet = new Packet(PacketType.SessionTypes.d, 15);
        packet.getBuffer().writeByte(1).writeInt(PET_ID).writeShort(type)
                .writeFloat(tile[0] * MapRegion.TILE_SIZE + MapRegion.TILE_SIZE / 2f)
                .writeFloat(tile[1] * MapRegion.TILE_SIZE + MapRegion.TILE_SIZE / 2f);
        send(packet, "pet " + type + " spawned at tile " + tile[0] + "," + tile[1]);
    }

    /** The open tile nearest the one west of the player's. */
    private int[] besidePlayer() {
        return openTileNear(tile(playerX) - 1, tile(playerY));
    }

    /** The player's new position: the pet follows when the player's tile changes. */
    private void movePlayer(float x, float y) {
        int lastX = tile(playerX), lastY = tile(playerY);
        playerX = x;
        playerY = y;
        if (petType != 0 && (lastX != tile(x) || lastY != tile(y))) followPlayer(lastX, lastY);
    }

    /** The pet walks to the tile the player has left, or, after a jump of more than a tile, to one beside the player. */
    private void followPlayer(int lastX, int lastY) {
        int[] tile = Math.max(Math.abs(lastX - tile(playerX)), Math.abs(lastY - tile(playerY))) > 1
                ? besidePlayer() : new int[]{lastX, lastY};
        sendNpcUpdate(PET_ID, 0x01, b -> b.writeFloat(tile[0] * MapRegion.TILE_SIZE + MapRegion.TILE_SIZE / 2f)
                .writeFloat(tile[1] * MapRegion.TILE_SIZE + MapRegion.TILE_SIZE / 2f), "walks to tile " + tile[0] + "," + tile[1]);
    }

    /** The client's target variables back to none (-1), as its own clear sets them, once the target is gone. */
    private void clearTarget() {
        if (!targeted) return;
        targeted = false;
        scriptVar(TARGET_ID_VAR, -1);
        scriptVar(TARGET_TYPE_VAR, -1);
    }

    private void dropItem() {
        dropLying = true;
        Packet packet = new Packet(PacketType.EntityTypes.b, 40);
        packet.getBuffer().writeLong(DROP_ID).writeShort(DROP_ITEM).writeLong(0L).writeInt(dropX).writeInt(dropY)
                .writeFloat(0f).writeBoolean(true).writeBoolean(false);
        send(packet, "ground item " + DROP_ID + " (item " + DROP_ITEM + ") at " + dropX + "," + dropY);
    }

    private void sendPlayerPosition(String note) {
        Packet packet = new Packet(PacketType.SessionTypes.c, 12);
        packet.getBuffer().writeInt(session.playerId).writeFloat(playerX).writeFloat(playerY);
        send(packet, note);
    }

    private void sendNpcUpdate(int id, int flags, java.util.function.Consumer<ByteBuf> fields, String note) {
        Packet packet = new Packet(PacketType.SessionTypes.d, 32);
        ByteBuf b = packet.getBuffer();
        b.writeByte(0).writeInt(id).writeBoolean(false).writeByte(flags);
        fields.accept(b);
        send(packet, "npc " + id + " " + note);
    }

    /** Every 600 ms: the NPC takes the next step of its route, or now and then picks a new one. */
    private synchronized void tick() {
        if (!session.world.sessions.contains(session)) {
            ticker.cancel(false);
            return;
        }
        if (!npcAlive || targeted) return;
        if (npcRoute.isEmpty()) {
            if (random.nextInt(10) != 0) return;
            int goalX = npcHomeX + random.nextInt(2 * WANDER + 1) - WANDER;
            int goalY = npcHomeY + random.nextInt(2 * WANDER + 1) - WANDER;
            if (!route(tile(npcX), tile(npcY), goalX, goalY)) return;
        }
        int[] step = npcRoute.poll();
        npcX = step[0] * MapRegion.TILE_SIZE + MapRegion.TILE_SIZE / 2f;
        npcY = step[1] * MapRegion.TILE_SIZE + MapRegion.TILE_SIZE / 2f;
        sendNpcUpdate(NPC_ID, 0x01, b -> b.writeFloat(npcX).writeFloat(npcY), "walks to tile " + step[0] + "," + step[1]);
        session.flush();
    }

    /**
     * Fills the route from the start tile to the goal with the client's Pathfinder, over the
     * blocked tiles of a square of ROUTE_RANGE tiles around the start, laid out row by row.
     */
    private boolean route(int startX, int startY, int goalX, int goalY) {
        int size = 2 * ROUTE_RANGE;
        int originX = startX - ROUTE_RANGE, originY = startY - ROUTE_RANGE;
        boolean[] blocked = new boolean[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                blocked[y * size + x] = isBlocked(originX + x, originY + y);
            }
        }
        if (!pathfinder.findPath(startX - originX, startY - originY, goalX - originX, goalY - originY,
                0, 0, size, size, blocked)) {
            return false;
        }
        npcRoute.clear();
        int start = (startY - originY) * size + (startX - originX);
        for (int node = (goalY - originY) * size + (goalX - originX); node != start && node != -1;
             node = pathfinder.previous[node]) {
            npcRoute.addFirst(new int[]{originX + node % size, originY + node / size});
        }
        return !npcRoute.isEmpty();
    }

    private ScheduledFuture<?> later(Runnable task, long delayMs) {
        return TIMER.schedule(() -> {
            synchronized (this) {
                if (!session.world.sessions.contains(session)) return;
                task.run();
                session.flush();
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    private static int tile(float pixels) {
        return (int) Math.floor(pixels / MapRegion.TILE_SIZE);
    }

    /** The nearest open tile to the one given, searched in growing squares. */
    private int[] openTileNear(int tileX, int tileY) {
        for (int r = 0; r < 8; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    if (!isBlocked(tileX + dx, tileY + dy)) return new int[]{tileX + dx, tileY + dy};
                }
            }
        }
        return new int[]{tileX, tileY};
    }

    /**
     * As MapRegion.computeBlocked: a tile is blocked when one of its layers holds a clipped tile
     * (map value n is tile n - 1); tiles outside the map are blocked, as MapRenderer has them.
     * MapRegion's [x][y] arrays take the message's values in order, so tile (x, y) is value
     * x * DIM + y of a layer.
     */
    boolean isBlocked(int tileX, int tileY) {
        for (WorldMap.Region region : session.world.map.getRegions()) {
            int x = tileX - region.tileX, y = tileY - region.tileY;
            if (x < 0 || y < 0 || x >= WorldMap.DIM || y >= WorldMap.DIM) continue;
            boolean[] clipped = clippedTiles();
            for (int layer = 0; layer < region.getLayerCount(); layer++) {
                int value = region.getTile(layer, x * WorldMap.DIM + y);
                if (value > 0 && value - 1 < clipped.length && clipped[value - 1]) return true;
            }
            return false;
        }
        return true;
    }

    /** The clipped tiles of tiles.bit (TileMap.loadBinaryConfig's section 1) in the asset folder. */
    private static synchronized boolean[] clippedTiles() {
        if (clipped != null) return clipped;
        Path file = Paths.get(GameServer.setting("gameserver.assets", "GAME_SERVER_ASSETS", "assets"), "tiles.bit");
        boolean[] result = new boolean[65536];
        ByteBuf buf;
        try {
            buf = Unpooled.wrappedBuffer(Files.readAllBytes(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Sections as TileMap.loadBinaryConfig reads them, type 0 ends the data.
        for (int type = buf.readUnsignedByte(); type != 0; type = buf.readUnsignedByte()) {
            int count = type == 6 ? buf.readUnsignedByte() : buf.readUnsignedShort();
            for (int i = 0; i < count; i++) {
                if (type == 1) result[buf.readUnsignedShort()] = true;
                else if (type == 2 || type == 3) buf.skipBytes(2);
                else if (type == 4) buf.skipBytes(2 + 8 + 1);
                else if (type == 5) buf.skipBytes(buf.skipBytes(2 + 4).readUnsignedByte() * 2);
                else if (type == 6) buf.skipBytes(buf.skipBytes(2).readUnsignedShort() * 2);
                else if (type == 7) buf.skipBytes(3);
                else if (type == 8) buf.skipBytes(6);
            }
        }
        clipped = result;
        return clipped;
    }
}
