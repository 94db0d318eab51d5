package com.velrivex.common.bean.mine;

import com.velrivex.common.bean.BaseInfo;

public class UploadMediaInfo extends BaseInfo {
    public String img_url;
    public String local_img_url;
    public int width;
    public int height;
    public int publish_show;
    public boolean isAvatar;
    public int state;
}
