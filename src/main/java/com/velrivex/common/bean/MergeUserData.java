package com.velrivex.common.bean;

public class MergeUserData extends BaseInfo {
    public String user_id;
    public String access_token;
    public String refresh_token;
    public Sub sub;

    public static class Sub extends BaseInfo {
        public UserInfo user_info;
    }
}
