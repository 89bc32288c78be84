/*
 * Holds one player's skill levels with a progress fraction for each skill, plus combat and
 * hitpoint values and a level label with two glyph layouts built from it. A static cumulative XP
 * table, built once when the class loads, turns a level plus its progress fraction into total
 * experience in levelXp, and turns experience back into a level in levelForXp. The hitpoint
 * setters keep multiplier equal to the clamped ratio of current to maximum hitpoints, and setLevel
 * rebuilds the layouts whenever the label changes. Most other members are plain field accessors.
 */
package com.lanvetix.curseofaros.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;
import com.lanvetix.curseofaros.Skill;

import java.util.HashMap;
import java.util.Map;

public class PlayerStats {

    /**
     * levelForXp returns no level above this one. The table holds one extra entry, so levelXp can
     * still read the next threshold at this level.
     */
    public static final int MAX_LEVEL = 120;

    /**
     * Filled by a static initialiser before any instance exists. Indices 0 and 1 stay 0, so level
     * 1 needs no XP.
     */
    private static final long[] XP_TABLE = buildXpTable();

    public int craftingLevel;
    public int fishingLevel;
    public int cookingLevel;
    public int alchemyLevel;
    public int tailoringLevel;
    public int sailingLevel;
    public int farmingLevel;
    public int engineeringLevel;

    // Progress towards the next level, per skill
    public float miningXp;
    public float smithingXp;
    public float woodcuttingXp;
    public float craftingXp;
    public float fishingXp;
    public float cookingXp;
    public float tailoringXp;
    public float alchemyXp;
    public float sailingXp;
    public float farmingXp;
    public float engineeringXp;

    public int miningLevel;
    public int smithingLevel;
    public int woodcuttingLevel;

    private int maxHitpoints = 100;
    private int hitpoints = 100;
    private int level = 1;
    private int meleeLevel = 1;
    private int magicLevel = 1;
    private int rangeLevel = 1;
    private int prayerLevel = 1;
    private String levelLabel = "1";
    /**
     * Both layouts hold the current levelLabel, one in yellow and one in black. They stay null
     * until PlayerActor.nameFont exists.
     */
    private GlyphLayout primaryFont = null;
    private GlyphLayout secondaryFont = null;
    private float progress = 0.0f;
    private float meleeXp = 0.0f;
    private float magicXp = 0.0f;
    private float rangeXp = 0.0f;
    /**
     * The ratio of hitpoints to maxHitpoints, kept within 0 to 1 by setMultiplier.
     */
    private float multiplier = 1.0f;
    private int stamina = 1;
    private int food = 1;
    private int sleep = 1;
    private int boost = 1;
    private int timer = 1;
    private int agility = 1;
    private int attack = 1;
    private int defence = 1;

    public Map<Integer, Long> xpCache = new HashMap<>();

    /**
     * Adds the given fraction of the gap to the next level onto the level's threshold, truncating
     * the result. For example, level 2 with progress 0.5 gives 46 + (long)(0.5 × 53) = 46 + 26 =
     * 72. level must be from 0 to MAX_LEVEL, so that level + 1 stays inside XP_TABLE.
     */
    private long levelXp(final float progress, final int level) {
        final long currentLevelXp = xpThreshold(level);
        return currentLevelXp + (long)(progress * (xpThreshold(level + 1) - currentLevelXp));
    }

    /**
     * Maps 1 to 0 and adds 2 for each step above it, so 3 gives 4. The next three methods use the
     * same formula.
     */
    public static int gridOffset(int f) {
        return (f - 1) * 2;
    }

    public static int slotSpacing(int level) {
        return (level - 1) * 2;
    }

    public static int rowStride(int value) {
        return (value - 1) * 2;
    }

    public static int columnStride(int level) {
        return (level - 1) * 2;
    }

    public static int offsetByThree(int value) {
        return value - 3;
    }

    private void createFonts() {
        // Without the shared name font, no layout is built and any existing ones are left as they
        // were. The getters call this again while a layout is still null.
        if (PlayerActor.nameFont == null) {
            return;
        }

        primaryFont = new GlyphLayout(PlayerActor.nameFont, levelLabel, Color.YELLOW, -1, Align.center, false);
        secondaryFont = new GlyphLayout(PlayerActor.nameFont, levelLabel, Color.BLACK, -1, Align.center, false);
    }

    public static int levelForXp(final long xp) {
        // Scans downward from MAX_LEVEL and returns the first level whose threshold the XP
        // reaches. For example, 100 XP reaches table[3] = 99 but not table[4] = 159, giving level
        // 3. XP below 46, including negative XP, gives 1, and XP beyond table[120] still gives
        // 120.
        for (int level = MAX_LEVEL; level > 1; --level) {
            if (xp >= XP_TABLE[level]) return level;
        }
        return 1;
    }

    /**
     * Cumulative XP needed to reach each level. Each level costs
     * 35 * 2^(level/5); the table runs one past MAX_LEVEL so the
     * progress of the last level can still be computed.
     */
    private static long[] buildXpTable() {
        // Level 2 costs (long)(35 × 2^0.4) = 46. Level 3 adds 53 for a total of 99, and level 4
        // adds 60 for 159. Each cost is truncated before it is added.
        final long[] table = new long[MAX_LEVEL + 2];
        long total = 0;
        for (int level = 2; level <= MAX_LEVEL + 1; ++level) {
            final double levelCost = 35.0 * Math.pow(2.0, level / 5.0);
            total += (long)levelCost;
            table[level] = total;
        }
        return table;
    }

    public static long xpThreshold(final int level) {
        // Throws ArrayIndexOutOfBoundsException for any level outside 0 to MAX_LEVEL + 1.
        return XP_TABLE[level];
    }

    public float getMagicXp() {
        return magicXp;
    }

    public int getMaxHitpoints() {
        return maxHitpoints;
    }

    public int getMeleeLevel() {
        return meleeLevel;
    }

    public float getMeleeXp() {
        return meleeXp;
    }

    public int getRangeLevel() {
        return rangeLevel;
    }

    public float getRangeXp() {
        return rangeXp;
    }

    public int getTimer() {
        return timer;
    }

    public int getFood() {
        return food;
    }

    public long totalExperience() {
        long total = 0;
        // Only the eleven non-combat skills are summed, so melee, magic and range are left out.
        // Both arrays must list the skills in the same order, because xps[i] is paired with
        // levels[i].
        final float[] xps = { miningXp, smithingXp, woodcuttingXp, craftingXp, fishingXp,
                cookingXp, tailoringXp, farmingXp, alchemyXp, sailingXp, engineeringXp };
        final int[] levels = { miningLevel, smithingLevel, woodcuttingLevel, craftingLevel, fishingLevel,
                cookingLevel, tailoringLevel, farmingLevel, alchemyLevel, sailingLevel, engineeringLevel };
        for (int i = 0; i < xps.length; ++i) {
            total += levelXp(xps[i], levels[i]);
        }
        return total;
    }

    public long experienceFor(final Skill skill) {
        float progress;
        int level;
        // Fourteen skills are mapped, and any other Skill value yields 0 XP.
        switch (skill) {
            case MINING:      progress = miningXp;      level = miningLevel;      break;
            case SMITHING:    progress = smithingXp;    level = smithingLevel;    break;
            case WOODCUTTING: progress = woodcuttingXp; level = woodcuttingLevel; break;
            case FISHING:     progress = fishingXp;     level = fishingLevel;     break;
            case ALCHEMY:     progress = alchemyXp;     level = alchemyLevel;     break;
            case SAILING:     progress = sailingXp;     level = sailingLevel;     break;
            case ENGINEERING: progress = engineeringXp; level = engineeringLevel; break;
            case CRAFTING:    progress = craftingXp;    level = craftingLevel;    break;
            case COOKING:     progress = cookingXp;     level = cookingLevel;     break;
            case TAILORING:   progress = tailoringXp;   level = tailoringLevel;   break;
            case FARMING:     progress = farmingXp;     level = farmingLevel;     break;
            case MELEE:       progress = meleeXp;       level = meleeLevel;       break;
            case MAGIC:       progress = magicXp;       level = magicLevel;       break;
            case RANGE:       progress = rangeXp;       level = rangeLevel;       break;
            default: return 0L;
        }
        return levelXp(progress, level);
    }

    public void setAttack(int attack) {
        this.attack = attack;
    }

    public void setStamina(int stamina) {
        this.stamina = stamina;
    }

    public void setLevel(int level, boolean warriors) {
        this.level = level;
        if (warriors) {
            // With warriors the level appears in brackets, as " (12)", and otherwise as " 12".
            // Both forms start with a space.
            this.levelLabel = " (" + level + ")";
        } else {
            this.levelLabel = " " + level;
        }
        // Rebuilds both layouts so they show the new label. If the font is not loaded yet, the
        // previous layouts, if any, stay unchanged.
        createFonts();
    }

    public void setAgility(int agility) {
        this.agility = agility;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public void setPrayerLevel(int prayerLevel) {
        this.prayerLevel = prayerLevel;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setHitpoints(int level) {
        this.hitpoints = level;
        // The ratio is recomputed only when maxHitpoints is positive, which avoids dividing by
        // zero. For example, 30 of 120 gives 0.25, and 150 of 100 is clamped to 1.
        if (maxHitpoints > 0) setMultiplier((float) level / maxHitpoints);
    }

    public int getAttack() {
        return attack;
    }

    public void setMultiplier(float multiplier) { this.multiplier = Math.max(Math.min(multiplier, 1), 0); }

    public int getStamina() {
        return stamina;
    }

    public void setMagicLevel(int level) {
        this.magicLevel = level;
    }

    public int getLevel() {
        return level;
    }

    public void setMagicXp(float magicXp) {
        this.magicXp = magicXp;
    }

    public int getAgility() {
        return agility;
    }

    public void setMaxHitpoints(int level) {
        this.maxHitpoints = level;
        // A new maximum of 0 or less leaves multiplier at its previous value.
        if (level > 0) setMultiplier((float) hitpoints / maxHitpoints);
    }

    public void setMeleeLevel(int level) {
        this.meleeLevel = level;
    }

    public void setMeleeXp(float meleeXp) {
        this.meleeXp = meleeXp;
    }

    public int getSleep() {
        return sleep;
    }

    public void setRangeLevel(int level) {
        this.rangeLevel = level;
    }

    public int getDefence() {
        return defence;
    }

    public void setRangeXp(float rangeXp) {
        this.rangeXp = rangeXp;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public void setFood(int food) {
        this.food = food;
    }

    public int getPrayerLevel() {
        return prayerLevel;
    }

    public float getProgress() {
        return progress;
    }

    public long miningExperience()      { return levelXp(miningXp, miningLevel); }
    public long smithingExperience()    { return levelXp(smithingXp, smithingLevel); }
    public long woodcuttingExperience() { return levelXp(woodcuttingXp, woodcuttingLevel); }
    public long fishingExperience()     { return levelXp(fishingXp, fishingLevel); }
    public long alchemyExperience()     { return levelXp(alchemyXp, alchemyLevel); }
    public long sailingExperience()     { return levelXp(sailingXp, sailingLevel); }
    public long engineeringExperience() { return levelXp(engineeringXp, engineeringLevel); }
    public long craftingExperience()    { return levelXp(craftingXp, craftingLevel); }
    public long cookingExperience()     { return levelXp(cookingXp, cookingLevel); }
    public long tailoringExperience()   { return levelXp(tailoringXp, tailoringLevel); }
    public long farmingExperience()     { return levelXp(farmingXp, farmingLevel); }

    public int getHitpoints() {
        return hitpoints;
    }

    public float getMultiplier() { return multiplier; }

    public int getBoost() {
        return boost;
    }

    public void setBoost(int boost) {
        this.boost = boost;
    }

    public int levelFor(final Skill skill) {
        switch (skill) {
            case MINING:      return miningLevel;
            case SMITHING:    return smithingLevel;
            case WOODCUTTING: return woodcuttingLevel;
            case FISHING:     return fishingLevel;
            case ALCHEMY:     return alchemyLevel;
            case SAILING:     return sailingLevel;
            case ENGINEERING: return engineeringLevel;
            case CRAFTING:    return craftingLevel;
            case COOKING:     return cookingLevel;
            case TAILORING:   return tailoringLevel;
            case FARMING:     return farmingLevel;
            case MELEE:       return meleeLevel;
            case MAGIC:       return magicLevel;
            case RANGE:       return rangeLevel;
            // Skills that have no level field here report level 1.
            default:          return 1;
        }
    }

    public String getLevelLabel() {
        return levelLabel;
    }

    public GlyphLayout getPrimaryFont() {
        // Retries building the layouts, so the result is still null while PlayerActor.nameFont is
        // null.
        if (primaryFont == null) createFonts();
        return primaryFont;
    }

    public GlyphLayout getSecondaryFont() {
        if (secondaryFont == null) createFonts();
        return secondaryFont;
    }

    public int getMagicLevel() {
        return magicLevel;
    }

}
