/*
 * Builds one cell of a sticker picker: an image view with a progress ring, plus overlays for a
 * selection mark, a sound badge and a bottom-end tip badge. The constructor fixes the sticker
 * type, which picks the selection drawable and decides whether loaded images pass through the
 * cover transform. Callers feed the image through loadSticker and the per-item state through
 * setStickerStatus. setStickerStatus reads the shared VideoStickerManager singleton to decide
 * dimming, the sound badge, download progress and which tip logo shows. clearImage cancels any
 * Glide request bound to the image view.
 */
package app.sticker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.camera.layout.ScreenScale;
import app.camera.widget.ProgressAssets;
import app.options.VideoStickerManager;
import app.resource.ResourceItem;
import app.evtaren.util.BitmapTintUtils;
import com.elnenor.zaldeZo.R;
import com.bumptech.glide.Glide;
import transform.CoverTransform;

public class StickerItemView extends FrameLayout {

    /**
     * Full-size child that receives every Glide load and draws download progress and selection
     * state.
     */
    private ProgressRingView stickerView;
    private ImageView selectedIcon;
    private ImageView logoView;
    private ImageView newTipIcon;
    /**
     * Bottom-end holder for newTipIcon and logoView, both centred in it; its visibility is reset
     * on every setStickerStatus call.
     */
    private FrameLayout tipContainer;
    private ImageView soundIcon;
    /**
     * Fetched on the first loadSticker call and reused for later loads.
     */
    private Drawable placeholder;
    /**
     * Applied only when the sticker type is not 20000.
     */
    private CoverTransform transform;
    // 20000 为普通贴纸 (NORMAL_STICKER)，其余为美妆贴纸
    private int stickerType = 20000;

    public StickerItemView(@NonNull Context context, int type) {
        super(context);
        transform = new CoverTransform(context);
        // Stored so loadSticker can choose between the plain and the transformed load path.
        this.stickerType = type;
        initViews(context, type);
    }

    private void initViews(Context context, int type) {
        // Added first, so every overlay added after it draws above it in FrameLayout order.
        stickerView = new ProgressRingView(context, type);
        stickerView.setId(R.id.sticker_image_view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(stickerView, lp);
        selectedIcon = new ImageView(context);
        selectedIcon.setVisibility(View.GONE);
        // Type 20000 uses sticker_manager_item_select; any other type uses the _cir variant.
        selectedIcon.setImageResource(type == 20000 ? R.drawable.sticker_manager_item_select : R.drawable.sticker_manager_item_select_cir);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(selectedIcon, lp);

        soundIcon = new ImageView(context);
        soundIcon.setImageResource(R.drawable.sticker_sound_bg);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.START | Gravity.BOTTOM;
        lp.leftMargin = ScreenScale.scaleBy720(6);
        addView(soundIcon, lp);

        tipContainer = new FrameLayout(context);
        tipContainer.setVisibility(View.GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END | Gravity.BOTTOM;
        lp.rightMargin = ScreenScale.scaleBy720(6);
        addView(tipContainer, lp);
        newTipIcon = new ImageView(context);
        newTipIcon.setVisibility(View.GONE);
        newTipIcon.setImageResource(R.drawable.sticker_tip_new_bg);
        lp = new LayoutParams(ScreenScale.scaleBy720(34), ScreenScale.scaleAdaptive(34));
        lp.gravity = Gravity.CENTER;
        // The tint is applied to the new-tip background; logoView is added after it, so the logo
        // draws on top.
        BitmapTintUtils.tintImageView(context, newTipIcon);
        tipContainer.addView(newTipIcon, lp);
        logoView = new ImageView(context);
        lp = new LayoutParams(ScreenScale.scaleBy720(34), ScreenScale.scaleAdaptive(34));
        lp.gravity = Gravity.CENTER;
        tipContainer.addView(logoView, lp);
    }

    private void setDownloadProgress(float progress) {
        if (stickerView != null) {
            // The highlight comes from the manager's isChanged flag and is refreshed on each
            // progress update, before the progress itself.
            stickerView.setHighlighted(VideoStickerManager.getInstance().isChanged());
            stickerView.setProgress(progress);
        }
    }

    private void setMixIconLogo(int lockStatus) {
        if (logoView != null) {
            // For example, lockStatus 8 picks sticker_lock_gary. Any value outside 1, 2, 8 and 16
            // leaves resId at 0, so the previous logo stays; it is not seen because
            // setStickerStatus keeps tipContainer hidden for those values. Only status 1 also
            // reveals the new-tip background; setStickerStatus hides it before calling here.
            int resId = 0;
            switch (lockStatus) {
                case 1:
                    newTipIcon.setVisibility(View.VISIBLE);
                    resId = R.drawable.sticker_tip_new;
                    break;
                case 2:
                    resId = R.drawable.sticker_download_gary;
                    break;
                case 8:
                    resId = R.drawable.sticker_lock_gary;
                    break;
                case 16:
                    resId = R.drawable.sticker_limit;
                    break;
            }
            if (resId != 0) {
                logoView.setImageResource(resId);
            }
        }
    }

    public void clearImage() {
        if (stickerView != null) {
            Glide.with(getContext()).clear(stickerView);
        }
    }

    public void release() {
        if (stickerView != null) {
            stickerView.loadResources();
        }
    }

    public void loadSticker(Object packageUrl, boolean downloaded) {
        if (placeholder == null) {
            placeholder = ProgressAssets.getProgressDrawable();
        }
        // A null source, or one that is neither Integer nor String, loads nothing and leaves the
        // current image in place.
        if (packageUrl != null) {
            // Glide treats an Integer source as a drawable resource id.
            if (packageUrl instanceof Integer) {
                // Normal stickers load as they are; any other type goes through transform.
                if (stickerType == 20000) {
                    // Each branch catches and prints any Throwable, so a failed load never reaches
                    // the caller.
                    try {
                        Glide.with(getContext()).load((Integer) packageUrl)
                                .placeholder(placeholder)
                                .into(stickerView);
                    } catch (Throwable t) {
                        t.printStackTrace();
                        System.out.println("Glide 加载内置 NORMAL_STICKER 贴纸时出错");
                    }
                } else {
                    try {
                        Glide.with(getContext()).load((Integer) packageUrl)
                                .transform(transform)
                                .placeholder(placeholder)
                                .into(stickerView);
                    } catch (Throwable t) {
                        t.printStackTrace();
                        System.out.println("Glide 加载内置 MAKEUP_STICKER 贴纸时出错");
                    }
                }
            } else if (packageUrl instanceof String) {
                if (stickerType == 20000) {
                    // Already-downloaded normal stickers are decoded with asBitmap; those not yet
                    // downloaded use Glide's default decoding.
                    if (downloaded) {
                        try {
                            Glide.with(getContext()).asBitmap().load((String) packageUrl)
                                    .placeholder(placeholder)
                                    .into(stickerView);
                        } catch (Throwable t) {
                            t.printStackTrace();
                            System.out.println("Glide 加载SD卡已下载 NORMAL_STICKER 贴纸时出错");
                        }
                    } else {
                        try {
                            Glide.with(getContext()).load((String) packageUrl)
                                    .placeholder(placeholder)
                                    .into(stickerView);
                        } catch (Throwable t) {
                            t.printStackTrace();
                            System.out.println("Glide 加载SD卡未下载 NORMAL_STICKER 贴纸时出错");
                        }
                    }
                } else {
                    try {
                        Glide.with(getContext()).load((String) packageUrl)
                                .transform(transform)
                                .placeholder(placeholder)
                                .into(stickerView);
                    } catch (Throwable t) {
                        t.printStackTrace();
                        System.out.println("Glide 加载SD卡 MAKEUP_STICKER 贴纸时出错");
                    }
                }
            }
        }
    }

    public void setIsSelected(boolean isSelected) {
        if (stickerView != null) {
            // The selection state is drawn by stickerView itself through setSelectedBmp.
            stickerView.setSelectedBmp(isSelected);
        }
    }

    //设置贴纸状态
    public void setStickerStatus(ResourceItem item) {
        if (soundIcon != null) {
            VideoStickerManager manager = VideoStickerManager.getInstance();
            // For example, in mode 8 with the manager enabled, locked and paused, this is false
            // even when item.expanded is true. When unlocked, it depends only on expanded.
            boolean showIcon =
                    (manager.getMode() == 8)
                            && manager.isEnabled() &&
                            (manager.isLocked() ? (!manager.isPaused() && item.expanded) : item.expanded);
            soundIcon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        }
        //画幅不匹配的贴纸置灰
        float alpha = 1f;
        // Dimming only applies in mode 8 with the manager locked. Otherwise item.hidden is set
        // true and alpha stays 1.
        if (VideoStickerManager.getInstance().getMode() == 8 &&
                VideoStickerManager.getInstance().isLocked()) {
            if (item != null) {
                // hidden starts false and becomes true once an option matches, so here true means
                // the item keeps full alpha.
                item.hidden = false;
                float scale = VideoStickerManager.getInstance().getScale();
                if (item.options == null) {
                    //无options字段的贴纸认为适用全部画幅
                    item.hidden = true;
                } else {
                    // Each option maps to a number that is compared with the manager's scale by
                    // exact float equality. Unknown or empty options leave ratio at 0 and never
                    // match. For example, scale 1 with options ["3:4","1:1"] fails on 4/3, then
                    // matches on 1 and stops the loop with hidden true. With options ["16:9"]
                    // alone, 9/16 fails, hidden stays false and alpha becomes 0.4.
                    for (String option : item.options) {
                        float ratio = 0f;
                        switch (option) {
                            case "3:4":
                                ratio = (float) 4 / 3;
                                break;
                            case "1:1":
                                ratio = 1;
                                break;
                            case "9:16":
                                ratio = (float) 16 / 9;
                                break;
                            case "16:9":
                                ratio = (float) 9 / 16;
                                break;
                            case "full":
                                // The "full" option is compared as the value 10.
                                ratio = 10;
                                break;
                        }
                        if (!TextUtils.isEmpty(option) && ratio != 0 && scale == ratio) {
                            item.hidden = true;
                            break;
                        }
                    }
                    if (!item.hidden) {
                        alpha = 0.4f;
                    }
                }
            } else {
                // A null item in the locked mode 8 case is dimmed to 0.4.
                alpha = 0.4f;
            }
        } else {
            item.hidden = true;
        }
        setAlpha(alpha);
        // Both tip views are reset before the null check, so no badge from an earlier call
        // survives.
        tipContainer.setVisibility(View.GONE);
        newTipIcon.setVisibility(View.GONE);
        if (item == null) {
            return;
        }
        // Only the four status values that setMixIconLogo maps to a drawable open the tip
        // container.
        if (item.sizeValue == 1
                || item.sizeValue == 2
                || item.sizeValue == 8
                || item.sizeValue == 16) {
            tipContainer.setVisibility(View.VISIBLE);
        }
        // item.ratio is passed on as the download progress.
        setDownloadProgress(item.ratio);
        // Runs after the container visibility is decided; for status 1 it shows newTipIcon again.
        setMixIconLogo(item.sizeValue);
    }
}
