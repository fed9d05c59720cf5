// Stand-in for Minecraft's TrapezoidHeightProvider (class_6342).
package net.minecraft;

/**
 * No plateau, unlike Minecraft's trapezoid.
 */
public final class class_6342 extends class_6122 {
    public final class_5843 field_33524;
    public final class_5843 field_33525;

    public class_6342(class_5843 minOffset, class_5843 maxOffset) {
        this.field_33524 = minOffset;
        this.field_33525 = maxOffset;
    }
}
