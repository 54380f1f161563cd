/*
 * Holds the look of one bottom navigation item as plain strings: title text and colors, selected
 * and unselected icon images, and background color.
 */
package com.common.hatom.templete.bottomnavigation.bean;

public class BottomNavigationConfig {
    public Title title;
    public Icon icon;
    public Background background;

    /**
     * Not static, so each Title, Icon or Background instance needs an enclosing
     * BottomNavigationConfig.
     */
    public class Title {
        public String text;
        public String textColorSelected;
        public String textColorUnselected;
    }

    public class Icon {
        public String imgSelected;
        public String imgUnselected;
    }

    public class Background {
        public String color;
    }
}
