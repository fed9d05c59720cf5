// Stand-in for Minecraft's LootContextParameterSet (class_8567) and its builder (class_8568).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_8567 {
    private final Map<class_181<?>, Object> parameters;

    private class_8567(Map<class_181<?>, Object> parameters) {
        this.parameters = parameters;
    }

    public static final class class_8568 {
        private final Map<class_181<?>, Object> parameters = new HashMap<>();

        public class_8568(class_3218 world) {
        }

        public <T> class_8568 method_51874(class_181<T> parameter, T value) {
            parameters.put(parameter, value);
            return this;
        }

        public class_8567 method_51875(class_173 type) {
            return new class_8567(Map.copyOf(parameters));
        }
    }
}
