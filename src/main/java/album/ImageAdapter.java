/*
 * Binds a list of TemplateInfo entries into FolderItemView cells for a list or grid, reusing cells
 * through a ViewHolder kept in each view's tag. Position 0 is drawn as an image-only cell: count,
 * title and badge are hidden and the image goes through the sized loader with size 0. Every other
 * position shows the name, a count read from the frame path, and a badge only when that count is
 * above zero. setItems swaps the backing list and asks the attached view to redraw, and a null
 * list is shown as empty.
 */
package album;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.evtaren.model.TemplateInfo;
import app.evtaren.ui.ImageLoader;

import evtaren.ui.FolderItemView;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
    private Context context;
    private List<TemplateInfo> items;

    public ImageAdapter(Context context, List<TemplateInfo> items) {
        this.context = context;
        this.items = items;
    }
    protected void loadImage(String url1, ImageView iv) {
        ImageLoader.loadImageDefault(context, url1, iv);
    }
    protected void loadImageSized(String url1, ImageView iv, int size) {
        ImageLoader.loadImage(context, url1, size, iv);
    }


    /**
     * Always builds a fresh FolderItemView and ignores the incoming convertView; the holder is
     * filled with that view's child widgets and stored as its tag, so getView can recover it when
     * the cell is recycled.
     */
    protected View createView(View convertView, ViewHolder holder) {
        FolderItemView folderItemView = new FolderItemView(context);
        holder.thumb = folderItemView.thumbImage;
        holder.count = folderItemView.countText;
        holder.title = folderItemView.nameText;
        holder.badge = folderItemView.shadowView;
        convertView = folderItemView;
        convertView.setTag(holder);
        return convertView;
    }

    public void setItems(List<TemplateInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, which is how setItems(null) empties the view.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike getCount and getItem there is no null check here; this relies on being asked only
        // for positions below getCount.
        TemplateInfo item = items.get(position);
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createView(convertView, holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the visibility of count, title and badge explicitly, because a
        // recycled cell may still carry the state of whichever position it last showed.
        if (position == 0) {
            holder.count.setVisibility(View.GONE);
            holder.title.setVisibility(View.INVISIBLE);
            holder.badge.setVisibility(View.GONE);
            loadImageSized(item.getMusicPath(), holder.thumb, 0);
        } else {
            holder.count.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);
            // The frame path must hold decimal digits: "3" gives a count of 3 and a visible badge,
            // while null or "" gives 0 and a hidden badge; other text makes Integer.parseInt throw
            // NumberFormatException.
            int frameCount =
                    (item.getFramePath() != null && !TextUtils.isEmpty(item.getFramePath())) ? Integer
                            .parseInt(item.getFramePath()) : 0;
            holder.badge.setVisibility(frameCount > 0 ? View.VISIBLE : View.GONE);
            holder.count.setText(String.valueOf(frameCount));
            holder.title.setText(item.getName());
            loadImage(item.getMusicPath(), holder.thumb);
        }

        return convertView;
    }

    /**
     * Caches the four child widgets of one cell so rebinding a recycled cell needs no view
     * lookups.
     */
    protected static class ViewHolder {
        ImageView thumb;
        TextView count;
        TextView title;
        ImageView badge;
    }
}
