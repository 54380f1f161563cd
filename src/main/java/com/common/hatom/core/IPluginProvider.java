/*
 * Lets an implementation add its service entries into a caller-supplied string map.
 */
package com.common.hatom.core;

import java.util.Map;

public interface IPluginProvider {
    void loadInto(Map<String, String> allService);
}
