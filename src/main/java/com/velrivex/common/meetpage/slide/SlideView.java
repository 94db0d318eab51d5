/*
 * Builds a slide page container by inflating page_slide. It wires a refresh layout, a
 * RecyclerViewPager with a WrapperLinearLayoutManager, a gesture tips layout, a large like icon
 * and a progress bar. The static mobileDataAllowed holds the user's mobile-data consent, shared by
 * every SlideVideoItemView. playLikeAnimation gives any view a two-phase pop-and-vanish animation.
 * configureOrientation runs after initViews because it uses the progress bar created there.
 */
package com.velrivex.common.meetpage.slide;

import account.AppInitializer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.garmevio.communitylib.R;

import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.ctrls.HorizontalProgressBarWithOrc;
import com.velrivex.ctrls.pulluptorefresh.SwipeRefreshLayout;
import com.velrivex.ctrls.recyclerviewpager.RecyclerViewPager;

import app.util2.CommonUtils;

public class SlideView extends RelativeLayout {
    /**
     * Static and false by default, so one confirmation covers all video items for the rest of the
     * process.
     */
    public static boolean mobileDataAllowed;
    SwipeRefreshLayout refreshLayout;
    RecyclerViewPager pager;
    ImageView likeBigIcon; //爱心大图标
    WrapperLinearLayoutManager layoutManager;
    HorizontalProgressBarWithOrc progressBar;
    RelativeLayout gesturesTipsLayout;
    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        initViews(context);
        configureOrientation();
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with a null root, so the XML root's layout params are ignored, and addView then
        // gives the view this RelativeLayout's default params.
        View view = inflater.inflate(R.layout.page_slide, null);

        addView(view);
        refreshLayout = view.findViewById(R.id.slide_page_pullrefreshlayout);
        refreshLayout.setLoadColor(Color.parseColor("#ffffffff"));
        pager = (RecyclerViewPager) view.findViewById(R.id.slide_page_recyclerview);
        layoutManager = new WrapperLinearLayoutManager(context);

        pager.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator itemAnimator = pager.getItemAnimator();
        // Turning off change animations stops the default cross-fade when an item is notified as
        // changed.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        gesturesTipsLayout = (RelativeLayout) view.findViewById(R.id.slide_page_gestures_tips_layout);
        likeBigIcon = (ImageView) view.findViewById(R.id.slide_page_like_big_icon);

        progressBar = view.findViewById(R.id.slide_item_video_progress);
        // Gives a white arc on a 30%-alpha white track, 1 wide, with a 63dp radius converted to
        // pixels. It starts not horizontal-only; configureOrientation may switch that.
        progressBar.setArcBackgroudColor(CommonUtils.withAlpha(Color.WHITE, 0.3f));
        progressBar.setArcColor(Color.WHITE);
        progressBar.setStrokeWidth(1);
        progressBar.setIsOnlyHorizontal(false);
        progressBar.setRadius(CommonUtils.dpToPx(63));
    }
    public void playLikeAnimation(final View view) {
        // Visibility and alpha are reset because a previous run ends with alpha 0 and scale 0.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1f);

        AnimatorSet customAnim = new AnimatorSet();
        //第一阶段动画：多变大
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(view, "scaleX", 0.0f,1.2f,1f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(view, "scaleY", 0.0f,1.2f,1f);

        //第二阶段动画：渐渐变小
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(view, "scaleX", 1f,0f,0);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(view, "scaleY", 1f,0f,0);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(view, "alpha", 1f,0);

        scaleX1.setDuration(600);
        scaleY1.setDuration(600);
        scaleX2.setDuration(200);
        scaleY2.setDuration(200);
        alpha2.setDuration(300);

        scaleX1.setInterpolator(new OvershootInterpolator());
        scaleY1.setInterpolator(new OvershootInterpolator());
        scaleX2.setInterpolator(new AccelerateInterpolator());
        scaleY2.setInterpolator(new AccelerateInterpolator());

        //开始动画
        customAnim.play(scaleX1).with(scaleY1);
        // The second phase starts when scaleX1 ends, at 600 ms, since scaleY1 has the same length.
        // Scale then shrinks to 0 by 800 ms and alpha reaches 0 at 900 ms. The view stays VISIBLE
        // but is invisible at scale 0.
        customAnim.play(scaleX2).with(scaleY2).with(alpha2).after(scaleX1);
        customAnim.start();

    }
    private void configureOrientation() {
        // appType为1时进度条只显示水平方向
        if (AppInitializer.appType == 1) {
            progressBar.setIsOnlyHorizontal(true);
        }
    }
}
