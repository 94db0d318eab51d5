/*
 * Shows a pageable list of system messages with an edit mode for selecting and deleting several at
 * once. Pages are requested from the presenter on pull-up, arrive in setSystemSmsList and are
 * appended to msgList, which the adapter renders below a blank header row. Each message carries
 * its own flags, isSelect for the check state and visicheck for the checkbox, while canSelectAll
 * and allSelected sum them up to drive the select-all label and whether delete is enabled.
 * Deleting goes through a confirm dialog to presenter.deleteMsgs, and the deleteMsg callback then
 * removes the checked items. Entering and leaving edit mode swap the top bars through one shared
 * slide-out animation whose end listener reads barVisible. initView must run before initListener,
 * because it creates the adapter that initListener registers on.
 */
package com.velrivex.common.chatlist.systemMsg;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.anim2.AnimationEndListener;
import app.util2.CommonUtils;
import app.util2.DialogUtils;

import store.CommentStore;
import listadapter.HeaderListAdapter;

import cn.garmevio.communitylib.R;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.systemMsg.SystemMsgInfo;
import com.velrivex.ctrls.PullupRefreshListview;

import java.util.ArrayList;
import java.util.List;

import message.system.SystemMsgPresenter;
import message.system.SystemMsgView;

/**
 * Acts as the SystemMsgView for the presenter attached in initPresenter, so load and delete
 * results come back to setSystemSmsList and deleteMsg.
 */
public class EditSystemMsgActivity extends BaseActivity implements SystemMsgView {

    private TextView selectAllButton;         //全选按钮
    private TextView completeButton;          //完成按钮
    private LinearLayout deleteButton;        //删除按钮
    private ImageView backButton;             //返回按钮
    private TextView  editButton;             //编辑按钮
    private ImageView delIcon;                //删除图标
    private TextView  delText;                //删除文字
    private RelativeLayout sysBarLayout;      //头部栏
    private RelativeLayout circleBarLayout;   //圈子栏
    private RelativeLayout deleteLayout;      //删除栏
    private Animation showBarAnim;            //底部栏显示动画
    private Animation hideBarAnim;            //底部栏隐藏动画
    private Animation showCircleAnim;         //顶部栏显示动画
    private Animation hideSysAnim;            //顶部栏隐藏动画
    private AnimationEndListener animHelper;  //动画监听事件类

    private HeaderListAdapter headerAdapter;  //header adapter
    private PullupRefreshListview listView;   //消息列表
    private List<SystemMsgInfo> msgList = new ArrayList<>();  //消息列表
    private SystemMsgAdapter adapter;
    /**
     * Next page number to request, raised once for each non-empty page received.
     */
    private int page = 1;                     //加载的页数
    /**
     * True while the select-all button would check everything. It becomes false once every loaded
     * item is checked, and the button then reads as cancel. It is also passed to deleteMsgs and
     * decides whether a successful delete leaves edit mode.
     */
    private boolean canSelectAll = true;      //是否可以全选
    /**
     * Despite the name, true when at least one item is checked, and the delete click is ignored
     * while it is false.
     */
    private boolean allSelected = false;      //是否有选中项
    /**
     * Read by the animation end callback to choose which bars to reveal after a top bar slides
     * away.
     */
    private boolean barVisible = true;        //编辑栏是否显示
    /**
     * While true, newly loaded items get visicheck set so their checkboxes show at once.
     */
    private boolean editMode = false;         //是否处于编辑状态
    private boolean isRefreshing = false;
    private String firstNoticeId = "0";
    /**
     * Holds the notice_id of the last item received, passed to loadMsgs as the id argument on
     * non-refresh loads.
     */
    private String lastNoticeId = "0";

    private SystemMsgPresenter presenter;

    @Override
    public Object getContentView() {
        return R.layout.activity_edit_system_msg;
    }

    @Override
    public void initView() {
        if (getWindow() != null && getWindow().getDecorView() != null) {
            // Uses the same colour as the list header spacer so the gaps match the background.
            getWindow().getDecorView().setBackgroundColor(0xfff0f0f0);
        }

        //header adapter
        headerAdapter = new HeaderListAdapter();

        //全选按钮
        selectAllButton = (TextView) findViewById(R.id.edit_system_msg_selectall);
        //完成按钮
        completeButton = (TextView) findViewById(R.id.edit_system_msg_complete);
        //删除按钮
        deleteButton = (LinearLayout) findViewById(R.id.system_msg_delete);
        //列表
        listView = (PullupRefreshListview) findViewById(R.id.edit_system_msg_list);
        //删除图标
        delIcon = (ImageView) findViewById(R.id.edit_system_msg_del_iv);
        //删除文字
        delText = (TextView) findViewById(R.id.edit_system_msg_del_tv);
        //返回按钮
        backButton = (ImageView) findViewById(R.id.system_message_back);
        //编辑按钮
        editButton = (TextView) findViewById(R.id.system_message_edit);
        // Edit stays hidden until a non-empty page arrives in setSystemSmsList.
        editButton.setVisibility(View.GONE);
        //头部栏
        sysBarLayout = (RelativeLayout) findViewById(R.id.edit_system_barlayout);
        //圈子条
        circleBarLayout = (RelativeLayout) findViewById(R.id.edit_circle_msg_barlayout);
        //删除栏
        deleteLayout = (RelativeLayout) findViewById(R.id.edit_system_msg_delete_layout);
        // The delete bar starts hidden and at 0.3 alpha, the same disabled look
        // updateDeleteButton(false) applies.
        deleteLayout.setVisibility(View.GONE);
        deleteLayout.setAlpha(0.3f);

        //列表头部占位
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.scaleByScreenWidth(88));
        // Blank spacer row 88 units tall, scaled to screen width. It is added to headerAdapter
        // before the message adapter, so messages start below it.
        View listHeader = new View(EditSystemMsgActivity.this);
        listHeader.setBackgroundColor(0xfff0f0f0);
        listHeader.setLayoutParams(headerParams);
        headerAdapter.addView(listHeader);

        // The adapter is built over msgList, which setSystemSmsList appends to before notifying.
        adapter = new SystemMsgAdapter(EditSystemMsgActivity.this, msgList);
        headerAdapter.addAdapter(adapter);
        listView.setAdapter(headerAdapter);

        //底部栏显示动画
        showBarAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // Slides the bottom bar up from one full own-height below into place in 200 ms.
        // hideBarAnim does the reverse, downward, in 250 ms.
        showBarAnim.setDuration(200);
        hideBarAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        hideBarAnim.setDuration(250);
        // Keeps the bar at its final position after the show slide ends.
        showBarAnim.setFillAfter(true);
        //顶部栏显示动画
        showCircleAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // Slides a top bar down from one own-height above. hideSysAnim slides it up out, both in
        // 250 ms.
        showCircleAnim.setDuration(250);
        hideSysAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        hideSysAnim.setDuration(250);
        showCircleAnim.setFillAfter(true);
        animHelper = new AnimationEndListener();
        // Only hideSysAnim has the end listener, so the reveal step runs after whichever top bar
        // was slid away: the circle bar on entering edit mode, the system bar on leaving it.
        hideSysAnim.setAnimationListener(animHelper);
        animHelper.setEndCallback(new AnimationEndListener.EndCallback() {
            @Override
            public void onEnd(Animation animation) {
                //顶部栏隐藏后：编辑状态显示系统栏和删除栏，否则显示圈子栏
                if(barVisible) {
                    // barVisible was set true by the edit button, so the system bar and the delete
                    // bar slide in.
                    sysBarLayout.startAnimation(showCircleAnim);
                    sysBarLayout.setVisibility(View.VISIBLE);
                    deleteLayout.startAnimation(showBarAnim);
                    deleteLayout.setVisibility(View.VISIBLE);
                } else {
                    // hideEditBar set barVisible false, so the circle bar comes back instead.
                    circleBarLayout.startAnimation(showCircleAnim);
                    circleBarLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        // Attaches this activity as the presenter's view. applyTheme then recolours the bars and
        // buttons found above.
        initPresenter();
        applyTheme();
    }


    @Override
    protected void onDestroy() {
        // Releases the adapter and detaches this view from the presenter before the base class
        // tears down.
        if (adapter != null) {
            adapter.release();
        }

        if (presenter != null) {
            presenter.detachView();
        }

        super.onDestroy();
    }

    @Override
    public void initListener() {
        //全选、取消按钮
        selectAllButton.setOnClickListener(clickListener);
        //完成按钮
        completeButton.setOnClickListener(clickListener);
        //删除按钮
        deleteButton.setOnClickListener(clickListener);
        //编辑按钮
        editButton.setOnClickListener(clickListener);
        //返回按钮
        backButton.setOnClickListener(clickListener);
        //加载更多监听
        listView.setPullupRefreshListener(new PullupRefreshListview.PullupRefreshListener() {
            @Override
            public void onPullupRefresh() {
                //加载更多系统消息
                loadMsgPage();
                // The loading indicator is shown after the request, and setSystemSmsList clears it
                // with finishLoadingMore.
                listView.showLoadingMore();
            }
        });

        //监听checkbox点击
        adapter.setListener(new SystemMsgAdapter.OnSystemMsgListener() {
            @Override
            public void onItemChecked(SystemMsgInfo info) {
                // Checking an item always enables delete. The scan below then decides whether
                // everything is now checked. For example, with 3 items and 2 already checked,
                // checking the third finds no 0 and flips the button to cancel.
                info.isSelect = 1;
                allSelected = true;
                //选中了则允许删除
                updateDeleteButton(true);
                for (int i = 0; i < adapter.msgList.size(); i++) {
                    // A null entry throws inside the try, is logged and skipped, and the scan goes
                    // on to the next index.
                    try {
                        if (adapter.msgList.get(i).isSelect == 0) { // 有一项未选中
                            // Any unchecked item means select-all stays available, and the method
                            // returns early.
                            canSelectAll = true;
                            selectAllButton.setText("全选");
                            return;
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }

                canSelectAll = false;
                selectAllButton.setText("取消全选");
            }

            @Override
            public void onItemUnchecked(SystemMsgInfo info) {
                // Unchecking means not everything is checked, so select-all is offered again. The
                // scan below only decides whether delete stays enabled.
                info.isSelect = 0;
                canSelectAll = true;
                selectAllButton.setText("全选");
                boolean s = false;
                for (int i = 0; i < adapter.msgList.size(); i++) {
                    try {
                        // Returns on the first item still checked, leaving delete enabled.
                        if (adapter.msgList.get(i).isSelect == 1) { //有项已被选，即允许删除
                            allSelected = true;
                            s = true;
                            updateDeleteButton(true);
                            return;
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                //如果全不勾
                if (!s) {
                    // Reached only when no item is checked, so delete is disabled.
                    allSelected = false;
                    updateDeleteButton(false);
                }

            }

            @Override
            public void onItemClick(View v, SystemMsgInfo info) {
                //标记为已读
                v.setVisibility(View.GONE);
                // Marks the message read locally and hides the view passed in by the adapter.
                info.is_read = "1";
            }
        });
    }

    @Override
    public void loadFail() {

    }

    /**
     * 隐藏编辑条
     */
    private void hideEditBar() {
        // barVisible must be false before hideSysAnim starts, so its end callback reveals the
        // circle bar rather than the edit bars.
        barVisible = false;
        editMode = false;
        deleteLayout.startAnimation(hideBarAnim);
        deleteLayout.setVisibility(View.GONE);
        sysBarLayout.startAnimation(hideSysAnim);
        sysBarLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 隐藏单选按钮
     */
    private void hideCheckBoxes() {
        // Clears visicheck on every item, and the notify below rebinds the rows without
        // checkboxes.
        for (int i = 0; i < adapter.msgList.size(); i++) {
            try {
                adapter.msgList.get(i).visicheck = 0;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 显示单选按钮
     */
    private void showCheckBoxes() {
        // Sets visicheck on every item, and the notify below rebinds the rows with checkboxes.
        for (int i = 0; i < adapter.msgList.size(); i++) {
            try {
                adapter.msgList.get(i).visicheck = 1;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 全选或取消全选
     */
    private void toggleSelectAll() {
        // Does nothing on an empty list, leaving the flags and the label unchanged.
        if (adapter != null && adapter.msgList != null && adapter.msgList.size() > 0) {
            //如果可以全选
            if (canSelectAll) {
                // canSelectAll true: checks every item, switches the label to cancel and enables
                // delete.
                for (int i = 0; i < adapter.msgList.size(); i++) {
                    try {
                        adapter.msgList.get(i).isSelect = 1;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }
                canSelectAll = false;
                selectAllButton.setText("取消全选");
                allSelected = true;
                //选中了则允许删除
                updateDeleteButton(true);
            } else {  //不能全选
                // canSelectAll false: clears every item, restores the label and disables delete.
                for (int i = 0; i < adapter.msgList.size(); i++) {
                    try {
                        adapter.msgList.get(i).isSelect = 0;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }
                canSelectAll = true;
                selectAllButton.setText("全选");
                allSelected = false;
                //无条目选中，不允许删除
                updateDeleteButton(false);
            }
            // Redraws the rows so they show the new check states.
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == selectAllButton) { //全选
                toggleSelectAll();
            } else if (v == completeButton) { //完成
                // Hides the checkboxes and the edit bars, then clears the selection.
                hideCheckBoxes();
                hideEditBar();
                //完成后取消所有选中项
                canSelectAll = false;
                // canSelectAll is forced false so toggleSelectAll takes its clear branch. That
                // unchecks every item, resets the label to select-all and disables delete.
                toggleSelectAll();
            } else if (v == deleteButton) {  //删除操作
                //没有选择项则禁止点击删除
                if (!allSelected) {
                    return;
                }

                // The delete runs only when the dialog's confirm listener fires.
                DialogUtils.showManageMemberDialog(getContext(), "", "确定删除选中项？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteSelectedMsgs();
                            }

                        });
            } else if (v == backButton) {
                finish();
            } else if (v == editButton) {  //编辑按钮
                // barVisible is set before the circle bar slides out, so the end callback then
                // shows the system and delete bars.
                barVisible = true;
                editMode = true;
                showCheckBoxes();
                circleBarLayout.startAnimation(hideSysAnim);
                circleBarLayout.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * 加载系统消息
     */
    private void loadMsgPage() {
        // isRefreshing picks which id goes with the request, firstNoticeId or lastNoticeId. The
        // page size is fixed at 10.
        if (isRefreshing) {
            presenter.loadMsgs(page, 10, true, firstNoticeId);
        } else {
            presenter.loadMsgs(page, 10, false, lastNoticeId);
        }
    }


    /**
     * 设置主题
     */
    private void applyTheme() {
        // A theme colour of 0 is treated as unset, and the button texts keep their layout colours.
        if (CommonUtils.getThemeColor() != 0) {
            editButton.setTextColor(CommonUtils.getThemeColor());
            completeButton.setTextColor(CommonUtils.getThemeColor());
            selectAllButton.setTextColor(CommonUtils.getThemeColor());
        }

        //更换返回按钮的着色
        CommonUtils.applyThemeTint(getContext(), backButton);

        // An accent colour overrides the theme text colours set above. Both bars must have a
        // TextView as their second child, or the casts throw.
        if (CommonUtils.hasAccentColor()) {
            sysBarLayout.setBackgroundColor(CommonUtils.getAccentColor());
            circleBarLayout.setBackgroundColor(CommonUtils.getAccentColor());
            ((TextView) circleBarLayout.getChildAt(1)).setTextColor(CommonUtils.getIconColor());
            ((TextView) sysBarLayout.getChildAt(1)).setTextColor(CommonUtils.getIconColor());
            selectAllButton.setTextColor(CommonUtils.getIconColor());
            editButton.setTextColor(CommonUtils.getIconColor());
            completeButton.setTextColor(CommonUtils.getIconColor());
            //更换返回按钮的着色
            CommonUtils.applyThemeTint(getContext(), backButton);

        }
    }


    /**
     * 更新删除按钮状态
     */
    private void updateDeleteButton(boolean enable) {
        if (enable) {
            // Enabled look: selector text colour and selector icon at full opacity. Disabled look:
            // fixed red text, the hover icon and 0.3 alpha.
            ColorStateList csl = getResources().getColorStateList(R.color.textview_red_selector3);
            delText.setTextColor(csl);
            delIcon.setImageResource(R.drawable.circle_message_delete_seletor);
            deleteLayout.setAlpha(1.0f);
        } else {
            delText.setTextColor(0xFFFF6666);
            delIcon.setImageResource(R.drawable.circle_msg_del_icon_hover);
            deleteLayout.setAlpha(0.3f);
        }
    }


    @Override
    public void showToast(String msg) {
        DialogUtils.showTips(getContext(), msg);
    }

    /**
     * 删除项
     */
    private void deleteSelectedMsgs() {
        // An empty id string means nothing is checked, so no request is sent.
        String notice_ids = getSelectedIds();
        if (TextUtils.isEmpty(notice_ids)) {
            return;
        }

        //调用删除接口,删除成功后再更新UI
        presenter.deleteMsgs(canSelectAll, "sys", notice_ids);
    }


    @Override
    public void deleteMsg(boolean success, String... args) {
        if (success) {
            //若消息列表不为空
            if (adapter != null && adapter.msgList != null && adapter.msgList.size() > 0) {
                //遍历删除列表
                List<SystemMsgInfo> deleteList = new ArrayList<>();
                // Collects the checked items first, then removes them. Removing inside a for-each
                // over the same list would throw ConcurrentModificationException.
                for (SystemMsgInfo msgInfo : adapter.msgList) {
                    //选中了就删除
                    if (msgInfo.isSelect == 1) {
                        deleteList.add(msgInfo);
                    }
                }

                if (deleteList.size() > 0) {
                    for (int i = 0; i < deleteList.size(); i++) {
                        // remove(Object) drops the first element equal to each collected item.
                        adapter.msgList.remove(deleteList.get(i));
                    }
                }

                adapter.notifyDataSetChanged();
            }

            DialogUtils.showTipsInternal(getContext(), "删除成功", 0, 1);

            // canSelectAll false means every loaded item was checked and is now gone, so edit is
            // hidden and edit mode is closed.
            if (!canSelectAll) {
                editButton.setVisibility(View.GONE); //如果全部系统消息都删除，则没有编辑按钮
                hideEditBar();
            }
            // Resets the selection state so the next edit session starts with nothing checked.
            canSelectAll = true;
            allSelected = false;
            selectAllButton.setText("全选");
            updateDeleteButton(false);
        } else {
            // On failure, the caller must pass at least one argument, because args[0] is read. An
            // empty message falls back to the network-error text.
            if (!TextUtils.isEmpty(args[0])) {
                DialogUtils.showTipsInternal(getContext(), args[0], 0, 0);
            } else {
                DialogUtils.showTipsInternal(getContext(), "网络错误，请检查网络", 0, 0);
            }
        }
    }


    @Override
    public void setSystemSmsList(List<SystemMsgInfo> systemSmsList) {
        //消息返回后结束加载状态
        listView.finishLoadingMore();
        //若不为空
        if (systemSmsList != null && systemSmsList.size() > 0) {
            if (systemSmsList.size() > 0) {
                // The page counter only moves when items actually arrived.
                page++;
                //记录最后一条消息的ID
                for (SystemMsgInfo info : systemSmsList) {
                    // New items take on the current mode: checked when everything is checked, with
                    // checkboxes when editing. This keeps the select-all state true for the whole
                    // list.
                    if (!canSelectAll) {
                        info.isSelect = 1;
                    }

                    if (editMode) {
                        info.visicheck = 1;
                    }

                    // After the loop this holds the last item's notice_id. For a page ending in id
                    // "29", lastNoticeId becomes "29" for the next non-refresh load.
                    lastNoticeId = info.notice_id;
                }

                CommentStore.getInstance().refresh();
                // Edit is shown once there is something to edit.
                editButton.setVisibility(View.VISIBLE); //显示编辑按钮
                msgList.addAll(systemSmsList);
                adapter.notifyDataSetChanged();
                // Compares the total list size, not this page's size. A first page of 7 items
                // stops paging, while 10 then 3 makes 13 and does not.
                if (msgList.size() < 10) { //少于一页
                    listView.setHasMore(false);
                }
            }
        } else {
            // A null or empty response ends paging.
            listView.setHasMore(false);
        }
    }

    @Override
    public void noMore() {

    }

    /**
     * 获取被选中项的ID
     */
    private String getSelectedIds() {
        // Joins the ids of the checked items with commas, then trims the trailing one. For
        // example, ids 5 and 9 give "5,9,", which becomes "5,9". The result is empty when nothing
        // is checked.
        String ids = "";

        if (adapter != null && adapter.msgList != null && adapter.msgList.size() > 0) {
            for (int i = 0; i < adapter.msgList.size(); i++) {
                if (adapter.msgList.get(i).isSelect == 1) {
                    ids += adapter.msgList.get(i).notice_id + ",";
                }
            }
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
        }

        return ids;
    }

    /**
     * 初始化presenter
     */
    private void initPresenter() {
        // The presenter is built with this activity and then attached to it as its view.
        presenter = new SystemMsgPresenter(EditSystemMsgActivity.this);
        presenter.attachView(EditSystemMsgActivity.this);
    }

}
