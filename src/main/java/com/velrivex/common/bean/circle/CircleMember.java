/*
 * Plain data holders for a member listing: a total count, a manager count, a group id, share
 * details with nested QR-code text, and a list of member entries, each with action flags and an
 * identity object. Every getter returns the stored field and every setter replaces it with no
 * checks, so nulls pass through and ints read 0 until set. None of these types is Parcelable.
 */
package com.velrivex.common.bean.circle;

import java.util.List;

public class CircleMember {

    /**
     * Null until setShare_info is called; getShare_info returns this same instance.
     */
    private ShareInfoBean share_info;
    /**
     * count is a String while manager_count is an int, so callers parse count themselves; nothing
     * ties either number to the size of list.
     */
    private String count;
    private int manager_count;
    /**
     * An int here, whereas CircleDetailInfo.QuanInfoBean keeps quan_id as a String, so comparing
     * the two needs a conversion, for example 42 here against "42" there.
     */
    private int quan_id;
    /**
     * Stored and returned as the same reference with no copy; null until set and possibly empty.
     */
    private List<ListBean> list;

    public ShareInfoBean getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareInfoBean share_info) {
        this.share_info = share_info;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getManager_count() {
        return manager_count;
    }

    public void setManager_count(int manager_count) {
        this.manager_count = manager_count;
    }

    public int getQuan_id() {
        return quan_id;
    }

    public void setQuan_id(int quan_id) {
        this.quan_id = quan_id;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Eleven String fields plus a nested QrCodeInfoBean; none of the getters fills in defaults, so
     * an unset field reads null.
     */
    public static class ShareInfoBean {

        private String type;
        private String other_text;
        private String other_title;
        private String share_img_url;
        /**
         * Null unless setQr_code_info is called, so check it before reading the QR fields.
         */
        private QrCodeInfoBean qr_code_info;
        private String summary;
        private String avatar;
        private String quan_name;
        private String creater;
        private String content;
        private String title;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOther_text() {
            return other_text;
        }

        public void setOther_text(String other_text) {
            this.other_text = other_text;
        }

        public String getOther_title() {
            return other_title;
        }

        public void setOther_title(String other_title) {
            this.other_title = other_title;
        }

        public String getShare_img_url() {
            return share_img_url;
        }

        public void setShare_img_url(String share_img_url) {
            this.share_img_url = share_img_url;
        }

        public QrCodeInfoBean getQr_code_info() {
            return qr_code_info;
        }

        public void setQr_code_info(QrCodeInfoBean qr_code_info) {
            this.qr_code_info = qr_code_info;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getQuan_name() {
            return quan_name;
        }

        public void setQuan_name(String quan_name) {
            this.quan_name = quan_name;
        }

        public String getCreater() {
            return creater;
        }

        public void setCreater(String creater) {
            this.creater = creater;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Four independent Strings; nothing here sets an order or link between text1 and text2 or
         * checks qr_code_url.
         */
        public static class QrCodeInfoBean {

            private String qr_code_url;
            private String app_name;
            private String text2;
            private String text1;

            public String getQr_code_url() {
                return qr_code_url;
            }

            public void setQr_code_url(String qr_code_url) {
                this.qr_code_url = qr_code_url;
            }

            public String getApp_name() {
                return app_name;
            }

            public void setApp_name(String app_name) {
                this.app_name = app_name;
            }

            public String getText2() {
                return text2;
            }

            public void setText2(String text2) {
                this.text2 = text2;
            }

            public String getText1() {
                return text1;
            }

            public void setText1(String text1) {
                this.text1 = text1;
            }
        }
    }

    /**
     * One member entry: counts and dates are Strings, identity is an int that defaults to 0, and
     * actions and user_idents are null until set.
     */
    public static class ListBean {

        private ActionsBean actions;
        private String add_time;
        private String main_thread_count;
        private String follow_thread_count;
        private String user_id;
        /**
         * Reads 0 both when never set and when set to zero.
         */
        private int identity;
        private String nickname;
        /**
         * post_count, main_thread_count and follow_thread_count are Strings, so parse them before
         * doing arithmetic.
         */
        private String post_count;
        private String avatar;
        private String sex;
        private UserIdentsBean user_idents;

        public UserIdentsBean getUser_idents() {
            return user_idents;
        }

        public void setUser_idents(UserIdentsBean user_idents) {
            this.user_idents = user_idents;
        }

        /**
         * Same shape as QuanInfoBean.UserIdentsBean in CircleDetailInfo but a distinct type, so
         * instances cannot be passed between the two.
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

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public ActionsBean getActions() {
            return actions;
        }

        public void setActions(ActionsBean actions) {
            this.actions = actions;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getMain_thread_count() {
            return main_thread_count;
        }

        public void setMain_thread_count(String main_thread_count) {
            this.main_thread_count = main_thread_count;
        }

        public String getFollow_thread_count() {
            return follow_thread_count;
        }

        public void setFollow_thread_count(String follow_thread_count) {
            this.follow_thread_count = follow_thread_count;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public int getIdentity() {
            return identity;
        }

        public void setIdentity(int identity) {
            this.identity = identity;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPost_count() {
            return post_count;
        }

        public void setPost_count(String post_count) {
            this.post_count = post_count;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * Two int flags, manager and sub, each 0 until set, so 0 means either unset or explicitly
         * zero.
         */
        public static class ActionsBean {

            private int manager;
            private int sub;

            public int getManager() {
                return manager;
            }

            public void setManager(int manager) {
                this.manager = manager;
            }

            public int getSub() {
                return sub;
            }

            public void setSub(int sub) {
                this.sub = sub;
            }
        }
    }
}
