/*
 * Shows a vertical list of albums, each row holding a cover image, a name and an item count, and
 * passes a tapped album to a registered listener. The constructor builds a RecyclerView whose
 * private adapter holds the list given to setDataList and creates the row views. After freeze is
 * called, setDataList ignores new lists, so the shown albums stay as they were. The list
 * background and row text colors depend on the CommonUtils accent settings and on
 * AppInitializer.appType.
 */
package com.velrivex.common.photopickerv3;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AppInitializer;

import cn.garmevio.communitylib.R;

import com.elnenor.mediastore.model.Album;
import com.bumptech.glide.Glide;

import java.util.List;

import app.util2.CommonUtils;

import app.util3.ScreenUtils;

public class FolderPage extends BasePage
{
	public FolderPage(Context context)
	{
		this(context, null);
	}

	public FolderPage(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public FolderPage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		init(context);
	}

	private RecyclerView recycler;
	private AlbumAdapter2 adapter;
	/**
	 * Set only by freeze and never cleared in this class; while true, setDataList drops every new
	 * list.
	 */
	private boolean frozen = false;

	public void freeze()
	{
		frozen = true;
	}

	public boolean isFrozen()
	{
		return frozen;
	}

	/**
	 * Replaces the white set in init only when an accent color exists: appType 5 uses the accent
	 * color, appType 4 uses black at alpha 0x4D, and any other type keeps white.
	 */
	private void applyBackground()
	{
		if(recycler != null)
		{
			if(CommonUtils.hasAccentColor())
			{
				if(AppInitializer.appType == 5)
				{
					recycler.setBackgroundColor(CommonUtils.getAccentColor());
				}
				else if(AppInitializer.appType == 4)
				{
					recycler.setBackgroundColor(0x4D000000);
				}
			}
		}
	}

	private void init(Context context)
	{
		adapter = new AlbumAdapter2();

		recycler = new RecyclerView(context);
		recycler.setLayoutManager(new LinearLayoutManager(context));
		recycler.setAdapter(adapter);
		recycler.setBackgroundColor(0xFFFFFFFF);

		// The height wraps the content, but the list is pinned to the parent's bottom with a 197
		// dp top margin, so it fills at most the space below that margin.
		RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = CommonUtils.dpToPx(197);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		addView(recycler, lp);

		// Must come after the recycler is created, because applyBackground does nothing while
		// recycler is null.
		applyBackground();
	}

	/**
	 * The adapter stores the given list reference, not a copy, and notifyDataSetChanged rebinds
	 * every row; later edits to that same list appear only after another notify.
	 */
	public void setDataList(List<Album> list)
	{
		if(adapter != null && !frozen)
		{
			adapter.setAlbums(list);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The adapter reads the listener when a click happens, so it may be set before or after the
	 * data.
	 */
	public void setOnItemClickListener(OnAlbumClickListener listener)
	{
		if(adapter != null)
		{
			adapter.setListener(listener);
		}
	}

	public interface OnAlbumClickListener
	{
		void onAlbumClick(Album album);
	}

	/**
	 * Binds Album entries to AlbumListItem rows and sends row clicks to the listener set through
	 * FolderPage.
	 */
	private static class AlbumAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		public AlbumAdapter2()
		{

		}

		private List<Album> albums;

		public void setAlbums(List<Album> albums)
		{
			this.albums = albums;
		}

		private OnAlbumClickListener listener;

		public void setListener(OnAlbumClickListener listener)
		{
			this.listener = listener;
		}

		@Override
		public int getItemCount()
		{
			// A null list, which is the state before setDataList is first called, shows zero rows.
			return albums != null ? albums.size() : 0;
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
		{
			((AlbumListItem) holder.itemView).bind(albums.get(position));
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			// Each row gets one click handler that reads the album bound at click time, so a
			// recycled row reports the album it currently shows.
			AlbumListItem item = new AlbumListItem(parent.getContext());
			item.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(listener != null)
					{
						Album album = ((AlbumListItem) v).getAlbum();
						// A row that was never bound has no album, so clicks on it are ignored.
						if(album != null)
						{
							listener.onAlbumClick(album);
						}
					}
				}
			});
			item.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

			// An empty anonymous ViewHolder is enough because onBindViewHolder reaches the row
			// through itemView.
			return new RecyclerView.ViewHolder(item)
			{
			};
		}
	}

	/**
	 * One album row: a square cover on the left, with the title stacked above the count to its
	 * right.
	 */
	private static class AlbumListItem extends ConstraintLayout
	{
		public AlbumListItem(Context context)
		{
			this(context, null);
		}

		public AlbumListItem(Context context, AttributeSet attrs)
		{
			this(context, attrs, 0);
		}

		public AlbumListItem(Context context, AttributeSet attrs, int defStyleAttr)
		{
			super(context, attrs, defStyleAttr);

			setupViews(context);
		}

		private ImageView cover;
		private TextView titleView;
		private TextView numberView;
		private Album album;

		public Album getAlbum()
		{
			return album;
		}

		public void setupViews(Context context)
		{
			cover = new ImageView(context);
			cover.setId(R.id.photo_icon);
			cover.setBackgroundColor(0xFFF0F0F0);
			cover.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// The cover is a fixed 95 dp square pinned to the parent's top, bottom and left edges;
			// its 10 dp top and 5 dp bottom margins set the row height.
			ConstraintLayout.LayoutParams lp = new LayoutParams(ScreenUtils.dpToPx(95f), ScreenUtils.dpToPx(95f));
			lp.bottomToBottom = ConstraintSet.PARENT_ID;
			lp.topToTop = ConstraintSet.PARENT_ID;
			lp.leftToLeft = ConstraintSet.PARENT_ID;
			lp.leftMargin = ScreenUtils.dpToPx(10f);
			lp.topMargin = ScreenUtils.dpToPx(10f);
			lp.bottomMargin = ScreenUtils.dpToPx(5f);

			addView(cover, lp);

			titleView = new TextView(context);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
			titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			titleView.setTextColor(0xFF000000);
			titleView.setId(R.id.photo_title);

			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftToRight = cover.getId();
			lp.rightToRight = ConstraintSet.PARENT_ID;
			lp.topToTop = ConstraintSet.PARENT_ID;
			// This constraint names the count view's id before that view is added;
			// ConstraintLayout resolves ids at layout time, so the order of the addView calls does
			// not matter.
			lp.bottomToTop = R.id.photo_number;
			lp.leftMargin = ScreenUtils.dpToPx(15f);
			// The packed vertical chain keeps the title and count together, centred between the
			// top and bottom of the row; constrainedWidth with zero bias keeps a long title
			// left-aligned and inside the row.
			lp.verticalChainStyle = ConstraintSet.CHAIN_PACKED;
			lp.constrainedWidth = true;
			lp.horizontalBias = 0f;

			addView(titleView, lp);

			numberView = new TextView(context);
			numberView.setTextColor(0xFF898989);
			numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
			numberView.setText("0");
			numberView.setId(R.id.photo_number);

			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftToLeft = titleView.getId();
			lp.topToBottom = titleView.getId();
			lp.bottomToBottom = ConstraintSet.PARENT_ID;
			lp.topMargin = ScreenUtils.dpToPx(7f);

			addView(numberView, lp);

			// With an accent color, appTypes 4 and 5 draw both texts in the icon color instead of
			// black and grey.
			if(CommonUtils.hasAccentColor())
			{
				if(AppInitializer.appType == 5 || AppInitializer.appType == 4)
				{
					titleView.setTextColor(CommonUtils.getIconColor());
					numberView.setTextColor(CommonUtils.getIconColor());
				}
			}
		}

		public void bind(Album album)
		{
			// A null album leaves the row unchanged, so it keeps its earlier image, text and
			// clicked album.
			if(album != null)
			{
				this.album = album;

				cover.setVisibility(VISIBLE);
				Glide.with(cover.getContext())
						.load(album.getPath())
						.centerCrop()
						.into(cover);

				String name = album.getName();
				// Compares the byte length in the default charset with the char count. A name over
				// 16 bytes and over 8 chars becomes its first 8 chars plus "...". A 10-letter
				// ASCII name is 10 bytes and stays whole; a 9-character CJK name is 27 bytes in
				// UTF-8 and gets cut.
				if(name != null && name.getBytes().length > 16 && name.length() > 8)
				{
					titleView.setText(name.substring(0, 8) + "...");
				}
				else
				{
					titleView.setText(name);
				}
				// An album named EZShare, in any letter case, shows its count inside parentheses
				// with a Chinese prefix; every other album shows the bare number.
				if(name != null && name.equalsIgnoreCase("EZShare"))
				{
					numberView.setText("(已导入" + album.getCount() + ")");
				}
				else
				{
					numberView.setText(album.getCount() + "");
				}
			}
		}
	}
}
