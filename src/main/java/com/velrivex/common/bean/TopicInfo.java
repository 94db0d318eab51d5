package com.velrivex.common.bean;

public class TopicInfo extends BaseInfo {
    public String title;
    public String uri;
}
