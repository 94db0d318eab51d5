package com.velrivex.common.bean.mine;

import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.ArticleDetailInfo;

import java.util.List;

public class MineLikeData extends BaseInfo {
    public boolean is_love;
    public String min_time;
    public List<ArticleDetailInfo> list;
}
