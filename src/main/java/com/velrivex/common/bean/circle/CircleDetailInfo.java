/*
 * Plain data holders for one detail payload, split into chat settings (ChatInfoBean), one group's
 * info (QuanInfoBean) and a list of thread entries (ThreadListBean), each with its own nested
 * types. Every getter returns the stored field and every setter replaces it, with no checks or
 * conversion, so nulls and any text pass straight through. Object and String fields stay null and
 * int fields stay 0 until set, so an int of 0 cannot be told apart from a value that was never
 * set. Only ChatInfoBean can be written to and rebuilt from an Android Parcel; the outer class and
 * the other nested types cannot.
 */
package com.velrivex.common.bean.circle;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrivex.common.bean.TopicInfo;

import java.util.List;

public class CircleDetailInfo {
    /**
     * Null until setChat_info is called; the getter hands back this same instance, so changes made
     * through it are visible here.
     */
    private ChatInfoBean chat_info;
    private QuanInfoBean quan_info;
    /**
     * The list is stored and returned as the same reference with no copy, so changes a caller
     * makes to it show up here; it is null until set and may be empty, so check for both before
     * iterating.
     */
    private List<ThreadListBean> thread_list;

    public ChatInfoBean getChat_info() {
        return chat_info;
    }

    public QuanInfoBean getQuan_info() {
        return quan_info;
    }

    public List<ThreadListBean> getThread_list() {
        return thread_list;
    }

    public void setChat_info(ChatInfoBean chat_info) {
        this.chat_info = chat_info;
    }

    public void setQuan_info(QuanInfoBean quan_info) {
        this.quan_info = quan_info;
    }

    public void setThread_list(List<ThreadListBean> thread_list) {
        this.thread_list = thread_list;
    }

    /**
     * The only Parcelable type in this class, so it is the only part of the payload that can be
     * passed through an Android Parcel on its own, for example in a Bundle.
     */
    public static class ChatInfoBean implements Parcelable {

        private String unique_key;
        /**
         * An int, so it reads 0 both when never set and when set to zero.
         */
        private int join_check;
        /**
         * Like in_chat and b_ban, kept as a String rather than a boolean, so callers must compare
         * the text themselves, and a null here is a possible value.
         */
        private String can_apply;
        private String in_chat;
        private String b_ban;
        private int ap_times;

        public int getAp_times() {
            return ap_times;
        }

        public void setAp_times(int ap_times) {
            this.ap_times = ap_times;
        }

        public String getUnique_key() {
            return unique_key;
        }

        public int getJoin_check() {
            return join_check;
        }

        public String getCan_apply() {
            return can_apply;
        }

        public String getIn_chat() {
            return in_chat;
        }

        public String getB_ban() {
            return b_ban;
        }

        public void setUnique_key(String unique_key) {
            this.unique_key = unique_key;
        }

        public void setJoin_check(int join_check) {
            this.join_check = join_check;
        }

        public void setCan_apply(String can_apply) {
            this.can_apply = can_apply;
        }

        public void setIn_chat(String in_chat) {
            this.in_chat = in_chat;
        }

        public void setB_ban(String b_ban) {
            this.b_ban = b_ban;
        }

        /**
         * Public no-arg constructor: strings start null and ints start 0; the protected Parcel
         * constructor below is the one the CREATOR uses.
         */
        public ChatInfoBean() {
        }

        @Override
        public int describeContents() {
            // 0 tells Android the flattened form holds no file descriptors; this would have to
            // change if a descriptor field were ever added.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel.writeString accepts null and readString returns null for it, so a null
            // unique_key survives the round trip as null rather than an empty string.
            dest.writeString(this.unique_key);
            dest.writeInt(this.join_check);
            dest.writeString(this.can_apply);
            dest.writeString(this.in_chat);
            dest.writeString(this.b_ban);
            dest.writeInt(this.ap_times);

        }

        /**
         * Mirrors writeToParcel step by step: with join_check 3 and ap_times 5 written second and
         * sixth, the second readInt yields 3 and the last yields 5; reading out of order would put
         * values into the wrong fields or misread the data.
         */
        protected ChatInfoBean(Parcel in) {
            this.unique_key = in.readString();
            this.join_check = in.readInt();
            this.can_apply = in.readString();
            this.in_chat = in.readString();
            this.b_ban = in.readString();
            this.ap_times = in.readInt();

        }

        /**
         * Android looks up this public static CREATOR field by name to rebuild ChatInfoBean from a
         * Parcel; createFromParcel delegates to the protected constructor.
         */
        public static final Parcelable.Creator<ChatInfoBean> CREATOR = new Parcelable.Creator<ChatInfoBean>() {
            @Override
            public ChatInfoBean createFromParcel(Parcel source) {
                return new ChatInfoBean(source);
            }

            @Override
            public ChatInfoBean[] newArray(int size) {
                // Returns an array of the requested size whose slots are all null; Android fills
                // them.
                return new ChatInfoBean[size];
            }
        };
    }

    /**
     * Not Parcelable; holds one group's info, where thread_count and user_count are Strings while
     * the status and flag values are ints that default to 0.
     */
    public static class QuanInfoBean {

        private String quan_id;
        private int join_quan_status;
        private String name;
        private int b_join_check;
        private String summary;
        private String user_id;
        private String cover_img_url;
        private String tag_name;
        private String qtag_id;
        private int summary_caution;
        private String quan_icon;
        /**
         * Both counts are Strings, so callers must parse them, and a null or non-numeric value
         * makes Integer.parseInt throw.
         */
        private String thread_count;
        private String user_count;
        private int have_store;
        private int show_activity;
        private int identity;
        /**
         * Null unless setUser_idents is called, so check it before calling getKol.
         */
        private UserIdentsBean user_idents;
        private int more;
        private String nickname;

        public UserIdentsBean getUser_idents() {
            return user_idents;
        }

        public void setUser_idents(UserIdentsBean user_idents) {
            this.user_idents = user_idents;
        }

        /**
         * A single int kol, 0 by default; the same-shaped UserIdentsBeanX in
         * ThreadListBean.UserInfoBean and UserIdentsBean in CircleMember.ListBean are distinct
         * types, so values cannot be assigned across them without copying kol.
         */
        public static class UserIdentsBean {

            private int kol;

            public int getKol() {
                return kol;
            }

            public void setKol(int kol) {
                this.kol = kol;
            }
        }

        public String getQuan_id() {
            return quan_id;
        }

        public int getJoin_quan_status() {
            return join_quan_status;
        }

        public String getName() {
            return name;
        }

        public int getB_join_check() {
            return b_join_check;
        }

        public String getSummary() {
            return summary;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getCover_img_url() {
            return cover_img_url;
        }

        public String getTag_name() {
            return tag_name;
        }

        public String getQtag_id() {
            return qtag_id;
        }

        public int getSummary_caution() {
            return summary_caution;
        }

        public String getQuan_icon() {
            return quan_icon;
        }

        public String getThread_count() {
            return thread_count;
        }

        public String getUser_count() {
            return user_count;
        }

        public int getHave_store() {
            return have_store;
        }

        public int getShow_activity() {
            return show_activity;
        }

        public int getIdentity() {
            return identity;
        }

        public void setQuan_id(String quan_id) {
            this.quan_id = quan_id;
        }

        public void setJoin_quan_status(int join_quan_status) {
            this.join_quan_status = join_quan_status;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setB_join_check(int b_join_check) {
            this.b_join_check = b_join_check;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setCover_img_url(String cover_img_url) {
            this.cover_img_url = cover_img_url;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }

        public void setQtag_id(String qtag_id) {
            this.qtag_id = qtag_id;
        }

        public void setSummary_caution(int summary_caution) {
            this.summary_caution = summary_caution;
        }

        public void setQuan_icon(String quan_icon) {
            this.quan_icon = quan_icon;
        }

        public void setThread_count(String thread_count) {
            this.thread_count = thread_count;
        }

        public void setUser_count(String user_count) {
            this.user_count = user_count;
        }

        public void setHave_store(int have_store) {
            this.have_store = have_store;
        }

        public void setShow_activity(int show_activity) {
            this.show_activity = show_activity;
        }

        public void setIdentity(int identity) {
            this.identity = identity;
        }

        public int getMore() {
            return more;
        }

        public void setMore(int more) {
            this.more = more;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }

    /**
     * One entry of thread_list, holding text fields plus four nested objects (quan_info,
     * user_info, ui, follow_state_detail) and a topic list, each null until set.
     */
    public static class ThreadListBean {

        private String thread_id;
        private String cover_img;
        private String summary;
        private String user_id;
        /**
         * Holds the three-field QuanInfoBeanX, not the outer QuanInfoBean, so the two cannot be
         * swapped without copying quan_id, name and quan_icon by hand.
         */
        private QuanInfoBeanX quan_info;
        private String img_type;
        private UserInfoBean user_info;
        private String follow_state;
        private String title;
        /**
         * view_count, follow_count, time and add_time are all Strings; nothing here parses or
         * checks their format.
         */
        private String view_count;
        private String time;
        private UiBean ui;
        private String follow_count;
        private String add_time;
        /**
         * is_top is a String while is_like below is an int, so the two flags are read differently:
         * text comparison for one and a numeric check for the other.
         */
        private String is_top;
        private int is_like;
        private FollowStateDetailBean follow_state_detail;
        /**
         * A list of TopicInfo from com.velrivex.common.bean, stored and returned by reference;
         * null until set.
         */
        private List<TopicInfo> topic;

        public String getThread_id() {
            return thread_id;
        }

        public String getCover_img() {
            return cover_img;
        }

        public String getSummary() {
            return summary;
        }

        public String getUser_id() {
            return user_id;
        }

        public QuanInfoBeanX getQuan_info() {
            return quan_info;
        }

        public String getImg_type() {
            return img_type;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public String getFollow_state() {
            return follow_state;
        }

        public String getTitle() {
            return title;
        }

        public String getView_count() {
            return view_count;
        }

        public String getTime() {
            return time;
        }

        public UiBean getUi() {
            return ui;
        }

        public String getFollow_count() {
            return follow_count;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getIs_top() {
            return is_top;
        }

        public int getIs_like() {
            return is_like;
        }

        public FollowStateDetailBean getFollow_state_detail() {
            return follow_state_detail;
        }

        public List<TopicInfo> getTopic() {
            return topic;
        }

        public void setThread_id(String thread_id) {
            this.thread_id = thread_id;
        }

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setQuan_info(QuanInfoBeanX quan_info) {
            this.quan_info = quan_info;
        }

        public void setImg_type(String img_type) {
            this.img_type = img_type;
        }

        public void setUser_info(UserInfoBean user_info) {
            this.user_info = user_info;
        }

        public void setFollow_state(String follow_state) {
            this.follow_state = follow_state;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setView_count(String view_count) {
            this.view_count = view_count;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setUi(UiBean ui) {
            this.ui = ui;
        }

        public void setFollow_count(String follow_count) {
            this.follow_count = follow_count;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public void setIs_top(String is_top) {
            this.is_top = is_top;
        }

        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }

        public void setFollow_state_detail(FollowStateDetailBean follow_state_detail) {
            this.follow_state_detail = follow_state_detail;
        }

        public void setTopic(List<TopicInfo> topic) {
            this.topic = topic;
        }

        /**
         * A three-field group summary carried inside each thread entry: quan_id, name and
         * quan_icon, all Strings.
         */
        public static class QuanInfoBeanX {

            private String quan_id;
            private String name;
            private String quan_icon;

            public String getQuan_id() {
                return quan_id;
            }

            public String getName() {
                return name;
            }

            public String getQuan_icon() {
                return quan_icon;
            }

            public void setQuan_id(String quan_id) {
                this.quan_id = quan_id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setQuan_icon(String quan_icon) {
                this.quan_icon = quan_icon;
            }
        }

        /**
         * Author details for a thread; nickname, sex and avatar are plain Strings, and user_idents
         * is null until set.
         */
        public static class UserInfoBean {

            private String nickname;
            private String sex;
            private String avatar;
            private UserIdentsBeanX user_idents;

            public UserIdentsBeanX getUser_idents() {
                return user_idents;
            }

            public void setUser_idents(UserIdentsBeanX user_idents) {
                this.user_idents = user_idents;
            }

            public static class UserIdentsBeanX {

                private int kol;

                public int getKol() {
                    return kol;
                }

                public void setKol(int kol) {
                    this.kol = kol;
                }
            }

            public String getNickname() {
                return nickname;
            }

            public String getSex() {
                return sex;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }

        /**
         * Two independent Strings, text and text2; nothing here combines them or requires either
         * to be set.
         */
        public static class UiBean {

            private String text;
            private String text2;

            public String getText() {
                return text;
            }

            public String getText2() {
                return text2;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setText2(String text2) {
                this.text2 = text2;
            }
        }

        /**
         * Pairs a state code with its display text (state and state_text) and a second code with
         * its text (destate and destate_text); nothing keeps each code and its text consistent.
         */
        public static class FollowStateDetailBean {

            private String state_text;
            private String destate;
            private String destate_text;
            private String state;
            /**
             * The only int here, 0 by default, while every other field is a String.
             */
            private int state_seq;
            private String explain;

            public String getState_text() {
                return state_text;
            }

            public String getDestate() {
                return destate;
            }

            public String getDestate_text() {
                return destate_text;
            }

            public String getState() {
                return state;
            }

            public int getState_seq() {
                return state_seq;
            }

            public String getExplain() {
                return explain;
            }

            public void setState_text(String state_text) {
                this.state_text = state_text;
            }

            public void setDestate(String destate) {
                this.destate = destate;
            }

            public void setDestate_text(String destate_text) {
                this.destate_text = destate_text;
            }

            public void setState(String state) {
                this.state = state;
            }

            public void setState_seq(int state_seq) {
                this.state_seq = state_seq;
            }

            public void setExplain(String explain) {
                this.explain = explain;
            }
        }

        /**
         * title and uri are both kept as raw Strings; uri is not parsed or checked.
         */
        public static class TopicBean {

            private String title;
            private String uri;

            public String getTitle() {
                return title;
            }

            public String getUri() {
                return uri;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUri(String uri) {
                this.uri = uri;
            }
        }
    }
}
