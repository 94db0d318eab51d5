/*
 * Shows a captured beauty photo for preview, lets the user pick a watermark, saves the composited
 * image to the app cache and the media store, and shares it to external channels or the community
 * flow. onPageData must run first: it builds the views with initViews and then hands the bitmap to
 * setPicture, which fits the image to the screen and schedules the default watermark.
 * saveEditedPicture is the one save path, used by the save button, hardware keys and every share
 * channel, and it fills the savedImagePath, savedImageUri and imageSaved fields that sharing and
 * community posting read. The watermark panel is built lazily and slides in over the bottom
 * buttons, while the animating flag blocks overlapping toggles. onPause recycles both bitmaps and
 * releases the image view, leaving picture, screenshots and photoView null.
 */
package preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.garmevio.filter4.WatermarkAdapter;
import cn.garmevio.filter4.WatermarkItem;
import cn.garmevio.filterpendant.MyStatusButton;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.login.AccountHelper;
import cn.garmevio.resource.LutResourceManager;
import cn.garmevio.resource.WatermarkResManager;
import cn.garmevio.share.ScreenshotUtil;
import cn.garmevio.share.SimpleSharePage;
import cn.garmevio.statisticlibs.StatAgent;
import cn.garmevio.statisticlibs.StatReporter;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.view.material.MaterialView;

import com.elnenor.zaldeZo.R;
import com.elnenor.beautyaccount.entity.UserInfo;
import com.elnenor.sharelib.Share;
import com.elnenor.sharelib.content.MediaContentType;
import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.listener.ShareListener;
import com.elnenor.sharelib.platform.Channel;
import com.velrivex.ctrls.SharedTipsView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.view.transform.PreviewImageView;
import app.widget.StyledToast;
import ui.settings.AccountManager;
import ui.settings.SettingInfo;
import app.stat.pending.PendingStats;
import app.community2.CommunityRoute;
import ui.material.MaterialStatsSite;
import app.common.MediaStoreUtils;
import app.common.PressFeedbackListener;
import app.common.BitmapWatermark;
import app.share.ShareRewards;
import app.io.PathUtils;
import app.util3.FileUtils2;
import app.util3.BitmapTransform;
import app.util3.BitmapUtils2;
import app.util3.ScreenUtils;
import app.evtaren.util.BitmapTintUtils;
import makeup.FaceBeautifier;
import app.camera.layout.ScreenScale;
import app.camera.layout.ScreenOffsets;

/**
 * 预览页
 */
public class BeautyPreviewPage extends MaterialStatsSite implements MaterialView.MaterialListener {
    private PreviewImageView photoView;
    private FrameLayout backLayout, shareLayout;
    private ImageView backIcon, saveButton, shareIcon;
    private TextView backText, shareText;
    private Bitmap picture;
    private FrameLayout watermarkPanel;
    private RecyclerView watermarkList;
    /**
     * Starts from the watermark id stored in the settings, falling back to the resource manager's
     * default id; each selection in the panel overwrites it and writes it back to the settings.
     */
    private int watermarkId = AccountManager.getInstance(getContext()).getWatermarkId(WatermarkResManager.getInstance().getDefaultWatermarkId(getContext())); // 水印ID
    private ArrayList<WatermarkItem> watermarkItems;
    private WatermarkAdapter watermarkAdapter;
    /**
     * True only while the panel show/hide AnimatorSet runs; setWatermarkVisible refuses a new
     * toggle until onAnimationEnd clears it.
     */
    private boolean animating;
    private boolean watermarkOn; // 是否显示水印界面
    /**
     * The first watermark shown is set without animation; every later one uses setWaterMarkAnim.
     */
    private boolean firstWatermark = true; // 第一次应用水印
    private MyStatusButton watermarkButton; // 水印开关按钮
    private SimpleSharePage sharePage; // 分享
    private CommunityRoute site;
    private Bitmap screenshots; // 背景
    /**
     * Unlike imageSaved, this never goes back to false, so once any save has succeeded
     * onBackPressed no longer shows the cancel-save message.
     */
    private boolean hasSaved; // 是否已经保存成功
    private String savedImagePath; // 已经保存了图片到本地的路径, 用于用户直接从预览页跳转到社区发布页面
    private String savedImageUri; // 已经保存了图片到本地的uri路径, 用于分享
    /**
     * Cleared whenever a watermark is picked, so the next save composites the image again instead
     * of reusing the file at savedImagePath.
     */
    private boolean imageSaved; // 是否已经保存到相册
    /**
     * Holds the value returned by the first ScreenUtils.setSystemBarVisible call made with GONE;
     * -1 means no such call has happened yet, and the value is passed back on every later call.
     */
    private int defaultWatermarkPos = -1;
    /**
     * The last visibility passed to onOrientationChanged; -1 forces the next call to apply the
     * system bar state even if it matches.
     */
    private int lastOrientation = -1;

    /**
     * The site is cast to CommunityRoute, so any other BaseSite throws ClassCastException here;
     * the two stat calls log the preview page as soon as it is built.
     */
    public BeautyPreviewPage(Context context, BaseSite site) {
        super(context, site);
        this.site = (CommunityRoute) site;
        StatAgent.onPageEndResId(getContext(), R.string.拍照_萌妆照预览页_主页面);
        StatAgent.onEventResId(getContext(), R.string.萌妆照预览页);
    }

    /**
     * Lazily builds the blurred share-page background from a full-screen capture and caches it; it
     * is captured again if onPause or anything else has recycled the cached bitmap.
     */
    private Bitmap getScreenshots() {
        if (screenshots == null || screenshots.isRecycled()) {
            Bitmap temp = ScreenshotUtil.capture(getContext(), ScreenUtils.screenWidth, ScreenUtils.screenHeight);
            screenshots = FaceBeautifier.applyGlassBeauty(temp, 0xdcf5f5f5);
        }
        return screenshots;
    }

    /**
     * Tears down the share overlay, if any: logs the page end, detaches the view, lets it release
     * its resources and drops the reference, so a null sharePage means no overlay is shown.
     */
    private void removeSharePage() {
        if (sharePage != null) {
            StatAgent.onPageEndResId(getContext(), R.string.拍照_萌妆照分享页_主页面);

            removeView(sharePage);
            sharePage.release();
            sharePage = null;
            System.gc();
        }
    }

    /**
     * Builds the full-screen image view and the three bottom controls (back, save, share). Margins
     * are scaled from a 720-pixel-wide design, and setPicture later moves these same LayoutParams
     * up for tall images.
     */
    private void initViews() {
        setBackgroundColor(0xffffffff);

        // 初始化图像显示控件
        photoView = new PreviewImageView(getContext());
        // The page registers itself as the MaterialListener, so watermark clicks and panel-close
        // gestures on the image come back through onWatermarkClick and onWatermarkPanelClosed.
        photoView.setVerFilterCB(this);
        photoView.setBackColor(0xffffffff);
        LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addView(photoView, flp);

        // 初始化返回按钮
        backLayout = new FrameLayout(getContext());
        backLayout.setOnTouchListener(clickListener);
        flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        flp.leftMargin = ScreenScale.scaleBy720(94);
        flp.bottomMargin = ScreenScale.scaleAdaptive(140);
        addView(backLayout, flp);

        backIcon = new ImageView(getContext());
        backIcon.setImageResource(R.drawable.camera_pre_back_gray);
        FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backLayout.addView(backIcon, flp2);

        backText = new TextView(getContext());
        backText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        backText.setTypeface(Typeface.DEFAULT_BOLD);
        backText.setTextColor(0xff1a1a1a);
        backText.setText(getResources().getString(R.string.back));
        flp2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flp2.gravity = Gravity.CENTER_HORIZONTAL;
        flp2.topMargin = ScreenScale.scaleBy720(68);
        backLayout.addView(backText, flp2);

        // 初始化保存按钮
        saveButton = new ImageView(getContext());
        // The button is square, so the corner radius of half its width turns the gradient
        // rectangle into a circle; the division is integer, e.g. a scaled width of 139 gives
        // radius 69.
        int buttonWidth = ScreenScale.scaleBy720(138);
        int defColor = BitmapTintUtils.getDefaultColor();
        int topColor = BitmapTintUtils.getConfiguredColorOr(defColor);
        int bottomColor = BitmapTintUtils.getConfiguredColorOrSecond(defColor);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{
                topColor, bottomColor});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        float radius = buttonWidth / 2;
        // GradientDrawable takes eight values, an x and y radius for each of the four corners, all
        // set to the same radius here.
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius,
                radius, radius, radius});
        saveButton.setBackground(gradientDrawable);
        saveButton.setImageResource(R.drawable.camera_pre_save_icon);
        saveButton.setOnTouchListener(clickListener);
        flp = new LayoutParams(buttonWidth, buttonWidth);
        flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        flp.bottomMargin = ScreenScale.scaleAdaptive(122);
        addView(saveButton, flp);

        // 初始化分享按钮
        shareLayout = new FrameLayout(getContext());
        // In the community flow the share button is hidden; saving itself then leads on to the
        // picker.
        shareLayout.setVisibility(community ? View.GONE : View.VISIBLE);
        shareLayout.setOnTouchListener(clickListener);
        flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        flp.rightMargin = ScreenScale.scaleBy720(94);
        flp.bottomMargin = ScreenScale.scaleAdaptive(140);
        addView(shareLayout, flp);

        shareIcon = new ImageView(getContext());
        shareIcon.setImageResource(R.drawable.camera_pre_share);
        flp2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shareLayout.addView(shareIcon, flp2);

        shareText = new TextView(getContext());
        shareText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        shareText.setTypeface(Typeface.DEFAULT_BOLD);
        shareText.setTextColor(0xff1a1a1a);
        shareText.setText(getResources().getString(R.string.share));
        flp2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flp2.gravity = Gravity.CENTER_HORIZONTAL;
        flp2.topMargin = ScreenScale.scaleBy720(68);
        shareLayout.addView(shareText, flp2);
    }

    /**
     * Builds the watermark panel only once: a title bar with the on/off button above a horizontal
     * list of watermark items. Later calls do nothing while the list, panel and adapter all exist.
     */
    private void initWatermarkPanel() {
        if (watermarkList == null || watermarkPanel == null || watermarkAdapter == null) {
            watermarkPanel = new FrameLayout(getContext());
            LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenScale.scaleAdaptive(320));
            flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            addView(watermarkPanel, flp);

            FrameLayout titleLayout = new FrameLayout(getContext());
            titleLayout.setBackgroundColor(0xffffffff);
            flp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenScale.scaleAdaptive(88));
            flp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            watermarkPanel.addView(titleLayout, flp);

            watermarkButton = new MyStatusButton(getContext());
            watermarkButton.setData(R.drawable.filterbeautify_watermark_icon, getContext().getString(R.string.filterpage_watermark));
            // The button is shown as off while the panel is open; setWatermarkVisible updates it
            // the same way on each toggle.
            watermarkButton.setBtnStatus(true, !watermarkOn);
            watermarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean visible = !watermarkOn;
                    // photoView is told the new panel state only when setWatermarkVisible returns
                    // false, which means the toggle animation has actually started.
                    if (!setWatermarkVisible(visible)) photoView.setWatermarkPanelOpen(visible);
                }
            });
            flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            flp.gravity = Gravity.CENTER;
            titleLayout.addView(watermarkButton, flp);

            watermarkList = new RecyclerView(getContext());
            SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) watermarkList.getItemAnimator();
            // Change animations are turned off so that reselecting an item rebinds it in place
            // without a cross-fade.
            simpleItemAnimator.setSupportsChangeAnimations(false);
            watermarkList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            watermarkList.setHasFixedSize(true);
            flp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenScale.scaleAdaptive(232));
            flp.gravity = Gravity.BOTTOM;
            watermarkPanel.addView(watermarkList, flp);

            // The item list is loaded from WatermarkResManager the first time only and kept in the
            // field afterwards.
            if (watermarkItems == null) {
                watermarkItems = WatermarkResManager.getInstance().load(getContext(), null);
            }

            watermarkAdapter = new WatermarkAdapter(getContext());
            watermarkAdapter.setItems(watermarkItems);
            watermarkAdapter.selectById(watermarkId);
            watermarkAdapter.setOnSelectListener(new WatermarkAdapter.OnSelectListener() {
                @Override
                public void onSelect(int pos, WatermarkItem item) {
                    // Picking an item resets imageSaved so the next save or share writes a new
                    // file with this watermark, and the choice is saved to the settings for the
                    // next session.
                    imageSaved = false;
                    photoView.setDrawWaterMark(true);
                    watermarkId = item.mID;
                    AccountManager.getInstance(getContext()).saveWatermarkId(watermarkId);
                    if (firstWatermark) {
                        // The second argument is true when the item is the manager's none entry,
                        // the case where the view is given the empty watermark.
                        photoView.setWaterMark(BitmapUtils2.decode(getContext(), item.res, 0, -1, -1, -1, Bitmap.Config.ARGB_8888), item.mID == WatermarkResManager.getInstance().getNoneResId(getContext()));
                    } else {
                        photoView.setWaterMarkAnim(BitmapUtils2.decode(getContext(), item.res, 0, -1, -1, -1, Bitmap.Config.ARGB_8888), item.mID == WatermarkResManager.getInstance().getNoneResId(getContext()));
                    }
                    firstWatermark = false;
                    // After applying the choice the list scrolls so the tapped item sits in the
                    // middle of the panel.
                    scrollWatermarkTo(pos);
                }
            });
            watermarkList.setAdapter(watermarkAdapter);

            // The list background is a strip taken from a screen capture, clipped to the panel's
            // scaled 320-pixel height and passed through applyGlassBeauty; it is made only while
            // the list has no background.
            if (watermarkList.getBackground() == null) {
                Bitmap temp = FileUtils2.captureScreen((Activity) getContext(), ScreenUtils.screenWidth, ScreenUtils.screenHeight);
                temp = BitmapTransform.clipRotatedBitmap(temp, temp.getWidth(), ScreenScale.scaleAdaptive(320), 1024, 0, Bitmap.Config.ARGB_8888);
                temp = FaceBeautifier.applyGlassBeauty(temp, 0x99000000);
                watermarkList.setBackground(new BitmapDrawable(getResources(), temp));
            }
        }
    }

    /**
     * Writes the picture, with the current watermark and optional date drawn on, to a cache file
     * and registers it in the media store. It returns true straight away when an earlier save
     * still exists on disk and imageSaved is set, false when there is no usable picture or the
     * write fails, and true after a new successful save.
     */
    private boolean saveEditedPicture() {
        boolean saved = false;
        if (picture != null && !picture.isRecycled()) {
            if (imageSaved && savedImagePath != null && new File(savedImagePath).exists()) {
                return true;
            }
            // Cleared before the write so that a failed save leaves no stale path for sharing or
            // posting.
            savedImagePath = null;

            boolean saveDate = AccountManager.getInstance(getContext()).isDateEnabled();

            // 添加水印
            Bitmap bitmap = null;
            WatermarkItem item = WatermarkResManager.getInstance().findById(watermarkId);
            if (item != null && item.mID != WatermarkResManager.getInstance().getNoneResId(getContext())) {
                // The watermark is drawn on a mutable ARGB_8888 copy, so the bitmap on screen
                // stays unmarked; the none item and an unknown id both skip this step.
                bitmap = picture.copy(Bitmap.Config.ARGB_8888, true);
                BitmapWatermark.drawLogo(bitmap, BitmapUtils2.decode(getContext(), item.res, 0, -1, -1, -1, Bitmap.Config.ARGB_8888), saveDate);
            }

            // 日期
            if (saveDate) {
                // With the date on but no watermark, the copy is made here instead, so at most one
                // copy is made.
                if (bitmap == null) bitmap = picture.copy(Bitmap.Config.ARGB_8888, true);
                BitmapWatermark.drawDate(bitmap);
            }

            // When neither step ran, the original picture is saved as it is.
            Bitmap savedBitmap = (bitmap != null && !bitmap.isRecycled()) ? bitmap : picture;
            String localPath = getContext().getExternalCacheDir().getAbsolutePath() + File.separator + "image";
            FileUtils2.makeDirs(localPath);
            // Gives e.g. ".../image/ZaldeZo_<millis>.jpg", saved at quality 100.
            localPath = localPath + File.separator + "ZaldeZo_" + System.currentTimeMillis() + ".jpg";
            savedImagePath = MediaStoreUtils.saveBitmapToFile(getContext(), savedBitmap, localPath, 100, false);
            if (savedImagePath != null) {
                // A null media-store URI still counts as a save; only savedImageUri stays null,
                // and the share object then gets a null URI beside the valid path.
                Uri uri = MediaStoreUtils.insertMedia(getContext(), localPath, false);
                if (uri != null) {
                    savedImageUri = uri.toString();
                } else {
                    savedImageUri = null;
                }
                imageSaved = true;
                saved = true;
                hasSaved = true;
            } else {
                return false;
            }
        }
        if (saved) {
            // Only a new save reaches this notification; the early return for an existing file and
            // the failure paths skip it.
            LutResourceManager.notifyChanged(resId);
        }
        return saved;
    }

    /**
     * Scrolls the list by the gap between the item's centre and the list's centre. For a 1080-wide
     * list and an item at x 700 with width 200, the centres are 800 and 540, so it scrolls 260
     * pixels to the right. Items that are not laid out (off screen) give a null child and no
     * scroll.
     */
    private void scrollWatermarkTo(int pos) {
        if (watermarkList != null) {
            View child = watermarkList.getLayoutManager().findViewByPosition(pos);
            if (child != null) {
                float parentCenter = watermarkList.getWidth() / 2.0f;
                float childCenter = child.getX() + child.getWidth() / 2.0f;
                watermarkList.smoothScrollBy((int) (childCenter - parentCenter), 0);
            }
        }
    }

    /**
     * Applies the stored watermark id to the image without touching the settings; it is posted
     * from setPicture to show the default watermark, and does nothing once onPause has released
     * photoView or when the id matches no item.
     */
    private void applyWatermark() {
        if (photoView != null) {
            WatermarkItem item = WatermarkResManager.getInstance().findById(watermarkId);
            if (item != null && photoView != null) {
                photoView.setDrawWaterMark(true);
                watermarkId = item.mID;
                if (firstWatermark) {
                    photoView.setWaterMark(BitmapUtils2.decode(getContext(), item.res, 0, -1, -1, -1, Bitmap.Config.ARGB_8888), watermarkId == WatermarkResManager.getInstance().getNoneResId(getContext()));
                } else {
                    photoView.setWaterMarkAnim(BitmapUtils2.decode(getContext(), item.res, 0, -1, -1, -1, Bitmap.Config.ARGB_8888), watermarkId == WatermarkResManager.getInstance().getNoneResId(getContext()));
                }
                firstWatermark = false;
            }
        }
    }

    /**
     * Fits the picture to the screen, sets the button colours from its shape, schedules the
     * default watermark and uploads stats; a null or recycled bitmap only shows a toast. It needs
     * initViews to have run, because it reads the button layouts.
     */
    private void setPicture(final Bitmap picture) {
        if (picture != null && !picture.isRecycled()) { // 有图片
            this.picture = picture;
            float ratio = this.picture.getWidth() * 1.0f / this.picture.getHeight();
            float heightRatio;

            // 横屏拍摄且比例为4:3或2:1及以上
            if ((orientation % 180) > 0 && ((ratio == 4.0f / 3.0f) || ratio >= 2.0f)) {
                int height4to3 = (int) (ScreenUtils.screenWidth * 4.0f / 3.0f);
                float zoom = Math.min(ScreenUtils.screenWidth * 1.0f / this.picture.getWidth(), height4to3 * 1.0f / this.picture.getHeight());
                int margin = (int) ((height4to3 - this.picture.getHeight() * zoom) / 2.0f);
                photoView.setRatioTopMargin(margin);
                // In this case heightRatio holds the width-to-height ratio, not height over width
                // as in the other branch, and the check below uses it as it is.
                heightRatio = ratio;
            } else {
                heightRatio = this.picture.getHeight() * 1.0f / this.picture.getWidth();
                int margin = ScreenOffsets.computeBottomOffset(heightRatio);
                photoView.setRatioTopMargin(margin);
            }
            // Images taller than 4:3 get a height range that lets the view shrink by the scaled
            // 320-pixel watermark panel height.
            if (heightRatio > 4.0f / 3.0f) {
                int margin = ScreenOffsets.computeTopOffset(heightRatio);
                // Both ratios are rounded to two decimals before comparing, so a 1080x1920 image
                // (1.7777...) and 16:9 both become 1.78 and count as equal; the fixed locale
                // writes a dot decimal separator that Float.valueOf can parse.
                float nonfullHightOfImage = Float.valueOf(String.format(Locale.CHINA, "%.2f", heightRatio)
                        .trim());
                if (nonfullHightOfImage >= Float.valueOf(String.format(Locale.CHINA, "%.2f", 16.0f / 9.0f).trim()) && margin > 0) { //大于或等于16:9
                    photoView.setDoRatioTopMarginAnim(true);
                    FrameLayout.LayoutParams layoutParams;
                    layoutParams = (FrameLayout.LayoutParams) backLayout.getLayoutParams();
                    // For 16:9 and taller images with a positive top offset, each of the three
                    // bottom controls is raised by the same scaled 100 pixels.
                    layoutParams.bottomMargin += ScreenScale.scaleAdaptive(100);
                    backLayout.requestLayout();
                    layoutParams = (FrameLayout.LayoutParams) saveButton.getLayoutParams();
                    layoutParams.bottomMargin += ScreenScale.scaleAdaptive(100);
                    saveButton.requestLayout();
                    layoutParams = (FrameLayout.LayoutParams) shareLayout.getLayoutParams();
                    layoutParams.bottomMargin += ScreenScale.scaleAdaptive(100);
                    shareLayout.requestLayout();
                }
                photoView.setViewHeightRange(ScreenUtils.screenHeight, ScreenUtils.screenHeight - ScreenScale.scaleAdaptive(320), true);
            }
            photoView.requestLayout();
            photoView.setOrgImage(this.picture);

            shareLayout.setVisibility(community ? View.GONE : View.VISIBLE);

            // Narrow pictures (width/height below 0.75, e.g. 1080x2160 gives 0.5) switch the back
            // and share controls to white icons and white shadowed text.
            if (!(ratio >= 0.75f) && ratio != 1.0f) { // 宽高比小于3:4，按钮使用白色图标，文字使用白色+阴影
                backIcon.setImageResource(R.drawable.camera_pre_back);
                backText.setTextColor(0xffffffff);
                backText.setShadowLayer(ScreenScale.scaleAdaptive(5), 0, ScreenScale.scaleAdaptive(2), BitmapTintUtils.withAlpha(0xff000000, 0.5f));
                BitmapTintUtils.clearImageColorFilter(getContext(), shareIcon);
                shareIcon.setImageResource(R.drawable.camera_pre_share_white);
                shareText.setTextColor(0xffffffff);
                shareText.setShadowLayer(ScreenScale.scaleAdaptive(5), 0, ScreenScale.scaleAdaptive(2), BitmapTintUtils.withAlpha(0xff000000, 0.5f));
            }

            // 默认添加水印
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyWatermark();
                }
            }, 150);

            final SettingInfo settings = AccountManager.getInstance(getContext());
            if (settings != null) { // 上传统计：萌妆
                // The picture is uploaded for stats together with the device id and the settings
                // as JSON, but only when the settings object is not null.
                StatReporter.uploadBitmap(getContext(), picture, FileUtils2.getDeviceId(getContext()), settings.toJson(true));
            }
        } else { // 没有图片
            Toast.makeText(getContext(), getResources().getString(R.string.lightapp06_not_exist_pic), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the saved image to the community picker after checks in order: no site does nothing, a
     * failed login refresh opens the sub page, and a known user with no mobile number opens the
     * tab page. A null local user info skips the mobile check. The path must then exist and pass
     * PathUtils.isValidPath, or a toast is shown.
     */
    private void shareToCommunity() {
        if (site == null) return;
        if (!AccountHelper.refreshLoginToken(getContext(), null)) {
            site.openSubPage(getContext());
            return;
        }
        String userMobile = null;
        UserInfo info = AccountHelper.getLocalUserInfo(getContext());
        if (info != null) {
            // 检查用户是否绑定了手机
            userMobile = info.getMobile();
            if (TextUtils.isEmpty(userMobile)) {
                site.openTabPage(getContext());
                return;
            }
        }
        if (savedImagePath == null || TextUtils.isEmpty(savedImagePath) || !PathUtils.isValidPath(savedImagePath)) {
            Toast.makeText(getContext(), R.string.share_error_image_is_null, Toast.LENGTH_SHORT).show();
            return;
        }
        // Cleared before leaving the page, so the next onOrientationChanged call sets it back and
        // resets lastOrientation.
        shareReady = false;
        site.launchSinglePicker(getContext(), savedImagePath, null, 1, getMaterialStatsJson());
    }

    /**
     * Opens a fresh share overlay over the page, removing any old one first so only one exists,
     * with the blurred screenshot as its backdrop and the list of share types.
     */
    private void showSharePage() {
        removeSharePage();

        StatAgent.onPageEndResId(getContext(), R.string.拍照_萌妆照分享页_主页面);
        sharePage = new SimpleSharePage(getContext());
        sharePage.init();
        sharePage.setScreenshot(getScreenshots(), ScreenUtils.scale(550));
        LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.START | Gravity.TOP;
        addView(sharePage, flp);
        ArrayList<SimpleSharePage.ShareType> shareTypes = new ArrayList<>();
        shareTypes.add(SimpleSharePage.ShareType.wechat);
        shareTypes.add(SimpleSharePage.ShareType.wechat_friends_circle);
        shareTypes.add(SimpleSharePage.ShareType.qq);
        shareTypes.add(SimpleSharePage.ShareType.qzone);
        shareTypes.add(SimpleSharePage.ShareType.sina);
        shareTypes.add(SimpleSharePage.ShareType.facebook);
        shareTypes.add(SimpleSharePage.ShareType.instagram);
        shareTypes.add(SimpleSharePage.ShareType.twitter);
        sharePage.setShareTypes(shareTypes, new SimpleSharePage.ShareTypeListener() {
            @Override
            public void onShareType(SimpleSharePage.ShareType shareType) {
                // A null type closes the overlay; any other type first saves the picture, so
                // savedImagePath and savedImageUri are set before the channel is used. The save
                // result is not checked here.
                if (shareType == null) {
                    removeSharePage();
                } else {
                    saveEditedPicture();
                    // The community type leaves the channel path and goes to shareToCommunity
                    // instead.
                    if (SimpleSharePage.ShareType.community == shareType) {
                        shareToCommunity();
                        return;
                    }
                    Channel channel = null;
                    if (SimpleSharePage.ShareType.wechat == shareType) {
                        channel = Channel.WX_FRIEND;
                    } else if (SimpleSharePage.ShareType.wechat_friends_circle == shareType) {
                        channel = Channel.WX_MOMENTS;
                    } else if (SimpleSharePage.ShareType.sina == shareType) {
                        channel = Channel.SINA;
                    } else if (SimpleSharePage.ShareType.qq == shareType) {
                        channel = Channel.QQ_FRIEND;
                    } else if (SimpleSharePage.ShareType.qzone == shareType) {
                        channel = Channel.QQ_ZONE;
                    } else if (SimpleSharePage.ShareType.facebook == shareType) {
                        channel = Channel.FACEBOOK;
                    } else if (SimpleSharePage.ShareType.twitter == shareType) {
                        channel = Channel.TWITTER;
                    } else if (SimpleSharePage.ShareType.instagram == shareType) {
                        channel = Channel.INS;
                    }

                    // A type that maps to no channel does nothing after the save.
                    if (channel == null) {
                        return;
                    }
                    MediaObj obj = new MediaObj();
                    // Only the SINA channel is sent as text plus image, with a fixed caption;
                    // every other channel gets the image alone.
                    if (channel == Channel.SINA) {
                        obj.setContentType(MediaContentType.TEXT_IMAGE);
                        obj.setContent("#美人相机#https://share.example/beauty_camera/wap/index.php");
                    } else {
                        obj.setContentType(MediaContentType.IMAGE);
                    }
                    obj.setPath(savedImagePath);
                    obj.setUri(savedImageUri);
                    // A new listener is added for each share tap before send is called with the
                    // channel and media object.
                    Share.getInstance().addShareListener(new ShareListener() {
                        @Override
                        public void onSuccess(Channel channel, ResultInfo resultInfo) {
                            Toast.makeText(getContext(), getResources().getString(R.string.share_send_success), Toast.LENGTH_LONG).show();
                            // Each channel except INS records its own success stat; every channel,
                            // INS included, shows the success toast and gets the share reward.
                            if (channel == Channel.WX_FRIEND)
                                MyBeautyStat.onShareSuccess(MyBeautyStat.BlogType.微信好友, R.string.拍照_萌妆照分享页_主页面);
                            else if (channel == Channel.WX_MOMENTS)
                                MyBeautyStat.onShareSuccess(MyBeautyStat.BlogType.朋友圈, R.string.拍照_萌妆照分享页_主页面);
                            else if (channel == Channel.SINA)
                                MyBeautyStat.onShareSuccess(MyBeautyStat.BlogType.微博, R.string.拍照_萌妆照分享页_主页面);
                            else if (channel == Channel.QQ_ZONE)
                                MyBeautyStat.onShareSuccess(MyBeautyStat.BlogType.QQ空间, R.string.拍照_萌妆照分享页_主页面);
                            else if (channel == Channel.QQ_FRIEND)
                                MyBeautyStat.onShareSuccess(MyBeautyStat.BlogType.QQ好友, R.string.拍照_萌妆照分享页_主页面);
                            else if (channel == Channel.FACEBOOK)
                                MyBeautyStat.onShareSuccess(MyBeautyStat.BlogType.Facebook, R.string.拍照_萌妆照分享页_主页面);
                            else if (channel == Channel.TWITTER)
                                MyBeautyStat.onShareSuccess(MyBeautyStat.BlogType.Twitter, R.string.拍照_萌妆照分享页_主页面);
                            ShareRewards.awardShare(getContext());
                        }

                        @Override
                        public void onFail(Channel channel, ErrorInfo errorInfo) {
                            // Error code 5 picks a per-channel message and code 4097 a single
                            // message; a null error, any other code, or code 5 on a channel with
                            // no branch ends at the generic failure toast.
                            if (errorInfo != null) {
                                if (errorInfo.getCode() == 5) {
                                    if (channel == Channel.WX_FRIEND || channel == Channel.WX_MOMENTS) {
                                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.share_weixin_error_client_no_install), Toast.LENGTH_LONG).show();
                                        return;
                                    } else if (channel == Channel.SINA) {
                                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.share_sina_error_clinet_no_install), Toast.LENGTH_LONG).show();
                                        return;
                                    } else if (channel == Channel.QQ_ZONE || channel == Channel.QQ_FRIEND) {
                                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.share_qq_error_clinet_no_install), Toast.LENGTH_LONG).show();
                                        return;
                                    } else if (channel == Channel.FACEBOOK) {
                                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.share_facebook_client_no_install), Toast.LENGTH_LONG).show();
                                        return;
                                    } else if (channel == Channel.TWITTER) {
                                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.share_twitter_client_no_install), Toast.LENGTH_LONG).show();
                                        return;
                                    } else if (channel == Channel.INS) {
                                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.share_instagram_client_no_install), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                } else if (errorInfo.getCode() == 4097) {
                                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.share_send_cancel), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            Toast.makeText(getContext(), getResources().getString(R.string.share_send_fail), Toast.LENGTH_LONG).show();
                        }
                    }).send(getContext(), channel, obj);
                }
            }
        });
    }

    /**
     * Shows a full-screen dialog offering to open the friend page or stay; both buttons dismiss
     * it. The content view is set after show().
     */
    private void showSharedTipsDialog() {
        SharedTipsView view = new SharedTipsView(getContext());
        Dialog dialog = new Dialog(getContext(), R.style.fullDialog1);
        view.setJump2AppClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                site.openFriendPage(getContext());
                dialog.dismiss();
            }
        });
        view.setStayClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setContentView(view);

    }

    /**
     * Shows a short styled message from a string resource, used for save results and the
     * cancel-save notice.
     */
    private void showMessageDialog(@StringRes int id) {
        StyledToast styledToast = new StyledToast();
        styledToast.setMessage(getResources().getString(id)).show(getContext());
    }

    /**
     * One press-feedback listener serves the back, save and share controls and tells them apart by
     * view identity.
     */
    private PressFeedbackListener clickListener = new PressFeedbackListener() {
        @Override
        public void onClick2(View v) {
            if (v == backLayout) {
                onBackPressed();
            } else if (v == saveButton) {
                StatAgent.onEventResId(getContext(), R.string.拍照_萌妆照预览页_主页面_保存);
                // Pending stats are flushed before the save starts.
                PendingStats.flushCuteStat(getContext());
                if (saveEditedPicture()) {
                    showMessageDialog(R.string.succeed_save2);
                    // In the community flow a successful save goes on to the picker with the saved
                    // path after a login refresh, or to the sub page if that refresh fails;
                    // outside it the page opens home.
                    if (community) { // 社区
                        if (!AccountHelper.refreshLoginToken(getContext(), null)) {
                            site.openSubPage(getContext());
                            return;
                        }
                        if (site != null) {
                            site.launchPicker(getContext(), savedImagePath, 1, getMaterialStatsJson());
                        }
                    } else {
                        if (site != null) {
                            site.openHomeWithParams(getContext(), null);
                        }
                    }
                } else {
                    // imageSaved is cleared so the next attempt writes the file again.
                    imageSaved = false;
                    showMessageDialog(R.string.saving_picture_failed);
                }
            } else if (v == shareLayout) {
                StatAgent.onEventResId(getContext(), R.string.拍照_萌妆照预览页_主页面_分享);
                showSharePage();
            }
        }
    };

    /**
     * 设置隐藏或展示水印
     *
     * @param show 是否显示水印面板
     * @return true 表示状态未改变，false 表示已开始切换动画
     */
    private boolean setWatermarkVisible(final boolean show) {
        // Starts the slide and fade only when the requested state differs from the current one and
        // no animation is running; otherwise it returns true and nothing changes.
        if (watermarkOn != show && !animating) {
            watermarkOn = show;
            if (watermarkButton != null)
                watermarkButton.setBtnStatus(true, !show);
            if (show) {
                // The panel must exist before watermarkPanel is animated below, so it is built
                // here on first show.
                initWatermarkPanel();
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so the list has been attached and laid out before scrolling to
                        // the selected item.
                        watermarkList.smoothScrollToPosition(watermarkAdapter.getSelectedPosition());
                    }
                });
            }

            // Showing moves the panel from the scaled 320 pixels below its place up to 0 while the
            // three controls fade from 1 to 0; hiding runs both backwards over the same 300 ms.
            float start = show ? ScreenScale.scaleAdaptive(320) : 0.0f;
            float end = show ? 0.0f : ScreenScale.scaleAdaptive(320);
            float startAlpha = show ? 1.0f : 0.0f;
            float endAlpha = show ? 0.0f : 1.0f;
            ObjectAnimator upAnim = ObjectAnimator.ofFloat(watermarkPanel, "translationY", start, end);
            ObjectAnimator back = ObjectAnimator.ofFloat(backLayout, "alpha", startAlpha, endAlpha);
            ObjectAnimator save = ObjectAnimator.ofFloat(saveButton, "alpha", startAlpha, endAlpha);
            ObjectAnimator share = ObjectAnimator.ofFloat(shareLayout, "alpha", startAlpha, endAlpha);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(upAnim, back, save, share);
            animatorSet.setDuration(300);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                    if (show) {
                        // The panel becomes visible as the slide starts, while the controls are
                        // hidden only once it ends, so the fade stays in view.
                        watermarkPanel.setVisibility(View.VISIBLE);
                    } else {
                        backLayout.setVisibility(View.VISIBLE);
                        saveButton.setVisibility(View.VISIBLE);
                        // The share control comes back only outside the community flow, matching
                        // initViews and setPicture.
                        shareLayout.setVisibility(community ? View.GONE : View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    if (!show) {
                        watermarkPanel.setVisibility(View.GONE);
                    } else {
                        // Once the panel is fully shown, the selected item is centred and the
                        // faded controls are set to GONE so they take no touches.
                        scrollWatermarkTo(watermarkAdapter.getSelectedPosition());
                        backLayout.setVisibility(View.GONE);
                        saveButton.setVisibility(View.GONE);
                        shareLayout.setVisibility(View.GONE);
                    }
                }
            });
            animatorSet.start();
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onWatermarkClick() {
        boolean visible = !watermarkOn;
        if (!setWatermarkVisible(visible)) photoView.setWatermarkPanelOpen(visible);
    }

    @Override
    public void onWatermarkPanelClosed(final int visibleHeight) {
        if (watermarkOn) {
            if (!setWatermarkVisible(false)) photoView.setWatermarkPanelOpen(false);
        }
    }

    @Override
    public void onPositionChanged(int pos) {
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    @Override
    public void onPageData(HashMap<String, Object> params) {
        super.onPageData(params);
        Bitmap temp = null;
        if (params != null) {
            if (params.containsKey("bmp")) {
                temp = (Bitmap) params.get("bmp");
            }
        }

        initViews();
        setPicture(temp);
    }

    @Override
    public void onBackPressed() {
        if (sharePage != null) {
            sharePage.onBack();
            return;
        }
        if (!hasSaved) {
            showMessageDialog(R.string.cancel_save);
        }
        StatAgent.onPageEndResId(getContext(), R.string.拍照_萌妆照预览页_主页面_返回);
        if (site != null) {
            site.openHome(getContext());
        }
    }

    @Override
    public void onPageShown(int direction, HashMap<String, Object> states) {
    }

    @Override
    public void onPageHidden(int requestCode, HashMap<String, Object> params) {
        if (requestCode == 14
                || requestCode == 41
                || requestCode == 44) {
            if (requestCode == 14 && community) {
                if (!AccountHelper.refreshLoginToken(getContext(), null)) {
                    return;
                }
                if (site != null) {
                    site.launchPicker(getContext(), savedImagePath, 1, getMaterialStatsJson());
                }
            } else {
                if (!AccountHelper.refreshLoginToken(getContext(), null)) {
                    return;
                }
                UserInfo info = AccountHelper.getLocalUserInfo(getContext());
                if (info == null) {
                    return;
                }
                if (TextUtils.isEmpty(info.getMobile())) {
                    return;
                }
                shareToCommunity();
            }
        } else if (requestCode == 93) {
            if (params != null && params.containsKey("isSuccess") && (Boolean) params.get("isSuccess")) {
                showSharedTipsDialog();
            }
        }
        super.onPageHidden(requestCode, params);
    }

    @Override
    public boolean onKeyDown2(int keyCode, KeyEvent event) {
        // The camera, enter and volume keys, and unknown key codes, act as a tap on the save
        // button and are consumed; other keys go to the super class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_UNKNOWN:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_VOLUME_UP: //音量上
            case KeyEvent.KEYCODE_VOLUME_DOWN: //音量下
                if (saveButton != null && clickListener != null) {
                    clickListener.onClick2(saveButton);
                }
                return true;
        }
        return super.onKeyDown2(keyCode, event);
    }

    @Override
    public boolean onActivityResult2(int orintetion, int requestCode, Intent data) {
        return super.onActivityResult2(orintetion, requestCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When focus returns, the system bar state is applied again 200 ms later, with
        // lastOrientation reset so the GONE call is not skipped.
        if (hasFocus) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetOrientation();
                    onOrientationChanged(View.GONE);
                }
            }, 200);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The window going away shows the system bars again; it becoming visible hides them.
        if (visibility == GONE) {
            onOrientationChanged(View.VISIBLE);
        } else {
            onOrientationChanged(View.GONE);
        }
    }

    @Override
    public void onPause() {
        if (picture != null && !picture.isRecycled()) {
            picture.recycle();
            picture = null;
        }
        if (screenshots != null && !screenshots.isRecycled()) {
            screenshots.recycle();
            screenshots = null;
        }

        if (photoView != null) {
            photoView.release();
            photoView = null;
        }
        onOrientationChanged(View.VISIBLE);
        if (ScreenUtils.translucentStatusBar) {
            ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            ScreenUtils.setSystemUiMode(getContext(), View.SYSTEM_UI_FLAG_VISIBLE);
        }
        AccountManager.getShared().persist(getContext());
        System.gc();
        super.onPause();
    }

    /**
     * Despite the name, this sets system bar visibility: VISIBLE shows the bars, GONE hides them.
     * A call repeating the last value does nothing unless resetOrientation ran in between.
     */
    public void onOrientationChanged(int visibility) {
        // After shareToCommunity has cleared shareReady, the first call here restores it and
        // resets lastOrientation, so the bar state is always applied again when the page comes
        // back.
        if (!shareReady) {
            shareReady = true;
            resetOrientation();
        }
        if (visibility != lastOrientation) {
            int or = ScreenUtils.setSystemBarVisible(getContext(), visibility == View.VISIBLE, defaultWatermarkPos, visibility == View.VISIBLE, ScreenUtils.translucentStatusBar);
            // The value returned by the first hide is kept and passed to every later call.
            if (defaultWatermarkPos == -1 && visibility == View.GONE) {
                defaultWatermarkPos = or;
            }
            lastOrientation = visibility;
        }
    }

    /**
     * True except between shareToCommunity launching the picker and the next onOrientationChanged
     * call.
     */
    private boolean shareReady = true;

    /**
     * Forgets the last applied visibility so the next onOrientationChanged call always reaches
     * ScreenUtils.
     */
    public void resetOrientation() {
        lastOrientation = -1;
    }

}
