package video.clip.style;

import android.content.Context;
import android.graphics.Typeface;

import com.elnenor.videosupportlibs.videoclip.configuration.TimeDurationFormat;

import app.util3.ScreenUtils;

public class DefaultTimelineStyle extends TimelineStyle {
    public DefaultTimelineStyle(Context context){
        // ScreenUtils must be initialised with the context before the toPx conversions below.
        ScreenUtils.init(context);
        // Unlike the sizes below, this is a raw value and is not passed through toPx.
        textSize = 5;
        gap = 10;
        itemHeight = ScreenUtils.toPx(72.0f);
        paddingStart = ScreenUtils.toPx(10.0f);
        paddingEnd = ScreenUtils.toPx(10.0f);
        itemWidth = ScreenUtils.toPx(181.0f);
        labelHeight = ScreenUtils.toPx(28.0f);
        thumbSize = ScreenUtils.toPx(37.0f);
        lineWidth = ScreenUtils.toPx(5.0f);
        trackHeight = ScreenUtils.toPx(30.0f);
        textColor = 0xFFFFFFFF;
        // Opaque colours have alpha 0xFF; shadowColor 0x7F000000 is black at about half alpha.
        highlightColor = 0xFFFFC433;
        accentColor = 0xFFFC171C;
        shadowColor = 0x7F000000;
        strokeWidth = 0xFFFFFFFF;
        typeface = Typeface.DEFAULT_BOLD;
        // One second, going by the field's Ms suffix.
        durationMs = 1000;
        timeFormat = TimeDurationFormat.InterPhotoStyle;
    }

}
