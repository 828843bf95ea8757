package com.sollevia.base.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenericUtils {

    /**
     * The class of the index-th type argument that obj's class (or the nearest generic superclass)
     * declares, or null when it declares none.
     */
    public static Class<?> getGenericClass(Object obj, int index) {
        Class<?> cls = obj.getClass();
        while (cls != null) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (index < args.length && args[index] instanceof Class) {
                    return (Class<?>) args[index];
                }
                if (index < args.length && args[index] instanceof ParameterizedType) {
                    return (Class<?>) ((ParameterizedType) args[index]).getRawType();
                }
                return null;
            }
            cls = cls.getSuperclass();
        }
        return null;
    }
}
