// Stand-in for Minecraft's Language (class_2477): translations by key, with a fallback.
package net.minecraft;

import java.util.Map;

public class class_2477 {
    /**
     * Starts with no translations here, unlike Minecraft, which loads English ones.
     */
    private static class_2477 instance = new class_2477(Map.of());
    private final Map<String, String> translations;

    public class_2477(Map<String, String> translations) {
        this.translations = translations;
    }

    public static class_2477 method_10517() {
        return instance;
    }

    public static void method_10518(class_2477 language) {
        instance = language;
    }

    public String method_4679(String key, String fallback) {
        return translations.getOrDefault(key, fallback);
    }
}
