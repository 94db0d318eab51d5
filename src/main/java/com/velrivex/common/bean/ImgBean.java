package com.velrivex.common.bean;

public class ImgBean extends BaseInfo {
    public String url;
    public String url_640;
    public int width;
    public int height;
}
