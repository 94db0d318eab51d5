package cn.garmevio.camera3;

import cn.garmevio.resource.VideoStickerRes;

/**
 * Posted when the draw helper rejects the selected sticker resource.
 */
class CameraPage$StickerSelectListener$ApplyStickerFallbackRunnable implements Runnable {
    final CameraPage$StickerSelectListener listener;
    final VideoStickerRes sticker;
    final boolean flag;

    CameraPage$StickerSelectListener$ApplyStickerFallbackRunnable(CameraPage$StickerSelectListener listener, VideoStickerRes sticker, boolean flag) {
        this.listener = listener;
        this.sticker = sticker;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (CameraPage.isSoundEnabled(this.listener.page)) {
            CameraPage.applyStickerWithFlags(this.listener.page, this.sticker, this.listener.fromRestore, this.flag);
        }
        // Unlike ApplyStickerRunnable, this re-applies the page's current sticker resource, not
        // the selected one.
        CameraPage.applyStickerRes(this.listener.page, CameraPage.getStickerRes(this.listener.page), this.listener.fromRestore);
    }
}
