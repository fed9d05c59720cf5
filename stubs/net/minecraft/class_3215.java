// Stand-in for Minecraft's ServerChunkManager (class_3215): holds the world's chunk generator.
package net.minecraft;

public final class class_3215 {
    private final class_2794 generator;

    class_3215(class_2794 generator) {
        this.generator = generator;
    }

    public class_2794 method_12129() {
        return generator;
    }
}
