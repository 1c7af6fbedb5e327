// Stand-in for Firebase's Query: a path plus order (by key or by child), range (startAt/endAt/
// equalTo) and limit, evaluated live over the in-memory tree; listeners are kept in MemoryDb.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    private static final String BY_KEY = ".key";
    final List<String> path;
    private final String orderBy;
    private final boolean hasStart, hasEnd, last;
    private final Object start, end;
    private final int limit;

    Query(List<String> path) { this(path, null, false, null, false, null, 0, false); }

    private Query(List<String> path, String orderBy, boolean hasStart, Object start, boolean hasEnd, Object end, int limit, boolean last) {
        this.path = Collections.unmodifiableList(path);
        this.orderBy = orderBy; this.hasStart = hasStart; this.start = start; this.hasEnd = hasEnd; this.end = end;
        this.limit = limit; this.last = last;
    }

    /**
     * A second orderBy call replaces the first in this stub, while Firebase throws when a query
     * gets more than one orderBy call.
     */
    public Query orderByChild(String childPath) { return new Query(path, childPath, hasStart, start, hasEnd, end, limit, last); }
    public Query orderByKey() { return new Query(path, BY_KEY, hasStart, start, hasEnd, end, limit, last); }
    public Query startAt(String value) { return from(value); }
    public Query startAt(double value) { return from(Values.number(value)); }
    public Query startAt(boolean value) { return from(value); }
    public Query endAt(String value) { return to(value); }
    public Query endAt(double value) { return to(Values.number(value)); }
    public Query endAt(boolean value) { return to(value); }
    public Query equalTo(String value) { return from(value).to(value); }
    public Query equalTo(double value) { return from(Values.number(value)).to(Values.number(value)); }
    public Query equalTo(boolean value) { return from(value).to(value); }
    /**
     * A second limit replaces the first here, and zero or less means no limit, while Firebase
     * throws in both cases.
     */
    public Query limitToFirst(int n) { return new Query(path, orderBy, hasStart, start, hasEnd, end, n, false); }
    public Query limitToLast(int n) { return new Query(path, orderBy, hasStart, start, hasEnd, end, n, true); }
    /**
     * Repeated startAt or equalTo calls overwrite the bound here, where Firebase throws.
     */
    private Query from(Object v) { return new Query(path, orderBy, true, v, hasEnd, end, limit, last); }
    private Query to(Object v) { return new Query(path, orderBy, hasStart, start, true, v, limit, last); }

    /** Accepted; everything is local already. */
    public void keepSynced(boolean keepSynced) { }

    public DatabaseReference getRef() { return new DatabaseReference(path); }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        MemoryDb.add(new MemoryDb.Reg(this, listener, null));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) { MemoryDb.once(this, listener); }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        MemoryDb.add(new MemoryDb.Reg(this, null, listener));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) { MemoryDb.remove(listener); }
    public void removeEventListener(ChildEventListener listener) { MemoryDb.remove(listener); }

    /** What a value listener sees: the node itself for a plain location, else the chosen children in order. */
    Object view(Object node) {
        if (orderBy == null && !hasStart && !hasEnd && limit == 0) return node;
        Map<String, Object> m = children(node);
        return m.isEmpty() ? null : m;
    }

    /** The children of node that the query selects, in query order. */
    @SuppressWarnings("unchecked")
    Map<String, Object> children(Object node) {
        List<Map.Entry<String, Object>> list = node instanceof Map
                ? new ArrayList<>(((Map<String, Object>) node).entrySet()) : new ArrayList<>();
        if (orderBy != null && !orderBy.equals(BY_KEY))
            list.sort((a, b) -> {
                int c = MemoryDb.compareValues(sortValue(a), sortValue(b));
                return c != 0 ? c : MemoryDb.compareKeys(a.getKey(), b.getKey());
            });
        list.removeIf(e -> hasStart && compare(e, start) < 0 || hasEnd && compare(e, end) > 0);
        if (limit > 0 && list.size() > limit)
            list = last ? list.subList(list.size() - limit, list.size()) : list.subList(0, limit);
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : list) out.put(e.getKey(), e.getValue());
        return out;
    }

    private Object sortValue(Map.Entry<String, Object> e) {
        return MemoryDb.at(e.getValue(), Arrays.asList(DatabaseReference.segments(orderBy)));
    }

    private int compare(Map.Entry<String, Object> e, Object bound) {
        // Without orderBy, bounds are compared with keys here, while Firebase orders such a query
        // by priority; a number bound under orderByKey becomes its decimal text instead of the
        // exception Firebase throws.
        if (orderBy == null || orderBy.equals(BY_KEY)) return MemoryDb.compareKeys(e.getKey(), String.valueOf(bound));
        return MemoryDb.compareValues(sortValue(e), bound);
    }
}
