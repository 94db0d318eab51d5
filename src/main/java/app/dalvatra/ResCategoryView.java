/*
 * Builds one category row entirely in code. A white container 130dp tall holds an icon on the
 * left, a title to its right, an arrow on the far right and a count just left of the arrow, with a
 * 1px divider below the container. bind sets the row's type, title and icon. setData stores the
 * group list and shows its size as the count. Icons come either from a resource id or from an
 * image file, which is scaled and given rounded corners.
 */
package app.dalvatra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ThemeResGroup;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;

import app.util3.BitmapUtils;
import app.util3.BitmapUtils2;
import app.util3.ScreenUtils;

/**
 * 素材分类的一行：图标、标题、数量和箭头
 */
public class ResCategoryView extends RelativeLayout {

    public ResType type;
    public View divider;
    public RelativeLayout container;
    public ArrayList<ThemeResGroup> items;
    public int statId;

    // View
    private TextView titleText;
    private ImageView iconView;
    protected TextView countText;
    protected ImageView arrowIcon;

    private Bitmap iconBitmap;

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    public ResCategoryView(Context context) {
        super(context);
        buildLayout(context);
    }

    private void buildLayout(Context context) {
        LayoutParams params = null;
        // The container sits inside this layout so the divider can be placed below it rather than
        // inside it.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(130));
        container = new RelativeLayout(context);
        container.setBackgroundColor(Color.WHITE);
        this.addView(container, containerParams);
        // The ids 210 to 213 are referenced by the RelativeLayout rules below. Changing one means
        // updating every rule that names it.
        container.setId(210);

        // 图标
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        params.addRule(ALIGN_PARENT_LEFT);
        params.leftMargin = ScreenUtils.dpToPx(40);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        container.addView(iconView, params);
        iconView.setId(211);

        // 标题
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        params.leftMargin = ScreenUtils.dpToPx(23);
        // Places the title right of the icon, which has id 211.
        params.addRule(RIGHT_OF, 211);
        titleText = new TextView(context);
        titleText.setTextColor(0xff333333);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        container.addView(titleText, params);
        titleText.setId(212);

        // 箭头
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        params.rightMargin = ScreenUtils.dpToPx(28);
        arrowIcon = new ImageView(context);
        container.addView(arrowIcon, params);
        arrowIcon.setImageResource(R.drawable.new_material4_arrow_btn);
        arrowIcon.setId(213);

        // 选项个数
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        // Places the count left of the arrow, which has id 213. The count itself gets no id
        // because no rule refers to it.
        params.addRule(LEFT_OF, 213);
        params.rightMargin = ScreenUtils.dpToPx(28);
        countText = new TextView(context);
        countText.setTextColor(0xffb2b2b2);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        countText.setText("0");
        countText.setGravity(Gravity.CENTER);

        container.addView(countText, params);

        // 分隔线
        divider = new View(getContext());
        // Blends the translucent overlay onto opaque white, so the divider gets a fully opaque
        // color.
        divider.setBackgroundColor(ColorUtils.compositeColors(0x15000000, 0xffffffff));
        // The height is 1 raw pixel, not dp.
        params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.addRule(RelativeLayout.BELOW, 210);
        addView(divider, params);
    }

    /**
     * Delegates the icon to setIcon, so a null icon keeps whatever image the row already shows.
     */
    public void bind(ResType type, String title, Object icon) {
        this.type = type;
        titleText.setText(title);
        setIcon(icon);

    }

    /**
     * A null list shows "0" and is stored as null.
     */
    public void setData(ArrayList<ThemeResGroup> items) {
        this.items = items;
        if (items != null) {
            countText.setText(String.valueOf(items.size()));
        } else {
            countText.setText("0");
        }
    }

    /**
     * Any non-null value that is not an Integer is cast to String and treated as a file path.
     * Other types throw ClassCastException.
     */
    public void setIcon(Object res) {
        if (res != null) {
            if (res instanceof Integer) {
                iconView.setImageResource((Integer) res);
            } else {
                String path = (String) res;

                // decodeFile returns null when the file is missing or undecodable, which is why
                // bmp is null-checked before recycling.
                Bitmap bmp = BitmapFactory.decodeFile(path);

                // The file image is scaled to 100dp square, then rounded with 10dp corners.
                int itemSize = ScreenUtils.dpToPx(100);
                Bitmap scaled = BitmapUtils2.transform(bmp, 0, 0, 512, itemSize, itemSize, Bitmap.Config.ARGB_8888);
                if (bmp != null) {
                    bmp.recycle();
                }

                // Only iconBitmap is kept and shown. The decoded and scaled intermediates are
                // recycled around this step.
                iconBitmap = BitmapUtils.roundCorners(scaled, ScreenUtils.dpToPx(10));
                iconView.setImageBitmap(iconBitmap);

                if (scaled != null) {
                    scaled.recycle();
                }
            }
        }
    }

    /**
     * Stores the id in statId.
     */
    public void setTongJiId(int id) {
        this.statId = id;
    }

}
