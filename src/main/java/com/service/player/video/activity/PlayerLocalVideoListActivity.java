/*
 * Full-screen player for local or passed-in videos, opened either by its own start methods or by
 * another app with a data Uri. onCreate reads a source label from the Intent and builds a playlist
 * from it. It finishes at once if the list is empty, and otherwise configures the player. When the
 * storage write permission is needed and missing, playback waits for onRequestPermissionsResult.
 * The label, held in a static field, also decides the video type, whether analytics report the
 * launch Intent, and which Uri onShareResult shares.
 */
package com.service.player.video.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.service.player.video.video.LocalListVideoPlayer;
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.FileUriProvider;
import com.draledor.browser.R;
import unnamed.ShareHelper;
import unnamed.VideoAnalytics;

public class PlayerLocalVideoListActivity extends GSYBaseActivityDetail
{
	// 启动页面时Intent中用到的key值
	private static final String KEY_VIDEO_PATH = "video_path";
	private static final String KEY_VIDEO_TITLE = "video_title";
	private static final String KEY_VIDEO_LIST = "video_list";
	/**
	 * The same key is written by start and read in onCreate; both must use this constant.
	 */
	private static final String KEY_VIDEO_LIST_POSTION = "video_list_postion";

	/**
	 * Static so that the static applyIntent can read it; all instances share it, so a later
	 * onCreate overwrites the label that earlier instances see.
	 */
	private static String fromSource = "";// 当前播放的视频是从哪个地方跳转过来的，比如：web_url_play，outside_app，push
	private Intent intent;

	private LocalListVideoPlayer videoPlayer;
	List<GSYVideoModel> videoList = new ArrayList<>();
	private Uri videoUri;
	/**
	 * Only the list branch sets it; single-video paths play index 0.
	 */
	private int listPosition;
	/**
	 * 是否需要请求存储写权限
	 */
	private boolean needsPermission = true;

	/**
	 * The cast needs a List implementation that is Serializable, such as ArrayList, or it throws
	 * ClassCastException. from must be one of the list labels onCreate handles, such as
	 * "my_videos" or "downloaded", or the list is never read.
	 */
	public static void start(Activity context, List<GSYVideoModel> videoList, int pos, String from)
	{
		Intent intent = new Intent(context, PlayerLocalVideoListActivity.class);
		intent.putExtra(KEY_VIDEO_LIST, (Serializable) videoList);
		intent.putExtra(com.service.player.video.activity.PlayerLocalVideoListActivity.KEY_FROM_SOURCE, from);
		intent.putExtra(KEY_VIDEO_LIST_POSTION, pos);
		context.startActivity(intent);
	}

	/**
	 * 当前播放的是单独的视频
	 */
	public static void startSingleVideo(Activity context, String videoPath, String videoTitle, String from)
	{
		// Path and title are read only for the labels "downloaded_single", "web_url_play" and
		// "push"; with "push" the player also gets the push video type.
		Intent intent = new Intent(context, PlayerLocalVideoListActivity.class);
		intent.putExtra(com.service.player.video.activity.PlayerLocalVideoListActivity.KEY_FROM_SOURCE, from);
		intent.putExtra(KEY_VIDEO_PATH, videoPath);
		intent.putExtra(KEY_VIDEO_TITLE, videoTitle);
		context.startActivity(intent);
	}

	public static void startPlayback(Activity context, String videoPath, String videoTitle, String from)
	{
		// Builds the same Intent as startSingleVideo.
		Intent intent = new Intent(context, PlayerLocalVideoListActivity.class);
		intent.putExtra(com.service.player.video.activity.PlayerLocalVideoListActivity.KEY_FROM_SOURCE, from);
		intent.putExtra(KEY_VIDEO_PATH, videoPath);
		intent.putExtra(KEY_VIDEO_TITLE, videoTitle);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must run before setContentView; Android rejects window features requested after content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.play_activity_local_video_list_player);

		//  获取视频播放来源
		intent = getIntent();
		// When the extra is absent this is null, and it becomes "outside_app" below, which is the
		// label used for launches with a data Uri.
		fromSource = intent.getStringExtra(KEY_FROM_SOURCE);
		Debuger.printfLog("sVideoFromSource: " + fromSource);

		if (intent != null)
		{
			videoUri = intent.getData();
			if (fromSource == null)
			{
				fromSource = "outside_app";
			}
		}

		// A separate if, not part of the chain below: for this label none of the later branches
		// match, so only this model is added.
		if (fromSource.equals("downloaded_single"))  //下载完成进来的
		{
			needsPermission = true;
			String videoPath = intent.getStringExtra(KEY_VIDEO_PATH);
			String title = intent.getStringExtra(KEY_VIDEO_TITLE);
			if (TextUtils.isEmpty(title))
			{
				title = "download video";
			}
			videoList.add(new GSYVideoModel(videoPath, title));
		}

		if (fromSource.equals("outside_app"))   //从外面程序进来的
		{
			needsPermission = true;
			String outsideStr = intent.getDataString();
			videoList.add(new GSYVideoModel(outsideStr, videoUri.getLastPathSegment()));// 本地路径用最后的段名字作为title
		}
		else if (fromSource.equals("my_videos") || fromSource
				.equals("my_videos") || fromSource
				.equals("whatsapp_status") || fromSource
				.equals("downloaded"))     //视频列表播放
		{
			needsPermission = true;
			// Unchecked cast of the extra; a missing extra gives null, which leaves the list empty
			// so the activity finishes below.
			List<GSYVideoModel> videoListTmp = (List<GSYVideoModel>) intent.getSerializableExtra(KEY_VIDEO_LIST);
			listPosition = intent.getIntExtra(KEY_VIDEO_LIST_POSTION, 0);
			if (videoListTmp != null)
			{
				videoList.addAll(videoListTmp);
			}
		}
		else if (fromSource.equals("web_url_play") || fromSource
				.equals("push"))    //web传递过来的播放
		{
			// Only these two labels skip the storage permission check.
			needsPermission = false;
			String videoPath = intent.getStringExtra(KEY_VIDEO_PATH);
			String title = intent.getStringExtra(KEY_VIDEO_TITLE);
			if (TextUtils.isEmpty(title))
			{
				title = "download video";
			}
			videoList.add(new GSYVideoModel(videoPath, title));
		}

		// Covers an unrecognised label or a missing list: there is nothing to play, so the
		// activity closes before touching the player view.
		if (videoList == null || videoList.size() <= 0)
		{
			finish();
			return;
		}

		videoPlayer = (LocalListVideoPlayer) findViewById(R.id.video_player);
		//设置视频类型
		if (fromSource.equals("push"))
		{
			videoPlayer.setVideoType(GSYVideoView.VIDEO_TYPE_PUSH);
		}
		else
		{
			videoPlayer.setVideoType(GSYVideoView.VIDEO_TYPE_LOCAL);
		}
		//设置来源
		videoPlayer.setFromSource(fromSource);

		// When permission has to be requested, playback starts from onRequestPermissionsResult
		// instead of below.
		boolean awaitingPermission = false;
		// Request code 0 is the one onRequestPermissionsResult checks.
		if (needsPermission)
		{
			if (ContextCompat.checkSelfPermission(PlayerLocalVideoListActivity.this,
												  Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			{
				awaitingPermission = true;
				ActivityCompat.requestPermissions(PlayerLocalVideoListActivity.this,
												  new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
			}
		}

		if (!awaitingPermission)
		{
			setupPlayer(videoList, listPosition);
		}
		// Runs on first creation whether or not playback has started.
		applyIntent(true, intent);
	}

	/**
	 * Loads the playlist at playPosition, applies display and rotation settings, starts playback
	 * and switches to the fullscreen window. setVideoAllCallBack(this) routes player events such
	 * as onQuitFullscreen back to this activity. It is called from onCreate when no request is
	 * pending, and otherwise from the permission result.
	 */
	private void setupPlayer(List<GSYVideoModel> videoList, int playPosition)
	{
		initVideo();
		videoPlayer.setContext(this);
		videoPlayer.startPlaying(videoList, playPosition);
		showTitleView();

		videoPlayer.setIsTouchWiget(true);
		videoPlayer.setRotateViewAuto(true);
		videoPlayer.setRotateWithSystem(false);
		videoPlayer.setNeedLockFull(true);
		videoPlayer.setLockLand(true);
		videoPlayer.setShowFullAnimation(false);
		videoPlayer.setAutoFullWithSize(true);
		videoPlayer.setVideoAllCallBack(this);
		videoPlayer.setShowPauseCover(true);
		videoPlayer.startPlayLogic();

		// Because the player enters fullscreen straight away, leaving fullscreen triggers
		// onQuitFullscreen, which backs out of the activity.
		videoPlayer.startWindowFullscreen(this, true, true);
	}

	private void showTitleView()
	{
		videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
	}

	@Override
	public GSYBaseVideoPlayer getGSYVideoPlayer()
	{
		return videoPlayer;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
	                                       @NonNull int[] grantResults)
	{
		// Both outcomes start playback; a denial only adds a toast, so list playback is not
		// blocked by the permission.
		if (requestCode == 0)
		{// 视频列表播放
			if (grantResults.length > 0 && grantResults[0]
					== PackageManager.PERMISSION_GRANTED)
			{
				setupPlayer(videoList, listPosition);
			}
			else
			{
				Toast.makeText(this, R.string.read_storage_permission_request_failed_toast,
							   Toast.LENGTH_SHORT).show();
				setupPlayer(videoList, listPosition);
			}
		}
		// Other request codes go only to the base class.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A new Intent only triggers the analytics report; the playlist and label stay as onCreate
		// set them.
		applyIntent(false, intent);
	}

	private static void applyIntent(boolean fromInitCall, Intent intent)
	{
		// Only launches from another app are reported.
		if (fromSource.equals("outside_app"))
		{
			VideoAnalytics.reportStartFromIntent(fromInitCall, intent);
		}
	}

	/**
	 * Shares the path in the first argument as a file Uri with any app that accepts the type; a
	 * video opened by another app is shared from its Uri's path, or as that Uri when it is a
	 * content Uri.
	 */
	@Override
	public void onShareResult(String clipType, boolean isHorizontal, String id)
	{
		boolean outside = fromSource.equals("outside_app");
		Uri uri = outside && "content".equals(videoUri.getScheme()) ? videoUri
				: FileUriProvider.getUriForFile(this, null, new File(outside ? videoUri.getPath() : clipType));
		VideoAnalytics.reportFileShare(SHARE_SRC_VIDEO_PLAY);

		ShareHelper.ShareIntentBuilder builder = new ShareHelper.ShareIntentBuilder(PlayerLocalVideoListActivity.this);
		builder.mimeType = "*/*";
		builder.stream = uri;
		builder.chooserTitle = getString(R.string.share_component_title);
		builder.build().share();
	}

	@Override
	public void onStart(String url, Object... objects)
	{
		super.onStart(url, objects);
	}

	@Override
	public void onQuitFullscreen(String url, Object... objects)
	{
		super.onQuitFullscreen(url, objects);
		// Leaving fullscreen is treated as a back press.
		onBackPressed();
	}

	/**
	 * Download requests are ignored on this screen.
	 */
	@Override
	public void onDownload(String url)
	{}

	/**
	 * Also used by the static start methods; a static constant may be declared after the code that
	 * uses it.
	 */
	private static final String KEY_FROM_SOURCE = "from_source";
	private static final String SHARE_SRC_VIDEO_PLAY = "video_play";
}
