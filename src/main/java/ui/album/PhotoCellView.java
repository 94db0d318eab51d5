/*
 * Square grid cell for one album photo, with optional overlays stacked over the picture: an edit
 * icon, a selection border, a view-larger icon and a duration label. The overlays are added after
 * the photo so they draw on top, and each one starts hidden. Callers toggle them with setEditView,
 * setSelected and setDuration, or reach photo and lookBigIcon directly.
 */
package ui.album;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;

/**
 * 相册照片格子View
 */
public class PhotoCellView extends RelativeLayout {
    private Context context;
    public ImageView photo;

    private BorderView borderView;
    private ImageView editIcon;
    public ImageView lookBigIcon;
    private TextView durationText;

    public PhotoCellView(Context context) {
        super(context);
        this.context = context;
        setClickable(true);
        setWillNotDraw(false);
        initViews();
    }

    private void initViews() {
        photo = new ImageView(context);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(photo, lp);

        editIcon = new ImageView(context);
        editIcon.setImageResource(R.drawable.album_edit);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The edit icon is pinned to the bottom-right corner, 14 scaled units in from each edge.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.rightMargin = ScreenUtils.scale( 14);
        lp.bottomMargin = ScreenUtils.scale( 14);
        addView(editIcon, lp);
        editIcon.setVisibility(GONE);

        // Added after the edit icon, so the border draws over it, and before the look-big icon and
        // duration label, which stay above the border.
        borderView = new BorderView(context);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(borderView, lp);
        borderView.setVisibility(GONE);

        lookBigIcon = new ImageView(context);
        lookBigIcon.setImageResource(R.drawable.album_look_big_photo);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(lookBigIcon, lp);
        lookBigIcon.setVisibility(GONE);

        durationText = new TextView(context);
        durationText.setTextColor(Color.WHITE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = ScreenUtils.scale( 8);
        lp.rightMargin = ScreenUtils.scale( 16);
        addView(durationText, lp);
        durationText.setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 保持正方形
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setDuration(String time) {
        // An empty or null time hides the label with INVISIBLE, and only when it is currently
        // VISIBLE, so a label still in its initial GONE state stays GONE.
        if (TextUtils.isEmpty(time)) {
            if (durationText.getVisibility() == VISIBLE)
                durationText.setVisibility(INVISIBLE);
        } else {
            durationText.setVisibility(VISIBLE);
            durationText.setText(time);
        }
    }

    public void setEditView(boolean showEdit) {
        if (showEdit)
            editIcon.setVisibility(VISIBLE);
        else
            editIcon.setVisibility(GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection is shown only through the border; the base selected state is not set here, so
        // isSelected() does not follow this call.
        if (selected)
            borderView.setVisibility(VISIBLE);
        else
            borderView.setVisibility(GONE);
    }
}
