/*
 * Immutable pair of the error code and message an endpoint returns, both kept as strings.
 */
package com.mellera.http;

/**
 * 接口返回的错误码和错误信息，作为 {@link HttpError#body}
 */
public final class Msg {
    public final String code;
    public final String msg;

    public Msg(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
