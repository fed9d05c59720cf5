package com.ixvemex.rockore;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.common.world.ModifiableBiomeInfo;

/**
 * BiomeModifier that removes blocked ores from biome ore features.
 * <p>
 * Runs during Phase.REMOVE. For every placed feature with an OreConfiguration,
 * target block states whose ore is blocked are dropped; features left without
 * any targets are removed. Non-ore features are kept. Structure generation
 * steps are skipped when structure ores are configured to be preserved.
 */
public final class RockOreBiomeModifier implements BiomeModifier {

    public static final RockOreBiomeModifier INSTANCE = new RockOreBiomeModifier();

    /** Codec for data pack serialization (unit codec — no extra data). */
    public static final Codec<RockOreBiomeModifier> CODEC = Codec.unit(INSTANCE);

    /**
     * The constructor is private, so INSTANCE is the only instance and CODEC always decodes to it.
     */
    private RockOreBiomeModifier() {}

    @Override
    public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        // Only the REMOVE phase does work. Calls for every other phase leave the biome untouched.
        if (phase != Phase.REMOVE) return;
        // The option is read on every call, so its value at biome-modification time decides
        // whether anything is removed.
        if (!RockOreConfig.ENABLE_ORE_GENERATION_BLOCK.get()) return;

        for (GenerationStep.Decoration step : GenerationStep.Decoration.values()) {
            // Skipped steps keep all their features, including any ore features.
            if (RockOreConfig.PRESERVE_STRUCTURE_ORES.get() && isStructureStep(step)) {
                continue;
            }
            List<Holder<PlacedFeature>> features = builder.getGenerationSettings().getFeatures(step);
            filterBlockedOres(features);
        }
    }
    
    /**
     * Per-ore filtering for blocked ores.
     * For each PlacedFeature with OreConfiguration, filters individual TargetBlockState
     * entries, removing states whose ore is blocked. If all target states are filtered
     * out, the entire PlacedFeature is removed.
     */
    private static void filterBlockedOres(List<Holder<PlacedFeature>> features) {
        // An empty step needs no iterator.
        if (features.isEmpty()) return;
        
        // The list belongs to the builder and is edited in place, so a ListIterator is needed to
        // remove or replace entries mid-loop without a ConcurrentModificationException.
        ListIterator<Holder<PlacedFeature>> it = features.listIterator();
        while (it.hasNext()) {
            Holder<PlacedFeature> holder = it.next();
            // The holder wraps the PlacedFeature; we need the feature itself
            PlacedFeature placed = holder.m_203334_();
            Holder<PlacedFeature> filtered = filterPlacedFeature(placed);
            
            if (filtered == null) {
                // All target states filtered out — remove the feature entirely
                it.remove();
            } else if (filtered.m_203334_() != placed) {
                // Replace with the new holder; an unchanged feature keeps its registered holder
                it.set(filtered);
            }
        }
    }
    
    /**
     * Filters a PlacedFeature's ore configuration.
     * Returns null if all target states are filtered out.
     * Returns a direct holder of the unchanged feature if no filtering was needed.
     * Returns a new holder with filtered targets if partially filtered.
     */
    private static Holder<PlacedFeature> filterPlacedFeature(PlacedFeature placed) {
        Holder<ConfiguredFeature<?, ?>> featureHolder = placed.f_191775_();
        ConfiguredFeature<?, ?> configured = featureHolder.m_203334_();
        FeatureConfiguration config = configured.f_65378_();
        
        if (!(config instanceof OreConfiguration oreConfig)) {
            // Non-ore feature — keep as-is
            return Holder.m_205709_(placed);
        }
        
        // Filter individual target block states
        List<OreConfiguration.TargetBlockState> filtered = filterTargetStates(oreConfig.f_161005_);
        
        if (filtered.isEmpty()) {
            // All targets filtered out — remove entire feature
            return null;
        }
        
        // The filter only drops entries and never adds any, so equal sizes mean nothing was
        // blocked. For example, 3 targets in and 3 kept leaves the feature unchanged.
        if (filtered.size() == oreConfig.f_161005_.size()) {
            // No changes — wrap the original feature
            return Holder.m_205709_(placed);
        }
        
        // Partially filtered — build replacement
        OreConfiguration newOreConfig = new OreConfiguration(filtered, oreConfig.f_67839_, oreConfig.f_161006_);
        // This is a raw type because the wildcard types of the original cannot be named for the
        // constructor. The feature and the new ore configuration come from the same source, so
        // they still match.
        ConfiguredFeature newConfigured = new ConfiguredFeature(configured.f_65377_(), newOreConfig);
        // The original placement modifiers are reused, so the partly filtered ore spawns with the
        // same count, height and spread as before.
        PlacedFeature newPlaced = new PlacedFeature(Holder.m_205709_(newConfigured), placed.f_191776_());
        return Holder.m_205709_(newPlaced);
    }

    /**
     * Filters target block states in an ore configuration.
     * Removes states where the ore is blocked.
     */
    private static List<OreConfiguration.TargetBlockState> filterTargetStates(
            List<OreConfiguration.TargetBlockState> targetStates) {
        // This always returns a new list and never touches the input, so the original ore
        // configuration stays unchanged for other biomes that share it.
        List<OreConfiguration.TargetBlockState> kept = new ArrayList<>(targetStates.size());
        for (OreConfiguration.TargetBlockState target : targetStates) {
            if (!RockOreBlockedOres.isBlocked(target.f_161033_)) {
                kept.add(target);
            }
        }
        return kept;
    }

    /**
     * Only these three decoration steps count as structure steps.
     */
    private static boolean isStructureStep(GenerationStep.Decoration step) {
        return step == GenerationStep.Decoration.UNDERGROUND_STRUCTURES
            || step == GenerationStep.Decoration.SURFACE_STRUCTURES
            || step == GenerationStep.Decoration.STRONGHOLDS;
    }

    @Override
    public Codec<? extends BiomeModifier> codec() {
        return CODEC;
    }

}
