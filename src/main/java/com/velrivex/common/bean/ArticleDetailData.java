package com.velrivex.common.bean;

import java.util.List;

public class ArticleDetailData extends BaseInfo {
    public ArticleDetailInfo article;
    public List<ArticleCmtInfo> cmt_list;
}
