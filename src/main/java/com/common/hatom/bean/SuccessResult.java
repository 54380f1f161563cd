/*
 * Result with code 0; the no-argument form uses the message "success".
 */
package com.common.hatom.bean;

public class SuccessResult extends Result {
    public SuccessResult(String msg) {
        super(0, msg);
    }

    public SuccessResult() {
        super(0, "success");
    }
}
