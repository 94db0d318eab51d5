/*
 * Builds one white settings row in code: a label on the left, an edit icon or an arrow on the
 * right, and a thin divider along the bottom. setChecked records whether the row is checked and
 * shows or hides the arrow to match. setEditMode swaps the arrow for the edit icon, and when edit
 * mode ends it restores the arrow from the stored checked state.
 */
package cn.garmevio.login;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;

import com.elnenor.zaldeZo.R;

public class SettingItemView extends FrameLayout {
    public TextView labelText;
    public ImageView editIcon;
    protected ImageView   arrowIcon;
    /**
     * Kept so that leaving edit mode can restore the arrow; starts false.
     */
    protected boolean    checked;

    public SettingItemView(Context context) {
        super(context);

        labelText = new TextView(getContext());
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        labelText.setTextColor(0xff333333);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        textParams.leftMargin = ScreenUtils.scale(30);
        labelText.setLayoutParams(textParams);
        this.addView(labelText);

        editIcon = new ImageView(getContext());
        editIcon.setVisibility(View.GONE);
        editIcon.setImageResource(R.drawable.userinfo_area_edit_ok);
        LayoutParams editParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        editParams.rightMargin = ScreenUtils.scale(28);
        editIcon.setLayoutParams(editParams);
        this.addView(editIcon);
        //更换图标着色
        BitmapTintUtils.applyTint(getContext(), editIcon);

        // The arrow starts visible even though checked is false, and stays so until setChecked or
        // setEditMode is called.
        arrowIcon = new ImageView(getContext());
        arrowIcon.setImageResource(R.drawable.setting_arrow);
        LayoutParams arrowParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        arrowParams.rightMargin = ScreenUtils.scale(14);
        arrowIcon.setLayoutParams(arrowParams);

        this.addView(arrowIcon);

        ImageView splitLine = new ImageView(getContext());
        splitLine.setBackgroundColor(0xfff6f6f5);
        // The divider is 2 raw pixels tall, not scaled, and starts at the label's left inset.
        LayoutParams splitParams = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
        splitParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        splitParams.leftMargin = ScreenUtils.scale(30);
        splitLine.setLayoutParams(splitParams);
        this.addView(splitLine);

        this.setBackgroundColor(0xffffffff);
    }

    /**
     * After this runs only one right-hand icon can show. For example, setChecked(true), then
     * setEditMode(true), then setEditMode(false) brings the arrow back.
     */
    public void setEditMode(boolean b) {
        if(b) {
            editIcon.setVisibility(View.VISIBLE);
            arrowIcon.setVisibility(View.GONE);
        } else {
            if(checked) {
                arrowIcon.setVisibility(View.VISIBLE);
            } else {
                arrowIcon.setVisibility(View.GONE);
            }
            editIcon.setVisibility(View.GONE);
        }


    }

    public void setChecked(boolean b) {
        checked = b;
        if(b) {
            arrowIcon.setVisibility(View.VISIBLE);
        } else {
            arrowIcon.setVisibility(View.GONE);
        }
    }
    public void setText(String s) {
        labelText.setText(s);
    }
}
