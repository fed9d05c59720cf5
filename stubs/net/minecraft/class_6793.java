// Stand-in for Minecraft's CountPlacementModifier (class_6793).
package net.minecraft;

public final class class_6793 extends class_6797 {
    public final class_6017 field_35719;

    public class_6793(class_6017 count) {
        this.field_35719 = count;
    }
}
