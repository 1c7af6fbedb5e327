// Stand-in for Firebase's object mapping: turns written Java values (Map, List, POJO through its
// public getters and fields, ServerValue.TIMESTAMP) into the JSON tree, and tree nodes back into
// plain values or the app's model classes (setters, public fields, else private fields behind getters).
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Values {
    private Values() {}

    static Object number(Number n) {
        if (n instanceof Double || n instanceof Float) {
            double d = n.doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.0E18 ? (Object) (long) d : (Object) d;
        }
        return n.longValue();
    }

    /** The server's time of the write being converted: ServerValue.TIMESTAMP becomes it. */
    static long serverTime;

    /** A written Java value as a tree node (TreeMap in Firebase key order, or a leaf); null = none. */
    static Object toTree(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Number) return number((Number) v);
        // A Character becomes a one-letter string in this stub, while Firebase refuses to
        // serialize characters.
        if (v instanceof Character || v instanceof Enum) return v instanceof Enum ? ((Enum<?>) v).name() : v.toString();
        TreeMap<String, Object> m = new TreeMap<>(MemoryDb.KEY_ORDER);
        if (v instanceof Map) {
            // Any map holding a .sv key becomes the write's time here, whatever that key's value,
            // while Firebase resolves only the server values it defines.
            if (((Map<?, ?>) v).containsKey(".sv")) return serverTime;
            // Keys of any type pass through String.valueOf here, while Firebase rejects maps with
            // non-string keys.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) putTree(m, String.valueOf(e.getKey()), e.getValue());
        } else if (v instanceof Collection) {
            int i = 0;
            for (Object o : (Collection<?>) v) putTree(m, String.valueOf(i++), o);
        } else if (v.getClass().isArray()) {
            // Arrays become index-keyed maps in this stub, while Firebase refuses to serialize
            // arrays and asks for Lists.
            for (int i = 0; i < Array.getLength(v); i++) putTree(m, String.valueOf(i), Array.get(v, i));
        } else {
            try {
                // Annotations are not read here, so @Exclude and @PropertyName have no effect,
                // unlike in Firebase.
                for (Method g : v.getClass().getMethods()) {
                    String p = getterProperty(g);
                    if (p != null) putTree(m, p, g.invoke(v));
                }
                for (Field f : v.getClass().getFields())
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) putTree(m, f.getName(), f.get(v));
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Failed to serialize " + v.getClass().getName() + ": " + e);
            }
        }
        return m.isEmpty() ? null : m;
    }

    private static void putTree(Map<String, Object> m, String k, Object v) {
        Object t = toTree(v);
        if (t != null) m.put(k, t);
    }

    /** getX -> "x", isX (boolean) -> "x"; null when the method is no getter. */
    private static String getterProperty(Method g) {
        if (Modifier.isStatic(g.getModifiers()) || g.getParameterTypes().length != 0
                || g.getDeclaringClass() == Object.class || g.getReturnType() == void.class) return null;
        String n = g.getName();
        String rest = n.startsWith("get") ? n.substring(3)
                : n.startsWith("is") && (g.getReturnType() == boolean.class || g.getReturnType() == Boolean.class) ? n.substring(2) : "";
        return rest.isEmpty() ? null : Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }

    /** A tree node as Firebase's getValue() gives it: Map, List (array-like maps), String, Long, Double, Boolean. */
    static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> m = (Map<?, ?>) node;
        List<Object> list = asList(m);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) list.set(i, plain(list.get(i)));
            return list;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : m.entrySet()) out.put((String) e.getKey(), plain(e.getValue()));
        return out;
    }

    /** Maps whose keys are all small non-negative ints (max below twice the count) read as lists. */
    private static List<Object> asList(Map<?, ?> m) {
        int max = -1;
        for (Object k : m.keySet()) {
            if (!((String) k).matches("0|[1-9][0-9]{0,8}")) return null;
            max = Math.max(max, Integer.parseInt((String) k));
        }
        if (max >= 2 * m.size()) return null;
        List<Object> list = new ArrayList<>();
        for (int i = 0; i <= max; i++) list.add(m.get(String.valueOf(i)));
        return list;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(Object node, Type type) {
        Class<?> c = type instanceof Class ? (Class<?>) type
                : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
        if (node == null) return null;
        if (c == Object.class) return plain(node);
        if (c == String.class) {
            if (node instanceof String) return node;
            throw fail(node, "String");
        }
        if (c == Boolean.class || c == boolean.class) {
            if (node instanceof Boolean) return node;
            throw fail(node, c.getSimpleName());
        }
        if (c == Long.class || c == long.class || c == Integer.class || c == int.class
                || c == Double.class || c == double.class || c == Float.class || c == float.class) {
            if (!(node instanceof Number)) throw fail(node, c.getSimpleName());
            Number n = (Number) node;
            if (c == Long.class || c == long.class) return n.longValue();
            // A long outside the int range wraps silently through intValue here, while Firebase
            // throws for a number outside the 32-bit range.
            if (c == Integer.class || c == int.class) return n.intValue();
            if (c == Float.class || c == float.class) return n.floatValue();
            return n.doubleValue();
        }
        if (c.isEnum()) {
            if (node instanceof String) return Enum.valueOf((Class<Enum>) c, (String) node);
            throw fail(node, c.getName());
        }
        Type arg = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[
                Map.class.isAssignableFrom(c) ? 1 : 0] : Object.class;
        // Any Map or Collection target, even a Set, is filled as a HashMap or ArrayList here,
        // while Firebase reads only Lists and Maps and throws for other collection types.
        if (Map.class.isAssignableFrom(c) || Collection.class.isAssignableFrom(c)) {
            if (!(node instanceof Map)) throw fail(node, c.getName());
            Map<String, Object> m = (Map<String, Object>) node;
            if (Map.class.isAssignableFrom(c)) {
                Map<String, Object> out = new HashMap<>();
                for (Map.Entry<String, Object> e : m.entrySet()) out.put(e.getKey(), convert(e.getValue(), arg));
                return out;
            }
            List<Object> in = asList(m);
            List<Object> out = new ArrayList<>();
            for (Object o : in != null ? in : m.values()) out.add(convert(o, arg));
            return out;
        }
        if (!(node instanceof Map))
            throw new DatabaseException("Can't convert object of type " + node.getClass().getName() + " to type " + c.getName());
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object bean = ctor.newInstance();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) setProperty(bean, e.getKey(), e.getValue());
            return bean;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + c.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Failed to create " + c.getName() + ": " + e);
        }
    }

    private static void setProperty(Object bean, String key, Object node) throws ReflectiveOperationException {
        Class<?> c = bean.getClass();
        String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (Method m : c.getMethods())
            if (m.getName().equals(setter) && m.getParameterTypes().length == 1 && !Modifier.isStatic(m.getModifiers())) {
                m.invoke(bean, convert(node, m.getGenericParameterTypes()[0]));
                return;
            }
        try {
            Field f = c.getField(key);
            if (!Modifier.isStatic(f.getModifiers())) { setField(bean, f, node); return; }
        } catch (NoSuchFieldException ignored) { }
        for (Method g : c.getMethods())
            if (key.equals(getterProperty(g)))
                for (Class<?> k = c; k != null; k = k.getSuperclass())
                    try {
                        Field f = k.getDeclaredField(key);
                        f.setAccessible(true);
                        setField(bean, f, node);
                        return;
                    } catch (NoSuchFieldException ignored) { }
        Log.w("ClassMapper", "No setter/field for " + key + " found on class " + c.getName());
    }

    private static void setField(Object bean, Field f, Object node) throws IllegalAccessException {
        Object v = convert(node, f.getGenericType());
        if (v != null || !f.getType().isPrimitive()) f.set(bean, v);
    }

    static DatabaseException fail(Object node, String target) {
        return new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to " + target);
    }
}
