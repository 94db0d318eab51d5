/*
 * Lays out categories of MaterialInfo items as list rows: for each category one header row with
 * its name, then rows of up to three image cells, with a single placeholder row when there are no
 * categories. Positions are mapped to a category by subtracting each category's page count in
 * turn, and the remainder chooses the header (0) or a page of items (1 and up). Cells run in two
 * modes: in mode 0 a tap reports the item's overall index through onItemClick, and in mode 1 a tap
 * toggles its selection. A long press in mode 0 switches to mode 1 and selects that item. The
 * selection lives in selectedItems and selectedCount and is mirrored in each item's downloaded
 * flag, which the cells draw as their selected state; listeners hear about selection start and
 * count changes.
 */
package album;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.evtaren.model.ItemCategory;
import app.evtaren.model.MaterialInfo;
import app.evtaren.ui.ImageLoader;
import app.util3.ScreenUtils;

import cn.garmevio.cloudalbumlibs.R;
import cn.garmevio.cloudalbumlibs.view.AbsImageLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SectionAdapter extends BaseAdapter {
    /**
     * Must return an AbsImageLayout, since getView and onItemTapped cast every cell to that type.
     */
    protected abstract AbsImageLayout createItemView(Context context);

    protected abstract void onItemClick(int pos);

    protected abstract int getBackgroundColor2();

    protected abstract int getTextColor();

    private Context context;
    private List<ItemCategory> sections;
    /**
     * 0 means taps open items, 1 means taps toggle selection.
     */
    private int mode;
    /**
     * Kept equal to selectedItems.size() by every path that adds or removes, and reported to the
     * change listener.
     */
    private int selectedCount;
    private List<MaterialInfo> selectedItems = new ArrayList<>();

    private void onItemTapped(View sender, int index, MaterialInfo item) {
        // In mode 0 nothing about the selection changes; only the overall item index is handed on.
        if (mode == 0) {
            onItemClick(index);
        } else if (mode == 1) {
            AbsImageLayout iv = (AbsImageLayout) sender;
            // indexOf uses equals, so an item that is already selected is deselected instead of
            // being added twice.
            if (selectedItems.indexOf(item) == -1) {
                selectedItems.add(item);
                selectedCount++;
                iv.setSelect(true);
                item.setDownloaded(true);
            } else {
                selectedItems.remove(item);
                selectedCount--;
                iv.setSelect(false);
                item.setDownloaded(false);
            }

            if (selectionListener != null) {
                selectionListener.onSelectionChanged(selectedCount);
            }
        }
    }

    /**
     * The categories are copied into the adapter's own list, so later changes to the caller's list
     * do not show until setSections is called.
     */
    public SectionAdapter(Context context, List<ItemCategory> sections2) {
        this.context = context;
        sections = new ArrayList<>();
        sections.addAll(sections2);
        mode = 0;
    }

    public void setSections(List<ItemCategory> sections2) {
        sections.clear();
        sections.addAll(sections2);

        super.notifyDataSetChanged();
    }

    private SelectionStartListener selectionStartListener;
    private SelectionChangedListener selectionListener;

    public void setSelectionStartListener(SelectionStartListener selectionStartListener) {
        this.selectionStartListener = selectionStartListener;
    }

    public void setSelectionChangedListener(SelectionChangedListener selectionChangedListener) {
        this.selectionListener = selectionChangedListener;
    }

    private static class ItemHolder {
        LinearLayout container;
        TextView text;
    }

    /**
     * Writes the downloaded flag on every item of every category and redraws, so visible cells
     * pick up the new selected look through isDownloaded during rebinding.
     */
    private void setAllSelected(boolean selected) {
        List<ItemCategory> sections2 = sections;
        Iterator<ItemCategory> sectionIterator = sections2.iterator();

        ItemCategory c;
        while (sectionIterator.hasNext()) {
            c = sectionIterator.next();
            List<MaterialInfo> items = c.getItems();
            Iterator<MaterialInfo> itemIterator = items.iterator();

            while (itemIterator.hasNext()) {
                MaterialInfo item = itemIterator.next();
                item.setDownloaded(selected);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Rebuilds the selection from every item in category order; for example, categories of 5 and 2
     * items give a count of 7, reported once at the end.
     */
    public void selectAll() {
        selectedItems.clear();
        List<ItemCategory> sections2 = sections;
        Iterator<ItemCategory> sectionIterator = sections2.iterator();

        while (sectionIterator.hasNext()) {
            ItemCategory c = sectionIterator.next();
            selectedItems.addAll(c.getItems());
        }

        selectedCount = selectedItems.size();
        setAllSelected(true);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedCount);
        }

    }

    /**
     * Empties the selection, clears every item's flag and reports a count of 0 even when nothing
     * was selected.
     */
    public void clearSelection() {
        selectedItems.clear();
        selectedCount = 0;
        setAllSelected(false);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedCount);
        }

    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Only switches to mode 1 and reports the current count; any existing selection is kept.
     */
    public void startSelection() {
        mode = 1;
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedCount);
        }

    }

    /**
     * Clearing runs first, so the change listener hears 0 before taps go back to opening items.
     */
    public void exitSelectionMode() {
        clearSelection();
        mode = 0;
    }

    /**
     * Returns the adapter's own list, so later taps and clears show up in it and changes made by
     * the caller affect the selection.
     */
    public List<MaterialInfo> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Joins the selected items' file paths in selection order, for example "a" and "b" become
     * "a,b"; the trailing comma is removed and an empty selection gives "".
     */
    public String getSelectedIds() {
        StringBuilder sb = new StringBuilder();
        List<MaterialInfo> selected = selectedItems;
        Iterator<MaterialInfo> itemIterator = selected.iterator();

        while (itemIterator.hasNext()) {
            MaterialInfo item = itemIterator.next();
            sb.append(item.getFilePath()).append(",");
        }

        if (sb.length() != 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    @Override
    public int getCount() {
        int total = 0;
        List<ItemCategory> sections2 = sections;
        Iterator<ItemCategory> sectionIterator = sections2.iterator();

        while (sectionIterator.hasNext()) {
            ItemCategory c = sectionIterator.next();
            total += c.getPageCount();
        }

        // Never returns less than 1, so an empty adapter still shows the placeholder row that
        // getItemViewType reports as type 2.
        return total > 0 ? total : 1;
    }

    @Override
    public ItemCategory getItem(int position) {
        // Walks the categories and stops at the one whose page count covers the remaining
        // position; its index is the number of categories skipped.
        int sectionsToSkip = 0;
        List<ItemCategory> sections2 = sections;
        Iterator<ItemCategory> sectionIterator = sections2.iterator();

        while (sectionIterator.hasNext()) {
            ItemCategory s = sectionIterator.next();
            if (position - s.getPageCount() < 0) {
                break;
            }

            ++sectionsToSkip;
            position -= s.getPageCount();
        }

        return sections.get(sectionsToSkip);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is the empty placeholder, used only when there are no categories at all.
        if (this.sections.size() == 0) {
            return 2;
        } else {
            List<ItemCategory> sections2 = this.sections;
            Iterator<ItemCategory> sectionIterator = sections2.iterator();

            while (sectionIterator.hasNext()) {
                ItemCategory s = sectionIterator.next();
                if (position - s.getPageCount() < 0) {
                    break;
                }

                position -= s.getPageCount();
            }

            // After the walk, position is local to its category: 0 is the header (type 1) and any
            // other value is a page of items (type 0). For example, with page counts 3 and 2,
            // position 4 leaves 1 after subtracting 3, which is a page row of the second category.
            return position == 0 ? 1 : 0;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // No row can be clicked as a whole; taps and long presses are handled only by the cell
        // listeners set in getView.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three values returned by getItemViewType (0, 1 and 2), which the list needs
        // for recycling rows by type.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = this.getItemViewType(position);
        if (viewType == 2) {
            // The placeholder is inflated anew on every call and any recycled view is ignored.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.evtaren_list_frame_empty, parent, false);
            return convertView;
        } else {
            int sectionsToSkip = 0;
            int totalPrevItems = 0;
            Iterator sectionIterator = this.sections.iterator();

            while (sectionIterator.hasNext()) {
                ItemCategory s = (ItemCategory) sectionIterator.next();
                if (position - s.getPageCount() < 0) {
                    break;
                }

                ++sectionsToSkip;
                // Counts the items of every fully skipped category, so cell indexes keep running
                // across categories.
                totalPrevItems += s.getItems().size();
                position -= s.getPageCount();
            }

            if (position != 0) {
                // Adds three items for each earlier page row of this category. For example, with a
                // first category of page count 3 and 5 items, position 4 skips 5 items, lands on
                // local row 1, adds 3 × 0 and gives its first cell index 5.
                totalPrevItems += 3 * (position - 1);
            }

            ItemCategory section = this.sections.get(sectionsToSkip);
            ItemHolder holder;
            String text;
            if (viewType == 1) {
                if (convertView == null) {
                    FrameLayout ll = new FrameLayout(this.context);
                    ll.setBackgroundColor(this.getBackgroundColor2());
                    convertView = ll;
                    TextView tv = new TextView(this.context);
                    tv.setTextColor(this.getTextColor());
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.getTextSize());
                    tv.setIncludeFontPadding(false);
                    FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // Margins go through ScreenUtils.scale so header spacing follows screen size.
                    p1.leftMargin = ScreenUtils.scale(20);
                    p1.topMargin = ScreenUtils.scale(35);
                    p1.bottomMargin = ScreenUtils.scale(20);
                    ll.addView(tv, p1);
                    holder = new ItemHolder();
                    holder.text = tv;
                    convertView.setTag(holder);
                } else {
                    holder = (ItemHolder) convertView.getTag();
                }

                text = section.getName();
                holder.text.setText(text);
            } else {
                int i;
                if (viewType == 0) {
                    final List<MaterialInfo> items = section.getPage(position);
                    if (convertView == null) {
                        LinearLayout ll = new LinearLayout(this.context);
                        convertView = ll;
                        ll.setBackgroundColor(this.getBackgroundColor2());
                        ll.setOrientation(LinearLayout.HORIZONTAL);

                        // Every row holds exactly three equal-weight cells of zero width, so a
                        // short page keeps its cells at the same size as those of a full page.
                        for (i = 0; i < 3; ++i) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
                            View ilv = this.createItemView(this.context);
                            // Cells start hidden and are shown only when an item is bound to them.
                            ilv.setVisibility(View.INVISIBLE);
                            if (i != 0) {
                                params.leftMargin = ScreenUtils.scale(6);
                            }

                            ll.addView(ilv, params);
                        }

                        holder = new ItemHolder();
                        holder.container = ll;
                        convertView.setTag(holder);
                    } else {
                        holder = (ItemHolder) convertView.getTag();
                        i = 0;

                        // A recycled row hides all of its cells first, so cells from a longer page
                        // do not stay visible on a shorter one.
                        for (int cnt = holder.container.getChildCount(); i < cnt; ++i) {
                            View child = holder.container.getChildAt(i);
                            child.setVisibility(View.INVISIBLE);
                        }
                    }

                    // The first page row of a category (local position 1) sits flush under its
                    // header; later rows get a scaled top gap of 6.
                    if (position != 1) {
                        holder.container.setPadding(0, ScreenUtils.scale(6), 0, 0);
                    } else {
                        holder.container.setPadding(0, 0, 0, 0);
                    }

                    // Binds one cell per item on the page, which must hold at most three items
                    // because only three children exist.
                    for (i = 0; i < items.size(); ++i) {
                        AbsImageLayout iv = (AbsImageLayout) holder.container.getChildAt(i);
                        text = items.get(i).getLocalPath();
                        ImageLoader.loadImageDefault(this.context, text, iv.getImageView());
                        // The downloaded flag doubles as the selection state drawn on the cell.
                        iv.setSelect(items.get(i).isDownloaded());
                        iv.setVisibility(View.VISIBLE);

                        // The click listener is replaced on every bind so it captures this row's
                        // current overall index and item rather than those of a row this view
                        // showed before.
                        final int idx = i + totalPrevItems;
                        final MaterialInfo item = items.get(i);
                        iv.setOnMyClickListener(new AbsImageLayout.OnImageClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemTapped(v, idx, item);
                            }
                        });
                        iv.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // A long press only starts selection from mode 0; in mode 1 it
                                // does nothing but still consumes the event, so no click follows.
                                if (mode == 0) {
                                    mode = 1;
                                    ((AbsImageLayout) v).setSelect(true);
                                    item.setDownloaded(true);
                                    selectedItems.add(item);
                                    ++selectedCount;
                                    // Only the start listener is called here, not the change
                                    // listener, even though the count has just gone up.
                                    if (selectionStartListener != null) {
                                        selectionStartListener.onSelectionStarted();
                                    }
                                }

                                return true;
                            }
                        });
                    }
                }
            }

            return convertView;
        }
    }

    /**
     * Header text size in dip; subclasses may override it.
     */
    protected float getTextSize() {
        return 16.0F;
    }

    public interface SelectionChangedListener {
        void onSelectionChanged(int i);
    }

    public interface SelectionStartListener {
        void onSelectionStarted();
    }
}
