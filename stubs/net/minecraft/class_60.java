// Stand-in for Minecraft's LootManager (class_60): loot tables by id, the empty table for an unknown id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_60 {
    private final Map<class_2960, class_52> tables = new HashMap<>();

    public class_52 getLootTable(class_2960 id) {
        return tables.getOrDefault(id, class_52.field_948);
    }

    /** Set-up: adds a table, as a data pack's loot table file does. */
    public void register(class_2960 id, class_52 table) {
        tables.put(id, table);
    }
}
