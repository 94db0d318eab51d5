package com.velrivex.common.bean;

public class Action extends BaseInfo {
    public String is_del;
    public String del;
    public String is_like;
}
