/*
 * Holds the data for a user's own profile screen as plain public fields: the UserInfo, shield,
 * follow and chat state, counters grouped in small nested classes, visitor and IM shield lists,
 * and web share info. Every nested class extends BaseInfo, so each inherits that class's members.
 */
package com.velrivex.common.bean.mine;

import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.bean.UserInfo;

import java.util.List;

public class MineInfo extends BaseInfo {
    public UserInfo userinfo;

    /**
     * A boolean flag kept apart from the int im_shield_state below; neither field is derived from
     * the other.
     */
    public boolean is_shield;
    public String follow_state;

    public Article article;
    public Friend friend;
    public ThreadCount thread;
    public PhotoInfo photo;

    public List<Visitor> visitor;
    public List<IMShiled> imshield;

    public ShareInfo share_info_web;
    public String chat_refuse_desc;	//IM无法发起聊天原因
    /**
     * chat_state and im_shield_state are plain ints with no range checked here; a value that is
     * never set stays 0.
     */
    public int chat_state;
    public String message_uri;
    public int im_shield_state;

    public static class Article extends BaseInfo {
        public int num;
        public String browse;
        public String love;
    }

    public static class Credit extends BaseInfo {
        public int cc_level;
        public int total_credit;
        public int useable_credit;
        public String user_id;
    }

    public static class Visitor extends BaseInfo {
        public String guid;
        public String avatar;
        public int update_at;
    }

    public static class IMShiled extends BaseInfo{
        public String user_id;
        public  String nickname;
        public String sex;
        public String location_name;
        public String signature;
        public String user_icon;
    }


    public static class Friend extends BaseInfo {
        public int friend_statval;
        public int fans_statval;
        public int newfans_statval;
    }

    public static class ThreadCount extends BaseInfo {
        public String count;
    }

    /**
     * album and album_mixed are two separate lists of strings kept side by side; nothing here
     * merges or orders them.
     */
    public static class PhotoInfo extends BaseInfo {
        public String avatar;
        public List<String> album;
        public List<String> album_mixed;
    }

}
