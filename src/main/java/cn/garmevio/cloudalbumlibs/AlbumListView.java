/*
 * Abstract Android view that shows one album's items on two swipeable list pages, each grouping
 * the same loaded items into dated sections under a different key. It also drives selection,
 * deletion, moving, downloading and album deletion on those items. Each result of loadPhotos
 * arrives in onPhotoListLoaded, which merges it into two pairs of parallel key and section lists,
 * flattens them into photoItems and albumItems, and hands the sections to one AlbumGridAdapter per
 * page. The panelState field (normal, select or menu) decides what back presses and tab taps do;
 * enterSelectMode, exitSelectMode, the slide-in menu and the confirm dialogs move between these
 * states. The loading and footerShown flags stop a pull-to-refresh reload and a scroll-triggered
 * next-page load from running at once. Subclasses supply the abstract actions and may override the
 * colour, style and tab hooks.
 */
package cn.garmevio.cloudalbumlibs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import album.SectionAdapter;
import app.evtaren.model.ItemCategory;
import app.evtaren.model.MaterialInfo;
import app.evtaren.model.TemplateInfo;
import app.evtaren.ui.BackgroundUtils;
import app.evtaren.ui.ConfirmDialog;
import app.evtaren.ui.SuccessToast;

import cn.garmevio.cloudalbumlibs.adapter.ListPagerAdapter;
import cn.garmevio.cloudalbumlibs.view.AbsImageLayout;
import cn.garmevio.cloudalbumlibs.view.MyViewPager;
import cn.garmevio.cloudalbumlibs.view.TabIndicator;

import java.util.ArrayList;
import java.util.List;

public abstract class AlbumListView extends AlbumDataFrame {
    /**
     * Sections for the second page, keyed by item name; index i here matches index i of dateKeys,
     * since both are inserted at the same position in onPhotoListLoaded and cleared together in
     * reload.
     */
    private List<ItemCategory> albumGroups = new ArrayList<>();
    /**
     * Update-time keys, kept in descending numeric order by insertSorted; the key at index i
     * belongs to the section at index i of dateGroups.
     */
    private List<String> albumKeys = new ArrayList<>();
    /**
     * Sections for the first page, grouped by update time; photoAdapter shows them, the choice
     * button checks them, and reload counts their items.
     */
    private List<ItemCategory> dateGroups = new ArrayList<>();
    /**
     * Item-name keys in descending numeric order, parallel to albumGroups.
     */
    private List<String> dateKeys = new ArrayList<>();
    protected AlbumGridAdapter albumAdapter;
    protected AlbumGridAdapter photoAdapter;
    /**
     * Counts the pages appended so far; loadNextPage asks for page pageCount + 1, and a reload
     * leaves the count unchanged because onPhotoListLoaded only increments it when loading is
     * false.
     */
    protected int pageCount = 0;
    /**
     * True from reload until its result reaches onPhotoListLoaded; while it is set, a short result
     * does not set noMoreData, pageCount is not incremented and loadMore does nothing.
     */
    private boolean loading = false;
    /**
     * Set once a next-page result holds fewer than 20 items; after that loadMore stops requesting
     * pages.
     */
    protected boolean noMoreData = false;
    /**
     * True while a next-page request started by loadMore is outstanding and both footers are
     * visible; cleared when a non-null list arrives.
     */
    private boolean footerShown = false;
    /**
     * Shared by both lists' scroll listeners, so the list that reported a scroll most recently
     * decides whether the next scroll-state change calls loadMore.
     */
    private boolean nearBottom = false;

    /**
     * In STATE_NORMAL tabs can switch and back calls cancelTasks; STATE_SELECT means the visible
     * page's adapter is in selection mode; STATE_MENU means the bottom menu is shown.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_SELECT = 1;
    private static final int STATE_MENU = 2;

    private int panelState = STATE_NORMAL;
    /**
     * Flat lists built from dateGroups and albumGroups by rebuildItemLists; every merged item goes
     * into one section of each grouping, so the two lists have equal sizes. onItemClick passes one
     * of them to openPhoto with the index the adapter reports.
     */
    private List<MaterialInfo> photoItems = new ArrayList<>();
    private List<MaterialInfo> albumItems = new ArrayList<>();
    private long lastTime = 0;

    private RelativeLayout container;
    private RelativeLayout appBar;
    private ImageView backButton;
    protected TextView titleView;
    private ImageView moreButton;
    private RelativeLayout selectBar;
    private TextView selectAllButton;
    private TextView selectCountView;
    private TextView selectCancelButton;
    protected MyViewPager viewPager;
    protected SwipeRefreshLayout photoRefresh;
    private ListView photoList;
    private View photoFooter;
    protected SwipeRefreshLayout albumRefresh;
    private ListView albumList;
    private View albumFooter;
    private RelativeLayout bottomBar;
    private ImageView deleteButton;
    private TextView moveButton;
    private ImageView downloadButton;
    protected RelativeLayout tipBar;
    protected TextView tipText;
    protected ImageView tipDeleteButton;
    private FrameLayout uploadLayout;
    private ImageView uploadIcon;
    private TextView uploadText;
    private ImageView uploadBackground;
    private View transparentBg;
    private LinearLayout menuLayout;
    private TextView editButton;
    private TextView choiceButton;
    private TextView deleteAlbumButton;
    private TextView menuCancelButton;
    private View tabBar;
    private TabIndicator tabIndicator;
    /**
     * Two-element arrays: index 0 is the first tab and index 1 the second, matching the pager
     * pages and currentTab.
     */
    private View[] tabViews;
    private ImageView[] tabIcons;
    private TextView[] tabTexts;
    private View arrowView;

    protected AlbumActionListener callback;

    /**
     * The superclass call must come first because initViews reads the inherited context and
     * userInfo; the whole view tree and all listeners are built here.
     */
    public AlbumListView(Context context, TemplateInfo userInfo, AlbumActionListener callback) {
        super(context, userInfo);
        this.callback = callback;
        initViews();
    }

    /**
     * Requests the page after the last one appended, at 20 items per page, which matches the
     * threshold onPhotoListLoaded uses to detect the last page.
     */
    private void loadNextPage() {
        loadPhotos(pageCount + 1, 20);
    }

    /**
     * Hook for the colour of section date text, passed to both adapters through getTextColor.
     */
    protected int getDateTextColor() {
        return Color.parseColor("#333333");
    }

    /**
     * Hook for the section background colour, passed to both adapters through getBackgroundColor2.
     */
    protected int getBackgroundColor() {
        return Color.parseColor("#f0f0f0");
    }

    /**
     * Hook for the selection-mark background drawable of every item view.
     */
    protected int getSelectBgRes() {
        return R.drawable.evtaren_select;
    }

    protected abstract void onListChanged();

    protected abstract void openPhoto(List<MaterialInfo> photos, int position);

    protected abstract void openAlbumEdit(TemplateInfo itemInfo);

    protected abstract void moveItems(String albumId, String itemIds);

    protected abstract void downloadItems(List<MaterialInfo> selectedItems);

    protected abstract void onTipClicked();

    protected abstract void dismissTip();

    protected abstract void updateBottomBar(ImageView deleteButton, TextView moveButton, ImageView downloadButton, boolean enabled);

    /**
     * The menu state is set before the animation starts, so a second tap on the more button is
     * ignored; the dimming background appears only after the slide-in finishes.
     */
    private void showMenuPanel() {
        if (panelState == STATE_MENU) {
            return;
        }
        panelState = STATE_MENU;
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.evtaren_slide_in_bottom);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                transparentBg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        menuLayout.setVisibility(View.VISIBLE);
        menuLayout.startAnimation(anim);
    }

    /**
     * Returns early only in STATE_NORMAL, so a call made in STATE_SELECT also resets the state to
     * STATE_NORMAL. The background is hidden as the slide-out starts, and the menu becomes GONE
     * when it ends.
     */
    private void hideMenuPanel() {
        if (panelState == STATE_NORMAL) {
            return;
        }
        panelState = STATE_NORMAL;
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.evtaren_slide_out_bottom);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                transparentBg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        menuLayout.startAnimation(anim);
    }


    /**
     * Hook applied to each item's selection image and to the OK-button background of every confirm
     * dialog; by default it leaves them unchanged.
     */
    protected void onItemImageBound(ImageView imageView) {
        // do nothing
    }

    /**
     * Handles a back press according to the current panel state.
     */
    protected void onBack() {
        // Only STATE_NORMAL calls cancelTasks; in the other two states a back press unwinds one
        // level instead.
        if (panelState == STATE_NORMAL) {
            cancelTasks();
        } else if (panelState == STATE_SELECT) {
            exitSelectMode();
        } else if (panelState == STATE_MENU) {
            hideMenuPanel();
        }
    }

    /**
     * Section adapter used by both pages; it routes colours, the selection background and item
     * image binding to the outer view's hooks, so a subclass styles both pages in one place.
     */
    public class AlbumGridAdapter extends SectionAdapter {
        public AlbumGridAdapter(Context context, List<ItemCategory> sections) {
            super(context, sections);
        }

        @Override
        protected AbsImageLayout createItemView(Context context) {
            // Item views are built with the outer view's context rather than the parameter.
            return new AbsImageLayout(AlbumListView.this.context) {
                @Override
                protected void setupSelectView(ImageView imageView) {
                    onItemImageBound(imageView);
                }

                @Override
                protected int getSelectViewBgRes() {
                    return getSelectBgRes();
                }
            };
        }

        @Override
        protected int getBackgroundColor2() {
            return getBackgroundColor();
        }

        @Override
        protected int getTextColor() {
            return getDateTextColor();
        }

        @Override
        protected void onItemClick(int index) {
            // The reported index is applied to the flat list of the visible page: photoItems for
            // page 0 and albumItems for page 1.
            if (currentTab == 0) {
                openPhoto(photoItems, index);
            } else if (currentTab == 1) {
                openPhoto(albumItems, index);
            }
        }
    }

    /**
     * Each adapter gets its own instance. It enables the bottom buttons only while at least one
     * item is selected and keeps the select-all label in step with the count.
     */
    private class SelectionListener implements SectionAdapter.SelectionChangedListener {
        @Override
        public void onSelectionChanged(int count) {
            updateBottomBar(deleteButton, moveButton, downloadButton, count != 0);
            String selectTitle = getResources().getQuantityString(R.plurals.cloud_album_select_photo, count, count);
            selectCountView.setText(selectTitle);
            // Comparing with photoItems also works for the second page because both flat lists
            // have the same size. With 12 items, selecting all 12 shows the cancel-all label, and
            // deselecting one restores the select-all label.
            if (count == photoItems.size()) {
                selectAllButton.setText(R.string.cloud_album_cancel_select_all);
            } else {
                selectAllButton.setText(R.string.cloud_album_select_all);
            }
        }
    }

    /**
     * Page changes and both pull-to-refresh gestures are blocked so that currentTab, and so the
     * adapter chosen at the end, stays fixed until exitSelectMode.
     */
    private void enterSelectMode() {
        panelState = STATE_SELECT;
        viewPager.setScroll(false);
        photoRefresh.setEnabled(false);
        albumRefresh.setEnabled(false);

        AnimatorSet set = new AnimatorSet();
        // The tab bar and the indicator slide up by the tab bar's own height over 200 ms; the
        // indicator becomes GONE once the set ends.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(tabBar, "translationY", 0, -tabBar.getHeight());
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(tabIndicator, "translationY", 0, -tabBar.getHeight());
        set.play(animator1).with(animator2);
        set.setDuration(200);

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.evtaren_slide_in_top);
        selectBar.setVisibility(View.VISIBLE);
        selectBar.startAnimation(anim);

        // The upload bar is hidden as the bottom action bar starts sliding in, and it is shown
        // again only when exitSelectMode's slide-out ends.
        Animation anim2 = AnimationUtils.loadAnimation(context, R.anim.evtaren_slide_in_bottom);
        anim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                uploadLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.startAnimation(anim2);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tabIndicator.setVisibility(View.GONE);
            }
        });
        set.start();

        // Only the adapter of the visible page enters selection.
        if (currentTab == 0) {
            photoAdapter.startSelection();
        } else if (currentTab == 1) {
            albumAdapter.startSelection();
        }
    }

    /**
     * Reverses enterSelectMode. The bottom buttons are disabled at once, while the select bar and
     * bottom bar become GONE only after their slide-out animations end.
     */
    private void exitSelectMode() {
        panelState = STATE_NORMAL;
        viewPager.setScroll(true);
        photoRefresh.setEnabled(true);
        albumRefresh.setEnabled(true);

        AnimatorSet set = new AnimatorSet();
        // Slides the tab bar and indicator back from minus the bar height to zero; the indicator
        // is made visible as the set starts, so it is seen moving back into place.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(tabBar, "translationY", -tabBar.getHeight(), 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(tabIndicator, "translationY", -tabBar.getHeight(), 0);
        set.play(animator1).with(animator2);
        set.setDuration(200);

        updateBottomBar(deleteButton, moveButton, downloadButton, false);

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.evtaren_slide_out_top);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                selectBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        selectBar.startAnimation(anim);

        Animation anim2 = AnimationUtils.loadAnimation(context, R.anim.evtaren_slide_out_bottom);
        anim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomBar.setVisibility(View.GONE);
                uploadLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomBar.startAnimation(anim2);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                tabIndicator.setVisibility(View.VISIBLE);
            }
        });
        set.start();

        // Ends selection on the same adapter that enterSelectMode started; it still matches
        // currentTab because tab taps are ignored outside STATE_NORMAL.
        if (currentTab == 0) {
            photoAdapter.exitSelectionMode();
        } else if (currentTab == 1) {
            albumAdapter.exitSelectionMode();
        }
    }

    /**
     * Information dialog with a single OK button that only closes it.
     */
    private void showUploadTip() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.cloud_album_upload_tip)
                .setMessage(R.string.cloud_album_upload_message)
                .setNegativeButton(R.string.cloud_album_ok, null)
                .create()
                .show();
    }

    /**
     * First of two confirmation steps for deleting the album: OK notifies the callback, closes the
     * dialog and opens showConfirmDeleteDialog; cancel notifies the callback and closes the
     * dialog.
     */
    private void showDeleteAlbumDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        onItemImageBound(dialog.getOkBackground());
        dialog.setCancelText(R.string.cloud_album_cancel)
                .setOkText(R.string.cloud_album_delete_album)
                .setMessage(R.string.cloud_album_delete_album_tip1)
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onOk() {
                        callback.onRefresh(context);
                        dialog.dismiss();
                        showConfirmDeleteDialog();
                    }

                    @Override
                    public void onCancel() {
                        callback.onShare(context);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Merges one result of loadPhotos into both groupings, then updates the adapters and controls.
     * A null list skips the merge but still creates or updates the adapters and ends a pending
     * reload.
     */
    @Override
    protected void onPhotoListLoaded(List<MaterialInfo> list) {
        if (list != null) {
            // A short result ends paging only for next-page loads; a reload asks for at least 20
            // items and leaves noMoreData as it is. For example, a next page of 7 items sets
            // noMoreData, so loadMore makes no further requests.
            if (list.size() < 20 && !loading) {
                noMoreData = true;
            }
            if (!loading) {
                pageCount++;
            }
            // Any non-null result ends an outstanding next-page load, so both footers are hidden
            // and loadMore may run again.
            if (footerShown) {
                photoFooter.setVisibility(View.GONE);
                albumFooter.setVisibility(View.GONE);
                footerShown = false;
            }
            // Each item is added once to each grouping: by its name into albumGroups through
            // dateKeys, and by its update time into dateGroups through albumKeys.
            for (MaterialInfo item : list) {
                int index = dateKeys.indexOf(item.getName());
                ItemCategory section;
                if (index == -1) {
                    section = new ItemCategory();
                    // insertSorted returns the position of the new key, and the section is
                    // inserted at that same index to keep the parallel lists aligned.
                    index = insertSorted(dateKeys, item.getName());
                    albumGroups.add(index, section);
                } else {
                    section = albumGroups.get(index);
                }
                section.setName(formatDate(item.getName()));
                if (section.getItems() == null) {
                    section.setItems(new ArrayList<MaterialInfo>());
                }
                section.getItems().add(item);
                index = albumKeys.indexOf(item.getUpdateTime());
                if (index == -1) {
                    section = new ItemCategory();
                    index = insertSorted(albumKeys, item.getUpdateTime());
                    dateGroups.add(index, section);
                } else {
                    section = dateGroups.get(index);
                }
                // When the update time equals this fixed literal, the section title is taken from
                // the item's name, but the section is still keyed by the update time.
                if ("19700101".equals(item.getUpdateTime())) {
                    section.setName(formatDate(item.getName()));
                } else {
                    section.setName(formatDate(item.getUpdateTime()));
                }
                if (section.getItems() == null) {
                    section.setItems(new ArrayList<MaterialInfo>());
                }
                section.getItems().add(item);
            }
            // The flat lists are rebuilt after the merge so that their order follows the new
            // section order.
            rebuildItemLists();
        }

        // Adapters are created on the first result only; later results hand the same group lists,
        // changed in place, back through setSections. Both adapters notify the callback and call
        // enterSelectMode when they report that a selection has started.
        if (photoAdapter == null) {
            photoAdapter = new AlbumGridAdapter(context, dateGroups);
            photoAdapter.setSelectionChangedListener(new SelectionListener());
            photoList.setAdapter(photoAdapter);
            photoAdapter.setSelectionStartListener(new SectionAdapter.SelectionStartListener() {
                @Override
                public void onSelectionStarted() {
                    callback.onReload(context);
                    enterSelectMode();
                }
            });

            albumAdapter = new AlbumGridAdapter(context, albumGroups);
            albumAdapter.setSelectionChangedListener(new SelectionListener());
            albumList.setAdapter(albumAdapter);
            albumAdapter.setSelectionStartListener(new SectionAdapter.SelectionStartListener() {
                @Override
                public void onSelectionStarted() {
                    callback.onReload(context);
                    enterSelectMode();
                }
            });
        } else {
            photoAdapter.setSections(dateGroups);
            albumAdapter.setSections(albumGroups);
        }
        // With no first-page sections, the choice button is dimmed to 40 percent opacity and the
        // arrow view is shown; the button's click handler also ignores taps in that case.
        if (dateGroups == null || dateGroups.size() == 0) {
            choiceButton.setAlpha(0.4f);
            arrowView.setVisibility(View.VISIBLE);
        } else {
            choiceButton.setAlpha(1f);
            arrowView.setVisibility(View.GONE);
        }
        onListChanged();
        // Clearing loading here, after the adapters are updated, is what lets reload and loadMore
        // run again after a refresh.
        if (loading) {
            photoRefresh.setRefreshing(false);
            albumRefresh.setRefreshing(false);
            loading = false;
        }
    }

    /**
     * Splits the key into its first four characters, the next two and the rest, and fills them
     * into the photo_date_format string; a key shorter than six characters makes substring throw.
     */
    @NonNull
    private String formatDate(String key) {
        String year = key.substring(0, 4);
        String month = key.substring(4, 6);
        String day = key.substring(6);
        return context.getResources().getString(R.string.photo_date_format, year, month, day);
    }

    /**
     * Inserts k into a list kept in descending numeric order and returns its index; the scan stops
     * at the first entry not greater than the key, and an equal entry returns its index without
     * inserting. For the list [30, 10] and key 20, the key is below 30 so the scan moves to index
     * 1, then 20 >= 10 stops it there, giving [30, 20, 10] and 1. A non-numeric key makes
     * Integer.valueOf throw NumberFormatException.
     */
    private int insertSorted(List<String> list, String k) {
        int key = Integer.valueOf(k);
        int index = 0;
        for (String key2 : list) {
            int itemKey = Integer.valueOf(key2);
            if (key == itemKey) {
                return index;
            }
            if (key >= itemKey) {
                break;
            }
            index++;
        }
        list.add(index, k);
        return index;
    }

    /**
     * Runs when the album deletion started in showConfirmDeleteDialog completes: shows a success
     * toast with duration 2000, then calls cancelTasks.
     */
    @Override
    protected void onAlbumsLoaded() {
        String message = getResources().getString(R.string.cloud_album_delete_success);
        SuccessToast.make(context, message, 2000).show();
        cancelTasks();
    }

    /**
     * Second confirmation: OK notifies the callback, closes the dialog and calls loadAlbums, whose
     * completion arrives in onAlbumsLoaded.
     */
    private void showConfirmDeleteDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        onItemImageBound(dialog.getOkBackground());
        dialog.setCancelText(R.string.cloud_album_cancel)
                .setOkText(R.string.cloud_album_ensure_to_delete)
                .setMessage(R.string.cloud_album_delete_album_tip2)
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onOk() {
                        callback.onDelete(context);
                        dialog.dismiss();
                        loadAlbums();
                    }

                    @Override
                    public void onCancel() {
                        callback.onOpen(context);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Starts a next-page load unless paging has ended, a next-page load is already in flight or a
     * reload is running; the footers on both lists stay visible until onPhotoListLoaded hides
     * them.
     */
    private void loadMore() {
        if (noMoreData || footerShown || loading) {
            return;
        }
        footerShown = true;
        photoFooter.setVisibility(View.VISIBLE);
        albumFooter.setVisibility(View.VISIBLE);
        loadNextPage();
    }

    /**
     * The count in the message comes from the visible page's adapter; OK deletes that adapter's
     * selected ids, and onPhotosDeleted then finishes the flow.
     */
    private void showDeletePhotoDialog() {
        int count = photoAdapter.getSelectedCount();
        if (currentTab == 1) {
            count = albumAdapter.getSelectedCount();
        }
        String message = getResources().getQuantityString(R.plurals.cloud_album_ensure_to_delete_photo, count, count);
        final ConfirmDialog dialog = new ConfirmDialog(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        onItemImageBound(dialog.getOkBackground());
        dialog.setCancelText(R.string.cloud_album_cancel)
                .setOkText(R.string.cloud_album_delete_photo)
                .setMessageText(message)
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onOk() {
                        dialog.dismiss();
                        if (currentTab == 0) {
                            deletePhotos(photoAdapter.getSelectedIds());
                        } else if (currentTab == 1) {
                            deletePhotos(albumAdapter.getSelectedIds());
                        }
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Hands the visible page's selected items to the subclass.
     */
    private void downloadSelected() {
        if (currentTab == 0) {
            downloadItems(photoAdapter.getSelectedItems());
        } else if (currentTab == 1) {
            downloadItems(albumAdapter.getSelectedItems());
        }
    }

    private void toggleSelectAll() {
        if (currentTab == 0) {
            toggleAdapterSelection(photoAdapter);
        } else if (currentTab == 1) {
            toggleAdapterSelection(albumAdapter);
        }
    }

    /**
     * The select-all state is read from the button's own label: if the label shows the select-all
     * text, everything is selected; otherwise the selection is cleared. The label flips in both
     * cases.
     */
    private void toggleAdapterSelection(SectionAdapter adapter) {
        String selectAll = getResources().getString(R.string.cloud_album_select_all);
        if (selectAllButton.getText().equals(selectAll)) {
            adapter.selectAll();
            selectAllButton.setText(R.string.cloud_album_cancel_select_all);
        } else {
            adapter.clearSelection();
            selectAllButton.setText(R.string.cloud_album_select_all);
        }
    }

    /**
     * Inflates the frame into this view, then finds each group of views, passes the group to its
     * style hook and wires its listeners.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.evtaren_album_list_frame, this, true);
        container = (RelativeLayout) findViewById(R.id.rl_container);
        styleContainer(container);

        appBar = (RelativeLayout) findViewById(R.id.app_bar);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        styleAppBar(appBar, backButton, titleView, moreButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTasks();
            }
        });
        titleView.setText(userInfo.getName());
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuPanel();
            }
        });

        selectBar = (RelativeLayout) findViewById(R.id.select_bar);
        selectAllButton = (TextView) findViewById(R.id.tv_select_all);
        selectCountView = (TextView) findViewById(R.id.tv_select_number);
        selectCancelButton = (TextView) findViewById(R.id.tv_select_cancel);
        styleSelectBar(selectBar, selectAllButton, selectCountView, selectCancelButton);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAll();
            }
        });
        selectCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSelectMode();
            }
        });

        // The pager must be found before initPhotoList and initAlbumList, which inflate their
        // refresh layouts with it as parent; page 0 is the photo list and page 1 the album list,
        // matching currentTab.
        viewPager = (MyViewPager) findViewById(R.id.viewPager);
        initPhotoList();
        initAlbumList();
        styleListViews(photoRefresh, photoList, albumRefresh, albumList);
        View[] pages = {photoRefresh, albumRefresh};
        viewPager.setAdapter(new ListPagerAdapter(pages));
        viewPager.addOnPageChangeListener(pageChangeListener);

        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        moveButton = (TextView) findViewById(R.id.tv_move);
        downloadButton = (ImageView) findViewById(R.id.iv_download);
        styleBottomBar(bottomBar, deleteButton, moveButton, downloadButton);
        // The delete, move and download handlers each read the count from the visible page's
        // adapter and do nothing when it is zero.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = photoAdapter.getSelectedCount();
                if (currentTab == 1) {
                    count = albumAdapter.getSelectedCount();
                }
                if (count == 0) {
                    return;
                }
                callback.onRename(context);
                showDeletePhotoDialog();
            }
        });
        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = photoAdapter.getSelectedCount();
                String ids = photoAdapter.getSelectedIds();
                if (currentTab == 1) {
                    count = albumAdapter.getSelectedCount();
                    ids = albumAdapter.getSelectedIds();
                }
                if (count == 0) {
                    return;
                }
                // The visible page's selected ids go to moveItems together with the user info's
                // preview path, and select mode ends at once instead of waiting for a result.
                callback.onDownload(context);
                moveItems(userInfo.getPreviewPath(), ids);
                exitSelectMode();
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = photoAdapter.getSelectedCount();
                if (currentTab == 1) {
                    count = albumAdapter.getSelectedCount();
                }
                if (count == 0) {
                    return;
                }
                // downloadSelected reads the selection before exitSelectMode ends selection on the
                // adapter.
                callback.onHide(context);
                downloadSelected();
                exitSelectMode();
            }
        });

        tipBar = (RelativeLayout) findViewById(R.id.tip_bar);
        tipText = (TextView) findViewById(R.id.tv_transport_tip);
        tipDeleteButton = (ImageView) findViewById(R.id.iv_tip_delete);
        styleTipBar(tipBar, tipText, tipDeleteButton);
        tipBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTipClicked();
            }
        });
        // Closing the tip hides the bar and sets all pager padding to zero.
        tipDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissTip();
                tipBar.setVisibility(View.GONE);
                viewPager.setPadding(0, 0, 0, 0);
            }
        });

        uploadLayout = (FrameLayout) findViewById(R.id.fl_upload);
        uploadIcon = (ImageView) findViewById(R.id.iv_upload);
        uploadText = (TextView) findViewById(R.id.tv_upload);
        uploadBackground = (ImageView) findViewById(R.id.iv_upload_bg);
        styleUploadBar(uploadLayout, uploadIcon, uploadText, uploadBackground);
        uploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUploadTip();
            }
        });
        transparentBg = findViewById(R.id.transparent_bg);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        editButton = (TextView) findViewById(R.id.tv_album_edit);
        choiceButton = (TextView) findViewById(R.id.tv_choice);
        deleteAlbumButton = (TextView) findViewById(R.id.tv_album_delete);
        menuCancelButton = (TextView) findViewById(R.id.tv_menu_cancel);
        styleMenu(menuLayout, editButton, choiceButton, deleteAlbumButton, menuCancelButton);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClose(context);
                hideMenuPanel();
                openAlbumEdit(userInfo);
            }
        });
        // Ignored while there are no sections. hideMenuPanel must run before enterSelectMode,
        // because it sets STATE_NORMAL and would otherwise overwrite STATE_SELECT.
        choiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateGroups.size() <= 0) {
                    return;
                }
                callback.onCopy(context);
                hideMenuPanel();
                enterSelectMode();
            }
        });
        // Closes the menu and starts the two-dialog album deletion.
        deleteAlbumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onFavorite(context);
                hideMenuPanel();
                showDeleteAlbumDialog();
            }
        });
        menuCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenuPanel();
            }
        });
        tabBar = findViewById(R.id.tab_bar);
        tabIndicator = (TabIndicator) findViewById(R.id.tab_indicator);
        tabViews = new View[2];
        tabViews[0] = findViewById(R.id.ll_tab_0);
        tabViews[1] = findViewById(R.id.ll_tab_1);
        tabIcons = new ImageView[2];
        tabIcons[0] = (ImageView) findViewById(R.id.iv_tab_0);
        tabIcons[1] = (ImageView) findViewById(R.id.iv_tab_1);
        tabTexts = new TextView[2];
        tabTexts[0] = (TextView) findViewById(R.id.tv_tab_0);
        tabTexts[1] = (TextView) findViewById(R.id.tv_tab_1);
        styleTabs(tabBar, tabViews, tabIcons, tabTexts, tabIndicator);
        // A tab tap changes the page only in STATE_NORMAL and only to a different page; currentTab
        // itself is updated by pageChangeListener.
        tabViews[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 0 && panelState == STATE_NORMAL) {
                    viewPager.setCurrentItem(0);
                }
            }
        });
        tabViews[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 1 && panelState == STATE_NORMAL) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        arrowView = findViewById(R.id.iv_arrow);
    }

    /**
     * Style hooks are called once from initViews, each before its views get their listeners;
     * styleMenu is the only one that changes its views by default.
     */
    protected void styleContainer(View container) {
        // do nothing
    }

    protected void styleAppBar(RelativeLayout appBar, ImageView backButton, TextView titleView, ImageView moreButton) {

    }

    protected void styleSelectBar(RelativeLayout photoSelectBar, TextView selectAllButton, TextView selectCountView, TextView selectCancelButton) {

    }

    protected void styleTipBar(RelativeLayout tipBar, TextView tipText, ImageView tipDeleteButton) {

    }

    /**
     * Gives each of the four menu entries its own state drawable, built from the same two colours.
     */
    protected void styleMenu(LinearLayout menu, TextView editButton, TextView choiceButton, TextView deleteAlbumButton, TextView menuCancelButton) {
        BackgroundUtils.setViewBackground(editButton, BackgroundUtils.createStateDrawable(0, 0xFFE3E3E3));
        BackgroundUtils.setViewBackground(choiceButton, BackgroundUtils.createStateDrawable(0, 0xFFE3E3E3));
        BackgroundUtils.setViewBackground(deleteAlbumButton, BackgroundUtils.createStateDrawable(0, 0xFFE3E3E3));
        BackgroundUtils.setViewBackground(menuCancelButton, BackgroundUtils.createStateDrawable(0, 0xFFE3E3E3));
    }

    protected void styleBottomBar(RelativeLayout bottomBar, ImageView deleteButton, TextView moveButton, ImageView downloadButton) {

    }

    protected void styleTabs(View tabBar, View[] tabViews, ImageView[] tabIcons, TextView[] tabTexts, TabIndicator tabIndicator) {

    }

    protected void styleListViews(SwipeRefreshLayout photoRefresh, ListView photoList, SwipeRefreshLayout albumRefresh, ListView albumList) {

    }

    protected void styleUploadBar(FrameLayout uploadLayout, ImageView uploadIcon, TextView uploadText, ImageView uploadBackground) {

    }

    /**
     * Builds the first page: a refresh layout inflated against the pager without attaching, whose
     * pull gesture calls reload(0), and a list with a hidden, non-selectable footer that shows
     * next-page progress.
     */
    private void initPhotoList() {
        photoRefresh = (SwipeRefreshLayout) LayoutInflater.from(context).inflate(R.layout.evtaren_refresh_layout, viewPager, false);
        photoRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload(0);
            }
        });
        photoList = photoRefresh.findViewById(R.id.listView);
        photoList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (nearBottom) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list counts as near the bottom when its last visible row is within two rows
                // of the end. For example, first 10 with 8 visible out of 20 gives 18 >= 18, so
                // the next scroll-state change calls loadMore.
                nearBottom = firstVisibleItem + visibleItemCount >= totalItemCount - 2;
            }
        });
        photoFooter = LayoutInflater.from(context).inflate(R.layout.evtaren_layout_footer, photoList, false);
        photoList.addFooterView(photoFooter, null, false);
        photoFooter.setVisibility(View.GONE);
    }

    /**
     * Same setup as initPhotoList for the second page, writing to the same nearBottom field.
     */
    private void initAlbumList() {
        albumRefresh = (SwipeRefreshLayout) LayoutInflater.from(context).inflate(R.layout.evtaren_refresh_layout, viewPager, false);
        albumRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload(0);
            }
        });
        albumList = albumRefresh.findViewById(R.id.listView);
        albumList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (nearBottom) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                nearBottom = firstVisibleItem + visibleItemCount >= totalItemCount - 2;
            }
        });
        albumFooter = LayoutInflater.from(context).inflate(R.layout.evtaren_layout_footer, albumList, false);
        albumList.addFooterView(albumFooter, null, false);
        albumFooter.setVisibility(View.GONE);
    }

    /**
     * Refills photoItems from dateGroups and albumItems from albumGroups in section order, setting
     * each item's description to the user info's preview path; the select-all label is reset only
     * when the item count has changed.
     */
    private void rebuildItemLists() {
        int oldSize = photoItems.size();
        photoItems.clear();
        albumItems.clear();
        for (ItemCategory category : dateGroups) {
            List<MaterialInfo> items = category.getItems();
            for (MaterialInfo item : items) {
                item.setDescription(userInfo.getPreviewPath());
                photoItems.add(item);
            }
        }
        for (ItemCategory category : albumGroups) {
            List<MaterialInfo> items = category.getItems();
            for (MaterialInfo item : items) {
                item.setDescription(userInfo.getPreviewPath());
                albumItems.add(item);
            }
        }
        if (oldSize != photoItems.size()) {
            selectAllButton.setText(R.string.cloud_album_select_all);
        }
    }

    /**
     * Reloads from page one, asking for as many items as are loaded now minus deletedCount, with a
     * minimum of 20. With 45 items and 3 deleted it asks for 42; with 10 items it asks for 20. All
     * keys and sections are cleared before the request, and loading stays true until
     * onPhotoListLoaded.
     */
    protected void reload(int deletedCount) {
        // A reload is refused while another reload or a next-page load is running. In the
        // next-page case the refresh spinners are stopped here, because onPhotoListLoaded only
        // stops them when loading is set.
        if (loading || footerShown) {
            if (!loading) {
                photoRefresh.setRefreshing(false);
                albumRefresh.setRefreshing(false);
            }
            return;
        }
        loading = true;
        int size = 0;
        for (ItemCategory section : dateGroups) {
            size += section.getItems().size();
        }
        size -= deletedCount;
        if (size < 20) {
            size = 20;
        }
        dateKeys.clear();
        dateGroups.clear();
        albumKeys.clear();
        albumGroups.clear();
        loadPhotos(1, size);
    }

    /**
     * Index of the page selected last: 0 for the first page (photoAdapter, photoItems) and 1 for
     * the second (albumAdapter, albumItems).
     */
    protected int currentTab = 0;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float percentDecimal, int percentInteger) {
            // ViewPager reports the left-hand page as position, so a move between the two pages
            // arrives as position 0 with an offset from 0 to 1, which drives the indicator.
            // Position 1 occurs only at rest on the second page, and skipping it keeps the
            // indicator at the end.
            if (position != 1) {
                tabIndicator.setProgress(percentDecimal);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // updateTabs receives the new index before currentTab changes, so an override can
            // still read the previous tab from currentTab.
            if (currentTab != position) {
                updateTabs(tabIcons, tabTexts, position);
                currentTab = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Hook for restyling the tab icons and texts when the selected page changes; by default it
     * does nothing.
     */
    protected void updateTabs(ImageView[] tabIcons, TextView[] tabTexts, int index) {

    }


    /**
     * Tab positions are read after every layout, so the indicator follows the x of both tabs and
     * the width of the first tab.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        tabIndicator.setIndicator(tabViews[0].getX(), tabViews[1].getX(), tabViews[0].getWidth());
    }

    /**
     * Handles a finished photo deletion: leaves select mode, shows a success toast and passes
     * count to reload as the deleted count.
     */
    @Override
    protected void onPhotosDeleted(int count) {
        exitSelectMode();
        String message = getResources().getString(R.string.cloud_album_delete_success);
        SuccessToast.make(context, message, 2000).show();
        reload(count);
    }

    /**
     * Detaches the page listener so that it stops updating the indicator and currentTab.
     */
    @Override
    protected void onCancelled() {
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }
}
