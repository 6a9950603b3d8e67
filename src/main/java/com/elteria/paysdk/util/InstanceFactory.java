/*
 * Creates objects from a Class: the two login contract classes are constructed directly, and any
 * other class through its no-argument constructor by reflection.
 */
package com.elteria.paysdk.util;

import android.view.View;

import com.elteria.paysdk.view.login.contract.LoginModel;
import com.elteria.paysdk.view.login.contract.LoginPresenter;

/**
 * 实例工厂：按类名创建实例
 */
public class InstanceFactory {
    /**
     * 根据Class对象创建实例，已知类型直接构造，其余反射创建
     *
     * @param cls 指定类对象
     * @return 实例
     */
    public static Object createInstance(Class cls) {
        try {
            // Matching is by simple name only, so any class named LoginPresenter or LoginModel
            // gets the login contract type.
            switch (cls.getSimpleName()) {
                case "LoginPresenter":
                    return new LoginPresenter();
                case "LoginModel":
                    return new LoginModel();
                default:
                    return cls.newInstance();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 根据Class对象创建视图持有者，目前对所有类型返回 null
     *
     * @param cls 指定类对象
     * @return 实例
     */
    public static Object createViewHolder(Class cls, View view) {
        switch (cls.getSimpleName()) {
            default:
                return null;
        }
    }

    // 不经包装地重新抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the unchecked cast lets a checked
        // exception escape unwrapped; the return type exists only so callers can write throw.
        throw (T) thrown;
    }
}
