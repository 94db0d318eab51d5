/*
 * Lays out a list of image paths or URLs inside a vertical LinearLayout. A single image is sized
 * to its aspect ratio within a minimum and maximum edge. Two or more images go into square cells
 * in rows of three, or in a 2x2 grid when there are exactly four. setList stores the list, builds
 * the LayoutParams once a width is known and rebuilds the children. Until a width is known it adds
 * only an empty placeholder, and onMeasure calls setList again when an exact width arrives. Images
 * load through Glide, and taps report the image's list index through OnItemClickListener.
 */
package com.velrivex.common.threaddetail.threadreply;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velrivex.common.threaddetail.ColorFilterImageView;

import java.util.List;

import app.util2.CommonUtils;

public class MultiImageView extends LinearLayout {
    /**
     * image list
     */
    private List<String> imageList;

    /**
     * Static, so every MultiImageView shares it: once any instance records a nonzero width in
     * onMeasure, all instances skip the placeholder path in populateGrid.
     */
    public static int parentWidth = 0;

    /**
     * Single-image bounds in pixels: the long edge is capped at this value, and once it is capped
     * the short edge is raised to at least minImageSize.
     */
    private int maxImageSize = CommonUtils.dpToPx(398);
    private int minImageSize = CommonUtils.dpToPx(240); // min px
    private int gridItemSize = CommonUtils.scaleByScreenWidth(188);
    private int gridSpacing = CommonUtils.dpToPx(6);
    /**
     * Starts at 3, but populateGrid overwrites it with the column count it picks, and
     * createImageView reads it for the first-column test.
     */
    private int columnCount = 3;
    /**
     * Stays WRAP_CONTENT unless setImageSize is called; positive values let initLayoutParams size
     * a single image up front instead of waiting for its bitmap.
     */
    private int imageWidth  = LayoutParams.WRAP_CONTENT;
    private int imageHeight = LayoutParams.WRAP_CONTENT;
    /**
     * Null until initLayoutParams runs; onMeasure uses that to find an instance still showing the
     * placeholder.
     */
    private LayoutParams singleImageParams;
    private LayoutParams firstColumnParams;
    private LayoutParams columnParams;
    private LayoutParams rowParams;
    private OnItemClickListener onItemClickListener;

    public MultiImageView(Context context) {
        super(context);
    }
    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ImageView createImageView(final int position, boolean trySquare)
    {
        final String path = imageList.get(position);
        final ImageView imageView = new ColorFilterImageView(getContext());
        imageView.setBackgroundColor(0xfff0f0f0); //#fff0f0f0
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (!trySquare)
        {
            imageView.setAdjustViewBounds(true);
            imageView.setMaxHeight(maxImageSize);
            imageView.setMaxWidth(maxImageSize);
            imageView.setLayoutParams(singleImageParams);
        }
        else
        {
            LayoutParams params;
            // Cells that start a row get no left margin: with 3 columns, positions 0 and 3 use
            // firstColumnParams, while 1, 2 and 4 get gridSpacing on the left.
            if (position % columnCount == 0) params = firstColumnParams;
            else params = columnParams;
            imageView.setLayoutParams(params);
        }
        // The id is the path's hash, so two equal paths give two views with the same id.
        imageView.setId(path.hashCode());
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null)
                {
                    onItemClickListener.onItemClick(MultiImageView.this, imageView, position);
                }
            }
        });
        // A single image with no preset size is fetched as a Bitmap first, so its real dimensions
        // can set the view size before it is shown.
        if (!trySquare && imageWidth == LayoutParams.WRAP_CONTENT)
        {
            Glide.with(getContext()).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition)
                {
                    int h = resource.getHeight();
                    int w = resource.getWidth();
                    // Overwrites the shared singleImageParams, then applies them to this view.
                    computeSingleImageSize(w, h);
                    imageView.setLayoutParams(singleImageParams);
                    imageView.setImageBitmap(resource);
                }
            });
        }
        else
        {
            // Grid cells and preset-size single images load straight into the view,
            // center-cropped, with a thumbnail at 10% size shown first.
            RequestBuilder<Drawable> builder = Glide.with(getContext()).load(path).thumbnail(0.1f).centerCrop();
            builder.diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }
        return imageView;
    }

    /**
     * The dimensions pass through dpToPx before they are compared with maxImageSize. Example: a
     * 300x600 image whose converted height exceeds the cap has ratio 0.5. Its width becomes half
     * of maxImageSize, 199 dp scaled, which is below minImageSize at 240 dp, so the result is
     * minImageSize by maxImageSize.
     */
    private void computeSingleImageSize(int w, int h)
    {
        // Float division: a zero height with a positive width gives Infinity, so the landscape
        // branch gets he = 0 and clamps it to minImageSize. Both zero falls through to the square
        // case.
        float aspectRatio = (float) w / h;
        if (h > w)
        {
            if (CommonUtils.dpToPx(h) > maxImageSize)
            {
                int wi = (int) (maxImageSize * aspectRatio);
                if (wi < minImageSize) singleImageParams = new LayoutParams(minImageSize, maxImageSize);
                else singleImageParams = new LayoutParams(wi, maxImageSize);
            }
            else singleImageParams = new LayoutParams(CommonUtils.dpToPx(w), CommonUtils.dpToPx(h));
        }
        else if (w > h)
        {
            if (CommonUtils.dpToPx(w) > maxImageSize)
            {
                int he = (int) (maxImageSize / aspectRatio);
                if (he < minImageSize) singleImageParams = new LayoutParams(maxImageSize, minImageSize);
                else singleImageParams = new LayoutParams(maxImageSize, he);
            }
            else singleImageParams = new LayoutParams(CommonUtils.dpToPx(w), CommonUtils.dpToPx(h));
        }
        else singleImageParams = new LayoutParams(maxImageSize, maxImageSize);
    }

    /**
     * Called from setList only when parentWidth is positive, so setImageSize must come before
     * setList for a preset size to apply.
     */
    private void initLayoutParams()
    {
        if (imageWidth > 0 && imageHeight > 0) computeSingleImageSize(imageWidth, imageHeight);
        else singleImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        firstColumnParams = new LayoutParams(gridItemSize, gridItemSize);
        columnParams = new LayoutParams(gridItemSize, gridItemSize);
        // Left margin only, matching the position % columnCount test in createImageView.
        columnParams.setMargins(gridSpacing, 0, 0, 0);
        rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void populateGrid()
    {
        // reset view
        setOrientation(VERTICAL);
        // All children are removed first, so repeated calls never stack views.
        removeAllViews();
        // Without a measured width, one empty View is added and the real layout waits for
        // onMeasure.
        if (parentWidth == 0)
        {
            addView(new View(getContext()));
            return;
        }
        if (imageList == null || imageList.size() == 0) return;

        if (imageList.size() == 1)
        {
            ImageView imageView = createImageView(0, false);
            addView(imageView);
        }
        else
        {
            int column = columnCount;
            int row;
            int totalCount = imageList.size();
            // Exactly four images use two columns; any other count of two or more uses three.
            if (totalCount == 4) column = 2;
            else column = 3;
            // Written back before any createImageView call, because that method reads columnCount
            // for its first-column test.
            columnCount = column;
            // Ceiling division: 5 images in 3 columns give 1 + 1 = 2 rows, and 6 give 2.
            row = totalCount / column + (totalCount % column > 0 ? 1 : 0);

            for (int rowCursor = 0; rowCursor < row; rowCursor++)
            {
                // row container
                LinearLayout rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(HORIZONTAL);
                rowLayout.setLayoutParams(rowParams);
                // spacing
                if (rowCursor != 0) rowLayout.setPadding(0, gridSpacing, 0, 0);
                // column count
                int columnOfRow = column;
                if (rowCursor == row - 1)
                {
                    // The last row holds the remainder, or a full row when the count divides
                    // evenly: 5 images leave 2 cells, 6 leave 3.
                    columnOfRow = totalCount % column == 0 ? column : totalCount % column;
                }
                addView(rowLayout);
                // insert column
                final int rowOffset = rowCursor * column;
                for (int columnCursor = 0; columnCursor < columnOfRow; columnCursor++)
                {
                    // Row 1, column 0 of a 3-column grid gives index 3.
                    final int position = columnCursor + rowOffset;
                    ImageView imageView = createImageView(position, true);
                    rowLayout.addView(imageView);
                }
            }
        }
    }

    // 将度量规格解析为尺寸：只有 EXACTLY 返回给定尺寸
    private int resolveMeasureSize(int fitSize)
    {
        int mode = MeasureSpec.getMode(fitSize);
        int size = MeasureSpec.getSize(fitSize);
        int result = 0;
        switch (mode)
        {
            case MeasureSpec.EXACTLY:
            {
                result = size;
            } break;
            case MeasureSpec.AT_MOST:
            {
                // A MeasureSpec size is never negative, so this yields 0 and an AT_MOST width
                // never sets parentWidth.
                result = Math.min(0, size);
            } break;
            case MeasureSpec.UNSPECIFIED:
            default:
            {
                result = 0;
            } break;
        }
        return result;
    }

    /**
     * Takes effect on the next setList; the current views are not rebuilt.
     */
    public void setImageSize(int w, int h)
    {
        imageWidth = w;
        imageHeight = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 测量过程中知道具体的宽高了
        if (parentWidth == 0)
        {
            int w = resolveMeasureSize(widthMeasureSpec);
            if (w > 0)
            {
                // The first exact width fills the shared parentWidth, and the stored list is laid
                // out again with it.
                parentWidth = w;
                if (imageList != null && imageList.size() > 0) setList(imageList);
            }
        }
        else if (singleImageParams == null && imageList != null && imageList.size() > 0)
        {
            // This instance got its list before any width was known and still shows the placeholder.
            setList(imageList);
        }
        // Children rebuilt above exist before the superclass measures, so this pass includes them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setList(List<String> imageList) throws IllegalArgumentException
    {
        // With a known width, an empty list leaves no children; without one, the placeholder is
        // shown.
        if (imageList == null) throw new IllegalArgumentException("imageList is null...");
        this.imageList = imageList;
        if (parentWidth > 0) initLayoutParams();
        populateGrid();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(MultiImageView view, ImageView imageView, int position);
    }
}
