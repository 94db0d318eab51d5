/*
 * Builds a full-screen overlay dialog: a dimmed mask, a centered card with a rounded image, a
 * primary button and a secondary text button, and an optional check row under the card. Setters
 * return this so a caller can chain them before calling show. show adds the view to a given parent
 * at full size and slides the card and check row down from above the screen while the mask fades
 * in; dismiss plays the reverse and then removes the view. The parent and showing fields together
 * gate both calls, so repeated show or dismiss calls are ignored.
 */
package ui2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.elnenor.zaldeZo.R;

import app.common.PressFeedbackListener;
import app.evtaren.util.BitmapTintUtils;
import app.util3.BitmapUtils;
import app.util3.ScreenUtils;

public class TipDialogView extends RelativeLayout {

    /**
     * Set by show and cleared only when the dismiss animation ends, so a show call during the exit
     * animation is ignored.
     */
    private ViewGroup parent;
    private Context context;
    private View mask;
    private FrameLayout contentLayout;
    private TextView centerText;
    private TextView primaryText;
    private FrameLayout buttonLayout;
    private LinearLayout tipLayout;

    private int cornerRadius;
    /**
     * True from show until dismiss starts, so isShowing turns false while the exit animation is
     * still running.
     */
    private boolean showing = false;
    /**
     * Toggled by taps on the check row; it starts false and is not reset by show or dismiss.
     */
    private boolean tipChecked = false;
    private ImageView tipCheckIcon;


    public TipDialogView(@NonNull Context context) {
        super(context);
        this.context = context;
        // Set before buildViews because buildViews reads it to round the card image; swapping the
        // two lines would round with a radius of 0.
        this.cornerRadius = ScreenUtils.scale(30);
        buildViews();
    }

    /**
     * Slides the card and tip row down by the screen height and fades the mask over 400 ms, then
     * detaches. Does nothing when not attached or already dismissing.
     */
    public void dismiss() {
        if (parent != null && showing) {
            showing = false;
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(contentLayout, "translationY", 0, ScreenUtils.screenHeight),
                    ObjectAnimator.ofFloat(mask, "alpha", 1, 0),
                    ObjectAnimator.ofFloat(tipLayout, "translationY", 0, ScreenUtils.screenHeight)
            );
            animatorSet.setDuration(400);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removal waits for the animation to end so the slide-out stays visible;
                    // clearing parent here reopens the show guard.
                    parent.removeView(TipDialogView.this);
                    parent = null;
                }
            });
            animatorSet.start();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public TipDialogView setMaskClickListener(OnClickListener listener) {
        // Without a listener the mask is not clickable, so taps on it are consumed by the
        // clickable root and do not reach views underneath.
        mask.setOnClickListener(listener);
        return this;
    }

    public TipDialogView setCenterButton(@StringRes int res, final OnClickListener listener) {
        centerText.setText(res);
        // The touch listener sits on the text view itself, so only its padded area responds.
        // onPress and onUnpress give no feedback, and onClick2 forwards to listener when it is
        // non-null.
        centerText.setOnTouchListener(new PressFeedbackListener() {
            @Override
            public void onPress(View v) {
            }

            @Override
            public void onUnpress(View v) {
            }

            @Override
            public void onClick2(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public TipDialogView setTipCheckListener(final TipCheckListener listener) {
        // Until this is called, the check row has no click handler and cannot be toggled. Each tap
        // flips tipChecked, swaps the icon and then reports the new state; with a null listener
        // the icon still toggles.
        tipLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tipChecked) {
                    tipChecked = false;
                    tipCheckIcon.setImageResource(R.drawable.tip_unselected);
                } else {
                    tipChecked = true; 
                    tipCheckIcon.setImageResource(R.drawable.tip_selected);
                }
                if (listener != null) {
                    listener.onCheckChanged(view, tipChecked);
                }
            }
        });
        return this;
    }

    public TipDialogView setPrimaryButton(@StringRes int res, OnClickListener listener) {
        primaryText.setText(res);
        // Unlike the center button, this handler sits on buttonLayout, so the whole tinted button
        // area responds, not just the text.
        buttonLayout.setOnTouchListener(new PressFeedbackListener() {
            @Override
            public void onPress(View v) {
            }

            @Override
            public void onUnpress(View v) {
            }

            @Override
            public void onClick2(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public void show(ViewGroup viewGroup) {
        // Only one attachment at a time: a second show while attached, or while still animating
        // out, does nothing.
        if (parent == null) {
            showing = true;
            parent = viewGroup;
            viewGroup.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(contentLayout, "translationY", -ScreenUtils.screenHeight, 0),
                    ObjectAnimator.ofFloat(mask, "alpha", 0, 1),
                    ObjectAnimator.ofFloat(tipLayout, "translationY", -ScreenUtils.screenHeight, 0)
            );
            animatorSet.setDuration(400);
            animatorSet.start();
        }
    }


    public TipDialogView setTipVisible(boolean visible) {
        if (visible)
            this.tipLayout.setVisibility(VISIBLE);
        else
            this.tipLayout.setVisibility(GONE);
        return this;
    }

    private void buildViews() {
        // A clickable root consumes any touches its children leave unhandled, so the overlay
        // blocks input to the views beneath it.
        setClickable(true);

        mask = new View(context);
        mask.setBackgroundColor(0x99000000);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mask, params);

        contentLayout = new FrameLayout(context);
        // An id is required because the check row is placed below this card with a RelativeLayout
        // BELOW rule.
        contentLayout.setId(R.id.pintu_content);
        // Clickable so that taps on the card stop here and do not fall through to the mask and its
        // click listener.
        contentLayout.setClickable(true);
        params = new LayoutParams(ScreenUtils.scale(568), ScreenUtils.scale(784));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(contentLayout, params);

        ImageView bg = new ImageView(context);
        bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap raw = BitmapFactory.decodeResource(getResources(), R.drawable.beautify4page_pintu);
        Bitmap rounded = BitmapUtils.roundCorners(raw, cornerRadius);
        bg.setImageBitmap(rounded);
        // The image is a 568 square at the top of the 784-tall card. The 253-tall bottom panel
        // starts at 531, so the two overlap by 37.
        FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(ScreenUtils.scale(568), ScreenUtils.scale(568));
        contentLayout.addView(bg, flparams);

        FrameLayout bottom = new FrameLayout(context);
        bottom.setBackgroundResource(R.drawable.display_bottom_bg);
        flparams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(253));
        flparams.gravity = Gravity.BOTTOM;
        contentLayout.addView(bottom, flparams);

        buttonLayout = new FrameLayout(context);
        flparams = new FrameLayout.LayoutParams(ScreenUtils.scale(450), ScreenUtils.scale(78));
        // The button sits 40 below the panel top and is 78 high, so it ends at 118. The 90-high
        // bottom group begins at 163, leaving a gap of 45.
        flparams.topMargin = ScreenUtils.scale(40);
        flparams.gravity = Gravity.CENTER_HORIZONTAL;
        bottom.addView(buttonLayout, flparams);

        bg = new ImageView(context);
        bg.setImageResource(R.drawable.album_dialog_button_normal);
        BitmapTintUtils.tintImageView(context, bg);
        flparams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        buttonLayout.addView(bg, flparams);

        primaryText = new TextView(context);
        primaryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        primaryText.setTextColor(0xFFFFFFFF);
        primaryText.getPaint().setFakeBoldText(true);
        flparams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flparams.gravity = Gravity.CENTER;

        buttonLayout.addView(primaryText, flparams);

        FrameLayout bottomGroup = new FrameLayout(context);
        flparams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(90));
        flparams.gravity = Gravity.BOTTOM;
        bottom.addView(bottomGroup, flparams);

        centerText = new TextView(context);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        centerText.setTextColor(0xFF999999);
        // The padding widens the text's touch area, which is where the center button's touch
        // listener sits.
        centerText.setPadding(ScreenUtils.scale(32), ScreenUtils.scale(16), ScreenUtils.scale(32), ScreenUtils.scale(16));
        centerText.setGravity(Gravity.CENTER);
        flparams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flparams.gravity = Gravity.CENTER;
        bottomGroup.addView(centerText, flparams);

        tipLayout = new LinearLayout(context);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, contentLayout.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Laid out 40 below the card rather than inside it, so show and dismiss animate its
        // translation alongside the card's.
        params.topMargin = ScreenUtils.scale(40);
        addView(tipLayout, params);

        tipCheckIcon = new ImageView(context);
        tipCheckIcon.setImageResource(R.drawable.tip_unselected);
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llparams.gravity = Gravity.CENTER_VERTICAL;
        tipLayout.addView(tipCheckIcon, llparams);

        TextView tips = new TextView(context);
        tips.setIncludeFontPadding(false);
        tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        tips.setTextColor(0xFFFFFFFF);
        tips.getPaint().setFakeBoldText(true);
        tips.setText(R.string.no_longer_tips);
        llparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llparams.gravity = Gravity.CENTER_VERTICAL;
        llparams.leftMargin = ScreenUtils.scale(12);
        tipLayout.addView(tips, llparams);
    }

    public interface TipCheckListener {
        void onCheckChanged(View view, boolean check);
    }

}
