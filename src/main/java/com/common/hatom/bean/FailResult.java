/*
 * Result with code -1 marking a failure, carrying the given message.
 */
package com.common.hatom.bean;

public class FailResult extends Result {
    public FailResult(String msg) {
        super(-1, msg);
    }
}
