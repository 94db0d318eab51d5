package com.velrivex.common.bean.publish;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseInfo;

public class VideoPlayInfo extends BaseInfo {
    public String videoUrl;
    public String coverUrl;
    public int coverWidth;
    public int coverHeight;
    public boolean autoPlay;
    public ArticleDetailInfo.Monitor mointor;
    public String begin_time;
    public String end_time;

    public VideoPlayInfo(String videoUrl, String coverUrl, int coverWidth, int coverHeight, boolean autoPlay) {
        this.videoUrl = videoUrl;
        this.coverUrl = coverUrl;
        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;
        this.autoPlay = autoPlay;
    }
}
