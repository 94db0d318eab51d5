package com.elnenor.videosupportlibs.videoclip.configuration;

/**
 * How the clip views show a duration (see timeformat.TimeFormatter).
 */
public enum TimeDurationFormat {
    /** Seconds with one decimal: "12.3s". */
    SecondsStyle,
    /** Minutes and seconds: "01:05". */
    InterPhotoStyle
}
