/*
 * Holds one set of values describing a shot or edit as public mutable fields and prints them all
 * in toString. Nested enums supply the fixed choices for the categorical fields. Ratio and
 * Duration print their constant names without the letter s, and Duration.getDuration sorts a
 * length into one of its ranges.
 */
package cn.garmevio.statistics;

import androidx.annotation.NonNull;

public class StatBean
{
    public SaveType saveType; //拍摄类型
    public String filterId; //滤镜Id
    public String stickerId; //贴纸
    public Feature feature;
    public Ratio ratio;
    public Duration duration;
    public String musicId;
    public CameraId cameraId;

    @Override
    public String toString()
    {
        // Unset fields print as null, and the three string ids are wrapped in single quotes.
        return "StatBean{" +
                "saveType=" + saveType +
                ", filterId='" + filterId + '\'' +
                ", stickerId='" + stickerId + '\'' +
                ", feature=" + feature +
                ", ratio=" + ratio +
                ", duration=" + duration +
                ", musicId='" + musicId + '\'' +
                ", cameraId=" + cameraId +
                '}';
    }

    public enum Ratio
    {
        s1_1,s3_4,s9_16,s16_9, FULL;

        @NonNull
        @Override
        public String toString()
        {
            // Removes every lowercase s, so s9_16 prints as 9_16 and FULL prints unchanged.
            return super.toString().replace("s","");
        }
    }

    public enum SaveType
    {
        萌妆照, 高清拍照, 视频, 表情包, 修图, 古风换脸
    }

    public enum Feature
    {
        无,
        我的,
        自然修饰,
        芭比公主,
        精致网红,
        激萌少女,
        摩登女王,
        呆萌甜心,
        嘟嘟童颜
    }

    public enum Duration{
        s0_10,s10_15, s15_30, s30_60, s60_180;

        public static Duration getDuration(int duration){
            // Zero or negative lengths give null rather than a range.
            if(duration <= 0){
                return null;
            }
            else{
                // Default for anything above 60, so 61 and 500 both give s60_180.
                Duration result = s60_180;
                // Each bound is inclusive: 10 gives s0_10, 11 gives s10_15.
                if(duration <= 10){
                    result = s0_10;
                }else if(duration <= 15){
                    result = s10_15;
                }else if(duration <= 30){
                    result = s15_30;
                }else if(duration <= 60){
                    result = s30_60;
                }
                return result;
            }
        }

        @NonNull
        @Override
        public String toString()
        {
            return super.toString().replace("s","");
        }
    }

    public enum CameraId{ 前置镜头, 后置镜头 }
}
