/*
 * Describes one work as a flat set of public fields, with nested beans for its actions, location,
 * stats, comments, follow state, activity and text control. Gson's SerializedName annotation on
 * one nested field shows these classes are filled by Gson field mapping. The only behaviour is
 * ensureCommentList, which builds the comment holder on demand so callers can add a comment to a
 * work that arrived without one.
 */
package com.velrivex.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailInfo extends BaseInfo {

    // 封面的宽，高，url
    public int cover_img_islong;
    public int cover_img_width;
    public int cover_img_height;
    public String cover_img_url;
    public String cover_img_url_145;

    /**
     * Both monitor lists start empty, so an instance built with new can be iterated or appended to
     * without a null check.
     */
    public ArrayList<String> show_monitor = new ArrayList<>();//曝光监播事件
    public ArrayList<String> click_monitor = new ArrayList<>();//点击监播事件

    public String add_time;
    public int type;            // 作品类型
    public String content;      // 作品内容
    public ActionsBean actions;
    public int img_count;
    public Monitor frame_monitor;
    public LocationInfoBean location_info;
    public String template;

    /**
     * Groups two URL lists that start empty, so reading them on an instance built with new never
     * meets null.
     */
    public static class Monitor extends BaseInfo {
        public ArrayList<String> start = new ArrayList<>();
        public ArrayList<String> end = new ArrayList<>();
    }
    /**
     * Fuzzy and original image URLs are separate lists, and nothing here keeps their sizes in
     * step.
     */
    public List<String> source_img_url_fuzzy;
    public List<String> source_img_url;//原始图片
    public List<ImgBean> img;
    public String video_url;
    private FollowStateDetailBean follow_state_detail;
    public ShareInfo share_info_web;
    public StatsBean stats;
    public CmtBean cmt;
    public OpusActiveInfo activity;

    public List<TopicInfo> topic;
    public String time;
    public String art_id;       // 作品Id
    public String user_id;      // 用户Id
    public String follow_state;
    public String formation_text;
    public String formation_uri;
    public boolean is_ads;
    public String begin_time;
    public String end_time;
    public int come_from_id;
    public String come_from_str;
    public String botton_text;
    public int is_private;
    public String active_id;
    public UserInfo user_info;  // 用户信息
    public UiBean ui; //社区文字控件

    /**
     * Creates the comment block and its list where the server sent none, so that a comment can be
     * added to them.
     */
    public void ensureCommentList() {
        // The block must exist before its list is checked, otherwise reading cmt.list would throw
        // a NullPointerException.
        if (cmt == null) {
            cmt = new CmtBean();
        }
        // An existing list, even an empty one, is kept as it is, so repeated calls neither replace
        // nor clear comments already present.
        if (cmt.list == null) {
            cmt.list = new ArrayList<>();
        }
    }

    public static class OpusActiveInfo extends BaseInfo {
        public String label;
        /**
         * Gson fills this field from the JSON key topic_id, so it is separate from the outer
         * active_id, which is read under its own name.
         */
        @SerializedName("topic_id")
        public String active_id;
    }

    public static class ActionsBean extends BaseInfo {
        public int is_del;
        public int is_like;
    }

    public static class LocationInfoBean extends BaseInfo {

        public String longitude;
        public String latitude;
        public String coordinate_type;
        public String loca_summary;
        public String loca_description;
    }


    public static class StatsBean extends BaseInfo {
        public String hit_count;
        public String like_count;
        public String visit_count;
        /**
         * Unlike the String counters above, the comment count is an int and needs no parsing.
         */
        public int cmt_count;
    }

    public static class CmtBean extends BaseInfo {
        /**
         * Kept as an int; its values are not interpreted here.
         */
        public int more;
        public List<ArticleCmtInfo> list;
    }

    /**
     * Unlike the other nested beans, its fields are private and reached only through the getters
     * and setters below.
     */
    public static class FollowStateDetailBean extends BaseInfo {

        private String destate;
        private String destate_text;
        private String explain;
        private String state;
        /**
         * The one numeric field here; it defaults to 0 when absent.
         */
        private int state_seq;
        private String state_text;

        public String getDestate() {
            return destate;
        }

        public String getDestate_text() {
            return destate_text;
        }

        public String getExplain() {
            return explain;
        }

        public String getState() {
            return state;
        }

        public int getState_seq() {
            return state_seq;
        }

        public String getState_text() {
            return state_text;
        }

        public void setDestate(String destate) {
            this.destate = destate;
        }

        public void setDestate_text(String destate_text) {
            this.destate_text = destate_text;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setState_seq(int state_seq) {
            this.state_seq = state_seq;
        }

        public void setState_text(String state_text) {
            this.state_text = state_text;
        }
    }

    public static class UiBean extends BaseInfo {
        public String text;
    }
}
