/*
 * Supplies one shared IFactory that builds instances through a class's no-argument constructor. A
 * class without one makes create throw.
 */
package com.mellera.router.components;

import androidx.annotation.NonNull;

import com.mellera.router.service.IFactory;

/**
 * 路由的默认组件
 */
public class RouterComponents {
    private static final IFactory DEFAULT_FACTORY = new IFactory() {
        @NonNull
        @Override
        public <T> T create(@NonNull Class<T> clazz) throws Exception {
            return clazz.getDeclaredConstructor().newInstance();
        }
    };

    public static IFactory getDefaultFactory() {
        return DEFAULT_FACTORY;
    }
}
