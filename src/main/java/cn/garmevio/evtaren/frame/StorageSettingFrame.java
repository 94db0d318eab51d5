/*
 * Shows the user's cloud storage page: avatar, nickname, used and total space with a progress bar,
 * and a switch that sets the Wi-Fi transport preference. The constructor calls loadAccountInfo,
 * which runs init: it registers for EVENT_CODE_RESULT and EVENT_CODE_FAILED, sends the request
 * through AccountManager and wires the menu and slider callbacks. onEvent handles the reply on the
 * handler, hides the wait dialog and turns the TimeStamps values into storage text and a percent.
 * onPrepare, reached from back and from the title bar's first item, removes those listeners and
 * sets this frame as the delegate's callback.
 */
package cn.garmevio.evtaren.frame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.evtaren.manager.AlbumFrameDelegate;
import app.evtaren.manager.AlbumFrameCallback;
import app.account.AccountManager;
import app.account.EventBus;
import app.evtaren.model.TimeStamps;
import app.config.AlbumActionHandler;
import app.config.AppConfig2;
import app.config.PropertyStorage;
import app.evtaren.ui.ImageLoader;
import app.util3.ScreenUtils;
import evtaren.ui.SettingMenuItemView;
import app.evtaren.util.BitmapTintUtils;
import app.common.PressFeedbackListener;

import cn.garmevio.cloudalbumlibs.AlbumSettingView;
import cn.garmevio.cloudalbumlibs.view.SettingSliderBtn;
import cn.garmevio.cloudalbumlibs.view.TitleBar;
import cn.garmevio.cloudalbumlibs.view.widget.NotificationDialog;
import cn.garmevio.storage.StorageService;
import cn.garmevio.utils.WaitAnimDialog;

import com.elnenor.zaldeZo.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import ui.settings.UserInfo2;

/**
 * 云存储空间页面
 */

public class StorageSettingFrame extends AlbumSettingView implements EventBus.Listener, AlbumFrameCallback.BackHandler {

    private Context appContext;
    /**
     * Created and shown in onInitEnd, dismissed by whichever event arrives.
     */
    private WaitAnimDialog waitDialog;
    private AlbumFrameDelegate dataSource;
    private AlbumActionHandler helper;

    public StorageSettingFrame(Context context, AlbumFrameDelegate delegate, AlbumActionHandler helper) {
        super(context);
        this.appContext = context;
        this.dataSource = delegate;
        this.helper = helper;
        // loadAccountInfo runs init, which uses dataSource and helper, so both are assigned first.
        loadAccountInfo();
    }

    @Override
    protected String getAccessToken() {
        return dataSource.getAccessToken();
    }

    @Override
    protected String getUserId() {
        return dataSource.getUserId();
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Listeners are added before the request, so an early reply still reaches onEvent.
        registerListeners();
        // The reply comes back as EVENT_CODE_RESULT with the storage figures or as
        // EVENT_CODE_FAILED.
        AccountManager.getInstance().requestVerifyCode(userId, accessToken, "GB", helper);
        setAbsAlbumSettingDelegate(new AlbumSettingDelegate() {
            @Override
            public void onMenuItemClicked(int pos) {
                helper.trackMenuClick(context);
                // Any menu click disables the delegate's menu.
                dataSource.setMenuEnabled(false);
            }

            @Override
            public void onSliderChanged(View v, boolean status) {
                helper.trackSliderChange(context);
                final SettingSliderBtn ssb = (SettingSliderBtn) v;
                // Turning the switch off asks for confirmation first; turning it on takes effect
                // at once.
                if (status == false) {
                    PressFeedbackListener pressFeedbackListener = new PressFeedbackListener() {
                        @Override
                        public void onClick2(View v) {
                            // Cancel puts the switch back on, since nothing was stored.
                            if (v == dialog.leftButton) {
                                dialog.dismiss();
                                ssb.setSwitchStatus(true);
                            } else if (v == dialog.actionButton) {
                                // Confirming stores the string "false" and tells StorageService;
                                // the switch stays off.
                                PropertyStorage.putString(getContext(), "isWifiTransportImgs", "false");
                                StorageService.setWifiTransport(appContext, false);
                                dialog.dismiss();
                            }

                        }

                        @Override
                        public void onPress(View v) {

                        }

                        @Override
                        public void onUnpress(View v) {

                        }
                    };
                    String message = getResources().getString(R.string.close_wifi_notify) + System.getProperty("line.separator") + getResources().getString(R.string.close_wifi_notify2);
                    String accept_str = getResources().getString(R.string.go_on);
                    String refuse_str = getResources().getString(R.string.cancel);
                    NotificationDialog.DialogParams params = new NotificationDialog.DialogParams();
                    params.width = ScreenUtils.scale(568);
                    params.height = ScreenUtils.scale(403);
                    params.cancelText = refuse_str;
                    params.actionText = accept_str;
                    params.message = message;
                    params.cancelTouchListener = pressFeedbackListener;
                    params.actionTouchListener = pressFeedbackListener;
                    showDialog(params);
                    dialog.actionButton.setFillColor(BitmapTintUtils.getColorOrDefault(Color.RED));
                } else {
                    // Stored as the string "true" together with the StorageService update.
                    PropertyStorage.putString(getContext(), "isWifiTransportImgs", "true");
                    StorageService.setWifiTransport(appContext, true);
                }
            }
        });
        initSliderStyle();
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // Stops listening for storage events and sets this frame as the delegate's callback.
        unregisterListeners();
        dataSource.setCallback(this);
    }

    @Override
    public boolean onBackPressed() {
        onPrepare();
        return true;
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onEvent(final int eventId, final Object... params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Every event hides the wait dialog, so a failure also ends the spinner.
                waitDialog.dismiss();
                if (eventId == EventBus.EVENT_CODE_RESULT) {
                    if (params.length > 0) {
                        // Used space is endTime minus startTime, treated as bytes by the
                        // conversions below; endTime is also the base of the percent, and
                        // elapsedTime is shown as the total in GB.
                        TimeStamps timeMap = (TimeStamps) params[0];
                        long startTime = timeMap.getStartTime();
                        long endTime = timeMap.getEndTime();
                        long elapsedTime = timeMap.getElapsedTime();
                        long actualUsed = endTime - startTime;
                        double usedGb = actualUsed / (1024.0 * 1024.0 * 1024.0);
                        double usedMb = actualUsed / (1024.0 * 1024.0);
                        // "##.#" with US symbols keeps one decimal and a '.' separator, so
                        // parseDouble can read it in any locale; 1.26 becomes 1.3.
                        double roundedGb = Double.parseDouble(new DecimalFormat("##.#", new DecimalFormatSymbols(Locale.US)).format(usedGb));
                        double roundedMb = Double.parseDouble(new DecimalFormat("##.#", new DecimalFormatSymbols(Locale.US)).format(usedMb));
                        settingsView.setTotalStorageText(elapsedTime + "GB");
                        // Units: above 0.512 GB shows GB, so 0.59 GB shows "0.6GB"; above 1 MB
                        // shows MB; any use up to 1 MB shows 1MB; none shows 0MB.
                        if (usedGb > 0.512d) {
                            settingsView.setCurrentStorageText(roundedGb + "GB");
                        } else if (usedMb > 1.0d) {
                            settingsView.setCurrentStorageText(roundedMb + "MB");
                        } else if (usedMb > 0 && usedMb <= 1.0d) {
                            settingsView.setCurrentStorageText(1 + "MB");
                        } else {
                            settingsView.setCurrentStorageText(0 + "MB");
                        }
                        int percent;
                        // Share of endTime used: start 9 GiB and end 10 GiB give 1 GiB used and
                        // 10. Any use under 1 % shows 1 so the bar is not empty; when both values
                        // are zero the division yields NaN, the check fails and Math.round gives
                        // 0.
                        double value = (double) actualUsed / endTime * 100;
                        if (value < 1) {
                            if (actualUsed > 0) {
                                percent = 1;
                            } else {
                                percent = 0;
                            }
                        } else {
                            percent = (int) Math.round(value);
                        }
                        settingsView.getmProgressBar().setProgress(percent);
                    }
                } else if (eventId == EventBus.EVENT_CODE_FAILED) {
                    Toast.makeText(getContext(), getResources().getString(R.string.unable_to_get_info), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {

    }

    @Override
    protected void onInitEnd() {
        // Cancellable, so the user can hide it without waiting for the reply.
        waitDialog = new WaitAnimDialog((Activity) getContext());
        waitDialog.setCancelable(true);
        waitDialog.show();
    }

    private void registerListeners() {
        EventBus.getInstance().addListener(this, EventBus.EVENT_CODE_RESULT);
        EventBus.getInstance().addListener(this, EventBus.EVENT_CODE_FAILED);
    }

    private void unregisterListeners() {
        EventBus.getInstance().removeListener(this, EventBus.EVENT_CODE_RESULT);
        EventBus.getInstance().removeListener(this, EventBus.EVENT_CODE_FAILED);
    }

    @Override
    protected void loadAccountInfo() {
        super.loadAccountInfo();
        // init is started only from here, after the superclass account loading.
        init(getContext());
    }

    @Override
    protected ImageView createCover(ImageView coverView) {
        final ImageView cover = super.createCover(coverView);
        // The avatar loads asynchronously and only a Bitmap result is used, made circular at the
        // scaled size 164; on failure the cover keeps what the superclass gave it.
        UserInfo2 userInfo = ui.settings.AccountManager.getUserInfo(appContext);
        String coverUrl = userInfo.getAvatar();
        ImageLoader.load(appContext, coverUrl, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onLoaded(Object image) {
                if (image instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) image;
                    if (bitmap != null) {
                        Bitmap cBitmap = BitmapTintUtils.toCircleBitmap(bitmap, ScreenUtils.scale(164), 2);
                        cover.setImageBitmap(cBitmap);
                    }
                }
            }

            @Override
            public void onFailed() {
            }
        });
        return cover;
    }

    @Override
    protected TitleBar createTitleBar(TitleBar src) {
        final TitleBar titleBar = super.createTitleBar(src);
        titleBar.setOnActionbarMenuItemClick(new TitleBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int index) {
                // Only index 0 is handled, leaving through onPrepare like back.
                switch (index) {
                    case 0:
                        onPrepare();
                        break;
                }
            }
        });
        return titleBar;
    }

    @Override
    protected TextView createTitle(TextView title) {
        final TextView textView = super.createTitle(title);
        UserInfo2 userInfo2 = ui.settings.AccountManager.getUserInfo(getContext());
        // Without a nickname the title keeps the superclass text.
        if (userInfo2.getNickname() != null) {
            textView.setText(userInfo2.getNickname());
        }
        return textView;
    }

    /**
     * Tints the back icon, the first row's arrow and the progress fill, and gives the third row's
     * toggle a tinted blue background; missing rows are skipped.
     */
    private void initSliderStyle() {
        BitmapTintUtils.tintImageView(appContext, titleBar.getLeftImageBtn());
        SettingMenuItemView view0 = (SettingMenuItemView) menuLayout.getChildAt(0);
        if (view0 != null) {
            BitmapTintUtils.tintImageView(appContext, view0.getArrowBtn());
        }
        LayerDrawable drawable = (LayerDrawable) settingsView.getmProgressBar().getProgressDrawable();
        // Layer 1 of the progress drawable is taken as the fill and coloured with
        // AppConfig2.progressColor.
        ClipDrawable clipDrawable = (ClipDrawable) drawable.getDrawable(1);
        clipDrawable.setColorFilter(AppConfig2.progressColor, PorterDuff.Mode.SRC_ATOP);
        SettingMenuItemView view2 = (SettingMenuItemView) menuLayout.getChildAt(2);
        Bitmap blueBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_slidebtn_bluebk);
        blueBackBitmap = BitmapTintUtils.tintBitmap(getContext(), blueBackBitmap);
        if (view2 != null && view2.getToggleBtn() != null) {
            Bitmap tintBitmap = BitmapTintUtils.tintBitmap(appContext, blueBackBitmap);
            view2.getToggleBtn().setBlueBackBitmap(tintBitmap);
        }
    }
}
