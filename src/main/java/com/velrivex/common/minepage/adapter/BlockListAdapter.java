/*
 * Lists blocked users in a RecyclerView, one inflated row per entry with avatar, name, sex icon,
 * signature and a cancel button. onBindViewHolder fills each row through BlockListHolder.bind and
 * sets a row click handler. Clicks go to the listeners the host registers with
 * setOnItemClickListener and setOnCancelBlockListener, together with a position and user id. A
 * null list is treated as empty. release clears Glide's memory cache and drops the context, so it
 * belongs after the list is no longer shown.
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

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.mine.BlockListInfo;
import com.velrivex.ctrls.RoundedImageView;

import java.util.ArrayList;

import app.util2.CommonUtils;

public class BlockListAdapter extends RecyclerView.Adapter<BlockListAdapter.BlockListHolder> {
    /**
     * Optional: the cancel button checks it for null at click time, so it can be set before or
     * after binding.
     */
    private OnCancelBlockListener cancelBlockListener;
    /**
     * The row click handler calls this without a null check, so it has to be registered before
     * rows can be tapped.
     */
    private OnItemClickListener itemClickListener;
    private Context context;
    private ArrayList<BlockListInfo.BlockUserInfo> list;

    public BlockListAdapter(Context context, ArrayList<BlockListInfo.BlockUserInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public void onBindViewHolder(@NonNull BlockListHolder holder, int position) {
        ArrayList<BlockListInfo.BlockUserInfo> items = list;
        if (items == null) {
            return;
        }
        holder.bind(items.get(position), position);
        // The position is read from the holder when the row is clicked, and the user id is read
        // from list at that time.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder's current adapter position is used, so a row that moved after binding
                // reports its present index. For example, a row bound at 3 that shifts to 2 after
                // an earlier removal reports 2. NO_POSITION means the row is being removed, and
                // the click is dropped.
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                itemClickListener.onItemClick(current, list.get(current).user_id);
            }
        });
    }

    @Override
    @NonNull
    public BlockListHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.itemview_block_list, group, false);
        return new BlockListHolder(view);
    }

    @Override
    public int getItemCount() {
        ArrayList<BlockListInfo.BlockUserInfo> items = list;
        return items == null ? 0 : items.size();
    }

    public void release() {
        Glide.get(context).clearMemory();
        context = null;
    }

    public void setOnCancelBlockListener(OnCancelBlockListener listener) {
        cancelBlockListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public class BlockListHolder extends RecyclerView.ViewHolder {
        View rootView;
        RoundedImageView avatarView;
        TextView nameView;
        ImageView sexView;
        TextView signView;
        TextView cancelButton;

        BlockListHolder(View view) {
            super(view);
            rootView = view;
            avatarView = (RoundedImageView) view.findViewById(R.id.iv_avatar_blacklist);
            (nameView = (TextView) view.findViewById(R.id.tv_name_heimd)).getPaint().setFakeBoldText(true);
            sexView = (ImageView) view.findViewById(R.id.iv_sex_blacklist);
            signView = (TextView) view.findViewById(R.id.tv_sign_heimd);
            (cancelButton = (TextView) view.findViewById(R.id.btn_cancel_heimd)).setOnTouchListener(CommonUtils.getPressAlphaTouchListener());
        }

        public void bind(BlockListInfo.BlockUserInfo info, int position) {
            Glide.with(context).load(info.user_icon).into(avatarView);
            nameView.setText(info.nickname);
            signView.setText(info.signature);
            // The male icon is shown only when info.sex equals the localized man string; any other
            // value, including null, shows the female icon.
            if (context.getString(R.string.man).equals(info.sex)) {
                sexView.setImageResource(R.drawable.user_male_icon);
            } else {
                sexView.setImageResource(R.drawable.user_female_icon);
            }
            // Unlike the row click, the cancel click reports the position captured at bind time,
            // so it is exact only until the list shifts and the row is rebound.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cancelBlockListener != null) {
                        cancelBlockListener.onCancelBlock(position, info.user_id);
                    }
                }
            });
        }
    }

    public interface OnCancelBlockListener {
        void onCancelBlock(int position, String userId);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String userId);
    }
}
