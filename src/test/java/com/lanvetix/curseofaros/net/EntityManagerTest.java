/*
 * Drives the client's entity handling with server packets sent through GameClient, and checks the
 * results inside GameClient.onRender, which hands back its lambda's result. Packets 101 and 103
 * begin with a count of new entries (an id, a definition id for NPCs, then x and y). Update
 * entries follow, each with a flag byte that selects which fields come after it. 102 teleports a
 * player, 201 applies a hit, 415 launches a projectile and 107 sets the drawn route. All tests
 * share one logged-in world, so most of them remove the actors they add, often in finally blocks.
 */
package com.lanvetix.curseofaros.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.lanvetix.curseofaros.actors.DamageText;
import com.lanvetix.curseofaros.actors.HomingProjectile;
import com.lanvetix.curseofaros.actors.Npc;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.data.assets.SpriteRegistry;
import com.lanvetix.curseofaros.engine.GameSettings;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.messages.GameClient;
import com.lanvetix.curseofaros.ui.SocialPanel;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.embedded.EmbeddedChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import org.junit.BeforeClass;
import org.junit.Test;

/** 101/102 (other players) and 103 (NPCs): actors appear, move, change and leave in the world the player sees. */
public class EntityManagerTest {
    @BeforeClass
    public static void login() throws Exception {
        GameClient.login();
    }

    private static EntityManager world() {
        return ScreenManager.gameScreen.getEntityRegistry();
    }

    /** Appearance block of the player batch: name, colours, level 33, 70 hitpoints, nothing worn. */
    private static void appearance(ByteBuf b, String name) {
        BufferUtil.writeString(b, name);
        // 0xFF0000 is the name colour and is read back as Color.RED; 33 and 70 are the level and
        // hitpoints.
        b.writeInt(0xFF0000).writeInt(0).writeByte(33).writeShort(70);
        b.writeBoolean(false).writeBoolean(true).writeBoolean(false).writeShort(0);
        // Fourteen zero entries form the nothing-worn part of the block.
        for (int i = 0; i < 14; i++) b.writeShort(0);
        b.writeBoolean(false).writeByte(0);
    }

    @Test
    public void otherPlayersAppearWalkTeleportAndLeave() throws Exception {
        GameClient.send(101, b -> {
            // One new player, id 50, placed at (100, 200).
            b.writeByte(1).writeInt(50).writeFloat(100).writeFloat(200);
            // The update for id 50: flag 0x01 is followed by the walk target (140, 200) and flag
            // 0x20 by the appearance block, written in that order.
            b.writeInt(50).writeBoolean(false).writeByte(0x01 | 0x20).writeFloat(140).writeFloat(200);
            appearance(b, "Other");
        });
        GameClient.onRender(() -> {
            PlayerActor p = world().getPlayer(50, false);
            assertTrue(world().players.contains(p));
            assertSame(ScreenManager.gameScreen.getEntityLayer(), p.getParent());
            assertEquals(100, p.getX(), 0f);
            assertEquals(200, p.getY(), 0f);
            assertEquals("Other", p.getDisplayName());
            assertEquals(33, p.getOverheadText().getLevel());
            assertEquals(Color.RED, p.nameColor);
            // The walk target set by the update: a frame moves it straight towards (140, 200).
            p.act(0.1f);
            assertTrue(String.valueOf(p.getX()), p.getX() > 100 && p.getX() <= 140);
            assertEquals(200, p.getY(), 0f);
            return null;
        });
        // 102: a teleport puts the player down at once.
        GameClient.send(102, b -> b.writeInt(50).writeFloat(500).writeFloat(520));
        GameClient.onRender(() -> {
            assertEquals(500, world().getPlayer(50, false).getX(), 0f);
            assertEquals(520, world().getPlayer(50, false).getY(), 0f);
            return null;
        });
        // No new players, then id 50 with the removal flag set.
        GameClient.send(101, b -> b.writeByte(0).writeInt(50).writeBoolean(true));
        GameClient.onRender(() -> {
            // Even with its second argument true, getPlayer finds nothing for id 50 once it has
            // been removed.
            assertNull(world().getPlayer(50, true));
            assertTrue(world().players.isEmpty());
            return null;
        });
    }

    @Test
    public void anAppearanceUpdateOfTheLocalPlayerMarksTheCharacterLoaded() throws Exception {
        // Selecting the character first makes PLAYER_ID the local player, so the following 0x20
        // update renames the local character as ServerConnection sees it.
        ServerConnection.onCharacterSelected(GameClient.PLAYER_ID, "Tester", false);
        GameClient.send(101, b -> {
            b.writeByte(0).writeInt(GameClient.PLAYER_ID).writeBoolean(false).writeByte(0x20);
            appearance(b, "Renamed");
        });
        // The lambda does nothing; the call only lets a frame pass so the 101 packet has been
        // handled before the asserts.
        GameClient.onRender(() -> null);
        assertEquals("Renamed", ServerConnection.getCharacterName());
        assertTrue(ServerConnection.isCharacterLoaded());
    }

    @Test
    public void npcsAppearMoveAndLeave() throws Exception {
        GameClient.send(103, b -> {
            // One NPC, id 900 of definition 1, at (300, 310). Its update has flag 0x01 with the
            // walk target (320, 330) and flag 0x10 with level 12 and health 45.
            b.writeByte(1).writeInt(900).writeShort(1).writeFloat(300).writeFloat(310);
            b.writeInt(900).writeBoolean(false).writeByte(0x01 | 0x10).writeFloat(320).writeFloat(330);
            b.writeShort(12).writeByte(45);
        });
        GameClient.onRender(() -> {
            Npc npc = world().getNpc(900);
            assertTrue(world().npcs.contains(npc, true));
            assertSame(ScreenManager.gameScreen.getEntityLayer(), npc.getParent());
            assertEquals(300, npc.getX(), 0f);
            assertEquals(310, npc.getY(), 0f);
            // No act has run yet, so the NPC still stands at its spawn point while targetPosition
            // holds the walk target.
            assertEquals(320, npc.targetPosition.x, 0f);
            assertEquals(330, npc.targetPosition.y, 0f);
            assertEquals(12, npc.getOverheadText().getLevel());
            return null;
        });
        GameClient.send(103, b -> b.writeByte(0).writeInt(900).writeBoolean(true));
        GameClient.onRender(() -> {
            assertNull(world().getNpc(900));
            assertFalse(world().npcs.notEmpty());
            return null;
        });
    }

    /** 103's facing field (type 1, a player) turns a standing NPC to that player: drawn as its west tile. */
    @Test
    public void aStandingNpcTurnsToThePlayerItFaces() throws Exception {
        // The NPC is spawned 16 units east of the player's start on the same row, so facing the
        // player means facing west.
        GameClient.send(103, b -> b.writeByte(1).writeInt(903).writeShort(1)
                .writeFloat(GameClient.START_X + 16).writeFloat(GameClient.START_Y));
        // Flag 0x04 carries the facing field: type 1 followed by the local player's id.
        GameClient.send(103, b -> b.writeByte(0).writeInt(903).writeBoolean(false).writeByte(0x04)
                .writeByte(1).writeInt(GameClient.PLAYER_ID));
        try {
            GameClient.onRender(() -> {
                Npc npc = world().getNpc(903);
                // One act lets the NPC apply the facing before it is drawn.
                npc.act(0.016f);
                List<float[]> drawn = new ArrayList<>();
                // The batch records each draw's vertex array instead of rendering. The assert
                // compares by identity, so the first draw must be idleWest's own array.
                SpriteBatch batch = new SpriteBatch() {
                    @Override
                    public void draw(Texture texture, float[] vertices, int offset, int count) {
                        drawn.add(vertices);
                    }
                };
                batch.begin();
                npc.drawBody(batch, 0f, false);
                batch.end();
                batch.dispose();
                assertSame(npc.animations.idleWest.getVertices(), drawn.get(0));
                return null;
            });
        } finally {
            // Removal runs in finally so that a failed check cannot leave NPC 903 in the shared
            // world.
            GameClient.send(103, b -> b.writeByte(0).writeInt(903).writeBoolean(true));
        }
    }

    /** A pet (config/npc/2.json, "pet": true) from 103 has its name drawn over it unless the Pet names option hides it. */
    @Test
    public void aPetsNameHidesWithThePetNamesOption() throws Exception {
        GameClient.send(103, b -> b.writeByte(1).writeInt(904).writeShort(2)
                .writeFloat(GameClient.START_X + 16).writeFloat(GameClient.START_Y));
        // Both options are global statics, so they are saved here and restored in finally.
        boolean fade = GameSettings.CachedOptions.fadeNpcNames, hide = GameSettings.CachedOptions.hidePetNames;
        try {
            GameClient.onRender(() -> {
                Npc pet = world().getNpc(904);
                // Fading is switched off so that only the hide option decides whether the name is
                // drawn.
                GameSettings.CachedOptions.fadeNpcNames = false;
                int[] draws = new int[2];
                for (int hidden = 0; hidden < 2; hidden++) {
                    // Pass 0 draws with pet names shown and pass 1 with them hidden; draws keeps
                    // each pass's count of vertex-array draws.
                    GameSettings.CachedOptions.hidePetNames = hidden == 1;
                    int[] calls = {0};
                    SpriteBatch batch = new SpriteBatch() {
                        @Override
                        public void draw(Texture texture, float[] vertices, int offset, int count) {
                            calls[0]++;
                        }
                    };
                    batch.begin();
                    pet.drawOverlay(batch);
                    batch.end();
                    batch.dispose();
                    draws[hidden] = calls[0];
                }
                // The name's text is the only vertex-array draw of the overlay.
                assertTrue(draws[0] > 0);
                // With the option on, the overlay makes no vertex-array draw at all.
                assertEquals(0, draws[1]);
                return null;
            });
        } finally {
            GameSettings.CachedOptions.fadeNpcNames = fade;
            GameSettings.CachedOptions.hidePetNames = hide;
            GameClient.send(103, b -> b.writeByte(0).writeInt(904).writeBoolean(true));
        }
    }

    /**
     * Centres the world camera on the actor, draws a frame, then clicks the point the actor gives
     * (EntityLayer's listener); the first packet the click sent.
     */
    private static <T extends Actor> Packet clickInWorld(Supplier<T> actor, Function<T, Vector2> point) throws Exception {
        // The embedded channel stands in for the live one so the click's outbound packet can be
        // read back; the old channel comes back in finally.
        EmbeddedChannel out = new EmbeddedChannel();
        Channel was = ConnectionHandler.channel;
        ConnectionHandler.channel = out;
        try {
            GameClient.onRender(() -> {
                Stage stage = ScreenManager.gameScreen.getWorldStage();
                T target = actor.get();
                // A fixed 1280 by 720 viewport and a camera centred on the actor keep the clicked
                // point on screen, wherever the actor stands in the world.
                stage.getViewport().update(1280, 720, false);
                stage.getCamera().position.set(target.getX(), target.getY(), 0);
                stage.getCamera().update();
                stage.draw();
                // touchDown and touchUp take screen coordinates, so the stage point is converted
                // first; the two calls together make one full click.
                Vector2 at = stage.stageToScreenCoordinates(point.apply(target));
                stage.touchDown((int) at.x, (int) at.y, 0, 0);
                stage.touchUp((int) at.x, (int) at.y, 0, 0);
                return null;
            });
        } finally {
            ConnectionHandler.channel = was;
        }
        // Only the first outbound message is returned, and it is null if the click sent nothing.
        return out.readOutbound();
    }

    /** A click on an NPC in the world (EntityLayer's listener, Npc.attack) asks the server to attack it. */
    @Test
    public void clickingAnNpcSendsTheAttack() throws Exception {
        GameClient.send(103, b -> b.writeByte(1).writeInt(902).writeShort(1)
                .writeFloat(GameClient.START_X + 30).writeFloat(GameClient.START_Y));
        try {
            // The click lands 10 units above the NPC's position.
            Packet sent = clickInWorld(() -> world().getNpc(902), npc -> new Vector2(npc.getX(), npc.getY() + 10));
            assertEquals(PacketType.EntityTypes.PROJECTILE_TARGET, sent.getType());
            // After the type come a byte 1 and then the clicked NPC's id, 902.
            assertEquals(1, sent.getBuffer().readByte());
            assertEquals(902, sent.getBuffer().readInt());
        } finally {
            GameClient.send(103, b -> b.writeByte(0).writeInt(902).writeBoolean(true));
        }
    }

    /**
     * A click on another player in the world (EntityLayer's listener, EntitySelector) opens the social
     * panel on that player, spawned as the game-server stand-in spawns its test player.
     */
    @Test
    public void clickingAnotherPlayerOpensTheSocialPanel() throws Exception {
        GameClient.send(101, b -> {
            // Player 9001 appears 32 units east of the start with a full 0x20 appearance block:
            // name Aria, level 12 and 100 hitpoints.
            b.writeByte(1).writeInt(9001).writeFloat(GameClient.START_X + 32).writeFloat(GameClient.START_Y);
            b.writeInt(9001).writeBoolean(false).writeByte(0x20);
            BufferUtil.writeString(b, "Aria");
            b.writeInt(0x66FCFC).writeInt(0).writeByte(12).writeShort(100);
            b.writeBoolean(false).writeBoolean(false).writeBoolean(false).writeShort(0);
            for (int i = 0; i < 14; i++) b.writeShort(0);
            b.writeBoolean(false).writeByte(0);
        });
        try {
            // The middle of her body as drawn.
            Packet sent = clickInWorld(() -> world().getPlayer(9001, false),
                    aria -> new Vector2(aria.getAttackX(), aria.getAttackY()));
            assertTrue(SocialPanel.isShown());
            // The click also sends an ADMIN_INT packet whose first int is the clicked player's id.
            assertEquals(PacketType.AdminTypes.ADMIN_INT, sent.getType());
            assertEquals(9001, sent.getBuffer().readInt());
        } finally {
            GameClient.send(101, b -> b.writeByte(0).writeInt(9001).writeBoolean(true));
        }
    }

    /** 415: an arrow flies from its start to its target over its flight time, then goes. */
    @Test
    public void projectileFliesToItsTarget() throws Exception {
        // Start (100, 50) and target (200, 50) share y 50, so every point of the flight lies on
        // that row.
        GameClient.send(415, b -> b.writeShort(1).writeFloat(100).writeFloat(50).writeFloat(200).writeFloat(50)
                .writeFloat(0f).writeFloat(0.3f).writeInt(77));
        HomingProjectile arrow = GameClient.onRender(() ->
                GameClient.find(ScreenManager.gameScreen.getEntityLayer(), HomingProjectile.class).get(0));
        boolean between = false;
        // Loops until the arrow leaves its parent, and fails if that takes longer than 10 seconds.
        for (long end = System.nanoTime() + 10_000_000_000L; arrow.getParent() != null; ) {
            assertTrue("still flying", System.nanoTime() < end);
            float x = GameClient.onRender(() -> {
                // Each pass acts the layer for one 16 ms frame. x is -1 when the arrow is off the
                // row, so such a frame can never count as between.
                ScreenManager.gameScreen.getEntityLayer().act(0.016f);
                return arrow.getY() == 50 ? arrow.getX() : -1;
            });
            between |= x > 100 && x < 200;
        }
        // At least one frame must have caught the arrow strictly between its start and its target,
        // not only at either end.
        assertTrue(between);
    }

    /**
     * 103's health field moves the NPC's health bar (the multiplier ProgressBar.update reads); a hit
     * (201) with its source part lowers the hitpoints and the bar and shows the damage over the NPC,
     * one without it shows the damage only.
     */
    @Test
    public void npcHealthFollowsHealthUpdatesAndHits() throws Exception {
        GameClient.send(103, b -> {
            b.writeByte(1).writeInt(901).writeShort(1).writeFloat(300).writeFloat(310);
            // Flag 0x10 carries level 4 and health 45, and the bar reads the 45 as a multiplier of
            // 0.45.
            b.writeInt(901).writeBoolean(false).writeByte(0x10).writeShort(4).writeByte(45);
        });
        GameClient.onRender(() -> {
            assertEquals(0.45f, world().getNpc(901).getOverheadText().getMultiplier(), 1e-6f);
            return null;
        });
        // true selects the source part, here a byte 0 and the local player's id; the 20 after it
        // is the damage shown over the NPC.
        GameClient.send(201, b -> b.writeByte(1).writeInt(901).writeBoolean(true).writeByte(0)
                .writeInt(GameClient.PLAYER_ID).writeInt(20).writeByte(1));
        GameClient.onRender(() -> {
            Npc npc = world().getNpc(901);
            assertEquals(80, npc.getOverheadText().getHitpoints());
            assertEquals(0.8f, npc.getOverheadText().getMultiplier(), 1e-6f);
            List<DamageText> shown = GameClient.find(ScreenManager.gameScreen.getOverlayGroup(), DamageText.class);
            assertEquals(1, shown.size());
            assertEquals("20", shown.get(0).getText().toString());
            return null;
        });
        // Without the source part only the damage 7 follows, so the hitpoints stay at 80 but a
        // second DamageText appears.
        GameClient.send(201, b -> b.writeByte(1).writeInt(901).writeBoolean(false).writeInt(7).writeByte(1));
        GameClient.onRender(() -> {
            assertEquals(80, world().getNpc(901).getOverheadText().getHitpoints());
            assertEquals(2, GameClient.find(ScreenManager.gameScreen.getOverlayGroup(), DamageText.class).size());
            return null;
        });
        GameClient.send(103, b -> b.writeByte(0).writeInt(901).writeBoolean(true));
        // Lets a frame pass so that NPC 901's removal is handled before the next test.
        GameClient.onRender(() -> null);
    }

    /** The route dots a frame of the entity layer draws: the tile-corner positions of the sprite's draws. */
    private static List<float[]> routeDots(int sprite) throws Exception {
        // Only draws of the requested sprite's region are counted, and dividing by 16 turns each
        // drawn position into tile coordinates.
        return GameClient.onRender(() -> {
            TextureRegion dot = SpriteRegistry.getSprite(sprite);
            List<float[]> dots = new ArrayList<>();
            SpriteBatch batch = new SpriteBatch() {
                @Override
                public void draw(TextureRegion region, float x, float y, float originX, float originY, float width,
                                 float height, float scaleX, float scaleY, float rotation) {
                    if (region == dot) dots.add(new float[]{x / 16, y / 16});
                }
            };
            batch.begin();
            // Draws the entity layer once at full alpha with the recording batch.
            ScreenManager.gameScreen.getEntityLayer().draw(batch, 1f);
            batch.end();
            batch.dispose();
            return dots;
        });
    }

    /**
     * 107 (MapViewMessage) sets the walking route EntityLayer draws: from tile (104, 104) to (100, 104)
     * past a wall at x 102, y 103..105 (tile 5 of tiles.bit) the Pathfinder goes round the wall's end,
     * and the dots are drawn there, never on the straight line through it; 107 with 0 clears it.
     */
    @Test
    public void mapViewMessageSetsAndClearsTheRouteAroundAWall() throws Exception {
        // A 16 by 16 tile grid with 96, 96 as its corner. Reading i / 16 and i % 16 as offsets
        // from 96, the cells written as 6 fall at x 102, y 103 to 105, which is the wall; every
        // other cell is written as 1.
        GameClient.send(400, b -> {
            b.writeInt(96).writeInt(96).writeByte(1).writeBoolean(true);
            for (int i = 0; i < 256; i++) b.writeShort(i / 16 == 6 && i % 16 >= 7 && i % 16 <= 9 ? 6 : 1);
        });
        // The route sprite's id is the name's String hash, the same value routeDots compares each
        // draw against.
        int sprite = "poi/town".hashCode();
        // The start (104, 104) and the target (100, 104) lie on one row with the wall between
        // them.
        GameClient.send(107, b -> b.writeShort(104).writeShort(104).writeShort(100).writeShort(104)
                .writeShort(0).writeShort(1).writeInt(sprite).writeShort(30));
        List<float[]> dots = routeDots(sprite);
        StringBuilder all = new StringBuilder("route");
        for (float[] d : dots) all.append(" (").append(d[0]).append(", ").append(d[1]).append(')');
        assertFalse(all.toString(), dots.isEmpty());
        // Drawn back from the target (not drawn itself) to the start tile.
        assertEquals(all.toString(), 104, dots.get(dots.size() - 1)[0], 0f);
        assertEquals(all.toString(), 104, dots.get(dots.size() - 1)[1], 0f);
        boolean round = false;
        for (float[] d : dots) {
            // No dot may sit on the wall's column at y 103 to 105.
            assertFalse(all.toString(), (int) d[0] == 102 && d[1] >= 103 && d[1] < 106);
            // At least one dot must lie outside the wall's rows, which shows the route goes round
            // the wall's end.
            round |= d[1] < 103 || d[1] >= 106;
        }
        assertTrue(all.toString(), round);
        GameClient.send(107, b -> b.writeShort(0));
        assertTrue(routeDots(sprite).isEmpty());
    }
}
