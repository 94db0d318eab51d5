package com.velrivex.common.bean.exercise;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseInfo;

import java.util.ArrayList;

/**
 * One page of a campaign's articles (activity/activity/GetArticleListByTopic).
 */
public class ExerciseDetailList extends BaseInfo {
    public ArrayList<ArticleDetailInfo> list;
}
