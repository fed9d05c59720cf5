// Stand-in for Minecraft's ServerWorld (class_3218): a server's world with its biome source and saved states.
package net.minecraft;

import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_3215 chunkManager;
    private final class_26 stateManager;

    public class_3218(MinecraftServer server, class_5321<class_1937> key, class_1966 biomeSource, class_26 stateManager) {
        super(key);
        this.server = server;
        this.chunkManager = new class_3215(new class_2794(biomeSource));
        this.stateManager = stateManager;
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    @Override
    public class_5455 method_30349() {
        return server.method_30611();
    }

    @Override
    public class_6880<class_1959> method_23753(class_2338 pos) {
        return chunkManager.method_12129().method_12098().biomeAt(pos);
    }

    public class_3215 method_14178() {
        return chunkManager;
    }

    public class_26 method_17983() {
        return stateManager;
    }

    /** One game tick: the game time advances by one. */
    public void method_18765(BooleanSupplier shouldKeepTicking) {
        time++;
    }
}
