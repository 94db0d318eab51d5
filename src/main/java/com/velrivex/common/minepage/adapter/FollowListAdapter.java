/*
 * Shows followed or follower users as rows with avatar, nickname, optional signature, sex and
 * level icons, and a follow-state button. The host passes the list and sets listType, where 100
 * and 101 select which statistics event a row tap logs. It also registers two
 * OnItemViewClickListener callbacks, one for the follow button and one for the row. Click handlers
 * are attached once per holder in its constructor and report the position stored by the latest
 * bind, so the host looks up the entry from that index. A null list counts as empty.
 */
package com.velrivex.common.minepage.adapter;

import account.UserStore;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatisticsHelper;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.mine.FollowListInfo;
import com.velrivex.ctrls.RoundedImageView;

import java.util.ArrayList;

import app.util2.CommonUtils;
import app.util2.ShareCardRenderer;

public class FollowListAdapter extends RecyclerView.Adapter {
    /**
     * Receives taps on the follow-state button with the bound position; if it is null, the tap is
     * ignored.
     */
    private OnItemViewClickListener followClickListener;
    /**
     * Read when a row is tapped, not when it is bound, so changing it takes effect without
     * rebinding.
     */
    private int listType;
    private OnItemViewClickListener itemClickListener;
    private final Context context;
    private final ArrayList<FollowListInfo> list;

    public FollowListAdapter(Context context, ArrayList<FollowListInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnFollowClickListener(OnItemViewClickListener listener) {
        this.followClickListener = listener;
    }

    @Override
    public int getItemCount() {
        ArrayList<FollowListInfo> items = list;
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemViewClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ArrayList<FollowListInfo> items = list;
        // bind reads the entry from list by position itself, so only the index is handed over.
        if (items != null && items.size() > 0 && holder instanceof FollowViewHolder) {
            ((FollowViewHolder) holder).bind(position, listType);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.itemview_follow_list, group, false);
        return new FollowViewHolder(view);
    }

    class FollowViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set by bind and read by both click handlers; it holds the position at the last bind and
         * is not refreshed if the list shifts without a rebind.
         */
        private int position;
        View rootView;
        RoundedImageView avatarView;
        TextView nickNameView;
        TextView signatureView;
        ImageView sexView;
        ImageView levelView;
        TextView followStateView;
        ImageView followIconView;
        LinearLayout followStateLayout;

        FollowViewHolder(View view) {
            super(view);
            rootView = view;
            // Row height is fixed at 130, scaled by screen width, overriding the inflated height;
            // the params exist because inflate was given the parent group.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = CommonUtils.scaleByScreenWidth(130);
            rootView.setLayoutParams(layoutParams);
            avatarView = (RoundedImageView) rootView.findViewById(R.id.ivAvatar);
            nickNameView = (TextView) rootView.findViewById(R.id.tvNickName);
            signatureView = (TextView) rootView.findViewById(R.id.tvSignature);
            sexView = (ImageView) rootView.findViewById(R.id.ivSex);
            levelView = (ImageView) rootView.findViewById(R.id.ivLevel);
            followStateView = (TextView) rootView.findViewById(R.id.tvFollowState);
            followIconView = (ImageView) rootView.findViewById(R.id.ivFollowIcon);
            followStateLayout = (LinearLayout) rootView.findViewById(R.id.followStateLayout);
            // bind always sets its own text color in every follow_state branch, so this theme
            // color applies only until the first bind.
            followStateView.setTextColor(CommonUtils.getThemeColor());
            // Listeners are set once per holder, not on each bind; they read position and listType
            // when clicked.
            initListeners();
        }

        private void initListeners() {
            followStateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (followClickListener != null) {
                        followClickListener.onItemViewClick(view, position);
                    }
                }
            });
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listType == 100) {
                        StatisticsHelper.onEvent(context,
                                R.string.关注_我的_关注页面_点击用户头像_昵称);
                    } else if (listType == 101) {
                        StatisticsHelper.onEvent(context,
                                R.string.粉丝_我的_粉丝页面_点击用户头像_昵称);
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemViewClick(view, position);
                    }
                }
            });
        }

        public void bind(int position, int type) {
            this.position = position;
            FollowListInfo info = list.get(position);
            Glide.with(context).load(info.avatar).into(avatarView);
            nickNameView.setText(info.nickname);
            if (TextUtils.isEmpty(info.signature)) {
                signatureView.setVisibility(View.GONE);
            } else {
                signatureView.setVisibility(View.VISIBLE);
                signatureView.setText(info.signature);
            }
            int backgroundRes;
            // follow_state picks the button look. both and follow show text only, with a fixed
            // text color and the stroke background. Any other value, including null, shows the
            // icon tinted white with white text on the solid background.
            if ("both".equals(info.follow_state)) {
                followIconView.setVisibility(View.GONE);
                followStateView.setText(R.string.followed_both);
                followStateView.setTextColor(-6710887);
                backgroundRes = R.drawable.mine_follow_stroke_bg;
            } else if ("follow".equals(info.follow_state)) {
                followIconView.setVisibility(View.GONE);
                followStateView.setText(R.string.followed);
                followStateView.setTextColor(-6710887);
                backgroundRes = R.drawable.mine_follow_stroke_bg;
            } else {
                followIconView.setVisibility(View.VISIBLE);
                followStateView.setText(R.string.follow);
                followStateView.setTextColor(Color.WHITE);
                CommonUtils.setImageTint(context, followIconView, Color.parseColor("#ffffffff"));
                backgroundRes = R.drawable.mine_follow_solid_bg;
            }
            // No follow button for the logged-in user's own entry
            if (UserStore.getUserId(context).equals(info.user_id)) {
                this.followStateLayout.setVisibility(View.GONE);
            } else {
                this.followStateLayout.setVisibility(View.VISIBLE);
            }
            this.followStateLayout.setBackgroundResource(backgroundRes);
            CommonUtils.tintBackground(this.followStateLayout);
            this.followStateLayout.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());
            // The male icon is shown only when sex equals this fixed literal; every other value,
            // null included, shows the female icon.
            if ("\u7537".equals(info.sex)) {
                sexView.setImageResource(R.drawable.user_male_icon);
            } else {
                sexView.setImageResource(R.drawable.user_female_icon);
            }
            // The level is parsed as a decimal integer, so "5" becomes 5, and then mapped to an
            // icon by ShareCardRenderer.getCardLevelIcon; with no level, the icon is not touched
            // here.
            if (!TextUtils.isEmpty(info.user_level)) {
                levelView.setImageResource(ShareCardRenderer.getCardLevelIcon(Integer.parseInt(info.user_level)));
            }
        }
    }

    public interface OnItemViewClickListener {
        void onItemViewClick(View view, int position);
    }
}
