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
            for (Field f : cls.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || f.isSynthetic() || map == null
                        || !map.containsKey(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                f.set(obj, convert(map.get(f.getName()), f.getType()));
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

    /** A non-static inner class takes its outer instance; the ones filled here use nothing of it. */
    private static <T> T newInstance(Class<T> cls) throws Exception {
        Constructor<T> c;
        if (cls.getEnclosingClass() != null && !Modifier.isStatic(cls.getModifiers())) {
            c = cls.getDeclaredConstructor(cls.getEnclosingClass());
            c.setAccessible(true);
            return c.newInstance((Object) null);
        }
        c = cls.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    private static Object convert(Object v, Class<?> type) {
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == long.class || type == Long.class) {
                return n.longValue();
            } else if (type == int.class || type == Integer.class) {
                return n.intValue();
            }
        }
        return v;
    }
}
