/*
 * Builds a square album tile: a center-cropped image with a selection badge pinned to the
 * top-right corner, which setSelect shows or hides. Subclasses supply the badge's background
 * resource and styling, may add their own views, and may react to selection changes. Touches
 * shrink the tile while pressed and grow it back on release. A click that lands during the release
 * animation is held in the clicked flag until the animation ends, and only then reaches the
 * OnImageClickListener set through setOnMyClickListener.
 */
package cn.garmevio.cloudalbumlibs.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.cloudalbumlibs.R;

import app.util3.ScreenUtils;

public abstract class AbsImageLayout extends RelativeLayout
{

    /**
     * Fills the whole tile and is added first, so every later child draws on top of it.
     */
    private ImageView imageView;
    /**
     * Holds the badge background and the tip icon stacked at its center, and starts out GONE.
     */
    private FrameLayout selectContainer;
    private OnImageClickListener clickListener;
    private ImageView selectBgView;
    /**
     * Marks a click that arrived while the release animation was running; onAnimationEnd consumes
     * it.
     */
    private boolean clicked = false;
    /**
     * True from ACTION_UP or ACTION_CANCEL until the scale-back animation ends.
     */
    private boolean releasing = false;

    public AbsImageLayout(Context context)
    {
        super(context);
        initViews();
    }

    public AbsImageLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    /**
     * Runs from both constructors, so the abstract hooks run before a subclass's own field
     * initializers. Their implementations must not depend on those fields.
     */
    private void initViews() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams imgParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, imgParam);

        // Called after the image is added and before the badge, so views added here sit above the
        // image and below the selection badge.
        onInitViews();

        selectContainer = new FrameLayout(getContext());
        LayoutParams fParam = new LayoutParams(ScreenUtils.scale(62), ScreenUtils.scale(62));
        fParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(selectContainer, fParam);
        selectContainer.setVisibility(View.GONE);

        selectBgView = new ImageView(getContext());
        selectBgView.setImageResource(getSelectViewBgRes());
        // Styling is applied before the view is placed in the container.
        setupSelectView(selectBgView);
        FrameLayout.LayoutParams fParam2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fParam2.gravity = Gravity.CENTER;
        selectContainer.addView(selectBgView, fParam2);

        ImageView selectTipView = new ImageView(getContext());
        selectTipView.setImageResource(R.drawable.cloud_album_select_tip);
        FrameLayout.LayoutParams fParam3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fParam3.gravity = Gravity.CENTER;
        selectContainer.addView(selectTipView, fParam3);

        // During a touch release this only raises a flag, and onAnimationEnd in onTouchEvent
        // delivers the callback; other clicks are delivered at once.
        // Calling setOnClickListener again replaces this listener, and the callback then never
        // fires.
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(!releasing){
                    if(clickListener!=null)clickListener.onClick(AbsImageLayout.this);
                }else if(!clicked){
                    clicked = true;
                }
            }
        });
    }

    /**
     * Lets a subclass adjust the badge background view before it is added to its container.
     */
    protected abstract void setupSelectView(ImageView selectBgView);

    protected void onInitViews(){

    }

    protected abstract int getSelectViewBgRes();

    /**
     * Called before the badge visibility changes, with the new state.
     */
    protected void onSelectChanged(boolean select){

    }

    public ImageView getImageView() {
        return imageView;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        //使其宽高一致
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * The press feedback scales the tile to 95% over 50 ms. Because releasing is set before
     * super.onTouchEvent runs the framework's click handling, a tap's onClick normally arrives
     * inside the 50 ms scale-back and is deferred.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                animate().scaleX(0.95f).scaleY(0.95f).setDuration(50);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releasing = true;
                animate().scaleX(1).scaleY(1).setDuration(50).setListener(new Animator.AnimatorListener()
                {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        releasing = false;
                        if(clicked){
                            clicked = false;
                            if(clickListener!=null)clickListener.onClick(AbsImageLayout.this);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation)
                    {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {

                    }
                });
                break;
        }
        // The framework's handling still runs for every action, so the OnClickListener installed
        // in initViews keeps receiving clicks.
        return super.onTouchEvent(event);
    }

    /**
     * Resetting clicked drops any click still waiting for the release animation, so a replaced
     * listener never gets a click meant for the old one.
     */
    public void setOnMyClickListener(OnImageClickListener listener){
        clickListener = listener;
        clicked = false;
    }

    public interface OnImageClickListener{
        void onClick(View v);
    }

    public void setSelect(boolean b){
        onSelectChanged(b);
        if(b){
            selectContainer.setVisibility(View.VISIBLE);
        }else {
            selectContainer.setVisibility(View.GONE);
        }
    }
}
