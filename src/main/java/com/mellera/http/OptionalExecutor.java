/*
 * Executor that runs each task synchronously on the calling thread, shared through a single
 * instance.
 */
package com.mellera.http;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class OptionalExecutor implements Executor {
    private static final OptionalExecutor EXECUTOR = new OptionalExecutor();
    /**
     * Private constructor; callers use get().
     */
    private OptionalExecutor(){

    }
    public static OptionalExecutor get(){
        return EXECUTOR;
    }

    @Override
    public void execute(@NonNull Runnable command) {
        command.run();
    }
}
