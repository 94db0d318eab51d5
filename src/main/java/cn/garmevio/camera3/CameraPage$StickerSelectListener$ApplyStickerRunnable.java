package cn.garmevio.camera3;

import cn.garmevio.resource.VideoStickerRes;

/**
 * Posted when the draw helper accepts the new sticker resource, so the selected sticker is
 * applied.
 */
class CameraPage$StickerSelectListener$ApplyStickerRunnable implements Runnable {
    final CameraPage$StickerSelectListener listener;
    final VideoStickerRes sticker;
    final boolean flag;

    CameraPage$StickerSelectListener$ApplyStickerRunnable(CameraPage$StickerSelectListener listener, VideoStickerRes sticker, boolean flag) {
        this.listener = listener;
        this.sticker = sticker;
        this.flag = flag;
    }

    @Override
    public void run() {
        // The flagged apply runs only with sound enabled; applyStickerRes below runs either way,
        // after it.
        if (CameraPage.isSoundEnabled(this.listener.page)) {
            CameraPage.applyStickerWithFlags(this.listener.page, this.sticker, this.listener.fromRestore, this.flag);
        }
        CameraPage.applyStickerRes(this.listener.page, this.sticker, this.listener.fromRestore);
    }
}
