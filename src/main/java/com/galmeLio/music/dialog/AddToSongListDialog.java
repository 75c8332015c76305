/*
 * Lets the user pick one of the stored song lists and add a single song to it. The constructor
 * builds the dialog once. Each show() reloads every list from the repository and binds a fresh
 * adapter, whose item click adds the song to the list at that position, shows the repository's
 * message as a toast and dismisses. The song's name and path come from whichever setter was
 * called, checked in the order dbSongInfo, then song, then historySong. The "new" button opens
 * SongListChangeActivity with key "new".
 */
package com.galmeLio.music.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galmeLio.music.R;
import com.galmeLio.music.activity.SongListChangeActivity;
import com.galmeLio.music.util.ToastUtil;
import com.galmeLio.music.db.dbmodel.DBSongInfo;
import com.galmeLio.music.db.dbmodel.DBSongListInfo;
import com.galmeLio.music.model.HistoryPlaySong;
import com.galmeLio.music.model.Song;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.service.SongRepository;

import java.util.List;

public class AddToSongListDialog implements View.OnClickListener {
	private Context context;
	private ListView listView;
	private LinearLayout newSongListButton;
	private LinearLayout carryOutButton;
	private Song song;
	private HistoryPlaySong historySong;
	private DBSongInfo dbSongInfo;
	private List<DBSongListInfo> songLists;
	private android.app.AlertDialog.Builder builder;
	private AlertDialog dialog;
	private SongRepository songRepository;
	/**
	 * Only show() and dismiss() change this flag, so it follows calls made through this class
	 * rather than the window's own state.
	 */
	private boolean shown;

	public AddToSongListDialog(Context context, SongRepository songRepository) {
		this.context = context;
		this.songRepository = songRepository;
		// The builder is created before initViews, because initViews gives it the content view and
		// creates the dialog from it.
		builder = new AlertDialog.Builder(context);
		initViews();
	}

	private void initViews() {
		View contentView = View.inflate(context,
				R.layout.add_to_song_list, null);
		newSongListButton = (LinearLayout) contentView.findViewById(
				R.id.alert_new_songlist);
		carryOutButton = (LinearLayout) contentView.findViewById(
				R.id.alert_carry_out);
		listView = (ListView) contentView.findViewById(
				R.id.alert_listview);
		carryOutButton.setOnClickListener(this);
		newSongListButton.setOnClickListener(this);
		builder.setView(contentView);
		dialog = builder.create();
	}

	/**
	 * The position indexes the songLists loaded by the last show(), which is the same list the
	 * adapter displays, so a row maps directly to its list ID.
	 */
	private void addToList(int position) {
		int songListID = songLists.get(position).getSongListID();
		String songName;
		String songPath;
		// The else branch reads historySong, so at least one of the three sources must be set
		// before a row is clicked.
		if (dbSongInfo != null) {
			songName = dbSongInfo.getSongName();
			songPath = dbSongInfo.getSongPath();
		} else if (song != null) {
			songName = song.getTitle();
			songPath = song.getFileUrl();
		} else {
			songName = historySong.getSongName();
			songPath = historySong.getSongPath();
		}
		String message = songRepository.addSongToList(songName, songPath, songListID);
		ToastUtil.showMessage(context, message);
		dismiss();
	}

	public void show() {
		// The lists are loaded before the dialog appears, so a list created since the last show,
		// for example through the new-list button, is included.
		loadSongLists();
		dialog.show();
		shown = true;
	}

	private void loadSongLists() {
		songLists = songRepository.getAllSongLists();
		listView.setAdapter(new SongListItemAdapter(context, songLists));
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
						addToList(position);
					}
				});
	}

	public void dismiss() {
		dialog.dismiss();
		shown = false;
	}

	public boolean isShowing() {
		return shown;
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.alert_carry_out :
				dismiss();
				break;
			// Opening the new-list screen also dismisses this dialog, so the next show() reloads
			// the lists and picks up the new one.
			case R.id.alert_new_songlist :
				Intent intent = new Intent(context,
						SongListChangeActivity.class);
				intent.putExtra("key", "new");
				context.startActivity(intent);
				dismiss();
			default :
				break;
		}
	}

	public void setDbSongInfo(DBSongInfo dbSongInfo) {
		this.dbSongInfo = dbSongInfo;

	}

	public void setSong(Song song) {
		this.song = song;
	}

	public void setHistorySong(HistoryPlaySong historySong) {
		this.historySong = historySong;
	}

	/**
	 * getItem returns null and getItemId returns 0, so clicks are resolved only by position.
	 */
	class SongListItemAdapter extends BaseAdapter {
		List<DBSongListInfo> songLists;
		Context context;

		public SongListItemAdapter(Context context, List<DBSongListInfo> songLists) {
			this.context = context;
			this.songLists = songLists;
		}

		public int getCount() {
			return this.songLists.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when a
		 * row is first inflated. A list with 12 entries shows "12 songs".
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.add_to_playlist_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.nameText.setText(this.songLists.get(position).getSongListName());
			viewHolder.countText.setText(this.songLists.get(position).getSongCount() + " songs");
			return convertView;
		}

		class ViewHolder {
			FontTextView nameText;
			FontTextView countText;

			public ViewHolder(View view) {
				this.nameText = (FontTextView) view.findViewById(R.id.songlistname);
				this.countText = (FontTextView) view.findViewById(R.id.song_count);
			}
		}
	}
}
