/*
 * A seek control made of an elapsed-time label, a stretching SeekBar and a total-time label in one
 * horizontal row, centred vertically in a RelativeLayout. updateTask polls the CachedVideoPlayer.
 * It moves the thumb to the current position, formats the elapsed text, hands the buffered
 * position to setSecondaryProgress, and reposts itself every 10 ms while the player exists. A drag
 * stops the polling and pauses playback. Releasing the thumb seeks to where it was let go, resumes
 * playback only if it had been playing, and starts polling again.
 */
package cn.garmevio.video.exomediaplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;
import com.google.android.exoplayer2.util.Util;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.Formatter;
import java.util.Locale;

import app.camera.layout.ScreenScale;
import app.player.CachedVideoPlayer;

public class VideoSeekBar extends RelativeLayout {
	//LinearLayout
		//currentTime
		//seekBar
		//totalTime

	public interface SeekListener {
	}

	int wrapSize = LayoutParams.WRAP_CONTENT;
	int matchSize = LayoutParams.MATCH_PARENT;

	LayoutInflater inflater;

	CachedVideoPlayer player;
	SeekBar seekBar;
	LinearLayout controlBar;
	LinearLayout.LayoutParams timeParams;
	RelativeLayout.LayoutParams barParams;
	TextView currentTime;
	TextView totalTime;
	/**
	 * Created with no looper argument, so it binds to the constructing thread's looper and
	 * updateTask runs there.
	 */
	Handler handler = new Handler();
	/**
	 * Holds the thumb position from the most recent release, which is also the seek target.
	 */
	int pendingProgress = 0;

	Format timeFormat = new DecimalFormat("00");
	/**
	 * One buffer and formatter pair is shared by every formatTime call, so each result is a new
	 * String built from the same buffer.
	 */
	StringBuilder timeBuilder;
	Formatter timeFormatter;
	/**
	 * While this is 0 or less, setSecondaryProgress ignores the buffered position.
	 */
	int secondaryLevel = 0;

	boolean wasPlaying = false;
	/**
	 * Starts true and is refreshed on each drag start from the player's playing state.
	 */
	boolean resumeAfterSeek = true;

	public VideoSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initViews must run first because setupSeekListener attaches to the seekBar that
		// initViews creates.
		this.initViews(context);
		this.setupSeekListener(context);
	}

	private Runnable updateTask = new Runnable()
	{
		@Override
		public void run()
		{
			try {
				// The loop reschedules only inside this branch, so it stops once the player is
				// null or reports no underlying player. An exception also stops it after printing,
				// because the repost is skipped.
				if (player != null && !player.isPlayerNull()) {
					int lPos = player.getCurrentPosition();
					int lBuffPos = player.getBufferedPosition();

					// The raw position is used directly as the progress value and as the time
					// passed to formatTime.
					seekBar.setProgress(lPos);
					currentTime.setText(formatTime(lPos));
					setSecondaryProgress(lBuffPos);

					handler.postDelayed(updateTask, 10);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	private void setupSeekListener(Context context) {
		SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar sb, int i, boolean b)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar ss)
			{
				if (player != null) {
					// Removing the callbacks first keeps polling from pulling the thumb back while
					// the user drags it.
					handler.removeCallbacks(updateTask);

					if (!player.isPlayerNull()) {
						// The playing state has to be read before pause(), otherwise it would
						// always come back as false.
						resumeAfterSeek = player.isPlaying();

						player.pause();
					}
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (player != null && !player.isPlayerNull()) {
					// Removing again before the post below keeps two copies of the polling loop
					// from running at once.
					handler.removeCallbacks(updateTask);

					pendingProgress = seekBar.getProgress();
					player.seekTo(pendingProgress);
                    if (resumeAfterSeek) {
                        player.play();
                    }
					handler.post(updateTask);
				}
			}
		};

		seekBar.setOnSeekBarChangeListener(seekListener);
	}

	private String formatTime(long time) {
		// ExoPlayer's Util turns milliseconds into clock text, for example 65000 becomes "01:05".
		return Util.getStringForTime(timeBuilder, timeFormatter, time);
	}

	private void initViews(Context context) {
		timeBuilder = new StringBuilder();
		// Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
		timeFormatter = new Formatter(timeBuilder, Locale.ENGLISH);

		inflater = LayoutInflater.from(context);

		controlBar = new LinearLayout(context);
		controlBar.setOrientation(LinearLayout.HORIZONTAL);
		controlBar.setGravity(Gravity.CENTER_VERTICAL);
		barParams = new RelativeLayout.LayoutParams(matchSize, wrapSize);
		barParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		this.addView(controlBar, barParams);

		currentTime = new TextView(context);
		timeParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
		// Margins are scaled from a 720-wide design, so the labels keep their spacing on other
		// screen widths.
		timeParams.leftMargin = ScreenScale.scaleBy720(20);
		timeParams.rightMargin = ScreenScale.scaleBy720(24);
		timeParams.gravity = Gravity.CENTER_VERTICAL;
		currentTime.setTextColor(Color.WHITE);
		currentTime.setGravity(Gravity.CENTER);
		currentTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		currentTime.setText(formatTime(0));
		controlBar.addView(currentTime, timeParams);

		// Inflated with no parent. Zero width with weight 1 makes the bar fill the space left
		// between the two labels.
		seekBar = (SeekBar) inflater.inflate(R.layout.videoplayer_seekbarlayout, null);
		seekBar.setPadding(0, ScreenScale.scaleAdaptive(10), 0, ScreenScale.scaleAdaptive(10));
		timeParams = new LinearLayout.LayoutParams(0, wrapSize);
		timeParams.weight = 1;
		controlBar.addView(seekBar, timeParams);

		totalTime = new TextView(context);
		timeParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
		timeParams.leftMargin = ScreenScale.scaleBy720(24);
		timeParams.rightMargin = ScreenScale.scaleBy720(20);
		timeParams.gravity = Gravity.CENTER_VERTICAL;
		totalTime.setTextColor(Color.WHITE);
		totalTime.setGravity(Gravity.CENTER);
		totalTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		totalTime.setText(formatTime(0));
		controlBar.addView(totalTime, timeParams);
	}

	public void setOnSeekListener(SeekListener listener) {
	}

	/**
	 * The buffered level reaches the SeekBar only when secondaryLevel is positive.
	 */
	public void setSecondaryProgress(int progress) {
		if (secondaryLevel > 0) {
			seekBar.setSecondaryProgress(progress);
		}
	}
}
