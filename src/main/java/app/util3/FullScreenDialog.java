/*
 * Dialog whose window fills the screen with no inner padding and no animation, and whose content
 * is a single FrameLayout built in the constructor. Callers add or remove views in that layout,
 * and onCreate installs it as the content view. cancelable starts false and is passed to
 * ScreenUtils.setCancelable in onCreate; nothing shown changes it.
 */
package app.util3;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class FullScreenDialog extends Dialog {
	private boolean cancelable = false;

	public FrameLayout contentLayout;

	public FullScreenDialog(Context context, int themeResId) {
		super(context, themeResId);
		// The layout must exist before onCreate sets it as content and before addToContent is
		// used, so it is built here.
		initContentLayout(context);
	}

	public void addToContent(View view, FrameLayout.LayoutParams params) {
		// Without params, the view gets its own or default layout params from addView.
		if (params != null){
			contentLayout.addView(view, params);
		}else{
			contentLayout.addView(view);
		}
	}

	protected void initContentLayout(Context context) {
		contentLayout = new FrameLayout(getContext());
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(flp);
	}

	public void removeFromContent(View view) {
		if (view != null){
			contentLayout.removeView(view);
		}
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		Window win = getWindow();
		if (win != null) {
			// 除掉内白边
			View decorView = win.getDecorView();
			// Clears the decor view's default padding, which would otherwise leave a border around
			// the content.
			decorView.setPadding(0, 0, 0, 0);

			// 解决对话框全屏无边框
			WindowManager.LayoutParams lp = win.getAttributes();
			// MATCH_PARENT on both axes makes the window cover the screen instead of wrapping its
			// content.
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			win.setAttributes(lp);
			// 不设置动画
			win.setWindowAnimations(-1);
		}

		ScreenUtils.setStatusBarColor(this, 0);
		ScreenUtils.setCancelable(this, cancelable);

		// Views added before show are already in this layout when it becomes the content.
		setContentView(contentLayout);
	}

	public void show() {
		super.show();
	}

}
