/*
 * Reuses the base image adapter for template entries, except that each sized image load passes a
 * fixed drawable resource instead of the width the caller supplied.
 */
package app.evtaren.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.elnenor.zaldeZo.R;

import java.util.List;

import album.ImageAdapter;
import app.evtaren.model.TemplateInfo;

public class CreateAlbumAdapter extends ImageAdapter
{
	public CreateAlbumAdapter(Context context, List<TemplateInfo> dataList)
	{
		super(context, dataList);
	}

	@Override
	protected void loadImageSized(String url, ImageView imageView, int width)
	{
		super.loadImageSized(url, imageView, R.drawable.beauty_evtaren_create_album);
	}
}
