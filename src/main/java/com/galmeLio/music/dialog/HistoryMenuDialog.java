/*
 * Bottom-sheet menu for one entry in the play history, with actions to add it to a song list,
 * toggle it as a favourite, or play it. The constructor keeps the song's name, path and index. It
 * creates one SongRepository and shares it with an AddToSongListDialog that already holds the
 * history song. show() reads the current favourite state before displaying, so the icon and label
 * match the repository. Each action closes this menu afterwards.
 */
package com.galmeLio.music.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeLio.music.R;
import com.galmeLio.music.util.ImageUtils;
import com.galmeLio.music.model.HistoryPlaySong;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.service.PlayMusicService;
import com.galmeLio.music.service.SongRepository;

public class HistoryMenuDialog implements View.OnClickListener {
	private Dialog dialog;
	private Activity activity;
	private FontTextView collectionText;
	private LinearLayout playButton;
	private LinearLayout collectionButton;
	private LinearLayout addToListButton;
	private ImageView collectionIcon;
	private String songName;
	private HistoryPlaySong historySong;
	private int index;
	private String songPath;
	private SongRepository songRepository;
	/**
	 * Only setHistorySong is ever called on this instance, so its add action uses the history
	 * branch for the name and path.
	 */
	private AddToSongListDialog addToListDialog;

	public HistoryMenuDialog(Activity activity, HistoryPlaySong historySong,
			int index) {
		this.activity = activity;
		this.historySong = historySong;
		this.index = index;
		this.songName = historySong.getSongName();
		this.songPath = historySong.getSongPath();
		this.songRepository = new SongRepository(activity);
		this.dialog = new Dialog(activity, R.style.BottomDialog);
		this.addToListDialog = new AddToSongListDialog(activity,
				this.songRepository);
		this.addToListDialog.setHistorySong(historySong);
		initViews();
	}

	private void initViews() {
		View contentView = View.inflate(this.activity, R.layout.history_menu,
				null);
		this.addToListButton = (LinearLayout) contentView
				.findViewById(R.id.add_to_list);
		this.collectionButton = (LinearLayout) contentView
				.findViewById(R.id.collection_);
		this.playButton = (LinearLayout) contentView.findViewById(R.id.play);
		this.collectionText = (FontTextView) contentView
				.findViewById(R.id.text_collection);
		this.collectionIcon = (ImageView) contentView
				.findViewById(R.id.collection_icon);
		this.addToListButton.setOnClickListener(this);
		this.collectionButton.setOnClickListener(this);
		this.playButton.setOnClickListener(this);
		setupWindow(contentView);
	}

	private void setupWindow(View contentView) {
		this.dialog.setContentView(contentView);
		ViewGroup.LayoutParams contentLayout = contentView.getLayoutParams();
		contentLayout.width = ImageUtils.getDisplayMetrics(this.activity).widthPixels;
		// The height is a fixed 500 pixels, and the width is the full screen width taken from the
		// display metrics.
		contentLayout.height = 500;
		contentView.setLayoutParams(contentLayout);

		Window dialogWindow = this.dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);

		this.dialog.setCanceledOnTouchOutside(true);
		this.dialog.setCancelable(true);
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.add_to_list :
				// The list dialog is separate from this menu, so it stays open after the menu is
				// dismissed.
				this.addToListDialog.show();
				dismiss();
				break;
			case R.id.collection_ :
				toggleCollection();
				dismiss();
				break;
			case R.id.play :
				// The index given at construction is passed directly to the service as the
				// position to play.
				PlayMusicService.playAt(this.index);
				dismiss();
		}
	}

	private void toggleCollection() {
		// The result is not used. The collection state is read back through isFavourite just
		// after.
		this.songRepository.toggleFavourite(this.songName,
				this.songPath);
		updateCollectionState();
	}

	/**
	 * The favourite state is read back from the repository by name and path, so the icon and label
	 * show the stored state. A song that is a favourite shows the red icon and "Cancel
	 * collection".
	 */
	private void updateCollectionState() {
		boolean exist = this.songRepository.isFavourite(this.songName,
				this.songPath);
		if (exist) {
			this.collectionIcon.setImageBitmap(BitmapFactory.decodeResource(
					this.activity.getResources(),
					R.drawable.red_collecction_icon));
			this.collectionText.setText("Cancel collection");
		} else {
			this.collectionIcon.setImageBitmap(BitmapFactory.decodeResource(
					this.activity.getResources(),
					R.drawable.five_star_red_icon));
			this.collectionText.setText("Collection");
		}
	}

	public void show() {
		updateCollectionState();
		this.dialog.show();
	}

	public void dismiss() {
		this.dialog.dismiss();
	}

}
