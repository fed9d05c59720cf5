// Stand-in for Minecraft's RarityFilterPlacementModifier (class_6799): one in field_35753 chunks.
package net.minecraft;

public final class class_6799 extends class_6797 {
    public final int field_35753;

    public class_6799(int chance) {
        this.field_35753 = chance;
    }
}
