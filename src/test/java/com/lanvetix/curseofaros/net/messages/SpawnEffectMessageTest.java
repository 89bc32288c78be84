/*
 * Spawns graphic effects (422) and locates each new AnimationActor on the world stage to check
 * where it is placed. One effect targets the local player and must sit on the player's attack
 * point. The other is untargeted and must be a separate actor that has not been moved to -1.
 */
package com.lanvetix.curseofaros.net.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.lanvetix.curseofaros.actors.ActorType;
import com.lanvetix.curseofaros.actors.AnimationActor;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.engine.ScreenManager;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** 422: a graphic effect on a player, or (target type -1) where it stands. */
public class SpawnEffectMessageTest {
    @BeforeClass
    public static void login() throws Exception {
        GameClient.login();
    }

    /**
     * Collects every AnimationActor under the world stage root and takes the last one as the
     * effect just spawned. This fails with an index error if none exists.
     */
    private static Actor lastEffect() throws Exception {
        return GameClient.onRender(() -> {
            List<AnimationActor> effects = GameClient.find(ScreenManager.gameScreen.getWorldStage().getRoot(), AnimationActor.class);
            return effects.get(effects.size() - 1);
        });
    }

    @Test
    public void effectOnThePlayerOrUntargeted() throws Exception {
        // Effect 1, target type PLAYER, the local player's id, a float 1, and two false flags.
        GameClient.send(422, b -> b.writeShort(1).writeByte(ActorType.PLAYER.code).writeInt(GameClient.PLAYER_ID)
                .writeFloat(1f).writeBoolean(false).writeBoolean(false));
        Actor onPlayer = lastEffect();
        // Read on the render thread, like the effect, so both values come from the same frame.
        float[] attack = GameClient.onRender(() -> new float[]{PlayerActor.localPlayer.getAttackX(), PlayerActor.localPlayer.getAttackY()});
        // The effect's centre, not its corner, sits on the player's attack point.
        assertEquals(attack[0], onPlayer.getX(Align.center), 0f);
        assertEquals(attack[1], onPlayer.getY(Align.center), 0f);
        // Untargeted: not moved to the (-1, -1) that a player or NPC lookup starts from.
        GameClient.send(422, b -> b.writeShort(1).writeByte(-1).writeInt(0)
                .writeFloat(1f).writeBoolean(false).writeBoolean(false));
        Actor untargeted = lastEffect();
        // A second spawn must add a new actor, not reuse the first one.
        assertNotEquals(onPlayer, untargeted);
        assertNotEquals(-1f, untargeted.getX(Align.center), 0f);
    }
}
