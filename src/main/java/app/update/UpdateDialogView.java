/*
 * Builds the update prompt card in code from an UpdateInfo. The constructor turns the info into a
 * section bitmask, and buildViews creates only the sections whose bits are set. The card is a
 * white rounded LinearLayout with a shadow. It stacks a title, a version label, a fixed-height
 * scrolling list of detail lines, a row of details and download buttons and a skip link, and an
 * icon is laid over the top of the frame. Taps go to whatever listener is set at the moment of the
 * tap, carrying URLs read from the same UpdateInfo. When the update type is unnecessary, or no
 * entry has content, nothing is built and the frame stays empty.
 */
package app.update;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garmevio.web.info.UpdateInfo;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;

import app.evtaren.util.BitmapTintUtils;

import app.util3.ScreenUtils;

public class UpdateDialogView extends FrameLayout
{
	/**
	 * Each method is called with the matching UpdateInfo value read at tap time; onIgnore gets no
	 * argument.
	 */
	public interface OnUpdateDialogClickListener
	{
		void onDownload(String link);

		void onIgnore();

		void onDetails(String detailsUrl);
	}

	/**
	 * Section bitmask filled by initSections; zero means buildViews is never called.
	 */
	private int flags;
	private UpdateInfo updateInfo;
	private OnUpdateDialogClickListener listener;
	/**
	 * White fill for the card's rounded background; the container's onDraw paints with it and its
	 * software layer is created with it.
	 */
	private Paint shadowPaint;

	public UpdateDialogView(Context context, UpdateInfo updateInfo)
	{
		super(context);
		this.updateInfo = updateInfo;
		// Must run before initSections, which reads the update type back through getUpdateType() to pick the
		// sections.
		updateInfo.setDefaultType(UpdateInfo.UpdateType.proposedUpdate);
		initSections(this.updateInfo);
		if (flags != 0)
		{
			buildViews(context, flags);
		}
	}

	/**
	 * Pressed comes first because ColorStateList returns the first entry whose state set matches,
	 * and the empty set matches every state; in the other order the pressed colour would never be
	 * shown.
	 */
	private ColorStateList createTextColor(int normal, int press)
	{
		int[] colors = {press, normal};
		int[][] states = {{android.R.attr.state_pressed}, new int[0]};
		return new ColorStateList(states, colors);
	}

	/**
	 * Bits: 0x1 getTitle() text, 0x2 getVersion() version label, 0x4 getDetails() list, 0x8 download button, 0x10 details
	 * button, 0x20 skip link. Each bit is set only when that entry's count is positive.
	 */
	private void initSections(UpdateInfo updateInfo)
	{
		UpdateInfo.UpdateType updateType = updateInfo.getUpdateType();
		// An unnecessary update leaves flags at zero, so no sections are built.
		if (updateType != UpdateInfo.UpdateType.unnecessary)
		{
			if (updateInfo.getTitle().count > 0)
			{
				flags |= 0x1;
			}
			if (updateInfo.getVersion().count > 0)
			{
				flags |= 0x2;
			}
			if (updateInfo.getDetails().count > 0)
			{
				flags |= 0x4;
			}
			if (updateInfo.getDownloadUrl().count > 0)
			{
				flags |= 0x8;
			}
			if (updateInfo.getDetailsUrl().count > 0)
			{
				flags |= 0x10;
			}
			// A mandatory update never gets the skip link, even when getIgnore() has content.
			if (updateType != UpdateInfo.UpdateType.mandatoryUpdate && updateInfo.getIgnore().count > 0)
			{
				flags |= 0x20;
			}
		}
	}

	private void buildViews(Context context, int sections)
	{
		shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadowPaint.setColor(Color.WHITE);
		shadowPaint.setStyle(Paint.Style.FILL);
		float radius = ScreenUtils.scale(2);
		// Blur of two scaled units with no offset, in translucent grey around the white fill.
		shadowPaint.setShadowLayer(radius, 0, 0, 0x50888888);

		LinearLayout container = new LinearLayout(getContext())
		{
			@Override
			protected void onDraw(Canvas canvas)
			{
				super.onDraw(canvas);
				float round = ScreenUtils.scale(30);
				// super.onDraw paints only the background and children are drawn afterwards in
				// dispatchDraw, so this rounded card lies beneath them; the rect is inset by one
				// scaled unit on each side.
				canvas.drawRoundRect(new RectF(ScreenUtils.scale(1), ScreenUtils.scale(1), getWidth() - ScreenUtils.scale(1), getHeight() - ScreenUtils.scale(1)), round, round, shadowPaint);
			}
		};
		container.setClickable(true);
		// LinearLayout skips onDraw by default, so without this the rounded card would not be
		// painted.
		container.setWillNotDraw(false);
		container.setGravity(Gravity.CENTER_HORIZONTAL);
		container.setOrientation(LinearLayout.VERTICAL);
		// A shadow layer on a drawn shape is rendered reliably only with software drawing on older
		// hardware-accelerated devices, hence the software layer.
		container.setLayerType(View.LAYER_TYPE_SOFTWARE, shadowPaint);

		LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		// The 87-unit top margin keeps the top strip of the frame free for the icon that is added
		// last.
		containerParams.topMargin = ScreenUtils.scale(87);
		addView(container, containerParams);

		if ((sections & 0x1) > 0)
		{
			TextView upText = new TextView(context);
			upText.setText(updateInfo.getTitle().value);
			upText.setGravity(Gravity.BOTTOM);
			// The large top padding pushes the title well down inside the card.
			upText.setPadding(0, ScreenUtils.scale(111), 0, 0);
			upText.setLines(1);
			upText.setMaxLines(1);
			upText.setSingleLine(true);
			upText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			upText.setTypeface(Typeface.DEFAULT_BOLD);
			upText.setTextColor(Color.parseColor("#333333"));

			LinearLayout.LayoutParams textUpParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			container.addView(upText, textUpParams);
		}

		if ((sections & 0x2) > 0)
		{
			RelativeLayout group = new RelativeLayout(context);
			LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			groupParams.topMargin = ScreenUtils.scale(12);
			container.addView(group, groupParams);

			View divider = new View(context);
			divider.setBackgroundResource(R.drawable.web_update_version_divider);
			// The height of 1 is raw pixels, not a scaled value.
			RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(ScreenUtils.scale(500), 1);
			// -1 is RelativeLayout.TRUE, so the divider runs through the group's vertical centre,
			// and the version label below is centred over it.
			dividerParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			group.addView(divider, dividerParams);

			TextView version = new TextView(context);
			version.setText(updateInfo.getVersion().value);
			version.setLines(1);
			version.setMaxLines(1);
			version.setSingleLine(true);
			version.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
			version.setTextColor(Color.parseColor("#000000"));
			version.setGravity(Gravity.CENTER);
			version.setIncludeFontPadding(false);
			version.setBackgroundResource(R.drawable.web_update_versionnumber_bg);
			RelativeLayout.LayoutParams versionTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			versionTextParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			group.addView(version, versionTextParams);
		}
		// The scroll area is added whatever the flags, so the card keeps its 256-unit list slot
		// even with no details.
		ScrollView scrollView = new ScrollView(getContext());
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(256));
		scrollParams.topMargin = ScreenUtils.scale(33);
		scrollView.setLayoutParams(scrollParams);
		container.addView(scrollView);

		if ((sections & 0x4) > 0)
		{
			ArrayList<String> details = updateInfo.getDetails().value;
			LinearLayout.LayoutParams detailsParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			LinearLayout detailsContainer = new LinearLayout(context);
			detailsContainer.setPadding(ScreenUtils.scale(26), 0, ScreenUtils.scale(26), 0);
			detailsContainer.setOrientation(LinearLayout.VERTICAL);
			scrollView.addView(detailsContainer, detailsParams);

			for (String detail : details)
			{
				UpdateItemView itemView = new UpdateItemView(context);
				itemView.setUpText(detail);
				LinearLayout.LayoutParams detailItemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Every item after the first gets a 16-unit gap above it. The else branch runs
				// only when the first item is also the last, so a one-item list (index 0 == size 1
				// - 1) gets a 40-unit gap.
				if (details.indexOf(detail) != 0)
				{
					detailItemParams.topMargin = ScreenUtils.scale(16);
				} else if (details.indexOf(detail) == (details.size() - 1))
				{
					detailItemParams.topMargin = ScreenUtils.scale(40);
				}
				detailsContainer.addView(itemView, detailItemParams);
			}
		}

		LinearLayout buttonGroup = new LinearLayout(context);
		buttonGroup.setOrientation(LinearLayout.HORIZONTAL);
		buttonGroup.setGravity(Gravity.CENTER);

		// The row is always added with a fixed 146-unit height, even when neither button is shown.
		LinearLayout.LayoutParams buttonGroupParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(146));
		buttonGroupParams.gravity = Gravity.CENTER_HORIZONTAL;
		container.addView(buttonGroup, buttonGroupParams);

		// Added before the download button, so it sits on the left of the row.
		if ((sections & 0x10) > 0)
		{
			TextView detailButton = new TextView(context);
			detailButton.setLines(1);
			detailButton.setMaxLines(1);
			detailButton.setSingleLine(true);
			detailButton.setClickable(true);
			detailButton.setFocusable(true);
			detailButton.setGravity(Gravity.CENTER);
			detailButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			detailButton.setText("了解详情");
			detailButton.setBackgroundResource(R.drawable.web_update_version_details);
			detailButton.setTextColor(createTextColor(getResources().getColor(R.color.update_version_detail_default), getResources().getColor(R.color.update_version_detail_selected)));

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ScreenUtils.scale(238), ScreenUtils.scale(78));
			buttonGroup.addView(detailButton, p);
			detailButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null)
					{
						listener.onDetails(updateInfo.getDetailsUrl().value);
					}
				}
			});
		}

		if ((sections & 0x8) > 0)
		{
			TextView download = new TextView(context);
			download.setLines(1);
			download.setMaxLines(1);
			download.setSingleLine(true);
			download.setGravity(Gravity.CENTER);
			download.setClickable(true);
			download.setFocusable(true);
			download.setText("马上下载");
			download.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			download.setBackgroundResource(R.drawable.web_update_button_bg);
			download.setTextColor(createTextColor(getResources().getColor(R.color.update_version_update_default), getResources().getColor(R.color.update_version_update_selected)));

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ScreenUtils.scale(238), ScreenUtils.scale(78));
			// The 34-unit gap is used only when the details button sits to the left.
			if ((sections & 0x10) > 0)
			{
				p.leftMargin = ScreenUtils.scale(34);
			}
			buttonGroup.addView(download, p);
			download.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null)
					{
						listener.onDownload(updateInfo.getDownloadUrl().value);
					}
				}
			});
			// The cast needs the background resource to be a bitmap drawable; its bitmap is then
			// passed to BitmapTintUtils.tintBitmap.
			BitmapDrawable drawable = (BitmapDrawable)download.getBackground();
			BitmapTintUtils.tintBitmap(context, drawable.getBitmap());
		}

		if ((sections & 0x20) > 0)
		{
			TextView skip = new TextView(context);
			skip.setLines(1);
			skip.setIncludeFontPadding(false);
			skip.setMaxLines(1);
			skip.setSingleLine(true);
			skip.setGravity(Gravity.CENTER);
			skip.setClickable(true);
			skip.setText("跳过");
			skip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			skip.setTextColor(createTextColor(getResources().getColor(R.color.update_version_ignore_default), getResources().getColor(R.color.update_version_ignore_selected)));

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p.topMargin = ScreenUtils.scale(32);
			p.bottomMargin = ScreenUtils.scale(32);
			skip.setLayoutParams(p);
			// Horizontal padding widens the touch area of the short link without moving it.
			skip.setPadding(ScreenUtils.scale(10), 0, ScreenUtils.scale(10), 0);
			container.addView(skip);

			skip.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null)
					{
						listener.onIgnore();
					}
				}
			});
		}

		// Added last, so the FrameLayout draws it above the card, pinned to the top centre.
		ImageView icon = new ImageView(context);
		icon.setImageResource(R.drawable.web_update_version_icon);
		FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		addView(icon, iconParams);
	}

	/**
	 * May be called any time after construction; taps made while no listener is set are ignored.
	 */
	public void setOnUpdateDialogClickListener(OnUpdateDialogClickListener l)
	{
		listener = l;
	}
}
