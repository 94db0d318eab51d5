/*
 * Full-screen layout for clipping one image: a 96dp title bar with back and continue controls, a
 * square OpusClipView as wide as the screen's short side, and below it a mode radio group and a
 * publish checkbox. loadImage decodes the source into the clip view. Tapping continue takes the
 * clipped bitmap, saves it to a temp file and reports path and size to the OnClipCompleteListener.
 * Both back paths open a confirm menu that finishes the hosting Activity, so the context must be
 * an Activity. release frees the clip view's bitmap.
 */
package com.velrivex.common.iamgeclip;

import account.AppInitializer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import app.common.BitmapLoader;
import app.util2.CommonUtils;

import cn.garmevio.communitylib.R;

import com.velrivex.ctrls.ActionMenu;
import com.velrivex.ctrls.ContinueView;
import com.velrivex.ctrls.CustomGenericDialog;

public class ImageClipPage extends RelativeLayout {
    public interface OnClipCompleteListener {
        void onClipComplete(String imagePath, int width, int height);
    }
    private RadioGroup modeGroup;
    private RadioButton fitModeButton;
    private RadioButton clipModeButton;
    private ImageView cancelButton;
    private ImageView sureButton;
    private OpusClipView clipView;
    View titleBar;
    private ContinueView continueView;
    private ImageView backButton;
    private LinearLayout controlLayout;
    private CheckBox needPublishBox;

    private String imagePath;

    private OnClipCompleteListener clipListener;

    private int layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int wrapSize = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Set only by setData1; when true, confirming the exit menu opens a second confirmation
     * instead of finishing at once.
     */
    private boolean hasImage = false;
    private boolean needPublish = false;
    /**
     * Set on the first continue tap and never cleared in this class, so any later tap, even after
     * a null clip result, does nothing.
     */
    private boolean clipping = false;

    /**
     * Built with no Looper, so it posts to the constructing thread's looper; message 1 hides the
     * mode group and forces clip mode 0, and message 2 shows the publish checkbox.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    modeGroup.setVisibility(View.GONE);
                    clipView.setMode(0);
                    break;
                case 2:
                    needPublishBox.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    public ImageClipPage(Context context) {
        super(context);
        init(context);
    }

    public ImageClipPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(0xFFFFFFFF);
        initViews(context);
        initListeners(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with a null root, so the XML root's layout params are dropped; titleBarParams
        // supplies the size instead.
        titleBar = inflater.inflate(R.layout.clip_single_image_title_bar,null);
        titleBar.setId(R.id.opusimageclippage_new_titlebar_id);
        RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(layoutWidth, CommonUtils.dpToPx(96));
        addView(titleBar,titleBarParams);

        backButton = (ImageView) titleBar.findViewById(R.id.iv_back_single_image_title_bar);
        continueView = (ContinueView) titleBar.findViewById(R.id.btn_next_single_image_title_bar);
        continueView.setImage(R.drawable.publish_continue_btn);
        continueView.setText("完成");
        continueView.setTextStyle(0xFFFFFFFF,15);
        continueView.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());
        backButton.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());

        RelativeLayout.LayoutParams clipViewParams = new RelativeLayout.LayoutParams(CommonUtils.getScreenShortSide(), CommonUtils.getScreenShortSide());
        clipView = new OpusClipView(context, CommonUtils.getScreenShortSide(), CommonUtils.getScreenShortSide());
        clipView.setId(R.id.opusimageclippage_opusclip_id);
        clipView.setOnTouchListener(parentTouchListener);
        // This equals the title bar height, which places the clip view directly beneath the bar.
        clipViewParams.topMargin = CommonUtils.dpToPx(96);
        addView(clipView, clipViewParams);

        controlLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
        textViewLayoutParams.addRule(RelativeLayout.BELOW, clipView.getId());
        textViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textViewLayoutParams.topMargin = CommonUtils.dpToPx(40);
        controlLayout.setOrientation(LinearLayout.VERTICAL);
        controlLayout.setLayoutParams(textViewLayoutParams);
        // Stacks the mode group above the publish checkbox, centred 40dp under the clip view.
        addView(controlLayout);

        modeGroup = new RadioGroup(context);
        LinearLayout.LayoutParams groupLayoutParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        modeGroup.setOrientation(LinearLayout.HORIZONTAL);
        modeGroup.setLayoutParams(groupLayoutParams);
        controlLayout.addView(modeGroup);

        fitModeButton = new RadioButton(context);
        fitModeButton.setId(R.id.opusimageclippage_modefit_id);
        RadioGroup.LayoutParams fitModeButtonParams = new RadioGroup.LayoutParams(wrapSize, wrapSize);
        // The transparent button drawable hides the radio circle; each button's selector
        // background shows its checked state.
        fitModeButton.setButtonDrawable(android.R.color.transparent);
        // Checked before initListeners attaches the group listener, so no setMode call happens
        // during construction.
        fitModeButton.setChecked(true);
        fitModeButton.setBackgroundResource(R.drawable.opus_clip_model_reduce_selector);
        fitModeButtonParams.rightMargin = CommonUtils.dpToPx(60);
        modeGroup.addView(fitModeButton,fitModeButtonParams);

        clipModeButton = new RadioButton(context);
        clipModeButton.setId(R.id.opusimageclippage_modeclip_id);
        RadioGroup.LayoutParams clipModeButtonParams = new RadioGroup.LayoutParams(wrapSize,wrapSize);
        clipModeButton.setButtonDrawable(android.R.color.transparent);
        clipModeButton.setBackgroundResource(R.drawable.opus_clip_model_big_selector);
        modeGroup.addView(clipModeButton,clipModeButtonParams);

        needPublishBox = (CheckBox) inflater.inflate(R.layout.imageclip_checkbox,null);
        //需要上传图片按钮颜色
        Drawable[] drawables = needPublishBox.getCompoundDrawables();
        // When a theme colour exists, each compound drawable of the box is recoloured to
        // AppInitializer.primaryLevel; SRC_IN keeps the drawable's alpha shape and replaces its
        // colour.
        if(CommonUtils.getThemeColor() != 0) {
            for (int i = 0;i < drawables.length;i++) {
                Drawable drawable = drawables[i];
                if (drawable != null) {
                    drawable.setColorFilter(AppInitializer.primaryLevel, PorterDuff.Mode.SRC_IN);
                }
            }
        }
        LinearLayout.LayoutParams needPublishLayoutParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        needPublishLayoutParams.topMargin = CommonUtils.dpToPx(24);
        // Stays hidden until showModeGroup posts message 2.
        needPublishBox.setVisibility(View.GONE);
        controlLayout.addView(needPublishBox,needPublishLayoutParams);

        // Both corner buttons start hidden and get no click listener in this class.
        cancelButton = new ImageView(context);
        cancelButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams cancelButtonParams = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
        cancelButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancelButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cancelButtonParams.leftMargin = CommonUtils.dpToPx(40);
        cancelButtonParams.bottomMargin = CommonUtils.dpToPx(40);
        cancelButton.setBackgroundColor(0x00ffffff);
        cancelButton.setImageResource(R.drawable.opus_clip_cancel_btn_selector);
        addView(cancelButton, cancelButtonParams);

        sureButton = new ImageView(context);
        sureButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams sureButtonParams = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
        sureButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sureButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sureButtonParams.rightMargin = CommonUtils.dpToPx(40);
        sureButtonParams.bottomMargin = CommonUtils.dpToPx(40);
        sureButton.setBackgroundColor(0x00ffffff);
        sureButton.setImageResource(R.drawable.opus_clip_sure_btn_selector);
        addView(sureButton, sureButtonParams);

        applyTheme();
    }

    private void applyTheme(){
        continueView.getImageView().setImageResource(R.drawable.publish_continue_btn);
        CommonUtils.applyThemeTint(getContext(),backButton);
        //        设置背景
        if(CommonUtils.hasAccentColor()){
            titleBar.setBackgroundColor(CommonUtils.getAccentColor());
            CommonUtils.applyThemeTint(getContext(),backButton);
        }
    }

    private void initListeners(Context context) {
        continueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clipping){
                    return;
                }
                clipping = true;
                // Width and height are read before recycle, and the file is saved first, because a
                // recycled bitmap can no longer be drawn or measured.
                Bitmap clipBm = clipView.getClipBitmap(2048);
                if(clipBm != null){
                    int width = clipBm.getWidth();
                    int height = clipBm.getHeight();
                    String savePath = CommonUtils.saveTempImage(clipBm);
                    clipBm.recycle();
                    // Called without a null check, so setOnClipCompleteListener must run before
                    // the user can tap continue.
                    clipListener.onClipComplete(savePath, width, height);
                }
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Fit button selects clip view mode 1, clip button mode 0; any other id leaves the
                // mode unchanged.
                int radioButtonId = group.getCheckedRadioButtonId();
                if (radioButtonId == R.id.opusimageclippage_modefit_id) {
                    clipView.setMode(1);
                }else if (radioButtonId == R.id.opusimageclippage_modeclip_id) {
                    clipView.setMode(0);
                }
            }
        });
        needPublishBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                needPublish = isChecked;
            }
        });
    }

    /**
     * Two-step exit: the first menu confirms cancelling, then finishes directly unless hasImage
     * asks for a second dialog. An exception while building that dialog is printed and the screen
     * stays open.
     */
    private void showExitDialog(){
        final ActionMenu menu =new ActionMenu(getContext());
        menu.setTitle("确定要取消上传图片");
        menu.addItem(getContext().getString(R.string.ensure), false, new OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.dismiss();
                try {
                    if(hasImage){
                        final CustomGenericDialog dialog = new CustomGenericDialog(getContext());
                        dialog.setContent("", 16, 17,"确定要退出分享吗？", 18, 17);
                        dialog.setConfirmButton(getContext().getString(R.string.ensure), new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finishActivity();
                            }
                        });
                        dialog.setCancelButton(getContext().getString(R.string.cancel), new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }else {
                        finishActivity();
                    }
                } catch ( Exception e) {
                    e.printStackTrace();
                }
            }
        });
        menu.show(this);
    }

    private void finishActivity(){
        // Throws ClassCastException if the page was created with a context that is not an
        // Activity.
        Activity activity = (Activity) getContext();
        activity.finish();
    }

    /**
     * Queued rather than run now, so a loadImage call made right after on the same thread takes
     * effect before the mode is reset.
     */
    public void resetClipMode(){
        handler.sendEmptyMessage(1);
    }

    public int getPublishFlag(){
        return needPublish ? 1 : 0;
    }

    /**
     * Always returns true, so the caller never runs its default back handling; the dialog finishes
     * the Activity instead.
     */
    public boolean handleBackPress(){
        showExitDialog();
        return true;
    }

    public void release(){
        if(clipView != null){
            clipView.releaseBitmap();
        }
    }

    /**
     * Same as loadImage with an original size of 1 by 1.
     */
    public void setData(String imagePath){
        loadImage(imagePath,1,1);
    }

    /**
     * Sets hasImage before the path check, and unlike loadImage it never calls setOriginalSize on
     * the clip view.
     */
    public void setData1(String imagePath){
        hasImage = true;
        if(TextUtils.isEmpty(imagePath)){
            finishActivity();
            return;
        }
        this.imagePath = imagePath;
        Bitmap clipBitmap = BitmapLoader.decodeSampledBitmap(getContext(),imagePath,2048, 2048);
        clipView.setImageBitmap(clipBitmap);
    }

    public void setOnClipCompleteListener(OnClipCompleteListener listener){
        clipListener = listener;
    }

    /**
     * A null or empty path finishes the Activity and keeps the previous image and size. Otherwise
     * the sampled decode is bounded by the 2048 by 2048 arguments.
     */
    public void loadImage(String path,int w,int h) {
        if(TextUtils.isEmpty(path)){
            finishActivity();
            return;
        }
        this.imagePath = path;
        clipView.setOriginalSize(w,h);
        Bitmap clipBitmap = BitmapLoader.decodeSampledBitmap(getContext(),path,2048, 2048);
        clipView.setImageBitmap(clipBitmap);
    }

    public void showModeGroup(){
        handler.sendEmptyMessage(2);
    }

    /**
     * getParent here is the page's own parent; asking it not to intercept keeps a scrolling
     * ancestor from taking the clip gesture, and returning false still lets the clip view handle
     * the touch.
     */
    private View.OnTouchListener parentTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };
}
