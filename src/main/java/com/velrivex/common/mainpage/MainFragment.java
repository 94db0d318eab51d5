/*
 * Hosts the five tab pages as child fragments in one container and switches between them from the
 * bottom bar, checking a permission before tabs 1, 3 and 4. A publish button opens a popup whose
 * kind depends on AppInitializer.appType, and the popup's result starts a publish flow whose OK
 * result brings the user to tab 1. EventBus messages drive logout, the share page after
 * publishing, and opening a given tab. All switching goes through currentTab and tabFragments
 * together: the old tab is hidden through tabFragments[currentTab] before currentTab moves.
 * onActivityCreated and initListener rely on the views that initView looks up.
 */
package com.velrivex.common.mainpage;

import account.AppInitializer;
import account.PermissionChecker;
import account.UserStore;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatAgent;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.base.FragmentUtils;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.chatlist.ChatListFragment;
import com.velrivex.common.circle.main.CircleFragment;
import com.velrivex.common.friendpage.FriendFragment;
import com.velrivex.common.meetpage.MeetFragment;
import com.velrivex.common.minepage.MineFragment;
import com.velrivex.ctrls.PublishButtonView;
import com.velrivex.framework.EventId;

import event.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util3.BitmapUtils2;

import app.event.UserStateListener;

import org.greenrobot.eventbus.ThreadMode;

import publish.ChooseImageCallback;
import publish.FunctionEntryPopup;
import publish.PhotoViewListener;
import publish.PublishEntry;
import publish.PublishPopup;

import share.ShareDialog2;

import app.util2.BitmapBlurUtils;
import app.util2.CommonUtils;
import app.util2.PublishLauncher;
import app.util2.StatusBarUtil;

public class MainFragment extends BaseFragment
{
	/**
	 * Index into tabFragments of the tab now shown. Switching code hides tabFragments[currentTab]
	 * before it reassigns this, so it must always name the visible fragment. It is saved under
	 * "STATE_SAVE_CURRENT_TAB".
	 */
	private int currentTab = 0;
	/**
	 * Slot order is fixed by onActivityCreated and resetTabs: 0 Meet, 1 Friend, 2 Circle, 3
	 * ChatList, 4 Mine.
	 */
	private BaseFragment[] tabFragments = new BaseFragment[5];
	private HomePageNavigationBar bottomBar;
	private PublishButtonView publishButton;

	private UserStateListener pageCallback;
	/**
	 * The popup most recently built by the publish button; null until the first press.
	 * captureScreenshot, onActivityResult and dismissShareDialog all act on it.
	 */
	private PublishEntry shareDialog;
	FrameLayout bubbleContainer;
	NoticBubbleView noticBubble;
	private TextView interphotoTips;
	/**
	 * Static, so it is shared by every instance in the process. setAnimEnabled clears it the first
	 * time animation is enabled, and from then on initView hides the bubble at once.
	 */
	public static boolean isFirstBubbleShow = true;

	public static MainFragment newInstance()
	{
		Bundle args = new Bundle();
		MainFragment fragment = new MainFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Sets which views are visible for the current appType. It returns early when the root is not
	 * a ViewGroup.
	 */
	private void updateViewsForMode(View rootView) {
		if (!(rootView instanceof ViewGroup)) return;

		if (AppInitializer.appType != 1) {
			publishButton.setVisibility(View.VISIBLE);
		}

		if(AppInitializer.appType == 4) {
			// The tip scales in after 2000 ms only while the "interphoto_tips" guide is still
			// pending. The publish button marks that guide shown and scales the tip out.
			if (UserStore.shouldShowGuide(getContext(), "interphoto_tips")) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						scaleInInterphotoTips();
					}
				}, 2000);
			} else {
				interphotoTips.setVisibility(View.GONE);
			}
		}
		if (AppInitializer.appType == 2) {
			bubbleContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Scales both axes from 0 to 1 over 300 ms; the overshoot interpolator makes the tip briefly
	 * pass full size before it settles.
	 */
	private void scaleInInterphotoTips(){
		interphotoTips.setVisibility(View.VISIBLE);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(interphotoTips, "scaleX", 0.0f, 1.0f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(interphotoTips, "scaleY", 0.0f, 1.0f);
		AnimatorSet set = new AnimatorSet();
		set.setDuration(300);
		set.playTogether(scaleX, scaleY);
		set.setInterpolator(new OvershootInterpolator());
		set.start();
	}

	private void scaleOutInterphotoTips(){
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(interphotoTips, "scaleX", 1.0f, 0.0f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(interphotoTips, "scaleY", 1.0f, 0.0f);
		AnimatorSet set = new AnimatorSet();
		set.setDuration(300);
		set.playTogether(scaleX, scaleY);
		// The tip is set to GONE only when the shrink ends, so it stays visible while it scales
		// down.
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				interphotoTips.setVisibility(View.GONE);
			}
		});
		set.start();
	}

	@Override
	protected void initView(View rootView)
	{
		// Registration is paired with EventBus.getDefault().unregister(this) in onDestroy. Event below is the annotated
		// receiver.
		EventBus.getDefault().register(this);

		bottomBar = rootView.findViewById(R.id.main_fragment_bottomBar);
		bottomBar.setAutoChangeBtnState(true);
		publishButton = rootView.findViewById(R.id.main_fragment_publish_btn_view);

		bubbleContainer = (FrameLayout) rootView.findViewById(R.id.bubble_container);
		// The existing layout params are changed in place, setting the container width to 430
		// scaled by screen width.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)bubbleContainer.getLayoutParams();
		lp.width = CommonUtils.scaleByScreenWidth(430);
		noticBubble = (NoticBubbleView) rootView.findViewById(R.id.notic_bubble);
		interphotoTips = (TextView) rootView.findViewById(R.id.main_fragment_interphoto_tips);
        updateViewsForMode(rootView);
		// Once the first bubble has been dismissed, later view creations start with the bubble
		// hidden.
		if (!isFirstBubbleShow){
			noticBubble.hideBubble();
		}


	}

	@Override
	protected Object getContentView()
	{
		return R.layout.fragment_main;
	}

	//截屏
	public void captureScreenshot(Context context) {
		int shortSide = CommonUtils.getScreenShortSide();
		int longSide = CommonUtils.getScreenLongSide();
		Activity activity = (Activity) getContext();
		int blurDivide = 6;
		int blurWidth = shortSide / blurDivide;
		int blurHeight = longSide / blurDivide;
		Bitmap blurBitmap = BitmapBlurUtils.applyGradientBlur(context,
				BitmapBlurUtils.screenshot(activity, blurWidth, blurHeight),
				blurWidth, blurHeight, new int[]{0xE6121212, 0x121212}, null, Integer.MIN_VALUE, true);
		if (shareDialog != null && AppInitializer.appType == 4) {
			blurBitmap = BitmapUtils2.transform(blurBitmap, 0, 0, 1024, CommonUtils.getScreenShortSide(),
					CommonUtils.scaleByScreenWidth(680), Bitmap.Config.ARGB_8888);
			shareDialog.setBackgroundBitmap(blurBitmap);
		}
	}

	public void notifyPageCallback() {
		if (pageCallback != null) {
			pageCallback.onLogout();
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);


		// A MeetFragment already in the child manager means the tabs survived re-creation, so they
		// are looked up and reused instead of added again.
		BaseFragment meetFragment = FragmentUtils.findFragment(getChildFragmentManager(), MeetFragment.class);
		if (meetFragment == null)
		{
			tabFragments[0] = MeetFragment.newInstance();
			tabFragments[1] = FriendFragment.newInstance();
			tabFragments[2] = CircleFragment.newInstance();
			tabFragments[3] = ChatListFragment.newInstance();
			tabFragments[4] = MineFragment.newInstance();

			Bundle bundle = getArguments();
			// newInstance stores an empty bundle, so this key is present only when a caller adds
			// it.
			if (bundle != null && bundle.containsKey("open_tab_key")) {
				currentTab = bundle.getInt("open_tab_key", 0);
			}

			loadMultiRootFragment(R.id.main_fragment_container, currentTab,
					tabFragments[0], tabFragments[1],
					tabFragments[2], tabFragments[3], tabFragments[4]
			);
		}
		else
		{
			tabFragments[0] = meetFragment;
			tabFragments[1] = FragmentUtils.findFragment(getChildFragmentManager(), FriendFragment.class);
			tabFragments[2] = FragmentUtils.findFragment(getChildFragmentManager(), CircleFragment.class);
			tabFragments[3] = FragmentUtils.findFragment(getChildFragmentManager(), ChatListFragment.class);
			tabFragments[4] = FragmentUtils.findFragment(getChildFragmentManager(), MineFragment.class);

			if (savedInstanceState != null)
			{
				currentTab = savedInstanceState.getInt("STATE_SAVE_CURRENT_TAB");
			}
		}
		bottomBar.setCheckById(currentTab);
		// Tab 1 is the only tab sent onTabSelected(null) when the page starts on it.
		if (currentTab == 1) {
			tabFragments[currentTab].onTabSelected(null);
		}
	}

	@Override
	protected void initListener()
	{
		// For tabs 1, 3 and 4, a failed permission check sets the bar back to currentTab and
		// returns without switching. Otherwise the new tab is shown, the old one hidden, and
		// currentTab updated.
		bottomBar.setOnCheckLinster(new HomePageNavigationBar.OnCheckListener()
		{

			@Override
			public void onCheck(int index)
			{
				switch (index)
				{
					case 0:
						showHideFragment(getChildFragmentManager(), tabFragments[0], tabFragments[currentTab]);
						currentTab = 0;
						break;

					case 1:
						if (!PermissionChecker.hasPermission(getContext(), R.integer.秀详情_点赞)) {
							bottomBar.setCheckById(currentTab);
							return;
						}
						showHideFragment(getChildFragmentManager(),  tabFragments[1], tabFragments[currentTab]);
						currentTab = 1;
						break;

					case 2:
						showHideFragment(getChildFragmentManager(), tabFragments[2], tabFragments[currentTab]);
						currentTab = 2;
						break;

					case 3:
						if (!PermissionChecker.hasPermission(getContext(), R.integer.秀详情_点赞)) {
							bottomBar.setCheckById(currentTab);
							return;
						}
						showHideFragment(getChildFragmentManager(), tabFragments[3], tabFragments[currentTab]);
						currentTab = 3;
						break;

					case 4:
						if (!PermissionChecker.hasPermission(getContext(), R.integer.秀详情_点赞)) {
							bottomBar.setCheckById(currentTab);
							return;
						}
						showHideFragment(getChildFragmentManager(), tabFragments[4], tabFragments[currentTab]);
						currentTab = 4;
						break;
				}
			}
		});
		bottomBar.setOnDoubleClickListener(new HomePageNavigationBar.OnDoubleClickListener()
		{
			@Override
			public void onDoubleClick(int index) {
				// A double click on a bar entry is forwarded as onEnterAnimationEnd to that tab's
				// fragment.
				tabFragments[index].onEnterAnimationEnd();
			}
		});
		publishButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				StatAgent.onEventResId(getContext(), R.string.底部table栏_遇见页面_点击发布);
				// The permission check is skipped when appType is 4.
				if (AppInitializer.appType != 4 && !PermissionChecker.hasPermission(getContext(), R.integer.好朋友_发布照片_右上角icon)) {
					return;
				}
				// The visible tab is paused while the popup is open, and the dismiss listener
				// resumes it.
				tabFragments[currentTab].onPause();
				if (AppInitializer.appType == 4) {
					if (UserStore.shouldShowGuide(getContext(), "interphoto_tips")) {
						UserStore.markGuideShown(getContext(), "interphoto_tips");
						scaleOutInterphotoTips();
					}
					shareDialog = new FunctionEntryPopup(getContext());
					// Must come after shareDialog is assigned, because captureScreenshot only sets
					// a background when shareDialog is non-null.
					captureScreenshot(getContext());
					shareDialog.setCallback(pageCallback);
				} else {
					shareDialog = new PublishPopup(getContext());
				}
				shareDialog.setFragment(MainFragment.this);
				// Both publish launches use request code 111, which onActivityResult turns into a
				// switch to tab 1.
				shareDialog.setOnResultListener(new ChooseImageCallback() {
					@Override
					public void onResult(String[] paths, int from, String path, boolean isExpression) {
						if (!isExpression){
							PublishLauncher.launchPublishByType(MainFragment.this, paths, path, from, null, null, 111);
						}else{
							PublishLauncher.launchPublishWithImages(MainFragment.this, paths, path, from, null, null, 111);
						}
					}
				});
				shareDialog.setOnDismissListener(new PhotoViewListener() {
					@Override
					public void onDismiss() {
						tabFragments[currentTab].onResume();
					}
				});
				shareDialog.show(getView());
			}
		});
	}


	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
	}


	@Override
	public void onResume()
	{
		super.onResume();
		StatusBarUtil.applyDarkStatusBar(getActivity());
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public boolean popChild() {
		// Only for appType 3: when the base class has nothing to pop, tab 0 is selected with
		// "is_slide_back" set to true, and false is still returned.
		if(AppInitializer.appType != 3) {
			return super.popChild();
		}

		boolean isPopChild = super.popChild();
		if(!isPopChild) {
			Intent intent = new Intent();
			intent.putExtra("is_slide_back", true);
			switchTab(0, intent);
			return false;
		}
		return isPopChild;
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("STATE_SAVE_CURRENT_TAB", currentTab);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Non-OK results are ignored. Code 111 switches to tab 1 with the returned data, and any
		// other code is passed to the popup.
		if (resultCode != Activity.RESULT_OK) return;

		if (requestCode == 111) {
			switchTab(1, data);
		} else {
			if (shareDialog != null) {
				shareDialog.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Does nothing when the fragment is not added or when index is at least 5. Any exception, such
	 * as one from a negative index, is caught and printed. Example: switchTab(1, data) hides
	 * tabFragments[currentTab], shows Friend, checks bar entry 1, then calls onTabSelected(data).
	 */
	public void switchTab(int index, Intent extras) {
		if (!isAdded()) {
			return;
		}
		try {
			if (index >= tabFragments.length) return;
			showHideFragment(getChildFragmentManager(),
					tabFragments[index],
					tabFragments[currentTab]);
			currentTab = index;

				bottomBar.setCheckById(index);

			tabFragments[currentTab].onTabSelected(extras);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the register call in initView. The null check covers a destroy that happens
		// before initView has run.
		EventBus.getDefault().unregister(this);
		if(bottomBar!=null){
			bottomBar.release();
		}
	}


	/**
	 * Rebuilds tabs 1 to 4 and keeps the Meet tab in slot 0. The removal is committed immediately
	 * so the old fragments are gone before the new ones are added hidden. Callers switch to tab 0
	 * first, so the visible tab is not among those removed.
	 */
	public void resetTabs() {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		for (int i = 1; i < tabFragments.length; i++) {
			ft.remove(tabFragments[i]);
			tabFragments[i] = null;
		}
		ft.commitNowAllowingStateLoss();

		tabFragments[1] = FriendFragment.newInstance();
		tabFragments[2] = CircleFragment.newInstance();
		tabFragments[3] = ChatListFragment.newInstance();
		tabFragments[4] = MineFragment.newInstance();
		ft = getChildFragmentManager().beginTransaction();
		for (int i = 1; i < tabFragments.length; i++) {
			ft.add(R.id.main_fragment_container, tabFragments[i]);
			ft.hide(tabFragments[i]);
		}
		ft.commitNowAllowingStateLoss();
	}

	/**
	 * Runs on the main thread. data[0] is cast by event id: an ArticleDetailInfo for the share
	 * page and an Integer tab index for OPEN_MAIN_PAGE.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(EventMessage event) {
		EventId id = event.getEventId();
		Object[] data = event.getArgs();
		if (id == EventId.AFTER_PUBLISH_OPUS_OPEN_SHARE_PAGE) {
			ArticleDetailInfo info = (ArticleDetailInfo) data[0];
			ShareDialog2 shareDialog = new ShareDialog2(getContext());
			View anchor = ((Activity) getContext()).findViewById(android.R.id.content);
			shareDialog.setOptions(true, false);
			shareDialog.setArticleInfo(info);
			shareDialog.setParentView(anchor);
			shareDialog.show();

		} else if (id == EventId.LOGOUT) {
			// Switches to tab 0, clears user data and rebuilds the other tabs; NOTIFY_APP_LOGOUT
			// is then dispatched 1000 ms later. LOGOUT_BY_SELF does the same steps without that
			// delayed dispatch.
			switchTab(0, null);
			UserStore.clearUserData(getContext());
			resetTabs();

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					com.velrivex.common.CommunityImpl.CommunityManager.getInstance()
							.dispatchEvent(new com.velrivex.common.CommunityImpl.CommunityEvent("NOTIFY_APP_LOGOUT",
									getContext()));
				}
			}, 1000);

		} else if (id == EventId.OPEN_MAIN_PAGE) {
			switchTab((Integer) data[0], null);
		} else if (id == EventId.LOGOUT_BY_SELF) {
			switchTab(0, null);
			UserStore.clearUserData(getContext());
			resetTabs();
		}
	}

	public void setPageCallback(UserStateListener pageCallback) {
		this.pageCallback = pageCallback;
	}

	/**
	 * The two alphas move in opposite directions. For example, percent 0.25 gives the bar alpha
	 * 0.25 and the publish button background alpha 0.75.
	 */
	public void updateBackgroundAlpha(float percent) {
		bottomBar.setBgAlpha(percent);
		publishButton.setBgColor(CommonUtils.withAlpha(0xFFFAFAFA, 1.0f - percent));
	}
	public void setWhiteBackground(boolean iswhite) {
		bottomBar.setWhiteBgColor(iswhite);
		if (iswhite) {
			publishButton.setTransparentBg(true);
		} else {
			publishButton.setTransparentBg(false);
		}
	}

	@Override
	public void setAnimEnabled(boolean enabled) {
		super.setAnimEnabled(enabled);

		if(tabFragments != null) {
			BaseFragment child = tabFragments[currentTab];
			if(child != null) {
				child.setAnimEnabled(enabled);
			}
		}

		if (noticBubble != null){
			if (isFirstBubbleShow && enabled){
				isFirstBubbleShow = false ;
				noticBubble.animateDismiss();
			}else{
				noticBubble.hideBubble();
			}
		}
	}

	@Override
	public void onSupportVisible() {
		super.onSupportVisible();
		// Returns before the views exist, since bottomBar and the others would still be null.
		if(!isViewCreated()) {
			return;
		}

		bottomBar.resetCheck();
		publishButton.refreshState();
		noticBubble.resetBubbleBg();
		// Forwards visibility to all five tabs. Any exception, for example from a null slot, stops
		// the loop silently.
		try {
			for(BaseFragment fragment : tabFragments) {
				fragment.onSupportVisible();
			}
		} catch (Exception e){}
	}

	public void dismissShareDialog() {
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
	}
}
