// Stand-in for Minecraft's Block (class_2248): one default state, its block item, its loot table id and drops.
package net.minecraft;

public class class_2248 {
    private final class_2680 defaultState = new class_2680(this);

    public final class_2680 method_9564() {
        return defaultState;
    }

    /** The item registered under the block's id, or air. */
    public class_1792 method_8389() {
        return class_7923.field_41178.method_10223(class_7923.field_41175.method_10221(this));
    }

    public final class_2960 method_26162() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return new class_2960(id.method_12836(), "blocks/" + id.method_12832());
    }

    public static int method_9507(class_2680 state) {
        return class_7923.field_41175.method_10206(state.method_26204());
    }

    /** Drops the stack into the world, where the doTileDrops rule allows it. */
    public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
        if (!stack.method_7960() && world.method_8450().method_8355(class_1928.field_19392)) {
            world.droppedStacks.add(stack);
        }
    }
}
