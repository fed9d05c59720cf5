// Stand-in for Minecraft's World (class_1937): the blocks set in it (air where none was set), game time,
// a random, game rules, and the stacks and experience dropped in it, kept so that a caller can read them.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, new class_2960("overworld"));
    public static final class_5321<class_1937> field_25180 = class_5321.method_29179(class_7924.field_41223, new class_2960("the_nether"));
    public static final class_5321<class_1937> field_25181 = class_5321.method_29179(class_7924.field_41223, new class_2960("the_end"));

    public final List<class_1799> droppedStacks = new ArrayList<>();
    public int droppedExperience;
    protected long time;
    private final class_5321<class_1937> key;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final class_1928 gameRules = new class_1928();
    private final class_5819 random = class_5819.method_43047();

    protected class_1937(class_5321<class_1937> key) {
        this.key = key;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    /** Sets the block; false when the position already held that state. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        // flags is ignored; Minecraft uses it for neighbour updates and client sync.
        class_2338 at = new class_2338(pos.x, pos.y, pos.z);
        class_2680 old = state.method_26215() ? blocks.remove(at) : blocks.put(at, state);
        return (old == null ? class_2246.field_10124.method_9564() : old) != state;
    }

    public class_1928 method_8450() {
        return gameRules;
    }

    public class_5819 method_8409() {
        return random;
    }

    public long method_8510() {
        return time;
    }

    /** Plays a world event's sound and particles; nothing reads them back here. */
    public void method_8444(class_1657 player, int eventId, class_2338 pos, int data) {
    }

    /** Emits a game event to listeners; there are none here. */
    public void method_43276(class_5712 event, class_2338 pos, class_5712.class_7397 emitter) {
    }

    public abstract class_6880<class_1959> method_23753(class_2338 pos);

    public abstract class_5455 method_30349();

    public abstract MinecraftServer method_8503();
}
