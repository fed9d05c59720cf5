// Stand-in for Minecraft's LootContextParameterSet (class_8567) and its builder (class_8568); the stand-in's loot
// tables have no conditions, so nothing reads the parameters back.
package net.minecraft;

public final class class_8567 {
    private class_8567() {
    }

    public static final class class_8568 {
        public class_8568(class_3218 world) {
        }

        public <T> class_8568 method_51874(class_181<T> parameter, T value) {
            return this;
        }

        /**
         * Skips the game's required-parameter check.
         */
        public class_8567 method_51875(class_173 type) {
            return new class_8567();
        }
    }
}
