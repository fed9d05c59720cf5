// Stand-in for Minecraft's MinecraftClient (class_310): its run directory and language manager.
package net.minecraft;

import java.io.File;

public class class_310 {
    public final File field_1697;
    private final class_1076 languageManager;

    public class_310(File runDirectory, class_1076 languageManager) {
        this.field_1697 = runDirectory;
        this.languageManager = languageManager;
    }

    public class_1076 method_1526() {
        return languageManager;
    }
}
