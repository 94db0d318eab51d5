package com.velrivex.common.bean.circle;

import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.UserIdents;
import com.velrivex.common.bean.UserInfo;

import java.util.List;

public class ThreadReplyInfo extends BaseInfo {
    public String post_id;
    public String thread_id;
    public String quan_id;
    public String content;
    public String content_text;
    public String add_time;
    public String like_count;
    public String post_count;
    public String img_count;
    public UserInfo user_info;
    public Actions actions;

    public FirstImg first_img;
    public List<Img> img;
    public ReplyList reply_list;
    public ToPostInfo to_post_info;

    public static class FirstImg extends BaseInfo {
        public String l640;
        public int width;
        public int height;
    }

    public static class Img extends BaseInfo {
        public String source;
    }

    public static class ReplyList extends BaseInfo {
        public int more;
        public List<ThreadReplyInfo> data;
    }

    public static class ToPostInfo extends BaseInfo {
        public UserInfo userinfo;
        public String user_id;
        public String nickname;
        public String avatar;
        public UserIdents user_idents;
    }

    public static class Actions extends BaseInfo {
        public int can_del;
        public int is_like;
    }
}
