package com.velrivex.common.bean.circle;

import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.ShareInfo;

import java.util.List;

public class ThreadDetailBean extends BaseInfo {
    public MainThreadBean main_thread;
    public QuanInfo quan_info;

    public static class MainThreadBean extends BaseInfo {
        public String thread_id;
        public String content;
        public String post_count;
        public List<String> img_source;
        public ShareInfo share_detail;
        public Actions actions;
        public String is_top;
    }

    public static class Actions extends BaseInfo {
        public int can_top;
        public int is_collect;
        public int post_permission;
    }

    public static class QuanInfo extends BaseInfo {
        public String name;
        public String quan_id;
        public String quan_icon;
    }
}
