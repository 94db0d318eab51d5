/*
 * Holds the views of one user row and fills them from a UserInfo: an avatar loaded at 150 by 150,
 * the nickname highlighted for the keyword, a level badge, the signature, a sex icon, and a sign
 * shown only when kol is 1.
 */
package com.velrivex.common.SearchPage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.CommonUtils;
import app.util2.ShareCardRenderer;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.ctrls.RoundedImageView;

public class SearchViewHolder extends RecyclerView.ViewHolder {
    public RoundedImageView avatar;
    public TextView  nameText;
    public ImageView sexIcon;
    public TextView  levelText;
    public TextView  signText;
    public ImageView  masterSign;
    public View rootView;

    public SearchViewHolder(@NonNull View itemView) {
        super(itemView);
        this.rootView = itemView;
        avatar    = itemView.findViewById(R.id.pic);
        nameText  = itemView.findViewById(R.id.username);
        sexIcon   = itemView.findViewById(R.id.sex);
        levelText = itemView.findViewById(R.id.level);
        signText  = itemView.findViewById(R.id.sign);
        masterSign = itemView.findViewById(R.id.master_sign);
        avatar.setCornerRadius(100);
    }

    public void bind(UserInfo info, String keyword) {
        Glide.with(rootView.getContext())
                .load(info.avatar)
                .override(150, 150)
                .into(avatar);
        nameText.setText(CommonUtils.highlightText(info.nickname, keyword));
        // info.level must be a decimal integer string; Integer.parseInt throws
        // NumberFormatException for anything else, null included.
        levelText.setBackgroundResource(ShareCardRenderer.getCardLevelIcon(Integer.parseInt(info.level)));
        signText.setText(info.signature);
        // Only these two values set an icon. Any other sex value clears the image.
        if("男".equals(info.sex)) {
            sexIcon.setImageResource(R.drawable.user_male_icon);
        } else if("女".equals(info.sex)) {
            sexIcon.setImageResource(R.drawable.user_female_icon);
        } else {
            sexIcon.setImageDrawable(null);
        }
        // Both branches set visibility because a recycled holder would otherwise keep the previous
        // row's state; the sex icon is cleared for the same reason.
        if(info.user_idents.kol == 1) {
            masterSign.setVisibility(View.VISIBLE);
        } else {
            masterSign.setVisibility(View.GONE);
        }
    }
}
