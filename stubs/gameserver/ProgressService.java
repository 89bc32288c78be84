// Stand-in for the game server's skills, stats, tasks, teleports, welcome, timers, notices, dialogs (the server is not here).
package gameserver;

import com.lanvetix.curseofaros.Skill;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.actors.PlayerStats;
import com.lanvetix.curseofaros.engine.graphics.MapRegion;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.Packet;
import com.lanvetix.curseofaros.net.PacketType;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The server's skills, stats, tasks, teleports, welcome, timers, notices, dialogs for one player.
 * Experience is kept as totals per skill (and one "combat" total for the player's level); the
 * client is sent each level with the 0..1 progress towards the next one, from the same XP table
 * the client reads back with PlayerStats.experienceFor. Everything else is sent on a server
 * command (a dev-console line) and the player's answers are applied as a plain server would.
 */
class ProgressService extends Service {
    /** The commands this part takes, printed in the game log when a player logs in. */
    static final String COMMANDS = "stats, skills, xp <skill|combat> <amount>, hp <n>, tasks, teleport, map, welcome,"
            + " timer [seconds] [gold], untimer, notice <text>, banner <text>, message <text>, dialog, name,"
            + " zone safe|danger|off, cooldown <seconds>";

    /** The eight combat stats, in StatsWindow's order: accuracy, strength, defence, hp, control, spellpower, aim, drawback. */
    static final int ATK = 0, STR = 1, DEF = 2, HP = 3, CONTROL = 4, SPELLPOWER = 5, AIM = 6, DRAWBACK = 7;
    /** What StatsWindow's reset costs (it checks the player's gold against the same figure). */
    static final int RESET_COST = 20_000;
    /** Hitpoints each point of the hp stat adds (XpHealthBar shows a point as +25). */
    static final int HP_PER_POINT = 25;
    static final int BASE_HITPOINTS = 100;

    /** TeleportWindow.Region by index: name and the tile it lands on (the map here is 32 x 32 tiles). */
    static final String[] REGIONS = {"Brightleaf", "Wintermist", "Varaxis", "Desert", "Mushroom Island"};
    static final int[][] REGION_TILES = {{8, 8}, {24, 13}, {8, 24}, {24, 24}, {16, 16}};
    /** TeleportWindow's unlock costs in magnetite charges (item 308), by region index. */
    static final int[] REGION_COSTS = {10, 25, 60, 30, 50};
    static final int MAGNETITE = 308;
    /** ScriptVar ids: UNLOCKED_TELEPORTERS, XP_BAR_SKILL_ID, XP_BAR_COLOR. */
    static final int VAR_TELEPORTERS = 73, VAR_XP_SKILL = 74, VAR_XP_COLOUR = 75;

    /** The interface assets/interfaces/30.json: an NPC's dialog with its title, text and two options. */
    static final int DIALOG_INTERFACE = 30;
    static final int DIALOG_TITLE = 2, DIALOG_TEXT = 3, DIALOG_OPTION_1 = 5, DIALOG_OPTION_2 = 7;

    /** The daily reward: item ids and amounts (items.bit: 1 coins, 4 bread, 8 raw fish), and the bonus coins. */
    static final int[][] DAILY_REWARD = {{1, 500}, {4, 3}, {8, 2}};
    static final int DAILY_BONUS = 250;
    static final int DAY_SECONDS = 24 * 60 * 60;

    private final Map<Skill, Long> xp = new EnumMap<>(Skill.class);
    private long combatXp;
    int hitpoints = BASE_HITPOINTS;
    private final int[] stats = {1, 1, 1, 1, 1, 1, 1, 1};
    /** The XP gained per skill code since login (the client's xpCache: the green "+N"). */
    private final Map<Integer, Long> gained = new LinkedHashMap<>();

    private final List<Task> tasks = new ArrayList<>();
    private int nextTask;
    /** The board's tab and highlighted row, as the client last told them. */
    private int taskTab, taskRow;
    private int currentRegion;
    private int unlockedRegions = 0b11;
    /** When the daily reward can next be claimed (epoch ms); 0 = now. */
    private long rewardAt;
    private boolean bonusOpen;
    private final List<int[]> timers = new ArrayList<>();
    private String petName;
    private int dialogStep;

    ProgressService(ClientSession session) {
        super(session);
        for (Skill skill : Skill.values()) {
            xp.put(skill, 0L);
        }
        for (int i = 0; i < 6; i++) {
            tasks.add(newTask(i % 2));
        }
    }

    @Override
    void onLogin() {
        System.out.println("   progress commands: " + COMMANDS);
        send(playerStats(), "");
        // The XP line over the health bar: the last skill trained and its colour.
        scriptVar(VAR_XP_SKILL, Skill.MELEE.getCode());
        scriptVar(VAR_XP_COLOUR, 0x4FC3F7FF);
        scriptVar(VAR_TELEPORTERS, unlockedRegions);
    }

    @Override
    boolean command(String name, String[] args) {
        switch (name) {
            case "stats": openWindow(1020, "stats window"); return true;
            case "skills": openWindow(1021, "skills window"); return true;
            case "xp": xpCommand(args); return true;
            case "hp": hpCommand(args); return true;
            case "tasks": sendTaskBoard(); return true;
            case "teleport": teleportWindow(); return true;
            case "map": openWindow(1007, "world map"); return true;
            case "welcome": welcome(); return true;
            case "timer": timerCommand(args); return true;
            case "untimer": untimer(); return true;
            case "notice": notice(join(args, "Hello from the server.")); return true;
            case "banner": banner(join(args, "Warning: Now entering PvP Zone"), 0xFFFF4040, 5000); return true;
            case "message": fadeMessage(join(args, "A new day dawns."), 3f); return true;
            case "dialog": dialog(0); return true;
            case "name": send(new Packet(PacketType.ServerTypes.t, 0), "name input"); return true;
            case "zone": zone(args); return true;
            case "cooldown": cooldown(args); return true;
            default: return false;
        }
    }

    @Override
    boolean handle(PacketType type, ByteBuf buf) {
        if (type == PacketType.ItemTypes.SPEC_STATS) {
            allocate(buf);
        } else if (type == PacketType.ItemTypes.EMPTY) {
            resetStats();
        } else if (type == PacketType.EntityTypes.SELECT_TASK) {
            selectTask(buf.readUnsignedByte(), buf.readByte());
        } else if (type == PacketType.EntityTypes.ACCEPT_TASK) {
            acceptTask(buf.readUnsignedByte(), buf.readByte());
        } else if (type == PacketType.EntityTypes.SKIP_TASK) {
            skipTask(buf.readUnsignedByte(), buf.readByte());
        } else if (type == PacketType.SessionTypes.SESSION_BYTE_PAIR) {
            teleportRequest(buf.readUnsignedByte(), buf.readUnsignedByte());
        } else if (type == PacketType.CoreTypes.CLAIM_DAILY_REWARD) {
            claimDailyReward();
        } else if (type == PacketType.TradeTypes.TRADE_BYTE_INT) {
            timerTapped(buf.readUnsignedByte(), buf.readInt());
        } else if (type == PacketType.ServerTypes.PET_NAME) {
            nameEntered(BufferUtil.readString(buf));
        } else if (type == PacketType.TradeTypes.TRADE_SHORT_PAIR) {
            // Shared with the interface buttons: only the task tab, the welcome bonus and the dialog are read here.
            int id = buf.getUnsignedShort(buf.readerIndex());
            if (id != 1001 && id != 19 && id != DIALOG_INTERFACE) return false;
            buf.skipBytes(2);
            int value = buf.readShort();
            if (id == 1001) {
                System.out.println("   task tab " + styleName(value));
                taskTab = value;
                selectTask(taskRow, value);
            } else if (id == 19) {
                claimBonus(value);
            } else {
                dialogOption(value);
            }
        } else {
            return false;
        }
        return true;
    }

    // ---- stats, XP and levels ----

    /** Adds XP to a skill (a Skill name, or "combat" for the player's level) and sends the stats; other parts may call it. */
    void gainXp(String skillName, long amount) {
        Skill skill = skill(skillName);
        if (skill == null && !"combat".equals(skillName)) {
            System.out.println("   no skill " + skillName);
            return;
        }
        int before = skill == null ? PlayerStats.levelForXp(combatXp) : PlayerStats.levelForXp(xp.get(skill));
        if (skill == null) {
            combatXp += amount;
        } else {
            xp.put(skill, xp.get(skill) + amount);
            gained.merge(skill.getCode(), amount, Long::sum);
            scriptVar(VAR_XP_SKILL, skill.getCode());
            // The XP popup (ShowTargetMessage): amount, skill code, bonus.
            Packet popup = new Packet(PacketType.ItemTypes.e, 7);
            popup.getBuffer().writeMedium((int) Math.min(amount, 0x7FFFFF)).writeByte(skill.getCode()).writeMedium(0);
            send(popup, "+" + amount + " " + skill.getDisplayName() + " XP");
        }
        int after = skill == null ? PlayerStats.levelForXp(combatXp) : PlayerStats.levelForXp(xp.get(skill));
        send(playerStats(), (skill == null ? "combat" : skill.getDisplayName()) + " level " + after
                + " (" + (skill == null ? combatXp : xp.get(skill)) + " XP)");
        if (after > before) {
            String what = skill == null ? "Combat" : skill.getDisplayName();
            banner("Congratulations! " + what + " level " + after + ".", 0xFFFFFF00, 3000);
        }
    }

    private void xpCommand(String[] args) {
        if (args.length < 2 || !args[1].matches("\\d{1,9}")) {
            usage("xp <skill|combat> <amount>, e.g. xp mining 500");
            return;
        }
        gainXp(args[0].toLowerCase(Locale.ROOT), Long.parseLong(args[1]));
    }

    private void hpCommand(String[] args) {
        if (args.length < 1 || !args[0].matches("\\d{1,6}")) {
            usage("hp <hitpoints>");
            return;
        }
        hitpoints = Math.min(Integer.parseInt(args[0]), maxHitpoints());
        send(playerStats(), "hitpoints " + hitpoints + " / " + maxHitpoints());
    }

    /** The Skill named (its enum name or shown name, any case), or null. */
    static Skill skill(String name) {
        for (Skill skill : Skill.values()) {
            if (skill.name().equalsIgnoreCase(name) || skill.getDisplayName().equalsIgnoreCase(name)) return skill;
        }
        return null;
    }

    /** The level of the skill with this code (Skill.getCode()), as the stats sent show it; other parts may call it. */
    int skillLevel(int code) {
        for (Skill skill : Skill.values()) {
            if (skill.getCode() == code) return level(xp.get(skill));
        }
        return 1;
    }

    /** The player's combat level, as the stats sent show it. */
    int combatLevel() {
        return level(combatXp);
    }

    static int level(long xp) {
        return PlayerStats.levelForXp(xp);
    }

    /** The 0..1 way from the level's threshold to the next, as the client's levelXp reads it back. */
    static float progress(long xp) {
        int level = level(xp);
        if (level >= PlayerStats.MAX_LEVEL) return 0f;
        long from = PlayerStats.xpThreshold(level);
        return (float) (xp - from) / (PlayerStats.xpThreshold(level + 1) - from);
    }

    private int maxHitpoints() {
        return BASE_HITPOINTS + (stats[HP] - 1) * HP_PER_POINT;
    }

    /** StatsWindow's allowances: the points a level gives each group of two stats. */
    private int allowance(int group) {
        switch (group) {
            case 0: return PlayerStats.offsetByThree(level(combatXp));
            case 1: return PlayerStats.rowStride(level(xp.get(Skill.MELEE)));
            case 2: return PlayerStats.slotSpacing(level(xp.get(Skill.MAGIC)));
            default: return PlayerStats.columnStride(level(xp.get(Skill.RANGE)));
        }
    }

    /** The two stats of each group: fortification (hp, defence), melee, magic, ranged. */
    private static final int[][] GROUPS = {{HP, DEF}, {ATK, STR}, {CONTROL, SPELLPOWER}, {AIM, DRAWBACK}};

    /** SPEC_STATS (302): u16 hp, u16 defence, u8 accuracy, strength, control, spellpower, aim, drawback. */
    private void allocate(ByteBuf buf) {
        int[] wanted = new int[8];
        wanted[HP] = buf.readUnsignedShort();
        wanted[DEF] = buf.readUnsignedShort();
        wanted[ATK] = buf.readUnsignedByte();
        wanted[STR] = buf.readUnsignedByte();
        wanted[CONTROL] = buf.readUnsignedByte();
        wanted[SPELLPOWER] = buf.readUnsignedByte();
        wanted[AIM] = buf.readUnsignedByte();
        wanted[DRAWBACK] = buf.readUnsignedByte();
        System.out.println("   stats asked: " + Arrays.toString(wanted));
        for (int g = 0; g < GROUPS.length; g++) {
            int a = GROUPS[g][0], b = GROUPS[g][1];
            boolean changed = wanted[a] != stats[a] || wanted[b] != stats[b];
            // Points are only added (a reset takes them back), and no more than the levels give.
            if (wanted[a] < stats[a] || wanted[b] < stats[b]
                    || changed && wanted[a] + wanted[b] - 2 > allowance(g)) {
                send(playerStats(), "stats refused (group " + g + ")");
                banner("You don't have enough points for that.", -1, 3000);
                return;
            }
        }
        int oldMax = maxHitpoints();
        System.arraycopy(wanted, 0, stats, 0, 8);
        hitpoints += maxHitpoints() - oldMax;
        send(playerStats(), "stats " + Arrays.toString(stats));
    }

    /** EMPTY (306): every stat back to 1, for RESET_COST coins. */
    private void resetStats() {
        ItemService items = session.service(ItemService.class);
        if (!items.takeGold(RESET_COST)) {
            banner("You don't have enough gold.", -1, 3000);
            System.out.println("   stat reset refused: not enough coins");
            return;
        }
        items.sendInventory("-" + RESET_COST + " coins");
        Arrays.fill(stats, 1);
        hitpoints = Math.min(hitpoints, maxHitpoints());
        send(playerStats(), "stats reset for " + RESET_COST + " coins");
    }

    /**
     * PlayerStatsMessage (301), each write named after the PlayerStats member that
     * PlayerStatsMessage.run puts it in.
     */
    Packet playerStats() {
        Packet packet = new Packet(PacketType.ItemTypes.b, 200);
        ByteBuf buf = packet.getBuffer();
        buf.writeInt(session.playerId);
        buf.writeInt(hitpoints);                    // hitpoints
        buf.writeInt(maxHitpoints());               // maxHitpoints
        buf.writeInt(level(combatXp));              // level
        buf.writeFloat(progress(combatXp));         // progress
        buf.writeByte(stats[ATK]);                  // stamina (accuracy)
        buf.writeByte(stats[STR]);                  // food (strength)
        buf.writeShort(stats[DEF]);                 // sleep (defence)
        buf.writeShort(stats[HP]);                  // boost (hp)
        skill(buf, Skill.MINING);
        skill(buf, Skill.SMITHING);
        skill(buf, Skill.WOODCUTTING);
        skill(buf, Skill.CRAFTING);
        skill(buf, Skill.FISHING);
        skill(buf, Skill.COOKING);
        skill(buf, Skill.ALCHEMY);
        buf.writeByte(stats[CONTROL]);              // agility (control)
        buf.writeByte(stats[SPELLPOWER]);           // timer (spellpower)
        buf.writeByte(stats[AIM]);                  // attack (aim)
        buf.writeByte(stats[DRAWBACK]);             // defence (drawback)
        buf.writeByte(level(xp.get(Skill.MELEE)));  // meleeLevel
        buf.writeByte(level(xp.get(Skill.MAGIC)));  // magicLevel
        buf.writeByte(level(xp.get(Skill.RANGE)));  // rangeLevel
        buf.writeFloat(progress(xp.get(Skill.MELEE)));  // meleeXp
        buf.writeFloat(progress(xp.get(Skill.MAGIC)));  // magicXp
        skill(buf, Skill.TAILORING);
        skill(buf, Skill.SAILING);
        buf.writeByte(1);                           // prayerLevel
        buf.writeFloat(progress(xp.get(Skill.RANGE)));  // rangeXp
        skill(buf, Skill.FARMING);
        // The effects map is the client's xpCache: the XP gained per skill code.
        buf.writeByte(gained.size());
        for (Map.Entry<Integer, Long> e : gained.entrySet()) {
            buf.writeByte(e.getKey()).writeLong(e.getValue());
        }
        skill(buf, Skill.ENGINEERING);
        return packet;
    }

    private void skill(ByteBuf buf, Skill skill) {
        long total = xp.get(skill);
        buf.writeByte(level(total));
        buf.writeFloat(progress(total));
    }

    // ---- tasks ----

    /** One task on the board; style is a CombatStyle ordinal (0 melee, 1 magic, 2 range). */
    static final class Task {
        final String name, description;
        final int style, rewardTile, rewardAmount, xp, gold;
        int status;

        Task(String name, String description, int style, int rewardTile, int rewardAmount, int xp, int gold) {
            this.name = name;
            this.description = description;
            this.style = style;
            this.rewardTile = rewardTile;
            this.rewardAmount = rewardAmount;
            this.xp = xp;
            this.gold = gold;
        }
    }

    private static final String[][] TASK_POOL = {
            {"Kill 10 Guides", "The guides talk too much.\n\nYour task is to defeat [#ffff00]10 guides[]."},
            {"Chop 20 Logs", "The town needs firewood.\n\nYour task is to cut [#ffff00]20 logs[]."},
            {"Mine 15 Copper", "The smith is out of ore.\n\nYour task is to mine [#ffff00]15 copper ore[]."},
            {"Catch 10 Fish", "The cook wants fresh fish.\n\nYour task is to catch [#ffff00]10 raw fish[]."},
            {"Bake 5 Bread", "The inn has run out of bread.\n\nYour task is to bake [#ffff00]5 loaves[]."},
            {"Smith 3 Swords", "The guards need new blades.\n\nYour task is to smith [#ffff00]3 bronze swords[]."},
            {"Defeat 20 Guides", "They are everywhere.\n\nYour task is to defeat [#ffff00]20 guides[]."},
    };

    private Task newTask(int style) {
        String[] t = TASK_POOL[nextTask % TASK_POOL.length];
        int n = nextTask++;
        return new Task(t[0], t[1], style, n % 2 == 0 ? 6 : 7, 5 + n, 100 + 50 * n, 200 + 100 * n);
    }

    /** The tasks of a tab, in board order, as TaskWindow lists them (style -1: those with none). */
    private List<Task> tasksOf(int style) {
        List<Task> list = new ArrayList<>();
        for (Task task : tasks) {
            if (task.style == style) list.add(task);
        }
        return list;
    }

    /** TaskBoardMessage (409): u8 count, per task str name, i8 status, i8 style. */
    private void sendTaskBoard() {
        Packet packet = new Packet(PacketType.EntityTypes.j, 128);
        ByteBuf buf = packet.getBuffer();
        buf.writeByte(tasks.size());
        for (Task task : tasks) {
            BufferUtil.writeString(buf, task.name);
            buf.writeByte(task.status).writeByte(task.style);
        }
        send(packet, tasks.size() + " tasks");
        taskRow = 0;
        Task first = tasksOf(taskTab).isEmpty() ? null : tasksOf(taskTab).get(0);
        if (first != null) sendTask(first);
    }

    /** TaskUpdateMessage (410): name, text, i16 reward tile, u16 its amount, i32 xp, i32 gold, i32 large gold (0). */
    private void sendTask(Task task) {
        Packet packet = new Packet(PacketType.EntityTypes.k, 128);
        ByteBuf buf = packet.getBuffer();
        BufferUtil.writeString(buf, task.name);
        BufferUtil.writeString(buf, task.description);
        buf.writeShort(task.rewardTile).writeShort(task.rewardAmount);
        buf.writeInt(task.xp).writeInt(task.gold).writeInt(0);
        send(packet, task.name + (task.status == 1 ? " (accepted)" : ""));
    }

    private Task task(int index, int style) {
        List<Task> list = tasksOf(style);
        if (index >= list.size()) {
            System.out.println("   no task " + index + " of " + styleName(style));
            return null;
        }
        return list.get(index);
    }

    private void selectTask(int index, int style) {
        taskRow = index;
        Task task = task(index, style);
        if (task != null) sendTask(task);
    }

    private void acceptTask(int index, int style) {
        Task task = task(index, style);
        if (task == null) return;
        if (task.status == 1) {
            notice("You have already accepted this task.");
            return;
        }
        task.status = 1;
        sendTask(task);
        notice("Task accepted: " + task.name + ".");
    }

    /** A skip costs three times the task's gold (TaskWindow shows that fee) and puts a new task in its place. */
    private void skipTask(int index, int style) {
        Task task = task(index, style);
        if (task == null) return;
        ItemService items = session.service(ItemService.class);
        if (!items.takeGold(task.gold * 3L)) {
            banner("You need " + task.gold * 3 + " gold to skip this task.", -1, 3000);
            System.out.println("   skip refused: not enough coins");
            return;
        }
        items.sendInventory("-" + task.gold * 3 + " coins");
        tasks.set(tasks.indexOf(task), newTask(task.style));
        sendTaskBoard();
    }

    private static String styleName(int style) {
        return style == 0 ? "melee" : style == 1 ? "magic" : style == 2 ? "range" : "none";
    }

    // ---- teleports and the world map ----

    private void openWindow(int id, String note) {
        open(id, UiLayer.MAIN, note);
    }

    /** OpenMainMenu (947): u8 the region the player is in; the client opens TeleportWindow. */
    private void teleportWindow() {
        scriptVar(VAR_TELEPORTERS, unlockedRegions);
        Packet packet = new Packet(PacketType.AdminTypes.A, 1);
        packet.getBuffer().writeByte(currentRegion);
        send(packet, "teleport window in " + REGIONS[currentRegion]);
    }

    /** SESSION_BYTE_PAIR (105): u8 destination, u8 the region the window was opened in. */
    private void teleportRequest(int target, int from) {
        if (target >= REGIONS.length) return;
        if ((unlockedRegions & 1 << target) == 0) {
            // Locked: unlocked with magnetite charges, as the window's button offers.
            ItemService items = session.service(ItemService.class);
            if (!items.remove(MAGNETITE, REGION_COSTS[target])) {
                banner("You need " + REGION_COSTS[target] + " magnetite charges.", -1, 3000);
                System.out.println("   " + REGIONS[target] + " locked, not enough magnetite");
                return;
            }
            items.sendInventory("-" + REGION_COSTS[target] + " magnetite");
            unlockedRegions |= 1 << target;
            scriptVar(VAR_TELEPORTERS, unlockedRegions);
            notice(REGIONS[target] + " unlocked.");
            return;
        }
        currentRegion = target;
        teleportTo(REGION_TILES[target][0], REGION_TILES[target][1]);
    }

    /** Moves the player to the tile (ActorPositionMessage 102: i32 id, f32 x, f32 y in pixels); other parts may call it. */
    void teleportTo(int tileX, int tileY) {
        Packet packet = new Packet(PacketType.SessionTypes.c, 12);
        packet.getBuffer().writeInt(session.playerId);
        BufferUtil.writeFloats(packet.getBuffer(), tileX * MapRegion.TILE_SIZE, tileY * MapRegion.TILE_SIZE);
        send(packet, "teleport to tile " + tileX + "," + tileY);
    }

    // ---- welcome and the daily reward ----

    private void welcome() {
        Packet text = new Packet(PacketType.CoreTypes.k, 256);
        BufferUtil.writeString(text.getBuffer(), "Welcome, " + ClientSession.PLAYER_NAME + "!");
        BufferUtil.writeString(text.getBuffer(), "[NEWS]\nThe task board is open.\nTeleports now reach Wintermist.\n"
                + "TIPS\nClaim your daily gift every day for coins and food.");
        send(text, "welcome text");
        sendRewardTimer();
    }

    /** TimerMessage (10): -1 = the gift can be claimed, else the seconds until it can. */
    private void sendRewardTimer() {
        long left = (rewardAt - System.currentTimeMillis()) / 1000;
        Packet timer = new Packet(PacketType.CoreTypes.j, 4);
        timer.getBuffer().writeInt(left > 0 ? (int) left : -1);
        send(timer, left > 0 ? "daily reward in " + left + " s" : "daily reward ready");
    }

    private void claimDailyReward() {
        if (rewardAt > System.currentTimeMillis()) {
            System.out.println("   daily reward not ready");
            sendRewardTimer();
            return;
        }
        rewardAt = System.currentTimeMillis() + DAY_SECONDS * 1000L;
        ItemService items = session.service(ItemService.class);
        for (int[] item : DAILY_REWARD) {
            // Coins are the player's gold, not a bag item.
            if (item[0] == ItemService.COINS) items.addGold(item[1]);
            else if (!items.add(item[0], item[1])) notice("Your bag is full: the " + item[1] + " of item " + item[0] + " are lost.");
        }
        items.sendInventory("daily reward");
        bonusOpen = true;
        // Only the loot, into the open dialog; the next welcome sends the countdown.
        sendLoot();
    }

    /** IndexedPairsMessage (9): u8 count, per item u16 id, u16 amount, then u8 the bonus shown. */
    private void sendLoot() {
        Packet loot = new Packet(PacketType.CoreTypes.i, 2 + DAILY_REWARD.length * 4);
        loot.getBuffer().writeByte(DAILY_REWARD.length);
        for (int[] item : DAILY_REWARD) {
            loot.getBuffer().writeShort(item[0]).writeShort(item[1]);
        }
        loot.getBuffer().writeByte(DAILY_BONUS);
        send(loot, DAILY_REWARD.length + " items, bonus " + DAILY_BONUS);
    }

    /**
     * The bonus under the loot (TRADE_SHORT_PAIR 19, 1234): its coins, once per claim. The same pair
     * is the reward icon of the HUD windows (ResourceHudWindow), which closes the window and leaves
     * the dark overlay up until the server answers (the bonus click does the same): the answer is
     * the welcome dialog with the daily reward's state (its TimerMessage shows it and takes over the
     * overlay), after the bonus's coins when one is open.
     */
    private void claimBonus(int value) {
        if (!bonusOpen) {
            System.out.println("   no bonus to claim (" + value + "): welcome dialog");
            welcome();
            return;
        }
        bonusOpen = false;
        session.service(ItemService.class).addGold(DAILY_BONUS);
        session.service(ItemService.class).sendInventory("+" + DAILY_BONUS + " coins");
        welcome();
    }

    // ---- timers, notices, banners, cooldowns, zones ----

    /** AreaStatusMessage (807): u8 icon kind (1 tile, 2 sprite), u8 TimerType, i32 icon id, u16 seconds left (low), u16 (high). */
    private void timerCommand(String[] args) {
        int seconds = args.length > 0 && args[0].matches("\\d{1,8}") ? Integer.parseInt(args[0]) : 90;
        int kind = args.length > 1 && args[1].equalsIgnoreCase("gold") ? 1 : 0;
        // The icon is a landscape tile (TimerHud: GameScreen.tileRegions[id - 1]); each new timer takes the next one.
        int id = 2 + timers.size() % 8;
        for (int[] t : timers) {
            if (t[0] == id) {
                t[1] = seconds;
            }
        }
        if (timers.stream().noneMatch(t -> t[0] == id)) timers.add(new int[]{id, seconds});
        Packet packet = new Packet(PacketType.TradeTypes.h, 10);
        packet.getBuffer().writeByte(1).writeByte(kind).writeInt(id).writeShort(seconds & 0xFFFF).writeShort(seconds >>> 16);
        send(packet, (kind == 1 ? "gold " : "") + "timer " + id + ": " + seconds + " s");
    }

    /** ItemCountMessage (808): u8 icon kind, i32 icon id: the last timer goes. */
    private void untimer() {
        if (timers.isEmpty()) {
            System.out.println("   no timer");
            return;
        }
        int[] t = timers.remove(timers.size() - 1);
        Packet packet = new Packet(PacketType.TradeTypes.i, 5);
        packet.getBuffer().writeByte(1).writeInt(t[0]);
        send(packet, "timer " + t[0] + " removed");
    }

    /** TRADE_BYTE_INT (806): u8 the slot tapped, i32 its timer id. */
    private void timerTapped(int slot, int id) {
        for (int[] t : timers) {
            if (t[0] == id) {
                notice("Timer " + id + " (slot " + slot + "): set to " + t[1] + " seconds.");
                return;
            }
        }
        System.out.println("   no timer " + id);
    }

    /** NotificationMessage (600): i8 type (1 is shown, in the dev console), str text. */
    void notice(String text) {
        Packet packet = new Packet(PacketType.ServerTypes.a, 3 + text.length() * 3);
        packet.getBuffer().writeByte(1);
        BufferUtil.writeString(packet.getBuffer(), text);
        send(packet, text);
    }

    /** SessionInfoMessage (601) is the warning banner: i32 text argb, i32 background argb, i64 ms, str text. */
    void banner(String text, int argb, long millis) {
        Packet packet = new Packet(PacketType.ServerTypes.b, 18 + text.length() * 3);
        packet.getBuffer().writeInt(argb).writeInt(0x80000000).writeLong(millis);
        BufferUtil.writeString(packet.getBuffer(), text);
        send(packet, text);
    }

    /** NamedValueMessage (952): str text, f32 seconds shown over the darkened screen. */
    private void fadeMessage(String text, float seconds) {
        Packet packet = new Packet(PacketType.AdminTypes.D, 6 + text.length() * 3);
        BufferUtil.writeString(packet.getBuffer(), text);
        packet.getBuffer().writeFloat(seconds);
        send(packet, text);
    }

    /** ZoneSafetyMessage (203): u8 2 danger, 1 safe, other hidden. */
    private void zone(String[] args) {
        String arg = args.length > 0 ? args[0].toLowerCase(Locale.ROOT) : "";
        int value = arg.startsWith("danger") || arg.equals("pvp") ? 2 : arg.equals("safe") ? 1 : arg.equals("off") ? 0 : -1;
        if (value < 0) {
            usage("zone safe|danger|off");
            return;
        }
        Packet packet = new Packet(PacketType.PlayerTypes.d, 1);
        packet.getBuffer().writeByte(value);
        send(packet, value == 2 ? "dangerous" : value == 1 ? "safe" : "hidden");
        if (value == 2) banner("Warning: Now entering PvP Zone", 0xFFFF0000, 4000);
    }

    /** CooldownMessage (7): i16 seconds (-1 clears); GameHud counts it down as "Update in mm:ss". */
    private void cooldown(String[] args) {
        int seconds = args.length > 0 && args[0].matches("-?\\d{1,5}") ? Integer.parseInt(args[0]) : 180;
        seconds = Math.max(-1, Math.min(seconds, Short.MAX_VALUE));
        Packet packet = new Packet(PacketType.CoreTypes.g, 2);
        packet.getBuffer().writeShort(seconds);
        send(packet, seconds < 0 ? "cleared" : seconds + " s");
    }

    // ---- the NPC dialog and the name input ----

    private static final String[][] DIALOG = {
            {"Guide", "Welcome, traveller! Shall I tell you about the task board?", "Yes, please.", "No, thanks."},
            {"Guide", "Open it with the tasks command; pick a task and accept it. Anything else?", "Teleports?", "Goodbye."},
            {"Guide", "The teleport window takes you between regions you have unlocked.", "Thanks!", "Goodbye."},
    };

    /** Opens interface 30 on the dialog layer and fills its labels (ComponentTextMessage 940: u16 interface, u16 component, str). */
    private void dialog(int step) {
        dialogStep = step;
        String[] line = DIALOG[step];
        open(DIALOG_INTERFACE, UiLayer.DIALOG, "npc dialog, step " + step);
        int[] components = {DIALOG_TITLE, DIALOG_TEXT, DIALOG_OPTION_1, DIALOG_OPTION_2};
        for (int i = 0; i < components.length; i++) {
            Packet text = new Packet(PacketType.AdminTypes.t, 8 + line[i].length() * 3);
            text.getBuffer().writeShort(DIALOG_INTERFACE).writeShort(components[i]);
            BufferUtil.writeString(text.getBuffer(), line[i]);
            send(text, line[i]);
        }
    }

    /** A click on an option (TRADE_SHORT_PAIR 30, component): the first goes on, the second ends the talk. */
    private void dialogOption(int component) {
        boolean first = component == DIALOG_OPTION_1 || component == DIALOG_OPTION_1 - 1;
        System.out.println("   dialog option " + (first ? 1 : 2) + " at step " + dialogStep);
        if (first && dialogStep + 1 < DIALOG.length) {
            dialog(dialogStep + 1);
            return;
        }
        // CloseInterface (810): u8 the layer.
        Packet close = new Packet(PacketType.TradeTypes.k, 1);
        close.getBuffer().writeByte(UiLayer.DIALOG.code);
        send(close, "npc dialog closed");
    }

    /** PET_NAME (603): the name typed in NameInputDialog (the pet's); 1-12 letters, digits or spaces. */
    private void nameEntered(String name) {
        String trimmed = name.trim();
        if (!trimmed.matches("[A-Za-z0-9 ]{1,12}")) {
            banner("That name is not allowed.", -1, 3000);
            System.out.println("   name refused: '" + name + "'");
            return;
        }
        petName = trimmed;
        notice("Your pet is now called " + petName + ".");
    }

    // ---- helpers ----

    private void usage(String text) {
        System.out.println("   usage: " + text);
        notice("Usage: " + text);
    }

    private static String join(String[] args, String otherwise) {
        return args.length == 0 ? otherwise : String.join(" ", args);
    }
}
