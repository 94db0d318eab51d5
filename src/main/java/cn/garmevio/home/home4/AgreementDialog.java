/*
 * Builds a modal consent overlay entirely in code. A dimmed layer fills the parent and holds a
 * centered white rounded card. The card has a title, a five-part message whose second and fourth
 * parts are tappable links, and disagree and agree buttons. Every tap is passed to the one
 * AgreementListener given to setClickListener, and the view never dismisses itself. Link taps ask
 * AgreementUrls for the address at tap time: the second part passes true and the fourth passes
 * false.
 */
package cn.garmevio.home.home4;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.zaldeZo.R;

import app.evtaren.util.BitmapTintUtils;
import app.common.PressFeedbackListener;
import app.util3.ScreenUtils;

public class AgreementDialog extends RelativeLayout {

    public AgreementDialog(Context context) {
        super(context);
        // ARGB 0x80000000 is black at about half opacity. It dims whatever lies behind the card.
        setBackgroundColor(0x80000000);
        setClickable(true);//拦截事件分发
        initLayout();
    }

    private void initLayout(){
        // The card is 568 design units wide after ScreenUtils.scale and tall enough for its
        // content. It is centered both ways in the overlay.
        LayoutParams params = new LayoutParams(ScreenUtils.scale(568), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(ScreenUtils.scale(30));
        bg.setColor(Color.WHITE);
        layout.setBackground(bg);
        addView(layout, params);
        //title
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.CENTER_HORIZONTAL;
        lParams.topMargin = ScreenUtils.scale(52);
        TextView title = new TextView(getContext());
        // Fake bold thickens the stroke of the default typeface rather than switching to a bold
        // font.
        title.getPaint().setFakeBoldText(true);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        title.setTextColor(0xff333333);
        title.setText(getContext().getString(R.string.homepage_user_agree_title));
        layout.addView(title, lParams);
        //msg
        String msg1 = getContext().getString(R.string.homepage_user_agree_txt1);
        String msg2 = getContext().getString(R.string.homepage_user_agree_txt2);
        String msg3 = getContext().getString(R.string.homepage_user_agree_txt3);
        String msg4 = getContext().getString(R.string.homepage_user_agree_txt4);
        String msg5 = getContext().getString(R.string.homepage_user_agree_txt5);
        // The five strings are joined into one text, and every span below is placed by cumulative
        // lengths. For example, with lengths 5, 4, 3, 6 and 2, part two covers [5, 9) and part
        // four covers [12, 18). Changing the order or count of parts means changing every offset.
        SpannableString msg = new SpannableString(msg1 + msg2 + msg3 + msg4 + msg5);
        // 第一句
        msg.setSpan(new ForegroundColorSpan(0xff333333), 0, msg1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 第二句
        msg.setSpan(new ForegroundColorSpan(BitmapTintUtils.getColorOrDefault(0xffe75887)), msg1.length(), msg1.length() + msg2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Part two is clickable. It resolves the address when tapped rather than when the dialog
        // is built, so the network state at tap time decides whether a local asset page or a web
        // address is used.
        msg.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = AgreementUrls.getAgreementUrl(getContext(), true);
                if (listener != null) {
                    listener.onLinkClick(url);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(BitmapTintUtils.getColorOrDefault(0xffe75887));
            }
        }, msg1.length(), msg1.length() + msg2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 第三句
        msg.setSpan(new ForegroundColorSpan(0xff333333), msg1.length() + msg2.length(), msg1.length() + msg2.length() + msg3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 第四句
        msg.setSpan(new ForegroundColorSpan(BitmapTintUtils.getColorOrDefault(0xffe75887)), msg1.length() + msg2.length() + msg3.length(), msg1.length() + msg2.length() + msg3.length() + msg4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Part four is the second link. It differs from part two only in passing false, which
        // selects the privacy page address.
        msg.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = AgreementUrls.getAgreementUrl(getContext(), false);
                if (listener != null) {
                    listener.onLinkClick(url);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(BitmapTintUtils.getColorOrDefault(0xffe75887));
            }
        }, msg1.length() + msg2.length() + msg3.length(), msg1.length() + msg2.length() + msg3.length() + msg4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 第五句
        msg.setSpan(new ForegroundColorSpan(0xff333333), msg1.length() + msg2.length() + msg3.length() + msg4.length(), msg1.length() + msg2.length() + msg3.length() + msg4.length() + msg5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tips = new TextView(getContext());
        // Without LinkMovementMethod, ClickableSpans in a TextView do not receive taps, and both
        // links would be inert.
        tips.setMovementMethod(LinkMovementMethod.getInstance());
        tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tips.setText(msg);
        lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams.topMargin = ScreenUtils.scale(30);
        lParams.leftMargin = lParams.rightMargin = ScreenUtils.scale(55);
        layout.addView(tips, lParams);
        //button
        LinearLayout btnLayout = new LinearLayout(getContext());
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The button row is 78 scaled units high. Both buttons use MATCH_PARENT height, so they
        // take this height.
        lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.scale(78));
        lParams.gravity = Gravity.CENTER_HORIZONTAL;
        lParams.topMargin = ScreenUtils.scale(55);
        lParams.bottomMargin = ScreenUtils.scale(40);
        layout.addView(btnLayout, lParams);
        //不同意按钮
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ScreenUtils.scale(200), ViewGroup.LayoutParams.MATCH_PARENT);
        btnParams.gravity = Gravity.CENTER_VERTICAL;
        Button disagree = new Button(getContext());
        // Zero padding and centered gravity keep the label centered inside the fixed 200 by 78
        // scaled box.
        disagree.setPadding(0, 0, 0, 0);
        // Removing the state list animator drops the platform's default press and elevation
        // animation on Button.
        disagree.setStateListAnimator(null);
        disagree.setGravity(Gravity.CENTER);
        disagree.setBackgroundResource(R.drawable.round_corner);
        disagree.setTextColor(0xff999999);
        disagree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        disagree.setText(getContext().getString(R.string.homepage_user_agree2_not_agree_btn));
        // The click is handled through onClick2 of a touch listener, not setOnClickListener. Any
        // further click handling has to be added there.
        disagree.setOnTouchListener(new PressFeedbackListener() {
            @Override
            public void onClick2(View v) {
                if (listener != null) {
                    listener.onDisagree();
                }
            }
        });
        btnLayout.addView(disagree, btnParams);
        //同意按钮
        GradientDrawable btnBg = new GradientDrawable();
        btnBg.setColor(BitmapTintUtils.getColorOrDefault(0xffe75887));
        // A radius of 39 is half the row height of 78, so the agree button is drawn as a pill.
        btnBg.setCornerRadius(ScreenUtils.scale(39));
        btnParams = new LinearLayout.LayoutParams(ScreenUtils.scale(200), ViewGroup.LayoutParams.MATCH_PARENT);
        // The 40-unit left margin on the agree button is the only gap between the two buttons. The
        // row is 440 scaled units wide in total, inside the 568-unit card.
        btnParams.leftMargin = ScreenUtils.scale(40);
        btnParams.gravity = Gravity.CENTER_VERTICAL;
        Button agree = new Button(getContext());
        agree.setPadding(0, 0, 0, 0);
        agree.setGravity(Gravity.CENTER);
        agree.setStateListAnimator(null);
        agree.setBackground(btnBg);
        agree.setTextColor(0xffffffff);
        agree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        agree.setText(getContext().getString(R.string.homepage_user_agree2_agree_btn));
        agree.setOnTouchListener(new PressFeedbackListener() {
            @Override
            public void onClick2(View v) {
                if (listener != null) {
                    listener.onAgree();
                }
            }
        });
        btnLayout.addView(agree, btnParams);
    }

    /**
     * Receives the three user actions. onLinkClick gets the address from
     * AgreementUrls.getAgreementUrl, which may be a local asset path or a web address.
     */
    public interface AgreementListener{
        void onDisagree();
        void onAgree();
        void onLinkClick(String url);
    }

    /**
     * This stays null until setClickListener is called. Every callback checks for null, so taps
     * before that point do nothing.
     */
    private AgreementListener listener;

    public void setClickListener(AgreementListener l){
        this.listener = l;
    }

}
