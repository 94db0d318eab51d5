/*
 * Builds a full-screen publish entry panel whose buttons do one of three things: dispatch
 * community events, request permissions and start camera, video or puzzle activities, or open an
 * app market page when a required package is missing or too old. The constructor inflates the
 * layout and posts a bounce-in animation for the buttons. Labels, icons and container visibility
 * are adjusted only when the host calls setPublishType, based on the static AppInitializer.appType
 * and the publish type. All clicks pass through one shared listener. Activities started here with
 * request codes 30, 31 and 32 report back through handleActivityResult, which the host must
 * forward results to and which hands path arrays to the result callback. The close listener is
 * notified before each community event is dispatched and at the end of every handleActivityResult
 * call.
 */
package publish;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import account.AppInitializer;
import account.StoragePaths;

import app.permissionui.PermissionHelper;
import app.util2.CommonUtils;
import app.util2.DialogUtils;

import cn.garmevio.communitylib.R;

import cn.garmevio.statisticlibs.StatAgent;

import com.velrivex.common.CommunityImpl.CommunityEvent;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.ctrls.ActionMenu;

import java.io.File;
import java.util.List;

/**
 * Touch dispatch is overridden so that a press within 500 ms of the previous accepted press is
 * swallowed before any child button sees it.
 */
public class PublishEntryView extends RelativeLayout {
    private LayoutInflater inflater;

    private RelativeLayout rootView;
    private RelativeLayout.LayoutParams rootParams;
    private LinearLayout cancelBtn;
    private RelativeLayout aniBgk;
    private ImageView videoGuide;

    private LinearLayout baseItemContainer;
    private LinearLayout dynamicSmallItemContainer;
    private LinearLayout dynamicBigItemContainer;

    private TextView dynamicBigItemName;
    private ImageView dynamicBigItemImage;

    private TextView beautyName;
    private TextView beautyTips;
    private ImageView beautyShadow;
    private ImageView beautyImageBtn;
    private TextView janeTips;
    private ImageView janeImageBtn;

    private TextView cameraName;
    private TextView photoName;
    private ImageView cameraIcon;
    private ImageView photoIcon;

    private RelativeLayout baseContainer;
    private LinearLayout janeBtn;
    private LinearLayout cameraBtn;
    private LinearLayout photosBtn;
    private LinearLayout beautyBtn;
    private LinearLayout interphotoBtn;
    private LinearLayout dynamicBigItem;

    private LinearLayout titleBar;
    private View lineView;

    private String topic;

    private Fragment fragment;

    private boolean itemsExpanded = false;
    /**
     * Set to true only by updateItemsForType for appType 1 with publish type 1, and never set
     * back. While true, the interphoto button shows a two-item menu instead of going straight to
     * image capture.
     */
    private boolean cameraMenuEnabled = false;
    /**
     * Gates the jane button: while false, clicks on it are ignored and initViews gives it the
     * closed icon and its tip text.
     */
    private boolean janeEnabled = false;
    /**
     * Publish type chosen by the host. updateItemsForType handles the values 1, 2 and 3, and
     * openFunction sends the "image" filter only for 3.
     */
    private int publishType = 1;

    /**
     * Bitmap currently used as the panel background; it is kept here so release can drop the
     * reference.
     */
    private Bitmap backgroundBitmap = null;
    private ActivityInfo activityInfo;

    /**
     * Time in milliseconds of the last press accepted by isDoubleClick. It starts at 0, so the
     * first press always passes.
     */
    private long lastClickTime;

    /**
     * Receives the path arrays built in handleActivityResult; without it, every result is ignored.
     */
    private ChooseImageCallback resultCallback;
    private OnCloseListener closeListener;
    private OnClickBtnListener clickBtnListener;

    /**
     * Package and activity pair used both for the installed-version check and as the explicit
     * component of the capture intent.
     */
    private String zaldeZoPackage = "my.zaldeZo";
    private String zaldeZoClass = "my.zaldeZo.PocoCamera";
    private boolean zaldeZoPending = false;

    private String janePackage = "cn.garmevio.jane";
    private String janeClass = "cn.garmevio.jane.Puzzle";
    private boolean janePuzzlePending = false;

    /**
     * The interphoto package serves both image capture (mode 3) and video capture (mode 4) through
     * the same component.
     */
    private String interphotoPackage = "cn.garmevio.interphoto2";
    private String interphotoClass = "cn.garmevio.interphoto2.PocoCamera";
    private boolean interphotoPending = false;

    /**
     * Replaced with a fresh timestamped .jpg path before every image capture, and with the
     * returned path on a puzzle image result; handleActivityResult reads it for code 30.
     */
    private String captureImagePath = StoragePaths.cacheDir + "/avatartemp.jpg";
    /**
     * Fixed when the view is built, so every video capture from one instance writes to the same
     * file, which startVideoCapture deletes first; a puzzle video result overwrites it.
     */
    private String captureVideoPath = StoragePaths.cacheDir + "/" + System.currentTimeMillis() + ".mp4";

    /**
     * Only a Context constructor exists, so the view is created in code. Views are looked up here,
     * and the type-dependent layout is applied later by setPublishType.
     */
    public PublishEntryView(Context context) {
        super(context);

        initViews();
    }

    /**
     * Applies per-app, per-type changes on top of the inflated layout; it relies on initViews
     * having looked up every view, which the constructor guarantees. Example: appType 2 with
     * publishType 1 relabels the camera button with the jane name and puzzle icon, and
     * clickListener then routes that button to openFunction instead of the camera.
     */
    private void updateItemsForType() {
        if (AppInitializer.appType == 1) {
            switch (publishType) {
                case 1:
                    dynamicSmallItemContainer.setVisibility(VISIBLE);
                    setItemsExpanded(true);
                    // Makes launchInterphotoOrJane offer the image/video menu; because nothing
                    // clears it, a later setPublishType call keeps the menu.
                    cameraMenuEnabled = true;
                    break;
                case 2:
                    dynamicSmallItemContainer.setVisibility(INVISIBLE);
                    setItemsExpanded(false);
                    break;
                case 3:
                    dynamicSmallItemContainer.setVisibility(INVISIBLE);
                    dynamicBigItemContainer.setVisibility(VISIBLE);
                    setItemsExpanded(true);
                    break;
            }
        } else if (AppInitializer.appType == 3) {
            switch (publishType) {
                case 1:
                    cameraName.setText("拍摄");
                    dynamicBigItemContainer.setVisibility(INVISIBLE);
                    setItemsExpanded(false);
                    break;
                case 2:
                    dynamicBigItemContainer.setVisibility(INVISIBLE);
                    setItemsExpanded(false);
                    break;
                case 3:
                    dynamicBigItemContainer.setVisibility(INVISIBLE);
                    setItemsExpanded(false);
                    break;
            }
            // Replaces the cancel button contents with the plain close icon for this app type.
            resetCancelButton();
        } else if (AppInitializer.appType == 2) {
            dynamicBigItemContainer.setVisibility(INVISIBLE);
            setItemsExpanded(false);

            switch (publishType) {
                case 1:
                    cameraName.setText(CommonUtils.formatString(getContext(), R.string.publish_entry_jane_name));
                    cameraIcon.setImageResource(R.drawable.publish_entry_jane_puzzle_selector);
                    break;
                case 3:
                    cameraName.setText(CommonUtils.formatString(getContext(), R.string.publish_entry_page_camera_text));
                    cameraIcon.setImageResource(R.drawable.publish_entry_camera_selector);
                    break;
            }
            resetCancelButton();
        } else if (AppInitializer.appType == 5) {
            // Recolours the labels only when an accent colour is configured; otherwise the
            // layout's text colour stays.
            if (CommonUtils.hasAccentColor()) {
                photoName.setTextColor(CommonUtils.getIconColor());
                cameraName.setTextColor(CommonUtils.getIconColor());
            }
            dynamicBigItemContainer.setVisibility(INVISIBLE);
            setItemsExpanded(false);

            switch (publishType) {
                case 1:
                    cameraName.setText(CommonUtils.formatString(getContext(), R.string.publish_entry_pmix_name));
                    cameraIcon.setImageResource(R.drawable.publish_entry_complex_icon);
                    break;
            }
        } else if (AppInitializer.appType == 4) {
            if (CommonUtils.hasAccentColor()) {
                photoName.setTextColor(CommonUtils.getIconColor());
                cameraName.setTextColor(CommonUtils.getIconColor());
            }
            dynamicBigItemContainer.setVisibility(INVISIBLE);
            setItemsExpanded(false);

            switch (publishType) {
                case 1:
                    photoName.setText("照片");
                    cameraName.setText("视频");
                    photoIcon.setImageResource(R.drawable.interphoto_photo_icon);
                    cameraIcon.setImageResource(R.drawable.interphoto_video_icon);

                    break;
                case 3:
                    cameraName.setText(CommonUtils.formatString(getContext(), R.string.publish_entry_page_camera_text));
                    break;
            }
            resetCancelButton();
        } else if (AppInitializer.appType == 4) {
            dynamicBigItemContainer.setVisibility(INVISIBLE);
            setItemsExpanded(false);

            switch (publishType) {
                case 1:
                    cameraName.setText("拍摄");
                    break;
            }
            resetCancelButton();
        } else if (AppInitializer.appType == 8) {
            dynamicBigItemContainer.setVisibility(INVISIBLE);
            setItemsExpanded(false);
        }
    }

    /**
     * Clears whatever the layout put inside the cancel button, adds one wrap-content close icon,
     * and resizes the button to 100 dp high with a 14 dp bottom margin. The params are cast to
     * RelativeLayout.LayoutParams, so the button's parent in publish_entry_layout has to be a
     * RelativeLayout. The changed params take effect with the layout pass that addView requests.
     */
    private void resetCancelButton() {
        cancelBtn.removeAllViews();
        cancelBtn.setVisibility(VISIBLE);
        LayoutParams lp = (LayoutParams) cancelBtn.getLayoutParams();
        lp.height = CommonUtils.dpToPx(100);
        lp.bottomMargin = CommonUtils.dpToPx(14);

        ImageView cancelIcon = new ImageView(getContext());
        cancelIcon.setImageResource(R.drawable.publish_entry_close_icon);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cancelBtn.addView(cancelIcon, lp2);
    }

    /**
     * One listener shared by every clickable view, dispatching by identity. Cancel and background
     * taps only notify the close listener. Photo and camera taps choose their action from appType
     * and publishType. Statistic events are recorded for photo taps and for camera taps that do
     * not return early.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == cancelBtn) {
                closeOpenedFunction();
            } else if (v == aniBgk) {
                closeOpenedFunction();
            } else if (v == videoGuide) {
                videoGuide.setVisibility(View.INVISIBLE);
            } else if (v == interphotoBtn) {
                launchInterphotoOrJane();
            } else if (v == janeBtn) {
                // Clicks are ignored until janeEnabled is true.
                if (!janeEnabled) return;
                launchJanePuzzle();
            } else if (v == beautyBtn || v == dynamicBigItem) {
                // appType 1 uses the zaldeZo camera; every other app type opens the video function
                // through a community event.
                if (AppInitializer.appType == 1) {
                    launchZaldeZo();
                } else {
                    openVideoFunction(getContext());
                }
            } else if (v == photosBtn) {
                StatAgent.onEventResId(getContext(), R.string.秀发布_相册_相机选择页面_点击相册);
                // For appType 4 with type 1 the album picker opens directly; other types hand the
                // action to the host without a permission request.
                if (AppInitializer.appType == 4) {
                    if (publishType == 1) {
                        openPhotoPicker(getContext());
                    } else {
                        if (clickBtnListener != null) clickBtnListener.onAction();
                    }
                } else {
                    // Other app types need storage permission before the host listener runs; a
                    // denial shows a tips dialog and does nothing else.
                    PermissionHelper.requestStorage(getContext(), rootView, new PermissionHelper.ResultCallback() {
                        @Override
                        public void onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                            DialogUtils.showTips(getContext(), "请开启存储权限");
                        }

                        @Override
                        public void onGranted(int requestCode, @NonNull List<String> grantedPermissions) {
                            if (clickBtnListener != null) clickBtnListener.onAction();
                        }
                    });
                }
            } else if (v == cameraBtn) {
                // Camera routing works as follows. appType 1 always captures with the system
                // camera after the camera permission. appTypes 2 and 5 open the function for type
                // 1 and capture otherwise. appType 4 opens the video album for type 1 and the
                // function otherwise. Any other app type opens the function.
                if (AppInitializer.appType == 1) {
                    requestPermissionAndOpen(1);
                } else if (AppInitializer.appType == 2) {
                    if (publishType == 1) {
                        StatAgent.onEventResId(getContext(), R.string.秀发布_滑一滑页面_点击拼图);
                        openFunction(getContext());
                        // Returns before the camera-click statistic below, so only the puzzle
                        // statistic is recorded on this path.
                        return;
                    } else {
                        requestPermissionAndOpen(1);
                    }
                } else if (AppInitializer.appType == 5) {
                    if (publishType == 1) {
                        openFunction(getContext());
                        // Returns early, so no camera-click statistic is recorded for appType 5
                        // with type 1.
                        return;
                    } else {
                        requestPermissionAndOpen(1);
                    }
                } else if (AppInitializer.appType == 4) {
                    if (publishType == 1) {
                        openVideoAlbum(getContext());
                    } else {
                        openFunction(getContext());
                    }
                    // appType 4 never records the camera-click statistic.
                    return;
                } else {
                    openFunction(getContext());
                }
                // Reached for appType 1, for types other than 1 under appTypes 2 and 5, and for
                // all remaining app types. On permission paths it is recorded when the request
                // starts, not when it is granted.
                StatAgent.onEventResId(getContext(), R.string.秀发布_相册_相机选择页面_点击相机);
            }
        }
    };

    /**
     * Closes the panel first, then broadcasts OPEN_FUNCTION with the fragment if set (else the
     * context) plus a media filter, and finally reports completion. Example: publishType 3 sends
     * "image"; 1 or 2 send "all".
     */
    private void openFunction(Context context) {
        closeOpenedFunction();

        String type = (publishType == 3) ? "image" : "all";
        Object[] data = {fragment != null ? fragment : context, type};
        CommunityEvent event = new CommunityEvent("OPEN_FUNCTION", data);
        CommunityManager.getInstance().dispatchEvent(event);

        if (closeListener != null) closeListener.onComplete();
    }

    /**
     * Same sequence as openFunction but with OPEN_PHOTO_PICKER and the fixed "album" filter;
     * reached only for appType 4 with publish type 1.
     */
    private void openPhotoPicker(Context context) {
        closeOpenedFunction();

        String type = "album";
        Object[] data = {fragment != null ? fragment : context, type};
        CommunityEvent event = new CommunityEvent("OPEN_PHOTO_PICKER", data);
        CommunityManager.getInstance().dispatchEvent(event);

        if (closeListener != null) closeListener.onComplete();
    }

    /**
     * Sends OPEN_FUNCTION with the "video" filter; reached from the beauty and big dynamic items
     * for app types other than 1.
     */
    private void openVideoFunction(Context context) {
        closeOpenedFunction();
        String type = "video";
        Object[] data = {fragment != null ? fragment : context, type};
        CommunityEvent event = new CommunityEvent("OPEN_FUNCTION", data);
        CommunityManager.getInstance().dispatchEvent(event);

        if (closeListener != null) closeListener.onComplete();
    }

    /**
     * Sends OPEN_PHOTO_PICKER with "videoAlbum"; reached from the camera button for appType 4 with
     * publish type 1.
     */
    private void openVideoAlbum(Context context) {
        closeOpenedFunction();

        String type = "videoAlbum";
        Object[] data = {fragment != null ? fragment : context, type};
        CommunityEvent event = new CommunityEvent("OPEN_PHOTO_PICKER", data);
        CommunityManager.getInstance().dispatchEvent(event);

        if (closeListener != null) closeListener.onComplete();
    }

    /**
     * Checks the installed zaldeZo package. A versionCode above 160 proceeds to the camera
     * permission and a mode 2 capture. An older install shows a toast and the market page, and no
     * install goes straight to the market page. Example: versionCode 160 counts as too old, while
     * 161 proceeds.
     */
    private void launchZaldeZo() {
        PackageInfo packageInfo = CommonUtils.getPackageInfo(getContext(), zaldeZoPackage);
        if (packageInfo != null) {
            if (packageInfo.versionCode > 160) {
                requestPermissionAndOpen(2);
            } else {
                Toast.makeText(getContext(), "美人相机版本过低", Toast.LENGTH_SHORT).show();
                openMarket(zaldeZoPackage);
            }
        } else {
            openMarket(zaldeZoPackage);
        }
    }

    /**
     * Requests the camera permission and, once it is granted, starts the capture chosen by mode: 1
     * is a system camera image, 2 a zaldeZo image, 3 an interphoto image, and any other value
     * interphoto video. A denial does nothing, so the panel stays open.
     */
    private void requestPermissionAndOpen(final int mode) {
        PermissionHelper.requestCamera(getContext(), rootView, new PermissionHelper.ResultCallback() {
            @Override
            public void onDenied(int requestCode, @NonNull List<String> deniedPermissions) {

            }

            @Override
            public void onGranted(int requestCode, @NonNull List<String> grantedPermissions) {
                if (mode == 1) captureImageIntent();
                else if (mode == 2) launchZaldeZoIntent();
                else if (mode == 3) launchInterphotoCameraIntent();
                else launchInterphotoVideoIntent();
            }
        });
    }


    /**
     * Inspects only the interphoto package. With versionCode above 11 it either offers a two-item
     * menu (image as mode 3, video as mode 4) when cameraMenuEnabled is set, or goes straight to
     * mode 3. Older installs show a toast and the market page; missing installs open the market
     * page directly.
     */
    private void launchInterphotoOrJane() {
        PackageInfo packageInfo = CommonUtils.getPackageInfo(getContext(), interphotoPackage);
        if (packageInfo != null) {
            if (packageInfo.versionCode > 11) {
                if (cameraMenuEnabled) {
                    final ActionMenu menu = new ActionMenu(getContext());
                    menu.addItem("构图拍照", false, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            menu.dismiss();
                            requestPermissionAndOpen(3);
                        }
                    });
                    menu.addItem("专业视频", false, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            menu.dismiss();
                            requestPermissionAndOpen(4);
                        }
                    });
                    // The menu is shown anchored to this view.
                    menu.showAt(PublishEntryView.this);
                } else {
                    requestPermissionAndOpen(3);
                }
            } else {
                Toast.makeText(getContext(), "印象版本过低", Toast.LENGTH_SHORT).show();
                openMarket(interphotoPackage);
            }
        } else {
            openMarket(interphotoPackage);
        }
    }

    /**
     * Compares versions by stripping the dots from versionName and reading the remaining digits as
     * one integer. Example: "2.6.5" becomes 265 and passes the threshold, while "2.6.4" becomes
     * 264 and leads to a toast and the market page.
     */
    private void launchJanePuzzle() {
        PackageInfo packageInfo = CommonUtils.getPackageInfo(getContext(), janePackage);
        if (packageInfo != null) {
            String version = packageInfo.versionName.replaceAll("\\.", "").trim();
            // An empty result, such as a versionName made only of dots, takes the too-old branch.
            if (!TextUtils.isEmpty(version) && Integer.parseInt(version) >= 265) {
                launchPuzzleIntent();
            } else {
                Toast.makeText(getContext(), "简拼版本过低", Toast.LENGTH_SHORT).show();
                openMarket(janePackage);
            }
        } else {
            openMarket(janePackage);
        }
    }

    /**
     * Asks the host to close the panel; this does nothing until setOnCloseListener has been
     * called.
     */
    private void closeOpenedFunction() {
        if (closeListener != null) closeListener.close();
    }

    /**
     * Bounces every launch button from its current offset (40 dp down, set in initViews) up past
     * its rest position and back to 0, all started together. The camera button rises 25 dp above
     * rest and the others 20 dp. Durations of 480, 520 and 560 ms let the photo button settle
     * first and the last four together.
     */
    private void startGuideAnimation() {
        ObjectAnimator o1 = ObjectAnimator.ofFloat(photosBtn, "translationY", photosBtn.getTranslationY(), -CommonUtils.dpToPx(20), 0);
        o1.setDuration(480);

        ObjectAnimator o2 = ObjectAnimator.ofFloat(cameraBtn, "translationY", cameraBtn.getTranslationY(), -CommonUtils.dpToPx(25), 0);
        o2.setDuration(520);

        AnimatorSet aniSet = new AnimatorSet();
        // The set's interpolator is applied to every child animator played by the set, so all six
        // decelerate alike.
        aniSet.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator o3 = ObjectAnimator.ofFloat(beautyBtn, "translationY", beautyBtn.getTranslationY(), -CommonUtils.dpToPx(20), 0);
        o3.setDuration(560);

        ObjectAnimator o4 = ObjectAnimator.ofFloat(janeBtn, "translationY", janeBtn.getTranslationY(), -CommonUtils.dpToPx(20), 0);
        o4.setDuration(560);

        ObjectAnimator o5 = ObjectAnimator.ofFloat(interphotoBtn, "translationY", interphotoBtn.getTranslationY(), -CommonUtils.dpToPx(20), 0);
        o5.setDuration(560);

        ObjectAnimator o6 = ObjectAnimator.ofFloat(dynamicBigItem, "translationY", dynamicBigItem.getTranslationY(), -CommonUtils.dpToPx(20), 0);
        o6.setDuration(560);

        aniSet.play(o1).with(o2).with(o3).with(o4).with(o5).with(o6);

        // The container becomes visible only now, because initViews hid it while the buttons sat
        // at their lowered offset.
        baseItemContainer.setVisibility(VISIBLE);
        aniSet.start();
    }

    /**
     * Inflates publish_entry_layout, wires the shared click listener to each clickable view, hides
     * the three item containers, and offsets each launch button 40 dp down for the bounce-in. It
     * runs from the constructor, so janeEnabled still holds its initial false value when the jane
     * tip and icon are chosen.
     */
    private void initViews() {
        inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the layout's root params are dropped; explicit
        // MATCH_PARENT params are supplied on the next lines.
        rootView = (RelativeLayout) inflater.inflate(R.layout.publish_entry_layout, null);
        rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, rootParams);

        cancelBtn = rootView.findViewById(R.id.cancelbtn);
        cancelBtn.setOnClickListener(clickListener);

        aniBgk = rootView.findViewById(R.id.aniBGK);
        aniBgk.setOnClickListener(clickListener);

        videoGuide = rootView.findViewById(R.id.videoGuide);
        videoGuide.setOnClickListener(clickListener);

        baseItemContainer = rootView.findViewById(R.id.base_item_container);
        baseItemContainer.setVisibility(INVISIBLE);

        dynamicSmallItemContainer = rootView.findViewById(R.id.dynamic_small_item_container);
        dynamicSmallItemContainer.setVisibility(INVISIBLE);

        dynamicBigItemContainer = rootView.findViewById(R.id.dynamic_big_item_container);
        dynamicBigItemContainer.setVisibility(INVISIBLE);

        dynamicBigItemName = rootView.findViewById(R.id.dynamic_big_item_name);
        dynamicBigItemImage = rootView.findViewById(R.id.dynamic_big_item_image);

        beautyName = rootView.findViewById(R.id.beauty_name);
        beautyTips = rootView.findViewById(R.id.beauty_tips);
        beautyShadow = rootView.findViewById(R.id.beautyshadow);
        beautyImageBtn = rootView.findViewById(R.id.beautyImageBtn);

        janeTips = rootView.findViewById(R.id.janeTips);
        janeImageBtn = rootView.findViewById(R.id.janeImageBtn);
        if (janeEnabled) {
            janeTips.setText("文艺拼图");
            janeImageBtn.setBackgroundResource(R.drawable.publish_entry_jane_selector);
        } else {
            janeTips.setText("待开放");
            janeImageBtn.setBackgroundResource(R.drawable.jane_close_icon);
        }

        baseContainer = rootView.findViewById(R.id.basecontainer);

        cameraBtn = rootView.findViewById(R.id.cameraBtn);
        cameraBtn.setTranslationY(CommonUtils.dpToPx(40));
        cameraBtn.setOnClickListener(clickListener);
        cameraIcon = rootView.findViewById(R.id.camera_icon);
        cameraName = rootView.findViewById(R.id.camera_name);

        photosBtn = rootView.findViewById(R.id.photosBtn);
        photosBtn.setTranslationY(CommonUtils.dpToPx(40));
        photosBtn.setOnClickListener(clickListener);
        photoIcon = rootView.findViewById(R.id.photo_icon);
        photoName = rootView.findViewById(R.id.photo_name);

        beautyBtn = rootView.findViewById(R.id.beautyBtn);
        beautyBtn.setTranslationY(CommonUtils.dpToPx(40));
        beautyBtn.setOnClickListener(clickListener);

        janeBtn = rootView.findViewById(R.id.janeBtn);
        janeBtn.setTranslationY(CommonUtils.dpToPx(40));
        janeBtn.setOnClickListener(clickListener);

        interphotoBtn = rootView.findViewById(R.id.interphotoBtn);
        interphotoBtn.setTranslationY(CommonUtils.dpToPx(40));
        interphotoBtn.setOnClickListener(clickListener);

        dynamicBigItem = rootView.findViewById(R.id.dynamic_big_item);
        dynamicBigItem.setOnClickListener(clickListener);
        dynamicBigItem.setTranslationY(CommonUtils.dpToPx(40));

        titleBar = rootView.findViewById(R.id.title_bar);
        lineView = rootView.findViewById(R.id.line);

        // Fades the cancel button in over 100 ms; ObjectAnimator resolves the property name
        // "Alpha" to setAlpha.
        ObjectAnimator anim = ObjectAnimator.ofFloat(cancelBtn, "Alpha", 0.0F, 1.0F);
        anim.setDuration(100);
        anim.start();

        // Posted instead of run inline, so the bounce-in starts from the message queue after
        // construction has finished.
        postDelayed(new Runnable() {
            public void run() {
                startGuideAnimation();
            }
        }, 10);
    }

    // 切换 启动 按钮 收缩/展开 状态
    private void setItemsExpanded(boolean expand) {
        // Passing true only records the flag. Only the collapse path changes the layout: it zeroes
        // the top margin of the container and of each child and centres the items.
        itemsExpanded = expand;
        if (!expand) {
            // 收缩
            LayoutParams lp = (LayoutParams) baseItemContainer.getLayoutParams();
            lp.topMargin = 0;
            baseItemContainer.setGravity(Gravity.CENTER);
            for (int i = 0; i < baseItemContainer.getChildCount(); i++) {
                LinearLayout.LayoutParams itemLp = (LinearLayout.LayoutParams) baseItemContainer.getChildAt(i).getLayoutParams();
                itemLp.topMargin = 0;
            }
        }
    }

    /**
     * Opens the market details page for pkg through a market: URI; when no installed app handles
     * that scheme, a toast is shown and the exception is logged.
     */
    private void openMarket(String pkg) {
        try {
            Uri localUri = Uri.parse("market://details?id=" + pkg);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, localUri);
            getContext().startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "没有安装应用市场", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Marks a zaldeZo capture as pending and starts an image capture in that app's activity; its
     * result returns under request code 30, like a system camera capture.
     */
    private void launchZaldeZoIntent() {
        zaldeZoPending = true;

        startImageCapture(zaldeZoPackage, zaldeZoClass);
    }

    /**
     * Starts the system image capture with a fresh timestamped output file under
     * StoragePaths.cacheDir. It creates the directory if needed, removes any file already at that
     * path, and expects the result under request code 30.
     */
    private void captureImageIntent() {
        zaldeZoPending = false;
        interphotoPending = false;
        captureImagePath = StoragePaths.cacheDir + "/" + System.currentTimeMillis() + ".jpg";

        File cacheDir = new File(StoragePaths.cacheDir);
        if (!cacheDir.exists()) cacheDir.mkdirs();

        File imageFile = new File(captureImagePath);
        if (imageFile.exists()) CommonUtils.deleteMediaFile(getContext(), imageFile);

        Uri imageUri = Uri.fromFile(imageFile);
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(getContext(),
                    CommonUtils.getFileProviderAuthority(getContext()), imageFile);
        }

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra("orientation", 0);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Fragment results go to the fragment; without one, the context has to be an Activity for
        // the cast to succeed.
        if (fragment != null) {
            fragment.startActivityForResult(captureIntent, 30);
        } else {
            ((Activity) getContext()).startActivityForResult(captureIntent, 30);
        }
    }

    /**
     * Uses the same output-file preparation and request code 30 as captureImageIntent, but pins
     * the intent to an explicit component, so only that package's activity receives it. Callers
     * set their own pending flag first.
     */
    private void startImageCapture(String pkg, String className) {
        captureImagePath = StoragePaths.cacheDir + "/" + System.currentTimeMillis() + ".jpg";

        File cacheDir = new File(StoragePaths.cacheDir);
        if (!cacheDir.exists()) cacheDir.mkdirs();

        File imageFile = new File(captureImagePath);
        if (imageFile.exists()) CommonUtils.deleteMediaFile(getContext(), imageFile);

        Uri imageUri = Uri.fromFile(imageFile);
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(getContext(),
                    CommonUtils.getFileProviderAuthority(getContext()), imageFile);
        }

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra("orientation", 0);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        captureIntent.setComponent(new ComponentName(pkg, className));

        if (fragment != null) {
            fragment.startActivityForResult(captureIntent, 30);
        } else {
            ((Activity) getContext()).startActivityForResult(captureIntent, 30);
        }
    }

    /**
     * Image capture in the interphoto app; the result comes back under code 30.
     */
    private void launchInterphotoCameraIntent() {
        interphotoPending = true;

        startImageCapture(interphotoPackage, interphotoClass);
    }

    /**
     * Video capture in the interphoto app; the result comes back under code 31.
     */
    private void launchInterphotoVideoIntent() {
        interphotoPending = true;

        startVideoCapture(interphotoPackage, interphotoClass);
    }

    /**
     * Starts the puzzle through an implicit action without an output URI. handleActivityResult
     * reads the type and path extras from its result under code 32.
     */
    private void launchPuzzleIntent() {
        janePuzzlePending = true;

        Intent intent = new Intent();
        intent.setAction("cn.garmevio.jane.circleapi.puzzle");
        if (fragment != null) {
            fragment.startActivityForResult(intent, 32);
        } else {
            ((Activity) getContext()).startActivityForResult(intent, 32);
        }
    }

    /**
     * Writes to the shared captureVideoPath, deleting a leftover file first, and starts the pinned
     * component with request code 31. Per MediaStore, quality 1 asks for high quality and the
     * duration limit is in seconds, so 2000 allows a little over 33 minutes.
     */
    private void startVideoCapture(String pkg, String className) {
        File cacheDir = new File(StoragePaths.cacheDir);
        if (!cacheDir.exists()) cacheDir.mkdirs();
        File videoFile = new File(captureVideoPath);
        if (videoFile.exists()) videoFile.delete();

        Uri videoUri = Uri.fromFile(videoFile);
        if (Build.VERSION.SDK_INT >= 24) {
            videoUri = FileProvider.getUriForFile(getContext(),
                    CommonUtils.getFileProviderAuthority(getContext()), videoFile);
        }

        Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 2000);
        videoIntent.setComponent(new ComponentName(pkg, className));

        if (fragment != null) {
            fragment.startActivityForResult(videoIntent, 31);
        } else {
            ((Activity) getContext()).startActivityForResult(videoIntent, 31);
        }
    }

    /**
     * Returns true for a press 0 to 500 ms after the last accepted press, without updating
     * lastClickTime, so the window is measured from the accepted press. Example: presses at 1000,
     * 1300 and 1600 ms give false, true, false, because 1600 - 1000 = 600. A negative gap, from a
     * clock moved back, counts as a fresh press.
     */
    public boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (0 <= timeD && timeD <= 500) return true;

        lastClickTime = currentTime;
        return false;
    }

    /**
     * Turns a finished activity into a path array for the result callback, choosing the source by
     * request code; nothing is reported unless a callback is set and the result is RESULT_OK. It
     * always closes the panel and always returns false, including for cancelled results and
     * unknown codes.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCallback != null && resultCode == Activity.RESULT_OK) {
            // Codes 1001 to 1003 are not started by this view. Their result carries the publish
            // type, the paths and an extra string, and is reported with the final flag set to
            // true.
            if (requestCode == 1001 || requestCode == 1002 || requestCode == 1003) {
                int type = data.getIntExtra("PUT_PUBLISH_TYPE", 1);
                String[] paths = data.getStringArrayExtra("PUT_PATH");
                String extra = data.getStringExtra("PUT_PUBLISH_EXTRA");

                resultCallback.onResult(paths, type, extra, true);
            } else if (requestCode == 33) {
                int type = 1;
                if (data.getBooleanExtra("IS_VIDEO", false)) type = 2;
                String[] paths = data.getStringArrayExtra("path");

                boolean isFromPhoto = AppInitializer.appType == 4 && type == 1;
                resultCallback.onResult(paths, type, null, isFromPhoto);
            } else if (requestCode == 30) {
                File imageFile = new File(captureImagePath);
                if (!imageFile.exists()) {
                    closeOpenedFunction();
                    return false;
                }

                try {
                    // Scans the file into the media store before reporting it as a single image;
                    // if this throws, the exception is logged and nothing is reported.
                    CommonUtils.scanMediaFile(getContext(), captureImagePath);
                    String[] paths = {captureImagePath};
                    resultCallback.onResult(paths, 1, null, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 31) {
                // The video result is reported only when the shared video file exists; otherwise
                // nothing is reported, and the panel still closes below.
                File videoFile = new File(captureVideoPath);
                if (videoFile.exists()) {
                    String[] videoArr = {captureVideoPath};
                    resultCallback.onResult(videoArr, 2, null, false);
                }
            } else if (requestCode == 32) {
                // Puzzle result: a type of "image" reports an image, and any other value,
                // including a missing one, reports a video. Either way, the returned path replaces
                // the stored capture path.
                if (data != null) {
                    String type = data.getStringExtra("type");
                    String path = data.getStringExtra("path");
                    if ("image".equals(type)) {
                        captureImagePath = path;
                        CommonUtils.scanMediaFile(getContext(), captureImagePath);
                        String[] imageArr = {captureImagePath};
                        resultCallback.onResult(imageArr, 1, null, false);
                    } else {
                        captureVideoPath = path;
                        String[] videoArr = {captureVideoPath};
                        resultCallback.onResult(videoArr, 2, null, false);
                    }
                }
            }
        }
        closeOpenedFunction();
        return false;
    }

    /**
     * Hides the video guide and base container, removes the background drawable, drops the bitmap
     * reference without recycling it, and asks the host to close.
     */
    public void release() {
        videoGuide.setVisibility(INVISIBLE);
        baseContainer.setVisibility(GONE);
        if (aniBgk != null) aniBgk.setBackgroundDrawable(null);
        if (backgroundBitmap != null) backgroundBitmap = null;
        if (closeListener != null) closeListener.close();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if (isDoubleClick()) return true;
        }
        return super.dispatchTouchEvent(e);
    }

    public void setActivityInfo(ActivityInfo info) {
        this.activityInfo = info;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A usable bitmap becomes the background of the tap-to-close area; a null or recycled bitmap
     * falls back to white, or to black for appType 4.
     */
    public void setGaoSiBgk(Bitmap bitmap) {
        backgroundBitmap = bitmap;
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            aniBgk.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
        } else {
            aniBgk.setBackgroundColor(Color.WHITE);
            if (AppInitializer.appType == 4) {
                aniBgk.setBackgroundColor(Color.BLACK);
            }
        }
    }

    /**
     * Used by the photo button when the host, not this view, handles the action.
     */
    public void setOnClickBtnListener(OnClickBtnListener listener) {
        clickBtnListener = listener;
    }

    /**
     * Needed for the panel to close: every open helper and handleActivityResult call close on it.
     */
    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void setOnResultListener(ChooseImageCallback listener) {
        resultCallback = listener;
    }

    /**
     * Stores the type and immediately reapplies the layout for it; this is the only caller of
     * updateItemsForType.
     */
    public void setPublishType(int type) {
        this.publishType = type;
        updateItemsForType();
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }


    /**
     * Called when the photo button is handled by the host, after storage permission has been
     * granted where one is requested.
     */
    public interface OnClickBtnListener {
        void onAction();
    }

    /**
     * close is called whenever the panel should be dismissed; onComplete follows each community
     * event dispatched by the open helpers.
     */
    public interface OnCloseListener {
        void onComplete();

        void close();
    }

}
