/*
 * Template page operations that update the top bar's title, background and left and right buttons
 * from the TopBarParams parts.
 */
package ui.topbar;

import com.common.hatom.templete.ITempleteBaseContract;

import ui.topbar.model.TopBarParams;

/**
 * 带顶部栏的模板页
 */
public interface TopBarContract extends ITempleteBaseContract {
    void setTopBarTitle(TopBarParams.TopBarTitle title);

    void setTopBarBackground(TopBarParams.TopBarBackground background);

    void setTopBarLeftButton(TopBarParams.TopBarButton button);

    void setTopBarRightButton(TopBarParams.TopBarButton button);
}
