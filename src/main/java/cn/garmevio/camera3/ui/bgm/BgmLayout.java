/*
 * Hosts a horizontal RecyclerView of background-music entries and connects its BgmAdapterV2 to a
 * BgmControlView.BgmCallback. adapterCallback turns adapter events into callback calls. The
 * uiEnable flag controls both touch delivery and preview requests. The constructor creates the
 * adapter but attaches it only when refreshAdapter is called. Most public methods forward to the
 * adapter and return null when it is missing.
 */
package cn.garmevio.camera3.ui.bgm;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.media.MediaItem2;
import app.model2.MusicLoader;
import app.camera.layout.ScreenScale;
import widget.BgmItemView;

import cn.garmevio.camera3.ui.decoration.BgmItemDecoration;

import com.elnenor.zaldeZo.R;

public class BgmLayout extends FrameLayout {

    private RecyclerView recyclerView;
    private BgmAdapterV2 adapter;
    private BgmControlView.BgmCallback callback;
    private Toast toast;
    private boolean uiEnable;
    private BgmAdapterV2.BgmAdapterCallback adapterCallback;

    public BgmLayout(@NonNull Context context) {
        super(context);
        // initCallback must run first so that setActionCallback in initRecyclerView receives a
        // non-null callback.
        initCallback();
        initRecyclerView();
    }

    private void initCallback() {
        if(adapterCallback == null) {
            adapterCallback = new BgmAdapterV2.BgmAdapterCallback() {
                @Override
                public void onItemSelected(MediaItem2 info) {
                    if(callback != null) {
                        callback.onBgmSelected(info);
                    }

                }

                @Override
                public boolean isLocked() {
                    // The panel counts as locked while it is shown. The adapter then skips
                    // selecting an item whose download just completed.
                    return callback != null && callback.isBgmPanelShown();
                }

                @Override
                public void onItemReselected(MediaItem2 info) {
                    // Preview requests are ignored while the UI is disabled.
                    if(!uiEnable) return;
                    if(callback != null) {
                        callback.onBgmPreview(info);
                    }
                }

                @Override
                public void onClearRequested() {
                    if(callback != null) {
                        callback.onBgmCancel();
                    }
                }

                @Override
                public void showFailToast() {
                    createToast().show();
                }
            };
        }
    }

    /**
     * The toast is built once with a custom centred TextView and then reused. release cancels it
     * and sets it to null, so the next failure builds a new one.
     */
    private Toast createToast() {
        if (toast == null) {
            toast = Toast.makeText(getContext().getApplicationContext(), "", Toast.LENGTH_SHORT);
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setTextColor(0xFFFFFFFF);
            textView.setText(R.string.bgm_down_load_failed);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.gif_edit_toast_bk);
            textView.getBackground().setAlpha((int) (0.8f * 255));
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenScale.scaleAdaptive(80)));
            toast.setView(textView);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        return toast;
    }

    private void initRecyclerView() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        recyclerView = new RecyclerView(getContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // While the UI is disabled, touches are not delivered to the list, which blocks
                // both scrolling and taps on items.
                if(!uiEnable) return false;

                return super.dispatchTouchEvent(ev);
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // Exceptions during child layout are printed instead of being thrown.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new BgmItemDecoration());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.getItemAnimator().setChangeDuration(0L);
        FrameLayout.LayoutParams recycleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(recyclerView, recycleParams);
        // The adapter is not attached to the RecyclerView here; refreshAdapter does that.
        adapter = new BgmAdapterV2(getContext());
        adapter.setActionCallback(adapterCallback);
    }

    public void release() {
        if (recyclerView != null) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                // Each FrameLayout child is expected to contain a BgmItemView with this id.
                if (child != null && child instanceof FrameLayout) {
                    BgmItemView content = child.findViewById(R.id.bgm_item_view);
                    content.release();
                }
            }
        }
        if (adapter != null) {
            adapter.release();
        }

        if(toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public MediaItem2 getSelBgmInfo() {
        MediaItem2 info = null;
        if(adapter != null) {
            info = adapter.getCurrentBgm();
        }
        return info;
    }

    public MediaItem2 selectAdapterItem(MediaItem2 item) {
        MediaItem2 info = null;
        if(adapter != null) {
            info = adapter.selectItem(item);
        }
        return info;
    }

    public MediaItem2 findBgmAfter(MediaItem2 item) {
        MediaItem2 info = null;
        if(adapter != null) {
            // Returns whatever adapter.updateItem produces with its second argument set to true.
            info = adapter.updateItem(item, true);
        }
        return info;
    }


    public void refreshAdapter() {
        // Calling setAdapter again re-creates and re-binds all visible rows.
        if(recyclerView != null) recyclerView.setAdapter(adapter);
    }

    public MediaItem2 addLocalBgm(MusicLoader.MusicInfo info) {
        MediaItem2 item = null;
        if(adapter != null) {
            item = adapter.addLocalBgm(info);
        }
        return item;
    }

    public boolean hasPlayingBgm() {
        // Becomes true once addLocalBgm has set needsRefresh in the adapter.
        return adapter != null && adapter.getNeedsRefresh();
    }

    public MediaItem2 updateBgm(MusicLoader.MusicInfo item, int id) {
        MediaItem2 info = null;
        if(adapter != null) {
            info = adapter.updateBgm(item, id);
        }
        return info;
    }

    public MediaItem2 removeBgm(MediaItem2 item) {
        MediaItem2 info = null;
        if(adapter != null) {
            // Forwards to addOrUpdateItem and returns its result.
            info = adapter.addOrUpdateItem(item);
        }
        return info;
    }

    public void setBtnClickable(boolean b) {
        // The adapter also switches clicks off by itself when the clear entry is tapped, so this
        // is what turns them back on from outside.
        if(adapter != null) adapter.setClickEnabled(b);
    }

    public void setCallback(BgmControlView.BgmCallback callback) {
        this.callback = callback;
    }

    public void setUiEnable(boolean b) {
        uiEnable = b;
    }
}
