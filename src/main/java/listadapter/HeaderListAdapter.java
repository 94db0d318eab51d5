package listadapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter made of pieces in order: single views (headers) and whole adapters, each of
 * which can be hidden. The header views are never recycled; the adapters' rows keep their own
 * view types.
 */
public class HeaderListAdapter extends BaseAdapter {

    private static class Piece {
        View view;
        ListAdapter adapter;
        boolean visible = true;
    }

    private final List<Piece> pieces = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addView(View view) {
        Piece p = new Piece();
        p.view = view;
        pieces.add(p);
        notifyDataSetChanged();
    }

    public void addAdapter(ListAdapter adapter) {
        Piece p = new Piece();
        p.adapter = adapter;
        pieces.add(p);
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    public void setViewVisible(View view, boolean visible) {
        for (Piece p : pieces) {
            if (p.view == view) p.visible = visible;
        }
        notifyDataSetChanged();
    }

    public void setAdapterVisible(ListAdapter adapter, boolean visible) {
        for (Piece p : pieces) {
            if (p.adapter == adapter) p.visible = visible;
        }
        notifyDataSetChanged();
    }

    private int size(Piece p) {
        if (!p.visible) return 0;
        return p.view != null ? 1 : p.adapter.getCount();
    }

    @Override
    public int getCount() {
        int n = 0;
        for (Piece p : pieces) n += size(p);
        return n;
    }

    @Override
    public Object getItem(int position) {
        for (Piece p : pieces) {
            int n = size(p);
            if (position < n) return p.view != null ? p.view : p.adapter.getItem(position);
            position -= n;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int n = 0;
        for (Piece p : pieces) {
            if (p.adapter != null) n += Math.max(1, p.adapter.getViewTypeCount());
        }
        return Math.max(1, n);
    }

    @Override
    public int getItemViewType(int position) {
        int base = 0;
        for (Piece p : pieces) {
            int n = size(p);
            if (position < n) {
                if (p.view != null) return IGNORE_ITEM_VIEW_TYPE;
                int t = p.adapter.getItemViewType(position);
                return t == IGNORE_ITEM_VIEW_TYPE ? t : base + t;
            }
            position -= n;
            if (p.adapter != null) base += Math.max(1, p.adapter.getViewTypeCount());
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (Piece p : pieces) {
            int n = size(p);
            if (position < n) return p.view != null ? p.view : p.adapter.getView(position, convertView, parent);
            position -= n;
        }
        return null;
    }
}
