/*
 * Builds a card whose upper square shows a preview composed from the images and whose lower white
 * strip holds a tinted logo, a count badge and a recommendation line. createPreview renders into a
 * width-by-width bitmap. It skips the first image and stacks up to three of the rest as offset,
 * shadowed cards painted by drawCard. buildViews creates the views and sets an initial preview,
 * and setData recomputes the preview and the badge after the superclass stores the new data.
 */
package download.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.imagecore.Utils;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;
import app.evtaren.util.BitmapTintUtils;
import app.view.state.TouchState;

public class StackedPreviewView extends StackedCardView {
    private ImageView previewImage;
    private TextView countText;

    public StackedPreviewView(Context context, @NonNull TouchState cfg, Object[] images, int count) {
        super(context, cfg, images, count);
    }

    @Override
    public void setData(Object[] images, int count, int state) {
        super.setData(images, count, state);

        // A null result, from null or empty images, leaves the previous bitmap in place instead of
        // clearing it.
        Bitmap preview = createPreview();
        if (preview != null) {
            previewImage.setImageBitmap(preview);
        }
        if (count > 0) {
            if (countText.getVisibility() != VISIBLE) {
                countText.setVisibility(VISIBLE);
            }
            countText.setText(String.valueOf(count));
        } else {
            countText.setVisibility(GONE);
        }
    }

    @Override
    public void buildViews() {
        super.buildViews();

        previewImage = new ImageView(getContext());
        // A square of the item width sits at the top. The strip below takes height - width, which
        // is 187 minus 146 before scaling with the configs in this package.
        LayoutParams params = new LayoutParams(width, width);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(previewImage, params);
        Bitmap preview = createPreview();
        if (preview != null) {
            previewImage.setImageBitmap(preview);
        }

        FrameLayout container = new FrameLayout(getContext());
        container.setBackgroundColor(0xFFFFFFFF);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, height - width);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(container, params);

        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.photofactory_download_logo2);
        logo = BitmapTintUtils.tintBitmap(getContext(), logo);
        ImageView logoImageView = new ImageView(getContext());
        logoImageView.setImageBitmap(logo);
        params = new LayoutParams(logo.getWidth(), logo.getHeight());
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        params.leftMargin = ScreenUtils.scale(15);
        container.addView(logoImageView, params);

        countText = new TextView(getContext());
        countText.setGravity(Gravity.CENTER);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6f);
        countText.setTextColor(0xFFFFFFFF);
        countText.setBackgroundResource(R.drawable.material_not_download_tip);
        if (count > 0) {
            if (countText.getVisibility() != VISIBLE) {
                countText.setVisibility(VISIBLE);
            }
            countText.setText(String.valueOf(count));
        } else {
            countText.setVisibility(GONE);
        }
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = ScreenUtils.scale(32);
        params.topMargin = ScreenUtils.scale(2);
        container.addView(countText, params);

        TextView text = new TextView(getContext());
        text.setText(R.string.recommend_download_more);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
        text.setTextColor(BitmapTintUtils.getColorOrDefault(0xFFFF0000));
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        params.leftMargin = ScreenUtils.scale(54);
        container.addView(text, params);
    }

    // Draws up to three of the images after the first one as a stack of offset cards.
    public Bitmap createPreview() {
        if (images == null || images.length == 0) {
            return null;
        }
        Bitmap ret = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ret);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x33FFFFFF);
        canvas.drawRect(0, 0, width, width, paint);

        int startOffset;
        int shadowSize;
        int cardSize;
        // Index 0 is never drawn, so the stack holds images.length - 1 cards, capped at three.
        // With one image the count is zero, and only the translucent background is returned.
        int count = images.length - 1;
        if (count > 3) {
            count = 3;
        }
        cardSize = ScreenUtils.scale(115);
        shadowSize = 6;
        startOffset = ScreenUtils.scale(11);
        // offset is the stack's total extent: one card, plus one startOffset step per extra card,
        // plus the shadow allowance.
        int offset = cardSize;
        for (int i = 0; i < count - 1; i++) {
            offset += startOffset;
        }
        offset += shadowSize;
        // Centres the stack and starts at the rearmost card. For example, if scale gave 1.5 times
        // its input, width is 219, the card 172 and the step 16. Three cards then give an offset
        // of 172 + 32 + 6 = 210, so startX = 4.5 + 32 = 36.5, and the cards land at 36.5, 20.5 and
        // 4.5 on the diagonal.
        float startX = (width - offset) / 2f + (count - 1) * startOffset;
        float startY = startX;
        // Paints from images[count] at the lower right to images[1] at the upper left, so each
        // card overlaps the one before it and images[1] ends on top.
        for (int i = count - 1; i > -1; i--) {
            drawCard(getContext(), canvas, images[i + 1], startX, startY, cardSize, cardSize);
            startX -= startOffset;
            startY -= startOffset;
        }
        return ret;
    }

    // Draws a shadowed backing rectangle and the decoded image scaled into it.
    private static void drawCard(Context context, Canvas canvas, Object obj, float x, float y, int tarWidth, int tarHeight) {
        // An image that fails to decode is skipped; the other cards keep their positions, leaving
        // a gap in the stack.
        Bitmap img = Utils.DecodeImage(context, obj, 0, -1, -1, -1);
        if (img == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(0x20000000);
        paint.setStyle(Paint.Style.FILL);
        // The shadow is offset down and right by a scaled 4 with a blur radius of 6, matching the
        // shadowSize of 6 that createPreview adds to the offset.
        paint.setShadowLayer(6, ScreenUtils.scale(4), ScreenUtils.scale(4), 0x20000000);
        canvas.drawRect(x, y, x + tarWidth, x + tarHeight, paint);

        Matrix matrix = new Matrix();
        // Separate x and y factors stretch the image to exactly the card size, so its aspect ratio
        // is not kept.
        matrix.postScale((float) tarWidth / img.getWidth(), (float) tarHeight / img.getHeight());
        matrix.postTranslate(x, y);

        // The reset drops the shadow layer and fill colour, so the bitmap itself is drawn without
        // them.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(img, matrix, paint);
    }
}
