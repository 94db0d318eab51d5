package app.patch;

import java.util.HashMap;

/**
 * The camera page's set-up for the script pages that open the camera (navigation2.PageNavigator),
 * in the keys that CameraPage reads. Tab types are the camera's: 1 emoji (GIF), 2 beauty photo,
 * 4 cute (sticker) photo, 8 video; "showTabType" is the mask of the tabs shown (15 all of them).
 * "videoRecordTimeType" bits: 256 ten seconds, 1024 sixty seconds.
 */
public class CameraParamsHelper {
    private static HashMap<String, Object> tab(int tab) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("startMode", 1);
        params.put("selectTabType", tab);
        params.put("showTabType", 15);
        return params;
    }

    /** Page 21: the cute (sticker) photo tab. */
    public static HashMap<String, Object> paramsForPage21() {
        return tab(4);
    }

    /** Page 35: the emoji (GIF) tab. */
    public static HashMap<String, Object> paramsForPage35() {
        return tab(1);
    }

    /** Page 39: the video tab, recorded in sections. */
    public static HashMap<String, Object> paramsForPage39() {
        HashMap<String, Object> params = tab(8);
        params.put("videoMultiSectionEnable", true);
        return params;
    }

    /** Page 40: the beauty photo tab, with or without the tailor-made beauty setting. */
    public static HashMap<String, Object> paramsForPage40(boolean tailorMade) {
        HashMap<String, Object> params = tab(2);
        params.put("tailorMadeSetting", tailorMade);
        return params;
    }

    /** Page 41: the video tab with ten-second clips. */
    public static HashMap<String, Object> paramsForPage41() {
        HashMap<String, Object> params = tab(8);
        params.put("videoRecordTimeType", 256);
        return params;
    }

    /** Page 42: the video tab with sixty-second clips. */
    public static HashMap<String, Object> paramsForPage42() {
        HashMap<String, Object> params = tab(8);
        params.put("videoRecordTimeType", 1024);
        return params;
    }

    /** Page 43: the given tab alone, with the sticker selector open. */
    public static HashMap<String, Object> paramsForPage43(int tab) {
        HashMap<String, Object> params = tab(tab);
        params.put("showTabType", tab);
        params.put("isShowStickerSelector", true);
        return params;
    }
}
