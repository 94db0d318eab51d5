package com.velrivex.common.bean;

import com.velrivex.common.ad.AdItemInfo;

import java.util.ArrayList;

public class HomePageBanner extends BaseInfo {
    public ArrayList<ADInfo> ad;
    public ArrayList<MeetTopicInfo> topic;

    public ArrayList<ADInfo> getAd() {
        return ad;
    }

    public static class ADInfo extends AdItemInfo {
        public String title;
        public String img_url;
        public String link_url;
        public String begin_time;
        public String end_time;
        public ArrayList<String> show_monitor = new ArrayList<>();
        public ArrayList<String> click_monitor = new ArrayList<>();
        public boolean isAd;
        public boolean isShow;

        public String getImg_url() {
            return img_url;
        }

        public String getLink_url() {
            return link_url;
        }

        public String getBegin_time() {
            return begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public ArrayList<String> getShow_monitor() {
            return show_monitor;
        }

        public ArrayList<String> getClick_monitor() {
            return click_monitor;
        }
    }

    public static class MeetTopicInfo extends BaseInfo {
        public String title;
        public String img_url;
        public String link_url;
        public String begin_time;
        public String end_time;
        public ArrayList<String> show_monitor = new ArrayList<>();
        public ArrayList<String> click_monitor = new ArrayList<>();

        public String getLink_url() {
            return link_url;
        }
    }
}
