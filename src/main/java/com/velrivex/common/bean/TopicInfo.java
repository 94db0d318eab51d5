package com.velrivex.common.bean;

/**
 * A topic tag of a post: its title, and the link its chip opens.
 */
public class TopicInfo extends BaseInfo {
    public String title;
    public String uri;
}
