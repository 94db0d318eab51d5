/*
 * Builds a label row in code: a thin line at the bottom centre and a text view. Both get resource
 * ids so that other code can find them by id.
 */
package sticker;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.zaldeZo.R;

import app.camera.layout.ScreenScale;
import app.evtaren.util.BitmapTintUtils;

/**
 * 材质管理-本地区域标签视图
 */

public class StickerLocalLabel extends FrameLayout {

    public StickerLocalLabel(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        View line = new View(context);
        // The line starts fully transparent, so it stays invisible until its alpha is changed.
        line.setAlpha(0.0f);
        line.setBackgroundColor(BitmapTintUtils.getDefaultColor());
        line.setId(R.id.sticker_local_label_bottom_line);
        LayoutParams lineParams = new LayoutParams(ScreenScale.scaleBy720(108), ScreenScale.scaleAdaptive(4));
        lineParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        addView(line, lineParams);

        TextView textView = new TextView(context);
        textView.setId(R.id.sticker_local_label_text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only vertical gravity is set, so the text sits at the start edge, with equal scaled
        // margins on both sides.
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = ScreenScale.scaleBy720(28);
        params.rightMargin = ScreenScale.scaleBy720(28);
        addView(textView, params);
    }
}
