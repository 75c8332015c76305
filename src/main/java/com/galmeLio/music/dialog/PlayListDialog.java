/*
 * Bottom-sheet view of the current playlist in PlaybackState. Tapping a row marks it as playing
 * and tells PlayMusicService to play that index. The play-mode icon cycles through three mode
 * codes and shows each one through PlayModeHelper. The first visible row is saved on dismiss and
 * restored on show, so reopening keeps the scroll position. show() also highlights the saved
 * playing index while music plays and reloads the saved play mode.
 */
package com.galmeLio.music.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeLio.music.R;
import com.galmeLio.music.adapter.SongAdapter;
import com.galmeLio.music.util.PlayModeHelper;
import com.galmeLio.music.util.SongPreferences;
import com.galmeLio.music.util.ShadowHelper;
import com.galmeLio.music.util.ImageUtils;
import com.galmeLio.music.util.PlaybackState;
import com.galmeLio.music.service.PlayMusicService;

public class PlayListDialog implements View.OnClickListener {
	private Activity activity;
	private Dialog dialog;
	private RelativeLayout titleLayout;
	private TextView playModeText;
	private ListView listView;
	private SongAdapter playListAdapter;
	private ImageView playModeIcon;
	/**
	 * switchPlayMode cycles from this field. show() takes the saved mode into it.
	 */
	private int playMode = 223;
	/**
	 * This starts at 0, so the first show opens at the top of the list.
	 */
	private int scrollPosition;

	public PlayListDialog(Activity activity) {
		this.activity = activity;
		this.dialog = new Dialog(activity, R.style.BottomDialog);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = this.activity.getLayoutInflater();
		View contentView = inflater.inflate(R.layout.main_play_list, null);

		this.listView = (ListView) contentView.findViewById(R.id.main_play_list);
		this.playModeIcon = (ImageView) contentView.findViewById(R.id.main_play_mode);
		this.titleLayout = (RelativeLayout) contentView.findViewById(R.id.main_play_list_title_layout);
		this.playModeText = (TextView) contentView.findViewById(R.id.single_one);

		ShadowHelper.applySmallShadow(this.activity, this.titleLayout);

		this.playModeIcon.setOnClickListener(this);

		setupWindow(contentView);

		setupAdapter();

		this.setupItemClick();
	}

	private void setupWindow(View contentView) {
		this.dialog.setContentView(contentView);
		ViewGroup.LayoutParams contentLayout = contentView.getLayoutParams();
		DisplayMetrics metrics = ImageUtils.getDisplayMetrics(this.activity);
		contentLayout.width = metrics.widthPixels;
		// Integer math gives five ninths of the screen height, for example 1920 * 5 / 9 = 1066
		// pixels.
		contentLayout.height = metrics.heightPixels * 5 / 9;
		contentView.setLayoutParams(contentLayout);

		Window dialogWindow = this.dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);

		this.dialog.setCanceledOnTouchOutside(true);
		this.dialog.setCancelable(true);

		this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						// The scroll position is captured when the dialog closes, because the
						// list's first visible position is read from its current layout.
						PlayListDialog.this.scrollPosition = PlayListDialog.this.listView.getFirstVisiblePosition();
					}
				});
		this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
					public void onShow(DialogInterface dialog) {
						// This runs once the dialog is shown, restoring the row saved by the
						// dismiss listener.
						PlayListDialog.this.listView
								.setSelection(PlayListDialog.this.scrollPosition);
					}
				});
	}

	private void setupAdapter() {
		// The adapter is built once, over the PlaybackState.playlist reference as it is at
		// construction time.
		this.playListAdapter = new SongAdapter(this.activity,
				PlaybackState.playlist);
		this.listView.setAdapter(this.playListAdapter);
	}

	private void setupItemClick() {
		this.listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					public void onItemClick(
							android.widget.AdapterView<?> adapterView,
							View view, int i, long l) {
						// The row is marked before playback starts, so the highlight follows the
						// tap.
						PlayListDialog.this.playListAdapter.setPlayingPosition(i);
						PlayMusicService.playAt(i);
					}
				});
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.main_play_mode :
				switchPlayMode();
				break;
		}

	}

	// cycles the play mode 111 -> 112 -> 223 -> 111
	private void switchPlayMode() {
		// A mode outside these three values is left unchanged, but it is still applied below.
		switch (this.playMode) {
			case 111 :
				this.playMode = 112;
				break;
			case 112 :
				this.playMode = 223;
				break;
			case 223 :
				this.playMode = 111;
		}

		PlayModeHelper.applyPlayMode(this.playMode, this.playModeIcon, this.activity,
				this.playModeText);
	}

	public void show() {
		this.dialog.show();

		// The highlight is set only while music plays. It reads "index" from the "songInfo"
		// preferences, or -1 if that key is missing.
		if (PlayMusicService.isPlaying()) {
			SharedPreferences setting = this.activity.getSharedPreferences(
					"songInfo", Activity.MODE_PRIVATE);
			this.playListAdapter.setPlayingPosition(setting.getInt("index", -1));
		}
		// The saved mode overwrites the value held in this field, so cycling resumes from the
		// stored mode.
		this.playMode = SongPreferences.getInstance().getPlayMode();
		PlayModeHelper.applyPlayMode(
				this.playMode, this.playModeIcon,
				this.activity, this.playModeText);
	}

	public void dismiss() {
		// The guard skips the dismiss when the dialog is not showing.
		if (isShowing()) {
			this.dialog.dismiss();
		}
	}

	public boolean isShowing() {
		return this.dialog.isShowing();
	}
}
