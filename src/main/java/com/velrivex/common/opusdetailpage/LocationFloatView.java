/*
 * A floating location label made of an icon and a text area, inflated from location_float_view and
 * starting expanded. Tapping the icon collapses or expands the text area with a 300 ms
 * scale-and-fade animation, then reports the new state to the LinkClickListener. Icon taps during
 * an animation are ignored. Tapping the text area only forwards the tap to the text click
 * listener. Either listener may be null, and setText replaces the label text.
 */
package com.velrivex.common.opusdetailpage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import app.util2.CommonUtils;

import callback.LinkClickListener;

public class LocationFloatView extends RelativeLayout implements View.OnClickListener {
    private LinearLayout textLayout;
    private TextView textView;
    private ImageView iconView;
    LinkClickListener iconClickListener; // 参数为1的时候表示收起状态，参数为2的时候表示张开状态
    View.OnClickListener textClickListener; // 点击区域是textLayout
    /**
     * True while the text area is shown or growing. It flips at the start of collapse and expand,
     * before the animation runs.
     */
    private boolean expanded = false;
    /**
     * Set when an animation starts and cleared when it ends; onClick drops icon taps while it is
     * true.
     */
    private boolean animating = false;


    public LocationFloatView(Context context) {
        this(context, null);
    }

    public LocationFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocationFloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shrinks the text area from full to zero width and to half height, pivoting on its left edge
     * at mid height, while fading it out. With fillAfter false, the view snaps back to full size
     * when the animation ends. Hiding it with GONE in onAnimationEnd covers that snap, and hiding
     * it earlier would cut the animation off.
     */
    private void collapse() {
        expanded = false;

        AnimationSet set = new AnimationSet(false);
        Animation animation = new ScaleAnimation(1.0f, 0.0f,
                1.0f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        Animation animation1 = new AlphaAnimation(1, 0);
        set.setDuration(300);
        set.setFillAfter(false);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                textLayout.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        set.addAnimation(animation);
        set.addAnimation(animation1);
        textLayout.startAnimation(set);
    }

    /**
     * The reverse of collapse. The view is made visible first so the animation has something to
     * draw, then it grows from zero width and half height to full size while fading in.
     */
    private void expand() {
        expanded = true;
        textLayout.setVisibility(VISIBLE);

        AnimationSet set = new AnimationSet(false);
        Animation animation = new ScaleAnimation(0.0f, 1.0f,
                0.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        Animation animation1 = new AlphaAnimation(0, 1);
        set.setDuration(300);
        set.setFillAfter(false);
        ((ScaleAnimation) animation).setInterpolator(new OvershootInterpolator(1.0f));
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        set.addAnimation(animation);
        set.addAnimation(animation1);
        textLayout.startAnimation(set);
    }

    private void init(Context context) {
        // Inflating with a null root drops the layout attributes of the XML root, so the inflated
        // view gets default layout parameters when added.
        View view = LayoutInflater.from(context).inflate(R.layout.location_float_view, null);
        addView(view);
        textLayout = view.findViewById(R.id.location_float_text_layout);
        textView = view.findViewById(R.id.location_float_text);
        iconView = view.findViewById(R.id.location_float_icon);
        // Starts visible, matching expanded = true below, so the first icon tap collapses the text
        // area.
        textLayout.setVisibility(VISIBLE);
        iconView.setOnClickListener(this);
        textLayout.setOnClickListener(this);
        // Long locations are cut to one line at most 410 dp wide, ending in an ellipsis.
        textView.setMaxWidth(CommonUtils.dpToPx(410));
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        expanded = true;
    }

    @Override
    public void onClick(View view) {

        // Views are told apart by id, since this instance listens to both the icon and the text
        // layout.
        if (view.getId() == R.id.location_float_icon) {
            // 点击收起
            if (animating) {
                return;
            }
            // The listener is called as soon as the animation starts rather than when it ends.
            if (expanded) {
                collapse();
                if (iconClickListener != null) {
                    iconClickListener.onClick(view, 1);
                }
            } else {
                expand();
                if (iconClickListener != null) {
                    iconClickListener.onClick(view, 2);
                }
            }
        } else if (view.getId() == R.id.location_float_text_layout) {
            if (textClickListener != null) {
                textClickListener.onClick(view);
            }
        }
    }


    public void setOnLocationIconClickListener(LinkClickListener listener) {
        this.iconClickListener = listener;
    }

    public void setOnTextClickListener(OnClickListener listener) {
        this.textClickListener = listener;
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
