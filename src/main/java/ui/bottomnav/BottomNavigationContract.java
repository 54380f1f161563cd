/*
 * Template page operations for a bottom navigation bar: select a tab by index or URL, set a
 * numeric badge on a tab, or replace a tab's configuration.
 */
package ui.bottomnav;

import com.common.hatom.templete.ITempleteBaseContract;
import com.common.hatom.templete.bottomnavigation.bean.BottomNavigationConfig;

/**
 * 带底部导航的模板页
 */
public interface BottomNavigationContract extends ITempleteBaseContract {
    void selectItem(int position);

    void selectItem(String url);

    void setBadge(int position, int number);

    void setItemConfig(int position, BottomNavigationConfig config);
}
