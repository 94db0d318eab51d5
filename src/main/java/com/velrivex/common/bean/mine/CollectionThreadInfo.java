package com.velrivex.common.bean.mine;

import com.velrivex.common.bean.BaseInfo;

import java.util.List;

public class CollectionThreadInfo extends BaseInfo {
    public String thread_id;
    public String title;
    public String come_from;
    public String url_145;
    public CustomData custom_data;

    public static class CustomData extends BaseInfo {
        public ImgInfo img_info;
    }

    public static class ImgInfo extends BaseInfo {
        public List<ImgSizes> data;
    }

    public static class ImgSizes extends BaseInfo {
        public Img size145;
        public Img size440;
    }

    public static class Img extends BaseInfo {
        public String url;
    }
}
