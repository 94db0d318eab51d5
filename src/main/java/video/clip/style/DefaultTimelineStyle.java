/*
 * Fills the inherited timeline fields with fixed defaults. It calls ScreenUtils.init with the
 * given context before the sizes are passed through ScreenUtils.scale. Colors are ARGB literals,
 * the selection length is 1000 ms and the time format is fixed. Fields not set here keep the
 * initial values from TimelineStyle.
 */
package video.clip.style;

import android.content.Context;
import android.graphics.Typeface;

import com.elnenor.videosupportlibs.videoclip.configuration.TimeDurationFormat;

import app.util3.ScreenUtils;

public class DefaultTimelineStyle extends TimelineStyle {
    public DefaultTimelineStyle(Context context){
        ScreenUtils.init(context);
        textSize = 5;
        gap = 10;
        itemHeight = ScreenUtils.scale(72.0f);
        paddingStart = ScreenUtils.scale(10.0f);
        paddingEnd = ScreenUtils.scale(10.0f);
        itemWidth = ScreenUtils.scale(181.0f);
        labelHeight = ScreenUtils.scale(28.0f);
        thumbSize = ScreenUtils.scale(37.0f);
        lineWidth = ScreenUtils.scale(5.0f);
        trackHeight = ScreenUtils.scale(30.0f);
        textColor = 0xFFFFFFFF;
        highlightColor = 0xFFFFC433;
        accentColor = 0xFFFC171C;
        shadowColor = 0x7F000000;
        strokeWidth = 0xFFFFFFFF;
        typeface = Typeface.DEFAULT_BOLD;
        durationMs = 1000;
        timeFormat = TimeDurationFormat.InterPhotoStyle;
    }

}
