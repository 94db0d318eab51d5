/*
 * Builds the camera aspect-ratio choices once and tracks which one is selected. getRatios fills
 * three lists on first use. allRatios and ratios share the same entries, filtered by the screen's
 * height-to-width ratio, while portraitRatios holds only 1:1 and 3:4. markSupported enables
 * entries whose value is in the camera's supported list, findRatio looks an entry up by value, and
 * selectRatio flags the chosen one. All three compare the float stored with setSpeed exactly.
 * clear empties the lists and resets the selection, so the next getRatios rebuilds them.
 */
package app.options;

import android.content.Context;

import app.patch.CameraConfig;
import app.media.ExportParams;
import app.util3.ScreenUtils;
import com.elnenor.zaldeZo.R;

import java.util.ArrayList;

public class RatioList {
    /**
     * 当前选择的比例值
     */
    private float currentRatio;
    /**
     * 所有的比例列表
     */
    private ArrayList<ExportParams> allRatios;
    /**
     * 默认支持的比例列表
     */
    private ArrayList<ExportParams> ratios;
    /**
     * 仅支持竖屏比例
     */
    private ArrayList<ExportParams> portraitRatios;

    /**
     * 构造所有比例值
     */
    private void buildRatios(Context context) {
        float screenRatio;
        float portraitRatio;

        // Multiplying by 1.0f makes the division floating-point. Each entry stores height over
        // width as its value, so 3:4 stores 4/3.
        screenRatio = ScreenUtils.screenHeight * 1.0f / ScreenUtils.screenWidth;
        portraitRatio = 4.0f / 3;

        if (allRatios == null) {
            allRatios = new ArrayList<>();
        }

        if (portraitRatios == null) {
            portraitRatios = new ArrayList<>();
        }

        if (ratios == null) {
            ratios = new ArrayList<>();
        }
        // 1:1
        {
            ExportParams item = new ExportParams();
            item.setMode(R.drawable.camera_list_ratio_1_1_gray);
            item.setLabel("1:1");
            item.setSpeed(1);
            ratios.add(item);
            allRatios.add(item);
            portraitRatios.add(item);
        }
        // 3:4
        {
            ExportParams item = new ExportParams();
            item.setMode(R.drawable.camera_list_ratio_3_4_gray);
            item.setLabel("3:4");
            item.setSpeed(portraitRatio);
            ratios.add(item);
            allRatios.add(item);
            portraitRatios.add(item);
        }

        // 9:16
        if (screenRatio >= (16.0f / 9)) {
            ExportParams item = new ExportParams();
            item.setMode(R.drawable.camera_list_ratio_9_16_gray);
            item.setSpeed(16.0f / 9);
            item.setLabel("9:16");
            ratios.add(item);
            allRatios.add(item);
        }

        // 全屏
        if (screenRatio > (16.0f / 9)) {
            ExportParams item = new ExportParams();
            item.setMode(R.drawable.camera_list_ratio_full_gray);
            // The full-screen entry stores 10 as its value rather than a screen ratio.
            item.setSpeed(10);
            if (context != null) {
                item.setLabel(context.getString(R.string.camerapage_camera_ratio_full));
            } else {
                item.setLabel("全屏");
            }
            ratios.add(item);
            allRatios.add(item);
        }
        // 16:9
        {
            ExportParams item = new ExportParams();
            item.setMode(R.drawable.camera_list_ratio_16_9_gray);
            item.setSpeed(9.0f / 16);
            item.setLabel("16:9");
            ratios.add(item);
            allRatios.add(item);
        }
    }

    /**
     * 清除所有元素
     */
    public void clear() {
        if (allRatios != null) {
            allRatios.clear();
            allRatios = null;
        }

        if (portraitRatios != null) {
            portraitRatios.clear();
            portraitRatios = null;
        }

        if (ratios != null) {
            ratios.clear();
            ratios = null;
        }

        currentRatio = 0;
    }

    /**
     * 获取对应速度的比例
     */
    public ExportParams findRatio(float speed) {
        if (ratios != null) {
            for (ExportParams item : ratios) {
                if (item != null &&
                        item.getSpeed() == speed) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * 获取所有的比例列表
     */
    public ArrayList<ExportParams> getRatios(Context context, int orientation) {
        if (allRatios == null) {
            buildRatios(context);
        }

        // Orientation 2 gets the list with only 1:1 and 3:4, and any other value gets every entry.
        if (orientation == 2) {
            return portraitRatios;
        }

        return allRatios;
    }

    /**
     * 标记所有支持的比例
     */
    public void markSupported(@CameraConfig.RatioValue float[] supportedRatios) {
        if (ratios != null) {
            for (ExportParams item : ratios) {
                if (item != null) {
                    // Every entry starts disabled and is enabled again only on an exact float
                    // match, so a null array leaves all of them disabled.
                    item.setEnabled(false);
                    if (supportedRatios != null) {
                        for (float tmp : supportedRatios) {
                            if (item.getSpeed() == tmp) {
                                item.setEnabled(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 选择对应的列表比例
     */
    public boolean selectRatio(float ratio) {
        // currentRatio starts at 0 and clear resets it to 0, so the first selection of a nonzero
        // ratio returns true. Selecting the current ratio again returns false and leaves the
        // entries untouched.
        if (currentRatio == ratio) {
            return false;
        }

        currentRatio = ratio;
        for (ExportParams item : allRatios) {
            if (item != null) {
                // Only an entry with an equal value is muted, and every other entry is set
                // unmuted. allRatios must already have been built.
                item.setMuted(item.getSpeed() == ratio);
            }
        }

        return true;
    }
}
