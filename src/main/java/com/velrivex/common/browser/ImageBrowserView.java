package com.velrivex.common.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.photo.view.ZoomableImageView;
import app.util2.CommonUtils;
import cn.garmevio.photoview.AbsPhotoAdapter;
import cn.garmevio.photoview.BasePhotoPage;
import cn.garmevio.photoview.PhotosViewPager;

/**
 * The image browser's view: a pager of zoomable images (a url, a {thumbnail, original} pair or a
 * bitmap a page) with the page count, and a delete button when a delete listener is set.
 */
public class ImageBrowserView extends FrameLayout {

    public interface OnDeleteListener {
        void onDelete(int index);
    }

    private PhotosViewPager viewPager;
    private ImageAdapter adapter;
    private TextView indexText;
    private TextView deleteButton;
    private OnDeleteListener onDeleteListener;

    public ImageBrowserView(Context context) {
        this(context, null);
    }

    public ImageBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        viewPager = new PhotosViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adapter = new ImageAdapter(viewPager);
        adapter.setPageListener(new AbsPhotoAdapter.OnPageListener<Object>() {
            @Override
            public void onPageChanged(Object item, int index) {
                indexText.setText((index + 1) + "/" + adapter.getCount());
            }

            @Override
            public void onPageClick(Object item, int index) {
            }
        });
        viewPager.setAdapter(adapter);

        indexText = new TextView(context);
        indexText.setTextColor(Color.WHITE);
        indexText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        LayoutParams indexParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indexParams.bottomMargin = CommonUtils.dpToPx(30);
        addView(indexText, indexParams);

        deleteButton = new TextView(context);
        deleteButton.setText("删除");
        deleteButton.setTextColor(Color.WHITE);
        deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        int pad = CommonUtils.dpToPx(15);
        deleteButton.setPadding(pad, pad + CommonUtils.dpToPx(20), pad, pad);
        deleteButton.setVisibility(GONE);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteListener != null) onDeleteListener.onDelete(viewPager.getCurrentItem());
            }
        });
        addView(deleteButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void setPhotoUrls(String[] urls, int position) {
        setItems(urls == null ? null : new ArrayList<Object>(Arrays.asList((Object[]) urls)), position);
    }

    public void setPhotoArrays(ArrayList<String[]> imgs, int position) {
        setItems(imgs == null ? null : new ArrayList<Object>(imgs), position);
    }

    /** One page: the bitmap (a share card); a new bitmap replaces it. */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null) return;
        List<Object> items = new ArrayList<>();
        items.add(bitmap);
        setItems(items, 0);
        indexText.setVisibility(GONE);
    }

    private void setItems(List<Object> items, int position) {
        adapter.setDataList(items);
        if (adapter.getCount() > 0) {
            viewPager.setCurrentItem(Math.max(0, Math.min(position, adapter.getCount() - 1)), false);
            indexText.setText((viewPager.getCurrentItem() + 1) + "/" + adapter.getCount());
        }
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        onDeleteListener = listener;
        deleteButton.setVisibility(listener != null ? VISIBLE : GONE);
    }

    public void release() {
        onDeleteListener = null;
        for (int i = viewPager.getChildCount() - 1; i >= 0; i--) {
            View child = viewPager.getChildAt(i);
            if (child instanceof BasePhotoPage) ((BasePhotoPage) child).onClose();
        }
    }

    private static class ImageAdapter extends AbsPhotoAdapter<Object> {

        ImageAdapter(PhotosViewPager viewPager) {
            super(viewPager, 0, 0);
        }

        @Override
        protected BasePhotoPage createPage(Context context) {
            return new ZoomableImageView(context);
        }

        @Override
        protected Object transformItem(Object item) {
            return item;
        }
    }
}
