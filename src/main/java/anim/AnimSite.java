package anim;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.framework.BaseSite;

/**
 * A site whose editing page returns with an animation back to the page before it
 * (app.imaging.ImagePresenter): onSave hands back the edited image, onBack the untouched source; params
 * hold "img" and the view's back-animation values.
 */
public abstract class AnimSite extends BaseSite {
    public AnimSite(int siteId) {
        super(siteId);
    }

    public abstract void onSave(Context context, HashMap<String, Object> params);

    public abstract void onBack(Context context, HashMap<String, Object> params);
}
