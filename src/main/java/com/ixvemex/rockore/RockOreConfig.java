/*
 * Loads config/rockore.toml from the Fabric config directory once, when the class is first
 * initialised, registers every setting with its default and file comment, then writes the file
 * back. Each public constant is a small typed handle holding a key path, a default and comment
 * lines, and its constructor calls init(), which sets the comment and writes the default only when
 * the key is absent, so values already in the file survive. All handles share the one static
 * config object, so the file must be loaded before any handle is built. get() reads the live
 * in-memory value on each call, and set() changes only memory until save() runs.
 */
package com.ixvemex.rockore;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * 配置读取。使用 NightConfig {@link CommentedFileConfig} 作为存储后端，
 * 并通过类型安全的 {@link BoolValue} / {@link IntValue} / {@link LongValue} / {@link DoubleValue} / {@link ListValue}
 * 容器暴露访问器。
 * <p>
 * 配置文件位于 {@code config/rockore.toml}，首次运行自动写入默认值与中文注释。
 */
public final class RockOreConfig {
    /**
     * Assigned only in the static block below, in the order that decides where each key appears in
     * a newly written file.
     */
    public static final BoolValue ENABLE_ORE_GENERATION_BLOCK;
    public static final ListValue BLOCKED_ORE_LIST;
    public static final BoolValue PLAYER_ONLY_TRIGGER;
    public static final BoolValue AUTOMATIC_ORE_READING;
    public static final BoolValue PRESERVE_STRUCTURE_ORES;
    public static final DoubleValue GLOBAL_TRIGGER_WEIGHT;
    public static final DoubleValue LUCK_PER_LEVEL_MULTIPLIER;
    public static final LongValue COORDINATE_COOLDOWN_TICKS;
    public static final IntValue AUTO_SCAN_SAMPLES;
    public static final IntValue AUTO_SCAN_FALLBACK_MIN_HEIGHT;
    public static final IntValue AUTO_SCAN_FALLBACK_MAX_HEIGHT;
    public static final ListValue OVERWORLD_TRIGGER_BLOCKS;
    public static final ListValue NETHER_TRIGGER_BLOCKS;
    public static final ListValue END_TRIGGER_BLOCKS;
    public static final ListValue EXTRA_TRIGGER_BLOCKS;
    public static final ListValue ORE_RULES;

    /**
     * Shared by every handle's init(), get() and set(); it is null until the static block assigns
     * it.
     */
    private static CommentedFileConfig config;

    /**
     * Defaults for the trigger block lists below; ListValue copies them, so these immutable lists
     * are never written to.
     */
    private static final List<String> DEFAULT_OVERWORLD_BLOCKS = List.of(
            "minecraft:stone", "minecraft:granite", "minecraft:diorite",
            "minecraft:andesite", "minecraft:deepslate");

    private static final List<String> DEFAULT_NETHER_BLOCKS = List.of(
            "minecraft:netherrack", "minecraft:blackstone",
            "minecraft:basalt", "minecraft:crimson_nylium",
            "minecraft:warped_nylium");

    private static final List<String> DEFAULT_END_BLOCKS = List.of(
            "minecraft:end_stone");

    /** 默认矿石规则：8 个主世界 + 3 个下界 = 11 条。格式见 ore_rules 的注释。 */
    private static final List<String> DEFAULT_ORE_RULES = List.of(
            "煤矿石|minecraft:coal_ore|minecraft:coal|1|1|0|320|96|10.0|0|minecraft:overworld|overworld_stone,overworld_deepslate|*|0|2|minecraft:coal_ore|minecraft:deepslate_coal_ore",
            "铁矿石|minecraft:iron_ore|minecraft:raw_iron|1|1|-64|256|16|8.0|1|minecraft:overworld|overworld_stone,overworld_deepslate|*|0|0|minecraft:iron_ore|minecraft:deepslate_iron_ore",
            "铜矿石|minecraft:copper_ore|minecraft:raw_copper|2|5|0|96|48|8.0|1|minecraft:overworld|overworld_stone,overworld_deepslate|*|0|0|minecraft:copper_ore|minecraft:deepslate_copper_ore",
            "金矿石|minecraft:gold_ore|minecraft:raw_gold|1|1|-64|32|-16|4.0|2|minecraft:overworld|overworld_stone,overworld_deepslate|*|0|0|minecraft:gold_ore|minecraft:deepslate_gold_ore",
            "红石矿石|minecraft:redstone_ore|minecraft:redstone|4|5|-64|16|-59|5.0|2|minecraft:overworld|overworld_stone,overworld_deepslate|*|1|5|minecraft:redstone_ore|minecraft:deepslate_redstone_ore",
            "绿宝石矿石|minecraft:emerald_ore|minecraft:emerald|1|1|-16|480|232|1.0|2|minecraft:overworld|overworld_stone,overworld_deepslate|#minecraft:is_mountain,#minecraft:is_hill|3|7|minecraft:emerald_ore|minecraft:deepslate_emerald_ore",
            "青金石矿石|minecraft:lapis_ore|minecraft:lapis_lazuli|4|9|-64|64|0|4.0|1|minecraft:overworld|overworld_stone,overworld_deepslate|*|2|5|minecraft:lapis_ore|minecraft:deepslate_lapis_ore",
            "钻石矿石|minecraft:diamond_ore|minecraft:diamond|1|1|-64|16|-59|1.0|2|minecraft:overworld|overworld_stone,overworld_deepslate|*|3|7|minecraft:diamond_ore|minecraft:deepslate_diamond_ore",
            "下界金矿石|minecraft:nether_gold_ore|minecraft:gold_nugget|2|6|10|117|32|6.0|0|minecraft:the_nether|nether_netherrack|*|0|1|minecraft:nether_gold_ore|",
            "下界石英矿石|minecraft:nether_quartz_ore|minecraft:quartz|1|1|10|117|32|8.0|0|minecraft:the_nether|nether_netherrack|*|2|5|minecraft:nether_quartz_ore|",
            "远古残骸|minecraft:ancient_debris|minecraft:netherite_scrap|1|1|8|119|15|0.25|3|minecraft:the_nether|nether_netherrack|*|0|0|minecraft:ancient_debris|"
    );

    private RockOreConfig() {}

    static {
        // Every handle constructor reaches config through init(), so the file must be built and
        // loaded before the first one runs or that call fails on null.
        Path configDir = FabricLoader.getInstance().getConfigDir();
        // With insertion order preserved, a newly created file lists keys in the order they are
        // set below instead of in hash order.
        config = CommentedFileConfig.builder(configDir.resolve("rockore.toml"))
                .preserveInsertionOrder()
                .build();
        // Loading before the handles are built lets each init() see keys already in the file and
        // skip writing their defaults.
        config.load();

        ENABLE_ORE_GENERATION_BLOCK = new BoolValue(
                "enable_ore_generation_block", true,
                "启用矿石禁止生成。true 时按下方「矿石禁止生成列表」逐项移除对应矿石方块的自然生成，"
                        + "结构模板和战利品不会被本选项改写。false 时保留原版及模组自然生成。");
        // Starts empty on a fresh file; entries use the "name|block ID" form described in its
        // comment.
        BLOCKED_ORE_LIST = new ListValue(
                "blocked_ore_list", Collections.emptyList(),
                "矿石禁止生成列表。每行一条，格式为「名称|矿石方块ID」，例如 煤矿石|minecraft:coal_ore。",
                "名称仅作注释用途；方块 ID 用于实际匹配。",
                "初始内容为启动时自动扫描的矿石方块（含未知模组矿石）与矿石规则列表的并集去重。",
                "玩家可手动增删：删除某条则对应矿石恢复自然生成；添加一条不在扫描结果里的矿石 ID 也会被禁止。",
                "仅当 enable_ore_generation_block = true 时生效。");
        PLAYER_ONLY_TRIGGER = new BoolValue(
                "player_only_trigger", true,
                "是否仅玩家挖掘触发特殊掉落。默认 true；爆炸、活塞、流体、方块更新等不会触发。"
                        + "改为 false 时，支持的爆炸事件也可尝试特殊掉落。");
        AUTOMATIC_ORE_READING = new BoolValue(
                "automatic_ore_reading", true,
                "自动读取矿石。true 时扫描方块注册表、矿石标签和自然生成的 OreConfiguration，"
                        + "并优先按方块默认掉落表推断掉落物与数量；配置中的同 ID 规则优先。");
        PRESERVE_STRUCTURE_ORES = new BoolValue(
                "preserve_structure_ores", true,
                "保留建筑伴生矿石。true 时仅清理地下矿脉生成阶段，并跳过地表结构、地下结构和要塞阶段。");
        GLOBAL_TRIGGER_WEIGHT = new DoubleValue(
                "global_trigger_weight", 1.8,
                "全局触发权重，按「倍」解释。默认 1.8 表示 1.8 倍，允许范围 0 到 10。",
                "先按硬性条件筛选，计算当前高度下所有候选矿的「抽签权重」之和（抽签权重 = 矿种权重 × 高度因子），",
                "再按抽签权重占比随机选出一种候选矿；基础触发概率 = (抽签权重之和 / 100) × 全局触发权重。",
                "为压低峰值高度时过高的掉落率，基础触发概率有上限：上限 = 全局触发权重 × 10%（即取数值 ×10/100），",
                "最终触发概率 = min(基础触发概率, 上限) × 幸运倍率（幸运倍率不参与上限比较，仅额外放大）；",
                "未触发时掉原岩石正常掉落物。");
        LUCK_PER_LEVEL_MULTIPLIER = new DoubleValue(
                "luck_per_level_multiplier", 1.5,
                "幸运每级权重倍率。每增加一级幸运药水效果，特殊掉落触发权重乘以本值；最终触发概率封顶为 100%。");
        COORDINATE_COOLDOWN_TICKS = new LongValue(
                "coordinate_cooldown_ticks", 72000L,
                "坐标冷却游戏刻。同一维度同一坐标在冷却期内不会再次产生特殊掉落。默认 72000 刻，约现实一小时。");
        AUTO_SCAN_SAMPLES = new IntValue(
                "auto_scan_samples", 16,
                "自动读取掉落表时的采样次数。采样用于推断默认掉落数量和经验范围；数值越高越稳定，也会增加服务器启动时扫描工作量。");
        AUTO_SCAN_FALLBACK_MIN_HEIGHT = new IntValue(
                "auto_scan_fallback_min_height", -64,
                "自动读取自然生成高度时，遇到非绝对高度锚点或无法读取高度时使用的最低高度。");
        AUTO_SCAN_FALLBACK_MAX_HEIGHT = new IntValue(
                "auto_scan_fallback_max_height", 320,
                "自动读取自然生成高度时，遇到非绝对高度锚点或无法读取高度时使用的最高高度。");

        // 嵌套表（已存在时保留文件中的内容）
        if (!config.contains("触发方块")) {
            // Created only when absent, so a table the user has already edited is left as it is
            // before the dotted keys below are placed into it.
            config.set("触发方块", config.createSubConfig());
        }
        if (!config.contains("矿石列表与自定义方块")) {
            config.set("矿石列表与自定义方块", config.createSubConfig());
        }

        // A dotted path such as "触发方块.overworld" puts the key overworld inside the 触发方块 table,
        // which is why that table is prepared above.
        OVERWORLD_TRIGGER_BLOCKS = new ListValue(
                "触发方块.overworld", DEFAULT_OVERWORLD_BLOCKS,
                "主世界允许触发特殊掉落的岩石方块 ID 列表。每行一个方块 ID，例如 minecraft:stone。"
                        + "包含：石头、花岗岩、闪长岩、安山岩、深板岩。");
        NETHER_TRIGGER_BLOCKS = new ListValue(
                "触发方块.nether", DEFAULT_NETHER_BLOCKS,
                "下界允许触发特殊掉落的岩石方块 ID 列表。每行一个方块 ID，例如 minecraft:netherrack。"
                        + "包含：下界岩、黑石、玄武岩、绯红菌岩、诡异菌岩。");
        END_TRIGGER_BLOCKS = new ListValue(
                "触发方块.end", DEFAULT_END_BLOCKS,
                "末地允许触发特殊掉落的岩石方块 ID 列表。每行一个方块 ID，例如 minecraft:end_stone。"
                        + "包含：末地石。");
        // Unlike the three lists above, each entry here carries its dimension, for example
        // minecraft:overworld|meadow:limestone.
        EXTRA_TRIGGER_BLOCKS = new ListValue(
                "触发方块.extra_trigger_blocks", Collections.emptyList(),
                "额外触发方块。每行一条，格式为「维度|方块ID」，例如 minecraft:overworld|meadow:limestone。",
                "用于模组自定义岩石（主岩石非原版石头）以及模组维度（非主世界/下界/末地）的触发方块。");
        // Each default rule has 17 pipe-separated fields in the order given here; the iron rule,
        // for example, drops 1 to 1 raw_iron between heights -64 and 256, peaking at 16, with
        // weight 8.0. The nether rules end with "|", leaving the last field blank.
        ORE_RULES = new ListValue(
                "矿石列表与自定义方块.ore_rules", DEFAULT_ORE_RULES,
                "矿石规则列表与自定义方块。每行一条规则，格式为"
                        + "「名称|矿石方块ID|掉落物ID|最低数量|最高数量|最低高度|最高高度|峰值高度|权重|最低工具等级|维度|岩石组|生物群系|最低经验|最高经验|普通变体|深层变体」。",
                "自动读取会在本列表追加扫描到的模组矿石规则（以玩家配置的同 ID 规则优先）。");

        // Writes out any defaults added above and the current comment text, so a first run
        // produces a complete file.
        save();
    }

    /**
     * Only a RuntimeException is caught, so any other Throwable from the save still propagates to
     * the caller.
     */
    public static void save() {
        try {
            config.save();
        } catch (RuntimeException e) {
            // 保存失败时忽略，内存中的值仍然生效
        }
    }

    // ========== 类型安全访问器 ==========

    public static final class BoolValue {
        private final String path;
        private final boolean defaultValue;
        private final String[] comment;

        BoolValue(String path, boolean defaultValue, String... comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            init();
        }

        /**
         * The comment is reset on every start, so comment text edited in the file is replaced by
         * these strings on the next save.
         */
        private void init() {
            config.setComment(path, String.join("\n", comment));
            if (!config.contains(path)) {
                config.set(path, defaultValue);
            }
        }

        /**
         * Returns the default when the key is missing or holds a non-boolean, for example the
         * string "yes".
         */
        public boolean get() {
            Object raw = config.getOrElse(path, defaultValue);
            return raw instanceof Boolean b ? b : defaultValue;
        }

        /**
         * Changes only the in-memory config; nothing reaches disk until save() is called.
         */
        public void set(boolean value) {
            config.set(path, value);
        }
    }

    public static final class IntValue {
        private final String path;
        private final int defaultValue;
        private final String[] comment;

        IntValue(String path, int defaultValue, String... comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            init();
        }

        private void init() {
            config.setComment(path, String.join("\n", comment));
            if (!config.contains(path)) {
                config.set(path, defaultValue);
            }
        }

        /**
         * Any stored Number is accepted and narrowed, so 3.7 in the file reads as 3 and a value
         * beyond the int range wraps.
         */
        public int get() {
            Object raw = config.getOrElse(path, defaultValue);
            return raw instanceof Number n ? n.intValue() : defaultValue;
        }

        public void set(int value) {
            config.set(path, value);
        }
    }

    /**
     * Same pattern as IntValue, but it reads with longValue(), so a file integer parsed as Integer
     * or as Long gives the same result.
     */
    public static final class LongValue {
        private final String path;
        private final long defaultValue;
        private final String[] comment;

        LongValue(String path, long defaultValue, String... comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            init();
        }

        private void init() {
            config.setComment(path, String.join("\n", comment));
            if (!config.contains(path)) {
                config.set(path, defaultValue);
            }
        }

        public long get() {
            Object raw = config.getOrElse(path, defaultValue);
            return raw instanceof Number n ? n.longValue() : defaultValue;
        }

        public void set(long value) {
            config.set(path, value);
        }
    }

    /**
     * Integers in the file are accepted too, so a stored 2 reads as 2.0; a string value falls back
     * to the default.
     */
    public static final class DoubleValue {
        private final String path;
        private final double defaultValue;
        private final String[] comment;

        DoubleValue(String path, double defaultValue, String... comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            init();
        }

        private void init() {
            config.setComment(path, String.join("\n", comment));
            if (!config.contains(path)) {
                config.set(path, defaultValue);
            }
        }

        public double get() {
            Object raw = config.getOrElse(path, defaultValue);
            return raw instanceof Number n ? n.doubleValue() : defaultValue;
        }

        public void set(double value) {
            config.set(path, value);
        }
    }

    /**
     * Holds lists of strings; every list that crosses its boundary is copied, so callers never
     * share the list stored in the config.
     */
    public static final class ListValue {
        private final String path;
        private final List<String> defaultValue;
        private final String[] comment;

        ListValue(String path, List<String> defaultValue, String... comment) {
            this.path = path;
            // Copying turns an immutable default such as List.of(...) into a private ArrayList
            // that later calls cannot reach.
            this.defaultValue = new ArrayList<>(defaultValue);
            this.comment = comment;
            init();
        }

        private void init() {
            config.setComment(path, String.join("\n", comment));
            if (!config.contains(path)) {
                // Stores a separate copy, so a change made in the config cannot alter the default
                // that get() falls back to.
                config.set(path, new ArrayList<>(defaultValue));
            }
        }

        public List<String> get() {
            // A null fallback is used so that a missing key and a non-list value both take the
            // default branch below.
            Object raw = config.getOrElse(path, null);
            if (!(raw instanceof List<?> list)) {
                return new ArrayList<>(defaultValue);
            }
            // Keeps only String elements and drops the rest, so a stored list ["minecraft:stone",
            // 5] reads as ["minecraft:stone"] and an empty stored list reads as empty rather than
            // as the default.
            List<String> result = new ArrayList<>();
            for (Object o : list) {
                if (o instanceof String s) {
                    result.add(s);
                }
            }
            // A new list on each call, so editing it has no effect on the config until it is
            // passed to set().
            return result;
        }

        /**
         * Copies the argument so later changes to the caller's list are not stored; like the other
         * setters it does not save.
         */
        public void set(List<String> values) {
            config.set(path, new ArrayList<>(values));
        }
    }
}
