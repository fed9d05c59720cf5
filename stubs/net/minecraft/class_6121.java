// Stand-in for Minecraft's ConstantHeightProvider (class_6121).
package net.minecraft;

/**
 * Unlike Minecraft's, computes no height.
 */
public final class class_6121 extends class_6122 {
    private final class_5843 offset;

    public class_6121(class_5843 offset) {
        this.offset = offset;
    }

    public class_5843 method_35385() {
        return offset;
    }
}
