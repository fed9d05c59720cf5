/*
 * Holds the Chinese and English text that RockOreCommentRewriter writes into config/rockore.toml:
 * a comment for each config key and a display name for each vanilla ore block. The static block
 * fills both maps once, when the class loads. SUPPORTED_KEYS is declared after that block. Static
 * initializers run in textual order, so declaring it above the block would copy an empty map. A
 * game language code goes through resolve to become zh_cn or en_us, and that result is the lang
 * argument of comment and oreNameById. Both pick index 0 for exactly "zh_cn" and index 1 for any
 * other value.
 */
package com.ixvemex.rockore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * {@code config/rockore.toml} 的注释与矿石名称译文（zh_cn / en_us），供 {@link RockOreCommentRewriter} 使用。
 *
 * <p>本类无任何 Minecraft/loader 依赖。zh_cn 的注释与 {@link RockOreConfig} 写入的逐行一致。
 */
public final class RockOreCommentLocalizer {

    /** key -> { zh_cn 注释行, en_us 注释行 }，顺序与 RockOreConfig 写入顺序一致。 */
    private static final Map<String, String[][]> COMMENTS = new LinkedHashMap<>();

    /** 矿石方块 ID -> { zh_cn 名称, en_us 名称 }。 */
    private static final Map<String, String[]> ORE_NAMES = new HashMap<>();

    static {
        // Each call adds one key. COMMENTS is a LinkedHashMap, so the order of these calls is the
        // order its keys iterate in. A key whose array holds a single string gets a one-line
        // comment.
        comment("enable_ore_generation_block",
                new String[] {"启用矿石禁止生成。true 时按下方「矿石禁止生成列表」逐项移除对应矿石方块的自然生成，"
                        + "结构模板和战利品不会被本选项改写。false 时保留原版及模组自然生成。"},
                new String[] {"Enable ore generation blocking. When true, the natural generation of each ore block in the "
                        + "blocked ore list below is removed; structure templates and loot are not changed by this option. "
                        + "When false, vanilla and modded natural generation is kept."});
        // A multi-line comment is given as one array element per line, and each element becomes
        // its own comment line. The last element therefore ends up directly above the key, which
        // is the line the client test checks for blocked_ore_list.
        comment("blocked_ore_list",
                new String[] {
                        "矿石禁止生成列表。每行一条，格式为「名称|矿石方块ID」，例如 煤矿石|minecraft:coal_ore。",
                        "名称仅作注释用途；方块 ID 用于实际匹配。",
                        "初始内容为启动时自动扫描的矿石方块（含未知模组矿石）与矿石规则列表的并集去重。",
                        "玩家可手动增删：删除某条则对应矿石恢复自然生成；添加一条不在扫描结果里的矿石 ID 也会被禁止。",
                        "仅当 enable_ore_generation_block = true 时生效。"},
                new String[] {
                        "Blocked ore list. One entry per line, in the form \"name|ore block ID\", for example Coal Ore|minecraft:coal_ore.",
                        "The name is only a note; the block ID is what is matched.",
                        "It starts as the union, without duplicates, of the ore blocks scanned at startup (unknown modded ores included) and the ores of the ore rule list.",
                        "Players may add or remove entries: removing one lets that ore generate naturally again; an added ore ID that the scan did not find is blocked too.",
                        "Only takes effect when enable_ore_generation_block = true."});
        comment("player_only_trigger",
                new String[] {"是否仅玩家挖掘触发特殊掉落。默认 true；爆炸、活塞、流体、方块更新等不会触发。"
                        + "改为 false 时，支持的爆炸事件也可尝试特殊掉落。"},
                new String[] {"Whether only mining by players triggers special drops. Default true; explosions, pistons, fluids, "
                        + "block updates and the like do not trigger. When false, supported explosions may also roll special drops."});
        comment("automatic_ore_reading",
                new String[] {"自动读取矿石。true 时扫描方块注册表、矿石标签和自然生成的 OreConfiguration，"
                        + "并优先按方块默认掉落表推断掉落物与数量；配置中的同 ID 规则优先。"},
                new String[] {"Automatic ore reading. When true, the block registry, ore tags and natural-generation OreConfigurations "
                        + "are scanned, and drops and counts are inferred first from the block's default loot table; "
                        + "a configured rule with the same ID takes precedence."});
        comment("preserve_structure_ores",
                new String[] {"保留建筑伴生矿石。true 时仅清理地下矿脉生成阶段，并跳过地表结构、地下结构和要塞阶段。"},
                new String[] {"Preserve structure ores. When true, only the underground ore generation step is cleared, "
                        + "and the surface structure, underground structure and stronghold steps are skipped."});
        // By this text, a draw-weight sum of 50 with the default 1.8 gives a base chance of 50 /
        // 100 × 1.8 = 0.9. The cap is 1.8 × 10 / 100 = 0.18, so the chance is min(0.9, 0.18) =
        // 0.18 before the luck multiplier is applied.
        comment("global_trigger_weight",
                new String[] {
                        "全局触发权重，按「倍」解释。默认 1.8 表示 1.8 倍，允许范围 0 到 10。",
                        "先按硬性条件筛选，计算当前高度下所有候选矿的「抽签权重」之和（抽签权重 = 矿种权重 × 高度因子），",
                        "再按抽签权重占比随机选出一种候选矿；基础触发概率 = (抽签权重之和 / 100) × 全局触发权重。",
                        "为压低峰值高度时过高的掉落率，基础触发概率有上限：上限 = 全局触发权重 × 10%（即取数值 ×10/100），",
                        "最终触发概率 = min(基础触发概率, 上限) × 幸运倍率（幸运倍率不参与上限比较，仅额外放大）；",
                        "未触发时掉原岩石正常掉落物。"},
                new String[] {
                        "Global trigger weight, read as a multiplier. The default 1.8 means 1.8 times; the allowed range is 0 to 10.",
                        "Candidates are first filtered by the hard conditions, and the sum of the \"draw weights\" of all candidate ores at the current height is taken (draw weight = ore weight × height factor),",
                        "then one candidate ore is picked at random in proportion to its draw weight; base trigger chance = (sum of draw weights / 100) × global trigger weight.",
                        "To hold down the drop rate that would be too high at peak heights, the base trigger chance is capped: cap = global trigger weight × 10% (the value × 10 / 100),",
                        "final trigger chance = min(base trigger chance, cap) × luck multiplier (the luck multiplier is not compared with the cap, it only scales the result);",
                        "when nothing triggers, the rock drops its normal drops."});
        comment("luck_per_level_multiplier",
                new String[] {"幸运每级权重倍率。每增加一级幸运药水效果，特殊掉落触发权重乘以本值；最终触发概率封顶为 100%。"},
                new String[] {"Weight multiplier per Luck level. Each level of the Luck effect multiplies the special drop "
                        + "trigger weight by this value; the final trigger chance is capped at 100%."});
        // At the game's 20 ticks per second, 72000 ticks is 3600 seconds, which is the hour the
        // text mentions.
        comment("coordinate_cooldown_ticks",
                new String[] {"坐标冷却游戏刻。同一维度同一坐标在冷却期内不会再次产生特殊掉落。默认 72000 刻，约现实一小时。"},
                new String[] {"Coordinate cooldown in game ticks. The same coordinate in the same dimension gives no special drop "
                        + "again during the cooldown. Default 72000 ticks, about one real-time hour."});
        comment("auto_scan_samples",
                new String[] {"自动读取掉落表时的采样次数。采样用于推断默认掉落数量和经验范围；数值越高越稳定，也会增加服务器启动时扫描工作量。"},
                new String[] {"Number of samples taken when loot tables are read automatically. The samples infer the default "
                        + "drop counts and experience range; higher values are steadier but add scanning work at server start."});
        comment("auto_scan_fallback_min_height",
                new String[] {"自动读取自然生成高度时，遇到非绝对高度锚点或无法读取高度时使用的最低高度。"},
                new String[] {"Lowest height used when automatic reading of natural generation heights meets a non-absolute "
                        + "height anchor or cannot read the height."});
        comment("auto_scan_fallback_max_height",
                new String[] {"自动读取自然生成高度时，遇到非绝对高度锚点或无法读取高度时使用的最高高度。"},
                new String[] {"Highest height used when automatic reading of natural generation heights meets a non-absolute "
                        + "height anchor or cannot read the height."});
        // overworld, nether and end sit inside a table, but they are stored here as bare keys.
        // Every key must therefore be unique across tables, or a later call would replace the
        // earlier text.
        comment("overworld",
                new String[] {"主世界允许触发特殊掉落的岩石方块 ID 列表。每行一个方块 ID，例如 minecraft:stone。"
                        + "包含：石头、花岗岩、闪长岩、安山岩、深板岩。"},
                new String[] {"IDs of the rock blocks that may trigger special drops in the Overworld. One block ID per line, "
                        + "for example minecraft:stone. Includes: stone, granite, diorite, andesite, deepslate."});
        comment("nether",
                new String[] {"下界允许触发特殊掉落的岩石方块 ID 列表。每行一个方块 ID，例如 minecraft:netherrack。"
                        + "包含：下界岩、黑石、玄武岩、绯红菌岩、诡异菌岩。"},
                new String[] {"IDs of the rock blocks that may trigger special drops in the Nether. One block ID per line, "
                        + "for example minecraft:netherrack. Includes: netherrack, blackstone, basalt, crimson nylium, warped nylium."});
        comment("end",
                new String[] {"末地允许触发特殊掉落的岩石方块 ID 列表。每行一个方块 ID，例如 minecraft:end_stone。"
                        + "包含：末地石。"},
                new String[] {"IDs of the rock blocks that may trigger special drops in the End. One block ID per line, "
                        + "for example minecraft:end_stone. Includes: end stone."});
        comment("extra_trigger_blocks",
                new String[] {
                        "额外触发方块。每行一条，格式为「维度|方块ID」，例如 minecraft:overworld|meadow:limestone。",
                        "用于模组自定义岩石（主岩石非原版石头）以及模组维度（非主世界/下界/末地）的触发方块。"},
                new String[] {
                        "Extra trigger blocks. One entry per line, in the form \"dimension|block ID\", for example minecraft:overworld|meadow:limestone.",
                        "For the trigger blocks of modded rocks (where the main rock is not vanilla stone) and of modded dimensions (other than the Overworld, the Nether and the End)."});
        // In the rewriter test, the leading name field of each ore_rules entry is replaced with
        // the name oreNameById gives for the entry's ore block ID.
        comment("ore_rules",
                new String[] {
                        "矿石规则列表与自定义方块。每行一条规则，格式为"
                                + "「名称|矿石方块ID|掉落物ID|最低数量|最高数量|最低高度|最高高度|峰值高度|权重|最低工具等级|维度|岩石组|生物群系|最低经验|最高经验|普通变体|深层变体」。",
                        "自动读取会在本列表追加扫描到的模组矿石规则（以玩家配置的同 ID 规则优先）。"},
                new String[] {
                        "Ore rule list and custom blocks. One rule per line, in the form "
                                + "\"name|ore block ID|drop item ID|min count|max count|min height|max height|peak height|weight|min tool level|dimension|rock group|biome|min experience|max experience|normal variant|deep variant\".",
                        "Automatic reading appends the rules of scanned modded ores to this list (a rule the player configured for the same ID takes precedence)."});

        // The overworld ores also name their deepslate_ variants.
        ore("coal_ore", "煤矿石", "Coal Ore", true);
        ore("iron_ore", "铁矿石", "Iron Ore", true);
        ore("copper_ore", "铜矿石", "Copper Ore", true);
        ore("gold_ore", "金矿石", "Gold Ore", true);
        ore("redstone_ore", "红石矿石", "Redstone Ore", true);
        ore("emerald_ore", "绿宝石矿石", "Emerald Ore", true);
        ore("lapis_ore", "青金石矿石", "Lapis Lazuli Ore", true);
        ore("diamond_ore", "钻石矿石", "Diamond Ore", true);
        // Nether ores pass false, so only their plain minecraft: ID gets a name. oreNameById
        // returns null for a deepslate_ form of them.
        ore("nether_gold_ore", "下界金矿石", "Nether Gold Ore", false);
        ore("nether_quartz_ore", "下界石英矿石", "Nether Quartz Ore", false);
        ore("ancient_debris", "远古残骸", "Ancient Debris", false);
    }

    /** RockOreConfig 写入的全部 key（表内 key 不含表名前缀）。 */
    public static final Set<String> SUPPORTED_KEYS = Set.copyOf(COMMENTS.keySet());

    /**
     * Private, so the class is only used through its static members.
     */
    private RockOreCommentLocalizer() {
    }

    /**
     * Stores the Chinese lines at index 0 and the English lines at index 1, the indices the public
     * two-argument comment reads. Calling it again with the same key replaces the text but keeps
     * the key's first position in the order.
     */
    private static void comment(String key, String[] zh, String[] en) {
        COMMENTS.put(key, new String[][] {zh, en});
    }

    /**
     * Puts the names under minecraft:<path>. With deepslateVariant set, it also adds
     * minecraft:deepslate_<path>: for example, iron_ore also yields minecraft:deepslate_iron_ore,
     * named "Deepslate Iron Ore" and 深层铁矿石.
     */
    private static void ore(String path, String zh, String en, boolean deepslateVariant) {
        ORE_NAMES.put("minecraft:" + path, new String[] {zh, en});
        if (deepslateVariant) {
            ORE_NAMES.put("minecraft:deepslate_" + path, new String[] {"深层" + zh, "Deepslate " + en});
        }
    }

    /** 游戏语言代码 → 注释语言：以 zh 开头为 zh_cn，其余为 en_us（忽略大小写）。 */
    public static String resolve(String minecraftLang) {
        // Locale.ROOT keeps the lowercasing independent of the default locale's rules. For
        // example, ZH_TW and zh_hk give zh_cn, while de_DE and en_gb give en_us. A null code
        // throws NullPointerException.
        return minecraftLang.toLowerCase(Locale.ROOT).startsWith("zh") ? "zh_cn" : "en_us";
    }

    /** 该 key 的注释，每个元素一行；未知 key 返回空数组。 */
    public static String[] comment(String key, String lang) {
        // Returns a clone, so a caller that edits the array cannot change the stored text. Any
        // lang other than exactly "zh_cn", including "zh_CN" or null, picks the English lines, so
        // callers pass resolve's result.
        String[][] lines = COMMENTS.get(key);
        return lines == null ? new String[0] : lines["zh_cn".equals(lang) ? 0 : 1].clone();
    }

    /** 默认规则中的矿石（及其深层变体）的名称；其他 ID 返回 null，由调用方保留原名。 */
    public static String oreNameById(String oreBlockId, String lang) {
        // Strings are immutable, so the stored name is returned without a copy. The lang rule is
        // the same as in comment, and an unknown ID gives null for any lang.
        String[] names = ORE_NAMES.get(oreBlockId);
        return names == null ? null : names["zh_cn".equals(lang) ? 0 : 1];
    }
}
