// Stand-in for Minecraft's StatusEffectInstance (class_1293): an effect with its duration and amplifier.
package net.minecraft;

public final class class_1293 {
    final class_1291 type;
    private final int amplifier;

    public class_1293(class_1291 type, int duration, int amplifier) {
        this.type = type;
        // Duration is dropped: the effect never expires here, unlike Minecraft's, which counts
        // down.
        this.amplifier = amplifier;
    }

    public int method_5578() {
        return amplifier;
    }
}
