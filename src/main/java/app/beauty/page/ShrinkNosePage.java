/*
 * Screen that slims the nose on each detected face of a photo, keeping one strength level per
 * face. createPanel builds an ImagePresenter whose callbacks send statistics events before
 * deferring to the base class. Its ImageProcessor reads and writes the slider value in
 * getFaceParams().shrinkNoseLevels at index FaceState.selectedFace. processBitmap then runs
 * AppConfig.shrinkNose once per entry in FaceState.faces. onManualPoint switches the page's view
 * into a point-editing state, loading stored points before it narrows the groups and refreshes the
 * focus region.
 */
package app.beauty.page;

import android.content.Context;
import android.graphics.Bitmap;

import app.imaging.ImagePresenter;
import app.imaging.ImageProcessor;
import app.imaging.ImagingPage;
import app.makeup2.FaceState;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.makeup.PhotoViewListener;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.statisticlibs.StatAgent;

import com.elnenor.zaldeZo.R;

import makeup.AppConfig;

/**
 * 瘦鼻界面
 */
public class ShrinkNosePage extends ImagingPage {
    public ShrinkNosePage(Context context, BaseSite site) {
        super(context, site);
        StatAgent.onPageEndResId(getContext(), R.string.美颜美图_瘦鼻页_主页面);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public ImagePresenter createPanel(Context context, BaseSite site) {
        // Anonymous presenter. Each callback logs its own statistics event first. Only cancel and
        // confirm then run the base behaviour; onCompare and onBarToggle do nothing beyond
        // logging.
        return new ImagePresenter(context, this, site) {
            @Override
            public void onCancel() {
                StatAgent.onEventResId(ShrinkNosePage.this.getContext(), R.string.美颜美图_瘦鼻页_主页面_取消);
                super.onCancel();
            }

            @Override
            public void onConfirm() {
                StatAgent.onEventResId(ShrinkNosePage.this.getContext(), R.string.美颜美图_瘦鼻页_主页面_确认);
                // The current progress is reported before super.onConfirm() runs, so the statistic
                // carries the value in effect at confirmation.
                MyBeautyStat.onShrinkNoseConfirm(getProgress());
                super.onConfirm();
            }

            @Override
            public void onCompare() {
                StatAgent.onEventResId(ShrinkNosePage.this.getContext(), R.string.美颜美图_瘦鼻页_主页面_对比按钮);
            }

            @Override
            public void onBarToggle(boolean collapsed) {
                if (collapsed) {
                    StatAgent.onEventResId(ShrinkNosePage.this.getContext(), R.string.美颜美图_瘦鼻页_主页面_收回bar);
                } else {
                    StatAgent.onEventResId(ShrinkNosePage.this.getContext(), R.string.美颜美图_瘦鼻页_主页面_展开bar);
                }
            }

            @Override
            public ImageProcessor createProcessor() {
                return new ImageProcessor(context) {
                    @Override
                    public int getIconRes() {
                        return R.drawable.beautify_suobi_icon;
                    }

                    @Override
                    public int getProgress() {
                        // Guards the lookup: with no level array, a negative selection, or
                        // selectedFace 2 when only two levels exist, the slider shows 0 instead of
                        // throwing.
                        if (getFaceParams().shrinkNoseLevels != null
                                && FaceState.selectedFace >= 0
                                && FaceState.selectedFace < getFaceParams().shrinkNoseLevels.length) {
                            return getFaceParams().shrinkNoseLevels[FaceState.selectedFace];
                        }
                        return 0;
                    }

                    @Override
                    public void setProgress(int progress) {
                        // Uses the same guard as getProgress, so an out-of-range selection drops
                        // the value silently and only the selected face's entry is ever changed.
                        if (getFaceParams().shrinkNoseLevels != null
                                && FaceState.selectedFace >= 0
                                && FaceState.selectedFace < getFaceParams().shrinkNoseLevels.length) {
                            getFaceParams().shrinkNoseLevels[FaceState.selectedFace] = progress;
                        }
                    }

                    @Override
                    public int getDefaultProgress() {
                        return 30;
                    }

                    @Override
                    public String getTitle() {
                        return ShrinkNosePage.this.getContext().getResources().getString(R.string.shrinknose_title);
                    }

                    @Override
                    public Bitmap processBitmap(Bitmap bitmap) {

                        // With no faces the input bitmap is returned untouched. Otherwise each
                        // call takes the previous call's output, so for faces A and B the result
                        // is shrinkNose(shrinkNose(src, A, levelA), B, levelB).
                        if (FaceState.faces != null && FaceState.faces.length > 0) {
                            for (int i = 0; i < FaceState.faces.length; i++) {
                                // Indexed by face position rather than by the selection, so
                                // shrinkNoseLevels needs at least as many entries as
                                // FaceState.faces.
                                int progress = getFaceParams().shrinkNoseLevels[i];
                                bitmap = AppConfig.shrinkNose(bitmap, FaceState.faces[i], progress);
                            }
                        }

                        return bitmap;
                    }
                };
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        StatAgent.onPageStartResId(getContext(), R.string.美颜美图_瘦鼻页_主页面);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onManualPoint(PhotoViewListener.CameraSetupCallback obj) {
        // The manual-point sequence is: log the event, set UI flag 7 on the callback if one is
        // given, then configure the view.
        StatAgent.onEventResId(getContext(), R.string.美颜美图_瘦鼻页_主页面_手动定点);
        if (obj != null) {
            obj.setUIFlag(7);
        }
        // Points are loaded from the store before the mode and groups change, so editing starts
        // from the stored positions.
        view.syncPointsFromStore();
        view.setMode(2);
        view.selectedGroups = 1;
        view.enabledGroups = 1;
        // Runs last so the focus region reflects the group values just assigned.
        view.updateFocusRegion();
    }
}
