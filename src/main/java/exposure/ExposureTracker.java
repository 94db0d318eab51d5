package exposure;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.meetpage.holder.OpusArticleHolder;

/**
 * Plays the video of the first feed card whose video is wholly in view when a list comes to rest,
 * and stops it once less than half of it shows, or the page pauses or goes away.
 */
public class ExposureTracker {
    private OpusArticleHolder playing;
    private boolean paused;

    /** The list came to rest with visibleCount rows on screen. */
    public void onScrollIdle(RecyclerView list, int visibleCount) {
        if (paused || list == null) return;
        OpusArticleHolder found = null;
        for (int i = 0; i < Math.min(visibleCount, list.getChildCount()) && found == null; i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof OpusArticleHolder && ((OpusArticleHolder) holder).isVideo()
                    && shownPart(((OpusArticleHolder) holder).getVideoView()) >= 1f) {
                found = (OpusArticleHolder) holder;
            }
        }
        if (found != playing) {
            stop();
            if (found != null) {
                playing = found;
                found.getVideoView().play();
            }
        }
    }

    /** The list moved; a playing video that is mostly out of view stops. */
    public void onScrolled(int visibleCount) {
        if (playing != null && shownPart(playing.getVideoView()) < 0.5f) stop();
    }

    public void pause() {
        paused = true;
        stop();
    }

    public void resume(RecyclerView list, int visibleCount) {
        paused = false;
        onScrollIdle(list, visibleCount);
    }

    public void release() {
        stop();
    }

    private void stop() {
        if (playing != null) {
            playing.getVideoView().stopPlayer();
            playing = null;
        }
    }

    private static float shownPart(View view) {
        Rect shown = new Rect();
        if (view == null || view.getHeight() == 0 || !view.getGlobalVisibleRect(shown)) return 0f;
        return shown.height() / (float) view.getHeight();
    }
}
