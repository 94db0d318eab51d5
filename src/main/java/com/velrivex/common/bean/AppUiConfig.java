/*
 * Plain data holder for UI configuration: a TencentAd block holds a list of Item entries, each
 * with a block name, an int show flag and a list of integer positions. Every field is public and
 * also has a getter and setter, and both paths reach the same field.
 */
package com.velrivex.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AppUiConfig extends BaseInfo {

    /**
     * Null until it is set, so callers must check it before reading the config list.
     */
    public TencentAd tencentAd;

    public TencentAd getTencentAd() {
        return tencentAd;
    }

    public void setTencentAd(TencentAd tencentAd) {
        this.tencentAd = tencentAd;
    }

    public static class TencentAd implements Serializable {

        /**
         * Has no initial value, so it stays null when nothing sets it.
         */
        public ArrayList<Item> config;

        public ArrayList<Item> getConfig() {
            return config;
        }

        public void setConfig(ArrayList<Item> config) {
            this.config = config;
        }
    }

    public static class Item implements Serializable {

        public String blockName;
        /**
         * Kept as an int, not a boolean, and defaults to 0 when it is never set.
         */
        public int isShow;
        /**
         * Null unless set; the values are plain integers with no range checked here.
         */
        public ArrayList<Integer> place;

        public String getBlockName() {
            return blockName;
        }

        public int getIsShow() {
            return isShow;
        }

        public ArrayList<Integer> getPlace() {
            return place;
        }

        public void setBlockName(String blockName) {
            this.blockName = blockName;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public void setPlace(ArrayList<Integer> place) {
            this.place = place;
        }
    }
}
