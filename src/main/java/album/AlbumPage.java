package album;

import android.content.Context;
import android.widget.FrameLayout;

import app.album2.AlbumLoader;
import app.pagesite.AlbumBaseSite;
import cn.garmevio.album.frame.EvtaRenView;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;

import java.util.HashMap;

/**
 * The page of the album sites (AlbumBaseSite, id 65): the device's albums and photos (AlbumLoader)
 * in the picker view EvtaRenView. The photos picked go to the site's openWithImages, and back at
 * the album list goes to its openDefault. Page data: "min" and "max" photos (1 by default),
 * "free_volume", the bytes the photos may take (no limit by default), and "album_name", the
 * purpose the tip names.
 */
public class AlbumPage extends ModalPage {
    private final AlbumBaseSite site;
    private EvtaRenView albumView;

    public AlbumPage(Context context, BaseSite site) {
        super(context, site);
        this.site = (AlbumBaseSite) site;
    }

    @Override
    public void onPageData(HashMap<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // The device's albums as they are now (photos taken since the last visit too); the picker
        // view reads them as it is built.
        AlbumLoader.getInstance(getContext()).loadAlbums(true);
        Object purpose = params.get("album_name");
        albumView = new EvtaRenView(getContext(), site, purpose instanceof String ? (String) purpose : "",
                number(params.get("free_volume"), Long.MAX_VALUE), (int) number(params.get("min"), 1),
                (int) number(params.get("max"), 1));
        addView(albumView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private static long number(Object value, long fallback) {
        return value instanceof Number ? ((Number) value).longValue() : fallback;
    }

    @Override
    public void onBackPressed() {
        if (albumView != null) {
            albumView.isSelectionMode();
        } else {
            site.openDefault(getContext());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (albumView != null) {
            albumView.clearAdapter();
        }
    }
}
