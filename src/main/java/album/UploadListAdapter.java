/*
 * Flattens a list of ItemGroup objects into one row sequence in which each group yields a title
 * row followed by item rows, leaving binding, click handling and the choice of which items count
 * as selected to subclasses. getItem, getItemViewType and getView each walk the groups,
 * subtracting every group's getItemCount() from the position until the remainder falls inside one
 * group. A remainder of 0 is that group's title, and a remainder k is its item at index k-1.
 * selectAll rebuilds the selection in selectedItems and clearSelection empties it; each reports
 * the new count to the optional CountChangedListener and then refreshes the list.
 */
package album;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.R;
import cn.garmevio.cloudalbumlibs.view.ProgressView;

import app.evtaren.model.ItemConfig;
import app.evtaren.model.ItemGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class UploadListAdapter extends BaseAdapter {

    /**
     * 显示模式: 浏览模式
     */
    protected final static int MODE_VIEW = 0;
    /**
     * 显示模式: 编辑模式
     */
    protected final static int MODE_EDIT = 1;
    /**
     * 布局类型: 标题
     */
    protected final static int LAYOUT_TYPE_TITLE = 0;

    /**
     * 布局类型: 条目
     */
    protected final static int LAYOUT_TYPE_ITEM = 1;

    /**
     * Two view types (title and item) let the ListView keep separate recycle pools, so the
     * convertView passed to getView always matches the type returned by getItemViewType.
     */
    private final static int TYPE_COUNT = 2;

    /**
     * Starts in MODE_VIEW. enterEditMode and exitEditMode switch it, and each is followed by a
     * list refresh, so subclasses can branch on it while binding.
     */
    protected int mode = MODE_VIEW;

    /**
     * Filled by selectAll and emptied by clearSelection; getSelectedItems returns this same list
     * instance.
     */
    protected List<ItemConfig> selectedItems = new ArrayList<>();

    protected CountChangedListener countListener;

    public UploadListAdapter(Context context, List<ItemGroup> groups) {
        this.context = context;
        this.groups = groups;

    }

    protected Context context;
    protected List<ItemGroup> groups;

    /**
     * Calls setVisible with the flag on every item of every group. Both selectAll and
     * clearSelection run it before they touch selectedItems.
     */
    private void setItemsSelected(boolean isSelected) {
        for (ItemGroup group : groups) {
            for (ItemConfig item : group.getItems()) {
                item.setVisible(isSelected);
            }
        }
    }

    /**
     * This colour and the title colour below are applied only when a row view is inflated, not
     * when a recycled view is rebound.
     */
    protected int getItemBackgroundColor() {
        return Color.parseColor("#ffffff");
    }

    protected int getTitleBackgroundColor() {
        return Color.parseColor("#f0f0f0");
    }

    @Override
    public int getCount() {
        // The row total is the sum of the groups' getItemCount(); an empty group list gives 0
        // rows.
        int cnt = 0;
        for (ItemGroup group : groups) {
            cnt += group.getItemCount();
        }
        return cnt;
    }

    @Override
    public ItemGroup getItem(int position) {
        // Example: with group counts 3 and 2, position 4 passes the first group (4-3=1) and stops
        // in the second (1-2<0), so gIndex is 1.
        int pos = position;
        int gIndex = 0;
        for (ItemGroup group : groups) {
            if ((pos - group.getItemCount()) < 0) {
                break;
            } else {
                gIndex++;
            }
            pos -= group.getItemCount();
        }
        // A position at or past the total row count walks through every group, leaving gIndex
        // equal to the size, and returns null.
        if (gIndex >= groups.size()) {
            return null;
        }
        return groups.get(gIndex);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // This is the same walk as in getItem, but it keeps only the remainder, which is the
        // offset within the matched group.
        int pos = position;
        for (ItemGroup group : groups) {
            if ((pos - group.getItemCount()) < 0) {
                break;
            }
            pos -= group.getItemCount();
        }
        //titles have the position 0
        if (pos == 0) {
            return LAYOUT_TYPE_TITLE;
        }

        //items have the rest position
        return LAYOUT_TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself disabled, so the ListView's own item click and selection do not
        // fire; item rows get their own click listener in getView.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The in-group offset computed here selects the item at index pos-1 further down and is
        // passed to onItemClicked.
        int pos = position;
        for (ItemGroup group : groups) {
            if ((pos - group.getItemCount()) < 0) {
                break;
            }
            pos -= group.getItemCount();
        }

        View view = convertView;

        int type = getItemViewType(position);
        ItemGroup group = getItem(position);
        switch (type) {
            case LAYOUT_TYPE_TITLE: {
                // Only a freshly inflated view goes through findViewById and initTitleViews. A
                // recycled view reuses the holder stored in its tag.
                if (convertView == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.evtaren_item_upload_list_title, parent, false);
                    view.setBackgroundColor(getTitleBackgroundColor());
                    ViewHolder holder = new ViewHolder();

                    holder.icon = view.findViewById(R.id.iv_icon);
                    holder.tipText = view.findViewById(R.id.tv_tip);
                    holder.messageText = view.findViewById(R.id.tv_message);
                    initTitleViews(view, holder.icon, holder.tipText, holder.messageText);
                    view.setTag(holder);
                } else {
                    view = convertView;
                }

                ViewHolder holder = (ViewHolder) view.getTag();

                bindTitleView(holder, group.getTitle(), group.getSelectedIndex());
            }
            break;
            case LAYOUT_TYPE_ITEM: {
                if (convertView == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.evtaren_item_upload_list, parent, false);
                    view.setBackgroundColor(getItemBackgroundColor());
                    ViewHolder holder = new ViewHolder();

                    holder.image = view.findViewById(R.id.iv_image);
                    holder.imageName = view.findViewById(R.id.tv_img_name);
                    holder.pathText = view.findViewById(R.id.tv_path);
                    holder.sizeText = view.findViewById(R.id.tv_size);
                    holder.sizeText2 = view.findViewById(R.id.tv_size2);
                    // When getProgressType() returns 0 (the default), progress2 is used; any other
                    // value uses progress1. Whichever is chosen is made visible.
                    holder.progressView = view.findViewById(getProgressType() == 0 ? R.id.progress2 : R.id.progress1);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.unselectIcon = view.findViewById(R.id.iv_unselect);
                    holder.selectedView = view.findViewById(R.id.iv_selected);
                    holder.selectedBgIcon = view.findViewById(R.id.iv_selected_bg);
                    initItemViews(view, holder.progressView, holder.image, holder.imageName, holder.pathText, holder.sizeText, holder.unselectIcon, holder.selectedView, holder.selectedBgIcon);
                    view.setTag(holder);
                } else {
                    view = convertView;
                }

                ViewHolder holder = (ViewHolder) view.getTag();

                // Continuing the example, position 4 has offset 1 and binds getItems().get(0) of
                // the second group. The third argument is the group's selected index, not the row
                // position.
                bindItemView(holder, group.getItems().get(pos - 1), group.getSelectedIndex());

                // The listener is replaced on every bind so that a recycled view reports its
                // current adapter position and in-group offset, not the ones it had before.
                final int finalPos = pos;
                final int finalPos1 = position;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClicked(finalPos1, finalPos);
                    }
                });
            }
            break;
        }
        return view;
    }

    protected int getProgressType() {
        return 0;
    }

    protected abstract void onItemClicked(int pos, int groupPos);

    protected abstract void bindItemView(ViewHolder holder, ItemConfig config, int pos);

    protected abstract boolean isSelectable(ItemConfig item, int index);

    public void selectAll() {
        setItemsSelected(true);

        selectedItems.clear();
        //添加选择的项目
        for (ItemGroup group : groups) {
            for (ItemConfig item : group.getItems()) {
                // isSelectable decides per item, given the group's selected index. Items it
                // rejects were still passed setVisible(true) above.
                if (isSelectable(item, group.getSelectedIndex())) {
                    selectedItems.add(item);
                }
            }
        }
        if (countListener != null) {
            countListener.onCountChanged(selectedItems.size());
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        setItemsSelected(false);

        selectedItems.clear();
        if (countListener != null) {
            // The listener is told zero directly because the list was just emptied.
            countListener.onCountChanged(0);
        }
        notifyDataSetChanged();
    }

    public List<ItemConfig> getSelectedItems() {
        // Returns the live list, not a copy: changes made by the caller alter the adapter's
        // selection, and the next selectAll or clearSelection overwrites them.
        return selectedItems;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public void setOnCountChangedListener(CountChangedListener l) {
        this.countListener = l;
    }

    public void enterEditMode() {
        mode = MODE_EDIT;
        notifyDataSetChanged();
    }

    public void exitEditMode() {
        mode = MODE_VIEW;
        // clearSelection already calls notifyDataSetChanged, so this method needs no separate
        // refresh.
        clearSelection();
    }

    /**
     * Empty hooks, called once for each newly inflated title view or item view.
     */
    protected void initTitleViews(View root, ImageView icon, TextView classifyText, TextView detailText) {
    }

    protected void initItemViews(View root, ProgressView progressView, ImageView icon, TextView imageNameText, TextView pathText, TextView classifyText, ImageView unselectIcon,
                                 View selectedView, ImageView selectedBgIcon) {
    }

    protected abstract void bindTitleView(ViewHolder holder, String title, int size);

    public interface CountChangedListener {
        void onCountChanged(int count);
    }

    public static class ViewHolder {
        public ImageView icon;
        public TextView tipText;
        public TextView messageText;
        public ImageView image;
        public TextView imageName;
        public TextView pathText;
        public TextView sizeText;
        public TextView sizeText2;
        public ProgressView progressView;
        public ImageView unselectIcon;
        public View selectedView;
        public ImageView selectedBgIcon;

        protected ViewHolder() {

        }
    }

    /**
     * Parses the size as a byte count; Long.valueOf throws NumberFormatException on null or
     * non-numeric text. Below 1 MiB the result is whole kilobytes, truncated ("1500" gives "1K").
     * Otherwise it is megabytes to one decimal place ("2621440" gives "2.5M"). Because the default
     * locale is used, the decimal separator can vary.
     */
    protected String formatSize(String size) {
        long s = Long.valueOf(size);
        if (s < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%dK", s / 1024);
        } else {
            return String.format(Locale.getDefault(), "%.1fM", (double) s / (1024 * 1024));
        }
    }
}
