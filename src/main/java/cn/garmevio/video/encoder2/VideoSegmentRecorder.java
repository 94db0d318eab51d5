/*
 * Records camera frames as a series of segments that can be started, paused, removed and finally
 * merged into one MP4. Caller threads queue NumberedTask objects in taskQueue. The render thread
 * runs at most one of them per drawWith or isBusy call, then advances the state machine and feeds
 * the frame to either the MuxerWrapper path or the VideoEncoder pipeline path. Two fields drive
 * that machine: state, for encoder setup, and phase, for the life of a segment. Encoder callbacks
 * (onPrepared, onStarted, onPaused, onStopped, onReleased) keep the frame, segment and duration
 * counters, store finished segments and, on release, write them into SegmentFiles, merge them and
 * report onFinished. startRecording needs the video directory and listener set first, and a
 * segment can begin only after onPrepared moves state to STATE_STARTED.
 */
package cn.garmevio.video.encoder2;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.gl.filter.data.watermark.IWaterMarkRes;
import com.elnenor.media.AVUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ixrora.IxroRa;
import ixrora.BaseEncoder;
import ixrora.EncoderCallback;
import ixrora.EncoderConfig;
import ixrora.MuxerWrapper;
import ixrora.RecordListener;
import ixrora.VideoEncoder;
import app.camera.RenderFilterManager;
import app.model2.MediaPaths;
import app.render.RenderHost;
import app.render.Renderer;

/**
 * 分段录制声音视频
 */
public class VideoSegmentRecorder implements RenderHost, EncoderCallback<BaseEncoder> {
    /**
     * drawWithEncoder adds the gaps between frames into accumulatedTime and calls dispatchProgress
     * only once that sum exceeds this value.
     */
    private final long sampleIntervalMs = 100L;//更新进度的间隔时间
    /**
     * Guards taskQueue and the state and phase changes that caller threads and encoder callbacks
     * make together.
     */
    private volatile Object lock = new Object();
    private String videoDir;//输出目录
    private RecordListener listener;
    private String outputPath;
    /**
     * Set by setSegmentFiles, taken from the muxer in onReleased, and reused by createEncoder so
     * that new segments join the loaded ones. resetEncoder clears it, and so does removeSegment
     * when nothing is left.
     */
    private volatile SegmentFiles segmentFiles;
    /**
     * resumeRecording can switch back to this set after a release, and startRecording loads it
     * when no segments were loaded yet.
     */
    private volatile SegmentFiles pendingSegmentFiles;
    private int textureId;
    /**
     * Built in createEncoder over the muxer, with this class as its callback; drawWithV drives it
     * when useAltEncoder is set.
     */
    private VideoEncoder pipeline;
    private int width = 480;
    private int height = 640;
    private int bitrate;//码率
    /**
     * Cleared by createEncoder once the new size is in the config; while it is set,
     * isRecordingActive reports false.
     */
    private volatile boolean sizeDirty;//尺寸改变了
    private int frameRate = 25;//帧率
    private int rotation;//视频角度（0、90、180、270）
    private volatile long totalDuration;//所有段的合计时间（不包含正在录的段）
    /**
     * dispatchProgress pins this at maxDuration once the limit is reached.
     */
    private volatile long elapsedDuration;//总合计时间（包括正在录的段）
    /**
     * Zero means no live segment time, so dispatchProgress leaves segmentDuration as it is.
     */
    private volatile long lastTime;//录制上一次的时间
    private volatile long segmentStartTime;//当前段开始时间
    private volatile long segmentDuration;//当前段录制的时间
    private volatile int segmentCount;//已经录制的段数
    /**
     * Incremented by onFlushed, stored by appendSegment, and subtracted again when onStopped
     * discards a segment.
     */
    private volatile int segmentFrames;//当前段已录制帧数
    private volatile int totalFrames;//总共录制帧数
    private volatile ArrayList<SegmentFiles.Segment> segments;//所有段
    /**
     * Reset to zero each time it passes sampleIntervalMs.
     */
    private long accumulatedTime;//经过的毫秒
    private long minDuration = -1L;//至少要录多久，-1：有一段就可以停止
    private volatile long maxDuration = 10 * 1000;//最大录制时间毫秒
    private volatile boolean mirrored;//是否录制声音
    private volatile boolean horizontalFlip;//水印是否水平翻转
    private volatile boolean needsMerge;
    private boolean mergeOnFinish = true;
    /**
     * Set in onStopped during a release and cleared in onReleased; while it is set, runPendingTask
     * runs nothing.
     */
    private volatile boolean finishing;
    private volatile boolean releasing;//正在释放资源中
    private volatile boolean releaseRequested;//请求释放资源
    private volatile boolean audioReady;
    private volatile boolean stopping;//正在停止中
    private volatile boolean stopPending;
    private volatile boolean encoderActive;
    private volatile boolean frameBusy;//暂停或停止后不再计帧
    /**
     * Chooses drawWithV (pipeline) over drawWithEncoder (muxer) in drawWith.
     */
    private boolean useAltEncoder;
    /**
     * clearAll sets this so that resumeRecording skips its counter reset after a flush it already
     * handled.
     */
    private volatile boolean skipRestore;
    /**
     * Holds Phase.ResumePreparing when a segment is requested before preparation ends, and 0 when
     * nothing is waiting; onPrepared then reissues pauseRecording.
     */
    private volatile int pendingAction;//状态改变后再做的操作
    private boolean hasSegments;// 已从文件载入段
    private IWaterMarkRes watermark;

    /**
     * hashCode of the encoder dropped by resetEncoder, so that onReleased can tell its late
     * release from one for the current encoder.
     */
    private int encoderHash;
    private MuxerWrapper encoder;
    private int frameTopPadding;

    /**
     * state tracks encoder setup (idle, preparing, prepared, started) and phase tracks the segment
     * cycle inside a started encoder; most phase changes happen on the render thread inside
     * drawWith.
     */
    private volatile int state = STATE_IDLE;
    private volatile int phase = Phase.Idle;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_STARTED = 3;//开始录数据了
    private static final int STATE_STOPPED = 4;

    /**
     * onError rebuilds the encoder at most this many times in a row; onPrepared resets retryCount.
     */
    private int maxRetries = 2;
    private int retryCount;
    /**
     * Time of the previous encoded frame, used for the accumulatedTime gaps; it is reset when a
     * segment starts.
     */
    private long lastFrameTime;

    private static class Phase {
        static final int Idle = 0;

        static final int Preparing = 1;
        static final int ResumePreparing = 5;
        static final int ResumePrepared = 6;
        static final int Started = 7;
        static final int Resumed = 8;
        static final int PausePending = 9;
        static final int StopPending = 10;
        static final int Stopped = 11;
    }

    /**
     * Applies a phase request from a queued task only when the current phase allows it, so a
     * request that arrives after the encoder has moved on is dropped. From Started,
     * ResumePreparing or ResumePrepared opens a segment, and StopPending is accepted only if a
     * segment exists. From Resumed, a pause or a stop may follow. Every branch needs state
     * STATE_STARTED.
     */
    private void advancePhase(int phase) {
        if (this.state == STATE_STARTED) {
            if (this.phase == Phase.Started && (phase == Phase.ResumePreparing || phase == Phase.ResumePrepared)) {//当前是录制状态-准备恢复录制
                this.phase = phase;
            } else if (this.phase == Phase.Resumed && (phase == Phase.PausePending || phase == Phase.StopPending)) {//当前是恢复录制状态-准备暂停录制或者停止录制
                this.phase = phase;
            } else if (this.phase == Phase.Started && phase == Phase.StopPending && segmentCount > 0) {//当前是录制状态-准备停止
                this.phase = phase;
            } else if (this.phase == Phase.Idle && phase == Phase.StopPending && segmentCount > 0 && listener != null) {//当前是没开始，准备停止
                listener.onFinished(elapsedDuration, outputPath, segmentFiles);
                listener = null;
            }
        }
    }

    /**
     * Queues a serial-3 task that ends the current phase. Returns false only when minDuration is
     * not yet reached on the first segment; for example, minDuration 3000 with one segment and
     * elapsedDuration 2000 is refused. When idle with segments already recorded, it queues an
     * onFinished report instead. Every other state queues nothing but still returns true.
     */
    private boolean stopInternal(final boolean saveOrCancel) {
        synchronized (lock) {
            if (state == STATE_STARTED && (phase == Phase.Started || phase == Phase.Resumed)) {//当前是录制或者恢复录制
                if (segmentCount == 1 && minDuration > 0 && elapsedDuration < minDuration) {
                    return false;
                }
                // Serial 3 lets resumeRecording withdraw this request with cancelTask(3), and a
                // repeated call replaces the queued task instead of adding a second one.
                enqueueTask(new NumberedTask(3) {
                    @Override
                    public void run() {
                        // segmentCount is read again when the task runs, so a stop requested with
                        // no segment turns into a pause.
                        if (saveOrCancel && segmentCount > 0) {//停止
                            advancePhase(Phase.StopPending);
                        } else {//暂停
                            advancePhase(Phase.PausePending);
                        }
                    }
                });
            } else if (state == STATE_IDLE && phase == Phase.Idle && segmentCount > 0) {
                enqueueTask(new NumberedTask() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinished(elapsedDuration, outputPath, segmentFiles);
                            listener = null;
                        }
                    }
                });
            }
            return true;
        }
    }

    /**
     * Rebuilds elapsedDuration from totalDuration plus the live segment time and reports it.
     * Callers pass 0 from drawWithEncoder, 1 from onPaused, 2 from onStopped, 3 from loadSegments
     * and 4 from removeSegment.
     */
    private void dispatchProgress(int action) {
        if (listener != null) {
            if (maxDuration <= 0) {//试图录0秒的， 很少出现的
                elapsedDuration = 0;
                listener.onProgress(action, 0.0f, elapsedDuration, 0, 0);
            } else if (elapsedDuration >= maxDuration) {//录够了（包括如果超着录的）
                if (lastTime > 0) {
                    segmentDuration = lastTime - segmentStartTime;
                }
                elapsedDuration = maxDuration;
                listener.onProgress(action, 100.0f, elapsedDuration, segmentCount, segmentDuration);
            } else {//没录够，实时的进度
                if (lastTime <= 0) {
                    elapsedDuration = totalDuration;
                } else {
                    segmentDuration = lastTime - segmentStartTime;
                }
                elapsedDuration = totalDuration + segmentDuration;
                // The percentage uses only the current segment's duration: segmentDuration 2500
                // with maxDuration 10000 gives 25.0.
                float progress = segmentDuration * 100.0f / maxDuration;
                listener.onProgress(action, progress, elapsedDuration, segmentCount, segmentDuration);
            }
        }
    }

    /**
     * Stores the just-finished segment with its frame count and duration and adds its time to
     * totalDuration. It also clears the cached merged output path, so the next merge is done
     * again.
     */
    private void appendSegment() {
        synchronized (lock) {
            if (segments == null) {
                segments = new ArrayList<>();
            }
            // segmentCount moves ahead of the list when a segment starts, so only the first call
            // per segment adds it: 3 counted and 2 stored adds one, while 3 and 3 adds nothing.
            if (segmentCount > segments.size()) {
                segments.add(new SegmentFiles.Segment(segmentFrames, segmentDuration));
                totalDuration += segmentDuration;
                elapsedDuration = totalDuration;
                if (segmentFiles != null && segmentFiles.getOutputPath() != null) {
                    segmentFiles.setOutputPath(null);
                }
            }
        }
    }

    private synchronized void enqueueTask(NumberedTask task) {
        putTask(task, false);
    }

    /**
     * Adds a task keyed by its serial, under lock. LinkedHashMap keeps a key's old slot when it is
     * put again, so the existing entry is removed first; that moves the replacement to the end of
     * the run order. reset empties the queue before adding.
     */
    private synchronized void putTask(NumberedTask task, boolean reset) {
        if (task != null) {
            synchronized (lock) {
                if (reset) {
                    taskQueue.clear();
                } else if (taskQueue.containsKey(task.getSerial())) {
                    taskQueue.remove(task.getSerial());
                }
                taskQueue.put(task.getSerial(), task);
            }
        }
    }

    /**
     * Render-thread step for the pipeline path. It prepares the pipeline on the first frame after
     * createEncoder, starts it when a segment is requested and stops it on StopPending. While
     * Resumed and active, it encodes the frame, with the watermark turned off. Returns true only
     * when a frame was handed over or startRecording threw.
     */
    private boolean drawWithV(final int texture, RenderFilterManager renderer, final float[] inputTexCoords,
                              final int offset, final float[] outLocations) {
        if (phase == Phase.Idle) {
            return false;
        }
        if (pipeline == null) {
            return false;
        }
        if (phase == Phase.Preparing) {
            boolean prepared;
            try {
                pipeline.setEglFlags(texture);
                // A throw from prepare sets the phase to Idle, so later frames return at the first
                // check.
                prepared = pipeline.prepare();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                phase = Phase.Idle;
                prepared = false;
            }
            if (prepared) {
                width = pipeline.getWidth();
                height = pipeline.getHeight();
                phase = Phase.Started;
            }
        }
        if (phase == Phase.ResumePreparing) {
            pipeline.start();
            phase = Phase.Resumed;
        } else if (phase == Phase.StopPending) {
            pipeline.stop();
            phase = Phase.Idle;
            return false;
        }
        if (phase == Phase.Resumed) {
            if (pipeline.isActive()) {
                try {
                    pipeline.startRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
                renderer.setVideoSize(width, height, bitrate);
                renderer.setDrawType(true);
                renderer.setWaterMarkEnabled(false);
                renderer.transformPoints(inputTexCoords, offset, outLocations);
                pipeline.renderFrame();
                return true;
            }
        }
        return false;
    }

    /**
     * Render-thread step for the muxer path. It prepares the muxer, keeps time and progress during
     * a segment, and applies the start, resume, pause and stop requests set by advancePhase. It
     * encodes the frame while Resumed and ready. Returns true only when a frame was handed to the
     * encoder or startVideo threw.
     */
    private boolean drawWithEncoder(final int texture, RenderFilterManager renderer, final float[] inputTexCoords,
                                    final int offset, final float[] outLocations) {
        if (phase == Phase.Idle) {
            return false;
        }
        if (releasing) {
            return false;
        }
        if (encoder == null) {
            return false;
        }
        if (phase == Phase.Preparing) {
            // This local shadows the field: inside this block encoder is the muxer's video encoder
            // and this.encoder is the muxer.
            VideoEncoder encoder = (VideoEncoder) this.encoder.getVideoEncoder();
            if (encoder == null) return false;
            encoder.setEglFlags(texture);
            if (!this.encoder.isPrepared()) {
                try {
                    // On failure the muxer is marked unprepared and the phase drops to Idle, so
                    // this frame returns false.
                    this.encoder.prepare();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    this.encoder.setPrepared(false);
                    phase = Phase.Idle;
                }
                if (!this.encoder.isPrepared()) {
                    return false;
                }
            }
            renderer.setWaterMarkRes(watermark);
            if (phase == Phase.Preparing) {
                phase = Phase.Started;
            }
            width = encoder.getWidth();
            height = encoder.getHeight();
            // dispatchProgress rebuilds the elapsed time from totalDuration at its next report.
            elapsedDuration = 0;
        }
        // Throttled progress: with 40 ms frames, accumulatedTime goes 40, 80, 120, and the third
        // frame passes the 100 ms gap, reports and resets to zero.
        if (phase == Phase.Resumed && maxDuration > 0) {
            long time = System.currentTimeMillis();
            lastTime = time;
            // StopPending set here is picked up by the chain below in this same call, so the muxer
            // stops without encoding this frame.
            if (elapsedDuration >= maxDuration) {// 录制够设置时间了
                phase = Phase.StopPending;
            } else {
                accumulatedTime += time - lastFrameTime;
                lastFrameTime = time;
                if (accumulatedTime > sampleIntervalMs) {
                    accumulatedTime = 0;
                    dispatchProgress(0);//通知界面更新进度
                }
            }
        }
        // Used for the first segment and after loaded segments: it starts the prepared muxer. If
        // the muxer is not prepared, the phase falls back to Preparing so the next frame prepares
        // it first.
        if (phase == Phase.ResumePreparing) {
            hasSegments = false;
            if (encoder.isPrepared()) {
                renderer.setWaterMarkOrientation(rotation);
                encoder.start();
                phase = Phase.Resumed;
                // Only the first segment passes rotation to setFileIndex here.
                if (segmentCount <= 0) {
                    encoder.setFileIndex(rotation);
                }
                // The segment counts as soon as it starts; appendSegment relies on segmentCount
                // being ahead of the stored list while a segment is open.
                ++segmentCount;
                segmentFrames = 0;
                segmentStartTime = System.currentTimeMillis();
                lastFrameTime = segmentStartTime;
            } else {
                phase = Phase.Preparing;
                return false;
            }
        } else if (phase == Phase.ResumePrepared) {
            encoder.resumeAll();
            phase = Phase.Resumed;
            if (segmentCount <= 0) {
                encoder.setFileIndex(rotation);
            }
            ++segmentCount;
            segmentFrames = 0;
            segmentStartTime = System.currentTimeMillis();
            lastFrameTime = segmentStartTime;
        } else if (phase == Phase.PausePending) {
            lastTime = System.currentTimeMillis();
            encoder.pauseAll();
            phase = Phase.Started;
            return false;
        } else if (phase == Phase.StopPending) {
            lastTime = System.currentTimeMillis();
            encoder.stop();
            phase = Phase.Stopped;
            return false;
        }
        if (phase == Phase.Resumed) {
            // Until the muxer is ready, Resumed frames are dropped and the method returns false.
            if (encoder.isReady()) {
                try {
                    encoder.startVideo();
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
                renderer.setVideoSize(width, height, bitrate);
                renderer.setDrawType(true);
                // horizontalFlip is what turns the watermark on for the encoded frame.
                renderer.setWaterMarkEnabled(horizontalFlip);
                renderer.transformPoints(inputTexCoords, offset, outLocations);
                encoder.renderVideoFrame();
                return true;
            }
        }
        return false;
    }

    /**
     * Merges the segments into one MP4, named by the current milliseconds, in the source
     * directory. A cached outputPath makes repeat calls return at once. The primary file is
     * required, and the secondary file is passed only when mirrored is set. If avMerge fails, the
     * null outputPath is stored back, so a later call tries again. onMerging(true) and
     * onMerging(false) surround the work for recordings of 3 s or more.
     */
    private void mergeSegments() {
        if (segmentFiles != null) {
            outputPath = segmentFiles.getOutputPath();
            if (outputPath != null) {//合过了
                return;
            }
            if (totalDuration >= 3 * 1000) {
                if (listener != null) {
                    listener.onMerging(true);
                }
            }
            String vv = null;
            String sv = null;
            if (mirrored && segmentFiles.getSecondaryFile() != null) {
                vv = segmentFiles.getSecondaryFile().getPath();
            }
            if (segmentFiles.getPrimaryFile() != null) {
                sv = segmentFiles.getPrimaryFile().getPath();
            }
            if (sv != null) {
                String path = segmentFiles.getSourcePath() + "/" + System.currentTimeMillis() + ".mp4";
                try {
                    int frameRate = 0;
                    try {
                        // 帧数除以秒数得到实际帧率
                        float value = (float) segmentFiles.getByteCount() / 1000;
                        // byteCount holds total milliseconds here, since onReleased stores
                        // totalDuration into it: 8000 ms and 200 frames give 8.0 s and 25 fps.
                        float v = segmentFiles.getFrameCount() / value;
                        frameRate = Math.round(v);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // A result that is not positive falls back to the configured rate; for
                    // example, 0 frames over 0 ms gives NaN, which rounds to 0.
                    if (frameRate <= 0) {
                        frameRate = this.frameRate;
                    }
                    if (AVUtils.avMerge(vv, sv, frameRate, segmentFiles.getRotation(), false, true, path)) {
                        outputPath = path;
                    }
                    segmentFiles.setOutputPath(outputPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (elapsedDuration >= 3 * 1000) {
                if (listener != null) {
                    listener.onMerging(false);
                }
            }
        }
    }

    /**
     * Rotation is fixed once a segment exists; values other than the four right angles become 0,
     * so 45 gives 0.
     */
    public void setRotation(int rotation) {
        if (segmentCount > 0) return;
        if (rotation == 0 || rotation == 90 || rotation == 180 || rotation == 270) {
            this.rotation = rotation;
        } else {
            this.rotation = 0;
        }
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    // 停掉当前编码器，录制中则重新开始
    private void resetEncoder() {
        // Any prepared encoder that is not idle or already stopped is flushed here, whether it sits
        // between segments or is capturing one. encoderHash lets onReleased recognise the dropped
        // encoder's release.
        int oldState = state;
        int oldPhase = phase;
        state = STATE_IDLE;
        phase = Phase.Idle;
        segmentFiles = null;
        pendingSegmentFiles = null;
        if (encoder != null) {
            encoderHash = encoder.hashCode();
            stopping = true;
            stopPending = false;
            encoderActive = false;
            if (oldPhase != Phase.Idle && oldPhase != Phase.Preparing && oldPhase != Phase.Stopped) {
                lastTime = System.currentTimeMillis();
                encoder.stopAndFlush(false);
            }
            encoder = null;
            pipeline = null;
        }
        // Only an encoder that had reached STATE_STARTED is rebuilt; startRecording accepts the
        // call because state was just set to idle.
        if (oldState == STATE_STARTED) {
            startRecording();
        }
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public void setSegmentFiles(SegmentFiles segmentFiles) {
        this.segmentFiles = segmentFiles;
        loadSegments();
    }

    /**
     * Values under 500 ms become 1000 ms, so 300 gives 1000 while 500 stays 500. loadSegments
     * overwrites this with the duration stored in SegmentFiles.
     */
    public void setMaxDuration(long maxDuration) {
        if (maxDuration < 500) {
            maxDuration = 1000;
        }
        if (maxDuration != this.maxDuration) {
            this.maxDuration = maxDuration;
        }
    }

    /**
     * Returns true only when the size changed while isRecording holds; a serial-2 task then
     * rebuilds the encoder. Otherwise the new size waits for the next createEncoder.
     */
    public boolean setVideoSize(int width, int height) {
        if (isSameSize(width, height)) return false;
        synchronized (lock) {
            this.width = width;
            this.height = height;
            sizeDirty = true;
            if (isRecording()) {
                enqueueTask(new NumberedTask(2) {
                    @Override
                    public void run() {
                        resetEncoder();
                    }
                });
                return true;
            }
        }
        return false;
    }

    // 在任务队列中创建编码器
    public void startRecording() {
        // Both preconditions are checked before any locking, so a bad call fails at once on the
        // caller's thread.
        if (TextUtils.isEmpty(videoDir)) {
            throw new NullPointerException("video directory is null");
        }
        if (listener == null) {
            throw new NullPointerException("listener is null");
        }
        synchronized (lock) {
            // Ignored while an encoder is being prepared or is started.
            if (state == STATE_IDLE || state == STATE_STOPPED) {
                enqueueTask(new NumberedTask(1) {
                    @Override
                    public void run() {
                        // Pending files are loaded once, before the encoder is built, so
                        // createEncoder reuses their directory and segments.
                        if (!hasSegments && pendingSegmentFiles != null) {
                            loadSegments();
                        }
                        createEncoder();
                    }
                });
            }
        }
    }

    public void setHorizontalFlip(boolean horizontalFlip) {
        this.horizontalFlip = horizontalFlip;
    }

    /**
     * When the new value applies depends on the phase: at once while Idle, pushed to the muxer
     * under lock while Resumed, and queued for the render thread while Started but only before any
     * frame is counted. It is ignored in any other phase.
     */
    public void setMirrored(final boolean mirrored) {
        if (mirrored == this.mirrored) return;
        if (phase == Phase.Idle) {
            this.mirrored = mirrored;
        } else if (phase == Phase.Resumed) {// 恢复录制状态，设置有效的
            synchronized (lock) {
                this.mirrored = mirrored;
                if (encoder != null) {
                    encoder.setAudioEnabled(this.mirrored);
                }
            }
        } else if (phase == Phase.Started && totalFrames <= 0) {// 录制状态,(没有录制帧才可以设置)
            this.mirrored = mirrored;
            enqueueTask(new NumberedTask() {
                @Override
                public void run() {
                    if (encoder != null) {
                        encoder.setAudioEnabled(VideoSegmentRecorder.this.mirrored);
                    }
                }
            });
        }
    }

    /** Whether the segments record the microphone. */
    public void setAudioEnabled(boolean enabled) {
        if (encoder != null) {
            encoder.setAudioEnabled(enabled);
        }
    }

    /** The rows above the frame that the chosen ratio leaves out of the video. */
    public void setFrameTopPadding(int padding) {
        frameTopPadding = padding;
    }

    public void setMergeOnFinish(boolean mergeOnFinish) {
        this.mergeOnFinish = mergeOnFinish;
    }

    public void setWatermark(IWaterMarkRes res) {
        this.watermark = res;
    }

    /**
     * Starts or continues a segment. From Started it queues ResumePreparing (first segment, or
     * after loaded segments, for a fresh muxer start) or ResumePrepared (resume the paused muxer).
     * While the encoder is still preparing, the request waits in pendingAction. Refused while a
     * stop is in progress.
     */
    public boolean pauseRecording() {
        synchronized (lock) {
            if (state == STATE_STARTED && phase == Phase.Started) {//当前是录制
                if (stopping) {// 正在停止中
                    return false;
                }
                enqueueTask(new NumberedTask() {
                    @Override
                    public void run() {
                        if (segmentCount == 0 || hasSegments) {//第一次或者载入过段
                            advancePhase(Phase.ResumePreparing);
                        } else {
                            advancePhase(Phase.ResumePrepared);
                        }
                    }
                });
                return true;
            } else if (state == STATE_PREPARED && phase == Phase.Preparing) {
                pendingAction = Phase.ResumePreparing;
                return true;
            }
        }
        return false;
    }

    public void stopRecording() {
        // Passes false, which asks for PausePending and closes the current segment;
        // cancelRecording passes true to ask for the final stop.
        stopInternal(false);
    }

    /**
     * True only between segments of a started encoder, with no size change waiting and no stop in
     * progress.
     */
    public boolean canStop() {
        return isRecordingActive() && !stopping;
    }

    @Override
    public void clearAll() {
        if (!taskQueue.isEmpty()) {
            synchronized (lock) {
                taskQueue.clear();
            }
        }
        if (releasing) {
            if (encoder != null && (segmentCount == 0 && state == STATE_STARTED || segmentCount > 0 && phase == Phase.Started || phase == Phase.Resumed)) {
                state = STATE_IDLE;
                phase = Phase.Idle;
                try {
                    skipRestore = true;
                    lastTime = System.currentTimeMillis();
                    encoder.stopAndFlush(segmentCount > 0 && !mergeOnFinish);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } else {
            releaseRequested = true;
            watermark = null;
            listener = null;
        }
    }

    /**
     * Queues removal of the last segment, or of all segments when wholePass is set, passing -2
     * instead of -1. Returns true whenever a segment exists at call time, even if the task later
     * gives up.
     */
    public boolean removeSegment(final boolean wholePass) {
        synchronized (lock) {
            if (segmentCount <= 0) return false;
            enqueueTask(new NumberedTask() {
                @Override
                public void run() {
                    if (segmentCount > 0 && segments != null && !segments.isEmpty()) {//核查一下是否有段
                        // The muxer handles the removal while it is idle or between segments:
                        // requestResumeAll once audioReady is set, otherwise the SegmentFiles.
                        // Loaded segments go through SegmentFiles, and any other case changes
                        // nothing.
                        if (encoder != null && (phase == Phase.Started || phase == Phase.Idle)) {
                            if (audioReady) {
                                encoder.requestResumeAll(wholePass ? -2 : -1);
                            } else if (segmentFiles != null) {
                                segmentFiles.removeSegment(wholePass ? -2 : -1);
                            } else {
                                return;
                            }
                        } else if (hasSegments) {
                            if (segmentFiles != null) {
                                segmentFiles.removeSegment(wholePass ? -2 : -1);
                            }
                        } else {
                            return;
                        }
                        long time = 0;
                        if (wholePass) {//全部都移除了，没有段
                            segments.clear();
                            totalFrames = 0;
                            segmentCount = 0;
                            totalDuration = 0;
                        } else {
                            // segmentFrames is reloaded from the removed segment before it is
                            // subtracted. With totalFrames 300 and totalDuration 10000, a removed
                            // segment of 120 frames and 4000 ms leaves 180 frames and 6000 ms.
                            SegmentFiles.Segment segment = segments.remove(segments.size() - 1);
                            if (segment != null) {
                                segmentFrames = segment.getFrameCount();
                                time = segment.getDuration();
                            }
                            --segmentCount;
                            totalFrames -= segmentFrames;
                            totalDuration -= time;
                        }

                        // With nothing left, the counters and the file sets are cleared so the
                        // next start builds a new SegmentFiles.
                        if (segmentCount <= 0 || totalFrames <= 0) {//没段了（总帧也是0）该重置一下了
                            segmentCount = 0;
                            totalFrames = 0;
                            totalDuration = 0;
                            segmentFiles = null;
                            pendingSegmentFiles = null;
                        }
                        elapsedDuration = totalDuration;
                        lastTime = 0;
                        segmentFrames = 0;
                        segmentDuration = 0;
                        if (segmentFiles != null) {//清空上次合成缓存的地址
                            // byteCount carries the total duration, matching what mergeSegments
                            // and loadSegments read from it.
                            segmentFiles.setByteCount(totalDuration);
                            segmentFiles.setFrameCount(totalFrames);
                            segmentFiles.setOutputPath(null);
                        }
                        // segmentFrames is set again to the frame count of the new last segment.
                        if (!segments.isEmpty()) {
                            SegmentFiles.Segment segment = segments.get(segments.size() - 1);
                            if (segment != null) {
                                segmentFrames = segment.getFrameCount();
                            }
                        }
                        // lastTime was zeroed, so the report gives elapsed time equal to
                        // totalDuration.
                        dispatchProgress(4);
                    }
                }
            });
        }
        return true;
    }

    public boolean cancelRecording() {
        return stopInternal(true);
    }

    public long getElapsedTime() {
        return elapsedDuration;
    }

    /**
     * Counts one encoded frame in both totals unless frameBusy is set. onPaused and onStopped set
     * it; onStarted, onResumed and onPrepared clear it.
     */
    @Override
    public void onFlushed() {
        if (frameBusy) return;
        ++totalFrames;
        ++segmentFrames;
    }

    public int getRotation() {
        return rotation;
    }

    public int getSegmentCount() {
        return segmentCount;
    }

    /**
     * Resets every counter, then refills them from segmentFiles: rotation, maxDuration,
     * totalDuration (from byteCount), total frames and the segment list. The last segment supplies
     * segmentFrames and segmentDuration. hasSegments becomes true only when files exist, which
     * makes the next start use ResumePreparing.
     */
    private void loadSegments() {
        totalFrames = 0;
        segments = null;
        segmentCount = 0;
        segmentFrames = 0;
        totalDuration = 0;
        elapsedDuration = totalDuration;
        lastTime = 0;
        segmentDuration = 0;
        if (segmentFiles != null) {
            rotation = segmentFiles.getRotation();
            maxDuration = segmentFiles.getDuration();
            totalDuration = segmentFiles.getByteCount();
            totalFrames = segmentFiles.getFrameCount();
            elapsedDuration = totalDuration;
            segments = segmentFiles.getSegments();
            if (segments != null) {
                segmentCount = segments.size();
                if (segmentCount > 0) {
                    SegmentFiles.Segment segment = segments.get(segmentCount - 1);
                    if (segment != null) {
                        segmentFrames = segment.getFrameCount();
                        segmentDuration = segment.getDuration();
                    }
                    dispatchProgress(3);
                }
            }
            hasSegments = true;
        }
    }


    @Override
    public void setRenderMode(int tex) {
        textureId = tex;
    }

    @Override
    public void setSize(int surfaceWidth, int surfaceHeight) {

    }

    @Override
    public boolean drawWith(Renderer renderer, float[] inputTexCoords, int offset, float[] outLocations) {
        if (renderer == null) return false;
        runPendingTask();
        if (useAltEncoder) {
            return drawWithV(textureId, (RenderFilterManager) renderer, inputTexCoords, offset, outLocations);
        } else {
            return drawWithEncoder(textureId, (RenderFilterManager) renderer, inputTexCoords, offset, outLocations);
        }

    }

    /**
     * Keeps a directory that is already set; otherwise it takes the one from MediaPaths.
     */
    public void initVideoDir(Context ctx) {
        if (videoDir != null) return;
        videoDir = MediaPaths.getVideoDir();
    }

    public boolean resetRotation(boolean veto) {
        // A zero size makes isSameSize fail, so the next setVideoSize takes effect.
        if (veto && encoder != null && encoder.getAudioEncoder() == null) {
            width = 0;
            height = 0;
            return true;
        }
        return false;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public boolean isRecording() {
        // True between segments of a started encoder (phase Started), not while a segment is being
        // captured (Resumed).
        return state == STATE_STARTED && phase == Phase.Started;
    }

    public boolean isRecordingActive() {
        return !sizeDirty && state == STATE_STARTED && phase == Phase.Started;
    }

    public boolean isSameSize(int width, int height) {
        return width == this.width && height == this.height;
    }

    public void releaseFilter() {
        watermark = null;
        listener = null;
        if (encoder != null) {
            encoder.releaseAudio();
        }
    }

    @Override
    public void onStarted(BaseEncoder encoder) {
        stopping = false;
        stopPending = false;
        finishing = false;
        frameBusy = false;
        audioReady = true;
        if (listener != null) {
            listener.onEncoderStarted(this.encoder);
        }
    }

    @Override
    public void onError(BaseEncoder encoder, String message) {
        //需要进行重新配置
        if (maxRetries > 0 && retryCount < maxRetries && state == STATE_PREPARED && phase == Phase.Preparing) {
            ++retryCount;
            phase = Phase.Idle;
            enqueueTask(new NumberedTask() {
                @Override
                public void run() {
                    // createEncoder refuses to run while state is PREPARING or PREPARED, so state
                    // is set to idle first.
                    state = STATE_IDLE;
                    createEncoder();
                }
            });
        }
    }

    /**
     * Forgets the encoder and returns to idle; useEncoder also drops queued tasks and the frame
     * and segment counts.
     */
    private void resetState(boolean useEncoder) {
        if (useEncoder) {
            synchronized (lock) {
                taskQueue.clear();
            }
            totalFrames = 0;
            segmentCount = 0;
        }
        state = STATE_IDLE;
        phase = Phase.Idle;
        encoder = null;
        pipeline = null;
        audioReady = false;
    }

    @Override
    public void onPrepared(BaseEncoder encoder) {
        retryCount = 0;
        frameBusy = false;
        audioReady = false;
        synchronized (lock) {
            state = STATE_STARTED;
            if (pendingAction == Phase.ResumePreparing) {// 准备完成前请求了录制
                pendingAction = 0;
                enqueueTask(new NumberedTask() {
                    @Override
                    public void run() {
                        pauseRecording();
                    }
                });
            } else if (stopPending) {
                // A stop that finished during preparation no longer counts as in progress.
                stopping = false;
            }
        }
    }

    @Override
    public void onResumed(BaseEncoder encoder) {
        frameBusy = false;
        if (listener != null) {
            listener.onResume();
        }
    }

    @Override
    public void onPaused(BaseEncoder encoder) {
        frameBusy = true;
        dispatchProgress(1);
        appendSegment();
        if (listener != null) {
            listener.onSegmentPaused();
        }
        if (mergeOnFinish && !releasing) {
            needsMerge = true;
        }
    }

    /**
     * A segment still open when a stop or release arrives is discarded. A normal stop stores it,
     * as onPaused does. Either way the phase returns to Idle.
     */
    @Override
    public void onStopped(BaseEncoder encoder) {
        boolean oldBusy = frameBusy;
        frameBusy = true;
        if (releasing) {
            finishing = true;
        }
        if (stopping || releasing) {//停止中或者释放中
            // oldBusy tells whether a segment was still open; if onPaused already closed it, there
            // is nothing to discard or store.
            if (!oldBusy) {
                if (segmentCount > 0) {
                    --segmentCount;// 丢弃本段
                }
                totalFrames -= segmentFrames;
                segmentFrames = 0;
                dispatchProgress(2);
            }
        } else if (!oldBusy) {
            dispatchProgress(2);
            appendSegment();
        }
        synchronized (lock) {
            phase = Phase.Idle;
            // Copies stopping so that onReleased sees a stop that resetEncoder started.
            stopPending = stopping;
        }
        if (listener != null) {
            listener.onStopped(0);
        }
    }

    @Override
    public boolean isBusy() {
        runPendingTask();
        if (phase == Phase.StopPending) {
            synchronized (lock) {
                state = STATE_IDLE;
                phase = Phase.Idle;
            }
            try {
                if (useAltEncoder && pipeline != null) {
                    pipeline.stop();
                    return true;
                }
                if (encoder != null) {
                    lastTime = System.currentTimeMillis();
                    encoder.stop();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onReleased(BaseEncoder encoder) {
        if (!stopping && !stopPending) {
            // Segment files are collected on a normal end, or during a release when mergeOnFinish
            // is on; any other release only resets.
            if (!releasing && !finishing || mergeOnFinish) {
                //如果最后还得剪掉一段
                boolean removeLast = mergeOnFinish && releasing && finishing;
                if (this.encoder != null) {
                    if (segmentCount > 0) {// 停止的时候记录分段文件
                        segmentFiles = this.encoder.getSegmentFiles();
                        if (segmentFiles != null) {
                            if (removeLast && audioReady) {
                                segmentFiles.removeSegment(segmentCount);
                            }
                            // Writes the counters into the files so that loadSegments and
                            // mergeSegments can rebuild them later, with byteCount holding
                            // totalDuration.
                            segmentFiles.setDuration(maxDuration);
                            segmentFiles.setByteCount(totalDuration);
                            segmentFiles.setFrameCount(totalFrames);
                            if (segments != null) {
                                segmentFiles.setSegments(segments);
                            }

                            segmentFiles.mergeFiles();
                            skipRestore = false;
                        }
                    }
                }
            } else {//释放中，重置
                resetState(false);
            }
            // A normal end merges, forgets the encoder and counters, and reports onFinished once;
            // a release only clears finishing.
            if (!releasing && !finishing) {
                finishing = false;
                mergeSegments();
                resetState(true);
                if (listener != null) {
                    listener.onFinished(elapsedDuration, outputPath, segmentFiles);
                    listener = null;
                }
            } else {
                finishing = false;
            }
        } else {
            stopping = false;
            stopPending = false;
            // After resetEncoder, only a release from the very encoder it dropped resets state; a
            // release that arrives once a replacement exists leaves the new one in place.
            if (encoderHash > 0) {
                if (this.encoder != null && this.encoder.hashCode() == encoderHash) {
                    resetState(false);
                }
                encoderHash = 0;
            } else {
                resetState(false);
            }
        }
    }

    // 标记释放中
    public void cancelPending() {
        releasing = true;
        releaseRequested = true;
    }

    // 恢复释放前的状态
    public void resumeRecording() {
        boolean releasing = this.releasing;
        boolean cancelling = releaseRequested;
        this.releasing = false;
        releaseRequested = false;
        if (releasing && cancelling && !skipRestore) {
            cancelTask(3);
            state = STATE_IDLE;
            phase = Phase.Idle;
            skipRestore = true;
            totalFrames = 0;
            segments = null;
            segmentCount = 0;
            segmentFrames = 0;
            if (listener != null) {
                listener.onStopped(1);
            }
        }
        // skipRestore may have been set just above, so this swap can follow the reset in the same
        // call.
        if (releasing && skipRestore && pendingSegmentFiles != null && segmentFiles != pendingSegmentFiles) {//被释放了又用上次缓存的
            segmentFiles = pendingSegmentFiles;
            pendingSegmentFiles = null;
        }
        skipRestore = false;
        if (releasing && segmentFiles != null) {
            loadSegments();
        }
    }

    /**
     * Builds the muxer and its video encoder and moves to prepared and Preparing; the first
     * drawWith frame then prepares it. Calls while preparing or prepared are ignored.
     */
    private void createEncoder() {
        if (state != STATE_PREPARING && state != STATE_PREPARED) {
            state = STATE_PREPARING;
            // 创建混合合成类
            SegmentFiles files;
            if (segmentFiles != null) {
                // Reusing loaded files, and their directory, makes new segments add to the earlier
                // recording.
                files = segmentFiles;
                videoDir = segmentFiles.getSourcePath();
            } else {
                files = new SegmentFiles(videoDir);
            }
            encoder = new MuxerWrapper(files);
            encoder.setFileIndex(rotation);
            // 配置视频质量
            EncoderConfig config = new EncoderConfig();
            config.width = width;
            config.height = height;

            config.frameRate = frameRate;
            // The frame rate is kept between 1 and 25: 30 becomes 25 and 0 becomes 25.
            if (config.frameRate <= 0 || config.frameRate > 25) {
                config.frameRate = 25;
            }

            sizeDirty = false;
            // This class is passed as the callback, so the encoder events arrive in the methods
            // above.
            pipeline = new VideoEncoder(encoder, config, this);
            if (mirrored) {// 有声音的
                new IxroRa(encoder, null);
            }
            state = STATE_PREPARED;
            phase = Phase.Preparing;
            encoderActive = true;
            if (listener != null) {
                listener.onEncoderCreated(encoder);
            }
        }
    }

    /**
     * Insertion order is run order, and keying by serial keeps at most one waiting task per
     * serial.
     */
    private volatile LinkedHashMap<Integer, NumberedTask> taskQueue = new LinkedHashMap<>(10);
    /**
     * Takes the oldest task, removes it under lock and runs it after leaving the lock. It runs
     * nothing while finishing is set.
     */
    private synchronized void runPendingTask() {
        if (finishing) return;
        if (taskQueue == null || taskQueue.isEmpty()) return;
        Integer key = null;
        NumberedTask task = null;
        synchronized (lock) {
            Iterator<Map.Entry<Integer, NumberedTask>> iterator = taskQueue.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<Integer, NumberedTask> entry = iterator.next();
                key = entry.getKey();
                task = entry.getValue();
            }
            if (key != null) {
                taskQueue.remove(key);
            }
        }
        if (task != null) {
            task.run();
        }
    }

    /**
     * Removes the first waiting task whose serial matches and reports whether one was found.
     */
    private synchronized boolean cancelTask(int serial) {
        synchronized (lock) {
            if (taskQueue == null || taskQueue.isEmpty()) return false;
            Map.Entry<Integer, NumberedTask> found = null;
            Iterator<Map.Entry<Integer, NumberedTask>> iterator = taskQueue.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, NumberedTask> entry = iterator.next();
                if (entry != null) {
                    NumberedTask task = entry.getValue();
                    if (task.isSerial(serial)) {
                        found = entry;
                        break;
                    }
                }
            }
            if (found != null) {
                taskQueue.remove(found.getKey());
                return true;
            }
            return false;
        }
    }
}
