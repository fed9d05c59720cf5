// Stand-in for Minecraft's NbtCompound (class_2487): named values.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class class_2487 {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    public Set<String> method_10541() {
        return entries.keySet();
    }

    /** The value as a long, or 0 when it is missing or not a number. */
    public long method_10537(String key) {
        return entries.get(key) instanceof Number number ? number.longValue() : 0L;
    }

    public void method_10544(String key, long value) {
        entries.put(key, value);
    }
}
