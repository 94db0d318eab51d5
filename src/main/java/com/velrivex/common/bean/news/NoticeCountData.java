package com.velrivex.common.bean.news;

import com.velrivex.common.bean.BaseInfo;

public class NoticeCountData extends BaseInfo {
    public int unread;
    public int like_unread;
    public int reply_unread;
    public int new_fans_unread;
}
