/*
 * Turns recorded segment lengths into arc angles for a circular progress ring, and formats elapsed
 * time as a minutes, seconds and hundredths string. updateSegments must run before the angle
 * getters return data. It refills the segment and end-angle lists in place and resets the shared
 * static offset that formatDuration subtracts when clamping.
 */
package cn.garmevio.camera3;

import cn.garmevio.video.encoder2.SegmentFiles;

import java.util.ArrayList;

public class SegmentTimeCalculator {

    private long currentDuration;
    private long duration;
    private ArrayList<Integer> segmentAngles;
    private ArrayList<Integer> allAngles;
    private int allAngle;
    /**
     * This flag is never changed in this class, so the fill of the last segment when under one
     * second remains is always active.
     */
    private boolean isFilTime = true;


    private static long demoPlayTime;

    /**
     * For example, a duration of 180000 with 65430 ms gives 1'05''43, and a duration of 10000 with
     * 3070 ms gives 3''07, because seconds are zero-padded only for totals over a minute. Zero or
     * negative time returns null.
     */
    public static String formatDuration(long duration,long currentDuration) {
        if(currentDuration <= 0L) {
            return null;
        }

        // A time past the limit, or within 5 ms of it, is shown as the full duration less
        // demoPlayTime.
        if(currentDuration > duration) {
            currentDuration = duration - demoPlayTime;
        }else if(currentDuration > (duration - 5L)){
            currentDuration = duration - demoPlayTime;
        }

        StringBuilder builder = new StringBuilder();
        long ms = (currentDuration % 1000) / 10L;
        long seconds = (currentDuration / 1000) % 60;
        long minute = currentDuration / 60000L;
        String msStr = formatTimePart(minute,"'",false,false);
        String secondStr = formatTimePart(seconds,"''",duration > 60000 && (minute > 0 || seconds >= 10),minute > 0);
        String msStr2 = formatTimePart(ms,"",true,seconds > 0);
        builder.append(msStr).append(secondStr).append(msStr2);
        return builder.toString();
    }

    private static String formatTimePart(long value, String suffix, boolean pad, boolean visibleV) {
        // A zero part is dropped unless a larger part is present, so 3070 ms prints no minutes.
        if(value <= 0L && !visibleV) {
            return "";
        }

        String str;
        if(pad && value < 10L) {
            str = "0" + value + suffix;
        } else {
            str = value + suffix;
        }

        return str;
    }

    public void updateSegments(SegmentFiles segmentFiles) {
        demoPlayTime = 0L;
        ArrayList<SegmentFiles.Segment> segments = segmentFiles.getSegments();
        if(null != segments && !segments.isEmpty()) {
            long duration = segmentFiles.getDuration();
            this.duration = duration;
            // currentDuration is taken from getByteCount and compared against the millisecond
            // duration below.
            currentDuration = segmentFiles.getByteCount();
            if(duration > 0L && currentDuration > 0L) {
                // This is the gap in degrees taken off each drawn segment: 2 for a 10000 ms limit,
                // otherwise 1.
                int playDemoPlayTime = duration == 10000L ? 2 : 1;
                int size = segments.size();
                if(null == segmentAngles) {
                    segmentAngles = new ArrayList<>();
                }else{
                    segmentAngles.clear();
                }
                if(null == allAngles) {
                    allAngles = new ArrayList<>();
                }else {
                    allAngles.clear();
                }

                // Every end-angle list starts with -90, the start of the first segment.
                int lastAngle = -90;
                allAngle = 0;
                allAngles.add(lastAngle);

                if(size == 1) {
                    long tmpCurrentDuration = currentDuration;
                    int value = Math.round((tmpCurrentDuration * 1.0f / this.duration) * 360.0f);
                    // With more than 500 ms left, the single arc gets a gap and an end angle. Near
                    // the limit, it is drawn whole with no extra end angle.
                    if(currentDuration < duration - 500L) {
                        segmentAngles.add(value - playDemoPlayTime);
                        allAngles.add(value - 90);
                    }else {
                        segmentAngles.add(value);
                    }
                    allAngle += value;
                }else {
                    // sum of the angles of all segments so far
                    int tmp = 0;
                    for(int i = 0; i < size; i++) {
                        long tmpAllAngle = 0;
                        SegmentFiles.Segment segment = segments.get(i);
                        if(null != segment) {
                            tmpAllAngle = Math.round(segment.getDuration());
                        }
                        // For example, take a limit of 10000, segments of 4000 and 5400, and a
                        // current value of 9400. Since 600 ms remain, the last segment is
                        // stretched to 6000 and the angles become 144 and 216. That gives sweeps
                        // of [142, 214], end angles of [-90, 54, 270] and a total of 360.
                        if(i == size - 1 && (currentDuration > (duration - 5L) || (isFilTime && duration - currentDuration < 1000))) {
                            // 还可以录制的时长 < 1s 自动填充
                            tmpAllAngle = this.duration - (currentDuration - tmpAllAngle);
                        }

                        int value = Math.round((tmpAllAngle * 1.0f / this.duration) * 360.0f);
                        tmp += value;
                        // When rounding leaves the sum above 350, the last sweep becomes whatever
                        // closes the ring at exactly 360.
                        if(i == size - 1 && tmp > 350) {
                            tmp -= value;
                            value = 360 - tmp;
                        }
                        lastAngle += value;
                        segmentAngles.add(value - playDemoPlayTime);
                        allAngles.add(lastAngle);
                        allAngle += value;
                    }
                }
            }
        }
    }

    public String formatTime(long currentDuration) {
        return formatDuration(duration,currentDuration);
    }

    public long getCurrentDuration() {
        return currentDuration;
    }

    /**
     * Returns the same list instance that updateSegments clears and refills, or null before any
     * segments have been processed.
     */
    public ArrayList<Integer> getSegmentEndAngles() {
        return allAngles;
    }

    public int getTotalAngle() {
        return allAngle;
    }

    public ArrayList<Integer> getSegmentAngles() {
        return segmentAngles;
    }
}
