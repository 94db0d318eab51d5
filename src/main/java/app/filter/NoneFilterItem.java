/*
 * Builds the fixed no-filter tile for a filter list: a background block above a bottom label
 * strip, with an icon centered over them. It swaps the icon and colors when the list selects or
 * unselects it. bindData ignores its data and index, so the tile looks the same at any position.
 */
package app.filter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.zaldeZo.R;

public class NoneFilterItem extends BaseItem
{
    private View background;
    private ImageView icon;
    private TextView label;

    /**
     * Unselected background and label color, opaque white unless setDefBKCoverColor changes it;
     * only onUnselected reads it.
     */
    private int defBKCoverColor = 0xffffffff;
    private int selectedBgColor;
    private int selectedLabelColor;

    public NoneFilterItem(@NonNull Context context)
    {
        super(context);
        initView();
    }

    private void initView()
    {
        int bgColor = 0xffe75988;

        // Both selected colors are derived once from the same base color through
        // applyColorWithAlpha, with factor 0.94 for the background and 0.7 for the label strip.
        selectedBgColor = BitmapTintUtils.applyColorWithAlpha(bgColor,0.94f);
        selectedLabelColor = BitmapTintUtils.applyColorWithAlpha(bgColor,0.7f);

        background = new View(getContext());
        background.setBackgroundColor(0xffffffff);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP;
        // The 42-unit bottom margin leaves room for the label strip, which is exactly 42 units
        // tall and aligned to the bottom.
        layoutParams.bottomMargin = ScreenUtils.scale(42);
        addView(background,layoutParams);

        icon = new ImageView(getContext());
        icon.setImageResource(R.drawable.filter_res_non_icon);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.bottomMargin = ScreenUtils.scale(20);
        addView(icon,layoutParams);

        label = new TextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0F);
        label.setGravity(Gravity.CENTER);
        // Until the first onUnselected or onSelected call, the label shows white text with no
        // background of its own.
        label.setTextColor(0xffffffff);
        label.setText(R.string.filter_type_none);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,ScreenUtils.scale(42));
        layoutParams.gravity = Gravity.BOTTOM;
        addView(label,layoutParams);
    }

    @Override
    public void bindData(AbsAdapter.ItemInfo data, int index)
    {

    }

    @Override
    public void onPress()
    {

    }

    @Override
    public void onUnselected()
    {
        icon.setImageResource(R.drawable.filter_res_non_icon);
        background.setBackgroundColor(defBKCoverColor==-1?0xffffffff:defBKCoverColor);
        label.setBackgroundColor(defBKCoverColor==-1?0xffffffff:defBKCoverColor);
        label.setTextColor(0xff000000);
    }

    @Override
    public void onSelected()
    {
        icon.setImageResource(R.drawable.filter_selected_tips_icon_none);
        background.setBackgroundColor(selectedBgColor);
        label.setBackgroundColor(selectedLabelColor);
        label.setTextColor(0xffffffff);
    }

    /**
     * Takes effect at the next onUnselected call only; a tile already showing the unselected look
     * keeps its old color until then.
     */
    public void setDefBKCoverColor(int color)
    {
        defBKCoverColor = color;
    }
}
