package com.tormevex.base.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rebuilds beans from the Maps Gson gives for untyped JSON: each entry goes into the field of the
 * same name. Gson reads every number as a Double, so numbers are converted to the field's type.
 */
public class ReflectionUtil {
    public static <T> T fillObjectByReflect(Class<T> cls, Map map) {
        try {
            T obj = newInstance(cls);
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || f.isSynthetic() || map == null
                            || !map.containsKey(f.getName())) {
                        continue;
                    }
                    f.setAccessible(true);
                    f.set(obj, convert(map.get(f.getName()), f.getType()));
                }
            }
            return obj;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** One bean per element of map.get("datas"). */
    public static <T> List<T> fillMapByReflect(Class<T> cls, Map<String, Object> map) {
        List<T> list = new ArrayList<T>();
        Object datas = map.get("datas");
        if (datas instanceof List) {
            for (Object item : (List) datas) {
                list.add(fillObjectByReflect(cls, (Map) item));
            }
        }
        return list;
    }

    /** A non-static inner class also needs an instance of its outer class. */
    private static <T> T newInstance(Class<T> cls) throws Exception {
        Class<?> outer = cls.getEnclosingClass();
        if (outer != null && !Modifier.isStatic(cls.getModifiers())) {
            Constructor<T> c = cls.getDeclaredConstructor(outer);
            c.setAccessible(true);
            Object outerObj = null;
            try {
                Constructor<?> oc = outer.getDeclaredConstructor();
                oc.setAccessible(true);
                outerObj = oc.newInstance();
            } catch (NoSuchMethodException e) {
                // the inner classes filled here use nothing of their outer instance
            }
            return c.newInstance(outerObj);
        }
        Constructor<T> c = cls.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    private static Object convert(Object v, Class<?> type) {
        if (v == null) {
            return type.isPrimitive() ? (type == boolean.class ? (Object) false : convert(0, type)) : null;
        }
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == long.class || type == Long.class) {
                return n.longValue();
            } else if (type == int.class || type == Integer.class) {
                return n.intValue();
            } else if (type == double.class || type == Double.class) {
                return n.doubleValue();
            } else if (type == float.class || type == Float.class) {
                return n.floatValue();
            } else if (type == short.class || type == Short.class) {
                return n.shortValue();
            } else if (type == String.class) {
                return n.doubleValue() == n.longValue() ? String.valueOf(n.longValue()) : n.toString();
            }
        }
        if (v instanceof String && type != String.class && type != Object.class) {
            String s = (String) v;
            if (type == long.class || type == Long.class) {
                return Long.parseLong(s);
            } else if (type == int.class || type == Integer.class) {
                return Integer.parseInt(s);
            } else if (type == boolean.class || type == Boolean.class) {
                return Boolean.parseBoolean(s);
            }
        }
        if (v instanceof Map && !Map.class.isAssignableFrom(type) && type != Object.class) {
            return fillObjectByReflect(type, (Map) v);
        }
        return v;
    }
}
