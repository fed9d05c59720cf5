// Stand-in for Minecraft's Explosion (class_1927): collects the non-air positions within its radius.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1927 {
    private final class_1937 field_9187;
    private final class_2338 center;
    private final int radius;
    private final List<class_2338> affectedBlocks = new ArrayList<>();

    public class_1927(class_1937 world, class_2338 center, int radius) {
        this.field_9187 = world;
        this.center = center;
        this.radius = radius;
    }

    /** ExplosionMixin injects at the tail of this; nothing weaves it here. */
    public void explode() {
        // Every non-air block in the cube is taken; Minecraft's explosion casts rays instead.
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    class_2338 pos = new class_2338(center.x + x, center.y + y, center.z + z);
                    if (!field_9187.method_8320(pos).method_26215()) {
                        affectedBlocks.add(pos);
                    }
                }
            }
        }
    }

    public List<class_2338> method_8346() {
        return affectedBlocks;
    }
}
