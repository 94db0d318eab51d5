package com.elnenor.mediastore;

import androidx.annotation.NonNull;
import androidx.paging.PagingConfig;
import androidx.paging.PagingSource;

import com.elnenor.mediastore.config.AlbumConfig;
import com.elnenor.mediastore.config.MediaConfig;
import com.elnenor.mediastore.model.Album;
import com.elnenor.mediastore.model.IMedia;

public interface IMediaPagingSource<MEDIA extends IMedia> {
    PagingSource<Integer, MEDIA> getPagingSource();

    void setConfigs(@NonNull PagingConfig config, @NonNull AlbumConfig albumConfig,
                    @NonNull MediaConfig mediaConfig, @NonNull Album album);
}
