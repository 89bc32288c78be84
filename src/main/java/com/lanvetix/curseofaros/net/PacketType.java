/*
 * Names of the client-to-server ids (registered with a null handler) and of LOGIN_SUCCESS, as the
 * senders in ServerConnection, ConnectionHandler and PacketCodec use them. Within each group the
 * names are given, in the order the senders first use them, to the free ids in ascending order;
 * HANDSHAKE is id 1 and LOGIN_SUCCESS id 2. Ids left with their letter: ItemTypes.d (303),
 * WorldTypes.b (501), SystemTypes.b (9001), ServerTypes.R (643).
 *   Core:    1 HANDSHAKE, 2 LOGIN_SUCCESS, 4 TIME_PING, 6 PURCHASE_RECEIPT, 8 STRING_ARRAY,
 *            13 INT_STRING, 14 CLAIM_DAILY_REWARD, 15 STRING_PAIR
 *   Session: 100 POSITION, 104 MOVE_DIRECTION, 105 SESSION_BYTE_PAIR
 *   Player:  200 MOVEMENT, 204 FLOAT_PAIR
 *   Item:    302 SPEC_STATS, 306 EMPTY
 *   Entity:  403 SELECT_TASK, 404 ACCEPT_TASK, 406 SKIP_TASK, 411 LONG_BOOL, 412 PROJECTILE_TARGET,
 *            413 INT_VALUE, 420 SHORT_TRIPLE
 *   Chat:    702 CHAT_INT
 *   Trade:   803 TRADE_BYTE_PAIR, 805 TRADE_BYTE, 806 TRADE_BYTE_INT, 811 TRADE_SHORT_PAIR,
 *            812 TRADE_INTERFACE
 *   Admin:   956 ADMIN_INT, 957 ADMIN_STRING
 *   System:  9002 SYSTEM_STRING
 *   World:   503 SHORT_INT_BOOL, 507 BUY_PET, 508 MOVE_BANK_ITEM, 510 MOVE_INVENTORY_ITEM, 511 UNEQUIP_COSMETIC,
 *            514 ITEM_SECONDARY_ACTION, 515 SELECT_PET, 519 SELECT_COSMETIC, 520 EQUIP_COSMETIC, 521 BYTE_P, 525 TOGGLE_PET,
 *            526 SELECT_BYTE, 527 BYTE_SHORT_PAIR, 529 FLAGS_SHORT_INT, 531 BYTE_BOOL,
 *            532 SHORT_ACTION
 *   Server:  603 PET_NAME, 605 EMPTY_V, 608 ACCEPT_TRADE, 609 ADD_FRIEND, 612 PARTY_INVITE_BY_NAME, 613 CANCEL_FRIEND_REQUEST,
 *            615 CHAT_FLAGS, 616 SHORT_INT_BOOL, 618 CHAT_INPUT, 620 TRADE_COINS, 623 PARTY_INVITE, 624 EMPTY_G,
 *            625 INT_BYTE, 626 DELETE_FRIEND, 627 INT_STRING, 632 CHAT, 633 MUTE_PLAYER, 634 DECLINE_FRIEND_REQUEST, 635 CLOSE_TRADE,
 *            636 REMOVE_MUTE, 638 INT_B_TWO, 639 INT_BB, 642 ACCEPT_FRIEND_REQUEST
 */
package com.lanvetix.curseofaros.net;

import com.lanvetix.curseofaros.net.messages.ActorPositionMessage;
import com.lanvetix.curseofaros.net.messages.InterfaceItemsMessage;
import com.lanvetix.curseofaros.net.messages.ActorSpawnMessage;
import com.lanvetix.curseofaros.net.messages.ComponentTextMessage;
import com.lanvetix.curseofaros.net.messages.WorldUpdateMessage;
import com.lanvetix.curseofaros.net.messages.PaymentStatusMessage;
import com.lanvetix.curseofaros.net.messages.ComponentPositionMessage;
import com.lanvetix.curseofaros.net.messages.ActorCreateMessage;
import com.lanvetix.curseofaros.net.messages.ComponentStateMessage;
import com.lanvetix.curseofaros.net.messages.VisibilityMessage;
import com.lanvetix.curseofaros.net.messages.ComponentValueMessage;
import com.lanvetix.curseofaros.net.messages.SpawnActorMessage;
import com.lanvetix.curseofaros.net.messages.InterfaceFlagMessage;
import com.lanvetix.curseofaros.net.messages.MainMenuMessage;
import com.lanvetix.curseofaros.net.messages.ComponentUpdateMessage;
import com.lanvetix.curseofaros.net.messages.ActorCreateMessage2;
import com.lanvetix.curseofaros.net.messages.InterfaceVisibilityMessage;
import com.lanvetix.curseofaros.net.messages.LoginSuccessMessage;
import com.lanvetix.curseofaros.net.messages.ScriptInvokeMessage;
import com.lanvetix.curseofaros.net.messages.CloseDialogMessage;
import com.lanvetix.curseofaros.net.messages.InterfaceEnableMessage;
import com.lanvetix.curseofaros.net.messages.EntityUpdateMessage2;
import com.lanvetix.curseofaros.net.messages.InterfaceVisibilityMessage2;
import com.lanvetix.curseofaros.net.messages.TradeOpenMessage;
import com.lanvetix.curseofaros.net.messages.TileVisibilityMessage;
import com.lanvetix.curseofaros.net.messages.ViewCosmeticsMessage;
import com.lanvetix.curseofaros.net.messages.ActorSpeechMessage;
import com.lanvetix.curseofaros.net.messages.InventoryUpdateMessage;
import com.lanvetix.curseofaros.net.messages.ListUpdateMessage;
import com.lanvetix.curseofaros.net.messages.OpenWindowMessage;
import com.lanvetix.curseofaros.net.messages.SlotUpdateMessage;
import com.lanvetix.curseofaros.net.messages.NotificationMessage2;
import com.lanvetix.curseofaros.net.messages.ResetMessage;
import com.lanvetix.curseofaros.net.messages.ShowMainMessage;
import com.lanvetix.curseofaros.net.messages.PositionMessage;
import com.lanvetix.curseofaros.net.messages.ClearAnchorMessage;
import com.lanvetix.curseofaros.net.messages.ZoomMessage;
import com.lanvetix.curseofaros.net.messages.TaskBoardMessage;
import com.lanvetix.curseofaros.net.messages.TaskUpdateMessage;
import com.lanvetix.curseofaros.net.messages.InterfaceScriptCall;
import com.lanvetix.curseofaros.net.messages.InventoryUpdate;
import com.lanvetix.curseofaros.net.messages.OpenMainMenu;
import com.lanvetix.curseofaros.net.messages.ActorRemove;
import com.lanvetix.curseofaros.net.messages.ScriptCallWithArgs;
import com.lanvetix.curseofaros.net.messages.InterfaceSlotMap;
import com.lanvetix.curseofaros.net.messages.StringMessage;
import com.lanvetix.curseofaros.net.messages.ScriptStringArgs;
import com.lanvetix.curseofaros.net.messages.WidgetBounds;
import com.lanvetix.curseofaros.net.messages.CraftingRecipes;
import com.lanvetix.curseofaros.net.messages.ShopStockUpdate;
import com.lanvetix.curseofaros.net.messages.ScriptInvoke;
import com.lanvetix.curseofaros.net.messages.WidgetColor;
import com.lanvetix.curseofaros.net.messages.ItemStatUpdate;
import com.lanvetix.curseofaros.net.messages.ShopStockSet;
import com.lanvetix.curseofaros.net.messages.ScriptVarSet;
import com.lanvetix.curseofaros.net.messages.WidgetToggle;
import com.lanvetix.curseofaros.net.messages.ShopItemOpen;
import com.lanvetix.curseofaros.net.messages.MapChunkMessage;
import com.lanvetix.curseofaros.net.messages.LongPairMessage;
import com.lanvetix.curseofaros.net.messages.StringPairMessage;
import com.lanvetix.curseofaros.net.messages.FloatMessage;
import com.lanvetix.curseofaros.net.messages.FriendsListMessage;
import com.lanvetix.curseofaros.net.messages.TileMapMessage;
import com.lanvetix.curseofaros.net.messages.SoundEffectMessage;
import com.lanvetix.curseofaros.net.messages.CloseWindowMessage;
import com.lanvetix.curseofaros.net.messages.WindowStatsMessage;
import com.lanvetix.curseofaros.net.messages.PriceTableMessage;
import com.lanvetix.curseofaros.net.messages.TimestampMessage;
import com.lanvetix.curseofaros.net.messages.SoundVolumeMessage;
import com.lanvetix.curseofaros.net.messages.OpenShopMessage;
import com.lanvetix.curseofaros.net.messages.ActorToggleMessage;
import com.lanvetix.curseofaros.net.messages.ItemSlotsMessage;
import com.lanvetix.curseofaros.net.messages.ReloadMessage;
import com.lanvetix.curseofaros.net.messages.ZoneSafetyMessage;
import com.lanvetix.curseofaros.net.messages.PlayerInfoMessage;
import com.lanvetix.curseofaros.net.messages.WidgetEnabledMessage;
import com.lanvetix.curseofaros.net.messages.SingleFriendMessage;
import com.lanvetix.curseofaros.net.messages.SpriteTargetMessage;
import com.lanvetix.curseofaros.net.messages.PositionMessage2;
import com.lanvetix.curseofaros.net.messages.HotbarSlotsMessage;
import com.lanvetix.curseofaros.net.messages.ActorColorMessage;
import com.lanvetix.curseofaros.net.messages.PlayerListMessage;
import com.lanvetix.curseofaros.net.messages.SessionInfoMessage;
import com.lanvetix.curseofaros.net.messages.ChangeMapMessage;
import com.lanvetix.curseofaros.net.messages.ActorStateMessage;
import com.lanvetix.curseofaros.net.messages.WidgetUpdateMessage;
import com.lanvetix.curseofaros.net.messages.ActorStatsMessage;
import com.lanvetix.curseofaros.net.messages.EntityActionMessage;
import com.lanvetix.curseofaros.net.messages.ItemCountMessage;
import com.lanvetix.curseofaros.net.messages.SpawnActorMessage2;
import com.lanvetix.curseofaros.net.messages.ActorPositionMessage2;
import com.lanvetix.curseofaros.net.messages.ActorProgressMessage;
import com.lanvetix.curseofaros.net.messages.MoveMessage;
import com.lanvetix.curseofaros.net.messages.ResetPositionsMessage;
import com.lanvetix.curseofaros.net.messages.ShowInterfaceMessage;
import com.lanvetix.curseofaros.net.messages.ActorFrameMessage;
import com.lanvetix.curseofaros.net.messages.UnlockIdsMessage;
import com.lanvetix.curseofaros.net.messages.SpawnBoundsActorMessage;
import com.lanvetix.curseofaros.net.messages.TileSetUpdateMessage;
import com.lanvetix.curseofaros.net.messages.MapViewMessage;
import com.lanvetix.curseofaros.net.messages.ServerFlagMessage;
import com.lanvetix.curseofaros.net.messages.LockIdsMessage;
import com.lanvetix.curseofaros.net.messages.EnableUiMessage;
import com.lanvetix.curseofaros.net.messages.IndexedPairsMessage;
import com.lanvetix.curseofaros.net.messages.ShowTargetMessage;
import com.lanvetix.curseofaros.net.messages.BooleanFlagMessage;
import com.lanvetix.curseofaros.net.messages.PlayerStatsMessage;
import com.lanvetix.curseofaros.net.messages.NamedValueMessage;
import com.lanvetix.curseofaros.net.messages.TimerMessage;
import com.lanvetix.curseofaros.net.messages.ActorEffectMessage;
import com.lanvetix.curseofaros.net.messages.ActorSizeMessage;
import com.lanvetix.curseofaros.net.messages.ShopStockMessage;
import com.lanvetix.curseofaros.net.messages.PanelToggleMessage;
import com.lanvetix.curseofaros.net.messages.ScriptTriggerMessage;
import com.lanvetix.curseofaros.net.messages.SpawnEffectMessage;
import com.lanvetix.curseofaros.net.messages.InterfaceImageMessage;
import com.lanvetix.curseofaros.net.messages.CooldownMessage;
import com.lanvetix.curseofaros.net.messages.PanelStateMessage;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Each instance describes one message id: its numeric id, a reliability flag, an optional
 * NetMessage handler, a flagged bit, a name and its own TrafficCounter. The nested group classes
 * create instances through register, so a type is in the shared id map only once its group has
 * been initialized. The static block below forces every group to initialize when PacketType itself
 * is first loaded.
 */
public final class PacketType {
   /**
    * Maps each id to its one registered type. It is declared above the static block, and static
    * initializers run in textual order, so the map already exists when initialize() makes the
    * groups call register. With the block moved above this line, the first register call would
    * find the map null. A repeated id would replace the earlier entry; the ids in the groups below
    * are all distinct.
    */
   private static final HashMap<Integer, PacketType> typeRegistry = new HashMap<>();
   /**
    * Holds the single NetMessage object created for this id when its group registered it, so every
    * message of that id reaches the same instance. It is null for the ids registered with null.
    * Because it is public and not final, reassigning it changes the handler seen by every later
    * reader of this type, including lookups through getById.
    */
   public NetMessage handler;
   /**
    * False unless markFlagged ran during registration, which happens for eight types only: 201,
    * 202, 205, 207, 414, 601, 701 and 818. The field is public, so other code can still change it
    * afterwards.
    */
   public boolean flagged;
   /**
    * Created along with the instance, so each type owns a separate TrafficCounter. Nothing in this
    * class replaces it, so every getSchema call returns the same object.
    */
   private TrafficCounter schema = new TrafficCounter();
   /**
    * Stays "?" until initialize copies in the name of the static field holding this type. It also
    * stays "?" for any instance made with the public constructor outside the groups. Names do not
    * identify a type on their own: INT_STRING is both 13 and 627, SHORT_INT_BOOL is both 503 and
    * 616, and one-letter names such as c recur across groups, so compare typeId instead.
    */
   private String name = "?";
     /**
      * Set once by the constructor and used as the registry key; no setter exists.
      */
     private int typeId;
    /**
     * Set once by the constructor. Every entry registered with a null handler passes true here; of
     * the entries with a handler, only 417 and 518 do, and all the rest pass false.
     */
    private boolean reliable;


    /**
     * Returns this so the call can be chained onto register(...) in a field initializer. The
     * object flagged is the same one register already stored in the map, so the flag is also seen
     * through getById.
     */
    private PacketType markFlagged() {
        flagged = true;
        return this;
    }

    /**
     * Boxes the id and looks it up in the map, returning null for any id no group registered, for
     * example 0, 19, 512, 910, 954 or any negative number. If nothing has loaded PacketType yet,
     * this call loads it first, which registers every group before the lookup runs.
     */
    public static PacketType getById(int id) {
        return typeRegistry.get(id);
    }

    /**
     * Returns the live map rather than a copy, so a put or remove through it changes what getById
     * returns everywhere. Iteration follows HashMap order, not the order in which groups or fields
     * are declared.
     */
    public static Map<Integer, PacketType> getRegistry() {
        return typeRegistry;
    }

    /**
     * Runs once, from the static block: the first pass makes every group register its types, and
     * the second pass names them by reflection. If outside code reads a group field before
     * PacketType is loaded, for example CoreTypes.HANDSHAKE, that group's first register call
     * starts this method while the group is still initializing on the same thread. The print of
     * that group's field then reads null and the other groups register normally. The naming loop
     * then finds that group's fields still null, so its types keep the name "?". Loading
     * PacketType first, for example through getById, avoids this.
     */
    private static void initialize() {

        // Touch one field of each group so its static initializer registers all its types
        System.out.println(CoreTypes.HANDSHAKE);
        // Reading any one static field initializes the whole group, so this line runs all eight
        // SessionTypes registrations, ids 100 to 107, in declaration order. The fields are not
        // compile-time constants, since their values come from a method call, so the read is not
        // folded away and really triggers initialization; which field is read does not matter.
        System.out.println(SessionTypes.c);
        System.out.println(PlayerTypes.b);
        // ItemTypes is read through d, id 303, a reliable entry without a handler; any of its
        // fields would trigger the same registrations.
        System.out.println(ItemTypes.d);
        System.out.println(WorldTypes.b);
        System.out.println(EntityTypes.PROJECTILE_TARGET);
        // ServerTypes is touched before ChatTypes although it is declared last. Registration order
        // follows these reads, not declaration order, and with distinct ids the resulting map is
        // the same either way.
        System.out.println(ServerTypes.g);
        System.out.println(ChatTypes.CHAT_INT);
        System.out.println(TradeTypes.a);
        System.out.println(AdminTypes.a);
        // After this read, all eleven groups have registered. PacketType does not override
        // toString, so each print shows the default Object form rather than the type's name, which
        // is still "?" at this point anyway.
        System.out.println(SystemTypes.b);

        // Each type takes the name of the field that holds it
        Class<?>[] classes = PacketType.class.getClasses();

        // getClasses returns the public member classes. All eleven groups are public static, so
        // each is visited, and PacketType has no superclass other than Object to add any others.
        for (Class<?> cls : classes) {
            // Includes every field declared in the group regardless of access. The JVM gives no
            // fixed order, which is harmless because each field only names its own object.
            Field[] fields = cls.getDeclaredFields();

            for (Field field : fields) {
                try {
                    // Passing null reads a static field; a non-static field would throw here and
                    // land in the catch. A field whose value is not yet assigned, as in the
                    // mid-initialization case described for initialize, returns null and fails the
                    // instanceof check, so that type is not named.
                    Object obj = field.get(null);
                    if (obj instanceof PacketType) {
                        PacketType pt = (PacketType) obj;
                        // Takes the identifier exactly as declared, so HANDSHAKE becomes
                        // "HANDSHAKE" and the field c becomes "c".
                        pt.name = field.getName();
                    }
                } catch (Exception e) {
                    // Prints the failure and continues with the next field, so one unreadable
                    // field does not leave the remaining types unnamed.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the type, attaches the handler and stores it under its id before returning it, so the
     * static final field and the map hold the same object. For example, register(702, true, null)
     * yields ChatTypes.CHAT_INT, and getById(702) returns that very instance. Only the group
     * initializers call this method.
     */
    private static PacketType register(int typeId, boolean reliable, NetMessage handler) {
        PacketType type = new PacketType(typeId, reliable);
        type.handler = handler;
        // put overwrites without warning: with a duplicate id, the earlier type would remain
        // reachable only through its own field.
        typeRegistry.put(typeId, type);
        return type;
    }

    /**
     * Fixed at construction; every null-handler type answers true.
     */
    public boolean isReliable() {
        return reliable;
    }

    /**
     * The same number is used as the registry key, so getById(t.getTypeId()) returns t for every
     * registered type, unless the map was changed through getRegistry.
     */
    public int getTypeId() {
        return typeId;
    }

    /**
     * Returns "?" for a type the naming loop did not reach.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the same counter on every call, shared by all code that reaches this type.
     */
    public TrafficCounter getSchema() {
        return schema;
    }

    static {
        // Runs after typeRegistry is assigned because it appears later in the class. This single
        // call is what fills the map and names the types.
        initialize();
    }

    /**
     * Public, but an instance made here is not put in the map, has a null handler, is not flagged
     * and is named "?"; only register adds a type to the registry.
     */
    public PacketType(int typeId, boolean reliable) {
        this.typeId = typeId;
        this.reliable = reliable;
    }

    /**
     * Ids 1 to 18 without gaps. Entries built with a NetMessage carry a handler object; the rest
     * are registered with null and true.
     */
    public static class CoreTypes {
        /**
         * Registered first of all when PacketType loads on its own, since CoreTypes is the first
         * group initialize() touches.
         */
        public static final PacketType HANDSHAKE = register(1, true, null);
        /**
         * The handler object here is created during class loading, before any connection exists.
         */
        public static final PacketType LOGIN_SUCCESS = register(2, false, new LoginSuccessMessage());
        public static final PacketType c = register(3, false, new StringMessage());
        public static final PacketType TIME_PING = register(4, true, null);
        public static final PacketType e = register(5, false, new ResetMessage());
        public static final PacketType PURCHASE_RECEIPT = register(6, true, null);
        public static final PacketType g = register(7, false, new CooldownMessage());
        public static final PacketType STRING_ARRAY = register(8, true, null);
        public static final PacketType i = register(9, false, new IndexedPairsMessage());

        public static final PacketType j = register(10, false, new TimerMessage());
        public static final PacketType k = register(11, false, new StringPairMessage());
        public static final PacketType l = register(12, false, new MainMenuMessage());
        public static final PacketType INT_STRING = register(13, true, null);
        public static final PacketType CLAIM_DAILY_REWARD = register(14, true, null);
        public static final PacketType STRING_PAIR = register(15, true, null);
        public static final PacketType p = register(16, false, new com.lanvetix.curseofaros.net.messages.EventMessage());
        public static final PacketType q = register(17, false, new ReloadMessage());
        public static final PacketType r = register(18, false, new PaymentStatusMessage());
    }

    /**
     * Ids 100 to 107 without gaps; only 100, 104 and 105 have no handler.
     */
    public static class SessionTypes {
        public static final PacketType POSITION = register(100, true, null);
        public static final PacketType b = register(101, false, new WorldUpdateMessage());
        public static final PacketType c = register(102, false, new ActorPositionMessage());
        public static final PacketType d = register(103, false, new EntityUpdateMessage2());
        public static final PacketType MOVE_DIRECTION = register(104, true, null);
        public static final PacketType SESSION_BYTE_PAIR = register(105, true, null);
        public static final PacketType g = register(106, false, new ActorEffectMessage());
        public static final PacketType h = register(107, false, new MapViewMessage());
    }

    /**
     * Ids 200 to 207. Four of them, 201, 202, 205 and 207, are flagged, the most of any group.
     */
    public static class PlayerTypes {
        public static final PacketType MOVEMENT = register(200, true, null);
        public static final PacketType b = register(201, false, new com.lanvetix.curseofaros.net.messages.EntityUpdateMessage()).markFlagged();
        public static final PacketType c = register(202, false, new MoveMessage()).markFlagged();
        public static final PacketType d = register(203, false, new ZoneSafetyMessage());
        public static final PacketType FLOAT_PAIR = register(204, true, null);
        public static final PacketType f = register(205, false, new com.lanvetix.curseofaros.net.messages.ActorUpdate()).markFlagged();
        public static final PacketType g = register(206, false, new ZoomMessage());
        public static final PacketType h = register(207, false, new EntityActionMessage()).markFlagged();
    }

    /**
     * Ids 300 to 306 without gaps; 302, 303 and 306 are registered with no handler.
     */
    public static class ItemTypes {
        public static final PacketType a = register(300, false, new ActorStatsMessage());
        public static final PacketType b = register(301, false, new PlayerStatsMessage());
        public static final PacketType SPEC_STATS = register(302, true, null);
        public static final PacketType d = register(303, true, null);
        public static final PacketType e = register(304, false, new ShowTargetMessage());
        public static final PacketType f = register(305, false, new ActorProgressMessage());
        public static final PacketType EMPTY = register(306, true, null);
    }

    /**
     * Ids 500 to 535, with 512, 513, 516, 517 and 524 left out, so getById returns null for those
     * five.
     */
    public static class WorldTypes {
        public static final PacketType a = register(500, false, new ItemSlotsMessage());
        public static final PacketType b = register(501, true, null);
        public static final PacketType c = register(502, false, new ItemStatUpdate());
        public static final PacketType SHORT_INT_BOOL = register(503, true, null);
        public static final PacketType e = register(504, false, new OpenShopMessage());
        public static final PacketType f = register(505, false, new HotbarSlotsMessage());
        public static final PacketType g = register(506, false, new PlayerInfoMessage());
        public static final PacketType BUY_PET = register(507, true, null);
        public static final PacketType MOVE_BANK_ITEM = register(508, true, null);
        public static final PacketType j = register(509, false, new CloseWindowMessage());
        public static final PacketType MOVE_INVENTORY_ITEM = register(510, true, null);
        public static final PacketType UNEQUIP_COSMETIC = register(511, true, null);
        public static final PacketType ITEM_SECONDARY_ACTION = register(514, true, null);
        public static final PacketType SELECT_PET = register(515, true, null);
        /**
         * One of only two entries that pass true together with a handler; the other is EntityTypes
         * 417.
         */
        public static final PacketType o = register(518, true, new InventoryUpdate());
        public static final PacketType SELECT_COSMETIC = register(519, true, null);
        public static final PacketType EQUIP_COSMETIC = register(520, true, null);
        public static final PacketType BYTE_P = register(521, true, null);
        public static final PacketType s = register(522, false, new SlotUpdateMessage());
        public static final PacketType t = register(523, false, new ViewCosmeticsMessage());
        public static final PacketType TOGGLE_PET = register(525, true, null);
        public static final PacketType SELECT_BYTE = register(526, true, null);
        public static final PacketType BYTE_SHORT_PAIR = register(527, true, null);
        public static final PacketType x = register(528, false, new ListUpdateMessage());
        public static final PacketType FLAGS_SHORT_INT = register(529, true, null);
        public static final PacketType z = register(530, false, new PositionMessage());
        public static final PacketType BYTE_BOOL = register(531, true, null);
        public static final PacketType SHORT_ACTION = register(532, true, null);
        public static final PacketType C = register(533, false, new ActorRemove());
        public static final PacketType D = register(534, false, new ShowMainMessage());
        public static final PacketType E = register(535, false, new ShopStockMessage());

    }

    /**
     * Group holding ids 400 to 424. It is triggered in initialize() through field PROJECTILE_TARGET, though a
     * itself would do as well.
     */
    public static class EntityTypes {
        public static final PacketType a = register(400, false, new MapChunkMessage());
        public static final PacketType b = register(401, false, new ActorCreateMessage());
        public static final PacketType c = register(402, false, new TimestampMessage());
        public static final PacketType SELECT_TASK = register(403, true, null);
        public static final PacketType ACCEPT_TASK = register(404, true, null);
        public static final PacketType f = register(405, false, new TileVisibilityMessage());
        public static final PacketType SKIP_TASK = register(406, true, null);
        public static final PacketType h = register(407, false, new com.lanvetix.curseofaros.net.messages.GraphicsUpdate());
        public static final PacketType i = register(408, false, new TileSetUpdateMessage());
        public static final PacketType j = register(409, false, new TaskBoardMessage());
        public static final PacketType k = register(410, false, new TaskUpdateMessage());
        public static final PacketType LONG_BOOL = register(411, true, null);
        /**
         * Read by initialize() to trigger this group. The print shows null only when EntityTypes
         * was already mid-initialization on the same thread.
         */
        public static final PacketType PROJECTILE_TARGET = register(412, true, null);
        public static final PacketType INT_VALUE = register(413, true, null);
        /**
         * The only flagged entry among ids 400 to 424.
         */
        public static final PacketType o = register(414, false, new SpawnActorMessage2()).markFlagged();
        public static final PacketType p = register(415, false, new SpawnActorMessage());
        public static final PacketType q = register(416, false, new ActorCreateMessage2());
        /**
         * Registered reliable although it has a handler, like WorldTypes 518.
         */
        public static final PacketType r = register(417, true, new LongPairMessage());
        public static final PacketType s = register(418, false, new TileMapMessage());
        public static final PacketType t = register(419, false, new ChangeMapMessage());
        public static final PacketType SHORT_TRIPLE = register(420, true, null);
        public static final PacketType v = register(421, false, new ActorSpawnMessage());
        public static final PacketType w = register(422, false, new SpawnEffectMessage());
        public static final PacketType x = register(423, false, new com.lanvetix.curseofaros.net.messages.LocalActorMessage());
        public static final PacketType y = register(424, false, new PositionMessage2());
    }

    /**
     * Ids 700 to 702; 701 is flagged, and 702 is the only entry without a handler.
     */
    public static class ChatTypes {
        public static final PacketType a = register(700, false, new SoundEffectMessage());
        public static final PacketType b = register(701, false, new SoundVolumeMessage()).markFlagged();
        public static final PacketType CHAT_INT = register(702, true, null);
    }

    /**
     * Ids 800 to 818 without gaps; 803, 805, 806, 811 and 812 have no handler, and 818 is flagged.
     */
    public static class TradeTypes {
        public static final PacketType a = register(800, false, new VisibilityMessage());
        public static final PacketType b = register(801, false, new ScriptVarSet());
        public static final PacketType c = register(802, false, new ScriptInvoke());
        public static final PacketType TRADE_BYTE_PAIR = register(803, true, null);
        public static final PacketType e = register(804, false, new ScriptInvokeMessage());
        public static final PacketType TRADE_BYTE = register(805, true, null);
        public static final PacketType TRADE_BYTE_INT = register(806, true, null);
        public static final PacketType h = register(807, false, new com.lanvetix.curseofaros.net.messages.AreaStatusMessage());
        public static final PacketType i = register(808, false, new ItemCountMessage());
        public static final PacketType j = register(809, false, new OpenWindowMessage());
        public static final PacketType k = register(810, false, new com.lanvetix.curseofaros.net.messages.CloseInterface());
        public static final PacketType TRADE_SHORT_PAIR = register(811, true, null);
        public static final PacketType TRADE_INTERFACE = register(812, true, null);
        public static final PacketType n = register(813, false, new UnlockIdsMessage());
        public static final PacketType o = register(814, false, new LockIdsMessage());
        public static final PacketType p = register(815, false, new ScriptTriggerMessage());
        public static final PacketType q = register(816, false, new ScriptStringArgs());
        public static final PacketType r = register(817, false, new InterfaceSlotMap());
        public static final PacketType s = register(818, false, new SpriteTargetMessage()).markFlagged();
    }

    /**
     * Ids come in runs: 900 to 909, 920 to 921, 930 to 936, 940 to 947, 950 to 953 and 956 to 962,
     * so lookups such as 910, 925 or 954 return null. Only 956 and 957 have no handler.
     */
    public static class AdminTypes {
        public static final PacketType a = register(900, false, new ActorPositionMessage2());
        public static final PacketType b = register(901, false, new ActorSizeMessage());
        public static final PacketType c = register(902, false, new WidgetBounds());
        public static final PacketType d = register(903, false, new ServerFlagMessage());
        public static final PacketType e = register(904, false, new InterfaceScriptCall());
        public static final PacketType f = register(905, false, new WidgetColor());
        public static final PacketType g = register(906, false, new InterfaceVisibilityMessage());
        public static final PacketType h = register(907, false, new com.lanvetix.curseofaros.net.messages.AnchorMessage());
        public static final PacketType i = register(908, false, new ActorColorMessage());
        public static final PacketType j = register(909, false, new ScriptCallWithArgs());
        public static final PacketType k = register(920, false, new InterfaceImageMessage());
        public static final PacketType l = register(921, false, new ClearAnchorMessage());
        public static final PacketType m = register(930, false, new WindowStatsMessage());
        public static final PacketType n = register(931, false, new WidgetToggle());
        public static final PacketType o = register(932, false, new ActorToggleMessage());
        public static final PacketType p = register(933, false, new InterfaceItemsMessage());
        public static final PacketType q = register(934, false, new ComponentPositionMessage());
        public static final PacketType r = register(935, false, new ComponentValueMessage());
        public static final PacketType s = register(936, false, new ComponentUpdateMessage());
        public static final PacketType t = register(940, false, new ComponentTextMessage());
        public static final PacketType u = register(941, false, new BooleanFlagMessage());
        public static final PacketType v = register(942, false, new WidgetEnabledMessage());
        public static final PacketType w = register(943, false, new ComponentStateMessage());
        public static final PacketType x = register(944, false, new InterfaceEnableMessage());
        public static final PacketType y = register(945, false, new FloatMessage());
        public static final PacketType z = register(946, false, new InterfaceFlagMessage());
        public static final PacketType A = register(947, false, new OpenMainMenu());
        public static final PacketType B = register(950, false, new WidgetUpdateMessage());
        public static final PacketType C = register(951, false, new CraftingRecipes());
        public static final PacketType D = register(952, false, new NamedValueMessage());
        public static final PacketType E = register(953, false, new com.lanvetix.curseofaros.net.messages.CameraPosition());
        public static final PacketType ADMIN_INT = register(956, true, null);
        public static final PacketType ADMIN_STRING = register(957, true, null);
        public static final PacketType H = register(958, false, new ActorFrameMessage());
        public static final PacketType I = register(959, false, new ResetPositionsMessage());
        public static final PacketType J = register(960, false, new PanelStateMessage());
        public static final PacketType K = register(961, false, new PanelToggleMessage());
        public static final PacketType L = register(962, false, new PriceTableMessage());
    }

    /**
     * Ids 9000 to 9002, far above the other groups; a HashMap stores sparse keys without reserving
     * the ids in between. Here 9001 and 9002 have no handler.
     */
    public static class SystemTypes {
        public static final PacketType a = register(9000, false, new SpawnBoundsActorMessage());
        /**
         * Read by initialize() as the last trigger, so ids 9000 to 9002 are the final ones
         * registered.
         */
        public static final PacketType b = register(9001, true, null);
        public static final PacketType SYSTEM_STRING = register(9002, true, null);
    }

    /**
     * Ids 600 to 643 without gaps. This group is declared last, yet initialize() touches it
     * seventh, right after EntityTypes; only 601 is flagged.
     */
    public static class ServerTypes {
        public static final PacketType a = register(600, false, new com.lanvetix.curseofaros.net.messages.NotificationMessage());
        public static final PacketType b = register(601, false, new SessionInfoMessage()).markFlagged();
        public static final PacketType c = register(602, false, new EnableUiMessage());
        public static final PacketType PET_NAME = register(603, true, null);
        public static final PacketType e = register(604, false, new ActorSpeechMessage());
        public static final PacketType EMPTY_V = register(605, true, null);
        public static final PacketType g = register(606, false, new com.lanvetix.curseofaros.net.messages.ChatMessage());
        public static final PacketType h = register(607, false, new com.lanvetix.curseofaros.net.messages.ChatMessage2());
        public static final PacketType ACCEPT_TRADE = register(608, true, null);
        public static final PacketType ADD_FRIEND = register(609, true, null);
        public static final PacketType k = register(610, false, new TradeOpenMessage());
        public static final PacketType l = register(611, false, new InventoryUpdateMessage());
        public static final PacketType PARTY_INVITE_BY_NAME = register(612, true, null);
        public static final PacketType CANCEL_FRIEND_REQUEST = register(613, true, null);
        public static final PacketType o = register(614, false, new CloseDialogMessage());
        public static final PacketType CHAT_FLAGS = register(615, true, null);
        public static final PacketType SHORT_INT_BOOL = register(616, true, null);
        public static final PacketType r = register(617, false, new NotificationMessage2());
        public static final PacketType CHAT_INPUT = register(618, true, null);
        public static final PacketType t = register(619, false, new ShowInterfaceMessage());
        public static final PacketType TRADE_COINS = register(620, true, null);
        public static final PacketType v = register(621, false, new ShopStockUpdate());
        public static final PacketType w = register(622, false, new ShopStockSet());
        public static final PacketType PARTY_INVITE = register(623, true, null);
        public static final PacketType EMPTY_G = register(624, true, null);
        public static final PacketType INT_BYTE = register(625, true, null);
        public static final PacketType DELETE_FRIEND = register(626, true, null);
        public static final PacketType INT_STRING = register(627, true, null);
        public static final PacketType C = register(628, false, new InterfaceVisibilityMessage2());
        public static final PacketType D = register(629, false, new ActorStateMessage());
        public static final PacketType E = register(630, false, new FriendsListMessage());
        public static final PacketType F = register(631, false, new ShopItemOpen());
        public static final PacketType CHAT = register(632, true, null);
        public static final PacketType MUTE_PLAYER = register(633, true, null);
        public static final PacketType DECLINE_FRIEND_REQUEST = register(634, true, null);
        public static final PacketType CLOSE_TRADE = register(635, true, null);
        public static final PacketType REMOVE_MUTE = register(636, true, null);
        public static final PacketType L = register(637, false, new com.lanvetix.curseofaros.net.messages.DialogMessage());
        public static final PacketType INT_B_TWO = register(638, true, null);
        public static final PacketType INT_BB = register(639, true, null);
        public static final PacketType O = register(640, false, new PlayerListMessage());
        public static final PacketType P = register(641, false, new SingleFriendMessage());
        public static final PacketType ACCEPT_FRIEND_REQUEST = register(642, true, null);
        /**
         * Like the other null-handler entries in this group, it is registered reliable.
         */
        public static final PacketType R = register(643, true, null);
    }
}
