/*
 * View contract for posting: callbacks for a finished post, added or deleted media by
 * thread_video_id, a failed media add, a set avatar, and the success or failure of an aliyun
 * upload.
 */
package app.circle.mvp;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.mine.UploadMediaInfo;

public interface PostView extends LoadView{

    void postInfoSuccess();

    void addMediaSuccess(String thread_video_id, String video_path);

    void addAvatarSuccess(String user_id, String user_avatar);

    void delMediaSuccess(String thread_video_id);

    void addMediaFailed(String thread_video_id);


    void aliyunUpLoadSuccess(UploadMediaInfo uploadMediaInfo);

    void aliyunUpLoadFailed(UploadMediaInfo uploadMediaInfo);
}
