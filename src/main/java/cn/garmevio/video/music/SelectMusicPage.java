/*
 * A full-screen page that lists local music under a header holding a back button and a title, with
 * pull-to-refresh on the list. A load runs MusicLoader.load on a new thread and sends the result
 * to the main thread as handler message 1. That message stores the list, marks the page loaded,
 * passes the list to the adapter and ends the refresh spinner. A row tap goes from the adapter's
 * clickListener to itemListener and then to Listener.onMusicSelected, and the back button calls
 * Listener.onBack. After release() the handler is null, so a load that finishes later delivers
 * nothing.
 */
package cn.garmevio.video.music;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.campaigncenter.widget.PullDownRefreshRecyclerView.IRecyclerView;
import cn.garmevio.campaigncenter.widget.component.RefreshHeaderView;
import cn.garmevio.video.view.MusicCoverView;
import cn.garmevio.widget.PressedButton;

import com.elnenor.zaldeZo.R;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.transition.ViewPropertyTransition;

import java.util.ArrayList;

import app.camera.layout.ScreenScale;
import app.evtaren.util.BitmapTintUtils;
import app.common.PressFeedbackListener;
import app.model2.MusicLoader;
import app.util3.ScreenUtils;

import com.velrivex.ctrls.CircleCropTransform;

public class SelectMusicPage extends FrameLayout {
    /**
     * May be null. Every callback checks it before use.
     */
    protected Listener listener;
    protected FrameLayout container;
    protected PressedButton backButton;
    protected IRecyclerView recyclerView;
    protected MusicAdapter adapter;
    protected ArrayList<MusicLoader.MusicInfo> musicList;
    /**
     * Only stored and returned here. It starts true.
     */
    protected boolean folded = true;
    /**
     * Becomes true when the first load result reaches the main thread and is reset by release().
     */
    protected boolean loaded = false;

    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loaded = true;
                musicList = (ArrayList<MusicLoader.MusicInfo>) msg.obj;
                applyMusicList();
            }
        }
    };

    protected MusicAdapter.ItemClickListener itemListener = new MusicAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int position, MusicLoader.MusicInfo info) {
            if (listener != null) {
                listener.onMusicSelected(info);
            }
        }
    };

    /**
     * A pull refresh reloads with no delay, so the spinner turns on at once.
     */
    protected IRecyclerView.OnRefreshListener refreshListener = new IRecyclerView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadMusic(false);
        }
    };

    public SelectMusicPage(@NonNull Context context, Listener listener) {
        super(context);
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        setBackgroundColor(0xfff0f0f0);

        // The header is 90 scaled units tall. With a translucent status bar the status-bar height
        // is added, and the padding pushes the header content below the bar. The list's top margin
        // uses the same value, so the two never overlap.
        int headerHeight = ScreenUtils.scale(90);
        container = new FrameLayout(getContext());
        container.setBackgroundColor(0xffffffff);
        if (ScreenUtils.translucentStatusBar) {
            headerHeight += ScreenUtils.statusBarHeight;
            container.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
        }
        addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, headerHeight));

        backButton = new PressedButton(getContext());
        backButton.setButtonImages(R.drawable.framework_back_btn, R.drawable.framework_back_btn,
                BitmapTintUtils.getDefaultColor(), 0.5f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        backButton.setOnTouchListener(new PressFeedbackListener() {
            @Override
            public void onClick2(View v) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
        container.addView(backButton, params);

        TextView titleView = new TextView(getContext());
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTextColor(0xff333333);
        titleView.setText(R.string.lightapp06_video_bgm_local);
        container.addView(titleView, params);

        // Inflated with no parent and then given FrameLayout params, so it fills the page below
        // the header.
        recyclerView = (IRecyclerView) LayoutInflater.from(getContext()).inflate(
                R.layout.layout_select_music_recyclerview, null);
        recyclerView.setPadding(0, ScreenUtils.scale(20), 0, 0);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.topMargin = headerHeight;
        addView(recyclerView, params);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // With clipping off, rows scroll through the 20-unit top padding instead of being cut at
        // it.
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);

        recyclerView.setRefreshEnabled(true);
        // A refresh header 90 units tall, scaled from a 720-wide design, shown while the spinner
        // is active.
        View addressHeaderView = new RefreshHeaderView(getContext());
        addressHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenScale.scaleBy720(90)));
        recyclerView.setRefreshHeaderView(addressHeaderView);

        recyclerView.setOnRefreshListener(refreshListener);

        adapter = new MusicAdapter(getContext(), itemListener);
        recyclerView.setIAdapter(adapter);
    }

    public boolean isFolded() {
        return folded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load() {
        // The initial load asks for the spinner after a short delay instead of turning it on at
        // once.
        loadMusic(true);
    }

    /**
     * Every call starts a new thread. Overlapping calls each post a result, and the message
     * handled last decides the list shown. With delay the spinner turns on after 100 ms, and the
     * view is checked again inside the runnable because release() may have cleared it by then.
     */
    public void loadMusic(boolean delay) {
        LoadThread thread = new LoadThread();
        thread.start();

        if (recyclerView != null) {
            if (delay) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView != null) {
                            recyclerView.setRefreshing(true);
                        }
                    }
                }, 100);
            } else {
                recyclerView.setRefreshing(true);
            }
        }
    }

    /**
     * Runs off the main thread. It reads the handler field once into a local, so a release()
     * between the check and the send cannot null it mid-use.
     */
    private class LoadThread extends Thread {
        @Override
        public void run() {
            ArrayList<MusicLoader.MusicInfo> list = MusicLoader.load(getContext());
            list = prepareMusicList(list);

            Handler handler = SelectMusicPage.this.handler;
            if (handler != null) {
                Message msg = handler.obtainMessage(1, list);
                msg.sendToTarget();
            }
        }
    }

    /**
     * Returns the list unchanged, so a null from the loader reaches the adapter as null.
     */
    private ArrayList<MusicLoader.MusicInfo> prepareMusicList(ArrayList<MusicLoader.MusicInfo> list) {
        return list;
    }

    public void setFold(boolean folded) {
        this.folded = folded;
    }

    /**
     * Runs on the handler's thread. A null list shows no rows, because getItemCount returns 0 for
     * null.
     */
    private void applyMusicList() {
        if (adapter != null) {
            adapter.setItems(musicList);
        }

        if (recyclerView != null) {
            recyclerView.setRefreshing(false);
        }
    }

    /**
     * Clearing empties the same list object the adapter holds. Dropping the handler makes any load
     * still running skip its message. Nulling recyclerView makes later loadMusic calls skip the
     * spinner.
     */
    public void release() {
        if (musicList != null) {
            musicList.clear();
        }

        if (adapter != null) {
            adapter.release();
        }

        loaded = false;
        recyclerView = null;
        itemListener = null;
        musicList = null;
        handler = null;
        refreshListener = null;
    }

    public interface Listener {
        void onBack();

        void onMusicSelected(MusicLoader.MusicInfo info);
    }

    /**
     * Binds MusicInfo entries to rows, each with a round-cropped cover, a title, a subtitle and a
     * divider. Taps are reported with the row position.
     */
    public static class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {
        /**
         * The cover sits 30 units from the left. The title runs from 144 to 105 units from the
         * right, leaving room for the right-aligned subtitle. The 1-pixel divider starts at 144 to
         * line up with the title.
         */
        class ItemView extends FrameLayout {
            protected MusicCoverView cover;
            protected TextView title;
            protected TextView subtitle;

            public ItemView(Context context) {
                super(context);
                initChildViews();
            }

            private void initChildViews() {
                FrameLayout.LayoutParams params;

                cover = new MusicCoverView(getContext());
                cover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                params = new FrameLayout.LayoutParams(ScreenUtils.scale(84), ScreenUtils.scale(84));
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                params.leftMargin = ScreenUtils.scale(30);
                addView(cover, params);

                title = new TextView(getContext());
                title.setSingleLine(true);
                title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // A repeat limit of -1 makes the marquee repeat without end.
                title.setMarqueeRepeatLimit(-1);
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                title.setTextColor(0xff5c5c5c);
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                params.leftMargin = ScreenUtils.scale(144);
                params.rightMargin = ScreenUtils.scale(105);
                addView(title, params);

                subtitle = new TextView(getContext());
                subtitle.setSingleLine(true);
                subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                subtitle.setTextColor(0xff868686);
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                params.rightMargin = ScreenUtils.scale(30);
                addView(subtitle, params);

                View line = new View(getContext());
                line.setBackgroundColor(0xffdfdfdf);
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                params.leftMargin = ScreenUtils.scale(144);
                addView(line, params);
            }
        }

        /**
         * Holds references to the ItemView's children, copied over in onCreateViewHolder so
         * binding needs no view lookups.
         */
        class MusicViewHolder extends RecyclerView.ViewHolder {
            protected MusicCoverView cover;
            protected TextView title;
            protected TextView subtitle;

            public MusicViewHolder(View itemView) {
                super(itemView);
            }
        }

        public interface ItemClickListener {
            void onItemClick(int position, MusicLoader.MusicInfo info);
        }

        protected Context context;
        protected CircleCropTransform coverTransform;
        protected Toast toast = null;
        /**
         * Glide applies this when an image arrives: the view starts fully transparent and fades to
         * opaque over 2000 ms.
         */
        protected ViewPropertyTransition.Animator fadeInAnimator = new ViewPropertyTransition.Animator() {
            @Override
            public void animate(View view) {
                view.setAlpha(0f);

                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                fadeIn.setDuration(2000);
                fadeIn.start();
            }
        };

        protected ItemClickListener listener;

        protected ArrayList<MusicLoader.MusicInfo> items;

        public MusicAdapter(Context context, ItemClickListener listener) {
            this.context = context;
            this.listener = listener;
            this.coverTransform = new CircleCropTransform(context);
        }

        /**
         * Reads the position from the tag set in onBindViewHolder. The range check drops stale
         * taps, for example tag 5 when only 3 items remain.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null && v.getTag() != null && items != null && listener != null) {
                    int position = (Integer) v.getTag();
                    if (position >= 0 && position < MusicAdapter.this.items.size()) {
                        listener.onItemClick(position, MusicAdapter.this.items.get(position));
                    }
                }
            }
        };

        private void cancelToast() {
            // Cancels any toast being shown and drops the reference, so a second call does
            // nothing.
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
        }

        /**
         * After this, rows bound later get a null click listener and stop reporting taps.
         */
        public void release() {
            cancelToast();
            context = null;
            listener = null;
            clickListener = null;
        }

        @Override
        public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemView view = new ItemView(parent.getContext());
            view.setBackgroundColor(0xffffffff);
            // Each row is 124 scaled units tall and fills the list's width.
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ScreenUtils.scale(124)));

            MusicViewHolder viewHolder = new MusicViewHolder(view);
            viewHolder.cover = view.cover;
            viewHolder.title = view.title;
            viewHolder.subtitle = view.subtitle;

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MusicViewHolder holder, int position) {
            // The tag holds the position at bind time. clickListener relies on it.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(clickListener);

            // Called only for positions below getItemCount, which is 0 while items is null.
            MusicLoader.MusicInfo music = this.items.get(position);
            if (holder.title != null) {
                holder.title.setText(music.getTitle());
            }
            if (holder.subtitle != null) {
                holder.subtitle.setText(music.getSubtitle());
            }
            if (holder.cover != null) {
                // The default cover is shown as placeholder while loading and again if the load
                // fails.
                RequestBuilder<Drawable> builder = Glide.with(context).load(music.getCover());
                if (coverTransform != null) {
                    builder = builder.transform(coverTransform);
                }
                builder = builder.transition(GenericTransitionOptions.with(fadeInAnimator))
                        .placeholder(R.drawable.local_music_cover_default)
                        .error(R.drawable.local_music_cover_default);
                builder.into(holder.cover);
            }
        }

        @Override
        public void onViewRecycled(MusicViewHolder holder) {
            if (holder.cover != null) {
                // Clearing cancels any pending load on the recycled view, so an old cover cannot
                // land in a reused row.
                Glide.with(holder.cover).clear(holder.cover);
            }
            super.onViewRecycled(holder);
        }

        /**
         * Stores the caller's list reference without copying and refreshes every row.
         */
        public void setItems(ArrayList<MusicLoader.MusicInfo> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }
    }
}
