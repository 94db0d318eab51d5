package app.evtaren.ui;

import android.content.Context;
import android.widget.ImageView;

import cn.garmevio.cloudalbumlibs.R;

import com.bumptech.glide.Glide;

public class ImageLoader {

    private static final int placeholderRes = R.drawable.evtaren_default_placeholder;

    /**
     * The placeholder shows until uri loads or fails. Glide ties the request to the given context.
     */
    public static void loadImage(Context context, String uri, int placeholder, ImageView buttonBg) {
        Glide.with(context).load(uri).placeholder(placeholder).into(buttonBg);
    }

    public static void loadImageDefault(Context context, String uri, ImageView imageView) {
        loadImage(context, uri, placeholderRes, imageView);
    }
}
