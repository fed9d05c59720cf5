// Stand-in for Minecraft's Registry (class_2378): ids to values both ways in registration order, with tags
// and, for a defaulted registry, the default value for an unknown id.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class class_2378<T> implements Iterable<T> {
    final class_5321<? extends class_2378<T>> key;
    private final class_2960 defaultId;
    private final Map<class_2960, Entry> byId = new LinkedHashMap<>();
    private final Map<T, Entry> byValue = new IdentityHashMap<>();
    private final List<T> rawIds = new ArrayList<>();
    private final Map<class_6862<T>, class_6885.class_6888<T>> tags = new HashMap<>();

    /** A registry under the key; defaultId names the value returned for unknown ids, or null for none. */
    public class_2378(class_5321<? extends class_2378<T>> key, class_2960 defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        // A repeated id or value overwrites and adds a second raw id; Minecraft throws.
        class_2378<V>.Entry entry = registry.new Entry(id, value);
        registry.byId.put(id, entry);
        registry.byValue.put(value, entry);
        registry.rawIds.add(value);
        return value;
    }

    public class_2960 method_10221(T value) {
        // Unknown values give null even with a default id; Minecraft's defaulted registry gives
        // the default id.
        Entry entry = byValue.get(value);
        return entry == null ? null : entry.id;
    }

    public T method_10223(class_2960 id) {
        Entry entry = byId.get(id);
        if (entry == null && defaultId != null) {
            entry = byId.get(defaultId);
        }
        return entry == null ? null : entry.value;
    }

    public boolean method_10250(class_2960 id) {
        return byId.containsKey(id);
    }

    public int method_10206(T value) {
        return rawIds.indexOf(value);
    }

    public Optional<class_6885.class_6888<T>> method_40266(class_6862<T> tag) {
        return Optional.ofNullable(tags.get(tag));
    }

    /** Set-up: adds a registered value to a tag, as a data pack's tag file does. */
    public void tag(class_6862<T> tag, T value) {
        tags.computeIfAbsent(tag, t -> new class_6885.class_6888<>()).entries.add(method_47983(value));
    }

    public class_6880<T> method_47983(T value) {
        return byValue.get(value);
    }

    @Override
    public Iterator<T> iterator() {
        return List.copyOf(rawIds).iterator();
    }

    private final class Entry implements class_6880<T> {
        private final class_2960 id;
        private final T value;

        private Entry(class_2960 id, T value) {
            this.id = id;
            this.value = value;
        }

        @Override
        public T comp_349() {
            return value;
        }

        @Override
        public boolean method_40220(class_6862<T> tag) {
            class_6885.class_6888<T> list = tags.get(tag);
            return list != null && list.entries.contains(this);
        }

        @Override
        public Optional<class_5321<T>> method_40230() {
            return Optional.of(class_5321.method_29179(key, id));
        }
    }
}
