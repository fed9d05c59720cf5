// Stand-in for Minecraft's Items (class_1802): the vanilla items the mod names, looked up in the item registry.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = get("air");
    public static final class_1792 field_22021 = get("netherite_scrap");
    public static final class_1792 field_8397 = get("gold_nugget");
    public static final class_1792 field_8155 = get("quartz");
    public static final class_1792 field_8713 = get("coal");
    public static final class_1792 field_33400 = get("raw_iron");
    public static final class_1792 field_33401 = get("raw_copper");
    public static final class_1792 field_33402 = get("raw_gold");
    public static final class_1792 field_8725 = get("redstone");
    public static final class_1792 field_8759 = get("lapis_lazuli");
    public static final class_1792 field_8477 = get("diamond");
    public static final class_1792 field_8687 = get("emerald");

    private class_1802() {
    }

    private static class_1792 get(String path) {
        return class_7923.field_41178.method_10223(new class_2960(path));
    }
}
