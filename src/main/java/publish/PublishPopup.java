/*
 * Full-screen publish popup that wraps a PublishEntryView and forwards the background, fragment,
 * result listener, publish type and activity results to it. The view's action button triggers a
 * tracker call carrying the picker options held in this class's fields, and its close callback
 * dismisses the window. On dismiss, the view is released, the external listener is notified and
 * the showing flag is cleared.
 */
package publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import androidx.fragment.app.Fragment;

import app.event.UserStateListener;

import stat.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public class PublishPopup implements PublishEntry {


    private PopupWindow popupWindow;
    private Context context;
    private Fragment fragment;
    private PublishEntryView publishView;
    PhotoViewListener dismissListener;
    private boolean showing = false;
    /**
     * Picker options sent in the action map under the keys used in bindListeners; maxChoose,
     * modelType and chooseVideo have setters here, and the other options keep these defaults.
     */
    private int maxChoose = 9;// 默认9
    private int modelType = 1;
    private String[] selectedPaths;
    private boolean limited = false;
    private boolean dialogAtQuite = true;
    private boolean chooseVideo = true;
    private boolean continueEnabled = true;


    public PublishPopup(Context context) {
        this.context = context;
        // initPopup must run first, because bindListeners attaches to the publishView it creates.
        initPopup(context);
        bindListeners();
    }

    private void bindListeners() {

        publishView.setOnCloseListener(new PublishEntryView.OnCloseListener() {
            @Override
            public void onComplete() {
            }

            @Override
            public void close() {
                dismiss();
            }
        });
        publishView.setOnClickBtnListener(new PublishEntryView.OnClickBtnListener() {
            @Override
            public void onAction() {
                // The options are read when the button is pressed, so setters called after
                // construction still take effect.
                Map<String, Object> map = new HashMap<>();
                map.put("choose_max_key", maxChoose);
                map.put("choose_model_key", modelType);//选中模式
                map.put("choose_video_key", chooseVideo);//是否可以选择视频
                map.put("isContinue", continueEnabled);//是否可以继续添加
                map.put("isDialogAtQuite", dialogAtQuite);
                map.put("isLimit", limited);
                map.put("selected_list", selectedPaths);
                // A set fragment takes precedence over the context as the caller.
                Object caller = fragment == null ? context : fragment;
                AnalyticsTracker.trackEvent(caller, "1280021111", map, 33, 0);

            }
        });
    }

    private void initPopup(Context context) {
        publishView = new PublishEntryView(context);
        // The publish type starts at 1 until setPublishType changes it.
        publishView.setPublishType(1);
        popupWindow = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(publishView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);// 点击PopupWindow外，PopupWindow消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());


        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The view is released on every dismissal, whatever triggered it.
                publishView.release();//销毁
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                showing = false;
            }
        });
        // The view starts with a null background until setBackgroundBitmap is called again.
        setBackgroundBitmap(null);
    }

    @Override
    public void setBackgroundBitmap(Bitmap bgk) {
        publishView.setGaoSiBgk(bgk);
    }

    @Override
    public void setFragment(Fragment fragmentCaller) {
        fragment = fragmentCaller;
        publishView.setFragment(fragmentCaller);
    }

    @Override
    public void setCallback(UserStateListener callback) {

    }

    @Override
    public void setOnResultListener(ChooseImageCallback resultListener) {
        publishView.setOnResultListener(resultListener);
    }

    @Override
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // The reference is dropped after dismissing, so a repeated dismiss call does nothing.
            popupWindow = null;
        }
    }

    @Override
    public void setOnDismissListener(PhotoViewListener photoViewListener) {
        this.dismissListener = photoViewListener;
    }

    @Override
    public void show(View anchor) {
        // Ignored while already showing; the dismiss listener clears the flag.
        if (showing) {
            return;
        }
        showing = true;
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("aaa", "onActivityResult: " + requestCode);
        // Returns whatever the view reports for this result.
        return publishView.handleActivityResult(requestCode, resultCode, data);
    }


    public void setChooseVideo(boolean chooseVideo) {
        this.chooseVideo = chooseVideo;
    }

    /**
     * 设置选择的最大张数
     *
     * @param maxChoose
     */
    public void setMaxChoose(int maxChoose) {
        this.maxChoose = maxChoose;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    /**
     * Passed straight through to the view, replacing the initial type 1.
     */
    public void setPublishType(int publishType) {
        publishView.setPublishType(publishType);
    }
}
