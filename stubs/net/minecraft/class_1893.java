// Stand-in for Minecraft's Enchantments (class_1893): fortune and silk touch.
package net.minecraft;

public final class class_1893 {
    public static final class_1887 field_9130 = new class_1887();
    public static final class_1887 field_9099 = new class_1887();

    private class_1893() {
    }
}
