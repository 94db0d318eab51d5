/*
 * Hands the caller's argument map to PageNavigator unchanged, with no copying or filtering.
 */
package app.pagesite;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.garmevio.framework.PageNavigator;

/**
 * 参数原样转交给页面导航
 */
public class PassThroughRoute extends AlbumBaseSite {

    @Override
    public void openWithImages(Context context, Map<String, Object> args) {
        // args must really be a HashMap, or the cast throws.
        PageNavigator.openByParams(context, (HashMap<String, Object>) args, 0);
    }
}
