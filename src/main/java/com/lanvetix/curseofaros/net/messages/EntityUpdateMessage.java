/*
 * Decodes a hit on a player or NPC and, when run, shows a floating damage number over the target
 * in the game screen's overlay group. It may also play hit effects and, for NPCs, lower the
 * displayed hitpoints. Whether the local character is involved and which hitsplat style applies
 * are both settled during read, so run relies only on the stored fields.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.lanvetix.curseofaros.actors.ActorType;
import com.lanvetix.curseofaros.actors.DamageText;
import com.lanvetix.curseofaros.actors.Npc;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.data.assets.HitsplatConfig;
import com.lanvetix.curseofaros.data.assets.HitsplatRegistry;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.screens.GameScreen;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.net.ServerConnection;

import io.netty.buffer.ByteBuf;

public class EntityUpdateMessage implements NetMessage {
    private byte actorType;
    private int targetId;
    private boolean hasValue;
    private byte value;
    private int sourceId;
    private int amount;
    private boolean involvesLocal;
    private HitsplatConfig appearance;

    @Override
    public NetMessage copy() {
        return new EntityUpdateMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        this.actorType = buf.readByte();
        this.targetId = buf.readInt();
        // The hasValue flag gates two fields at once: when true, a byte and then a source int come
        // before amount. When false, both are skipped and reset to 0, so a value from an earlier
        // read cannot carry over.
        this.hasValue = buf.readBoolean();
        this.value = 0;

        if (this.hasValue) {
            this.value = buf.readByte();
        }

        this.sourceId = 0;
        if (this.hasValue) {
            this.sourceId = buf.readInt();
        }

        this.amount = buf.readInt();

        // Compared against the current character id at decode time, not when the message is run.
        this.involvesLocal = this.sourceId == ServerConnection.getCharacterIdValue() ||
                this.targetId == ServerConnection.getCharacterIdValue();

        this.appearance = HitsplatRegistry.get(buf.readUnsignedByte(), true);
    }

    @Override
    public void run() {
        // Negative amounts are dropped before any lookup. Zero is kept and passed to DamageText as
        // its own flag.
        if (this.amount < 0) {
            return;
        }

        // Only the PLAYER and NPC codes are handled; any other actor type falls through both
        // branches and does nothing.
        if (this.actorType == ActorType.PLAYER.code) {
            GameScreen screen = ScreenManager.gameScreen;
            PlayerActor target = screen.getEntityRegistry().getPlayer(this.targetId, true);

            if (target == null) {
                return;
            }

            HitsplatConfig hitsplat = this.appearance;
            if (hitsplat == null) {
                return;
            }

            // Hit effects play only for real damage with a fading hitsplat style. A zero hit or a
            // non-fading style still shows the number but leaves movement and effects untouched.
            if (this.amount > 0 && hitsplat.fadeOut) {
                target.resetMovement();
                target.spawnDamageSplat();
            }

            Group hoverLayer = screen.getOverlayGroup();
            DamageText damageText = new DamageText(target, this.amount, this.involvesLocal, this.amount == 0, this.appearance);
            hoverLayer.addActor(damageText);
        } else if (this.actorType == ActorType.NPC.code) {
            GameScreen screen = ScreenManager.gameScreen;
            Npc target = screen.getEntityRegistry().getNpc(this.targetId);

            if (target == null) {
                return;
            }

            HitsplatConfig hitsplat = this.appearance;
            if (hitsplat == null) {
                return;
            }

            if (this.amount > 0 && hitsplat.fadeOut) {
                target.setOverrideAnimation((short) -1, null);
                target.spawnImpactEffect();
                // The larger health bar is requested only when the local character is the source
                // or the target; otherwise false is passed.
                target.setHealthBarLarge(this.involvesLocal);
            }

            // Only packets that carried the extra byte and source adjust the overhead hitpoints.
            // For example, 50 shown and an amount of 12 gives 38.
            if (this.hasValue) {
                int currentHp = target.getOverheadText().getHitpoints();
                target.getOverheadText().setHitpoints(currentHp - this.amount);
            }

            Group hoverLayer = screen.getOverlayGroup();
            DamageText damageText = new DamageText(target, this.amount, this.involvesLocal, this.amount == 0, this.appearance);
            hoverLayer.addActor(damageText);
        }
    }
}
