/*
 * Plain holder carrying only the target of a preload request.
 */
package com.common.hatom.plugin.router.bean;

public class PreloadParams {

    public String target;
}
