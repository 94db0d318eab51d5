/*
 * Holds another user's profile as seen by the viewer, mapped by Gson: the user_info_reform object
 * lands in userinfo and the ui_info object in follow_state. UserInfoReformBean carries identity,
 * birthday parts, counters and image lists with a nested CreditBean. QuanInfo and ArtInfo describe
 * a circle and an article entry, and FollowStateBean wraps follow state with its display texts.
 */
package com.velrivex.common.bean.ta;

import com.velrivex.common.bean.FollowStateDetailInfo;
import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.bean.UserIdents;
import com.velrivex.common.bean.UserInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaInfo {
    @SerializedName("user_info_reform")
    public UserInfoReformBean userinfo;

    public boolean is_shield;
    /**
     * The JSON key ui_info fills this field, whose type FollowStateBean itself holds a String
     * named follow_state, so reading the plain state takes follow_state.follow_state.
     */
    @SerializedName("ui_info")
    public FollowStateBean follow_state;
    public String chat_refuse_desc;	//IM无法发起聊天原因
    public int chat_state;
    public String message_uri;
    public ShareInfo share_info_web;

    public class UserInfoReformBean {
        public String avatar;
        public String location_id;
        public String location_name;
        public String user_id;
        public String birthday_year;
        public String birthday_month;
        public String birthday_day;
        public int is_vip;
        public String nickname;
        public UserIdents user_idents;
        public String signature;//签名
        public String sex;
        public String user_icon;
        public UserInfo.StateWithMeBean state_with_me;
        /**
         * Counters are mixed: my_thread_num, browse, my_quan_num and my_love_num are Strings,
         * while my_show_num, friend_num and fans_num are ints, so the String ones need parsing
         * before any arithmetic.
         */
        public String my_thread_num;//话题发帖数
        public String browse;//阅读量
        public int has_vlog;//有动态公告
        public List<String> img_shows;//封面集
        public List<String> imgs;//背景图集
        public int show_type;

        public int my_show_num; //动态数量
        public int friend_num; // 关注数量
        public int fans_num;                    //粉丝数量

        public String my_quan_num;//圈子数量

        public String my_love_num;//点赞数
        public CreditBean credit;//贡献值



        /**
         * Every credit value here is a String, unlike the int fields of MineInfo.Credit.
         */
        public class CreditBean{
            //用户ID
            public String user_id;
            // 用户总贡献度
            public String total_credit;
            // 用户当前可用贡献度
            public String useable_credit;
            //贡献度等级
            public String cc_level;
            //贡献度下一级等级差
            public String cc_level_even;
            //更新时间
            public String update_time;
        }

    }

    public class QuanInfo {

        public String user_id;
        /**
         * These annotations repeat the field names, so they rename nothing.
         */
        @SerializedName("quan_id")
        public String quan_id;
        public String name;
        @SerializedName("quan_icon")
        public String quan_icon;
        @SerializedName("is_creater")
        public int is_creater;//判断是否为创建者


    }

    public class ArtInfo {
        public String cover_img_url;
        @SerializedName("art_id")
        public int art_id;

    }


    public static class FollowStateBean{
        public String follow_state;
        public FollowStateDetailInfo follow_state_detail;
        public UiBean ui;
        public static class UiBean
        {
            public String text;
            public String text2;
        }
    }
}
