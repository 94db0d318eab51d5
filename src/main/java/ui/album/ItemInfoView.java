/*
 * Builds one album list row: a square thumbnail on the left and, beside it, a vertically centred
 * column holding a title above a smaller subtitle. Callers fill the public image and text views
 * directly, and the row is clickable so it can take a click listener.
 */
package ui.album;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util3.ScreenUtils;

/**
 * 相册的项目信息视图
 * 图标，标题，副标题，在linearLayout中
 */
public class ItemInfoView extends LinearLayout {
    public TextView title;
    public TextView subtitle;
    public ImageView image;

    private Context context;

    public ItemInfoView(Context context) {
        super(context);
        this.context = context;
        setClickable(true);
        initViews();
    }

    private void initViews() {
        setPadding(ScreenUtils.scale( 24), 0, 0, 0);
        setOrientation(LinearLayout.HORIZONTAL);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The thumbnail is fixed at 155 scaled units square and follows the row's 24 unit left
        // padding.
        LayoutParams lp = new LayoutParams(ScreenUtils.scale( 155), ScreenUtils.scale( 155));
        addView(image, lp);

        LinearLayout centerLin = new LinearLayout(context);
        centerLin.setOrientation(LinearLayout.VERTICAL);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = ScreenUtils.scale( 24);
        // The text column is centred against the thumbnail's height and set 24 units to its right.
        addView(centerLin, lp);

        title = new TextView(context);
        title.setIncludeFontPadding(false);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        title.setTextColor(0xff000000);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerLin.addView(title, lp);

        subtitle = new TextView(context);
        subtitle.setIncludeFontPadding(false);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        subtitle.setTextColor(0xff000000);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Font padding is turned off on both lines, so this 24 unit top margin is not padded out
        // further by the font's extra leading.
        lp.topMargin = ScreenUtils.scale( 24);
        centerLin.addView(subtitle, lp);


    }
}
