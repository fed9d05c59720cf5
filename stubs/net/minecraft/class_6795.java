// Stand-in for Minecraft's HeightRangePlacementModifier (class_6795).
package net.minecraft;

public final class class_6795 extends class_6797 {
    public final class_6122 field_35726;

    public class_6795(class_6122 height) {
        this.field_35726 = height;
    }
}
