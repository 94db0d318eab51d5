/*
 * Timeline style for video clipping: items 120 dp wide in pixels, a theme colour highlight and
 * seconds formatting.
 */
package video.config;

import android.content.Context;

import com.elnenor.videosupportlibs.videoclip.configuration.TimeDurationFormat;

import video.clip.style.DefaultTimelineStyle;
import app.util2.CommonUtils;

public class VideoClipConfig extends DefaultTimelineStyle {

    public VideoClipConfig(Context context){
        super(context);
        itemWidth = CommonUtils.dpToPx(120);
        // gap is a raw 20, not converted from dp.
        gap = 20;
        highlightColor = CommonUtils.getThemeColor();
        timeFormat = TimeDurationFormat.SecondsStyle;
    }
}
