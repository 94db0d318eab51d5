/*
 * Fills a grid of up to eight photo tiles from a list of UploadMediaInfo. Each photo is drawn with
 * Glide and gets an overlay icon for its upload state, and a trailing add tile appears while fewer
 * than eight photos exist. onBindViewHolder decides between photo and add tile, calls
 * updateUploadState for photos, and wires a click that reports the position, the add flag and the
 * item's state to the AvatarClickListener. The adapter shares mediaList with its owner and writes
 * back into it: a finished upload fade moves the item's state to 5.
 */
package com.velrivex.common.topicpage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.mine.UploadMediaInfo;
import com.velrivex.ctrls.RoundedImageView;

import java.util.List;

import app.util2.CommonUtils;

public class MineEditAvatarAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Kept by reference from the constructor, so state changes made here are visible to whoever
     * owns the list.
     */
    private List<UploadMediaInfo> mediaList;
    private AvatarClickListener listener;

    public MineEditAvatarAdapter(Context context, List<UploadMediaInfo> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
    }
    
    // 6: uploading, 7: upload failed, 9: upload complete, 5: idle after the complete animation
    private void updateUploadState(ImageView imageView, final int position) {
        // State is re-read for this index on every bind. A recycled ImageView may still carry a
        // spinning or fading animation from another item, so the failure and complete branches
        // cancel it before showing their icon.
        if (mediaList.get(position).state == 6) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.album_image_uploading);
            // The cast requires R.anim.rotating to load as a RotateAnimation, otherwise it throws
            // ClassCastException.
            RotateAnimation anim = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotating);
            // A linear interpolator keeps the spin at constant speed instead of easing at each
            // cycle.
            anim.setInterpolator(new LinearInterpolator());
            imageView.startAnimation(anim);
        } else if (mediaList.get(position).state == 7) {
            imageView.setVisibility(View.VISIBLE);
            if (imageView.getAnimation() != null) {
                imageView.getAnimation().cancel();
                imageView.clearAnimation();
            }
            imageView.setImageResource(R.drawable.album_image_upfail);
        } else if (mediaList.get(position).state == 9) {
            if (imageView.getAnimation() != null) {
                imageView.getAnimation().cancel();
                imageView.clearAnimation();
            }
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.album_image_upcomplete);
            // Fades the complete icon from fully opaque to transparent over 1.5 seconds.
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0);
            animation.setDuration(1500);
            imageView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imageView.setVisibility(View.GONE);
                    // Moving the item to 5 makes the next bind of this index take the last branch
                    // and keep the icon hidden instead of replaying the fade. Here position is the
                    // index captured at bind time.
                    mediaList.get(position).state = 5;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public void setListener(AvatarClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the add tile, and the total is capped at eight. For example, 3 photos
        // give 4 items, 7 photos give 8 with the add tile last, and 8 or more photos give 8 photos
        // and no add tile. A null list shows only the add tile.
        return mediaList != null ? Math.min(8, mediaList.size() + 1) : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof MineEditAvatarViewHolder) {
            MineEditAvatarViewHolder holder = (MineEditAvatarViewHolder) viewHolder;
            holder.avatar.setVisibility(View.VISIBLE);
            boolean isAdd = false;
            // A position equal to the list size is the add tile, and any other position indexes a
            // photo. With a null list the single item is always the add tile.
            if (mediaList != null && (position >= 8 || position != mediaList.size())) {
                UploadMediaInfo info = mediaList.get(position);
                updateUploadState(holder.loadIcon, position);
                // local_img_url wins when it is non-empty; otherwise the remote img_url is loaded.
                String imgUrl = TextUtils.isEmpty(info.local_img_url) ? info.img_url : info.local_img_url;
                Glide.with(context).asBitmap().load(imgUrl).into(holder.avatar);
            } else {
                isAdd = true;
                holder.avatar.setImageResource(R.drawable.mypage_edit_upload_image_selector);
                // Hides the overlay so a recycled holder does not keep a previous photo's state
                // icon on the add tile.
                holder.loadIcon.setVisibility(View.GONE);
            }
            final boolean finalIsAdd = isAdd;
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        // The add tile reports state 0 because no list element exists at its
                        // index.
                        listener.onAvatarClick(position, finalIsAdd
                                ,mediaList != null && mediaList.size()>position?mediaList.get(position).state:0);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.itemview_mine_edit_avatar, viewGroup, false);
        return new MineEditAvatarViewHolder(view);
    }

    public class MineEditAvatarViewHolder extends RecyclerView.ViewHolder {
        View container;
        RoundedImageView avatar;
        ImageView loadIcon;

        MineEditAvatarViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView;
            avatar = itemView.findViewById(R.id.ivAvatar);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatar.getLayoutParams();
            // Both sides are scaled from the same 156 base, so the tile stays square on every
            // screen width.
            params.width = CommonUtils.scaleByScreenWidth(156);
            params.height = CommonUtils.scaleByScreenWidth(156);
            avatar.setLayoutParams(params);
            loadIcon = itemView.findViewById(R.id.ivLoadIcon);
        }
    }


    /**
     * Receives the tapped position, whether it was the add tile, and that photo's upload state (0
     * for the add tile).
     */
    public interface AvatarClickListener {
        void onAvatarClick(int position, boolean isAdd, int state);
    }
}
