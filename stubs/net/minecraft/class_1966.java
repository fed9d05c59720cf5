// Stand-in for Minecraft's BiomeSource (class_1966): its biomes, laid out chunk by chunk in turn.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class class_1966 {
    private final List<class_6880<class_1959>> biomes = new ArrayList<>();

    /** Set-up: adds a biome to the source. */
    public void add(class_6880<class_1959> biome) {
        biomes.add(biome);
    }

    public Set<class_6880<class_1959>> method_28443() {
        return new LinkedHashSet<>(biomes);
    }

    class_6880<class_1959> biomeAt(class_2338 pos) {
        return biomes.get(Math.floorMod((pos.x >> 4) + (pos.z >> 4), biomes.size()));
    }
}
