/*
 * Keeps an in-memory set of blocked block ids, parsed from config entries of the form name|id, and
 * can seed that config by scanning the block registry for ore-like blocks. populateIfEmpty writes
 * entries that rebuild later parses, and isBlocked reads whichever set rebuild last published. The
 * set lives in a volatile field that is replaced whole, so a reader sees either the old or the new
 * immutable set, never one half built.
 */
package com.ixvemex.rockore;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.fabric.api.tag.convention.v1.ConventionalBlockTags;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2477;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3481;
import net.minecraft.class_7923;

/**
 * 运行时屏蔽矿石集合：解析 {@link RockOreConfig#BLOCKED_ORE_LIST} 中形如 {@code 名称|id} 的条目，
 * 并提供矿石候选扫描。
 */
public final class RockOreBlockedOres {
    /**
     * Holds lower-cased id strings. It starts empty, so isBlocked answers false until rebuild has
     * run.
     */
    private static volatile Set<String> blockedIds = Set.of();

    private RockOreBlockedOres() { }

    /** 配置加载/重载后调用。 */
    public static void rebuild() {
        // Only ids that resolve to a registered block other than class_2246.field_10124 survive
        // parsing, so an entry naming an unknown block is dropped quietly instead of failing.
        blockedIds = parseBlockedIds(RockOreConfig.BLOCKED_ORE_LIST.get());
    }

    /**
     * 屏蔽列表为空时，从已加载方块中扫描矿石候选并写入配置。
     * 列表非空即不再自动填充。
     */
    public static void populateIfEmpty() {
        // Any non-empty list disables the scan. A list cleared to nothing is refilled the next
        // time the mod initializes.
        if (!RockOreConfig.BLOCKED_ORE_LIST.get().isEmpty()) {
            return;
        }
        Set<class_2960> candidates = scanCandidates();
        if (candidates.isEmpty()) {
            return;
        }
        List<String> entries = new ArrayList<>(candidates.size());
        for (class_2960 id : candidates) {
            // Each entry is the display name, a pipe, then the full id, for example
            // "<name>|minecraft:iron_ore"; oreIdOf later reads the part after the last pipe back
            // as the id.
            entries.add(displayName(id) + "|" + id);
        }
        RockOreConfig.BLOCKED_ORE_LIST.set(entries);
        RockOreConfig.save();
    }

    public static boolean isBlocked(class_2248 block) {
        class_2960 id = class_7923.field_41175.method_10221(block);
        // The id is lower-cased to match how parseBlockedIds stored it.
        return id != null && blockedIds.contains(id.toString().toLowerCase(Locale.ROOT));
    }

    /** 方块状态版本。 */
    public static boolean isBlocked(class_2680 state) {
        return isBlocked(state.method_26204());
    }

    private static Set<String> parseBlockedIds(List<? extends String> entries) {
        Set<String> ids = new LinkedHashSet<>();
        for (String entry : entries) {
            if (entry == null) {
                continue;
            }
            String oreId = oreIdOf(entry);
            if (oreId != null) {
                ids.add(oreId);
            }
        }
        // The LinkedHashSet collapses duplicate entries, and Set.copyOf turns the result into an
        // immutable set ready to publish.
        return Set.copyOf(ids);
    }

    private static String oreIdOf(String entry) {
        String trimmed = entry.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        // Splitting at the last pipe lets the name itself contain pipes: "A|B|minecraft:stone"
        // yields minecraft:stone. An entry with no pipe is taken whole as the id.
        int lastPipe = trimmed.lastIndexOf('|');
        String idPart = lastPipe >= 0 ? trimmed.substring(lastPipe + 1).trim() : trimmed;
        class_2960 id = class_2960.method_12829(idPart);
        if (id == null) {
            return null;
        }
        class_2248 block = class_7923.field_41175.method_10223(id);
        // A null lookup, or one resolving to class_2246.field_10124, counts as not found and the
        // entry is skipped.
        return (block != null && block != class_2246.field_10124)
                ? id.toString().toLowerCase(Locale.ROOT) : null;
    }

    /**
     * 扫描矿石候选：带矿石标签或路径匹配矿石词表的方块，
     * 再加上 {@link RockOreConfig#ORE_RULES} 中已配置的矿石 ID。
     */
    public static Set<class_2960> scanCandidates() {
        // Insertion order is kept, so the seeded config lists registry-scan hits first, then ids
        // taken from rules.
        Set<class_2960> candidates = new LinkedHashSet<>();
        for (class_2248 block : class_7923.field_41175) {
            if (isOreLike(block)) {
                class_2960 id = class_7923.field_41175.method_10221(block);
                if (id != null) {
                    candidates.add(id);
                }
            }
        }
        // 规则中已配置的矿石 ID（第二段）同样纳入候选
        for (String encoded : RockOreConfig.ORE_RULES.get()) {
            // The limit of -1 keeps trailing empty fields. The second field, fields[1], is read as
            // the ore id.
            String[] fields = encoded.split("\\|", -1);
            if (fields.length < 2) {
                continue;
            }
            class_2960 id = class_2960.method_12829(fields[1].trim());
            // Unlike oreIdOf, this step does not check that the id is registered; rebuild later
            // drops any that are not.
            if (id != null) {
                candidates.add(id);
            }
        }
        return candidates;
    }

    /**
     * Checks run in order: vanilla ore tags and two fixed paths, then the conventional ores tag,
     * then the exclusion set, then the word filter on the id path alone, without its namespace.
     */
    private static boolean isOreLike(class_2248 block) {
        class_2680 state = block.method_9564();
        class_2960 id = class_7923.field_41175.method_10221(block);
        if (id == null) {
            return false;
        }
        String path = id.method_12832().toLowerCase(Locale.ROOT);
        // 方块状态含任一原版矿石标签 → 直接纳入
        if (state.method_26164(class_3481.field_29193)
                || state.method_26164(class_3481.field_28988)
                || state.method_26164(class_3481.field_29195)
                || state.method_26164(class_3481.field_23062)
                || state.method_26164(class_3481.field_28990)
                || state.method_26164(class_3481.field_28991)
                || state.method_26164(class_3481.field_28989)
                || state.method_26164(class_3481.field_29194)
                // 下界石英矿与远古残骸按路径直接纳入
                || path.equals("nether_quartz_ore") || path.equals("ancient_debris")) {
            return true;
        }
        // 方块状态含惯例 ores 标签
        if (state.method_26164(ConventionalBlockTags.ORES)) {
            return true;
        }
        // 排除表只作用于下面的词表匹配，不影响标签判定
        if (EXCLUDED_ORE_LIKE.contains(id.toString().toLowerCase(Locale.ROOT))) {
            return false;
        }
        // 兜底：路径匹配矿石词表
        return RockOreWordFilter.isOrePath(path);
    }

    /**
     * 路径匹配矿石词表但不应视为矿石的方块 ID 排除表，目前为空。
     */
    private static final Set<String> EXCLUDED_ORE_LIKE = Set.of();

    /** 生成配置占位名：优先 {@code block.<ns>.<path>} 译名，其次 {@code item.<ns>.<path>}，否则返回 ID 字符串。 */
    public static String displayName(class_2960 oreId) {
        String fallback = oreId.toString();
        try {
            class_2477 language = class_2477.method_10517();
            if (language == null) {
                return fallback;
            }
            String blockKey = "block." + oreId.method_12836() + "." + oreId.method_12832();
            String blockLocalized = language.method_4679(blockKey, null);
            // A result equal to its key means there is no translation, so the next key is tried.
            // For minecraft:iron_ore the lookup tries block.minecraft.iron_ore first, then
            // item.minecraft.iron_ore.
            if (blockLocalized != null && !blockLocalized.equals(blockKey)) {
                return blockLocalized;
            }
            String itemKey = "item." + oreId.method_12836() + "." + oreId.method_12832();
            String itemLocalized = language.method_4679(itemKey, null);
            if (itemLocalized != null && !itemLocalized.equals(itemKey)) {
                return itemLocalized;
            }
            return fallback;
        } catch (RuntimeException | NoClassDefFoundError ignored) {
            return fallback;
        }
    }
}
