/*
 * A Retrofit CallAdapter.Factory that lets service methods return this package's Call type by
 * wrapping each retrofit2.Call in RealCall. get returns null for any other return type, so
 * Retrofit moves on to its next factory. For Call<X> it reports X as the response type. RealCall
 * forwards cancel, clone and state queries to the wrapped call. In both execute and enqueue it
 * turns a non-2xx or empty-body response into HttpError.
 */
package com.mellera.http;

import androidx.annotation.NonNull;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.Request;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 把 retrofit2.Call 适配为 {@link Call}
 */
final class CallAdapterFactory extends CallAdapter.Factory {
    static final CallAdapterFactory INSTANCE = new CallAdapterFactory();

    private CallAdapterFactory() {
    }

    @Override
    public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
        if (getRawType(returnType) != Call.class) {
            return null;
        }
        // Takes the first type argument: Call<User> gives User, which Retrofit hands to its
        // converter. A raw Call with no type argument fails this cast.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        // Callbacks run on Retrofit's callback executor when one is configured, and otherwise on
        // the executor OptionalExecutor.get() supplies.
        final Executor executor = retrofit.callbackExecutor() == null ? OptionalExecutor.get() : retrofit.callbackExecutor();
        return new CallAdapter<Object, Call<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<Object> adapt(@NonNull retrofit2.Call<Object> call) {
                return new RealCall<>(call, executor);
            }
        };
    }

    static final class RealCall<T> implements Call<T> {
        private final retrofit2.Call<T> delegate;
        private final Executor executor;

        RealCall(retrofit2.Call<T> delegate, Executor executor) {
            this.delegate = delegate;
            this.executor = executor;
        }

        @NonNull
        @Override
        public T execute() throws Throwable {
            // Runs on the calling thread. A 2xx response with a null body, such as 204 No Content,
            // still throws HttpError.
            Response<T> response = delegate.execute();
            if (response.isSuccessful() && response.body() != null) {
                return response.body();
            }
            throw new HttpError(response.message(), response);
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            // onStart fires on the caller's thread before the request is queued, while every later
            // callback goes through executor.
            callback.onStart(this);
            delegate.enqueue(new retrofit2.Callback<T>() {
                @Override
                public void onResponse(@NonNull retrofit2.Call<T> call, @NonNull Response<T> response) {
                    // Each outcome ends with onCompleted after onSuccess or onError; onCompleted
                    // receives null on success and the error otherwise.
                    executor.execute(() -> {
                        if (response.isSuccessful() && response.body() != null) {
                            callback.onSuccess(RealCall.this, response.body());
                            callback.onCompleted(RealCall.this, null);
                        } else {
                            HttpError error = new HttpError(response.message(), response);
                            callback.onError(RealCall.this, error);
                            callback.onCompleted(RealCall.this, error);
                        }
                    });
                }

                @Override
                public void onFailure(@NonNull retrofit2.Call<T> call, @NonNull Throwable t) {
                    executor.execute(() -> {
                        // A transport failure passes through callback.parseThrowable before
                        // onError, while onCompleted receives the raw Throwable.
                        callback.onError(RealCall.this, callback.parseThrowable(RealCall.this, t));
                        callback.onCompleted(RealCall.this, t);
                    });
                }
            });
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public Call<T> clone() {
            // Clones the delegate, so the copy can run again with the same executor.
            return new RealCall<>(delegate.clone(), executor);
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public Request request() {
            return delegate.request();
        }
    }
}
