// Stand-in for Minecraft's Blocks (class_2246): the vanilla blocks the mod names, looked up in the block registry.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = get("air");
    public static final class_2248 field_10340 = get("stone");
    public static final class_2248 field_10474 = get("granite");
    public static final class_2248 field_10508 = get("diorite");
    public static final class_2248 field_10115 = get("andesite");
    public static final class_2248 field_28888 = get("deepslate");
    public static final class_2248 field_29031 = get("cobbled_deepslate");
    public static final class_2248 field_27165 = get("tuff");
    public static final class_2248 field_27114 = get("calcite");
    public static final class_2248 field_10515 = get("netherrack");
    public static final class_2248 field_23869 = get("blackstone");
    public static final class_2248 field_22091 = get("basalt");
    public static final class_2248 field_10471 = get("end_stone");

    private class_2246() {
    }

    /**
     * Looks each block up in the block registry, unlike Minecraft's Blocks, which creates and
     * registers each one.
     */
    private static class_2248 get(String path) {
        return class_7923.field_41175.method_10223(new class_2960(path));
    }
}
