/*
 * Lays out a centred horizontal row of status buttons built once from a list of Items, and tracks
 * one selected button plus a shared expanded flag. Tapping the selected button toggles that flag
 * on every button and reports onSelectedStateChanged. Tapping another button moves the selection
 * and collapses all buttons. It then reports onItemClicked and onDirectionChanged: 0 when the new
 * index is higher, 1 otherwise. Each button's tag holds its list index, and the click handling
 * reads it back.
 */
package colorpick;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.common.DeviceUtils;
import app.util3.ScreenUtils;

import cn.garmevio.filterpendant.MyStatusButton;

import java.util.ArrayList;
import java.util.List;

public class StatusButtonBar extends LinearLayout {
    public interface Listener {
        void onItemClicked(int idx);
        void onDirectionChanged(int direction, int originalIdx, int newIdx);
        void onSelectedStateChanged(boolean isSelected);
    }

    public static class Item {
        public String label;
        public int value;

        public Item(String label, int value) {
            this.label = label;
            this.value = value;

        }
    }

    private List<MyStatusButton> buttons = new ArrayList<>();
    private Listener listener;
    private MyStatusButton selectedButton;
    /**
     * Starts from the constructor argument and picks the initially selected button in setItem. It
     * is updated on clicks, but not by setCurrentSelectBtn.
     */
    private int selectedIndex;
    private int spacing;
    /**
     * Stays 0 unless the device counts as a small screen, where it is 9.
     */
    private int textSize;

    public StatusButtonBar(Context context, int selectedIndex) {
        super(context);
        this.selectedIndex = selectedIndex;
        if (DeviceUtils.isSmallScreen(context)) {
            textSize = 9;
        }
        initSpacing();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * 初始化按钮间隔宽度
     */
    private void initSpacing() {
        // Applied as the left margin of every button, including the first.
        spacing = ScreenUtils.scale(16);
    }

    /**
     * 设置当前选中的tab
     */
    public void setCurrentSelectBtn(int index) {
        // Out-of-range indexes are ignored. A selection needs setItem to have selected a button
        // first, since selectedButton is dereferenced here.
        if (index < 0 || index >= buttons.size()) {
            return;
        }
        // Passing false as the second argument leaves both the old and the new button collapsed.
        selectedButton.setState(false, false);
        MyStatusButton currentBtn = buttons.get(index);
        currentBtn.setState(true, false);
        selectedButton = currentBtn;
    }

    /**
     * 设置点击事件监听
     *
     * @param listener 接口
     */
    public void setDelegate(Listener listener) {
        this.listener = listener;
    }

    /**
     * 设置item
     * 只能调用一次
     *
     * @param items item列表
     */
    public void setItem(List<Item> items) {
        // Each call appends more buttons. An Item object listed twice gets the index of its first
        // occurrence from indexOf, for both the tag and the selection check.
        for (Item item : items) {
            final MyStatusButton button = new MyStatusButton(getContext());
            button.setData(item.value, item.label);
            button.setNameTextSize(textSize);
            final boolean isSelected = selectedIndex == items.indexOf(item) ? true : false;
            button.setTag(items.indexOf(item));
            button.setState(isSelected, false);
            // If no item's index equals selectedIndex, selectedButton stays null.
            selectedButton = isSelected ? button : selectedButton;

            LayoutParams params = new LayoutParams(ScreenUtils.scale(160), LayoutParams
                    .MATCH_PARENT);
            params.leftMargin = spacing;
            button.setLayoutParams(params);
            addView(button);
            buttons.add(button);
            button.setOnClickListener(clickListener);
        }
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final MyStatusButton button = (MyStatusButton) v;
            if (selectedButton == button) {
                //同一个
                final boolean isSelected = !selectedButton.isExpanded();
                for (MyStatusButton btn : buttons) {
                    if (selectedButton == btn) {
                        btn.setState(true, isSelected);
                        continue;
                    }

                    btn.setState(false, isSelected);
                }

                //通知改变
                if (null != listener) {
                    listener.onSelectedStateChanged(isSelected);
                }
            } else {
                //不同
                final int originIdx = (int) selectedButton.getTag();        //初始索引
                selectedButton.setState(false, selectedButton.isExpanded());
                selectedButton = button;
                // Read from the newly tapped button, not from the previously selected one.
                final boolean wasExpanded = selectedButton.isExpanded();
                //切换到新按钮时总是收起
                boolean isSelected;
                // Both branches give false: !true is false, and the else branch copies false.
                if (wasExpanded) {
                    isSelected = !wasExpanded ? true : false;
                } else {
                    isSelected = wasExpanded;
                }

                selectedIndex = (int) button.getTag();

                for (MyStatusButton btn : buttons) {
                    if (selectedButton == btn) {
                        btn.setState(true, isSelected);
                        continue;
                    }

                    btn.setState(false, isSelected);
                }

                // A collapse is reported only when the tapped button had been expanded.
                if (wasExpanded && null != listener) {
                    listener.onSelectedStateChanged(!wasExpanded);
                }
                if (null != listener) {
                    listener.onItemClicked((int) button.getTag());
                    // Example: moving from index 1 to 3 reports direction 0, and from 3 to 1
                    // reports direction 1.
                    if (selectedIndex > originIdx) {
                        listener.onDirectionChanged(0, originIdx, selectedIndex);
                    } else {
                        listener.onDirectionChanged(1, originIdx, selectedIndex);
                    }

                }
            }

        }
    };
}
