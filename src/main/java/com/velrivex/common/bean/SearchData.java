package com.velrivex.common.bean;

import java.util.ArrayList;

public class SearchData extends BaseInfo {
    public Users user;

    public static class Users extends BaseInfo {
        public ArrayList<UserInfo> data;
    }
}
