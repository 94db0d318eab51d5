package com.velrivex.common.bean;

import java.util.ArrayList;
import java.util.List;

public class ThreadDetailInfo extends BaseInfo {
    public String thread_id;
    public String title;
    public String summary;
    public String cover_img;
    public String view_count;
    public int is_like;
    public String user_id;
    public String follow_state;
    public UserInfo user_info;
    public List<TopicInfo> topic;
    public String begin_time;
    public String end_time;
    public ArrayList<String> show_monitor = new ArrayList<>();
    public ArrayList<String> click_monitor = new ArrayList<>();
}
