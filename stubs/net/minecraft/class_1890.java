// Stand-in for Minecraft's EnchantmentHelper (class_1890): a stack's enchantment levels.
package net.minecraft;

public final class class_1890 {
    private class_1890() {
    }

    public static int method_8225(class_1887 enchantment, class_1799 stack) {
        return stack.enchantmentLevel(enchantment);
    }

    public static boolean method_49189(class_1799 stack) {
        return stack.enchantmentLevel(class_1893.field_9099) > 0;
    }
}
