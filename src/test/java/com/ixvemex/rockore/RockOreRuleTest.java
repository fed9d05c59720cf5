/*
 * Checks RockOreRule's pipe-separated rule lines: parsing with defaults and fallbacks, saving with
 * encodeConfigLine, the height factor, the effect of fortune on drop counts and the ore variant
 * chosen by rock group and height. The two numbers passed to parse supply the height range when
 * the line leaves those columns blank.
 */
package com.ixvemex.rockore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Set;
import java.util.TreeSet;

import net.minecraft.class_1657;
import net.minecraft.class_1893;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class RockOreRuleTest {
    /**
     * A line with every column set and a non-ASCII name, used for the round trip and the variant
     * checks.
     */
    private static final String IRON = "铁矿石|minecraft:iron_ore|minecraft:raw_iron|1|1|-64|256|16|8.0|1|minecraft:overworld"
            + "|overworld_stone,overworld_deepslate|*|0|0|minecraft:iron_ore|minecraft:deepslate_iron_ore";

    @Test
    void parseFillsMissingColumnsAndFallsBackOnBadOnes() {
        // A line without its drop column, or with an ore id the block registry lacks, gives null
        // rather than a rule.
        assertNull(RockOreRule.parse("Coal|minecraft:coal_ore", -64, 320), "no drop column");
        assertNull(RockOreRule.parse("Tin|examplemod:unknown_ore|minecraft:coal", -64, 320), "unknown ore");
        // Worked fallback: the blank name becomes the ore's path, the bad drop id becomes the ore
        // id, the count x becomes 1, heights 200 and 100 are swapped to 100..200 with the peak at
        // their midpoint 150, and the first variant is the ore itself.
        assertEquals("coal_ore|minecraft:coal_ore|minecraft:coal_ore|1|3|100|200|150|1.0|0|*|*|*|0|0|minecraft:coal_ore|",
                RockOreRule.parse(" |minecraft:coal_ore|Not An Id|x|3|200|100", -64, 320).encodeConfigLine());
        // Blank heights take parse's range -64..320 with the peak at (-64 + 320) / 2 = 128; blank
        // counts become 1 and a weight that is not a number becomes 1.0.
        assertEquals("lapis_ore|minecraft:lapis_ore|minecraft:lapis_lazuli|1|1|-64|320|128|1.0|0|*|*|*|0|0|minecraft:lapis_ore|",
                RockOreRule.parse("lapis_ore|minecraft:lapis_ore|minecraft:lapis_lazuli|||||weight", -64, 320).encodeConfigLine());
        // The range 0..0 given on the re-parse must not show up, since the saved line carries its
        // own heights.
        String saved = RockOreRule.parse(IRON, -64, 320).encodeConfigLine();
        assertEquals(saved, RockOreRule.parse(saved, 0, 0).encodeConfigLine(), "a saved line parses back");
    }

    @Test
    void heightFactorFallsFromThePeakToTheEnds() {
        RockOreRule rule = RockOreRule.parse("R|minecraft:coal_ore|minecraft:coal|1|1|0|40|20", 0, 0);
        assertEquals(1.0, rule.heightFactor(20));
        // Per these values the factor falls linearly from 1 at the peak to 0.01 at either end, so
        // halfway it is (1 + 0.01) / 2 = 0.505.
        assertEquals(0.505, rule.heightFactor(10), 1e-9);
        assertEquals(0.505, rule.heightFactor(30), 1e-9);
        assertEquals(0.01, rule.heightFactor(0), 1e-9);
        // Outside the range the factor is 0, while the ends themselves keep 0.01.
        assertEquals(0.0, rule.heightFactor(41));
        // A peak of -5, below the range, acts as a peak at 0, so the factor falls across the whole
        // range to 40.
        RockOreRule edge = RockOreRule.parse("R|minecraft:coal_ore|minecraft:coal|1|1|0|40|-5", 0, 0);
        assertEquals(1.0, edge.heightFactor(0), "the peak is clamped into the range");
        assertEquals(0.01, edge.heightFactor(40), 1e-9);
    }

    @Test
    void fortuneAddsToCountsAndMultipliesLapis() {
        class_1657 player = TestGame.player("diamond_pickaxe");
        RockOreRule coal = RockOreRule.parse("C|minecraft:coal_ore|minecraft:coal|1|1", 0, 0);
        RockOreRule lapis = RockOreRule.parse("L|minecraft:deepslate_lapis_ore|minecraft:lapis_lazuli|4|4", 0, 0);
        RockOreRule none = RockOreRule.parse("N|minecraft:coal_ore|minecraft:coal|0|0", 0, 0);
        class_5819 random = class_5819.method_43049(1L);
        // quantity never gives less than 1, even for a 0..0 rule, while plainQuantity returns the
        // raw 0.
        assertEquals(1, none.quantity(player, random), "at least one");
        assertEquals(0, none.plainQuantity(random));
        // Per the expected sets, this level 3 enchantment adds 1 to 3 to coal's count of 1, giving
        // 2 to 4, and multiplies lapis's 4 by 1 to 3, giving 4, 8 or 12.
        player.mainHand.method_7978(class_1893.field_9130, 3);
        Set<Integer> coalCounts = new TreeSet<>();
        Set<Integer> lapisCounts = new TreeSet<>();
        for (int i = 0; i < 300; i++) {
            coalCounts.add(coal.quantity(player, random));
            lapisCounts.add(lapis.quantity(player, random));
        }
        assertEquals(Set.of(2, 3, 4), coalCounts);
        assertEquals(Set.of(4, 8, 12), lapisCounts);
    }

    @Test
    void silkTouchVariantFollowsTheRock() {
        RockOreRule iron = RockOreRule.parse(IRON, 0, 0);
        // For these two blocks the rock group picks the variant: the deepslate group gives the
        // deepslate ore even at y 10, and the stone group the plain ore at y -10.
        assertEquals(block("deepslate_iron_ore"), iron.selectedVariant(class_2246.field_29031.method_9564(), 10, "overworld_deepslate"));
        assertEquals(block("iron_ore"), iron.selectedVariant(class_2246.field_10340.method_9564(), -10, "overworld_stone"));
        // For this block the height decides instead: y -1 gives the deepslate ore and y 0 the
        // plain one.
        assertEquals(block("deepslate_iron_ore"), iron.selectedVariant(class_2246.field_10474.method_9564(), -1, "overworld_stone"));
        assertEquals(block("iron_ore"), iron.selectedVariant(class_2246.field_10474.method_9564(), 0, "overworld_stone"));
        RockOreRule quartz = RockOreRule.parse("Q|minecraft:nether_quartz_ore|minecraft:quartz", 0, 0);
        // A rule with only its ore column set has that ore as its one variant, returned for any
        // rock, height or group.
        assertEquals(block("nether_quartz_ore"), quartz.selectedVariant(class_2246.field_28888.method_9564(), -10, "x"));
    }

    private static class_2248 block(String path) {
        return class_7923.field_41175.method_10223(new class_2960(path));
    }
}
