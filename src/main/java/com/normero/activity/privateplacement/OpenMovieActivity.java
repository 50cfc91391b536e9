/*
 * Plays the video at the "movieUrl" intent extra in a VideoView with standard media controls. A
 * text hint covers the wait: it is hidden once the player is prepared, replaced by an error text
 * if playback fails, or set to a no-video message when the URL is empty. The back key stops
 * playback before finishing.
 */
package com.normero.activity.privateplacement;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.normero.activity.user.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 视频播放界面，播放传入的视频地址
 */
public class OpenMovieActivity extends Activity implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

	private VideoView videoView;
	// 加载提示
	private TextView textViewHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_movie);
		videoView = (VideoView) findViewById(R.id.video_view);
		textViewHint = (TextView) findViewById(R.id.textView_hint);
		String movieUrl = getIntent().getStringExtra("movieUrl");
		// Only an empty string counts as no video; writing "".equals means a null extra does not
		// throw at this check.
		if ("".equals(movieUrl)) {
			// 没有视频地址
			textViewHint.setText("暂无视频");
		} else {
			videoView.setMediaController(new MediaController(this));
			videoView.setOnPreparedListener(this);
			videoView.setOnErrorListener(this);
			videoView.setVideoURI(Uri.parse(movieUrl));
			videoView.requestFocus();
			// start can be called before preparation; VideoView begins playing once the media is
			// prepared.
			videoView.start();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Prepared means the media loaded, so the loading hint is no longer needed.
		textViewHint.setVisibility(View.GONE);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		textViewHint.setText("视频无法播放");
		// Returning true marks the error handled, so VideoView shows no error dialog of its own.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Stops playback and releases the player before the screen closes.
			videoView.stopPlayback();
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("视频播放");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("视频播放");
	}
}
