/*
 * Shows an icon with a small number label pinned to its top-right corner, all created and styled
 * in code; setNumber is the only way to change the shown count.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;

/**
 * 用来显示数量的角标
 */
public class NumberBadgeView extends FrameLayout{

    private Context context;
    private ImageView image;
    private TextView numberText;



    public NumberBadgeView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        image = new ImageView(context);
        BitmapTintUtils.tintImageView(getContext(),image);
        image.setImageResource(R.drawable.pendant_material);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(image, layoutParams);

        numberText = new TextView(context);
        numberText.setTextColor(Color.WHITE);
        numberText.setBackgroundResource(R.drawable.pendantpage_res_not_download_tip);
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,7);
        numberText.setPadding(ScreenUtils.scale(1),0,ScreenUtils.scale(1),0);
        numberText.setGravity(Gravity.CENTER);
        // The label has a fixed size of 50 by 36 scaled units, so its text is centred inside it
        // rather than sizing the label.
        LayoutParams numLayoutParams = new LayoutParams(ScreenUtils.scale(50), ScreenUtils.scale(36));
        numLayoutParams.topMargin = ScreenUtils.scale(18);
        numLayoutParams.rightMargin = ScreenUtils.scale(8);
        numLayoutParams.gravity = Gravity.END;
        addView(numberText, numLayoutParams);

    }

    public void setNumber(int  number) {
        // Negative numbers are ignored and the previous text stays; the label is empty until a
        // non-negative number arrives.
        if (number < 0) {
            return;
        }
        String num = String.valueOf(number);
        // Counts above 99 collapse to "99+": 7 shows "7", 99 shows "99", and 150 shows "99+".
        if (number > 99) {
            num = "99+";
        }
        numberText.setText(num);
    }
}
