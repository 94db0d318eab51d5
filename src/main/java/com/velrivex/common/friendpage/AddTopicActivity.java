/*
 * Screen for picking up to six topics. A title bar and a search bar are built in code above an
 * inflated body that shows the picked topics and a tabbed list of recommended or previously joined
 * topics. Picked topics live in myTopics, which feeds the picked-topics adapter and is passed to
 * the suggestion adapter as its selection, so each add or remove refreshes both lists and the
 * empty-state tips. The presenter loads suggestions, and updateTopicList fills them for the active
 * tab. A search overlay slides in on the first layout pass and whenever the search bar is tapped,
 * and it can add topics too. Complete returns the picks with RESULT_OK, while cancel and back
 * compare them with the incoming list and ask before discarding changes.
 */
package com.velrivex.common.friendpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

import app.topic.RecommendTopicPresenter;
import app.topic.RecommendTopicView;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatAgent;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.SearchTopicData;
import com.velrivex.common.bean.topic.RecommendTopicData;
import com.velrivex.common.publishpage.OnCloseListener;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import app.util2.CommonUtils;
import app.util2.DialogUtils;

import topic.tag.TopicTagAdapter;

/**
 * 描    述：添加话题
 */

public class AddTopicActivity extends BaseActivity implements RecommendTopicView {
	/**
	 * Set to the activity itself in init and used for resources, adapters and dialogs.
	 */
	private Context context;

	private FrameLayout rootLayout;
	/**
	 * Holds the whole page inside rootLayout; the search animations resize and shift it, and the
	 * search overlay is stacked beside it in rootLayout.
	 */
	RelativeLayout contentLayout;
	private RelativeLayout searchContainer;

	/**
	 * Suggestions shown in topicsLayout; updateTopicList refills it from either the recommended or
	 * the joined topics, depending on recommendMode.
	 */
	private ArrayList<String> recommendTopics;
	/**
	 * Topics the user has picked. Taps keep it free of repeats and at no more than six. It backs
	 * myTopicsLayout, is returned on complete and is compared with checkedTopics on exit.
	 */
	private ArrayList<String> myTopics;

	private TagFlowLayout topicsLayout;
	private TagFlowLayout myTopicsLayout;
	private TextView tip1View;
	private TextView tip2View;
	private TextView tip3View;
	private RadioGroup tabGroup;
	private RadioButton recommendTab;
	private ImageView recommendLine;
	private RadioButton partOfTab;
	private ImageView partOfLine;
	private RelativeLayout titleBar;
	private TextView cancelView;
	private TextView titleView;
	private TextView completeView;
	private String defaultTopic;
	private LayoutInflater inflater;
	private TopicTagAdapter recommendAdapter;
	private TopicTagAdapter myTopicsAdapter;
	private RecommendTopicPresenter presenter;
	/**
	 * Starts false and is flipped just before finish in tryExit; onBackPressed calls tryExit only
	 * while it is false.
	 */
	private boolean topicsChanged;
	/**
	 * True while the recommended tab is active; decides which list updateTopicList loads and which
	 * statistic a tag tap logs.
	 */
	private boolean recommendMode = true;
	/**
	 * List from the checkedTopics extra. It stays null when that extra is missing or empty, and
	 * tryExit treats null as starting with no topics.
	 */
	private List<String> checkedTopics;
	/**
	 * The open search overlay, or null once it has closed; onBackPressed and onResume both check
	 * it.
	 */
	private SearchTopicPage searchPage;

	/**
	 * Only creates the empty root, which initView fills in, so this must run before initView.
	 */
	@Override
	public Object getContentView() {
		rootLayout = new FrameLayout(getContext());
		return rootLayout;
	}

	/**
	 * Must run before any view building, because initAdapters and the body inflation use the lists
	 * and inflater created here.
	 */
	private void init() {
		context = this;
		recommendTopics = new ArrayList<>();
		myTopics = new ArrayList<>();
		inflater = LayoutInflater.from(context);
	}

	// 初始化adapter
	private void initAdapters() {
		// Both adapters get the shared lists. Later changes to those lists appear once
		// notifyDataChanged is called.
		recommendAdapter = new TopicTagAdapter(context, recommendTopics, false);
		topicsLayout.setAdapter(recommendAdapter); // 推荐话题部分

		myTopicsAdapter = new TopicTagAdapter(context, myTopics, true);
		myTopicsAdapter.setShowTopicIcon(true);
		myTopicsLayout.setAdapter(myTopicsAdapter);

		// Runs before the intent data is read, so the page starts with the no-topics tip.
		updateEmptyView();
	}

	private void initPresenter() {
		// Loading starts as soon as the adapters exist, and the results are handled in
		// updateTopicList.
		presenter = new RecommendTopicPresenter(this);
		presenter.attachView(this);
		presenter.loadRecommendTopics();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passes the return to the foreground on to an overlay that is still open.
		if (searchPage != null) {
			searchPage.onHide();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unhooks the view that initPresenter attached.
		if (presenter != null) {
			presenter.detachView();
		}
	}

	/**
	 * Nests a vertical LinearLayout in contentLayout and fills it with the title bar, a divider,
	 * the search bar and the inflated body. The final calls must keep their order: the adapters
	 * must exist before the presenter loads and before loadIntentData fills them.
	 */
	@Override
	public void initView() {
		init();

		contentLayout = new RelativeLayout(context);
		contentLayout.setBackgroundColor(getResources().getColor(R.color.white));
		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(contentParams);
		rootLayout.addView(contentLayout);

		LinearLayout llRoot = new LinearLayout(context);
		llRoot.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentLayout.addView(llRoot, rootParams);

		// 标题栏
		titleBar = new RelativeLayout(context);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.custom_titlebar_height));
		llRoot.addView(titleBar, titleParams);

		cancelView = new TextView(context);
		cancelView.setText(context.getString(R.string.cancel));
		cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cancelView.setTextColor(context.getResources().getColor(R.color.comment_replay_text));
		cancelParams.leftMargin = CommonUtils.dpToPx(28);
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		titleBar.addView(cancelView, cancelParams);

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		titleView.setText(context.getString(R.string.addtopic));
		titleView.setTextColor(context.getResources().getColor(R.color.addtopic_title));
		RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		titleBar.addView(titleView, titleViewParams);

		completeView = new TextView(context);
		completeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		completeView.setText(context.getString(R.string.complete));
		completeView.setTextColor(context.getResources().getColor(R.color.app_main_color));
		RelativeLayout.LayoutParams completeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		completeParams.rightMargin = CommonUtils.dpToPx(28);
		completeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		titleBar.addView(completeView, completeParams);

		View line = new View(context);
		line.setBackgroundResource(R.drawable.line);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		llRoot.addView(line, lineParams);

		// 搜索部分
		searchContainer = new RelativeLayout(context);
		searchContainer.setGravity(Gravity.CENTER);
		// Search area height is fixed at 88dp converted to pixels.
		LinearLayout.LayoutParams searchContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(88));
		llRoot.addView(searchContainer, searchContainerParams);

		LinearLayout search = new LinearLayout(context);
		search.setOrientation(LinearLayout.HORIZONTAL);
		search.setBackgroundResource(R.drawable.search_bar);
		search.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams searchLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		searchLp.setMargins(CommonUtils.dpToPx(28), 0, CommonUtils.dpToPx(28), 0);
		searchContainer.addView(search, searchLp);

		ImageView searchIcon = new ImageView(context);
		searchIcon.setImageResource(R.drawable.topic_search_icon);
		LinearLayout.LayoutParams searchIconLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		search.addView(searchIcon, searchIconLp);

		TextView searchText = new TextView(context);
		searchText.setText(R.string.addtopic);
		searchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		searchText.setTextColor(Color.parseColor("#999999"));
		LinearLayout.LayoutParams searchTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		searchTextParams.leftMargin = CommonUtils.dpToPx(10);
		search.addView(searchText, searchTextParams);

		// 主体部分
		View root = inflater.inflate(R.layout.page_addtopic, null);

		// The body was inflated without a parent, so its root layout attributes are dropped and
		// llRoot gives it default params when it is added below.
		myTopicsLayout = (TagFlowLayout) root.findViewById(R.id.my_topics);
		tip1View = (TextView) root.findViewById(R.id.addtopic_tip1);
		tip2View = (TextView) root.findViewById(R.id.addtopic_tip2);

		recommendTab = (RadioButton) root.findViewById(R.id.rb_recommend_topic);
		recommendLine = (ImageView) root.findViewById(R.id.recommend_topic_line);
		partOfTab = (RadioButton) root.findViewById(R.id.rb_partof_topic);
		partOfLine = (ImageView) root.findViewById(R.id.partof_topic_line);

		tip3View = (TextView) root.findViewById(R.id.addtopic_tip3);
		topicsLayout = (TagFlowLayout) root.findViewById(R.id.topics);
		tabGroup = (RadioGroup) root.findViewById(R.id.rg_addtopic_tab);
		// Overrides the tab group's height from the layout with 80dp converted to pixels.
		tabGroup.getLayoutParams().height = CommonUtils.dpToPx(80);

		llRoot.addView(root);

		initAdapters();
		initPresenter();
		applyTheme();
		loadIntentData();

		// Opens the search overlay once after the first layout, using the slower 800 ms slide. The
		// listener removes itself so that later layouts do not reopen the overlay.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				showSearchAnimated(800);
				rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this); // 保证只执行一次
			}
		});
	}

	/**
	 * A non-zero theme colour tints the complete text, the recommended tab and its underline. An
	 * accent colour then recolours the title bar and gives all three title texts the icon colour,
	 * so it overrides the theme colour on the complete text.
	 */
	private void applyTheme() {
		if (CommonUtils.getThemeColor() != 0) {
			completeView.setTextColor(CommonUtils.getThemeColor());
			recommendTab.setTextColor(CommonUtils.getThemeColor());
			CommonUtils.applyThemeTint(context, recommendLine);
		}
		if (CommonUtils.hasAccentColor()) {
			titleBar.setBackgroundColor(CommonUtils.getAccentColor());
			cancelView.setTextColor(CommonUtils.getIconColor());
			titleView.setTextColor(CommonUtils.getIconColor());
			completeView.setTextColor(CommonUtils.getIconColor());
		}
	}

	/**
	 * Runs after initAdapters because both calls below use the adapters.
	 */
	private void loadIntentData() {
		Intent intent = getIntent();
		ArrayList<String> checkedList = intent.getStringArrayListExtra("checkedTopics");
		String defaultTopic = intent.getStringExtra("defaultTopic");

		setDefaultTopic(defaultTopic);
		if (checkedList != null) {
			addCheckTopicsList(checkedList);
		}
	}

	@Override
	public void initListener() {
		myTopicsAdapter.setDeleteListener(new TopicTagAdapter.OnTagDeleteListener() {
			@Override
			public void onTagDelete(int position) {
				// The guard keeps an empty list from being indexed; the position comes from the
				// picked-topics adapter.
				if (myTopics != null && myTopics.size() > 0) {
					StatAgent.onEventResId(getContext(), R.string.添加话题_添加话题页面_点击移除话题);
					myTopics.remove(position);
					// Sets the selected colour and passes the shortened list to the suggestion
					// adapter as its selection.
					recommendAdapter.setSelectedColor(context.getResources().getColor(R.color.addtopic_tag_txt_color_normal));
					recommendAdapter.setSelectedTags(myTopics);
				}
				updateEmptyView();
				myTopicsAdapter.notifyDataChanged();
				recommendAdapter.notifyDataChanged();
			}
		});
		recommendAdapter.setItemClickListener(new TopicTagAdapter.OnTagClickListener() {
			@Override
			public void onTagClick(String name) {
				// A repeated name only shows a tip. When six topics are already held, a new name
				// is also refused. For example, five picks plus a new name makes six, and the next
				// new name is refused.
				if (myTopics.contains(name)) {
					DialogUtils.showTipsForDuration(context, "同一话题只能添加一次", 0);
				} else if (myTopics.size() >= 6) {
					DialogUtils.showTipsForDuration(context, "最多添加6个话题", 0);
				} else {
					// Logs which tab the topic came from before adding it.
					if (recommendMode) {
						StatAgent.onEventResId(getContext(), R.string.添加话题_添加话题页面_添加推荐话题);
					} else {
						StatAgent.onEventResId(getContext(), R.string.添加话题_添加话题页面_添加参与过的话题);
					}

					myTopics.add(name);
					recommendAdapter.setSelectedTags(myTopics);
				}
				updateEmptyView();
				myTopicsAdapter.notifyDataChanged();
				recommendAdapter.notifyDataChanged();
			}
		});

		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				// Switches the underlines, tab colours and recommendMode, then reloads.
				// updateTopicList reads recommendMode, so the flag must be set before the reload
				// below.
				if (checkedId == R.id.rb_recommend_topic) {
					recommendLine.setVisibility(View.VISIBLE);
					partOfLine.setVisibility(View.GONE);
					// tip3 is hidden on the recommended tab; on the other tab it is left alone
					// until updateTopicList sets it.
					tip3View.setVisibility(View.GONE);
					recommendMode = true;

					if (CommonUtils.getThemeColor() != 0) {
						recommendTab.setTextColor(CommonUtils.getThemeColor());
						CommonUtils.applyThemeTint(context, recommendLine);
					} else {
						recommendTab.setTextColor(context.getResources().getColor(R.color.addtopic_tab_normal));
					}
					partOfTab.setTextColor(context.getResources().getColor(R.color.addtopic_tab_press));
				} else if (checkedId == R.id.rb_partof_topic) {
					//用户参与过的话题
					recommendLine.setVisibility(View.GONE);
					partOfLine.setVisibility(View.VISIBLE);
					recommendMode = false;

					if (CommonUtils.getThemeColor() != 0) {
						partOfTab.setTextColor(CommonUtils.getThemeColor());
						CommonUtils.applyThemeTint(context, partOfLine);
					} else {
						partOfTab.setTextColor(context.getResources().getColor(R.color.addtopic_tab_normal));
					}
					recommendTab.setTextColor(context.getResources().getColor(R.color.addtopic_tab_press));
				}
				presenter.loadRecommendTopics();
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatAgent.onEventResId(getContext(), R.string.添加话题_添加话题页面_点击取消);
				tryExit();
			}
		});
		completeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatAgent.onEventResId(getContext(), R.string.添加话题_添加话题页面_点击完成);
				// Returns myTopics under the "result" key with RESULT_OK, whether or not the picks
				// changed.
				Intent intent = new Intent();
				intent.putExtra("result", myTopics);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		searchContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap reopens the overlay with the faster 300 ms slide.
				showSearchAnimated(300);
			}
		});
	}

	/**
	 * Logs the search-bar statistic, slides the content up and stacks the overlay over it in
	 * rootLayout. The overlay is reused only while searchPage is non-null; closing it clears the
	 * field, so the next open builds a new one. Search picks follow the same repeat and six-topic
	 * limits as taps in the suggestion list.
	 */
	private void showSearchAnimated(long duration) {
		StatAgent.onEventResId(getContext(), R.string.添加话题_添加话题页面_点击添加话题_搜索栏);
		showSearchAnimation(duration);

		if (searchPage == null) {
			searchPage = new SearchTopicPage(getContext(), duration);
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		searchPage.setLayoutParams(params);
		rootLayout.addView(searchPage);

		searchPage.setPageCloseListener(new OnCloseListener() {
			@Override
			public void close(Object object) {
				hideSearchAnimation();
				searchPage = null;
			}
		});
		searchPage.setOnItemClickListener(new SearchTopicPage.OnItemClickListener() {
			@Override
			public void onItemClick(int position, SearchTopicData.Topic topic) {
				// A repeat returns early and refreshes nothing. A full list shows the limit tip
				// but still refreshes the picked-topics view.
				if (myTopics.contains(topic.title)) {
					DialogUtils.showTipsWithType(getContext(), "同一话题只能添加一次", 0, 0);
					return;
				} else if (myTopics.size() >= 6) {
					DialogUtils.showTipsForDuration(context, "最多添加6个话题", 0);
				} else {
					myTopics.add(topic.title);
				}
				updateEmptyView();
				myTopicsAdapter.notifyDataChanged();
			}
		});
	}

	/**
	 * Fixes contentLayout's height to a screen-width-scaled 1480 before sliding it up by a scaled
	 * 96. setFillAfter keeps it in the moved position after the animation ends.
	 */
	private void showSearchAnimation(long duration) {
		// 搜索动画
		ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
		params.height = CommonUtils.scaleByScreenWidth(1480);
		contentLayout.setLayoutParams(params);
		TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, -CommonUtils.scaleByScreenWidth(96));
		animation.setDuration(duration);
		animation.setFillAfter(true);
		contentLayout.startAnimation(animation);
	}

	/**
	 * Reverses showSearchAnimation by sliding the content back down from the scaled -96 offset
	 * over 300 ms, then restores MATCH_PARENT height when the slide ends.
	 */
	private void hideSearchAnimation() {
		// 搜索动画
		TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, -CommonUtils.scaleByScreenWidth(96),
				Animation.ABSOLUTE, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		contentLayout.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				contentLayout.setLayoutParams(params);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	@Override
	public void onBackPressed() {
		// While the overlay is open, back only calls isBusy on it and the activity stays open.
		if (searchPage != null) {
			searchPage.isBusy();
		} else {
			// topicsChanged stays false until tryExit is about to finish, so back normally goes
			// through the change check. It falls to the default back handling only after that
			// flip.
			if (!topicsChanged) {
				tryExit();
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Finishes at once when the picks match the incoming list as a set, or when there was no
	 * incoming list and nothing is picked. Otherwise it shows a yes/no dialog and finishes only on
	 * yes. For example, incoming [A, B] and picks [B, A] count as the same, while picks [A] fail
	 * the size check and bring up the dialog.
	 */
	private void tryExit() {
		boolean isSame = checkedTopics != null &&
				myTopics.containsAll(checkedTopics) &&
				myTopics.size() == checkedTopics.size();
		boolean isNone = checkedTopics == null && myTopics.size() == 0;
		if (isSame || isNone) {
			topicsChanged = !topicsChanged;
			finish();
		} else {
			DialogUtils.showYesNoDialog(context, "", context.getString(R.string.give_up_add_topic), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					topicsChanged = !topicsChanged;
					finish();
				}
			});
		}
	}

	/**
	 * Before the adapters exist the topic is only stored; after that it is also passed to the
	 * picked-topics adapter as its selected tag.
	 */
	public void setDefaultTopic(String topic) {
		defaultTopic = topic;
		if (!TextUtils.isEmpty(defaultTopic) && myTopicsAdapter != null) {
			myTopicsAdapter.setSelectedTag(defaultTopic);
			myTopicsAdapter.notifyDataChanged();
		}
	}

	/**
	 * A null or empty list is ignored, which leaves checkedTopics null. Otherwise the list is kept
	 * as checkedTopics for tryExit, its items replace the current picks in myTopics, and both
	 * views refresh.
	 */
	public void addCheckTopicsList(List<String> topics) {
		if (topics != null && topics.size() != 0) {
			this.checkedTopics = topics;
			myTopics.clear();
			myTopics.addAll(topics);
			recommendAdapter.setSelectedColor(context.getResources().getColor(R.color.addtopic_tag_txt_color_normal));
			recommendAdapter.setSelectedTags(myTopics);
			updateEmptyView();
			myTopicsAdapter.notifyDataChanged();
			recommendAdapter.notifyDataChanged();
		}
	}

	/**
	 * The picked-topics row and tip1 show only when something is picked; with no picks, tip2 shows
	 * instead.
	 */
	private void updateEmptyView() {
		if (myTopics.size() == 0) {
			myTopicsLayout.setVisibility(View.GONE);
			tip1View.setVisibility(View.GONE);
			tip2View.setVisibility(View.VISIBLE);
		} else {
			myTopicsLayout.setVisibility(View.VISIBLE);
			tip1View.setVisibility(View.VISIBLE);
			tip2View.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateTopicList(RecommendTopicData data) {
		if (data == null) {
			return;
		}
		recommendTopics.clear();
		if (recommendMode) {
			recommendTopics.addAll(data.recommend_topic);
		} else {
			recommendTopics.addAll(data.user_topic);
		}
		if (recommendTopics.size() == 0) {
			tip3View.setVisibility(View.VISIBLE);
		} else {
			tip3View.setVisibility(View.GONE);
		}
		recommendAdapter.notifyDataChanged();
	}

	@Override
	public void loadFail() {

	}

	@Override
	public void noMore() {

	}


	@Override
	public void showToast(String message) {

	}
}
