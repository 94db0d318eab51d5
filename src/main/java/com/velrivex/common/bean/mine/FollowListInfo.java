package com.velrivex.common.bean.mine;

import com.velrivex.common.bean.BaseInfo;

public class FollowListInfo extends BaseInfo {
    public String user_id;
    public String nickname;
    public String avatar;
    public String sex;
    public String signature;
    public String user_level;
    public String follow_state;
}
