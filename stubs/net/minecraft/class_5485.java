// Stand-in for Minecraft's GenerationSettings (class_5485): placed features per generation step.
package net.minecraft;

import java.util.List;

public final class class_5485 {
    private final List<class_6885<class_6796>> features;

    public class_5485(List<class_6885<class_6796>> features) {
        this.features = features;
    }

    public List<class_6885<class_6796>> method_30983() {
        return features;
    }
}
