/*
 * Decides from a registry path alone whether it names an ore. Any path ending in "_ore" qualifies.
 * A path ending in bare "ore" qualifies only when the text before it is a known ore word root,
 * either on its own or after an underscore.
 */
package com.ixvemex.rockore;

import java.util.Locale;
import java.util.Set;

public final class RockOreWordFilter {
    private RockOreWordFilter() {}

    private static final Set<String> ORE_WORD_ROOTS = Set.of(
            "coal",
            "iron",
            "gold",
            "copper",
            "lapis",
            "diamond",
            "redstone",
            "emerald",
            "quartz",
            "netherite",
            "ancient",
            "debris",
            "zinc",
            "tin",
            "lead",
            "silver",
            "aluminum",
            "aluminium",
            "uranium",
            "sulfur",
            "sulphur",
            "salt",
            "jade",
            "ruby",
            "sapphire",
            "titanium",
            "tungsten",
            "platinum",
            "osmium",
            "nickel",
            "cobalt",
            "mithril",
            "mythril",
            "orichalcum",
            "adamantite",
            "cinnabar",
            "niter",
            "silicon",
            "lithium"
    );

    /**
     * "tin_ore" passes on the suffix, "ironore" leaves the root "iron" and passes, and
     * "deep_rubyore" passes through "_ruby". "store" and "core" fail. The suffix tests are
     * case-sensitive, while the root comparison is lower-cased.
     */
    public static boolean isOrePath(String path) {
        if (path == null || path.isEmpty()) return false;
        if (path.endsWith("_ore")) return true;
        if (!path.endsWith("ore")) return false;

        String root = path.substring(0, path.length() - "ore".length());
        return matchesWordRoot(root);
    }

    private static boolean matchesWordRoot(String root) {
        String normalized = root.toLowerCase(Locale.ROOT);

        for (String wordRoot : ORE_WORD_ROOTS) {
            if (normalized.equals(wordRoot) || normalized.endsWith("_" + wordRoot)) {
                return true;
            }
        }
        return false;
    }
}
