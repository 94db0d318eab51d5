/*
 * Shows the upload state of one posted item: its text, up to three thumbnails, a video marker, a
 * progress bar and a status line. The user can resend a failed upload or cancel it. setSendData
 * binds a PostOpusInfo and sets the sending or failed look from its state. updateProgress and
 * showProgress then move the bar and the current/total counter, showSendFailed switches to the
 * failed look, and hide clears the bound data. Resend and cancel go through PostOpusManagerV2 and
 * then notify the optional listeners.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.publishpage.PostOpusManagerV2;

import callback.LinkClickListener;
import app.util2.CommonUtils;
import app.util2.DialogUtils;
import app.util2.ShareCardRenderer;

public class OpusProgressBar extends RelativeLayout
{
    /**
     * Thumbnails are filled in reverse order: imageView03 gets the first image, imageView02 the
     * second and imageView01 the third.
     */
    private ImageView imageView01;
    private ImageView imageView02;
    private ImageView imageView03;
    private ImageView videoPlayIcon;
    private TextView contentText;
    private TextView stateText;
    private ImageView resendIcon;
    private ImageView cancelIcon;
    public RelativeLayout progressLayout;
    public HorizontalProgressBar progressBar;
    private PostOpusManagerV2.PostOpusInfo sendData;
    private LayoutInflater inflater;
    /**
     * Size of the inflated content row: full width, with height taken from its content. These are
     * read in initViews during construction.
     */
    private int layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    LinkClickListener cancelListener;
    LinkClickListener resendListener;
    /**
     * True only while the bound upload is shown as failed; resend taps are ignored otherwise.
     */
    private boolean sendFailed = false;
    /**
     * Holds the latest confirmation dialog so dismissDialog, which hide calls, can close it.
     */
    private CustomGenericDialog dialog;

    public OpusProgressBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);

    }

    public OpusProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews(context);
        // initViews must run first, because initListeners attaches handlers to resendIcon and
        // cancelIcon, which are found there.
        initListeners(context);
    }

    private void initListeners(final Context context)
    {
        resendIcon.setOnClickListener(new OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // Ignores taps unless the upload failed, even if setResendVisiable has made the
                // icon visible.
                if(sendFailed == false)
                {
                    return;
                }
                // The network is checked before the flag is cleared, so with no connection the bar
                // stays failed, a tip is shown and the user can tap again.
                boolean canSend = CommonUtils.isNetworkAvailable(context);
                if(canSend == false)
                {
                    DialogUtils.showTips(context,context.getString(R.string.network_dead_try_again));
                }else
                {
                    // The flag is cleared even when no data is bound; further taps are then
                    // ignored until showSendFailed or setSendData sets it again.
                    sendFailed = false;
                    if(sendData != null)
                    {
                        PostOpusManagerV2.getInstance(context.getApplicationContext())
                                .submitOpus(getContext(), sendData);
                        // Switches to the sending look right after submitting, which also hides
                        // the resend icon.
                        resetToSending();
                        if(resendListener != null) {
                            resendListener.onClick(v);
                        }
                    }
                }
            }
        });

        cancelIcon.setOnClickListener(new OnClickListener()
        {
            @Override public void onClick(View v)
            {
                if(sendData != null)
                {
                    // A new dialog is built on each tap; only the latest one is kept in the field.
                    dialog = new CustomGenericDialog(getContext());
                    dialog.setDefaultContent("", getContext().getString(R.string.opus_progress_bar_delete_tips));
                    dialog.setConfirmButton(getContext().getString(R.string.ensure),
                            new OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // Checked again because hide may have cleared sendData between
                                    // opening the dialog and the confirm tap.
                                    if (sendData == null)
                                        return;
                                    // Cancels the upload, hides the progress row and removes the
                                    // entry by id from the manager before the listener is
                                    // notified.
                                    sendData.cancel(getContext().getApplicationContext());
                                    progressLayout.setVisibility(View.GONE);
                                    PostOpusManagerV2.getInstance(getContext().getApplicationContext()).removeOpus(sendData.id);
                                    if (cancelListener != null)
                                        cancelListener.onClick(v);
                                }
                            });
                    dialog.setCancelButton(getContext().getString(R.string.cancel), null);
                    dialog.show();
                }
            }
        });
    }

    private void initViews(Context context)
    {
        View v = null;
        inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout root's own layout attributes are dropped and the
        // explicit params below apply.
        v = inflater.inflate(R.layout.opus_upload_progress_bar,null);
        LayoutParams params = new LayoutParams(layoutWidth,layoutHeight);
        v.setBackgroundColor(Color.WHITE);
        addView(v,params);

        progressLayout = (RelativeLayout) v.findViewById(R.id.progress_layout_opus);
        contentText = (TextView) v.findViewById(R.id.progress_content_opus);
        stateText = (TextView) v.findViewById(R.id.progress_state_opus);
        imageView01 = (ImageView) v.findViewById(R.id.progress_imageview01_opus);
        imageView02 = (ImageView) v.findViewById(R.id.progress_imageview02_opus);
        imageView03 = (ImageView) v.findViewById(R.id.progress_imageview03_opus);
        videoPlayIcon = (ImageView) v.findViewById(R.id.progress_video_play_icon);
        resendIcon = (ImageView) v.findViewById(R.id.progress_re_release_opus);
        cancelIcon = (ImageView) v.findViewById(R.id.progress_cancel_opus);
        progressBar = (HorizontalProgressBar) v.findViewById(R.id.upload_progressbar_opus);
        // Default arc colour; a non-zero theme colour replaces it, and 0 means no theme colour.
        progressBar.setArcColor(0xff96a8d0);
        if (CommonUtils.getThemeColor() != 0) {
            progressBar.setArcColor(CommonUtils.getThemeColor());
        }
        CommonUtils.applyThemeTint(context, resendIcon);
    }

    public void dismissDialog()
    {
        if(dialog != null)
        {
            dialog.dismiss();
        }
    }

    public void updateProgress(int write,int total)
    {
        if(sendData == null)
        {
            return;
        }
        // A total of 0 becomes 1 so the image-count division below never divides by zero.
        if (total == 0)
        {
            total = 1;
        }

        // type 2: video
        if(sendData.type == 2)
        {
            videoPlayIcon.setVisibility(View.VISIBLE);
        }else
        {
            videoPlayIcon.setVisibility(View.GONE);
        }
        // Non-image types keep these defaults, so the counter reads 0/1.
        int curImgNum = 0;
        int totalImgNum = 1;
        // type 1: images
        if(sendData != null && sendData.type == 1 )
        {
            // Maps byte progress to images done, e.g. 3 images with write 50 and total 100 gives
            // 50*3/100 = 1, shown as 1/3.
            curImgNum = write * sendData.imgs.size() / total;
            totalImgNum = sendData.imgs.size();
        }
        // Clamps when write passes total, e.g. write 120 and total 100 with 3 images gives 3, not
        // 3.6 rounded down past the count.
        if(curImgNum > totalImgNum)
        {
            curImgNum = totalImgNum;
        }
        // An empty image list would give a total of 0; it is raised to 1 so the counter reads 0/1.
        if(totalImgNum == 0)
        {
            totalImgNum = 1;
        }
        // The denominator is padded by 10, so when write equals total the ratio passed is 100/110
        // rather than 1.
        progressBar.setProgressRatio(write,total + 10);
        String stateStr = "正在发送   " + curImgNum + "/" + totalImgNum;
        stateText.setText(stateStr);
        stateText.setTextColor(Color.BLACK);
    }

    public void show()
    {
        setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        // show always ends in the failed state: the flag is set, the resend icon is visible and
        // the bar is at 0.
        showSendFailed();
    }

    public void showProgress(int write,int total)
    {
        progressLayout.setVisibility(View.VISIBLE);
        updateProgress(write,total);
    }

    public void resetToSending()
    {
        resendIcon.setVisibility(View.GONE);
        stateText.setText("正在发送");
        stateText.setTextColor(Color.BLACK);
    }

    public void hide()
    {
        progressLayout.setVisibility(View.GONE);
        setVisibility(View.GONE);
        dismissDialog();
        // With sendData cleared, later updateProgress calls return early and a pending cancel
        // confirm does nothing.
        sendData = null;
    }

    public void showSendFailed()
    {
        sendFailed = true;
        resendIcon.setVisibility(View.VISIBLE);
        stateText.setText("发送失败");
        // The bar is reset to 0 whenever the failed look is shown.
        progressBar.setProgress(0.0f);
        stateText.setTextColor(0xffff6666);
    }

    public void setOnCancelClick(LinkClickListener listener)
    {
        this.cancelListener = listener;
    }

    public void setOnResendClick(LinkClickListener listener)
    {
        this.resendListener = listener;
    }

    public void setResendVisiable(int visiable)
    {
        // Takes a raw View visibility constant; it does not change sendFailed.
        resendIcon.setVisibility(visiable);
    }

    public void setSendData(PostOpusManagerV2.PostOpusInfo data)
    {
        // data must be non-null, because its fields are read directly.
        progressLayout.setVisibility(View.VISIBLE);
        sendData = data;
        if(TextUtils.isEmpty(data.content))
        {
            contentText.setVisibility(View.GONE);
        }else
        {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(data.content);
        }
        resendIcon.setVisibility(View.GONE);
        // States other than 5 and 3 leave the status text and sendFailed unchanged.
        int state = data.mState;
        // state 5: uploading, state 3: failed
        if(state == 5)
        {
            sendFailed = false;
            stateText.setText("正在发送");
            stateText.setTextColor(Color.BLACK);
        } else if(state == 3)
        {
            resendIcon.setVisibility(View.VISIBLE);
            sendFailed = true;
            stateText.setTextColor(0xffff6666);
            stateText.setText("发送失败");
        }
        // Clears all thumbnails first so images from previously bound data do not remain.
        imageView01.setImageBitmap(null);
        imageView02.setImageBitmap(null);
        imageView03.setImageBitmap(null);
        imageView02.setVisibility(View.VISIBLE);
        imageView01.setVisibility(View.VISIBLE);
        // With 0 or 1 image only imageView03 shows, with 2 images imageView03 and imageView02
        // show, and with 3 or more all three show.
        if (data.imgs.size() < 2)
        {
            imageView02.setVisibility(View.GONE);
            imageView01.setVisibility(View.GONE);
        }
        else if (data.imgs.size() < 3)
        {
            imageView01.setVisibility(View.GONE);
        }
        // The loop visits every image, but only indices 0 to 2 are decoded.
        for (int i = 0; i < data.imgs.size(); i++)
        {
            if (i == 0)
            {
                // Each thumbnail is decoded from its file path, with 76dp converted to pixels
                // passed as the target size.
                Bitmap bmp = ShareCardRenderer.decodeSampledBitmap(data.imgs.get(0).imgPath, CommonUtils.dpToPx(76));
                imageView03.setImageBitmap(bmp);
            }
            else if (i == 1)
            {
                Bitmap bmp = ShareCardRenderer.decodeSampledBitmap(data.imgs.get(1).imgPath, CommonUtils.dpToPx(76));
                imageView02.setImageBitmap(bmp);
            }
            else if (i == 2)
            {
                Bitmap bmp = ShareCardRenderer.decodeSampledBitmap(data.imgs.get(2).imgPath, CommonUtils.dpToPx(76));
                imageView01.setImageBitmap(bmp);
            }
        }
        if(sendData.type == 2)
        {
            if(data.imgs.size() == 0)
            {
                // A video with no image list falls back to data.imgPath for its only thumbnail.
                Bitmap bmp = ShareCardRenderer.decodeSampledBitmap(data.imgPath, CommonUtils.dpToPx(76));
                imageView03.setImageBitmap(bmp);
            }
            videoPlayIcon.setVisibility(View.VISIBLE);
        }else
        {
            videoPlayIcon.setVisibility(View.GONE);
        }
    }
}
