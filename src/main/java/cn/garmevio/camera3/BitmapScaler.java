package cn.garmevio.camera3;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import app.camera.widget.TypeSelectorModel;

import page.CameraPageListener;

/**
 * The camera page's layout over the preview (its top bar, bottom panel and settings popup join it
 * as they are brought in); the shutter tells it while its type (photo, video, GIF) is changing.
 */
public class BitmapScaler extends FrameLayout {
    public final TopBar topBar;
    public final CameraTabView bottomPanel;
    public final CameraPopSetting popSetting;
    private final CameraToastPop toastPop;
    private CameraPageListener pageListener;
    private CameraPageListener page;
    private UIObserver uiObserver;
    private TypeSelectorModel uiConfig;
    private boolean typeChanging;
    private boolean showToastMode = true;
    private int tab;
    private int layoutHeight;
    private int previewBottom;

    public BitmapScaler(Context context) {
        super(context);
        topBar = new TopBar(context);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        popSetting = new CameraPopSetting(context);
        addView(popSetting, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        bottomPanel = new CameraTabView(context);
        addView(bottomPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        toastPop = new CameraToastPop(context);
        toastPop.setVisibility(GONE);
        addView(toastPop, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setCameraLayoutV3Listen(CameraPageListener page) {
        this.page = page;
    }

    public void setUIObserver(UIObserver observer) {
        uiObserver = observer;
    }

    public void setUIConfig(TypeSelectorModel model) {
        uiConfig = model;
        bottomPanel.setTabType(model.getSelectedType());
    }

    public void setTab(int tab) {
        this.tab = tab;
        bottomPanel.setTabType(tab);
        popSetting.setTabType(tab);
    }

    public void setLayoutHeight(int height) {
        layoutHeight = height;
        requestLayout();
    }

    public void setPreviewBottom(int bottom) {
        previewBottom = bottom;
    }

    public void setIsShowToastMode(boolean show) {
        showToastMode = show;
    }

    public void showTip(String tip) {
        showTip(tip, 0);
    }

    public void showTip(String tip, int offsetY) {
        if (showToastMode) {
            toastPop.showTipWithOffset(tip, offsetY);
        }
    }

    public void selectFilter(int id, boolean scroll) {
        bottomPanel.selectFilter(id, scroll, true);
    }

    public void clearFilter() {
        bottomPanel.selectFilter(0, false, false);
    }

    public void onPagePause() {
        bottomPanel.hidePanels();
        popSetting.hide();
    }

    public void setCameraPageListener(CameraPageListener listener) {
        pageListener = listener;
        topBar.setListener(listener);
    }

    public boolean isTypeChanging() {
        return typeChanging;
    }

    public void onTypeChangeStart(int shutterType) {
        typeChanging = true;
    }

    public void onTypeChangeEnd(int shutterType) {
        typeChanging = false;
    }
}
