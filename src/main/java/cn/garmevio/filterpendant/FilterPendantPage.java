/*
 * A modal editing page that overlays glass materials onto a photo held in a MaterialView and hands
 * the result back to its PendantSite. Materials come in two kinds, type 1 listed under the pendant
 * tab and type 0 under the shape tab, each with its own RecommendAdapter and item list built by
 * RecommendListBuilder. Construction runs initData and then initViews; onPageData then supplies
 * the image plus the previous page's geometry, which drives the entry animation. Item taps add a
 * material, start a download or open the UnlockController, and MaterialView callbacks show or hide
 * the color and reverse buttons. The shared animationIdle flag gates most touch handlers, and
 * onPause tears down adapters, panel and views.
 */
package cn.garmevio.filterpendant;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.BaseResource;
import cn.garmevio.resource.BeautyConfig;
import cn.garmevio.resource.GlassRes;
import cn.garmevio.resource.GlassResCache;
import cn.garmevio.resource.LockRes;
import cn.garmevio.resource.RecommendRes;
import cn.garmevio.resource.ResListUtils;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ResourceLoader;
import cn.garmevio.statisticlibs.StatAgent;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.view.material.MaterialView;
import cn.garmevio.widget.recycle.RecommendAdapter;

import com.elnenor.zaldeZo.R;

import app.config.AppConfig2;
import app.config.PropertyStorage;
import app.evtaren.ui.ConfirmDialog;
import download.ui.DownloadCardConfig;
import download.ui.DragDeleteContainer;
import app.patch.PatchInfo;
import app.recommend2.ItemCounts;
import app.recommend2.RecommendListBuilder;
import app.sites.pendant.PendantSite;
import app.evtaren.util.BitmapTintUtils;
import app.evtaren.util.ThemedStyleItem;
import app.common.PressFeedbackListener;
import app.view.transform.TransformableImageView;
import app.beauty.UnlockController;
import app.util3.BitmapTransform;
import app.util3.BitmapUtils2;
import app.util3.FileUtils2;
import app.util3.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FilterPendantPage extends ModalPage {
   /**
    * Toggled by the reverse button and pushed to materialView.setReverseMode; it is reset to false
    * whenever a new shape material is added.
    */
   private boolean reverseMode;
   /**
    * Tracks whether a color palette counts as open; the color button passes !panelShown, so each
    * press toggles it.
    */
   private boolean panelShown;
   private FrameLayout placeholderLayout;
   private DragDeleteContainer pendantListView;
   private DragDeleteContainer shapeListView;
   private RecommendAdapter pendantAdapter;
   private RecommendAdapter shapeAdapter;
   /**
    * Uri of the selected pendant item, 0 when none; cancel skips the confirm dialog only when this
    * and shapeId are both 0.
    */
   private int pendantId;
   private int shapeId;
   /**
    * Backs pendantAdapter and is replaced wholesale on refresh, never edited in place; the drag
    * listener indexes it by adapter position, so it must stay in step with what the adapter shows.
    */
   private ArrayList<RecommendAdapter.ItemInfo> pendantItems;
   private ArrayList<RecommendAdapter.ItemInfo> shapeItems;
   /**
    * Set to null in onPause, which is why every caller reads it into a local and checks for null
    * first.
    */
   protected UnlockController downloadPanel;
   private ColorChangeLayoutV2 pendantColorPalette;
   private ColorChangeLayoutV2 shapeColorPalette;
   /**
    * Every glass resource from GlassResCache; onShareDone searches it linearly by id to learn the
    * glass type.
    */
   private ArrayList<GlassRes> glassList;
   private ThemedStyleItem styleItem;
   /**
    * Used as both the width and height bound when a PatchInfo[] source is decoded.
    */
   private int maxImageSize;
   /**
    * Set false when a slide or height animation starts and true when it ends; tab, button, palette
    * and item handlers do nothing while it is false.
    */
   public boolean animationIdle;
   /**
    * Kept at decoded size and returned as "img" on back, while scaledBitmap is the size-limited
    * bitmap shown in the view and measured by fitImageToView.
    */
   private Bitmap originalBitmap;
   private Bitmap scaledBitmap;
   private MaterialView materialView;
   private Object imageSource;
   private int viewTopMargin;
   private int screenWidth;
   /**
    * Screen height minus 320 scaled px, plus 2 added in initViews; this is the image view's height
    * while the list is unfolded.
    */
   private int contentHeight;
   private int bottomBarHeight;
   /**
    * 232 scaled px, the height of the list area below the toolbar and the distance the bottom
    * panel slides when folded.
    */
   private int panelHeight;
   private FrameLayout colorButton;
   private ConfirmDialog confirmDialog;
   private FrameLayout reverseButton;
   private FrameLayout bottomPanel;
   private FrameLayout toolbar;
   private ImageView cancelButton;
   private ImageView confirmButton;
   private LinearLayout tabLayout;
   private MyStatusButton pendantTab;
   private MyStatusButton shapeTab;
   /**
    * True while the pendant list is the one showing; it picks which id confirm looks up and which
    * tab click folds the list instead of switching.
    */
   private boolean pendantMode;
   /**
    * Registered in initData and removed in releaseResources. After a GLASS batch completes, both
    * lists are rebuilt and each adapter's new-count grows by the number of added entries; for
    * example, 8 old pendant items and 11 rebuilt ones give addNewCount(3).
    */
   public ResourceLoader.ResListener resourceListener = new ResourceLoader.ResListener() {
      @Override
      public void onAllComplete(int type, int state, BaseResource[] resources) {
         // Acts only when the first resource's m_type is 2 and the callback type equals the GLASS
         // value.
         if(resources != null && ((BaseRes)resources[0]).m_type == 2 && type == ResType.GLASS.GetValue()) {
            // Argument 1 builds the pendant list and 0 the shape list, matching glass types 1 and
            // 0 in onShareDone.
            ArrayList<RecommendAdapter.ItemInfo> list = RecommendListBuilder.buildRecommendList(FilterPendantPage.this.getContext(), 1);
            // Only growth is counted; a shorter list replaces the items without changing the
            // new-count.
            if(list.size() > pendantItems.size()) {
               pendantAdapter.addNewCount(list.size() - pendantItems.size());
            }
            pendantItems = list;
            pendantAdapter.setItems(pendantItems);
            pendantAdapter.notifyDataSetChanged();
            ArrayList<RecommendAdapter.ItemInfo> list2 = RecommendListBuilder.buildRecommendList(FilterPendantPage.this.getContext(), 0);
            if(list2.size() > shapeItems.size()) {
               shapeAdapter.addNewCount(list2.size() - shapeItems.size());
            }
            shapeItems = list2;
            shapeAdapter.setItems(shapeItems);
            shapeAdapter.notifyDataSetChanged();
         }

      }

      @Override
      public void onComplete(int type, int state, BaseResource resource) {
      }
   };
   /**
    * Each material kind keeps two colors: the plain field is the resource's own m_color, set on
    * selection, and the palette field is the one currently applied, reset to that default when a
    * new material is picked.
    */
   private int pendantColor = 16777215;
   private int pendantPaletteColor = 16777215;
   private int shapeColor = 16777215;
   private int shapePaletteColor = 16777215;
   /**
    * Both palette listeners share the same close behavior: show the bottom panel and slide out
    * whichever palette is visible.
    */
   ColorChangeLayoutV2.ColorChangeListener pendantColorListener = new ColorChangeLayoutV2.ColorChangeListener() {
      @Override
      public void onClose() {
         // A close request during an animation is dropped, so panelShown never changes halfway
         // through a slide.
         if(animationIdle) {
            panelShown = false;
            bottomPanel.setVisibility(View.VISIBLE);
            if(pendantColorPalette != null && pendantColorPalette.getVisibility() == View.VISIBLE) {
               animatePanelSlide(pendantColorPalette, false);
            }

            if(shapeColorPalette != null && shapeColorPalette.getVisibility() == View.VISIBLE) {
               animatePanelSlide(shapeColorPalette, false);
            }
         }

      }

      @Override
      public void onItemClick(int position, Object item) {
         // secondCount carries the color that getColorPaletteRess put in the chosen entry;
         // setMaterialColors always receives both colors, shape first.
         pendantPaletteColor = ((ItemCounts)item).secondCount;
         materialView.setMaterialColors(shapePaletteColor, pendantPaletteColor);
         if(pendantColorPalette != null) {
            pendantColorPalette.setSelectedPosition(position);
         }

      }
   };
   ColorChangeLayoutV2.ColorChangeListener shapeColorListener = new ColorChangeLayoutV2.ColorChangeListener() {
      @Override
      public void onClose() {
         if(animationIdle) {
            panelShown = false;
            bottomPanel.setVisibility(View.VISIBLE);
            if(pendantColorPalette != null && pendantColorPalette.getVisibility() == View.VISIBLE) {
               animatePanelSlide(pendantColorPalette, false);
            }

            if(shapeColorPalette != null && shapeColorPalette.getVisibility() == View.VISIBLE) {
               animatePanelSlide(shapeColorPalette, false);
            }
         }

      }

      @Override
      public void onItemClick(int position, Object item) {
         shapePaletteColor = ((ItemCounts)item).secondCount;
         // The first palette entry holds -1, which here restores the shape's own default; for
         // example, tapping entry 0 after picking a shape whose m_color is C applies C.
         if(shapePaletteColor == -1) {
            shapePaletteColor = shapeColor;
         }

         materialView.setMaterialColors(shapePaletteColor, pendantPaletteColor);
         if(shapeColorPalette != null) {
            shapeColorPalette.setSelectedPosition(position);
         }

      }
   };
   /**
    * Shared press handler for cancel, confirm, reverse and color buttons; every branch is skipped
    * while an animation runs.
    */
   private PressFeedbackListener touchListener = new PressFeedbackListener() {
      @Override
      public void onClick2(View view) {
         if(animationIdle) {
            if(view == cancelButton) {
               UnlockController panel = downloadPanel;
               // While the unlock panel's share view is showing, cancel and back only call
               // setLoading(true) on that panel and stay on the page.
               if(panel != null && panel.isShareShown()) {
                  downloadPanel.setLoading(true);
               } else {
                  StatAgent.onClick(FilterPendantPage.this.getContext(), R.string.美颜美图_毛玻璃页面_主页面_取消);
                  // With nothing selected there is nothing to lose, so the page finishes at once;
                  // otherwise the confirm dialog asks first.
                  if(pendantId == 0 && shapeId == 0) {
                     finishPage();
                  } else {
                     showConfirmDialog();
                  }
               }
            } else if(view == confirmButton) {
               StatAgent.onClick(FilterPendantPage.this.getContext(), R.string.美颜美图_毛玻璃页面_主页面_确认);
               int selectedId = pendantMode ? pendantId : shapeId;
               Iterator<GlassRes> iterator = glassList.iterator();
               while(iterator.hasNext() && iterator.next().m_id != selectedId) {
               }

               // Statistics are sent before the output is handed over, while materialView still
               // holds the materials.
               reportSelectedStats();
               if(pageSite != null) {
                  HashMap<String, Object> params = new HashMap<>();
                  // The site gets the rendered output bitmap together with the return-animation
                  // geometry from getBackAnimParam.
                  params.put("img", materialView.getOutPutBmp());
                  params.putAll(getBackAnimParam());
                  pageSite.onSave(FilterPendantPage.this.getContext(), params);
               }
            } else if(view == reverseButton) {
               reverseMode = !reverseMode;
               materialView.setReverseMode(reverseMode);
               if(reverseMode) {
                  StatAgent.onClick(FilterPendantPage.this.getContext(), R.string.美颜美图_毛玻璃页面_主页面_反向);
               }
            } else if(view == colorButton && selectedMaterialIndex >= 0) {
               MaterialView.MaterialInfo info = materialView.getMaterial(selectedMaterialIndex);
               if(info != null && info.type == 1) {
                  showPendantColorPanel(!panelShown);
               } else if(info != null && info.type == 0) {
                  showShapeColorPanel(!panelShown);
                  // showShapeColorPanel has already set panelShown to the requested state if idle,
                  // so the statistic is sent only when the palette opens.
                  if(panelShown) {
                     StatAgent.onClick(FilterPendantPage.this.getContext(), R.string.美颜美图_毛玻璃页面_主页面_背景颜色);
                  }
               }
            }
         }

      }

      @Override
      public void onUnpress(View view) {
      }

      @Override
      public void onPress(View view) {
      }
   };
   /**
    * Set by fitImageToView; the two source heights come from the "imgh" and "viewh" page data, and
    * both must be positive for the entry animation to run.
    */
   private float fitImageHeight = 0.0F;
   private int sourceImageHeight = 0;
   private int sourceViewHeight = 0;
   /**
    * True while the bottom panel is slid down and the image view is enlarged into the freed space.
    */
   private boolean listFolded = false;
   /**
    * Tapping the active tab toggles the fold; tapping the other tab switches lists and unfolds
    * first if needed.
    */
   private View.OnClickListener tabClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         if(animationIdle) {
            // A tap on the tab row itself is forwarded to whichever tab is active, so it always
            // toggles the fold.
            if(view == tabLayout) {
               if(pendantMode) {
                  FilterPendantPage.this.tabClickListener.onClick(pendantTab);
               } else {
                  FilterPendantPage.this.tabClickListener.onClick(shapeTab);
               }
            } else if(view == pendantTab) {
               pendantTab.setNewStatus(false);
               if(pendantMode) {
                  listFolded = !listFolded;
                  // The open flag on each button is flipped from its current state, so the tab
                  // icons follow the fold toggle.
                  pendantTab.setStatus(true, !pendantTab.isOpen());
                  shapeTab.setStatus(false, !shapeTab.isOpen());
                  animateMaterialView(listFolded);
                  slideBottomPanel(listFolded);
               } else {
                  pendantMode = true;
                  pendantTab.setStatus(true, false);
                  shapeTab.setStatus(false, false);
                  // The old fold state is kept before clearing it, so the unfold animations run
                  // only when the list was actually folded; otherwise the lists just swap.
                  boolean folded = listFolded;
                  listFolded = false;
                  if(folded) {
                     animateMaterialView(listFolded);
                     slideBottomPanel(listFolded);
                  }

                  // The hidden list becomes INVISIBLE here, while initViews starts the shape list
                  // as GONE.
                  pendantListView.setVisibility(View.VISIBLE);
                  shapeListView.setVisibility(View.INVISIBLE);
                  StatAgent.onClick(FilterPendantPage.this.getContext(), R.string.美颜美图_毛玻璃页面_主页面_贴纸tab);
               }
            } else if(view == shapeTab) {
               shapeTab.setNewStatus(false);
               if(!pendantMode) {
                  listFolded = !listFolded;
                  pendantTab.setStatus(false, !pendantTab.isOpen());
                  shapeTab.setStatus(true, !shapeTab.isOpen());
                  animateMaterialView(listFolded);
                  slideBottomPanel(listFolded);
               } else {
                  pendantMode = false;
                  pendantTab.setStatus(false, false);
                  shapeTab.setStatus(true, false);
                  boolean folded = listFolded;
                  listFolded = false;
                  if(folded) {
                     animateMaterialView(listFolded);
                     slideBottomPanel(listFolded);
                  }

                  shapeListView.setVisibility(View.VISIBLE);
                  pendantListView.setVisibility(View.INVISIBLE);
                  StatAgent.onClick(FilterPendantPage.this.getContext(), R.string.美颜美图_毛玻璃页面_主页面_形状tab);
               }
            }
         }

      }
   };
   /**
    * Uri of the latest pendant selection or download request.
    */
   private int lastPendantUri = -1;
   /**
    * Reordering maps adapter positions to positions in GlassResCache's order list by uri and then
    * saves that list. For example, moving uri 7 from position 2 to position 5 might resolve to
    * order indices 10 and 13, giving moveId(10, 13).
    */
   private AbsDragAdapter.DragListener pendantDragListener = new AbsDragAdapter.DragListener() {
      @Override
      public void onDragStart(AbsDragAdapter.ItemInfo info, int position) {
         // Drag-to-delete is switched off as soon as a drag begins.
         pendantListView.setCanDelete(false);
      }

      @Override
      public void onItemMoved(AbsDragAdapter.ItemInfo info, int fromPosition, int toPosition) {
         AbsAdapter.ItemInfo fromInfo = pendantItems.get(fromPosition);
         if(fromInfo != null) {
            fromPosition = ResListUtils.indexOfId(GlassResCache.getInstance().getOrderList(), fromInfo.m_uri);
         }

         AbsAdapter.ItemInfo toInfo = pendantItems.get(toPosition);
         if(toInfo != null) {
            toPosition = ResListUtils.indexOfId(GlassResCache.getInstance().getOrderList(), toInfo.m_uri);
         }

         // When either uri is absent from the order list its index is negative, and nothing is
         // moved or saved.
         if(fromPosition >= 0 && toPosition >= 0) {
            ResListUtils.moveId(GlassResCache.getInstance().getOrderList(), fromPosition, toPosition);
            GlassResCache.getInstance().saveOrderList();
         }

      }

      @Override
      public void onItemSwiped(AbsDragAdapter.ItemInfo info, int position) {
      }

      @Override
      public void onDragEnd(AbsDragAdapter.ItemInfo info, int position) {
      }
   };
   /**
    * Reorders against the same GlassResCache order list as the pendant listener, so both tabs
    * persist into one shared order.
    */
   private AbsDragAdapter.DragListener shapeDragListener = new AbsDragAdapter.DragListener() {
      @Override
      public void onDragStart(AbsDragAdapter.ItemInfo info, int position) {
         shapeListView.setCanDelete(false);
      }

      @Override
      public void onItemMoved(AbsDragAdapter.ItemInfo info, int fromPosition, int toPosition) {
         AbsAdapter.ItemInfo fromInfo = shapeItems.get(fromPosition);
         if(fromInfo != null) {
            fromPosition = ResListUtils.indexOfId(GlassResCache.getInstance().getOrderList(), fromInfo.m_uri);
         }

         AbsAdapter.ItemInfo toInfo = shapeItems.get(toPosition);
         if(toInfo != null) {
            toPosition = ResListUtils.indexOfId(GlassResCache.getInstance().getOrderList(), toInfo.m_uri);
         }

         if(fromPosition >= 0 && toPosition >= 0) {
            ResListUtils.moveId(GlassResCache.getInstance().getOrderList(), fromPosition, toPosition);
            GlassResCache.getInstance().saveOrderList();
         }

      }

      @Override
      public void onItemSwiped(AbsDragAdapter.ItemInfo info, int position) {
      }

      @Override
      public void onDragEnd(AbsDragAdapter.ItemInfo info, int position) {
      }
   };
   private int lastShapeUri = -1;
   /**
    * Callbacks from the unlock panel; only the score request and a finished share do anything.
    */
   private UnlockController.UnlockCallback downloadListener = new UnlockController.UnlockCallback() {
      @Override
      public void onUnlocked() {
      }

      @Override
      public void onCancelled() {
      }

      @Override
      public void onNeedScore() {
         // A score request sends the user to the site's pendant list.
         PendantSite site = pageSite;
         if(site != null) {
            site.openPendantList(FilterPendantPage.this.getContext());
         }

      }

      @Override
      public void onShareDone(BaseRes res) {
         // Finds the GlassRes with the shared resource's id, leaving glassRes null when no entry
         // matches.
         if(res != null) {
            Iterator<GlassRes> iterator = glassList.iterator();
            GlassRes glassRes;
            while(true) {
               if(!iterator.hasNext()) {
                  glassRes = null;
                  break;
               }

               glassRes = iterator.next();
               if(glassRes.m_id == res.m_id) {
                  break;
               }
            }

            if(glassRes != null) {
               int glassType = glassRes.m_glassType;
               // Type 1 belongs to the pendant adapter and type 0 to the shape adapter. The flag
               // "glass_unlock_id_" plus the id is stored so later NEED_DOWNLOAD taps, which test
               // isAbsent on that key, treat the item as unlocked.
               if(glassType == 1) {
                  int index = pendantAdapter.findPositionByUri(res.m_id);
                  if(index >= 0) {
                     pendantAdapter.unlockItem(res.m_id);
                     PropertyStorage.putFlag(FilterPendantPage.this.getContext(), "glass_unlock_id_" + res.m_id);
                     pendantAdapter.notifyItemChanged(index);
                  }
               } else if(glassType == 0) {
                  int index = shapeAdapter.findPositionByUri(res.m_id);
                  if(index >= 0) {
                     shapeAdapter.unlockItem(res.m_id);
                     PropertyStorage.putFlag(FilterPendantPage.this.getContext(), "glass_unlock_id_" + res.m_id);
                     shapeAdapter.notifyItemChanged(index);
                  }
               }
            }
         }

      }

      @Override
      public void onProgress(int progress) {
      }
   };
   /**
    * Index of the selected material inside materialView, or -1 when none; the color button acts
    * only when it is non-negative.
    */
   private int selectedMaterialIndex = -1;
   /**
    * MaterialView reports blank taps, deletions and selection changes here, and the item listeners
    * also call onSelect directly after adding a material.
    */
   private MaterialView.ControlCallback controlCallback = new MaterialView.ControlCallback() {
      @Override
      public void onBlankClick() {
         // A blank tap does anything only while a palette is visible; it slides that palette out
         // and clears panelShown, and restores the color button first when a material is still
         // selected.
         if(pendantColorPalette != null && pendantColorPalette.getVisibility() == View.VISIBLE || shapeColorPalette != null && shapeColorPalette.getVisibility() == View.VISIBLE) {
            if(selectedMaterialIndex >= 0) {
               showColorButton();
               if(shapeColorPalette != null && shapeColorPalette.getVisibility() == View.VISIBLE) {
                  animatePanelSlide(shapeColorPalette, false);
               } else if(pendantColorPalette != null && pendantColorPalette.getVisibility() == View.VISIBLE) {
                  animatePanelSlide(pendantColorPalette, false);
               }

               panelShown = false;
            } else {
               if(pendantColorPalette != null && pendantColorPalette.getVisibility() == View.VISIBLE) {
                  animatePanelSlide(pendantColorPalette, false);
               } else if(shapeColorPalette != null && shapeColorPalette.getVisibility() == View.VISIBLE) {
                  animatePanelSlide(shapeColorPalette, false);
               }

               panelShown = false;
            }
         }

      }

      @Override
      public void onDelete(int type, int index) {
         // Type 1 clears the pendant state and type 0 the shape state; any other type does
         // nothing.
         if(type != 0) {
            if(type == 1) {
               pendantId = 0;
               pendantAdapter.clearSelection();
               pendantTab.setCircleIcon(null);
               // The index passed in is the material selected after the deletion; with -1 both
               // buttons are hidden.
               selectedMaterialIndex = index;
               if(selectedMaterialIndex >= 0) {
                  MaterialView.MaterialInfo info = materialView.getMaterial(selectedMaterialIndex);
                  showColorButton();
                  if(info != null && info.type == 0) {
                     showReverseButton();
                  } else {
                     hideReverseButton();
                  }
               } else {
                  hideColorButton();
                  hideReverseButton();
               }

               // pendantId was just zeroed, so this hides the color button whenever no shape is
               // selected either.
               if(pendantId <= 0 && shapeId <= 0) {
                  hideColorButton();
               }

               if(pendantColorPalette != null) {
                  // The palette is forced GONE and the bottom panel shown even when the palette
                  // was not open; the slide-out and the panelShown reset run only when it was.
                  bottomPanel.setVisibility(View.VISIBLE);
                  pendantColorPalette.setVisibility(View.GONE);
                  if(panelShown) {
                     animatePanelSlide(pendantColorPalette, false);
                     panelShown = false;
                  }
               }
            }
         } else {
            shapeId = 0;
            shapeAdapter.clearSelection();
            shapeTab.setCircleIcon(null);
            selectedMaterialIndex = index;
            if(selectedMaterialIndex >= 0) {
               MaterialView.MaterialInfo info = materialView.getMaterial(selectedMaterialIndex);
               showColorButton();
               if(info != null && info.type == 0) {
                  showReverseButton();
               } else {
                  hideReverseButton();
               }
            } else {
               hideColorButton();
               hideReverseButton();
            }

            if(pendantId <= 0 && shapeId <= 0) {
               hideColorButton();
            }

            if(shapeColorPalette != null) {
               bottomPanel.setVisibility(View.VISIBLE);
               shapeColorPalette.setVisibility(View.GONE);
               if(panelShown) {
                  animatePanelSlide(shapeColorPalette, false);
                  panelShown = false;
               }
            }
         }

      }

      @Override
      public void onSelect(int index) {
         // Shapes (type 0) get the reverse button as well as the color button; pendants get only
         // the color button.
         selectedMaterialIndex = index;
         if(selectedMaterialIndex >= 0) {
            MaterialView.MaterialInfo info = materialView.getMaterial(selectedMaterialIndex);
            showColorButton();
            if(info != null && info.type == 0) {
               showReverseButton();
            } else {
               hideReverseButton();
            }
         } else {
            // The null checks let this run before the buttons exist.
            if(colorButton != null) {
               hideColorButton();
            }

            if(reverseButton != null) {
               hideReverseButton();
            }
         }

      }
   };
   /**
    * Pendant list taps: the special entries -14 and -15 are handled first, then ready items are
    * added and items still needing download are unlocked or fetched.
    */
   private AbsAdapter.ItemEventListener pendantItemListener = new AbsAdapter.ItemEventListener() {
      @Override
      public void onItemDown(AbsAdapter.ItemInfo info, int position) {
      }

      @Override
      public void onItemLongPress(AbsAdapter.ItemInfo info, int position) {
      }

      @Override
      public void onItemSelected(AbsAdapter.ItemInfo info, int position) {
         boolean idle = animationIdle;
         // -14: "download more" entry
         if(idle && info.m_uri == -14) {
            openDownloadMore(ResType.GLASS);
            return;
         }

         RecommendRes recommendRes = null;
         // -15: recommendation entry
         if(idle && info.m_uri == -15) {
            // A recommendation entry carries a list in m_ex; only its first entry is opened in the
            // unlock panel.
            ArrayList exList = (ArrayList)((RecommendAdapter.RecommendItemInfo)info).m_ex;
            if(exList != null && exList.size() > 0) {
               recommendRes = (RecommendRes)exList.get(0);
            }

            if(recommendRes != null) {
               UnlockController panel = downloadPanel;
               if(panel != null) {
                  openRecommend(panel, recommendRes, ResType.GLASS.GetValue());
               }
            }
            return;
         }

         // Tapping the already selected uri, or tapping while an animation runs, does nothing.
         if(idle && pendantId != info.m_uri) {
            RecommendAdapter.ItemInfo itemInfo = (RecommendAdapter.ItemInfo)info;
            switch(itemInfo.m_style) {
            case NEW:
            case NORMAL: {
               pendantId = info.m_uri;
               lastPendantUri = pendantId;
               // The uri 0 entry removes every type-1 material and clears the tab icon instead of
               // adding anything.
               if(pendantId == 0) {
                  materialView.removeByType(1);
                  pendantTab.setCircleIcon(null);
                  hideReverseButton();
                  // pendantId is 0 here, so the test comes down to shapeId <= 0.
                  if(pendantId <= 0 && shapeId <= 0) {
                     hideColorButton();
                  }
                  break;
               }

               // Cleared so that the onSelect call below sets the index of the newly added
               // material.
               selectedMaterialIndex = -1;
               hideReverseButton();
               if(pendantColorPalette != null) {
                  pendantColorPalette.setSelectedPosition(0);
               }

               // The resource's own color is set before addMaterial so the new material starts
               // with it.
               pendantColor = ((GlassRes)itemInfo.m_ex).m_color;
               pendantPaletteColor = pendantColor;
               materialView.setMaterialColors(shapePaletteColor, pendantPaletteColor);
               // The new material is selected in the view and reported through the same onSelect
               // path a user tap would take, which shows the color button.
               int index = materialView.addMaterial((GlassRes)itemInfo.m_ex);
               materialView.setSelectedIndex(index);
               controlCallback.onSelect(index);
               // The decoded icon also becomes the tab's circle icon, clipped to a 34 scaled px
               // square.
               Bitmap icon = Utils.DecodeImage(FilterPendantPage.this.getContext(), ((GlassRes)itemInfo.m_ex).m_icon, 0, -1.0F, -1, -1);
               if(icon != null) {
                  pendantTab.setCircleIcon(BitmapTransform.clipRotatedBitmap(icon, ScreenUtils.scale(34), ScreenUtils.scale(34), 512, 0, Bitmap.Config.ARGB_8888));
                  setMaterialBitmap(icon, true);
               }
               break;
            }
            case NEED_DOWNLOAD: {
               // A locked item not yet unlocked on this device opens the unlock panel for the
               // matching LockRes with a nonzero share type; if no entry matches, nothing happens
               // and nothing is downloaded.
               if(itemInfo.m_isLock && PropertyStorage.isAbsent(FilterPendantPage.this.getContext(), "glass_unlock_id_" + itemInfo.m_uri)) {
                  ArrayList<LockRes> lockList = BeautyConfig.getInstance().getLockList();
                  if(lockList != null) {
                     for(LockRes lockRes : lockList) {
                        if(lockRes.m_id == itemInfo.m_uri && lockRes.m_shareType != 0 && PropertyStorage.isAbsent(FilterPendantPage.this.getContext(), "glass_unlock_id_" + lockRes.m_id)) {
                           UnlockController panel = downloadPanel;
                           if(panel != null) {
                              openRecommend(panel, lockRes, 0);
                           }
                           break;
                        }
                     }
                  }
                  break;
               }

               // The item shows LOADING right away; a failure shows a toast and reverts it to
               // NEED_DOWNLOAD, and success marks it NEW and selects it by uri. The adapter null
               // checks matter because onPause nulls the adapters while a download may still
               // finish.
               lastPendantUri = itemInfo.m_uri;
               ResourceCache2.getInstance().download((GlassRes)itemInfo.m_ex, new ResourceLoader.Callback2() {
                  @Override
                  public void onFailed(int type, BaseResource resource) {
                     Toast.makeText(FilterPendantPage.this.getContext(), FilterPendantPage.this.getResources().getString(R.string.material_download_failed), Toast.LENGTH_SHORT).show();
                     if(pendantAdapter != null) {
                        pendantAdapter.setItemStyle(((BaseRes)resource).m_id, RecommendAdapter.ItemInfo.Style.NEED_DOWNLOAD);
                     }

                  }

                  @Override
                  public void onComplete(int type, BaseResource resource) {
                     if(pendantAdapter != null) {
                        RecommendAdapter adapter = pendantAdapter;
                        BaseRes res = (BaseRes)resource;
                        adapter.setItemStyle(res.m_id, RecommendAdapter.ItemInfo.Style.NEW);
                        pendantAdapter.selectByUri(res.m_id);
                     }

                  }

                  @Override
                  public void onProgress(int type, BaseResource resource, int progress) {
                  }
               });
               pendantAdapter.setItemStyle(itemInfo.m_uri, RecommendAdapter.ItemInfo.Style.LOADING);
               break;
            }
            default:
               break;
            }
         }

      }
   };
   /**
    * Mirrors the pendant listener for type-0 shapes; adding a shape also resets reverse mode.
    */
   private AbsAdapter.ItemEventListener shapeItemListener = new AbsAdapter.ItemEventListener() {
      @Override
      public void onItemDown(AbsAdapter.ItemInfo info, int position) {
      }

      @Override
      public void onItemLongPress(AbsAdapter.ItemInfo info, int position) {
      }

      @Override
      public void onItemSelected(AbsAdapter.ItemInfo info, int position) {
         boolean idle = animationIdle;
         // -14: "download more" entry
         if(idle && info.m_uri == -14) {
            openDownloadMore(ResType.GLASS);
            return;
         }

         RecommendRes recommendRes = null;
         // -15: recommendation entry
         if(idle && info.m_uri == -15) {
            ArrayList exList = (ArrayList)((RecommendAdapter.ItemInfo)info).m_ex;
            if(exList != null && exList.size() > 0) {
               recommendRes = (RecommendRes)exList.get(0);
            }

            if(recommendRes != null) {
               UnlockController panel = downloadPanel;
               if(panel != null) {
                  openRecommend(panel, recommendRes, ResType.GLASS.GetValue());
               }
            }
            return;
         }

         if(idle && shapeId != info.m_uri) {
            RecommendAdapter.ItemInfo itemInfo = (RecommendAdapter.ItemInfo)info;
            switch(itemInfo.m_style) {
            case NEW:
            case NORMAL: {
               shapeId = info.m_uri;
               lastShapeUri = shapeId;
               // The uri 0 entry removes every type-0 material and clears the shape tab icon.
               if(shapeId == 0) {
                  materialView.removeByType(0);
                  shapeTab.setCircleIcon(null);
                  break;
               }

               selectedMaterialIndex = -1;
               if(shapeColorPalette != null) {
                  shapeColorPalette.setSelectedPosition(0);
               }

               shapeColor = ((GlassRes)itemInfo.m_ex).m_color;
               shapePaletteColor = shapeColor;
               materialView.setMaterialColors(shapePaletteColor, pendantPaletteColor);
               int index = materialView.addMaterial((GlassRes)itemInfo.m_ex);
               // A new shape starts unreversed; the flag reaches the view only after selection and
               // onSelect have run.
               reverseMode = false;
               materialView.setSelectedIndex(index);
               controlCallback.onSelect(index);
               materialView.setReverseMode(reverseMode);
               Bitmap icon = Utils.DecodeImage(FilterPendantPage.this.getContext(), ((GlassRes)itemInfo.m_ex).m_icon, 0, -1.0F, -1, -1);
               if(icon != null) {
                  shapeTab.setCircleIcon(BitmapTransform.clipRotatedBitmap(icon, ScreenUtils.scale(34), ScreenUtils.scale(34), 512, 0, Bitmap.Config.ARGB_8888));
                  setMaterialBitmap(icon, true);
               }
               break;
            }
            case NEED_DOWNLOAD: {
               if(itemInfo.m_isLock && PropertyStorage.isAbsent(FilterPendantPage.this.getContext(), "glass_unlock_id_" + itemInfo.m_uri)) {
                  ArrayList<LockRes> lockList = BeautyConfig.getInstance().getLockList();
                  if(lockList != null) {
                     for(LockRes lockRes : lockList) {
                        if(lockRes.m_id == itemInfo.m_uri && lockRes.m_shareType != 0 && PropertyStorage.isAbsent(FilterPendantPage.this.getContext(), "glass_unlock_id_" + lockRes.m_id)) {
                           openRecommend(downloadPanel, lockRes, 0);
                           break;
                        }
                     }
                  }
                  break;
               }

               lastShapeUri = itemInfo.m_uri;
               ResourceCache2.getInstance().download((GlassRes)itemInfo.m_ex, new ResourceLoader.Callback2() {
                  @Override
                  public void onFailed(int type, BaseResource resource) {
                     Toast.makeText(FilterPendantPage.this.getContext(), FilterPendantPage.this.getResources().getString(R.string.material_download_failed), Toast.LENGTH_SHORT).show();
                     if(shapeAdapter != null) {
                        shapeAdapter.setItemStyle(((BaseRes)resource).m_id, RecommendAdapter.ItemInfo.Style.NEED_DOWNLOAD);
                     }

                  }

                  @Override
                  public void onComplete(int type, BaseResource resource) {
                     if(shapeAdapter != null) {
                        RecommendAdapter adapter = shapeAdapter;
                        BaseRes res = (BaseRes)resource;
                        adapter.setItemStyle(res.m_id, RecommendAdapter.ItemInfo.Style.NEW);
                        // Only the most recently requested shape is selected on completion, so an
                        // earlier download that finishes late does not take the selection.
                        if(lastShapeUri == res.m_id) {
                           shapeAdapter.selectByUri(res.m_id);
                        }
                     }

                  }

                  @Override
                  public void onProgress(int type, BaseResource resource, int progress) {
                  }
               });
               shapeAdapter.setItemStyle(itemInfo.m_uri, RecommendAdapter.ItemInfo.Style.LOADING);
               break;
            }
            default:
               break;
            }
         }

      }
   };
   /**
    * Cast from the BaseSite passed to the constructor; it receives onSave, onBack, onDownloadMore
    * and openPendantList.
    */
   protected PendantSite pageSite;

   /**
    * initData must run before initViews, because the views read the sizes and item lists it sets
    * up.
    */
   public FilterPendantPage(Context context, BaseSite site) {
      super(context, site);
      this.pageSite = (PendantSite)site;
      this.initData(this.getContext());
      this.initViews(this.getContext());
      StatAgent.onPageStart(this.getContext(), R.string.美颜美图_毛玻璃页面_主页面);
   }

   /**
    * Folding moves the bottom panel from 0 down to panelHeight and unfolding moves it back, over
    * 300 ms, with animationIdle false while it runs.
    */
   private void slideBottomPanel(boolean folded) {
      this.bottomPanel.clearAnimation();
      int from = folded ? 0 : this.panelHeight;
      int to = folded ? this.panelHeight : 0;
      ObjectAnimator animator = ObjectAnimator.ofFloat(this.bottomPanel, "translationY", new float[]{from, to});
      animator.setDuration(300L);
      animator.setInterpolator(new AccelerateDecelerateInterpolator());
      animator.addListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(Animator animation) {
            FilterPendantPage.this.animationIdle = true;
         }

         @Override
         public void onAnimationStart(Animator animation) {
            FilterPendantPage.this.animationIdle = false;
         }
      });
      animator.start();
   }

   /**
    * Animates the image view's layout height. For a 1920 px screen where the scaled sizes come out
    * as 320, 232 and 88, contentHeight is 1602, so folding grows it from 1602 to 1834 and
    * unfolding shrinks it from 1832 to 1602.
    */
   private void animateMaterialView(boolean folded) {
      this.materialView.clearAnimation();
      int from;
      int to;
      if(folded) {
         from = this.contentHeight;
         to = this.panelHeight + from;
      } else {
         from = ScreenUtils.screenHeight - this.bottomBarHeight;
         to = this.contentHeight;
      }

      // The idle flag is cleared before start rather than in a start callback, so taps are blocked
      // from this call on.
      this.animationIdle = false;
      ValueAnimator animator = ValueAnimator.ofInt(from, to);
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public void onAnimationUpdate(ValueAnimator animation) {
            if(materialView != null) {
               FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)materialView.getLayoutParams();
               // The height goes through the layout params on each frame, which triggers a
               // relayout every frame.
               layoutParams.height = (Integer)animation.getAnimatedValue();
               materialView.setLayoutParams(layoutParams);
            }
         }
      });
      animator.addListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(Animator animation) {
            FilterPendantPage.this.animationIdle = true;
         }
      });
      animator.setDuration(300L);
      animator.setInterpolator(new AccelerateDecelerateInterpolator());
      animator.start();
   }

   // Scales the image from the size it had on the previous page to its fitted size.
   private void fitImageToView() {
      // Skipped when no "imgh"/"viewh" data arrived. The start scale is the previous page's image
      // height over the fitted height; for example, a 1000x1500 bitmap in a 1082x1602 view fits at
      // min(1.082, 1.068), giving height 1602, so a source height of 1200 starts the animation at
      // about 0.749.
      if(this.sourceViewHeight > 0 && this.sourceImageHeight > 0) {
         int startY = (int)(ScreenUtils.scale(90) + (this.sourceViewHeight - this.contentHeight) / 2.0F);
         float scaleX = this.screenWidth * 1.0F / this.scaledBitmap.getWidth();
         float scaleY = this.contentHeight * 1.0F / this.scaledBitmap.getHeight();
         float height = this.fitImageHeight = this.scaledBitmap.getHeight() * Math.min(scaleX, scaleY);
         float startScale = this.sourceImageHeight / height;
         this.playEnterAnimation(this.materialView, startY, 0, startScale, 1.0F, 300);
      }
   }

   /**
    * Scales and moves the view while the bottom panel rises from fully below, all at once with one
    * duration.
    */
   private void playEnterAnimation(final View view, int fromY, int toY, float fromScale, float toScale, int duration) {
      if(view != null) {
         AnimatorSet set = new AnimatorSet();
         ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", new float[]{fromScale, toScale});
         ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", new float[]{fromScale, toScale});
         ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, "translationY", new float[]{fromY, toY});
         // The panel starts bottomBarHeight + panelHeight below its resting place, which is the
         // full height of toolbar and list.
         ObjectAnimator panelAnimator = ObjectAnimator.ofFloat(this.bottomPanel, "translationY", new float[]{this.bottomBarHeight + this.panelHeight, 0.0F});
         set.setDuration(duration);
         set.setInterpolator(new AccelerateDecelerateInterpolator());
         set.playTogether(scaleXAnimator, scaleYAnimator, translateAnimator, panelAnimator);
         set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
               // The view's and panel's animations are cleared once the set ends.
               FilterPendantPage.this.animationIdle = true;
               view.clearAnimation();
               bottomPanel.clearAnimation();
            }
         });
         set.start();
      }
   }

   /**
    * Hands back the original bitmap rather than the edited one; releaseResources runs even when
    * there is no site.
    */
   private void finishPage() {
      if(this.pageSite != null) {
         HashMap<String, Object> params = new HashMap<>();
         params.put("img", this.originalBitmap);
         // getBackAnimParam reads materialView, so it must run before removeMaterialView nulls
         // that field.
         params.putAll(this.getBackAnimParam());
         this.removeMaterialView();
         this.pageSite.onBack(this.getContext(), params);
      }

      this.releaseResources();
   }

   /**
    * Dropping the reference makes the next showConfirmDialog build a fresh dialog with its
    * listener.
    */
   private void dismissConfirmDialog() {
      ConfirmDialog dialog = this.confirmDialog;
      if(dialog != null) {
         dialog.dismiss();
         this.confirmDialog.setListener(null);
         this.confirmDialog = null;
      }
   }

   // Caps the working bitmap size according to the screen size.
   private Bitmap limitBitmapSize(Bitmap bitmap) {
      if(bitmap == null) {
         return null;
      }

      // Screens of 1920 px or more on their long side cap the image's long side at 1600; every
      // smaller screen caps it at 1024. For example, a 3000x4000 photo on a 1080x1920 screen is
      // passed to transform with 1600 as both bounds, while a 1500 px image there is returned as
      // the same instance.
      int screenMax = Math.max(ScreenUtils.screenWidth, ScreenUtils.screenHeight);
      int bitmapMax = Math.max(bitmap.getWidth(), bitmap.getHeight());
      int limit;
      if(screenMax >= 1920) {
         if(bitmapMax <= 1600) {
            return bitmap;
         }
         limit = 1600;
      } else {
         if(screenMax >= 1280) {
            if(bitmapMax <= 1024) {
               return bitmap;
            }
         } else if(bitmapMax <= 1024) {
            return bitmap;
         }
         limit = 1024;
      }

      bitmap = BitmapUtils2.transform(bitmap, 0, 0, -1.0F, limit, limit, Bitmap.Config.ARGB_8888);
      return bitmap;
   }

   /**
    * Only acts on a visible button; it shrinks from scale 1 to 0 in 100 ms and becomes GONE when
    * that ends, so the button stays VISIBLE, and can be shrunk again, during those 100 ms.
    */
   private void hideColorButton() {
      if(this.colorButton.getVisibility() == View.VISIBLE) {
         this.colorButton.setScaleX(1.0F);
         this.colorButton.setScaleY(1.0F);
         this.colorButton.animate().scaleX(0.0F).scaleY(0.0F).setDuration(100L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
               colorButton.setVisibility(View.GONE);
            }
         }).start();
      }
   }

   private void hideReverseButton() {
      if(this.reverseButton.getVisibility() == View.VISIBLE) {
         this.reverseButton.setScaleX(1.0F);
         this.reverseButton.setScaleY(1.0F);
         this.reverseButton.animate().scaleX(0.0F).scaleY(0.0F).setDuration(100L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
               reverseButton.setVisibility(View.GONE);
            }
         }).start();
      }
   }

   private void initPendantColorPalette() {
      // Each palette is created once and reused. It is 320 real px tall and anchored bottom-center.
      if(this.pendantColorPalette == null) {
         this.pendantColorPalette = new ColorChangeLayoutV2(this.getContext());
         this.pendantColorPalette.setColorData(getColorPaletteRess());
         this.pendantColorPalette.setItemOnClickListener(this.pendantColorListener);
         FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(320));
         params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
         this.addView(this.pendantColorPalette, params);
      }
   }

   private void initShapeColorPalette() {
      if(this.shapeColorPalette == null) {
         this.shapeColorPalette = new ColorChangeLayoutV2(this.getContext());
         this.shapeColorPalette.setColorData(getColorPaletteRess());
         this.shapeColorPalette.setItemOnClickListener(this.shapeColorListener);
         FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(320));
         params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
         this.addView(this.shapeColorPalette, params);
      }
   }

   private HashMap<String, Object> getBackAnimParam() {
      HashMap<String, Object> params = new HashMap<>();
      // The space left for the image above the toolbar and list.
      float visibleHeight = ScreenUtils.screenHeight - this.bottomBarHeight - this.panelHeight;
      // Half of the view's overflow past that space; for example, a 1602 px view on a 1920 px
      // screen with 88 and 232 px bars gives (1602 - 1600) / 2 = 1.
      float topMargin = (this.materialView.getHeight() - visibleHeight) / 2.0F;
      params.put("back_img_h", this.materialView.getImgHeight());
      params.put("back_view_top_margin", topMargin);
      return params;
   }

   /**
    * Builds a new 17-entry list on each call: firstCount is the index, secondCount the color the
    * palette listeners apply, and thirdCount the second value of the same row. The loop bound must
    * match the row count of the table.
    */
   public static ArrayList<ItemCounts> getColorPaletteRess() {
      int[][] colors = {{-1, -1}, {2063596020, -1548}, {1476394452, -556}, {1560278015, -3073}, {1308615394, -7454},
            {1040182219, -5173}, {1306591188, -2031660}, {1307115263, -1507585}, {1560015802, -265286},
            {1207950015, -9537}, {1040105944, -81448}, {1470875048, -5519960}, {1387124970, -5383958},
            {1038018303, -2169089}, {1475524523, -870485}, {1559479538, -801550}, {2046820352, -16777216}};
      ArrayList<ItemCounts> list = new ArrayList<>();
      for(int i = 0; i < 17; i++) {
         ItemCounts item = new ItemCounts();
         item.firstCount = i;
         int[] pair = colors[i];
         item.secondCount = pair[0];
         item.thirdCount = pair[1];
         list.add(item);
      }
      return list;
   }

   /**
    * Sends the click statistic before handing the resource type to the site.
    */
   private void openDownloadMore(ResType type) {
      StatAgent.onClick(this.getContext(), R.string.美颜美图_毛玻璃页面_主页面_下载更多);
      PendantSite site = this.pageSite;
      if(site != null) {
         site.onDownloadMore(this.getContext(), type);
      }
   }

   /**
    * Built lazily once: OK dismisses and finishes the page, cancel only dismisses, and back on the
    * dialog is allowed.
    */
   private void showConfirmDialog() {
      if(this.confirmDialog == null) {
         this.confirmDialog = new ConfirmDialog(this.getContext(), -2, -2);
         BitmapTintUtils.tintView(this.getContext(), this.confirmDialog.getOkBackground());
         this.confirmDialog.setCancelable(true).setCancelText(R.string.cancel).setOkText(R.string.ensure)
               .setMessage(R.string.confirm_back).setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onOk() {
               if(confirmDialog != null) {
                  confirmDialog.dismiss();
               }
               finishPage();
            }

            @Override
            public void onCancel() {
               if(confirmDialog != null) {
                  confirmDialog.dismiss();
               }
            }
         });
      }

      this.confirmDialog.show();
   }

   private void setMaterialBitmap(Bitmap bitmap, boolean flag) {
      if(bitmap != null) {
         bitmap.isRecycled();
      }
   }

   private void removeMaterialView() {
      MaterialView view = this.materialView;
      if(view != null) {
         this.removeView(view);
         this.materialView = null;
      }
   }

   /**
    * Collects the m_tjId of every material whose extra is a GlassRes; slots for other materials
    * stay null in the array sent to onSaveGlass.
    */
   private void reportSelectedStats() {
      MaterialView view = this.materialView;
      if(view != null && view.getPendantArray() != null && this.materialView.getPendantArray().size() > 0) {
         String[] ids = new String[this.materialView.getPendantArray().size()];
         int size = this.materialView.getPendantArray().size();
         for(int i = 0; i < size; i++) {
            MaterialView.MaterialInfo info = this.materialView.getPendantArray().get(i);
            if(info != null) {
               Object extra = info.extra;
               if(extra != null && extra instanceof GlassRes) {
                  ids[i] = String.valueOf(((GlassRes)extra).m_tjId);
               }
            }
         }
         MyBeautyStat.onSaveGlass(ids);
      }
   }

   /**
    * Only acts on a GONE button; it becomes VISIBLE when the grow animation starts and scales from
    * 0 to 1 in 100 ms.
    */
   private void showColorButton() {
      if(this.colorButton.getVisibility() == View.GONE) {
         this.colorButton.setScaleX(0.0F);
         this.colorButton.setScaleY(0.0F);
         this.colorButton.animate().scaleX(1.0F).scaleY(1.0F).setDuration(100L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
               colorButton.setVisibility(View.VISIBLE);
            }
         }).start();
      }
   }

   /**
    * The background is a screen capture at one eighth of the screen size, and the context is cast
    * to Activity, so the page must be built with an Activity context.
    */
   private void openRecommend(UnlockController panel, BaseRes res, int type) {
      StatAgent.onClick(this.getContext(), R.string.美颜美图_毛玻璃页面_主页面_毛玻璃推荐位);
      if(panel != null) {
         panel.setBackground(FileUtils2.captureScreen((Activity)this.getContext(), ScreenUtils.screenWidth / 8, ScreenUtils.screenHeight / 8), true);
         panel.setResource(res, type);
         panel.hide();
      }
   }

   private void showReverseButton() {
      if(this.reverseButton.getVisibility() == View.GONE) {
         this.reverseButton.setScaleX(0.0F);
         this.reverseButton.setScaleY(0.0F);
         this.reverseButton.animate().scaleX(1.0F).scaleY(1.0F).setDuration(100L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
               reverseButton.setVisibility(View.VISIBLE);
            }
         }).start();
      }
   }

   /**
    * Loads the bitmap and then starts the entry animation, which needs the bitmap size.
    */
   private void setImageBmp(Bitmap bitmap) {
      TransformableImageView view = this.materialView;
      if(view != null) {
         view.setImage(bitmap);
         this.fitImageToView();
      }
   }

   @Override
   public void onResume() {
      super.onResume();
   }

   /**
    * "imgs" is read last, so the heights from "imgh" and "viewh" are already stored when
    * setImageSource starts the entry animation, and a preset "BEAUTIFY_DEF_SEL_URI" is in
    * pendantId for its delayed selection.
    */
   @Override
   public void onPageData(HashMap<String, Object> params) {
      if(params != null) {
         Object value = params.get("BEAUTIFY_DEF_SEL_URI");
         if(value != null && value instanceof Integer) {
            this.pendantId = (Integer)params.get("BEAUTIFY_DEF_SEL_URI");
         }

         Object imageHeight = params.get("imgh");
         if(imageHeight != null && imageHeight instanceof Integer) {
            this.sourceImageHeight = (Integer)imageHeight;
         }

         Object viewHeight = params.get("viewh");
         if(viewHeight != null && viewHeight instanceof Integer) {
            this.sourceViewHeight = (Integer)viewHeight;
         }

         Object topMargin = params.get("viewTopMargin");
         if(topMargin != null && topMargin instanceof Integer) {
            this.viewTopMargin = (Integer)topMargin;
         }

         if(params.get("imgs") != null) {
            this.setImageSource(params.get("imgs"));
         }
      }
   }

   /**
    * Back is treated as a tap on cancel, so the same animation gate, unlock-panel check and
    * confirm dialog apply.
    */
   @Override
   public void onBackPressed() {
      PressFeedbackListener listener = this.touchListener;
      if(listener != null) {
         listener.onClick2(this.cancelButton);
      }
   }

   /**
    * Handles the return from other sites. For sites 15 and 27, a download-more result either
    * rebuilds both lists after a deletion or selects the returned uri; a value under
    * "download_more_del" that is not a Boolean counts as false.
    */
   @Override
   public void onPageHidden(int siteId, HashMap<String, Object> params) {
      if((siteId == 15 || siteId == 27) && params != null) {
         ResType type = (ResType)params.get("download_more_type");
         Object deleteValue = params.get("download_more_del");
         boolean deleted = deleteValue instanceof Boolean ? ((Boolean)deleteValue).booleanValue() : false;
         int selectedUri;
         if(params.get("BEAUTIFY_DEF_SEL_URI") != null) {
            selectedUri = (Integer)params.get("BEAUTIFY_DEF_SEL_URI");
         } else {
            selectedUri = -1;
         }

         switch(type) {
         case GLASS:
            // After a deletion with no positive selection, both lists are rebuilt; each keeps its
            // current selection if the id still exists, otherwise the selection is cleared.
            if(deleted && selectedUri <= 0) {
               this.pendantItems = RecommendListBuilder.buildRecommendList(this.getContext(), 1);
               this.pendantAdapter.setItems(this.pendantItems);
               int pendantIndex = this.pendantAdapter.findPositionByUri(this.pendantId);
               if(pendantIndex == -1) {
                  this.pendantAdapter.clearSelection();
               } else {
                  this.pendantAdapter.selectPosition(pendantIndex, false, false);
               }

               this.pendantAdapter.notifyDataSetChanged();
               this.shapeItems = RecommendListBuilder.buildRecommendList(this.getContext(), 0);
               this.shapeAdapter.setItems(this.shapeItems);
               int shapeIndex = this.shapeAdapter.findPositionByUri(this.shapeId);
               if(shapeIndex == -1) {
                  this.shapeAdapter.clearSelection();
               } else {
                  this.shapeAdapter.selectPosition(shapeIndex, false, false);
               }

               this.shapeAdapter.notifyDataSetChanged();
               // The new-material flags are cleared so selectItemByUri later sets no "new" markers
               // from this visit.
               RecommendListBuilder.hasNewDefaultGlass = false;
               RecommendListBuilder.hasNewOtherGlass = false;
               break;
            }

            // Otherwise the uri is selected 50 ms later through the message queue, after the
            // current handling returns.
            final int uri = selectedUri;
            this.postDelayed(new Runnable() {
               @Override
               public void run() {
                  FilterPendantPage.this.selectItemByUri(uri);
               }
            }, 50L);
            break;
         default:
            break;
         }
      }

      // Sites 14, 44 and 41 only refresh the unlock panel's share view.
      if(siteId == 14 || siteId == 44 || siteId == 41) {
         UnlockController panel = this.downloadPanel;
         if(panel != null) {
            panel.refreshShareView();
         }
      }

      super.onPageHidden(siteId, params);
   }

   /**
    * A PatchInfo[] source is decoded within maxImageSize; a Bitmap is used as is; any other type
    * keeps the previous originalBitmap.
    */
   public void setImageSource(Object source) {
      if(source != null) {
         this.imageSource = source;
         if(source instanceof PatchInfo[]) {
            Context context = this.getContext();
            int size = this.maxImageSize;
            this.originalBitmap = BitmapTintUtils.decodeImage(context, source, size, size);
         } else if(source instanceof Bitmap) {
            this.originalBitmap = (Bitmap)source;
         }

         Bitmap bitmap = this.originalBitmap;
         if(bitmap != null) {
            // The assignment inside the argument runs first, so fitImageToView already sees the
            // new scaledBitmap.
            this.setImageBmp(this.scaledBitmap = this.limitBitmapSize(bitmap));
         }

         // A preset pendant uri from the page data is selected after a 50 ms delay, with the
         // new-material flags cleared first.
         if(this.pendantId != 0) {
            this.postDelayed(new Runnable() {
               @Override
               public void run() {
                  RecommendListBuilder.hasNewDefaultGlass = false;
                  RecommendListBuilder.hasNewOtherGlass = false;
                  FilterPendantPage.this.selectItemByUri(pendantId);
               }
            }, 50L);
         }
      }
   }

   /**
    * Looks for the uri in the pendant list first, then in the shape list, and acts on the first
    * match.
    */
   public void selectItemByUri(int uri) {
      AbsAdapter adapter = this.pendantAdapter;
      if(adapter != null) {
         int index = adapter.findPositionByUri(uri);
         RecommendAdapter.ItemInfo info = (RecommendAdapter.ItemInfo)this.pendantAdapter.getItem(index);
         if(index != -1 && info != null) {
            // Zeroing the id first means the pendant listener's pendantId != uri test passes if
            // selectByUri leads to onItemSelected.
            this.pendantId = 0;
            this.pendantAdapter.selectByUri(uri);
            // Forcing the other mode makes the tab click below take its switching branch (show
            // this list, unfold, send the statistic) instead of toggling the fold.
            this.pendantMode = false;
            this.tabClickListener.onClick(this.pendantTab);
            // The flag names the other list's new material, so the other tab is marked.
            if(RecommendListBuilder.hasNewDefaultGlass) {
               MyStatusButton button = this.shapeTab;
               if(button != null) {
                  button.setNewStatus(true);
               }
            }

            RecommendListBuilder.hasNewDefaultGlass = false;
            RecommendListBuilder.hasNewOtherGlass = false;
            return;
         }
      }

      AbsAdapter adapter2 = this.shapeAdapter;
      if(adapter2 != null) {
         int index = adapter2.findPositionByUri(uri);
         RecommendAdapter.ItemInfo info = (RecommendAdapter.ItemInfo)this.shapeAdapter.getItem(index);
         if(index != -1 && info != null) {
            this.shapeId = 0;
            this.shapeAdapter.selectByUri(uri);
            // Same steps as the pendant branch, with the modes and tabs swapped.
            this.pendantMode = true;
            this.tabClickListener.onClick(this.shapeTab);
            if(RecommendListBuilder.hasNewOtherGlass) {
               MyStatusButton button = this.pendantTab;
               if(button != null) {
                  button.setNewStatus(true);
               }
            }

            RecommendListBuilder.hasNewDefaultGlass = false;
            RecommendListBuilder.hasNewOtherGlass = false;
         }
      }
   }

   public void initData(Context context) {
      // ScreenUtils must be initialised first, because every size below reads it.
      ScreenUtils.init(context);
      this.maxImageSize = AppConfig2.getPhotoSize(context);
      this.styleItem = new ThemedStyleItem(this.getContext(), true);
      this.panelHeight = ScreenUtils.scale(232);
      this.bottomBarHeight = ScreenUtils.scale(88);
      this.screenWidth = ScreenUtils.screenWidth;
      this.contentHeight = ScreenUtils.screenHeight - ScreenUtils.scale(320);
      this.animationIdle = true;
      // Paired with the removeListener in releaseResources.
      if(ResourceCache2.getInstance() != null) {
         ResourceCache2.getInstance().addListener(this.resourceListener);
      }

      // Argument 1 builds the pendant list and 0 the shape list; the pendant tab is active at
      // start.
      this.pendantItems = RecommendListBuilder.buildRecommendList(context, 1);
      this.shapeItems = RecommendListBuilder.buildRecommendList(this.getContext(), 0);
      this.glassList = GlassResCache.getInstance().getGlassResList();
      this.pendantMode = true;
      this.reverseMode = false;
   }

   public void initViews(Context context) {
      // With horizontal centering and a top margin of -1, the 2 extra px make the image view
      // overhang 1 px past each edge.
      this.screenWidth += 2;
      this.contentHeight += 2;
      this.materialView = new MaterialView(this.getContext());
      this.materialView.setControlCallback(this.controlCallback);
      // The image view is added at index 0, so every other view draws above it.
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.screenWidth, this.contentHeight);
      layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
      layoutParams.topMargin = -1;
      this.materialView.setLayoutParams(layoutParams);
      this.addView(this.materialView, 0);
      // Full-page container for the button row, toolbar and both lists; its translationY is what
      // slideBottomPanel and the entry animation move.
      this.bottomPanel = new FrameLayout(context);
      FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      layoutParams2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      this.bottomPanel.setLayoutParams(layoutParams2);
      this.addView(this.bottomPanel);
      LinearLayout linearLayout = new LinearLayout(context);
      FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      layoutParams3.gravity = Gravity.BOTTOM | Gravity.RIGHT;
      // The reverse and color buttons sit just above the toolbar and list area, at the right.
      layoutParams3.bottomMargin = this.bottomBarHeight + this.panelHeight;
      linearLayout.setPadding(0, 0, ScreenUtils.scale(28), ScreenUtils.scale(28));
      linearLayout.setLayoutParams(layoutParams3);
      this.bottomPanel.addView(linearLayout);
      this.reverseButton = new FrameLayout(context);
      this.reverseButton.setBackgroundResource(R.drawable.beautify_white_circle_bg);
      this.reverseButton.setOnTouchListener(this.touchListener);
      this.reverseButton.setVisibility(View.GONE);
      ImageView reverseIcon = new ImageView(context);
      reverseIcon.setImageResource(R.drawable.advanced_beautify_glass_reverse);
      BitmapTintUtils.tintView(context, reverseIcon);
      FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      layoutParams4.gravity = Gravity.CENTER;
      this.reverseButton.addView(reverseIcon, layoutParams4);
      ViewGroup.MarginLayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      buttonParams.setMargins(0, 0, 0, 0);
      this.reverseButton.setLayoutParams(buttonParams);
      linearLayout.addView(this.reverseButton);
      this.colorButton = new FrameLayout(context);
      this.colorButton.setBackgroundResource(R.drawable.beautify_white_circle_bg);
      this.colorButton.setOnTouchListener(this.touchListener);
      this.colorButton.setVisibility(View.GONE);
      ImageView colorIcon = new ImageView(context);
      colorIcon.setImageResource(R.drawable.advanced_beautify_frame_color_palette2);
      BitmapTintUtils.tintView(context, colorIcon);
      FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      layoutParams5.gravity = Gravity.CENTER;
      this.colorButton.addView(colorIcon, layoutParams5);
      buttonParams.setMargins(ScreenUtils.scale(18), 0, 0, 0);
      LinearLayout.LayoutParams colorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      this.colorButton.setLayoutParams(colorParams);
      linearLayout.addView(this.colorButton);
      this.toolbar = new FrameLayout(this.getContext());
      this.toolbar.setBackgroundColor(-419430401);
      // The toolbar is bottomBarHeight tall and sits directly above the panelHeight list area.
      FrameLayout.LayoutParams layoutParams6 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, this.bottomBarHeight);
      layoutParams6.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      layoutParams6.bottomMargin = this.panelHeight;
      this.toolbar.setLayoutParams(layoutParams6);
      this.bottomPanel.addView(this.toolbar);
      this.cancelButton = new ImageView(context);
      ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
      this.cancelButton.setScaleType(scaleType);
      this.cancelButton.setImageResource(R.drawable.beautify_cancel);
      this.cancelButton.setPadding(ScreenUtils.scale(22), 0, ScreenUtils.scale(22), 0);
      FrameLayout.LayoutParams layoutParams7 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
      layoutParams7.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
      this.cancelButton.setLayoutParams(layoutParams7);
      this.toolbar.addView(this.cancelButton);
      this.cancelButton.setOnTouchListener(this.touchListener);
      this.confirmButton = new ImageView(context);
      this.confirmButton.setScaleType(scaleType);
      this.confirmButton.setImageResource(R.drawable.beautify_ok);
      this.confirmButton.setPadding(ScreenUtils.scale(22), 0, ScreenUtils.scale(22), 0);
      BitmapTintUtils.tintView(this.getContext(), this.confirmButton);
      FrameLayout.LayoutParams layoutParams8 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
      layoutParams8.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
      this.confirmButton.setLayoutParams(layoutParams8);
      this.toolbar.addView(this.confirmButton);
      this.confirmButton.setOnTouchListener(this.touchListener);
      this.tabLayout = new LinearLayout(context);
      this.tabLayout.setOrientation(LinearLayout.HORIZONTAL);
      FrameLayout.LayoutParams layoutParams9 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
      layoutParams9.gravity = Gravity.CENTER;
      this.tabLayout.setLayoutParams(layoutParams9);
      this.toolbar.addView(this.tabLayout);
      this.tabLayout.setOnClickListener(this.tabClickListener);
      this.pendantTab = new MyStatusButton(context);
      this.pendantTab.setData(BitmapTintUtils.tintBitmap(context, BitmapFactory.decodeResource(this.getResources(), R.drawable.filterpendant_chartlet_def_icon)), this.getContext().getString(R.string.filterpendantpage_pendant));
      // Initial tab states come from pendantMode (true) and listFolded (false).
      this.pendantTab.setStatus(this.pendantMode, this.listFolded);
      this.pendantTab.setOnClickListener(this.tabClickListener);
      LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
      layoutParams10.gravity = Gravity.CENTER_VERTICAL;
      layoutParams10.rightMargin = ScreenUtils.scale(14);
      this.pendantTab.setLayoutParams(layoutParams10);
      this.tabLayout.addView(this.pendantTab);
      this.shapeTab = new MyStatusButton(context);
      this.shapeTab.setData(BitmapTintUtils.tintBitmap(this.getContext(), BitmapFactory.decodeResource(this.getResources(), R.drawable.filterpendant_shape_def_icon)), this.getContext().getString(R.string.filterpendantpage_shape));
      this.shapeTab.setStatus(!this.pendantMode, this.listFolded);
      this.shapeTab.setOnClickListener(this.tabClickListener);
      LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
      layoutParams11.gravity = Gravity.CENTER_VERTICAL;
      layoutParams11.setMargins(ScreenUtils.scale(54), 0, 0, 0);
      this.shapeTab.setLayoutParams(layoutParams11);
      this.tabLayout.addView(this.shapeTab);
      this.placeholderLayout = new FrameLayout(context);
      FrameLayout.LayoutParams layoutParams12 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      layoutParams12.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      this.placeholderLayout.setLayoutParams(layoutParams11);
      this.bottomPanel.addView(this.placeholderLayout);
      // Both adapters share one DownloadCardConfig.
      DownloadCardConfig config = new DownloadCardConfig();
      this.pendantAdapter = new RecommendAdapter(config);
      this.pendantAdapter.setItemListener(this.pendantItemListener);
      this.pendantAdapter.setDragListener(this.pendantDragListener);
      this.pendantAdapter.setItems(this.pendantItems);
      this.shapeAdapter = new RecommendAdapter(config);
      this.shapeAdapter.setItems(this.shapeItems);
      this.shapeAdapter.setDragListener(this.shapeDragListener);
      this.shapeAdapter.setItemListener(this.shapeItemListener);
      this.pendantListView = new DragDeleteContainer(this.getContext(), this.pendantAdapter);
      this.shapeListView = new DragDeleteContainer(this.getContext(), this.shapeAdapter);
      // Only the pendant list is visible at first, matching pendantMode.
      this.shapeListView.setVisibility(View.GONE);
      FrameLayout.LayoutParams layoutParams13 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      layoutParams13.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      this.bottomPanel.addView(this.pendantListView, layoutParams13);
      this.bottomPanel.addView(this.shapeListView, layoutParams13);
      // Created with downloadListener and attached to this page through show4.
      this.downloadPanel = new UnlockController(this.getContext(), this.downloadListener);
      this.downloadPanel.show4(this);
   }

   /**
    * Called from both finishPage and onPause; materialView is nulled after release, so a later
    * call skips that block.
    */
   public void releaseResources() {
      MaterialView view = this.materialView;
      if(view != null) {
         this.removeView(view);
         this.materialView.release();
         this.materialView = null;
      }

      this.setBackgroundDrawable(null);
      MyStatusButton pendantButton = this.pendantTab;
      if(pendantButton != null) {
         pendantButton.release();
      }

      MyStatusButton shapeButton = this.shapeTab;
      if(shapeButton != null) {
         shapeButton.release();
      }

      if(ResourceCache2.getInstance() != null) {
         ResourceCache2.getInstance().removeListener(this.resourceListener);
      }
   }

   /**
    * The palette is created even during an animation, but it is shown or hidden and panelShown
    * updated only when idle; on opening, the entry for the applied color is preselected.
    */
   public void showPendantColorPanel(boolean show) {
      this.initPendantColorPalette();
      if(this.animationIdle) {
         this.panelShown = show;
         this.animatePanelSlide(this.pendantColorPalette, show);
         if(show) {
            this.pendantColorPalette.setSelectedColor(this.pendantPaletteColor);
         }
      }
   }

   /**
    * Teardown order: dialog, unlock panel, adapters, page resources, then all child views; the
    * adapters are nulled here, which is why download callbacks check them.
    */
   @Override
   public void onPause() {
      this.dismissConfirmDialog();
      UnlockController panel = this.downloadPanel;
      if(panel != null) {
         panel.release();
         this.downloadPanel = null;
      }

      AbsAdapter adapter = this.pendantAdapter;
      if(adapter != null) {
         adapter.clearItems();
         this.pendantAdapter = null;
      }

      AbsAdapter adapter2 = this.shapeAdapter;
      if(adapter2 != null) {
         adapter2.clearItems();
         this.shapeAdapter = null;
      }

      this.releaseResources();
      this.removeAllViews();
      StatAgent.onPageEnd(this.getContext(), R.string.美颜美图_毛玻璃页面_主页面);
      RecommendListBuilder.hasNewDefaultGlass = false;
      RecommendListBuilder.hasNewOtherGlass = false;
      super.onPause();
   }

   /**
    * Same as the pendant version but without preselecting a palette entry.
    */
   public void showShapeColorPanel(boolean show) {
      this.initShapeColorPalette();
      if(this.animationIdle) {
         this.panelShown = show;
         this.animatePanelSlide(this.shapeColorPalette, show);
      }
   }

   /**
    * Visibility changes before the animation. The local names are passed in swapped order, so
    * showing moves the view from its own full height below (1) up to 0, and hiding moves it from 0
    * down to 1.
    */
   public void animatePanelSlide(View view, boolean show) {
      if(view == null) {
         return;
      }

      float fromY;
      float toY;
      if(show) {
         fromY = 0.0F;
         toY = 1.0F;
      } else {
         toY = 0.0F;
         fromY = 1.0F;
      }

      view.setVisibility(show ? View.VISIBLE : View.GONE);
      Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, toY, Animation.RELATIVE_TO_SELF, fromY);
      animation.setDuration(300L);
      animation.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationEnd(Animation animation) {
            FilterPendantPage.this.animationIdle = true;
         }

         @Override
         public void onAnimationRepeat(Animation animation) {
         }

         @Override
         public void onAnimationStart(Animation animation) {
            FilterPendantPage.this.animationIdle = false;
         }
      });
      view.startAnimation(animation);
   }

   @Override
   public void onStop() {
      super.onStop();
   }
}
