// Stand-in for Minecraft's BlockMatchRuleTest (class_3819): matches one block.
package net.minecraft;

public final class class_3819 extends class_3825 {
    public final class_2248 field_16869;

    public class_3819(class_2248 block) {
        this.field_16869 = block;
    }

    @Override
    public boolean method_16768(class_2680 state, class_5819 random) {
        return state.method_27852(field_16869);
    }
}
