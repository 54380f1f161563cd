/*
 * Plain public fields mirroring the topbar configuration. Types, texts, colours and URLs are kept
 * as raw strings, with no parsing here.
 */
package ui.topbar.model;

/**
 * pageRouter.json 中 data.topbar 的配置
 */
public class TopBarParams {
    public TopBarTitle title;
    public TopBarBackground background;
    public TopBarButton leftButton;
    public TopBarButton rightButton;

    public static class TopBarTitle {
        public String type;
        public String text;
        public String textColor;
    }

    public static class TopBarBackground {
        public String type;
        public String color;
    }

    public static class TopBarButton {
        public String type;
        public String text;
        public String textColor;
        public String url;
    }
}
