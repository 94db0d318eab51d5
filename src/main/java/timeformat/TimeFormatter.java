package timeformat;

import com.elnenor.videosupportlibs.videoclip.configuration.TimeDurationFormat;

import java.util.Locale;

public final class TimeFormatter {
    private TimeFormatter() {
    }

    /** A duration in milliseconds in the given format; InterPhotoStyle rounds to whole seconds. */
    public static String format(TimeDurationFormat format, long durationMs) {
        if (format == TimeDurationFormat.InterPhotoStyle) {
            long seconds = (durationMs + 500) / 1000;
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        }
        return String.format(Locale.US, "%.1fs", durationMs / 1000f);
    }
}
