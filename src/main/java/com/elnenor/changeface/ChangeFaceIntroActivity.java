package com.elnenor.changeface;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

/**
 * The face-swap play's intro screen (script page 50); "source" names where it was opened from.
 * A tap closes it.
 */
public class ChangeFaceIntroActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView intro = new TextView(this);
		intro.setGravity(Gravity.CENTER);
		intro.setText(R.string.change_face_intro);
		intro.setOnClickListener(v -> finish());
		setContentView(intro);
	}
}
