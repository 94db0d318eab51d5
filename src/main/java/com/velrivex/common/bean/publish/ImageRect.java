package com.velrivex.common.bean.publish;

import com.velrivex.common.bean.BaseInfo;

public class ImageRect extends BaseInfo {
    public int width;
    public int height;
}
