// Stand-in for Minecraft's ItemStack (class_1799): an item, a count and enchantment levels.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);
    private final class_1792 item;
    private final int count;
    private final Map<class_1887, Integer> enchantments = new HashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public boolean method_31573(class_6862<class_1792> tag) {
        class_6880<class_1792> entry = class_7923.field_41178.method_47983(method_7909());
        return entry != null && entry.method_40220(tag);
    }

    /** Wears the tool after mining; nothing reads the wear back here. */
    public void method_7952(class_1937 world, class_2680 state, class_2338 pos, class_1657 miner) {
    }

    /**
     * A second call for the same enchantment replaces the level in this map, whereas Minecraft's
     * addEnchantment appends another NBT entry, and the first entry found is the level read.
     */
    public void method_7978(class_1887 enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    int enchantmentLevel(class_1887 enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
