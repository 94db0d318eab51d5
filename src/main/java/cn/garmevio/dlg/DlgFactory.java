/*
 * Shows a dialog that cannot be cancelled, and both of its buttons share one listener instance.
 * The positive button opens the store details page for the package named by MPN, or for the
 * running app's own package when MPN is empty. Either button then ends the process.
 */
package cn.garmevio.dlg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.garmevio.pocolibs.R;

@SuppressWarnings("unused")
public class DlgFactory implements DialogInterface.OnClickListener
{
	/**
	 * Read only when the button is tapped, so it can still be set after the dialog is shown; a
	 * null or empty value falls back to context.getPackageName().
	 */
	public static String MPN;


	public static void CreateDlg1(Context context)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(R.string.dialog_factory_title);
		builder.setMessage(R.string.dialog_factory_msg);
		builder.setCancelable(false);

		final DlgFactory factory = new DlgFactory();

		builder.setPositiveButton(R.string.dialog_factory_ok, factory);
		builder.setNegativeButton(R.string.dialog_factory_cancel, factory);

		builder.create().show();
	}


	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		handleClick(dialog, which);
	}

	private void handleClick(DialogInterface dialog, int which)
	{
		//noinspection StatementWithEmptyBody
		if(which != Dialog.BUTTON_POSITIVE)
		{}
		else
		{
			Context context = null;
			// A context is only available when the interface is a Dialog; otherwise the store
			// launch is skipped and the process still exits.
			if(dialog instanceof Dialog) context = ((Dialog)dialog).getContext();
			if(context != null)
			{
				try
				{
					String mpn = MPN;
					Uri uri = Uri.parse("market://details?id=" + (TextUtils.isEmpty(mpn) ? context.getPackageName() : mpn));
					Intent intent = new Intent("android.intent.action.VIEW", uri);
					// Lets startActivity succeed even when the dialog's context is not an
					// Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				catch(Throwable e)
				{
					// This also catches the case where no installed app handles the market: URI;
					// the failure is only printed, and the exit below still runs.
					e.printStackTrace();
				}
			}
		}

		// Reached for every button, including the negative one and a failed launch, so the dialog
		// never returns control to the app.
		System.exit(0);
	}
}
