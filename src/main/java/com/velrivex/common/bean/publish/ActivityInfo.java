package com.velrivex.common.bean.publish;

import com.velrivex.common.bean.BaseInfo;

/** The campaign a post joins: its topic id and label. */
public class ActivityInfo extends BaseInfo {
    public String activityID;
    public String activityLabel;
}
