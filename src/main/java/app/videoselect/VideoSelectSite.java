/*
 * Supplies a VideoClipPage as this site's page and turns its result into a media selection.
 * finishWithVideo reads a String under "video_path" and, only when one is present, passes a map
 * holding that single path under "paths" and mediaType 2 to a MediaActivity.
 */
package app.videoselect;

import android.content.Context;

import app.video.VideoClipPage;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.media.activity.MediaActivity;

import java.util.HashMap;

public class VideoSelectSite extends BaseSite {
    public VideoSelectSite(){
        super(124);
    }

    @Override
    public ModalPage createPage(Context context) {
        return new VideoClipPage(context, this);
    }

    public void openSelector(Context context) {
        PageNavigator.navigate(context, null, 0);
    }

    public void finishWithVideo(Context context, HashMap<String, Object> hashMap) {
        String videoPath = null;
        if (hashMap != null) {
            Object pathObject = hashMap.get("video_path");
            if (pathObject != null && pathObject instanceof String) {
                videoPath = (String)pathObject;
            }
        }

        // A missing map, a missing key or a non-String value all leave videoPath null, so nothing
        // is delivered.
        if (videoPath != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("paths", new String[] {videoPath});
            map.put("mediaType", 2);
            // When the context is not a MediaActivity, the built map is dropped and no callback is
            // made.
            if (context instanceof MediaActivity)
                ((MediaActivity)context).onSelectedFinish(map);
        }
    }
}
