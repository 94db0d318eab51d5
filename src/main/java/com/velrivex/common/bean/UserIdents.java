package com.velrivex.common.bean;

public class UserIdents extends BaseInfo {
    public String kol_remark;
    public int kol;
}
