// Stand-in for Minecraft's OreFeature (class_3122): whether an ore may replace a state.
package net.minecraft;

import java.util.function.Function;

public class class_3122 {
    /** OreFeatureMixin injects at the head of this; nothing weaves it here. */
    public static boolean canPlaceOre(class_2680 state, Function<class_2338, class_2680> posToState, class_5819 random,
            class_3124 config, class_3124.class_5876 target, class_2338.class_2339 pos) {
        return target.field_29068.method_16768(state, random);
    }
}
