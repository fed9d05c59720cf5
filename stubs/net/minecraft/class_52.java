// Stand-in for Minecraft's LootTable (class_52): entries that each drop an item, count rolled in its range.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_52 {
    public static final class_52 field_948 = new class_52();
    private final Entry[] entries;

    public class_52(Entry... entries) {
        this.entries = entries;
    }

    public List<class_1799> method_51879(class_8567 parameters, long seed) {
        class_5819 random = class_5819.method_43049(seed);
        List<class_1799> stacks = new ArrayList<>();
        for (Entry entry : entries) {
            stacks.add(new class_1799(entry.item(), entry.min() + random.method_43048(entry.max() - entry.min() + 1)));
        }
        return stacks;
    }

    public record Entry(class_1792 item, int min, int max) {
    }
}
