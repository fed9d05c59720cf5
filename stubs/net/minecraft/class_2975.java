// Stand-in for Minecraft's ConfiguredFeature (class_2975): a feature and its configuration.
package net.minecraft;

public record class_2975<FC extends class_3037, F>(F comp_332, FC comp_333) {
}
