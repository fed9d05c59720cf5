// Stand-in for Minecraft's PlacementModifier (class_6797).
package net.minecraft;

public abstract class class_6797 {
}
