package com.velrivex.common.bean.mine;

import com.velrivex.common.bean.BaseInfo;

import java.util.ArrayList;

public class BlockListInfo extends BaseInfo {
    public ArrayList<BlockUserInfo> imshield;

    public static class BlockUserInfo extends BaseInfo {
        public String user_id;
        public String nickname;
        public String sex;
        public String signature;
        public String user_icon;
    }
}
