package transform;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Glide's round cover of the music and sticker thumbnails: the image cut to a circle. */
public class CoverTransform extends BitmapTransformation
{
	private static final byte[] ID = "transform.CoverTransform".getBytes(StandardCharsets.UTF_8);

	public CoverTransform(Context context)
	{
		super();
	}

	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight)
	{
		return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof CoverTransform;
	}

	@Override
	public int hashCode()
	{
		return CoverTransform.class.hashCode();
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest)
	{
		messageDigest.update(ID);
	}
}
