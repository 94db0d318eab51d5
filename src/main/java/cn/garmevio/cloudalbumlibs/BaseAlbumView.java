/*
 * Shared base for album screens: a vertical, clickable LinearLayout with a light grey background,
 * a Handler, credential fields and a helper that shows a NotificationDialog. Subclasses supply the
 * title bar, the content view and the credentials.
 */
package cn.garmevio.cloudalbumlibs;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import cn.garmevio.cloudalbumlibs.view.TitleBar;
import cn.garmevio.cloudalbumlibs.view.widget.NotificationDialog;

public abstract class BaseAlbumView extends LinearLayout {

    protected String userId;
    protected String accessToken;

    protected TitleBar titleBar;
    protected View contentView;
    /**
     * Created in the constructor, so it is bound to the Looper of the thread that builds the view.
     */
    protected Handler handler;
    protected NotificationDialog dialog;

    public BaseAlbumView(Context context) {
        super(context);
        setClickable(true);
        setBackgroundColor(Color.parseColor("#f0f0f0"));
        setOrientation(LinearLayout.VERTICAL);
        handler = new Handler();
    }

    protected abstract String getUserId();

    protected abstract String getAccessToken();

    /**
     * Null params show nothing; otherwise each call builds a new vertical dialog and replaces the
     * dialog field.
     */
    protected void showDialog(NotificationDialog.DialogParams params) {
        if (params != null) {
            dialog = new NotificationDialog(getContext(), NotificationDialog.DialogLayoutStyle.VERTICAL_STYLE, params);
            dialog.show();
        }
    }
}
