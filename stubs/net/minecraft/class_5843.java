// Stand-in for Minecraft's YOffset (class_5843); class_5845 is a fixed height.
package net.minecraft;

public interface class_5843 {
    static class_5843 method_33841(int y) {
        return new class_5845(y);
    }

    record class_5845(int comp_508) implements class_5843 {
    }
}
