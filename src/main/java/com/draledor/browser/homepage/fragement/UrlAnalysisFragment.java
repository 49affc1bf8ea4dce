/*
 * Builds a screen where the user pastes or types a post URL, checks it and hands it to one of
 * three background extract tasks, whose callback then shows a download dialog or a failure
 * message. The site name, site URL and logo arguments are read in onCreate and onNewArguments.
 * onCreateView wires every listener and, from the site name, fills the how-to steps and sets
 * platformIndex and sourceName, which later clicks and stats calls read. A download badge is kept
 * in step by the count loaded in onActivityCreated, EventBus count events, the download button and
 * onPageShow, together with a saved complete-read flag. EventBus registration spans onCreate to
 * onDestroy.
 */
package com.draledor.browser.homepage.fragement;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppUtils;
import unnamed.ConfirmDialog;
import unnamed.DownloadCountLoader;
import unnamed.DownloadDialog;
import org.greenrobot.eventbus.EventBus;
import unnamed.DownloadItem;
import unnamed.IntPair;
import unnamed.LoadingDialog;
import unnamed.NetworkChecker;
import unnamed.RequestConfig;
import unnamed.StatsReporter2;
import unnamed.StatusBarUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TaskExecutor;
import unnamed.ThumbnailDownloadDialog;
import unnamed.UiPrefs;
import unnamed.UrlActions;
import unnamed.UrlUtils;
import unnamed.VideoExtractor;
import unnamed.VideoExtractor.ExtractCallback;
import unnamed.VideoDataExtractTask;
import unnamed.MetaTagExtractTask;
import unnamed.TwitterExtractTask;

public class UrlAnalysisFragment extends BaseFragment {
	private static final String ARGS_SITE_NAME = "args_site";
	private static final String ARGS_SITE_URL = "args_url";
	private static final String ARGS_SITE_LOGO = "args_logo";
	/**
	 * Set on every analyze click, including empty or rejected input; the extract callbacks read
	 * this field when they fire, so they log and open whatever the latest click stored.
	 */
	String currentUrl;
	EditText urlInput;
	ImageView clearButton;
	private ScrollView scrollView;
	private ImageView downloadButton;
	ImageView downloadIcon;
	TextView downloadBadge;
	private ImageView backButton;
	private TextView analyzeButton;
	LoadingDialog progressDialog;
	private TextView titleView;
	private ImageView siteLogo;
	private TextView stepOneView;
	private TextView stepTwoView;
	private TextView stepThreeView;
	private TextView stepFourView;
	private ImageView stepTwoIcon;
	private ImageView stepThreeIcon;
	private TextView siteLinkView;
	private TextView openAppButton;
	private String siteName;
	String siteUrl;
	private String logoUrl;
	/**
	 * Chosen in onCreateView from the site name: 0, 1 or 2 for the three recognised sites, left at
	 * -1 otherwise; the open-app click uses it to pick both the package to launch and the
	 * not-installed message.
	 */
	int platformIndex = -1;
	/**
	 * Label attached to every stats event; stays empty when the site name is not one of the three
	 * recognised ones.
	 */
	String sourceName;
	/**
	 * Last known number of downloads, from the loader or a count event; the badge shows only when
	 * it is above zero, and at zero the download button and onPageShow fall back to the saved
	 * complete-read flag.
	 */
	int downloadCount;
	/**
	 * Created lazily by an extract failure callback to delay the failure dialog by 600 ms.
	 */
	Handler handler;
	public UrlAnalysisFragment() {
		sourceName = "";
		downloadCount = 0;
		handler = null;
	}

	/**
	 * Arguments travel in the fragment Bundle, so loadArguments can read them again in onCreate,
	 * including after the system recreates the fragment.
	 */
	public static UrlAnalysisFragment newInstance(String siteName, String siteUrl, String logoUrl) {
		UrlAnalysisFragment f = new UrlAnalysisFragment();
		Bundle args = new Bundle();
		args.putString(ARGS_SITE_NAME, siteName);
		args.putString(ARGS_SITE_URL, siteUrl);
		args.putString(ARGS_SITE_LOGO, logoUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadArguments(getArguments());
		// Registered here and unregistered in onDestroy, once per fragment instance.
		EventBus.getDefault().register(this);
	}

	@Override
	public final void onNewArguments(Bundle bundle) {
		super.onNewArguments(bundle);
		// Only the fields are refreshed; titles, steps and platformIndex are derived from siteName
		// in onCreateView, so they change only when the view is created again.
		loadArguments(bundle);
	}

	/**
	 * Inflates the layout, keeps the views that the listeners and count handlers touch, wires
	 * every click and text listener, then fills the platform-specific text from siteName.
	 */
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(com.draledor.browser.R.layout.fragment_extract_url_layout, container, false);
		scrollView = v.findViewById(com.draledor.browser.R.id.scroll_view);
		urlInput = v.findViewById(com.draledor.browser.R.id.edit_url);
		analyzeButton = v.findViewById(com.draledor.browser.R.id.analysis_button);
		backButton = v.findViewById(com.draledor.browser.R.id.back_button);
		titleView = v.findViewById(com.draledor.browser.R.id.tv_current_platform);
		siteLogo = v.findViewById(com.draledor.browser.R.id.iv_current_logo);
		stepOneView = v.findViewById(com.draledor.browser.R.id.tv_steps_title);
		stepTwoView = v.findViewById(com.draledor.browser.R.id.tv_steps);
		stepThreeView = v.findViewById(com.draledor.browser.R.id.steps_two_text);
		stepFourView = v.findViewById(com.draledor.browser.R.id.steps_three_text);
		stepTwoIcon = v.findViewById(com.draledor.browser.R.id.iv_steps_two);
		stepThreeIcon = v.findViewById(com.draledor.browser.R.id.iv_steps_three);
		siteLinkView = v.findViewById(com.draledor.browser.R.id.tv_platform_link);
		siteLinkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		openAppButton = v.findViewById(com.draledor.browser.R.id.open_app_button);
		clearButton = v.findViewById(com.draledor.browser.R.id.clear_input);
		downloadButton = v.findViewById(com.draledor.browser.R.id.iv_download);
		downloadIcon = v.findViewById(com.draledor.browser.R.id.iv_download_icon);
		downloadBadge = v.findViewById(com.draledor.browser.R.id.iv_download_count);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				urlInput.setText("");
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				pop();
			}
		});
		analyzeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// With nothing typed, the clipboard text is pasted into the field before
				// validation; typed text is kept.
				String copiedText = urlInput.getText().toString().trim();
				String clipboardContent = AppUtils.stripLineBreaks(AppUtils.getClipboardText(activity)).trim();
				if (TextUtils.isEmpty(copiedText) && !TextUtils.isEmpty(clipboardContent)) {
					urlInput.setText(clipboardContent);
					copiedText = clipboardContent;
				}
				currentUrl = copiedText;
				if (TextUtils.isEmpty(copiedText)) {
					Toast.makeText(activity, com.draledor.browser.R.string.url_cant_be_empty, Toast.LENGTH_SHORT).show();
				} else if (!UrlUtils.isValidUrl(copiedText) || !(copiedText.contains("facebook") || copiedText.contains("twitter") || copiedText.contains("instagram"))) {
					Toast.makeText(activity, com.draledor.browser.R.string.url_invalid, Toast.LENGTH_SHORT).show();
					StatsReporter2.logNameSourceFlagType("downloader_fail", sourceName, copiedText, "not_support");
				}
				else {
					// The loading dialog is built once and reused across clicks; each callback
					// dismisses it before showing anything.
					if (progressDialog == null) {
						progressDialog = new LoadingDialog(activity);
					}
					progressDialog.show();
					// Routing follows keyword order: a URL containing the first keyword takes this
					// branch even if it also contains another keyword, the second keyword is
					// checked next, and the else branch is reached only by URLs whose sole keyword
					// is the third.
					if (copiedText.contains("facebook")) {
						VideoExtractor mExtractor = VideoExtractor.getInstance();
						ExtractCallback callback = new ExtractCallback() {
							// The connection state picks the outcome. With no active network, only
							// a toast is shown and network_error is logged. With a connection, the
							// failure counts as parsing_error: a tips dialog is posted 600 ms
							// later and the URL is passed to UrlActions.openInput at once. Both
							// outcomes log downloader_fail with currentUrl.
							@Override
							public final void onFailure() {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								NetworkChecker newNetworkChecker = new NetworkChecker(activity);
								NetworkInfo networkInfo = newNetworkChecker.getNetworkInfo();
								String failureType = "network_error";
								if (networkInfo == null || (networkInfo != null && !networkInfo.isConnected())) {
									AppUtils.showToast(activity, getText(com.draledor.browser.R.string.network_error), Toast.LENGTH_SHORT);
								} else {
									failureType = "parsing_error";
									if (handler == null) {
										handler = new Handler();
									}
									handler.postDelayed(
											new Runnable() {
												@Override
												public final void run() {
													ConfirmDialog confirmDialog = new ConfirmDialog(activity);
													confirmDialog.setTitle("");
													confirmDialog.setPositiveTextColor(activity.getResources().getColor(com.draledor.browser.R.color.blue_button_green));
													confirmDialog.setMessage(com.draledor.browser.R.string.extract_failed_tips);
													confirmDialog.hideNegativeButton();
													confirmDialog.setPositiveButton(com.draledor.browser.R.string.got_it, new View.OnClickListener() {
														@Override
														public void onClick(View view) {
															confirmDialog.dismiss();
														}
													});
													AppUtils.showDialogSafely(confirmDialog);
												}
											},
											600
									);
									UrlActions.openInput(activity, currentUrl);
								}
								StatsReporter2.logNameSourceFlagType("downloader_fail", sourceName, currentUrl, failureType);
							}

							// A null or empty list only closes the loading dialog; nothing is
							// shown or logged. Each result is copied into a new DownloadItem: an
							// entry without a video URL falls back to its thumbnail URL labelled
							// JPG, and the rest keep their URL labelled MP4. For example, two
							// results, one with an empty url, become one JPG row and one MP4 row.
							@Override
							public final void onSuccess(ArrayList<DownloadItem> videoList) {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								if (videoList != null && videoList.size() > 0) {
									List<DownloadItem> thumbnailDownloadItems = new ArrayList<>();
									for (DownloadItem next : videoList) {
										DownloadItem item = new DownloadItem();
										item.thumbnailUrl = next.thumbnailUrl;
										item.size = next.size;
										if (TextUtils.isEmpty(next.url)) {
											item.url = next.thumbnailUrl;
											item.format = "  JPG";
										} else {
											item.url = next.url;
											item.format = "  MP4";
										}
										thumbnailDownloadItems.add(item);
									}
									AppUtils.showDialogSafely(new ThumbnailDownloadDialog(activity, thumbnailDownloadItems, sourceName));
									StatsReporter2.logNameSourceFlag("downloader_success", sourceName, currentUrl);
								}
							}
						};
						if (!TextUtils.isEmpty(copiedText)) {
							TaskExecutor.getInstance().execute(new VideoDataExtractTask(mExtractor, copiedText, callback));
						}
					} else if (copiedText.contains("twitter")) {
						// Same failure and success handling as the first branch; only the task
						// class differs.
						VideoExtractor mExtractor = VideoExtractor.getInstance();
						ExtractCallback callback = new ExtractCallback() {
							@Override
							public final void onFailure() {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								NetworkChecker newNetworkChecker = new NetworkChecker(activity);
								NetworkInfo networkInfo = newNetworkChecker.getNetworkInfo();
								String failureType = "network_error";
								if (networkInfo == null || (networkInfo != null && !networkInfo.isConnected())) {
									AppUtils.showToast(activity, getText(com.draledor.browser.R.string.network_error), Toast.LENGTH_SHORT);
								} else {
									failureType = "parsing_error";
									if (handler == null) {
										handler = new Handler();
									}
									handler.postDelayed(
											new Runnable() {
												@Override
												public final void run() {
													ConfirmDialog confirmDialog = new ConfirmDialog(activity);
													confirmDialog.setTitle("");
													confirmDialog.setPositiveTextColor(activity.getResources().getColor(com.draledor.browser.R.color.blue_button_green));
													confirmDialog.setMessage(com.draledor.browser.R.string.extract_failed_tips);
													confirmDialog.hideNegativeButton();
													confirmDialog.setPositiveButton(com.draledor.browser.R.string.got_it, new View.OnClickListener() {
														@Override
														public void onClick(View view) {
															confirmDialog.dismiss();
														}
													});
													AppUtils.showDialogSafely(confirmDialog);
												}
											},
											600
									);
									UrlActions.openInput(activity, currentUrl);
								}
								StatsReporter2.logNameSourceFlagType("downloader_fail", sourceName, currentUrl, failureType);
							}

							public final void onSuccess(ArrayList<DownloadItem> videoList) {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								if (videoList != null && videoList.size() > 0) {
									List<DownloadItem> thumbnailDownloadItems = new ArrayList<>();
									for (DownloadItem next : videoList) {
										DownloadItem item = new DownloadItem();
										item.thumbnailUrl = next.thumbnailUrl;
										item.size = next.size;
										if (TextUtils.isEmpty(next.url)) {
											item.url = next.thumbnailUrl;
											item.format = "  JPG";
										} else {
											item.url = next.url;
											item.format = "  MP4";
										}
										thumbnailDownloadItems.add(item);
									}
									AppUtils.showDialogSafely(new ThumbnailDownloadDialog(activity, thumbnailDownloadItems, sourceName));
									StatsReporter2.logNameSourceFlag("downloader_success", sourceName, currentUrl);
								}
							}
						};
						if (!TextUtils.isEmpty(copiedText)) {
							TaskExecutor.getInstance().execute(new TwitterExtractTask(mExtractor, copiedText, callback));
						}
					} else {
						// URLs with the third keyword use MetaTagExtractTask, and their success
						// handling depends on how many results come back.
						VideoExtractor mExtractor = VideoExtractor.getInstance();
						ExtractCallback callback = new ExtractCallback() {
							@Override
							public final void onFailure() {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								NetworkChecker newNetworkChecker = new NetworkChecker(activity);
								NetworkInfo networkInfo = newNetworkChecker.getNetworkInfo();
								String failureType = "network_error";
								if (networkInfo == null || (networkInfo != null && !networkInfo.isConnected())) {
									AppUtils.showToast(activity, getText(com.draledor.browser.R.string.network_error), Toast.LENGTH_SHORT);
								} else {
									failureType = "parsing_error";
									if (handler == null) {
										handler = new Handler();
									}
									handler.postDelayed(
											new Runnable() {
												@Override
												public final void run() {
													ConfirmDialog confirmDialog = new ConfirmDialog(activity);
													confirmDialog.setTitle("");
													confirmDialog.setPositiveTextColor(activity.getResources().getColor(com.draledor.browser.R.color.blue_button_green));
													confirmDialog.setMessage(com.draledor.browser.R.string.extract_failed_tips);
													confirmDialog.hideNegativeButton();
													confirmDialog.setPositiveButton(com.draledor.browser.R.string.got_it, new View.OnClickListener() {
														@Override
														public void onClick(View view) {
															confirmDialog.dismiss();
														}
													});
													AppUtils.showDialogSafely(confirmDialog);
												}
											},
											600
									);
									UrlActions.openInput(activity, currentUrl);
								}
								StatsReporter2.logNameSourceFlagType("downloader_fail", sourceName, currentUrl, failureType);
							}

							public final void onSuccess(ArrayList<DownloadItem> videoList) {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								// More than one result opens DownloadDialog, exactly one opens
								// ThumbnailDownloadDialog, and zero results show nothing. For
								// example, a list of 3 takes the first path and a list of 1 takes
								// the second.
								if (videoList != null) {
									if (videoList.size() > 1) {
										if (progressDialog != null) {
											progressDialog.dismiss();
										}
										if (videoList != null && videoList.size() > 0) {
											List<DownloadItem> thumbnailDownloadItems = new ArrayList<>();
											for (DownloadItem next : videoList) {
												DownloadItem item = new DownloadItem();
												item.thumbnailUrl = next.thumbnailUrl;
												item.size = next.size;
												if (TextUtils.isEmpty(next.url)) {
													item.url = next.thumbnailUrl;
													item.format = "  JPG";
												} else {
													item.url = next.url;
													item.format = "  MP4";
												}
												thumbnailDownloadItems.add(item);
											}
											AppUtils.showDialogSafely(new DownloadDialog(activity, thumbnailDownloadItems, sourceName));
											StatsReporter2.logNameSourceFlag("downloader_success", sourceName, currentUrl);
										}
									} else {
										if (progressDialog != null) {
											progressDialog.dismiss();
										}
										if (videoList != null && videoList.size() > 0) {
											List<DownloadItem> thumbnailDownloadItems = new ArrayList<>();
											for (DownloadItem next : videoList) {
												DownloadItem item = new DownloadItem();
												item.thumbnailUrl = next.thumbnailUrl;
												item.size = next.size;
												if (TextUtils.isEmpty(next.url)) {
													item.url = next.thumbnailUrl;
													item.format = "  JPG";
												} else {
													item.url = next.url;
													item.format = "  MP4";
												}
												thumbnailDownloadItems.add(item);
											}
											AppUtils.showDialogSafely(new ThumbnailDownloadDialog(activity, thumbnailDownloadItems, sourceName));
											StatsReporter2.logNameSourceFlag("downloader_success", sourceName, currentUrl);
										}
									}
								}
							}
						};
						if (!TextUtils.isEmpty(copiedText)) {
							TaskExecutor.getInstance().execute(new MetaTagExtractTask(mExtractor, copiedText, callback));
						}
					}
				}
				// Runs after the whole if/else chain, so every click records a paste event,
				// including empty and rejected input.
				Bundle bundle = new Bundle();
				bundle.putString("name_s", "downloader_paste");
				bundle.putString("from_source_s", sourceName);
				bundle.putString("url_s", copiedText);
				StatsReporter2.logWithId(67262581, bundle);
			}
		});
		siteLinkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				UrlActions.openInput(activity, siteUrl);
				StatsReporter2.logNameSource("visit_website", sourceName);
			}
		});
		openAppButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				try {
					PackageManager packageManager = activity.getPackageManager();
					Intent intent = new Intent();
					// platformIndex picks the package to look up; with -1 no package is looked up
					// and the blank Intent is started as it is.
					if (platformIndex == 0) {
						intent = packageManager.getLaunchIntentForPackage("com.facebook.katana");
					} else if (platformIndex == 1) {
						intent = packageManager.getLaunchIntentForPackage("com.instagram.android");
					} else if (platformIndex == 2) {
						intent = packageManager.getLaunchIntentForPackage("com.twitter.android");
					}
					// a missing app yields a null intent, which makes startActivity throw
					startActivity(intent);
				} catch (Exception e) {
					// Maps platformIndex to the matching not-installed message; with -1 no toast
					// is shown, but not_install_app is still logged.
					if (platformIndex == 0) {
						Toast.makeText(activity, getResources().getString(com.draledor.browser.R.string.facebook_not_installed), Toast.LENGTH_SHORT).show();
					} else if (platformIndex == 1) {
						Toast.makeText(activity, getResources().getString(com.draledor.browser.R.string.instagram_not_installed), Toast.LENGTH_SHORT).show();
					} else if (platformIndex == 2) {
						Toast.makeText(activity, getResources().getString(com.draledor.browser.R.string.twitter_not_installed), Toast.LENGTH_SHORT).show();
					}
					Bundle bundle = new Bundle();
					bundle.putString("name_s", "not_install_app");
					bundle.putString("from_source_s", sourceName);
					StatsReporter2.logWithId(67244405, bundle);
				}
				// open_app is logged whether the launch succeeded or failed.
				StatsReporter2.logNameSource("open_app", sourceName);
			}
		});
		urlInput.addTextChangedListener(new TextWatcher() {
			public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			// Shows the clear button only while the trimmed text is non-empty, so input made only
			// of spaces keeps it hidden.
			public final void afterTextChanged(Editable editable) {
				if (TextUtils.isEmpty(urlInput.getText().toString().trim())) {
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
			}
		});
		downloadButton.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				// With no downloads counted, a tap marks finished downloads as seen: the badge and
				// the indicator icon hide, and the complete-read flag becomes true, which later
				// count updates read to keep the icon hidden.
				if (downloadCount <= 0) {
					downloadBadge.setText("");
					downloadBadge.setVisibility(View.GONE);
					downloadIcon.setVisibility(View.GONE);
					UiPrefs.putBoolean("download_download_complete_read", true);
				}
				// A RequestConfig with retryCount 8 is posted on EventBus on every tap, whatever
				// the count; what it triggers depends on its subscribers.
				RequestConfig.Builder b = new RequestConfig.Builder();
				b.retryCount = 8;
				RequestConfig requestEntity = b.build();
				EventBus.getDefault().post(requestEntity);
			}
		});
		// siteName is matched after trimming and lowercasing, so " Twitter " becomes "twitter" and
		// sets platformIndex 2 and sourceName twitter. Any other name leaves these views
		// unchanged, platformIndex at -1 and sourceName empty.
		if (!TextUtils.isEmpty(siteName)) {
			String finalString;
			if (TextUtils.equals(siteName.trim().toLowerCase(), "facebook")) {
				platformIndex = 0;
				sourceName = "facebook";
				finalString = "Facebook " + getResources().getString(com.draledor.browser.R.string.videos);
				titleView.setText(finalString);
				stepOneView.setText(getResources().getString(com.draledor.browser.R.string.how_does_it_work_tips));
				// Each step's text is a number prefix plus a resource string; step one takes the
				// site name as its format argument.
				finalString = "1." + String.format(getResources().getString(com.draledor.browser.R.string.how_it_work_tips_1), "Facebook");
				stepTwoView.setText(finalString);
				finalString = "2." + getResources().getString(com.draledor.browser.R.string.how_it_work_tips_2);
				stepThreeView.setText(finalString);
				finalString = "3." + getResources().getString(com.draledor.browser.R.string.how_it_work_tips_3);
				stepFourView.setText(finalString);
				siteLinkView.setText("Facebook.com");
				finalString = String.format(getResources().getString(com.draledor.browser.R.string.open_app), "Facebook");
				openAppButton.setText(finalString);
				siteLogo.setImageResource(com.draledor.browser.R.drawable.fb_small);
				stepTwoIcon.setImageResource(com.draledor.browser.R.drawable.copy_link);
				stepThreeIcon.setImageResource(com.draledor.browser.R.drawable.paste_icon);
			} else if (TextUtils.equals(siteName.trim().toLowerCase(), "instagram")) {
				platformIndex = 1;
				sourceName = "instagram";
				finalString = "Instagram " + getResources().getString(com.draledor.browser.R.string.videos);
				titleView.setText(finalString);
				stepOneView.setText(getResources().getString(com.draledor.browser.R.string.how_does_it_work_tips));
				finalString = "1." + String.format(getResources().getString(com.draledor.browser.R.string.how_it_work_tips_1), "Instagram");
				stepTwoView.setText(finalString);
				finalString = "2." + getResources().getString(com.draledor.browser.R.string.how_it_work_tips_2);
				stepThreeView.setText(finalString);
				finalString = "3." + getResources().getString(com.draledor.browser.R.string.how_it_work_tips_3);
				stepFourView.setText(finalString);
				siteLinkView.setText("Instagram.com");
				finalString = String.format(getResources().getString(com.draledor.browser.R.string.open_app), "Instagram");
				openAppButton.setText(finalString);
				siteLogo.setImageResource(com.draledor.browser.R.drawable.ig_small);
				stepTwoIcon.setImageResource(com.draledor.browser.R.drawable.copy_instagram);
				stepThreeIcon.setImageResource(com.draledor.browser.R.drawable.paste_instagram);
			} else if (TextUtils.equals(siteName.trim().toLowerCase(), "twitter")) {
				platformIndex = 2;
				sourceName = "twitter";
				finalString = "Twitter " + getResources().getString(com.draledor.browser.R.string.videos);
				titleView.setText(finalString);
				stepOneView.setText(getResources().getString(com.draledor.browser.R.string.how_does_it_work_tips));
				finalString = "1." + String.format(getResources().getString(com.draledor.browser.R.string.how_it_work_tips_1), "Twitter");
				stepTwoView.setText(finalString);
				// The third site uses a different second-step string from the other two.
				finalString = "2." + getResources().getString(com.draledor.browser.R.string.how_it_work_tips_2_2);
				stepThreeView.setText(finalString);
				finalString = "3." + getResources().getString(com.draledor.browser.R.string.how_it_work_tips_3);
				stepFourView.setText(finalString);
				siteLinkView.setText("Twitter.com");
				finalString = String.format(getResources().getString(com.draledor.browser.R.string.open_app), "Twitter");
				openAppButton.setText(finalString);
				siteLogo.setImageResource(com.draledor.browser.R.drawable.twitter_small);
				stepTwoIcon.setImageResource(com.draledor.browser.R.drawable.copy_twitter);
				stepThreeIcon.setImageResource(com.draledor.browser.R.drawable.paste_twitter);
			}
		}
		activity.getWindow();
		StatusBarUtils.applyStatusBarPadding(activity, v.findViewById(com.draledor.browser.R.id.ll_top_container));
		// Runs after the site match, so the page-view stat carries the resolved sourceName, or an
		// empty one.
		StatsReporter2.logNameSourceOther("downloader_page", sourceName);
		return v;
	}

	/**
	 * Loads the stored download count. This Handler is created on the main thread here, so
	 * handleMessage can update views directly. msg.obj must be an Integer, because a null would
	 * throw on unboxing.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DownloadCountLoader.loadDownloadCount(activity, new Handler() {
			@Override
			public final void handleMessage(Message msg) {
				super.handleMessage(msg);
				int count = (Integer) msg.obj;
				downloadCount = count;
				// A positive count shows the number and stores the complete-read flag as false.
				// Zero with the flag false shows only the icon. Zero with the flag true hides
				// both. A flag that was never stored reads as true.
				if (count > 0) {
					downloadBadge.setVisibility(View.VISIBLE);
					downloadIcon.setVisibility(View.GONE);
					downloadBadge.setText(String.valueOf(count));
					UiPrefs.putBoolean("download_download_complete_read", false);
				}
				else if (!UiPrefs.getBoolean("download_download_complete_read", true)) {
					downloadBadge.setVisibility(View.GONE);
					downloadBadge.setText("");
					downloadIcon.setVisibility(View.VISIBLE);
				}
				else {
					downloadBadge.setVisibility(View.GONE);
					downloadIcon.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public final void onPageHide() {
		super.onPageHide();
		// Makes the field unfocusable while the page is hidden; onPageShow restores it.
		hideSoftInput();
		if (urlInput != null) {
			urlInput.setFocusable(false);
		}
	}

	@Override
	public final void onPageShow() {
		super.onPageShow();
		if (scrollView != null) {
			scrollView.smoothScrollTo(0, 0);
		}
		if (urlInput != null) {
			// setFocusable(false) also clears focusable-in-touch-mode, so both must be set again
			// for a tap to focus the field.
			urlInput.setFocusable(true);
			urlInput.setFocusableInTouchMode(true);
		}
		// Only an icon already showing at a zero count is checked again: if the complete-read flag
		// has since become true, the icon is hidden.
		if (downloadCount == 0 && downloadIcon.getVisibility() == View.VISIBLE) {
			if (!UiPrefs.getBoolean("download_download_complete_read", true)) {
				downloadIcon.setVisibility(View.VISIBLE);
			} else {
				downloadIcon.setVisibility(View.GONE);
			}
		}
	}

	private void loadArguments(Bundle args) {
		// A null bundle leaves the previous values untouched.
		if (args != null) {
			siteName = args.getString(ARGS_SITE_NAME);
			siteUrl = args.getString(ARGS_SITE_URL);
			logoUrl = args.getString(ARGS_SITE_LOGO);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping every pending post cancels a failure dialog still waiting on its 600 ms delay,
		// so it cannot appear after the fragment is destroyed.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Delivered on the main thread, so it may touch views; pair.position is taken as the new
	 * download count. Example: position 3 shows badge "3" and stores the flag as false; a later 0
	 * then shows the icon until the download button is tapped.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventDownloadChangeMessage(IntPair pair) {
		int position = pair.position;
		downloadCount = position;
		if (position > 0) {
			downloadBadge.setVisibility(View.VISIBLE);
			downloadBadge.setText(String.valueOf(position));
			downloadIcon.setVisibility(View.GONE);
			UiPrefs.putBoolean("download_download_complete_read", false);
			return;
		}
		if (!UiPrefs.getBoolean("download_download_complete_read", true)) {
			downloadBadge.setVisibility(View.GONE);
			downloadBadge.setText("");
			downloadIcon.setVisibility(View.VISIBLE);
			return;
		}
		downloadBadge.setVisibility(View.GONE);
		downloadIcon.setVisibility(View.GONE);
	}

}
