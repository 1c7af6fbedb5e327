// Stand-in for Firebase's DataSnapshot: an unchanging view of one node of the in-memory tree
// (children in query order), read as plain values or mapped into model classes.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Pairs a reference with its raw node; only a Map node has children, any other value counts as a
 * leaf, and a null node as absent.
 */
public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) { this.ref = ref; this.node = node; }

    public DatabaseReference getRef() { return ref; }
    public String getKey() { return ref.getKey(); }
    public boolean exists() { return node != null; }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), MemoryDb.at(node, Arrays.asList(DatabaseReference.segments(path))));
    }

    public boolean hasChild(String path) { return child(path).exists(); }

    public long getChildrenCount() { return node instanceof Map ? ((Map<?, ?>) node).size() : 0; }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (node instanceof Map)
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) out.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
        return out;
    }

    public Object getValue() { return Values.plain(node); }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) { return (T) Values.convert(node, valueType); }

    @Override
    public String toString() { return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }"; }
}
