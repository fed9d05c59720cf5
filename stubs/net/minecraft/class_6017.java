// Stand-in for Minecraft's IntProvider (class_6017): an int range with its bounds.
package net.minecraft;

public class class_6017 {
    private final int min;
    private final int max;

    public class_6017(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int method_35009() {
        return min;
    }

    public int method_35011() {
        return max;
    }
}
