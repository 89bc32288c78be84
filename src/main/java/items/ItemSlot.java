package items;

/**
 * One stack of items: the item id and how many of it. Inventory, equipment, bank, trade offers,
 * hotbar, crafting requirements and script arrays all hold their slots as this class; an empty
 * slot is a null entry in the array.
 */
public class ItemSlot {
    public int id;
    /**
     * A long, so one stack may hold more than Integer.MAX_VALUE items.
     */
    public long amount;

    public ItemSlot() {
    }

    public ItemSlot(int id, long amount) {
        this.id = id;
        this.amount = amount;
    }
}
