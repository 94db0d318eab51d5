/*
 * Plain bean for one entry in a fans list, with private fields reached only through getters and
 * setters whose names keep the fields' underscores, such as getUser_id. Follow status comes in two
 * forms: the follow_state string and a nested FollowStateDetailBean with state and destate texts
 * plus an ordering number, while UiBean carries one display text. No accessor validates, copies or
 * defaults its value.
 */
package com.velrivex.common.bean.news;

public class FansBean {

    private String user_id;
    private String nickname;
    private String avatar;
    private String sex;
    private String signature;
    private String follow_state;
    /**
     * The nested detail object is null until setFollow_state_detail is called, so callers must
     * check it before reading its fields.
     */
    private FollowStateDetailBean follow_state_detail;
    /**
     * add_time is kept as a String and is never parsed into a time value here.
     */
    private String add_time;

    private String SDK_AP;
    private String user_level;
    private UiBean ui;

    /**
     * Pairs state with state_text and destate with destate_text, plus an explain string; each is
     * passed through unchanged.
     */
    public static class FollowStateDetailBean {

        private String state;
        private String explain;
        private String state_text;
        private String destate;
        private String destate_text;
        /**
         * The only numeric field in the bean; an unset value reads as 0, not null, so 0 cannot be
         * told apart from a missing value.
         */
        private int state_seq;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public String getState_text() {
            return state_text;
        }

        public void setState_text(String state_text) {
            this.state_text = state_text;
        }

        public String getDestate() {
            return destate;
        }

        public void setDestate(String destate) {
            this.destate = destate;
        }

        public String getDestate_text() {
            return destate_text;
        }

        public void setDestate_text(String destate_text) {
            this.destate_text = destate_text;
        }

        public int getState_seq() {
            return state_seq;
        }

        public void setState_seq(int state_seq) {
            this.state_seq = state_seq;
        }
    }

    /**
     * Holds a single text string; getUi returns null unless setUi was called.
     */
    public static class UiBean{
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }


    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getFollow_state() {
        return follow_state;
    }

    public void setFollow_state(String follow_state) {
        this.follow_state = follow_state;
    }

    public FollowStateDetailBean getFollow_state_detail() {
        return follow_state_detail;
    }

    public void setFollow_state_detail(FollowStateDetailBean follow_state_detail) {
        this.follow_state_detail = follow_state_detail;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    /**
     * The field keeps its uppercase name, so its accessor pair is getSDK_AP and setSDK_AP.
     */
    public String getSDK_AP() {
        return SDK_AP;
    }

    public void setSDK_AP(String SDK_AP) {
        this.SDK_AP = SDK_AP;
    }

    public String getUser_level() {
        return user_level;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    public UiBean getUi() {
        return ui;
    }

    public void setUi(UiBean ui) {
        this.ui = ui;
    }
}
