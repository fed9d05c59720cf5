// Stand-in for Minecraft's GameEvent (class_5712): the block-destroy event and its emitter.
package net.minecraft;

public final class class_5712 {
    public static final class_5712 field_28165 = new class_5712();

    private class_5712() {
    }

    public record class_7397(class_1657 comp_713, class_2680 comp_714) {
        public static class_7397 method_43286(class_1657 entity, class_2680 state) {
            return new class_7397(entity, state);
        }
    }
}
