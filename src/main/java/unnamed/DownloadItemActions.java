/*
 * Handles taps and menu actions on rows of a download list. A plain tap acts on the row's download
 * status: it may pause, resume after a network check, move the file, open or play it, or drop the
 * entry. In selection mode a tap instead toggles the row's check and reports counts to the batch
 * listener. The DownloadActionListener callbacks share, rename and delete a single item. All
 * actions share the items list, the DownloadDatabase singleton and the externally assigned adapter
 * and listener, and they refresh the adapter after changing items in memory.
 */
package unnamed;

import com.draledor.browser.R;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.draledor.browser.homepage.adapter.DownloadAdapter;
import com.draledor.browser.homepage.fragement.DownLoadManagerFragment;
import com.draledor.browser.offlinereader.OfflineReaderActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * DownloadItemView action definition
 */
public final class DownloadItemActions implements DownloadItemView.DownloadActionListener {
	/**
	 * Receives batch-delete start, selection count with an all-checked flag, and list-changed
	 * notifications; assigned from outside after construction and null-checked before each use
	 * here.
	 */
	public DownLoadManagerFragment.BatchListener listener;
	/**
	 * When true, handleItemClick toggles checks instead of acting on downloads; enterSelection
	 * sets it and nothing in this class clears it.
	 */
	public boolean selectionMode;
	/**
	 * Shared with the adapter and may hold a null placeholder entry, so the selection and playlist
	 * code below skip or allow for nulls.
	 */
	List<DownLoadManagerFragment.DownloadItem> items;
	Context context;
	DownloadDatabase downloader;
	public DownloadAdapter adapter;

	/**
	 * Selects behaviour: 2, 3 and 4 allow playlist playback, 2 and 3 rename by title only, 1 picks
	 * the delete dialog title, and several values choose the stats source.
	 */
	private int category;

	public DownloadItemActions(Context context, List<DownLoadManagerFragment.DownloadItem> items, int category) {
		this.context = context;
		this.items = items;
		downloader = DownloadDatabase.getInstance(this.context);
		this.category = category;
	}

	/**
	 * Marks the tapped row checked and switches every later tap into selection toggling.
	 */
	public void enterSelection(int position) {
		selectionMode = true;
		items.get(position).checked = true;
		if (listener != null) {
			listener.onBatchDelete();
			// Only one row is checked now, so all rows are checked only when the list holds
			// exactly one real item; for example, [null, x] has size 2 and yields true.
			listener.onSelectionChanged(1, items.contains(null)?items.size()==2:items.size()==1);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Outside selection mode this dispatches on mStatus, and statuses 193, 194 and 195 (plus a 198
	 * row that is not moved) fall through to the network check and resume below. In selection mode
	 * it flips the row's check and recounts.
	 */
	public void handleItemClick(View v, final int position) {
		if (!selectionMode) {
			// Positions past the end, for example from a footer row, are ignored.
			if (position >= items.size()) {
				return;
			}

			final DownLoadManagerFragment.DownloadItem item = items.get(position);
			switch (item.info.mStatus) {
				// Status 190 only shows a toast and starts nothing.
				case 190:
					AppUtils.showToast(context, context.getString(2131296445), Toast.LENGTH_SHORT);
					return;
				case 192:
					try {
						// The local status is set to 193 before pausing so the row redraws at
						// once; an IllegalArgumentException from pauseDownloads is swallowed and
						// leaves that local change in place.
						item.info.mStatus = 193;
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						downloader.pauseDownloads(new long[]{item.info.mId});
					} catch (IllegalArgumentException ignore) {
					}
					return;
				case 193:
				case 194:
				case 195:
					break;
				case 198: {
					// move the download into the configured download folder and drop the old file
					String downloadPath = UiPrefs.getString("download_file_path", DownloadFileUtils.getDownloadDirectory());
					// Acts only when the file is not already under the configured folder. For
					// example, with folder "/sdcard/Download" and file "/old/a.mp4", newPath is
					// "/sdcard/Download/a.mp4". If it is already there, or an exception is thrown,
					// the break leads on to the resume path.
					if (!TextUtils.isEmpty(item.info.mFileName) && !item.info.mFileName.startsWith(downloadPath) && item != null) {
						try {
							String newPath = !TextUtils.isEmpty(item.info.mFileName) ? downloadPath + "/" + new File(item.info.mFileName).getName() : null;
							downloader.removeDownloads(newPath, new long[]{item.info.mId});
							DownloadFileUtils.deleteFile(item.info.mFileName);
							return;
						} catch (Exception ignore) {
						}
					}
					break;
				}
				case 200: {
					final DownLoadManagerFragment.DownloadItem downloaded = items.get(position);
					// Does nothing when the context is not an Activity. A missing name or missing
					// file offers deletion, saved pages open in the offline reader, and anything
					// else goes to playVideos. Both of the last two need write-storage permission
					// and continue only from onGranted; denial does nothing.
					if (context instanceof Activity) {
						if (downloaded == null || downloaded.info.mFileName == null) {
							confirmDelete(downloaded, context.getString(2131296482));
							return;
						}
						if (TextUtils.equals("text/savepage", downloaded.info.mMimeType)) {
							if (PermissionUtils.hasWriteStoragePermission(context)) {
								openOfflineReader(downloaded.info.mMediaUrl, downloaded.info.mFileName);
								StatsReporter2.logNameTypeSource("file_deal_open", "offline_page", "in_app_downloaded");
								return;
							}
							PermissionUtils.requestWriteStoragePermission(context,
									context.getString(2131296586), new PermissionCallback() {
										@Override
										public void onGranted(String[] permissions) {
											openOfflineReader(downloaded.info.mMediaUrl, downloaded.info.mFileName);
											StatsReporter2.logNameTypeSource("file_deal_open", "offline_page", "in_app_downloaded");
										}

										@Override
										public void onDenied(String[] permissions) {
										}
									});
							return;
						}
						if (!new File(downloaded.info.mFileName).exists()) {
							confirmDelete(downloaded, context.getString(2131296482));
							return;
						}
						if (PermissionUtils.hasWriteStoragePermission(context)) {
							playVideos(items, position);
							return;
						}
						PermissionUtils.requestWriteStoragePermission(context, context.getString(2131296586), new PermissionCallback() {
							@Override
							public void onGranted(String[] permissions) {
								playVideos(items, position);
							}

							@Override
							public void onDenied(String[] permissions) {
							}
						});
					}
					return;
				}
				default:
					// Any other status removes the database entry, passing the file name or null
					// when it is empty; any exception just ends the click.
					try {
						if (item != null) {
							String deletePath = !TextUtils.isEmpty(item.info.mFileName) ? item.info.mFileName : null;
							downloader.removeDownloads(deletePath, new long[]{item.info.mId});
						}

						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						return;
					}
					return;
			}

			// The resume path needs a network; with none it only shows a toast.
			NetworkInfo networkInfo = new NetworkChecker(context).getNetworkInfo();
			if (networkInfo == null) {
				AppUtils.showToast(context, context.getString(2131296528), Toast.LENGTH_SHORT);
				return;
			}

			// The warning applies when the item's mSupportNetWork is not -1, the connection is not
			// Wi-Fi and the warn preference is still false. On a non-Wi-Fi, non-mobile network the
			// click then returns without resuming.
			if (item.info.mSupportNetWork != -1 && networkInfo.getType() != ConnectivityManager.TYPE_WIFI && !UiPrefs.getBoolean("download_showed_mobile_date_warn_dialog", false)) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					final AlertDialogBuilder downloadDialog = new AlertDialogBuilder(context);
					downloadDialog.setTitle(2131296462);
					downloadDialog.setNegativeTextColor(context.getResources().getColor(2131623980));
					downloadDialog.setMessage(2131296438);
					downloadDialog.setNegativeButton(2131296396, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppUtils.dismissDialogSafely(downloadDialog);
						}
					});
					downloadDialog.setPositiveButton(2131296412, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							long downloadId = item.info.mId;
							ContentValues values = new ContentValues();
							// Writes -1 to allowed_network_types for this row before resuming, so
							// the warning check above is skipped for it afterwards.
							values.put("allowed_network_types", Integer.valueOf(-1));
							downloader.database.update(downloader.table, values, DownloadDatabase.whereClause(new long[]{downloadId}), DownloadDatabase.whereArgs(new long[]{downloadId}));
							resumeDownload(item);
							AppUtils.dismissDialogSafely(downloadDialog);
						}
					});
					AppUtils.showDialogSafely(downloadDialog);
					return;
				} else {
					return;
				}
			}

			resumeDownload(item);
		} else {
			// The flag flips only when the row has an ImageView checkbox, and the icon is set from
			// the state before the flip.
			boolean checked = items.get(position).checked;
			View checkbox = v.findViewById(R.id.select_action);
			if (checkbox instanceof ImageView) {
				ImageView imgCheckbox = (ImageView) checkbox;
				if (!checked) {
					imgCheckbox.setImageResource(2130837608);
				} else {
					imgCheckbox.setImageResource(2130837611);
				}
				items.get(position).checked = !items.get(position).checked;
			}
			// Recounts all non-null rows after each toggle; with no real rows the result is count
			// 0 and allChecked true.
			int checkedCount = 0;
			boolean allChecked = true;
			for (DownLoadManagerFragment.DownloadItem downloadItem : items) {
				if (downloadItem != null) {
					if (downloadItem.checked) {
						checkedCount++;
					} else {
						allChecked = false;
					}
				}
			}
			if (listener != null) {
				listener.onSelectionChanged(checkedCount, allChecked);
			}
		}
	}

	/**
	 * For categories 2, 3 and 4, a video item opens a playlist built from the list; every other
	 * case opens the single file through DownloadFileUtils.openFile. The Activity cast relies on
	 * the caller's instanceof check.
	 */
	final void playVideos(List<DownLoadManagerFragment.DownloadItem> items, int position) {
		DownLoadManagerFragment.DownloadItem item = items.get(position);
		if ((category == 4 || category == 2 || category == 3) &&
				(DownloadFileUtils.isVideo(item.info.mFileName) || DownloadFileUtils.isVideoCategory(DownloadFileUtils.getCategory(item.info.mMimeType)))
				) {
			List<GSYVideoModel> videoPath = new ArrayList<>();
			int index = position;
			// Compensates for a leading null placeholder, but a file-name match in the loop below
			// overwrites the value. For example, [null, a, b] at position 2 gives 1, then matching
			// b sets it to videoPath index 1.
			if (items.get(0) == null) {
				index = position - 1;
			}
			for (DownLoadManagerFragment.DownloadItem downloadItem : items) {
				boolean add = downloadItem != null;
				// Category 2 adds only items that pass both video checks; the other categories add
				// every non-null item.
				if (add && category == 2) {
					add = DownloadFileUtils.isVideo(downloadItem.info.mFileName) && DownloadFileUtils.isVideoCategory(DownloadFileUtils.getCategory(downloadItem.info.mMimeType));
				}
				if (add) {
					videoPath.add(new GSYVideoModel(downloadItem.info.mFileName, ""));
					// The match is by file name, so when paths repeat the last matching entry
					// becomes the start index.
					if (TextUtils.equals(items.get(position).info.mFileName, downloadItem.info.mFileName)) {
						index = videoPath.size() - 1;
					}
				}
			}
			// A "0:00" label with zero total bytes shows a toast instead of playing, after the
			// list has already been built.
			if(TextUtils.equals(item.label,"0:00") && item.info.mTotalByte==0){
				AppUtils.showToast(context,context.getString(2131296505));
				return;
			}

			// Only category 2 gives "downloaded"; every other category leaves "my_videos".
			String scene = "my_videos";
			if (category == 4) {
				scene = "my_videos";
			} else if (category == 3) {
				scene = "my_videos";
			} else if (category == 2) {
				scene = "downloaded";
			}
			LocalVideoLauncher.openLocalVideoList((Activity) context,videoPath, index,scene);

			StatsReporter2.logNameTypeSource("file_deal_open", "video", "in_app_downloaded");

			return;
		}
		DownloadFileUtils.openFile((Activity) context, item.info.mFileName, item.info.mMimeType,
				item.info.mTotalByte, item.info.mTitle,"downloaded_single");

	}

	final void openOfflineReader(String url, String filename) {
		Intent intent = new Intent(context, OfflineReaderActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("file_name", filename);
		context.startActivity(intent);
	}

	/**
	 * Sets the local status to 190 and redraws before restarting; an IllegalArgumentException from
	 * restartDownload is swallowed and the 190 status stays.
	 */
	final void resumeDownload(DownLoadManagerFragment.DownloadItem item) {
		try {
			item.info.mStatus = 190;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			downloader.restartDownload(item.info.mId);
		} catch (IllegalArgumentException ignore) {
		}
	}

	/**
	 * Does nothing without an Activity. On confirm it removes the database row, the content entry
	 * at mMediaUrl and the file, then takes the item out of items and redraws. The first two
	 * failures are ignored so later steps still run.
	 */
	private void confirmDelete(final DownLoadManagerFragment.DownloadItem item, String message) {
		if (!(context instanceof Activity)) {
			return;
		}
		final AlertDialogBuilder deleteDialog = new AlertDialogBuilder(context);
		deleteDialog.setNegativeButton(2131296396, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.dismissDialogSafely(deleteDialog);
			}
		});
		deleteDialog.setNegativeTextColor(context.getResources().getColor(2131623980));
		deleteDialog.setPositiveButton(2131296415, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.dismissDialogSafely(deleteDialog);
				if (item != null) {
					try {
						downloader.removeDownloads(new long[]{item.info.mId});
					} catch (Exception ignore) {
					}
					String mediaUrl;
					if (item != null && !TextUtils.isEmpty(mediaUrl = item.info.mMediaUrl)) {
						try {
							context.getContentResolver().delete(Uri.parse(mediaUrl), null, null);
						} catch (Exception ignore) {
						}
					}
					DownloadFileUtils.deleteFile(item.info.mFileName);

					items.remove(item);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		deleteDialog.setTitle(2131296483);
		deleteDialog.setMessage(message);
		deleteDialog.show();
	}

	@Override
	public void onOpen(@NonNull DownLoadManagerFragment.DownloadItem item) {
		if (!(context instanceof Activity)) {
			return;
		}

		if (item == null || item.info == null || TextUtils.isEmpty(item.info.mFileName)) {
			return;
		}
		Uri uri = FileUriProvider.getUriForFile(context, null, new File(item.info.mFileName));
		if (category == 2) {
			StatsReporter2.logFileType("share_local_file", DownloadFileUtils.getFileCategory(item.info.mFileName), "downloaded_file");
		}else{
			StatsReporter2.logFileType("share_local_file", DownloadFileUtils.getFileCategory(item.info.mFileName), "my_videos_download");
		}

		ShareHelper.ShareIntentBuilder shareBuilder = new ShareHelper.ShareIntentBuilder((Activity) context);
		shareBuilder.mimeType = "*/*";
		shareBuilder.stream = uri;
		shareBuilder.chooserTitle = context.getString(2131296599);
		shareBuilder.build().share();

		RequestConfig.Builder configBuilder = new RequestConfig.Builder();
		configBuilder.retryCount = 11;
		org.greenrobot.eventbus.EventBus.getDefault().post(configBuilder.build());
	}

	@Override
	public void onMore(@NonNull final DownLoadManagerFragment.DownloadItem item, final int position) {
		if (category == 3 || category == 2) {
			final String title = item.info.mTitle;
			final RenameDialog renameDialog = new RenameDialog(context);
			renameDialog.setText(title);
			renameDialog.setNegativeListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.dismissDialogSafely(renameDialog);
				}
			});
			renameDialog.setPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String newName = renameDialog.getText();
					if (!TextUtils.equals(title, newName)) {
						Toaster.show(2131296486);

						DownloadDatabase downloadDatabase = DownloadDatabase.getInstance(context);
						long downloadId = item.info.mId;
						// An empty new name skips the database write but is still written to the
						// adapter row.
						if (!TextUtils.isEmpty(newName)) {
							ContentValues values = new ContentValues();
							values.put("title", newName);
							downloadDatabase.database.update(downloadDatabase.table, values, DownloadDatabase.whereClause(new long[]{downloadId}), DownloadDatabase.whereArgs(new long[]{downloadId}));
						}

						adapter.items.get(position).info.mTitle = newName;
						adapter.notifyItemChanged(position);
					}
					AppUtils.dismissDialogSafely(renameDialog);
				}
			});
			AppUtils.showDialogSafely(renameDialog);

			if (category == 2) {
				StatsReporter2.logNameTypeSource("rename", DownloadFileUtils.getFileCategory(item.info.mFileName), "downloaded_file");
			}else{
				StatsReporter2.logNameTypeSource("rename", DownloadFileUtils.getFileCategory(item.info.mFileName), "my_videos_download");
			}
		} else {
			String path = item.info.mFileName;
			final String name = DownloadFileUtils.getFileNameFromUrl(path);
			String ext = DownloadFileUtils.getFileExtension(name);
			String header = name;
			if (!TextUtils.isEmpty(ext)) {
				// Splits off the extension. For example, "clip.mp4" gives ext "mp4" at index 5, so
				// header is "clip" and format becomes ".mp4". A match at index 0 keeps the whole
				// name as the header.
				int index = name.lastIndexOf(ext);
				if (index > 0) {
					header = name.substring(0, index - 1);
				}
				ext = "." + ext;
			}
			final String format = ext;
			final String parentPath = DownloadFileUtils.getParentPath(path);

			final RenameDialog renameDialog = new RenameDialog(context);
			renameDialog.setText(header);
			renameDialog.setNegativeListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.dismissDialogSafely(renameDialog);
				}
			});
			renameDialog.setPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The user edits only the base name, and the original extension is appended,
					// so typing "holiday" yields "holiday.mp4".
					String newName = renameDialog.getText() + format;
					if (!TextUtils.equals(name, newName)) {
						String oldPath = parentPath + name;
						String newPath = parentPath + newName;
						// Only a successful rename triggers the media scan, the adapter update,
						// the KeyValue(newPath, oldPath) event and the _data update matched on the
						// old path; otherwise a failure toast is shown.
						if (DownloadFileUtils.renameFile(oldPath, newPath)) {
							context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newPath))));
							Toaster.show(2131296486);
							adapter.items.get(position).info.mFileName = newPath;
							adapter.notifyItemChanged(position);
							org.greenrobot.eventbus.EventBus.getDefault().post(new KeyValue(newPath, oldPath));

							DownloadDatabase downloader = DownloadDatabase.getInstance(context);
							if (!TextUtils.isEmpty(newPath)) {
								ContentValues values = new ContentValues();
								values.put("_data", newPath);
								downloader.database.update(downloader.table, values, "_data=?", new String[]{oldPath});
							}
						} else {
							Toaster.show(2131296485);
						}
					}
					AppUtils.dismissDialogSafely(renameDialog);
				}
			});
			AppUtils.showDialogSafely(renameDialog);

			StatsReporter2.logNameTypeSource("rename", DownloadFileUtils.getFileCategory(item.info.mFileName), "my_videos_local");
		}

	}

	@Override
	public void onDelete(@NonNull final DownLoadManagerFragment.DownloadItem item) {
		if (!(context instanceof Activity)) {
			return;
		}
		if(category == 2){
			StatsReporter2.logNameTypeSource("menu_single_delete", DownloadFileUtils.getFileCategory(item.info.mFileName), "download_finished");
		}else if(category == 3){
			StatsReporter2.logNameTypeSource("menu_single_delete", DownloadFileUtils.getFileCategory(item.info.mFileName), "my_videos_download");
		}else if(category == 4){
			StatsReporter2.logNameTypeSource("menu_single_delete", DownloadFileUtils.getFileCategory(item.info.mFileName), "my_videos_local");
		}

		final Activity activity = (Activity) this.context;
		final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
		if (category == 1) {
			dialog.setTitle(activity.getString(2131296418));
		} else {
			dialog.setTitle(activity.getString(2131296416));
		}
		if (item.info.mId != -1) {
			dialog.showCheckbox();
		}
		dialog.hideMessage();
		dialog.setNegativeButton(2131296396, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.dismissDialogSafely(dialog);
			}
		});
		dialog.setPositiveButton(2131296415, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.dismissDialogSafely(dialog);

				final LoadingDialog progress = new LoadingDialog(DownloadItemActions.this.context);
				AppUtils.showDialogSafely(progress);

				// The database and content cleanup runs off the UI thread, while dialog.checked is
				// read on the UI thread just after this task is queued.
				TaskExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						DownloadDatabase.getInstance(context).removeByPath(item.info.mFileName);
						if (dialog.checked) {
							String mediaUrl;
							if (item != null && !TextUtils.isEmpty(mediaUrl = item.info.mMediaUrl)) {
								try {
									context.getContentResolver().delete(Uri.parse(mediaUrl), null, null);
								} catch (Exception ignore) {
								}
							}
						}
					}
				});

				if (item.info.mId != -1 && !dialog.checked) {
					AppUtils.dismissDialogSafely(progress);
					return;
				}

				TaskExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						// The file deletion result is reported through runOnUiThread, because
						// dismissing the progress dialog, notifying the listener and showing a
						// toast all touch views.
						final boolean deleted = DownloadFileUtils.deleteFile(item.info.mFileName);
						if (listener != null) {
							final List<DownLoadManagerFragment.DownloadItem> data = new ArrayList<>();
							data.add(item);
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AppUtils.dismissDialogSafely(progress);
									if (deleted) {
										listener.onListChanged(data);
									} else {
										Toaster.show(2131296510);
									}
								}
							});
						}
					}
				});
			}
		});
		AppUtils.showDialogSafely(dialog);
	}
}
