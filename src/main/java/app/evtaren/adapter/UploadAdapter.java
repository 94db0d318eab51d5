/*
 * Binds and handles taps for a grouped list of upload transfers, on the same base as the download
 * list, with selection driven by mode, selectedItems and countListener. In mode 1, taps toggle
 * selection on enabled items, and bindItemView enables or disables each row through isSelectable.
 * In mode 0, a tap in an index 2 group clears a failed upload, while a tap in an index 3 group
 * removes a waiting upload from its folder bucket in TransportManager, after a confirmation dialog
 * unless wifiOnly is already set. Each removal ends in deleteUploadRecord, which passes the item's
 * title, cover and author to uploadFiles.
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
import app.evtaren.ui.ConfirmDialog;
import app.evtaren.ui.ImageLoader;
import app.evtaren.util.BitmapTintUtils;

import java.util.List;

public class UploadAdapter extends UploadListAdapter
	{
		/**
		 * Receives onSwitch before a waiting item is handled, and onPreview or onExport from the
		 * dialog buttons.
		 */
		private AlbumActionListener uploader;

		public UploadAdapter(Context context, List<ItemGroup> items, AlbumActionListener uploader){
			super(context, items);
			this.uploader = uploader;
		}


		/**
		 * Unlike the download list, position 0 rather than 1 is selectable once its scale is zero
		 * or less. Enabled items and positions 2 and 3 are always selectable.
		 */
		@Override
		protected boolean isSelectable(ItemConfig item, int index) {
			return item.isEnabled() || index == 2 || index == 3
					|| (index == 0 && item.getScale() <= 0);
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
			// Row 0 is the header, so a child's index is visibleItemPosition - 1. For example,
			// tapping row 3 reads item 2.
			if (mode == 1) {
				if (visibleItemPosition != 0){
					ItemGroup group = getItem(groupPosition);
					ItemConfig item = group.getItems().get(visibleItemPosition - 1);
					// Only enabled items toggle. The visible flag and selectedItems change
					// together, and the count is reported if a listener is set.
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
				// For failed uploads, the stored task keyed by level is removed, the item leaves
				// uploadErrorTasks, and the record is handed to uploadFiles. The title then shows
				// the remaining error count, or the group is dropped at zero.
				if (group.getSelectedIndex() == 2 && visibleItemPosition != 0) {
					StorageService.removeTask(context, item.getLevel());
					TransportManager.getInstance(context).uploadErrorTasks.remove(item);
					deleteUploadRecord(item);
					int itemCount = TransportManager.getInstance(context).uploadErrorTasks.size();
					if (itemCount == 0) {
						groups.remove(group);
					} else {
						group.setTitle(context.getResources().getString(R.string.upload_error_title, itemCount));
					}
					notifyDataSetChanged();
				}
				// Waiting uploads skip the dialog once wifiOnly is true.
				if (group.getSelectedIndex() == 3 && visibleItemPosition != 0) {
					uploader.onSwitch(context);
					if (TransportManager.wifiOnly) {
						removeUploadItem(group, item);
					} else {
						confirmUpload(group, item);
					}
				}
			}
		}
		
		/**
		 * Accepting sets wifiOnly for every later tap before the item is removed. Cancelling
		 * leaves the item in place.
		 */
		private void confirmUpload(final ItemGroup group, final ItemConfig item){
			final ConfirmDialog dialog = new ConfirmDialog(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			BitmapTintUtils.tintImageView(context, dialog.getOkBackground());
			dialog.setCancelText(R.string.cloud_album_cancel).setOkText(R.string.cloud_album_continue)
				.setMessage(R.string.cloud_album_ensure_to_upload)
				.setListener(new ConfirmDialog.ConfirmListener() {
					@Override
					public void onOk() {
						uploader.onPreview(context);
						dialog.dismiss();
						TransportManager.wifiOnly = true;
						removeUploadItem(group, item);
					}

					@Override
					public void onCancel() {
						uploader.onExport(context);
						dialog.dismiss();
					}
				}).show();
		}
		
		/**
		 * Waiting uploads are bucketed by the item's cover, and an unknown cover leaves the map
		 * untouched. The remaining count comes from countWaitingUploads. At zero the whole map is
		 * cleared and the group removed; otherwise the item leaves the group and the title shows
		 * the count.
		 */
		private void removeUploadItem(final ItemGroup group, final ItemConfig item){
			List<ItemConfig> configItems = TransportManager.getInstance(context).waitingUploadsByFolder.get(item.getCover());
			if (configItems != null) {
				configItems.remove(item);
			}
			int itemCount = TransportManager.getInstance(context).countWaitingUploads();
			if (itemCount == 0) {
				TransportManager.getInstance(context).waitingUploadsByFolder.clear();
				groups.remove(group);
			} else {
				group.getItems().remove(item);
				group.setTitle(context.getResources().getString(R.string.wait_to_upload_title, itemCount));
			}
			notifyDataSetChanged();
			deleteUploadRecord(item);
		}
		
		/**
		 * The title is wrapped as a one-element array alongside the cover and author.
		 */
		private void deleteUploadRecord(ItemConfig item){
			TransportManager.getInstance(context).uploadFiles(new String[]{item.getTitle()},item.getCover(), item.getAuthor());
		}

		@Override
		protected void bindItemView(final ViewHolder holder,
								final ItemConfig item,
								final int visibleItemPosition){
			holder.imageName.setText(item.getSubtitle());
			// The destination line names the author directly, without the album-word handling used
			// for downloads.
			String pathStr = context.getResources().getString(R.string.upload_to_album, item.getAuthor());
			holder.pathText.setText(pathStr);
			ImageLoader.loadImageDefault(context, item.getTitle(), holder.image);
			holder.sizeText.setText(formatSize(item.getCategory()));
			holder.sizeText2.setText(formatSize(item.getCategory()));
			// The tag lets a late progress callback notice that this view now shows a different
			// item.
			holder.progressView.setTag(item);
			// Position is stored through setDuration whether or not the row is selectable. A row
			// that becomes unselectable while selected is unmarked and the count reported.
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
			
			// Only the row at position 0 tracks live progress. For example, a rate of 25 sets the
			// bar to 0.25, and notifyProgress delivers the current rate immediately.
			if (visibleItemPosition == 0){
				item.setProgressListener(new ItemConfig.ProgressCallback(){
					@Override
					public void onProgress(float rate){
						if (holder.progressView.getTag() == item) {
							holder.progressView.setProgress(rate / 100);
							// Positive progress on a row with a visible selection icon forces a
							// redraw so that isSelectable can hide the icon. Zero or negative
							// progress on an icon-less row re-enables the item.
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
				// Reused views at other positions are reset to an empty bar.
				holder.progressView.setProgress(0);
			}
		}

		@Override
		protected void bindTitleView(final ViewHolder holder, String title, int index) {
			// messageText is hidden before the switch so that only index 3 headers show it.
			// Indices outside 0 to 3 keep the prior icon.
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
