/*
 * Checks RockOreManager's trigger chance and its per-dimension rock groups and trigger blocks
 * inside the stubbed game. TestGame starts that game once, and after each test it puts back every
 * config value these tests change and rebuilds the rules, so each test may set weights and lists
 * freely.
 */
package com.ixvemex.rockore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_1966;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_26;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

class RockOreManagerTest extends TestGame {
    private static final class_2680 STONE = class_2246.field_10340.method_9564();

    @Test
    void triggerChanceIsCappedAndLuckScalesItPastTheCap() {
        class_3218 world = TestGame.serverWith(TestGame.IRON_RULE).method_30002();
        // y = 16 is IRON_RULE's peak height, so only the weight, the cap and luck shape the chance
        // here.
        class_2338 pos = new class_2338(0, 16, 0);
        class_1657 player = TestGame.player("iron_pickaxe");
        // Overrides the weight of 10 that serverWith set.
        RockOreConfig.GLOBAL_TRIGGER_WEIGHT.set(1.0);
        int hits = 0;
        for (int i = 0; i < 2000; i++) {
            hits += RockOreManager.select(world, pos, STONE, player) == null ? 0 : 1;
        }
        // With a 10% cap, 2000 calls should give about 200 hits with a spread of about 13, so 120
        // to 280 leaves roughly six spreads on each side.
        assertTrue(hits > 120 && hits < 280, "a base chance of 1 is capped at 10%: " + hits);

        RockOreConfig.LUCK_PER_LEVEL_MULTIPLIER.set(10.0);
        // Luck at amplifier 0 with a multiplier of 10: every call must now hit, so luck lifts the
        // chance past the 10% cap.
        player.method_6092(new class_1293(class_1294.field_5926, 600, 0));
        for (int i = 0; i < 200; i++) {
            assertNotNull(RockOreManager.select(world, pos, STONE, player));
        }
        // A zero weight must give no trigger even with that luck.
        RockOreConfig.GLOBAL_TRIGGER_WEIGHT.set(0.0);
        assertEquals(null, RockOreManager.select(world, pos, STONE, player));
    }

    @Test
    void rockGroupsAndTriggerBlocksFollowTheDimension() {
        MinecraftServer server = new MinecraftServer();
        class_3218 overworld = server.method_30002();
        class_3218 nether = server.method_3847(class_1937.field_25180);
        class_3218 end = server.method_3847(class_1937.field_25181);
        // In the overworld these blocks map to named groups, while a block with no group there
        // falls back to its registry id.
        assertEquals("overworld_deepslate", RockOreManager.rockGroup(overworld, class_2246.field_29031.method_9564()));
        assertEquals("overworld_stone", RockOreManager.rockGroup(overworld, class_2246.field_27114.method_9564()));
        assertEquals("minecraft:netherrack", RockOreManager.rockGroup(overworld, class_2246.field_10515.method_9564()));
        assertEquals("nether_blackstone", RockOreManager.rockGroup(nether, class_2246.field_23869.method_9564()));
        assertEquals("nether_basalt", RockOreManager.rockGroup(nether, class_2246.field_22091.method_9564()));
        // Outside the overworld the group follows the dimension, so the nether and the end give
        // their own group even for stone.
        assertEquals("nether_netherrack", RockOreManager.rockGroup(nether, STONE));
        assertEquals("end_end_stone", RockOreManager.rockGroup(end, STONE));

        // Entries are dimension|block; two have an empty side, and the checks below expect only
        // the complete end|stone entry to add a trigger.
        RockOreConfig.EXTRA_TRIGGER_BLOCKS.set(List.of("minecraft:the_end|minecraft:stone", "|minecraft:granite", "minecraft:the_nether|"));
        // The new list counts only after reload rebuilds the rules, as restore also does after its
        // set calls.
        RockOreManager.reload();
        assertTrue(RockOreManager.canTrigger(end, STONE));
        assertFalse(RockOreManager.canTrigger(nether, STONE));
        assertFalse(RockOreManager.canTrigger(end, class_2246.field_10474.method_9564()));
        class_3218 modded = new class_3218(server, class_5321.method_29179(class_7924.field_41223, new class_2960("examplemod", "caves")),
                new class_1966(), new class_26(new HashMap<>()));
        // In a dimension with no groups any block may trigger, and its group is the block's
        // registry id, the same fallback as in the overworld.
        assertTrue(RockOreManager.canTrigger(modded, class_2246.field_10515.method_9564()), "any dimension's blocks");
        assertEquals("minecraft:netherrack", RockOreManager.rockGroup(modded, class_2246.field_10515.method_9564()));
    }
}
