/*
 * Checks how blocked ore IDs are recognised and read. It covers RockOreWordFilter's test of a
 * block path, RockOreBlockedOres answering from the config list after a rebuild, and
 * populateIfEmpty filling only an empty list. Each test sets the RockOreConfig values it needs
 * before calling the code that reads them.
 */
package com.ixvemex.rockore;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class RockOreBlockedOresTest extends TestGame {
    @Test
    void wordFilterTakesOreSuffixesOfKnownRoots() {
        // The accepted paths have a root before "ore", joined with or without an underscore and
        // sometimes after a prefix. A bare "ore", an empty path, and words such as core or
        // latinore are rejected.
        for (String path : List.of("marble_ore", "ironore", "raw_tinore", "deepslate_zincore")) {
            assertTrue(RockOreWordFilter.isOrePath(path), path);
        }
        for (String path : List.of("core", "store", "latinore", "ore", "", "tin")) {
            assertFalse(RockOreWordFilter.isOrePath(path), path);
        }
        assertFalse(RockOreWordFilter.isOrePath(null));
    }

    @Test
    void blockedEntriesTakeTheIdAfterTheLastPipe() {
        // The ID is taken after the last pipe, so extra pipes in the name do no harm, and a bare
        // ID is trimmed. An unknown ID, a malformed ID and an empty line are all dropped.
        RockOreConfig.BLOCKED_ORE_LIST.set(List.of("Iron | of | pipes|minecraft:iron_ore", "  minecraft:gold_ore ",
                "Unknown|examplemod:unknown_ore", "Bad|Not An Id", ""));
        // isBlocked is only asked after rebuild has read the new list.
        RockOreBlockedOres.rebuild();
        assertTrue(RockOreBlockedOres.isBlocked(block("iron_ore")));
        assertTrue(RockOreBlockedOres.isBlocked(block("gold_ore")));
        assertFalse(RockOreBlockedOres.isBlocked(block("coal_ore")));
        assertFalse(RockOreBlockedOres.isBlocked(block("air")), "unknown ids are dropped, not read as air");
    }

    @Test
    void anEmptyListIsFilledWithTheScanAndTheRulesOres() {
        // An ore that appears only in a rule is added with its ID in the name field too, giving
        // examplemod:marble|examplemod:marble.
        RockOreConfig.ORE_RULES.set(List.of("Marble|examplemod:marble|minecraft:coal"));
        RockOreConfig.BLOCKED_ORE_LIST.set(List.of());
        RockOreBlockedOres.populateIfEmpty();
        List<String> blocked = RockOreConfig.BLOCKED_ORE_LIST.get();
        assertTrue(blocked.contains("examplemod:marble|examplemod:marble"), "an ore of the rules");
        assertTrue(blocked.contains("examplemod:tin_ore|examplemod:tin_ore"));
        // A list that is not empty, even one holding a single bare ID, is left exactly as it was.
        RockOreConfig.BLOCKED_ORE_LIST.set(List.of("minecraft:iron_ore"));
        RockOreBlockedOres.populateIfEmpty();
        assertTrue(RockOreConfig.BLOCKED_ORE_LIST.get().equals(List.of("minecraft:iron_ore")), "a list is filled only when empty");
    }

    private static net.minecraft.class_2248 block(String path) {
        return class_7923.field_41175.method_10223(new class_2960(path));
    }
}
