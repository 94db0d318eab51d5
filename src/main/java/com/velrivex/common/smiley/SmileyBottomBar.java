/*
 * Horizontal, scrollable strip of tab images that marks which emoji group is showing. Both setData
 * overloads append image tabs to one inner container and number them from the container's current
 * child count, so repeated calls extend the strip. A tab tap notifies the listener with its
 * position and then highlights that tab through setItemSelect. setItemSelect paints the chosen
 * child grey and every other child white.
 */
package com.velrivex.common.smiley;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

import app.util2.CommonUtils;

import emojipanel.EmojiPanelData;

public class SmileyBottomBar extends LinearLayout {

    private HorizontalScrollView scrollView;
    private LinearLayout container;
    private Context context;
    private OnImageClickListener listener;

    public SmileyBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public SmileyBottomBar(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
        // Tabs go into container, not into this layout, so child indices in setItemSelect count
        // tabs only.
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(scrollView, lp);

        container = new LinearLayout(context);
        container.setOrientation(HORIZONTAL);
        container.setGravity(Gravity.LEFT);
        container.setBackgroundColor(0xffffffff);
        LinearLayout.LayoutParams barLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.addView(container, barLp);
    }

    public void setData(List<String> imgs){
        // Positions continue after any tabs already present, which keeps each position equal to
        // the tab's child index.
        int start = container.getChildCount();
        for (int i = 0; i < imgs.size(); i++) {
            ImageView img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each tab is 200dp wide and its height follows its content.
            LayoutParams imgLp = new LayoutParams(CommonUtils.dpToPx(200), LayoutParams.WRAP_CONTENT);
            img.setBackgroundColor(0xffffffff);
            container.addView(img, imgLp);
            final int position = start + i;
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener runs before the highlight moves, so the old tab is still
                        // grey while it runs.
                        listener.onImageClick(v, position);
                    }
                    setItemSelect(position);
                }
            });
            // Only the very first tab of the strip starts highlighted; tabs added by later calls
            // start white.
            if (start + i == 0) {
                img.setBackgroundColor(0xffeaeaea);
            }
        }
    }


    public void setData(EmojiPanelData data) {
        int imageSize = CommonUtils.dpToPx(88);
        if (data != null && data.pages != null) {
            int start = container.getChildCount();
            // One tab for every two groups, showing the icon of the first group of each pair
            for (int i = 0, n = (data.pages.size() + (2 - 1)) / 2; i < n; i++) {
                ImageView img = new ImageView(context);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LayoutParams imgLp = new LayoutParams(imageSize, imageSize);
                container.addView(img, imgLp);
                final int position = start + i;
                img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onImageClick(v, position);
                        }
                        setItemSelect(position);
                    }
                });
                if (start + i == 0) {
                    img.setBackgroundColor(0xffeaeaea);
                }
                // A non-zero resource id is used directly; otherwise Glide loads the icon at 40 by
                // 40 pixels.
                if(data.pages.get(i * 2).iconRes != 0){
                    img.setImageResource(data.pages.get(i * 2).iconRes);
                }else{
                    Glide.with(getContext()).load(data.pages.get(i * 2).icon).override(40,40).into(img);
                }
            }
        }
    }

    /**
     * A position outside the child range leaves every tab white. The catch logs any exception and
     * leaves the colours as far as they had got.
     */
    public void setItemSelect(int position) {
        try {
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View v = container.getChildAt(i);
                if (i == position) {
                    v.setBackgroundColor(0xffeaeaea);
                } else {
                    v.setBackgroundColor(0xffffffff);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public interface OnImageClickListener {
        void onImageClick(View v, int position);
    }
}
