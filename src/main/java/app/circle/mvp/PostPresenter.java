/*
 * Presenter contract for posting, bound to a PostView; subclasses add media given remote and local
 * paths, size and publish_show, delete media by url, and upload through aliyunUpload.
 */
package app.circle.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;
import com.velrivex.common.bean.mine.UploadMediaInfo;

public abstract class PostPresenter extends BasePresenter<PostView>{

    public PostPresenter(Context mContext) {
        super(mContext);
    }

    public abstract void addMedia(String imgUrl, String localUrl, int width, int height, int publish_show);
    public abstract void aliyunUpload(UploadMediaInfo uploadMediaInfo);
    public abstract void deleteMedia(String imgUrl);
}
