/*
 * A record-duration picker for the video camera page: a compact bar shows the chosen length with
 * an arrow, and above it sits a horizontal list of five preset lengths that opens and closes when
 * the bar is tapped. The chosen value is read from and written to PropertyStorage under
 * camera_record_duration, and it is passed to the CameraPageListener. Each tap first reports UI
 * state 1 to the UIObserver and then schedules state 0 through the main-thread handler 300 ms
 * later. The list adapter reaches item data only through the ItemSelectListener defined here,
 * which also applies the selection.
 */
package cn.garmevio.camera3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;

import app.camera.layout.ScreenScale;
import app.common.PressFeedbackListener;
import app.config.PropertyStorage;
import cn.garmevio.statisticlibs.StatAgent;
import page.CameraPageListener;
import ui.tabs.SelectionDot;

public class RecordDurationView extends LinearLayout implements View.OnClickListener {

    private RecyclerView durationList;
    private LinearLayout durationBar;

    private DurationBackgroundDrawable recyclerBackground;
    private DurationBackgroundDrawable barBackground;
    private TextView totalText;
    private SelectionDot progressView;
    private TextView durationText;
    private ImageView arrowIcon;

    private DurationAdapter adapter;
    private Handler handler;
    private CameraPageListener cameraPageListener;
    private UIObserver uiObserver;
    private ItemSelectListener itemSelectListener;
    /**
     * Holds the last ratio passed to updateRatio; setExpanded replays it to refresh the bar.
     */
    private float ratio;
    private ArrayList<DurationItem> items;
    private DurationItem selectedItem;
    private boolean expanded;
    /**
     * Seconds of the selected item; it stays 0 if the stored value matches no preset.
     */
    private int recordDuration;

    public RecordDurationView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // This runs first because initItems hands itemSelectListener to the adapter, and the two
        // drawables must exist before initViews attaches them.
        initHandlerAndListener();

        recyclerBackground = new DurationBackgroundDrawable();
        barBackground = new DurationBackgroundDrawable();

        initViews(context);
        initItems();
    }

    private void initItems() {
        if (items == null) {
            items = new ArrayList<>();
        }

        DurationItem item1 = new DurationItem();
        item1.setText(getContext().getString(R.string.camera_duration_10_seconds));
        item1.setDuration(10);
        items.add(item1);

        DurationItem item2 = new DurationItem();
        item2.setText(getContext().getString(R.string.camera_duration_15_seconds));
        item2.setDuration(15);
        items.add(item2);

        DurationItem item3 = new DurationItem();
        item3.setText(getContext().getString(R.string.camera_duration_30_seconds));
        item3.setDuration(30);
        items.add(item3);

        DurationItem item4 = new DurationItem();
        item4.setText(getContext().getString(R.string.camera_duration_1_min));
        item4.setDuration(60);
        items.add(item4);

        DurationItem item5 = new DurationItem();
        item5.setText(getContext().getString(R.string.camera_duration_3_min));
        item5.setDuration(180);
        items.add(item5);

        // When PropertyStorage.isAbsent reports true, this flag is false, and the default of 10 is
        // written as a string and committed, matching the default that getInt returns.
        boolean absent = !PropertyStorage.isAbsent(getContext(), "camera_record_duration");
        int duration = PropertyStorage.getInt(getContext(), "camera_record_duration", 10);


        if (!absent) {
            PropertyStorage.putString(getContext(), "camera_record_duration", String.valueOf(10));
            PropertyStorage.getInstance().commit(getContext());
        }

        // Picks the preset equal to the stored value. A stored value such as 20 matches none,
        // which leaves selectedItem null and the bar text unset.
        int size = items.size();
        for (int i = 0; i < size; i++) {
            DurationItem item = items.get(i);
            if (null != item) {
                if (item.getDuration() == duration) {
                    this.selectedItem = item;
                    this.recordDuration = duration;
                    break;
                }
            }
        }

        // Replaces the layout manager set in initViews and creates the adapter with the stored
        // value as its highlighted duration.
        if (null != durationList) {
            durationList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            adapter = new DurationAdapter(duration, itemSelectListener);
            durationList.setAdapter(adapter);
        }
    }

    private void initHandlerAndListener() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 0 is the delayed hide sent by sendHideMessage, and it reports UI state
                // 0.
                if (msg.what == 0) {
                    if (uiObserver != null) {
                        uiObserver.notifyUiState(0);
                    }
                }
            }
        };

        itemSelectListener = new ItemSelectListener() {
            @Override
            public void onItemSelected(DurationItem durationItem) {
                // The adapter has already moved its highlight before calling here. This early
                // return therefore leaves the list highlight changed while selectedItem and the
                // stored value stay as they were.
                if (uiObserver == null || uiObserver.isBusy()) {
                    return;
                }
                notifyUiObserver();

                int duration = durationItem.getDuration();
                // Picking the current length again skips the storage and listener calls but still
                // collapses the list.
                if (selectedItem == null || selectedItem.getDuration() != duration) {
                    selectedItem = durationItem;
                    recordDuration = duration;
                    PropertyStorage.putString(getContext(), "camera_record_duration", String.valueOf(duration));
                    PropertyStorage.getInstance().commit(getContext());

                    if (cameraPageListener != null) {
                        // The panel is hidden before onRecordDurationChanged is reported.
                        if(cameraPageListener.isPanelShowing()) {
                            cameraPageListener.hidePanel();
                        }

                        cameraPageListener.onRecordDurationChanged(duration);
                    }
                }

                // Collapsing with animated set to true also runs updateRatio, which redraws the
                // bar text and arrow for the new selection.
                setExpanded(false, true);
                sendHideMessage(300);

            }

            @Override
            public int getCount() {
                return null != items ? items.size() : 0;
            }

            @Override
            public DurationItem getItem(int position) {
                // Out-of-range positions return null, which the adapter treats as nothing to bind
                // or select.
                return null != items && position >= 0 && position < items.size() ? items.get(position) : null;
            }
        };
    }

    private void initViews(Context context) {
        durationList = new RecyclerView(context);
        durationList.setBackground(recyclerBackground);
        durationList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        durationList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ((SimpleItemAnimator) durationList.getItemAnimator()).setSupportsChangeAnimations(false);
        durationList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the first item is pushed right, by 10 scaled units; the rest follow it with
                // no added gap.
                if(parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = ScreenScale.scaleBy720(10);
                }
            }
        });
        durationList.getItemAnimator().setChangeDuration(0);
        durationList.setClickable(true);
        durationList.setLongClickable(true);
        // The list stays hidden until setExpanded is called with true.
        durationList.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(ScreenScale.scaleBy720(541), ScreenScale.scaleAdaptive(100));
        params.gravity = Gravity.END;
        params.rightMargin = ScreenScale.scaleBy720(28);
        addView(durationList, params);

        durationBar = new LinearLayout(context);
        durationBar.setBackground(barBackground);
        durationBar.setOrientation(HORIZONTAL);
        durationBar.setClickable(true);
        durationBar.setLongClickable(true);
        // Bar taps go to onClick, which toggles the list.
        durationBar.setOnClickListener(this);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenScale.scaleAdaptive(54));
        params.gravity = Gravity.END;
        params.rightMargin = ScreenScale.scaleBy720(28);
        params.topMargin = ScreenScale.scaleAdaptive(20);
        addView(durationBar, params);


        totalText = new TextView(context);
        totalText.setText(R.string.camera_duration_total_text);
        totalText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11F);
        totalText.setTypeface(Typeface.DEFAULT_BOLD);
        totalText.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams linearParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        linearParams.leftMargin = ScreenScale.scaleBy720(14);
        durationBar.addView(totalText, linearParams);


        progressView = new SelectionDot(context);
        progressView.setPointRadius(ScreenScale.scaleBy720(4));
        progressView.setColorAndGlow(Color.WHITE, false);
        linearParams = new LayoutParams(ScreenScale.scaleBy720(26), ScreenScale.scaleBy720(10));
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        durationBar.addView(progressView, linearParams);

        durationText = new TextView(context);
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11F);
        durationText.setTypeface(Typeface.DEFAULT_BOLD);
        durationText.setTextColor(Color.WHITE);
        linearParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        durationBar.addView(durationText, linearParams);


        arrowIcon = new ImageView(context);
        arrowIcon.setImageResource(R.drawable.camera_duration_down);
        linearParams = new LayoutParams(ScreenScale.scaleBy1080(17), ScreenScale.scaleBy1080(11));
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        linearParams.leftMargin = ScreenScale.scaleBy720(7);
        linearParams.rightMargin = ScreenScale.scaleBy720(14);
        durationBar.addView(arrowIcon, linearParams);

    }

    /**
     * State 1 is reported at the start of each tap; sendHideMessage later reports 0.
     */
    private void notifyUiObserver() {
        if (uiObserver != null) {
            uiObserver.notifyUiState(1);
        }
    }

    /**
     * Each item view is a bare TextView whose tag holds its adapter position; the touch listener
     * reads that tag back to find the item.
     */
    private static class DurationAdapter extends RecyclerView.Adapter {
        private ItemSelectListener listener;
        private PressFeedbackListener clickListener;
        private int rotation;
        private int selectedDuration;

        public DurationAdapter(int duration, ItemSelectListener listener) {
            this.listener = listener;
            this.selectedDuration = duration;
            this.clickListener = new PressFeedbackListener() {
                @Override
                public void onClick2(View v) {
                    if (DurationAdapter.this.listener == null) return;
                    int pos = (Integer) v.getTag();
                    DurationItem item = DurationAdapter.this.listener.getItem(pos);
                    if (item != null) {
                        // The highlight changes before the selection callback runs. All rows are
                        // rebound afterwards, so only the new duration stays fully white.
                        selectedDuration = item.getDuration();
                        DurationAdapter.this.listener.onItemSelected(item);
                        notifyDataSetChanged();
                    }
                }
            };
        }

        /**
         * On rebind, each item's text is rotated by this many degrees; the list itself is not
         * rotated.
         */
        public void setRotation(int rotation) {
            this.rotation = rotation;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return null != listener ? listener.getCount() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (null != listener) {
                TextView textView = (TextView) holder.itemView;
                DurationItem item = listener.getItem(position);
                if (null != item) {
                    textView.setRotation(rotation);
                    textView.setTag(position);
                    textView.setText(item.getText());
                    int color;
                    if (item.getDuration() != selectedDuration) {
                        // Unselected rows use white at alpha 255 * 40 / 100 = 102.
                        color = ColorUtils.setAlphaComponent(Color.WHITE, 255 * 40 / 100);
                    } else {
                        color = Color.WHITE;
                    }
                    textView.setTextColor(color);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setOnTouchListener(clickListener);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13F);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setGravity(Gravity.CENTER);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ScreenScale.scaleBy720(104), RecyclerView.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(params);
            return new RecyclerView.ViewHolder(textView) {
            };
        }
    }

    private interface ItemSelectListener {
        void onItemSelected(DurationItem item);

        int getCount();

        DurationItem getItem(int position);
    }

    /**
     * A delay of 0 posts the message at once; any other value posts it after that many
     * milliseconds. Repeated calls queue more messages without removing earlier ones.
     */
    private void sendHideMessage(long delay) {
        if (null != handler) {
            if (delay == 0) {
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessageDelayed(0, delay);
            }
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * This only toggles list visibility. When animated is true, it also refreshes the bar through
     * updateRatio with the stored ratio.
     */
    protected void setExpanded(boolean expanded, boolean animated) {
        this.expanded = expanded;

        if (null != this.durationList) {
            this.durationList.setVisibility(expanded ? VISIBLE : GONE);
        }

        if (animated) {
            updateRatio(this.ratio);
        }
    }

    @Override
    public void onClick(View v) {
        notifyUiObserver();
        // Clicks from any other view skip the toggle but still report state 1 and schedule the
        // hide.
        if (v == durationBar) {
            this.expanded = !this.expanded;
            if (expanded) {
                // The statistic is sent only when the list opens, and an open panel is closed at
                // the same moment.
                StatAgent.onEventResId(getContext(), R.string.拍照_视频拍摄页_主页面_时长icon);
                if(null != cameraPageListener && cameraPageListener.isPanelShowing()) {
                    cameraPageListener.hidePanel();
                }
            }
            setExpanded(this.expanded, true);
        }
        sendHideMessage(300);
    }

    public void updateRatio(float ratio) {
        // Every branch stores the ratio unchanged. The rest of the method repaints the bar from
        // the current selection and the expanded flag.
        if (ratio == 1.3333334F || ratio == 1.7777778F) {
            this.ratio = ratio;
        } else if (ratio > 10.0F) {
            this.ratio = ratio;
        } else {
            this.ratio = ratio;
        }

        // The duration statistic is sent on every call, including the refresh after each collapse
        // or toggle.
        reportDurationStat(this.recordDuration);
        if (this.totalText != null) {
            this.totalText.setTextColor(Color.WHITE);
        }
        if (this.progressView != null) {
            this.progressView.setColorAndGlow(Color.WHITE, false);
            this.progressView.setSelectedState(true, true);
        }
        if (this.durationText != null) {
            if (this.selectedItem != null) {
                this.durationText.setText(this.selectedItem.getText());
            }
            this.durationText.setTextColor(Color.WHITE);
        }
        if (this.arrowIcon != null) {
            // Shows the up arrow while the list is open and the down arrow while it is closed.
            this.arrowIcon.setImageResource(expanded ? R.drawable.camera_duration_up : R.drawable.camera_duration_down);
        }
    }

    private void reportDurationStat(int duration) {
        // Only the five preset lengths send an event; any other value sends nothing.
        switch (duration) {
            case 10:
                StatAgent.onEventResId(getContext(), R.string.拍照_视频拍摄页_主页面_切换10秒);
                break;
            case 15:
                StatAgent.onEventResId(getContext(), R.string.拍照_视频拍摄页_主页面_切换15秒);
                break;
            case 30:
                StatAgent.onEventResId(getContext(), R.string.拍照_视频拍摄页_主页面_切换30秒);
                break;
            case 60:
                StatAgent.onEventResId(getContext(), R.string.拍照_视频拍摄页_主页面_切换1分钟);
                break;
            case 180:
                StatAgent.onEventResId(getContext(), R.string.拍照_视频拍摄页_主页面_切换3分钟);
                break;
        }
    }

    public void setCameraPageListener(CameraPageListener imageView) {
        this.cameraPageListener = imageView;
    }

    public void setRotate(int rotate) {
        if (null != adapter) {
            adapter.setRotation(rotate);
        }
    }

    public void setUIObserver(@NonNull UIObserver uiObserver) {
        this.uiObserver = uiObserver;
    }
}
