// Stand-in for Minecraft's MinecraftServer: the overworld, the nether and the end, each with one biome of its
// own, the registry manager and the loot manager.
package net.minecraft.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_1966;
import net.minecraft.class_2378;
import net.minecraft.class_26;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_5485;
import net.minecraft.class_60;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

public class MinecraftServer {
    private final class_5455 registryManager = new class_5455();
    private final class_60 lootManager = new class_60();
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final Map<class_5321<class_1937>, class_1966> biomeSources = new HashMap<>();

    public MinecraftServer() {
        world(class_1937.field_25179, "plains");
        world(class_1937.field_25180, "nether_wastes");
        world(class_1937.field_25181, "the_end");
    }

    private void world(class_5321<class_1937> key, String biome) {
        class_1966 biomeSource = new class_1966();
        biomeSources.put(key, biomeSource);
        worlds.put(key, new class_3218(this, key, biomeSource, new class_26(new HashMap<>())));
        addBiome(key, new class_2960(biome), new class_1959(new class_5485(List.of())));
    }

    /** Set-up: registers the biome and adds it to the world's biome source, as a data pack does. */
    public class_6880<class_1959> addBiome(class_5321<class_1937> world, class_2960 id, class_1959 biome) {
        class_2378<class_1959> biomes = registryManager.method_30530(class_7924.field_41236);
        // Minecraft freezes its biome registry once loaded, so registering there afterwards
        // throws, while this stub accepts new biomes at any time.
        class_2378.method_10230(biomes, id, biome);
        class_6880<class_1959> entry = biomes.method_47983(biome);
        // Minecraft's biome sources fix their biome set when built, whereas this one grows with
        // each added biome.
        biomeSources.get(world).add(entry);
        return entry;
    }

    public Iterable<class_3218> method_3738() {
        return worlds.values();
    }

    public class_3218 method_30002() {
        return worlds.get(class_1937.field_25179);
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_5455 method_30611() {
        return registryManager;
    }

    public class_60 method_3857() {
        return lootManager;
    }
}
