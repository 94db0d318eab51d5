/*
 * Binds and handles taps for a grouped list of download transfers, built on a shared upload-list
 * base that supplies groups, mode, selectedItems and countListener. In mode 1, taps toggle an
 * item's visible flag together with its membership in selectedItems, and bindItemView keeps the
 * selection icons in line with isSelectable. In mode 0, a tap in a group whose selected index is 2
 * drops a failed task, while a tap in an index 3 group removes a waiting download, first asking
 * through a dialog unless TransportManager.wifiOnly is set. Both removal paths rebuild a
 * MaterialInfo for downloadFiles and either retitle the group with the remaining count or drop it.
 */
package app.evtaren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.AlbumActionListener;
import cn.garmevio.cloudalbumlibs.view.ProgressView;
import cn.garmevio.storage.StorageService;

import com.elnenor.zaldeZo.R;

import album.UploadListAdapter;
import app.evtaren.manager.TransportManager;
import app.evtaren.model.ItemConfig;
import app.evtaren.model.ItemGroup;
import app.evtaren.model.MaterialInfo;
import app.evtaren.ui.ConfirmDialog;
import app.evtaren.ui.ImageLoader;
import app.evtaren.util.BitmapTintUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends UploadListAdapter
	{
		/**
		 * Receives the onSwitch, onPreview and onExport calls made from the tap and dialog paths
		 * below.
		 */
		private AlbumActionListener uploader;

		public DownloadAdapter(Context context, List<ItemGroup> items, AlbumActionListener uploader){
			super(context, items);
			this.uploader = uploader;
		}


		/**
		 * The index is the row position passed from bindItemView. An item is selectable when it is
		 * already enabled, when it sits at position 2 or 3, or when it sits at position 1 with a
		 * scale of zero or less. For example, position 1 with scale 0.5 is not selectable unless
		 * the item is enabled.
		 */
		@Override
		protected boolean isSelectable(ItemConfig item, int index) {
			return item.isEnabled() || index == 2 || index == 3
					|| (index == 1 && item.getScale() <= 0);
		}
		
		@Override
		protected void initItemViews(View convertView, ProgressView holder,
									 ImageView icon, TextView tipText, TextView messageText, TextView imageName,
									 ImageView image, View mask, ImageView messageIcon) {
			super.initItemViews(convertView, holder, icon, tipText, messageText, imageName,
								image, mask, messageIcon);
			BitmapTintUtils.tintImageView(context, messageIcon);
		}

		@Override
		protected void onItemClicked(int groupPosition, int visibleItemPosition){
			// Position 0 is the group's header row, so child items are read at visibleItemPosition
			// - 1.
			if (mode == 1) {
				if (visibleItemPosition != 0){
					ItemGroup group = getItem(groupPosition);
					ItemConfig item = group.getItems().get(visibleItemPosition - 1);
					// Disabled items ignore taps. The visible flag serves as the selected mark and
					// is kept in step with selectedItems, and the listener then receives the new
					// count.
					if (item.isEnabled()) {
						if (item.isVisible()) {
							item.setVisible(false);
							selectedItems.remove(item);
						} else {
							selectedItems.add(item);
							item.setVisible(true);
						}
						notifyDataSetChanged();
						if (countListener != null) {
							countListener.onCountChanged(selectedItems.size());
						}
					}
				}
			} else if (mode == 0) {
				ItemGroup group = getItem(groupPosition);
				if (group == null || visibleItemPosition == 0) {
					return;
				}
				final ItemConfig item = group.getItems().get(visibleItemPosition - 1);
				// An index 2 group holds failed downloads. The stored task keyed by the item's
				// level is removed, the item leaves downloadErrorTasks, and the title shows how
				// many remain, or the group goes once none are left.
				if (group.getSelectedIndex() == 2 && visibleItemPosition != 0) {
					StorageService.removeTask(context, item.getLevel());
					TransportManager.getInstance(context).downloadErrorTasks.remove(item);
					reportDownloadedItem(item);
					int itemCount = TransportManager.getInstance(context).downloadErrorTasks.size();
					if (itemCount == 0) {
						groups.remove(group);
					} else {
						group.setTitle(context.getResources().getString(R.string.download_error_title, itemCount));
					}
					notifyDataSetChanged();
				}
				// This check runs after the error check on the same group. For an index 3 group,
				// wifiOnly decides whether the item is removed at once or only after confirmation.
				if (group.getSelectedIndex() == 3 && visibleItemPosition != 0) {
					uploader.onSwitch(context);
					if (TransportManager.wifiOnly) {
						removeDownloadItem(group, item);
					} else {
						confirmDownload(group, item);
					}
				}
			}
		}
		
		/**
		 * OK sets the static wifiOnly flag, so later taps skip this dialog, and then removes the
		 * item. Cancel only reports onExport and closes the dialog.
		 */
		private void confirmDownload(final ItemGroup group, final ItemConfig item){
			final ConfirmDialog dialog = new ConfirmDialog(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			BitmapTintUtils.tintImageView(context, dialog.getOkBackground());
			dialog.setCancelText(R.string.cloud_album_cancel).setOkText(R.string.cloud_album_continue)
				.setMessage(R.string.cloud_album_ensure_to_download)
				.setListener(new ConfirmDialog.ConfirmListener() {
					@Override
					public void onOk() {
						uploader.onPreview(context);
						dialog.dismiss();
						TransportManager.wifiOnly = true;
						removeDownloadItem(group, item);
					}

					@Override
					public void onCancel() {
						uploader.onExport(context);
						dialog.dismiss();
					}
				}).show();
		}
		
		/**
		 * The count is read from waitingDownloads after the removal. For example, removing one of
		 * three items leaves 2 for the title, while removing the last one drops the whole group
		 * instead of editing its item list.
		 */
		private void removeDownloadItem(final ItemGroup group, final ItemConfig item){
			TransportManager.getInstance(context).waitingDownloads.remove(item);
			int itemCount = TransportManager.getInstance(context).waitingDownloads.size();
			if (itemCount == 0) {
				groups.remove(group);
			} else {
				group.getItems().remove(item);
				group.setTitle(context.getResources().getString(R.string.wait_to_download_title, itemCount));
			}
			notifyDataSetChanged();
			reportDownloadedItem(item);
		}
		
		/**
		 * Copies the item's language, category and title into the cover URL, icon URL and local
		 * path of a single MaterialInfo, and hands it with the item's author to downloadFiles.
		 */
		private void reportDownloadedItem(ItemConfig item){
			MaterialInfo info = new MaterialInfo();
			info.setCoverUrl(item.getLanguage());
			info.setIconUrl(item.getCategory());
			info.setLocalPath(item.getTitle());
			List<MaterialInfo> list = new ArrayList<>();
			list.add(info);
			TransportManager.getInstance(context).downloadFiles(list, item.getAuthor());
		}

		@Override
		protected void bindItemView(final ViewHolder holder,
								final ItemConfig item,
								final int visibleItemPosition){
			holder.imageName.setText(item.getSubtitle());
			// For example, author "Trip" with the album word "Album" gives "Trip Album", while an
			// author already ending in "Album" stays unchanged.
			String author = item.getAuthor();
			String albumStr = context.getResources().getString(R.string.album);
			// the Chinese suffix is appended without a separating space
			String album = author.endsWith(albumStr) ? author : (author + (albumStr.equals("相册") ? "" : " ") + albumStr);
			String pathStr = context.getResources().getString(R.string.download_from_album, album);
			holder.pathText.setText(pathStr);
			ImageLoader.loadImageDefault(context, item.getTitle(), holder.image);
			holder.sizeText.setText(formatSize(item.getCategory()));
			holder.sizeText2.setText(formatSize(item.getCategory()));
			// Tagging the progress view with its item lets the progress callback ignore updates
			// once a reused row is bound to a different item.
			holder.progressView.setTag(item);
			// In mode 1 a selectable row shows the second size text and one selection icon.
			// Otherwise both icons are hidden, and any stale selection is cleared and its new
			// count reported. In both cases the row position is stored through setDuration.
			if (mode == 1) {
				if (isSelectable(item, visibleItemPosition)){
					holder.sizeText.setVisibility(View.INVISIBLE);
					holder.sizeText2.setVisibility(View.VISIBLE);
					item.setDuration(visibleItemPosition);
					item.setEnabled(true);
					if (item.isVisible()){
						holder.selectedView.setVisibility(View.VISIBLE);
						holder.unselectIcon.setVisibility(View.INVISIBLE);
					} else {
						holder.selectedView.setVisibility(View.INVISIBLE);
						holder.unselectIcon.setVisibility(View.VISIBLE);
					}
				} else {
					holder.sizeText.setVisibility(View.VISIBLE);
					holder.sizeText2.setVisibility(View.INVISIBLE);
					holder.selectedView.setVisibility(View.INVISIBLE);
					holder.unselectIcon.setVisibility(View.INVISIBLE);
					item.setDuration(visibleItemPosition);
					item.setEnabled(false);
					if (item.isVisible()) {
						item.setVisible(false);
						if (selectedItems.remove(item)) {
							countListener.onCountChanged(selectedItems.size());
						}
					}
				}
			} else {
				holder.sizeText.setVisibility(View.VISIBLE);
				holder.sizeText2.setVisibility(View.INVISIBLE);
				holder.selectedView.setVisibility(View.INVISIBLE);
				holder.unselectIcon.setVisibility(View.INVISIBLE);
			}
			
			// Only rows at position 1 subscribe to progress, and notifyProgress pushes the current
			// value straight away. Rates arrive as percentages, so 50 becomes 0.5.
			if (visibleItemPosition == 1){
				item.setProgressListener(new ItemConfig.ProgressCallback(){
					@Override
					public void onProgress(float rate){
						if (holder.progressView.getTag() == item) {
							holder.progressView.setProgress(rate / 100);
							// Once progress starts, a row still showing a selection icon is
							// redrawn so that isSelectable can hide the icon. When progress falls
							// back to zero or below on a row without icons, the item is re-enabled
							// and redrawn.
							if (mode == 1 && rate > 0
									&& (holder.unselectIcon.getVisibility() == View.VISIBLE
									|| holder.selectedView.getVisibility() == View.VISIBLE)) {
								notifyDataSetChanged();
							} else if (mode == 1 && rate <= 0
									&& holder.unselectIcon.getVisibility() != View.VISIBLE
									&& holder.selectedView.getVisibility() != View.VISIBLE) {
								item.setEnabled(true);
								notifyDataSetChanged();
							}
						}
					}
				});
				item.notifyProgress();
			} else {
				// Other positions reset to zero, because views are reused.
				holder.progressView.setProgress(0);
			}
		}

		/**
		 * The index picks the header icon, and any other index leaves whatever icon the reused
		 * view already had. Only index 3 shows messageText, which is hidden first so that a reused
		 * header does not keep it.
		 */
		@Override
		protected void bindTitleView(final ViewHolder holder, String title, int index) {
			holder.messageText.setVisibility(View.GONE);
			switch(index) {
				case 0:
					holder.icon.setImageResource(R.drawable.evtaren_upload2);
					break;
				case 1:
					holder.icon.setImageResource(R.drawable.evtaren_download);
					break;
				case 2:
					holder.icon.setImageResource(R.drawable.evtaren_error);
					break;
				case 3:
					holder.icon.setImageResource(R.drawable.evtaren_waitting_upload);
					holder.messageText.setVisibility(View.VISIBLE);
					break;
			}
			holder.tipText.setText(title);
		}
	}
