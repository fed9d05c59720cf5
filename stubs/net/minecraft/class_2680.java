// Stand-in for Minecraft's BlockState (class_2680): a block's state, with the block's tags.
package net.minecraft;

public final class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_26164(class_6862<class_2248> tag) {
        class_6880<class_2248> entry = class_7923.field_41175.method_47983(block);
        return entry != null && entry.method_40220(tag);
    }

    public boolean method_27852(class_2248 block) {
        return this.block == block;
    }

    /**
     * Only plain air counts; Minecraft also counts cave and void air.
     */
    public boolean method_26215() {
        return block == class_2246.field_10124;
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.method_10221(block) + "}";
    }
}
