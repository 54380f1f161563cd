/*
 * Navigation contract for a page host: push a page by template, or pop with or without a target
 * URL and parameters, each returning whether the request was handled.
 */
package com.common.hatom.templete;

import com.common.hatom.core.MelleraFragment;

import java.util.HashMap;

public interface ITempleteBaseContract {
    boolean onPopPage(MelleraFragment fragment, String pageUrl, HashMap<String, String> params);
    boolean onPushPage(MelleraFragment fragment, String template, String pageUrl, HashMap<String, String> params);
    boolean onPopPage(MelleraFragment fragment);
}
