// Stand-in for Minecraft's ExperienceDroppingBlock (class_2431): a block with its experience range.
package net.minecraft;

public class class_2431 extends class_2248 {
    public final class_6017 field_27195;

    public class_2431(class_6017 experience) {
        this.field_27195 = experience;
    }
}
