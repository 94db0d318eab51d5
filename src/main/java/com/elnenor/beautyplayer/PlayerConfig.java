/*
 * Holds player settings for logging, caching, network retries, four buffering durations and the
 * video scaling mode. Values are only set through Builder, which starts from defaults and can copy
 * another builder to derive a variant. The config has getters only, so a built instance does not
 * change. DEFAULT_CONFIG is a config built from the unchanged defaults. BasePlayer reads the log
 * and cache settings at construction.
 */
package com.elnenor.beautyplayer;

/**
 * 播放器相关配置
 */
public class PlayerConfig {
    /**
     * Built from builder defaults: logging and cache off with a null directory, aspect fit, 3
     * retries, 512 MB, unlimited per-file duration and buffers of 3000, 10000, 2000 and 2000 ms.
     */
    public static final PlayerConfig DEFAULT_CONFIG = new PlayerConfig.Builder().build();
    public enum ScalingMode{
        SCALE_ASPECT_FIT(0), // 等比例缩放，显示完整
        SCALE_ASPECT_FILL(1), // 等比例缩放，填充视窗
        SCALE_TO_FILL(2); // 非等比例拉伸，充满视窗

        /**
         * Stable integer for each mode, independent of declaration order.
         */
        private final int value;

        ScalingMode(int value){
            this.value = value;
        }
        public int getValue(){
            return value;
        }
    }

    private boolean mLogEnable; // 是否打印日志
    private boolean mCacheEnable; // 是否启用缓存
    private int mNetworkRetryCount; // 网络失败重试次数

    private int mCacheMaxSizeInMB; // 最大缓存大小
    private int mCacheMaxDurationSPerFile; // 单个文件最大缓存时长
    private String mCacheDir; // 缓存的目录

    /**
     * The four buffering values below are durations in milliseconds.
     */
    private int minBufferMs;
    private int maxBufferMs;
    private int bufferForPlaybackMs;
    private int bufferForPlaybackAfterRebufferMs;

    private ScalingMode mScalingMode;
    public int getBufferForPlaybackAfterRebufferMs() {
        return bufferForPlaybackAfterRebufferMs;
    }

    public int getBufferForPlaybackMs() {
        return bufferForPlaybackMs;
    }

    public String getCacheDir() {
        return mCacheDir;
    }

    public int getCacheMaxDurationSPerFile() {
        return mCacheMaxDurationSPerFile;
    }

    /**
     * Computed in int arithmetic: 512 MB gives 536870912 bytes, but 2048 MB or more exceeds the
     * int range and wraps.
     */
    public int getCacheMaxSizeInBytes() {
        return mCacheMaxSizeInMB * 1024 * 1024;
    }

    public int getCacheMaxSizeInMB() {
        return mCacheMaxSizeInMB;
    }

    public int getMaxBufferMs() {
        return maxBufferMs;
    }

    public int getMinBufferMs() {
        return minBufferMs;
    }

    public int getNetworkRetryCount() {
        return mNetworkRetryCount;
    }

    public ScalingMode getScalingMode() {
        return mScalingMode;
    }

    public boolean isCacheEnable() {
        return mCacheEnable;
    }

    public boolean isLogEnable() {
        return mLogEnable;
    }

    private PlayerConfig(){
    }

    /**
     * Copies every builder field, so later changes to the builder do not affect a config already
     * built.
     */
    public PlayerConfig(Builder builder) {
        mLogEnable = builder.mLogEnable;
        mCacheEnable = builder.mCacheEnable;
        mCacheDir = builder.mCacheDir;
        mCacheMaxSizeInMB = builder.mCacheMaxSizeInMB;
        mCacheMaxDurationSPerFile = builder.mCacheMaxDurationSPerFile;
        mScalingMode = builder.mScalingMode;
        mNetworkRetryCount = builder.mNetworkRetryCount;
        minBufferMs = builder.minBufferMs;
        maxBufferMs = builder.maxBufferMs;
        bufferForPlaybackMs = builder.bufferForPlaybackMs;
        bufferForPlaybackAfterRebufferMs = builder.bufferForPlaybackAfterRebufferMs;

    }

    /**
     * Setters store values without validation and return this for chaining; build can be called
     * more than once, giving a separate config each time.
     */
    public static class Builder {
        private boolean mLogEnable = false; // 默认关闭日志
        private boolean mCacheEnable = false; // 是否启用缓存,默认关闭
        private String mCacheDir = null; // 没有缓存，就没有目录
        private ScalingMode mScalingMode = ScalingMode.SCALE_ASPECT_FIT; // 默认是充满窗口，但是显示完整
        private int mNetworkRetryCount = 3; // 网络失败重试次数
        private int mCacheMaxSizeInMB = 512; // 最大缓存大小 单位：MB
        private int mCacheMaxDurationSPerFile = Integer.MAX_VALUE; // 单个视频文件最大缓存时长(单位：s)，默认缓存全部，不限制
        //单位：ms
        private int minBufferMs = 3000;
        private int maxBufferMs = 10000;
        private int bufferForPlaybackMs = 2000;
        private int bufferForPlaybackAfterRebufferMs = 2000;
        public Builder() {
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }

        public Builder setBufferForPlaybackAfterRebufferMs(int bufferForPlaybackAfterRebufferMs) {
            this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
            return this;
        }

        public Builder setBufferForPlaybackMs(int bufferForPlaybackMs) {
            this.bufferForPlaybackMs = bufferForPlaybackMs;
            return this;
        }

        public Builder setCacheDir(String cachePath) {
            this.mCacheDir = cachePath;
            return this;
        }

        public Builder setCacheEnable(boolean cacheEnable) {
            this.mCacheEnable = cacheEnable;
            return this;
        }

        public Builder setCacheMaxSizeInMB(int maxSizeInMB) {
            this.mCacheMaxSizeInMB = maxSizeInMB;
            return this;
        }

        public Builder setLogEnable(boolean enable) {
            this.mLogEnable = enable;
            return this;
        }

        public Builder setMaxBufferMs(int maxBufferMs) {
            this.maxBufferMs = maxBufferMs;
            return this;
        }

        public Builder setMinBufferMs(int minBufferMs) {
            this.minBufferMs = minBufferMs;
            return this;
        }

        public Builder setNetworkRetryCount(int retryCount) {
            this.mNetworkRetryCount = retryCount;
            return this;
        }

        public Builder setScaleMode(ScalingMode scaleMode) {
            this.mScalingMode = scaleMode;
            return this;
        }

        public Builder setCacheMaxDurationSPerFile(int maxDurationSPerFile) {
            this.mCacheMaxDurationSPerFile = maxDurationSPerFile;
            return this;
        }

        // 拷贝构造
        public Builder(Builder builder) {
            // A null source leaves every field at its default, so this behaves like the
            // no-argument constructor.
            if(builder == null) return;
            mLogEnable = builder.mLogEnable;
            mCacheEnable = builder.mCacheEnable;
            mCacheDir = builder.mCacheDir;
            mCacheMaxSizeInMB = builder.mCacheMaxSizeInMB;
            mCacheMaxDurationSPerFile = builder.mCacheMaxDurationSPerFile;
            mScalingMode = builder.mScalingMode;
            mNetworkRetryCount = builder.mNetworkRetryCount;
            minBufferMs = builder.minBufferMs;
            maxBufferMs = builder.maxBufferMs;
            bufferForPlaybackMs = builder.bufferForPlaybackMs;
            bufferForPlaybackAfterRebufferMs = builder.bufferForPlaybackAfterRebufferMs;
        }
    }
}
