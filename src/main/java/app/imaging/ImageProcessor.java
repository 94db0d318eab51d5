/*
 * Runs image processing and saving on one background HandlerThread and posts each outcome to the
 * listener on the thread that built the object. A request is a Message carrying the source bitmap
 * at send time; PROCESS hands a mutable ARGB_8888 copy to the subclass's processBitmap and keeps a
 * non-null output as result, while SAVE runs face detection on the source. Detected faces live in
 * FaceState's static data, which getFaceCount and getPool read, and release stops the thread and
 * clears the shared MakeupState instance.
 */
package app.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.makeup2.FaceState;
import app.makeup2.MakeupState;

public abstract class ImageProcessor implements ImageWorker {
    private static final int SAVE = 1;
    private static final int PROCESS = 2;
    private Handler workHandler;
    private Handler mainHandler;
    private HandlerThread workThread;
    private Context context;
    private Bitmap source;
    private Bitmap result;

    private Listener listener;

    public ImageProcessor(Context context) {
        this.context = context;
        initHandlers();
    }

    // Work runs on a background thread; listener callbacks are posted back to the creating thread.
    private void initHandlers() {
        // The no-argument Handler binds to the calling thread's Looper, so the constructor must
        // run on a thread that has one, such as the main thread.
        mainHandler = new Handler();
        workThread = new HandlerThread("nat");
        workThread.start();

        workHandler = new Handler(workThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                switch (msg.what) {
                    case SAVE: {
                        // With no source, detection is skipped but onSaved is still delivered.
                        if (msg.obj != null) {
                            FaceState.detectFaces(context, (Bitmap) msg.obj);
                        }
                        if (listener != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSaved();
                                }
                            });
                        }
                        break;
                    }
                    case PROCESS: {
                        // Processing a copy leaves the source bitmap untouched; the copy is
                        // mutable so the subclass can draw on it.
                        final Bitmap b = msg.obj != null ? processBitmap(((Bitmap) msg.obj).copy(Bitmap.Config.ARGB_8888, true)) : null;
                        // A null output keeps the earlier result, yet the listener still receives
                        // null.
                        if (b != null) {
                            result = b;
                        }
                        if (listener != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProcessed(b);
                                }
                            });
                        }
                        break;
                    }
                }
            }
        };
    }

    @Override
    public void release() {
        if (source != null) {
            source = null;
        }
        if (result != null) {
            result = null;
        }
        if (workThread != null) {
            // After quit, queued requests are dropped and later messages sent to this thread are
            // not handled.
            workThread.quit();
        }
        if (MakeupState.getInstance() != null) {
            MakeupState.clearInstance();
        }
    }

    @Override
    public Bitmap getResult() {
        return result;
    }

    @Override
    public Bitmap getSource() {
        return source;
    }

    @Override
    public void setSource(Object source) {
        // Anything that is not a Bitmap, including null, is ignored and the previous source stays.
        if (source instanceof Bitmap) {
            this.source = (Bitmap) source;
        }
    }

    @Override
    public void save() {
        Message saveMessage = Message.obtain();
        saveMessage.what = SAVE;
        // The message holds the bitmap reference from now on, so a later setSource does not change
        // a queued save.
        saveMessage.obj = source;
        workHandler.sendMessage(saveMessage);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void processImage() {
        if (workHandler != null) {
            Message processMessage = Message.obtain();
            processMessage.what = PROCESS;
            processMessage.obj = source;
            workHandler.sendMessage(processMessage);
        }
    }

    /** 1 while a save or process request waits its turn, else 0. */
    @Override
    public int getStatus() {
        return workHandler.hasMessages(SAVE) || workHandler.hasMessages(PROCESS) ? 1 : 0;
    }

    @Override
    public int getFaceCount() {
        return FaceState.faces != null ? FaceState.faces.length : 0;
    }

    public abstract int getIconRes();

    public abstract int getDefaultProgress();

    public abstract Bitmap processBitmap(Bitmap source);

    /** The per-face levels the page edits. */
    protected MakeupState getFaceParams() {
        return getPool();
    }

    // Returns the shared instance, creating one sized to the detected faces when none exists.
    protected MakeupState getPool() {
        // For example, with three detected faces and no instance this creates one for 3 faces;
        // with no faces and no instance it returns null.
        if (MakeupState.getInstance() == null && FaceState.faces != null) {
            return MakeupState.create(FaceState.faces.length);
        } else {
            return MakeupState.getInstance();
        }
    }

}
