/*
 * Bottom-sheet menu for one song list that offers editing its details or deleting it. setSongList
 * must be called before a click, since it sets the list that the edit and delete actions read and
 * also fills the title text. Edit starts SongListChangeActivity with key "editSongList" plus the
 * list's name and description. Delete opens a separate confirmation AlertDialog and then closes
 * the menu. Its continue button deletes the list by name through this class's own SongRepository
 * and asks the adapter from setAdapter to reload.
 */
package com.galmeLio.music.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.galmeLio.music.R;
import com.galmeLio.music.activity.SongListChangeActivity;
import com.galmeLio.music.adapter.SongListAdapter;
import com.galmeLio.music.util.ShadowHelper;
import com.galmeLio.music.util.ImageUtils;
import com.galmeLio.music.db.dbmodel.DBSongListInfo;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.service.SongRepository;

public class EditSongListDialog implements View.OnClickListener {
	private Activity activity;
	private Dialog dialog;
	private LinearLayout titleLayout;
	private FontTextView songListNameText;
	private LinearLayout editButton;
	private LinearLayout deleteButton;
	private DBSongListInfo songList;
	private SongListAdapter adapter;
	private SongRepository songRepository;
	/**
	 * A new confirmation dialog is built on each delete click. Its cancel button dismisses it
	 * through this field.
	 */
	private AlertDialog confirmDialog = null;
	private boolean shown = false;


	public EditSongListDialog(Activity activity) {
		this.activity = activity;

		this.dialog = new Dialog(activity, R.style.BottomDialog);
		this.songRepository = new SongRepository(activity);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = activity.getLayoutInflater();
		View contentView = inflater.inflate(R.layout.edit_song_list_menu, null);

		this.titleLayout = (LinearLayout) contentView.findViewById(R.id.edit_song_list_menu_title);
		ShadowHelper.applySmallShadow(this.activity, this.titleLayout);

		this.songListNameText = (FontTextView) contentView.findViewById(R.id.show_song_list_name);

		this.editButton = (LinearLayout) contentView.findViewById(R.id.edit_song_list_information);

		this.deleteButton = (LinearLayout) contentView.findViewById(R.id.delete_song_list);

		this.editButton.setOnClickListener(this);
		this.deleteButton.setOnClickListener(this);

		setupWindow(contentView);
	}

	/**
	 * The layout params are read after setContentView has attached the inflated view, because the
	 * view has no parent before that. Width is the full screen width in pixels, and height is a
	 * fixed 530 pixels.
	 */
	private void setupWindow(View contentView) {
		this.dialog.setContentView(contentView);
		ViewGroup.LayoutParams contentLayout = contentView.getLayoutParams();
		DisplayMetrics metrics = ImageUtils.getDisplayMetrics(this.activity);
		contentLayout.width = metrics.widthPixels;
		contentLayout.height = 530;
		contentView.setLayoutParams(contentLayout);

		Window dialogWindow = this.dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);

		// Both a touch outside and the back key close the menu.
		this.dialog.setCanceledOnTouchOutside(true);
		this.dialog.setCancelable(true);
	}

	public void show() {
		this.dialog.show();
		this.shown = true;
	}

	public void dismiss() {
		this.dialog.dismiss();
		this.shown = false;
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.delete_song_list:
				// The confirmation is its own AlertDialog, so dismissing the menu right after it
				// does not close the confirmation.
				showDeleteConfirm();
				dismiss();
				break;
			case R.id.edit_song_list_information:
				Intent intent = new Intent(this.activity, SongListChangeActivity.class);
				intent.putExtra("key", "editSongList");
				intent.putExtra("songListName", this.songList.getSongListName());
				intent.putExtra("description", this.songList.getDescription());
				this.activity.startActivity(intent);
				dismiss();
		}
	}

	private void showDeleteConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this.activity);
		builder.setTitle("Warnings");
		builder.setMessage("Confirm delete, delete will not be restored");
		builder.setCancelable(true);
		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						EditSongListDialog.this.confirmDialog.dismiss();
					}
				});
		builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The list is deleted by name, so the name must match the stored list.
						// Reloading the adapter afterwards removes the deleted row from the
						// screen.
						EditSongListDialog.this.songRepository.deleteSongList(EditSongListDialog.this.songList.getSongListName());
						EditSongListDialog.this.adapter.reloadSongLists();
					}
				});
		this.confirmDialog = builder.create();
		this.confirmDialog.show();
	}

	public void setAdapter(SongListAdapter adapter) {
		this.adapter = adapter;
	}

	public void setSongList(DBSongListInfo songList) {
		this.songList = songList;
		// The title text is set here rather than in show(), so it matches the most recent
		// setSongList call.
		this.songListNameText.setText(songList.getSongListName());
	}
}
