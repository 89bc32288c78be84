// Stand-in for the game server's inventory, equipment, bank, trade, crafting (the server is not here).
package gameserver;

import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.Packet;
import com.lanvetix.curseofaros.net.PacketType;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The server's inventory, equipment, bank, trade, crafting for one player. It keeps the bag (36
 * slots), the coins and shards shown by ResourceHudWindow, the 14 equipment slots, the bank and
 * the action bar assignments, and answers the item windows' packets as a plain server would:
 * each change is applied here and the new state sent back. The item facts (name, action, stacking,
 * bonuses) are read from the shipped item registry, assets/items.bit. Server commands: `bank`
 * (opens the bank), `trade` (opens a trade with a stand-in partner who offers fish and coins and
 * accepts whatever is offered), `craft` (opens a crafting station with three recipes, one gated
 * above the player's level), `gold <n>` (gives n coins).
 */
class ItemService extends Service {
    static final String[] COMMANDS = {"bank", "trade", "craft", "gold <n>"};
    /** The slot counts of InventoryWindow's items and equippedItems arrays. */
    static final int INVENTORY_SLOTS = 36;
    static final int EQUIPMENT_SLOTS = 14;
    /** More than the bank grid's 36 cells, so its arrows have rows to scroll to. */
    static final int BANK_SLOTS = 48;
    /** TradeWindow: 36 inventory slots, two offers of 12. */
    static final int OFFER_SLOTS = 12;
    /** GameInterface ids: BankWindow, CraftingWindow. */
    static final int BANK = 1000;
    static final int CRAFTING = 1002;
    /** BankWindow's unlock: 20 more slots, at the price it shows when the config names none. */
    static final int BANK_UNLOCK_SLOTS = 20;
    static final int BANK_UNLOCK_PRICE = 100;
    /** The item id the client calls Coins: given or taken as the coins of ResourceHudWindow. */
    static final int COINS = 1;
    /** ScriptVar ids: ACTION_BAR_ITEM_1 (the next nine follow it), CRAFTING_QUANTITY, CRAFTING_SELECTED_ITEM, CRAFTING_ALL_OPTION. */
    static final int ACTION_BAR_ITEM_1 = 55;
    static final int ACTION_BAR_KEYS = 10;
    static final int CRAFTING_QUANTITY = 1;
    static final int CRAFTING_SELECTED_ITEM = 12;
    static final int CRAFTING_ALL_OPTION = 86;
    /** Skill codes (Skill.kt) of the recipes' level requirements. */
    static final int SMITHING = 1;
    static final int CRAFTING_SKILL = 3;
    /** The experience one crafted item gives in the recipe's skill. */
    static final long CRAFT_XP = 25;

    /** The items of the shipped registry whose action is Wield, by the equipment slot they take. */
    static final Map<Integer, Integer> WIELD_SLOT = Map.of(2, 5, 3, 6, 7, 5);

    static final Recipe[] RECIPES = {
            new Recipe(2, SMITHING, 1, 6, 2),          // Bronze sword: 2 Copper ore
            new Recipe(7, CRAFTING_SKILL, 1, 5, 2),    // Fishing rod: 2 Logs
            new Recipe(3, CRAFTING_SKILL, 5, 5, 3),    // Wooden shield: 3 Logs, Crafting 5
    };

    /** The stand-in trade partner. */
    static final int PARTNER_ID = 90001;
    static final String PARTNER_NAME = "Corvin";

    private final Slot[] inventory = new Slot[INVENTORY_SLOTS];
    private final Slot[] equipment = new Slot[EQUIPMENT_SLOTS];
    private Slot[] bank = new Slot[BANK_SLOTS];
    private final int[] actionBar = new int[ACTION_BAR_KEYS];
    private long gold = 500;
    private int shards;
    private boolean bankOpen;
    private boolean craftingOpen;
    private int craftSelected = RECIPES[0].product;
    private int craftQuantity = 1;
    private Trade trade;

    ItemService(ClientSession session) {
        super(session);
        inventory[0] = new Slot(2, 1);
        inventory[1] = new Slot(3, 1);
        inventory[2] = new Slot(4, 5);
        inventory[3] = new Slot(5, 12);
        inventory[4] = new Slot(6, 6);
        inventory[7] = new Slot(8, 3);
        equipment[5] = new Slot(7, 1);
        bank[0] = new Slot(4, 20);
        bank[1] = new Slot(5, 150);
        bank[2] = new Slot(6, 40);
        bank[3] = new Slot(8, 25);
        bank[40] = new Slot(3, 1);
    }

    @Override
    void onLogin() {
        sendInventory("");
        sendEquipment("");
        System.out.println("   item commands: " + String.join(", ", COMMANDS));
    }

    @Override
    boolean command(String name, String[] args) {
        switch (name) {
            case "bank":
                bankOpen = true;
                sendBank("");
                open(BANK, UiLayer.MAIN, "open bank");
                return true;
            case "trade":
                if (trade == null) trade = new Trade();
                Packet open = new Packet(PacketType.ServerTypes.k, 32);
                open.getBuffer().writeInt(PARTNER_ID);
                BufferUtil.writeString(open.getBuffer(), PARTNER_NAME);
                send(open, "trade with " + PARTNER_NAME);
                sendTrade("");
                prompt("Choose items to offer.");
                return true;
            case "gold":
                // Gives the player coins (StatsWindow's reset and TaskWindow's skip check the coins first).
                if (args.length < 1 || !args[0].matches("\\d{1,15}")) {
                    message("Usage: gold <n>");
                    return true;
                }
                addGold(Long.parseLong(args[0]));
                sendInventory("+" + args[0] + " coins");
                return true;
            case "craft":
                craftingOpen = true;
                scriptVar(CRAFTING_ALL_OPTION, 1);
                scriptVar(CRAFTING_QUANTITY, craftQuantity);
                scriptVar(CRAFTING_SELECTED_ITEM, craftSelected);
                send(recipes(), RECIPES.length + " recipes");
                open(CRAFTING, UiLayer.MAIN, "open crafting");
                return true;
            default:
                return false;
        }
    }

    @Override
    boolean handle(PacketType type, ByteBuf buf) {
        if (type == PacketType.WorldTypes.MOVE_INVENTORY_ITEM) {
            moveInventory(buf.readUnsignedByte(), buf.readUnsignedByte());
        } else if (type == PacketType.WorldTypes.BYTE_SHORT_PAIR) {
            int slot = buf.readUnsignedByte();
            use(slot, buf.readUnsignedShort());
        } else if (type == PacketType.WorldTypes.ITEM_SECONDARY_ACTION) {
            drop(buf.readUnsignedByte());
        } else if (type == PacketType.WorldTypes.SELECT_BYTE) {
            unequip(buf.readUnsignedByte());
        } else if (type == PacketType.TradeTypes.TRADE_BYTE_PAIR) {
            int index = buf.readUnsignedByte();
            assign(index, buf.readUnsignedByte());
        } else if (type == PacketType.TradeTypes.TRADE_BYTE) {
            useActionBar(buf.readUnsignedByte());
        } else if (type == PacketType.WorldTypes.FLAGS_SHORT_INT) {
            int flags = buf.readUnsignedByte();
            int slot = buf.readUnsignedShort();
            bankTransfer((flags & 1) != 0, slot, buf.readInt(), (flags & 2) != 0);
        } else if (type == PacketType.WorldTypes.MOVE_BANK_ITEM) {
            moveBank(buf.readUnsignedShort(), buf.readUnsignedShort());
        } else if (type == PacketType.TradeTypes.TRADE_SHORT_PAIR) {
            int iface = buf.getUnsignedShort(buf.readerIndex());
            if (iface != BANK && iface != CRAFTING) return false;
            buf.skipBytes(2);
            if (iface == BANK) unlockBank(buf.readShort());
            else if (buf.readableBytes() >= 4) craftingOption(buf.readShort(), buf.readShort());
            else if (buf.readShort() == 6) craft();
        } else if (type == PacketType.TradeTypes.TRADE_INTERFACE) {
            int iface = buf.getUnsignedShort(buf.readerIndex());
            if (iface != BANK && iface != CRAFTING) return false;
            if (iface == BANK) bankOpen = false;
            else craftingOpen = false;
            System.out.println("   " + (iface == BANK ? "bank" : "crafting") + " closed");
        } else if (type == PacketType.ServerTypes.SHORT_INT_BOOL) {
            int itemId = buf.readUnsignedShort();
            int amount = buf.readInt();
            offer(itemId, amount, buf.readBoolean());
        } else if (type == PacketType.ServerTypes.TRADE_COINS) {
            long amount = buf.readLong();
            offerCoins(amount, buf.readBoolean());
        } else if (type == PacketType.ServerTypes.ACCEPT_TRADE) {
            acceptTrade();
        } else if (type == PacketType.ServerTypes.CLOSE_TRADE) {
            closeTrade();
        } else {
            return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- the API for other Services

    /** How many of the item the bag holds (coins: the coins of the wallet). */
    long count(int itemId) {
        if (itemId == COINS) return gold;
        return count(inventory, itemId);
    }

    /** Adds to the bag, stacking by the registry's flag; false (nothing changed) when there is no room. */
    boolean add(int itemId, long amount) {
        if (itemId == COINS) {
            addGold(amount);
            return true;
        }
        return add(inventory, itemId, amount);
    }

    /** Takes from the bag; false (nothing changed) when fewer are carried. */
    boolean remove(int itemId, long amount) {
        if (itemId == COINS) return takeGold(amount);
        return remove(inventory, itemId, amount);
    }

    /** add() and the inventory sent (for WorldService's pick-up); false when there is no room. */
    boolean give(int itemId, long amount) {
        boolean added = add(itemId, amount);
        if (!added) message("Your inventory is too full to take " + Items.name(itemId) + ".");
        sendInventory("+" + amount + " " + Items.name(itemId));
        return added;
    }

    /** The item id in the bag slot; -1 for an empty or unknown slot. */
    int itemAt(int slot) {
        return slot >= 0 && slot < INVENTORY_SLOTS && inventory[slot] != null ? inventory[slot].id : -1;
    }

    /** The amount in the bag slot; 0 for an empty or unknown slot. */
    long amountAt(int slot) {
        return slot >= 0 && slot < INVENTORY_SLOTS && inventory[slot] != null ? inventory[slot].amount : 0;
    }

    /** The item id worn in the equipment slot; -1 for an empty or unknown slot. */
    int wornAt(int slot) {
        return slot >= 0 && slot < EQUIPMENT_SLOTS && equipment[slot] != null ? equipment[slot].id : -1;
    }

    long gold() {
        return gold;
    }

    boolean takeGold(long amount) {
        if (amount < 0 || gold < amount) return false;
        gold -= amount;
        return true;
    }

    void addGold(long amount) {
        gold += amount;
    }

    int shards() {
        return shards;
    }

    boolean takeShards(int amount) {
        if (amount < 0 || shards < amount) return false;
        shards -= amount;
        return true;
    }

    /** ItemSlotsMessage (500): the bag, the coins, the shards. */
    void sendInventory(String note) {
        Packet packet = new Packet(PacketType.WorldTypes.a, 2 + INVENTORY_SLOTS * 10 + 12);
        ByteBuf buf = packet.getBuffer();
        buf.writeShort(INVENTORY_SLOTS);
        writeSlots(buf, inventory);
        buf.writeLong(gold);
        buf.writeInt(shards);
        send(packet, join(note, describe(inventory) + ", " + gold + " coins"));
    }

    // ---------------------------------------------------------------- inventory and equipment

    /** ItemStatUpdate (502): the worn items, then the eight bonuses in ItemBonuses' order, summed. */
    private void sendEquipment(String note) {
        Packet packet = new Packet(PacketType.WorldTypes.c, 1 + EQUIPMENT_SLOTS * 10 + 16);
        ByteBuf buf = packet.getBuffer();
        buf.writeByte(EQUIPMENT_SLOTS);
        writeSlots(buf, equipment);
        int[] bonuses = new int[8];
        for (Slot slot : equipment) {
            if (slot == null) continue;
            int[] item = Items.get(slot.id).bonuses;
            for (int i = 0; i < 8; i++) bonuses[i] += item[i];
        }
        for (int bonus : bonuses) buf.writeShort(bonus);
        send(packet, join(note, "worn " + describe(equipment) + ", bonuses " + Arrays.toString(bonuses)));
    }

    private void moveInventory(int from, int to) {
        if (from < INVENTORY_SLOTS && to < INVENTORY_SLOTS) {
            Slot moved = inventory[from];
            inventory[from] = inventory[to];
            inventory[to] = moved;
        }
        sendInventory("moved slot " + from + " to " + to);
    }

    /** The item popup's first button: the registry's action of the item in that slot. */
    private void use(int slot, int itemId) {
        Slot item = slot < INVENTORY_SLOTS ? inventory[slot] : null;
        if (item == null || item.id != itemId) {
            sendInventory("slot " + slot + " does not hold item " + itemId);
            return;
        }
        Items.Item def = Items.get(itemId);
        String action = def.action == null ? "Inspect" : def.action;
        System.out.println("   " + action + " " + def.name + " (slot " + slot + ")");
        switch (action) {
            case "Wield":
                int target = WIELD_SLOT.getOrDefault(itemId, 5);
                inventory[slot] = equipment[target];
                equipment[target] = item;
                message("You wield the " + def.name + ".");
                sendInventory("");
                sendEquipment("");
                break;
            case "Eat":
                remove(inventory, itemId, 1);
                message("You eat the " + def.name + ". It heals some health.");
                sendInventory("");
                break;
            case "Cook":
                message("You need a fire or a range to cook the " + def.name + ".");
                break;
            default:
                message(def.name + ": " + def.description);
        }
    }

    private void drop(int slot) {
        if (slot >= INVENTORY_SLOTS || inventory[slot] == null) return;
        String name = Items.name(inventory[slot].id);
        inventory[slot] = null;
        message("You drop the " + name + ".");
        sendInventory("dropped " + name);
    }

    private void unequip(int index) {
        if (index >= EQUIPMENT_SLOTS || equipment[index] == null) return;
        int free = freeSlot(inventory);
        if (free < 0) {
            message("You have no free inventory space.");
            return;
        }
        inventory[free] = equipment[index];
        equipment[index] = null;
        message("You remove the " + Items.name(inventory[free].id) + ".");
        sendInventory("");
        sendEquipment("");
    }

    // ---------------------------------------------------------------- action bar

    /** The item picker: the bag slot's item goes on the bar slot, through its ScriptVar. */
    private void assign(int index, int bagSlot) {
        if (index >= ACTION_BAR_KEYS || bagSlot >= INVENTORY_SLOTS || inventory[bagSlot] == null) return;
        actionBar[index] = inventory[bagSlot].id;
        scriptVar(ACTION_BAR_ITEM_1 + index, actionBar[index]);
    }

    /** A tap on a bar slot: the assigned item's action, on the first bag slot holding it. */
    private void useActionBar(int index) {
        if (index >= ACTION_BAR_KEYS || actionBar[index] <= 0) return;
        int itemId = actionBar[index];
        for (int slot = 0; slot < INVENTORY_SLOTS; slot++) {
            if (inventory[slot] != null && inventory[slot].id == itemId) {
                use(slot, itemId);
                return;
            }
        }
        message("You have no " + Items.name(itemId) + " in your inventory.");
    }

    // ---------------------------------------------------------------- bank

    /** InventoryUpdate (518): the bank's slots. */
    private void sendBank(String note) {
        Packet packet = new Packet(PacketType.WorldTypes.o, 2 + bank.length * 10);
        packet.getBuffer().writeShort(bank.length);
        writeSlots(packet.getBuffer(), bank);
        send(packet, join(note, bank.length + " slots: " + describe(bank)));
    }

    /**
     * A tap on a bank slot withdraws, on a bag slot deposits, the amount chosen (Int.MAX_VALUE:
     * all). Boxed withdrawing takes items that do not stack as one stack.
     */
    private void bankTransfer(boolean withdraw, int slot, int amount, boolean boxed) {
        if (!bankOpen) {
            System.out.println("   the bank is not open");
            return;
        }
        Slot[] from = withdraw ? bank : inventory;
        if (slot >= from.length || from[slot] == null) return;
        int itemId = from[slot].id;
        // A deposit takes the item from every bag slot (items that do not stack fill one slot
        // each); a withdrawal takes from the one bank stack.
        long moved = Math.min(amount, withdraw ? from[slot].amount : count(inventory, itemId));
        boolean stack = !withdraw || boxed || Items.get(itemId).stackable;
        if (!stack) moved = Math.min(moved, free(inventory));
        if (moved <= 0 || !add(withdraw ? inventory : bank, itemId, moved, stack)) {
            message(withdraw ? "You have no free inventory space." : "Your bank is full.");
            return;
        }
        remove(from, itemId, moved);
        String note = (withdraw ? "withdrew " : "deposited ") + moved + " " + Items.name(itemId) + (boxed ? " (boxed)" : "");
        sendBank(note);
        sendInventory("");
    }

    private void moveBank(int from, int to) {
        if (from < bank.length && to < bank.length) {
            Slot moved = bank[from];
            bank[from] = bank[to];
            bank[to] = moved;
        }
        sendBank("moved bank slot " + from + " to " + to);
    }

    private void unlockBank(int button) {
        if (button != 1) return;
        if (!takeShards(BANK_UNLOCK_PRICE)) {
            message("You need " + BANK_UNLOCK_PRICE + " shards to unlock " + BANK_UNLOCK_SLOTS + " bank slots.");
            System.out.println("   bank unlock refused: " + shards + " shards");
            return;
        }
        bank = Arrays.copyOf(bank, bank.length + BANK_UNLOCK_SLOTS);
        sendBank("unlocked " + BANK_UNLOCK_SLOTS + " slots");
        sendInventory("");
    }

    // ---------------------------------------------------------------- trade

    /** What each side has put up. The partner offers fish and coins. */
    private static final class Trade {
        final Slot[] mine = new Slot[OFFER_SLOTS];
        final Slot[] theirs = {new Slot(8, 5), new Slot(6, 3), null, null, null, null, null, null, null, null, null, null};
        long myCoins;
        long theirCoins = 50;
    }

    /** InventoryUpdateMessage (611): the bag, my offer, my coins, the partner's offer, the partner's coins. */
    private void sendTrade(String note) {
        Packet packet = new Packet(PacketType.ServerTypes.l, 3 + (INVENTORY_SLOTS + 2 * OFFER_SLOTS) * 10 + 16);
        ByteBuf buf = packet.getBuffer();
        buf.writeByte(INVENTORY_SLOTS);
        writeSlots(buf, inventory);
        buf.writeByte(OFFER_SLOTS);
        writeSlots(buf, trade.mine);
        buf.writeLong(trade.myCoins);
        buf.writeByte(OFFER_SLOTS);
        writeSlots(buf, trade.theirs);
        buf.writeLong(trade.theirCoins);
        send(packet, join(note, "offer " + describe(trade.mine) + " + " + trade.myCoins + " coins, "
                + PARTNER_NAME + " " + describe(trade.theirs) + " + " + trade.theirCoins + " coins"));
    }

    /** The item panel's Offer (from the bag) or Remove (back from my offer). */
    private void offer(int itemId, int amount, boolean fromInventory) {
        if (trade == null) return;
        Slot[] from = fromInventory ? inventory : trade.mine;
        Slot[] to = fromInventory ? trade.mine : inventory;
        long moved = Math.min(amount, count(from, itemId));
        if (!Items.get(itemId).stackable) moved = Math.min(moved, free(to));
        if (moved <= 0 || !add(to, itemId, moved)) return;
        remove(from, itemId, moved);
        sendTrade((fromInventory ? "offered " : "removed ") + moved + " " + Items.name(itemId));
        sendInventory("");
        prompt(PARTNER_NAME + " has accepted. Accept to trade.");
    }

    /** The keypad: coins offered or taken back. */
    private void offerCoins(long amount, boolean offer) {
        if (trade == null || amount <= 0) return;
        // The coins stay in the wallet until the trade completes: TradeWindow shows the wallet
        // less the coins offered.
        long moved = offer ? Math.min(amount, gold - trade.myCoins) : Math.min(amount, trade.myCoins);
        trade.myCoins += offer ? moved : -moved;
        sendTrade((offer ? "offered " : "removed ") + moved + " coins");
        prompt(PARTNER_NAME + " has accepted. Accept to trade.");
    }

    /** The partner accepts whatever is offered, so the player's accept completes the trade. */
    private void acceptTrade() {
        if (trade == null) return;
        Slot[] received = Arrays.stream(trade.theirs).filter(s -> s != null).toArray(Slot[]::new);
        Slot[] bag = inventory.clone();
        for (Slot slot : received) {
            if (!add(inventory, slot.id, slot.amount)) {
                System.arraycopy(bag, 0, inventory, 0, INVENTORY_SLOTS);
                prompt("You do not have enough inventory space.");
                return;
            }
        }
        gold += trade.theirCoins - trade.myCoins;
        String note = "gave " + describe(trade.mine) + " + " + trade.myCoins + " coins, got "
                + describe(trade.theirs) + " + " + trade.theirCoins + " coins";
        trade = null;
        send(new Packet(PacketType.ServerTypes.o, 0), "trade completed: " + note);
        sendInventory("");
        message("Trade completed.");
    }

    /** Cancel, the close corner or a tap beside the window: the offer goes back to the bag. */
    private void closeTrade() {
        if (trade == null) return;
        for (Slot slot : trade.mine) {
            if (slot != null) add(inventory, slot.id, slot.amount);
        }
        trade = null;
        send(new Packet(PacketType.ServerTypes.o, 0), "trade declined");
        sendInventory("");
        message("You declined the trade.");
    }

    /** NotificationMessage2 (617): the line under the trade window's offers. */
    private void prompt(String text) {
        Packet packet = new Packet(PacketType.ServerTypes.r, 2 + text.length() * 3);
        BufferUtil.writeString(packet.getBuffer(), text);
        send(packet, text);
    }

    // ---------------------------------------------------------------- crafting

    /** A product, the skill level it needs and the one item it is made of. */
    static final class Recipe {
        final int product, skill, level, material;
        final long materials;

        Recipe(int product, int skill, int level, int material, long materials) {
            this.product = product;
            this.skill = skill;
            this.level = level;
            this.material = material;
            this.materials = materials;
        }
    }

    /** CraftingRecipes (951): title, action, then each product with its level and item requirements. */
    private static Packet recipes() {
        Packet packet = new Packet(PacketType.AdminTypes.C, 64 + RECIPES.length * 20);
        ByteBuf buf = packet.getBuffer();
        BufferUtil.writeString(buf, "Crafting");
        BufferUtil.writeString(buf, "Craft");
        buf.writeByte(RECIPES.length);
        for (Recipe recipe : RECIPES) {
            buf.writeShort(recipe.product);
            buf.writeByte(1).writeByte(recipe.skill).writeByte(recipe.level);
            buf.writeByte(1).writeShort(recipe.material).writeLong(recipe.materials);
        }
        return packet;
    }

    /** The window's triples: 5 selects a product; 1-4 and 7 (all) choose the quantity. */
    private void craftingOption(int op, int value) {
        if (!craftingOpen) return;
        if (op == 5) {
            craftSelected = value;
            scriptVar(CRAFTING_SELECTED_ITEM, value);
        } else {
            craftQuantity = op == 7 ? Integer.MAX_VALUE : value;
            scriptVar(CRAFTING_QUANTITY, craftQuantity);
        }
    }

    /** The Craft button: as many of the selected product as the quantity and the materials allow. */
    private void craft() {
        if (!craftingOpen) return;
        Recipe recipe = null;
        for (Recipe r : RECIPES) {
            if (r.product == craftSelected) recipe = r;
        }
        if (recipe == null) return;
        String product = Items.name(recipe.product);
        int level = session.service(ProgressService.class).skillLevel(recipe.skill);
        if (level < recipe.level) {
            message("You need level " + recipe.level + " " + skillName(recipe.skill) + " to make a " + product + ".");
            System.out.println("   craft refused: level " + level + " < " + recipe.level);
            return;
        }
        int made = 0;
        while (made < craftQuantity && count(inventory, recipe.material) >= recipe.materials) {
            remove(inventory, recipe.material, recipe.materials);
            if (!add(inventory, recipe.product, 1)) {
                add(inventory, recipe.material, recipe.materials);
                break;
            }
            made++;
        }
        if (made == 0) {
            message("You need " + recipe.materials + " " + Items.name(recipe.material) + " to make a " + product + ".");
            return;
        }
        message("You make " + (made == 1 ? "a " + product : made + " x " + product) + ".");
        sendInventory("crafted " + made + " " + product);
        session.service(ProgressService.class).gainXp(skillName(recipe.skill), CRAFT_XP * made);
    }

    private static String skillName(int skill) {
        return skill == SMITHING ? "Smithing" : skill == CRAFTING_SKILL ? "Crafting" : "skill " + skill;
    }

    // ---------------------------------------------------------------- messages and slots

    /** Per slot: i16 id, -1 for an empty slot, else the id and an i64 amount. */
    private static void writeSlots(ByteBuf buf, Slot[] slots) {
        for (Slot slot : slots) {
            if (slot == null) {
                buf.writeShort(-1);
            } else {
                buf.writeShort(slot.id).writeLong(slot.amount);
            }
        }
    }

    private static final class Slot {
        final int id;
        long amount;

        Slot(int id, long amount) {
            this.id = id;
            this.amount = amount;
        }
    }

    private static long count(Slot[] slots, int itemId) {
        long total = 0;
        for (Slot slot : slots) {
            if (slot != null && slot.id == itemId) total += slot.amount;
        }
        return total;
    }

    private static int free(Slot[] slots) {
        int free = 0;
        for (Slot slot : slots) {
            if (slot == null) free++;
        }
        return free;
    }

    private static int freeSlot(Slot[] slots) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) return i;
        }
        return -1;
    }

    private static boolean add(Slot[] slots, int itemId, long amount) {
        return add(slots, itemId, amount, Items.get(itemId).stackable);
    }

    /** Onto the item's stack, or into free slots one each when it does not stack; all or nothing. */
    private static boolean add(Slot[] slots, int itemId, long amount, boolean stack) {
        if (amount <= 0) return true;
        if (stack) {
            for (Slot slot : slots) {
                if (slot != null && slot.id == itemId) {
                    slot.amount += amount;
                    return true;
                }
            }
            int free = freeSlot(slots);
            if (free < 0) return false;
            slots[free] = new Slot(itemId, amount);
            return true;
        }
        if (free(slots) < amount) return false;
        for (long i = 0; i < amount; i++) slots[freeSlot(slots)] = new Slot(itemId, 1);
        return true;
    }

    private static boolean remove(Slot[] slots, int itemId, long amount) {
        if (count(slots, itemId) < amount) return false;
        for (int i = slots.length - 1; i >= 0 && amount > 0; i--) {
            if (slots[i] == null || slots[i].id != itemId) continue;
            long taken = Math.min(amount, slots[i].amount);
            slots[i].amount -= taken;
            amount -= taken;
            if (slots[i].amount == 0) slots[i] = null;
        }
        return true;
    }

    private static String describe(Slot[] slots) {
        StringBuilder text = new StringBuilder();
        for (Slot slot : slots) {
            if (slot == null) continue;
            text.append(text.length() == 0 ? "" : ", ").append(slot.amount).append(' ').append(Items.name(slot.id));
        }
        return text.length() == 0 ? "nothing" : text.toString();
    }

    private static String join(String note, String detail) {
        return note.isEmpty() ? detail : note + "; " + detail;
    }

    /**
     * The shipped item registry (items.bit in the asset folder), read in ItemRegistry's packed
     * layout: per item a short type, then tagged fields up to tag 0; type -1 ends the list.
     */
    static final class Items {
        static final class Item {
            String name = "item";
            String description = "An item.";
            String action;
            boolean stackable = true;
            /** attack, strength, defence, hp, control, spellpower, aim, drawback. */
            final int[] bonuses = new int[8];
        }

        private static Map<Integer, Item> items;

        static synchronized Item get(int id) {
            if (items == null) items = load();
            Item item = items.get(id);
            return item != null ? item : new Item();
        }

        static String name(int id) {
            return get(id).name;
        }

        private static Map<Integer, Item> load() {
            Path file = Paths.get(GameServer.setting("gameserver.assets", "GAME_SERVER_ASSETS", "assets"), "items.bit");
            Map<Integer, Item> items = new HashMap<>();
            try {
                ByteBuf buf = Unpooled.wrappedBuffer(Files.readAllBytes(file));
                for (short type = buf.readShort(); type != -1; type = buf.readShort()) {
                    Item item = new Item();
                    items.put((int) type, item);
                    for (int tag = buf.readUnsignedByte(); tag != 0; tag = buf.readUnsignedByte()) {
                        switch (tag) {
                            case 2: item.name = BufferUtil.readString(buf); break;
                            case 3: item.description = BufferUtil.readString(buf); break;
                            case 4: item.action = BufferUtil.readString(buf); break;
                            case 11: BufferUtil.readString(buf); break;
                            case 6: case 10:
                                for (int i = 0; i < 4; i++) item.bonuses[i + (tag == 6 ? 0 : 4)] = buf.readByte();
                                break;
                            case 15: for (int i = 0; i < 8; i++) item.bonuses[i] = buf.readShort(); break;
                            case 7: buf.skipBytes(4); break;
                            case 8: case 9: buf.skipBytes(1); break;
                            case 13: buf.skipBytes(2); break;
                            case 14: item.stackable = false; break;
                            case 5: break;
                            default: throw new IOException("unknown tag " + tag + " in item " + type);
                        }
                    }
                }
                System.out.println("Items: " + items.size() + " from " + file);
            } catch (IOException | IndexOutOfBoundsException e) {
                System.out.println("Items: " + file + " unreadable (" + e + "); items are unnamed and stack");
            }
            return Collections.unmodifiableMap(items);
        }
    }
}
