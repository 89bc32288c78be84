package com.lanvetix.curseofaros.net.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.Skill;
import com.lanvetix.curseofaros.actors.PlayerStats;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/** 301: the server's stats frame becomes the local player's PlayerStats, which the HUD draws. */
public class PlayerStatsMessageTest {
    @BeforeClass
    public static void login() throws Exception {
        GameClient.login();
    }

    /** Each value is distinct, so a read out of order puts a wrong number into some member. */
    private static void sendStats(int level, int meleeLevel) {
        GameClient.send(301, b -> {
            // Player id, hitpoints 85, max hitpoints 120, level, and a 0..1 progress.
            b.writeInt(GameClient.PLAYER_ID).writeInt(85).writeInt(120).writeInt(level).writeFloat(0.5f);
            b.writeByte(1).writeByte(2).writeShort(3).writeShort(4);         // stamina, food, sleep, boost
            b.writeByte(31).writeFloat(310f);                                // mining
            // Each skill's level is its own value and its progress ten times that, so alchemy (37)
            // carries 370.
            for (int skill = 32; skill <= 37; skill++) {                     // smithing .. alchemy
                b.writeByte(skill).writeFloat(skill * 10f);
            }
            b.writeByte(5).writeByte(6).writeByte(7).writeByte(8);           // agility, timer, attack, defence
            b.writeByte(meleeLevel).writeByte(12).writeByte(13);             // melee, magic, range levels
            b.writeFloat(1100f).writeFloat(1200f);                           // melee, magic xp
            b.writeByte(38).writeFloat(380f).writeByte(39).writeFloat(390f); // tailoring, sailing
            b.writeByte(14).writeFloat(1300f);                               // prayer level, range xp
            b.writeByte(40).writeFloat(400f);                                // farming
            // An effect count of 1, then type 3 and the long 99000; this becomes xpCache
            // {3=99000}.
            b.writeByte(1).writeByte(3).writeLong(99_000L);                  // one effect: type 3 until 99000
            b.writeByte(41).writeFloat(410f);                                // engineering
        });
    }

    @Test
    public void statsReachTheLocalPlayer() throws Exception {
        sendStats(20, 11);
        // getOverheadText returns the PlayerStats the frame was read into.
        PlayerStats s = GameClient.onRender(() -> PlayerActor.localPlayer.getOverheadText());
        assertEquals(85, s.getHitpoints());
        assertEquals(120, s.getMaxHitpoints());
        assertEquals(20, s.getLevel());
        assertEquals(6, s.getTimer());
        assertEquals(11, s.getMeleeLevel());
        assertEquals(12, s.getMagicLevel());
        assertEquals(13, s.getRangeLevel());
        assertEquals(14, s.getPrayerLevel());
        assertEquals(31, s.miningLevel);
        assertEquals(32, s.smithingLevel);
        // The raw float from the frame, not turned into XP.
        assertEquals(370f, s.alchemyXp, 0f);
        assertEquals(1100f, s.getMeleeXp(), 0f);
        assertEquals(1300f, s.getRangeXp(), 0f);
        assertEquals(40, s.farmingLevel);
        assertEquals(41, s.engineeringLevel);
        assertEquals(410f, s.engineeringXp, 0f);
        assertEquals(Collections.singletonMap(3, 99_000L), s.xpCache);
    }

    /**
     * The frame carries each skill as a level and the 0..1 progress to the next; the XP shown is
     * the level's threshold (each level costs 35 * 2^(level/5), truncated) plus that share of the
     * step, and the level comes back from the XP.
     */
    @Test
    public void experienceFollowsLevelAndProgress() {
        // From level 2 to 3 the step is 99 - 46 = 53.
        assertEquals(46, PlayerStats.xpThreshold(2));
        assertEquals(99, PlayerStats.xpThreshold(3));
        assertEquals(1, PlayerStats.levelForXp(45));
        assertEquals(2, PlayerStats.levelForXp(46));
        assertEquals(3, PlayerStats.levelForXp(99));
        // Long.MAX_VALUE must stop at MAX_LEVEL.
        assertEquals(PlayerStats.MAX_LEVEL, PlayerStats.levelForXp(Long.MAX_VALUE));
        PlayerStats s = new PlayerStats();
        s.miningLevel = 2;
        s.miningXp = 0.5f;            // 46 + 0.5 * (99 - 46)
        s.farmingLevel = 3;           // 99
        s.alchemyLevel = 2;
        s.alchemyXp = 1f;             // 46 + 1 * 53
        // 46 + 0.5 * 53 = 72.5, truncated to 72.
        assertEquals(72, s.experienceFor(Skill.MINING));
        assertEquals(2, PlayerStats.levelForXp(s.experienceFor(Skill.MINING)));
        // 72 for mining, 99 for farming (level 3, progress 0), 46 + 53 = 99 for alchemy: 270 in
        // all. The other skills of a fresh PlayerStats must add nothing.
        assertEquals(72 + 99 + 99, s.totalExperience());
    }

    @Test
    public void onlyAOneLevelStepIsReportedAsALevelUp() throws Exception {
        // The current levels are read first, since earlier tests have already sent stats.
        int[] before = GameClient.onRender(() -> new int[]{PlayerActor.localPlayer.getOverheadText().getLevel(),
                PlayerActor.localPlayer.getOverheadText().getMeleeLevel()});
        // Cleared, so that only events from this frame are counted.
        GameClient.events.clear();
        // The level goes up by one and melee by two; the two-level jump must not be reported.
        sendStats(before[0] + 1, before[1] + 2);
        // An empty render, so the frame has been handled before the events are read.
        GameClient.onRender(() -> null);
        assertTrue(GameClient.events.toString(), GameClient.events.contains("level_up {level=" + (before[0] + 1) + "}"));
        assertFalse(GameClient.events.toString(), GameClient.events.toString().contains("skill_up"));
    }
}
