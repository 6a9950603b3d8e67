/*
 * Reflection helpers that create objects through InstanceFactory, either from a given class or
 * from a type argument of an object's generic superclass.
 */
package com.elteria.paysdk.util;

import android.view.View;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectUtils {
    /**
     * 按泛型父类的类型参数创建实例
     *
     * @param obj   指定对象
     * @param index 类型参数下标
     * @param <T>   泛型
     * @return 实例
     */
    public static <T> T newGenericInstance(Object obj, int index) {
        Type superClass = obj.getClass().getGenericSuperclass();
        // Only the direct superclass is checked; a non-generic one gives null, and an index past
        // its type arguments throws.
        if (superClass instanceof ParameterizedType) {
            //取泛型父类的第 index 个类型参数
            Type type = ((ParameterizedType) obj.getClass().getGenericSuperclass()).getActualTypeArguments()[index];
            return createInstance((Class<T>) type);
        }
        return null;
    }

    public static <T> T createInstance(Class cls) {
        T t = null;
        try {
            // Exceptions from construction, including checked ones rethrown by InstanceFactory,
            // are printed and give null; Errors still propagate.
            t = (T) InstanceFactory.createInstance(cls) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> T createViewInstance(Class cls, View view) {
        return (T) InstanceFactory.createViewHolder(cls, view);
    }

    public static Class<?> loadClass(String name) {
        Class<?> cls = null;
        try {
            // Returns null when no class has that name.
            cls = Class.forName(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return cls;
    }
}
