package com.velrivex.common.bean.topic;

import com.velrivex.common.bean.BaseInfo;

import java.util.List;

public class RecommendTopicData extends BaseInfo {
    public List<String> recommend_topic;
    public List<String> user_topic;
}
