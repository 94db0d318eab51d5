/*
 * Builds the data for a sticker-type selector: which media types appear as entries, which one
 * starts selected, and a set of display switches. The Builder collects required and allowed type
 * bitmasks plus flags. build(Context) resolves the type list and default, derives four switches
 * from the allowed mask and the label switch from the flag bits. The private constructor then
 * copies the options with readOptions and only afterwards calls buildItems, which needs
 * selectedType to pick selectedIndex. The model holds localized name/type pairs and two ShapeStyle
 * instances until release drops them.
 */
package app.camera.widget;

import android.content.Context;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;

import app.camera.layout.ScreenScale;
import app.media.ObjectPair;

public class TypeSelectorModel {

    /**
     * Position in items of the entry whose type equals selectedType; stays 0 when none matches.
     */
    private int selectedIndex;
    // 是否显示边框
    private boolean showBorder = true;
    // 是否显示头部
    private boolean showHeader = true;
    // 是否显示背景徽标
    private boolean showBadge = true;
    // 是否是紧凑形式
    private boolean compact = true;
    /**
     * Copied from the Builder by readOptions, where it mirrors bit 1 of allowedTypes, so after
     * build it is true unless that bit was disallowed.
     */
    private boolean focusable = false;
    // 是否显示数量
    private boolean showCount = true;
    // 是否显示动画
    private boolean animated = true;
    // 是否显示标题
    private boolean showTitle = true;
    // 是否显示分割线
    private boolean showDivider = true;
    // 是否显示图标
    private boolean showIcon = true;
    // 是否允许滚动
    private boolean scrollable = false;
    // 是否显示文字标签
    private boolean showLabel = true;
    // 是否可交互
    private boolean interactive = true;
    // 用途区分
    private Object tag = null;
    // 宽高比
    private float aspectRatio;
    // 缺省选择的类型
    private int selectedType;
    private int cellSize;
    // 扩展标志位
    private int extraFlags;

    /**
     * Each pair holds a localized type name first and the type code second, in the Builder's type
     * order. The list is null after release.
     */
    private ArrayList<ObjectPair> items;
    private ShapeStyle selectedStyle;
    private ShapeStyle unselectedStyle;

    /**
     * A type other than 1, 2, 4 or 8 gets no setFirst or setSecond call but is still added, so
     * positions keep matching the Builder's list. Example: types [1, 8] with selectedType 8 give
     * entries for gif and video, and selectedIndex is 1.
     */
    private void buildItems(Context context, Builder builder) {
        items = new ArrayList<>();
        int count = Builder.getTypeCount(builder);
        for (int i = 0; i < count; i++) {
            ObjectPair pair = new ObjectPair();
            int stickerType = Builder.getTypeAt(builder, i);
            switch (stickerType) {
                case 1:
                    pair.setFirst(context.getString(R.string.camera_type_gif));
                    pair.setSecond(1);
                    break;
                case 2:
                    pair.setFirst(context.getString(R.string.camera_type_photo));
                    pair.setSecond(2);
                    break;
                case 4:
                    pair.setFirst(context.getString(R.string.camera_type_cute));
                    pair.setSecond(4);
                    break;
                case 8:
                    pair.setFirst(context.getString(R.string.camera_type_video));
                    pair.setSecond(8);
                    break;
            }
            if (selectedType == stickerType) {
                selectedIndex = i;
            }
            items.add(pair);
        }
        // The selected style has width scaleBy720(5), zero height, radius scaleAdaptive(2), a
        // translucent black color, white stroke and translucent white fill. The unselected style
        // is 1 wide with no radius, zero color, black stroke and translucent black fill.
        selectedStyle = new ShapeStyle();
        selectedStyle.setShape(ScreenScale.scaleBy720(5), 0, ScreenScale.scaleAdaptive(2), 0x4D000000);
        selectedStyle.setColors(0xffffffff, 0x99ffffff);
        unselectedStyle = new ShapeStyle();
        unselectedStyle.setShape(1, 0, 0, 0);
        unselectedStyle.setColors(0xff000000, 0x99000000);
    }

    /**
     * showHeader comes from Builder.showHeader, which no setter changes, so it is always true.
     * showBorder comes from Builder.showBorder, which setShowBorder sets.
     */
    private void readOptions(Builder builder) {
        this.showLabel = Builder.getShowLabel(builder);
        this.tag = Builder.getTag(builder);
        this.showCount = Builder.getShowCount(builder);
        this.showLabel = Builder.getShowLabel(builder);
        this.cellSize = Builder.getCellSize(builder);
        this.aspectRatio = Builder.getAspectRatio(builder);
        // collectTypes has already replaced defaultType when it was not among the required bits.
        this.selectedType = Builder.getDefaultType(builder);
        this.showHeader = Builder.getShowHeader(builder);
        this.showBorder = Builder.getShowBorder(builder);
        this.focusable = Builder.getFocusable(builder);
        this.animated = Builder.getAnimated(builder);
        this.showBadge = Builder.getShowBadge(builder);
        this.showDivider = Builder.getShowDivider(builder);
        this.showIcon = Builder.getShowIcon(builder);
        this.compact = Builder.getCompact(builder);
        this.showTitle = Builder.getShowTitle(builder);
        this.extraFlags = Builder.getExtraFlags(builder);
        this.scrollable = Builder.getScrollable(builder);
        this.interactive = Builder.getInteractive(builder);
    }

    /**
     * Call the setters in any order, then build(Context). The resolution steps run inside build,
     * so the model reflects their results rather than the raw setter inputs.
     */
    public static class Builder {

        private boolean showHeader = true;
        // 是否是紧凑形式
        private boolean compact = true;
        // 是否显示标题
        private boolean showTitle = true;
        // 是否显示数量
        private boolean showCount = true;
        // 是否显示文字标签
        private boolean showLabel = true;
        // 是否显示背景徽标
        private boolean showBadge = true;
        // 是否显示边框
        private boolean showBorder = true;
        /**
         * Its initializer does not survive build, because readTypeFlags overwrites focusable,
         * animated, showIcon and showDivider from allowedTypes.
         */
        private boolean focusable = false;
        // 是否显示分割线
        private boolean showDivider = true;
        // 是否显示图标
        private boolean showIcon = true;
        // 是否显示动画
        private boolean animated = true;
        // 是否允许滚动
        private boolean scrollable = false;
        // 是否可交互
        private boolean interactive = true;
        // 缺省的类型在支持的类型中不存在时，置为第一项
        private int defaultType = 2;
        private int cellSize = 16;
        // 必须显示的类型筛选
        private int requiredTypes = 0;
        // 限制只支持的类型筛选
        private int allowedTypes = 23;
        // 宽高比，默认4:3
        private float aspectRatio = 1.3333334f;
        /**
         * Filled by collectTypes in ascending bit order 1, 2, 4, 8, or with 2 alone when
         * requiredTypes selects none of them.
         */
        private ArrayList<Integer> types;
        // 用途区分
        private Object tag = null;
        // 扩展标志位
        private int extraFlags = 0;
        // 0x300表示默认标签
        private int flags = 0x300;

        public Builder setShowBorder(boolean showBorder) {
            this.showBorder = showBorder;
            return this;
        }

        public Builder setShowBadge(boolean showBadge) {
            this.showBadge = showBadge;
            return this;
        }

        public Builder setCompact(boolean compact) {
            this.compact = compact;
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public Builder setInteractive(boolean interactive) {
            this.interactive = interactive;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setAspectRatio(float aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        /**
         * Clears bits from allowedTypes, whose default of 23 has bits 1, 2, 4 and 16 set. Example:
         * disallowType(4) leaves 19, so readTypeFlags turns animated off.
         */
        public Builder disallowType(int types) {
            this.allowedTypes &= ~types;
            return this;
        }

        public Builder setShowCount(boolean showCount) {
            this.showCount = showCount;
            return this;
        }

        /**
         * ORs bits into requiredTypes, so repeated calls accumulate. Only bits 1, 2, 4 and 8
         * produce entries.
         */
        public Builder requireType(int types) {
            this.requiredTypes |= types;
            return this;
        }

        public Builder setCellSize(int size) {
            this.cellSize = size;
            return this;
        }

        public Builder setExtraFlags(int flags) {
            this.extraFlags = flags;
            return this;
        }

        /**
         * The first call replaces the default 0x300 with only the given bits, and later calls OR
         * them in. Because the test compares against 0x300, flags equal to 0x300 are reset again
         * by the next call: addFlags(0x300) followed by addFlags(0x100) leaves 0x100.
         */
        public Builder addFlags(int flags) {
            if (this.flags == 0x300) {
                this.flags = 0;
            }
            this.flags |= flags;
            return this;
        }

        public Builder setDefaultType(int stickerType) {
            this.defaultType = stickerType;
            return this;
        }

        public Builder() {
            this.types = new ArrayList<>();
        }

        /**
         * The three steps rewrite Builder fields in place. The Builder itself is then handed to
         * the constructor, which reads those fields through the static accessors.
         */
        public TypeSelectorModel build(Context context) {
            collectTypes();
            readTypeFlags();
            updateLabelVisibility();
            return new TypeSelectorModel(context, this);
        }

        /**
         * Counts bits 0x100 and 0x200 in flags and turns showLabel off unless both are set; it
         * never turns showLabel back on. The default 0x300 keeps it true, while addFlags(0x100)
         * alone gives a count of 1 and hides the label.
         */
        private void updateLabelVisibility() {
            // 只提供一种样式时，无需显示标签
            int count = 0;
            if ((flags & 0x100) != 0) {
                count += 1;
            }
            if ((flags & 0x200) != 0) {
                count += 1;
            }
            if (count <= 1) {
                this.showLabel = false;
            }
        }

        /**
         * Example: requireType(8 | 1) gives types [1, 8], and since 2 is not required, defaultType
         * becomes 1. With nothing required the list is [2], and defaultType is set to
         * types.get(0), which is 2 again.
         */
        private void collectTypes() {
            if (isTypeRequired(1)) {
                this.types.add(1);
            }
            if (isTypeRequired(2)) {
                this.types.add(2);
            }
            if (isTypeRequired(4)) {
                this.types.add(4);
            }
            if (isTypeRequired(8)) {
                this.types.add(8);
            }
            if (types.size() == 0) {
                this.types.add(2);
            }
            // This is a bit test, so a default with several bits is kept when any one of them is
            // required, and it may then match no entry.
            if (!isTypeRequired(defaultType)) {
                defaultType = types.get(0);
            }
        }

        /**
         * Each allowed bit maps to one switch, replacing any earlier value: 4 to animated, 1 to
         * focusable, 2 to showIcon and 16 to showDivider.
         */
        private void readTypeFlags() {
            this.animated = isTypeAllowed(4);
            this.focusable = isTypeAllowed(1);
            this.showIcon = isTypeAllowed(2);
            this.showDivider = isTypeAllowed(16);
        }

        static boolean getShowBorder(Builder builder) {
            return builder.showBorder;
        }

        static boolean getShowHeader(Builder builder) {
            return builder.showHeader;
        }

        static boolean getShowBadge(Builder builder) {
            return builder.showBadge;
        }

        static boolean getCompact(Builder builder) {
            return builder.compact;
        }

        static boolean getShowCount(Builder builder) {
            return builder.showCount;
        }

        static boolean getAnimated(Builder builder) {
            return builder.animated;
        }

        static boolean getShowTitle(Builder builder) {
            return builder.showTitle;
        }

        static boolean getFocusable(Builder builder) {
            return builder.focusable;
        }

        static boolean getShowDivider(Builder builder) {
            return builder.showDivider;
        }

        static boolean getShowIcon(Builder builder) {
            return builder.showIcon;
        }

        static boolean getScrollable(Builder builder) {
            return builder.scrollable;
        }

        static boolean getShowLabel(Builder builder) {
            return builder.showLabel;
        }

        static boolean getInteractive(Builder builder) {
            return builder.interactive;
        }

        static float getAspectRatio(Builder builder) {
            return builder.aspectRatio;
        }

        static int getDefaultType(Builder builder) {
            return builder.defaultType;
        }

        static int getCellSize(Builder builder) {
            return builder.cellSize;
        }

        static int getExtraFlags(Builder builder) {
            return builder.extraFlags;
        }

        static Object getTag(Builder builder) {
            return builder.tag;
        }

        static int getTypeCount(Builder builder) {
            return builder.countTypes();
        }

        static int getTypeAt(Builder builder, int index) {
            return builder.typeAt(index);
        }

        private int countTypes() {
            return this.types.size();
        }

        /**
         * Returns -1 for an index outside the list instead of throwing.
         */
        private int typeAt(int index) {
            return index >= 0 && index < countTypes() ? this.types.get(index) : -1;
        }

        /**
         * True when any bit of type is present in requiredTypes.
         */
        private boolean isTypeRequired(int type) {
            return (type & this.requiredTypes) != 0;
        }

        private boolean isTypeAllowed(int type) {
            return (type & this.allowedTypes) != 0;
        }
    }

    /**
     * Drops the items and both styles. Afterwards getItems and the style getters return null and
     * getItemCount returns -1.
     */
    public void release() {
        if (items != null) {
            items.clear();
            items = null;
        }
        if (selectedStyle != null) {
            selectedStyle = null;
        }
        if (unselectedStyle != null) {
            unselectedStyle = null;
        }
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public Object getTag() {
        return tag;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getSelectedType() {
        return selectedType;
    }

    public int getCellSize() {
        return cellSize;
    }

    public ArrayList<ObjectPair> getItems() {
        return items;
    }

    public ShapeStyle getSelectedStyle() {
        return selectedStyle;
    }

    public ShapeStyle getUnselectedStyle() {
        return unselectedStyle;
    }

    /**
     * -1 marks a released model. Before release the list has at least one entry, since
     * collectTypes adds 2 when no type is required.
     */
    public int getItemCount() {
        return this.items != null ? this.items.size() : -1;
    }

    public int getExtraFlags() {
        return extraFlags;
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public boolean isShowBadge() {
        return showBadge;
    }

    public boolean isCompact() {
        return compact;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public boolean isShowCount() {
        return showCount;
    }

    public boolean isAnimated() {
        return animated;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public boolean isInteractive() {
        return interactive;
    }

    private TypeSelectorModel(Context context, Builder builder) {
        readOptions(builder);
        buildItems(context, builder);
    }
}
