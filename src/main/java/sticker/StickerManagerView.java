/*
 * Builds the local sticker management screen as a vertical stack. At the top is a bar with a back
 * button, a title and a select-all toggle; below it come a top view and a bottom view that fills
 * the remaining height. Both child views receive this object through setStickerLocalDataHelper.
 * The ValueListener methods route between them: onSelected pages the bottom view, onRemoved and
 * onProgress scroll the top view, and onMoved and onStarted update the select-all button and the
 * bottom view's delete state. Group data and the current index live in the StickerSelector
 * singleton, which the constructor initialises and release resets.
 */
package sticker;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;

import cn.garmevio.widget.PressedButton;

import com.elnenor.zaldeZo.R;

import app.camera.layout.ScreenScale;
import app.evtaren.util.BitmapTintUtils;
import app.options.StickerSelector;
import app.resource.ResourceCatalog;
import app.util3.ScreenUtils;

import poco.callback.StickerCallback;
import poco.callback.ValueListener;

/**
 * 材质管理-本地区域视图
 */

public class StickerManagerView extends LinearLayout implements ValueListener, View.OnClickListener {

    /**
     * States of the select-all button, kept as its view tag: BTN_NO_USE hides the button and the
     * other two choose its text.
     */
    private static final int BTN_NO_USE = 1;
    private static final int BTN_SELECT_ALL = 4;
    private static final int BTN_CANCEL_SELECT_ALL = 8;

    private cn.garmevio.camera3.ui.sticker.local.StickerLocalTopView localTopView; //本地区域顶部视图
    private cn.garmevio.camera3.ui.sticker.local.StickerLocalBottomView localBottomView; //本地区域底部视图
    private PressedButton backButton;
    private TextView selectAllButton; //全选按钮
    /**
     * Receives onDismiss when back is pressed; it is null until setStickerUIListener is called,
     * and again after release.
     */
    private StickerCallback listener;

    public StickerManagerView(@NonNull Context context) {
        super(context);
        // The selector must be initialised before initViews, which reads hasSpecialItems from it.
        StickerSelector.getInstance().init(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        initViews(context);
    }

    private void initViews(Context context) {
        int topHeight = ScreenScale.scaleAdaptive(80);
        FrameLayout topLayout = new FrameLayout(context);
        // With a translucent status bar, the bar grows by the status bar height and pads its
        // content down by the same amount, keeping the 80-unit row below the status bar.
        if (ScreenUtils.translucentStatusBar) {
            topHeight += ScreenUtils.statusBarHeight;
            topLayout.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, topHeight);
        addView(topLayout, params);

        backButton = new PressedButton(context);
        backButton.setOnClickListener(this);
        backButton.setButtonImage(R.drawable.framework_back_btn, R.drawable.framework_back_btn, BitmapTintUtils.getDefaultColor(), 0.5f);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_VERTICAL;
        topLayout.addView(backButton, params1);

        TextView title = new TextView(getContext());
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER;
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        title.setTextColor(0xFF333333);
        title.setText(R.string.sticker_pager_manager_material);
        topLayout.addView(title, params2);

        // The button shows only when the selector reports special items for group 0, and its
        // starting tag is BTN_SELECT_ALL or BTN_NO_USE to match.
        boolean useData = StickerSelector.getInstance().hasSpecialItems(0);
        selectAllButton = new TextView(getContext());
        selectAllButton.setVisibility(useData ? View.VISIBLE : View.GONE);
        selectAllButton.setTag(useData ? BTN_SELECT_ALL : BTN_NO_USE);
        selectAllButton.setOnClickListener(this);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params3.gravity = GravityCompat.END|Gravity.CENTER_VERTICAL;
        params3.rightMargin = ScreenScale.scaleBy720(28);
        selectAllButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
        selectAllButton.setTextColor(BitmapTintUtils.getDefaultColor());
        selectAllButton.setText(R.string.material_manage_select_all);
        selectAllButton.setGravity(Gravity.CENTER);
        topLayout.addView(selectAllButton, params3);

        localTopView = new cn.garmevio.camera3.ui.sticker.local.StickerLocalTopView(context);
        localTopView.setStickerLocalDataHelper(this);
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(localTopView, topParams);

        localBottomView = new cn.garmevio.camera3.ui.sticker.local.StickerLocalBottomView(context);
        localBottomView.setStickerLocalDataHelper(this);
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(localBottomView, bottomParams);
    }

    private void setSelectedIconStatus(int status) {
        // The tag is written before the switch, so an unknown status is still stored while the
        // text and visibility stay as they were.
        selectAllButton.setTag(status);
        switch (status) {
            case BTN_SELECT_ALL:
                selectAllButton.setText(R.string.material_manage_select_all);
                selectAllButton.setVisibility(VISIBLE);
                break;
            case BTN_CANCEL_SELECT_ALL:
                selectAllButton.setText(R.string.material_manage_cancel_select_all);
                selectAllButton.setVisibility(VISIBLE);
                break;
            case BTN_NO_USE:
                selectAllButton.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelected(int position) {
        // Only the upper bound is checked; a position at or beyond the group count is ignored.
        if (position < StickerSelector.getInstance().getGroupCount() && localBottomView != null) {
            localBottomView.setCurrentItem(position);
        }
    }

    @Override
    public void onRemoved(int position) {
        if (localTopView != null) {
            localTopView.scrollToItem(position);
        }
    }

    @Override
    public void onMoved(int status) {
        setSelectedIconStatus(status);
    }

    @Override
    public void onStarted(int type) {
        if (localBottomView != null) {
            localBottomView.setDeleteViewStatus(type);
        }
    }

    @Override
    public void onProgress(int position) {
        // Moves the active flag from the previous group to the new one; the current index changes
        // only if the new group exists. If position equals the old index, that group ends up
        // active again. Both items are refreshed and the top view scrolls to the new one.
        int last_position = StickerSelector.getInstance().getCurrentIndex();
        ResourceCatalog catalog = StickerSelector.getInstance().getGroup(last_position);
        if (catalog != null) {
            catalog.active = false;
        }
        catalog = StickerSelector.getInstance().getGroup(position);
        if (catalog != null) {
            catalog.active = true;
            StickerSelector.getInstance().setCurrentIndex(position);
        }
        localTopView.refreshItem(last_position);
        localTopView.refreshItem(position);
        localTopView.scrollToItem(position);
    }

    public void release() {
        // Children are released and nulled before removeAllViews, and the shared selector is reset
        // last.
        if (localBottomView != null) {
            localBottomView.release();
            localBottomView = null;
        }
        if (localTopView != null) {
            localTopView.release();
            localTopView = null;
        }
        listener = null;
        removeAllViews();
        StickerSelector.getInstance().reset();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            if (listener != null) {
                listener.onDismiss();
            }
        } else if (v == selectAllButton) {
            // The tag is always an Integer, because only initViews and setSelectedIconStatus set
            // it. Select-all checks the whole current group and turns the button into cancel;
            // cancel does the reverse. The literal 4 or 1 then goes through onStarted to the
            // bottom view's delete status.
            int status = (int)selectAllButton.getTag();
            switch (status) {
                case BTN_CANCEL_SELECT_ALL:
                    StickerSelector.getInstance().setCurrentGroupChecked(false);
                    setSelectedIconStatus(BTN_SELECT_ALL);
                    onStarted(4);
                    break;
                case BTN_SELECT_ALL:
                    StickerSelector.getInstance().setCurrentGroupChecked(true);
                    setSelectedIconStatus(BTN_CANCEL_SELECT_ALL);
                    onStarted(1);
                    break;
                default:
                    break;
            }
        }
    }

    public void setStickerUIListener(StickerCallback listener) {
        this.listener = listener;
    }
}
