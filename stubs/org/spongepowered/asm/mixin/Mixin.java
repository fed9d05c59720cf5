// Stand-in for Mixin's @Mixin annotation: the classes a mixin targets; nothing weaves here.
package org.spongepowered.asm.mixin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Mixin {
    Class<?>[] value();
}
