// Example: does the host's part for RockOre on the stand-in in stubs/. It starts the mod from fabric.mod.json as
// Fabric does, starts a server, mines rock, sets off an explosion, asks the ore feature about each ore and shows
// the title screen. Arguments: breaks per world (200), height (16), language (en_us).
package example;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.json.JsonFormat;
import com.ixvemex.rockore.RockOreEvents;
import com.ixvemex.rockore.RockOreManager;
import com.ixvemex.rockore.RockOreRule;
import com.ixvemex.rockore.mixin.OreFeatureMixin;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1076;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1927;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3122;
import net.minecraft.class_3124;
import net.minecraft.class_3218;
import net.minecraft.class_3819;
import net.minecraft.class_442;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class RockOreExample {
    private RockOreExample() {
    }

    public static void main(String[] args) throws Exception {
        // Both numbers must parse as int, or main throws before the mod starts. Breaks are placed
        // at x = 0 to breaks - 1, all at this one height and z = 0.
        int breaks = args.length > 0 ? Integer.parseInt(args[0]) : 200;
        int y = args.length > 1 ? Integer.parseInt(args[1]) : 16;
        String language = args.length > 2 ? args[2] : "en_us";

        // The entrypoints register the listeners on the events fired below, so they have to run
        // before SERVER_STARTED.
        startMod();
        MinecraftServer server = new MinecraftServer();
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);

        class_1657 player = new class_1657();
        player.mainHand = new class_1799(class_7923.field_41178.method_10223(new class_2960("iron_pickaxe")));
        for (class_3218 world : server.method_3738()) {
            // Counts the breaks where BEFORE answered false, which means the mod handled the block
            // and its drops itself.
            int tookOver = 0;
            // Each break uses a new x, so no position repeats within a world. A repeated position
            // would fall under the coordinate cooldown and be left to the game.
            for (int x = 0; x < breaks; x++) {
                class_2338 pos = new class_2338(x, y, 0);
                // Where BEFORE answers true, the game breaks the block itself.
                if (mine(world, player, pos, firstTriggerRock(world))) {
                    world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
                } else {
                    tookOver++;
                }
            }
            System.out.println(world.method_27983().method_29177() + ": the mod took over " + tookOver + " of " + breaks
                    + " breaks at y=" + y + "; items " + summary(world.droppedStacks) + ", experience " + world.droppedExperience);
        }

        class_3218 overworld = server.method_30002();
        // Cleared so that the summary below counts only the explosion's drops and not the mining
        // loop's.
        overworld.droppedStacks.clear();
        // x = -100 keeps the patch (-101 to -99) clear of the mining row, which starts at x = 0.
        System.out.println("explosion: " + explodeStone(overworld, -100, y) + " of 27 positions gave special drops "
                + summary(overworld.droppedStacks));

        for (RockOreRule rule : RockOreManager.rules()) {
            System.out.println("ore generation of " + rule.oreId() + " over stone: "
                    + (placesOre(overworld, rule.oreBlock(), y) ? "placed" : "blocked"));
        }

        class_310 client = new class_310(new File("."), new class_1076(language));
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, new class_442(), 854, 480);
        Path toml = Path.of("config", "rockore.toml");
        // get(0) throws if the file is empty. After the title screen event, the first line is the
        // comment language header.
        System.out.println(toml.toAbsolutePath() + " begins: " + Files.readAllLines(toml, StandardCharsets.UTF_8).get(0));
    }

    /** Starts the mod as Fabric does: each main entrypoint named in fabric.mod.json, then each client one. */
    public static void startMod() throws Exception {
        Config mod;
        // If fabric.mod.json is not on the classpath, the stream is null and the reader throws
        // NullPointerException.
        try (Reader reader = new InputStreamReader(RockOreExample.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonFormat.minimalInstance().createParser().parse(reader);
        }
        // Every main entrypoint runs before any client one. A missing key yields null, and the
        // loop throws. Each named class needs a public no-argument constructor.
        for (String name : mod.<List<String>>get("entrypoints.main")) {
            ((ModInitializer) Class.forName(name).getConstructor().newInstance()).onInitialize();
        }
        for (String name : mod.<List<String>>get("entrypoints.client")) {
            ((ClientModInitializer) Class.forName(name).getConstructor().newInstance()).onInitializeClient();
        }
    }

    /** Sets the block, then fires BEFORE as the game does when a player breaks it; true leaves the break to the game. */
    public static boolean mine(class_1937 world, class_1657 player, class_2338 pos, class_2248 block) {
        class_2680 state = block.method_9564();
        // The block is placed before the event fires, so the world holds the same state that is
        // passed to the handlers.
        world.method_8652(pos, state, 3);
        // The last argument is the block entity; none is given here.
        return PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, pos, state, null);
    }

    /**
     * Explodes a 3×3×3 patch of stone around (x, y, 0): the mod's handler runs where Mixin would run ExplosionMixin's
     * injector, at the end of explode, then the explosion breaks what is left in its list. Returns how many positions
     * the mod took out of the list.
     */
    public static int explodeStone(class_3218 world, int x, int y) {
        // 3 × 3 × 3 = 27 positions, which matches the "of 27 positions" printed by main.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    world.method_8652(new class_2338(x + dx, y + dy, dz), class_2246.field_10340.method_9564(), 3);
                }
            }
        }
        class_1927 explosion = new class_1927(world, new class_2338(x, y, 0), 1);
        explosion.explode();
        // The size is taken before the handler runs, because the handler removes positions through
        // the iterator. The difference returned below depends on method_8346 returning that same
        // list each time.
        int affected = explosion.method_8346().size();
        RockOreEvents.onExplosion(world, explosion.method_8346().iterator());
        // Only positions still in the list are broken here. Positions the mod removed are its own
        // to clear.
        for (class_2338 pos : explosion.method_8346()) {
            world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        }
        return affected - explosion.method_8346().size();
    }

    /**
     * Whether the ore feature places the ore over stone: OreFeatureMixin's injector runs first, as Mixin would at the
     * head of canPlaceOre, and canPlaceOre itself only when the injector did not cancel it.
     */
    public static boolean placesOre(class_3218 world, class_2248 ore, int y) throws Exception {
        class_2680 stone = class_2246.field_10340.method_9564();
        class_3124.class_5876 target = new class_3124.class_5876(new class_3819(class_2246.field_10340), ore.method_9564());
        class_3124 config = new class_3124(List.of(target));
        Function<class_2338, class_2680> blocks = world::method_8320;
        class_2338.class_2339 pos = new class_2338.class_2339(0, y, 0);
        class_5819 random = world.method_8409();
        // The callback starts uncancelled. If the injector cancels it, its return value replaces
        // the call to canPlaceOre.
        CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("canPlaceOre", true);
        // invoke(null, …) needs a static injector whose parameters are in exactly this order.
        injector(OreFeatureMixin.class, "canPlaceOre").invoke(null, stone, blocks, random, config, target, pos, cir);
        return cir.isCancelled() ? cir.getReturnValue() : class_3122.canPlaceOre(stone, blocks, random, config, target, pos);
    }

    /** The injector of the mixin that Mixin would run in the target method. */
    private static Method injector(Class<?> mixin, String target) {
        for (Method method : mixin.getDeclaredMethods()) {
            Inject inject = method.getAnnotation(Inject.class);
            if (inject != null && List.of(inject.method()).contains(target)) {
                // Injectors may be private, so access is opened before the reflective call.
                method.setAccessible(true);
                return method;
            }
        }
        throw new IllegalArgumentException(mixin + " has no injector in " + target);
    }

    private static class_2248 firstTriggerRock(class_1937 world) {
        // field_25180 and field_25181 pick their own block. Every other dimension falls back to
        // field_10340.
        if (world.method_27983() == class_1937.field_25180) {
            return class_2246.field_10515;
        }
        return world.method_27983() == class_1937.field_25181 ? class_2246.field_10471 : class_2246.field_10340;
    }

    private static Map<String, Integer> summary(List<class_1799> stacks) {
        // A TreeMap gives a stable order by item name. merge adds up stacks of the same item, so
        // stacks of 2 and 1 print as 3.
        Map<String, Integer> counts = new TreeMap<>();
        for (class_1799 stack : stacks) {
            counts.merge(String.valueOf(stack.method_7909()), stack.method_7947(), Integer::sum);
        }
        return counts;
    }
}
