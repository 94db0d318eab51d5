/*
 * A modal page that keeps the screen on and manages audio focus across its lifecycle. Construction
 * fetches the AudioManager, sets keep-screen-on and asks AudioFocusHelper for focus. Each resume
 * re-adds keep-screen-on and requests transient focus only when music is already playing. Pause
 * and stop give that focus back and clear keep-screen-on; pause also re-enables AudioFocusHelper
 * and has it abandon its focus. Subclasses can read paused, which is true after stop and false
 * after resume.
 */
package app.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.WindowManager;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import app.ui.AudioFocusHelper;

public abstract class AudioFocusPage extends ModalPage implements AudioManager.OnAudioFocusChangeListener
{
	protected boolean paused;
	private AudioManager audioManager;
	private boolean focusHeld;

	public AudioFocusPage(Context context, BaseSite site)
	{
		super(context, site);
		init();
	}

	private void init()
	{
		audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		setScreenAwake(true);
		AudioFocusHelper.requestFocus(getContext());
	}

	private void requestAudioFocus()
	{
		// focusHeld records whether a request was actually made, so abandonFocus only releases
		// focus this page asked for.
		focusHeld = audioManager.isMusicActive();
		if(focusHeld)
		{
			audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
	}

	private void abandonFocus()
	{
		if(focusHeld && audioManager != null)
		{
			audioManager.abandonAudioFocus(this);
		}
		focusHeld = false;
	}

	@Override
	public void onAudioFocusChange(int focusChange)
	{

	}

	private void setScreenAwake(boolean on)
	{
		// getContext must be an Activity here, or the cast throws ClassCastException.
		if(on)
		{
			((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else
		{
			((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		paused = false;
		requestAudioFocus();
		setScreenAwake(true);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		abandonFocus();
		setScreenAwake(false);
		AudioFocusHelper.setEnabled(true);
		AudioFocusHelper.abandonFocus(getContext());
	}

	@Override
	public void onStop()
	{
		super.onStop();
		paused = true;
		abandonFocus();
		setScreenAwake(false);
	}
}
