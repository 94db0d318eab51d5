/*
 * Builds a full-screen modal page that shows the selectable color themes in a three-column grid
 * under a fixed top bar, and saves the chosen theme when the user leaves. Each theme entry is
 * assembled from five parallel resource arrays into a ThemeInfo. A grid tap only moves
 * selectedIndex. Leaving through the back icon or the system back key runs one listener, which
 * compares that index with the index read from AppConfig2 at startup. Only a changed index is
 * persisted and returned to the site as a result. Page statistics start in the constructor and end
 * in onPause.
 */
package cn.garmevio.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.statisticlibs.StatAgent;
import cn.garmevio.statistics.MyBeautyStat;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.config.AppConfig2;
import app.ui.util.ScreenScale;
import site.ThemeSite;
import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;

public class ThemeSkinPage extends ModalPage
{
	private ThemeSite site;
	private RecyclerView recyclerView;
	private ArrayList<ThemeInfo> themeInfos;
	private ThemeAdapter adapter;
	private int selectedIndex = 0;
	/**
	 * Both indexes are overwritten in initViews. originalIndex keeps the stored index from page
	 * creation, so the back handler can tell whether the user picked another theme.
	 */
	private int originalIndex = selectedIndex;
	private ImageView backImage;

	/**
	 * Height of the top bar: 90 units scaled by screen width, plus the status bar height when the
	 * status bar is translucent. It is used as the bar's height and as the grid's top padding, so
	 * the first row starts just below the bar.
	 */
	private int topInset;

	public ThemeSkinPage(Context context, BaseSite site)
	{
		super(context, site);
		// The cast requires the site passed in to be a ThemeSite, otherwise a ClassCastException
		// is thrown here.
		this.site = (ThemeSite) site;

		StatAgent.onPageStartResId(getContext(), R.string.个人中心_主题换肤_主页面);

		initViews();
	}

	private TextView titleView;

	private void initViews()
	{
		setBackgroundColor(Color.WHITE);

		topInset = ScreenScale.scaleByWidth1280(90);
		if (ScreenUtils.translucentStatusBar)
		{
			topInset += ScreenUtils.statusBarHeight;
		}

		String[] themeColorTitles = getResources().getStringArray(R.array.theme_color_title);
		String[] theme_color_tops = getResources().getStringArray(R.array.theme_color_top);
		String[] theme_color_bottoms = getResources().getStringArray(R.array.theme_color_bottom);
		String[] theme_color_icons = getResources().getStringArray(R.array.theme_color_icon);
		int[] themeColorTypes = getResources().getIntArray(R.array.theme_color_type);
		// Theme count is the shortest of the five arrays, so extra entries in a longer array are
		// ignored. For example, 8 titles but 6 types gives 6 themes.
		int len = themeColorTitles.length;
		if (len > theme_color_tops.length) len = theme_color_tops.length;
		if (len > theme_color_bottoms.length) len = theme_color_bottoms.length;
		if (len > theme_color_icons.length) len = theme_color_icons.length;
		if (len > themeColorTypes.length) len = themeColorTypes.length;
		themeInfos = new ArrayList<ThemeInfo>();
		for (int i = 0; i < len; i++)
		{
			// colors[0] is the top color and colors[1] the bottom color. Color.parseColor throws
			// IllegalArgumentException on a string it cannot parse.
			int[] colors = new int[]{Color.parseColor(theme_color_tops[i]), Color
					.parseColor(theme_color_bottoms[i])};
			ThemeInfo themeInfo = new ThemeInfo(colors, themeColorTitles[i], Color
					.parseColor(theme_color_icons[i]), ThemeInfo.Type.valueOf(themeColorTypes[i]));

			themeInfos.add(themeInfo);
		}
		selectedIndex = AppConfig2.themeIndex;
		originalIndex = selectedIndex;
		recyclerView = new RecyclerView(getContext());

		int padV = ScreenScale.scaleByHeight720(17);
		recyclerView.setPadding(padV, topInset, padV, 0);
		// With clipping off, rows scroll up into the padded area and stay visible behind the
		// nearly opaque top bar.
		recyclerView.setClipToPadding(false);

		adapter = new ThemeAdapter(themeInfos, selectedIndex);
		recyclerView.setAdapter(adapter);
		RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
		recyclerView.setLayoutManager(layoutManager);

		adapter.setListener(new ThemeAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(View view, int position)
			{
				// Only the index is recorded here. Nothing is written to AppConfig2 until the back
				// handler runs.
				selectedIndex = position;
			}
		});

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
				.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(recyclerView, layoutParams);

		//顶部工具栏
		FrameLayout frame = new FrameLayout(getContext());
		// A clickable bar consumes touches, so taps on it do not reach the grid cells scrolled
		// underneath.
		frame.setClickable(true);
		frame.setBackgroundColor(0xf5ffffff);
		if (ScreenUtils.translucentStatusBar)
		{
			// Padding pushes the icon and title below the status bar, because topInset already
			// includes the status bar height.
			frame.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
		}
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topInset);
		addView(frame, layoutParams);

		backImage = new ImageView(getContext());
		backImage.setImageResource(R.drawable.album_back);
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout
				.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		layoutParams.leftMargin = ScreenScale.scaleByHeight720(15);
		frame.addView(backImage, layoutParams);
		backImage.setOnClickListener(backClickListener);
		BitmapTintUtils.tintImageView(getContext(), backImage);

		titleView = new TextView(getContext());
		titleView.setText(getResources().getString(R.string.theme_sub_title));
		titleView.setTextColor(Color.BLACK);
		titleView.setAlpha(0.9f);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
				.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		frame.addView(titleView, layoutParams);
	}

	@Override
	public void onResume()
	{

	}

	@Override
	public void onPause()
	{
		StatAgent.onPageEndResId(getContext(), R.string.个人中心_主题换肤_主页面);

	}

	@Override
	public void onStop()
	{

	}

	@Override
	public void onBackPressed()
	{
		// The system back key goes through the back icon's click. That keeps one exit path, and it
		// passes backImage itself, which satisfies the v == backImage check.
		backImage.performClick();
	}

	@Override
	public void onPageData(HashMap<String, Object> params)
	{

	}

	private OnClickListener backClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v == backImage)
			{
				if (originalIndex != selectedIndex)
				{
					// The statistic is logged for any changed selection, even when the save below
					// is skipped.
					MyBeautyStat.onChangeThemeSkin(themeInfos.get(selectedIndex).getName());

					int[] colors = themeInfos.get(selectedIndex).getColors();
					int themeId = themeInfos.get(selectedIndex).getId();
					ThemeInfo.Type type = themeInfos.get(selectedIndex).getType();
					// Settings are saved only when the theme has at least two colors and a nonzero
					// id. The page still finishes with hasChangedSkin set to true either way.
					if (colors != null && colors.length >= 2 && themeId != 0)
					{
						// The theme type is stored as its enum ordinal, so reordering
						// ThemeInfo.Type changes what stored values mean.
						AppConfig2.setThemeType(getContext(), type.ordinal());
						AppConfig2.setThemeId(getContext(), themeId);
						AppConfig2.setThemeIndex(getContext(), selectedIndex);
						AppConfig2.setThemeColors(getContext(), colors[0], colors[1]);
					}

					HashMap<String, Object> result = new HashMap<>();
					result.put("hasChangedSkin", true);
					site.finishWithResult(getContext(), result);
				}
				else
				{
					// When the selection is unchanged, the page finishes without a result map.
					site.finish(getContext());
				}

			}
		}
	};
}
