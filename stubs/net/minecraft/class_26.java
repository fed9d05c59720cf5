// Stand-in for Minecraft's PersistentStateManager (class_26): one state per name, loaded from the compound
// saved under that name where there is one; method_125 writes the dirty states back.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public final class class_26 {
    private final Map<String, class_2487> saved;
    private final Map<String, class_18> loaded = new HashMap<>();

    /** saved stands for the world's data folder: the compounds written by earlier saves, by name. */
    public class_26(Map<String, class_2487> saved) {
        this.saved = saved;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(Function<class_2487, T> readFunction, Supplier<T> supplier, String id) {
        T state = (T) loaded.get(id);
        if (state == null) {
            class_2487 nbt = saved.get(id);
            state = nbt == null ? supplier.get() : readFunction.apply(nbt);
            loaded.put(id, state);
        }
        return state;
    }

    public void method_125() {
        loaded.forEach((id, state) -> {
            if (state.method_79()) {
                saved.put(id, state.method_75(new class_2487()));
                state.method_78(false);
            }
        });
    }
}
