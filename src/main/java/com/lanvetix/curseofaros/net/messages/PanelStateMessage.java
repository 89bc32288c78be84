package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.BankWindow;
import com.lanvetix.curseofaros.ui.InventoryWindow;
import com.lanvetix.curseofaros.ui.ItemGridWidget;

import io.netty.buffer.ByteBuf;

/**
 * <p>
 * Updates a slot of the target component, or an interface-wide slot state.
 * </p>
 *
 */
public class PanelStateMessage extends AbstractComponentMessage {

    /**
     * An additional data ID that selects a slot or index.
     */
    private int dataId;

    /**
     * The boolean argument for the slot.
     */
    private boolean isOpen;

    /**
     * Creates a new message instance.
     *
     * @return The message instance.
     */
    @Override
    public NetMessage copy() {
        return new PanelStateMessage();
    }

    /**
     * Reads either a short interface identifier (when exactly 5 bytes remain) or the full component header, followed by
     * a data ID and a boolean.
     *
     * @param data The buffer to read.
     */
    @Override
    public void read(ByteBuf data) {
        // The short form is exactly 5 bytes: a 2-byte interface id, a 2-byte data id and a 1-byte
        // flag.
        if (data.readableBytes() == 5) {
            interfaceId = data.readUnsignedShort();
            // A component id of -1 marks the message as interface-wide; run() checks for this.
            componentId = -1;
        } else {
            super.read(data);
        }
        dataId = data.readUnsignedShort();
        isOpen = data.readBoolean();
    }

    /**
     * For a component identifier of -1 the interface-wide state is updated, otherwise the slot of the target component.
     */
    @Override
    public void run() {
        // Only the short form produces -1 here.
        if (componentId == -1) {

            /*
             * Interface-wide update selected by the interface identifier.
             */
            if (interfaceId == 32) {
                // Only interface ids 32 to 35 are handled. Any other id does nothing.
                InventoryWindow.setGridLock(dataId, isOpen);
            } else if (interfaceId == 33) {
                InventoryWindow.setSlotEnabled(dataId, isOpen);
            } else if (interfaceId == 34) {
                BankWindow.setInventorySlotSelected(dataId, isOpen);
            } else if (interfaceId == 35) {
                BankWindow.setBankSlotSelected(dataId, isOpen);
            }

        } else {

            /*
             * Update the local data of the inventory grid.
             */
            Actor actor = getComponent();
            // Components that are missing or are not item grids are ignored.
            if (actor instanceof ItemGridWidget) {
                ((ItemGridWidget) actor).setSlotDisabled(dataId, isOpen);
            }

        }
    }
}
