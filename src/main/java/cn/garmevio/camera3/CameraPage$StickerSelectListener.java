package cn.garmevio.camera3;

import cn.garmevio.resource.VideoStickerRes;

import com.elnenor.gl.filter.shape.FaceShapeType;
import com.elnenor.gl.filter.sticker.StickerDrawHelper;

import app.camera.RenderFilterManager;
import app.render.RenderTask;
import app.sticker.sound.StickerSound;
import com.elnenor.render.RenderSurface;

/**
 * Switches the page to the chosen sticker; a null sticker clears it, mapping to target id -1 and
 * mode 0.
 */
class CameraPage$StickerSelectListener implements RenderTask<RenderFilterManager> {
    final CameraPage page;
    final boolean clearMode;
    final VideoStickerRes sticker;
    final boolean fromRestore;

    CameraPage$StickerSelectListener(CameraPage page, boolean clearMode, VideoStickerRes sticker, boolean fromRestore) {
        this.page = page;
        this.clearMode = clearMode;
        this.sticker = sticker;
        this.fromRestore = fromRestore;
    }

    @Override
    public void run(RenderSurface s, RenderFilterManager h) {
        // h may be null; filter toggles are then skipped but page state is still updated.
        if (h != null) {
            h.setTeethEnabled(!this.clearMode);
            h.setMakeupEnabled(!this.clearMode);
            h.setCropEnabled(!this.clearMode);
            // Overridden at the end by the previewStarted check, so this only holds for the page
            // updates in between.
            h.setEffectEnabled(true);
        }

        final VideoStickerRes newSticker = this.sticker;
        // Read before it is overwritten so sameId can compare the previous and new target ids.
        final int oldId = CameraPage.getTargetCameraId(this.page);
        CameraPage.setTargetCameraId(this.page, newSticker != null ? newSticker.m_id : -1);
        CameraPage.setFallbackFilterId(this.page, CameraPage.getTargetCameraId(this.page));
        CameraPage.setPageMode(this.page, newSticker != null ? newSticker.m_tjId : 0);
        CameraPage.setVideoSticker(this.page, newSticker);
        // Every per-sticker flag is reset first, so the branches below set only what the new
        // sticker needs.
        CameraPage.setPictureSaving(this.page, false);
        CameraPage.setCurrentState(this.page, -1);
        CameraPage.setShapeState(this.page, -1);
        CameraPage.setPendingUrl(this.page, null);
        CameraPage.setStickerChanged(this.page, false);
        CameraPage.setSegmentPending(this.page, false);
        CameraPage.setPreviewStarted(this.page, false);
        int beautyLevel = -1;
        if (newSticker != null) {
            int focusIndex = FaceShapeType.getShapeIdByName(newSticker.m_shape_type);
            boolean show3D = CameraPage.isCameraFlagSet(this.page);
            if (show3D && CameraPage.isPlayReady(this.page)) {
                if (CameraPage.getHandler(this.page) != null) {
                    // Removing first keeps at most one pending message, so quick reselects restart
                    // the 150 ms delay.
                    CameraPage.getHandler(this.page).removeMessages(37);
                    CameraPage.getHandler(this.page).sendEmptyMessageDelayed(37, 150L);
                }
            } else if (!show3D && CameraPage.isShutterReady(this.page)) {
                if (CameraPage.getHandler(this.page) != null) {
                    CameraPage.getHandler(this.page).removeMessages(38);
                    CameraPage.getHandler(this.page).sendEmptyMessageDelayed(38, 100L);
                }
            }

            if (CameraPage.getDelayValue(this.page) > 0) {
                // Stored delay value wins only when the sticker has no shape. Example: delay 3,
                // shape id 0 gives focus 3 and level 1.
                if (focusIndex <= 0) {
                    CameraPage.setFocusIndex(this.page, CameraPage.getDelayValue(this.page));
                    beautyLevel = 1;
                } else {
                    CameraPage.setFocusIndex(this.page, focusIndex);
                    CameraPage.setDelayValue(this.page, 0);
                    beautyLevel = 0;
                }
            } else {
                CameraPage.setFocusIndex(this.page, focusIndex);
                // Level 1 when the sticker has no shape, 0 when it has one.
                beautyLevel = CameraPage.getFocusIndex(this.page) <= 0 ? 1 : 0;
            }

            CameraPage.updateStickerSound(this.page, CameraPage.isSoundEnabled(this.page) && newSticker.m_has_music);
            CameraPage.setPendingUrl(this.page, newSticker.m_prompt_text);
            if (newSticker.mStickerRes != null) {
                CameraPage.setPreviewStarted(this.page, newSticker.mStickerRes.getFilterPos() != null);
                if (newSticker.mStickerRes.getOrderStickerRes() != null && !newSticker.mStickerRes.getOrderStickerRes().isEmpty()) {
                    CameraPage.setPictureSaving(this.page, CameraPage.getFocusIndex(this.page) > 0);
                    if (CameraPage.getFocusIndex(this.page) > 0 && CameraPage.getDelayValue(this.page) > 0) {
                        CameraPage.setSegmentPending(this.page, true);
                    }
                }

                CameraPage.setCurrentState(this.page, newSticker.mStickerRes.getAction());
                if (newSticker.m_has_music && newSticker.mStickerRes.getSoundRes() != null && newSticker.mStickerRes.getSoundRes().getSounds() != null) {
                    // Each effect-action sound overwrites the shape state, so the last one in the
                    // list wins.
                    for (StickerSound sound : newSticker.mStickerRes.getSoundRes().getSounds()) {
                        if (sound != null && sound.soundType.isEffectAction()) {
                            CameraPage.setShapeState(this.page, sound.action);
                        }
                    }
                }
            } else {
                if (CameraPage.getBeautyLevel(this.page) == 1 && CameraPage.getDelayValue(this.page) == 0 && CameraPage.getFocusIndex(this.page) > 0) {
                    CameraPage.setSegmentPending(this.page, true);
                }
                CameraPage.setDelayValue(this.page, CameraPage.getFocusIndex(this.page));
                // Level 2 is never stored; it only selects the branch below.
                beautyLevel = 2;
            }
        } else {
            CameraPage.setFocusIndex(this.page, 0);
            CameraPage.setDelayValue(this.page, 0);
            CameraPage.updateStickerSound(this.page, false);
            if (CameraPage.isShutterReady(this.page)) {
                CameraPage.getHandler(this.page).post(new CameraPage$StickerSelectListener$DismissRunnable(this));
            }
        }

        // Going from stored level 1 to level 2 updates only the shape id; the sticker resource is
        // not replaced and nothing is posted.
        if (CameraPage.getBeautyLevel(this.page) == 1 && beautyLevel == 2) {
            CameraPage.setPictureSaving(this.page, true);
            StickerDrawHelper.getInstance().setShapeTypeId(CameraPage.getFocusIndex(this.page));
        } else {
            // Needs a positive old id, so -1 or 0 never count as the same sticker.
            boolean sameId = oldId > 0 && oldId == CameraPage.getTargetCameraId(this.page);
            if (StickerDrawHelper.getInstance().setStickerRes(CameraPage.getTargetCameraId(this.page), newSticker != null ? newSticker.mStickerRes : null)) {
                StickerDrawHelper.getInstance().setShapeTypeId(CameraPage.getFocusIndex(this.page));
                if (h != null) {
                    h.setSkinEnabled(CameraPage.getTargetCameraId(this.page) > 0);
                    h.resetStickerData();
                }

                // Apply the sticker on the handler's thread
                if (CameraPage.getHandler(this.page) != null) {
                    CameraPage.getHandler(this.page).post(new CameraPage$StickerSelectListener$ApplyStickerRunnable(this, newSticker, sameId));
                }

                if (CameraPage.getCameraId(this.page) > 0 || CameraPage.getShapeState(this.page) > 0) {
                    CameraPage.setStickerChanged(this.page, true);
                }

                // Debounced like the others: at most one message 21, sent 100 ms later, and only
                // when prompt text is pending.
                if (CameraPage.getPendingUrl(this.page) != null && CameraPage.getHandler(this.page) != null) {
                    CameraPage.getHandler(this.page).removeMessages(21);
                    CameraPage.getHandler(this.page).sendEmptyMessageDelayed(21, 100L);
                }
            } else if (CameraPage.getHandler(this.page) != null) {
                CameraPage.getHandler(this.page).post(new CameraPage$StickerSelectListener$ApplyStickerFallbackRunnable(this, newSticker, sameId));
            }
        }

        // Skipping level 2 keeps the previous stored level for the next selection's check.
        if (beautyLevel != 2) {
            CameraPage.setBeautyLevel(this.page, beautyLevel);
        }

        // Runs last so the filter flags read the state set above.
        if (h != null) {
            h.setMaskEnabled(false);
            h.setColorEnabled(!CameraPage.isPictureSavingFlag(this.page) && CameraPage.getFocusIndex(this.page) <= 0);
            h.setMouthEnabled(!CameraPage.isPictureSavingFlag(this.page) && CameraPage.getFocusIndex(this.page) > 0);
            h.changeShapeFilter(CameraPage.getFocusIndex(this.page));
            h.setEffectEnabled(!CameraPage.getPreviewStarted(this.page));
        }
    }
}
