// Stand-in for Minecraft's OreFeatureConfig (class_3124): its targets, each a rule test and the ore state.
package net.minecraft;

import java.util.List;

public final class class_3124 implements class_3037 {
    public final List<class_5876> field_29063;

    public class_3124(List<class_5876> targets) {
        this.field_29063 = targets;
    }

    public static final class class_5876 {
        public final class_3825 field_29068;
        public final class_2680 field_29069;

        public class_5876(class_3825 target, class_2680 state) {
            this.field_29068 = target;
            this.field_29069 = state;
        }
    }
}
