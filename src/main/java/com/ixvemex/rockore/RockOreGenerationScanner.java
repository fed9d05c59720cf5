/*
 * Builds one summary per ore-like block of where world generation places it, keyed by lowercase
 * block id. scan first walks each level the server returns and each biome of that level's biome
 * source, and feeds every placed feature in the biome's steps to scanPlacedFeature.
 * scanPlacedFeatureRegistry then walks the whole placed-feature registry to catch ores no biome
 * referenced, inferring their dimension from what the targets replace. Both passes fill the same
 * parallel maps, which are folded into OreGenInfo objects at the end. The static detectedOreIds
 * set is refreshed at the start of each scan and read by isOreLike during both passes.
 */
package com.ixvemex.rockore;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.tag.convention.v1.ConventionalBlockTags;
import net.minecraft.server.MinecraftServer;

public final class RockOreGenerationScanner {
	/**
	 * Biome sets larger than this collapse to "*" in normalizeBiomes; for example, 11 biomes
	 * become "*" while 10 are kept.
	 */
	static final int BIOME_NORMALIZE_THRESHOLD = 10;

	// Set at the top of each scan() call.
	private static Set<String> detectedOreIds = Set.of();

	private RockOreGenerationScanner() {
	}

	public static final class OreGenInfo {
		/**
		 * The fields are final but hold the sets as passed: the LinkedHashSets built during
		 * scanning or an immutable Set.of. minHeight, maxHeight, peakHeight and rockGroups are
		 * null for an ore whose features gave no absolute height range or no rock group.
		 */
		public final Set<String> dimensions;
		public final Set<String> biomes;
		public final Integer minHeight;
		public final Integer maxHeight;
		public final Integer peakHeight;
		public final Set<String> rockGroups;
		public final Set<String> wrapBlocks;
		public final double weight;
		public final int minExperience;
		public final int maxExperience;

		OreGenInfo(
				Set<String> dimensions,
				Set<String> biomes,
				Integer minHeight,
				Integer maxHeight,
				Integer peakHeight,
				Set<String> rockGroups,
				Set<String> wrapBlocks,
				double weight,
				int minExperience,
				int maxExperience
		) {
			this.dimensions = dimensions;
			this.biomes = biomes;
			this.minHeight = minHeight;
			this.maxHeight = maxHeight;
			this.peakHeight = peakHeight;
			this.rockGroups = rockGroups;
			this.wrapBlocks = wrapBlocks;
			this.weight = weight;
			this.minExperience = minExperience;
			this.maxExperience = maxExperience;
		}
	}

	/**
	 * Returns an empty map for a null server. Otherwise the entries follow the insertion order of
	 * dimsByOre, so ores found through biomes come first and registry-only ores after.
	 */
	public static Map<String, OreGenInfo> scan(MinecraftServer server) {
		Map<String, OreGenInfo> result = new LinkedHashMap<>();
		if (server == null) {
			return result;
		}

		// This must come before both scan passes, because isOreLike consults the detected set
		// while they run.
		detectedOreIds = readDetectedOreIds(server);

		// Parallel accumulators keyed by ore id. Every write to the other maps follows a
		// computeIfAbsent on dimsByOre for the same key, so iterating dimsByOre's keys later
		// reaches every ore.
		Map<String, Set<String>> dimsByOre = new LinkedHashMap<>();
		Map<String, Set<String>> biomesByOre = new LinkedHashMap<>();
		Map<String, Integer> minByOre = new LinkedHashMap<>();
		Map<String, Integer> maxByOre = new LinkedHashMap<>();
		Map<String, Integer> peakByOre = new LinkedHashMap<>();
		Map<String, Set<String>> rocksByOre = new LinkedHashMap<>();
		Map<String, Set<String>> wrapByOre = new LinkedHashMap<>();
		Map<String, Double> weightByOre = new LinkedHashMap<>();
		Map<String, String> dimensionByBiome = new LinkedHashMap<>();

		for (net.minecraft.class_3218 level : server.method_3738()) {
			String dimension = level.method_27983().method_29177().toString().toLowerCase(Locale.ROOT);
			net.minecraft.class_1966 biomeSource = level.method_14178().method_12129().method_12098();
			if (biomeSource == null) {
				continue;
			}

			// A biome returned by more than one level's source is scanned once per level, so its
			// ores gain each of those dimensions.
			Set<net.minecraft.class_6880<net.minecraft.class_1959>> biomes = biomeSource.method_28443();
			for (var biome : biomes) {
				String biomeId = biomeId(biome);
				if (biomeId != null) {
					dimensionByBiome.put(biomeId, dimension);
				}
				scanBiome(
						biome,
						dimension,
						dimsByOre,
						biomesByOre,
						minByOre,
						maxByOre,
						peakByOre,
						rocksByOre,
						wrapByOre,
						weightByOre
				);
			}
		}

		// Must run after the biome pass, since it snapshots dimsByOre's keys to decide which ores
		// it may still add.
		scanPlacedFeatureRegistry(
				server,
				dimsByOre,
				biomesByOre,
				minByOre,
				maxByOre,
				peakByOre,
				rocksByOre,
				wrapByOre,
				weightByOre
		);

		for (String oreId : dimsByOre.keySet()) {
			Set<String> dims = dimsByOre.get(oreId);
			// Registry-only ores never get a biome entry, so a null set here comes out as "*".
			Set<String> biomes = normalizeBiomes(biomesByOre.get(oreId));
			Integer min = minByOre.get(oreId);
			Integer max = maxByOre.get(oreId);
			Integer peak = peakByOre.get(oreId);
			Set<String> rocks = rocksByOre.get(oreId);
			Set<String> wraps = wrapByOre.get(oreId);
			Double weight = weightByOre.get(oreId);

			// Experience is looked up from the block at fold time rather than during scanning; an
			// unparsable id or a block without the expected type gives 0 and 0.
			int[] exp = readOreExperience(oreId);
			// Ores without wrap blocks get an empty set, and ores never weighed default to 1.0.
			result.put(oreId, new OreGenInfo(
					dims,
					biomes,
					min,
					max,
					peak,
					rocks,
					wraps == null ? Set.of() : wraps,
					weight == null ? 1.0D : weight,
					exp[0],
					exp[1]
			));
		}

		return result;
	}

	/**
	 * Both "no biome information" and "more than the threshold" are treated as "any biome",
	 * represented by the single entry "*".
	 */
	private static Set<String> normalizeBiomes(Set<String> biomes) {
		if (biomes == null || biomes.isEmpty() || biomes.size() > BIOME_NORMALIZE_THRESHOLD) {
			return Set.of("*");
		}
		return biomes;
	}

	private static void scanBiome(
			net.minecraft.class_6880<net.minecraft.class_1959> biome,
			String dimension,
			Map<String, Set<String>> dimsByOre,
			Map<String, Set<String>> biomesByOre,
			Map<String, Integer> minByOre,
			Map<String, Integer> maxByOre,
			Map<String, Integer> peakByOre,
			Map<String, Set<String>> rocksByOre,
			Map<String, Set<String>> wrapByOre,
			Map<String, Double> weightByOre
	) {
		// A biome whose generation settings are null contributes nothing, not even its dimension.
		net.minecraft.class_5485 settings = biome.comp_349().method_30970();
		if (settings == null) {
			return;
		}

		String biomeId = biomeId(biome);
		Set<String> dims = Set.of(dimension);
		// A biome without a registry key still scans its features; its ores just gain no biome
		// entry.
		Set<String> biomeIds = biomeId == null ? Set.of() : Set.of(biomeId);

		List<net.minecraft.class_6885<net.minecraft.class_6796>> steps = settings.method_30983();
		for (var step : steps) {
			// Each step is itself iterable of placed-feature holders; features from all steps are
			// merged, so the step order does not affect the result.
			for (var placedHolder : step) {
				scanPlacedFeature(placedHolder.comp_349(), dims, biomeIds, dimsByOre, biomesByOre, minByOre, maxByOre, peakByOre, rocksByOre, wrapByOre, weightByOre);
			}
		}
	}

	private static void scanPlacedFeatureRegistry(
			MinecraftServer server,
			Map<String, Set<String>> dimsByOre,
			Map<String, Set<String>> biomesByOre,
			Map<String, Integer> minByOre,
			Map<String, Integer> maxByOre,
			Map<String, Integer> peakByOre,
			Map<String, Set<String>> rocksByOre,
			Map<String, Set<String>> wrapByOre,
			Map<String, Double> weightByOre
	) {
		// Returns without changes if the server has no placed-feature registry.
		net.minecraft.class_2378<net.minecraft.class_6796> registry = server.method_30611()
				.<net.minecraft.class_6796>method_33310(net.minecraft.class_7924.field_41245)
				.orElse(null);
		if (registry == null) {
			return;
		}

		// Taken before the loop, so an ore that an earlier registry feature added still takes the
		// later ones.
		Set<String> seenInBiomes = Set.copyOf(dimsByOre.keySet());
		for (net.minecraft.class_6796 placed : registry) {
			net.minecraft.class_2975<?, ?> configured = placed.comp_334().comp_349();
			net.minecraft.class_3037 config = configured.comp_333();
			// Only features whose configuration is a class_3124 are ore features here; the rest
			// are skipped, as in scanPlacedFeature.
			if (!(config instanceof net.minecraft.class_3124 oreConfig)) {
				continue;
			}

			// A feature whose targets name no recognised dimension, or disagree on one, is skipped
			// entirely.
			String dimension = dimensionFromTargets(oreConfig.field_29063);
			if (dimension == null) {
				continue;
			}

			HeightRange heightRange = readHeightRange(placed.comp_335());
			double countWeight = readCountWeight(placed.comp_335());
			double rarityWeight = readRarityWeight(placed.comp_335());
			Set<String> dims = Set.of(dimension);
			// Each target block is handled independently, so one feature can add several ores, all
			// with the same dimension and weight.
			for (net.minecraft.class_3124.class_5876 target : oreConfig.field_29063) {
				net.minecraft.class_2680 state = target.field_29069;
				net.minecraft.class_2248 block = state.method_26204();
				if (block == net.minecraft.class_2246.field_10124) {
					continue;
				}

				net.minecraft.class_2960 id = net.minecraft.class_7923.field_41175.method_10221(block);
				if (id == null || !isOreLike(block)) {
					continue;
				}

				String key = id.toString().toLowerCase(Locale.ROOT);
				// Ores already found through biomes are left alone; the registry only fills in
				// ores the biome pass missed.
				if (!seenInBiomes.contains(key)) {
					dimsByOre.computeIfAbsent(key, k -> new LinkedHashSet<>()).addAll(dims);
					if (heightRange != null) {
						mergeMin(minByOre, key, heightRange.min);
						mergeMax(maxByOre, key, heightRange.max);
						peakByOre.putIfAbsent(key, heightRange.peak);
					}
					Set<String> rocks = rockGroupsFromTarget(target.field_29068);
					// Unlike the biome pass, a "*" rock group is dropped here, so an unrecognised
					// replace rule leaves rockGroups unset instead of adding "*".
					if (!rocks.isEmpty() && !rocks.contains("*")) {
						rocksByOre.computeIfAbsent(key, k -> new LinkedHashSet<>()).addAll(rocks);
					}
					Set<String> wraps = wrapBlocksFromTarget(target.field_29068);
					if (!wraps.isEmpty()) {
						wrapByOre.computeIfAbsent(key, k -> new LinkedHashSet<>()).addAll(wraps);
					}
					// A count modifier wins over a rarity filter, and a feature with neither
					// weighs 1.0. For example, no count and rarity 4 give 4; across features the
					// largest weight is kept.
					double w = countWeight > 0D ? countWeight : rarityWeight > 0D ? rarityWeight : 1.0D;
					Double existingWeight = weightByOre.get(key);
					if (existingWeight == null || w > existingWeight) {
						weightByOre.put(key, w);
					}
				}
			}
		}
	}

	/**
	 * Returns the single dimension agreed on by every target that maps to one. Targets that map to
	 * none are ignored. For example, one overworld target plus one nether target gives null, and
	 * all-unmapped targets also give null.
	 */
	private static String dimensionFromTargets(List<net.minecraft.class_3124.class_5876> targets) {
		String dimension = null;
		for (net.minecraft.class_3124.class_5876 target : targets) {
			String d = dimensionFromRuleTest(target.field_29068);
			if (d == null) {
				continue;
			}
			if (dimension == null) {
				dimension = d;
			} else if (!dimension.equals(d)) {
				return null;
			}
		}
		return dimension;
	}

	/**
	 * Maps a replace rule to a dimension id: block matches compare against fixed block lists, and
	 * tag matches compare against four vanilla replaceable-tag ids. Any other rule type, or a null
	 * block or tag, gives null.
	 */
	private static String dimensionFromRuleTest(net.minecraft.class_3825 test) {
		if (test instanceof net.minecraft.class_3819 blockMatch) {
			net.minecraft.class_2248 block = blockMatch.field_16869;
			if (block == null) {
				return null;
			}
			if (block == net.minecraft.class_2246.field_10471) {
				return "minecraft:the_end";
			}
			if (block == net.minecraft.class_2246.field_10515
					|| block == net.minecraft.class_2246.field_23869
					|| block == net.minecraft.class_2246.field_22091) {
				return "minecraft:the_nether";
			}
			if (block == net.minecraft.class_2246.field_10340
					|| block == net.minecraft.class_2246.field_28888
					|| block == net.minecraft.class_2246.field_10474
					|| block == net.minecraft.class_2246.field_10508
					|| block == net.minecraft.class_2246.field_10115
					|| block == net.minecraft.class_2246.field_27165
					|| block == net.minecraft.class_2246.field_29031) {
				return "minecraft:overworld";
			}
			return null;
		}
		if (test instanceof net.minecraft.class_3798 tagMatch) {
			net.minecraft.class_6862<net.minecraft.class_2248> tag = tagMatch.field_16747;
			if (tag == null) {
				return null;
			}
			String tagId = tag.comp_327().toString().toLowerCase(Locale.ROOT);
			if (tagId.equals("minecraft:stone_ore_replaceables")
					|| tagId.equals("minecraft:deepslate_ore_replaceables")) {
				return "minecraft:overworld";
			}
			if (tagId.equals("minecraft:netherrack_replaceables")
					|| tagId.equals("minecraft:nether_carver_replaceables")) {
				return "minecraft:the_nether";
			}
			return null;
		}
		return null;
	}

	private static void scanPlacedFeature(
			net.minecraft.class_6796 placed,
			Set<String> dims,
			Set<String> biomeIds,
			Map<String, Set<String>> dimsByOre,
			Map<String, Set<String>> biomesByOre,
			Map<String, Integer> minByOre,
			Map<String, Integer> maxByOre,
			Map<String, Integer> peakByOre,
			Map<String, Set<String>> rocksByOre,
			Map<String, Set<String>> wrapByOre,
			Map<String, Double> weightByOre
	) {
		// Any placed feature whose configuration is not a class_3124 contributes nothing.
		net.minecraft.class_2975<?, ?> configured = placed.comp_334().comp_349();
		net.minecraft.class_3037 config = configured.comp_333();
		if (!(config instanceof net.minecraft.class_3124 oreConfig)) {
			return;
		}

		// Placement is read once per feature, and the same height range and weight apply to every
		// target block in it.
		HeightRange heightRange = readHeightRange(placed.comp_335());
		double countWeight = readCountWeight(placed.comp_335());
		double rarityWeight = readRarityWeight(placed.comp_335());
		for (net.minecraft.class_3124.class_5876 target : oreConfig.field_29063) {
			net.minecraft.class_2680 state = target.field_29069;
			net.minecraft.class_2248 block = state.method_26204();
			// Targets whose state is this block are skipped, the same block wrapBlocksFromTarget
			// ignores.
			if (block == net.minecraft.class_2246.field_10124) {
				continue;
			}

			net.minecraft.class_2960 id = net.minecraft.class_7923.field_41175.method_10221(block);
			if (id == null || !isOreLike(block)) {
				continue;
			}

			String key = id.toString().toLowerCase(Locale.ROOT);
			dimsByOre.computeIfAbsent(key, k -> new LinkedHashSet<>()).addAll(dims);
			// Only the biome pass ever writes biome ids.
			if (!biomeIds.isEmpty()) {
				biomesByOre.computeIfAbsent(key, k -> new LinkedHashSet<>()).addAll(biomeIds);
			}
			if (heightRange != null) {
				mergeMin(minByOre, key, heightRange.min);
				mergeMax(maxByOre, key, heightRange.max);
				// The first feature seen for an ore fixes its peak, while min and max keep
				// widening over later features, so the peak need not be the middle of the final
				// range.
				peakByOre.putIfAbsent(key, heightRange.peak);
			}
			Set<String> rocks = rockGroupsFromTarget(target.field_29068);
			// A "*" group is kept in this pass, so an ore can mix named groups with "*".
			if (!rocks.isEmpty()) {
				rocksByOre.computeIfAbsent(key, k -> new LinkedHashSet<>()).addAll(rocks);
			}
			Set<String> wraps = wrapBlocksFromTarget(target.field_29068);
			if (!wraps.isEmpty()) {
				wrapByOre.computeIfAbsent(key, k -> new LinkedHashSet<>()).addAll(wraps);
			}
			double w = countWeight > 0D ? countWeight : rarityWeight > 0D ? rarityWeight : 1.0D;
			Double existingWeight = weightByOre.get(key);
			if (existingWeight == null || w > existingWeight) {
				weightByOre.put(key, w);
			}
		}
	}

	private static String biomeId(net.minecraft.class_6880<net.minecraft.class_1959> biome) {
		// Returns null for a holder without a registry key; otherwise the lowercase key id.
		net.minecraft.class_2960 id = biome.method_40230().map(key -> key.method_29177()).orElse(null);
		return id == null ? null : id.toString().toLowerCase(Locale.ROOT);
	}

	/**
	 * mergeMin and mergeMax widen the stored range: mins 0 then -16 keep -16, and maxes 32 then 16
	 * keep 32.
	 */
	private static void mergeMin(Map<String, Integer> map, String key, int value) {
		Integer existing = map.get(key);
		if (existing == null || value < existing) {
			map.put(key, value);
		}
	}

	private static void mergeMax(Map<String, Integer> map, String key, int value) {
		Integer existing = map.get(key);
		if (existing == null || value > existing) {
			map.put(key, value);
		}
	}

	private record HeightRange(int min, int max, int peak) {
	}

	/**
	 * Only the first count modifier is read, floored at 1, so a zero count still reads as 1. The
	 * method returns 0 when there is no count modifier at all, which is how the weight choice
	 * tells the two cases apart.
	 */
	private static double readCountWeight(List<net.minecraft.class_6797> placement) {
		for (net.minecraft.class_6797 modifier : placement) {
			if (modifier instanceof net.minecraft.class_6793 countPlacement) {
				net.minecraft.class_6017 count = countPlacement.field_35719;
				if (count != null) {
					return Math.max(1.0D, count.method_35009());
				}
			}
		}
		return 0D;
	}

	/**
	 * Same contract as readCountWeight: the first rarity filter's field, at least 1, or 0 when the
	 * placement has none.
	 */
	private static double readRarityWeight(List<net.minecraft.class_6797> placement) {
		for (net.minecraft.class_6797 modifier : placement) {
			if (modifier instanceof net.minecraft.class_6799 rarityFilter) {
				return Math.max(1.0D, rarityFilter.field_35753);
			}
		}
		return 0D;
	}

	/**
	 * Only the first height-range modifier is examined. A null provider, a provider of another
	 * type, or an anchor that is not absolute gives null, which leaves the ore's heights unset by
	 * this feature.
	 */
	private static HeightRange readHeightRange(List<net.minecraft.class_6797> placement) {
		for (net.minecraft.class_6797 modifier : placement) {
			if (!(modifier instanceof net.minecraft.class_6795 heightRangePlacement)) {
				continue;
			}
			net.minecraft.class_6122 provider = heightRangePlacement.field_35726;
			if (provider == null) {
				return null;
			}
			if (provider instanceof net.minecraft.class_6121 constant) {
				Integer y = absoluteY(constant.method_35385());
				return y == null ? null : new HeightRange(y, y, y);
			}
			if (provider instanceof net.minecraft.class_6124 uniform) {
				return absoluteRange(uniform.field_31546, uniform.field_31547);
			}
			if (provider instanceof net.minecraft.class_6342 trapezoid) {
				// The plateau is a width centred between the bounds, so the peak is their middle
				// whatever its width. Example: lo -64, hi 32, plateau 80 gives a peak of -16.
				return absoluteRange(trapezoid.field_33524, trapezoid.field_33525);
			}
			return null;
		}
		// No height-range modifier at all also gives null.
		return null;
	}

	/**
	 * Accepts bounds in either order. For example, from 16 and to -8 give lo -8, hi 16 and peak 4.
	 */
	private static HeightRange absoluteRange(net.minecraft.class_5843 from, net.minecraft.class_5843 to) {
		Integer min = absoluteY(from);
		Integer max = absoluteY(to);
		if (min == null || max == null) return null;
		int lo = Math.min(min, max);
		int hi = Math.max(min, max);
		// Integer division truncates toward zero: lo -64 and hi 15 give -49 / 2 = -24.
		return new HeightRange(lo, hi, (lo + hi) / 2);
	}

	/**
	 * Only absolute anchors resolve; any other anchor kind returns null and voids the whole range.
	 */
	private static Integer absoluteY(net.minecraft.class_5843 anchor) {
		if (anchor instanceof net.minecraft.class_5843.class_5845 absolute) {
			return absolute.comp_508();
		}
		return null;
	}

	/**
	 * Always returns a one-element set. Rules, blocks or tags it does not recognise give "*",
	 * which the two scan passes treat differently.
	 */
	private static Set<String> rockGroupsFromTarget(net.minecraft.class_3825 test) {
		if (test instanceof net.minecraft.class_3819 blockMatch) {
			net.minecraft.class_2248 block = blockMatch.field_16869;
			return block == null
					? Set.of("*")
					: Set.of(rockGroupForBlock(block));
		}
		if (test instanceof net.minecraft.class_3798 tagMatch) {
			net.minecraft.class_6862<net.minecraft.class_2248> tag = tagMatch.field_16747;
			if (tag == null) return Set.of("*");
			String tagId = tag.comp_327().toString().toLowerCase(Locale.ROOT);
			if (tagId.equals("minecraft:stone_ore_replaceables")) return Set.of("overworld_stone");
			if (tagId.equals("minecraft:deepslate_ore_replaceables")) return Set.of("overworld_deepslate");
			if (tagId.equals("minecraft:netherrack_replaceables")) return Set.of("nether_netherrack");
			// Both nether tags fall into the same group.
			if (tagId.equals("minecraft:nether_carver_replaceables")) return Set.of("nether_netherrack");
			return Set.of("*");
		}
		return Set.of("*");
	}

	/**
	 * Only a block-match rule names a wrap block; tag rules and other tests give an empty set.
	 */
	private static Set<String> wrapBlocksFromTarget(net.minecraft.class_3825 test) {
		if (test instanceof net.minecraft.class_3819 blockMatch) {
			net.minecraft.class_2248 block = blockMatch.field_16869;
			if (block == null || block == net.minecraft.class_2246.field_10124) {
				return Set.of();
			}
			net.minecraft.class_2960 id = net.minecraft.class_7923.field_41175.method_10221(block);
			return id == null ? Set.of() : Set.of(id.toString().toLowerCase(Locale.ROOT));
		}
		return Set.of();
	}

	/**
	 * Some fixed block lists here differ from those in dimensionFromRuleTest, so a block can map
	 * to a dimension there yet give "*" here, or the reverse.
	 */
	private static String rockGroupForBlock(net.minecraft.class_2248 block) {
		if (block == net.minecraft.class_2246.field_10340
				|| block == net.minecraft.class_2246.field_10474
				|| block == net.minecraft.class_2246.field_10508
				|| block == net.minecraft.class_2246.field_10115
				|| block == net.minecraft.class_2246.field_27165
				|| block == net.minecraft.class_2246.field_27114) {
			return "overworld_stone";
		}
		if (block == net.minecraft.class_2246.field_28888
				|| block == net.minecraft.class_2246.field_29031) {
			return "overworld_deepslate";
		}
		if (block == net.minecraft.class_2246.field_10515) {
			return "nether_netherrack";
		}
		if (block == net.minecraft.class_2246.field_23869) {
			return "nether_blackstone";
		}
		if (block == net.minecraft.class_2246.field_22091) {
			return "nether_basalt";
		}
		if (block == net.minecraft.class_2246.field_10471) {
			return "end_end_stone";
		}
		return "*";
	}

	/**
	 * Checks run from the detected tag, through the vanilla and conventional ore block tags and
	 * two fixed paths, to RockOreWordFilter on the id's path. The first match returns true, and a
	 * block without a registry id is never ore-like.
	 */
	private static boolean isOreLike(net.minecraft.class_2248 block) {
		net.minecraft.class_2680 state = block.method_9564();
		net.minecraft.class_2960 id = net.minecraft.class_7923.field_41175.method_10221(block);
		if (id == null) {
			return false;
		}
		// Membership uses the lowercase full id, the same form readDetectedOreIds stores.
		if (detectedOreIds.contains(id.toString().toLowerCase(Locale.ROOT))) {
			return true;
		}
		String path = id.method_12832().toLowerCase(Locale.ROOT);
		if (state.method_26164(net.minecraft.class_3481.field_29193)
				|| state.method_26164(net.minecraft.class_3481.field_28988)
				|| state.method_26164(net.minecraft.class_3481.field_29195)
				|| state.method_26164(net.minecraft.class_3481.field_23062)
				|| state.method_26164(net.minecraft.class_3481.field_28990)
				|| state.method_26164(net.minecraft.class_3481.field_28991)
				|| state.method_26164(net.minecraft.class_3481.field_28989)
				|| state.method_26164(net.minecraft.class_3481.field_29194)
				|| state.method_26164(ConventionalBlockTags.ORES)) {
			return true;
		}
		if (path.equals("nether_quartz_ore") || path.equals("ancient_debris")) {
			return true;
		}
		return RockOreWordFilter.isOrePath(path);
	}

	/**
	 * Returns {min, max} experience, both clamped to at least 0 and ordered. For example, raw -1
	 * and 3 give {0, 3}, and raw 5 and 2 give {2, 5}.
	 */
	private static int[] readOreExperience(String oreId) {
		net.minecraft.class_2960 id = net.minecraft.class_2960.method_12829(oreId);
		if (id == null) {
			return new int[] { 0, 0 };
		}
		net.minecraft.class_2248 block = net.minecraft.class_7923.field_41175.method_10223(id);
		if (block instanceof net.minecraft.class_2431 expBlock && expBlock.field_27195 != null) {
			int min = Math.max(0, expBlock.field_27195.method_35009());
			int max = Math.max(0, expBlock.field_27195.method_35011());
			return new int[] { Math.min(min, max), Math.max(min, max) };
		}
		return new int[] { 0, 0 };
	}

	/**
	 * Collects the lowercase ids of blocks in the rockore:detected_ores tag from the server's
	 * block registry. A missing registry or an unbound tag yields an empty set, and the result is
	 * a fresh mutable set each call.
	 */
	private static Set<String> readDetectedOreIds(MinecraftServer server) {
		Set<String> ids = new LinkedHashSet<>();
		net.minecraft.class_2378<net.minecraft.class_2248> blocks = server.method_30611()
				.<net.minecraft.class_2248>method_33310(net.minecraft.class_7924.field_41254)
				.orElse(null);
		if (blocks == null) {
			return ids;
		}
		net.minecraft.class_6862<net.minecraft.class_2248> tag = net.minecraft.class_6862.method_40092(
				net.minecraft.class_7924.field_41254,
				new net.minecraft.class_2960("rockore", "detected_ores")
		);
		java.util.Optional<net.minecraft.class_6885.class_6888<net.minecraft.class_2248>> tagSet = blocks.method_40266(tag);
		if (tagSet.isEmpty()) {
			return ids;
		}
		for (var holder : tagSet.get()) {
			// Each holder's block id is taken from the global block registry, not from the server
			// registry the tag came from.
			net.minecraft.class_2960 id = net.minecraft.class_7923.field_41175.method_10221(holder.comp_349());
			if (id != null) {
				ids.add(id.toString().toLowerCase(Locale.ROOT));
			}
		}
		return ids;
	}
}
