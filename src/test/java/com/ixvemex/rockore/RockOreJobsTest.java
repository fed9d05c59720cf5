/*
 * Runs each job of the mod end to end through the handlers its entrypoints register. The jobs are:
 * writing and scanning the config at start, appending rules for scanned ores at server start,
 * rebuilding on data pack reload, mining and explosion drops, ore generation blocking, saving
 * cooldowns, and rewriting comments on the client. Events are fired by calling their invokers
 * directly, and RockOreExample's helpers make the calls the game would make.
 */
package com.ixvemex.rockore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import example.RockOreExample;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1076;
import net.minecraft.class_1657;
import net.minecraft.class_1893;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_1966;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_26;
import net.minecraft.class_2960;
import net.minecraft.class_2975;
import net.minecraft.class_310;
import net.minecraft.class_3122;
import net.minecraft.class_3124;
import net.minecraft.class_3218;
import net.minecraft.class_3819;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_52;
import net.minecraft.class_5485;
import net.minecraft.class_5843;
import net.minecraft.class_6017;
import net.minecraft.class_6124;
import net.minecraft.class_6342;
import net.minecraft.class_6793;
import net.minecraft.class_6795;
import net.minecraft.class_6796;
import net.minecraft.class_6880;
import net.minecraft.class_6885;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

/** One test a job, through the entrypoints of fabric.mod.json and the events they register. */
class RockOreJobsTest extends TestGame {
    /**
     * Resolved against the working directory, like the path the example prints.
     */
    private static final Path TOML = Path.of("config", "rockore.toml");

    @Test
    void startWritesEveryOptionAndScansTheBlockedOres() throws Exception {
        List<String> lines = TestGame.savedConfig();
        for (String key : RockOreCommentLocalizer.SUPPORTED_KEYS) {
            // at > 0 rejects a missing key (-1) and also a key on the first line, which cannot
            // have a comment above it.
            int at = indexOfKey(lines, key);
            assertTrue(at > 0 && lines.get(at - 1).trim().startsWith("#"), key);
        }
        List<String> blocked = RockOreConfig.BLOCKED_ORE_LIST.get();
        // The name comes from oreNameById; scanned ores it does not know get their ID in the name
        // field instead.
        assertTrue(blocked.contains("Coal Ore|minecraft:coal_ore"), "named from the language");
        assertTrue(blocked.contains("minecraft:deepslate_iron_ore|minecraft:deepslate_iron_ore"), "vanilla ore tag");
        assertTrue(blocked.contains("examplemod:tin_ore|examplemod:tin_ore"), "word filter");
        assertTrue(blocked.contains("examplemod:glimmer|examplemod:glimmer"), "c:ores");
        // examplemod:marble has no entry here, because the scan at start did not list it.
        assertFalse(blocked.contains("examplemod:marble|examplemod:marble"));
        assertEquals(2.0, RockOreConfig.GLOBAL_TRIGGER_WEIGHT.get(), "the player's value is kept");
    }

    @Test
    void serverStartAppendsARuleForAnotherModsOre() {
        MinecraftServer server = new MinecraftServer();
        // The tin ore replaces marble in this feature, so the scan learns both the ore and the
        // rock it sits in.
        class_3124.class_5876 target = new class_3124.class_5876(new class_3819(TestGame.MARBLE), TestGame.TIN_ORE.method_9564());
        class_6796 placed = new class_6796(class_6880.method_40223(new class_2975<>(new class_3122(), new class_3124(List.of(target)))),
                List.of(new class_6793(new class_6017(6, 6)),
                        new class_6795(new class_6124(class_5843.method_33841(0), class_5843.method_33841(64)))));
        server.addBiome(class_1937.field_25179, new class_2960("examplemod", "tin_hills"),
                new class_1959(new class_5485(List.of(class_6885.method_40246(class_6880.method_40223(placed))))));
        // The loot table entry gives raw tin, 1 to 2, which become the drop item and the counts of
        // the appended rule.
        server.method_3857().register(new class_2960("examplemod", "blocks/tin_ore"), new class_52(new class_52.Entry(TestGame.RAW_TIN, 1, 2)));

        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        List<String> rules = RockOreConfig.ORE_RULES.get();
        // The fields follow the ore_rules layout: heights 0 to 64 from the feature's range, peak
        // 32, weight 6.0, the biome the feature was added to, and the ore itself as the normal
        // variant with an empty deep variant.
        assertEquals("tin_ore|examplemod:tin_ore|examplemod:raw_tin|1|2|0|64|32|6.0|0|minecraft:overworld|examplemod:marble"
                + "|examplemod:tin_hills|0|0|examplemod:tin_ore|", rules.get(rules.size() - 1));
        // The rock the ore replaced becomes an extra trigger block for the dimension of that
        // biome.
        assertTrue(RockOreConfig.EXTRA_TRIGGER_BLOCKS.get().contains("minecraft:overworld|examplemod:marble"));
        MinecraftServer trapezoidServer = new MinecraftServer();
        trapezoidServer.addBiome(class_1937.field_25179, new class_2960("examplemod", "tin_hills"), new class_1959(new class_5485(List.of(
                class_6885.method_40246(class_6880.method_40223(new class_6796(placed.comp_334(),
                        List.of(new class_6795(new class_6342(class_5843.method_33841(0), class_5843.method_33841(64)))))))))));
        // Only the height provider differs from the first server, and (0 + 64) / 2 gives the
        // expected peak of 32.
        assertEquals(32, RockOreGenerationScanner.scan(trapezoidServer).get("examplemod:tin_ore").peakHeight, "a trapezoid peaks in its middle");

        // The edited rule has the player's name and counts 3 to 3. Starting the server again must
        // neither replace it nor append another rule for the same ore, and the manager must use
        // the edited count.
        rules.set(rules.size() - 1, "Tin|examplemod:tin_ore|examplemod:raw_tin|3|3|0|64|32|6.0|0|minecraft:overworld|examplemod:marble");
        RockOreConfig.ORE_RULES.set(rules);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        assertEquals(rules, RockOreConfig.ORE_RULES.get());
        assertEquals(3, RockOreManager.rules().stream().filter(rule -> rule.oreBlock() == TestGame.TIN_ORE)
                .findFirst().orElseThrow().minCount());
    }

    @Test
    void dataPackReloadRebuildsTheRulesOnlyWhenItSucceeded() {
        MinecraftServer server = TestGame.serverWith(TestGame.IRON_RULE);
        RockOreConfig.ORE_RULES.set(List.of(TestGame.IRON_RULE.replace("|100.0|", "|7.0|")));
        // A failed reload (false) keeps the rules built before it, so the weight is still 100.
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(server, null, false);
        assertEquals(100.0, RockOreManager.rules().get(0).weight());
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(server, null, true);
        assertEquals(7.0, RockOreManager.rules().get(0).weight());
    }

    @Test
    void miningRockDropsTheRulesOreInsteadOfTheRock() {
        class_3218 world = TestGame.serverWith(TestGame.IRON_RULE).method_30002();
        class_1657 player = TestGame.player("iron_pickaxe");
        class_2338 pos = new class_2338(0, 16, 0);
        // false means the mod handled the break itself: the block is already air, and the drops
        // and experience are on the world's lists.
        assertFalse(RockOreExample.mine(world, player, pos, class_2246.field_10340));
        assertTrue(world.method_8320(pos).method_26215());
        assertEquals("[2 minecraft:raw_iron]", world.droppedStacks.toString());
        assertEquals(3, world.droppedExperience);

        // With this enchantment added, the deepslate break drops the ore block itself, and the
        // experience stays at the 3 from the first break.
        player.mainHand.method_7978(class_1893.field_9099, 1);
        assertFalse(RockOreExample.mine(world, player, new class_2338(1, 16, 0), class_2246.field_28888));
        assertEquals("1 minecraft:deepslate_iron_ore", world.droppedStacks.get(1).toString());
        assertEquals(3, world.droppedExperience, "no experience with silk touch");
    }

    @Test
    void miningLeavesTheBreakToTheGame() {
        class_3218 world = TestGame.serverWith(TestGame.IRON_RULE).method_30002();
        class_1657 creative = TestGame.player("iron_pickaxe");
        creative.creative = true;
        // These three breaks are all returned to the game: one by a creative player, one with a
        // wooden pickaxe, and one on a block that is not a trigger rock.
        assertTrue(RockOreExample.mine(world, creative, new class_2338(0, 16, 0), class_2246.field_10340));
        assertTrue(RockOreExample.mine(world, TestGame.player("wooden_pickaxe"), new class_2338(1, 16, 0), class_2246.field_10340));
        assertTrue(RockOreExample.mine(world, TestGame.player("iron_pickaxe"), new class_2338(2, 16, 0), class_2246.field_10515),
                "not a trigger rock");

        class_1657 survivor = TestGame.player("iron_pickaxe");
        assertFalse(RockOreExample.mine(world, survivor, new class_2338(3, 16, 0), class_2246.field_10340));
        // Breaking the same position again within the cooldown is left to the game.
        assertTrue(RockOreExample.mine(world, survivor, new class_2338(3, 16, 0), class_2246.field_10340), "cooling down");

        // With this game rule switched off, the break is left to the game too, so droppedStacks
        // holds only the survivor's first drop.
        world.method_8450().method_20746(class_1928.field_19392).method_20758(false, world.method_8503());
        assertTrue(RockOreExample.mine(world, survivor, new class_2338(4, 16, 0), class_2246.field_10340));
        assertEquals(1, world.droppedStacks.size());
        // mine only sets the block and fires the event, so a break returned to the game leaves the
        // stone in place.
        assertEquals(class_2246.field_10340, world.method_8320(new class_2338(0, 16, 0)).method_26204());
    }

    @Test
    void explosionDropsOnlyWhenNotLimitedToPlayers() {
        class_3218 world = TestGame.serverWith(TestGame.IRON_RULE).method_30002();
        // By default only players trigger special drops, so nothing is taken out of the
        // explosion's list.
        assertEquals(0, RockOreExample.explodeStone(world, 0, 16));
        assertTrue(world.droppedStacks.isEmpty());

        RockOreConfig.PLAYER_ONLY_TRIGGER.set(false);
        // All 27 positions are taken. explodeStone clears only what stays in the list, so the air
        // at the centre was left by the mod's handler.
        assertEquals(27, RockOreExample.explodeStone(world, 10, 16));
        assertEquals(27, world.droppedStacks.size());
        assertTrue(world.method_8320(new class_2338(10, 16, 0)).method_26215());
    }

    @Test
    void oreGenerationIsBlockedForListedOresWhileTheOptionIsOn() throws Exception {
        class_3218 world = new MinecraftServer().method_30002();
        // A fresh server already blocks coal ore, because the blocked list filled at start
        // contains it.
        assertFalse(RockOreExample.placesOre(world, block("coal_ore"), 0));
        RockOreConfig.BLOCKED_ORE_LIST.set(List.of("minecraft:iron_ore"));
        // A new list takes effect after a successful reload. The option, by contrast, is read
        // again without a reload.
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(world.method_8503(), null, true);
        assertTrue(RockOreExample.placesOre(world, block("coal_ore"), 0));
        assertFalse(RockOreExample.placesOre(world, block("iron_ore"), 0));
        RockOreConfig.ENABLE_ORE_GENERATION_BLOCK.set(false);
        assertTrue(RockOreExample.placesOre(world, block("iron_ore"), 0));
    }

    @Test
    void cooldownsAreSavedAndLoadedWithTheWorld() {
        // A 5-tick cooldown keeps the number of ticks the test must run small.
        RockOreConfig.COORDINATE_COOLDOWN_TICKS.set(5L);
        MinecraftServer server = TestGame.serverWith(TestGame.IRON_RULE);
        Map<String, class_2487> saved = new HashMap<>();
        class_3218 world = new class_3218(server, class_1937.field_25179, new class_1966(), new class_26(saved));
        class_2338 pos = new class_2338(0, 16, 0);
        assertFalse(RockOreExample.mine(world, TestGame.player("iron_pickaxe"), pos, class_2246.field_10340));
        // After this call, saved holds the world's data; the second world is built from that same
        // map.
        world.method_17983().method_125();

        class_3218 loaded = new class_3218(server, class_1937.field_25179, new class_1966(), new class_26(saved));
        // After four ticks, the same position is still cooling down.
        for (int tick = 0; tick < 4; tick++) {
            loaded.method_18765(() -> true);
        }
        assertTrue(RockOreExample.mine(loaded, TestGame.player("iron_pickaxe"), pos, class_2246.field_10340), "until tick 5");
        // The fifth tick ends the cooldown. The save that follows writes an empty compound because
        // the expired entry was pruned.
        loaded.method_18765(() -> true);
        assertFalse(RockOreCooldownData.get(loaded).isCoolingDown(pos, loaded.method_8510()));
        loaded.method_17983().method_125();
        assertTrue(saved.get("rockore_coordinate_cooldowns").method_10541().isEmpty(), "pruned");

        // A key that is not a number is skipped on load, while the valid entry still counts: with
        // expiry 99, the position is still cooling down at tick 98.
        class_2487 broken = new class_2487();
        broken.method_10544("not-a-position", 99L);
        broken.method_10544(Long.toString(pos.method_10063()), 99L);
        assertTrue(RockOreCooldownData.load(broken).isCoolingDown(pos, 98L));
    }

    @Test
    void clientRewritesTheCommentsInTheGamesLanguage() throws Exception {
        // before is read after this save, so any difference found later can only come from the
        // rewrite.
        RockOreConfig.save();
        TestGame.savedConfig();
        CommentedConfig before = read();
        class_1076 language = new class_1076("en_US");
        class_310 client = new class_310(new File("."), language);
        // The title screen triggers the rewrite in the game's language, with en_US resolving to
        // en_us.
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, new class_442(), 854, 480);
        List<String> english = Files.readAllLines(TOML, StandardCharsets.UTF_8);
        assertEquals("# RockOre comment language: en_us", english.get(0));
        assertEquals("# Only takes effect when enable_ore_generation_block = true.",
                english.get(indexOfKey(english, "blocked_ore_list") - 1));
        CommentedConfig after = read();
        for (String key : List.of("global_trigger_weight", "player_only_trigger", "触发方块.overworld")) {
            assertEquals((Object) before.get(key), after.get(key));
        }
        // Only the name field of each rule may change; everything from the first pipe on must stay
        // the same.
        assertEquals(withoutNames(before.get("矿石列表与自定义方块.ore_rules")), withoutNames(after.get("矿石列表与自定义方块.ore_rules")));
        assertTrue(after.<List<String>>get("矿石列表与自定义方块.ore_rules").get(0).startsWith("Coal Ore|"));

        language.method_4667("zh_cn");
        // A screen other than the title screen leaves the file alone; joining a world then
        // rewrites it in Chinese.
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, new class_437(), 854, 480);
        assertEquals(english, Files.readAllLines(TOML, StandardCharsets.UTF_8), "not the title screen");
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(null, null, client);
        List<String> chinese = Files.readAllLines(TOML, StandardCharsets.UTF_8);
        assertEquals("# RockOre comment language: zh_cn", chinese.get(0));
        assertEquals("# 仅当 enable_ore_generation_block = true 时生效。", chinese.get(indexOfKey(chinese, "blocked_ore_list") - 1));
        assertTrue(chinese.get(indexOfKey(chinese, "ore_rules")).contains("\"煤矿石|minecraft:coal_ore|"));
    }

    private static class_2248 block(String path) {
        return class_7923.field_41175.method_10223(new class_2960(path));
    }

    /**
     * The copy is taken before try-with-resources closes the file, so the returned config is still
     * usable after it is closed.
     */
    private static CommentedConfig read() {
        try (CommentedFileConfig file = CommentedFileConfig.of(TOML)) {
            file.load();
            return CommentedConfig.copy(file);
        }
    }

    private static List<String> withoutNames(List<String> entries) {
        List<String> rest = new ArrayList<>();
        // Keeps each entry from its first pipe on. Every entry must contain a pipe, because
        // indexOf would return -1 and substring(-1) would throw.
        entries.forEach(entry -> rest.add(entry.substring(entry.indexOf('|'))));
        return rest;
    }

    private static int indexOfKey(List<String> lines, String key) {
        for (int i = 0; i < lines.size(); i++) {
            // Trimming finds keys indented inside tables, and requiring " = " after the key skips
            // longer keys that start with the same text.
            if (lines.get(i).trim().startsWith(key + " = ")) {
                return i;
            }
        }
        return -1;
    }
}
