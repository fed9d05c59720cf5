// Stand-in for Minecraft's LanguageManager (class_1076): the chosen language code.
package net.minecraft;

public final class class_1076 {
    private String language;

    public class_1076(String language) {
        this.language = language;
    }

    public String method_4669() {
        return language;
    }

    public void method_4667(String language) {
        this.language = language;
    }
}
