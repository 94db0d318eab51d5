/*
 * Builds the two fixed entries of a background-music option list as media items: a none entry and
 * one carrying a sticker's sound resource. Each sets state, display name, loaded flag and
 * thumbnail. Names come from string resources when a Context is given, or else from built-in
 * literals, so a null context is accepted.
 */
package app.camera.layout;

import android.content.Context;

import app.media.EditableMediaItem;
import app.media.MediaItem2;
import app.media.SoundMediaItem;
import cn.garmevio.resource.VideoStickerRes;

import com.elnenor.zaldeZo.R;
import com.elnenor.gl.filter.data.sticker.IStickerSound;

public class BgmOptionFactory {

    public static MediaItem2 createNoneBgm(Context context, boolean isAllow) {
        EditableMediaItem mediaItem2 = new EditableMediaItem();
        mediaItem2.setState(0);
        mediaItem2.setName(context != null ? context.getString(R.string.lightapp06_video_bgm_non) : "无");
        mediaItem2.setLoaded(isAllow);
        mediaItem2.setThumb(R.drawable.bgm_non);
        // Only the none entry sets a download state; the sticker entry does not.
        mediaItem2.setDownloadState(1);
        return mediaItem2;
    }

    public static MediaItem2 createStickerBgm(Context context, VideoStickerRes videoStickerRes, boolean isAllow) {
        MediaItem2 mediaItem2;
        // 贴纸音效
        mediaItem2 = new SoundMediaItem();
        mediaItem2.setState(-10);
        mediaItem2.setName(context != null ? context.getString(R.string.bgm_sticker_sound) : "贴纸音效");
        IStickerSound stickerSound = null;
        // A null sticker or a null inner resource leaves the item's resource null instead of
        // failing.
        if (videoStickerRes != null && videoStickerRes.mStickerRes != null) {
            stickerSound = videoStickerRes.mStickerRes.getSoundRes();
        }
        mediaItem2.setResource(stickerSound);
        mediaItem2.setLoaded(isAllow);
        mediaItem2.setThumb(R.drawable.bgm_sticker);
        return mediaItem2;
    }

}
