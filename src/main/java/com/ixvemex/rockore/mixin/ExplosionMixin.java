/*
 * On completion of the target's explode method, and only when the shadowed field_9187 is a
 * class_3218, passes an iterator over the class_2338 values from method_8346 to
 * RockOreEvents.onExplosion.
 */
package com.ixvemex.rockore.mixin;

import com.ixvemex.rockore.RockOreEvents;

import java.util.Iterator;

import net.minecraft.class_1927;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1927.class)
public abstract class ExplosionMixin {
    /**
     * Shadow binds this to the target instance's own field, so each call reads that instance's
     * current value.
     */
    @Shadow @Final private class_1937 field_9187;

    // Hands the positions destroyed by the explosion to the mod's drop handling on the server side
    @Inject(method = "explode", at = @At("TAIL"))
    private void rockore$handleExplosionDrops(CallbackInfo ci) {
        // The pattern check skips every other field_9187 type, so onExplosion only ever receives a
        // class_3218.
        if (field_9187 instanceof class_3218 serverLevel) {
            // Casting through Object lets the mixin refer to itself as class_1927, which is what
            // this code runs as at runtime.
            Iterator<class_2338> iterator = ((class_1927) (Object) this).method_8346().iterator();
            RockOreEvents.onExplosion(serverLevel, iterator);
        }
    }
}
