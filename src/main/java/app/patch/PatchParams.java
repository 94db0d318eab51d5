package app.patch;

import java.util.HashMap;

/**
 * The camera page's set-up for a photo that goes on to be beautified: whether the tailor-made
 * beauty setting applies, whether the filter takes part in the beautify process, and the mask of
 * the steps it takes part in (the keys that CameraPage reads).
 */
public class PatchParams {
    public static HashMap<String, Object> build(boolean tailorMade, boolean filterBeautify, int mask) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tailorMadeSetting", tailorMade);
        params.put("isFilterBeautifyProcess", filterBeautify);
        params.put("filterBeautifyProcessMask", mask);
        return params;
    }

    /** The tailor-made beauty setting alone; the filter's part in the beautify process stays the camera's default. */
    public static HashMap<String, Object> getParams(boolean tailorMade) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tailorMadeSetting", tailorMade);
        return params;
    }
}
