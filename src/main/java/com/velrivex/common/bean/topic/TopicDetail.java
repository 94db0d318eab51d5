package com.velrivex.common.bean.topic;

import com.velrivex.common.bean.BaseInfo;

public class TopicDetail extends BaseInfo {
    public Detail detail;
    
    public static class Detail extends BaseInfo {
        public String summary;
    }
}
