/*
 * Builds a sticker label cell entirely in code, using the view type from StickerLabelAdapter.
 * Every cell gets a hidden bottom line and a row holding the label text and a red dot. Types 1 and
 * 2 also put a logo before the row, each with its own margins, and type 4 has no logo. Any other
 * type gets only the line. The adapter finds the children by the ids set here.
 */
package app.sticker;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.zaldeZo.R;

import app.camera.layout.ScreenScale;
import indicator.DotView;

public class StickerLabelItemView extends FrameLayout
{
	public StickerLabelItemView(@NonNull Context context, int viewType)
	{
		// The private constructor only calls super, so the children are added after the
		// FrameLayout itself exists.
		this(context);
		buildLayout(context, viewType);
	}
	
	/**
	 * Builds the text and a 12-unit red dot anchored to the text's top-right corner; the dot
	 * starts at alpha 0 until the adapter shows it.
	 */
	private RelativeLayout buildLabelRow(Context context)
	{
		RelativeLayout owner = new RelativeLayout(context);
		
		TextView textVew = new TextView(context);
		textVew.setId(R.id.sticker_label_text);
		textVew.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLp.addRule(RelativeLayout.CENTER_VERTICAL);
		owner.addView(textVew, textLp);
		
		DotView dotView = new DotView(context);
		dotView.setId(R.id.sticker_label_point_right_top);
		dotView.setAlpha(0.0f);
		dotView.setColor(0xffff4747);
		RelativeLayout.LayoutParams dotLp = new RelativeLayout.LayoutParams(
		        ScreenScale.scaleBy720(12),
				ScreenScale.scaleBy720(12)
		);
		dotLp.addRule(RelativeLayout.ALIGN_TOP, R.id.sticker_label_text);
		dotLp.addRule(RelativeLayout.RIGHT_OF, R.id.sticker_label_text);
		// The negative margin pulls the dot 5 units left so it overlaps the end of the text.
		dotLp.leftMargin = -ScreenScale.scaleBy720(5);
		owner.addView(dotView, dotLp);
		
		return owner;
	}

	private void buildLayout(Context context, int viewType)
	{
		View line = new View(context);
		// The line starts hidden; the adapter sets its alpha to 1 for the enabled label.
		line.setAlpha(0f);
		line.setId(R.id.sticker_label_bottom_line);
		// The line is 108 units wide and 4 adaptive units tall, centered along the bottom edge.
		LayoutParams lineLp = new LayoutParams(ScreenScale.scaleBy720(108), ScreenScale.scaleAdaptive(4));
		lineLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		addView(line, lineLp);

		// The logo and the row sit in the same FrameLayout, and the row's 43-unit left margin
		// starts the text after the logo placed at 16.
		if (viewType == 1) {
			ImageView logo = new ImageView(context);
			logo.setId(R.id.sticker_label_logo);
			LayoutParams logoLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			logoLp.leftMargin = ScreenScale.scaleBy720(16);
			logoLp.gravity = Gravity.CENTER_VERTICAL;
			addView(logo, logoLp);

			RelativeLayout labelRow = buildLabelRow(context);
			LayoutParams labelLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			labelLp.gravity = Gravity.CENTER_VERTICAL;
			labelLp.leftMargin = ScreenScale.scaleBy720(43);
			labelLp.rightMargin = ScreenScale.scaleBy720(28);
			addView(labelRow, labelLp);
		} else if (viewType == 2) {
			ImageView logo = new ImageView(context);
			logo.setId(R.id.sticker_label_logo);
			LayoutParams logoLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			logoLp.leftMargin = ScreenScale.scaleBy720(19);
			logoLp.gravity = Gravity.CENTER_VERTICAL;
			addView(logo, logoLp);

			RelativeLayout labelRow = buildLabelRow(context);
			LayoutParams labelLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			labelLp.gravity = Gravity.CENTER_VERTICAL;
			labelLp.leftMargin = ScreenScale.scaleBy720(49);
			labelLp.rightMargin = ScreenScale.scaleBy720(30);
			addView(labelRow, labelLp);
		} else if (viewType == 4) {
			RelativeLayout labelRow = buildLabelRow(context);
			LayoutParams labelLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			labelLp.gravity = Gravity.CENTER_VERTICAL;
			labelLp.leftMargin = ScreenScale.scaleBy720(28);
			labelLp.rightMargin = ScreenScale.scaleBy720(28);
			addView(labelRow, labelLp);
 		}
	}

	private StickerLabelItemView(@NonNull Context context)
	{
		super(context);
	}

}
