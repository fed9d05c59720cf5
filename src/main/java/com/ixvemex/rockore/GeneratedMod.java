/*
 * Hooks the mod into the loader at startup. The blocked-ore list is seeded from a registry scan if
 * it is empty, and is then parsed. Server-start, data-pack-reload and block-break callbacks are
 * registered, and each forwards into RockOreEvents. populateIfEmpty must run before rebuild so
 * that entries written on first launch are parsed straight away.
 */
package com.ixvemex.rockore;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_3218;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric 入口点。服务端事件在 {@link RockOreEvents} 中实现。
 */
public final class GeneratedMod implements ModInitializer {
    public static final String MOD_ID = "rockore";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        RockOreBlockedOres.populateIfEmpty();
        RockOreBlockedOres.rebuild();
        ServerLifecycleEvents.SERVER_STARTED.register(RockOreEvents::onServerStarted);
        // Only a successful reload is passed on to onTagsUpdated; a failed one is ignored here.
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resourceManager, success) -> {
            if (success) {
                RockOreEvents.onTagsUpdated();
            }
        });
        // A true result lets the break go ahead. Worlds that are not class_3218 are never
        // intercepted, and onRockBreak returns false only when it has already carried out the
        // break itself.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) ->
                world instanceof class_3218 level ? RockOreEvents.onRockBreak(level, player, pos, state) : true);
        LOGGER.info("[RockOre] Fabric build initialized.");
    }
}
