package com.velrivex.common.bean;

import java.util.List;

public class SearchData extends BaseInfo {
    public Users user;

    public static class Users extends BaseInfo {
        public List<UserInfo> data;
    }
}
