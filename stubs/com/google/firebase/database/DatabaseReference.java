// Stand-in for Firebase's DatabaseReference: a location in the in-memory tree; child paths with
// "/", time-ordered push ids, setValue/updateChildren (multi-path, null removes)/removeValue.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(List<String> path) { super(path); }

    static String[] segments(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) out.add(s);
        return out.toArray(new String[0]);
    }

    /**
     * Path segments are added without checks in this stub, while Firebase throws a
     * DatabaseException for a path holding '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        Collections.addAll(p, segments(pathString));
        return new DatabaseReference(p);
    }

    public String getKey() { return path.isEmpty() ? null : path.get(path.size() - 1); }

    @Override
    public DatabaseReference getRef() { return this; }

    /** A child with a new key: 8 chars of time in ms, then 12 random chars, bumped within one ms so keys sort in creation order. */
    public DatabaseReference push() {
        char[] id = new char[20];
        synchronized (DatabaseReference.class) {
            long now = Math.max(System.currentTimeMillis(), lastPushTime);
            int i = 11;
            if (now == lastPushTime) {
                while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
                if (i >= 0) lastRandom[i]++; else now++;
            }
            if (now != lastPushTime) for (int j = 0; j < 12; j++) lastRandom[j] = RANDOM.nextInt(64);
            lastPushTime = now;
            for (int j = 7; j >= 0; j--, now /= 64) id[j] = PUSH_CHARS.charAt((int) (now % 64));
            for (int j = 0; j < 12; j++) id[8 + j] = PUSH_CHARS.charAt(lastRandom[j]);
        }
        return child(new String(id));
    }

    public Task<Void> setValue(Object value) {
        Map<List<String>, Object> w = new LinkedHashMap<>();
        Values.serverTime = System.currentTimeMillis();
        w.put(path, Values.toTree(value));
        MemoryDb.write(w);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() { return setValue(null); }

    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> w = new LinkedHashMap<>();
        Values.serverTime = System.currentTimeMillis(); // one server time for the whole write
        // Overlapping paths are applied in map order here, with the later one winning, while
        // Firebase rejects an update in which one path is an ancestor of another.
        for (Map.Entry<String, Object> e : update.entrySet()) w.put(child(e.getKey()).path, Values.toTree(e.getValue()));
        MemoryDb.write(w);
        return Tasks.forResult(null);
    }

    public void updateChildren(Map<String, Object> update, final CompletionListener listener) {
        updateChildren(update);
        // The listener always gets a null error in this stub, while Firebase passes a
        // DatabaseError when the write fails.
        if (listener != null) MemoryDb.post(() -> listener.onComplete(null, this));
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("https://symphonychat.firebaseio.com");
        for (String s : path) b.append('/').append(s);
        return path.isEmpty() ? b + "/" : b.toString();
    }
}
