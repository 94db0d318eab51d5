/*
 * Answers fixed lookups keyed by integer makeup resource ids: membership tests for each product
 * group, stored integer values per id, two fixed point tables, and numeric parameters for one
 * group of ids. Most methods only compare the id against listed values, have no side effects and
 * return a default for ids they do not list. The one piece of state is adShown, which only
 * shouldShowAd changes.
 */
package app.graphics;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.resource.MakeupResMgr;

import com.elnenor.zaldeZo.R;

/**
 * Helper that provides makeup resources by ID.
 */
public class MakeupResources {
    // Whether the ad has already been shown
    private static boolean adShown = false;

    /**
     * Get makeup icon by resource ID.
     */
    public static Bitmap loadIcon(Context context, int resId) {
        return null;
    }

    /**
     * Get makeup preview by resource ID.
     */
    public static Bitmap loadPreview(Context context, int resId) {
        return null;
    }

    /**
     * Get makeup thumbnail by resource ID.
     */
    public static Bitmap loadThumbnail(Context context, int resId) {
        return null;
    }

    /**
     * Get the first fixed face feature point table.
     */
    public static int[] getFaceFeaturePointsA(int resId) {
        // A new array on every call, so callers may change it. resId is not read, so every id gets
        // this same 16-value table.
        return new int[]{266, 158, 152, 157, 37, 133, 149, 224, 191, 159, 98, 149, 106, 215, 188, 223};
    }

    /**
     * Get the second fixed face feature point table.
     */
    public static int[] getFaceFeaturePointsB(int resId) {
        // This one also ignores resId; its table has 20 values.
        return new int[]{266, 158, 159, 116, 37, 133, 155, 144, 225, 132, 194, 107, 121, 101, 79, 118, 99, 140, 191, 149};
    }

    /**
     * Get lipstick swatch color.
     */
    public static int getSwatchColor(int resId) {
        // Only the seven ids accepted by isLipstickId have a value here. Any other id returns 0,
        // which callers can't tell apart from a stored 0.
        switch (resId) {
            case 56224:
                return 13778217;
            case 56232:
                return 14644593;
            case 56240:
                return 14703484;
            case 56248:
                return 14635155;
            case 56256:
                return 12278129;
            case 56264:
                return 14503567;
            case 56272:
                return 14031902;
        }
        return 0;
    }

    /**
     * Get whether resource is lipstick.
     */
    public static boolean isLipstickId(int resId) {
        // The ids run from 56224 to 56272 in steps of 8 and must match the cases in
        // getSwatchColor.
        return resId == 56224 || resId == 56232 || resId == 56240 || resId == 56248 || resId == 56256 || resId == 56264 || resId == 56272;
    }

    /**
     * Get background color for the resource.
     */
    public static int getBackgroundColor(int resId) {
        // Covers the three ids that isBlushId accepts; any other id returns 0.
        if (resId == 57104) {
            return 14569876;
        } else if (resId == 57112) {
            return 14709176;
        } else if (resId == 57120) {
            return 14581676;
        }
        return 0;
    }

    /**
     * Get whether resource is blush.
     */
    public static boolean isBlushId(int resId) {
        return resId == 57112 || resId == 57104 || resId == 57120;
    }

    /**
     * Chooses by id and current time. 57104 before firstAdEndTime gets the first drawable. 57112,
     * or 57104 after that, gets the second drawable while before secondAdEndTime. Anything else
     * returns -1. Unlike shouldShowAd, it neither reads nor sets adShown.
     */
    public static int getAdImageResource(int resId) {
        long currentTime = System.currentTimeMillis();

        if (resId == 57104 && currentTime < MakeupResMgr.firstAdEndTime) {
            return R.drawable.beautify_makeup_armani_ad1;
        } else if ((resId == 57112 || resId == 57104) && currentTime < MakeupResMgr.secondAdEndTime) {
            return R.drawable.beautify_makeup_armani_ad2;
        }
        return -1;
    }

    /**
     * Get hair color gradient colors.
     */
    public static int[] getGradientColors(int resId) {
        // Only the four ids that isHairColorId accepts get a fresh two-value array; any other id
        // falls through the switch and returns null.
        int[] colors = null;
        switch (resId) {
            case 110110:
                colors = new int[]{13107314, 7077980};
                break;
            case 110111:
                colors = new int[]{13112832, 8784932};
                break;
            case 110112:
                colors = new int[]{12521036, 8982835};
                break;
            case 110113:
                colors = new int[]{14900131, 8520808};

                break;
        }
        return colors;
    }

    public static boolean isHairColorId(int resId) {
        return resId == 110110 || resId == 110111 || resId == 110112 || resId == 110113;
    }

    /**
     * Get whether resource is foundation.
     */
    public static boolean isFoundationId(int resId) {
        // Ten ids from 57632 to 57704 in steps of 8. getPaletteColors covers the same ten, and the
        // parameter methods below split them into groups.
        return resId == 57632 || resId == 57640 || resId == 57648 || resId == 57656 || resId == 57664
                || resId == 57672 || resId == 57680 || resId == 57688 || resId == 57696 || resId == 57704;
    }

    /**
     * Get highlight colors.
     */
    public static int[] getHighlightColors(int resId) {
        // Each of the twelve ids that isLipGlossId accepts gets a fresh one-value array; any other
        // id returns null.
        if (resId == 57512) {
            return new int[]{14387053};
        } else if (resId == 57520) {
            return new int[]{16617626};
        } else if (resId == 57528) {
            return new int[]{16749711};
        } else if (resId == 57536) {
            return new int[]{14289195};
        } else if (resId == 57544) {
            return new int[]{12129307};
        } else if (resId == 57552) {
            return new int[]{15008023};
        } else if (resId == 57560) {
            return new int[]{13923671};
        } else if (resId == 57568) {
            return new int[]{12854528};
        } else if (resId == 57576) {
            return new int[]{15023180};
        } else if (resId == 57584) {

            return new int[]{10103616};
        } else if (resId == 57592) {
            return new int[]{14820690};
        } else if (resId == 57600) {
            return new int[]{12582939};
        }

        return null;
    }

    /**
     * Get whether resource is eye shadow.
     */
    public static boolean isEyeShadowId(int resId) {
        // The consecutive ids 2807 to 2816.
        return resId == 2807 || resId == 2808 || resId == 2809 || resId == 2810 || resId == 2811 || resId == 2812 || resId == 2813 || resId == 2814 || resId == 2815 || resId == 2816;
    }

    /**
     * Get palette colors.
     */
    public static int[] getPaletteColors(int resId) {
        if (resId == 57664) {
            return new int[]{11075595};
        } else if (resId == 57672) {
            return new int[]{15859715};
        } else if (resId == 57680) {
            return new int[]{3541300};
        } else if (resId == 57696) {
            return new int[]{14553904};
        } else if (resId == 57688) {
            return new int[]{16730700};
        } else if (resId == 57704) {
            return new int[]{13437465};
        } else if (resId == 57640) {
            return new int[]{13639970};
        } else if (resId == 57656) {
            return new int[]{8920890};
        } else if (resId == 57648) {
            return new int[]{11340835};
        } else if (resId == 57632) {

            return new int[]{16732227};
        }
        return null;
    }

    /**
     * The six ids 57664, 57672, 57680, 57688, 57696 and 57704 form one group here and in the
     * methods below. Every other id, including the other four foundation ids, takes the default: 1
     * here and 41 in getOffsetValue.
     */
    public static int getStrengthValue(int resId) {
        return (resId == 57664 || resId == 57672 || resId == 57680 || resId == 57696 || resId == 57688 || resId == 57704) ? 45 : 1;
    }

    public static int getOffsetValue(int resId) {
        return (resId == 57664 || resId == 57672 || resId == 57680 || resId == 57696 || resId == 57688 || resId == 57704) ? 46 : 41;
    }

    /**
     * Returns 45 whatever the id.
     */
    public static int getFixedValue(int resId) {
        return 45;
    }

    /**
     * Three bands. 57664, 57672 and 57680 give 45; 57688, 57696 and 57704 give 30; 57632, 57640,
     * 57648 and 57656 give 100; any other id gives 0.
     */
    public static int getSizeValue(int resId) {
        return (resId == 57664 || resId == 57672 || resId == 57680) ? 45 : (resId == 57696 || resId == 57688 || resId == 57704) ? 30 : (resId == 57640 || resId == 57656 || resId == 57648 || resId == 57632) ? 100 : 0;
    }

    public static int getHeightValue(int resId) {
        // The six-id group gets 60; every other id, known or not, gets 100.
        return (resId == 57664 || resId == 57672 || resId == 57680 || resId == 57696 || resId == 57688 || resId == 57704) ? 60 : 100;
    }

    /**
     * Uses the same id and time tests as getAdImageResource but returns true at most once while
     * the class is loaded. The first true sets adShown, and every later call returns false
     * whatever the id.
     */
    public static boolean shouldShowAd(int resId) {
        long currentTime = System.currentTimeMillis();
        if (resId == 57104 && currentTime < MakeupResMgr.firstAdEndTime && !adShown) {
            adShown = true;
            return true;
        } else if ((resId == 57112 || resId == 57104) && currentTime < MakeupResMgr.secondAdEndTime && !adShown) {
            adShown = true;
            return true;
        }
        return false;
    }

    public static boolean isLipGlossId(int resId) {
        return resId == 57512 || resId == 57520 || resId == 57528 || resId == 57536 || resId == 57544 || resId == 57552 ||
                resId == 57560 || resId == 57568 || resId == 57576 || resId == 57584 || resId == 57592 || resId == 57600;
    }

    /**
     * The consecutive ids 2795 to 2806, just below the eye shadow range.
     */
    public static boolean isBrowId(int id) {
        return (id == 2795 || id == 2796 || id == 2797 || id == 2798 || id == 2799 || id == 2800 || id == 2801 || id == 2802 || id == 2803 || id == 2804 || id == 2805 || id == 2806);
    }
}
