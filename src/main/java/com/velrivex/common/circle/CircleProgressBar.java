/*
 * Shows the state of an upload inside a RelativeLayout: a horizontal progress bar, up to three
 * thumbnails, a status line, a photo counter and retry and cancel buttons, all from an inflated
 * layout. Callers drive it through updateProgress, showUploading, showError and hideViews, and
 * taps on retry or cancel go to one UploadDataListener. Thumbnails are decoded on a new thread by
 * ImageLoader, which writes bitmaps and success flags into this view's fields and then posts an
 * ImageUpdater to the view's handler. The updater applies those results to the image views on the
 * handler's thread.
 */
package com.velrivex.common.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.ctrls.HorizontalProgressBar;

import app.common.BitmapLoader;

import app.util2.BitmapUtils;
import app.util2.CommonUtils;
import app.util2.DialogUtils;

public class CircleProgressBar extends RelativeLayout {
    private HorizontalProgressBar uploadProgressBar;
    private RelativeLayout progressLayout;
    private ImageView progressImage;
    private ImageView progressImage1;
    private ImageView progressImage2;
    private TextView contentText;
    private ImageView reReleaseButton;
    private ImageView cancelButton;
    private TextView stateText;
    private TextView photoNumText;
    private View contentView;
    private UploadDataListener uploadDataListener;
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the view; ImageLoader posts here so that view changes leave the worker thread.
     */
    private Handler handler = new Handler();


    public CircleProgressBar(Context context) {
        this(context,null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {

        // Returning true consumes every touch that reaches this layout itself, so touches on the
        // bar's empty area do not fall through to views beneath it; the child buttons still
        // receive their own clicks.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        contentView = LayoutInflater.from(context).inflate(R.layout.upload_progress_bar,null);
        this.addView(contentView);
        uploadProgressBar = (HorizontalProgressBar)contentView.findViewById(R.id.upload_progressbar);
        uploadProgressBar.setVisibility(View.GONE);
        // The default arc color is set first and is replaced only when getThemeColor returns a
        // nonzero value, so zero means no theme color.
        uploadProgressBar.setArcColor(R.color.app_main_color);
        if(CommonUtils.getThemeColor()!=0) {
            uploadProgressBar.setArcColor(CommonUtils.getThemeColor());
        }


        progressLayout = (RelativeLayout)contentView.findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.GONE);

        progressImage = (ImageView)contentView.findViewById(R.id.progress_imageview);
        progressImage1 = (ImageView)contentView.findViewById(R.id.progress_imageview01);
        progressImage2 = (ImageView)contentView.findViewById(R.id.progress_imageview02);
        contentText = (TextView)contentView.findViewById(R.id.progress_content);

        reReleaseButton = (ImageView)contentView.findViewById(R.id.progress_re_release);
        CommonUtils.applyPrimaryTint(context, reReleaseButton);
        reReleaseButton.setOnClickListener(clickListener);
        // Retry stays hidden until showError, while cancel stays visible in every state.
        reReleaseButton.setVisibility(View.GONE);
        cancelButton = (ImageView)contentView.findViewById(R.id.progress_cancel);
        cancelButton.setOnClickListener(clickListener);

        stateText = (TextView)contentView.findViewById(R.id.progress_state);
        photoNumText = (TextView)contentView.findViewById(R.id.progress_photo_num);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initView attaches it. It picks the callback by comparing the view with the button fields,
     * and taps are ignored while no listener is set.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==reReleaseButton){
                if(uploadDataListener!=null){
                    uploadDataListener.onRetry();
                }
            }else if(v==cancelButton){
                if(uploadDataListener!=null){
                    uploadDataListener.onCancel();
                }
            }
        }
    };


    /**
     * Each non-empty array starts its own thread, and the thumbnails change only when the posted
     * ImageUpdater runs. A null or empty array clears and hides all three slots at once on the
     * calling thread.
     */
    public void setProgressImage(String[] imagePaths){
        if(imagePaths!=null && imagePaths.length>0){
            new Thread(new ImageLoader(this,imagePaths)).start();
        }else{
            progressImage.setImageBitmap(null);
            progressImage1.setImageBitmap(null);
            progressImage2.setImageBitmap(null);
            progressImage.setVisibility(View.GONE);
            progressImage1.setVisibility(View.GONE);
            progressImage2.setVisibility(View.GONE);
        }
    }



    /**
     * Shows "0/num", for example "0/3" for num 3. For zero or less the counter becomes INVISIBLE,
     * so it keeps its layout space.
     */
    public void setShowPhotoNum(int num){
        if(num>0){
            photoNumText.setText("0/"+num);
            photoNumText.setVisibility(VISIBLE);
        }else{
            photoNumText.setVisibility(INVISIBLE);
        }

    }


    /**
     * Text longer than 24 characters keeps its first 24 and gains "...", so a 30-character string
     * shows as 27 characters. Null or empty input leaves the previous text in place.
     */
    private void setContentStr(String str){
        if(!TextUtils.isEmpty(str)){
            if(str.length()>24){
                str = str.substring(0,24)+"...";
            }
        }
        if(!TextUtils.isEmpty(str)){
            contentText.setText(str);
            contentText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds one listener, and each call replaces the one before it.
     */
    public void setUploadDataClickListenr(UploadDataListener listener){
        this.uploadDataListener = listener;
    }

    /**
     * 上传进度界面上主要的操作按钮监听
     */
    public interface UploadDataListener {
        /**
         * Called when the retry button is tapped, which is visible only after showError.
         */
        void onRetry();
        void onCancel();
    }


    /**
     * Shows only the sending state; the progress bar's visibility and value are left unchanged.
     */
    public void showUploading(){
        stateText.setText("正在发送");
        stateText.setTextColor(Color.BLACK);
        reReleaseButton.setVisibility(View.GONE);
    }
    /**
     * Makes retry available and shows the given message in the error color until showUploading or
     * updateProgress resets it.
     */
    public void showError(String errorStr){
        reReleaseButton.setVisibility(View.VISIBLE);
        stateText.setText(errorStr);
        stateText.setTextColor(0xffff6666);
    }


    /**
     * Thumbnails, texts and progress are kept, so a later updateProgress shows them again.
     */
    public void hideViews(){
        uploadProgressBar.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }
    /**
     * Clears the thumbnails, sets the grey placeholder background and hides all three slots.
     */
    public void resetImages(){
        progressImage.setImageBitmap(null);
        progressImage1.setImageBitmap(null);
        progressImage2.setImageBitmap(null);

        progressImage.setBackgroundColor(0xffededed);
        progressImage1.setBackgroundColor(0xffededed);
        progressImage2.setBackgroundColor(0xffededed);
        progressImage.setVisibility(View.GONE);
        progressImage1.setVisibility(View.GONE);
        progressImage2.setVisibility(View.GONE);
    }

    /**
     * Does the same as resetImages but leaves all three slots visible; ImageUpdater then hides the
     * slots it has no bitmap for.
     */
    public void showImages(){
        progressImage.setImageBitmap(null);
        progressImage1.setImageBitmap(null);
        progressImage2.setImageBitmap(null);

        progressImage.setBackgroundColor(0xffededed);
        progressImage1.setBackgroundColor(0xffededed);
        progressImage2.setBackgroundColor(0xffededed);
        progressImage.setVisibility(View.VISIBLE);
        progressImage1.setVisibility(View.VISIBLE);
        progressImage2.setVisibility(View.VISIBLE);
    }
    /**
     * progress is a percentage scaled to a fraction, so 45 becomes 0.45f. An empty content keeps
     * the earlier text. With photoNum 5 and progressNum 2 the counter reads "2/5".
     */
    public void updateProgress(int progress,String content,int photoNum,int progressNum){
        uploadProgressBar.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        float progres = ((float)progress)/100;
        uploadProgressBar.setProgress(progres);
        if(!TextUtils.isEmpty(content)){
            contentText.setText(content);
            contentText.setVisibility(View.VISIBLE);
        }
        stateText.setText("正在发送");
        stateText.setTextColor(Color.BLACK);
        reReleaseButton.setVisibility(View.GONE);

        if(photoNum>0){
            photoNumText.setVisibility(VISIBLE);
            photoNumText.setText(progressNum+"/"+photoNum);
        }else{
            photoNumText.setVisibility(INVISIBLE);
        }

    }

    /**
     * Hand-off from the loader thread to the updater; the updater sets each one to null once its
     * view holds it.
     */
    private Bitmap firstBitmap = null;
    private Bitmap secondBitmap = null;
    private Bitmap thirdBitmap = null;
    /**
     * A flag is written only when its path is decoded, so with fewer paths the unused flags keep
     * their earlier values.
     */
    private boolean secondLoaded = true;
    private boolean thirdLoaded = true;
    private boolean firstLoaded = true;


    /**
     * Decodes up to three paths at a 200x200 bound and scales each by
     * CommonUtils.scaleByScreenWidth(45). It then posts the result to the bar's handler, which belongs
     * to the thread that built the view.
     */
    static class ImageLoader implements Runnable{
        final CircleProgressBar bar;
        final String[] urls;
        ImageLoader(CircleProgressBar bar,String[] urls){
            this.bar = bar;
            this.urls = urls;
        }
        @Override
        public void run() {
            // The first path is always decoded, so the array must not be empty; the second and
            // third are decoded only when they exist.
            Bitmap bitmap = BitmapLoader.decodeSampledBitmap(
                    bar.getContext(),urls[0],200,200);
            if(bitmap!=null){
                bar.firstBitmap = BitmapUtils.scaleBitmap(
                        bitmap,CommonUtils.scaleByScreenWidth(45)
                );
                bar.firstLoaded = true;
            }else{
                bar.firstLoaded = false;
            }

            if(urls.length>1){
                bitmap = BitmapLoader.decodeSampledBitmap(
                        bar.getContext(),urls[1],200,200);
                if(bitmap!=null){
                    bar.secondBitmap = BitmapUtils.scaleBitmap(
                            bitmap,CommonUtils.scaleByScreenWidth(45)
                    );
                    bar.secondLoaded = true;
                }else{
                    bar.secondLoaded = false;
                }
            }

            if(urls.length>2){
                bitmap = BitmapLoader.decodeSampledBitmap(
                        bar.getContext(),urls[2],200,200);
                if(bitmap!=null){
                    bar.thirdBitmap = BitmapUtils.scaleBitmap(
                            bitmap,CommonUtils.scaleByScreenWidth(45)
                    );
                    bar.thirdLoaded = true;
                }else{
                    bar.thirdLoaded = false;
                }
            }
            // Posted after all decodes, so the updater sees the results of every path at once.
            bar.handler.post(new ImageUpdater(this));
        }
    }

    /**
     * Runs on the bar's handler thread. Path 0 goes to progressImage, path 1 to progressImage2 and
     * path 2 to progressImage1.
     */
    static class ImageUpdater implements Runnable{
        final ImageLoader loader;
        ImageUpdater(ImageLoader loader){
            this.loader = loader;
        }
        @Override
        public void run() {
            // Any false flag shows a tip that an uploaded image was deleted and clears all slots;
            // with two paths where the second fails, no thumbnail is shown.
            if((!loader.bar.firstLoaded)
                    ||(!loader.bar.thirdLoaded)
                    ||(!loader.bar.secondLoaded)){
                DialogUtils.showTipsInternal(loader.bar.getContext(),"上传的图片已被删除", 0, 0);
                loader.bar.resetImages();
            }else{
                loader.bar.showImages();
                // With two paths, progressImage1 (the third slot) is hidden; with one path,
                // progressImage2 is hidden too.
                if(loader.urls.length<=2){
                    loader.bar.progressImage1.setVisibility(View.GONE);
                }
                if(loader.urls.length<=1){
                    loader.bar.progressImage2.setVisibility(View.GONE);
                }

                if(loader.bar.firstBitmap!=null){
                    loader.bar.progressImage.setVisibility(View.VISIBLE);
                    loader.bar.progressImage.setImageBitmap(loader.bar.firstBitmap);
                    // Cleared once set so that a later run does not show this bitmap again.
                    loader.bar.firstBitmap = null;
                }else{
                    loader.bar.progressImage.setVisibility(View.GONE);
                }

                if(loader.bar.secondBitmap!=null){
                    loader.bar.progressImage2.setVisibility(View.VISIBLE);
                    loader.bar.progressImage2.setImageBitmap(loader.bar.secondBitmap);
                    loader.bar.secondBitmap = null;
                }else{
                    loader.bar.progressImage2.setVisibility(View.GONE);
                }

                if(loader.bar.thirdBitmap!=null){
                    loader.bar.progressImage1.setVisibility(View.VISIBLE);
                    loader.bar.progressImage1.setImageBitmap(loader.bar.thirdBitmap);
                    loader.bar.thirdBitmap = null;
                }else{
                    loader.bar.progressImage1.setVisibility(View.GONE);
                }
            }
        }
    }
}
