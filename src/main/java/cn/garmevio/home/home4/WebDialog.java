/*
 * Dialog with the fullDialog style that back and outside touches cannot close, showing an
 * AgreementDialog view as its content. Agree and disagree close it and forward once to the
 * DialogListener, which is then cleared; link clicks open WebViewActivity from the listener's
 * activity.
 */
package cn.garmevio.home.home4;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import cn.garmevio.webview.WebViewActivity;

import com.elnenor.zaldeZo.R;

public class WebDialog extends Dialog implements AgreementDialog.AgreementListener {
    private DialogListener listener;

    public WebDialog(@NonNull Context context) {
        super(context, R.style.fullDialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initContent(getContext());
    }

    private void initContent(Context context) {
        AgreementDialog dialog = new AgreementDialog(context);
        dialog.setClickListener(this);
        setContentView(dialog);
    }

    @Override
    public void onDisagree() {
        dismiss();
        if (listener != null) {
            listener.onDisagree();
            // Cleared after one call so any later button press forwards nothing.
            listener = null;
        }
    }

    @Override
    public void onAgree() {
        dismiss();
        if (listener != null) {
            listener.onAgree();
            listener = null;
        }
    }

    @Override
    public void onLinkClick(String url) {
        // Links do nothing once the listener is cleared or has no activity; the page opens with
        // fullscreen on and the network check off.
        if (listener != null) {
            Activity activity = listener.getActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("fullscreen", true);
                intent.putExtra("checkNetwork", false);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }
        }
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public interface DialogListener {
        void onDisagree();

        void onAgree();

        Activity getActivity();
    }
}
