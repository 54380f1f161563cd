/*
 * Unchecked error for HTTP failures that carries a message and an optional body, and sets the body
 * as the cause when it is a Throwable.
 */
package com.mellera.http;

import androidx.annotation.Nullable;

public final class HttpError extends RuntimeException {
    private static final long serialVersionUID = -134024482758434333L;
    @Nullable
    public final transient Object body;
    public String msg;
    public HttpError(String message){
        this(message, null);
    }
    public HttpError(String message, @Nullable Object body) {
        super(message);
        if (body instanceof Throwable)
            initCause((Throwable) body);
        // A null message is stored as the text "null", which getMessage returns in place of the
        // superclass message.
        this.msg = message == null ? "null" : message;
        this.body = body;
    }
    @Override
    public String getMessage() {
        return msg;
    }

    @Override
    public String toString() {
        return "HttpError {" +
                "msg=" + msg +
                ", body=" + body +
                '}';
    }
}
