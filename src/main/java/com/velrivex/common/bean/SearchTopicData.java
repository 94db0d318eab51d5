package com.velrivex.common.bean;

import java.util.List;

public class SearchTopicData extends BaseInfo {
    public List<Topic> list;

    public static class Topic extends BaseInfo {
        public String title;
    }
}
