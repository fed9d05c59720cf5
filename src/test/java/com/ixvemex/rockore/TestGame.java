package com.ixvemex.rockore;

import example.RockOreExample;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.tag.convention.v1.ConventionalBlockTags;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2477;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * The game the tests that extend it run in: its folder is the working directory (target/test-run). Before the mod starts, another
 * mod's blocks are registered, a language is loaded and the player has written global_trigger_weight = 2.
 */
abstract class TestGame {
    static final class_2248 TIN_ORE = new class_2248();
    static final class_2248 MARBLE = new class_2248();
    static final class_2248 GLIMMER = new class_2248();
    static final class_1792 RAW_TIN = new class_1792();
    /** A rule that always triggers at y = 16 under global_trigger_weight = 10: 2 raw iron and 3 experience. */
    static final String IRON_RULE = "Iron|minecraft:iron_ore|minecraft:raw_iron|2|2|-64|256|16|100.0|1|minecraft:overworld"
            + "|overworld_stone,overworld_deepslate|*|3|3|minecraft:iron_ore|minecraft:deepslate_iron_ore";

    private static List<String> startRules;
    private static List<String> startBlocked;
    private static List<String> startExtra;

    @BeforeEach
    void startGame() throws Exception {
        start();
    }

    @AfterEach
    void restoreGame() {
        restore();
    }

    static synchronized void start() throws Exception {
        // Runs once per JVM: startRules doubles as the done flag, and later tests restore to the
        // values read after the mod's first start.
        if (startRules != null) {
            return;
        }
        // Another mod's content is registered before startMod so it is already present when the
        // mod starts.
        class_2378.method_10230(class_7923.field_41175, new class_2960("examplemod", "tin_ore"), TIN_ORE);
        class_2378.method_10230(class_7923.field_41175, new class_2960("examplemod", "marble"), MARBLE);
        class_2378.method_10230(class_7923.field_41175, new class_2960("examplemod", "glimmer"), GLIMMER);
        class_7923.field_41175.tag(ConventionalBlockTags.ORES, GLIMMER);
        class_2378.method_10230(class_7923.field_41178, new class_2960("examplemod", "raw_tin"), RAW_TIN);
        class_2477.method_10518(new class_2477(Map.of("block.minecraft.coal_ore", "Coal Ore")));
        Path config = Path.of("config");
        if (Files.exists(config)) {
            try (Stream<Path> files = Files.walk(config)) {
                // Reverse order deletes each file before its folder, since Files.walk lists a
                // folder ahead of its contents.
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(file);
                }
            }
        }
        Files.createDirectories(config);
        // Matches the 2.0 that restore puts back.
        Files.writeString(config.resolve("rockore.toml"), "global_trigger_weight = 2\n");
        RockOreExample.startMod();
        startRules = RockOreConfig.ORE_RULES.get();
        startBlocked = RockOreConfig.BLOCKED_ORE_LIST.get();
        startExtra = RockOreConfig.EXTRA_TRIGGER_BLOCKS.get();
    }

    /** RockOreConfig saves asynchronously: the file's lines once they have not changed for 200 ms, as a busy machine may start the write late. */
    static List<String> savedConfig() throws Exception {
        byte[] last = null;
        // Eight unchanged reads 25 ms apart give the 200 ms; the first read never matches null, so
        // at least nine reads happen.
        for (int unchanged = 0; unchanged < 8; ) {
            Thread.sleep(25);
            byte[] now = Files.readAllBytes(Path.of("config", "rockore.toml"));
            unchanged = Arrays.equals(now, last) ? unchanged + 1 : 0;
            last = now;
        }
        // split drops trailing empty strings, so a final newline adds no empty line.
        return List.of(new String(last, StandardCharsets.UTF_8).split("\n"));
    }

    /** Puts back the values a test changed and rebuilds the rules from them. */
    static void restore() {
        RockOreConfig.ENABLE_ORE_GENERATION_BLOCK.set(true);
        RockOreConfig.PLAYER_ONLY_TRIGGER.set(true);
        RockOreConfig.AUTOMATIC_ORE_READING.set(true);
        RockOreConfig.GLOBAL_TRIGGER_WEIGHT.set(2.0);
        RockOreConfig.LUCK_PER_LEVEL_MULTIPLIER.set(1.5);
        RockOreConfig.COORDINATE_COOLDOWN_TICKS.set(72000L);
        RockOreConfig.ORE_RULES.set(startRules);
        RockOreConfig.BLOCKED_ORE_LIST.set(startBlocked);
        RockOreConfig.EXTRA_TRIGGER_BLOCKS.set(startExtra);
        RockOreManager.reload();
    }

    /** Starts a server whose only rules are the given ones, with no automatic reading and a chance capped at 1. */
    static MinecraftServer serverWith(String... oreRules) {
        // Set before the started event fires, so the mod's listeners see them; restore undoes them
        // after each test.
        RockOreConfig.GLOBAL_TRIGGER_WEIGHT.set(10.0);
        RockOreConfig.AUTOMATIC_ORE_READING.set(false);
        RockOreConfig.ORE_RULES.set(List.of(oreRules));
        MinecraftServer server = new MinecraftServer();
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        return server;
    }

    static class_1657 player(String pickaxe) {
        class_1657 player = new class_1657();
        // The id has no namespace, so it resolves under minecraft.
        player.mainHand = new class_1799(class_7923.field_41178.method_10223(new class_2960(pickaxe)));
        return player;
    }
}
