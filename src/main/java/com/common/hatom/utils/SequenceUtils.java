/*
 * Hands out increasing integers from one process-wide counter.
 */
package com.common.hatom.utils;

/**
 * 生成序列部分的工具类
 */
public class SequenceUtils {
    /**
     * 序列号
     */
    private static int sequence = 0;

    /**
     * 序列号递增
     */
    public synchronized static int getSequence() {
        // Pre-increment, so the first call returns 1.
        return ++SequenceUtils.sequence;
    }
}
