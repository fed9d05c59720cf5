// Stand-in for Minecraft's LootContextTypes (class_173): the block loot context type.
package net.minecraft;

public final class class_173 {
    public static final class_173 field_1172 = new class_173();

    private class_173() {
    }
}
