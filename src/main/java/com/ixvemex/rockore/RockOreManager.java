/*
 * Builds the rule set for special ore drops from mined rock and picks a drop when a rock block is
 * broken. reload parses the configured rule lines. When automatic reading is on, it also finds
 * ore-like blocks in the block registry and a server block tag, and infers a rule for each one
 * that has no configured rule. It writes those rules back to the config and publishes the rules
 * and the per-dimension trigger map through volatile fields. select and selectIgnoringTool read
 * that snapshot: they check the trigger map, find the rock group, weigh the matching rules by
 * weight times height factor, pick one, and roll a capped trigger chance. Reloads are
 * synchronized, and readers see whichever snapshot was assigned last.
 */
package com.ixvemex.rockore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.fabric.api.tag.convention.v1.ConventionalBlockTags;
import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_173;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_181;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_6885;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8567;
import net.minecraft.server.MinecraftServer;

/**
 * Rebuilds the ore rules and trigger blocks on reload. Configured rules are loaded first; when automatic
 * ore reading is enabled, ore-like blocks from the registry (including modded ores) get automatic rules.
 */
public final class RockOreManager {
    /**
     * Replaced as a whole on each reload and never changed in place. Because it is volatile,
     * threads calling select see the new list without taking the lock. It starts empty, so no rule
     * can match before the first reload.
     */
    private static volatile List<RockOreRule> rules = List.of();
    /** Dimension -> block set. */
    private static volatile Map<String, Set<String>> triggerBlocks = Map.of();

    private RockOreManager() {
    }

    /** Reloads without a server. */
    public static synchronized void reload() {
        // With a null server, reload never saves the config and skips merging wrap blocks into the
        // trigger blocks. Ore discovery, if enabled, then sees only the registry scan, because the
        // detected-ores tag is skipped, and unrecognized ores get no loot-table drops.
        reload(null);
    }

    /**
     * Rebuilds everything in a fixed order: configured rules, then automatic rules, then the
     * config write-back, then the wrap-block merge, and finally both snapshots are published. The
     * trigger map is built after the merge, so wrap blocks added to the config take effect in the
     * same reload.
     */
    public static synchronized void reload(MinecraftServer server) {
        // Keyed by ore id string, so a later config line for the same ore replaces the earlier
        // rule but keeps the first line's position in the iteration order.
        Map<String, RockOreRule> configured = new LinkedHashMap<>();
        // These fallback heights serve both for parsing lines without a height range and for
        // inferring automatic rules when no scanned heights exist.
        int fallbackMin = RockOreConfig.AUTO_SCAN_FALLBACK_MIN_HEIGHT.get();
        int fallbackMax = RockOreConfig.AUTO_SCAN_FALLBACK_MAX_HEIGHT.get();
        for (String encoded : RockOreConfig.ORE_RULES.get()) {
            // A line that fails to parse comes back as null and is dropped without stopping the
            // reload.
            RockOreRule rule = RockOreRule.parse(encoded, fallbackMin, fallbackMax);
            if (rule != null) {
                configured.put(rule.oreId().toString(), rule);
            }
        }

        // Configured rules come first in the list, and automatic rules are appended after them in
        // discovery order.
        List<RockOreRule> loaded = new ArrayList<>(configured.values());
        List<String> autoAppended = new ArrayList<>();
        if (RockOreConfig.AUTOMATIC_ORE_READING.get()) {
            // Scanned once per reload. The same map feeds inferValues for every ore and the
            // wrap-block merge below.
            Map<String, RockOreGenerationScanner.OreGenInfo> genInfo = RockOreGenerationScanner.scan(server);
            Set<class_2960> discovered = discoverOreBlocks(server);
            for (class_2960 id : discovered) {
                // A configured rule always wins, so no automatic rule is made for that ore id.
                if (configured.containsKey(id.toString())) {
                    continue;
                }
                class_2248 block = class_7923.field_41175.method_10223(id);
                // Skips ids whose lookup gives null or the sentinel block class_2246.field_10124.
                if (block == null || block == class_2246.field_10124) {
                    continue;
                }
                
                class_2960 normalId = normalOreId(id);
                // For example, namespace:deepslate_tin_ore is skipped when namespace:tin_ore is
                // registered, and the normal ore's rule covers it. A deepslate ore with no normal
                // counterpart keeps its own rule.
                if (!normalId.equals(id) && class_7923.field_41175.method_10250(normalId)) {
                    continue; // Skip deepslate variants whose normal ore exists
                }

                // Null means the ore was not recognized and the scanner had no data for it, so no
                // rule is made.
                AutoValues values = inferValues(id, block, fallbackMin, fallbackMax, server, genInfo);
                if (values == null) {
                    continue;
                }
                RockOreRule automatic = RockOreRule.automatic(id, block, values.dropItem, values.minCount,
                        values.maxCount, values.minHeight, values.maxHeight, values.peakHeight, values.weight,
                        values.minimumToolLevel, values.dimensions, values.rockGroups, values.biomeRules,
                        values.minimumExperience, values.maximumExperience, values.extraDrops);
                loaded.add(automatic);
                autoAppended.add(automatic.encodeConfigLine());
            }
            // Config changes are written only when a server is present and at least one automatic
            // rule was made, so a reload without a server never touches the file.
            if (server != null && !autoAppended.isEmpty()) {
                List<String> merged = new ArrayList<>(RockOreConfig.ORE_RULES.get());
                merged.addAll(autoAppended);
                RockOreConfig.ORE_RULES.set(merged);
                RockOreConfig.save();
            }
            if (server != null) {
                mergeWrapBlocksIntoTriggerBlocks(genInfo);
            }
        }
        // Wrapped as unmodifiable before it is published, so readers cannot change the shared
        // snapshot.
        rules = Collections.unmodifiableList(loaded);
        triggerBlocks = buildTriggerBlocks();
        RockOreBlockedOres.populateIfEmpty();
        RockOreBlockedOres.rebuild();
    }

    /**
     * Returns the current snapshot. A caller holding it keeps the old list after a reload replaces
     * the field.
     */
    public static List<RockOreRule> rules() {
        return rules;
    }

    /** Returns the rock group of the block, or its block id when no group applies. */
    public static String rockGroup(class_3218 level, class_2680 state) {
        // The block id is lowercased so the string comparisons below do not depend on case.
        class_2960 blockId = class_7923.field_41175.method_10221(state.method_26204());
        String id = blockId == null ? "" : blockId.toString().toLowerCase(Locale.ROOT);
        
        class_5321<class_1937> dimension = level.method_27983();
        // In the overworld, two blocks map to overworld_deepslate and six listed stones map to
        // overworld_stone. Any other overworld block falls through and its own id becomes its
        // group.
        if (dimension == class_1937.field_25179) {
            if (state.method_27852(class_2246.field_28888) || state.method_27852(class_2246.field_29031)) {
                return "overworld_deepslate";
            } else if (id.equals("minecraft:stone") || id.equals("minecraft:granite") ||
                       id.equals("minecraft:diorite") || id.equals("minecraft:andesite") ||
                       id.equals("minecraft:tuff") || id.equals("minecraft:calcite")) {
                return "overworld_stone";
            }
        }
        
        // Every block in this dimension gets a nether group. Anything other than the two listed
        // blocks counts as netherrack, so a raw block id is never returned here.
        if (dimension == class_1937.field_25180) {
            if (state.method_27852(class_2246.field_23869)) {
                return "nether_blackstone";
            } else if (state.method_27852(class_2246.field_22091)) {
                return "nether_basalt";
            } else {
                return "nether_netherrack"; // Any other nether block
            }
        }
        
        // In this dimension every block maps to the same group, whatever it is.
        if (dimension == class_1937.field_25181) {
            return "end_end_stone";
        }

        // Other dimensions, and unlisted overworld blocks, use the block id as the group, for
        // example minecraft:dirt. This lets rules whose rock groups hold raw block ids, such as
        // wrap blocks merged in by inferValues, match those blocks.
        return id;
    }

    /** Whether the block is in the trigger block list of the current dimension (or of "*" when none is set). */
    public static boolean canTrigger(class_3218 level, class_2680 state) {
        // A block with no registry id can never trigger.
        class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
        if (id == null) {
            return false;
        }
        // The three built-in dimensions always have their own entry, even an empty one. The "*"
        // fallback therefore applies only to dimensions with no list, and an empty overworld list
        // turns off triggering there.
        Set<String> allowed = triggerBlocks.get(level.method_27983().method_29177().toString());
        if (allowed == null) {
            allowed = triggerBlocks.get("*");
        }
        return allowed != null && allowed.contains(id.toString().toLowerCase(Locale.ROOT));
    }

    /**
     * Picks the special drop for a mined source block and player, or null when nothing triggers.
     * - Chance: GLOBAL_TRIGGER_WEIGHT/100 × sum of (weight × height factor), capped at GLOBAL_TRIGGER_WEIGHT × 10%.
     * - The ore is chosen in proportion to weight × height factor.
     * - Luck multiplies the capped chance by LUCK_PER_LEVEL_MULTIPLIER per level; the result is clamped to [0, 1].
     */
    public static SpecialDrop select(class_3218 level, class_2338 pos, class_2680 sourceState, class_1657 player) {
        // Cheap early exit: the block must be a trigger block before any rule is evaluated.
        if (!canTrigger(level, sourceState)) {
            return null;
        }
        String group = rockGroup(level, sourceState);
        List<RockOreRule> candidates = new ArrayList<>();
        double totalWeight = 0.0;
        for (RockOreRule rule : rules) {
            if (!rule.matches(level, pos, sourceState, player, group)) {
                continue;
            }
            // Height scales the configured weight. A rule whose product is zero or negative at
            // this y is left out of both the candidates and the total, so it can neither be picked
            // nor add to the chance.
            double effectiveWeight = rule.weight() * rule.heightFactor(pos.method_10264());
            if (effectiveWeight <= 0.0) {
                continue;
            }
            candidates.add(rule);
            totalWeight += effectiveWeight;
        }
        if (candidates.isEmpty() || totalWeight <= 0.0) {
            return null;
        }
        
        // The ore is picked before the trigger roll. Each call that reaches this point therefore
        // uses two random draws, even when nothing drops.
        RockOreRule selected = pickWeighted(level, pos, candidates, totalWeight);
        
        // Example: coal weight 10 and iron weight 8 at full height factor give a total of 18. With
        // a global weight of 0.5, the base is 0.18 × 0.5 = 0.09 and the cap is 0.05, so the chance
        // is 0.05.
        double triggerChance = triggerChanceCapped(totalWeight);
        triggerChance *= luckMultiplier(player);
        // The chance is clamped to [0, 1] before the draw is compared, so large luck products or
        // cap values cannot exceed certainty.
        if (level.method_8409().method_43058() >= Math.max(0.0, Math.min(1.0, triggerChance))) {
            return null;
        }
        return new SpecialDrop(selected, group);
    }

    /** Like select, but without tool checks and without luck. */
    public static SpecialDrop selectIgnoringTool(class_3218 level, class_2338 pos, class_2680 sourceState) {
        // Same pipeline as select, but candidates are filtered with matchesIgnoringTool, and no
        // player is needed because luck is never applied.
        if (!canTrigger(level, sourceState)) {
            return null;
        }
        String group = rockGroup(level, sourceState);
        List<RockOreRule> candidates = new ArrayList<>();
        double totalWeight = 0.0;
        for (RockOreRule rule : rules) {
            if (!rule.matchesIgnoringTool(level, pos, sourceState, group)) {
                continue;
            }
            double effectiveWeight = rule.weight() * rule.heightFactor(pos.method_10264());
            if (effectiveWeight <= 0.0) {
                continue;
            }
            candidates.add(rule);
            totalWeight += effectiveWeight;
        }
        if (candidates.isEmpty() || totalWeight <= 0.0) {
            return null;
        }
        RockOreRule selected = pickWeighted(level, pos, candidates, totalWeight);
        double triggerChance = triggerChanceCapped(totalWeight);
        if (level.method_8409().method_43058() >= Math.max(0.0, Math.min(1.0, triggerChance))) {
            return null;
        }
        return new SpecialDrop(selected, group);
    }

    /**
     * Walks the candidates, subtracting each one's effective weight from a roll spread over the
     * total. The first candidate that drives the roll below zero is chosen. Example: coal 10 and
     * iron 8 with a draw of 0.6 give a roll of 10.8; after coal it is 0.8, and after iron it is
     * -7.2, so iron is chosen. The last candidate is the default in case rounding keeps the roll
     * at or above zero. The weights must be recomputed with the same y the caller summed over.
     */
    private static RockOreRule pickWeighted(class_3218 level, class_2338 pos, List<RockOreRule> candidates,
            double totalWeight) {
        double roll = level.method_8409().method_43058() * totalWeight;
        RockOreRule selected = candidates.get(candidates.size() - 1);
        for (RockOreRule candidate : candidates) {
            roll -= candidate.weight() * candidate.heightFactor(pos.method_10264());
            if (roll < 0.0) {
                selected = candidate;
                break;
            }
        }
        return selected;
    }

    /** min(totalWeight/100 × global, global × 10%), never negative. */
    private static double triggerChanceCapped(double totalWeight) {
        // A negative global weight is treated as 0, which makes the chance 0 for every block.
        double globalWeight = Math.max(0.0, RockOreConfig.GLOBAL_TRIGGER_WEIGHT.get());
        double base = (totalWeight / 100.0) * globalWeight;
        // The cap is 10 percent of the global weight, so any sum of effective weights above 10
        // reaches the cap.
        double cap = (globalWeight * 10.0) / 100.0;
        return Math.max(0.0, Math.min(base, cap));
    }

    /** perLevel^(Luck amplifier + 1); 1.0 without the Luck effect. */
    private static double luckMultiplier(class_1657 player) {
        // Without the Luck effect the multiplier is neutral.
        if (!player.method_6059(class_1294.field_5926)) {
            return 1.0;
        }
        // The amplifier starts at 0 for level I, hence the +1. With 1.5 per level, Luck II gives
        // 1.5² = 2.25. A negative per-level value becomes 0, and any value below 1 lowers the
        // chance instead of raising it.
        int amplifier = player.method_6112(class_1294.field_5926).method_5578();
        double perLevel = Math.max(0.0, RockOreConfig.LUCK_PER_LEVEL_MULTIPLIER.get());
        return Math.pow(perLevel, amplifier + 1);
    }

    /**
     * Builds the dimension-to-blocks map from the three default lists plus the dimension|block
     * entries in EXTRA_TRIGGER_BLOCKS.
     */
    private static Map<String, Set<String>> buildTriggerBlocks() {
        Map<String, Set<String>> result = new HashMap<>();
        result.put(class_1937.field_25179.method_29177().toString(),
                new LinkedHashSet<>(parseBlockIds(RockOreConfig.OVERWORLD_TRIGGER_BLOCKS.get())));
        result.put(class_1937.field_25180.method_29177().toString(),
                new LinkedHashSet<>(parseBlockIds(RockOreConfig.NETHER_TRIGGER_BLOCKS.get())));
        result.put(class_1937.field_25181.method_29177().toString(),
                new LinkedHashSet<>(parseBlockIds(RockOreConfig.END_TRIGGER_BLOCKS.get())));
        for (String entry : RockOreConfig.EXTRA_TRIGGER_BLOCKS.get()) {
            int sep = entry.indexOf('|');
            // Rejects entries with no separator, an empty dimension (| at index 0), or nothing
            // after the separator.
            if (sep <= 0 || sep >= entry.length() - 1) {
                continue;
            }
            String dim = entry.substring(0, sep).trim().toLowerCase(Locale.ROOT);
            // Entries whose block part does not parse as an id are skipped.
            class_2960 blockId = class_2960.method_12829(entry.substring(sep + 1).trim());
            if (blockId == null) {
                continue;
            }
            // An entry for a dimension without a default list creates a new set. Such dimensions
            // then have their own key and no longer fall back to "*".
            result.computeIfAbsent(dim, k -> new LinkedHashSet<>()).add(blockId.toString().toLowerCase(Locale.ROOT));
        }
        // "*" holds the union of all dimensions.
        Set<String> all = new LinkedHashSet<>();
        // Built after the extra entries, so the union also covers blocks listed only for other
        // dimensions.
        for (Set<String> set : result.values()) {
            all.addAll(set);
        }
        result.put("*", Collections.unmodifiableSet(all));
        return Collections.unmodifiableMap(result);
    }

    /**
     * Adds scanned wrap blocks that are not in the default trigger lists to the extra trigger blocks
     * (as {@code dimension|block}) and saves the config when anything changed.
     */
    private static void mergeWrapBlocksIntoTriggerBlocks(Map<String, RockOreGenerationScanner.OreGenInfo> genInfo) {
        // With no scan data there is nothing to merge and the config is left unchanged.
        if (genInfo == null || genInfo.isEmpty()) {
            return;
        }
        
        // A wrap block found in any default list is skipped for every dimension, even one whose
        // own default list does not contain it.
        Set<String> knownDefaults = new LinkedHashSet<>();
        knownDefaults.addAll(parseBlockIds(RockOreConfig.OVERWORLD_TRIGGER_BLOCKS.get()));
        knownDefaults.addAll(parseBlockIds(RockOreConfig.NETHER_TRIGGER_BLOCKS.get()));
        knownDefaults.addAll(parseBlockIds(RockOreConfig.END_TRIGGER_BLOCKS.get()));

        List<String> merged = new ArrayList<>(RockOreConfig.EXTRA_TRIGGER_BLOCKS.get());
        Set<String> existingEntries = new LinkedHashSet<>();
        
        // Existing entries are normalized only for the duplicate check. The merged list keeps the
        // user's original text.
        for (String entry : merged) {
            existingEntries.add(entry.trim().toLowerCase(Locale.ROOT));
        }
        
        boolean changed = false;
        for (RockOreGenerationScanner.OreGenInfo info : genInfo.values()) {
            if (info.wrapBlocks == null || info.wrapBlocks.isEmpty()) {
                continue;
            }
            Set<String> dims = new LinkedHashSet<>();
            // A missing, empty or wildcard dimension set gives overworld entries only.
            if (info.dimensions == null || info.dimensions.isEmpty() || info.dimensions.contains("*")) {
                // Unknown dimensions default to the overworld
                dims.add(class_1937.field_25179.method_29177().toString());
            } else {
                for (String d : info.dimensions) {
                    dims.add(d.toLowerCase(Locale.ROOT));
                }
            }
            for (String blockId : info.wrapBlocks) {
                if (blockId == null || blockId.isBlank()) continue;
                // This is an exact string match against the lowercased default ids, so only wrap
                // ids in that same form are recognized as defaults.
                if (knownDefaults.contains(blockId)) continue;
                for (String dim : dims) {
                    String entry = dim + "|" + blockId;
                    // The set's add returns false for an entry already present. Repeated reloads
                    // therefore add nothing and leave changed false, which skips the save.
                    if (existingEntries.add(entry)) {
                        merged.add(entry);
                        changed = true;
                    }
                }
            }
        }
        
        if (changed) {
            RockOreConfig.EXTRA_TRIGGER_BLOCKS.set(merged);
            RockOreConfig.save();
        }
    }

    /**
     * Trims each value, drops values that do not parse as ids, lowercases the rest and removes
     * duplicates while keeping their order.
     */
    private static Set<String> parseBlockIds(Collection<? extends String> values) {
        Set<String> result = new LinkedHashSet<>();
        for (String value : values) {
            class_2960 id = class_2960.method_12829(value.trim());
            if (id != null) {
                result.add(id.toString().toLowerCase(Locale.ROOT));
            }
        }
        return Collections.unmodifiableSet(result);
    }

    // ----- Auto-discovery of ore blocks -----

    // Block tag listing the detected ores.
    private static final class_6862<class_2248> DETECTED_ORES_TAG = class_6862.method_40092(class_7924.field_41254,
            new class_2960("rockore", "detected_ores"));

    /**
     * Ids from the detected-ores tag are kept only if the block registry has them. The registry
     * scan then adds every ore-like block. The set removes duplicates, and tag ids come first in
     * the order.
     */
    private static Set<class_2960> discoverOreBlocks(MinecraftServer server) {
        Set<class_2960> discovered = new LinkedHashSet<>();
        for (class_2960 id : readDetectedOres(server)) {
            if (class_7923.field_41175.method_10250(id)) {
                discovered.add(id);
            }
        }
        // Also include every registered block that looks like an ore.
        for (class_2248 block : class_7923.field_41175) {
            if (isOreLike(block)) {
                class_2960 id = class_7923.field_41175.method_10221(block);
                if (id != null) {
                    discovered.add(id);
                }
            }
        }
        return discovered;
    }

    // Reads the detected ores tag from the server's block registry.
    private static Set<class_2960> readDetectedOres(MinecraftServer server) {
        // With no server, registry or tag, an empty set comes back, so discovery falls back to the
        // registry scan alone.
        Set<class_2960> ids = new LinkedHashSet<>();
        if (server == null) {
            return ids;
        }
        class_2378<class_2248> blocks = server.method_30611().method_33310(class_7924.field_41254).orElse(null);
        if (blocks == null) {
            return ids;
        }
        Optional<class_6885.class_6888<class_2248>> tag = blocks.method_40266(DETECTED_ORES_TAG);
        if (tag.isEmpty()) {
            return ids;
        }
        for (class_6880<class_2248> holder : tag.get()) {
            // Each tag entry is turned back into an id through the block registry. Entries without
            // an id are dropped.
            class_2960 id = class_7923.field_41175.method_10221(holder.comp_349());
            if (id != null) {
                ids.add(id);
            }
        }
        return ids;
    }


    /**
     * A block counts as ore-like when its default state has one of the listed block tags or the
     * conventional ores tag, when its path is one of two exact names, or when RockOreWordFilter
     * accepts its path.
     */
    private static boolean isOreLike(class_2248 block) {
        class_2680 state = block.method_9564();
        class_2960 id = class_7923.field_41175.method_10221(block);
        
        if (id == null) return false;
        
        String path = id.method_12832().toLowerCase(Locale.ROOT);
        
        if (state.method_26164(class_3481.field_29193)
                || state.method_26164(class_3481.field_28988)
                || state.method_26164(class_3481.field_29195)
                || state.method_26164(class_3481.field_23062)
                || state.method_26164(class_3481.field_28990)
                || state.method_26164(class_3481.field_28991)
                || state.method_26164(class_3481.field_28989)
                || state.method_26164(class_3481.field_29194)
                || state.method_26164(ConventionalBlockTags.ORES)
                || path.equals("nether_quartz_ore")
                || path.equals("ancient_debris")) {
            return true;
        }

        return RockOreWordFilter.isOrePath(path);
    }

    /** Strips the deepslate_ prefix from the path, if present. */
    private static class_2960 normalOreId(class_2960 id) {
        // Only a prefix at the start of the path is stripped, and the namespace is kept:
        // ns:deepslate_tin_ore becomes ns:tin_ore, while ns:tin_deepslate_ore is returned
        // unchanged.
        String path = id.method_12832();
        if (path.startsWith("deepslate_")) {
            return new class_2960(id.method_12836(), path.substring("deepslate_".length()));
        }
        return id;
    }

    /**
     * Returns the registered {@code <namespace>:deepslate_<ore>} variant of the ore,
     * or null when it is missing or the ore is already a deepslate variant.
     */
    private static class_2248 deepOreVariant(class_2960 id) {
        // A deepslate variant never has a deeper variant of its own, so it returns null before any
        // lookup.
        if (id.method_12832().startsWith("deepslate_")) {
            return null;
        }
        class_2960 deepId = new class_2960(id.method_12836(), "deepslate_" + id.method_12832());
        class_2248 deep = class_7923.field_41175.method_10223(deepId);
        return (deep != null && deep != class_2246.field_10124) ? deep : null;
    }

    /** Returns the registered {@code <namespace>:cracked_<ore>} variant of the ore, or null. */
    private static class_2248 crackedOreVariant(class_2960 id) {
        // For example, ns:tin_ore looks up ns:cracked_tin_ore. A lookup giving null or the
        // sentinel block counts as missing.
        class_2960 crackedId = new class_2960(id.method_12836(), "cracked_" + id.method_12832());
        class_2248 cracked = class_7923.field_41175.method_10223(crackedId);
        return (cracked != null && cracked != class_2246.field_10124) ? cracked : null;
    }

    /**
     * Infers drop, count, height, weight, tool level and other rule values for an ore block.
     * Vanilla ores (ancient debris, nether gold/quartz, coal, iron, copper, gold, redstone, lapis, diamond, emerald)
     * use built-in values; other ores need scanned generation data.
     * Returns null for an unrecognized ore without scan data.
     */
    private static AutoValues inferValues(class_2960 id, class_2248 block, int fallbackMin, int fallbackMax, MinecraftServer server, Map<String, RockOreGenerationScanner.OreGenInfo> genInfo) {
        // Works in four stages: strip the prefixes to find the ore base and any variant dimension,
        // apply built-in values, override them from scan data for variants and unrecognized ores,
        // then apply the scanned experience and wrap blocks. The full path is used for the first
        // three built-in checks and the stripped base for the rest.
        String path = id.method_12832().toLowerCase(Locale.ROOT);
        String oreBase = path;
        String variantDimension = null;
        Set<String> variantRockGroups = null;
        // The two built-in nether ores keep their prefix so the full-path checks below match them.
        // Other nether_ ores are treated as variants and stripped.
        boolean vanillaNetherOre = path.equals("nether_gold_ore")
                || path.equals("nether_quartz_ore");
        // Example: nether_silver_ore becomes base silver_ore in the nether. end_iron_ore becomes
        // base iron_ore, still matches the iron values below for its drop, and gets its dimension,
        // groups and heights replaced later.
        if (!vanillaNetherOre && oreBase.startsWith("nether_")) {
            variantDimension = "minecraft:the_nether";
            variantRockGroups = Set.of("nether_netherrack");
            oreBase = oreBase.substring("nether_".length());
        } else if (oreBase.startsWith("end_")) {
            variantDimension = "minecraft:the_end";
            variantRockGroups = Set.of("end_end_stone");
            oreBase = oreBase.substring("end_".length());
        } else if (oreBase.startsWith("deepslate_")) {
            oreBase = oreBase.substring("deepslate_".length());
        }
        // Blackstone and basalt are looked for only in the stripped base and only if no nether_ or
        // end_ prefix already set a variant, so a deepslate_ prefix does not block them.
        if (variantDimension == null && oreBase.contains("blackstone")) {
            variantDimension = "minecraft:the_nether";
            variantRockGroups = Set.of("nether_blackstone");
        }
        if (variantDimension == null && oreBase.contains("basalt")) {
            variantDimension = "minecraft:the_nether";
            variantRockGroups = Set.of("nether_basalt");
        }

        // These defaults, which use the block's own item, are what an unrecognized ore keeps
        // unless scan or loot data replaces them.
        class_1792 dropItem = block.method_8389();
        int minCount = 1;
        int maxCount = 1;
        int minHeight = fallbackMin;
        int maxHeight = fallbackMax;
        // Integer division truncates toward zero: a range of -64 to 319 gives a peak of 127.
        int peakHeight = (fallbackMin + fallbackMax) / 2;
        double weight = 1.0; 
        int minimumToolLevel = 0;
        int minimumExperience = 0;
        int maximumExperience = 0;
        Set<String> dimensions = Set.of("*");
        Set<String> rockGroups = Set.of("*");
        Set<String> biomeRules = Set.of("*");
        boolean recognized = false;

        // The checks are substring tests and the first match wins. An id containing both iron and
        // gold gets the iron values, and any base containing coal matches coal. The deepslate
        // prefix was stripped, so deepslate_diamond_ore matches diamond.
        if (path.contains("ancient_debris")) {
            dropItem = class_1802.field_22021; minCount = 1; maxCount = 2; minHeight = 8; maxHeight = 119; peakHeight = 15; weight = 0.25; minimumToolLevel = 3;
            dimensions = Set.of("minecraft:the_nether");
            rockGroups = Set.of("nether_netherrack");
            recognized = true;
        } else if (path.contains("nether_gold")) {
            dropItem = class_1802.field_8397; minCount = 2; maxCount = 6; minHeight = 10; maxHeight = 117; peakHeight = 32; weight = 6.0;
            dimensions = Set.of("minecraft:the_nether");
            rockGroups = Set.of("nether_netherrack");
            recognized = true;
        } else if (path.contains("nether_quartz")) {
            dropItem = class_1802.field_8155; minCount = 1; maxCount = 1; minHeight = 10; maxHeight = 117; peakHeight = 32; weight = 8.0;
            minimumExperience = 2; maximumExperience = 5;
            dimensions = Set.of("minecraft:the_nether");
            rockGroups = Set.of("nether_netherrack");
            recognized = true;
        } else if (oreBase.contains("coal")) {
            dropItem = class_1802.field_8713; minCount = 1; maxCount = 1; minHeight = 0; maxHeight = 320; peakHeight = 96; weight = 10.0;
            dimensions = Set.of("minecraft:overworld");
            rockGroups = Set.of("overworld_stone", "overworld_deepslate");
            recognized = true;
        } else if (oreBase.contains("iron")) {
            dropItem = class_1802.field_33400; minCount = 1; maxCount = 1; minHeight = -64; maxHeight = 256; peakHeight = 16; weight = 8.0;
            minimumToolLevel = 1; dimensions = Set.of("minecraft:overworld");
            rockGroups = Set.of("overworld_stone", "overworld_deepslate");
            recognized = true;
        } else if (oreBase.contains("copper")) {
            dropItem = class_1802.field_33401; minCount = 2; maxCount = 5; minHeight = 0; maxHeight = 96; peakHeight = 48; weight = 8.0;
            minimumToolLevel = 1; dimensions = Set.of("minecraft:overworld");
            rockGroups = Set.of("overworld_stone", "overworld_deepslate");
            recognized = true;
        } else if (oreBase.contains("gold")) {
            dropItem = class_1802.field_33402; minCount = 1; maxCount = 1; minHeight = -64; maxHeight = 32; peakHeight = -16; weight = 4.0;
            minimumToolLevel = 2; dimensions = Set.of("minecraft:overworld");
            rockGroups = Set.of("overworld_stone", "overworld_deepslate");
            recognized = true;
        } else if (oreBase.contains("redstone")) {
            dropItem = class_1802.field_8725; minCount = 4; maxCount = 5; minHeight = -64; maxHeight = 16; peakHeight = -59; weight = 5.0;
            minimumToolLevel = 2; minimumExperience = 1; maximumExperience = 5; dimensions = Set.of("minecraft:overworld");
            rockGroups = Set.of("overworld_stone", "overworld_deepslate");
            recognized = true;
        } else if (oreBase.contains("lapis")) {
            dropItem = class_1802.field_8759; minCount = 4; maxCount = 9; minHeight = -64; maxHeight = 64; peakHeight = 0; weight = 4.0;
            minimumToolLevel = 1; minimumExperience = 2; maximumExperience = 5; dimensions = Set.of("minecraft:overworld");
            rockGroups = Set.of("overworld_stone", "overworld_deepslate");
            recognized = true;
        } else if (oreBase.contains("diamond")) {
            dropItem = class_1802.field_8477; minCount = 1; maxCount = 1; minHeight = -64; maxHeight = 16; peakHeight = -59; weight = 1.0;
            minimumToolLevel = 2; minimumExperience = 3; maximumExperience = 7; dimensions = Set.of("minecraft:overworld");
            rockGroups = Set.of("overworld_stone", "overworld_deepslate");
            recognized = true;
        } else if (oreBase.contains("emerald")) {
            dropItem = class_1802.field_8687; minCount = 1; maxCount = 1; minHeight = -16; maxHeight = 480; peakHeight = 232; weight = 1.0;
            minimumToolLevel = 2; minimumExperience = 3; maximumExperience = 7; dimensions = Set.of("minecraft:overworld");
            rockGroups = Set.of("overworld_stone", "overworld_deepslate");
            recognized = true;
        }

        // Raise the tool level to what the block's tool tags require.
        class_2680 state = block.method_9564();
        // The chain tests the strictest tag first, and Math.max means a tag can only raise the
        // built-in level, never lower it.
        if (state.method_26164(class_3481.field_33717)) {
            minimumToolLevel = Math.max(minimumToolLevel, 3);
        } else if (state.method_26164(class_3481.field_33718)) {
            minimumToolLevel = Math.max(minimumToolLevel, 2);
        } else if (state.method_26164(class_3481.field_33719)) {
            minimumToolLevel = Math.max(minimumToolLevel, 1);
        }

        // For nether, end, blackstone and basalt variants, scan data or the variant defaults
        // replace the dimension, groups and heights, even when a built-in match set them above.
        if (variantDimension != null) {
            RockOreGenerationScanner.OreGenInfo variantInfo = genInfo == null ? null : genInfo.get(id.toString().toLowerCase(Locale.ROOT));
            if (variantInfo != null && !variantInfo.dimensions.isEmpty()) {
                dimensions = new LinkedHashSet<>(variantInfo.dimensions);
            } else {
                dimensions = Set.of(variantDimension);
            }
            // A scanned group set consisting only of "*" is ignored, so the variant keeps its
            // specific rock group instead of matching every rock.
            if (variantInfo != null && variantInfo.rockGroups != null && !variantInfo.rockGroups.isEmpty() && !variantInfo.rockGroups.contains("*")) {
                rockGroups = new LinkedHashSet<>(variantInfo.rockGroups);
            } else {
                rockGroups = variantRockGroups;
            }
            // Without a scanned height range the config fallback is used, not the built-in
            // heights, because a variant may generate elsewhere than its base ore.
            if (variantInfo != null && variantInfo.minHeight != null && variantInfo.maxHeight != null) {
                minHeight = variantInfo.minHeight;
                maxHeight = variantInfo.maxHeight;
                peakHeight = variantInfo.peakHeight == null ? (minHeight + maxHeight) / 2 : variantInfo.peakHeight;
            } else {
                minHeight = fallbackMin;
                maxHeight = fallbackMax;
                peakHeight = (fallbackMin + fallbackMax) / 2;
            }
        }

        List<RockOreRule.DropEntry> extraDrops = List.of();
        // An unrecognized ore is built entirely from scan data, and without that data it gets no
        // rule.
        if (!recognized) {
            RockOreGenerationScanner.OreGenInfo info = genInfo == null ? null : genInfo.get(id.toString().toLowerCase(Locale.ROOT));
            
            if (info == null) {
                return null; 
            }
            
            if (!info.dimensions.isEmpty()) {
                dimensions = new LinkedHashSet<>(info.dimensions);
            }
            if (info.biomes != null && !info.biomes.isEmpty()) {
                biomeRules = new LinkedHashSet<>(info.biomes);
            }
            if (info.minHeight != null && info.maxHeight != null) {
                minHeight = info.minHeight;
                maxHeight = info.maxHeight;
                peakHeight = info.peakHeight == null ? (minHeight + maxHeight) / 2 : info.peakHeight;
            }
            if (info.rockGroups != null && !info.rockGroups.isEmpty() && !info.rockGroups.contains("*")) {
                rockGroups = new LinkedHashSet<>(info.rockGroups);
            }

            // An ore with a deepslate variant covers both stone and deepslate.
            class_2248 deepOre = deepOreVariant(id);
            if (deepOre != null) {
                if (rockGroups.contains("overworld_stone")) {
                    rockGroups.add("overworld_deepslate");
                } else if (rockGroups.contains("overworld_deepslate")) {
                    rockGroups.add("overworld_stone");
                }
            }

            // The scanned weight replaces the default of 1.0 even when it is zero, and such a rule
            // is later excluded by select.
            weight = info.weight;

            // Prefer drops sampled from the loot table; otherwise use the cracked variant's item, if any.
            DropInference inferred = inferDropFromLootTable(block, server);
            // The loot table sets the drop item, the count range and the extra drops together.
            // Without loot data the count stays 1 to 1 and only the item may change.
            if (inferred != null) {
                dropItem = inferred.main.item();
                minCount = inferred.main.minCount();
                maxCount = inferred.main.maxCount();
                extraDrops = inferred.extra;
            } else {
                class_2248 cracked = crackedOreVariant(id);
                if (cracked != null) {
                    dropItem = cracked.method_8389();
                }
            }

            // A cracked variant needing a diamond tool raises the level to 4.
            class_2248 crackedForTool = crackedOreVariant(id);
            // This applies only to unrecognized ores, and it is the only path that raises the
            // level above 3.
            if (crackedForTool != null && crackedForTool.method_9564().method_26164(class_3481.field_33717)) {
                minimumToolLevel = Math.max(minimumToolLevel, 4);
            }
        }

        // Scanned experience values override the defaults.
        RockOreGenerationScanner.OreGenInfo expInfo = genInfo == null ? null : genInfo.get(id.toString().toLowerCase(Locale.ROOT));
        // This applies to recognized ores too. When both scanned values are zero, the built-in
        // experience values are kept.
        if (expInfo != null && (expInfo.minExperience > 0 || expInfo.maxExperience > 0)) {
            minimumExperience = expInfo.minExperience;
            maximumExperience = expInfo.maxExperience;
        }

        // Scanned wrap blocks are added to the rock groups.
        if (expInfo != null && expInfo.wrapBlocks != null && !expInfo.wrapBlocks.isEmpty()) {
            // A lone "*" is replaced by the wrap blocks instead of being extended.
            if (rockGroups.size() == 1 && rockGroups.contains("*")) {
                // A lone "*" would match every rock, so it is replaced by the wrap blocks. Because
                // rockGroup returns raw ids for ungrouped blocks, these entries let the rule match
                // exactly those blocks.
                rockGroups = new LinkedHashSet<>(expInfo.wrapBlocks);
            } else {
                // A new set is built instead of adding in place, because rockGroups may still be
                // an unmodifiable Set.of from above.
                Set<String> mergedGroups = new LinkedHashSet<>(rockGroups);
                mergedGroups.addAll(expInfo.wrapBlocks);
                rockGroups = mergedGroups;
            }
        }

        return new AutoValues(dropItem, minCount, maxCount, minHeight, maxHeight, peakHeight, weight, minimumToolLevel,
                dimensions, rockGroups, biomeRules, minimumExperience, maximumExperience, extraDrops);
    }

    /**
     * Samples the block's loot table in the overworld. The most frequent item becomes the main drop,
     * the others become extra drops with their observed frequency as chance.
     * Returns null without a server, with an empty loot table, or when nothing drops.
     */
    private static DropInference inferDropFromLootTable(class_2248 block, MinecraftServer server) {
        // Sampling needs a server level, so without a server the caller falls back to the cracked
        // variant's item.
        if (server == null) {
            return null;
        }
        class_3218 overworld = server.method_30002();
        class_2680 state = block.method_9564();
        // A block whose table is the field_948 sentinel has no drops to sample.
        class_52 lootTable = overworld.method_8503().method_3857().getLootTable(block.method_26162());
        if (lootTable == class_52.field_948) {
            return null;
        }

        Map<class_1792, Integer> minByItem = new HashMap<>();
        Map<class_1792, Integer> maxByItem = new HashMap<>();
        Map<class_1792, Integer> countByItem = new HashMap<>();
        int samples = Math.max(1, RockOreConfig.AUTO_SCAN_SAMPLES.get());
        
        // The parameter set is built once and reused, so every sample rolls the same setup and
        // only the random draws differ.
        class_8567 params = new class_8567.class_8568(overworld)
                .method_51874(class_181.field_24424, class_2338.field_10980.method_46558())
                .method_51874(class_181.field_1224, state)
                .method_51874(class_181.field_1229, class_1799.field_8037)
                .method_51875(class_173.field_1172);

        for (int i = 0; i < samples; i++) {
            for (class_1799 stack : lootTable.method_51879(params, overworld.method_8409().method_43055())) {
                if (stack.method_7960()) {
                    continue;
                }
                class_1792 item = stack.method_7909();
                // The min and max track stack sizes across all samples. The count records how many
                // stacks of the item appeared, not how many samples produced it.
                minByItem.merge(item, stack.method_7947(), Math::min);
                maxByItem.merge(item, stack.method_7947(), Math::max);
                countByItem.merge(item, 1, Integer::sum);
            }
        }
        if (countByItem.isEmpty()) {
            return null;
        }

        List<Map.Entry<class_1792, Integer>> sorted = new ArrayList<>(countByItem.entrySet());
        // Sorted by stack count, highest first. Ties keep the HashMap's iteration order, which is
        // not specified, so equal items may swap between reloads.
        sorted.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));
        class_1792 main = sorted.get(0).getKey();

        List<RockOreRule.DropEntry> extra = new ArrayList<>();
        for (int i = 1; i < sorted.size(); i++) {
            Map.Entry<class_1792, Integer> entry = sorted.get(i);
            class_1792 item = entry.getKey();
            // Example: with 100 samples, an item seen in 25 stacks gets a chance of 0.25.
            double chance = (double) entry.getValue() / samples; // Observed frequency as the chance of an extra drop
            if (chance <= 0.0) {
                continue;
            }
            extra.add(new RockOreRule.DropEntry(item, minByItem.get(item), maxByItem.get(item), chance));
        }
        // The main drop always has a chance of 1.0, and the extra list is copied into an immutable
        // list.
        return new DropInference(new RockOreRule.DropEntry(main, minByItem.get(main), maxByItem.get(main), 1.0), List.copyOf(extra));
    }

    /** Main drop plus extra drops (chance = sampled frequency). */
    private record DropInference(RockOreRule.DropEntry main, List<RockOreRule.DropEntry> extra) {
    }

    /**
     * Returned by select and selectIgnoringTool: the chosen rule together with the rock group the
     * source block resolved to, so callers need not compute the group again.
     */
    public record SpecialDrop(RockOreRule rule, String rockGroup) {
    }

    /**
     * Carries the values inferValues works out to RockOreRule.automatic in reload, which reads
     * each component by name.
     */
    private record AutoValues(class_1792 dropItem, int minCount, int maxCount, int minHeight, int maxHeight, int peakHeight,
            double weight, int minimumToolLevel, Set<String> dimensions, Set<String> rockGroups,
            Set<String> biomeRules, int minimumExperience, int maximumExperience,
            List<RockOreRule.DropEntry> extraDrops) {
    }
}
