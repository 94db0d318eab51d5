package com.velrivex.common.bean;

public class ArticleCmtInfo extends BaseInfo {
    public String cmt_id;
    public String art_id;
    public String user_id;
    public String nickname;
    public String avatar;
    public String content;
    public String type;
    public String url;
    public String add_time;
    public String background;
    public String from_control_num;
    public Action action;
    public UserIdents user_idents;
    public ArticleCmtInfo to_cmt_info;
}
