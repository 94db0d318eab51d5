package cn.garmevio.camera3.ui.sticker.local;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;

import app.camera.layout.ScreenScale;
import app.evtaren.ui.ToastUtils;
import app.options.StickerSelector;
import app.resource.ResourceItem;
import cn.garmevio.dynamicsticker.newSticker.MyHolder;
import poco.callback.IndexedAction;
import poco.callback.ValueListener;
import sticker.StickerThumbView;

/**
 * The local sticker manager's pages, one a group of StickerSelector, each a grid of its downloaded
 * stickers to tick, and the delete button that removes the ticked ones (StickerSelector
 * .applySelection). A tick tells the helper the select-all (onMoved: 4 select all, 8 deselect all)
 * and delete (onStarted: 1 something ticked, 4 nothing) states; a page change, the group shown
 * (onProgress, onRemoved).
 */
public class StickerLocalBottomView extends LinearLayout {

    private static final int DELETE_ON = 1;

    private final ViewPager viewPager;
    private final TextView deleteButton;
    private final ArrayList<GroupPage> pages = new ArrayList<>();
    private ValueListener helper;

    public StickerLocalBottomView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new GroupPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (helper != null) {
                    helper.onProgress(position);
                    helper.onRemoved(position);
                    updateStates(position);
                }
            }
        });
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        deleteButton = new TextView(context);
        deleteButton.setText(R.string.sticker_local_delete);
        deleteButton.setGravity(Gravity.CENTER);
        deleteButton.setTextColor(Color.WHITE);
        deleteButton.setOnClickListener(v -> {
            StickerSelector.getInstance().applySelection(getContext());
            updateStates(viewPager.getCurrentItem());
        });
        addView(deleteButton, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenScale.scaleBy720(96)));
        setDeleteViewStatus(4);
    }

    public void setStickerLocalDataHelper(ValueListener helper) {
        this.helper = helper;
        if (helper != null) {
            helper.onProgress(viewPager.getCurrentItem());
            updateStates(viewPager.getCurrentItem());
        }
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    /** The delete button works only while something is ticked (DELETE_ON). */
    public void setDeleteViewStatus(int type) {
        boolean on = type == DELETE_ON;
        deleteButton.setEnabled(on);
        deleteButton.setBackgroundColor(on ? 0xFFE75887 : 0xFFCCCCCC);
    }

    private void updateStates(int index) {
        StickerSelector selector = StickerSelector.getInstance();
        if (helper != null) {
            helper.onMoved(selector.hasSpecialItems(index) ? (selector.isGroupAllSelected(index) ? 8 : 4) : 1);
            helper.onStarted(selector.isGroupNoneSelected(index) || selector.getItemCount(index) == 0 ? 4 : DELETE_ON);
        }
    }

    public void release() {
        for (GroupPage page : pages) {
            StickerSelector.getInstance().removeListener(page);
        }
        pages.clear();
        helper = null;
    }

    private class GroupPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return StickerSelector.getInstance().getGroupCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            GroupPage page = new GroupPage(container.getContext(), position);
            pages.add(page);
            StickerSelector.getInstance().addListener(page);
            container.addView(page.list);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            GroupPage page = (GroupPage) object;
            StickerSelector.getInstance().removeListener(page);
            pages.remove(page);
            container.removeView(page.list);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return ((GroupPage) object).list == view;
        }
    }

    /** One group's grid; StickerSelector tells it of changes under the group's index. */
    private class GroupPage extends RecyclerView.Adapter<MyHolder> implements IndexedAction {
        private final int index;
        final RecyclerView list;

        GroupPage(Context context, int index) {
            this.index = index;
            list = new RecyclerView(context);
            list.setLayoutManager(new GridLayoutManager(context, 4));
            list.setAdapter(this);
        }

        @Override
        public int getIndex() {
            return index;
        }

        @Override
        public void execute() {
            notifyDataSetChanged();
        }

        @Override
        public void apply(int type) {
            int position = StickerSelector.getInstance().indexOfItem(type, index);
            if (position >= 0) {
                notifyItemChanged(position);
            }
        }

        @Override
        public int getItemCount() {
            return StickerSelector.getInstance().getItemCount(index);
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = new StickerThumbView(parent.getContext(), 10000);
            view.setLayoutParams(new RecyclerView.LayoutParams(ScreenScale.scaleBy720(108), ScreenScale.scaleBy720(108)));
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            StickerThumbView thumb = (StickerThumbView) holder.getRootView();
            ResourceItem item = StickerSelector.getInstance().getItems(index).get(position);
            thumb.setAlpha(item.sizeValue == 64 ? 0.25F : 1F);
            thumb.setSelected(item.selected);
            thumb.setThumb(item.value);
            thumb.setOnClickListener(v -> onItemClick(item));
        }

        /** Built-in stickers (sizeValue 64) can't be ticked. */
        private void onItemClick(ResourceItem item) {
            if (item.sizeValue == 64) {
                ToastUtils.showText(getContext(), getContext().getString(R.string.camera_sticker_mgr_built_in_text));
                return;
            }
            item.selected = !item.selected;
            StickerSelector.getInstance().notifyItemListeners(item);
            updateStates(index);
        }
    }
}
