/*
 * Wraps one AVMediaPlayer that plays a sticker's sound from an asset path or a file, and tracks a
 * prepared flag, a start position and a coarse status. Callers set a source and then call
 * prepareSource. When the asynchronous prepare finishes, the callback seeks to the saved position,
 * starts playback if autoPlay is true, and passes each player event to a PlayerListener along with
 * this wrapper. Seek, play and stop do nothing until the player is prepared, and an error clears
 * the prepared flag again.
 */
package cn.garmevio.dynamicsticker;

import android.content.Context;
import android.content.res.AssetManager;

import com.elnenor.media.AVInfo;
import com.elnenor.media.avmediaplayer.AVMediaPlayer;

import app.common.AssetUtils;
import app.sticker.sound.StickerSound;
import app.util3.FileUtils2;

@SuppressWarnings("all")
public class SoundPlayer {
    private AVMediaPlayer player;
    private boolean prepared;

    private PlayerListener listener;
    /**
     * The start point used by the prepared callback and by stop; seekTo and setScope both
     * overwrite it.
     */
    private long position;
    private boolean autoPlay;
    private String sourcePath;
    private StickerSound bindData;
    private Context context;

    /**
     * Changed only by this class's own calls and by completion; an error leaves it as it was.
     */
    private TypeValue.SoundStatus status = TypeValue.SoundStatus.IDLE;

    SoundPlayer(Context context) {
        this.context = context;
        initPlayer();
    }

    private void initPlayer() {
        player = new AVMediaPlayer(false, false);
        player.setOnPreparedListener(new AVMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(AVMediaPlayer player) {
                prepared = true;
                // prepared has to be set before this line, because seekTo returns at once while it
                // is false.
                seekTo(position, autoPlay);

                if (listener != null) {
                    listener.onPrepared2(SoundPlayer.this);
                }
            }
        });
        player.setOnPlayStatusListener(new AVMediaPlayer.OnPlayStatusListener() {
            @Override
            public void onCompletion(AVMediaPlayer player) {
                status = TypeValue.SoundStatus.IDLE;
                if (listener != null) {
                    listener.onCompletion2(SoundPlayer.this);
                }
            }

            @Override
            public void onVideoChanged(AVMediaPlayer player, int index, String path, AVInfo avInfo, boolean replay) {

            }
        });
        player.setOnSeekCompleteListener(new AVMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(AVMediaPlayer mp) {
                if (listener != null) {
                    listener.onSeekComplete2(SoundPlayer.this);
                }
            }
        });
        player.setOnErrorListener(new AVMediaPlayer.OnErrorListener() {
            @Override
            public void onError(AVMediaPlayer mp, int what) {
                // After an error, seekTo, play and stop do nothing until a later prepareSource
                // succeeds.
                prepared = false;
                if (listener != null) {
                    listener.onError2(SoundPlayer.this, what);
                }
            }
        });
    }

    public void dispose() {
        releasePlayer();
        bindData = null;
    }

    public long getDuration() {
        if (player != null) return player.getDuration();
        return 0;
    }

    public TypeValue.SoundStatus getStatus() {
        return status;
    }

    public StickerSound getBindData() {
        return bindData;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            status = TypeValue.SoundStatus.STOP;
            player.pause();
        }
    }

    public void prepareSource() {
        // A path that was never set, or that setSource cleared because the file was missing, is
        // reported as error type 256 instead of being prepared.
        if (sourcePath == null) {
            if (listener != null) {
                listener.onError2(this, 256);
            }
            return;
        }
        if (player != null) {
            try {
                player.stop();
                // Exceptions here are only printed, so the listener is not told about them.
                player.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void releasePlayer() {
        if (player != null) {
            status = TypeValue.SoundStatus.IDLE;
            player.release();
        }
    }

    /**
     * Pauses and rewinds to the saved position instead of stopping the engine, so prepared stays
     * true and play can start again without another prepare.
     */
    public void stop() {
        if (prepared) {
            if (player != null) {
                status = TypeValue.SoundStatus.IDLE;
                player.pause();
                player.seek(position, false);
            }
        }
    }

    public void seekAndPlay(long pos) {
        seekTo(pos, true);
    }

    /**
     * For example, seekTo(1500, false) while prepared stores 1500, so a later stop rewinds to 1500
     * rather than to the earlier start.
     */
    public void seekTo(long pos, boolean play) {
        if (!prepared) return;
        position = pos;
        if (player != null) {
            player.seek(pos, false);
            if (play) {
                status = TypeValue.SoundStatus.PLAYING;
                player.start();
            }
        }
    }

    public void setSource(String source) {
        if (player == null) return;
        sourcePath = source;
        // Asset paths need the AssetManager set before the source; any other path must be an
        // existing file, or sourcePath is cleared so that prepareSource reports error 256.
        if (AssetUtils.isAssetPath(source)) {
            AssetManager assets = context.getAssets();
            player.setAssetManager(assets);
            player.setVideoSource(new String[]{source});
        } else if (FileUtils2.fileExists(source)) {
            player.setVideoSource(new String[]{source});
        } else {
            sourcePath = null;
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setLooping(boolean looping) {
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setScope(int start, int end, boolean needConfirm) {
        // The scope start also becomes the saved position, so setScope(2000, 5000, ...) followed
        // by a prepare makes the callback seek to 2000.
        position = start;
        if (player != null) {
            player.setScope(start, end, needConfirm);
        }
    }

    public void setBindData(StickerSound bindData) {
        this.bindData = bindData;
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    /**
     * Returns false when the player is not prepared or is already playing; otherwise it returns
     * start's result, and status is set to PLAYING even if start fails.
     */
    public boolean play() {
        if (!prepared) return false;
        if (player != null && !player.isPlaying()) {
            status = TypeValue.SoundStatus.PLAYING;
            return player.start();
        }
        return false;
    }


    /**
     * Each callback gets this wrapper rather than the underlying player, so a listener can tell
     * several SoundPlayer instances apart.
     */
    public interface PlayerListener {
        void onPrepared2(SoundPlayer player);

        void onSeekComplete2(SoundPlayer player);

        void onCompletion2(SoundPlayer player);

        void onError2(SoundPlayer player, int errorType);
    }
}
