// Stand-in for Minecraft's ExperienceOrbEntity (class_1303): spawned experience is added to the world's total.
package net.minecraft;

public final class class_1303 {
    private class_1303() {
    }

    public static void method_31493(class_3218 world, class_243 pos, int amount) {
        world.droppedExperience += amount;
    }
}
