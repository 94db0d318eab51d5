/*
 * Holds display options for a camera widget control, collected through a chained Builder and read
 * back through CameraConfig getters. The Builder's setters only store values. build(Context)
 * checks PropertyStorage once for a first-use key, may rewrite the count to -2, and then wraps the
 * Builder. CameraConfig keeps a reference to that same Builder rather than copying its fields, and
 * each public getter reads through a package-level static accessor on it. So setter calls made on
 * the Builder after build are still visible through the config.
 */
package app.camera.widget;

import android.content.Context;

import app.config.PropertyStorage;

public class CameraConfig {

    public static class Builder {
        /**
         * Starts at -1 rather than 0, so getIndex reports -1 until setIndex is called.
         */
        private int index = -1;
        // 是否允许动画
        private boolean animated = true;
        // 是否显示文字标题信息
        private boolean showLabel;
        private boolean active;
        private boolean locked;
        // 是否隐藏控件界面
        private boolean hidden;
        private boolean clickable;
        // 是否支持循环切换模式
        private boolean loop;
        private float scale;
        /**
         * Defaults to true, as animated does; all the other booleans here start false.
         */
        private boolean enabled = true;
        // 选择个数，-2:表示首次使用
        private int count;
        // 允许设置的配置模式
        private int[] values;

        private int mode;

        public Builder setLoop(boolean loop) {
            this.loop = loop;
            return this;
        }

        /**
         * Runs the first-use check before wrapping. Nothing changes unless PropertyStorage reports
         * the key absent. In that case a count of -1 or lower becomes -2, any other count is kept,
         * and the key is then stored and committed.
         */
        public CameraConfig build(Context context) {
            // 首次使用时记录标记并保存
            if (PropertyStorage.isAbsent(context, "camera_sticker_first_time_to_use")) {
                // The default count is 0, so the marker appears only after a negative setLimit.
                // Example: setLimit(-1) on a first-use build gives getLimit() == -2, while
                // setLimit(3) stays 3.
                if (count <= -1) {
                    this.count = -2;
                }
                // The key is written and committed inside the branch, after the count check, so
                // the -2 rewrite belongs to the build that first finds the key absent.
                PropertyStorage.putFlag(context, "camera_sticker_first_time_to_use");
                PropertyStorage.getInstance().commit(context);
            }
            return new CameraConfig(this);
        }

        public Builder setLocked(boolean locked) {
            this.locked = locked;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setActive(boolean active) {
            this.active = active;
            return this;
        }

        public Builder setShowLabel(boolean showLabel) {
            this.showLabel = showLabel;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        /**
         * Stores into count, which CameraConfig exposes as getLimit through getCount.
         */
        public Builder setLimit(int count) {
            this.count = count;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot sit inside a setter chain and must
         * be called on the Builder as its own statement.
         */
        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public Builder setValues(int ... values) {
            this.values = values;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        public Builder() {
        }

        /**
         * These static accessors let CameraConfig read the Builder's private fields without the
         * Builder exposing public getters.
         */
        static boolean getAnimated(Builder builder) {
            return builder.animated;
        }

        static boolean getShowLabel(Builder builder) {
            return builder.showLabel;
        }

        static boolean getActive(Builder builder) {
            return builder.active;
        }

        static boolean getLocked(Builder builder) {
            return builder.locked;
        }

        static boolean getHidden(Builder builder) {
            return builder.hidden;
        }

        static boolean getClickable(Builder builder) {
            return builder.clickable;
        }

        static int getIndex(Builder builder) {
            return builder.index;
        }

        static float getScale(Builder builder) {
            return builder.scale;
        }

        static boolean getEnabled(Builder builder) {
            return builder.enabled;
        }

        static int getCount(Builder builder) {
            return builder.count;
        }

        static int[] getValues(Builder builder) {
            return builder.values;
        }

        static int getMode(Builder builder) {
            return builder.mode;
        }

        static boolean getLoop(Builder builder) {
            return builder.loop;
        }
    }

    /**
     * The Builder that created this object, held by reference rather than as a snapshot.
     */
    private Builder builder;

    public int getIndex() {
        return Builder.getIndex(builder);
    }

    public float getScale() {
        return Builder.getScale(builder);
    }

    public int getLimit() {
        return Builder.getCount(builder);
    }

    /**
     * Returns the array given to setValues itself, or null if setValues was never called. A
     * varargs call with no arguments stores an empty array.
     */
    public int[] getValues() {
        return Builder.getValues(builder);
    }

    public int getMode() {
        return Builder.getMode(builder);
    }

    public boolean getShowLabel() {
        return Builder.getShowLabel(builder);
    }

    public boolean getEnabled() {
        return Builder.getEnabled(builder);
    }

    public boolean getActive() {
        return Builder.getActive(builder);
    }

    public boolean getAnimated() {
        return Builder.getAnimated(builder);
    }

    public boolean getLocked() {
        return Builder.getLocked(builder);
    }

    public boolean getHidden() {
        return Builder.getHidden(builder);
    }

    public boolean getClickable() {
        return Builder.getClickable(builder);
    }

    public boolean getLoop() {
        return Builder.getLoop(builder);
    }

    /**
     * Private, so instances come only from Builder.build, which runs the first-use check first.
     */
    private CameraConfig(Builder builder) {
        this.builder = builder;
    }
}
