package com.velrivex.common;

import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.OpusListInfo;

import java.util.ArrayList;

/**
 * One page of the featured feed: the items and the server's time value for the next request.
 */
public class MeetOpusList extends BaseInfo {
    public ArrayList<OpusListInfo> list;
    public String time;
}
