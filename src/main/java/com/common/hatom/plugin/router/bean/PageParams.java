/*
 * Plain holder pairing a navigation target with string key-value parameters.
 */
package com.common.hatom.plugin.router.bean;

import java.util.HashMap;

public class PageParams{
    public String target;
    public HashMap<String, String> params;
}
