// Stand-in for Minecraft's GameRules (class_1928): boolean rules, true until set otherwise.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public final class class_1928 {
    public static final class_4313 field_19392 = new class_4313("doTileDrops");
    private final Map<class_4313, class_4310> rules = new HashMap<>();

    public boolean method_8355(class_4313 key) {
        return method_20746(key).method_20753();
    }

    public class_4310 method_20746(class_4313 key) {
        return rules.computeIfAbsent(key, k -> new class_4310());
    }

    public record class_4313(String name) {
    }

    public static final class class_4310 {
        /**
         * Every rule starts true here, unlike Minecraft, where each rule has its own default.
         */
        private boolean value = true;

        public boolean method_20753() {
            return value;
        }

        public void method_20758(boolean value, MinecraftServer server) {
            this.value = value;
        }
    }
}
