// Stand-in for Fabric API's ConventionalBlockTags: the c:ores tag.
package net.fabricmc.fabric.api.tag.convention.v1;

import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

public final class ConventionalBlockTags {
    public static final class_6862<class_2248> ORES = class_6862.method_40092(class_7924.field_41254, new class_2960("c", "ores"));

    private ConventionalBlockTags() {
    }
}
