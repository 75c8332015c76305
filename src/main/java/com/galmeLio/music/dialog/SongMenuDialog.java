/*
 * Actions for one song: add it to a song list, toggle it as a favourite, delete its file, or
 * remove it from the current list. setSong or setDbSongInfo must be called before show(), because
 * show() reads the name and path from the model that sourceType selects. Both setters also pass
 * the song to the embedded AddToSongListDialog, which shares this class's repository. The adapter
 * setters decide which row refresh runs after a removal. The menu's height is fixed at
 * construction, based on whether songListName names a stored list.
 */
package com.galmeLio.music.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeLio.music.R;
import com.galmeLio.music.adapter.ListDetailAdapter;
import com.galmeLio.music.adapter.SongListDetailAdapter;
import com.galmeLio.music.adapter.SongAdapter;
import com.galmeLio.music.util.ImageUtils;
import com.galmeLio.music.db.dbmodel.DBSongInfo;
import com.galmeLio.music.model.Song;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.service.SongRepository;

import java.io.File;

/**
 * Bottom menu for one song shown in a list. sourceType ("song" or "dbSongInfo") selects which
 * model supplies the name and path, and songListName names the list the song is shown from.
 */
public class SongMenuDialog implements View.OnClickListener {
	private Activity activity;
	private Dialog dialog;
	private LinearLayout addToPlaylistButton;
	private LinearLayout deleteButton;
	private LinearLayout removeButton;
	private LinearLayout collectionButton;
	private ImageView collectionIcon;
	private FontTextView collectionText;
	private String sourceType;
	private String songListName;
	private String songName;
	private String songPath;
	private boolean shown = false;
	/**
	 * This keeps its previous value when sourceType is neither "song" nor "dbSongInfo", because
	 * updateCollectionState sets it only in those two cases.
	 */
	private boolean collected = false;
	private SongRepository songRepository;
	private SongListDetailAdapter songListDetailAdapter;
	private AddToSongListDialog addToListDialog;
	private SongAdapter playQueueAdapter;
	private DBSongInfo dbSongInfo;
	private Song song;
	private ListDetailAdapter listDetailAdapter;
	private AlertDialog confirmDialog;

	public SongMenuDialog(Activity activity, String sourceType,
			String songListName) {
		this.activity = activity;
		this.dialog = new Dialog(activity, R.style.BottomDialog);
		this.sourceType = sourceType;
		this.songListName = songListName;
		this.songRepository = new SongRepository(activity);
		this.addToListDialog = new AddToSongListDialog(activity,
				this.songRepository);
		initViews();
	}

	private void initViews() {
		View contentView = View.inflate(activity, R.layout.edit_song_menu,
				null);
		this.addToPlaylistButton = (LinearLayout) contentView
				.findViewById(R.id.add_to_playlist);
		this.deleteButton = (LinearLayout) contentView
				.findViewById(R.id.delete_song);
		this.collectionButton = (LinearLayout) contentView
				.findViewById(R.id.collection);
		this.removeButton = (LinearLayout) contentView
				.findViewById(R.id.remove_from_the_list);
		this.collectionIcon = (ImageView) contentView
				.findViewById(R.id.collection_image_icon);
		this.collectionText = (FontTextView) contentView
				.findViewById(R.id.collection_text);
		this.addToPlaylistButton.setOnClickListener(this);
		this.deleteButton.setOnClickListener(this);
		this.collectionButton.setOnClickListener(this);
		this.removeButton.setOnClickListener(this);
		setupWindow(contentView);
	}

	private void setupWindow(View contentView) {
		this.dialog.setContentView(contentView);
		ViewGroup.LayoutParams contentLayout = contentView.getLayoutParams();
		contentLayout.width = (ImageUtils.getDisplayMetrics(this.activity)).widthPixels;
		// Height depends on songListName and is computed once here, so it does not change for the
		// life of this instance.
		contentLayout.height = menuHeight();
		contentView.setLayoutParams(contentLayout);

		Window dialogWindow = this.dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);

		this.dialog.setCanceledOnTouchOutside(true);
		this.dialog.setCancelable(true);
	}

	// taller menu when the source is a known song list
	private int menuHeight() {
		// The height is 670 pixels when the repository finds a list with this name, and 510 pixels
		// otherwise.
		return this.songRepository.getSongListByName(this.songListName) == null ? 510 : 670;
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.add_to_playlist :
				addToPlaylist();
				break;
			case R.id.collection :
				toggleCollection();
				break;
			case R.id.delete_song :
				showDeleteConfirm();
				break;
			// Only this branch dismisses here. The other actions dismiss inside their helpers.
			case R.id.remove_from_the_list :
				removeFromSongList();
				dismiss();
				break;
		}
	}

	private void addToPlaylist() {
		this.addToListDialog.show();
		// isShowing returns the flag that show() has just set, so this menu closes whenever the
		// list dialog opens.
		if (this.addToListDialog.isShowing()) {
			dismiss();
		}
	}

	/**
	 * The confirmation uses a custom layout with its own buttons, and the menu is dismissed as
	 * soon as the confirmation appears.
	 */
	private void showDeleteConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		View view = View.inflate(this.activity, R.layout.delete_song_alert, null);
		LinearLayout deleteButton = (LinearLayout) view
				.findViewById(R.id.delete_carry_on);
		LinearLayout cancelButton = (LinearLayout) view
				.findViewById(R.id.delete_cancel);
		builder.setView(view);

		deleteButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// songPath was set by the last updateCollectionState. The song is removed
						// from the list only when the path is an existing regular file. The result
						// of delete is not checked.
						File file = new File(SongMenuDialog.this.songPath);
						if (file.isFile()) {
							file.delete();
							SongMenuDialog.this.removeFromSongList();
						}
						SongMenuDialog.this.confirmDialog.dismiss();
					}
				});
		cancelButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SongMenuDialog.this.confirmDialog.dismiss();
					}
				});
		this.confirmDialog = builder.create();
		this.confirmDialog.show();
		dismiss();
	}

	/**
	 * Removes the song from the list named by songListName, then drops the current row from
	 * whichever adapter was set.
	 */
	private void removeFromSongList() {
		// The song is matched by name, path and list name, so a song stored under a different path
		// in that list is not removed.
		this.songRepository.removeSongFromList(this.songName, this.songPath, this.songListName);
		refreshList();
	}

	private void refreshList() {
		// listDetailAdapter is checked first, then songListDetailAdapter. When neither is set, the
		// play-queue adapter is used, so one of the three adapter setters must have been called.
		if (this.listDetailAdapter != null) {
			this.listDetailAdapter.removeItem();
		} else if (this.songListDetailAdapter != null) {
			this.songListDetailAdapter.removeCurrent();
		}else{
			this.playQueueAdapter.removeCurrentSong();
		}
	}

	private void toggleCollection() {
		this.songRepository.toggleFavourite(this.songName,
				this.songPath);
		// A "dbSongInfo" source reloads listDetailAdapter. Any other source refreshes
		// songListDetailAdapter when one is set.
		if (this.sourceType.equals("dbSongInfo")) {
			if (this.listDetailAdapter != null) {
				this.listDetailAdapter.reloadSongs();
			}
		} else if (this.songListDetailAdapter != null) {
			this.songListDetailAdapter.refresh();
		}
		// The new state is read back from the repository rather than flipped locally.
		updateCollectionState();

		dismiss();
	}

	private void updateCollectionState() {
		switch (this.sourceType) {
			case "song" :
				// For the "song" source, the name is the title and the path is the file URL.
				this.songName = this.song.getTitle();
				this.songPath = this.song.getFileUrl();
				this.collected = this.songRepository.isFavourite(
						this.songName, this.songPath);
				break;
			case "dbSongInfo" :
				this.songName = this.dbSongInfo.getSongName();
				this.songPath = this.dbSongInfo.getSongPath();
				this.collected = this.songRepository.isFavourite(
						this.songName, this.songPath);
				break;
			default :
				break;
		}
		if (this.collected) {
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
		// This must run before the dialog shows, so the icon and text match and removeFromSongList has a
		// name and path to act on.
		updateCollectionState();
		this.dialog.show();
		this.shown = true;
	}

	public void dismiss() {
		this.dialog.dismiss();
		this.shown = false;
	}

	public void setSongListDetailAdapter(SongListDetailAdapter adapter) {
		this.songListDetailAdapter = adapter;
	}

	public void setListDetailAdapter(ListDetailAdapter adapter) {
		this.listDetailAdapter = adapter;
	}

	public void setPlayQueueAdapter(SongAdapter playQueueAdapter) {
		this.playQueueAdapter = playQueueAdapter;
	}

	public void setDbSongInfo(DBSongInfo dbSongInfo) {
		this.dbSongInfo = dbSongInfo;
		// The song is also handed to the add-to-list dialog, which checks dbSongInfo first when it
		// reads the name and path.
		this.addToListDialog.setDbSongInfo(dbSongInfo);
	}

	public void setSong(Song song) {
		this.song = song;
		this.addToListDialog.setSong(song);
	}
}
