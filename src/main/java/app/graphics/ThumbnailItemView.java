/*
 * Builds a vertical list item: a square thumbnail on top and a small black text label centred
 * below it. A selection icon shares the thumbnail's FrameLayout and is added after it, so it draws
 * on top. It stays hidden until setSelectedState(true). Every child view is created in the
 * constructor, so the setters work right after construction.
 */
package app.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;

/**
 * 缩略图项视图
 * 用于按钮缩略图和文字的布局
 * 支持选中状态显示
 */
public class ThumbnailItemView extends LinearLayout {
    private ImageView thumbImage;      // 缩略图
    private TextView label;            // 文字标签
    private ImageView selectedIcon;    // 选中图标,默认隐藏
    
    // 常量
    private static final int THUMB_SIZE = 100;  // 缩略图大小
    
    public ThumbnailItemView(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
        initViews(context);
    }
    
    /**
     * Every size and margin goes through ScreenUtils.scale, so THUMB_SIZE 100 and the margins 12
     * and 14 are in the units scale expects; both image views fill the container.
     */
    private void initViews(Context context) {
        FrameLayout thumbContainer = new FrameLayout(context);
        
        LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(
            ScreenUtils.scale(THUMB_SIZE),
            ScreenUtils.scale(THUMB_SIZE));
        thumbParams.topMargin = ScreenUtils.scale(12);
        this.addView(thumbContainer, thumbParams);
        
        thumbImage = new ImageView(context);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
        thumbContainer.addView(thumbImage, imageParams);
        
        selectedIcon = new ImageView(context);
        // Hidden at first; setSelectedState is the only place that shows it again.
        selectedIcon.setVisibility(GONE);
        selectedIcon.setImageResource(R.drawable.lip_zhi_di_sel_logo);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
        thumbContainer.addView(selectedIcon, iconParams);
        
        label = new TextView(context);
        label.setTextColor(0xff000000);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER_HORIZONTAL;
        labelParams.topMargin = ScreenUtils.scale(14);
        this.addView(label, labelParams);
    }
    
    /**
     * 设置选中状态
     * @param isSelected true显示选中图标,false隐藏
     */
    public void setSelectedState(boolean isSelected) {
        if (selectedIcon != null) {
            selectedIcon.setVisibility(isSelected ? VISIBLE : GONE);
        }
    }
    
    /**
     * 设置文字标签
     * @param text 要显示的文字
     */
    public void setText(String text) {
        if (label != null) {
            label.setText(text);
        }
    }
    
    /**
     * 设置缩略图
     * @param thumb 资源ID或文件路径
     */
    public void setThumb(Object thumb) {
        // An Integer is used as a drawable resource id. A String is a file path decoded at full
        // size on the calling thread. If decoding returns null, the previous image stays. Any
        // other type, including null, leaves the view unchanged.
        if (thumb instanceof Integer) {
            int resId = (Integer) thumb;
            thumbImage.setImageResource(resId);
        } else if (thumb instanceof String) {
            String path = (String) thumb;
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                thumbImage.setImageBitmap(bitmap);
            }
        }
    }
}
