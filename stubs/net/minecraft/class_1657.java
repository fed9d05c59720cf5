// Stand-in for Minecraft's PlayerEntity (class_1657): game mode, main-hand stack and status effects.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1657 {
    public boolean creative;
    public boolean spectator;
    public class_1799 mainHand = class_1799.field_8037;
    private final Map<class_1291, class_1293> effects = new HashMap<>();

    public boolean method_7337() {
        return creative;
    }

    public boolean method_7325() {
        return spectator;
    }

    public class_1799 method_6047() {
        return mainHand;
    }

    public boolean method_6059(class_1291 effect) {
        return effects.containsKey(effect);
    }

    public class_1293 method_6112(class_1291 effect) {
        return effects.get(effect);
    }

    public boolean method_6092(class_1293 effect) {
        // Always replaces and returns true; Minecraft merges with an effect already present.
        effects.put(effect.type, effect);
        return true;
    }

    /** Counts a statistic; nothing reads statistics back here. */
    public void method_7259(Object stat) {
    }
}
