package cn.garmevio.materialmgr2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.config.PropertyStorage;
import app.dalvatra.ThemeAdapter;
import app.dalvatra.ThemeSelection;
import app.site2.CommunitySite;
import app.util3.ScreenUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.resource.LockRes;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.resource.ThemeResMgr;

/**
 * The material store: the themes the material server lists, a lock on the locked ones. A theme
 * opens its materials page (site.openCameraMaterial with "theme_res"); "manage" opens the page of
 * the downloaded materials (site.openHome). "defID" in the page data opens that theme at once.
 */
public class CommunityPage extends ModalPage
{
	protected CommunitySite site;
	protected ListView listView;
	protected ThemeAdapter adapter;
	protected ArrayList<ThemeSelection> items = new ArrayList<>();
	protected ImageView backButton;
	protected TextView manageText;

	public CommunityPage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (CommunitySite)site;
		ScreenUtils.init(context);
		initViews();
	}

	private void initViews()
	{
		setBackgroundResource(R.drawable.login_tips_all_bk);
		int topBarHeight = ScreenUtils.scale(96);

		listView = new ListView(getContext());
		listView.setDivider(new ColorDrawable(0x00000000));
		listView.setSelector(new ColorDrawable(0x00000000));
		adapter = new ThemeAdapter(getContext());
		adapter.setItems(items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Object item = adapter.getItem(position);
				if(item instanceof ThemeSelection)
				{
					openTheme(((ThemeSelection)item).theme);
				}
			}
		});
		FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		listParams.topMargin = topBarHeight;
		addView(listView, listParams);

		FrameLayout topBar = new FrameLayout(getContext());
		topBar.setBackgroundColor(0xf4ffffff);
		addView(topBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topBarHeight));

		backButton = new ImageView(getContext());
		backButton.setImageResource(R.drawable.framework_back_btn);
		backButton.setOnClickListener(clickListener);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		topBar.addView(backButton, params);

		TextView title = new TextView(getContext());
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		title.setTextColor(0xe6000000);
		title.setText(R.string.material_store_title);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		topBar.addView(title, params);

		manageText = new TextView(getContext());
		manageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		manageText.setTextColor(0xffe75988);
		manageText.setText(R.string.material_manage);
		manageText.setOnClickListener(clickListener);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		params.rightMargin = ScreenUtils.scale(28);
		topBar.addView(manageText, params);
	}

	private final OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == backButton)
			{
				onBackPressed();
			}
			else if(v == manageText)
			{
				site.openHome(getContext());
			}
		}
	};

	/** The themes not hidden; a theme whose lock holds (share type set, not opened) shows its lock. */
	protected void loadThemes()
	{
		items.clear();
		ArrayList<ThemeRes> themes = ThemeResMgr.getInstance().getResArr();
		if(themes != null)
		{
			for(ThemeRes theme : themes)
			{
				if(theme == null || theme.m_isHide) continue;
				ThemeSelection item = new ThemeSelection(theme, ResType.THEME);
				item.name = theme.m_name;
				LockRes lock = MaterialHelper.findLockById(theme.m_id);
				item.loaded = lock != null && lock.m_shareType != 0 && PropertyStorage.isAbsent(getContext(), "theme_unlock_id_" + theme.m_id);
				items.add(item);
			}
		}
		adapter.notifyDataSetChanged();
	}

	protected void openTheme(ThemeRes theme)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("theme_res", theme);
		site.openCameraMaterial(getContext(), params);
	}

	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		loadThemes();
		// taken out, as the framework hands the site's params in again when a back returns here
		Object defId = params != null ? params.remove("defID") : null;
		if(defId instanceof Integer)
		{
			for(ThemeSelection item : items)
			{
				if(item.theme.m_id == (Integer)defId)
				{
					openTheme(item.theme);
					break;
				}
			}
		}
	}

	@Override
	public void onPageHidden(int newPageId, HashMap<String, Object> params)
	{
		super.onPageHidden(newPageId, params);
		// back from a theme or the manage page: downloads and unlocks may have changed
		loadThemes();
	}

	@Override
	public void onBackPressed()
	{
		site.closePage(getContext());
	}
}
