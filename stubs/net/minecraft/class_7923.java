// Stand-in for Minecraft's Registries (class_7923): the block and item registries, filled at start-up with
// the vanilla blocks, block items, items and tags that the mod's defaults name, as the game registers them.
package net.minecraft;

import java.util.List;

import net.fabricmc.fabric.api.tag.convention.v1.ConventionalBlockTags;

public final class class_7923 {
    public static final class_2378<class_2248> field_41175 = new class_2378<>(class_7924.field_41254, new class_2960("air"));
    public static final class_2378<class_1792> field_41178 = new class_2378<>(class_7924.field_41197, new class_2960("air"));

    static {
        for (String path : List.of("air", "stone", "granite", "diorite", "andesite", "deepslate", "cobbled_deepslate",
                "tuff", "calcite", "netherrack", "blackstone", "basalt", "crimson_nylium", "warped_nylium", "end_stone")) {
            block(path, new class_2248());
        }
        ore("coal", new class_6017(0, 2), null);
        ore("iron", new class_6017(0, 0), class_3481.field_33719);
        ore("copper", new class_6017(0, 0), class_3481.field_33719);
        ore("gold", new class_6017(0, 0), class_3481.field_33718);
        // A plain block that drops no experience, unlike Minecraft's redstone ore, which drops 1
        // to 5 experience when mined without Silk Touch.
        ore("redstone", null, class_3481.field_33718);
        ore("emerald", new class_6017(3, 7), class_3481.field_33718);
        ore("lapis", new class_6017(2, 5), class_3481.field_33719);
        ore("diamond", new class_6017(3, 7), class_3481.field_33718);
        field_41175.tag(ConventionalBlockTags.ORES, block("nether_gold_ore", new class_2431(new class_6017(0, 1))));
        field_41175.tag(ConventionalBlockTags.ORES, block("nether_quartz_ore", new class_2431(new class_6017(2, 5))));
        class_2248 debris = block("ancient_debris", new class_2248());
        field_41175.tag(ConventionalBlockTags.ORES, debris);
        field_41175.tag(class_3481.field_33717, debris);
        for (String path : List.of("coal", "raw_iron", "raw_copper", "raw_gold", "redstone", "lapis_lazuli", "diamond",
                "emerald", "gold_nugget", "quartz", "netherite_scrap")) {
            class_2378.method_10230(field_41178, new class_2960(path), new class_1792());
        }
        String[] pickaxes = {"wooden", "stone", "iron", "diamond", "netherite"};
        for (int level = 0; level < pickaxes.length; level++) {
            int miningLevel = level;
            field_41178.tag(class_3489.field_42614, class_2378.method_10230(field_41178,
                    new class_2960(pickaxes[level] + "_pickaxe"), new class_1831(() -> miningLevel)));
        }
        field_41178.tag(class_3489.field_42614, class_2378.method_10230(field_41178,
                new class_2960("golden_pickaxe"), new class_1831(() -> 0)));
    }

    private class_7923() {
    }

    private static void ore(String name, class_6017 experience, class_6862<class_2248> toolTag) {
        class_6862<class_2248> oreTag = class_6862.method_40092(class_7924.field_41254, new class_2960(name + "_ores"));
        for (String path : List.of(name + "_ore", "deepslate_" + name + "_ore")) {
            class_2248 ore = block(path, experience == null ? new class_2248() : new class_2431(experience));
            // Tags are bound in code at start-up here, whereas Minecraft fills them from data pack
            // tag files on each reload.
            field_41175.tag(oreTag, ore);
            field_41175.tag(ConventionalBlockTags.ORES, ore);
            if (toolTag != null) {
                field_41175.tag(toolTag, ore);
            }
        }
    }

    /** Registers the block and its block item under the same id. */
    private static class_2248 block(String path, class_2248 block) {
        class_2378.method_10230(field_41175, new class_2960(path), block);
        class_2378.method_10230(field_41178, new class_2960(path), new class_1792());
        return block;
    }
}
