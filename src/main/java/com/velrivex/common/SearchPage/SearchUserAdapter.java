/*
 * Adapts a user list owned by the caller to rows built by SearchViewHolder, passing the current
 * keyword to each bind for name highlighting and forwarding row taps to a listener. The list is
 * held by reference, so the owner changes it and then notifies the adapter.
 */
package com.velrivex.common.SearchPage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.bean.UserInfo;

import java.util.ArrayList;

class SearchUserAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<UserInfo> users;
    /**
     * Null until setKeyword is first called; SearchActivity sets it only when the search text is
     * non-empty.
     */
    private String keyword;

    public SearchUserAdapter(Context context, ArrayList<UserInfo> users) {
        this.context = context;
        this.users = users;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return users == null ? 0 : users.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater infl = LayoutInflater.from(context);
        // Inflated with a null parent, so the inflater does not apply layout params from the
        // item's root.
        View view = infl.inflate(R.layout.search_list_top_user_item, null);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SearchViewHolder) {
            final SearchViewHolder viewHolder = (SearchViewHolder) holder;
            viewHolder.bind(users.get(position), keyword);
            // A fresh listener is set on every bind and captures that bind's position; with no
            // listener set, a tap does nothing.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
    }
}
