package cn.garmevio.camera3;

/**
 * Posted to the page handler by the sticker listener when the sticker is cleared.
 */
class CameraPage$StickerSelectListener$DismissRunnable implements Runnable {
    final CameraPage$StickerSelectListener listener;

    CameraPage$StickerSelectListener$DismissRunnable(CameraPage$StickerSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Dismisses only when a bottom panel exists and is showing; otherwise run does nothing.
        if (CameraPage.getBottomPanel(this.listener.page) != null && CameraPage.getBottomPanel(this.listener.page).isShowing()) {
            CameraPage.dismissBottomPanel(this.listener.page);
        }
    }
}
