package com.velrivex.common.bean;

import java.util.ArrayList;

public class SoftWareDetailInfo extends BaseInfo {
    public String title;
    public String img_url;
    public String url;
    public String user_id;
    public String follow_state;
    public UserInfo user_info;
    public String begin_time;
    public String end_time;
    public ArrayList<String> show_monitor = new ArrayList<>();
    public ArrayList<String> click_monitor = new ArrayList<>();
}
