/*
 * Draws one cell of a media picker grid: a thumbnail, a duration label for videos, a numbered
 * check box, and a white shade over cells the current mode does not allow. bind stores the media,
 * limits and mode, then sets the label, shade and check box visibility. It loads a new thumbnail
 * only when the path has changed. Check box taps are filtered against the stored mode before they
 * reach the OnItemClickListener, while taps elsewhere on the cell always pass through. bind must
 * run before any tap, since the check box handler reads the bound media.
 */
package com.velrivex.common.photopickerv2;

import cn.garmevio.communitylib.R;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.elnenor.mediastore.model.Media;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrivex.ctrls.ContinueView;

import java.text.DecimalFormat;
import java.text.Format;

import app.util2.CommonUtils;

public class PhotoPickerItemView extends RelativeLayout {
    ImageView thumbnail;
    ImageView shade;
    ImageView checkIcon;
    ContinueView checkBox;

    RelativeLayout durationContainer;
    TextView durationText;
    ImageView badge;

    OnItemClickListener itemClickListener;
    Media media;
    int selectionLimit;
    /**
     * Path of the thumbnail last requested; bind compares against it so that rebinding the same
     * media skips a reload.
     */
    String path; // 记录path
    /**
     * Pads to at least two digits, so 5 prints as "05".
     */
    Format durationFormat = new DecimalFormat("00");
    boolean videoEnabled = false;
    int mode = PickMode.ALL; //全局模式


    public PhotoPickerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews must run first because the listeners are attached to the check box it creates.
        initViews(context);
        setupListeners(context);
    }

    private void setupListeners(Context context) {
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In image mode videos cannot be checked; in video mode images cannot, and neither
                // can videos while videoEnabled is false. Any other mode lets every tap through.
                if (mode == PickMode.IMAGE) {
                    if (media.isVideo()) {
                        return;
                    }
                } else if (mode == PickMode.VIDEO) {
                    if (media.isImage()) {
                        return;
                    }
                    if (media.isVideo() && !videoEnabled) {
                        return;
                    }
                }
                if (itemClickListener != null) {
                    itemClickListener.onCheckClick(v);
                }
            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view);
                }
            }
        });
    }

    private void loadThumbnail(Media media, ImageView imageView) {
        // 先清空原先的图片，以免出现滑动闪烁得情况
        imageView.setImageBitmap(null);
        path = media.getPath();
        if (media.isVideo()) {
            imageView.setImageBitmap(null);
            // Videos go through ThumbnailCache and images through Glide, both at the width-scaled
            // size of 230. Glide crops to that square and keeps both source and resized copies on
            // disk.
            ThumbnailCache.getInstance(getContext()).loadThumbnail(media.getPath(), CommonUtils.scaleByScreenWidth(230), imageView);
        } else {
            Glide.with(getContext())
                    .asBitmap()
                    .load(media.getPath())
                    .centerCrop()
                    .override(CommonUtils.scaleByScreenWidth(230), CommonUtils.scaleByScreenWidth(230))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }

    public void initViews(Context context) {
        setBackgroundColor(0xffe7e7e7);

        // Children are added back to front, so the shade, added last, covers the thumbnail, the
        // label and the check box alike.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        thumbnail = new ImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbnail, rlp);

        // 视频时长标签
        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        durationContainer = new RelativeLayout(context);
        addView(durationContainer, rlp);

        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.rightMargin = CommonUtils.dpToPx(12);
        rlp.bottomMargin = CommonUtils.dpToPx(5);
        durationText = new TextView(context);
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        durationText.setTextColor(0xffffffff);
        durationText.setGravity(Gravity.CENTER);
        durationText.setShadowLayer(10, 1, 1, Color.BLACK);
        durationContainer.addView(durationText, rlp);

        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        checkIcon = new ImageView(context);
        checkIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(checkIcon, rlp);

        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With no layout rules the badge sits at the top left; it starts hidden.
        badge = new ImageView(context);
        badge.setVisibility(GONE);
        addView(badge, rlp);

        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        checkBox = new ContinueView(context);
        checkBox.setTextStyle(Color.WHITE, 15);
        checkBox.setBackground(R.drawable.community_pic_uncheck);
        checkBox.setPadding(CommonUtils.dpToPx(10), CommonUtils.dpToPx(10), CommonUtils.dpToPx(10), CommonUtils.dpToPx(10));
        addView(checkBox, rlp);

        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        shade = new ImageView(context);
        shade.setBackgroundColor(0xccffffff);
        shade.setScaleType(ImageView.ScaleType.CENTER_CROP);
        shade.setVisibility(INVISIBLE);
        addView(shade, rlp);

    }

    public void bind(Media media, boolean videoEnabled, int continueIndex, int selectionLimit, int mode) {
        this.media = media;
        this.selectionLimit = selectionLimit;
        this.videoEnabled = videoEnabled;
        this.mode = mode;
        // A number appears only for a non-video with a positive index, and even then it stays
        // blank while videoEnabled is false.
        if (continueIndex > 0 && !media.isVideo()) {
            String numText = videoEnabled ? continueIndex + "" : "";
            checkBox.setText(numText);
        } else {
            checkBox.setText("");
        }

        if (media.isVideo()) {
            durationContainer.setVisibility(VISIBLE);
            // The length is rounded to whole seconds first and then split. For example, 125600 ms
            // rounds to 126 s, 126 / 60 = 2 and 126 % 60 = 6, so the label reads "02:06". The "00" format
            // pads to two digits but does not cut, so 100 min prints "100".
            long totalMinutes = Math.round(media.getDuration() * 1.0f / 1000) / 60;
            long totalSeconds = Math.round(media.getDuration() * 1.0f / 1000) % 60;
            durationText.setText(durationFormat.format(totalMinutes) + ":" + durationFormat.format(totalSeconds));
        } else {
            durationContainer.setVisibility(INVISIBLE);
        }

        // 添加选中得样式
        if(mode == PickMode.ALL) {
            shade.setVisibility(INVISIBLE);
        } else if(mode == PickMode.IMAGE) {
            if(media.isVideo()) {
                shade.setVisibility(VISIBLE);
            } else {
                shade.setVisibility(INVISIBLE);
            }
        } else if(mode == PickMode.VIDEO){
            if(!videoEnabled) {
                shade.setVisibility(VISIBLE);
            } else {
                shade.setVisibility(INVISIBLE);
            }
        } else {
            if(!videoEnabled) {
                shade.setVisibility(VISIBLE);
            } else {
                shade.setVisibility(INVISIBLE);
            }
        }

        // With a limit of one the check box is hidden, so only the whole-cell tap remains.
        if (this.selectionLimit == 1) {
            checkBox.setVisibility(INVISIBLE);
        } else {
            checkBox.setVisibility(VISIBLE);
        }
        // The first bind always loads because path starts null; later binds load only when the
        // media path differs.
        if (path == null || !path.equals(media.getPath())) {
            loadThumbnail(media, thumbnail);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view);

        void onCheckClick(View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
