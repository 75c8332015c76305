/*
 * Backs a list of saved song lists read from SongRepository, one row per list showing its name and
 * song count. The constructor loads the lists once and creates a single EditSongListDialog that
 * every row shares, and reloadSongLists reads them again. A row's menu button hands its list to
 * that dialog and shows it.
 */
package com.galmeLio.music.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galmeLio.music.R;
import com.galmeLio.music.db.dbmodel.DBSongListInfo;
import com.galmeLio.music.dialog.EditSongListDialog;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.service.SongRepository;

import java.util.List;

/**
 * The song lists of the My music page. Each row has a menu button that opens the list menu.
 */
public class SongListAdapter extends BaseAdapter {
    private Context context;
    private SongRepository songRepository;
    private List<DBSongListInfo> songLists;
    private EditSongListDialog editDialog;

    public SongListAdapter(Context context) {
        this.context = context;
        songRepository = new SongRepository(context);
        songLists = songRepository.getAllSongLists();
        // context must be an Activity for the menu dialog.
        editDialog = new EditSongListDialog((Activity) context);
        // Gives the dialog a reference back to this adapter; the dialog is built once here and
        // reused for every row.
        editDialog.setAdapter(this);
    }

    /**
     * Reads the lists again and redraws the rows. Returns the list the rows show.
     */
    public List<DBSongListInfo> reloadSongLists() {
        // Replaces the held list with a fresh read, so a caller keeping an earlier returned list
        // does not see later reloads.
        songLists = songRepository.getAllSongLists();
        notifyDataSetChanged();
        return songLists;
    }

    @Override
    public int getCount() {
        return songLists.size();
    }

    @Override
    public Object getItem(int position) {
        return songLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the song list's database id, so it changes when rows
        // shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.song_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder saved in its tag, which skips the findViewById
            // lookups.
            holder = (ViewHolder) convertView.getTag();
        }
        final DBSongListInfo songList = songLists.get(position);
        holder.nameText.setText(songList.getSongListName());
        // The count is shown as plain text, e.g. 3 becomes "3 songs" and an unset count becomes "0
        // songs".
        holder.countText.setText(songList.getSongCount() + " songs");
        // A new listener is set on every bind, so a recycled row opens the menu for the list it
        // shows now, not the one it showed before.
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list must be set before show, because one dialog serves all rows.
                editDialog.setSongList(songList);
                editDialog.show();
            }
        });
        return convertView;
    }

    class ViewHolder {
        FontTextView nameText;
        FontTextView countText;
        ImageView menuButton;

        public ViewHolder(View view) {
            nameText = (FontTextView) view.findViewById(R.id.song_list_item_name);
            countText = (FontTextView) view.findViewById(R.id.song_list_item_count);
            menuButton = (ImageView) view.findViewById(R.id.song_list_item_menu);
        }
    }
}
