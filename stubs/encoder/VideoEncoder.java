/*
 * Stand-in for the maker's video transcoder (encoder.VideoEncoder), which runs on its native
 * media engine and can't be had: only the members app.common's compress task calls. Like
 * com.elnenor.media.AVUtils' re-encoding, a run reports failure (onError) and writes nothing.
 */
package encoder;

import android.content.Context;

public class VideoEncoder implements Runnable {

    public interface Listener {
        void onStart();

        void onProgress(int progress);

        void onSuccess(String path);

        void onError();
    }

    private final Listener listener;
    private volatile boolean cancelled;

    private VideoEncoder(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener == null || cancelled) {
            return;
        }
        listener.onStart();
        listener.onError();
    }

    public void cancel() {
        cancelled = true;
    }

    public static class Builder {
        private Listener listener;

        public Builder(Context context) {
        }

        public Builder setInputPath(String path) {
            return this;
        }

        public Builder setOutputPath(String path) {
            return this;
        }

        public Builder setSize(int width, int height) {
            return this;
        }

        public Builder setBitrate(int bitrate) {
            return this;
        }

        public Builder setFrameRate(int fps) {
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public VideoEncoder build() {
            return new VideoEncoder(listener);
        }
    }
}
