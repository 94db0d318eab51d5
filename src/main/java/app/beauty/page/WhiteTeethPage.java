/*
 * Screen that whitens teeth on each detected face of a photo, with one strength level per face.
 * createPanel returns an ImagePresenter whose callbacks log statistics events and, for cancel and
 * confirm, then call the base behaviour. Its ImageProcessor maps the slider to
 * getFaceParams().whiteTeethLevels at FaceState.selectedFace. processBitmap passes every face in
 * FaceState.faces, with that face's level and the page context, to AppConfig.whitenTeeth.
 * onManualPoint prepares the view for manual point editing, using its own UI flag, mode and group
 * values.
 */
package app.beauty.page;

import android.content.Context;
import android.graphics.Bitmap;

import app.imaging.ImagePresenter;
import app.imaging.ImageProcessor;
import app.imaging.ImagingPage;
import app.imaging.Presenter;
import app.makeup2.FaceState;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.makeup.PhotoViewListener;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.statisticlibs.StatAgent;

import com.elnenor.zaldeZo.R;

import makeup.AppConfig;

/**
 * 美牙界面
 */
public class WhiteTeethPage extends ImagingPage {
    public WhiteTeethPage(Context context, BaseSite site) {
        super(context, site);
        StatAgent.onPageEndResId(getContext(), R.string.美颜美图_美牙页_主页面);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatAgent.onPageStartResId(getContext(), R.string.美颜美图_美牙页_主页面);
    }

    @Override
    public Presenter createPanel(Context context, BaseSite site) {
        // The overridden callbacks each log their own event. onCompare and onBarToggle only log
        // and do not call the base implementation.
        return new ImagePresenter(context, this, site) {
            @Override
            public void onCancel() {
                StatAgent.onEventResId(WhiteTeethPage.this.getContext(), R.string.美颜美图_美牙页_主页面_取消);
                super.onCancel();
            }

            @Override
            public void onConfirm() {
                StatAgent.onEventResId(WhiteTeethPage.this.getContext(), R.string.美颜美图_美牙页_主页面_确认);
                // The progress is sent before super.onConfirm() so the statistic records the value
                // chosen at confirmation.
                MyBeautyStat.onWhiteTeethConfirm(getProgress());
                super.onConfirm();
            }

            @Override
            public void onCompare() {
                StatAgent.onEventResId(WhiteTeethPage.this.getContext(), R.string.美颜美图_美牙页_主页面_对比按钮);
            }

            @Override
            public void onBarToggle(boolean collapsed) {
                if (collapsed) {
                    StatAgent.onEventResId(WhiteTeethPage.this.getContext(), R.string.美颜美图_美牙页_主页面_收回bar);
                } else {
                    StatAgent.onEventResId(WhiteTeethPage.this.getContext(), R.string.美颜美图_美牙页_主页面_展开bar);
                }
            }

            @Override
            public ImageProcessor createProcessor() {
                return new ImageProcessor(context) {
                    @Override
                    public int getIconRes() {
                        return R.drawable.beautify_meiya_icon;
                    }

                    @Override
                    public int getProgress() {
                        // Unlike a bare array check, this also guards against getFaceParams()
                        // returning null. A missing array or an out-of-range selection, such as
                        // index 3 with three levels, yields 0.
                        if (getFaceParams() != null && getFaceParams().whiteTeethLevels != null
                                && FaceState.selectedFace >= 0
                                && FaceState.selectedFace < getFaceParams().whiteTeethLevels.length) {
                            return getFaceParams().whiteTeethLevels[FaceState.selectedFace];
                        }
                        return 0;
                    }

                    @Override
                    public void setProgress(int progress) {
                        // Same guard as getProgress, so a write for an invalid selection is
                        // dropped and only the selected face's entry changes.
                        if (getFaceParams() != null && getFaceParams().whiteTeethLevels != null
                                && FaceState.selectedFace >= 0
                                && FaceState.selectedFace < getFaceParams().whiteTeethLevels.length) {
                            getFaceParams().whiteTeethLevels[FaceState.selectedFace] = progress;
                        }
                    }

                    @Override
                    public int getDefaultProgress() {
                        return 30;
                    }

                    @Override
                    public String getTitle() {
                        return WhiteTeethPage.this.getContext().getResources().getString(R.string.whiteteeth_title);
                    }

                    @Override
                    public Bitmap processBitmap(Bitmap bitmap) {
                        // No faces means the input bitmap comes back unchanged.
                        if (FaceState.faces != null && FaceState.faces.length > 0) {
                            // each face is applied in turn to the previous face's result
                            Bitmap result = bitmap;
                            for (int i = 0; i < FaceState.faces.length; i++) {
                                // Levels are read by face position, not by the selection, so
                                // whiteTeethLevels needs at least one entry per face in
                                // FaceState.faces, and getFaceParams() is not null-checked on this
                                // path.
                                int progress = getFaceParams().whiteTeethLevels[i];
                                result = AppConfig.whitenTeeth(result, WhiteTeethPage.this.getContext(), FaceState.faces[i], progress);
                            }
                            bitmap = result;
                        }
                        return bitmap;
                    }
                };
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onManualPoint(PhotoViewListener.CameraSetupCallback obj) {
        // Logs the manual-point event, then sets UI flag 0 on the callback only when one is
        // supplied.
        StatAgent.onEventResId(getContext(), R.string.美颜美图_美牙页_主页面_手动定点);
        if (obj != null) {
            obj.setUIFlag(0);
        }
        // Stored points are loaded first, so mode 4 and group 8 apply to the saved positions.
        view.syncPointsFromStore();
        view.setMode(4);
        view.selectedGroups = 8;
        view.enabledGroups = 8;
        // Called after both group fields are set so the focus region uses them.
        view.updateFocusRegion();
    }
}
