// Stand-in for Minecraft's DynamicRegistryManager (class_5455): the block and item registries and a server's
// own biome and placed-feature registries, by key.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class class_5455 {
    private final Map<class_5321<?>, class_2378<?>> registries = new HashMap<>();

    public class_5455() {
        for (class_2378<?> registry : new class_2378<?>[] {class_7923.field_41175, class_7923.field_41178,
                new class_2378<>(class_7924.field_41236, null), new class_2378<>(class_7924.field_41245, null)}) {
            registries.put(registry.key, registry);
        }
    }

    @SuppressWarnings("unchecked")
    public <E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key) {
        return Optional.ofNullable((class_2378<E>) registries.get(key));
    }

    public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        return this.<E>method_33310(key).orElseThrow();
    }
}
