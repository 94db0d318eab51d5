/*
 * Configures the video-cutting timeline style: 120 dp items, a gap of 20, the theme colour as
 * highlight, seconds-style time labels and a duration of 2 * 1000 = 2000 ms.
 */
package com.velrivex.common.video;

import android.content.Context;

import com.elnenor.videosupportlibs.videoclip.configuration.TimeDurationFormat;

import app.util2.CommonUtils;

import video.clip.style.DefaultTimelineStyle;

public class VideoCutConfig extends DefaultTimelineStyle {
    public VideoCutConfig(Context context) {
        super(context);
        itemWidth = CommonUtils.dpToPx(120);
        //间隔
        gap = 20;
        //首末帧高亮颜色
        highlightColor = CommonUtils.getThemeColor();
        //时间显示格式
        timeFormat = TimeDurationFormat.SecondsStyle;
        //time
        durationMs = 2 * 1000;
        // 5 * 60 * 1000 works out to 300000.
        startOffset = 5 * 60 * 1000;
        animate = false;
        strokeWidth = 0xffffff;
    }
}
