package com.elnenor.mediastore;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.elnenor.mediastore.model.IMedia;

/**
 * Items are the same row when id and path match, and unchanged when the modification date
 * matches too.
 */
class DiffMediaItemCallback extends DiffUtil.ItemCallback<IMedia> {
    @Override
    public boolean areItemsTheSame(@NonNull IMedia oldItem, @NonNull IMedia newItem) {
        return oldItem.getId() == newItem.getId() && TextUtils.equals(oldItem.getPath(), newItem.getPath());
    }

    @Override
    public boolean areContentsTheSame(@NonNull IMedia oldItem, @NonNull IMedia newItem) {
        return areItemsTheSame(oldItem, newItem) && oldItem.getDateModified() == newItem.getDateModified();
    }
}
