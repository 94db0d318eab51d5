package com.velrivex.common.bean;

public class UserInfo extends BaseInfo {
    public String user_id;
    public String nickname;
    public String avatar;
    public String sex;
    public String signature;
    public String signature_placeholder;
    public String level;
    public int is_vip;
    public int show_type;
    public String location_id;
    public String location_name;
    public String birthday_year;
    public String birthday_month;
    public String birthday_day;
    public String constellation;
    public UserIdents user_idents;

    public static class StateWithMeBean extends BaseInfo {
        public int im_shield_state;
    }
}
