/*
 * Shows one drawable full screen on a black background and closes itself when the root layout is
 * tapped, fading in and out through AlphaAnimator. The image can arrive before or after the views
 * exist: setBrowserImage either sets it at once or keeps it in pendingImage for initView to apply.
 * getContentView builds the views in code, with no layout file.
 */
package com.velrivex.common.meetpage.slide;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.ctrls.ResizableImageView;
import com.velrivex.utils.fragmentanim.AlphaAnimator;
import com.velrivex.utils.fragmentanim.FragmentAnimator;

public class ImageBrowserFragment extends BaseFragment {

    public static ImageBrowserFragment newInstance() {
        Bundle args = new Bundle();
        ImageBrowserFragment fragment = new ImageBrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new AlphaAnimator();
    }

    @Override
    protected void initListener() {
        // Taps anywhere on the black root pop this fragment.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popChild();
            }
        });
    }

    private RelativeLayout rootLayout;
    private ResizableImageView imageView;

    @Override
    protected void initView(View view) {
        // Applies an image handed in before the views were built; relies on getContentView having
        // already created imageView.
        if(pendingImage != null) imageView.setImageDrawable(pendingImage);
    }

    @Override
    protected Object getContentView() {
        rootLayout = new RelativeLayout(context);
        rootLayout.setBackgroundColor(Color.BLACK);

        imageView = new ResizableImageView(context);
        // The image view fills the root and is also centered, so any smaller drawable bounds sit
        // in the middle.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(lp1);
        rootLayout.addView(imageView);
        return rootLayout;
    }

    // Kept until the view exists when set before the content view is built.
    private Drawable pendingImage;
    /**
     * Sets the image directly only when the view exists and is attached to rootLayout; otherwise
     * it is stored and applied later by initView.
     */
    public void setBrowserImage(Drawable d) {
        if(imageView != null && rootLayout.indexOfChild(imageView) != -1)
            imageView.setImageDrawable(d);
        else pendingImage = d;
    }


    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }
}
