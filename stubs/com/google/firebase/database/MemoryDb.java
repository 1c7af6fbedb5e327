// Stand-in for the Firebase Realtime Database back end: the JSON tree held in memory (copy-on-write
// maps, so snapshots never change), writes, Firebase ordering rules, the live listener registrations
// (events posted to the main looper after the call returns) and the seed file named by -Dfirebase.seed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

final class MemoryDb {
    static final Comparator<String> KEY_ORDER = MemoryDb::compareKeys;
    private static Object root;
    private static boolean seeded;
    private static final List<Reg> regs = new ArrayList<>();

    /** One live listener on one query. */
    static final class Reg {
        final Query query; final ValueEventListener value; final ChildEventListener child;
        Object lastNode, lastView; boolean active = true;
        Reg(Query q, ValueEventListener v, ChildEventListener c) { query = q; value = v; child = c; }
    }

    static synchronized void reset(String json) {
        for (Reg r : regs) r.active = false;
        regs.clear();
        seeded = true;
        try { root = json == null ? null : fromJson(new JSONTokener(json).nextValue()); }
        catch (Exception e) { throw new DatabaseException("Bad seed JSON: " + e.getMessage()); }
    }

    static synchronized void ensureSeeded() {
        if (seeded) return;
        String file = System.getProperty("firebase.seed");
        reset(null);
        if (file == null) return;
        try { reset(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)); }
        catch (java.io.IOException e) { throw new DatabaseException("Cannot read seed " + file + ": " + e); }
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    static synchronized Object nodeAt(List<String> path) { return at(root, path); }

    static Object at(Object node, List<String> path) {
        for (String s : path) node = node instanceof Map ? ((Map<?, ?>) node).get(s) : null;
        return node;
    }

    /** Applies every (path, tree value) write at once, then tells the affected listeners. */
    static synchronized void write(Map<List<String>, Object> writes) {
        ensureSeeded();
        for (Map.Entry<List<String>, Object> w : writes.entrySet()) root = put(root, w.getKey(), 0, w.getValue());
        for (Reg r : new ArrayList<>(regs)) update(r, false);
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return Objects.equals(node, value) ? node : value;
        Object old = node instanceof Map ? ((Map<?, ?>) node).get(path.get(i)) : null;
        Object neu = put(old, path, i + 1, value);
        if (neu == old && (node instanceof Map || neu == null)) return node;
        @SuppressWarnings("unchecked")
        TreeMap<String, Object> m = node instanceof Map ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<>(KEY_ORDER);
        if (neu == null) m.remove(path.get(i)); else m.put(path.get(i), neu);
        return m.isEmpty() ? null : m;
    }

    static synchronized void add(Reg r) { ensureSeeded(); regs.add(r); update(r, true); }

    /**
     * Drops the listener from every query it was added to, whichever query removeEventListener was
     * called on, while Firebase removes only the registration on that call's query.
     */
    static synchronized void remove(Object listener) {
        for (Iterator<Reg> it = regs.iterator(); it.hasNext(); ) {
            Reg r = it.next();
            if (r.value == listener || r.child == listener) { r.active = false; it.remove(); }
        }
    }

    static synchronized void once(Query q, final ValueEventListener l) {
        ensureSeeded();
        final DataSnapshot s = new DataSnapshot(q.getRef(), q.view(nodeAt(q.path)));
        post(() -> l.onDataChange(s));
    }

    /** Recomputes what the registration sees and posts the events for what changed. */
    private static void update(final Reg r, boolean initial) {
        Object node = at(root, r.query.path);
        if (!initial && node == r.lastNode) return;
        r.lastNode = node;
        final DatabaseReference ref = r.query.getRef();
        if (r.value != null) {
            Object view = r.query.view(node);
            if (!initial && Objects.equals(view, r.lastView)) return;
            r.lastView = view;
            final DataSnapshot s = new DataSnapshot(ref, view);
            post(() -> { if (r.active) r.value.onDataChange(s); });
            return;
        }
        Map<String, Object> old = initial ? new LinkedHashMap<>() : castMap(r.lastView);
        Map<String, Object> neu = r.query.children(node);
        r.lastView = neu;
        final List<Runnable> events = new ArrayList<>();
        for (Map.Entry<String, Object> e : old.entrySet())
            if (!neu.containsKey(e.getKey())) {
                final DataSnapshot s = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                events.add(() -> r.child.onChildRemoved(s));
            }
        List<String> oldCommon = new ArrayList<>(), newCommon = new ArrayList<>();
        for (String k : old.keySet()) if (neu.containsKey(k)) oldCommon.add(k);
        String prev = null;
        for (Map.Entry<String, Object> e : neu.entrySet()) {
            final String k = e.getKey(), p = prev;
            final DataSnapshot s = new DataSnapshot(ref.child(k), e.getValue());
            if (!old.containsKey(k)) events.add(() -> r.child.onChildAdded(s, p));
            else newCommon.add(k);
            prev = k;
        }
        prev = null;
        for (Map.Entry<String, Object> e : neu.entrySet()) {
            final String k = e.getKey(), p = prev;
            prev = k;
            if (!old.containsKey(k) || Objects.equals(old.get(k), e.getValue())) continue;
            final DataSnapshot s = new DataSnapshot(ref.child(k), e.getValue());
            int io = oldCommon.indexOf(k), in = newCommon.indexOf(k);
            if (!Objects.equals(io == 0 ? null : oldCommon.get(io - 1), in == 0 ? null : newCommon.get(in - 1)))
                events.add(() -> r.child.onChildMoved(s, p));
            events.add(() -> r.child.onChildChanged(s, p));
        }
        if (!events.isEmpty()) post(() -> { for (Runnable ev : events) if (r.active) ev.run(); });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) { return o == null ? new LinkedHashMap<>() : (Map<String, Object>) o; }

    // --- Firebase ordering: keys that are 32-bit ints first (numerically), then strings; values
    // null < false < true < numbers < strings < objects.
    static int compareKeys(String a, String b) {
        Integer ia = intKey(a), ib = intKey(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    }

    private static Integer intKey(String k) {
        if (!k.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long v = Long.parseLong(k);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? (int) v : null;
    }

    static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Long && b instanceof Long) return ((Long) a).compareTo((Long) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    // --- JSON seed into the tree.
    private static Object fromJson(Object j) throws Exception {
        if (j == null || j == JSONObject.NULL) return null;
        if (j instanceof JSONObject) {
            TreeMap<String, Object> m = new TreeMap<>(KEY_ORDER);
            for (Iterator<String> it = ((JSONObject) j).keys(); it.hasNext(); ) {
                String k = it.next();
                Object v = fromJson(((JSONObject) j).get(k));
                if (v != null) m.put(k, v);
            }
            return m.isEmpty() ? null : m;
        }
        if (j instanceof JSONArray) {
            TreeMap<String, Object> m = new TreeMap<>(KEY_ORDER);
            for (int i = 0; i < ((JSONArray) j).length(); i++) {
                Object v = fromJson(((JSONArray) j).get(i));
                if (v != null) m.put(String.valueOf(i), v);
            }
            return m.isEmpty() ? null : m;
        }
        return j instanceof Number ? Values.number((Number) j) : j;
    }
}
