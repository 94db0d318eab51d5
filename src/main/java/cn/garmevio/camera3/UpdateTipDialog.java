package cn.garmevio.camera3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The tip that the face engine is out of date: update (to the app store) or leave the camera. */
public class UpdateTipDialog
{
	public interface Callback
	{
		void onConfirm();

		void onCancel();
	}

	private final Context context;
	private String message;
	private Callback callback;
	private DialogInterface.OnDismissListener dismissListener;
	private AlertDialog dialog;

	public UpdateTipDialog(Context context)
	{
		this.context = context;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setCallback(Callback callback)
	{
		this.callback = callback;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener)
	{
		dismissListener = listener;
	}

	public boolean isTipShowing()
	{
		return dialog != null && dialog.isShowing();
	}

	public void showTip()
	{
		dialog = new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, (d, which) -> {
					if (callback != null) callback.onConfirm();
				})
				.setNegativeButton(android.R.string.cancel, (d, which) -> {
					if (callback != null) callback.onCancel();
				})
				.setOnDismissListener(dismissListener)
				.create();
		dialog.show();
	}
}
