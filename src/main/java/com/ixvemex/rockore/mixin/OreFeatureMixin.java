/*
 * Hooks the start of canPlaceOre in class_3122 and forces it to return false when the config
 * option is on and RockOreBlockedOres reports the target's field_29069 as blocked; in every other
 * case the original method runs unchanged.
 */
package com.ixvemex.rockore.mixin;

import com.ixvemex.rockore.RockOreBlockedOres;
import com.ixvemex.rockore.RockOreConfig;

import java.util.function.Function;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3122;
import net.minecraft.class_3124;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3122.class)
public abstract class OreFeatureMixin {
    // Prevents blocked ores from being placed during world generation when the option is enabled
    @Inject(method = "canPlaceOre", at = @At("HEAD"), cancellable = true)
    private static void rockore$blockOre(class_2680 state, Function<class_2338, class_2680> getter, class_5819 random, class_3124 config, class_3124.class_5876 targetState, class_2338.class_2339 pos, CallbackInfoReturnable<Boolean> cir) {
        // Returning without setting a value leaves the callback uncancelled, so the original check
        // proceeds as normal.
        if (!RockOreConfig.ENABLE_ORE_GENERATION_BLOCK.get()) return;

        if (RockOreBlockedOres.isBlocked(targetState.field_29069)) {
            // On a cancellable HEAD injection, setting a return value cancels the call, so none of
            // canPlaceOre's own body runs.
            cir.setReturnValue(false);
        }
    }
}
