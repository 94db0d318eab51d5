/*
 * Builds one filter row: a header with a title and a download/use button, above a FilterPager of
 * theme previews, and drives the button from a bound ThemeSelection. bindMaterial stores the
 * material and callback, may call onDownloadRequest at once, sets the lock icon and starts an
 * ImageLoadTask. That task fetches each preview bitmap off the main thread and hands them back one
 * at a time to fill the pager. Outside code moves the button between its four display codes
 * through updateState, while taps on the button become onItemUse or onDownloadRequest calls on the
 * same callback. Detaching from the window cancels and releases the running task.
 */
package cn.garmevio.wellaro;

import app.evtaren.util.BitmapTintUtils;
import app.common.PressFeedbackListener;
import app.dalvatra.CircleProgressView;
import app.dalvatra.ThemeSelection;
import app.util3.ScreenUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;

import cn.garmevio.materialmgr2.MaterialItemView;

public class FilterItemView extends LinearLayout {
    private TextView titleText;
    private FilterPager pager;
    private FrameLayout container;
    private FrameLayout downloadButton;
    private ImageView downloadIcon;
    private ImageView lockIcon;
    private TextView actionText;
    private CircleProgressView progressView;
    /**
     * Task started by the latest bindMaterial call; onDetachedFromWindow cancels it, releases it
     * and sets this field to null.
     */
    private ImageLoadTask loadTask;

    /**
     * Null until bindMaterial runs; while it is null the two getters return null and a tap on the
     * button does nothing.
     */
    private ThemeSelection material;
    /**
     * Callback given to bindMaterial; the button's tap handler and bindMaterial itself call
     * onItemUse and onDownloadRequest on it.
     */
    private MaterialItemView.ItemCallback materialListener;

    /**
     * Horizontal inset used both as the title's left margin and, halved, in the button's right
     * margin; it is set once, from the screen width, in the constructor.
     */
    private int margin;
    private OnFilterItemClickListener clickListener;

    public interface OnFilterItemClickListener
    {
        void onItemClick(View view);
    }

    public FilterItemView(Context context) {
        super(context);

        // About 3.9% of the screen width, truncated to an int: on a 1080-pixel-wide screen 1080 ×
        // 0.03888889 ≈ 42.00, so margin is 42.
        margin = (int)((float)ScreenUtils.screenWidth * 0.03888889f);

        setOrientation(VERTICAL);

        initViews();
    }

    private void initViews() {
        setPadding(0, 0, 0, ScreenUtils.scale(40));

        {
            container = new FrameLayout(getContext());
            // Fixed-height header row; the title and the button are both placed inside it as
            // FrameLayout children, so they overlap and are positioned only by gravity.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.scale(88));
            addView(container, layoutParams);
        }

        {
            titleText = new TextView(getContext());
            titleText.setTextColor(0xD8000000);
            titleText.setText(R.string.material_filter);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.leftMargin = margin;
            container.addView(titleText, layoutParams);
        }

        {
            downloadButton = new FrameLayout(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtils.scale(110), ScreenUtils.scale(46));
            layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            // With margin 42 this is 21 plus scale(14) in from the right edge.
            layoutParams.rightMargin = margin / 2 + ScreenUtils.scale(14);
            container.addView(downloadButton, layoutParams);
        }

        {
            downloadIcon = new ImageView(getContext());
            downloadIcon.setImageResource(R.drawable.new_material4_need_download);
            BitmapTintUtils.tintImageView(getContext(), downloadIcon);
            // Added first, so this full-size image is drawn under the centered row added next and
            // acts as the button's background.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            downloadButton.addView(downloadIcon, layoutParams);
        }

        {
            // Centered row holding the lock icon, the action text and the progress ring;
            // updateState switches which of the text and the ring is visible.
            LinearLayout subContainer = new LinearLayout(getContext());
            subContainer.setOrientation(LinearLayout.HORIZONTAL);
            subContainer.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            downloadButton.addView(subContainer, layoutParams);

            {
                lockIcon = new ImageView(getContext());
                // Hidden until bindMaterial finds an item that is loaded and needs a lock.
                lockIcon.setVisibility(GONE);
                lockIcon.setImageResource(R.drawable.download_more_lock_icon);
                LinearLayout.LayoutParams subLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                subLayoutParams.gravity = Gravity.CENTER;
                subLayoutParams.rightMargin = ScreenUtils.scale(6);
                subContainer.addView(lockIcon, subLayoutParams);
            }

            {
                actionText = new TextView(getContext());
                actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                actionText.setTextColor(0xffffffff);
                actionText.setGravity(Gravity.CENTER);
                actionText.getPaint().setFakeBoldText(true);
                actionText.setText(R.string.material_download);
                LinearLayout.LayoutParams subLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                subLayoutParams.gravity = Gravity.CENTER;
                subContainer.addView(actionText, subLayoutParams);
            }

            {
                progressView = new CircleProgressView(getContext(), ScreenUtils.scale(26), ScreenUtils.scale(26));
                progressView.setVisibility(GONE);
                // Progress values passed to updateState with code 202 are read on this 0–100
                // scale.
                progressView.setMax(100);
                progressView.setTrackColor(0x66ffffff);
                LinearLayout.LayoutParams subLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.scale(26), ScreenUtils.scale(26));
                subLayoutParams.gravity = Gravity.CENTER;
                subContainer.addView(progressView, subLayoutParams);
            }
        }

        // onClick2 acts only when the view is downloadButton, and onPress and onUnpress are empty,
        // so no press state is drawn.
        downloadButton.setOnTouchListener(touchListener);

        {
            pager = new FilterPager(getContext());
            pager.setRadius(ScreenUtils.scale(10));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // scale(38) on each side adds up to the scale(76) that ImageLoadTask subtracts from
            // the screen width when it sizes each bitmap.
            layoutParams.leftMargin = layoutParams.rightMargin = ScreenUtils.scale(38);
            addView(pager, layoutParams);
            // Kept INVISIBLE until onProgressUpdate adds the first page and shows the pager.
            pager.setVisibility(View.INVISIBLE);
            pager.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the pager are dropped until setOnFilterItemClick has supplied a
                    // listener.
                    if (clickListener != null) {
                        clickListener.onItemClick(v);
                    }
                }
            });
        }
    }

    private PressFeedbackListener touchListener = new PressFeedbackListener() {
        @Override
        public void onClick2(View view) {
            if (view == downloadButton) {
                // sizeLimit is compared against the same codes updateState takes. 202 does
                // nothing, 203 calls onItemUse with 0, and any other value, including 201 and 204,
                // calls onDownloadRequest with true. Without a callback, nothing happens.
                if (material != null && material.sizeLimit != 202) {
                    if (material.sizeLimit == 203 && materialListener != null) {
                        // already downloaded: use the material
                        materialListener.onItemUse(material, 0);
                    } else if (materialListener != null) {
                        materialListener.onDownloadRequest(FilterItemView.this, material, true);
                    }
                }
            }
        }

        @Override
        public void onPress(View view) {

        }

        @Override
        public void onUnpress(View view) {

        }
    };


    /**
     * Both getters read through material.theme, so they return null before bindMaterial and give
     * the current item's arrays afterward; ImageLoadTask copies their results once, in its
     * constructor.
     */
    public String[] getThemeNames() {
        return material != null ? material.theme.m_filter_theme_name : null;
    }

    public String[] getImageUrl() {
        return material != null ? material.theme.m_filter_theme_icon_url : null;
    }


    /**
     * Rebinding replaces the material, the callback and loadTask. item must not be null, because
     * its fields are read straight away.
     */
    public void bindMaterial(ThemeSelection item, boolean needLock, MaterialItemView.ItemCallback callback) {
        material = item;
        materialListener = callback;

        // An item already at code 202 triggers onDownloadRequest with false, while a tap on the
        // button passes true.
        if (item.sizeLimit == 202 && materialListener != null) {
            materialListener.onDownloadRequest(this, item, false);
        }

        // The lock shows only when the item is loaded and the caller asks for it; every other case
        // hides it, so a reused view drops an earlier lock.
        if (item.loaded && needLock) {
            lockIcon.setVisibility(VISIBLE);
        } else {
            lockIcon.setVisibility(GONE);
        }

        // The task copies the URL and name arrays now, so they must already be set on the item
        // before this call.
        loadTask = new ImageLoadTask(this);
        loadTask.execute();
    }


    // 201: download, 202: downloading, 203: use, 204: continue download
    public void updateState(int state, int progress) {
        // Codes other than these four leave the view unchanged, and progress is read only for 202.
        // Codes 201 and 204 differ only in their text and both re-tint the download icon. Codes
        // 202 and 203 clear that tint and show new_material4_downloading_complete instead.
        if (state == 201) {
            progressView.setVisibility(GONE);
            actionText.setText(R.string.material_download);
            actionText.setVisibility(VISIBLE);
            BitmapTintUtils.tintImageView(getContext(), downloadIcon);
            downloadIcon.setImageResource(R.drawable.new_material4_need_download);
        } else if (state == 202) {
            progressView.setProgress(progress);
            progressView.setVisibility(VISIBLE);
            actionText.setVisibility(GONE);
            BitmapTintUtils.clearImageColorFilter(getContext(), downloadIcon);
            downloadIcon.setImageResource(R.drawable.new_material4_downloading_complete);
        } else if (state == 203) {
            progressView.setVisibility(GONE);
            actionText.setText(R.string.material_use);
            actionText.setVisibility(VISIBLE);
            BitmapTintUtils.clearImageColorFilter(getContext(), downloadIcon);
            downloadIcon.setImageResource(R.drawable.new_material4_downloading_complete);
        } else if (state == 204) {
            progressView.setVisibility(GONE);
            actionText.setText(R.string.material_download_continue);
            actionText.setVisibility(VISIBLE);
            BitmapTintUtils.tintImageView(getContext(), downloadIcon);
            downloadIcon.setImageResource(R.drawable.new_material4_need_download);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the preview load and allows its thread to be interrupted, then release drops the
        // task's context, URL array and view reference, and the field is cleared.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
            loadTask.release();
            loadTask = null;
        }

        super.onDetachedFromWindow();
    }

    public void setOnFilterItemClick(OnFilterItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * Static, and holding the view only through a WeakReference, so the task keeps no strong
     * reference to the view; each progress value is one PageItem per loaded bitmap.
     */
    private static class ImageLoadTask extends AsyncTask<Void, FilterPager.PageItem, Void>
    {
        private WeakReference<FilterItemView> viewRef;
        private String[] imageUrls;
        private String[] themeNames;
        private Context context;

        public ImageLoadTask(FilterItemView itemView) {
            viewRef = new WeakReference<>(itemView);
            imageUrls = itemView.getImageUrl();
            themeNames = itemView.getThemeNames();
            context = itemView.getContext();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Square target size. If scale(76) were 76, a 1080-wide screen would request 1004 ×
            // 1004 bitmaps.
            int imageSize = ScreenUtils.screenWidth - ScreenUtils.scale(76);

            if (imageUrls != null && themeNames != null) {
                // URLs and names are paired by index and the loop stops at the shorter array; for
                // example 5 URLs with 3 names load 3 pages.
                int count = Math.min(imageUrls.length, themeNames.length);

                for (int i = 0; i < count; ++i) {
                    try {
                        // get() blocks this background thread until Glide finishes, so pages are
                        // published one at a time in array order.
                        Bitmap bitmap = Glide.with(context)
                                .asBitmap()
                                .load(imageUrls[i])
                                .into(imageSize, imageSize)
                                .get();
                        // A null result, or a load that throws InterruptedException or
                        // ExecutionException, is skipped, so the pager can end up with fewer pages
                        // than count.
                        if (bitmap != null) {
                            FilterPager.PageItem pageItem = new FilterPager.PageItem();
                            pageItem.bitmap = bitmap;
                            pageItem.title = themeNames[i];
                            publishProgress(pageItem);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(FilterPager.PageItem... pageItems) {
            // Each publishProgress call carries one item, so only pageItems[0] is used.
            if (pageItems != null && pageItems.length > 0) {
                // viewRef is null after release, and its view may already have been collected; in
                // either case the page is dropped.
                if (viewRef != null) {
                    FilterItemView task = viewRef.get();
                    if (task != null) {
                        // The first page is added with true and reveals the pager; later pages go
                        // in with false while the pager is already visible.
                        if (task.pager.getVisibility() != VISIBLE) {
                            task.pager.addPage(pageItems[0], true);
                            task.pager.setVisibility(VISIBLE);
                        } else {
                            task.pager.addPage(pageItems[0], false);
                        }
                    }
                }
            }
        }

        public void release() {
            // Called from onDetachedFromWindow right after cancel, so the task stops holding the
            // view, its context and its URL list.
            context = null;
            imageUrls = null;
            viewRef.clear();
            viewRef = null;
        }
    }
}
