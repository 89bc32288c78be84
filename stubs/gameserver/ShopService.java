// Stand-in for the game server's shops, offers, cosmetics, shard shop (the server is not here).
package gameserver;

import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.Packet;
import com.lanvetix.curseofaros.net.PacketType;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's shops, offers, cosmetics, shard shop for one player, answered as a plain server
 * would. Server commands:
 * `shop` opens the NPC shop (OfferDialog, interface 1003) with a stock priced in coins;
 * `offer` opens it with offers priced in shards; tapping a slot gets that item's offer
 * (PlayerInfoMessage), Buy/Sell is applied to the bag (ItemService) and the stock, and the new
 * stock is sent. `cosmetics [tab]` opens the cosmetic shop (1019) with its catalog, the owned
 * cosmetics and pets: a selected cosmetic is previewed on the character, a buy costs shards
 * (a free one is in the catalog), an owned one is worn and taken off (the player's appearance is
 * sent). `pets` opens the pet dex (1018). `shards` sends the store's price table and the shard
 * products and opens the shard shop (1014): a real-money purchase there goes to the platform's
 * store, never to this server, and nothing is granted without the store's payment.
 */
class ShopService extends Service {
    static final String[] COMMANDS = {"shop", "offer", "cosmetics [tab]", "pets", "shards"};
    static final int COINS = 1;
    /** CosmeticShopWindow's tabs (its tabOffsets): slot 0 hats, 12 full body, 13 pets, 1, 2, 3, 5. */
    static final Set<Integer> TABS = Set.of(0, 12, 5, 13, 1, 2, 3);
    /** GameInterface ids: PetDexWindow. */
    static final int PET_DEX = 1018;

    /** The NPC shop's stock: item id, amount, price (coins in the shop, shards in the offers). */
    private final List<int[]> coinStock = new ArrayList<>(Arrays.asList(
            new int[]{2, 5, 40}, new int[]{3, 5, 30}, new int[]{4, 50, 2}, new int[]{7, 3, 25}, new int[]{8, 20, 3}));
    private final List<int[]> shardStock = new ArrayList<>(Arrays.asList(
            new int[]{4, 10, 5}, new int[]{2, 1, 50}));
    /** What a sold item fetches: half its shop price, at least 1 coin. */
    static final Map<Integer, Integer> VALUE = Map.of(2, 40, 3, 30, 4, 2, 5, 1, 6, 3, 7, 25, 8, 3);

    private List<int[]> stock;
    private boolean shards;
    private boolean buying = true;

    /**
     * The cosmetic catalog (InterfaceSlotMap): id, slot, full body, price in shards, name. Their
     * looks are the placeholder cosmetics of assets/cosmetics.bit2.
     */
    static final Object[][] CATALOG = {
            {1, 0, false, 0, "Plain hat"},
            {2, 0, false, 120, "Tall hat"},
            {3, 2, false, 80, "Plain shirt"},
            {4, 1, true, 250, "Plain outfit"},
    };
    /** The pets (NPC types with pet and cosmetic set, assets/config/npc/2.json, 3.json): type, price in shards. */
    static final int[][] PETS = {{2, 0}, {3, 150}};
    private final Set<Integer> ownedCosmetics = new LinkedHashSet<>(List.of(1));
    private final Set<Integer> ownedPets = new LinkedHashSet<>();
    /** The cosmetic worn in each of the 14 slots (0 none), and the pet that follows (0 none). */
    private final int[] worn = new int[14];
    private int pet;

    /**
     * The shard shop: the store's product id (as in the platform's catalog), its kind (OfferType
     * id), title, text, list price in cents.
     */
    static final Object[][] PRODUCTS = {
            {"shards_100", 0, "100 Shards", "A pouch of shards.", 99},
            {"shards_500", 0, "500 Shards", "A bag of shards.", 449},
            {"game_membership", 2, "Membership", "Members discount, every month.", 499},
    };

    ShopService(ClientSession session) {
        super(session);
    }

    @Override
    void onLogin() {
        System.out.println("   shop commands: " + String.join(", ", COMMANDS));
    }

    @Override
    boolean command(String name, String[] args) {
        switch (name) {
            case "shop":
            case "offer":
                openShop(name.equals("offer"));
                return true;
            case "cosmetics":
                int tab = 0;
                try {
                    if (args.length > 0) tab = Integer.parseInt(args[0]);
                    if (!TABS.contains(tab)) throw new NumberFormatException();
                } catch (NumberFormatException e) {
                    message("Usage: cosmetics [tab]");
                    return true;
                }
                openCosmetics(tab);
                return true;
            case "pets":
                sendPetDex();
                open(PET_DEX, UiLayer.MAIN, "interface " + PET_DEX);
                return true;
            case "shards":
                openShardShop();
                return true;
            default:
                return false;
        }
    }

    @Override
    boolean handle(PacketType type, ByteBuf buf) {
        if (type == PacketType.WorldTypes.BYTE_BOOL) {
            select(buf.readUnsignedByte(), buf.readBoolean());
        } else if (type == PacketType.WorldTypes.SHORT_INT_BOOL) {
            trade(buf.readUnsignedShort(), buf.readInt(), buf.readBoolean());
        } else if (type == PacketType.WorldTypes.SELECT_COSMETIC) {
            selectCosmetic(buf.readUnsignedShort());
        } else if (type == PacketType.WorldTypes.SHORT_ACTION) {
            buyCosmetic(buf.readUnsignedShort());
        } else if (type == PacketType.WorldTypes.EQUIP_COSMETIC) {
            wearCosmetic(buf.readUnsignedShort());
        } else if (type == PacketType.WorldTypes.UNEQUIP_COSMETIC) {
            int slot = buf.readUnsignedByte();
            if (slot < worn.length) worn[slot] = 0;
            sendAppearance("took off slot " + slot);
        } else if (type == PacketType.WorldTypes.SELECT_PET) {
            selectPet(buf.readUnsignedShort());
        } else if (type == PacketType.WorldTypes.BUY_PET) {
            buyPet(buf.readUnsignedShort());
        } else if (type == PacketType.WorldTypes.TOGGLE_PET) {
            int petId = buf.readUnsignedShort();
            if (ownedPets.contains(petId)) {
                pet = pet == petId ? 0 : petId;
                sendPet(pet == 0 ? "pet sent home" : "pet " + petId + " follows");
                session.service(WorldService.class).pet(pet);
            }
        } else {
            return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- the NPC shop

    private void openShop(boolean forShards) {
        shards = forShards;
        stock = forShards ? shardStock : coinStock;
        buying = true;
        send(new Packet(PacketType.WorldTypes.e, 0), forShards ? "shard offers" : "general store");
        sendStock();
        sendOffer(0);
    }

    /** HotbarSlotsMessage (505): the dialog's grid, per slot an i16 item id and a u8 amount. */
    private void sendStock() {
        Packet packet = new Packet(PacketType.WorldTypes.f, 1 + stock.size() * 3);
        ByteBuf buf = packet.getBuffer();
        buf.writeByte(stock.size());
        StringBuilder note = new StringBuilder("stock");
        for (int[] entry : stock) {
            buf.writeShort(entry[0]).writeByte(Math.min(entry[1], 255));
            note.append(note.length() == 5 ? " " : ", ").append(entry[1]).append(" ").append(ItemService.Items.name(entry[0]));
        }
        send(packet, note.toString());
    }

    /**
     * A tap on a grid slot (or the buy/sell switch, which sends slot 0): buying, the offer of that
     * stock slot; selling, of that bag slot. Back to buying, the stock is sent again, as selling
     * may have changed it.
     */
    private void select(int slot, boolean buy) {
        if (stock == null) return;
        boolean switched = buy != buying;
        buying = buy;
        if (buy && switched) sendStock();
        if (buy) {
            sendOffer(slot);
        } else {
            int itemId = session.service(ItemService.class).itemAt(slot);
            if (itemId > 0 && itemId != COINS) offer(itemId, slot, sellPrice(itemId), false);
        }
    }

    private void sendOffer(int slot) {
        if (slot < stock.size()) offer(stock.get(slot)[0], slot, stock.get(slot)[2], true);
    }

    private static int sellPrice(int itemId) {
        return Math.max(1, VALUE.getOrDefault(itemId, 2) / 2);
    }

    /**
     * PlayerInfoMessage (506), read into OfferDialog.setOffer: u16 item (its tier, sent back on
     * Buy), u8 slot, bool buying, str name, str description, i32 unit price, u8 coin price, i32
     * (unused), the item's eight bonuses as i8 (the dialog's stat grid), bool priced in shards.
     */
    private void offer(int itemId, int slot, int price, boolean buy) {
        ItemService.Items.Item item = ItemService.Items.get(itemId);
        int[] b = item.bonuses;
        Packet packet = new Packet(PacketType.WorldTypes.g, 64 + item.name.length() + item.description.length() * 3);
        ByteBuf buf = packet.getBuffer();
        buf.writeShort(itemId).writeByte(slot).writeBoolean(buy);
        BufferUtil.writeString(buf, item.name);
        BufferUtil.writeString(buf, item.description);
        buf.writeInt(price).writeByte(Math.min(price, 255)).writeInt(0);
        // defence, hitpoints (middle column); attack, strength (left)
        buf.writeByte(b[2]).writeByte(b[3]).writeByte(b[0]).writeByte(b[1]);
        buf.writeBoolean(shards && buy);
        // control, spellpower (right); aim, drawback (last column)
        buf.writeByte(b[4]).writeByte(b[5]).writeByte(b[6]).writeByte(b[7]);
        send(packet, (buy ? "buy " : "sell ") + item.name + " for " + price + (shards && buy ? " shards" : " coins"));
    }

    /** Buy or Sell in the dialog: the item, how many, and whether it is a sale. */
    private void trade(int itemId, int amount, boolean selling) {
        if (stock == null || amount <= 0) return;
        ItemService items = session.service(ItemService.class);
        String name = ItemService.Items.name(itemId);
        if (selling) {
            if (itemId == COINS || !items.remove(itemId, amount)) {
                message("You don't have " + amount + " " + name + " to sell.");
                return;
            }
            items.addGold((long) sellPrice(itemId) * amount);
            int[] entry = entry(itemId);
            if (entry != null) {
                entry[1] += amount;
            } else {
                stock.add(new int[]{itemId, amount, VALUE.getOrDefault(itemId, 2)});
            }
            items.sendInventory("sold " + amount + " " + name);
            return;
        }
        int[] entry = entry(itemId);
        if (entry == null) return;
        if (entry[1] < amount) {
            message("The shop has only " + entry[1] + " " + name + ".");
            return;
        }
        if (!items.add(itemId, amount)) {
            message("Your inventory is too full.");
            return;
        }
        long cost = (long) entry[2] * amount;
        boolean paid = shards ? cost <= Integer.MAX_VALUE && items.takeShards((int) cost) : items.takeGold(cost);
        if (!paid) {
            // Not paid: what was put in the bag is taken out again.
            items.remove(itemId, amount);
            message("You need " + cost + (shards ? " shards" : " coins") + " to buy " + amount + " " + name + ".");
            return;
        }
        entry[1] -= amount;
        items.sendInventory("bought " + amount + " " + name);
        sendStock();
        sendOffer(stock.indexOf(entry));
    }

    private int[] entry(int itemId) {
        for (int[] entry : stock) {
            if (entry[0] == itemId) return entry;
        }
        return null;
    }

    // ---------------------------------------------------------------- cosmetics and pets

    private void openCosmetics(int tab) {
        sendCatalog();
        sendOwnedCosmetics("");
        sendOwnedPets();
        Packet packet = new Packet(PacketType.WorldTypes.t, 1);
        packet.getBuffer().writeByte(tab);
        send(packet, "tab " + tab);
    }

    /**
     * InterfaceSlotMap (817): u16 count, per cosmetic u16 id, u16 flags (0x2 full body), u8 slot,
     * str name, u16 price (no optional fields).
     */
    private void sendCatalog() {
        Packet packet = new Packet(PacketType.TradeTypes.r, 2 + CATALOG.length * 32);
        ByteBuf buf = packet.getBuffer();
        buf.writeShort(CATALOG.length);
        for (Object[] c : CATALOG) {
            buf.writeShort((Integer) c[0]).writeShort((Boolean) c[2] ? 0x2 : 0).writeByte((Integer) c[1]);
            BufferUtil.writeString(buf, (String) c[4]);
            buf.writeShort((Integer) c[3]);
        }
        send(packet, CATALOG.length + " cosmetics");
    }

    /** UnlockIdsMessage (813): the owned cosmetics, u16 count then u16 ids. */
    private void sendOwnedCosmetics(String note) {
        send(ids(PacketType.TradeTypes.n, ownedCosmetics), join(note, "owned cosmetics " + ownedCosmetics));
    }

    /** LockIdsMessage (814): the owned pets, in the same layout. */
    private void sendOwnedPets() {
        send(ids(PacketType.TradeTypes.o, ownedPets), "owned pets " + ownedPets);
    }

    private static Packet ids(PacketType type, Set<Integer> ids) {
        Packet packet = new Packet(type, 2 + ids.size() * 2);
        packet.getBuffer().writeShort(ids.size());
        for (int id : ids) packet.getBuffer().writeShort(id);
        return packet;
    }

    /** ListUpdateMessage (528): the owned pets, then every pet of the dex. */
    private void sendPetDex() {
        Packet packet = new Packet(PacketType.WorldTypes.x, 4 + (ownedPets.size() + PETS.length) * 2);
        ByteBuf buf = packet.getBuffer();
        buf.writeShort(ownedPets.size());
        for (int id : ownedPets) buf.writeShort(id);
        buf.writeShort(PETS.length);
        for (int[] p : PETS) buf.writeShort(p[0]);
        send(packet, ownedPets.size() + " of " + PETS.length + " pets");
    }

    private static Object[] cosmetic(int id) {
        for (Object[] c : CATALOG) {
            if ((Integer) c[0] == id) return c;
        }
        return null;
    }

    /** SlotUpdateMessage (522): the cosmetic the window selects and previews (i16 id, u16, bool). */
    private void selectCosmetic(int id) {
        Object[] c = cosmetic(id);
        if (c == null) return;
        Packet packet = new Packet(PacketType.WorldTypes.s, 5);
        packet.getBuffer().writeShort(id).writeShort(0).writeBoolean(false);
        send(packet, "preview " + c[4]);
    }

    private void buyCosmetic(int id) {
        Object[] c = cosmetic(id);
        if (c == null || ownedCosmetics.contains(id)) return;
        int price = (Integer) c[3];
        if (!session.service(ItemService.class).takeShards(price)) {
            message("You need " + price + " shards for the " + c[4] + ".");
            return;
        }
        ownedCosmetics.add(id);
        if (price > 0) session.service(ItemService.class).sendInventory("-" + price + " shards");
        sendOwnedCosmetics("bought " + c[4]);
        selectCosmetic(id);
    }

    private void wearCosmetic(int id) {
        Object[] c = cosmetic(id);
        if (c == null || !ownedCosmetics.contains(id)) return;
        worn[(Integer) c[1]] = id;
        sendAppearance("wears " + c[4]);
    }

    private static int petPrice(int petId) {
        for (int[] p : PETS) {
            if (p[0] == petId) return p[1];
        }
        return -1;
    }

    /** PositionMessage (530): the pet the window shows, i16 id, u16 price, bool owned. */
    private void selectPet(int petId) {
        int price = petPrice(petId);
        if (price < 0) return;
        Packet packet = new Packet(PacketType.WorldTypes.z, 5);
        packet.getBuffer().writeShort(petId).writeShort(price).writeBoolean(ownedPets.contains(petId));
        send(packet, "pet " + petId + (ownedPets.contains(petId) ? ", owned" : ", " + price + " shards"));
    }

    private void buyPet(int petId) {
        int price = petPrice(petId);
        if (price < 0 || ownedPets.contains(petId)) return;
        if (!session.service(ItemService.class).takeShards(price)) {
            message("You need " + price + " shards for this pet.");
            return;
        }
        ownedPets.add(petId);
        if (price > 0) session.service(ItemService.class).sendInventory("-" + price + " shards");
        sendOwnedPets();
        selectPet(petId);
    }

    /** ActorRemove (533): the local player's pet, i16 id (0 none). */
    private void sendPet(String note) {
        Packet packet = new Packet(PacketType.WorldTypes.C, 2);
        packet.getBuffer().writeShort(pet);
        send(packet, note);
    }

    /**
     * WorldUpdateMessage (101) for the player with only the appearance block (flag 0x20): name,
     * colours, level, hitpoints, outfit, attackable, busy, the transform (none), the 14 worn
     * items, then the 14 cosmetic ids and no icons.
     */
    private void sendAppearance(String note) {
        ItemService items = session.service(ItemService.class);
        Packet packet = new Packet(PacketType.SessionTypes.b, 128);
        ByteBuf buf = packet.getBuffer();
        buf.writeByte(0);
        buf.writeInt(session.playerId).writeBoolean(false).writeByte(0x20);
        BufferUtil.writeString(buf, ClientSession.PLAYER_NAME);
        buf.writeInt(ClientSession.PLAYER_COLOUR).writeInt(0);
        ProgressService progress = session.service(ProgressService.class);
        buf.writeByte(progress.combatLevel()).writeShort(progress.hitpoints);
        buf.writeBoolean(worn[1] != 0 && (Boolean) cosmetic(worn[1])[2]).writeBoolean(false).writeBoolean(false);
        buf.writeShort(0);
        for (int i = 0; i < worn.length; i++) buf.writeShort(Math.max(0, items.wornAt(i)));
        buf.writeBoolean(true);
        for (int id : worn) buf.writeShort(id);
        buf.writeByte(0);
        send(packet, note);
    }

    // ---------------------------------------------------------------- the shard shop

    /**
     * PriceTableMessage (962): u8 count, per product its store id and OfferType id (the client
     * hands them to the platform's store); then ShopStockMessage (535) with the products the
     * window lists, and ShowMainMessage (534), which opens the shard shop (1014).
     */
    private void openShardShop() {
        Packet table = new Packet(PacketType.AdminTypes.L, 1 + PRODUCTS.length * 24);
        table.getBuffer().writeByte(PRODUCTS.length);
        Map<String, Integer> kinds = new LinkedHashMap<>();
        for (Object[] p : PRODUCTS) {
            BufferUtil.writeString(table.getBuffer(), (String) p[0]);
            table.getBuffer().writeByte((Integer) p[1]);
            kinds.put((String) p[0], (Integer) p[1]);
        }
        send(table, "store products " + kinds);

        Packet products = new Packet(PacketType.WorldTypes.E, 1 + PRODUCTS.length * 96);
        ByteBuf buf = products.getBuffer();
        buf.writeByte(PRODUCTS.length);
        for (Object[] p : PRODUCTS) {
            BufferUtil.writeString(buf, (String) p[0]);
            BufferUtil.writeString(buf, (String) p[2]);
            BufferUtil.writeString(buf, (String) p[3]);
            // The picture: a sheet in the asset zip, three u8 (frame width, height, count), f32 frame time.
            BufferUtil.writeString(buf, "images/shard-pack.png");
            buf.writeByte(32).writeByte(32).writeByte(1).writeFloat(0.1f);
            buf.writeInt((Integer) p[4]);
            // No start date; no contents listed.
            buf.writeLong(0L);
            buf.writeByte(0);
        }
        send(products, PRODUCTS.length + " shard products");
        send(new Packet(PacketType.WorldTypes.D, 0), "shard shop");
    }

    // ----------------------------------------------------------------

    private static String join(String note, String detail) {
        return note.isEmpty() ? detail : note + "; " + detail;
    }
}
