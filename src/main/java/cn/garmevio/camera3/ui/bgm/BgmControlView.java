/*
 * Builds a bottom panel with a header row of two tab buttons (music and volume), a divider, and
 * two overlapping panels of equal height at the bottom: a music list and a volume panel. Only one
 * panel is visible at a time. Most public methods pass straight to one of the panels. The click
 * listener switches tabs, and a second tap on the active tab toggles a folded state that it
 * reports through the callback's onFoldChanged. volumeTabSelected records which tab is active,
 * while fold changes in this class only through setFold.
 */
package cn.garmevio.camera3.ui.bgm;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;

import app.camera.layout.ScreenScale;
import app.media.MediaItem2;
import app.model2.MusicLoader;
import app.util3.ScreenUtils;
import app.widget.CircleSeekBar;

import cn.garmevio.filterpendant.MyStatusButton;
import cn.garmevio.statisticlibs.StatAgent;

import com.elnenor.zaldeZo.R;

/**
 * Every child view is created in the constructor, so after construction the null checks in the
 * forwarding methods always find their panels.
 */
public class BgmControlView extends FrameLayout {

    public BgmControlView(@NonNull Context context) {
        super(context);

        initViews(context);
    }

    private MyStatusButton centerButton;
    private Space spacer;
    private MyStatusButton volumeButton;

    /**
     * Both panels use the same 231-unit height and bottom gravity, so they occupy the same area
     * and visibility alone decides which one shows.
     */
    private BgmLayout musicPanel;
    private ClipSeekLayout volumePanel;

    private void initViews(Context context) {
        {
            LinearLayout subLayout = new LinearLayout(context);
            subLayout.setOrientation(LinearLayout.HORIZONTAL);
            subLayout.setBackgroundColor(0xffffffff);
            subLayout.setGravity(Gravity.CENTER);

            // The header row is 88 scaled units tall, and the divider's top margin uses the same
            // value so the line sits right below the row.
            LayoutParams subLayoutLp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenScale.scaleAdaptive(88));
            subLayoutLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            addView(subLayout, subLayoutLp);

            centerButton = new MyStatusButton(context);
            centerButton.setOnClickListener(clickListener);
            centerButton.setData(R.drawable.bgm_center_icon, getContext().getString(R.string.bgm_center_name));
            // The music tab starts checked, which matches volumeTabSelected starting false and
            // musicPanel starting visible.
            centerButton.setStatus(true, false);

            LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            subLayout.addView(centerButton, btnLp);

            spacer = new Space(context);
            // The gap between the two tabs is scaled against a 720-wide reference, and
            // setTabVisible hides it unless both tabs are shown.
            LinearLayout.LayoutParams spaceLp = new LinearLayout.LayoutParams(ScreenScale.scaleBy720(68), LinearLayout.LayoutParams.MATCH_PARENT);
            subLayout.addView(spacer, spaceLp);

            volumeButton = new MyStatusButton(context);
            volumeButton.setOnClickListener(clickListener);
            volumeButton.setData(R.drawable.video_preview_vol_logo, getContext().getString(R.string.video_preview_vol_title));
            volumeButton.setStatus(false, false);

            LinearLayout.LayoutParams volumeBtnLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            subLayout.addView(volumeButton, volumeBtnLp);
        }

        // 主线
        {
            View line = new View(getContext());
            line.setBackgroundColor(0xFFe5e5e5);

            LayoutParams lineLp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(1));
            lineLp.topMargin = ScreenScale.scaleAdaptive(88);

            addView(line, lineLp);
        }

        {
            musicPanel = new BgmLayout(getContext());
            musicPanel.setBackgroundColor(0xFFFFFFFF);
            LayoutParams bgmTypeLp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenScale.scaleAdaptive(231));
            bgmTypeLp.gravity = Gravity.CENTER | Gravity.BOTTOM;
            addView(musicPanel, bgmTypeLp);
        }

        {
            volumePanel = new ClipSeekLayout(getContext());
            volumePanel.setBackgroundColor(0xFFFFFFFF);
            // The volume panel starts hidden because the music tab is the one selected first.
            volumePanel.setVisibility(GONE);
            LayoutParams bgmTypeLp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenScale.scaleAdaptive(231));
            bgmTypeLp.gravity = Gravity.CENTER | Gravity.BOTTOM;
            addView(volumePanel, bgmTypeLp);
        }
    }

    public MediaItem2 getSelBgmInfo() {
        if (null != musicPanel) {
            return musicPanel.getSelBgmInfo();
        }

        return null;
    }

    /**
     * Stops the music panel, dismisses any volume toast and drops this view's callback, so later
     * tab clicks send no onFoldChanged; it does not clear the callback already handed to the
     * panels.
     */
    public void release() {
        if (null != musicPanel) {
            musicPanel.release();
        }

        if (null != volumePanel) {
            volumePanel.cancelToast();
        }

        callback = null;
    }

    public MediaItem2 applyBgmInfo(MediaItem2 item) {
        if (null != musicPanel) {
            return musicPanel.selectAdapterItem(item);
        }

        return null;
    }

    public MediaItem2 addMusicInfo(MusicLoader.MusicInfo item) {
        if (null != musicPanel) {
            return musicPanel.addLocalBgm(item);
        }

        return null;
    }

    public boolean hasBgmInfo() {
        if (null != musicPanel) {
            return musicPanel.hasPlayingBgm();
        }

        return false;
    }

    /**
     * Holds the fold state last given to setFold; the click handler compares against it to decide
     * whether to send onFoldChanged, but never writes it.
     */
    protected boolean fold = false;

    public boolean isFold() {
        return fold;
    }

    public MediaItem2 refreshBgmInfo(MediaItem2 item) {
        if (null != musicPanel) {
            return musicPanel.findBgmAfter(item);
        }

        return null;
    }

    /**
     * Either tab can be hidden; the spacer shows only when both tabs do, so (true, false) leaves
     * just the music button with no gap.
     */
    public void setTabVisible(boolean isMusicShow, boolean isVolumeShow) {
        centerButton.setVisibility(isMusicShow ? VISIBLE : GONE);
        volumeButton.setVisibility(isVolumeShow ? VISIBLE : GONE);
        spacer.setVisibility(isMusicShow && isVolumeShow ? VISIBLE : GONE);
    }

    /**
     * The primary value goes to the volume panel's top slider, and setSecondaryProgress sends its
     * value to the bottom one.
     */
    public void setPrimaryProgress(int progress, boolean sync) {
        if (null != volumePanel) {
            volumePanel.setTopValue(progress, sync);
        }
    }

    public void setSecondaryProgress(int progress, boolean sync) {
        if (null != volumePanel) {
            volumePanel.setBottomValue(progress, sync);
        }
    }

    public void refreshList() {
        if (null != musicPanel) {
            musicPanel.refreshAdapter();
        }
    }

    /**
     * False means the music tab is active; only the click handler sets it.
     */
    private boolean volumeTabSelected = false;

    /** The volume panel's two sliders (music = the bottom one): drag start, moves, release. */
    protected interface MusicItemCallback {
        void onMusicItemStart(CircleSeekBar musicItem, int progress, boolean music);

        void onMusicItemProgress(CircleSeekBar musicItem, int progress, boolean music);

        void onMusicItemChanged(CircleSeekBar musicItem, int progress, boolean music);
    }

    /**
     * When false, every tab click is ignored; setBtnClickable also passes the flag to the music
     * panel.
     */
    private boolean clickable = true;
    private BgmCallback callback;

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!clickable) {
                return;
            }

            if (v == centerButton) {
                StatAgent.onEventResId(getContext(), R.string.拍照_视频预览页_主页面_切换音乐tab);

                // Tapping the music tab while the volume tab is active switches back to the list,
                // asking the owner to unfold first if the view is folded.
                if (volumeTabSelected) {
                    if (null != callback && fold) {
                        callback.onFoldChanged(false);
                    }

                    centerButton.setStatus(true, false);
                    musicPanel.setVisibility(VISIBLE);
                } else {
                    // Tapping the already active music tab toggles fold: a folded button unfolds
                    // and shows the list, otherwise fold is requested. The callback fires only
                    // when fold differs from the target, so a request matching the current state
                    // sends nothing.
                    boolean x = centerButton.isFold();
                    if (x) {
                        if (null != callback && fold) {
                            callback.onFoldChanged(false);
                        }

                        centerButton.setStatus(true, false);
                        musicPanel.setVisibility(VISIBLE);
                    } else {
                        if (null != callback && !fold) {
                            callback.onFoldChanged(true);
                        }

                        // The list stays visible on this path; only the button status and the
                        // callback mark the view as folded.
                        centerButton.setStatus(true, true);
                    }
                }

                volumeTabSelected = false;

                // The inactive volume button copies the music button's fold flag so the two tabs
                // agree.
                volumeButton.setStatus(false, centerButton.isFold());
                volumePanel.setVisibility(GONE);
            } else if (v == volumeButton) {
                StatAgent.onEventResId(getContext(), R.string.拍照_视频预览页_主页面_切换音量tab);

                if (volumeTabSelected) {
                    // This is the same second-tap toggle as the music tab, applied to the volume
                    // panel.
                    boolean x = volumeButton.isFold();
                    if (x) {
                        if (null != callback && fold) {
                            callback.onFoldChanged(false);
                        }

                        volumeButton.setStatus(true, false);
                        volumePanel.setVisibility(VISIBLE);
                    } else {
                        if (null != callback && !fold) {
                            callback.onFoldChanged(true);
                        }

                        volumeButton.setStatus(true, true);
                    }
                } else {
                    // Switching from music to volume always unfolds, so the volume panel opens
                    // expanded.
                    if (null != callback && fold) {
                        callback.onFoldChanged(false);
                    }

                    volumeButton.setStatus(true, false);
                    volumePanel.setVisibility(VISIBLE);
                }


                volumeTabSelected = true;
                // The music button mirrors the volume button's fold flag, and the list is hidden
                // whatever branch ran above.
                centerButton.setStatus(false, volumeButton.isFold());
                musicPanel.setVisibility(GONE);
            }
        }
    };

    public void setBtnClickable(boolean clickable) {
        this.clickable = clickable;
        if (null != musicPanel) {
            musicPanel.setBtnClickable(clickable);
        }
    }

    /**
     * Only the active tab is updated: its checked state is kept and just the second flag changes,
     * and the inactive tab is left alone.
     */
    public void setBtnStatus(boolean enableClick) {

        if (volumeTabSelected) {
            volumeButton.setStatus(volumeButton.isChecked(), enableClick);
        } else {
            centerButton.setStatus(centerButton.isChecked(), enableClick);
        }
    }

    /**
     * Both panels receive the same callback, so slider moves and music choices reach one owner
     * alongside onFoldChanged.
     */
    public void setCallback(BgmCallback callback) {
        this.callback = callback;
        if (null != musicPanel) {
            musicPanel.setCallback(callback);
        }
        if (null != volumePanel) {
            volumePanel.setCallback(callback);
        }
    }

    /** What the BGM panels tell their owner: folding, the music chosen, previewed or cleared. */
    public interface BgmCallback extends MusicItemCallback {
        void onFoldChanged(boolean fold);

        void onBgmSelected(MediaItem2 item);

        void onBgmPreview(MediaItem2 item);

        void onBgmCancel();

        boolean isBgmPanelShown();
    }

    public MediaItem2 insertMusicInfo(MusicLoader.MusicInfo item, int time) {
        if (null != musicPanel) {
            return musicPanel.updateBgm(item, time);
        }

        return null;
    }

    public MediaItem2 replaceBgmInfo(MediaItem2 item) {
        if (null != musicPanel) {
            return musicPanel.removeBgm(item);
        }

        return null;
    }

    public void setUiEnable(boolean enable) {
        if (null != musicPanel) {
            musicPanel.setUiEnable(enable);
        }
        if (null != volumePanel) {
            volumePanel.setUiEnable(enable);
        }
    }

    /**
     * Records fold and applies it to the active tab's button only, keeping that button's checked
     * state. This is where the fold value the click handler compares against gets updated.
     */
    public void setFold(boolean fold) {
        this.fold = fold;
        if (volumeTabSelected) {
            volumeButton.setStatus(volumeButton.isChecked(), fold);
        } else {
            centerButton.setStatus(centerButton.isChecked(), fold);
        }
    }
}
