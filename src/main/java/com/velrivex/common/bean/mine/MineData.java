package com.velrivex.common.bean.mine;

import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.mine.MineInfo;

public class MineData extends BaseInfo {
    public Mine mine;

    public static class Mine extends BaseInfo {
        public MineInfo data;
    }
}
