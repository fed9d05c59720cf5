// Stand-in for Minecraft's BlockPos (class_2338), equal by coordinates; class_2339 is its mutable form.
package net.minecraft;

public class class_2338 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);
    final int x;
    final int y;
    final int z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10264() {
        return y;
    }

    /** Packs the position into a long: 26 bits of x, 26 of z, 12 of y. */
    public long method_10063() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    public class_243 method_46558() {
        return new class_243(x + 0.5, y + 0.5, z + 0.5);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2338 pos && pos.x == x && pos.y == y && pos.z == z;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(method_10063());
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }

    public static class class_2339 extends class_2338 {
        public class_2339(int x, int y, int z) {
            super(x, y, z);
        }
    }
}
