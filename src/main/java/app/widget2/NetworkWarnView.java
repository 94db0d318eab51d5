/*
 * A full-frame placeholder shown when the network is poor. A centred vertical LinearLayout stacks
 * a warning icon above a two-line message. setOnEmptyViewClick attaches a click listener to the
 * whole frame.
 */
package app.widget2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

public class NetworkWarnView extends FrameLayout {

    private ImageView iconView;
    private TextView messageText;
    private LinearLayout contentLayout;

    public NetworkWarnView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // 创建布局容器
        contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // Wrap-content size with CENTER gravity keeps the icon and text centred in the frame
        // whatever the frame's size.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
        );
        contentLayout.setLayoutParams(layoutParams);

        addView(contentLayout);

        // 创建图标
        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.campaigncenter_network_warn_big);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        iconView.setLayoutParams(iconParams);
        contentLayout.addView(iconView);

        // 创建文字
        messageText = new TextView(context);
        // The two string resources are joined by the platform line separator, so the message shows
        // on two lines.
        messageText.setText(context.getString(R.string.poor_network2) +
                System.getProperty("line.separator") +
                context.getString(R.string.check_network_configuration));
        messageText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        messageText.setLayoutParams(textParams);
        contentLayout.addView(messageText);
    }

    /**
     * 设置点击整个空视图的监听器
     * @param listener 点击监听器
     */
    public void setOnEmptyViewClick(View.OnClickListener listener) {
        // The listener goes on the frame itself, so a tap anywhere in its bounds triggers it. Taps
        // are not limited to the icon or text.
        setOnClickListener(listener);
    }
}
