package com.velrivex.common.bean.exercise;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.bean.UserInfo;

import java.util.ArrayList;

/**
 * A campaign (activity/activity/GetDetail): its header, web detail and first articles.
 */
public class ExerciseDetail extends BaseInfo {
    private DetailBean detail;
    private ArrayList<ArticleDetailInfo> article_list;

    public DetailBean getDetail() {
        return detail;
    }

    public ArrayList<ArticleDetailInfo> getArticle_list() {
        return article_list;
    }

    public static class DetailBean extends BaseInfo {
        private String topic_id;
        private String title;
        private String label;
        private String summary;
        private String cover_img_url;
        private String like_num;
        private int article_num;
        private int choice_num;
        private String time_range;
        private String button_text;
        private int attend_button;
        private int come_from_id;
        private String agreement;
        private StatusBean status;
        private UserInfo user_info;
        private ShareInfo share_detail;
        private String title_content;
        private String content;
        private String css;
        private String js;
        private ArrayList<String> img_source;

        public String getTopic_id() {
            return topic_id;
        }

        public String getTitle() {
            return title;
        }

        public String getLabel() {
            return label;
        }

        public String getSummary() {
            return summary;
        }

        public String getCover_img_url() {
            return cover_img_url;
        }

        public String getLike_num() {
            return like_num;
        }

        public int getArticle_num() {
            return article_num;
        }

        public int getChoice_num() {
            return choice_num;
        }

        public String getTime_range() {
            return time_range;
        }

        public String getButton_text() {
            return button_text;
        }

        public int getAttend_button() {
            return attend_button;
        }

        public int getCome_from_id() {
            return come_from_id;
        }

        public String getAgreement() {
            return agreement;
        }

        public StatusBean getStatus() {
            return status;
        }

        public UserInfo getUser_info() {
            return user_info;
        }

        public ShareInfo getShare_detail() {
            return share_detail;
        }

        public String getTitle_content() {
            return title_content;
        }

        public String getContent() {
            return content;
        }

        public String getCss() {
            return css;
        }

        public String getJs() {
            return js;
        }

        public ArrayList<String> getImg_source() {
            return img_source;
        }
    }

    /** status_code 1: the campaign is running; otherwise status_text tells why not. */
    public static class StatusBean extends BaseInfo {
        private int status_code;
        private String status_text;

        public int getStatus_code() {
            return status_code;
        }

        public String getStatus_text() {
            return status_text;
        }
    }
}
