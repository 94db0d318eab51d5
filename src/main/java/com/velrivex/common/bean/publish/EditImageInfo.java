package com.velrivex.common.bean.publish;

import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.iamgeclip.OpusClipView;

/** One picked image or video on its way to a post: source, clip and size. type 2 is a video. */
public class EditImageInfo extends BaseInfo {
    public int type;
    public String imgPath;
    public String clipImagePath;
    public String videoPath;
    public OpusClipView.ClipParams clipParams;
    public ImageRect rect;
}
