// Stand-in for Minecraft's RegistryEntryList (class_6885): a list of entries; class_6888 is a tag's list.
package net.minecraft;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public interface class_6885<T> extends Iterable<class_6880<T>> {
    @SafeVarargs
    static <T> class_6885<T> method_40246(class_6880<T>... entries) {
        return List.of(entries)::iterator;
    }

    final class class_6888<T> implements class_6885<T> {
        final List<class_6880<T>> entries = new ArrayList<>();

        @Override
        public Iterator<class_6880<T>> iterator() {
            return entries.iterator();
        }
    }
}
