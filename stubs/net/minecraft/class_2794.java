// Stand-in for Minecraft's ChunkGenerator (class_2794): holds the biome source.
package net.minecraft;

public final class class_2794 {
    private final class_1966 biomeSource;

    class_2794(class_1966 biomeSource) {
        this.biomeSource = biomeSource;
    }

    public class_1966 method_12098() {
        return biomeSource;
    }
}
