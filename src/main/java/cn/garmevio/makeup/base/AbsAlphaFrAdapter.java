/*
 * Runs a horizontal RecyclerView whose items are AlphaFrItemView sliders. Tapping an unselected
 * item selects it and centers it. Tapping the selected item toggles an editing mode that opens its
 * seek bar. While editing, seek-bar events and open/close animation fractions go to itemListener,
 * cast to AlphaSeekListener, and the item's margins and the list scroll move it toward the edit
 * margin. The editing flag is shared by onClick, the seek callbacks and resetEditing, and items
 * are tagged with their adapter position, which findItemByTag and onClick rely on.
 */
package cn.garmevio.makeup.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.view.state.TouchState;
import cn.garmevio.makeup.MySeekBar;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.BaseAdapter;
import download.ui.DragDeleteContainer;
import v4.AlphaSlider;
import v4.LayoutSizeConfig;

public abstract class AbsAlphaFrAdapter extends AbsDragAdapter {
    /**
     * Returned for every position; onCreateViewHolder builds a view only for this type and returns
     * null for any other.
     */
    private final int viewType = 100;
    /**
     * True while the selected item's seek bar is open; set and cleared in onClick, cleared by
     * resetEditing, and passed to every AlphaSeekListener callback that takes an editing argument.
     */
    private boolean editing = false;

    /**
     * Both callbacks are built once in the constructor and attached to an item only when onClick
     * starts editing it.
     */
    protected AlphaFrItemView.SeekListener seekBarListener;
    protected AlphaFrItemView.ChangeCallback changeCallback;

    /**
     * initListeners runs after the superclass constructor, so both callbacks exist before any item
     * can be clicked.
     */
    public AbsAlphaFrAdapter(TouchState config) {
        super(config);
        initListeners();
    }

    private void initListeners() {
        seekBarListener = new AlphaFrItemView.SeekListener() {
            @Override
            public void onStartTrackingTouch(MySeekBar seekBar) {
                // itemListener is cast on every event, so it must implement AlphaSeekListener or a
                // ClassCastException is thrown; a null listener is skipped.
                AlphaSeekListener listener = (AlphaSeekListener) itemListener;
                if (listener != null) {
                    listener.onSeekStart(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(MySeekBar seekBar) {
                AlphaSeekListener listener = (AlphaSeekListener) itemListener;
                if (listener != null) {
                    listener.onSeekStop(seekBar);
                }
            }

            @Override
            public void onProgressChanged(MySeekBar seekBar, int progress) {
                AlphaSeekListener listener = (AlphaSeekListener) itemListener;
                if (listener != null) {
                    listener.onProgressChanged(seekBar, progress);
                }
            }

            // When the transition finishes, the layout stays frozen while editing so the list
            // cannot scroll under the open bar, and is unfrozen otherwise; the drag-delete
            // container disabled in onTransitionStart is enabled again.
            @Override
            public void onTransitionEnd(MySeekBar seekBar) {
                AlphaSeekListener listener = (AlphaSeekListener) itemListener;
                if (listener != null) {
                    listener.onSeekCompleted(seekBar, editing);
                }
                if (editing) {
                    recyclerView.setLayoutFrozen(true);
                } else {
                    recyclerView.setLayoutFrozen(false);
                }
                if (recyclerView.getParent() instanceof DragDeleteContainer) {
                    ((DragDeleteContainer) recyclerView.getParent()).setUIEnable(true);
                }
            }

            // The layout is unfrozen first so scrollByFraction and smoothScrollToCenter can move
            // the list during the animation, and drag-delete is disabled until the transition
            // ends.
            @Override
            public void onTransitionStart(MySeekBar seekBar) {
                recyclerView.setLayoutFrozen(false);

                if (recyclerView.getParent() instanceof DragDeleteContainer) {
                    ((DragDeleteContainer) recyclerView.getParent()).setUIEnable(false);
                }

                AlphaSeekListener listener = (AlphaSeekListener) itemListener;
                if (listener != null) {
                    listener.onSeekEnd(seekBar, editing);
                }
            }
        };

        changeCallback = new AlphaFrItemView.ChangeCallback() {
            @Override
            public void onChange(View v, float fraction, boolean open) {
                if (v != null) {
                    if (open) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
                        int leftMargin = params.leftMargin;
                        // Configs other than LayoutSizeConfig have no edit margin; 0 is used.
                        int editLeftMargin = touchState instanceof LayoutSizeConfig ? ((LayoutSizeConfig) touchState).editLeftMargin : 0;
                        // Example: leftMargin 10, editLeftMargin 40, fraction 0.5 gives margin 15
                        // and a new leftMargin of 25; since the margin is read back from params on
                        // each call, each step covers part of the distance that remains.
                        int margin = (int) ((editLeftMargin - leftMargin) * fraction);
                        params.leftMargin = leftMargin + margin;
                        if (params.rightMargin > 0) {
                            // A positive right margin shrinks by (1 - fraction), e.g. 20 at
                            // fraction 0.25 becomes 15.
                            params.rightMargin = (int) (params.rightMargin * (1.0f - fraction));
                        }
                        v.setLayoutParams(params);
                        scrollByFraction(v, fraction);

                        if (recyclerView != null) {
                            float x0 = recyclerView.getLeft();
                            int[] pos = new int[2];
                            v.getLocationOnScreen(pos);
                            // rightRowOffset is the item's distance from the edit position; with
                            // pos 300, list left 0 and edit margin 40 it is 260, so at fraction
                            // 0.5 the reported offset is 300 - 130 = 170.
                            float rightRowOffset = pos[0] - x0 - editLeftMargin;
                            float offset = pos[0] - rightRowOffset * fraction;

                            AlphaSeekListener listener = (AlphaSeekListener) itemListener;
                            if (listener != null) {
                                listener.onItemScrolled(v, offset, fraction, editing);
                            }
                        }
                    } else {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
                        int leftMargin = params.leftMargin;
                        // Closing removes a fraction of the current margin, e.g. 40 at fraction
                        // 0.25 becomes 30.
                        leftMargin -= (int) (leftMargin * fraction);
                        params.leftMargin = leftMargin;
                        v.setLayoutParams(params);
                        smoothScrollToCenter(v);

                        if (recyclerView != null) {
                            int[] pos = new int[2];
                            v.getLocationOnScreen(pos);
                            // The same centre distance that smoothScrollToCenter scrolls by,
                            // reported so the listener can follow the item.
                            float offset = pos[0] + v.getWidth() / 2f - recyclerView.getWidth() / 2f;

                            AlphaSeekListener listener = (AlphaSeekListener) itemListener;
                            if (listener != null) {
                                listener.onItemScrolled(v, offset, fraction, editing);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Rebinds every item so the highlight follows the new selection, then jumps without animation
     * so the item's left edge lands at centerX - itemWidth/2 - itemSpacing - listPaddingLeft; e.g.
     * 540 - 50 - 10 - 20 = 460. Any negative position scrolls to item 0 instead.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();

        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        TouchState config = touchState;
        int offset = (int) (config.centerX - config.itemWidth / 2f - config.itemSpacing - config.listPaddingLeft);
        if (position > -1) {
            manager.scrollToPositionWithOffset(position, offset);
        } else {
            manager.scrollToPositionWithOffset(0, offset);
        }
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Only attached children are searched, so an item scrolled off screen yields null; the tag is
     * the adapter position set in onBindViewHolder.
     */
    public AlphaFrItemView findItemByTag(int tag) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            if (layoutManager.getChildAt(i) instanceof AlphaFrItemView) {
                AlphaFrItemView itemView = (AlphaFrItemView) layoutManager.getChildAt(i);
                if (itemView.getTag() != null && (int) itemView.getTag() == tag) {
                    return itemView;
                }
            }
        }
        return null;
    }

    /**
     * Does nothing unless editing and the selected item is on screen; if it is not found, editing
     * stays true. The slider is hidden only for positions above 0, with the first child cast to
     * AlphaSlider.
     */
    public void resetEditing() {
        if (isEditing()) {
            AlphaFrItemView vh = findItemByTag(selectedPosition);
            if (vh != null) {
                vh.stopEditing();
                editing = false;

                if (selectedPosition > -1) {
                    if (selectedPosition > 0) {
                        if (vh.getChildCount() > 0) {
                            if (vh.getChildAt(0) != null) {
                                ((AlphaSlider) vh.getChildAt(0)).hideEditing();
                            }
                        }
                    }
                }
            }
        }
    }

    protected void scrollByFraction(View target, float fraction) {
        if (target != null && recyclerView != null) {
            float x0 = recyclerView.getLeft();
            int[] pos = new int[2];
            target.getLocationOnScreen(pos);
            // Scrolls by the given fraction of the item's distance from the edit position,
            // measured as in changeCallback.
            float rightRowOffset = pos[0] - x0 - (touchState instanceof LayoutSizeConfig ? ((LayoutSizeConfig) touchState).editLeftMargin : 0);
            recyclerView.smoothScrollBy((int) (rightRowOffset * fraction), 0);
        }
    }

    /**
     * No-op when the position has no laid-out view. Example: screen x 700, list width 1080,
     * itemWidth 100 gives 700 - 490 = 210 px of scroll.
     */
    public void centerItemAt(int position) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View targetView = manager.findViewByPosition(position);
        if (targetView != null) {
            int[] pos = new int[2];
            targetView.getLocationOnScreen(pos);
            int needScrollWidth = pos[0] - (int) ((recyclerView.getWidth() - touchState.itemWidth) / 2f);
            recyclerView.smoothScrollBy(needScrollWidth, 0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    /**
     * Both the slider and the item view are tagged with the position, and slider touches go to
     * legacyClickListener, which leads back to onClick.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == viewType) {
            AlphaFrItemView itemView = (AlphaFrItemView) holder.itemView;
            itemView.setItemInfo(items.get(position));
            itemView.slider.setOnTouchListener(legacyClickListener);
            itemView.slider.setTag(position);
            if (selectedPosition == position) {
                itemView.slider.showSelected();
            } else {
                itemView.slider.showUnselected();
            }
            itemView.setTag(position);
        }
    }

    /**
     * Clicks from a slider inside an AlphaFrItemView are handled here; everything else goes to the
     * superclass.
     */
    @Override
    protected void onClick(View v) {
        if (v.getParent() instanceof AlphaFrItemView) {
            AlphaFrItemView parent = (AlphaFrItemView) v.getParent();
            int index = (int) parent.getTag();

            // Tapping the selected item toggles editing, unless the config is a LayoutSizeConfig
            // with alphaEditable false; other configs are always editable.
            if (index == selectedPosition) {
                if (!(touchState instanceof LayoutSizeConfig && !((LayoutSizeConfig) touchState).alphaEditable)) {
                    if (!editing) {
                        parent.setOnProgressChangeListener(seekBarListener);
                        parent.setChangeCB(changeCallback);
                        editing = true;
                        parent.startEditing();
                        parent.slider.showEditing();
                        return;
                    }
                    editing = false;
                    parent.stopEditing();
                    parent.slider.hideEditing();
                }
                return;
            }

            // Both the old and the new position are rebound so only one item shows as selected,
            // then the listener is told and the tapped item is centered.
            int old = selectedPosition;
            selectedPosition = index;

            notifyItemChanged(old);
            notifyItemChanged(selectedPosition);
            if (itemListener != null) {
                itemListener.onItemSelected(items.get(selectedPosition), selectedPosition);
            }
            smoothScrollToCenter(v);
        } else {
            super.onClick(v);
        }
    }

    protected abstract AlphaFrItemView createItemView(Context context);

    /**
     * Every item is sized to touchState.itemWidth by itemHeight.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseAdapter.ViewHolder holder = null;
        if (viewType == this.viewType) {
            View v = createItemView(parent.getContext());
            v.setLayoutParams(new RecyclerView.LayoutParams(touchState.itemWidth, touchState.itemHeight));
            holder = new BaseAdapter.ViewHolder(v);
        }
        return holder;
    }

    /**
     * Scrolls so the view's centre meets the list's centre; e.g. screen x 800, width 100, list
     * width 1080 gives 800 + 50 - 540 = 310 px.
     */
    @Override
    protected void smoothScrollToCenter(View v) {
        if (v != null && recyclerView != null) {
            int[] pos = new int[2];
            v.getLocationOnScreen(pos);
            float offset = pos[0] + v.getWidth() / 2f - recyclerView.getWidth() / 2f;
            recyclerView.smoothScrollBy((int) offset, 0);
        }
    }

    /**
     * Callbacks itemListener receives when it implements this interface; every method here is
     * reached only through the cast in the callbacks above.
     */
    public interface AlphaSeekListener extends AbsAdapter.ItemEventListener {
        void onSeekStart(MySeekBar seekBar);

        void onSeekStop(MySeekBar seekBar);

        void onProgressChanged(MySeekBar seekBar, int progress);

        /**
         * 透明度条展开或收起过程中条目的位置回调
         */
        void onItemScrolled(View v, float offset, float fraction, boolean editing);

        void onSeekEnd(MySeekBar seekBar, boolean editing);

        void onSeekCompleted(MySeekBar seekBar, boolean editing);
    }
}
