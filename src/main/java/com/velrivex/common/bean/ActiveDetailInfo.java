package com.velrivex.common.bean;

import java.util.ArrayList;

public class ActiveDetailInfo extends BaseInfo {
    public String topic_id;
    public String title;
    public String label;
    public String cover_img_url;
    public String article_num;
    public String like_num;
    public String user_id;
    public String follow_state;
    public UserInfo user_info;
    public String begin_time;
    public String end_time;
    public ArrayList<String> show_monitor = new ArrayList<>();
    public ArrayList<String> click_monitor = new ArrayList<>();
}
