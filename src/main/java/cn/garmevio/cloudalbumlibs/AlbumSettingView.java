/*
 * Builds a settings screen in code: a title bar, then a vertical content column holding a cover
 * image, a title, a storage progress view and a two-row menu, each sized through
 * ScreenUtils.scale. Each create* method builds its view, stores it in the matching field and
 * returns it. A subclass can therefore override one to swap that piece, while init keeps the order
 * and layout parameters. Menu taps and toggle changes are forwarded to an AlbumSettingDelegate set
 * from outside.
 */
package cn.garmevio.cloudalbumlibs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util3.ScreenUtils;
import evtaren.ui.SettingMenuItemView;
import cn.garmevio.cloudalbumlibs.view.SettingSliderBtn;
import cn.garmevio.cloudalbumlibs.view.StorageProgressView;
import cn.garmevio.cloudalbumlibs.view.TitleBar;

public class AlbumSettingView extends BaseAlbumView {

    protected ImageView coverView;
    protected TextView titleView;
    protected StorageProgressView settingsView;
    protected LinearLayout menuLayout;
    protected LinearLayout contentLayout;
    /**
     * May be null; clicks and toggle changes are dropped until setAbsAlbumSettingDelegate is
     * called.
     */
    private AlbumSettingDelegate listener;

    /**
     * Number of rows createMenuLayout builds; only indexes 0 and 1 get text and controls.
     */
    private int menuCount = 2;

    public AlbumSettingView(Context context) {
        super(context);
    }

    protected void onPrepare() {

    }

    /**
     * The constructor does not call this, so it must run once before the view fields are used,
     * since they are assigned here; the title bar is added first at 90 scaled units high.
     */
    public void init(Context context) {

        //1.添加 TitleBar
        titleBar = createTitleBar(titleBar);
        LinearLayout.LayoutParams titleBaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.scale(90));
        addView(titleBar, titleBaParams);

        //2.添加内容视图
        contentView = new LinearLayout(context);
        // contentLayout is the same object as the inherited contentView, cast so children can be
        // added to it.
        contentLayout = (LinearLayout) contentView;
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(contentView, contentParams);

        contentLayout.setOrientation(VERTICAL);

        //添加Cover
        coverView = createCover(coverView);
        LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(ScreenUtils.scale(160), ScreenUtils.scale(160));
        coverParams.gravity = Gravity.CENTER_HORIZONTAL;
        coverParams.topMargin = ScreenUtils.scale(86);
        contentLayout.addView(coverView, coverParams);

        //添加Title
        titleView = createTitle(titleView);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = ScreenUtils.scale(30);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(titleView, titleParams);

        //添加信息
        settingsView = createSettingsView(settingsView);
        LinearLayout.LayoutParams settingsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        settingsParams.topMargin = ScreenUtils.scale(92);
        settingsParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(settingsView, settingsParams);

        //添加按钮列表
        menuLayout = createMenuLayout(menuLayout);
        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        menuParams.topMargin = ScreenUtils.scale(192);
        contentLayout.addView(menuLayout, menuParams);

        // Hook for subclasses, called after every child has been added.
        onInitEnd();
    }

    /**
     * Ignores bar and assigns the field directly; #f5ffffff is an almost opaque white in ARGB.
     */
    protected TitleBar createTitleBar(TitleBar bar) {
        titleBar = new TitleBar(getContext());
        titleBar.setBackgroundColor(Color.parseColor("#f5ffffff"));
        titleBar.setUpTitle(getResources().getString(R.string.cloud_album_setting_title), Color.parseColor("#E6000000"), 18);
        titleBar.setUpLeftImageBtn(R.drawable.evtaren_navitation_icon_bg);

        return titleBar;
    }

    /**
     * Returns null here; loadAccountInfo copies these getters into the inherited fields, so
     * subclasses override them to supply credentials.
     */
    protected String getUserId() {
        return null;
    }

    protected String getAccessToken() {
        return null;
    }

    protected LinearLayout createMenuLayout(LinearLayout layout) {
        menuLayout = new LinearLayout(getContext());
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        // A divider goes before every row except the first, so two rows get one divider, inset 30
        // scaled units from the left.
        for (int i = 0; i < menuCount; i++) {
            if (i != 0) {
                View divider = new View(getContext());
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(1));
                dividerParams.leftMargin = ScreenUtils.scale(30);
                divider.setBackgroundColor(Color.parseColor("#f0f0f0"));
                menuLayout.addView(divider, dividerParams);
            }

            SettingMenuItemView menuItemView = new SettingMenuItemView(getContext());
            LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(88));
            // The row index stored as the tag is what onMenuItemClicked receives: 0 for the
            // transport list, 1 for the Wi-Fi row.
            menuItemView.setTag(i);
            menuItemView.setUpMenuItemClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuItemClicked((Integer) v.getTag());
                    }
                }
            });
            menuLayout.addView(menuItemView, slp);

            if (i == 0) {
                menuItemView.setMenuItemText(getResources().getString(R.string.cloud_album_setting_transportList));
                menuItemView.setCellBackgroundResource(R.drawable.beauty_evtaren_menucell_bk);
                menuItemView.setUpArrowBtn(getContext());
            } else if (i == 1) {
                // The Wi-Fi row itself is not clickable; its changes arrive through the toggle's
                // OnSwitchListener and are forwarded as onSliderChanged.
                menuItemView.setClickable(false);
                menuItemView.setMenuItemText(getResources().getString(R.string.cloud_album_setting_transportPhotoesWhenHasWIFI));
                menuItemView.setUpToggleBtn(getContext(),new SettingSliderBtn.OnSwitchListener() {
                    @Override
                    public void onSwitch(View v,boolean switchOn) {
                        if (listener != null) {
                            listener.onSliderChanged(v,switchOn);
                        }
                    }
                });
            }

        }
        return menuLayout;
    }

    /**
     * As in the other create* methods, the argument is unused and the new view is also stored in
     * its field.
     */
    protected StorageProgressView createSettingsView(StorageProgressView settingView) {
        settingsView = new StorageProgressView(getContext());
        return settingsView;
    }

    protected ImageView createCover(ImageView cover) {
        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return coverView;
    }

    protected TextView createTitle(TextView title) {
        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        return titleView;
    }


    protected void loadAccountInfo() {
        userId = getUserId();
        accessToken = getAccessToken();
    }

    protected void onInitEnd() {

    }

    public void setAbsAlbumSettingDelegate(AlbumSettingDelegate listener) {
        this.listener = listener;
    }

    public interface AlbumSettingDelegate {
        public void onSliderChanged(View v, boolean open);

        public void onMenuItemClicked(int index);
    }
}
