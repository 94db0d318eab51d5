/*
 * Builds, in code, the view that ExerciseHotFragment uses as its content. A grey background holds
 * a vertical LinearLayout in which a load-more RecyclerView takes the remaining height above a
 * hidden, fixed-height bottom strip. The fields are package-private, so the fragment reaches
 * recyclerView and layoutManager directly to read visible positions. playVisibleGifs starts or
 * stops GIF covers according to where each row sits, and the fragment calls it on every scroll.
 * CustomLayoutManager allows vertical scrolling only while its flag is set.
 */
package com.velrivex.common.exercise.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.velrivex.common.topicpage.ListItemDecoration;
import com.velrivex.ctrls.LoadMoreRecyclerView;

import app.util2.CommonUtils;

public class ExerciseHotView extends RelativeLayout
{
    /**
     * These copy the RelativeLayout constants, so the LinearLayout params below reuse the same
     * values.
     */
    private static int MATCH_PARENT = LayoutParams.MATCH_PARENT;
    private static int WRAP_CONTENT = LayoutParams.WRAP_CONTENT;

    LoadMoreRecyclerView recyclerView;
    CustomLayoutManager layoutManager;
    RelativeLayout bottomView;

    // region 布局参数
    public ExerciseHotView(Context context)
    {
        super(context);
        init(context);
    }

    public ExerciseHotView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        // 初始化组件并设置参数
        setupViews(context);
    }

    private void setupViews(Context context)
    {
        setBackgroundColor(0xfff0f0f0); // 背景颜色

        // 创建内容视图（包含 RecyclerView 和底部区域）
        LayoutParams contentParams = new LayoutParams(MATCH_PARENT, MATCH_PARENT);
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        this.addView(contentView, contentParams);

        // 创建 RecyclerView
        LinearLayout.LayoutParams recyclerParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        // Height WRAP_CONTENT with weight 1 lets the recycler fill whatever height the bottom
        // strip leaves.
        recyclerParams.weight = 1.0f; // 占据剩余空间
        recyclerView = new LoadMoreRecyclerView(context);
        recyclerView.initLoadMore();
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(null);
        layoutManager = new CustomLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Adds the 20 dp decoration only when none is attached yet.
        if (recyclerView.getItemDecorationCount() == 0)
        {
            recyclerView.addItemDecoration(new ListItemDecoration(CommonUtils.dpToPx(20),1,false));
        }
        contentView.addView(recyclerView, recyclerParams);

        // 创建底部区域（默认隐藏）
        bottomView = new RelativeLayout(context);
        bottomView.setBackgroundColor(0xfff0f0f0);
        // While GONE, the strip takes no space, so the recycler fills the whole height.
        bottomView.setVisibility(GONE);
        // The strip's height scales with the screen width rather than being a fixed dp value.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(MATCH_PARENT, CommonUtils.scaleByScreenWidth(98));
        buttonParams.gravity = Gravity.BOTTOM;
        contentView.addView(bottomView, buttonParams);
    }
    // endregion 布局参数

    void playVisibleGifs(RecyclerView recyclerView, int visibleItemCount)
    {
        // Checks child views 0 to visibleItemCount - 1; a child whose exception is caught is
        // printed, and the loop moves on to the next child.
        if (visibleItemCount > 0)
        {
            for (int i = 0; i < visibleItemCount; i++)
            {
                try
                {
                    View view = recyclerView.getChildAt(i);
                    ImageView ivCoverImage = view.findViewById(R.id.cover_image);

                    if (ivCoverImage != null)
                    {
                        Drawable drawable = ivCoverImage.getDrawable();
                        // A row whose top lies within 400 px of the recycler's top plays its GIF.
                        // For example, a top of 120 starts it, while a top of 650 or -450 stops
                        // it.
                        if (view.getTop() > -400 && view.getTop() < 400)
                        {
                            if (drawable instanceof GifDrawable)
                            {
                                GifDrawable gifDrawable = (GifDrawable) drawable;
                                gifDrawable.start();
                            }
                        }
                        else
                        {
                            if (drawable instanceof GifDrawable)
                            {
                                GifDrawable gifDrawable = (GifDrawable) drawable;
                                gifDrawable.stop();
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class CustomLayoutManager extends LinearLayoutManager
    {
        private boolean scrollEnabled = true; // 控制是否允许滚动

        public CustomLayoutManager(Context context)
        {
            super(context);
        }

        @Override
        public boolean canScrollVertically()
        {
            // Vertical scrolling is allowed only while scrollEnabled is true and the base manager
            // also permits it.
            return scrollEnabled && super.canScrollVertically();
        }
    }

    public LoadMoreRecyclerView getRecylerView()
    {
        return recyclerView;
    }
}
