/*
 * Hosts a horizontally paged sticker picker: a ViewPager with a StickerPagerAdapter fills this
 * frame, and each attached page that implements ScaleChangeListener shows one sticker group. Page
 * changes store the new position in currentIndex and forward it to the EditCallback. When
 * scrolling settles, refreshSelectedItem reads the selected group, sticker, mode and lock state
 * from the VideoStickerManager singleton and pushes the highlight and bottom-menu visibility out.
 * The same callback is shared with the adapter through setStickerDataHelper. refreshAdapter must
 * run after the manager's groups change so the pager shows the right page count.
 */
package app.sticker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import poco.callback.EditCallback;
import app.options.VideoStickerManager;
import app.resource.ResourceItem;

public class StickerPagerView  extends FrameLayout {
    private ViewPager viewPager;
    private StickerPagerAdapter pagerAdapter;
    private EditCallback stickerDataHelper;
    /**
     * Last position reported by onPageSelected; it starts at 0, the pager's first page, and
     * setCurrentItem compares against it.
     */
    private int currentIndex;

    public StickerPagerView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        viewPager = new ViewPager(context);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                if(stickerDataHelper != null){
                    stickerDataHelper.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Refreshing only at IDLE avoids recomputing the highlight during the dragging and
                // settling states of a swipe.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    refreshSelectedItem();
                }
            }
        });
        // Both sizes are MATCH_PARENT, so the pager fills the frame and the bottom gravity only
        // matters if these sizes change.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        addView(viewPager, params);
        // The adapter starts with no group count; refreshAdapter supplies it from the manager.
        pagerAdapter = new StickerPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

    }

    /**
     * Only the page views the pager currently keeps attached are visited, not every page the
     * adapter can produce; the same holds for pauseItems and releaseItems.
     */
    public void resumeItems() {
        if(viewPager != null) {
            int size = viewPager.getChildCount();
            for(int i = 0;i < size;i++) {
                View childView = viewPager.getChildAt(i);
                if(childView != null && childView instanceof ScaleChangeListener) {
                    ScaleChangeListener currentView = (ScaleChangeListener) childView;
                    currentView.resume();
                }
            }
        }
    }

    public void pauseItems() {
        if(viewPager != null) {
            int size = viewPager.getChildCount();
            for(int i = 0;i < size;i++) {
                View childView = viewPager.getChildAt(i);
                if(childView != null && childView instanceof ScaleChangeListener) {
                    ScaleChangeListener currentView = (ScaleChangeListener) childView;
                    currentView.pause();
                }
            }
        }
    }

    public void releaseItems() {
        if(viewPager != null) {
            int size = viewPager.getChildCount();
            for(int i = 0;i < size;i++) {
                View childView = viewPager.getChildAt(i);
                if(childView != null && childView instanceof ScaleChangeListener) {
                    ScaleChangeListener currentView = (ScaleChangeListener) childView;
                    currentView.release();
                }
            }
        }
    }

    /**
     * A page is updated only when its label index equals the manager's selected group index and a
     * sticker is selected; other pages keep their current highlight.
     */
    public void refreshSelectedItem() {
        int size = viewPager.getChildCount();
        for(int i = 0;i < size;i++) {
            View childView = viewPager.getChildAt(i);
            if(childView != null && childView instanceof ScaleChangeListener) {
                ScaleChangeListener currentView = (ScaleChangeListener) childView;
                int objIndex = currentView.getLabelIndex();
                if(objIndex == VideoStickerManager.getInstance().getSelectedGroupIndex()) {
                    ResourceItem sticker = VideoStickerManager.getInstance().getSelectedSticker();
                    if(sticker != null) {
                        if(stickerDataHelper != null){
                            boolean bottomMenuVisible = false;
                            // The menu can be visible only in mode 8: unlocked, it follows
                            // sticker.expanded; locked, it also needs the manager not paused.
                            // Example: mode 8, locked, paused, expanded gives false; any other
                            // mode gives false.
                            if(VideoStickerManager.getInstance().getMode() == 8) {
                                if (!VideoStickerManager.getInstance().isLocked()) {
                                    bottomMenuVisible = sticker.expanded;
                                } else {
                                    bottomMenuVisible = !VideoStickerManager.getInstance().isPaused() && sticker.expanded;
                                }
                            }
                            stickerDataHelper.onVisibilityChanged(bottomMenuVisible);
                        }
                        int stickerIndex = VideoStickerManager.getInstance().getStickerIndex(sticker.type,objIndex);
                        // -1 means the sticker was not found in this group, so the page's current
                        // selection is left as it is.
                        if(stickerIndex != -1) {
                            currentView.setSelectedItem(stickerIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Pushes the manager's current group count into the adapter, which decides how many pages the
     * pager offers.
     */
    public void refreshAdapter() {
        if(pagerAdapter != null) {
            pagerAdapter.setGroupCount(VideoStickerManager.getInstance().getGroupCount());
        }
    }

    /**
     * A negative index returns with no refresh. The current index fires onGroupSelected instead of
     * scrolling. An out-of-range index does not move the pager.
     */
    public void setCurrentItem(int index) {
        if(index >= 0) {
            if (currentIndex != index) {
                if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
                    if (index >= 0 && index < pagerAdapter.getCount()) {
                        // Smooth scroll; currentIndex changes only later, when onPageSelected
                        // fires.
                        viewPager.setCurrentItem(index, true);
                    }
                }
            } else {
                stickerDataHelper.onGroupSelected(index);
            }
        }else{
            return;
        }
        // Runs right away for a changed or repeated index, before a smooth scroll has finished;
        // the IDLE listener refreshes again once it settles.
        refreshSelectedItem();
    }

    /**
     * Passing the callback to the adapter lets the pages it builds report to the same listener as
     * the pager.
     */
    public void setStickerDataHelper(EditCallback stickerEditCallback ) {
        this.stickerDataHelper = stickerEditCallback;
        if (pagerAdapter != null) {
            pagerAdapter.setStickerDataHelper(stickerEditCallback);
        }
    }

}
