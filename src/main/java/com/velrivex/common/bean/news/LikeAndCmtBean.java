package com.velrivex.common.bean.news;

import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.UserInfo;

public class LikeAndCmtBean extends BaseInfo {
    private String uid;
    private String which;
    private String title;
    private String add_time;
    private String send_user_id;
    private UserInfo userinfo;
    private ExtraDataBean extra_data;

    public String getUid() {
        return uid;
    }

    public String getWhich() {
        return which;
    }

    public String getTitle() {
        return title;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getSend_user_id() {
        return send_user_id;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public ExtraDataBean getExtra_data() {
        return extra_data;
    }

    public static class ExtraDataBean extends BaseInfo {
        private String comment;
        
        public String getComment() {
            return comment;
        }
        private MainBean main;

        public MainBean getMain() {
            return main;
        }

        public static class MainBean extends BaseInfo {
            private String id;
            private String img;
            private int is_video;
            
            public String getId() {
                return id;
            }
            
            public String getImg() {
                return img;
            }
            
            public int getIs_video() {
                return is_video;
            }
        }
    }
}
