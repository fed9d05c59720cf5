// Stand-in for Minecraft's Stats (class_3468): the "mined" statistic type, which also stands for its stats.
package net.minecraft;

public final class class_3468 {
    public static final class_3468 field_15427 = new class_3468();

    private class_3468() {
    }

    public Object method_14956(class_2248 block) {
        return block;
    }
}
