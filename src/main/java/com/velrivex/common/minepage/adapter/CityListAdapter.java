/*
 * Shows a list of cities, one row each with its name and an arrow that appears only when the city
 * has child areas. onBindViewHolder fills each row through CityViewHolder.bind and sets a click
 * handler. That handler hands the host, via OnCityClickListener, the clicked position, its
 * CityInfo and whether it has children, so the host can drill down or pick the city. A null list
 * counts as empty.
 */
package com.velrivex.common.minepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.bean.mine.CityInfo;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter {
    /**
     * May be null; clicks are ignored until a listener is set.
     */
    private OnCityClickListener cityClickListener;
    private Context context;
    private ArrayList<CityInfo> list;

    public CityListAdapter(Context context, ArrayList<CityInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        cityClickListener = listener;
    }

    @Override
    public int getItemCount() {
        ArrayList<CityInfo> items = list;
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates CityViewHolder, so this check always passes for
        // holders from this adapter.
        if (holder instanceof CityViewHolder) {
            CityViewHolder cityHolder = (CityViewHolder) holder;
            cityHolder.bind(list.get(position));
            cityHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is looked up again at click time so it matches the current
                    // list; NO_POSITION, for a row being removed, drops the click.
                    int pos = cityHolder.getAdapterPosition();
                    if (cityClickListener != null && pos != RecyclerView.NO_POSITION) {
                        // The last argument tells whether the city has sub-areas
                        cityClickListener
                                .onCityClick(pos, list.get(pos),
                                list.get(pos).child != null
                                && list.get(pos).child.size() > 0);
                    }
                }
            });
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.itemview_city, group, false);
        return new CityViewHolder(view);
    }

    class CityViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView nameView;
        ImageView arrowView;

        CityViewHolder(View view) {
            super(view);
            rootView = view;
            nameView = (TextView) view.findViewById(R.id.tvName);
            arrowView = (ImageView) view.findViewById(R.id.ivArrow);
        }

        public void bind(CityInfo info) {
            nameView.setText(info.location_name);
            List<CityInfo> child = info.child;
            // This is the same test as the hasChild flag in the click handler. A null or empty
            // child list hides the arrow with GONE, so it takes no space in the row.
            if (child != null && child.size() > 0) {
                arrowView.setVisibility(View.VISIBLE);
            } else {
                arrowView.setVisibility(View.GONE);
            }
        }
    }

    public interface OnCityClickListener {
        void onCityClick(int position, CityInfo info, boolean hasChild);
    }
}
