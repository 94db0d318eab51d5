/*
 * Formats millisecond durations as seconds with one decimal place.
 */
package app.format;

public class DurationFormat {

    public static String formatSeconds(long ms) {
        String str = String.format("%.1f", ms / 1000f);
        return str + " ";
    }

    /**
     * 1500 ms gives "1.5S", while 40 ms, being under 100, gives "0.0" with no suffix.
     */
    public static String formatSecondsSuffixed(long ms) {
        String str = String.format("%.1f", ms / 1000f);
        if (ms >= 100L)
            str += "S";
        return str;
    }

}
