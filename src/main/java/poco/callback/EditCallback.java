package poco.callback;

import app.resource.ResourceItem;
import cn.garmevio.resource.LockRes;

/**
 * The sticker manager's and sticker panel's events: the selected sticker's group, the scale
 * changed, new settings, the sticker lists loaded, an update, the selection reset; the panel's
 * page, label, menu and sticker chosen, and a locked sticker tapped.
 */
public interface EditCallback {
    void onGroupSelected(int groupIndex);

    void onScaleChanged(float scale);

    void onDataChanged();

    void onStickersLoaded();

    void onReset();

    void onSelectionReset();

    void onPageSelected(int page);

    void onVisibilityChanged(boolean visible);

    void onLabelClicked(int label);

    /** A sticker chosen, or null for none. */
    void onMaterialSelected(ResourceItem item);

    /** Whether a tapped sticker may be downloaded now. */
    boolean canDownload();

    void onResourceSelected(LockRes lock);
}
