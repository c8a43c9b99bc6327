/*
 * Stand-in for the maker's common library (not to be had here): the size of an ad view.
 */
package com.lordavia.common.base;

import android.view.ViewGroup;

public class AdSize {
    public static class AdSizeConfig {
        public static final AdSizeConfig BANNER = new AdSizeConfig();
        private int width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
