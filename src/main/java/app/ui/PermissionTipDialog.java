/*
 * Shows a camera-permission tip dialog assembled in code: a title, a failure message, a tappable
 * guide row with an icon and underlined text, and a confirm button, all stacked in one dark panel.
 * Taps on the guide row or the button reach onClick, which records in dismissable whether the
 * dialog may close and passes 0 or 1 to the inherited clickListener. onStart clears the window
 * background so only the panel is visible.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;
import cn.garmevio.widget.BaseDialog;

public class PermissionTipDialog extends BaseDialog implements View.OnClickListener
{
    private LinearLayout guideContainer;
    private TextView methodText;
    private Button confirmButton;
    /**
     * Starts true; onClick sets it false for the guide row and true for the confirm button, and
     * other code reads it through isDismissable.
     */
    private boolean dismissable = true;

    public PermissionTipDialog(Context context)
    {
        super(context);
        buildLayout();
    }

    private void buildLayout()
    {
        // The panel is 82% of the screen width, truncated: a 1080 px screen gives 885.6, so 885.
        int w = (int)(ScreenUtils.screenWidth * 0.82f);

        LinearLayout.LayoutParams params;

        LinearLayout upper_content = new LinearLayout(getContext());
        upper_content.setOrientation(LinearLayout.VERTICAL);
        upper_content.setGravity(Gravity.CENTER_HORIZONTAL);
        upper_content.setBackgroundColor(0xff404040);
        // The width is fixed to w and the height wraps.
        params = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentLayout(upper_content, params);

        //标题
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        TextView title = new TextView(getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTextColor(0xffffffff);
        title.getPaint().setFakeBoldText(true);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setPadding(0, ScreenUtils.scale(50), 0, ScreenUtils.scale(50));
        title.setText(getContext().getString(R.string.camerapage_camera_permission_limit));
        upper_content.addView(title, params);

        //权限开启失败文字提示
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_tip_failuer = new TextView(getContext());
        tv_tip_failuer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv_tip_failuer.setTextColor(0xffdddddd);
        tv_tip_failuer.setPadding(ScreenUtils.scale(40), 0, ScreenUtils.scale(40), ScreenUtils.scale(50));
        tv_tip_failuer.setText(getContext().getResources().getString(R.string.camerapage_camera_open_fail));
        upper_content.addView(tv_tip_failuer, params);

        //开启权限流程
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        guideContainer = new LinearLayout(getContext());
        // The row itself takes the click; the icon and methodText get no listeners here, so taps
        // on them fall through to the row.
        guideContainer.setOnClickListener(this);
        guideContainer.setGravity(Gravity.CENTER_VERTICAL);
        guideContainer.setPadding(ScreenUtils.scale(40), 0, ScreenUtils.scale(40), ScreenUtils.scale(60));
        upper_content.addView(guideContainer, params);
        //手机设置图标
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.camera_open_permissions_tip);
        guideContainer.addView(imageView, params);
        //开启方式
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        methodText = new TextView(getContext());
        methodText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // setFlags replaces every paint flag rather than adding one, so underline is the only flag
        // left set.
        methodText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        methodText.setTextColor(0xffffc433);
        methodText.setPadding(ScreenUtils.scale(12), 0, 0, 0);
        methodText.setText(getContext().getResources().getString(R.string.camerapage_camera_open_permission_method));
        guideContainer.addView(methodText, params);

        //确定按钮
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(86));
        confirmButton = new Button(getContext());
        confirmButton.setText(getContext().getResources().getString(R.string.ok));
        confirmButton.setTextColor(0xffffc433);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        confirmButton.setOnClickListener(this);
        // The same grey is passed fully opaque and at alpha 0x7f, roughly half.
        confirmButton.setBackgroundDrawable(createButtonBackground(0xff262626, 0x7f262626));
        upper_content.addView(confirmButton, params);
    }

    public boolean isDismissable() {
        return dismissable;
    }

    public void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
    }

    @Override
    public void onClick(View v) {
        // Both parts of the guide row give which = 0 and mark the dialog as not dismissable; the
        // confirm button gives which = 1 and marks it dismissable.
        if(v == guideContainer || v == methodText) {
            dismissable = false;
            // The listener is copied to a local so the null check and the call use one reference.
            DialogInterface.OnClickListener listener = clickListener;
            if(listener != null) {
                listener.onClick(this, 0);
            }
        } else if(v == confirmButton) {
            dismissable = true;
            DialogInterface.OnClickListener listener = clickListener;
            if(listener != null) {
                listener.onClick(this, 1);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A ColorDrawable of 0 is fully transparent, leaving only the panel's 0xff404040
        // background visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
}
