// Stand-in for Minecraft's UniformHeightProvider (class_6124).
package net.minecraft;

/**
 * Unlike Minecraft's, samples no height.
 */
public final class class_6124 extends class_6122 {
    public final class_5843 field_31546;
    public final class_5843 field_31547;

    public class_6124(class_5843 minOffset, class_5843 maxOffset) {
        this.field_31546 = minOffset;
        this.field_31547 = maxOffset;
    }
}
