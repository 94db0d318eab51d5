package com.velrivex.common.bean.circle;

import com.velrivex.common.bean.BaseInfo;

import java.util.ArrayList;

public class ThreadReplyData extends BaseInfo {
    public ArrayList<ThreadReplyInfo> post_thread_list;
}
