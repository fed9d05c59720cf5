/*
 * Describes one configurable ore-replacement rule: where an ore may appear (dimension, inclusive
 * height band, rock group or source block id, biome id or tag), what tool level is needed, how
 * many items and how much experience a break yields, and which block variant to place for a given
 * host rock. Rules are built either from a pipe-separated config line through parse or from
 * registry ids through automatic, and both paths go through the private constructor, which clamps
 * and normalizes every value. A rule is immutable once built. Callers test matches or
 * matchesIgnoringTool, then use heightFactor, selectedVariant, quantity and experience;
 * encodeConfigLine writes back the fields parse reads.
 */
package com.ixvemex.rockore;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1831;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3489;
import net.minecraft.class_5819;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class RockOreRule {

    private final String name;
    private final class_2960 oreId;
    private final class_2248 oreBlock;
    private final class_1792 dropItem;
    /**
     * After construction minCount is at least 0 and maxCount is never below it, so the random
     * bound in quantity and plainQuantity is always at least 1.
     */
    private final int minCount;
    private final int maxCount;
    private final int minHeight;
    private final int maxHeight;
    /**
     * Clamped into [minHeight, maxHeight]; heightFactor reaches 1.0 here.
     */
    private final int peakHeight;
    private final double weight;
    /**
     * Clamped to at least -1, the value toolLevel returns when no qualifying tool is held, so a
     * rule at -1 lets any held item pass.
     */
    private final int minimumToolLevel;
    /**
     * Entries are lower-cased, and "*" matches everything; an empty or null input set also becomes
     * "*".
     */
    private final Set<String> dimensions;
    private final Set<String> rockGroups;
    private final Set<String> biomeRules;
    private final int minimumExperience;
    private final int maximumExperience;
    /**
     * Never null, because the constructor falls back to oreBlock; deepVariant may stay null.
     */
    private final class_2248 normalVariant;
    private final class_2248 deepVariant;
    private final List<DropEntry> extraDrops;

    private RockOreRule(
            String name,
            class_2960 oreId,
            class_2248 oreBlock,
            class_1792 dropItem,
            int minCount,
            int maxCount,
            int minHeight,
            int maxHeight,
            int peakHeight,
            double weight,
            int minimumToolLevel,
            Set<String> dimensions,
            Set<String> rockGroups,
            Set<String> biomeRules,
            int minimumExperience,
            int maximumExperience,
            class_2248 normalVariant,
            class_2248 deepVariant,
            List<DropEntry> extraDrops
    ) {
        // Swapped bounds are reordered rather than rejected. Heights 40 and -10 become -10..40,
        // and a peak of 100 is then clamped to 40. Experience 5 and -3 becomes 0..5.
        int low = Math.min(minHeight, maxHeight);
        int high = Math.max(minHeight, maxHeight);
        int minXp = Math.max(0, Math.min(minimumExperience, maximumExperience));
        int maxXp = Math.max(0, Math.max(minimumExperience, maximumExperience));
        // A null or blank name falls back to the ore id's path, e.g. "iron_ore".
        this.name = name == null || name.isBlank() ? oreId.method_12832() : name;
        this.oreId = oreId;
        this.oreBlock = oreBlock;
        this.dropItem = dropItem;
        this.minCount = Math.max(0, minCount);
        this.maxCount = Math.max(this.minCount, maxCount);
        this.minHeight = low;
        this.maxHeight = high;
        this.peakHeight = Math.max(low, Math.min(high, peakHeight));
        this.weight = Math.max(0.0, weight);
        this.minimumToolLevel = Math.max(-1, minimumToolLevel);
        this.dimensions = normalizedSet(dimensions);
        this.rockGroups = normalizedSet(rockGroups);
        this.biomeRules = normalizedSet(biomeRules);
        this.minimumExperience = minXp;
        this.maximumExperience = maxXp;
        this.normalVariant = normalVariant == null ? oreBlock : normalVariant;
        this.deepVariant = deepVariant;
        // List.copyOf keeps later changes to the caller's list out of the rule; null becomes an
        // empty list, and parse always passes null.
        this.extraDrops = extraDrops == null ? List.of() : List.copyOf(extraDrops);
    }

    /**
     * Field order is
     * name|oreId|itemId|min|max|lowY|highY|peakY|weight|tier|dimensions|rockGroups|biomes|minXp|maxXp|normalBlock|deepBlock,
     * and only the first three are required. Returns null when there are fewer than three fields,
     * or when the ore id is unparsable, unregistered or resolves to class_2246.field_10124. Each
     * later field that is missing or unparsable takes a default.
     * "Copper|minecraft:copper_ore|minecraft:raw_copper" gets count 1, the default heights with
     * the peak at their midpoint, weight 1.0, tier 0, wildcard sets and 0 experience.
     */
    public static RockOreRule parse(String line, int defaultMinHeight, int defaultMaxHeight) {
        // The -1 limit keeps trailing empty fields, so every field keeps its position.
        String[] parts = line.split("\\|", -1);
        if (parts.length < 3) return null;
        class_2960 oreId = class_2960.method_12829(parts[1].trim());
        class_2248 block = oreId == null ? null : class_7923.field_41175.method_10223(oreId);
        if (block == null || block == class_2246.field_10124) return null;
        class_2960 itemId = class_2960.method_12829(parts[2].trim());
        // An unparsable or unresolved item id falls back to the item the ore block returns from
        // method_8389.
        class_1792 item = itemId == null ? block.method_8389() : class_7923.field_41178.method_10223(itemId);
        if (item == null || item == class_1802.field_8162) item = block.method_8389();

        int min = integer(parts, 3, 1);
        // A missing or unparsable max reuses min, which gives a fixed count.
        int max = integer(parts, 4, min);
        int lowHeight = integer(parts, 5, defaultMinHeight);
        int highHeight = integer(parts, 6, defaultMaxHeight);
        int peak = integer(parts, 7, (lowHeight + highHeight) / 2);
        double weight = decimal(parts, 8, 1.0);
        int tier = integer(parts, 9, 0);
        Set<String> dimensions = splitSet(parts, 10);
        Set<String> rockGroups = splitSet(parts, 11);
        Set<String> biomeRules = splitSet(parts, 12);
        int minimumXp = integer(parts, 13, 0);
        int maximumXp = integer(parts, 14, minimumXp);
        class_2248 declaredNormal = blockAt(parts, 15);
        class_2248 deep = blockAt(parts, 16);
        class_2248 normal = declaredNormal == null ? block : declaredNormal;

        return new RockOreRule(parts[0].trim(), oreId, block, item, min, max, lowHeight, highHeight, peak,
                weight, tier, dimensions, rockGroups, biomeRules, minimumXp, maximumXp, normal, deep, null);
    }

    public static RockOreRule automatic(
            class_2960 oreId,
            class_2248 oreBlock,
            class_1792 dropItem,
            int minCount,
            int maxCount,
            int minHeight,
            int maxHeight,
            int peakHeight,
            double weight,
            int minimumToolLevel,
            Set<String> dimensions,
            Set<String> rockGroups,
            Set<String> biomeRules,
            int minimumExperience,
            int maximumExperience
    ) {
        return automatic(oreId, oreBlock, dropItem, minCount, maxCount, minHeight, maxHeight, peakHeight,
                weight, minimumToolLevel, dimensions, rockGroups, biomeRules, minimumExperience, maximumExperience, null);
    }

    /**
     * Names the rule after the id path and pairs the ore with its other-rock form by naming
     * convention. For "iron_ore", findDeepVariant looks up "deepslate_iron_ore" in the same
     * namespace as the deep variant. For "deepslate_iron_ore", it looks up "iron_ore" instead; if
     * that exists, it becomes the normal variant and the given block the deep one. Otherwise
     * normal stays the given block and deep stays null.
     */
    public static RockOreRule automatic(
            class_2960 oreId,
            class_2248 oreBlock,
            class_1792 dropItem,
            int minCount,
            int maxCount,
            int minHeight,
            int maxHeight,
            int peakHeight,
            double weight,
            int minimumToolLevel,
            Set<String> dimensions,
            Set<String> rockGroups,
            Set<String> biomeRules,
            int minimumExperience,
            int maximumExperience,
            List<DropEntry> extraDrops
    ) {
        class_2248 normal = oreBlock;
        class_2248 deep = findDeepVariant(oreId);
        if (oreId.method_12832().startsWith("deepslate_")) {
            String normalPath = oreId.method_12832().substring("deepslate_".length());
            class_2960 normalId = new class_2960(oreId.method_12836(), normalPath);
            class_2248 candidate = class_7923.field_41175.method_10223(normalId);
            if (candidate != null && candidate != class_2246.field_10124) {
                normal = candidate;
                deep = oreBlock;
            }
        }
        return new RockOreRule(oreId.method_12832(), oreId, oreBlock, dropItem, minCount, maxCount, minHeight,
                maxHeight, peakHeight, weight, minimumToolLevel, dimensions, rockGroups, biomeRules,
                minimumExperience, maximumExperience, normal, deep, extraDrops);
    }

    /**
     * Returns null for an id that already has the deepslate_ prefix, and for a prefixed id that is
     * unregistered or resolves to class_2246.field_10124.
     */
    private static class_2248 findDeepVariant(class_2960 oreId) {
        if (oreId.method_12832().startsWith("deepslate_")) return null;
        class_2960 id = new class_2960(oreId.method_12836(), "deepslate_" + oreId.method_12832());
        class_2248 block = class_7923.field_41175.method_10223(id);
        return block == null || block == class_2246.field_10124 ? null : block;
    }

    /**
     * Checks stop at the first failure, in this order: dimension, inclusive Y band, rock group,
     * biome, then the held tool's level against minimumToolLevel.
     */
    public boolean matches(class_1937 level, class_2338 pos, class_2680 sourceState, class_1657 player, String rockGroup) {
        if (!matchesDimension(level.method_27983().method_29177().toString())) return false;
        int y = pos.method_10264();
        if (y < minHeight || y > maxHeight) return false;
        if (!matchesRockGroup(rockGroup, sourceState)) return false;
        if (!matchesBiome(level, pos)) return false;
        return toolLevel(player) >= minimumToolLevel;
    }

    /**
     * Same checks as matches without the tool requirement, so it needs no player.
     */
    public boolean matchesIgnoringTool(class_1937 level, class_2338 pos, class_2680 sourceState, String rockGroup) {
        if (!matchesDimension(level.method_27983().method_29177().toString())) return false;
        int y = pos.method_10264();
        if (y < minHeight || y > maxHeight) return false;
        if (!matchesRockGroup(rockGroup, sourceState)) return false;
        return matchesBiome(level, pos);
    }

    /**
     * Converts the position through asBlockPos and delegates to the matcher above.
     */
    public boolean matches(class_1937 level, BlockPosLike pos, class_2680 sourceState, class_1657 player, String rockGroup) {
        return matches(level, pos.asBlockPos(), sourceState, player, rockGroup);
    }

    private boolean matchesDimension(String dimensionId) {
        // Lower-cased so the id can match the set entries, which the constructor also lower-cased.
        String id = dimensionId.toLowerCase(Locale.ROOT);
        return dimensions.contains("*") || dimensions.contains(id);
    }

    /**
     * Accepts when either the caller's group name or the source block's full registry id (e.g.
     * "minecraft:granite") is listed, so a rule may name a group or a specific block.
     */
    private boolean matchesRockGroup(String rockGroup, class_2680 sourceState) {
        if (rockGroups.contains("*")) return true;
        class_2960 sourceBlockId = class_7923.field_41175.method_10221(sourceState.method_26204());
        // Blank entries are dropped when the set is built, so a missing id or group maps to "" and
        // can only match through the wildcard.
        String sourceId = sourceBlockId == null ? "" : sourceBlockId.toString().toLowerCase(Locale.ROOT);
        String group = rockGroup == null ? "" : rockGroup.toLowerCase(Locale.ROOT);
        return rockGroups.contains(group) || rockGroups.contains(sourceId);
    }

    /**
     * Each rule is either a biome id, compared case-insensitively, or "#namespace:path", tested as
     * membership in that biome tag.
     */
    private boolean matchesBiome(class_1937 level, class_2338 pos) {
        if (biomeRules.contains("*")) return true;
        // Any runtime failure while resolving the biome or its registry counts as no match, so the
        // caller is not aborted.
        try {
            class_6880<class_1959> biome = level.method_23753(pos);
            class_2960 biomeId = level.method_30349()
                    .method_30530(class_7924.field_41236)
                    .method_10221(biome.comp_349());
            String id = biomeId == null ? "" : biomeId.toString();
            for (String rule : biomeRules) {
                if (rule.equalsIgnoreCase(id)) return true;
                if (rule.startsWith("#")) {
                    // An unparsable tag id is skipped, and the remaining rules are still tried.
                    class_2960 tag = class_2960.method_12829(rule.substring(1));
                    if (tag != null && biome.method_40220(class_6862.method_40092(class_7924.field_41236, tag))) return true;
                }
            }
            return false;
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Returns -1 when the stack from player.method_6047() is empty, is outside the tag
     * class_3489.field_42614, or is tagged but not a class_1831. Otherwise it returns the level
     * read through method_8022().method_8024().
     */
    public int toolLevel(class_1657 player) {
        class_1799 stack = player.method_6047();
        if (stack.method_7960() || !stack.method_31573(class_3489.field_42614)) return -1;
        if (stack.method_7909() instanceof class_1831 miningTool) return miningTool.method_8022().method_8024();
        return -1;
    }

    /**
     * Starts from a uniform count in [minCount, maxCount] and applies the fortune level read from
     * the held stack. For lapis rules, the count is multiplied with probability
     * fortune/(fortune+2) by a factor from 2 to fortune, which is always 2 at level 1. At level 3
     * the chance is 3/5 and the factor is 2 or 3. Other ores add 1 to fortune, so 2..5 at level 2
     * becomes 3..7. The result is never below 1, even for a 0..0 rule.
     */
    public int quantity(class_1657 player, class_5819 random) {
        int count = minCount == maxCount ? minCount : minCount + random.method_43048(maxCount - minCount + 1);

        int fortune = class_1890.method_8225(class_1893.field_9130, player.method_6047());
        if (fortune > 0) {
            if (isLapis()) {
                if (random.method_43048(fortune + 2) < fortune) {
                    int mult = fortune >= 2 ? 2 + random.method_43048(fortune - 1) : 2;
                    count *= mult;
                }
            } else {
                int fortuneApply = 1 + random.method_43048(fortune);
                count += fortuneApply;
            }
        }
        return Math.max(1, count);
    }

    /**
     * The deepslate_ prefix is stripped before the check, so deepslate lapis ids also count as
     * lapis.
     */
    private boolean isLapis() {
        String p = oreId.method_12832().toLowerCase(Locale.ROOT);
        return p.startsWith("deepslate_") ? p.substring("deepslate_".length()).contains("lapis")
                : p.contains("lapis");
    }

    /**
     * Same roll as quantity but without fortune or the floor of 1, so a 0..0 rule yields 0; the
     * clamp keeps the result inside the configured range.
     */
    public int plainQuantity(class_5819 random) {
        int count = minCount == maxCount ? minCount : minCount + random.method_43048(maxCount - minCount + 1);
        return Math.max(minCount, Math.min(maxCount, count));
    }

    /**
     * Inclusive uniform roll; the constructor keeps both bounds non-negative and ordered, so the
     * bound is at least 1.
     */
    public int experience(class_5819 random) {
        if (minimumExperience == maximumExperience) return minimumExperience;
        return minimumExperience + random.method_43048(maximumExperience - minimumExperience + 1);
    }

    /**
     * Falls off linearly from 1.0 at peakHeight to 0.01 at either bound, and is 0 outside the
     * band. With band 0..60 and peak 20, y=10 gives 1 - 0.99*0.5 = 0.505, and y=60 gives 0.01.
     * Each span is at least 1, so a peak sitting on a bound never divides by zero.
     */
    public double heightFactor(int y) {
        if (y < minHeight || y > maxHeight) return 0.0;
        if (y == peakHeight) return 1.0;
        final double peak = 1.0;
        final double tail = 0.01;
        if (y < peakHeight) {
            double span = Math.max(1, peakHeight - minHeight);
            double distance = Math.min(1.0, (peakHeight - y) / span);
            return peak + (tail - peak) * distance;
        }
        double span = Math.max(1, maxHeight - peakHeight);
        double distance = Math.min(1.0, (y - peakHeight) / span);
        return peak + (tail - peak) * distance;
    }

    /**
     * The host block decides first. The two deepSource blocks get deepVariant, or normalVariant
     * when there is none, and the stoneSource block gets normalVariant at any Y. Any other host
     * falls back on Y and uses deepVariant only below 0.
     */
    public class_2248 selectedVariant(class_2680 sourceState, int y, String rockGroup) {
        class_2248 source = sourceState.method_26204();
        boolean deepSource = source == class_2246.field_28888 || source == class_2246.field_29031;
        boolean stoneSource = source == class_2246.field_10340;

        if (deepSource) return deepVariant != null ? deepVariant : normalVariant;
        if (stoneSource) return normalVariant;

        if (y < 0 && deepVariant != null) return deepVariant;
        return normalVariant;
    }

    /**
     * Compares only against oreBlock, so a placed deepVariant, or a normalVariant distinct from
     * oreBlock, is not recognized.
     */
    public boolean isOreBlock(class_2680 state) {
        return state.method_26204() == oreBlock;
    }

    /**
     * Exact path match in any namespace.
     */
    public boolean isAncientDebris() {
        return oreId.method_12832().equals("ancient_debris");
    }

    public String name() { return name; }
    public class_2960 oreId() { return oreId; }
    public class_2248 oreBlock() { return oreBlock; }
    public class_1792 dropItem() { return dropItem; }
    public List<DropEntry> extraDrops() { return extraDrops; }

    /**
     * One bonus drop. chance is clamped to 0..1, and an inverted range collapses to minCount so
     * rollCount's bound stays positive. Only the automatic overload that takes a list can attach
     * these.
     */
    public record DropEntry(class_1792 item, int minCount, int maxCount, double chance) {
        public DropEntry {
            chance = Math.max(0.0, Math.min(1.0, chance));
            if (maxCount < minCount) maxCount = minCount;
        }
        public int rollCount(class_5819 random) {
            if (minCount == maxCount) return minCount;
            return minCount + random.method_43048(maxCount - minCount + 1);
        }
    }
    public double weight() { return weight; }
    public int minimumToolLevel() { return minimumToolLevel; }
    public Set<String> dimensions() { return dimensions; }
    public Set<String> rockGroups() { return rockGroups; }
    public int minHeight() { return minHeight; }
    public int maxHeight() { return maxHeight; }
    public int minCount() { return minCount; }
    public int maxCount() { return maxCount; }
    public int minimumExperience() { return minimumExperience; }
    public int maximumExperience() { return maximumExperience; }
    public class_2248 deepVariant() { return deepVariant; }

    /**
     * Writes the fields in the order parse reads them, so parse can read the line back; extraDrops
     * are not written. Set values are joined with commas, and because Set.copyOf gives no
     * guaranteed order, the joined order may differ from the input order. An absent deep variant
     * writes an empty field, which blockAt reads back as null.
     */
    public String encodeConfigLine() {
        String itemId = itemId(dropItem);
        String normal = blockId(normalVariant);
        String deep = blockId(deepVariant);
        return name + "|" + oreId + "|" + itemId + "|" + minCount + "|" + maxCount + "|" + minHeight + "|"
                + maxHeight + "|" + peakHeight + "|" + weight + "|" + minimumToolLevel + "|" + String.join(",", dimensions)
                + "|" + String.join(",", rockGroups) + "|" + String.join(",", biomeRules) + "|"
                + minimumExperience + "|" + maximumExperience + "|" + normal + "|" + deep;
    }

    private static String itemId(class_1792 item) {
        class_2960 id = class_7923.field_41178.method_10221(item);
        return id == null ? "minecraft:air" : id.toString();
    }

    private static String blockId(class_2248 block) {
        if (block == null) return "";
        class_2960 id = class_7923.field_41175.method_10221(block);
        return id == null ? "" : id.toString();
    }

    /**
     * Trims the field first; a missing index or a NumberFormatException yields the fallback.
     */
    private static int integer(String[] parts, int index, int fallback) {
        if (index >= parts.length) return fallback;
        try {
            return Integer.parseInt(parts[index].trim());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private static double decimal(String[] parts, int index, double fallback) {
        if (index >= parts.length) return fallback;
        try {
            return Double.parseDouble(parts[index].trim());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * A missing or blank field, or one holding only commas and spaces, becomes the wildcard "*".
     * Entries are trimmed and lower-cased.
     */
    private static Set<String> splitSet(String[] parts, int index) {
        if (index >= parts.length || parts[index].isBlank()) return Set.of("*");
        Set<String> values = new LinkedHashSet<>();
        for (String value : parts[index].split(",")) {
            String trimmed = value.trim();
            if (!trimmed.isBlank()) values.add(trimmed.toLowerCase(Locale.ROOT));
        }
        return values.isEmpty() ? Set.of("*") : values;
    }

    /**
     * Applies the same rule as splitSet to sets passed in directly. Null and blank entries are
     * dropped, and the result is unmodifiable.
     */
    private static Set<String> normalizedSet(Set<String> input) {
        if (input == null || input.isEmpty()) return Set.of("*");
        Set<String> values = new LinkedHashSet<>();
        for (String value : input) {
            if (value == null || value.isBlank()) continue;
            values.add(value.trim().toLowerCase(Locale.ROOT));
        }
        return values.isEmpty() ? Set.of("*") : Set.copyOf(values);
    }

    /**
     * Returns null for a missing, blank, unparsable or unregistered id, or one resolving to
     * class_2246.field_10124, so the caller can fall back to another block.
     */
    private static class_2248 blockAt(String[] parts, int index) {
        if (index >= parts.length || parts[index].isBlank()) return null;
        class_2960 id = class_2960.method_12829(parts[index].trim());
        if (id == null) return null;
        class_2248 block = class_7923.field_41175.method_10223(id);
        return block == null || block == class_2246.field_10124 ? null : block;
    }

    /**
     * Lets callers with their own position type use matches; that overload reads only asBlockPos.
     */
    public interface BlockPosLike {
        int y();
        class_2338 asBlockPos();
    }
}
