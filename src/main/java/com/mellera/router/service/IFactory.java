/*
 * Creates an instance of the given class and may throw any exception on failure.
 */
package com.mellera.router.service;

import androidx.annotation.NonNull;

/**
 * 创建服务实例
 */
public interface IFactory {
    @NonNull
    <T> T create(@NonNull Class<T> clazz) throws Exception;
}
